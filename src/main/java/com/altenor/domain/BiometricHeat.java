/*
 * Holds one temperature reading for a serial number and packet id, and converts it to and from one
 * line of text. The temperature setters pass values through round to three decimal places.
 * fromString parses toString's key=value output and assigns the fields directly, without rounding.
 * A failed rounding is reported through altenor_appDelegate.writeException.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.altenor.altenor_appDelegate;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BiometricHeat implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String serialNumber = "";
	private String packetId = "";
	private Date createdDate = new Date(System.currentTimeMillis());
	/**
	 * Both readings have non-null defaults, so the getters and toString give numbers before any
	 * setter is called.
	 */
	private Double currentTemperature = 72.0;
	private Double currentTemperatureRiskLevel = 7.0;
	private Boolean notificationsSent = Boolean.FALSE; 
	private Boolean uploaded = Boolean.FALSE;
	
	
	// Rounds to the given number of decimal places; returns 0.0 if rounding fails.
	public double round(double unrounded, int precision, int roundingMode)
	{
		double output = 0.0;
		
		try {
			// valueOf uses the double's shortest decimal text, and setScale then rounds it:
			// round(98.6049, 3, ROUND_HALF_UP) gives 98.605.
			BigDecimal bd = BigDecimal.valueOf(unrounded);
			BigDecimal rounded = bd.setScale(precision, roundingMode);
			output =  rounded.doubleValue();
		}
		catch (Exception e ) {
			// Reached, for example, when NaN or infinity makes BigDecimal.valueOf throw, or when
			// an invalid rounding mode makes setScale throw.
			altenor_appDelegate.writeException(e);
		}
		
		return output;
	}
	


	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getPacketId() {
		return packetId;
	}
	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Double getCurrentTemperature() {
		return currentTemperature;
	}
	public void setCurrentTemperature(Double currentTemperature) {
		// The Double is unboxed to call round, so passing null throws NullPointerException before
		// any rounding starts.
		this.currentTemperature = round(currentTemperature, 3,BigDecimal.ROUND_HALF_UP);
	}

	public Double getCurrentTemperatureRiskLevel() {
		return currentTemperatureRiskLevel;
	}
	public void setCurrentTemperatureRiskLevel(Double currentTemperatureRiskLevel) {
		this.currentTemperatureRiskLevel = round(currentTemperatureRiskLevel, 3,BigDecimal.ROUND_HALF_UP);
	}
	public Boolean getNotificationsSent() {
		return notificationsSent;
	}
	public void setNotificationsSent(Boolean notificationsSent) {
		this.notificationsSent = notificationsSent;
	}
	public Boolean getUploaded() {
		return uploaded;
	}
	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// packetId sits between serialNumber and createdDate, and uploaded comes last, closed by
		// "]" instead of a comma.
		return "BiometricHeat [serialNumber=" + serialNumber + ", packetId="
				+ packetId + ", createdDate=" + createdDate.getTime()
				+ ", currentTemperature=" + currentTemperature
				+ ", currentTemperatureRiskLevel="
				+ currentTemperatureRiskLevel + ", notificationsSent="
				+ notificationsSent + ", uploaded=" + uploaded + "]";
	}
	
	
	
	// Parses text in the "key=value, ..." form written by toString().
	public void fromString(String str) {
		  if (str != null) {
			  int marker = 0;
		    marker = str.indexOf("BiometricHeat [",marker);
		    
		    
	//serialnumber	    
			marker = str.indexOf("serialNumber=") + 13;
					
			// marker is an indexOf result plus 13, so it is never -1; the body runs once and
			// leaves through the break.
			while (marker != -1) {  
				    int end = str.indexOf(",",marker);
					serialNumber = "" + str.substring(marker, end);

//packetId
					marker = str.indexOf("packetId=") + 9;
					end = str.indexOf(",",marker);
					packetId = "" + str.substring(marker, end);
					

					marker = str.indexOf("createdDate=") + 12;
					end = str.indexOf(",",marker);
					String createdDate_time = str.substring(marker,end);
					try {
						// the date is stored as milliseconds since the epoch
						long createdDateConverted = Long.valueOf( createdDate_time );
				    	this.createdDate = new Date (createdDateConverted);
					}
					
					catch (Exception e) {
						// should return default value
						Date currentDate = new Date(System.currentTimeMillis());
						this.createdDate = currentDate;
					}

//currentTemperature
					marker = str.indexOf("currentTemperature=") + 19;
					end = str.indexOf(",",marker);
					// Parsed values are stored as written and skip the setters' rounding; "null"
					// or other non-numeric text makes Double.valueOf throw, and nothing here
					// catches it.
					currentTemperature = Double.valueOf(str.substring(marker,end));
					
//currentTemperatureRiskLevel
					marker = str.indexOf("currentTemperatureRiskLevel=") + 28;
					end = str.indexOf(",",marker);
					currentTemperatureRiskLevel = Double.valueOf(str.substring(marker,end));
					
//notificationsSent
					marker= str.indexOf("notificationsSent=") + 18;
					end = str.indexOf(",",marker);
					// Boolean.valueOf gives true only for "true" in any letter case.
					notificationsSent = Boolean.valueOf(str.substring(marker,end));
					
//uploaded
					marker= str.indexOf("uploaded=") + 9;
					// uploaded is last, so its value ends at "]" rather than at a comma.
					end = str.indexOf("]",marker);
					uploaded = Boolean.valueOf(str.substring(marker,end));
					
					
break;
}
		  }
		  
	}
	

}
