/*
 * Stand-in for the FTDI D2xx driver library's device (com.ftdi.j2xx.FT_Device). Its received bytes
 * come from the file or named pipe given to D2xxManager.openByIndex (system property ftdi.source):
 * a regular file is read from its start and then followed as it grows; a named pipe is opened
 * read-write so the open does not wait for a writer and successive writers can feed it.
 */
package com.ftdi.j2xx;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FT_Device {

	private D2xxManager.FtDeviceInfoNode deviceInfo;
	private short modemStatus;
	private short lineStatus;
	private RandomAccessFile pipe;
	private InputStream in;
	private volatile boolean open;

	FT_Device(File source, D2xxManager.FtDeviceInfoNode deviceInfo, short modemStatus, short lineStatus) throws IOException {
		this.deviceInfo = deviceInfo;
		this.modemStatus = modemStatus;
		this.lineStatus = lineStatus;
		if (source.isFile()) {
			in = new FileInputStream(source);
		} else {
			pipe = new RandomAccessFile(source, "rw");
			in = new FileInputStream(pipe.getFD());
		}
		open = true;
	}

	public boolean isOpen() {
		return open;
	}

	public short getModemStatus() {
		return modemStatus;
	}

	public short getLineStatus() {
		return lineStatus;
	}

	public D2xxManager.FtDeviceInfoNode getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * A file or pipe has no line settings, so this and setDataCharacteristics only report
	 * whether the device is open.
	 */
	public boolean setBaudRate(int baudRate) {
		return open;
	}

	public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
		return open;
	}

	/**
	 * Number of received bytes waiting to be read; -1 once closed or on a read error.
	 */
	public int getQueueStatus() {
		if (!open) {
			return -1;
		}
		try {
			return in.available();
		} catch (IOException ex) {
			return -1;
		}
	}

	/**
	 * Reads up to length bytes into data, returning how many were read (0 at the end of a file,
	 * -1 once closed or on a read error).
	 */
	public int read(byte[] data, int length) {
		if (!open) {
			return -1;
		}
		try {
			int total = 0;
			while (total < length) {
				int n = in.read(data, total, length - total);
				if (n <= 0) {
					break;
				}
				total += n;
			}
			return total;
		} catch (IOException ex) {
			return -1;
		}
	}

	public synchronized void close() {
		if (!open) {
			return;
		}
		open = false;
		try {
			in.close();
			if (pipe != null) {
				pipe.close();
			}
		} catch (IOException ex) {
		}
	}
}
