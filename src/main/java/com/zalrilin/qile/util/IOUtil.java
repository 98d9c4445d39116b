package com.zalrilin.qile.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
    private static final String TAG = "IOUtil";

    /**
     * The output is flushed before anything is closed. One IOException skips every close that
     * comes after it.
     */
    public static void closeIO(InputStream in, OutputStream out) {
        try {
            if (null != out) {
                out.flush();
                out.close();
            }
            if (null != in) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file and a read failure both produce "". Bytes are decoded with the platform
     * default charset.
     */
    public String readFile(File file) {
        if (!file.exists()) {
            return "";
        }
        String result = "";
        FileInputStream fis = null;
        ByteArrayOutputStream bao = null;
        try {
            fis = new FileInputStream(file);
            bao = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = fis.read(buff)) != -1) {
                bao.write(buff, 0, len);
            }
            result = new String(bao.toByteArray());
        } catch (FileNotFoundException e) {
            LogUtil.i(TAG, "readFile excetion: " + e);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.i(TAG, "readFile excetion: " + e);
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(fis, bao);
        }

        return result;
    }


    /**
     * Closes the caller's stream once reading finishes.
     */
    public String readInputStream(InputStream in) {
        if (in == null) {
            return "";
        }
        String result = "";
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                bao.write(buff, 0, len);
            }
            result = new String(bao.toByteArray());
        } catch (IOException e) {
            LogUtil.i(TAG, "readInputStream excetion: " + e);
            e.printStackTrace();
        } finally {
            IOUtil.closeIO(in, bao);
        }

        return result;
    }


    /**
     * Both streams are closed; on an IOException a partly written file is removed.
     */
    public boolean writeFile(InputStream in, String filePath) {
        if (in == null || IsEmtry.isEmtry(filePath)) {
            return false;
        }
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            IOUtil.closeIO(in, bos);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        IOUtil.closeIO(in, null);
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file.delete();
        }
        return false;
    }
}
