package com.altenor.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * Vibrates an SOS pattern that loops until the vibrator is cancelled; this service never cancels
 * it.
 */
public class VibrateService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported.
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Vibrator v = (Vibrator) getSystemService(
				  Context.VIBRATOR_SERVICE);
		// Start without a delay
		// Each element then alternates between vibrate, sleep, vibrate, sleep...
		// This pattern is a minimal style of Morse Code for 'SOS'.
		int dot = 200;      // Length of a Morse Code "dot" in milliseconds
		int dash = 500;     // Length of a Morse Code "dash" in milliseconds
		int short_gap = 200;    // Length of Gap Between dots/dashes
		int medium_gap = 500;   // Length of Gap Between Letters
		// long_gap separates each SOS from the next repeat.
		int long_gap = 1000;

		long[] pattern = {
				0,  // Start immediately
				dot, short_gap, dot, short_gap, dot, // s
				medium_gap, 
				dash, short_gap, dash, short_gap, dash, // o
				medium_gap, 
				dot, short_gap, dot, short_gap, dot, // s
				long_gap
		};

		// The '0' here means to repeat indefinitely
		v.vibrate(pattern, 0);

		// 0 equals START_STICKY_COMPATIBILITY.
		return 0;
	}


}
