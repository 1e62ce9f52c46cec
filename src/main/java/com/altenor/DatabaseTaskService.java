/*
 * Owns a database access manager rooted in a storage directory chosen at runtime, and queues
 * database work as async tasks on the app delegate's database executor. onCreate rebuilds the
 * manager and sets running. start builds the manager only if it is missing, posting a notification
 * when it does, and always sets state to START. Every store and refresh method calls start first
 * when the manager is null, then queues one task. onDestroy closes and clears the manager, cancels
 * the notification and sets state to STOP. state and running are static and shared by all
 * instances; the manager is per instance.
 */
package com.altenor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.altenor.conversion.HexParser;
import com.altenor.database.DatabaseAccessManager;
import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.User;
import com.altenor.task.DatabaseObjectUpdateAsync;
import com.altenor.task.DatabaseRefreshLocalAsync;
import com.altenor.task.DatabaseServerServiceAsync;
import com.altenor.task.DatabaseServiceAsync;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseTaskService {
	/**
	 * Intent extra keys: createStopNotification puts NAME under TYPE and the STOP code under
	 * ACTION.
	 */
	public static final String com_altenor_DatabaseService_NAME = "DatabaseTaskService";
	public static final String com_altenor_DatabaseService_EXTRA_ACTION = "DATABASE_ACTION";
	public static final String com_altenor_DatabaseService_EXTRA_DATA_PACKET = "DATA_PACKET";
	public static final String com_altenor_DatabaseService_EXTRA_ATHLETE = "DATA_ATHLETE";
	public static final String com_altenor_DatabaseService_EXTRA_TYPE = "TYPE";
	protected byte[] dataPacketFragment = null;
	protected int lastPacketId = 0;
	protected BiometricAcceleration lastDataPacket;
	/**
	 * start's notify and onDestroy's cancel use the same id, so the cancel removes the
	 * notification start posted.
	 */
	public static final int com_altenor_DatabaseService_NOTIFICATION_ID = 3;
	/**
	 * START and STOP are written to state; STOP is also sent as the ACTION extra of the
	 * notification.
	 */
	public static final int com_altenor_DatabaseService_WHAT_DATABASE_STOP = 20;
	public static final int com_altenor_DatabaseService_WHAT_DATABASE_START = 21;
	public static final int com_altenor_DatabaseService_WHAT_DATABASE_STORE = 22;
	private DatabaseAccessManager databaseAccessManager;
	/**
	 * Public and static, starting at STOP; start sets it to START and onDestroy sets it back to
	 * STOP.
	 */
	public static int state = com_altenor_DatabaseService_WHAT_DATABASE_STOP;
	/**
	 * Set to true only when onCreate finishes building the manager and calling start without an
	 * exception; onDestroy sets it to false.
	 */
	private static boolean running = false;
	
	/**
	 * Any previous manager is closed and replaced, so calling this again reopens the database at a
	 * storage path checked fresh each time.
	 */
	public void onCreate() {
		try {
			boolean mExternalStorageWriteable = false;
			String state = Environment.getExternalStorageState();
		    String extStorageDirectory = null;
		    // Path to AlteNor DB files on the Athlete's SDcard.
		    String athleteStatsPath = null;

		    // Only MEDIA_MOUNTED counts as writable; read-only and all other states fall back to
		    // the internal data directory.
		    if (Environment.MEDIA_MOUNTED.equals(state)) {
		        // We can read and write the media
		        extStorageDirectory = Environment.getExternalStorageDirectory().getPath();
		        mExternalStorageWriteable = true;
		    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

		        // We can only read the media
		        mExternalStorageWriteable = false;
		    } else {

		        // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
		        mExternalStorageWriteable = false;
		    }
	 	
			Calendar calendar = Calendar.getInstance();
			calendar.getTime();
			                                  
			if (mExternalStorageWriteable){
				// Example: a mounted card at "/storage/sdcard0" gives
				// "/storage/sdcard0/AlteNor/db/".
				athleteStatsPath = extStorageDirectory + "/AlteNor/db/";
			}else{
				athleteStatsPath = Environment.getDataDirectory() + "/";
			}

			// A failed close is logged, and the old manager is replaced anyway.
			if (databaseAccessManager != null)
				try{
					databaseAccessManager.close();
				}catch(Exception e){altenor_appDelegate.writeException(e);}
			databaseAccessManager = new DatabaseAccessManager(athleteStatsPath);
		
			// The manager was just built, so start only sets state to START and posts no
			// notification from here.
			start();
			running = true;
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}

	public static boolean isRunning(){
		return running;
	}
	
	public DatabaseAccessManager getDatabaseAccessManager(){
		return databaseAccessManager;
	}
	
	public void setDatabaseAccessManager(DatabaseAccessManager databaseAccessManager){
		this.databaseAccessManager = databaseAccessManager;
	}
	
	/**
	 * Captures the current manager and all measurement objects in one task; the write happens
	 * later on the shared database executor, not in this call.
	 */
	public void storeUpdate(Athlete athlete, HexParser hexParser, AthleteUpdate athleteUpdate, BiometricImpactAnalysis analysis, ArrayList<BiometricAcceleration> biometricAccelerations, BiometricHeat bioHeat){
		if (databaseAccessManager == null){
			start();
		}
		DatabaseServiceAsync databaseUpdate =
			  new DatabaseServiceAsync(databaseAccessManager, athlete, hexParser, athleteUpdate, analysis,biometricAccelerations, bioHeat);
			databaseUpdate.executeOnExecutor(altenor_appDelegate.getAppDelegate().getDatabaseExecutor());
	}

	/**
	 * Same as storeUpdate but queues the server variant of the task with the same arguments.
	 */
	public void storeServerUpdate(Athlete athlete, HexParser hexParser, AthleteUpdate athleteUpdate, BiometricImpactAnalysis analysis, ArrayList<BiometricAcceleration> biometricAccelerations, BiometricHeat bioHeat){
		if (databaseAccessManager == null){
			start();
		}
		DatabaseServerServiceAsync databaseServerUpdate =
				new DatabaseServerServiceAsync(databaseAccessManager, athlete, hexParser, athleteUpdate, analysis,biometricAccelerations, bioHeat);
				databaseServerUpdate.executeOnExecutor(altenor_appDelegate.getAppDelegate().getDatabaseExecutor());
	}
	
	/**
	 * Stores any single object; ContactLoader uses it to save edited preferences.
	 */
	public void storeUpdate(Object object){
		if (databaseAccessManager == null){
			start();
		}
		DatabaseObjectUpdateAsync databaseUpdate =
			  new DatabaseObjectUpdateAsync(databaseAccessManager, object);
			databaseUpdate.executeOnExecutor(altenor_appDelegate.getAppDelegate().getDatabaseExecutor());
	}
	
	/**
	 * Unlike the store methods, the task gets the application context and the user rather than the
	 * manager; it runs with an empty argument array.
	 */
	public void refreshLocalUser(User authenticatedUser){
		if (databaseAccessManager == null){
			start();
		}
		DatabaseRefreshLocalAsync databaseUpdate =
			  new DatabaseRefreshLocalAsync(altenor_appDelegate.getContext(), authenticatedUser);
			databaseUpdate.executeOnExecutor(altenor_appDelegate.getAppDelegate().getDatabaseExecutor(), new Integer[] {});
	}
	
	/**
	 * Repeats onCreate's path choice but builds a manager only when none exists, so repeated calls
	 * keep the same one.
	 */
	public void start() {
		if (databaseAccessManager == null) {
			boolean mExternalStorageWriteable = false;
			String state = Environment.getExternalStorageState();
		    String extStorageDirectory = null;
		    // Path to AlteNor DB files on the Athlete's SDcard.
		    String athleteStatsPath = null;

		    if (Environment.MEDIA_MOUNTED.equals(state)) {
		        // We can read and write the media
		        extStorageDirectory = Environment.getExternalStorageDirectory().getPath();
		        mExternalStorageWriteable = true;
		    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {

		        // We can only read the media
		        mExternalStorageWriteable = false;
		    } else {

		        // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
		        mExternalStorageWriteable = false;
		    }
			
			if (mExternalStorageWriteable){
				athleteStatsPath = extStorageDirectory + "/AlteNor/db/";
			}else{
				athleteStatsPath = Environment.getDataDirectory() + "/";
			}
			databaseAccessManager = new DatabaseAccessManager(athleteStatsPath);
			
			// Posted only when this call created the manager.
			NotificationManager mNotificationmanager = (NotificationManager) altenor_appDelegate.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationmanager.notify(com_altenor_DatabaseService_NOTIFICATION_ID, createStopNotification("Starting Database Service..."));
		}
		
		// Set even when a manager already existed.
		state = com_altenor_DatabaseService_WHAT_DATABASE_START;
	}

	/**
	 * Clears running first, then closes and nulls the manager so that a later store call triggers
	 * start again.
	 */
	public void onDestroy() {
		running = false;
		try{
			databaseAccessManager.close();
		}catch(Exception exception){altenor_appDelegate.writeException(exception);}
		databaseAccessManager = null;
		NotificationManager mNotificationmanager = (NotificationManager) altenor_appDelegate.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationmanager.cancel(com_altenor_DatabaseService_NOTIFICATION_ID);
		
		setState(com_altenor_DatabaseService_WHAT_DATABASE_STOP);
	}

	/**
	 * Tapping the notification opens NotificationActivity with this service's name and the STOP
	 * code as extras. It uses request code 0 and no PendingIntent flags, and auto-cancel removes
	 * it once tapped.
	 */
	private Notification createStopNotification(String text) {
		Intent notificationIntent = new Intent(altenor_appDelegate.getApplication(), NotificationActivity.class);
		
		notificationIntent.putExtra(com_altenor_DatabaseService_EXTRA_TYPE, com_altenor_DatabaseService_NAME);
		notificationIntent.putExtra(com_altenor_DatabaseService_EXTRA_ACTION, com_altenor_DatabaseService_WHAT_DATABASE_STOP);
		
		PendingIntent contentIntent = PendingIntent.getActivity(altenor_appDelegate.getApplication(), 0, notificationIntent, 0);

		Notification notification = new Notification.Builder(altenor_appDelegate.getApplication())
		        .setContentTitle("AlteNor Mobile 4.0")
		        .setContentText(text)
		        .setTicker("AlteNor Mobile 4.0: " + text)
		        .setAutoCancel(true)
		        .setSmallIcon(R.drawable.icon)
		        .setContentIntent(contentIntent)
		        .build();
		
		return notification;
		}
	
	
	/**
	 * Static, so it updates the shared state seen by every instance and by readers of the public
	 * field.
	 */
	public static void setState(int state){
		DatabaseTaskService.state = state;
	}
	
}
