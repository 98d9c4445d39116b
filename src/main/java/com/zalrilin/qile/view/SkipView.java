package com.zalrilin.qile.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrilin.qile.R;
import com.zalrilin.qile.listener.SkipViewListener;

/**
 * The skip button shown at the top right over a playing video.
 */
public class SkipView {
    private ImageView skipButton;

    public void setSkipView(Activity activity, final SkipViewListener listener) {
        // Only one button at a time; a previous one is removed first.
        closeSkipView();
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView button = new ImageView(activity);
        button.setBackgroundResource(R.drawable.video_skip);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickSkip();
            }
        });
        // This converts 20 dp to pixels, so at density 3.0 it gives 60 px.
        int margin = (int) (20 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        params.topMargin = margin;
        params.rightMargin = margin;
        decorView.addView(button, params);
        // The button is kept so closeSkipView can remove it; clicking does not remove it.
        skipButton = button;
        // The video view is added to the same parent after this call; bring the button back on top.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                button.bringToFront();
            }
        });
    }

    public void closeSkipView() {
        if (skipButton != null) {
            ViewGroup parent = (ViewGroup) skipButton.getParent();
            if (parent != null) {
                parent.removeView(skipButton);
            }
            skipButton = null;
        }
    }
}
