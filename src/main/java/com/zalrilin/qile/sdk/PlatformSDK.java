/*
 * Adapts the game's abstract platform layer to the YDAccount SDK. init reads channel parameters
 * from ConfigPublic, builds payLink and registers the SDK callbacks; the login callback fills
 * sdkOpenid, sdkToken and sdkTimeStamp. recharge posts to payLink on a pool thread and reports the
 * outcome through handler, which either starts the SDK payment or shows a toast. Each activity
 * lifecycle method calls super first, then forwards to YDAccount. The configuration fields are
 * static and shared, so recharge relies on an earlier successful init having set payLink.
 */
package com.zalrilin.qile.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends AbsPlatformSDK {
	private static String TAG = PlatformSDK.class.getSimpleName();
	/**
	 * Static channel parameters, written only by init and shared by every instance.
	 */
	private static String app_id;// 应用id
	private static String app_openKey;// 应用key
	private static String app_productNo;// 产品编号
	private static String app_functionName;// 接口名字
	private static String app_dataeye_Sign;// dataEyeSign
	private static String app_toutiaoId;// 头条Id

	/* 支付环节时 */
	private static String pay_orderId;// 订单号
	private static String pay_productNo;// 产品编号
	private static String pay_userId;// 用户id
	private static String pay_price;
	private static String pay_payWay;
	/**
	 * Stays unset if init returns early on a missing parameter, and recharge posts to whatever
	 * value it holds.
	 */
	private static String payLink;// 下单地址

	/**
	 * Receives the order result from recharge's worker thread: 1 shows the failure toast, and 2
	 * starts the SDK payment with m_order and m_extra. Built without a Looper argument, it runs on
	 * the Looper of the thread that creates this object.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MakeText.toast(GameActivity.gameActivity, "cp获取订单失败");
				break;
			case 2:
				LogUtil.i(
						TAG,
						"充值m_order = " + m_order + " ,m_storeName = "
								+ m_storeName + " ,sdkOpenid = " + sdkOpenid
								+ " ,app_productNo = " + app_productNo
								+ " ,price = "
								+ storePriceFen()
								+ " ,m_extra = " + m_extra);
				// 进行支付
				YDAccount.getInstance().pay(GameActivity.gameActivity, m_order,
						m_storeName, sdkOpenid, app_productNo,
						storePriceFen(), m_extra, "");
				break;
			}
		}
	};

	@Override
	public void changeAccount() {
		super.changeAccount();
		// returnLogin is not called here; it is called from the onLogout callback registered in
		// init.
		YDAccount.getInstance().logout(GameActivity.gameActivity);
	}

	@Override
	public void init(final InitListener listener) {
		super.init(listener);

		app_id = ConfigPublic.getParam("app_id");
		app_openKey = ConfigPublic.getParam("app_openKey");
		app_productNo = ConfigPublic.getParam("app_productNo");// 产品编号
		app_functionName = ConfigPublic.getParam("app_functionName");// 接口名字
		app_dataeye_Sign = ConfigPublic.getParam("app_dataeye_Sign");
		app_toutiaoId = ConfigPublic.getParam("app_toutiaoId");
		// The default is applied before the required checks, so an empty function name never stops
		// init.
		if (IsEmtry.isEmtry(app_functionName)) {
			app_functionName = "bravitor";
		}

		// Checks run in order, and the first empty value aborts init before YDAccount.init. In
		// that case no callbacks are registered, the InitListener is never called and payLink is
		// not built.
		if (IsEmtry.isEmtry(app_id)) {
			MakeText.toast(GameActivity.gameActivity, "渠道参数app_id为空，请检查");
			return;
		}
		if (IsEmtry.isEmtry(app_openKey)) {
			MakeText.toast(GameActivity.gameActivity, "渠道参数app_openKey为空，请检查");
			return;
		}
		if (IsEmtry.isEmtry(app_productNo)) {
			MakeText.toast(GameActivity.gameActivity, "渠道参数app_productNo为空，请检查");
			return;
		}
		if (IsEmtry.isEmtry(app_dataeye_Sign)) {
			MakeText.toast(GameActivity.gameActivity, "渠道参数app_dataeye_Sign为空，请检查");
			return;
		}
		// Pay endpoint is BASE_URL + "/service/pay/" + function name, e.g.
		// ".../service/pay/bravitor" when app_functionName is empty.
		payLink = HttpURL.BASE_URL + "/service/pay/";
		payLink += app_functionName;
		LogUtil.i(TAG, "payLink = " + payLink);

		// 游点初始化
		YDAccount.getInstance().init(GameActivity.gameActivity, app_id,
				app_openKey, new YDCallBack() {

					@Override
					public void onAuthenticationInfo(String authenticationInfo) {
						// 实名认证回调
						LogUtil.i(TAG, "sdk onAuthenticationInfo : arg0 = " + authenticationInfo);
					}

					@Override
					public void onInitResult(String result) {
						LogUtil.i(TAG, "sdk onInitResult : arg0 = " + result);
						// Reports success whatever result contains; the result string is only
						// logged.
						listener.initSuccess();
					}

					@Override
					public void onLoginResult(String result) {
						LogUtil.i(TAG, "sdk onLoginResult : arg0 = " + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// uid becomes sdkOpenid, key becomes sdkToken and token becomes
							// userId; openId and channelId are optional and default to "". A
							// missing required key throws JSONException, and any fields assigned
							// before the throw keep their new values.
							sdkOpenid = jsonObject.getString("uid");// uid
							sdkToken = jsonObject.getString("key");// key
							String userId = jsonObject.getString("token");// userId
							String groupId_cid = jsonObject.has("openId") ? jsonObject.getString("openId") :"";// cid
							String rc = jsonObject.has("channelId") ? jsonObject.getString("channelId") : "";// rc
							// Joins channel, userId, rc and cid with '#'. For example, channel
							// "c1", token "u9", no channelId and openId "g2" give "c1#u9##g2".
							sdkTimeStamp = SDKTxtBean.getInstance().getChannel()
									+ "#" + userId + "#" + rc + "#" + groupId_cid;
							// 保存当前登录信息
							saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);
							// These keys are read after saveLoginInfo, so if they are missing the
							// login is already saved and the exception is only printed.
							String birthday = jsonObject.getString("birthday");// 生日
							int authState = jsonObject.getInt("authState");// 是否实名制
							LogUtil.i(TAG, "当前用户sdkOpenid = " + sdkOpenid
									+ " ,birthday = " + birthday + " ,是否实名= "
									+ authState);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLogout() {
						LogUtil.i(TAG, "sdk onLogout");
						returnLogin();// 游戏中退出游戏回调为登录
					}

					@Override
					public void onPayResult(String result) {
						// 充值回调
						LogUtil.i(TAG, "sdk onPayResult : arg0 = " + result);
					}

					@Override
					public void onSwitchAccount() {
						LogUtil.i(TAG, "sdk onSwitchAccount");
						returnLogin();// 游戏中切换账号回调为登录
					}

				});

		// The app_dataeye_Sign check above returns on an empty value, so this branch runs whenever
		// execution reaches it.
		if (!IsEmtry.isEmtry(app_dataeye_Sign)) {
			// 初始化dataEye
			YDAccount.getInstance().initDataEye(GameActivity.gameActivity,
					app_dataeye_Sign);
		}

		if (!IsEmtry.isEmtry(app_toutiaoId)) {
			// 初始化头条支付归因
			YDAccount.getInstance().initTouTiaoData(GameActivity.gameActivity,
					Integer.parseInt(app_toutiaoId));
		}
	}

	@Override
	public void login(final boolean isAutoLogin) {
		super.login(isAutoLogin);

		// 进行游点登录
		YDAccount.getInstance().login(GameActivity.gameActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YDAccount.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		YDAccount.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		YDAccount.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		YDAccount.getInstance().onPause(GameActivity.gameActivity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		YDAccount.getInstance().onRequestPermissionsResult(requestCode,
				permissions, grantResults);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		YDAccount.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		YDAccount.getInstance().onResume(GameActivity.gameActivity);
	}

	@Override
	public void onStart() {
		super.onStart();
		YDAccount.getInstance().onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
		YDAccount.getInstance().onStop();
	}

	@Override
	public void recharge(String rechargeInfo) {
		super.recharge(rechargeInfo);

		// Shown on the calling thread. The worker stops it as soon as the post returns, before the
		// response is examined.
		LoadingDialog.showLoadingDialog(GameActivity.gameActivity);
		// 向服务端请求订单
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					// The request body holds only the server id, open id and channel from the base
					// class fields.
					jsonObject.put("serverid", m_serverId);
					jsonObject.put("openid", m_openId);
					jsonObject.put("channel", m_channel);
					String parames = jsonObject.toString();
					HttpManager httpManager = new HttpManager(
							GameActivity.gameActivity);
					String response = httpManager.httpPost(payLink, parames,
							"json");
					LogUtil.i(TAG, "支付订单结果 = " + response);
					LoadingDialog.stopLoadingDialog();

					// An empty or failed HTTP response goes straight to the failure toast.
					if (IsEmtry.isEmtry(response)) {
						handler.sendEmptyMessage(1);
						return;
					}

					JSONObject responseJson = new JSONObject(response);
					// A missing ret or order_id throws into the catch block, which sends message
					// 1. m_order is overwritten before ret is checked, even when the order is
					// refused.
					int payret = responseJson.getInt("ret");
					m_order = responseJson.getString("order_id");// 返回的订单号
					// The order id doubles as the extra field, so both pay arguments carry the
					// same value.
					m_extra = m_order;// 透传字段使用订单号
					// Payment starts only when ret is 0 and the order id is non-empty; for
					// example, ret 1 with any id shows the toast.
					if (payret == 0 && !IsEmtry.isEmtry(m_order)) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/* 是否支持平台退出方式，返回true说明不走退出框 */
	@Override
	public boolean showPlatformExit() {
		return true;
	}

	@Override
	public void showPlatformExitView() {
		super.showPlatformExitView();

		// The exitServer report goes out before the SDK exit is called.
		upDateUserInfo("exitServer");
		YDAccount.getInstance().exit();
	}

	@Override
	public boolean supportUserTransfer() {
		return true;
	}

	/**
	 * Builds the role report from the base class role fields and fills the profession, balance and
	 * party fields with fixed values ("0", 0 or "无"). A JSONException is only printed, and
	 * whatever was added before it is still submitted.
	 */
	public void upDateUserInfo(String type) {
		LogUtil.i(TAG, "上报创建时间 = " + m_roleCreateTime);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("zoneid", m_serverId);
			jsonObject.put("zonename", m_serverName);
			jsonObject.put("roleid", m_roleId);
			jsonObject.put("rolename", m_roleName);
			jsonObject.put("professionid", "0");
			jsonObject.put("profession", "无");
			jsonObject.put("gender", "无");
			jsonObject.put("professionroleid", 0);
			jsonObject.put("professionrolename", "无");
			jsonObject.put("rolelevel", m_roleLevel);
			jsonObject.put("power", 0);
			jsonObject.put("vip", m_roleVip);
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
		// Sent for every reported type, including exitServer from showPlatformExitView.
		YDAccount.getInstance().submitExtraData(jsonObject.toString());
	}

	@Override
	public void uploadGameData(int state) {
		super.uploadGameData(state);
		// Only these three states are forwarded; any other state is ignored after the base class
		// handles it.
		switch (state) {
		// Maps the base class state constants to the SDK type strings createRole, enterServer and
		// levelUp.
		case TYPE_CREAT_ROLE:// 创建角色
			upDateUserInfo("createRole");
			break;
		case TYPE_ENTER_SERVER:// 进入服务器
			upDateUserInfo("enterServer");
			break;
		case TYPE_UPDATE_LEVEL:// 角色升级
			upDateUserInfo("levelUp");
			break;
		default:
			break;
		}
	}
}
