/*
 * Acts as the single entry point a game calls into. init saves the activity, ids and game callback
 * in static fields, then initSDK checks storage and phone-state permissions and either requests
 * them (codes 204/205) or starts YdPay's udid and channel setup at once. Permission replies arrive
 * in onRequestPermissionsResult, which finishes that setup once, guarded by isGetPre, and reports
 * init to the game. Login, real-name, pay and logout go to LoginSDKActivity or YdPay, and their
 * results reach the game as strings through YDCallBack. init must run before the other calls,
 * because they read the fields it sets.
 */
package com.bravitor.account;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.ui.BoxDialog;
import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏与SDK之间的中间类，调用{@link LoginSDKActivity}的方法
 */

public class YDAccount {

    /**
     * Activity passed to init and used for permission requests, channel lookup, real-name and the
     * exit dialog; it stays null until init runs.
     */
    public static Activity ydActivity;
    /**
     * Game-supplied callback that carries init, login, pay, account-switch and real-name results
     * back to the game; set by init.
     */
    public static YDCallBack mYDCallBack;
    public String packageName;
    public PackageManager packageManager;
    private static YDAccount instance;
    public static String ydOpenKey;
    /**
     * Set once YdPay setup has started, so the permission paths do not start it a second time.
     */
    public static boolean isGetPre=false;
    public static String ydAppId;

    /**
     * uid from the last successful login, sent with the role info in submitExtraData; it is null
     * before any login.
     */
    public String curYdUserId;

    private YDAccount() {
    }

    public static YDAccount getInstance() {
        if (instance == null) {
            instance = new YDAccount();
        }
        return instance;
    }


    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * Completes the flow begun by initSDK. For codes 204 and 205, setup runs now if it has not
     * already, and init success is reported whatever the user granted.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        Log.e("hz","permissions requestCode = "+requestCode);
        if (requestCode == 204 || requestCode == 205) {
            if (!isGetPre) {
                isGetPre= true;
                YdPay.getInstance().setUdid();
                YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
            }
            if (mYDCallBack != null) {
                mYDCallBack.onInitResult("init success");
                Log.e("hz", "init success");
            }
        }

        // Any reply listing WRITE_EXTERNAL_STORAGE also starts setup if it has not run. After the
        // 204/205 branch isGetPre is already true, so this acts only for other request codes.
        for (int i=0;i<permissions.length;i++){
            Log.e("hz",permissions[i]);
            if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)&&!isGetPre){
                isGetPre=true;
                Log.e("hz","permissions :"+isGetPre);
                YdPay.getInstance().setUdid();
                YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
            }
        }
        if (requestCode == 1001 ) {
            if (mYDCallBack != null) {
                mYDCallBack.onInitResult("init success");
                Log.e("hz","init success");
            }
        }
    }

    public void exit() {
        if (ydActivity!=null){
            exitDialog();
        }
    }

    /**
     * An empty channel id from the app metadata falls back to "yd".
     */
    public String getChannelInfo() {
        String sdkChannelId = MutilChannelPackageUtils.getChannelFromMeta(ydActivity);
        if (sdkChannelId.isEmpty()) {
            sdkChannelId = "yd";
        }
        return sdkChannelId;
    }

    /**
     * Saves the role string under "role_info" and sends it to YdPay together with the current
     * login uid.
     */
    public void submitExtraData(String userInfo) {
        Log.e("hz", "submit userInfo success :"+ userInfo);
        //保存角色信息
        PreferenceUtils.setPrefString("role_info",userInfo);
        YdPay.getInstance().createRole(curYdUserId, userInfo);
    }

    /**
     * Caches the package name and manager for initSDK's permission checks, then registers a
     * switch-user hook that calls the game's onSwitchAccount.
     */
    public void init(Activity activity, String appId, String openKey, YDCallBack ydCallBack) {
        this.mYDCallBack = ydCallBack;
        ydActivity = activity;
        ydAppId = appId;
        ydOpenKey = openKey;
        packageManager = ydActivity.getPackageManager();
        packageName = ydActivity.getPackageName();
        initSDK();
        LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
            @Override
            public void callback(YDAccountModel curAccountInfo) {
                //账号切换
                mYDCallBack.onSwitchAccount();
            }
        });
    }

    /**
     * Takes one of three paths. If storage is denied and the device is not yet marked active, it
     * requests phone state and storage with code 204 and waits for the reply. If storage is denied
     * but the device is active, it starts setup and reports success without asking. If storage is
     * granted, it starts setup, then requests phone state with code 205 if that is missing, or
     * else reports success.
     */
    public void initSDK(){

        int storagePermission = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                packageName);
        if (PackageManager.PERMISSION_DENIED == storagePermission) {
            PreferenceUtils.initPreferenceUtils(ydActivity);
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)) {
                ActivityCompat.requestPermissions(ydActivity, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204);
                Log.e("hz", "request READ_PHONE_STATE");
            } else {
                YdPay.getInstance().setUdid();
                YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
                mYDCallBack.onInitResult("init success");
                Log.e("hz","init success");
            }
        } else {
            // Marked before the 205 request, so the permission reply only reports success.
            isGetPre = true;
            YdPay.getInstance().setUdid();
            YdPay.getInstance().initChannel(ydActivity, ydAppId, ydOpenKey);
            int phoneStatePermission = packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE,
                    packageName);
            if (PackageManager.PERMISSION_DENIED == phoneStatePermission) {
                Log.e("hz", "request READ_PHONE_STATE");
                ActivityCompat.requestPermissions(ydActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 205);
            } else {
                Log.e("hz","init success");
                mYDCallBack.onInitResult("init success");
            }
        }
    }


    public void initReYun(Activity activity, String reYunAppKey) {
        Log.e("hz","reYunAppKey: "+reYunAppKey);
    }

    public void initDataEye(Activity activity, String dataeyeAppId) {
    }

    public void initTouTiaoData(Activity activity, int bdType) {
    }

    //实名认证接口
    public void goRealName(Activity activity) {
        // Uses ydActivity saved by init, not the argument. Only the status string from onResult
        // reaches the game.
        LoginSDKActivity.realNameAuthentication(ydActivity, new YDAccountCallback() {
            @Override
            public void onSuccess(int code, YDAccountModel result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, int subcode, String message) {
            }

            @Override
            public void onResult(String authenticationInfo) {
                // 获取到游客实名认证状态
              mYDCallBack.onAuthenticationInfo(authenticationInfo);
            }

        });
    }

    public void login(Activity activity) {

        // While YdPay.isDowndowning is true, login returns without any callback.
        if (!YdPay.isDowndowning){
            LoginSDKActivity.login(activity, ydAppId, ydOpenKey, new YDAccountCallback() {
                @Override
                public void onSuccess(int code, YDAccountModel result) {
                    // 登录成功
                    JSONObject loginInfo = new JSONObject();
                    // Sends the game uid, accountName as "key", birthday, auth state, a fixed
                    // openId "yd", a fixed channelId "BRAVITOR" and the token. A JSONException is
                    // only printed, so the game may get a partial object.
                    try {
                        loginInfo.put("uid", result.uid);
                        loginInfo.put("key", result.accountName);
                        loginInfo.put("birthday", result.birthday);
                        loginInfo.put("authState",result.authState);//实名认证状态
                        loginInfo.put("openId", "yd");
                        //渠道ID
                        loginInfo.put("channelId", "BRAVITOR");
                        loginInfo.put("token",result.getToken());
                        curYdUserId=result.uid;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // 回调loginInfo给游戏开发者
                    mYDCallBack.onLoginResult(loginInfo.toString());
                }
                @Override
                public void onCancel() {
                    JSONObject resultJson = new JSONObject();
                    try {
                        // Cancel uses the same onLoginResult call as success, as
                        // {"code":100,"msg":"cancel login"}, so the game tells them apart by the
                        // fields.
                        resultJson.put("code", 100);
                        resultJson.put("msg", "cancel login");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 回调loginInfo给游戏开发者
                    mYDCallBack.onLoginResult(resultJson.toString());
                }
                @Override
                public void onError(int code, int subcode, String message) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        // Errors report the subcode, not code, with the SDK's message.
                        resultJson.put("code", subcode);
                        resultJson.put("msg", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 回调loginInfo给游戏开发者
                    mYDCallBack.onLoginResult(resultJson.toString());
                }
                @Override
                public void onResult(String authenticationInfo) {
                    // 获取到游客实名认证状态
                    mYDCallBack.onAuthenticationInfo(authenticationInfo);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginSDKActivity.gameActivityResult(requestCode, resultCode, data);
    }

    public void onPause(Activity activity) {
        LoginSDKActivity.pause(activity);
    }

    public void onResume(Activity activity) {
        LoginSDKActivity.resume(activity);
    }

    public void logout(Activity activity) {
        LoginSDKActivity.logout(activity);
        // The game gets the same onSwitchAccount signal as an in-SDK account switch.
        mYDCallBack.onSwitchAccount();
    }

    public boolean bindGameUserId(String userId) {
        return LoginSDKActivity.bindGameUserId(userId);
    }

    public void pay(Context context, String orderId, String productName, String productDes, String productCode, int amount, String gameUserId, String notifyUrl) {

        // The YdPay result code is dropped, and only the data string goes to the game.
        YdPay.getInstance().pay(context, orderId, productName, productDes, productCode, amount, gameUserId, notifyUrl, new OnYdPayListener() {
            @Override
            public void onPayResult(int code, String data) {
                mYDCallBack.onPayResult(data);
            }
        });
    }

    public void exitDialog() {
        ResUtils.setPkgName(ydActivity, packageName);

        // Centred dialog on a transparent window background. Confirming logs a logout event and
        // ends the app; cancelling only closes the dialog.
        final BoxDialog myDialog = new BoxDialog(ydActivity);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setTitle("提 示");
        myDialog.setMessage(" 确认退出游戏吗？");
        // 确定
        myDialog.setYesOnclickListener("确认", new BoxDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                YdPayHttpUsage.onEventLogout();
                // Runs on a background thread that waits 500 ms after the logout event, then
                // finishes the activity and kills the app's own process.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            ydActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            myDialog.dismiss();
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                }).start();
            }
        });

        // 取消
        myDialog.setNoOnclickListener("取消", new BoxDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
}
