// Stand-in for the YD SDK's OnYdPayListener: the billing result.
package com.bravitor.account.listener;

public interface OnYdPayListener {
    void onPayResult(int code, String data);
}
