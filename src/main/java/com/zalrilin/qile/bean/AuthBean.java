/*
 * Holds the player's authentication data (openid, auth flag, age and online time) in one lazily
 * created shared instance; each field stays null or 0 until its setter is called, and toString
 * prints them all for logging.
 */
package com.zalrilin.qile.bean;

import android.content.Context;

/**
 * 玩家认证
 */
public class AuthBean {

	private static final long serialVersionUID = 1L;
	private static AuthBean authBean;
	private static Context mContext;
	private String openid;
	private String isAuth;
	private int age;
	private int onLineTime;

	private AuthBean(){

	}

	/**
	 * Double-checked locking creates the single instance once; every call still replaces the
	 * static mContext with the given context, even when the instance already exists.
	 */
	public static AuthBean getInstance(Context context) {
		mContext = context;
		if (authBean == null) {
			synchronized (AuthBean.class) {
				if (authBean == null) {
					authBean = new AuthBean();
				}
			}
		}
		return authBean;
	}

	public int getAge() {
		return age;
	}

	public String getIsAuth() {
		return isAuth;
	}

	public int getOnLineTime() {
		return onLineTime;
	}

	public String getOpenid() {
		return openid;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}

	public void setOnLineTime(int onLineTime) {
		this.onLineTime = onLineTime;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	@Override
	public String toString() {
		return "AuthBean : openid = " + openid
				+ " ,isAuth = " + isAuth
				+ " ,age = " + age
				+ " ,onLineTime = " + onLineTime;

	}

}
