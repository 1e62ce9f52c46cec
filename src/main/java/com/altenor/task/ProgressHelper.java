/*
 * Shows a download progress notification in the status bar under a single fixed id. Every public
 * method returns early without a context and acts only while the app delegate has a Bluetooth
 * activity host. Each then calls initNotification, which builds and posts the notification at 0%
 * on first use, so callers need no separate setup step.
 */
package com.altenor.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.altenor.R;
import com.altenor.altenor_appDelegate;

public class ProgressHelper {
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private int NOTIFICATION_ID = 92;
	private Context mContext;
	private PendingIntent mContentIntent;
	private CharSequence mContentTitle;
	
	public ProgressHelper(Context c) {
		mContext = c;
	}
	
	public void createNotification() {
	   	  if (mContext == null) {
	    		return;
	    	}
	   	  if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	   		  this.initNotification();
	   	  }
	}
	public void progressUpdate(int percentageComplete) {
    	if (mContext == null) {
    		return;
    	}
    	if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    	initNotification();
	        if(mNotificationManager != null) {
	            // The percentage is shown as given, so progressUpdate(45) replaces the text with
	            // "45% complete" and re-posts it under the same id.
	            CharSequence progressTxt=new StringBuilder().append(percentageComplete).append("% complete").toString();
	            mNotification.setLatestEventInfo(mContext, mContentTitle, progressTxt, mContentIntent);
	            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	        }
    	}
	}
	public void completed(){
		if (mContext == null) {
    		return;
    	}
		if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
			// If nothing was posted yet, initNotification posts the 0% notification just before
			// the cancel below removes it.
			initNotification();
			if(mNotificationManager != null){
				mNotificationManager.cancel(NOTIFICATION_ID);
			}
		}
	}
	private void initNotification() {
		// The null check makes this setup run once per helper; later calls reuse the same manager,
		// notification, title and intent.
		if(mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	        int notification_icon = R.drawable.appicon;
	        CharSequence tickerText =mContext.getString(R.string.download_ticker);
	        long when=System.currentTimeMillis();
	        mNotification = new Notification(notification_icon, tickerText, when);
	        mContentTitle = mContext.getString(R.string.content_title);
	        CharSequence progressTxt="0% complete";
	        // This PendingIntent is mandatory for notification
	        // But we are allowed to pass a meaningless Intent here : I pass a new empty Intent
	        Intent notificationIntent = new Intent();
	        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
	        
	        mNotification.setLatestEventInfo(mContext, mContentTitle, progressTxt, mContentIntent);
	        // The ongoing flag keeps the user from clearing the notification, so the cancel in
	        // completed is what removes it.
	        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
	        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	      	
		}
	}
}
