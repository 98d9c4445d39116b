/*
 * Keeps the remotely loaded configuration in one process-wide instance: an update version and its
 * text, a channel, several service URLs, a file count, a user type, a pack value and a push URL.
 * Values enter only through the setters and the getters return them unchanged, with no parsing,
 * validation or copying. Every field stays null or 0 until its setter is called.
 */
package com.zalrilin.qile.bean;

/**
 * 远程加载的配置文件
 */
public class SDKTxtBean {

	private static SDKTxtBean sdkTxtBean;
	private int version;                       //更新版本
	private String versionStr;                 //代表信息
	/**
	 * Several fields start with a capital letter; their setters assign them without this., which
	 * works because the lowercase parameter names do not shadow them.
	 */
	private String Channel;
	private String versionCheckURL;
	private String InstructorInfoURL;
	private String InstructorURL;
	private String ServerListURL;
	private String FilterWorldURL;
	private String AnnouncementsURL;
	private String AnniversaryCelebrationURL;
	private String ActivityVersionURL;
	private String ActivityURL;
	private int filesCount;
	private String DownloadImgURL;
	private int UserType;
	private String surplusPack;
	private String pushUrl;

	private SDKTxtBean() {
	}

	/**
	 * Double-checked locking builds the instance on the first call and every later call returns
	 * that same object, so a value set by one caller is seen by every reader.
	 */
	public static SDKTxtBean getInstance() {
		if (sdkTxtBean == null) {
			synchronized (SDKTxtBean.class) {
				if (sdkTxtBean == null) {
					sdkTxtBean = new SDKTxtBean();
				}
			}
		}
		return sdkTxtBean;
	}

	public String getActivityURL() {
		return ActivityURL;
	}

	public String getActivityVersionURL() {
		return ActivityVersionURL;
	}

	public String getAnniversaryCelebrationURL() {
		return AnniversaryCelebrationURL;
	}

	public String getAnnouncementsURL() {
		return AnnouncementsURL;
	}

	public String getChannel() {
		return Channel;
	}

	public String getDownloadImgURL() {
		return DownloadImgURL;
	}

	public int getFilesCount() {
		return filesCount;
	}

	public String getFilterWorldURL() {
		return FilterWorldURL;
	}

	public String getInstructorInfoURL() {
		return InstructorInfoURL;
	}

	public String getInstructorURL() {
		return InstructorURL;
	}

	public String getPushUrl() {
		return pushUrl;
	}

	public String getServerListURL() {
		return ServerListURL;
	}

	public String getSurplusPack() {
		return surplusPack;
	}

	public int getUserType() {
		return UserType;
	}

	public int getVersion() {
		return version;
	}

	public String getVersionCheckURL() {
		return versionCheckURL;
	}

	public String getVersionStr() {
		return versionStr;
	}

	public void setActivityURL(String activityURL) {
		ActivityURL = activityURL;
	}

	public void setActivityVersionURL(String activityVersionURL) {
		ActivityVersionURL = activityVersionURL;
	}

	public void setAnniversaryCelebrationURL(String anniversaryCelebrationURL) {
		AnniversaryCelebrationURL = anniversaryCelebrationURL;
	}

	public void setAnnouncementsURL(String announcementsURL) {
		AnnouncementsURL = announcementsURL;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	public void setDownloadImgURL(String downloadImgURL) {
		DownloadImgURL = downloadImgURL;
	}

	public void setFilesCount(int filesCount) {
		this.filesCount = filesCount;
	}

	public void setFilterWorldURL(String filterWorldURL) {
		FilterWorldURL = filterWorldURL;
	}

	public void setInstructorInfoURL(String instructorInfoURL) {
		InstructorInfoURL = instructorInfoURL;
	}

	public void setInstructorURL(String instructorURL) {
		InstructorURL = instructorURL;
	}

	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}

	public void setServerListURL(String serverListURL) {
		ServerListURL = serverListURL;
	}

	public void setSurplusPack(String surplusPack) {
		this.surplusPack = surplusPack;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setVersionCheckURL(String versionCheckURL) {
		this.versionCheckURL = versionCheckURL;
	}

	public void setVersionStr(String versionStr) {
		this.versionStr = versionStr;
	}
}
