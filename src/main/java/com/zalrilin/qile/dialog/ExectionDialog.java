package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.LogUtil;

/**
 * Error notice for faults the game cannot go on from: back does not close it, and its button
 * ends the game.
 */
public class ExectionDialog {
    private static final String TAG = "ExectionDialog";

    /**
     * The context must be an Activity, because the button casts it to finish it.
     */
    public static void showExectionDialog(final Context context, String title, String content, String button) {
        LogUtil.i(TAG, "showExectionDialog : " + title + " , " + content);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order is dismiss, then finish the activity, then end the whole
                        // process with status 0.
                        dialog.dismiss();
                        ((Activity) context).finish();
                        // This ends the process, not just the activity, so nothing after this line
                        // runs.
                        System.exit(0);
                    }
                })
                .create();
        DialogUtil.dialogNoCancel(dialog);
        dialog.show();
    }
}
