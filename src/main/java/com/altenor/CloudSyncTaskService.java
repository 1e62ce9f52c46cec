/*
 * Starts cloud synchronisation tasks for the current user and tracks whether the sync component is
 * active. Each public sync method first refreshes the device connection type and reads the upload
 * preferences from the DeviceConfiguration. Only when a permitted network matches does it build an
 * async task, which runs on the app delegate's database executor. onCreate and onDestroy bracket
 * the component's life: they flip the static running flag and move the static state between the
 * START and STOP codes. onDestroy also unregisters the broadcast receiver and cancels the
 * notification with id 3; because the flag and state are static, every instance shares them.
 */
package com.altenor;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.task.CloudSyncFullAsync;
import com.altenor.task.CloudSyncRestoreFullAsync;
import com.altenor.task.CloudSyncRetrieveTeamnamesAsync;

public class CloudSyncTaskService {

	/** The Constant com_altenor_CloudSyncService_NAME. */
	public static final String com_altenor_CloudSyncService_NAME = "CloudSyncTaskService";

	/** The Constant com_altenor_CloudSyncService_CLOUD_SYNC_ID. */
	public static final int com_altenor_CloudSyncService_CLOUD_SYNC_ID = 3;

	/** The Constant com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_STOP. */
	public static final int com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_STOP = 20;

	/** The Constant com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_START. */
	public static final int com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_START = 21;

	/** The Constant com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_STORE. */
	public static final int com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_STORE = 22;

	/** The Constant com_altenor_CloudSyncService_EXTRA_ACTION. */
	public static final String com_altenor_CloudSyncService_EXTRA_ACTION = "CLOUD_SYNC_ACTION";

	/** The Constant com_altenor_CloudSyncService_EXTRA_TYPE. */
	public static final String com_altenor_CloudSyncService_EXTRA_TYPE = "TYPE";

	/** The Constant com_altenor_CloudSyncService_EXTRA_DATA_PACKET. */
	public static final String com_altenor_CloudSyncService_EXTRA_DATA_PACKET = "DATA_PACKET";
	protected byte[] dataPacketFragment = null;
	protected int lastPacketId = 0;
	protected BiometricAcceleration lastDataPacket;

	/**
	 * Shared by all instances; set in onCreate, cleared in onDestroy and read through isRunning.
	 */
	private static boolean running = false;

	/** The state of the CloudSyncService object */
	public static int state = com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_STOP;

	/**
	 * Starts a full sync for each broadcast whose action equals the CLOUD_SYNC_ACTION string, and
	 * ignores broadcasts with any other action. Unlike sendCloudSyncFull, it checks neither the
	 * network type nor the upload preferences.
	 */
	private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().
					equals(CloudSyncTaskService.com_altenor_CloudSyncService_EXTRA_ACTION)) {

				CloudSyncFullAsync cloudSyncFull =
						new CloudSyncFullAsync(context,altenor_appDelegate
								.getUser_2(), true);
				// Runs the task on the app delegate's database executor, the same executor that
				// every sync task in this class uses.
				cloudSyncFull
					.executeOnExecutor(altenor_appDelegate
							.getAppDelegate()
							.getDatabaseExecutor());
			}
		}
	};


	/**
	 * Moves the shared state to START and marks the component running; onDestroy undoes both.
	 */
	public void onCreate() {

		start();

		running = true;
	}

	public static boolean isRunning() {
		return running;
	}

	/**
	 * Refreshes the connection type first so the decision uses the current network. Wi-Fi is tried
	 * first: a device on WIFI with Wi-Fi upload enabled syncs; failing that, a device on CELL with
	 * cellular upload enabled syncs. Any other combination ends in the toast. For example, with
	 * Wi-Fi upload off, cellular upload on and the device on WIFI, both conditions fail and the
	 * toast is shown.
	 */
	public void sendCloudSyncFull() {

		altenor_appDelegate.rootApp.getRootDevice()
				.updateDeviceConnectionType();

		DeviceConfiguration dc = altenor_appDelegate.getConfiguration();

		if (dc.getUploadOverWifi()
				&& altenor_appDelegate.rootApp.getRootDevice()
						.getDeviceConnectionType() == "WIFI") {

			CloudSyncFullAsync cloudSyncFull =
					new CloudSyncFullAsync(altenor_appDelegate
							.getContext(),altenor_appDelegate
							.getUser_2(), true);
			cloudSyncFull
				.executeOnExecutor(altenor_appDelegate
						.getAppDelegate()
						.getDatabaseExecutor());

		} else if (dc.getUploadOverCellular()
				&& altenor_appDelegate.rootApp.getRootDevice()
						.getDeviceConnectionType() == "CELL") {

			CloudSyncFullAsync cloudSyncFull =
					new CloudSyncFullAsync(altenor_appDelegate
							.getContext(),altenor_appDelegate
							.getUser_2(), true);
			cloudSyncFull
				.executeOnExecutor(altenor_appDelegate
						.getAppDelegate()
						.getDatabaseExecutor());

		} else {

			// Posted through runOnUiThread so the toast is shown on the UI thread, whatever thread
			// calls this method.
			altenor_appDelegate.getAppDelegate().getBtActivityHost()
					.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							altenor_appDelegate
									.getAppDelegate()
									.showToast(
											"No network is available currently.  Please "
													+ "establish Internet or Mobile Network access and try to "
													+ "Synchronize with AlteNor Online again.",
											Toast.LENGTH_LONG);
						}

					});

		}
	}

	/**
	 * Fetches team names from the cloud under the same rules as restoreFromCloud, where the
	 * preference picks the branch. When Wi-Fi upload is enabled only a WIFI connection starts the
	 * task and the cellular preference is never consulted; cellular is tried only when Wi-Fi
	 * upload is disabled. If nothing matches, the method returns without a toast.
	 */
	public void retrieveTeamsFromCloud() {

		altenor_appDelegate.rootApp.getRootDevice()
				.updateDeviceConnectionType();

		DeviceConfiguration dc = altenor_appDelegate.getConfiguration();

		if (dc.getUploadOverWifi()) {

			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceConnectionType() == "WIFI") {

				CloudSyncRetrieveTeamnamesAsync teamNamesAsync =
						new CloudSyncRetrieveTeamnamesAsync(
								altenor_appDelegate.getContext(),
								altenor_appDelegate.getUser_2());

				teamNamesAsync.executeOnExecutor(altenor_appDelegate
						.getAppDelegate().getDatabaseExecutor());

			}

		} else if (dc.getUploadOverCellular()) {

			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceConnectionType() == "CELL") {

				CloudSyncRetrieveTeamnamesAsync teamNamesAsync =
						new CloudSyncRetrieveTeamnamesAsync(
								altenor_appDelegate.getContext(),
								altenor_appDelegate.getUser_2());

				teamNamesAsync.executeOnExecutor(altenor_appDelegate
						.getAppDelegate().getDatabaseExecutor());

			}
		}
	}

	/**
	 * Restores the full data set for the given team name. It uses the same
	 * preference-then-connection branching as retrieveTeamsFromCloud and returns silently when no
	 * branch matches.
	 */
	public void restoreFromCloud(
			final String teamname) {

		altenor_appDelegate.rootApp.getRootDevice()
				.updateDeviceConnectionType();

		DeviceConfiguration dc = altenor_appDelegate
				.getConfiguration();

		if (dc.getUploadOverWifi()) {

			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceConnectionType() == "WIFI") {

				CloudSyncRestoreFullAsync cloudSyncRestoreFull =
						new CloudSyncRestoreFullAsync(
								altenor_appDelegate.getContext(),
								altenor_appDelegate.getUser_2());

				// The team name is set on the task before executeOnExecutor starts it.
				cloudSyncRestoreFull.setTeamname(teamname);

				cloudSyncRestoreFull.executeOnExecutor(
						altenor_appDelegate.getAppDelegate()
						.getDatabaseExecutor());

			}

		} else if (dc.getUploadOverCellular()) {

			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceConnectionType() == "CELL") {

				CloudSyncRestoreFullAsync cloudSyncRestoreFull =
						new CloudSyncRestoreFullAsync(
								altenor_appDelegate.getContext(),
								altenor_appDelegate.getUser_2());

				cloudSyncRestoreFull.setTeamname(teamname);

				cloudSyncRestoreFull.executeOnExecutor(
						altenor_appDelegate.getAppDelegate()
					.getDatabaseExecutor());

			}
		}
	}

	private void start() {
		CloudSyncTaskService.state =
				CloudSyncTaskService.com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_START;
	}

	/**
	 * Reverses onCreate: it clears the running flag, detaches the receiver, removes the sync
	 * notification and returns the shared state to STOP.
	 */
	public void onDestroy() {

		running = false;

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the empty catch lets teardown go on to the notification and state steps.
		try {
			altenor_appDelegate.getApplication()
					.unregisterReceiver(mScreenStateReceiver);
		} catch (Exception ex) {

		}

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) altenor_appDelegate
				.getApplication().getSystemService(ns);
		mNotificationManager
				.cancel(CloudSyncTaskService.com_altenor_CloudSyncService_CLOUD_SYNC_ID);

		setState(com_altenor_CloudSyncService_WHAT_CLOUD_SYNC_STOP);
	}

	/**
	 * Static setter for the shared state; any caller can change it, and onDestroy uses it to
	 * restore STOP.
	 */
	public static void setState(int state) {
		CloudSyncTaskService.state = state;
	}
}
