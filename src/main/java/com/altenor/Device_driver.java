package com.altenor;

import android.content.Context;

import com.altenor.task.USBSerialParseAsync;
import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

/**
 * Opens the AlteNor Reader (an FTDI USB serial device) through the D2xx library and reads it on
 * a background thread. The byte stream is cut into lines, and each non-empty line is handed to a
 * new USBSerialParseAsync on the application's USB serial executor, one packet per line.
 * With no reader attached getFtDev() stays null, which the WatchDog reports as unavailable.
 */
public class Device_driver {

	private static String activityName = "Device_driver";

	/**
	 * The reader's line settings appear nowhere else in the app; 115200 baud, 8N1 is assumed.
	 */
	private static final int BAUD_RATE = 115200;

	private static final int POLL_MILLIS = 50;

	private FT_Device ftDev;
	private ReadThread readThread;

	/**
	 * Created in postCreate, so the reader is opened as soon as the application starts.
	 */
	public Device_driver() {
		onStart();
	}

	/**
	 * Opens the first FTDI device, if any, and starts reading it.
	 */
	public void onStart() {
		try {
			Context context = altenor_appDelegate.getContext();
			D2xxManager ftD2xx = D2xxManager.getInstance(context);
			if (ftD2xx.createDeviceInfoList(context) < 1) {
				return;
			}
			ftDev = ftD2xx.openByIndex(context, 0);
			if (ftDev == null || !ftDev.isOpen()) {
				return;
			}
			ftDev.setBaudRate(BAUD_RATE);
			ftDev.setDataCharacteristics(D2xxManager.FT_DATA_BITS_8, D2xxManager.FT_STOP_BITS_1, D2xxManager.FT_PARITY_NONE);
			readThread = new ReadThread(ftDev);
			readThread.start();
		} catch (Exception ex) {
			altenor_appDelegate.writeException(ex);
		}
	}

	/**
	 * Stops the read thread and closes the reader.
	 */
	public void onStop() {
		if (readThread != null) {
			readThread.running = false;
			readThread.interrupt();
			readThread = null;
		}
		if (ftDev != null) {
			ftDev.close();
			ftDev = null;
		}
	}

	public FT_Device getFtDev() {
		return ftDev;
	}

	/**
	 * Polls the device queue and turns the bytes into text lines, one char per byte.
	 */
	class ReadThread extends Thread {

		volatile boolean running = true;
		private FT_Device device;
		private StringBuilder line = new StringBuilder();

		ReadThread(FT_Device device) {
			super(activityName + ".ReadThread");
			this.device = device;
		}

		@Override
		public void run() {
			byte[] buffer = new byte[4096];
			while (running) {
				try {
					int available = device.getQueueStatus();
					if (available < 0) {
						break;
					}
					if (available == 0) {
						Thread.sleep(POLL_MILLIS);
						continue;
					}
					int count = device.read(buffer, Math.min(available, buffer.length));
					if (count < 0) {
						break;
					}
					updateReceivedData(buffer, count);
				} catch (InterruptedException e) {
					// onStop ends the loop.
				} catch (Exception e) {
					altenor_appDelegate.writeException(e);
				}
			}
		}

		private void updateReceivedData(byte[] data, int count) {
			for (int i = 0; i < count; i++) {
				char c = (char) data[i];
				if (c == '\n' || c == '\r') {
					if (line.length() > 0) {
						USBSerialParseAsync task = new USBSerialParseAsync(line.toString());
						task.executeOnExecutor(altenor_appDelegate.getAppDelegate().getUSBSerialExecutor());
						line.setLength(0);
					}
				} else {
					line.append(c);
				}
			}
		}
	}
}
