// Stand-in for the YD SDK's YDAccountSwitchCallback: told when the signed-in account changes.
package com.bravitor.account.listener;

public interface YDAccountSwitchCallback {
    void callback(YDAccountModel curAccountInfo);
}
