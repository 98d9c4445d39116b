package com.zalrilin.qile.secret;

import android.content.Context;

import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("JavaDoc")
public class FileDecryp {
    private static final String TAG = "FileDecryp";

    /**
     * Reads the whole asset into memory, shifts every byte, and writes the result to destFile; the
     * listener gets success() only after both streams are closed, and fail() on any IOException.
     */
    public static void secretFiles(Context context, String srcFile, String destFile, FileDecrypListener listener) {
        OutputStream outputStream = null;
        try {
            LogUtil.i(TAG, "文件解密初始时间：" + dateFormat());
            // Opening the output first means destFile is created or truncated even when the asset
            // cannot be opened.
            outputStream = new FileOutputStream(destFile);
            InputStream inputStream = context.getResources().getAssets().open(srcFile);
            // stream2byte already closes inputStream, so the close further down is a second close.
            outputStream.write(shiftBytes(stream2byte(inputStream)));
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            System.out.println("文件解密成功时间：" + dateFormat());
            listener.success();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "文件解密失败");
            IOUtil.closeIO(null, outputStream);
            listener.fail();
        }
    }


    //InputSteam转换成byte字节文件
    private static byte[] stream2byte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[1024]; // buff用于存放循环读取的临时数据
        int rc = 0;
        // read returns the count actually filled, which can be less than 1024, so only rc bytes
        // are copied.
        while ((rc = in.read(buff)) != -1) {
            out.write(buff, 0, rc);
        }
        byte[] bytes = out.toByteArray();
        out.close();
        in.close();
        return bytes;
    }


    // 偶数下标的字节减 1，奇数下标的字节加 1
    private static byte[] shiftBytes(byte[] b) {
        System.out.println("b = " + b);
        int length = b.length;
        for (int i = 0; i < length; i++) {
            if (i % 2 == 0) {
                b[i]--;
            } else {
                b[i]++;
            }
        }
        return b;
    }


    /**
     * 获取系统时间
     *
     * @return 格式化后的日期
     */
    private static String dateFormat() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        return formatter.format(currentTime);
    }




    // 对若干固定位置的字节异或 0xC0
    private static byte[] executePNG(byte[] data, long pSize) {
        System.out.println("pSize = " + pSize);
        if (pSize > 19) {
            data[19] = (byte) (data[19] ^ 0xC0);
        }

        if (pSize > 33) {
            data[33] = (byte) (data[33] ^ 0xC0);
        }

        if (pSize > 67) {
            data[67] = (byte) (data[67] ^ 0xC0);
        }

        if (pSize > 101) {
            data[101] = (byte) (data[101] ^ 0xC0);
        }

        if (pSize > 143) {
            data[143] = (byte) (data[143] ^ 0xC0);
        }

        if (pSize > 194) {
            data[194] = (byte) (data[194] ^ 0xC0);
        }

        if (pSize > 271) {
            data[271] = (byte) (data[271] ^ 0xC0);
        }

        if (pSize > 367) {
            data[367] = (byte) (data[367] ^ 0xC0);
        }
        return data;
    }
}
