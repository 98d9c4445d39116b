/*
 * Runs a startup resource update before the game starts. On creation it clears unpacked resources
 * and libraries when the installed package is newer than the saved version, and decrypts and
 * unzips the bundled resource.o asset once, using isDecryp.json as the marker. It then checks the
 * network and asks the update server for entries newer than the current version for this channel.
 * Each entry's zip is downloaded, unzipped over the root path and its version saved to
 * version.json; once every entry is unzipped, or none is needed, the download folder is deleted,
 * the native game library is loaded and the listener gets the final version and resource path.
 * Background tasks reach the UI only by sending messages to mHandler, and they share updateFail,
 * version_running and successUnzip; increaseUpdate must set the listener before this flow runs.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.bean.VersionUpdatebean;
import com.zalrilin.qile.dialog.ExectionDialog;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.listener.IncreaseUpdateListener;
import com.zalrilin.qile.listener.UnZipListener;
import com.zalrilin.qile.model.ZipControl;
import com.zalrilin.qile.secret.FileDecryp;
import com.zalrilin.qile.secret.FileDecrypListener;
import com.zalrilin.qile.util.AssetsUtil;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LocationPath;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.NetworkState;
import com.zalrilin.qile.util.SettingUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;
import com.zalrilin.qile.view.UpdateProgressView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源更新类
 * 检查更新，并进行下载zip资源包
 */
public class VersionControllerActivity extends Activity{
	/**
	 * 全局变量，用以控制类对象
	 */
	public static VersionControllerActivity versionController;
	private static final String TAG = "VersionControllerActivity";
	/**
	 * 文件的控制
	 */
	private static String root_path;
	/**
	 * Folder for unpacked game resources; it holds the isDecryp.json marker and is the path handed
	 * to the listener when the update finishes.
	 */
	private static String resource_path;
	private static String assets_ex_path;
	private static String resoure_ex_path;
	private static String libs_paht;
	/**
	 * Path of version.json, a JSON array whose first object holds versionCode; read by
	 * loadSaveVersion and delectUpdateOldResources, written by saveNewVersion.
	 */
	private static String save_version_file;
	/**
	 * Folder each update zip is saved into; the whole folder is deleted before entering the game.
	 */
	private static String download_Path;
	/**
	 * 版本信息
	 */
	private static int version_running;
	private static String channel_running;
	/**
	 * Format string that checkServerVersion fills with the channel and then the version, in that
	 * order.
	 */
	private static String updateResURL_running;
	/**
	 * Static so increaseUpdate can set it before the activity exists; error dialogs and the finish
	 * step both call it.
	 */
	public static IncreaseUpdateListener increaseUpdateListener;
	/**
	 * 更新数据
	 */
	private ArrayList<VersionUpdatebean> updateList;
	/**
	 * 更新失败逻辑
	 */
	private boolean updateFail;
	/**
	 * Number of update zips unzipped in this run; entering the game waits until it reaches the
	 * size of updateList.
	 */
	private int successUnzip = 0;
	public UpdateProgressView updateProgressView;
	/**
	 * 更新标识
	 */
	private static final int handler_enter_game = 0x00;
	/**
	 * Message codes for mHandler: each fail code opens its own error dialog, update_view_show
	 * carries a Bundle of view text, and update_progress starts the download loop.
	 */
	private static final int handler_init_fail = 0x01;
	private static final int handler_getserver_updatelist_fail = 0x02;
	private static final int handler_download_updatefile_fail = 0x03;
	private static final int handler_update_view_show = 0x04;
	private static final int handler_updatelist_version_fail = 0x05;
	private static final int handler_update_progress = 0x06;
	private static final int handler_update_progress_fail = 0x07;
	private static final int handler_unzip_file_fail = 0x08;
	private static final int handler_network_fail = 0x09;

	/**
	 * 初始化文件信息
	 */
	private void initFilePath() {
		// Only this entry is a plain lookup; the others are folder or file paths under the root
		// that the update steps read and write.
		root_path = LocationPath.getRootPath(this);
		resource_path = LocationPath.creatRootFile(this, "Resource", "");
		assets_ex_path = LocationPath.creatRootFile(this, "Assets_Ex", "");
		resoure_ex_path = LocationPath.creatRootFile(this, "Resource_Ex", "");
		libs_paht = LocationPath.creatRootFile(this, "libs", "");
		download_Path = LocationPath.creatRootFile(this, "download", "");
		// Unlike the folders above, this path includes the file name, version.json inside a
		// version folder.
		save_version_file = LocationPath.creatRootFile(this, "version", "version.json");
	}

	/**
	 * 开始更新生命周期，等待回调
	 * @param context 原始activity
	 * @param listener 更新监听
	 */
	public static void increaseUpdate(Context context,IncreaseUpdateListener listener){
		// Stored before the activity starts so every later callback in the update flow can report
		// to it.
		increaseUpdateListener = listener;
		context.startActivity(new Intent(context, VersionControllerActivity.class));
	}
	/**
	 * 检查版本更新
	 */
	public void cheakVersion(){
		//检查网络环境
		if (!NetworkState.isNetworkConnect(this)) {
			// With no connection nothing is requested; the network error dialog is shown through
			// the handler instead.
			mHandler.sendEmptyMessage(handler_network_fail);
			return ;
		}
		//检查更新参数
		if (initData()) {
			// Only a complete configuration (version, channel and URL) reaches the server query.
			checkServerVersion();	
		}else{
			mHandler.sendEmptyMessage(handler_init_fail);
		}
	}
	
	
	/**
	 * 加载手机CPU型号
	 * 
	 * @return
	 */
	public String getCPU() {
		// A CPU string containing X86 maps to x86; empty, ARM-containing and any other strings all
		// map to ARM, so for example AARCH64 gives ARM.
		String cpu = new DeviceBean(this).getCpu().trim().toUpperCase();
		LogUtil.i(TAG, "获取手机cpu : " + cpu);
		String cpu_use = "";
		if (IsEmtry.isEmtry(cpu)) {
			cpu_use = "ARM";
		}else{
			if (cpu.contains("X86")) {
				cpu_use = "x86";
			}else if (cpu.contains("ARM")) {
				cpu_use = "ARM";
			}else{
				cpu_use = "ARM";
			}
		}
		LogUtil.i(TAG, "游戏使用cpu : " + cpu);
		return cpu_use;
	}
	
	
	/**
	 * 删除指定路径文件
	 * 
	 * @param path
	 */
	public void deleteDownloadFile(String path) {
		LocationPath.deleteFile(path);
	}
	
	
	/**
	 * 获取包体版本号
	 */
	private void loadPcakageVersion(){
		// Sets the starting version, channel and update URL; loadSaveVersion, which runs next, may
		// raise the version.
		SDKTxtBean instance = SDKTxtBean.getInstance();
        int packageVersion = instance.getVersion();
        String channel = instance.getChannel();
        String updateURL = HttpURL.UPDATE_RES_URL;
        
		version_running = packageVersion;
		channel_running = channel;
		updateResURL_running = updateURL;
	}
	
	/**
	 * 获取本地游戏版本号
	 */
	private void loadSaveVersion() {
		try {
			File file = new File(save_version_file);
			if (file.exists() && file.isFile()) {
				IOUtil ioUtil = new IOUtil();
				String text = ioUtil.readFile(file);
				if (text.length()>0) {
					JSONArray jsonRoot = new JSONArray(text);
					if (jsonRoot.length()>0) {
						JSONObject jsonO = jsonRoot.getJSONObject(0);
						int saveVersion = jsonO.getInt("versionCode");
						// Keeps the higher of package and saved version, e.g. package 3 and saved
						// 5 gives 5, so updates already applied are not requested again.
						version_running = version_running>saveVersion?version_running:saveVersion;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return 初始化配置
	 */
	public boolean initData(){
		//获取游戏包体版本号
		loadPcakageVersion();
		//获取用户存档版本号，对比
		loadSaveVersion();
		//检测初始化配置信息是否正确
		if (version_running == 0 || 
			IsEmtry.isEmtry(channel_running) || 
			IsEmtry.isEmtry(updateResURL_running)) {
			// A zero version or an empty channel or URL means the server cannot be queried;
			// cheakVersion then shows the init error.
			return false;
		}
		return true;
	}
	
	
	/**
	 * 检查更新内容
	 */
	private void checkServerVersion() {

		updateProgressView.updateViewShow(GetResource.getResourceString(this, "version_checkserver"),0,"");
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

			@Override
			public void run() {
				// Asks the server for updates newer than version_running on this channel.
				String urlString = String.format(updateResURL_running, channel_running , String.valueOf(version_running));
				String result = new HttpManager(versionController).httpGET(urlString);
				try {
					// An empty array means no update is needed; a reply that doesn't parse as a
					// JSON array sets updateFail and still enters the game with the local
					// resources.
					JSONArray jsonArray = new JSONArray(result);
					//判断是否需要更新
					if (jsonArray.length()>0) {
						//加载更新信息
						updateList = new ArrayList<VersionUpdatebean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							VersionUpdatebean vb = new VersionUpdatebean();
							vb.setVersionCode(jsonItem.getInt("version"));
							vb.setFilesCount(jsonItem.getInt("filesCount"));
							vb.setDownloadURL(jsonItem.getString("versionCheckURL"));
							// Each entry's zip goes into the download folder under the file name
							// the bean supplies.
							vb.setDownloadFilePath(download_Path+File.separator+vb.getDownloadFileName());
							updateList.add(vb);
							
							LogUtil.i(TAG, "增量更新列表 : "+vb.toString());
						}
						LogUtil.i(TAG, updateList.size()+"");
						// Downloading is started from the handler on the main thread, which then
						// hands the work to a new background task in updateProgress.
						mHandler.sendEmptyMessage(handler_update_progress);
					}else{
						//不需要更新，吧正确消息给主线程
						mHandler.sendEmptyMessage(handler_enter_game);
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					updateFail = true;
					mHandler.sendEmptyMessage(handler_enter_game);
				}
			}
		});
	}	
	
	
	private void updateProgress(){
		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// Entries are taken in list order, and updateFail is checked before each one, so
				// once any step fails no further downloads start.
				if (updateList.size()>0) {
					for (int i = 0; i < updateList.size(); i++) {
						if (updateFail) {
							return ;
						}
						messageUpdateViewShow(GetResource.getResourceString(versionController, "version_checkfile"),0, "");
						downloadFile(updateList.get(i));
					}
				}else{
					mHandler.sendEmptyMessage(handler_enter_game);
				}
				
			}
		});
	}


	/**
	 * @param updateBean 更新条目，包含版本号、下载地址和保存路径
	 */
	private void downloadFile(final VersionUpdatebean updateBean) {
		int updateVersion = updateBean.getVersionCode();
		final String httpURL = updateBean.getDownloadURL();
		final String savePath = updateBean.getDownloadFilePath();
        
        // Entries must rise in version: with current 5, entries 6 then 7 pass, but a repeated 6
        // fails the check and stops the update with an error dialog.
        if (updateVersion <= version_running) {
        	updateFail = true;
			mHandler.sendEmptyMessage(handler_updatelist_version_fail);
			return;
		}
        
        // Advanced before downloading so the next entry is compared with this one and the unzip
        // step saves this version.
        version_running = updateBean.getVersionCode();
        
        HttpManager manager = new HttpManager(versionController);
        manager.downloadFile(savePath, httpURL, new DownloadFileListener() {
			
			@Override
			public void totalLength(int length) {
				LogUtil.i(TAG, "下载开始");
				// A reported total length of zero is treated as a failed download.
				if (length != 0) {
				   LogUtil.i(TAG, "更新文件总长度 : "+length);
				   //进度条
				   int percent = 0;
				   String tip = GetResource.getResourceString(versionController, "version_downloadfile_tip");
				   // Size shown in whole kilobytes, e.g. 250000 bytes shows as 244kb.
				   String contentTip = GetResource.getResourceString(versionController, "version_downloadfile_name")+updateBean.getDownloadFileName()+GetResource.getResourceString(versionController, "version_downloadfile_size")+ (length/1024) +"kb";
				   messageUpdateViewShow(tip, percent, contentTip);
				}else{
					updateFail = true;
					mHandler.sendEmptyMessage(handler_download_updatefile_fail);
				}
			}
			
			@Override
			public void downloadLength(int currentLength, int total) {
				if (total != 0) {
					int percent = 0;
					float currentLengthFloat = currentLength;
					float totalFloat = total;
					// Floats avoid integer division; e.g. 512 of 2048 bytes gives 25.
					percent = (int)((currentLengthFloat/totalFloat)*100);
					messageUpdateViewShow("", percent, "");
					
				}else{
					mHandler.sendEmptyMessage(handler_download_updatefile_fail);
				}
			}
			
			@Override
			public void downloadFinish() {
				LogUtil.i(TAG, "下载完成");
				// A finished download is unzipped only if no earlier step in this run has set
				// updateFail.
				if (!updateFail) {
					unZipFile(savePath);
				}
			}
			
			@Override
			public void downloadExection(Exception e) {
				LogUtil.i(TAG, "下载异常");
				updateFail = true;
				mHandler.sendEmptyMessage(handler_update_progress_fail);
			}
		});
       
	}
	
	
	/**
	 * 更新流程消息处理，更新完成后进入游戏
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so every view change and dialog happens here while
			// background tasks only send messages.
			switch (msg.what) {
			
			case handler_update_view_show:
				// Keys must match those messageUpdateViewShow writes.
				Bundle data = msg.getData();
				String tip = data.getString("tip");
				int percent = data.getInt("percent");
				String detail = data.getString("detail");
				//更新界面
				updateProgressView.updateViewShow(tip, percent, detail);
				break;
				
			case handler_unzip_file_fail:
				String errorMsg = (String)msg.obj;
				showExectionDialog(getResourceString("unzip_error_dialog_title"),errorMsg,getResourceString("unzip_error_dialog_bt"));
				break;
				
			case handler_update_progress:
				updateProgress();
				break;
				
			case handler_init_fail:
				showExectionDialog(getResourceString("exection_init_title"),getResourceString("exection_init_content"),getResourceString("exection_init_bt"));
				break;
				
			case handler_getserver_updatelist_fail:
				showExectionDialog(getResourceString("exection_updatelist_title"),getResourceString("exection_updatelist_content"),getResourceString("exection_updatelist_bt"));
				break;
				
			case handler_updatelist_version_fail:
				showExectionDialog(getResourceString("exection_updatelist_version_title"),getResourceString("exection_updatelist_version_content"),getResourceString("exection_updatelist_version_bt"));
				break;
				
			case handler_update_progress_fail:
				showExectionDialog(getResourceString("exection_updateprogress_title"),getResourceString("exection_updateprogress_content"),getResourceString("exection_updateprogress_bt"));
				break;
			
			case handler_download_updatefile_fail:
				showExectionDialog(getResourceString("exection_downloadfile_title"),getResourceString("exection_downloadfile_content"),getResourceString("exection_downloadfile_bt"));
				break;
				
			case handler_network_fail:
				showExectionDialog(getResourceString("exection_network_title"),getResourceString("exection_network_content"),getResourceString("exection_network_bt"));
				break;
				
			// Reached when no update is needed, when every update zip has been unzipped, or when
			// the server reply failed to parse.
			case handler_enter_game:
				//删除下载目录
				deleteDownloadFile(download_Path);
				//加载libcocos2dcpp.so库
				loadGameLibrary();
				//延迟跳转游戏
				new Handler().postDelayed(new Runnable() {
					
					// After a one-second delay the listener receives the final version and
					// resource path, and this activity closes.
					@Override
					public void run() {
						//回调通知
						increaseUpdateListener.updateFinish(version_running, resource_path);
						finish();
					}
				}, 1000);
				break;

			default:
				break;
			}
		}	
	};
	
	/**
	 * 解压文件
	 * @param savePath
	 */
	private void unZipFile(String savePath){
		// Unzips a downloaded update into the root path, answering "assets" when ZipControl asks
		// modifyZipFilesPath.
		ZipControl zip = new ZipControl();
		zip.unZipFile(versionController, savePath, root_path, new UnZipListener() {
		
			@Override
			public void unzipFinish(String zipPath) {
				LogUtil.i(TAG, "解压完成");
				// an entry that failed has shown its error: the version is not saved as updated
				if (updateFail) {
					return;
				}
				// The version saved here is version_running, which downloadFile set to this
				// entry's version before downloading.
				String finishMsg = GetResource.getResourceString(versionController, "unzip_file_success");
				messageUpdateViewShow("", 100, finishMsg);
				//保存新版本号
				saveNewVersion(version_running);
				successUnzip++;
				//判断是否解压完成
				if (successUnzip>=updateList.size()) {
					mHandler.sendEmptyMessage(handler_enter_game);
				}
			}
			
			@Override
			public void unZipError(String error,String zipPath) {
				LogUtil.i(TAG, "解压文件失败error = "+error);
				updateFail=true;
				Message msg = new Message();
				msg.what = handler_unzip_file_fail;
				// The dialog text is the error message followed directly by the zip path.
				msg.obj = error+zipPath;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void finishUnzipNumber(int current,int total, String filename) {
				String unzipFileTip = GetResource.getResourceString(versionController, "unzip_file_tip");
				// Percent of files unzipped, e.g. 3 of 12 files gives 25.
				messageUpdateViewShow(unzipFileTip, new Float(((float)current/total)*100).intValue(), filename);
			}
			
			@Override
			public String modifyZipFilesPath() {
				return "assets";
			}
		});
	}
	
	/**
	 * Unzips the decrypted bundle into the resource folder rather than the root path; on success
	 * it writes the isDecryp.json marker so onCreate skips decryption next time, deletes
	 * resource.zip and then starts the version check.
	 */
	private void unZipDecrypFile(String savePath){
		ZipControl zip = new ZipControl();
		zip.unZipFile(versionController, savePath, resource_path, new UnZipListener() {
			
			@Override
			public void unzipFinish(String zipPath) {
				LogUtil.i(TAG, "解压完成");
				// an entry that failed has shown its error: the resources are not marked as decoded
				if (updateFail) {
					return;
				}
				String finishMsg = GetResource.getResourceString(versionController, "unzip_file_success");
				messageUpdateViewShow("", 100, finishMsg);
				//创建已解密标记文件
			    File file = new File(resource_path+File.separator+"isDecryp.json");
			    if(!file.exists()){
			    	try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
			    //删除解密文件
				deleteDownloadFile(LocationPath.getRootPath(VersionControllerActivity.this)+File.separator+"resource.zip");
				// The update check starts only after decryption and unzipping have finished.
				cheakVersion();
			}
			
			@Override
			public void unZipError(String error,String zipPath) {
				LogUtil.i(TAG, "解压文件失败error = "+error);
				updateFail=true;
				Message msg = new Message();
				msg.what = handler_unzip_file_fail;
				msg.obj = error+zipPath;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void finishUnzipNumber(int current,int total, String filename) {
				String unzipFileTip = GetResource.getResourceString(versionController, "unzip_file_tip");
				messageUpdateViewShow(unzipFileTip, new Float(((float)current/total)*100).intValue(), filename);
			}
			
			@Override
			public String modifyZipFilesPath() {
				return "assets";
			}
		});
	}
	
	/**
	 * 删除旧的资源包文件
	 * 前提是外部包版本大于存档版本
	 */
	private void delectUpdateOldResources(){
		// The saved version is taken as 0 when version.json is missing, empty or has no
		// versionCode.
		LogUtil.i(TAG, "执行了delectUpdateOldResources");
		try {
			File file = new File(save_version_file);
			int version = 0;
			if (file.exists() && file.isFile()) {
				IOUtil ioUtil = new IOUtil();
				String text = ioUtil.readFile(file);
				if (text.length() > 0) {
					JSONArray jsonRoot = new JSONArray(text);
					if (jsonRoot.length() > 0) {
						JSONObject jsonO = jsonRoot.getJSONObject(0);
						if (jsonO.has("versionCode")) {
							version = jsonO.getInt("versionCode");
						}

					}
				}
			}
			int originalVersion = PackageBean.getInstance(this).getVersionCode();
			
			LogUtil.i(TAG, "delectUpdateOldResources check updateCode = "+version);
			LogUtil.i(TAG, "delectUpdateOldResources check originalCode = "+originalVersion);
			// For example, after installing package 10 over saved version 8, the unpacked
			// resources, libs and all three libcocos2dcpp.so copies are deleted and 10 is saved as
			// the current version.
			if (originalVersion>version) {
				String armSo = LocationPath.getRootPath(this)+File.separator +"ARM" + File.separator + "libcocos2dcpp.so";
				String x86So = LocationPath.getRootPath(this)+ File.separator+"x86"+ File.separator +"libcocos2dcpp.so";
				String arm64So = LocationPath.getRootPath(this)+File.separator +"ARM64"+File.separator +"libcocos2dcpp.so";
				LocationPath.deleteFile(resource_path);
				LocationPath.deleteFile(libs_paht);
				LocationPath.deleteFile(armSo);
				LocationPath.deleteFile(x86So);
				LocationPath.deleteFile(arm64So);
				//保存新的版本号
				saveNewVersion(originalVersion);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.i(TAG, "执行了delectUpdateOldResources异常 ： "+e);
		}
	}
	/**
	 * 保存新的版本好
	 * @param newVersion
	 */
	private void saveNewVersion(int newVersion) {
		// Writes a one-element array such as [{"versionCode":7}], the format loadSaveVersion and
		// delectUpdateOldResources read back.
		try {
			JSONArray jarray = new JSONArray();
			JSONObject jobject = new JSONObject();
			jobject.put("versionCode", newVersion);
			jarray.put(jobject);
			
			ByteArrayInputStream is = new ByteArrayInputStream(jarray.toString().trim().getBytes());
			
			IOUtil ioUtil = new IOUtil();
			if (ioUtil.writeFile(is, save_version_file)) {
				LogUtil.i(TAG, "更新完成,成功保存最新版本号到本地");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 异常集中提醒
	 */
	private void showExectionDialog(String title,String content,String button){
		// Every error dialog also reports updateError to the listener.
		ExectionDialog.showExectionDialog(versionController, title, content, button);
		increaseUpdateListener.updateError();
	}
	/**
	 * 获取资源字符串
	 * @param name 资源名称
	 * @return
	 */
	private String getResourceString(String name){
		return GetResource.getResourceString(versionController, name);
	}
	
	/**
	 * 加载游戏so
	 */
	private void loadGameLibrary(){
		// Preference order: the ARM64 copy when the CPU maps to ARM and targetSdkVersion is at
		// least P, then the copy matching the CPU, then any ARM or x86 copy, and last the library
		// found by name through loadLibrary.
		String libPath = LocationPath.getRootPath(VersionControllerActivity.this)+ File.separator+"lib"+ File.separator +"libcocos2dcpp.so";
		String armsoPath = LocationPath.getRootPath(VersionControllerActivity.this)+ File.separator+"ARM"+ File.separator +"libcocos2dcpp.so";
		String x86soPath = LocationPath.getRootPath(VersionControllerActivity.this)+ File.separator+"x86"+ File.separator +"libcocos2dcpp.so";
		String arm64soPath = LocationPath.getRootPath(VersionControllerActivity.this)+ File.separator+"ARM64"+ File.separator +"libcocos2dcpp.so";
		boolean armExit = new File(armsoPath).exists();
		boolean x86Exit = new File(x86soPath).exists();
		boolean arm64Exit = new File(arm64soPath).exists();
		try {
			int targetSdkVersion = this.getApplicationInfo().targetSdkVersion;
			LogUtil.i(TAG, "加载so获取当前包的targetSdkVersion = "+targetSdkVersion);
			// getCPU is evaluated again in each condition, and each call logs the CPU string.
			if (getCPU().equals("ARM")&&arm64Exit && targetSdkVersion >= Build.VERSION_CODES.P) {
				LogUtil.i(TAG,"加载so路径 : "+ arm64soPath);
				System.load(arm64soPath);
			}else
				if (getCPU().equals("ARM")&&armExit) {
					LogUtil.i(TAG,"加载so路径 : "+ armsoPath);
					System.load(armsoPath);
				}else
					if (getCPU().equals("x86")&&x86Exit) {
						LogUtil.i(TAG,"加载so路径 : "+ x86soPath);
						System.load(x86soPath);
					}else
						if (armExit) {
							LogUtil.i(TAG,"加载so路径 : "+ armsoPath);
							System.load(armsoPath);
						}else
							if (x86Exit) {
								LogUtil.i(TAG,"加载so路径 : "+ x86soPath);
								System.load(x86soPath);
							}else {
								LogUtil.i(TAG,"加载so路径 : "+libPath);
								System.loadLibrary("cocos2dcpp");
							}
		} catch (Throwable e) {
			LogUtil.i(TAG,"加载so异常 : "+ e);
			LogUtil.i(TAG,"加载so异常，默认加载路径 : "+armsoPath);
			System.load(armsoPath);
			e.printStackTrace();
		}
	}
	
	/**
	 * Packs view text into a Bundle so background tasks can update the progress view through the
	 * handler.
	 */
	private void messageUpdateViewShow(String tip,int percent,String detail){
		Message msg = new Message();
		msg.what = handler_update_view_show;
		Bundle bundle = new Bundle();
		bundle.putString("tip", tip);
		bundle.putInt("percent", percent);
		bundle.putString("detail", detail);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while downloads and unzipping run.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//初始化全局变量
		versionController = this;
		//初始化路径控制数据
		initFilePath();
		//初始化更新界面
		updateProgressView = UpdateProgressView.getInstance(this);
		// The progress view must be ready before cheakVersion or the decrypt path shows any
		// progress.
		updateProgressView.initUpdateView();
		//优化更新逻辑，删除随包体的资源文件
		delectUpdateOldResources();
		//初始化路径
		initFilePath();
		 
		// This marker exists only after a complete decrypt-and-unzip of the bundled resources.
		File file = new File(resource_path+File.separator+"isDecryp.json");
		
		
		//判断是否需要解密
		if (AssetsUtil.isAssetsFileExists(this, "", "resource.o") && !file.exists()) {
			LogUtil.i(TAG, "执行解密");
			decrypFile();
		}else{
			LogUtil.i(TAG, "不执行解密");
			//检查自动版本
			cheakVersion();
		}	
	}
	
	
	private void decrypFile(){
		// Temporary output of decryption, deleted once it has been unzipped.
		String newFile = LocationPath.getRootPath(this)+File.separator+"resource.zip";
		//加入等待页面
		LoadingDialog.showLoadingDialog(VersionControllerActivity.this, "正在初始化...");
		// Decrypts the bundled resource.o asset into resource.zip under the root path.
		FileDecryp.secretFiles(this, "resource.o", newFile, new FileDecrypListener() {
			
			@Override
			public void success() {
				LogUtil.i(TAG, "文件解密完成，进入更新");
				LoadingDialog.stopLoadingDialog();
				MakeText.toast(VersionControllerActivity.this, "游戏初始化成功");
				//解压文件
				unZipDecrypFile(newFile);
			}
			
			@Override
			public void fail() {
				LogUtil.i(TAG, "文件解密失败");
				LoadingDialog.stopLoadingDialog();
				MakeText.toast(VersionControllerActivity.this, "游戏初始化失败");
				// Marks the run as failed so no later step proceeds, then shows the init error.
				updateFail = true;
				mHandler.sendEmptyMessage(handler_init_fail);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while updating; it quits only when a game activity exists and was
		// opened by deeplink, finishing both and exiting the process.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (GameActivity.gameActivity!=null&&GameActivity.isDeeplink) {
				//上个界面活着
				GameActivity.gameActivity.finish();
				this.finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Hides the system bars again each time the window regains focus.
			SettingUtil.hideBottomUIMenu(this);
		}
	}
	
	

}
