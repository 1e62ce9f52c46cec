package com.altenor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The device the app runs on: display size, orientation, network connection, last location and
 * capabilities. One instance lives in BT_application and is shared by screens, tasks and services.
 */
public class BT_device {

	private Context context;
	private boolean isLargeDevice = false;
	private int deviceWidth = 0;
	private int deviceHeight = 0;
	private String deviceOrientation = "portrait";
	// Always one of the literals "WIFI", "CELL" or "NONE"; callers compare them with ==.
	private String deviceConnectionType = "NONE";
	private String deviceLatitude = "0";
	private String deviceLongitude = "0";
	private String deviceAccuracy = "0";

	public BT_device(Context context) {
		this.context = context;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			deviceOrientation = "landscape";
		}
		updateDeviceSize();
		updateDeviceConnectionType();
	}

	/**
	 * Re-measures the display. A large or extra-large screen layout counts as a large device.
	 */
	public void updateDeviceSize() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isLargeDevice = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public boolean getIsLargeDevice() {
		return isLargeDevice;
	}

	public int getDeviceWidth() {
		return deviceWidth;
	}

	public int getDeviceHeight() {
		return deviceHeight;
	}

	public String getDeviceOrientation() {
		return deviceOrientation;
	}

	/**
	 * "portrait" or "landscape".
	 */
	public void updateDeviceOrientation(String orientation) {
		this.deviceOrientation = orientation;
	}

	/**
	 * Reads the active network: "WIFI" for Wi-Fi, "CELL" for any other connected network, "NONE"
	 * when nothing is connected.
	 */
	public void updateDeviceConnectionType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			deviceConnectionType = "NONE";
		}
		else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			deviceConnectionType = "WIFI";
		}
		else {
			deviceConnectionType = "CELL";
		}
	}

	public String getDeviceConnectionType() {
		return deviceConnectionType;
	}

	public String getDeviceLatitude() {
		return deviceLatitude;
	}

	public void setDeviceLatitude(String deviceLatitude) {
		this.deviceLatitude = deviceLatitude;
	}

	public String getDeviceLongitude() {
		return deviceLongitude;
	}

	public void setDeviceLongitude(String deviceLongitude) {
		this.deviceLongitude = deviceLongitude;
	}

	public String getDeviceAccuracy() {
		return deviceAccuracy;
	}

	public void setDeviceAccuracy(String deviceAccuracy) {
		this.deviceAccuracy = deviceAccuracy;
	}

	public boolean canMakeCalls() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public boolean canSendSMS() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public boolean canTakePictures() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public boolean canTakeVideos() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				&& context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
	}

	/**
	 * True when some installed app handles a mailto: link.
	 */
	public boolean canSendEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	public String getDeviceModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}
}
