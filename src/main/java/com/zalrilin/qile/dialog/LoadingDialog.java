package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.IsEmtry;

/**
 * Full-screen wait dialog with a turning image; one at a time.
 */
public class LoadingDialog {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    /**
     * Shows the dialog (replacing one still open); a non-empty text replaces the layout's own.
     */
    public static void showLoadingDialog(Context context, String text) {
        // The old dialog is dismissed first; otherwise its reference would be overwritten and it
        // could never be closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        View view = View.inflate(context, R.layout.twzw_loading, null);
        ImageView image = view.findViewById(R.id.loading_image);
        image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.twzw_loading));
        if (!IsEmtry.isEmtry(text)) {
            ((TextView) view.findViewById(R.id.loading_text)).setText(text);
        }
        loadingDialog = new Dialog(context, R.style.twzwTransDialog);
        loadingDialog.setContentView(view);
        // Back does not close it, so only stopLoadingDialog or another show can.
        DialogUtil.dialogNoCancel(loadingDialog);
        loadingDialog.show();
    }

    /**
     * May be called from any thread; the dismiss runs on the main looper.
     */
    public static void stopLoadingDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread, after any show already queued there has run.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The field is cleared even when the dialog was already hidden, so a second
                    // stop does nothing.
                    loadingDialog = null;
                }
            }
        });
    }
}
