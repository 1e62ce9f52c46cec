package com.altenor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

/**
 * The activity that hosts the screens in its containerView. Started from the launcher it shows the
 * configured splash (login) screen; the splash starts this activity again once the login is done,
 * and that instance shows the configured home screen. It handles rotation itself (configChanges).
 * While it runs, a USB device attached by the system restarts the reader driver, so that a reader
 * plugged in after the start is opened.
 */
public class BT_activity_host extends Activity {

	private BroadcastReceiver usbAttachedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			altenor_appDelegate.getAppDelegate().refreshDeviceDriver();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		altenor_appDelegate.getAppDelegate().setBtActivityHost(this);
		setContentView(R.layout.bt_activity_host);
		registerReceiver(usbAttachedReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));

		if (savedInstanceState == null) {
			// The splash starts this activity with a plain Intent while it is the current screen;
			// the launcher's Intent carries ACTION_MAIN.
			BT_item screen = null;
			BT_item currentScreen = altenor_appDelegate.rootApp.getCurrentScreenData();
			if (!Intent.ACTION_MAIN.equals(getIntent().getAction()) && currentScreen != null
					&& currentScreen.getItemId().equals(altenor_appDelegate.rootApp.getSplashScreenItemId())) {
				screen = altenor_appDelegate.rootApp.getHomeScreen();
			}
			else {
				screen = altenor_appDelegate.rootApp.getSplashScreen();
				if (getActionBar() != null) {
					getActionBar().hide();
				}
			}
			BT_fragment fragment = BT_fragment.createScreen(screen, screen);
			if (fragment != null) {
				getFragmentManager().beginTransaction().add(R.id.containerView, fragment).commit();
			}
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(usbAttachedReceiver);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

	/**
	 * Shows the reader state (a WatchDog.RECEIVER_* value) in the title. Called from the watch
	 * dog's thread.
	 */
	public void setOperationalState(final byte state) {
		runOnUiThread(new Runnable() {
			public void run() {
				String text = "Reader Unavailable";
				if (state == WatchDog.RECEIVER_OPEN) {
					text = "Reader Open";
				}
				else if (state == WatchDog.RECEIVER_CLOSED) {
					text = "Reader Closed";
				}
				else if (state == WatchDog.RECEIVER_UNRESPONSIVE) {
					text = "Reader Unresponsive";
				}
				setTitle(getString(R.string.app_name) + " - " + text);
			}
		});
	}
}
