/*
 * Runs a countdown dialog that may vibrate and loop the alarm sound and, unless OK is pressed
 * first, tells the listener after duration seconds that notifications should be sent. onStart
 * starts a background thread that starts the alerts and then ticks once a second, updating the
 * message on the UI thread. At zero the thread stops the alerts and calls onResponse(true); OK
 * stops them and calls onResponse(false). Both paths lock the fragment and use shutdown, so the
 * player is released at most once, and they clear listener after calling it, so it is answered
 * once.
 */
package com.altenor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class HybridDialogFragment extends DialogFragment {
	 private String title;
	 private String name;
	 private int duration;
	 private boolean doVibrate;
	 private boolean doBeep;
	 /**
	  * Created with the fragment, released at most once under the shutdown guard, and never used
	  * again after that.
	  */
	 private MediaPlayer mMediaPlayer = new MediaPlayer();
	 private DialogDoneListener listener;
	 private TextView messageView;
	 /**
	  * Keeps the countdown loop going; set true just before the thread starts and cleared by
	  * either the timeout or OK.
	  */
	 private boolean dialogThreadRunning;
	 private Thread dialogThread;
	 private Vibrator vibrator;
	 /**
	  * True once the alerts have been stopped and the player released; read and set only while
	  * holding the fragment's lock.
	  */
	 private boolean shutdown = false;
	 private String messagePrefix;
	 private View containerView;
	 /**
	  * Used by the system to recreate the dialog after the process has ended; the listener is gone
	  * then, so that dialog closes (onCreateView).
	  */
	 public HybridDialogFragment() {
	 }
	 
	 /**
	  * The listener is required: a fragment that has none closes in onCreateView instead of
	  * counting down.
	  */
	 public HybridDialogFragment(String title, String name, int duration, boolean doVibrate, boolean doBeep, DialogDoneListener listener ) {
		 
		 this.title = title;
		 this.name = name;
		 this.duration = duration;
		 this.listener = listener;
		 this.doBeep = doBeep;
		 this.doVibrate = doVibrate;
		 
	 }
	 
	 public interface DialogDoneListener {
			
			public void onResponse(boolean shouldSendNotification);
			
		}
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (listener == null) {
        	setShowsDialog(false);
        	dismiss();
        	return null;
        }
        containerView  = (View) inflater.inflate(R.layout.hybriddialogfragment, container, false);
       
       // The prefix is built once, so each tick only appends the seconds left.
       messagePrefix = "If " + name +
    		   " is safe and AlteNor Hybrid Notifications do not need to be sent, please click the OK button below to cancel this Hybrid Sport.  Hybrid Sport Notifications will be transmitted in ";
       messageView = (TextView) containerView.findViewById(R.id.hybridDialogTextView);
       messageView.setText(messagePrefix + duration + " seconds...");
       Button OK = (Button) containerView.findViewById(R.id.OK);
       OK.setOnClickListener(onOK);

        Dialog myDialog = this.getDialog();
        if (myDialog != null) {
        	myDialog.setTitle(this.title);
        }
       
       // Taken here because onCreateView runs before onStart, whose thread uses it.
       vibrator = (Vibrator) altenor_appDelegate.getAppDelegate().getBtActivityHost().getSystemService(Context.VIBRATOR_SERVICE);
       
        return containerView;
    }
	
	@Override 
	public void onStart() {
		super.onStart();
		// A second onStart while the thread is alive does not start another countdown.
		if (dialogThread != null && dialogThread.isAlive())
			return;
		dialogThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
			    try {
			    	
			    	// Failures while starting vibration or sound are logged and the countdown still runs.
			    	try {
			    	if (doVibrate) {
			    		
			    		if (vibrator.hasVibrator()) {
			    			// From a 0 ms delay: vibrate 200 ms, pause 300 ms, vibrate 300 ms,
			    			// pause 200 ms; repeat index 0 loops the pattern until cancel().
			    			long[] pattern = { 0, 200, 300, 300 ,200 };
			    			vibrator.vibrate(pattern, 0);
			    		}
			    	
			    	}	
			    	if (doBeep) {
			    		     
		        		Uri soundUri =	RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		        	
		        		mMediaPlayer.setDataSource(altenor_appDelegate.getContext(), soundUri);
					
		        		final AudioManager audioManager = (AudioManager) altenor_appDelegate.getContext().getSystemService(Context.AUDIO_SERVICE);
	
					// When the alarm volume is 0 no sound plays, but the countdown still runs.
					if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
	
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
						mMediaPlayer.setLooping(true);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
					}
					
			    	} 
			    	} catch (Exception e) {
			    		altenor_appDelegate.writeException(e);
			    	}
			    	
			    	 // Sleeps before each decrement: with duration 3 the dialog shows 2, then 1,
			    	 // and the third tick reaches 0 and fires, about 3 seconds in all.
			    	 while(dialogThreadRunning) {
			    		
						    try{
						      Thread.currentThread().sleep(1000L);
						      duration--;
						      
						      if (duration > 0) {
						    	  
						    	  altenor_appDelegate.getAppDelegate().getBtActivityHost().
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											messageView.setText(messagePrefix + duration + " seconds...");
											containerView.postInvalidate();
											
										}
									});
						    	  
						      } else {
						    	  // Shares the lock with the OK handler, so only one of the two
						    	  // stops the alerts and answers the listener.
						    	  synchronized (HybridDialogFragment.this) {
						    	  if (! shutdown ) {
						    		  shutdown = true;
						    		  if (vibrator.hasVibrator())
						    			  vibrator.cancel();
						    		  if (mMediaPlayer.isPlaying())
						    			  mMediaPlayer.stop();
						    		  mMediaPlayer.release();
						    	  }

						    	  dialogThreadRunning = false;
						    	  if (listener != null ) {
						    		  listener.onResponse(true);
						    		  listener = null;
						    	  }
						    	  }
						      }
						    } catch (InterruptedException e){
						    	// do nothing
						    }
					
			    	 }
			    
			    } catch(Exception e){
			    	
			    	// Any other failure is logged and reported as false, meaning no notification
			    	// is sent.
			    	altenor_appDelegate.writeException(e);
			    	
			    	if (listener != null) {
						listener.onResponse(false);
						listener = null;
					}
			    	
			    }
				
			}
			
		});
		
		dialogThread.setPriority(Thread.MAX_PRIORITY);
		dialogThreadRunning = true;
		dialogThread.start();
		
	}
	
	/**
	 * Cancels the countdown, stops any vibration and sound, and answers false.
	 */
	View.OnClickListener onOK = new View.OnClickListener() {
         public void onClick(View v) {
              
             synchronized (HybridDialogFragment.this) {
             if (! shutdown ) {
 			    shutdown = true;
 			    if (vibrator.hasVibrator())
				vibrator.cancel();
 			    if (mMediaPlayer.isPlaying())
				mMediaPlayer.stop();
 			    mMediaPlayer.release();
             }
			      
			dialogThreadRunning = false;
			if (listener != null) {
				listener.onResponse(false);
				listener = null;
			}
             }
             
         }
     };

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
