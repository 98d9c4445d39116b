/*
 * Extracts a zip archive into a target directory and reports progress and errors through an
 * UnZipListener. unZipFile first checks that the archive exists and that its path contains ".zip".
 * It then walks the entries, optionally trimming a prefix chosen by the listener, and keeps only
 * paths that isInsideDir resolves inside the target. Each file is written with IOUtil. A failure
 * on one entry is reported and the loop continues, while an IOException ends extraction with a
 * single error callback and no unzipFinish.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.listener.UnZipListener;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipControl {
	private static final String TAG = "ZipControl";

	/**
	 * 判断是否存在
	 */
	public boolean isExist(String filesPath) {
		File file = new File(filesPath);
		if (file.exists()) {// 判断文件是否存在
			return true;
		}
		return false;
	}

	/**
	 * 判断是否是zip文件
	 */
	public boolean isZipFile(String filesPath) {
		// Only the path text is checked: "data.zip.tmp" passes, "DATA.ZIP" fails, and the file
		// contents are never read.
		if (filesPath.contains(".zip")) {// 判断文件
			return true;
		}
		return false;
	}

	/**
	 * 解压zip格式文件
	 */
	public void unZipFile(Context context, String zipFilePath,
			String unZipFilePath, UnZipListener listener) {

		LogUtil.i(TAG, "打开解压zipFilePath = " + zipFilePath
				+ " ,unZipFilePath = " + unZipFilePath);
		if (!isExist(zipFilePath)) {// 判断zip文件是否存在
			listener.unZipError(GetResource.getResourceString(context,
					"unzip_error_not_exist_zipfile"), zipFilePath);
			return;
		}

		if (!isZipFile(zipFilePath)) {// 判断zip文件是否正确
			listener.unZipError(GetResource.getResourceString(context,
					"unzip_error_not_equal_zip"), zipFilePath);
			return;
		}

		ZipFile zipFile = null;
		try {

			zipFile = new ZipFile(zipFilePath);
			// This counts directory entries too, while finishUnzipNumber counts only written
			// files, so the final count can stay below it.
			int zipFileSize = zipFile.size();
			int finishUnzipNumber = 0;
			Enumeration<?> entries = zipFile.entries();
			ZipEntry zipEntry = null;

			String zipFilePathHead = listener.modifyZipFilesPath();
			while (entries.hasMoreElements()) {// 循环所有文件
				zipEntry = (ZipEntry) entries.nextElement();
				String inFile = zipEntry.getName();
				// The match uses contains, and the cut falls at the first slash: with the head
				// "game", "game/res/a.png" becomes "/res/a.png", which is then joined after a
				// separator.
				if (!IsEmtry.isEmtry(zipFilePathHead)
						&& inFile.contains(zipFilePathHead)) {
					int index = inFile.indexOf("/");
					inFile = inFile.substring(index, inFile.length());
				}
				if (zipEntry.isDirectory()) {
					File dir = new File(unZipFilePath + File.separator + inFile);
					// An entry that resolves outside the target is skipped silently here, unlike
					// file entries, which report an error.
					if (!isInsideDir(unZipFilePath, dir.getPath())) {
						continue;
					}
					if (!dir.exists()) {
						dir.mkdirs();
					}
					continue;
				}
				LogUtil.i(TAG, "inFile = " + inFile);
				String outFile = unZipFilePath + File.separator + inFile;
				// Example: target "/data/out" with entry "../x" resolves to "/data/x", fails the
				// check and is reported, not written.
				if (!isInsideDir(unZipFilePath, outFile)) {
					listener.unZipError(GetResource.getResourceString(context,
							"unzip_error_unzipfile_fail"), inFile);
					continue;
				}
				// a zip may hold no entry for a file's folder
				new File(outFile).getParentFile().mkdirs();
				BufferedInputStream bis = new BufferedInputStream(
						zipFile.getInputStream(zipEntry));
				if (new IOUtil().writeFile(bis, outFile)) {// 写文件
					finishUnzipNumber++;
					listener.finishUnzipNumber(finishUnzipNumber, zipFileSize,
							inFile);// 完成解压文件
				} else {
					listener.unZipError(GetResource.getResourceString(context,
							"unzip_error_unzipfile_fail"), inFile);
				}

			}
			zipFile.close();
			listener.unzipFinish(zipFilePath);// 完成解压
		} catch (IOException e) {

			e.printStackTrace();
			// zipFile is still null when the ZipFile constructor itself threw.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
			// No path is passed, because the failing entry is not known here.
			listener.unZipError(GetResource.getResourceString(context,
					"unzip_error_unzipfile_exection"), "");

		}
	}

	/**
	 * 判断文件路径是否位于解压目录内
	 */
	private boolean isInsideDir(String dirPath, String filePath)
			throws IOException {
		// Canonical paths resolve "." and ".." and symbolic links, so a crafted entry name cannot
		// hide an escape.
		String base = new File(dirPath + File.separator).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		// The target directory itself counts as inside, for example for an entry named "./".
		if (target.equals(base)) {
			return true;
		}
		// The trailing separator stops a sibling such as "/data/outside" from matching the base
		// "/data/out".
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

}
