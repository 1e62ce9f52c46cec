/*
 * Stand-in for the FTDI D2xx driver library (com.ftdi.j2xx), which the reader code uses to open the
 * USB receiver. Only the members the app calls are here. There is no USB: the one "device" reads its
 * bytes from the file or named pipe that the system property ftdi.source names, and reports the
 * modem status, line status and description that the properties ftdi.modemStatus (default 0),
 * ftdi.lineStatus (default 0x60) and ftdi.description (default "AlteNor Reader") give it.
 * With ftdi.source unset, or naming no existing path, no device is attached.
 */
package com.ftdi.j2xx;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class D2xxManager {

	public static final byte FT_DATA_BITS_8 = 8;
	public static final byte FT_STOP_BITS_1 = 0;
	public static final byte FT_PARITY_NONE = 0;

	private static D2xxManager instance;

	private D2xxManager() {
	}

	public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
		if (instance == null) {
			instance = new D2xxManager();
		}
		return instance;
	}

	/**
	 * Returns the number of attached devices: 1 when ftdi.source names an existing path, else 0.
	 */
	public int createDeviceInfoList(Context context) {
		String source = System.getProperty("ftdi.source");
		return (source != null && source.length() > 0 && new File(source).exists()) ? 1 : 0;
	}

	/**
	 * Opens device 0; returns null for any other index or when the source cannot be opened.
	 */
	public FT_Device openByIndex(Context context, int index) {
		if (index != 0 || createDeviceInfoList(context) == 0) {
			return null;
		}
		FtDeviceInfoNode info = new FtDeviceInfoNode();
		info.description = System.getProperty("ftdi.description", "AlteNor Reader");
		try {
			return new FT_Device(new File(System.getProperty("ftdi.source")), info,
					Integer.decode(System.getProperty("ftdi.modemStatus", "0")).shortValue(),
					Integer.decode(System.getProperty("ftdi.lineStatus", "0x60")).shortValue());
		} catch (IOException ex) {
			return null;
		}
	}

	public static class FtDeviceInfoNode {
		public String description;
	}

	public static class D2xxException extends IOException {
		public D2xxException(String message) {
			super(message);
		}
	}
}
