/*
 * Maps the device's active connection to a short label: offline, wifi, 2g, 3g, 4g or unknow.
 * getNetworkType resolves the transport type and hands mobile connections to getMobileNetworkType
 * for the subtype.
 */
package com.tortemex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	public static String getNetworkType(Context context){
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// A missing connectivity service or no active network both count as offline.
    	if (cm == null) {
			return "offline";
		}

    	NetworkInfo network = cm.getActiveNetworkInfo();
    	if (network == null) {
			return "offline";
		}

    	// WiMAX is reported under the same wifi label as Wi-Fi.
    	if (network.getType() == ConnectivityManager.TYPE_WIFI
				|| network.getType() == ConnectivityManager.TYPE_WIMAX) {
			return "wifi";
		} else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
			return getMobileNetworkType(network);
		} else {
			// Other transports, such as Ethernet or Bluetooth, return unknow.
			return "unknow";
		}
    }

	private static String getMobileNetworkType(NetworkInfo network) {
		if (null == network) {
			return "offline";
		}

		// Subtypes are grouped into generations; any subtype not listed returns unknow.
		switch (network.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return "2g";

		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3g";

		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";

		default:
			return "unknow";
		}
	}
}
