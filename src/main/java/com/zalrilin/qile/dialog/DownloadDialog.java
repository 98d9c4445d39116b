package com.zalrilin.qile.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.util.DialogUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;

/**
 * Progress of the APK download. Its button only closes the dialog; the download goes on.
 */
public class DownloadDialog {
    private Context mContext;
    private AlertDialog dialog;
    private ProgressBar progress;
    private TextView percent;
    private TextView size;

    /**
     * Call this before setUpdateView, stopDownloadDialog or downloadFail, because they all use the
     * dialog and views set here.
     */
    public void showDownloadDialog(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.twzw_progress, null);
        progress = view.findViewById(R.id.progress);
        percent = view.findViewById(R.id.percent);
        size = view.findViewById(R.id.size);
        // The bar counts in percent, 0 to 100, and setUpdateView passes its percent straight to
        // it.
        progress.setMax(100);
        dialog = new AlertDialog.Builder(context)
                .setTitle(GetResource.getResourceString(context, "update_package_title"))
                .setView(view)
                .setPositiveButton(GetResource.getResourceString(context, "update_package_bt"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        // Back and outside touches do not close the dialog, so only the button can.
        DialogUtil.dialogNoCancel(dialog);
        dialog.show();
    }

    /**
     * progressPercent: percent done; an empty percentText or sizeText leaves that line as it is.
     */
    public void setUpdateView(int progressPercent, String percentText, String sizeText) {
        progress.setProgress(progressPercent);
        if (!IsEmtry.isEmtry(percentText)) {
            percent.setText(GetResource.getResourceString(mContext, "update_show_percent") + percentText);
        }
        if (!IsEmtry.isEmtry(sizeText)) {
            size.setText(GetResource.getResourceString(mContext, "update_show_size") + sizeText);
        }
    }

    public void stopDownloadDialog() {
        dialog.dismiss();
    }

    /**
     * The failure tip replaces the percent line, and the bar stays where the download stopped.
     */
    public void downloadFail() {
        percent.setText(GetResource.getResourceString(mContext, "update_show_fail_tips"));
    }
}
