/*
 * Drives two circular gauges from the readings of CPUMemoryReaderService. The constructor starts
 * the service and onResume binds to it. Once the binding connects, drawRunnable puts total CPU
 * percent and free-memory percent into the gauges and reposts itself every UPDATE_INTERVAL ms.
 * onPause unbinds and removes the runnable to stop that loop, and onDestroy asks the service to
 * stop itself.
 */
package com.altenor.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.altenor.altenor_appDelegate;
import com.talverex.teechart.styles.CircularGauge;

import java.text.DecimalFormat;

public class CPUMemoryMonitor{

	/**
	 * READ_INTERVAL is also the sleep between samples in the service's reading thread.
	 */
	static int READ_INTERVAL = 1000;
	static int UPDATE_INTERVAL = 1000;
	static int TOTAL_INTERVALS = 440;
	static String LINES_COLOR;
	static String BACKGROUND_COLOR;
	private CPUMemoryReaderService cpuMemoryReaderService;
	private DecimalFormat myFormat = new DecimalFormat("##,###,##0");
	private DecimalFormat myFormatPercent = new DecimalFormat("##0.0");
	private CircularGauge processorGauge;
	private CircularGauge memoryGauge;

	/**
	 * The handler is tied to the Looper of the thread that builds the monitor, so that thread
	 * needs one, and drawRunnable runs on it.
	 */
	private Handler myHandler = new Handler();

	private Runnable drawRunnable = new Runnable(){

		public void run(){
			if(processorGauge != null) {
				// The value is null until the service has taken two samples, and until then the
				// processor gauge keeps its old value. The service field is used unchecked because
				// this runnable is first posted from onServiceConnected, after the field is set.
				Float result =  cpuMemoryReaderService.getCPUTotalP();

				if (result != null) {
					String valueDisplay = myFormatPercent.format(result);
					Double value = (double) result;
					processorGauge.getNumericGauge().setValue(value);
					processorGauge.setValue(value);
				}
			}
			if(memoryGauge != null) {
				String memFree = cpuMemoryReaderService.getMemFree();
				if(memFree != null){
					// Free memory as a share of MemTotal, both in kB: 51200 free of 204800 gives
					// "25.0". Parsing the formatted text back rounds the gauge value to one
					// decimal. The product is taken in float, as an int it overflows above about 21 GB free.
					String memPercent = myFormatPercent.format( (float) Integer.parseInt(memFree) *100 / cpuMemoryReaderService.getMemTotal());
					Double value = Double.valueOf(memPercent);
					memoryGauge.getNumericGauge().setValue(value);
					memoryGauge.setValue(value);
				}
			}
			myHandler.postDelayed(this, UPDATE_INTERVAL);

		}
	};

	public CPUMemoryMonitor(CircularGauge processGauge, CircularGauge memoryGauge){
		super();
		
		altenor_appDelegate.getAppDelegate().getBtActivityHost().startService(new Intent(altenor_appDelegate.getAppDelegate().getBtActivityHost() , CPUMemoryReaderService.class));
		this.processorGauge = processGauge;
		this.memoryGauge = memoryGauge;
	}

	public void onResume(){
		// Flag 0 does not create the service; the constructor already started it, so the binding
		// attaches to that running instance.
		altenor_appDelegate.getAppDelegate().getBtActivityHost().bindService(new Intent(altenor_appDelegate.getAppDelegate().getBtActivityHost(),CPUMemoryReaderService.class), mConnection, 0);
		
	}

	public void onPause(){

		altenor_appDelegate.getAppDelegate().getBtActivityHost().unbindService(mConnection);
		// Without removing the callbacks, the runnable would keep reposting itself while unbound.
		myHandler.removeCallbacks(drawRunnable);

	}

	public void onDestroy(){
		if (cpuMemoryReaderService != null) {
			cpuMemoryReaderService.stopSelf();
		}		
	}

	private void setValue(String textView, String textViewP, String textViewS, String y){

		if (!y.isEmpty()) {
			String valueDisplay = myFormat.format(Integer.parseInt(y)) + " kB";
			valueDisplay = myFormatPercent.format((float) (Integer.parseInt(y) *100) / cpuMemoryReaderService.getMemTotal())+"%";
		}

	}

	private void setValue(String textViewP, String textViewS, Float y){

		if (y != null) {
			String valueDisplay = myFormatPercent.format(y) + "%";

		}
	}

	private ServiceConnection mConnection = new ServiceConnection(){

		public void onServiceConnected(ComponentName className, IBinder service){
			cpuMemoryReaderService = ((CPUMemoryReaderService.CPUMemoryReadDataBinder)service).getService();
			myHandler.post(drawRunnable);

		}

		public void onServiceDisconnected(ComponentName className){
			cpuMemoryReaderService = null;
		}

	};
}
