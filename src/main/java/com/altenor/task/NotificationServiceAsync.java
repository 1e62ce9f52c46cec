/*
 * Sends notifications for one athlete update on a background thread through the supplied
 * notification utility, doing nothing when the update is null and logging any exception instead of
 * letting it end the task.
 */
package com.altenor.task;

import android.os.AsyncTask;

import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.NotificationUtil;

public class NotificationServiceAsync extends AsyncTask<Object, Void, Void> {
	
	
	private NotificationUtil notifyUtil;
	private AthleteUpdate athleteUpdate;
	
	public NotificationServiceAsync(NotificationUtil notifyUtil,
			AthleteUpdate update) {
		this.notifyUtil = notifyUtil;
		this.athleteUpdate = update;
	}

	@Override
	protected Void doInBackground(Object... theParams) {
		try {
			if (this.athleteUpdate != null) {
				this.notifyUtil.sendNotifications(this.athleteUpdate);
			}
		} catch( Exception ex ) {
			altenor_appDelegate.writeException(ex);
		}
		
		return null;
	}

}
