package com.zalrilin.qile.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * A black full-size layer with a centred VideoView, added over the game while a video plays.
 */
public class LoadVideoView extends FrameLayout {
    private static final String TAG = "LoadVideoView";
    public static final int SOURCE_ASSETS = 1;
    private VideoView videoView;
    /**
     * The playback position in milliseconds, saved by pause for resume and reset to 0 for each new
     * video.
     */
    private int position;

    public LoadVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Touches stop here instead of reaching the game below.
        setClickable(true);
        videoView = new VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Plays the video named by name (an asset path for SOURCE_ASSETS). onVideoFinish comes at its
     * end, and also when it cannot be played, so the game never waits for ever.
     */
    public void loadVideoView(int source, String name, final VideoViewListener listener) {
        LogUtil.i(TAG, "loadVideoView : " + name);
        // Only asset sources are handled; any other source gives null and finishes at once.
        String path = source == SOURCE_ASSETS ? copyAssets(name) : null;
        if (path == null) {
            // Posted: the caller adds this view only after this method returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoFinish();
                }
            });
            return;
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.i(TAG, "video completion");
                listener.onVideoFinish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i(TAG, "video error what = " + what + " , extra = " + extra);
                listener.onVideoFinish();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // completion and onVideoFinish runs only once.
                return true;
            }
        });
        position = 0;
        videoView.setVideoPath(path);
        videoView.start();
    }

    /**
     * MediaPlayer cannot read an asset by path, so the asset is copied to the cache folder.
     */
    private String copyAssets(String name) {
        // Only the file name is kept, so two assets with the same name in different folders share
        // one cache file, and a later copy overwrites the earlier one.
        File file = new File(getContext().getCacheDir(), new File(name).getName());
        try {
            if (new IOUtil().writeFile(getContext().getAssets().open(name), file.getAbsolutePath())) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            LogUtil.i(TAG, "copy video asset exection : " + e);
        }
        return null;
    }

    public void pause() {
        // The position is saved before pausing so that resume can seek back to it.
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void resume() {
        videoView.seekTo(position);
        videoView.start();
    }
}
