/*
 * Connects a game engine, reached through JniHelper and the GL thread of GameActivity, to platform
 * login and to the DataEye, Bugly and YDDataHelper reporting libraries, as a base class that
 * channel subclasses extend. Game calls such as loginServer, recharge, updateLevel, paySuccess and
 * exitGameSuccess copy role, server and store values from the game's JSON into shared public
 * fields, then post a TYPE_* code to pHandler, whose handleMessage reports the event and calls
 * uploadGameData. Login state lives in sdkOpenid, sdkToken and sdkTimeStamp: saveLoginInfo fills
 * it, returnLogin clears it, and both push it back to the engine on the GL thread. Several steps
 * run on a cached thread pool and poll shared fields before posting. The YD parameters are read
 * only in init, so YD reports made before init are skipped.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.listener.PreventSimulatorListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.sdkmanage.CheckPreventRegistered;
import com.zalrilin.qile.sdkmanage.CheckPreventSimulator;
import com.zalrilin.qile.util.DateTime;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.bravitor.data.YDChannel;
import com.bravitor.data.YDDataHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most defaults do nothing or return a fixed answer: userSDK is true, and userCenter,
 * showPlatformExit and supportUserTransfer are false. Subclasses override these to change the
 * login and recharge checks below.
 */
public abstract class AbsPlatformSDK implements IPlatfomSDK {
	
	private static final String TAG = "AbsPlatformSDK";
	
	/**
	 * Each code serves both as a pHandler message and as an uploadGameData event type, so
	 * handleMessage passes its own code straight through.
	 */
	public static final int TYPE_CREAT_ROLE = 11;
	public static final int TYPE_ENTER_SERVER = 22;
	public static final int TYPE_UPDATE_LEVEL = 33;
	public static final int TYPE_SHOW_PAY = 44;
	public static final int TYPE_PAY_SUCCESS = 55;
	public static final int TYPE_EXITGAME_SUCCESS = 66;
	public static final int TYPE_UPDATE_DEVICEID = 77; //设备id上报完成
	
	/**
	 * Set by login and sent to the engine with every saveLoginInfo and returnLogin.
	 */
	public boolean m_autoLogin;
	
	/**
	 * Platform login result. An empty sdkOpenid means no platform login, which loginServer and
	 * recharge treat as a login error while userSDK() returns true.
	 */
	public String sdkOpenid = "";
	public String sdkToken = "";
	public String sdkTimeStamp = "";
	
	/**
	 * Filled from the game JSON by loginServer and recharge, then read later by pool threads and
	 * the handler, so each report sends whatever values are current when it runs.
	 */
	public String m_channel;
	public String m_openId;
	public String m_roleId;
	public String m_roleName;
	public String m_roleLevel;
	public String m_roleVip;
	public String m_serverId;
	public String m_serverName;
	public String m_army_group_name;
	public String m_own_gem;
	public String m_order;
	/**
	 * Order number last handled by the pay-submit wait in uploadGameData, used to tell a new
	 * m_order from the previous one.
	 */
	public String m_order_old;
	public String m_storeId;
	public String m_storeName;
	public String m_storePrice;//充值价格，单位元
	public String m_change_gem;
	public String m_additional_gem;
	public String m_extra;
	/**
	 * Volatile because a pool thread in getRoleCreateTime writes it while another pool thread in
	 * loginServer polls it. "0" means the time is not known yet.
	 */
	public volatile String m_roleCreateTime; //角色创建时间
	
	/**
	 * True from loginServer until login or clearPlatformLoginInfo. It decides whether the engine
	 * is told to return to login and whether bravitorUpload sends anything.
	 */
	public boolean isEnterServer;
	
	// 游点渠道参数
	public static String app_yd_appId;
	public static String app_yd_openKey;
	public static String app_yd_channelId;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs this object. Messages posted from pool threads are therefore handled there, not
	 * on the pool.
	 */
	public Handler pHandler=new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case TYPE_CREAT_ROLE:
	        	LogUtil.i(TAG, "执行了TYPE_CREAT_ROLE");
	            // DataEye calls are made only when both sign and key are configured, the same test
	            // init uses before initializing DataEye.
	            if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
	            	DCTrackingPoint.createAccount(m_roleId); // 创建账号
	            }
				uploadGameData(TYPE_CREAT_ROLE);
	            break;
	        case TYPE_ENTER_SERVER:
	        	LogUtil.i(TAG, "执行了TYPE_ENTER_SERVER");
	            if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
	            	DCTrackingPoint.login(m_roleId); // 账号登录
	            }
				uploadGameData(TYPE_ENTER_SERVER);
				
				// Records the entered server with the user-data uploader after the tracking
				// reports.
				UploadUserData.getInstance(GameActivity.gameActivity).enterServer(m_roleId, m_serverId);
	            break;
	        case TYPE_UPDATE_LEVEL:
	        	LogUtil.i(TAG, "执行了TYPE_UPDATE_LEVEL");
	    		uploadGameData(TYPE_UPDATE_LEVEL);
	            break;
	        case TYPE_SHOW_PAY:
	        	LogUtil.i(TAG, "执行了TYPE_SHOW_PAY");
	        	uploadGameData(TYPE_SHOW_PAY);
	            break;
	        case TYPE_PAY_SUCCESS:
	        	LogUtil.i(TAG, "执行了TYPE_PAY_SUCCESS");
	    		//数据眼数据统计---支付成功
	    		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
	    			// storePriceFen()/100.0 turns fen back into yuan as a double, so a price of
	    			// "6.5" goes 650 and then 6.5.
	    			DCTrackingPoint.paymentSuccess(m_roleId, m_order, storePriceFen() / 100.0, "CNY", "未知");
	    		}
	        	uploadGameData(TYPE_PAY_SUCCESS);
	        	break;
	        case TYPE_EXITGAME_SUCCESS:
	        	LogUtil.i(TAG, "执行了TYPE_EXITGAME_SUCCESS");
	        	uploadGameData(TYPE_EXITGAME_SUCCESS);
	        	break;
	        case TYPE_UPDATE_DEVICEID:
	        	LogUtil.i(TAG, "执行了TYPE_UPDATE_DEVICEID");

	    		// Reached after the device-id request in checkUpdateDeviceid. The login ban check
	    		// runs only for the matching game sign when app_prevent_registered is "1".
	    		// prevent() finishes the activity and ends the process.
	    		String preventRegistered = ConfigPublic.getParam("app_prevent_registered");
	    		if ("xiyou".equals(ConfigControlBean.getInstance().game_sign)) {
		    		if(!IsEmtry.isEmtry(preventRegistered) && "1".equals(preventRegistered)){
		    			LogUtil.i(TAG, "禁止登录");
		    			CheckPreventRegistered.checkPreventRegistered(GameActivity.gameActivity, new PreventRegisteredListener() {
		    				
		    				@Override
		    				public void prevent() {
		    					GameActivity.gameActivity.finish();
		                	    //System.exit(0) 即正常退出程序，              返回值零通常代表成功。 
		                	    //System.exit(1) 即非正常退出程序，         返回值非零通常代表失败。
		                	    System.exit(0);;
		    				}
		    				
		    				@Override
		    				public void allow() {
		    				}
		    			});
		    		}else{
		    			LogUtil.i(TAG, "允许登录");
		    		}
	    		}
	    		
	        	break;
	        default:
	        	break;
	        }
	    }
	};
	
	@Override
	public void init(InitListener listener) {
		// Each library starts only when its config values are present. The YD values are stored
		// even when empty and are checked again at each use.
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			LogUtil.i(TAG, "执行dataeye初始化app_dataeye_key = " + ConfigPublic.app_dataeye_key + " ,app_dataeye_Sign = " + ConfigPublic.app_dataeye_Sign);
			DCTrackingAgent.initWithAppIdAndChannelId(GameActivity.gameActivity, ConfigPublic.app_dataeye_key, ConfigPublic.app_dataeye_Sign);
		}
		if (!IsEmtry.isEmtry(ConfigPublic.app_bugly_id) && !IsEmtry.isEmtry(ConfigPublic.app_bugly_channel)) {
			LogUtil.i(TAG, "执行bugly初始化");
			CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(GameActivity.gameActivity);
			strategy.setAppChannel(ConfigPublic.app_bugly_channel);
			CrashReport.initCrashReport(GameActivity.gameActivity.getApplicationContext(), ConfigPublic.app_bugly_id, false, strategy);
		}
		
		app_yd_appId = ConfigPublic.getParam("app_yd_appId");
		app_yd_openKey = ConfigPublic.getParam("app_yd_openKey");
		app_yd_channelId = ConfigPublic.getParam("app_yd_channelId");
		LogUtil.i(TAG, "优点统计app_yd_appId = " + app_yd_appId + " ,app_yd_channelId = " + app_yd_channelId);
	}

	@Override
	public void login(boolean autoLogin) {
		// Clearing isEnterServer means a later returnLogin does not ask the engine to go back to
		// login, and role reports stop until loginServer runs again.
		m_autoLogin = autoLogin;
		isEnterServer = false;
	}
	
	@Override
	public void loginServer(String json) {
		// Set first, so that a returnLogin caused by the check below does tell the engine to
		// return to login.
		isEnterServer = true;
		// Reset so that the wait below lasts until getRoleCreateTime stores a new value or about
		// five seconds pass.
		m_roleCreateTime = "0";
		
		// 判断是否登录成功
		if (IsEmtry.isEmtry(sdkOpenid) && userSDK()) {
			returnLogin();
			MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
			return;
		}
		
		JSONObject gameParams = getGameParams(json);
		
		LogUtil.i(TAG, "进入服务器游戏json : " + gameParams.toString());
		
		try {
			Iterator<String> keys = gameParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				LogUtil.i(TAG, "进入服务器获取游戏参数 : " + key + " = " + gameParams.getString(key));
			}
			
			m_openId = gameParams.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_channel = gameParams.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_roleId = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			// A level of "0" is stored as "1" and any other value passes through as a string.
			// updateLevel applies the same rule.
			m_roleLevel = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL).equals("0") ? "1" : gameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = gameParams.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_serverName = gameParams.getString(JniHelper.PARAMS_KEY_SERVER_NAME);
			m_army_group_name = gameParams.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);

			m_own_gem = gameParams.getString(JniHelper.PARAMS_KEY_OWN_GEM);
			
			// Without a platform SDK, the game's own openid becomes sdkOpenid so that later
			// reports have an id.
			if (IsEmtry.isEmtry(sdkOpenid) && !userSDK()) {
				sdkOpenid = m_openId;
			}
			
			if ("0".equals(m_roleCreateTime)) {
				getRoleCreateTime();
			}
			
			// Checks once per second. The loop exits when the name is set and the time is known,
			// or breaks once the time is still unknown more than 5000 ms after nowTime. Example:
			// the server answers at 2.5 s, so the loop ends after the third sleep, at about 3 s.
			// If the server never answers, the break comes at about 6 s, because 5000 is not
			// greater than 5000.
			final long nowTime = DateTime.currentTimeMillis();
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				
				@Override
				public void run() {
					// 等待角色名和创建时间，创建时间最多等待5秒
					while (IsEmtry.isEmtry(m_roleName) || "0".equals(m_roleCreateTime)) {
						try {
							Thread.sleep(1000);
							if ("0".equals(m_roleCreateTime)) {
								if (DateTime.currentTimeMillis() - nowTime > 5000) {
									break;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Hands the enter-server reports to the handler's thread.
					pHandler.sendEmptyMessage(TYPE_ENTER_SERVER);
				}
			});
			
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "进入服务器获取参数异常");
		}
	}
	
	@Override
	public void playVideoCallback() {
	    JniHelper.playVideoCallback();
	    // Finishing the video is reported as role creation.
	    pHandler.sendEmptyMessage(TYPE_CREAT_ROLE);
	}
	
	@Override
	public void returnLogin() {
		// Stops any playing video before login state is changed.
		if (GameActivity.gameActivity.m_videoView != null) {
			GameActivity.gameActivity.videoFinish();
		}
		// The engine then receives empty strings, and getOpenid returns "".
		this.sdkOpenid = "";
		this.sdkToken = "";
		this.sdkTimeStamp = "";
		// JniHelper calls reach engine code and so run on the GL thread. The runnable reads the
		// fields when it runs, not when it is posted.
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	if (isEnterServer) {
            		JniHelper.returnLogin();
            	}
                JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp, m_autoLogin);
            }
        });
	}

	@Override
	public void saveLoginInfo(final String openid, final String token, final String timeStamp) {
		if (GameActivity.gameActivity.m_videoView != null) {
			GameActivity.gameActivity.videoFinish();
		}
		this.sdkOpenid = openid;
		this.sdkToken = token;
		this.sdkTimeStamp = timeStamp;
		
		LogUtil.i(TAG, "SDK登录参数openId = " + openid + " ,timesTamp = " + timeStamp);
		

		GameActivity.gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	if (isEnterServer) {
            		JniHelper.returnLogin();
            	}
                JniHelper.saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp, m_autoLogin);
            }
        });
		
		if (!IsEmtry.isEmtry(sdkOpenid)) {
			UploadUserData.getInstance(GameActivity.gameActivity).loginSuccess(sdkOpenid);
			if (!IsEmtry.isEmtry(ConfigPublic.app_bugly_id) && !IsEmtry.isEmtry(ConfigPublic.app_bugly_channel)) {
				// 配置用户数据
				CrashReport.setUserId(sdkOpenid);
			}
		}
		

		// 优点统计
		if (!IsEmtry.isEmtry(sdkOpenid) && !IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
			// A channel id that matches a YDChannel constant name is passed as the enum. Any other
			// id is passed as the raw string.
			if (isContainYDChannel(app_yd_channelId)) {
				YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(), app_yd_appId, app_yd_openKey, YDChannel.valueOf(app_yd_channelId));
			} else {
				YDDataHelper.init(GameActivity.gameActivity.getApplicationContext(), app_yd_appId, app_yd_openKey, app_yd_channelId);
			}
			YDDataHelper.onEventActive();
			LogUtil.i(TAG, "优点初始化及上报激活");
		}
		// Login or register is reported only before a server is entered. The first time an openid
		// is seen on this device it counts as a register and is saved under yd_user. Later times
		// count as a login.
		if (!IsEmtry.isEmtry(sdkOpenid) && !isEnterServer && !IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
			if (getYDUser(sdkOpenid)) { // 登录
				YDDataHelper.onEventLogin(sdkOpenid);
				LogUtil.i(TAG, "优点上报登录sdkOpenid = " + sdkOpenid);
			} else { // 注册
				YDDataHelper.onEventRegister(sdkOpenid);
				setYDUser(sdkOpenid);
				LogUtil.i(TAG, "优点上报注册sdkOpenid = " + sdkOpenid);
			}
		}
		
		// The device-id check runs unless the config value is exactly "0". A null or empty value
		// also runs it.
		if (!"0".equals(ConfigPublic.app_get_device_information)) {
			checkUpdateDeviceid(sdkOpenid);
			LogUtil.i(TAG, "执行了 checkUpdateDeviceid， app_get_device_information = " + ConfigPublic.app_get_device_information);
		}
	}
	
	/**
	 * Returns the object under PARAMS_KEY_GAME, or null when the JSON is "{}", fails to parse, or
	 * has no object under that key.
	 */
	public JSONObject getGameParams(String json) {
		JSONObject gameParams = null;
		try {
			JSONObject allParams = new JSONObject(json);
			if (allParams.length() > 0) {
				gameParams = allParams.getJSONObject(JniHelper.PARAMS_KEY_GAME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return gameParams;
	}

	@Override
	public void recharge(String json) {
		JSONObject gameParams = getGameParams(json);
		
		LogUtil.i(TAG, "进入充值界面游戏json : " + gameParams.toString());
		
		try {
			Iterator<String> keys = gameParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				LogUtil.i(TAG, "进入充值界面游戏参数 : " + key + " = " + gameParams.getString(key));
			}
			
			// Fields are copied before the login checks, so a recharge that is refused still
			// leaves them updated.
			m_channel = gameParams.getString(JniHelper.PARAMS_KEY_CHANNEL);
			m_openId = gameParams.getString(JniHelper.PARAMS_KEY_OPENT_ID);
			m_roleId = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_ID);
			m_roleName = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_NAME);
			m_roleLevel = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_LEVEL);
			m_roleVip = gameParams.getString(JniHelper.PARAMS_KEY_ROLE_VIP);
			m_serverId = gameParams.getString(JniHelper.PARAMS_KEY_SERVER_ID);
			m_army_group_name = gameParams.getString(JniHelper.PARAMS_KEY_ARMY_GROUP_NAME);
			m_own_gem = gameParams.getString(JniHelper.PARAMS_KEY_OWN_GEM);
			m_storeId = gameParams.getString(JniHelper.PARAMS_KEY_STORE_ID);
			m_storeName = gameParams.getString(JniHelper.PARAMS_KEY_STORE_NAME);
			m_storePrice = gameParams.getString(JniHelper.PARAMS_KEY_STORE_PRICE);
			m_change_gem = gameParams.getString(JniHelper.PARAMS_KEY_CHARGE_GEM);
			m_additional_gem = gameParams.getString(JniHelper.PARAMS_KEY_ADDITIONAL_GEM);
			
			if (IsEmtry.isEmtry(sdkOpenid) && userSDK()) {
				MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
				returnLogin();
				return;
			}
			
			// With a platform login, the game openid must contain sdkOpenid as a substring, not
			// match it exactly, unless the subclass allows user transfer. Example: sdkOpenid "abc"
			// with m_openId "ch_abc" passes.
			if ((!m_openId.contains(sdkOpenid) && userSDK()) && !supportUserTransfer()) {
				MakeText.toast(GameActivity.gameActivity, GetResource.getResourceString(GameActivity.gameActivity, "login_error"));
				returnLogin();
				return;
			}
			
			// The pay-submit report starts only after both checks pass.
			pHandler.sendEmptyMessage(TYPE_SHOW_PAY);
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "进入充值界面获取参数异常");
		}
	}

	@Override
	public void updateLevel(int gameLevel) {
		// For example, 0 becomes "1" and 12 becomes "12".
		m_roleLevel = String.valueOf(gameLevel).equals("0") ? "1" : String.valueOf(gameLevel);
		pHandler.sendEmptyMessage(TYPE_UPDATE_LEVEL);
	}

	@Override
	public void updateNickName(int serverId, String nickName) {
		// Stores the name only. No report is sent, but the wait in loginServer reads this field.
		m_roleName = String.valueOf(nickName);
	}

	@Override
	public void changeAccount() {
		// When the platform has no user center, switching account goes back to login.
		if (!(userCenter())) {
			returnLogin();
		}
	}

	@Override
	public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void paySuccess() {
		pHandler.sendEmptyMessage(TYPE_PAY_SUCCESS);
	}

	@Override
	public void showPlatformExitView() {
	}

	@Override
	public boolean userSDK() {
		// Returning true makes a platform login required, so an empty sdkOpenid counts as an error
		// in loginServer and recharge.
		return true;
	}
	
	@Override
	public boolean showPlatformExit() {
		return false;
	}

	@Override
	public void exitGameSuccess() {
		LogUtil.i(TAG, "执行了exitGameSuccess");
		// Sends the exit as a role update first. The handler message then reaches uploadGameData,
		// where TYPE_EXITGAME_SUCCESS sends nothing.
		bravitorUpload("exitServer");
		pHandler.sendEmptyMessage(TYPE_EXITGAME_SUCCESS);
	}

	@Override
	public void gameStartFinish() {
		LogUtil.i(TAG, "game初始化结束");
		// For the matching game sign, the simulator check runs unless app_allow_simulator is "1".
		// prevent() finishes the activity and ends the process.
		String allowSimulator = ConfigPublic.getParam("app_allow_simulator");
		if ("xiyou".equals(ConfigControlBean.getInstance().game_sign)) {
			if (!IsEmtry.isEmtry(allowSimulator) && "1".equals(allowSimulator)) {
				LogUtil.i(TAG, "允许模拟器登录");
			} else {
				LogUtil.i(TAG, "不允许模拟器登录");
				CheckPreventSimulator.checkPreventSimulator(GameActivity.gameActivity, new PreventSimulatorListener() {
					
					@Override
					public void allow() {
					}
					
					@Override
					public void prevent() {
						GameActivity.gameActivity.finish();
						System.exit(0);
					}
				});
			}
		}
	}

	@Override
	public void rechargeResult(boolean isSuccess, String message) {
		
	}

	@Override
	public void clearPlatformLoginInfo() {
		// Only the entered-server flag is reset. The login strings are kept.
		isEnterServer = false;
	}

	@Override
	public void sendUserData(int code, String userData) {
	}

	@Override
	public void exitGame() {
	}

	@Override
	public void rechargeResult(int ret, String msg, int balance) {
	}

	@Override
	public void reloadConfig() {
		// Runs on the GL thread like the other engine calls.
		GameActivity.gameActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelper.reloadConfig();
			}
		});
	}
	
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}
	
	@Override
	public void onCreat() {
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	}
	
	@Override
	public void onDestroy() {
	}
	
	@Override
	public void onPause() {
		// Pairs with the resume call in onResume, under the same config test as init.
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			DCTrackingAgent.pause(GameActivity.gameActivity);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	@Override
	public void onRestart() {
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
	
	@Override
	public void onResume() {
		if (!IsEmtry.isEmtry(ConfigPublic.app_dataeye_Sign) && !IsEmtry.isEmtry(ConfigPublic.app_dataeye_key)) {
			DCTrackingAgent.resume(GameActivity.gameActivity);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onStop() {
	}

	@Override
	public void openSDKFacebook() {
	}

	public boolean supportUserTransfer() {
		return false;
	}

	@Override
	public boolean userCenter() {
		return false;
	}

	@Override
	public void openSDKOperat() {
	}

	@Override
	public void isOpenSDKFacebook(int isOpen) {
		JniHelper.isOpenSDKFacebook(isOpen);
	}

	@Override
	public void isOpenSDKOperat(int isOpen) {
		JniHelper.isOpenSDKOperat(isOpen);
	}
	
	@Override
	public void setDownloadResourcePath(String downloadResourcePath) {
		// Stored in static JniHelper fields, so the value is shared across all instances.
		JniHelper.static_downloadResourcePath = downloadResourcePath;
	}
	
	@Override
	public void setRunningVersion(int runningVersion) {
		JniHelper.static_runningVersion = runningVersion;
	}

	@Override
	public void shareGameCallback() {
	    GameActivity.gameActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
            	JniHelper.shareGameCallback();
            }
        });
	}

	@Override
	public void shareGame(String title, String text, String shareUrl, String imgUrl,final String extra) {
	}
	
	@Override
	public String getOpenid() {
		// Returns "" before a login and after returnLogin.
		return sdkOpenid;
	}
	
	@Override
	public String getToken() {
		return sdkToken;
	}
	
	@Override
	public String getTimeStamp() {
		return sdkTimeStamp;
	}
	
	@Override
	public void gameUserAgreement(int isAgree) {
		
	}
	
	//上报数据
	@Override
	public void uploadGameData(int type){
		// Create-role, enter-server and level-up go to bravitorUpload. The two pay types go to YD
		// pay events. Exit sends nothing here.
		switch (type) {
		case TYPE_CREAT_ROLE:{
			bravitorUpload("createRole");
		}
			break;
		case TYPE_ENTER_SERVER:
			bravitorUpload("enterServer");
			break;
		case TYPE_SHOW_PAY: {
			ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
				
				@Override
				public void run() {
					// 等待新的订单号，最多等待5秒
					int waited = 0;
					// Waits while the order is empty or still equals the last one handled, for at
					// most five one-second sleeps. After that it reports whatever m_order holds.
					// Example: a new order appears at 1.5 s and is reported after the second
					// sleep, at about 2 s.
					while ((IsEmtry.isEmtry(m_order) && waited < 5000) 
							|| (!IsEmtry.isEmtry(m_order)
							&& m_order.equals(m_order_old)
							&& waited < 5000)) {
						
						try {
							Thread.sleep(1000);
							// An interrupted sleep does not add to waited, so the loop keeps
							// going.
							waited += 1000;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// Saved so the next pay-submit wait can tell a new order from this one.
					m_order_old = m_order;

					if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
						// m_storePrice is in yuan and is reported in fen: "6" as 600, "6.5" as 650
						YDDataHelper.onEventPaySubmit(sdkOpenid, m_order, storePriceFen());
						LogUtil.i(TAG, "优点上报提交支付订单sdkOpenid = " + sdkOpenid + " ,m_order = " + m_order + " ,money = " + storePriceFen());
					}
				}
			});
		}
			break;
		case TYPE_PAY_SUCCESS:
			if (!IsEmtry.isEmtry(app_yd_appId) && !IsEmtry.isEmtry(app_yd_openKey) && !IsEmtry.isEmtry(app_yd_channelId)) {
				// Same conversion as the pay-submit report: a price of "30" is reported as 3000.
				YDDataHelper.onEventPurchase(sdkOpenid, m_order, storePriceFen());
				LogUtil.i(TAG, "优点上报支付成功sdkOpenid = " + sdkOpenid + " ,m_order = " + m_order + " ,money = " + storePriceFen());
			}
			break;
		case TYPE_UPDATE_LEVEL:
			bravitorUpload("levelUp");
			break;
		case TYPE_EXITGAME_SUCCESS:
			break;	
		}
	}
	
	/**
	 * m_storePrice (yuan) in fen, as the pay call and the pay reports take it: "6" is 600, "6.5" is
	 * 650; an empty or unreadable price is 0.
	 */
	protected int storePriceFen() {
		try {
			// Rounds to the nearest fen, so "9.999" gives 1000.
			return (int) Math.round(Double.parseDouble(m_storePrice) * 100);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	//游点
	private void bravitorUpload(String type){
		// Nothing is sent unless all three Bravitor parameters are set and a server has been
		// entered, since the role fields are filled only by loginServer.
		if (IsEmtry.isEmtry(app_yd_appId) || IsEmtry.isEmtry(app_yd_openKey) || IsEmtry.isEmtry(app_yd_channelId)) {
			return;
		}
		
		if (!isEnterServer) {
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			// zoneid, rolelevel and vip are parsed as ints from the string fields. The remaining
			// keys get fixed values.
			jsonObject.put("zoneid", Integer.parseInt(m_serverId));
			jsonObject.put("zonename", m_serverName);
			jsonObject.put("roleid", m_roleId);
			jsonObject.put("rolename", m_roleName);
			jsonObject.put("professionid", "0");
			jsonObject.put("profession", "无");
			jsonObject.put("gender", "无");
			jsonObject.put("professionroleid", 0);
			jsonObject.put("professionrolename", "无");
			jsonObject.put("rolelevel", Integer.parseInt(m_roleLevel));
			jsonObject.put("power", 0);
			jsonObject.put("vip", Integer.parseInt(m_roleVip));
			// Sent as the server's string, or "0" if the lookup did not finish during the wait.
			jsonObject.put("rolecreatetime", m_roleCreateTime);
			jsonObject.put("balanceid", 0);
			jsonObject.put("balancename", "无");
			jsonObject.put("balancenum", 0);
			jsonObject.put("partyid", 0);
			jsonObject.put("partyname", "无");
			jsonObject.put("partyroleid", 0);
			jsonObject.put("partyrolename", "无");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		YDDataHelper.onEventUpdateRole(sdkOpenid, jsonObject.toString());
		LogUtil.i(TAG, "执行了优点youdianUpload, type = " + type);
	}

	private void getRoleCreateTime() {
		
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// On an empty reply or a body without create_time, the field stays "0" and the
				// wait in loginServer times out.
				String url = HttpURL.ROLE_CREATE_TIME + "?server_id=" + m_serverId + "&pid=" + m_roleId;
				String result = new HttpManager(GameActivity.gameActivity).httpGET(url);
				LogUtil.i(TAG, "获取服务器角色result = " + result);
				if (IsEmtry.isEmtry(result)) {
					return;
				}
				try {
					JSONObject jb = new JSONObject(result);
					m_roleCreateTime = jb.getString("create_time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//本地是否已记录过该用户
	private Boolean getYDUser(String key) {
		// The openid being present as a key in the yd_user preferences means this device has
		// already reported it.
		Map<String, String> sharedPreferences = SharedPreferencesUtil.getSharedPreferences(GameActivity.gameActivity, "yd_user");
		if (sharedPreferences != null && sharedPreferences.containsKey(key)) {
			return true;
		}
		return false;
	}
	
	//渠道id是否为游点支持的渠道
	private boolean isContainYDChannel(String channelId) {
		// Compares exact constant names, so YDChannel.valueOf is only called with a name that
		// exists.
		for (YDChannel ydChannel : YDChannel.values()) {
			if (ydChannel.name().equals(channelId)) {
				return true;
			}
		}
		return false;
	}
	
	private void setYDUser(String key) {
		// Saves the openid as both key and value. getYDUser tests only the key.
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, key);
		SharedPreferencesUtil.setSharedPreferences(GameActivity.gameActivity, "yd_user", map);
	}
	
	private void checkUpdateDeviceid(final String openid) {
		
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// Skipped when the URL template is empty. Otherwise the template takes channel,
				// device id and openid in that order, and TYPE_UPDATE_DEVICEID is posted after the
				// request whatever the result.
				if (!IsEmtry.isEmtry(HttpURL.CHECK_UPDATA_DEVICEID)) {
					String url = String.format(HttpURL.CHECK_UPDATA_DEVICEID, SDKTxtBean.getInstance().getChannel(), new DeviceBean(GameActivity.gameActivity).getDevice_id(), openid);
					String result = new HttpManager(GameActivity.gameActivity).httpGET(url);
					LogUtil.i(TAG, "是否更新设备上报 : " + result);
					pHandler.sendEmptyMessage(TYPE_UPDATE_DEVICEID);
				}
			}
		});
	}
}
