/*
 * Gates a login on two checks: an emulator test on the game's main activity, then a
 * PreventDiscount check with or without a user id. An allowed result goes straight to the caller's
 * allow(). A block posts message 1 (emulator) or 2 (device rejected) to a shared static Handler,
 * which shows a tip dialog whose click calls prevent() on the listener held in a static field. The
 * context and listener are static and overwritten by each call, so a dialog uses whatever the
 * latest call stored.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.model.PreventDiscount;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SimulatorUtil;

public class CheckPreventDiscount {
    private static final String TAG = "CheckPreventDiscount";
    /**
     * Kept static so the handler can reach the most recent call's context when it builds the
     * dialog.
     */
    private static Context mContext;
    private static PreventDiscountListener preventDiscountListener;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * initializes this class; what 1 and 2 pick the emulator and device-rejected tips, and any
     * other value is ignored.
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
                            // prevent() reaches the caller only after the user clicks the tip, not
                            // at the moment the check fails.
                            preventDiscountListener.prevent();
                        }
                    });
                    break;
                case 2:
                    TipsDialog.showTipsDialog(mContext, "设备异常，请联系客服QQ：123456789", new TipsDialogListener() {
                        @Override
                        public void click() {
                            preventDiscountListener.prevent();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    public static void checkPreventDiscount(Context context, final PreventDiscountListener listener){
        mContext = context;
        preventDiscountListener = listener;
        // The emulator test reads GameActivity.gameActivity rather than the passed context, and an
        // emulator never reaches PreventDiscount.
        if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
            LogUtil.i(TAG, "折扣不允许模拟器登录");
            handler.sendEmptyMessage(1);
        } else {
            PreventDiscount.check(context, new PreventDiscountListener() {
                @Override
                public void allow() {
                    LogUtil.i(TAG, "折扣允许用户登录");
                    listener.allow();
                }

                @Override
                public void prevent() {
                    LogUtil.i(TAG, "折扣不允许用户登录");
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    /**
     * Same flow as the overload above, except that the user id is passed on to
     * PreventDiscount.check.
     */
    public static void checkPreventDiscount(Context context, String userId, final PreventDiscountListener listener){
        mContext = context;
        preventDiscountListener = listener;
        if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
            LogUtil.i(TAG, "折扣不允许模拟器登录");
            handler.sendEmptyMessage(1);
        } else {
            PreventDiscount.check(context, userId, new PreventDiscountListener() {
                @Override
                public void allow() {
                    LogUtil.i(TAG, "折扣允许用户登录");
                    listener.allow();
                }

                @Override
                public void prevent() {
                    LogUtil.i(TAG, "折扣不允许用户登录");
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }
}
