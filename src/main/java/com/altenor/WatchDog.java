/*
 * Polls the FTDI reader on one background thread and reports its state to the current host
 * activity as one of the four RECEIVER_ codes. The constructor creates the inner monitor, which
 * runs its first check one second later and then ten seconds after each check ends. stopMonitoring
 * cancels the pending task and shuts down the executor. A shut-down executor accepts no new tasks,
 * so a stopped instance cannot start polling again.
 */
package com.altenor;

import android.widget.Toast;

import com.ftdi.j2xx.FT_Device;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WatchDog {
	public static final byte RECEIVER_OPEN = 0x00;
	public static final byte RECEIVER_CLOSED = 0x01;
	public static final byte RECEIVER_UNAVAILABLE = 0x02;
	public static final byte RECEIVER_UNRESPONSIVE = 0x03;
	
    private final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
	
    private WatchDogMonitor monitor;
    
    public WatchDog(){
    	// The monitor is always null at this point, so every construction starts polling against
    	// whatever host activity the app delegate holds at that moment.
    	if(monitor==null){
    		monitor = new WatchDogMonitor(altenor_appDelegate.getAppDelegate().getBtActivityHost());
			monitor.startMonitoring();
    	}
	}
	
	public BT_activity_host getActivity() {
		return monitor.getActivity();
	}

	/**
	 * Later polls report to the new activity; while the activity is null, each poll skips all of
	 * its checks.
	 */
	public void setActivity(BT_activity_host activity) {
		monitor.setActivity(activity);
	}
	
	public void stopMonitoring (){
		if(monitor!=null)
			monitor.stopMonitoring();
		mExecutor.shutdown();
	}

	class WatchDogMonitor {
		
		private BT_activity_host activity;
		private ScheduledFuture monitorHandle;
		
		public WatchDogMonitor(BT_activity_host activity){
			this.activity = activity;
			
		}

		public BT_activity_host getActivity() {
			return activity;
		}

		public void setActivity(BT_activity_host activity) {
			this.activity = activity;
		}

		public void stopMonitoring(){
			// cancel(true) also interrupts a check that is running at that moment.
			if(monitorHandle!=null && monitorHandle.isCancelled()!=true)
				monitorHandle.cancel(true);
		}
		
		public void startMonitoring(){
			final Runnable updateRunnable = new Runnable(){
				 @Override
				 public void run() {
					 
					 // Everything is caught inside run, because an exception escaping a
					 // fixed-delay task would stop all later runs.
					 try {
						 
					   if(activity!=null){					   
						   Device_driver dg = altenor_appDelegate.getAppDelegate().getDeviceDriver();
							FT_Device ft_dev = dg.getFtDev();
							// A missing FT device gives UNAVAILABLE and a closed one gives CLOSED.
							// An open one gives OPEN or UNRESPONSIVE, depending on the status
							// check below.
							if(ft_dev!=null){
								if(ft_dev.isOpen()){
									
									String sModem = Integer.toHexString(ft_dev.getModemStatus());
									String sLine = Integer.toHexString(ft_dev.getLineStatus());
									String sDeviceDescription = ft_dev.getDeviceInfo().description;
									
									// A healthy reader must report modem status hex "0", line
									// status hex "60" and the description "AlteNor Reader"; any
									// other combination toasts and marks the reader unresponsive
									// on every poll.
									if(!(sModem.equals("0")&&sLine.equals("60")&&sDeviceDescription.equals("AlteNor Reader"))){
										if(activity != null){
											altenor_appDelegate.getAppDelegate().showToast("AlteNor Reader not responding correctly.  Please disconnect and reconnect the AlteNor Reader.", Toast.LENGTH_LONG);
											activity.setOperationalState(RECEIVER_UNRESPONSIVE);
										}
									}
									else
										activity.setOperationalState(RECEIVER_OPEN);
								} else {
									if(activity!=null)
										activity.setOperationalState(RECEIVER_CLOSED);
								}
							}else{ 
								activity.setOperationalState(RECEIVER_UNAVAILABLE);
							}
					   }
					   
				       } catch (Exception ex) {
				    	   altenor_appDelegate.getAppDelegate().showToast("Exception in WatchDog: " + ex.getMessage(), Toast.LENGTH_LONG);
				    	   altenor_appDelegate.writeException(ex);
						}
			 }};
			
			// With a fixed delay, slow device calls push later checks back rather than letting
			// them overlap.
			monitorHandle = mExecutor.scheduleWithFixedDelay(updateRunnable, 1000, 10000, TimeUnit.MILLISECONDS);
		}
	}
}
