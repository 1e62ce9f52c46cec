package com.altenor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a Camera_embeddedFragment clip is being recorded; the controller starts it and
 * registers itself. The SCAT3 screens stop it when they pause, and stopping it finishes that
 * recording and releases the camera.
 */
public class CameraTaskService extends Service {

	// The controller whose recording is in progress, null when none
	static Camera_embeddedFragment.CameraController controller;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}

	@Override
	public void onDestroy() {
		if (controller != null)
			controller.stopCamera();
		controller = null;
		super.onDestroy();
	}
}
