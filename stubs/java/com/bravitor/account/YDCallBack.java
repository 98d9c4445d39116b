// Stand-in for the YD SDK's YDCallBack: the results the SDK reports to the game.
package com.bravitor.account;

public interface YDCallBack {
    void onInitResult(String result);

    void onLoginResult(String result);

    void onLogout();

    void onSwitchAccount();

    void onPayResult(String result);

    void onAuthenticationInfo(String authenticationInfo);
}
