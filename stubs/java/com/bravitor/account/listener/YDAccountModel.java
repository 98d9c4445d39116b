// Stand-in for the YD SDK's YDAccountModel: a signed-in account.
package com.bravitor.account.listener;

public class YDAccountModel {
    public String uid;
    public String accountName;
    public String birthday;
    public int authState;
    private final String token;

    public YDAccountModel(String uid, String accountName, String birthday, int authState, String token) {
        this.uid = uid;
        this.accountName = accountName;
        this.birthday = birthday;
        this.authState = authState;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
