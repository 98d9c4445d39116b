/*
 * Hosts the Cocos2d-x game and connects it to a platform SDK that is created by reflection, so the
 * rest of the activity talks only to the IPlatfomSDK interface. onCreate sets the language, loads
 * configuration, builds platfomSDK and starts its init. A successful init reaches handler, which
 * runs the splash sequence in logoAnimation and then increaseUpdate. When the update finishes it
 * sets updateSuccess, and the next onResume starts the engine exactly once. Lifecycle callbacks
 * are forwarded to platfomSDK. Most public bridge methods post their SDK call to the UI thread,
 * and a video result is sent back on the GL thread; static fields hold the state these paths
 * share.
 */
package com.zalrilin.qile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.listener.SkipViewListener;
import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.model.ConfigControl;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.model.CrashHandler;
import com.zalrilin.qile.model.ReadFileSDKTxt;
import com.zalrilin.qile.model.UpdateManger;
import com.zalrilin.qile.model.UploadUserData;
import com.zalrilin.qile.sdkbase.IPlatfomSDK;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.PrintProcessMemory;
import com.zalrilin.qile.util.SetDefaultLanguage;
import com.zalrilin.qile.util.SettingUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.LoadVideoView;
import com.zalrilin.qile.view.LoadWebView;
import com.zalrilin.qile.view.SkipView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * 游戏主界面
 */
public class GameActivity extends Cocos2dxActivity {
	
	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String TAG = "GameActivity";
  // ===========================================================
  // Constants
  // ===========================================================
  public static final int STYLE_BLACK = 1;
  public static final int STYLE_WRITE = 2;

  // ===========================================================
  // Fields
  // ===========================================================
  public ViewGroup m_viewGroup; // 视图集合类
  /**
   * Created lazily by playVideo and set back to null by videoFinish, so a non-null value means a
   * video is on screen; onResume and onPause resume or pause it only in that case.
   */
  public LoadVideoView m_videoView; // 视频控件
  /**
   * Skip button overlay kept alongside the video; it is reused across calls until a natural video
   * end clears it.
   */
  public SkipView m_skipView; // 跳过播放控件
  /**
   * Built while the activity is constructed, so it is bound to the main looper; SDK init callbacks
   * can arrive on any thread and are turned into main-thread work here. Message 1 starts the
   * splash sequence and message 2 shows the init_fail toast.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          logoAnimation();
          break;
        case 2:
          MakeText.toast(gameActivity,GetResource.getResourceString(gameActivity, "init_fail"));
          break;
        default:
          break;
      }
    };
  };
  /**
   * Set at the start of onCreate and read by anonymous classes and helper calls; it always refers
   * to the most recently created instance.
   */
  public static GameActivity gameActivity;
  /**
   * Non-null while an in-game web view is open; onKeyDown hands keys to it first, and
   * removeWebView clears it.
   */
  public LoadWebView loadWebView;
  /**
   * Static and assigned only in onCreate; every forwarding method below relies on it being
   * non-null.
   */
  public static IPlatfomSDK platfomSDK;

  /**
   * Set by rechargeFixedGem just before a payment is posted and cleared on every onPause.
   */
  public static boolean doPay = false;
  // 升级成功
  public static boolean updateSuccess = false;
  // 由深链接启动应用
  public static boolean isDeeplink  = false;

  // ===========================================================
  // Methods
  // ===========================================================
  // 获取intent数据
  private void getIntentData(Intent intent){
	  
	  String action = intent.getAction();
	  LogUtil.i(TAG,"执行了getIntentData，action = "+action);
	  if(Intent.ACTION_VIEW.equals(action)){
		  
		  Uri data = getIntent().getData();
		  String scheme = getIntent().getScheme();
		  LogUtil.i(TAG,"执行了getIntentData，data = "+data);
		  LogUtil.i(TAG,"执行了getIntentData，scheme = "+scheme);
		  
		  String packageName = getPackageName();
		  if(packageName.equals(scheme)){
			  isDeeplink = true;
		  }
		  
		  LogUtil.i(TAG,"执行了getIntentData，是否由深链接启动应用："+isDeeplink);
	  }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
	  
    // The order below matters: gameActivity is set before helpers receive it, and the properties
    // file is loaded into ConfigPublic before initConfig, setTheme and the splash read
    // configuration values.
    super.onCreate(savedInstanceState);
    LogUtil.i(TAG,"onCreate：savedInstanceState = "+savedInstanceState);
    LogUtil.i(TAG,"onCreate：cocos2dxInit = "+cocos2dxInit);
    
    // Assigned first because ConfigPublic, ReadFileSDKTxt and the other helpers below are passed
    // this static reference.
    gameActivity = this;
    getIntentData(getIntent());
    LogUtil.debug(this, true);
    LogUtil.i(TAG,"执行了onCreate");
    try {
      // 设置语言
      SetDefaultLanguage.changeAppLanguage(this, GetResource.getResourceString(this, "game_language"));
      ConfigPublic.getInstance(gameActivity).getSDKconfig("twzw_public.properties");
	  deviceInfo();
     
      
      // 获取未截获的崩溃信息
    	  CrashHandler.getInstance().init(getApplicationContext());

      ReadFileSDKTxt.readSDKTxt(gameActivity);

      initConfig();

      // The implementation class name is fixed. If it cannot be found, instantiated or accessed,
      // the catch blocks leave platfomSDK null, init never runs, and neither the splash nor the
      // update flow starts.
      platfomSDK = (IPlatfomSDK) Class.forName("com.zalrilin.qile.sdk.PlatformSDK").newInstance();
      LogUtil.i(TAG,"反射构建实例 platfomSDK = "+platfomSDK);
      // The decor view is the root of the whole window, so views added to it later, such as the
      // video, sit above the game surface.
      m_viewGroup = (ViewGroup) (this.getWindow().getDecorView());
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      // Both onCreat() and onCreate(bundle) are called, in that order, before init so that the SDK
      // is prepared before it reports a result.
      if (platfomSDK != null) {
    	  platfomSDK.sendUserData(1, "");
          platfomSDK.onCreat();

          platfomSDK.onCreate(savedInstanceState);
          // Results are posted through handler instead of acting directly, so the splash and the
          // toast always run on the main thread.
          platfomSDK.init(new InitListener() {

            @Override
            public void initSuccess() {
              handler.sendEmptyMessage(1);
            }

            @Override
            public void initFail() {
              handler.sendEmptyMessage(2);
            }
          });
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } 
  }

  @Override
  public Cocos2dxGLSurfaceView onCreateView() {
    Log.i(TAG, "执行了onCreateView方法");
    // Called by Cocos2dxActivity to build the GL surface; the chooser requests no alpha channel in
    // the color buffer.
    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    // RGB565 颜色缓冲，16 位深度，8 位模板
    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    return glSurfaceView;
  }

  public void logoAnimation() {
    // Timeline on init success: a 2000 ms fade-in, a 2000 ms pause, then either game_logo1 shown
    // for 3000 ms or no extra logo, then increaseUpdate, which is about 7 s or 4 s in total. An
    // app_specialLogo value of "1" uses the extra layout as it is, and any other value uses
    // twzw_splash with game_logo as its background.
    View view = null;
    if ("1".equals(ConfigPublic.getParam("app_specialLogo"))) {
       view = View.inflate(this, GetResource.getResourceLayoutID(this, "twzw_splash_extra"), null);
    } else {
       view = View.inflate(this, GetResource.getResourceLayoutID(this, "twzw_splash"), null);
       view.setBackgroundResource(GetResource.getResourceDrawableID(this, "game_logo"));
    }
    // 透明到不透明的动画
    AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
    aa.setDuration(2000);
    // The animation only runs after setContentView below attaches the view, so the listener
    // registered after startAnimation still receives the start and end events.
    view.startAnimation(aa);
    aa.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
        LogUtil.i(TAG,"播放动画开始");
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
    	  LogUtil.i(TAG,"播放动画中");
      }

      @Override
      public void onAnimationEnd(Animation animation) {
    	  LogUtil.i(TAG,"播放动画结束");
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {

            int identifier = GetResource.getResourceDrawableID(gameActivity, "game_logo1");
            // An identifier of 0 or less is treated as meaning there is no second logo, and the
            // update starts immediately.
            if (identifier > 0) {
              View view = View.inflate(gameActivity, GetResource.getResourceLayoutID(gameActivity, "twzw_splash"), null);
              view.setBackgroundResource(identifier);
              setContentView(view);
              new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                  increaseUpdate();
                }
              }, 3000);
            } else {
              increaseUpdate();
            }
          }
        }, 2000);
      }
    });
    setContentView(view);

  }

  //增量升级
  public void increaseUpdate() {
    // Reports code 2 to the SDK and then starts the version check. On finish it stores the version
    // and resource path on the SDK, reports code 3 and sets updateSuccess. updateError does
    // nothing, so after an error updateSuccess stays false and onResume does not start the engine.
    platfomSDK.sendUserData(2, "");
    VersionControllerActivity.increaseUpdate(gameActivity,new IncreaseUpdateListener() {
		
		@Override
		public void updateFinish(int version,String resourcePath) {

		    updateSuccess = true;
		    platfomSDK.setRunningVersion(version);
			platfomSDK.setDownloadResourcePath(resourcePath);
			platfomSDK.sendUserData(3, "");
		}
		
		@Override
		public void updateError() {

		}
	});
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    LogUtil.i(TAG,"执行了onActivityResult");
    // This and the following lifecycle overrides call super first and then forward the same
    // arguments to platfomSDK.
    platfomSDK.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onNewIntent(Intent intent) {

    super.onNewIntent(intent);
    LogUtil.i(TAG,"执行了onNewIntent");
    platfomSDK.onNewIntent(intent);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

    super.onConfigurationChanged(newConfig);
    LogUtil.i(TAG,"执行了onConfigurationChanged");
    platfomSDK.onConfigurationChanged(newConfig);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    LogUtil.i(TAG,"执行了onRequestPermissionsResult");
    platfomSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onWindowAttributesChanged(WindowManager.LayoutParams params) {

    super.onWindowAttributesChanged(params);
    LogUtil.i(TAG,"执行了onWindowAttributesChanged");
    if (platfomSDK != null) {
      platfomSDK.onWindowAttributesChanged(params);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {

    super.onWindowFocusChanged(hasFocus);
    LogUtil.i(TAG,"执行了onWindowFocusChanged");
    // Each time focus returns, the system navigation bar is hidden again.
    platfomSDK.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      SettingUtil.hideBottomUIMenu(this);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    LogUtil.i(TAG,"执行了onSaveInstanceState");
    platfomSDK.onSaveInstanceState(outState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogUtil.i(TAG,"执行了onResume : cocos2dxInit = "+cocos2dxInit+" ,updateSuccess = "+updateSuccess);
    // The engine starts at most once per activity. cocos2dxInit stays true after cocos2dxInit()
    // until onDestroy resets it, and the start waits for a resume that follows a finished update.
    // The loading dialog is closed after a fixed 3000 ms whether or not loading has finished.
    if(!cocos2dxInit && updateSuccess){
    	
    	cocos2dxInit();
    	
    	LoadingDialog.showLoadingDialog(gameActivity);
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LoadingDialog.stopLoadingDialog();
			}
		}, 3000);
    }
    
    if(m_videoView!=null){
    	m_videoView.resume();//回复播放视频
    }
    
    platfomSDK.onResume();
    
  }

  @Override
  protected void onPause() {
    super.onPause();
    LogUtil.i(TAG,"执行了onPause");
    
    if(m_videoView!=null){
    	m_videoView.pause();//进入后台暂停视频播放
    }
    
    platfomSDK.onPause();
    doPay = false;// 屏蔽充值操作，会多次回掉操作
  }

  @Override
  protected void onStart() {
    super.onStart();
    LogUtil.i(TAG,"执行了onStart");
    platfomSDK.onStart();
  };

  @Override
  protected void onStop() {
    super.onStop();
    LogUtil.i(TAG,"执行了onStop");
    platfomSDK.onStop();
  };

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    LogUtil.i(TAG,"执行了onRestoreInstanceState");
    platfomSDK.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    LogUtil.i(TAG,"执行了onRestart");
    platfomSDK.onRestart();
  }

  /**
   * 这个用于游戏中逻辑控制
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Until the engine has started, every key is consumed by returning true, so no exit prompt can
    // appear. After that an open web view decides the result, and only without one does default
    // handling apply.
    LogUtil.i(TAG,"执行了onKeyDown");
    //防止游戏尚未加载就按退出可以出现退出弹窗
    if(!cocos2dxInit){
    	return true;
    }
    
    if (loadWebView != null) {
    	
    	return loadWebView.onKeyDown(keyCode, event);
    }
    
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

	  // super runs first for every key, so normal dispatch, including onKeyDown, always happens.
	  // Only the first BACK down event, with a repeat count of 0, is passed on to the SDK; held
	  // repeats and key-up events are not. For all other keys false is returned whatever super
	  // reported.
	  super.dispatchKeyEvent(event);
	  int keyCode = event.getKeyCode();
	  Log.i(TAG, "执行了dispatchKeyEvent");
      if (keyCode == KeyEvent.KEYCODE_BACK &&
    		  event.getAction() == KeyEvent.ACTION_DOWN &&
    		  event.getRepeatCount() == 0) {
          
    	  LogUtil.i(TAG,"执行了dispatchKeyEvent-->onKeyDown");
    	  if(isDeeplink){
    		  this.finish();
        	  System.exit(0);
    	  }
    	  return platfomSDK.dispatchKeyEvent(event.getKeyCode(), event);
    }
      
    return false;
  }  

  @Override
  protected void onDestroy() {

    super.onDestroy();
    LogUtil.i(TAG,"执行了onDestroy");
    // Cleared so that the once-only start condition in onResume is open again for a new instance.
    cocos2dxInit = false;
    platfomSDK.onDestroy();
  }

  @Override
  public void finish() {

    super.finish();
    LogUtil.i(TAG,"执行了finish");
    // The SDK is told the game exited on every finish call, including the deep-link back path in
    // dispatchKeyEvent.
    platfomSDK.exitGameSuccess();
  }

  public void deviceInfo() {

    try {
    	// Exceptions from building the device info are caught and logged, so this step cannot
    	// abort onCreate.
    	LogUtil.i(TAG, new DeviceBean(gameActivity).toString());
    } catch (Exception e) {
      e.printStackTrace();
      LogUtil.i(TAG, "deviceInfo exception");
    }
  }

  @Override
  public void onBackPressed() {
	  
    super.onBackPressed();
    LogUtil.i(TAG,"执行了onBackPressed");
    platfomSDK.onBackPressed();
  }

  // 更新主题背景
  public void setTheme() {

    // Only "2" selects the light theme. An empty value, "1" or any other value such as "3" falls
    // back to the black theme.
    if (IsEmtry.isEmtry(ConfigPublic.app_logo_style)) {// 默认是黑色
    	setTheme(GetResource.getResourceStyleID(gameActivity,"twzwBlackTheme"));
    } else if ("1".equals(ConfigPublic.app_logo_style)) {// 黑色
    	setTheme(GetResource.getResourceStyleID(gameActivity,"twzwBlackTheme"));
    } else if ("2".equals(ConfigPublic.app_logo_style)) {// 白色
    	setTheme(GetResource.getResourceStyleID(gameActivity,"twzwLightTheme"));
    } else {
    	setTheme(GetResource.getResourceStyleID(gameActivity,"twzwBlackTheme"));
    }
  }

  
  /**
   * 播放视频
   */
  public void playVideo(final String movieName) {
	  
	  // Can be called from any thread because all view work is posted to the UI thread. An
	  // existing skip view and video view are reused. Tapping skip closes the skip view but leaves
	  // m_skipView set for reuse, while a natural end closes it and clears the field.
	  LogUtil.i(TAG,"执行了playVideo,movieName = "+movieName);
	  
	 runOnUiThread(new Runnable() {
	
		@Override
		public void run() {
			
			if(m_skipView == null){
				m_skipView = new SkipView();
			}
			
			m_skipView.setSkipView(gameActivity, new SkipViewListener() {
				
				@Override
				public void clickSkip() {
					videoFinish();// 跳过视频播放结束
					m_skipView.closeSkipView();
				}
			});
			
			if (m_videoView == null) {
		        m_videoView = new LoadVideoView(gameActivity);
		    }
			// SOURCE_ASSETS means movieName is resolved as a path inside the app's assets.
			m_videoView.loadVideoView(LoadVideoView.SOURCE_ASSETS,movieName,new VideoViewListener() {
				
				@Override
				public void onVideoFinish() {
					videoFinish();// 视频播放结束
					if (m_skipView != null) {
			           m_skipView.closeSkipView();
			           m_skipView = null;
					}
				}
			});
			// The video is added over the decor view, so it covers the game surface until
			// videoFinish removes it; a video view still shown plays the new video where it is.
			if (m_videoView.getParent() == null) {
				m_viewGroup.addView(m_videoView);
			}
		}
	});
	  
  }

  public void videoFinish() {
    // The null check makes this run once per video. Whichever of skip or natural end comes first
    // removes the view and clears the field, and a later call does nothing. As a result
    // playVideoCallback is delivered once, on the GL thread where engine code runs.
    LogUtil.i(TAG,"执行了videoFinish");
    if (m_videoView != null) {
      m_viewGroup.removeView(m_videoView);
      m_videoView = null;
      runOnGLThread(new Runnable() {

        @Override
        public void run() {
          platfomSDK.playVideoCallback();
        }
      });
    }
  }

  public String getPlatformVersionName() {
   
	  LogUtil.i(TAG,"执行了getPlatformVersionName");
	  
	  // Reads the installed package's version name; getCurrentVersionCode also considers the
	  // running update version.
	  return PackageBean.getInstance(gameActivity).getVersionName();
  }

  public int getPlatformVersionCode() {

	  LogUtil.i(TAG,"执行了getPlatformVersionCode");
	  
	  return PackageBean.getInstance(gameActivity).getVersionCode();
  }

  public void openURL(final String url) {
	  
	  LogUtil.i(TAG,"执行了openURL,跳转到浏览器 : url = "+url);
	  
    runOnUiThread(new Runnable() {

      @Override
      public void run() {

        // The URL is handed to whatever app handles ACTION_VIEW for it. If no app matches,
        // startActivity throws ActivityNotFoundException on the UI thread.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));// url为你要链接的地址
        GameActivity.this.startActivity(intent);

      }
    });
  }

  public String getOpenID() {

	  LogUtil.i(TAG,"执行了getOpenID");
	  
	  // Runs on the caller's thread, unlike the UI-posted calls; the same applies to getToken.
	  return platfomSDK.getOpenid();
  }

 
  public String getToken() {

	  LogUtil.i(TAG,"执行了getToken");
	  
	  return platfomSDK.getToken();
  }

    public void rechargeResultCallback(final int accountId,
                                       final String orderId,
                                       final int money) {
    	
    	LogUtil.i(TAG, "执行了rechargeResultCallback");
    	
        // Uses the (int, String, int) overload of rechargeResult; PlatformRechargeResult uses the
        // (boolean, String) one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
                platfomSDK.rechargeResult(accountId, orderId, money);
            }
        });
    }

  public void updateVersion(final String url) {

	  LogUtil.i(TAG,"执行了updateVersion,url = "+url);
	  
    runOnUiThread(new Runnable() {

      @Override
      public void run() {

        
        // A new UpdateManger is created for each call, so separate requests do not share state
        // here.
        new UpdateManger(gameActivity).updatePackage(url);
      }
    });
  }

  public boolean showExitGameAlert() {
	  
	  LogUtil.i(TAG,"执行了showExitGameAlert");

	  // The exit view is posted to the UI thread, but showPlatformExit is checked right away on
	  // the calling thread. When it is false, exitGameSuccess is reported immediately; for
	  // example, an SDK with no exit view of its own gets exitGameSuccess and the method returns
	  // false.
	  runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			platfomSDK.showPlatformExitView();
		}
	});
	
	  if(!platfomSDK.showPlatformExit()){
		  platfomSDK.exitGameSuccess();
	  }
	
	  return platfomSDK.showPlatformExit();
  }
  
  /**
   * 切换账号
   */
  public void changeAccount() {

	  LogUtil.i(TAG,"执行了changeAccount");
	  
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
        	  
        	  platfomSDK.changeAccount();
          }
      });
  }

  /**
   * 调用游戏充值
   */
    public void rechargeFixedGem(final String gameParams) {

    	LogUtil.i(TAG, "执行了rechargeFixedGem");
    	
    	// Set on the calling thread before the payment is posted; the next onPause clears it.
    	doPay = true;
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	platfomSDK.recharge(gameParams);
            }
        });
    }
  
  /**
   * 清除第三方接入过的缓存信息
   */
  public void clearPlatformLoginInfo() {

	  LogUtil.i(TAG,"执行了clearPlatformLoginInfo");
	  
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
        	  
              platfomSDK.clearPlatformLoginInfo();
          }
      });
  }
  
  
  /**
   * 角色升级通知平台
   */
    public void PlatformLevelUp(final int level) {

    	LogUtil.i(TAG, "执行了PlatformLevelUp");
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
                platfomSDK.updateLevel(level);
            }
        });
    }
    
  /**
   * 平台主动登录（登录按钮或者游戏需要登录时）
   */
    public void PlatformLogin(final boolean autoLogin) {

    	LogUtil.i(TAG, "执行了PlatformLogin");
    	
    	// Code 6 is reported synchronously on the calling thread before the login is posted to the
    	// UI thread.
    	platfomSDK.sendUserData(6, "");
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platfomSDK.login(autoLogin);
            }
        });
    }
    
  /**
   * 游戏登录游戏服务器返回状态
   */
    public void PlatformLoginServer(final String gameParams) {

    	LogUtil.i(TAG, "执行了PlatformLoginServer");
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platfomSDK.loginServer(gameParams);
            }
        });
    }
    
  /**
   * 支付结果返回.返回结果给游戏
   */
    public void PlatformRechargeResult(final boolean result, final String order) {

    	LogUtil.i(TAG, "执行了PlatformRechargeResult");
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                platfomSDK.rechargeResult(result, order);
            }
        });
    }
    
    /**
     * 游戏内修改角色名称
     */
    public void PlatformUpdateNickName(final int serverId, final String gameRoleName) {
    	
    	LogUtil.i(TAG, "执行了PlatformUpdateNickName");
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                platfomSDK.updateNickName(serverId,gameRoleName);
            }
        });
    }
  
  /**
   *  分享到Facebook
   */
  public void openSDKFacebook() {
	  
	  // Called directly on the caller's thread without runOnUiThread, as is openSDKOperat.
	  platfomSDK.openSDKFacebook();
  }
  
  
  /**
   * 调用平台运营接口
   */
  public void openSDKOperat() {
	  
	  platfomSDK.openSDKOperat();
  }

    public String cppCallOther(String method, String data) {
    	
    	// Only the method name "test1" is recognized. Any other name, including null, returns the
    	// empty string, and data is not used.
    	String result = "";
    	if("test1".equals(method)){
    		result = "执行了cppCallOther中的test1方法";
    		LogUtil.i(TAG,"执行了cppCallOther中的test1方法");
    		
    	}
    	
    	LogUtil.i(TAG,"执行了cppCallOther = "+result);
    	
    	return result;
    }

    public boolean userSDK() {
    	
    	LogUtil.i(TAG,"执行了userSDK");
    	
     	// Code 4 is reported before the result is asked for, so it is sent on every call.
     	platfomSDK.sendUserData(4, "");
    	
        return platfomSDK.userSDK();
    }


    public void gameStartFinish() {
    	
    	LogUtil.i(TAG,"执行了gameStartFinish");
    	
	    runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	    	  
	    	  platfomSDK.gameStartFinish();
	      }
	    });
  }
  
    /**
     * 游戏主动调用退出游戏弹窗
     */
    public void PlatformExitGame() {
    	
    	LogUtil.i(TAG,"执行了PlatformExitGame");
    	
    	runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
				platfomSDK.exitGame();
			}
		});
    }
  
    /**
     * 打开游戏内部WebView
     */
    public void openWebView(final String webUrl, final int x, final int y, final int width, final int height) {

    	LogUtil.i(TAG,"执行了openWebView,webUrl = "+webUrl+" ,x = "+x+" ,y = "+y+" ,width = "+width+" ,height = "+height);
    	
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	if(loadWebView == null){
            		// The view is reused, so a second call loads into the same web view with the
            		// new URL and bounds.
            		loadWebView = new LoadWebView(gameActivity);
            	}
               
            	loadWebView.loadWebView(webUrl, x, y, width, height);
            }

        });
    }
    
    /**
     * 删除游戏内部WebView
     */
    public void removeWebView(){
    	
    	LogUtil.i(TAG,"执行了removeWebView");
    	
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	// Requires a view opened by openWebView. Clearing the field afterward returns key
            	// handling in onKeyDown to the default path.
            	loadWebView.cleanWebView();
            	loadWebView = null;
            }

        });
    }
    
    public void gameUserAgreement(final int agree){
    	
    	LogUtil.i(TAG, "执行了gameUserAgreement : agree = "+agree);
        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
            	platfomSDK.gameUserAgreement(agree);
            }
        });
    }
    
    
    /**
     * 初始化Config
     */
    public void initConfig(){
    	
    	// Configuration control is loaded before the theme is chosen, and the first-enter report
    	// is sent last.
    	ConfigControl.getConfigControl(gameActivity);
    	
    	setTheme();
    	
    	UploadUserData.getInstance(this).firstEnter();
    }
    
    public String getTimeStamp(){
    	
    	LogUtil.i(TAG, "执行了getTimeStamp");
    	
    	return platfomSDK.getTimeStamp();
    }
    
    
    /**
     * 获取程序名字
     * @return
     */
    public String getApplicationName(){
    	
       	// The name comes from PackageBean and is logged before it is returned.
       	String name = PackageBean.getInstance(this).getApkName();
       	LogUtil.i(TAG, "执行了getApplicationName = "+name);
    	
    	return name;
    }
    
    /**
     * 获取程序的版本码
     * @return
     */
    public int getCurrentVersionCode(){
    	
    	LogUtil.i(TAG, "执行了getCurrentVersionCode");
    	// Returns the larger of the installed version code and the running update version. For
    	// example, installed 10 and running 12 give 12; running 0 gives 10; if both are equal the
    	// running value is returned, which is the same number.
    	int versionCode = PackageBean.getInstance(gameActivity).getVersionCode();
    	
    	if(JniHelper.static_runningVersion < versionCode){
    		return versionCode;
    	}else{
    		return JniHelper.static_runningVersion;
    	}
    }
    
    /**
     * 获取下载资源路径
     * @return
     */
    public String getDiffResourcePath(){
    	
    	LogUtil.i(TAG, "执行了getDiffResourcePath");
    	// Returns whatever JniHelper holds at the time of the call, with no check.
    	return JniHelper.static_downloadResourcePath;
    }
    
    /**
     * 联网状态
     * @return
     */
    public boolean isNetworkAvailable(){
    	
    	LogUtil.i(TAG, "执行了isNetworkAvailable");
    	
    	// Code 5 is reported to the SDK on every network check.
    	platfomSDK.sendUserData(5, "");
    	
    	return NetworkState.isNetworkConnect(gameActivity);
    }
    
    /**
     * WiFi状态
     * @return
     */
    public boolean isWifiAvailable(){
    	
    	LogUtil.i(TAG, "执行了isWifiAvailable");
    	
    	return NetworkState.isWifiAvailable(gameActivity);
    }
    
    /**
     * 手动触发垃圾回收，并打印前后的内存信息
     */
    public void gameGC(){
    	
		LogUtil.i(TAG, "gameGC");
		
		// Runs on a pooled background thread so the caller is not blocked. System.gc only requests
		// a collection, so the two memory printouts may be identical.
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				PrintProcessMemory.printMemoryInfo(gameActivity);
		    	System.gc();
		        PrintProcessMemory.printMemoryInfo(gameActivity);
			}
		});
    	
    }
    
    /**
     * 游戏崩溃时弹出异常提示框
     * @param msg
     */
    public void KOTCrash(final String msg){
    	
		runOnUiThread(new Runnable() {
		
			@Override
			public void run() {
				// Title and button text come from string resources, and the engine's message is
				// shown unchanged as the body.
				String title = GetResource.getResourceString(gameActivity,"basekot_kotcrash_title");
	        	String buttonText = GetResource.getResourceString(gameActivity,"basekot_kotcrash_bt");
	        	ExectionDialog.showExectionDialog(gameActivity, title, msg,buttonText);
			}
		});
    }
    
    /**
     * 获取设备的MAC
     * @return
     */
	public String GetDeviceMac() {

		LogUtil.i(TAG, "执行了GetDeviceMac");

		// A new DeviceBean is built on each call, so the value is read again every time.
		return (new DeviceBean(gameActivity)).getMac();

	}
  
  
  /**
   * 下载分包资源时的通知
   */
  public void DownloadSurplusPack(){
	  
	  LogUtil.i(TAG, "执行了DownloadSurplusPack");
	  
	  runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

			}
	  });
  }
  
  public void shareGame(final String title,final String explain,final String description,final String apkUrl,final String iconUrl){
	  
	  LogUtil.i(TAG, "执行了shareGame");
	 	
	  runOnUiThread(new Runnable() {
	      @Override
	      public void run() {
	    	  
	    	  // All five strings are passed through unchanged on the UI thread.
	    	  platfomSDK.shareGame(title, explain, description, apkUrl,iconUrl);
	      }
	    });
  }
  
}
