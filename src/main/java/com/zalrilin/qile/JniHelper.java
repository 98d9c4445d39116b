/*
 * Links the game's native code with GameActivity. The native declarations have no Java body and
 * must be bound by a loaded native library before use, or the call throws UnsatisfiedLinkError.
 * Each other static method forwards its arguments unchanged to GameActivity.gameActivity and
 * returns its result. All of them therefore need that static field set first, and they throw
 * NullPointerException while it is null. The PARAMS_KEY fields hold key names as plain strings.
 */
package com.zalrilin.qile;

import com.zalrilin.qile.activity.GameActivity;

public class JniHelper {
	/**
	 * Public and not final, so any code can reassign it; it starts empty, and no method here
	 * writes it.
	 */
	public static String static_downloadResourcePath = "";
	/**
	 * Starts at 0, and like the path above it is set only from outside this class.
	 */
	public static int static_runningVersion = 0;
	
	/**
	 * These bodies live in native code, so renaming a method or changing its parameters here
	 * breaks the native binding.
	 */
	public static native void playVideoCallback();
	public static native void shareGameCallback();
	public static native void reloadConfig();
	public static native void applicationDidEnterBackground();
	public static native void applicationWillEnterForeground();
	public static native int getGameLibVersion();

	public static native void isOpenSDKOperat(int opentflag);

	public static native void isOpenSDKFacebook(int opentflag);

	/**
	 * Four values cross into native code in this order, and the order must stay in step with the
	 * native signature.
	 */
	public static native void saveLoginInfo(String sid, String token, String nickname, boolean hasServerId);

	public static native void returnLogin();

	/**
	 * Forwarding does not change threads: the GameActivity method runs on whichever thread called
	 * here, including a native one.
	 */
	public static void updateVersion(String path) {
		GameActivity.gameActivity.updateVersion(path);
	}

	public static void playVideo(String path) {
		GameActivity.gameActivity.playVideo(path);
	}

	public static void shareGame(String filepath, String title, String text, String url, String shareWay) {
		GameActivity.gameActivity.shareGame(filepath, title, text, url, shareWay);
	}

	public static void rechargeFixedGem(String gameParams) {
		GameActivity.gameActivity.rechargeFixedGem(gameParams);
	}

	public static void rechargeResultCallback(int code, String orderId, int itemId) {
		GameActivity.gameActivity.rechargeResultCallback(code, orderId, itemId);
	}

	public static int getCurrentVersionCode() {
		return GameActivity.gameActivity.getCurrentVersionCode();
	}

	public static int getPlatformVersionCode() {
		return GameActivity.gameActivity.getPlatformVersionCode();
	}

	public static String getPlatformVersionName() {
		return GameActivity.gameActivity.getPlatformVersionName();
	}

	public static boolean isNetworkAvailable() {
		return GameActivity.gameActivity.isNetworkAvailable();
	}

	public static String getTimeStamp() {
		return GameActivity.gameActivity.getTimeStamp();
	}

	public static void gameUserAgreement(int agree) {
		GameActivity.gameActivity.gameUserAgreement(agree);
	}

	public static void openURL(String url) {
		GameActivity.gameActivity.openURL(url);
	}

	public static void openSDKFacebook() {
		GameActivity.gameActivity.openSDKFacebook();
	}

	public static void openSDKOperat() {
		GameActivity.gameActivity.openSDKOperat();
	}

	public static void changeAccount() {
		GameActivity.gameActivity.changeAccount();
	}

	public static boolean userSDK() {
		return GameActivity.gameActivity.userSDK();
	}

	public static boolean showExitGameAlert() {
		return GameActivity.gameActivity.showExitGameAlert();
	}

	public static void gameStartFinish() {
		GameActivity.gameActivity.gameStartFinish();
	}

	public static void clearPlatformLoginInfo() {
		GameActivity.gameActivity.clearPlatformLoginInfo();
	}

	public static String getToken() {
		return GameActivity.gameActivity.getToken();
	}

	/**
	 * A catch-all route in which the method name and params strings pass through untouched, and
	 * GameActivity's returned string comes back as is.
	 */
	public static String cppCallOther(String method, String params) {
		return GameActivity.gameActivity.cppCallOther(method, params);
	}

	public static String getApplicationName() {
		return GameActivity.gameActivity.getApplicationName();
	}

	public static String GetDeviceMac() {
		return GameActivity.gameActivity.GetDeviceMac();
	}

	public static String getDiffResourcePath() {
		return GameActivity.gameActivity.getDiffResourcePath();
	}

	public static String getOpenID() {
		return GameActivity.gameActivity.getOpenID();
	}

	public static boolean isWifiAvailable() {
		return GameActivity.gameActivity.isWifiAvailable();
	}

	public static void DownloadSurplusPack() {
		GameActivity.gameActivity.DownloadSurplusPack();
	}

	public static void removeWebView() {
		GameActivity.gameActivity.removeWebView();
	}

	/**
	 * The order is url, width, height, left, top, and it must match the native call; GameActivity
	 * takes url, x, y, width, height.
	 */
	public static void openWebView(String url, int width, int height, int left, int top) {
		// Example: openWebView(u, 800, 600, 10, 20) becomes GameActivity.openWebView(u, 10, 20,
		// 800, 600).
		GameActivity.gameActivity.openWebView(url, left, top, width, height);
	}

	public static void gameGC() {
		GameActivity.gameActivity.gameGC();
	}

	public static void KOTCrash(String info) {
		GameActivity.gameActivity.KOTCrash(info);
	}

	public static void PlatformLevelUp(int level) {
		GameActivity.gameActivity.PlatformLevelUp(level);
	}

	public static void PlatformUpdateNickName(int serverId, String gameRoleName) {
		GameActivity.gameActivity.PlatformUpdateNickName(serverId, gameRoleName);
	}

	public static void PlatformLogin(boolean autoLogin) {
		GameActivity.gameActivity.PlatformLogin(autoLogin);
	}

	public static void PlatformLoginServer(String gameParams) {
		GameActivity.gameActivity.PlatformLoginServer(gameParams);
	}

	public static void PlatformExitGame() {
		GameActivity.gameActivity.PlatformExitGame();
	}

	public static void PlatformRechargeResult(boolean succ, String order) {
		GameActivity.gameActivity.PlatformRechargeResult(succ, order);
	}

	/**
	 * These fields are public and not final, so any code can reassign these key strings at run
	 * time.
	 */
	public static String PARAMS_KEY_OPENT_ID = "OPENT_ID";
	public static String PARAMS_KEY_CHANNEL = "CHANNEL";
	public static String PARAMS_KEY_ROLE_ID = "PLAYER_ID";
	public static String PARAMS_KEY_ROLE_NAME = "ROLE_NAME";
	public static String PARAMS_KEY_ROLE_VIP = "VIP_LV";
	public static String PARAMS_KEY_ROLE_LEVEL = "PLAYER_LV";
	public static String PARAMS_KEY_SERVER_NAME = "SERVER_NAME";
	public static String PARAMS_KEY_SERVER_ID = "SERVER_ID";
	public static String PARAMS_KEY_ARMY_GROUP_NAME = "ARMY_GROUP_NAME";
	public static String PARAMS_KEY_OWN_GEM = "OWN_GEM";
	public static String PARAMS_KEY_STORE_ID = "STORE_PRICE";
	public static String PARAMS_KEY_STORE_NAME = "STORE_NAME";
	public static String PARAMS_KEY_STORE_PRICE = "STORE_PRICE";
	public static String PARAMS_KEY_ADDITIONAL_GEM = "ADDITIONAL_GEM";
	public static String PARAMS_KEY_CHARGE_GEM = "CHARGE_GEM";
	public static String PARAMS_KEY_OWN_MONEY = "OWN_MONEY";
	/**
	 * The only key written in camel case; the others are upper case with underscores.
	 */
	public static String PARAMS_KEY_GAME = "allParams";
}
