/*
 * Gathers device and user details into one process-wide object and renders them as the query
 * string that begins each statistics report. init must run before toQueryString, because until
 * then six of the fields it prints are null and appear as the text null. The device key and uid
 * are kept in private shared preferences, so once stored they are reused on later runs, while
 * network type and screen size are read again on each init.
 */
package com.tortemex.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tortemex.network.NetworkUtil;

import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
	private final String platformName = "VIDEOPLAYER_SDK_PLATFORM_ANDROID";
	private final String deviceIdKey = "device_id";
	private final String dataType = "sdk_videoapp";
	private String osVersion = "android_" + android.os.Build.VERSION.RELEASE;
	private String softVersion = "1.0.0";
	private String publishId = "41001";
	private String userKey;
	private String userAgent;
	private int screenWidth;
	private int screenHeight;
	private String resolution;
	private String loginTime;
	private String uid;
	private String networkType;
	private static DeviceInfo instance;

	/**
	 * 避免直接调用new DeviceInfo();
	 */
	private DeviceInfo() {
		super();
	}

	/**
	 * Creates the single instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from each building one.
	 */
	public static DeviceInfo getInstance() {
		if (null == instance) {
			synchronized (DeviceInfo.class) {
				if (null == instance) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * loadLoginTime must run before loadUid, because a missing uid is built from loginTime.
	 */
	public void init(Context context) {
		loadDeviceId(context);
		loadUserAgent();
		initDisplay(context);
		refreshNetwork(context);
		loadLoginTime(context);
		loadUid(context);
	}

	/**
	 * No value is encoded here; only userAgent was encoded, when it was loaded.
	 */
	public String toQueryString() {
		return "datatype=" + dataType + "&mos=" + osVersion + "&" + "softversion=" + softVersion + "&" + "publishid=" + publishId
				+ "&" + "userkey=" + userKey + "&" + "ua=" + userAgent + "&" + "net=" + networkType + "&" + "logintime="
				+ loginTime + "&" + "uid=" + uid + "&" + "re=" + resolution;
	}

	/**
	 * reads the screen width and height, the network type and the resolution string
	 * 
	 * @param context
	 */
	public void initDisplay(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display scr = wm.getDefaultDisplay();
		scr.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		networkType = NetworkUtil.getNetworkType(context);
		// For example, a display 1080 pixels wide and 1920 high gives 1080*1920.
		resolution = screenWidth + "*" + screenHeight;
	}

	public void refreshNetwork(Context context) {
		networkType = NetworkUtil.getNetworkType(context);
	}

	public void loadLoginTime(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("ifengplayer_shareprefers",
				Context.MODE_PRIVATE);
		// Falls back to "0" when nothing is stored; no method in this class writes this key.
		loginTime = sharedPreferences.getString("sdk_logintime", "0");
	}

	public void loadUid(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("ifengplayer_shareprefers",
				Context.MODE_PRIVATE);
		uid = sharedPreferences.getString("sdk_uid", "");
		// A missing uid is built from loginTime followed by a random number from 1000 to 9999; for
		// example, loginTime "0" and a random value of 0.5 give "0" + (4500 + 1000) = "05500",
		// which is committed so later runs reuse it.
		if (uid.equals("")) {
			uid = loginTime + ((int) (Math.random() * 9000) + 1000);
			context.getSharedPreferences("ifengplayer_shareprefers", Context.MODE_PRIVATE).edit().putString("sdk_uid", uid).commit();
		}

	}

	/**
	 * loads the stored device id, or builds one and stores it
	 */
	private String loadDeviceId(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences("ifengplayer_shareprefers",
				Context.MODE_PRIVATE);
		// Tries the stored value first, then a UUID from telephony and secure settings, then the
		// Wi-Fi MAC address; only a non-empty result is saved, so a failed lookup is tried again
		// on the next init.
		userKey = sharedPreferences.getString(deviceIdKey, "");
		if (TextUtils.isEmpty(userKey)) {
			userKey = buildDeviceIdFromTelephony(context);
		}
		if (TextUtils.isEmpty(userKey)) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				userKey = wifiManager.getConnectionInfo().getMacAddress();
			}
		}
		if (!TextUtils.isEmpty(userKey)) {
			sharedPreferences.edit().putString(deviceIdKey, userKey).commit();
		}
		return userKey;
	}

	private static String buildDeviceIdFromTelephony(Context context) {
		String deviceId = null;

		try {
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice, tmSerial, androidId;
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			// The high 64 bits are the android id hash, sign-extended. The low 64 bits hold the
			// device id hash in their upper half and the serial hash, masked to unsigned, in their
			// lower half. A null from any source enters as the text null because of the "" +
			// prefix.
			final UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			deviceId = deviceUuid.toString();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally turns any failure, such as a missing service or a refused
			// permission, into null, which sends loadDeviceId on to the Wi-Fi fallback.
			return deviceId;
		}
	}

	private String loadUserAgent() {
		try {
			// Encoding keeps spaces and symbols in the model name from breaking the query string;
			// if it throws, the fixed platform name is used, and either result is lowercased.
			userAgent = java.net.URLEncoder.encode(android.os.Build.MODEL, "utf-8");

		} catch (Exception e) {
			userAgent = platformName;
		}

		userAgent = userAgent.toLowerCase(Locale.getDefault());
		return userAgent;
	}
}
