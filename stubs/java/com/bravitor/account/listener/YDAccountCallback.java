// Stand-in for the YD SDK's YDAccountCallback: the results of sign-in and real-name queries.
package com.bravitor.account.listener;

public interface YDAccountCallback {
    void onSuccess(int code, YDAccountModel result);

    void onCancel();

    void onError(int code, int subcode, String message);

    void onResult(String authenticationInfo);
}
