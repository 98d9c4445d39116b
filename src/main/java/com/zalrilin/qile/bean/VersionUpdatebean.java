/*
 * Describes one update package: its version code, file count, download URL and local path, with
 * the file name derived from the URL.
 */
package com.zalrilin.qile.bean;

import com.zalrilin.qile.util.IsEmtry;

import java.io.Serializable;

/**
 * 升级包相关
 */
public class VersionUpdatebean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int versionCode;
	private int filesCount;
	private String downloadURL;
	private String downloadFilePath;
	private String downloadFileName;
	public VersionUpdatebean() {
		super();
	}
	/**
	 * An empty URL, as judged by IsEmtry, gives the fixed name "resource.zip" without caching it;
	 * otherwise the text after the last slash is cached and returned, e.g. "a/b/pack.zip" gives
	 * "pack.zip", and a URL with no slash comes back whole because lastIndexOf yields -1.
	 */
	public String getDownloadFileName() {
		if (IsEmtry.isEmtry(downloadURL)) {
			return "resource.zip";
		}
		downloadFileName = downloadURL.substring(downloadURL.lastIndexOf("/")+1, downloadURL.length());
		return downloadFileName;
	}
	public String getDownloadFilePath() {
		return downloadFilePath;
	}
	public String getDownloadURL() {
		return downloadURL;
	}
	public int getFilesCount() {
		return filesCount;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}


	@Override
	public String toString() {
		// downloadFileName is set only by getDownloadFileName with a non-empty URL, so it prints
		// null until that has run.
		return "VersionUpdatebean : versionCode = " + versionCode
				+ " ,filesCount = " + filesCount
				+ " ,downloadURL = " + downloadURL
				+ " ,downloadFilePath = " + downloadFilePath
				+ " ,downloadFileName = " + downloadFileName;
	}
}
