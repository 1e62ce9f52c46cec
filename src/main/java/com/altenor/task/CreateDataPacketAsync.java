/*
 * Feeds canned sample packets into the USB serial parser. Each run picks one HexParser sample
 * string by the static packetIndex, advances the index, widens the bytes to chars and starts a
 * USBSerialParseAsync on the delegate's USB serial executor.
 */
package com.altenor.task;

import android.os.AsyncTask;

import com.altenor.conversion.HexParser;
import com.altenor.altenor_appDelegate;

public class CreateDataPacketAsync extends AsyncTask<Object, Void, Void>
{
	/**
	 * Static, so the position persists across task instances; it starts at 4 and cycles through 0
	 * to 10.
	 */
	public static int packetIndex = 4;

	@Override
	protected Void doInBackground(Object... params) {
		try {			
			byte[] readData = new byte[0];

	 		if( packetIndex == 0 ) {
  				readData = HexParser.sampleData.getBytes(); 
	  		}
  			else if( packetIndex == 1 ) {
  				readData = HexParser.sampleData1.getBytes(); 	
  			}
  			else if( packetIndex == 2 ) {
  				readData = HexParser.sampleData2.getBytes(); 				
  			}
  			else if( packetIndex == 3 ) {
  				readData = HexParser.sampleData3.getBytes(); 				
  			}
  			else if( packetIndex == 4 ) {
  				readData = HexParser.sampleData9.getBytes();
  			}
  			else if( packetIndex == 5 ) {
  				readData = HexParser.sampleData10.getBytes();
  			}
  			else if( packetIndex == 6 ) {
  				readData = HexParser.sampleData6.getBytes();
  			}
  			else if( packetIndex == 7 ) {
  				readData = HexParser.sampleData7.getBytes();
  			}
  			else if( packetIndex == 8 ) {
  				// Indexes 8, 9 and 10 all send sampleData8.
  				readData = HexParser.sampleData8.getBytes();
  			}
  			else if(packetIndex == 9 ) {
  				readData = HexParser.sampleData8.getBytes();
  			}
  			else if(packetIndex == 10 ) {
  				readData = HexParser.sampleData8.getBytes();
  			}
			// Example: successive runs use 4, 5, …, 10, then wrap to 0.
			if(packetIndex == 10) packetIndex = 0;
  			else packetIndex++;
			
  			char[] readDataToText = new char[readData.length];
  			for(int i=0; i<readData.length; i++) {
  				// Each byte is cast straight to char with no charset decoding.
  				readDataToText[i] = (char)readData[i];
  			}
  			
			USBSerialParseAsync task = new USBSerialParseAsync( String.valueOf(readDataToText) );
			task.executeOnExecutor(altenor_appDelegate.getAppDelegate().getUSBSerialExecutor());
		}
		catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

		return null;
	}
}
