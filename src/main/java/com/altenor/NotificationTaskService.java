package com.altenor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.task.NotificationServiceAsync;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.NotificationUtil;

import java.io.PrintWriter;

/**
 * Sends notifications for athlete updates using a {@link NotificationUtil}.
 */
public class NotificationTaskService {

	/** Utility used to post notifications. */
    private NotificationUtil notifyUtil;
	
	/** Service name. */
	public static final String com_altenor_NotificationService_NAME = "NotificationTaskService";
    
    /** Extra data sent to the "Activity" (like onReceive) captures this action tag. */
    public static final String com_altenor_NotificationService_EXTRA_ACTION = "NOTIFICATION_ACTION";
    
    /** Extra data sent to the "Activity" (like onReceive) captures this data tag. */
    public static final String com_altenor_NotificationService_EXTRA_DATA_PACKET = "DATA_PACKET";
    
    /** Extra data sent to the "Activity" (like onReceive) captures this type tag. */
    public static final String com_altenor_NotificationService_EXTRA_TYPE = "TYPE";
  
    /** Notification Id. */
    public static final int com_altenor_NotificationService_NOTIFICATION_ID = 3;
    
	/** This is a "stop" state for this service. */
    public static final int com_altenor_NotificationService_WHAT_NOTIFICATION_STOP = 20;

	/** This is a "start" state for this service. */
    public static final int com_altenor_NotificationService_WHAT_NOTIFICATION_START = 21;

	/** This is a "storing" state for this service. */
    public static final int com_altenor_NotificationService_WHAT_NOTIFICATION_STORE = 22;
    
    /** Current state. */
    public static int state = com_altenor_NotificationService_WHAT_NOTIFICATION_STOP;
    
    /** Dataport to track. */
 	protected BiometricAcceleration lastDataPacket;
 
  	/** Data Bytes queue. */
   	protected byte[] dataPacketFragment = null;

   	/** DataPacket ID Number. */
   	protected int lastPacketId = 0;
 	
 	/** Private log writer. */
    private PrintWriter writer;

    /** Local boolean toggle to know if we are running or not. */
    private static boolean running = false;
    
    /**
     * Creates the notification utility and starts the service.
     */
    public void onCreate(){
    	// The storage state is read but does not change anything that follows.
    	String mediaExt = Environment.getExternalStorageState();
    	if ( Environment.MEDIA_MOUNTED.equals( mediaExt ) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaExt)){
    	}
    	
    	// Because notifyUtil already exists by the time start() runs, its first-start branch is
    	// skipped on this path.
    	notifyUtil = new NotificationUtil( writer );
    	altenor_appDelegate.getApplication().registerReceiver(mScreenStateReceiver, new IntentFilter(com_altenor_NotificationService_EXTRA_ACTION));
    	
    	this.start();
    	// The flag is static, so every instance and caller of isRunning() sees the same value.
    	running = true;
    }
    
    /**
     * Returns whether or not this service is running.
     * @return
     */
    public static boolean isRunning(){
    	// Reports the value last set by onCreate or onDestroy of any instance.
    	return running;
    }
    
    /**
     * A getter method for retrieving the current NotificationUtil
     * * @return a NotificationUtil which is used for user {@link Notification} on the device.
     */
	public NotificationUtil getNotificationUtil() 
	{
		return notifyUtil;
	}

	/**
     * A setter method for storing the current NotificationUtil
     */
	public void setNotificationUtil(NotificationUtil notifyUtil) 
	{
		this.notifyUtil = notifyUtil;
	}
    
    
    /**
     * Receives athlete updates and sends notifications for them.
     */
    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver(){
    	@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose action equals this string are handled. Any other action is
			// ignored.
			if ( intent.getAction().equals(com_altenor_NotificationService_EXTRA_ACTION)){
				//get the athlete update and send its notifications
				AthleteUpdate athleteUpdate =  (AthleteUpdate) intent.getSerializableExtra(com_altenor_NotificationService_EXTRA_DATA_PACKET);
				
				// The task is given the utility held at the moment of receipt, and runs on the app
				// delegate's database executor rather than in onReceive.
				NotificationServiceAsync task = new NotificationServiceAsync( notifyUtil, athleteUpdate );
	    		task.executeOnExecutor(altenor_appDelegate.getAppDelegate().getDatabaseExecutor());
			}
		}
    };
    
    
	/**
	 * Sends notifications for the given athlete update.
	 */
	public void sendNotifications( AthleteUpdate myAthleteUpdate ){
		// Same path as the receiver: the work runs on the database executor, not on the caller's
		// thread.
		NotificationServiceAsync task = new NotificationServiceAsync( notifyUtil, myAthleteUpdate );
		task.executeOnExecutor(altenor_appDelegate.getAppDelegate().getDatabaseExecutor());
	}

    
    /**
     * Initialize the notification (Stop).
     */
    private void start(){

    	//The first time we start.
    	if ( notifyUtil == null ){
    		// Only reached when no utility exists yet. Otherwise start() just updates the state.
    		notifyUtil = new NotificationUtil( writer );
    		createStopNotification( "Starting Notification Service..." );
    	}
    	// The state becomes START even when the utility already existed.
    	state = com_altenor_NotificationService_WHAT_NOTIFICATION_START;
    }

    
    /**
     * Stops the service, unregisters the receiver and cancels the notification.
     */
    public void onDestroy()
    {
    	// After this, isRunning() reports false for every instance, because the flag is static.
    	running = false;
    	notifyUtil = null;
    	// The writer is optional. It is flushed and closed only if one was set.
    	if ( writer != null ){
    		writer.flush();
    		writer.close();
    	}
    	// unregisterReceiver throws if the receiver is not registered. That exception is swallowed
    	// so the notification is still cancelled and the state still reset.
    	try{
	    	altenor_appDelegate.getApplication().unregisterReceiver(mScreenStateReceiver);
    	} catch (Exception e){
    		//do nothing
    	}
    	((NotificationManager)altenor_appDelegate.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(com_altenor_NotificationService_NOTIFICATION_ID);
    	// STOP (20) is also the value the state holds before any instance starts.
    	setState(com_altenor_NotificationService_WHAT_NOTIFICATION_STOP);
    }
    
    
	/**
 	 * Builds the notification that opens the NotificationActivity when pressed.
 	 * @param message
 	 * @return
 	 */
 	private Notification createStopNotification( String message ){
 		//Go to the notification when the Notification is pressed.
 		Intent notificationIntent = new Intent( altenor_appDelegate.getApplication(), NotificationActivity.class );
 		// These extras tell NotificationActivity which component posted the notification and that
 		// its action is STOP (20).
 		notificationIntent.putExtra( com_altenor_NotificationService_EXTRA_TYPE, com_altenor_NotificationService_NAME);
 		notificationIntent.putExtra( com_altenor_NotificationService_EXTRA_ACTION, com_altenor_NotificationService_WHAT_NOTIFICATION_STOP );

 		// Request code 0 and flags 0 are used each time this runs.
 		PendingIntent intent = PendingIntent.getActivity( altenor_appDelegate.getApplication(), 0, notificationIntent, 0 );
		// setAutoCancel(true) removes the notification when the user taps it.
		Notification notification = new Notification.Builder( altenor_appDelegate.getApplication() ).setContentTitle("AlteNor Mobile 4.0").setContentText( message  )
				.setTicker("AlteNor Mobile 4.0: " + message ).setAutoCancel( true )
		.setSmallIcon( R.drawable.icon48x48).setContentIntent( intent ).build();
		
 		return notification;
 	}
    
 	
	/**
	 * Sets notification state
	 * @param value
	 */
	public static void setState(int value){
		// Static, so this changes the state seen by every instance.
		state = value;
	}
	
}
