/*
 * Collects device details for reporting, reading most values fresh from android.os.Build on each
 * getter call and caching them in the matching fields. The android_id and the network hardware
 * address are read only when ConfigPublic.app_get_device_information is not "0"; otherwise, like
 * IMEI, IMSI and phone number, they come back as "unkown". createOnlyBuild hashes IMEI, MAC and
 * device id together. toString calls every getter, so printing the bean re-reads all values.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MD5;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备信息
 */
public class DeviceBean implements Serializable {

	private static final String TAG = "DeviceBean";
	private static final long serialVersionUID = 1L;
	private String device_id;			// 设备识别码
	private String imei;				// 手机的唯一标识
	private String mac;					// WIFI硬件地址
	private String only_build;			// 唯一值
	private String device;				// 设备
	private String device_version;		// 安卓版本号
	private int sdk_version;			// SDK版本号
	private String phone_model;			// 手机型号
	private String tel;					// 手机号码
	private String imsi;				// 手机SIM
	private String cpu;					// CPU
	private String phone_prodect;		// 手机产品代号
	private String display; 			// 固件编号
	private String device_brand;		// 设备品牌
	private String device_manufacture;	// 设备制造商
	/**
	 * Static and replaced by each constructor call, so every instance reads settings through the
	 * context of the most recently built one.
	 */
	private static Context mContext;
	public static TelephonyManager tm;
	public static WifiInfo wi;

	public DeviceBean(Context context) {
		super();
		Log.i(TAG,"执行了检查当前sdk版本 = "+Build.VERSION.SDK_INT);
		mContext = context;
	}

	/** 创建唯一标识串 */
	public String createOnlyBuild(){
		// The IMEI part is always "unkown", so the hash varies only with getMac and getDevice_id;
		// when reading is enabled getMac itself appends the device id, so the id enters the hash
		// twice.
		return MD5.getMD5(getImei()+getMac()+getDevice_id());
	}

	public String getCpu() {
		cpu = Build.CPU_ABI;
		return cpu;
	}

	public String getDevice() {
		device = Build.DEVICE;
		return device;
	}

	public String getDevice_brand() {
		device_brand = Build.BRAND;
		return device_brand;
	}

	public String getDevice_id() {
		device_id = "unkown";
		//检查是否需要读取phone..如果不需要直接返回unkown
		if ("0".equals(ConfigPublic.app_get_device_information)){
			return device_id;
		}
		//如果要求需要检查,获取设备id
		LogUtil.i(TAG,"执行了 getDevice_id，"+" app_get_device_information = "+
				ConfigPublic.app_get_device_information);
		// Settings.System.getString returns null when the name is not found, and that null is
		// returned as the device id.
		device_id = Settings.System.getString(mContext.getContentResolver(), "android_id");
		return device_id;
	}

	public String getDevice_manufacture() {
		device_manufacture = Build.MANUFACTURER;
		return device_manufacture;
	}

	public String getDevice_version() {
		device_version = Build.VERSION.RELEASE;
		return device_version;
	}

	public String getDisplay() {
		display = Build.DISPLAY;
		return display;
	}

	public String getImei() {
		return "unkown";
	}

	public String getImsi() {
		return "unkown";
	}

	public String getMac() {
		mac = "unkown";
		//检查是否需要读取phone..如果不需要直接返回unkown
		if ("0".equals(ConfigPublic.app_get_device_information)){
			return mac;
		}
		//如果要求需要检查
		LogUtil.i(TAG,"执行了 getMac，"+" app_get_device_information = "+
				ConfigPublic.app_get_device_information);
		//默认使用占位地址加设备id
		mac = "02:00:00:00:00:02" + "_" +getDevice_id();
		// Fallback when no hardware address is read: the placeholder joined to the device id, e.g.
		// "02:00:00:00:00:02_" followed by the android_id; it is returned unchanged while
		// GameActivity.platfomSDK is null.
		if(GameActivity.platfomSDK == null){
			LogUtil.i(TAG,"执行了 用户还没登录");
			return mac;
		}
		// Only logs the openid; the login state does not change the value returned below.
		if(!IsEmtry.isEmtry(GameActivity.platfomSDK.getOpenid())){
			LogUtil.i(TAG,"执行了 用户已经登录getOpenid = "+GameActivity.platfomSDK.getOpenid());
		}
		//Android 10 以下尝试读取网卡硬件地址
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// Below Android 10 only: tries eth1, then wlan0, and keeps the fallback if neither
			// interface exists or one has no address.
			StringBuffer buf = new StringBuffer();
			NetworkInterface networkInterface = null;
			try {
				networkInterface = NetworkInterface.getByName("eth1");
				if (networkInterface == null) {
					networkInterface = NetworkInterface.getByName("wlan0");
				}
				if (networkInterface == null) {
					return mac;
				}
				byte[] address = networkInterface.getHardwareAddress();
				if (address == null) {
					return mac;
				}
				// Each byte becomes two uppercase hex digits plus a colon, e.g. bytes 0x0A and
				// 0xFF give "0A:FF:", and the trailing colon is then removed to give "0A:FF".
				for (byte b : address) {
					buf.append(String.format("%02X:", b));
				}
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}
				// An interface reporting the placeholder address itself is ignored, so the
				// device-id fallback is kept instead.
				if(!"02:00:00:00:00:02".equals(buf.toString())){
					mac = buf.toString();
				}
			} catch (SocketException e) {
				e.printStackTrace();
				// A failed interface lookup prints its stack trace and returns the fallback.
				return mac;
			}
		}
		return mac;
	}

	public String getOnly_build() {
		only_build = createOnlyBuild();
		return only_build;
	}

	public String getPhone_model() {
		// Brand and Build.MODEL joined by one space; calling getDevice_brand here also refreshes
		// device_brand.
		phone_model = getDevice_brand()+ " " + Build.MODEL;
		return phone_model;
	}

	public String getPhone_prodect() {
		phone_prodect = Build.PRODUCT;
		return phone_prodect;
	}

	public int getSdk_version() {
		sdk_version = Build.VERSION.SDK_INT;
		return sdk_version;
	}

	public String getTel() {
		return "unkown";
	}

	@Override
	public String toString() {
		// Every getter runs here, and getOnly_build calls getMac and getDevice_id again, so the
		// device id and address are read more than once per call.
		return "DeviceBean : device_id = " + getDevice_id()
				+ " ,imei = " + getImei()
				+ " ,mac = " + getMac()
				+ " ,only_build = "	+ getOnly_build()
				+ " ,device = " + getDevice()
				+ " ,device_version = "	+ getDevice_version()
				+ " ,sdk_version = " + getSdk_version()
				+ " ,phone_model = " + getPhone_model()
				+ " ,tel = " + getTel()
				+ " ,imsi = " + getImsi()
				+ " ,cpu = " + getCpu()
				+ " ,phone_prodect = " + getPhone_prodect()
				+ " ,display = " + getDisplay()
				+ " ,device_brand = "+ getDevice_brand()
				+ " , device_manufacture = " + getDevice_manufacture();
	}

}
