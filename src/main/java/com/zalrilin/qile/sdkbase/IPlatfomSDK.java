/*
 * Declares the contract a platform SDK adapter fulfils: initialization reported through an
 * InitListener, account login and switching, server entry, payment and its results, sharing, exit
 * handling, and forwarding of the host Activity's lifecycle, permission, key and window events.
 * The interface holds no state and fixes no call order, so any sequencing is left to
 * implementations and their callers.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.listener.InitListener;

/**
 * 平台SDK接口
 */
public interface IPlatfomSDK {
    /**
     * Declared beside onCreate(Bundle) as a separate abstract method with no parameter, so every
     * implementation must supply both.
     */
    void onCreat();

    void onCreate(Bundle savedInstanceState);
    /**
     * 初始化SDK
     */
    void init(InitListener initListener);

    /**
     * 加入游戏服务器
     */
    void loginServer(String json);

    /**
     * 返回登陆
     */
    void returnLogin();
    /**
     * 需要在对应的Activity的生命周期回调中加入的方法如下：
     */
    void onStart();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onWindowAttributesChanged(WindowManager.LayoutParams params);

    void setRunningVersion(int runningVersion);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * The int keyCode is passed along with the key event so the implementation can tell the calls
     * apart.
     */
    boolean dispatchKeyEvent(int keyCode,KeyEvent event);

    /**
     * The int type selects which game data is reported; this interface does not define its values.
     */
    void uploadGameData(int type);

    void updateLevel(int level);

    void updateNickName(int serverId,String nickName);
    /**
     * 账号登录
     * @param isSwitchUser 是否是切换账号
     */
    void login(boolean isSwitchUser);

    /**
     * 获取token
     */
    String getToken();

    /**
     * Like getToken and getTimeStamp, this returns its value as a String.
     */
    String getOpenid();

    String getTimeStamp();

    /**
     *显示切换账号的窗口
     */
    void changeAccount();

    /**
     * 是否使用平台的退出界面
     */
    boolean showPlatformExit();
    /**
     * 显示平台的退出界面
     */
    void showPlatformExitView();
    /**
     * 切换账号的时候用客户端自带的清除角色信息接口清除
     */
    void clearPlatformLoginInfo();
    /**
     * 保存登录信息
     */
    void saveLoginInfo(String userId,String userName, String token);

    void paySuccess();

    /**
     * 支付
     */
    void recharge(String json);

    /**
     * 触发调用用户中心的方法
     */
    boolean userCenter();

    /**
     * 支持平台用户中心
     */
    boolean userSDK();

    /**
     * 游戏启动完成
     */
    void gameStartFinish();
    /**
     * 游戏层协议弹框
     * @param isAgree
     */
    void gameUserAgreement(int isAgree);

    void setDownloadResourcePath(String path);

    /**
     * 发送用户数据
     */
    void sendUserData(int userInfoType,String jsonData);

    /**
     * Two rechargeResult overloads exist: one takes a success flag and message, the other a
     * product id, order id and int result, and an implementation must provide both.
     */
    void rechargeResult(boolean isSuccess,String message);

    void rechargeResult(int productId,String order_id,int result);

    void playVideoCallback();

    /**
     * All five share options arrive as strings, flags such as needScreenshot and needPrompt
     * included, so any boolean or numeric meaning has to be read from the text.
     */
    void shareGame(String type,String total,String needScreenshot ,String shareChannels,String needPrompt);

    void shareGameCallback();

    /**
     * The int setter pairs with openSDKOperat below, and the Facebook pair that follows has the
     * same shape.
     */
    void isOpenSDKOperat(int isOpenSDKOperat);
    void openSDKOperat();
    /**
     * facebook功能
     * */
    void isOpenSDKFacebook(int isOpenSDKFacebook);
    void openSDKFacebook();
    /**
     * SDK平台强制退出方法
     */
    void exitGame();

    void exitGameSuccess();

    void reloadConfig();
}
