// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: shows the game's GL view but starts no
// renderer, so nothing is drawn; engine tasks run on one engine thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	// Static: GameActivity clears it in onDestroy so that a later instance starts the engine again.
	public static boolean cocos2dxInit = false;
	private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GLThread");
			t.setDaemon(true);
			return t;
		}
	});

	public void cocos2dxInit() {
		cocos2dxInit = true;
		setContentView(onCreateView());
		Log.i(TAG, "engine started");
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		GL_THREAD.execute(runnable);
	}
}
