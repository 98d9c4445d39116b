package com.zalrilin.qile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.listener.TipsDialogListener;
import com.zalrilin.qile.util.DialogUtil;

/**
 * A message with one close button; back does not close it, so the listener always hears click().
 */
public class TipsDialog {

    public static void showTipsDialog(Context context, String tips, final TipsDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.twzwDialog);
        View view = View.inflate(context, R.layout.twzw_dialog_tips, null);
        ((TextView) view.findViewById(R.id.tips)).setText(tips);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that ends the
                // game or opens another dialog finds this one gone.
                dialog.dismiss();
                // The listener must not be null, because it is called without a check.
                listener.click();
            }
        });
        dialog.setContentView(view);
        DialogUtil.dialogNoCancel(dialog);
        dialog.show();
    }
}
