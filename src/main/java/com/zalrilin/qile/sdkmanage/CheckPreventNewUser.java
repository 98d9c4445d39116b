/*
 * Gates a login for new users: an emulator on the game's main activity posts message 1, otherwise
 * PreventNewUser.check with the user id decides, and a refusal posts message 2. Both messages show
 * a tip dialog whose click calls prevent() on the statically stored listener, while allow() goes
 * to the caller directly.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventNewUserListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.model.PreventNewUser;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SimulatorUtil;

public class CheckPreventNewUser {
    private static final String TAG = "CheckPreventNewUser";
    private static Context mContext;
    /**
     * Overwritten by every call, so a dialog click reaches the listener of the latest call.
     */
    private static PreventNewUserListener preventNewUserListener;

    /**
     * Dialogs are shown from this handler's looper, the thread that initialized the class, not
     * from the check's callback.
     */
    static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    TipsDialog.showTipsDialog(mContext, "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服QQ：123456789", new TipsDialogListener() {
                        @Override
                        public void click() {
                            preventNewUserListener.prevent();
                        }
                    });
                    break;
                case 2:
                    TipsDialog.showTipsDialog(mContext, "设备异常，请联系客服QQ：123456789", new TipsDialogListener() {
                        @Override
                        public void click() {
                            preventNewUserListener.prevent();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    public static void checkPreventNewUser(Context context, String userId, final PreventNewUserListener listener){
        mContext = context;
        preventNewUserListener = listener;
        if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
            LogUtil.i(TAG, "不允许模拟器登录");
            handler.sendEmptyMessage(1);
        } else {
            PreventNewUser.check(context, userId, new PreventNewUserListener() {
                @Override
                public void allow() {
                    LogUtil.i(TAG, "允许旧用户登录");
                    // This uses the caller's listener directly, not the static copy that the
                    // dialogs use.
                    listener.allow();
                }

                @Override
                public void prevent() {
                    LogUtil.i(TAG, "不允许新用户登录");
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }
}
