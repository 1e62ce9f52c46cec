package com.altenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened from the "Starting ... Service" notifications. The extra TYPE names the service that
 * posted it; each service puts its action under its own key (DATABASE_ACTION or
 * NOTIFICATION_ACTION). The STOP action (20) stops that service. The screen shows what was done.
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView messageTextView = new TextView(this);
		messageTextView.setPadding(20, 20, 20, 20);
		setContentView(messageTextView);

		Intent intent = getIntent();
		String type = intent.getStringExtra(DatabaseTaskService.com_altenor_DatabaseService_EXTRA_TYPE);
		String message = "AlteNor Mobile 4.0";
		try {
			if (DatabaseTaskService.com_altenor_DatabaseService_NAME.equals(type)) {
				int action = intent.getIntExtra(DatabaseTaskService.com_altenor_DatabaseService_EXTRA_ACTION, 0);
				message = "Database Service";
				if (action == DatabaseTaskService.com_altenor_DatabaseService_WHAT_DATABASE_STOP) {
					altenor_appDelegate.getDatabaseTaskService().onDestroy();
					message += " stopped.";
				}
			} else if (NotificationTaskService.com_altenor_NotificationService_NAME.equals(type)) {
				int action = intent.getIntExtra(NotificationTaskService.com_altenor_NotificationService_EXTRA_ACTION, 0);
				message = "Notification Service";
				if (action == NotificationTaskService.com_altenor_NotificationService_WHAT_NOTIFICATION_STOP) {
					altenor_appDelegate.getNotificationTaskService().onDestroy();
					message += " stopped.";
				}
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		messageTextView.setText(message);
	}
}
