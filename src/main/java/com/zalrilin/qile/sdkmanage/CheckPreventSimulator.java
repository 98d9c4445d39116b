/*
 * Decides login on the emulator test alone, using GameActivity.gameActivity rather than the passed
 * context. Both outcomes go through the static Handler: message 1 shows a tip and calls prevent()
 * when it is clicked, and message 2 calls allow(). Even the allowed path is therefore reported
 * asynchronously on the handler's looper, with the listener stored by the latest call.
 */
package com.zalrilin.qile.sdkmanage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.ConfigControlBean;
import com.zalrilin.qile.dialog.TipsDialog;
import com.zalrilin.qile.listener.PreventSimulatorListener;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SimulatorUtil;

public class CheckPreventSimulator {
    private static final String TAG = "CheckPreventSimulator";
    private static Context mContext;
    private static PreventSimulatorListener preventSimulatorListener;

    static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // When ConfigControlBean's game_sign equals "xiyou", the tip leaves out the
                    // contact number; any other sign, null included, gets the full text.
                    TipsDialog.showTipsDialog(mContext,
                            "xiyou".equals(ConfigControlBean.getInstance().game_sign) ?
                                    "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服":
                                    "本游戏暂不支持模拟器登陆，如您需要其他帮助，请联系客服QQ：123456789", new TipsDialogListener() {
                        @Override
                        public void click() {
                            preventSimulatorListener.prevent();
                        }
                    });
                    break;
                case 2:
                    // Unlike the other check classes, the allowed path also goes through the
                    // handler and uses the static listener, so if a later call overwrites it
                    // first, that later listener receives allow().
                    preventSimulatorListener.allow();
                    break;
                default:
                    break;
            }
        }
    };

    public static void checkPreventSimulator(Context context, final PreventSimulatorListener listener){
        mContext = context;
        preventSimulatorListener = listener;
        if (SimulatorUtil.isSimulator(GameActivity.gameActivity)) {
            LogUtil.i(TAG, "不允许模拟器登录");
            handler.sendEmptyMessage(1);
        } else {
            LogUtil.i(TAG, "允许模拟器登录");
            handler.sendEmptyMessage(2);
        }
    }
}
