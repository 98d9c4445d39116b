/*
 * Asks PreventRegistered whether registration is allowed on this channel. allow() is forwarded
 * straight to the caller, while a refusal posts message 2 to a static Handler that shows a tip and
 * calls prevent() on the stored listener once the tip is clicked. No emulator test is made here.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventRegisteredListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.model.PreventRegistered;
import com.zalrilin.qile.util.LogUtil;

public class CheckPreventRegistered {
    private static final String TAG = "CheckPreventDiscount";
    private static Context mContext;
    private static PreventRegisteredListener preventRegisteredListener;

    static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 2 is handled, and this class sends no other message.
            switch (msg.what) {
                case 2:
                    TipsDialog.showTipsDialog(mContext, "您无法在此渠道进行注册", new TipsDialogListener() {
                        @Override
                        public void click() {
                            preventRegisteredListener.prevent();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    public static void checkPreventRegistered(Context context, final PreventRegisteredListener listener){
        mContext = context;
        // Stored statically because the dialog click runs after this method has returned and needs
        // the listener then.
        preventRegisteredListener = listener;
        PreventRegistered.check(context, new PreventRegisteredListener() {
            @Override
            public void allow() {
                LogUtil.i(TAG, "允许用户登录");
                listener.allow();
            }

            @Override
            public void prevent() {
                LogUtil.i(TAG, "不允许用户登录");
                handler.sendEmptyMessage(2);
            }
        });
    }
}
