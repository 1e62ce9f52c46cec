/*
 * Holds one hydration reading for a serial number, with its risk level and its notification and
 * upload flags, and converts it to and from one line of text. toString writes key=value pairs in a
 * fixed order, with the date as epoch milliseconds. fromString parses that line back into an
 * existing instance and overwrites its fields in place.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BiometricHydrate implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String serialNumber = "";
	/**
	 * Set when the object is built; toString calls getTime() on it, so setting it to null makes
	 * toString throw NullPointerException.
	 */
	private Date createdDate = new Date(System.currentTimeMillis());
	/**
	 * Both levels stay null until set; toString writes them as "null", which fromString turns back
	 * into null.
	 */
	private Integer currentHydrateLevel;
	private Integer currentHydrateRiskLevel;
	private Boolean notificationsSent = false; 
	private Boolean uploaded = false;
	
	
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Integer getCurrentHydrateLevel() {
		return currentHydrateLevel;
	}
	public void setCurrentHydrateLevel(Integer currentHydrateLevel) {
		this.currentHydrateLevel = currentHydrateLevel;
	}

	public Integer getCurrentHydrateRiskLevel() {
		return currentHydrateRiskLevel;
	}
	public void setCurrentHydrateRiskLevel(Integer currentHydrateRiskLevel) {
		this.currentHydrateRiskLevel = currentHydrateRiskLevel;
	}
    public Boolean isNotificationsSent() {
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
		// uploaded comes last and is closed by "]" instead of a comma, so fromString reads it up
		// to "]".
		return "BiometricHydrate [serialNumber=" + serialNumber
				+ ", createdDate=" + createdDate.getTime()
				+ ", currentHydrateLevel=" + currentHydrateLevel
				+ ", currentHydrateRiskLevel=" + currentHydrateRiskLevel
				+ ", notificationsSent=" + notificationsSent + ", uploaded="
				+ uploaded + "]";
	}
	
	
	// Parses text in the "key=value, ..." form written by toString().
	public void fromString(String str) {
		  if (str != null) {
			  int marker = 0;
		    marker = str.indexOf("BiometricHydrate [",marker);
		    
		    
	//serialnumber	    
			marker = str.indexOf("serialNumber=") + 13;
					
			// marker is an indexOf result plus 13, never -1, so the body always runs once and
			// leaves through the break at its end.
			while (marker != -1) {  
				    int end = str.indexOf(",",marker);
					// The serial number ends at the first comma after its key; if no comma
					// follows, substring receives -1 and throws.
					serialNumber = "" + str.substring(marker, end);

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
						// Date text that is not a plain number is replaced by the current time
						// instead of stopping the parse.
						this.createdDate = currentDate;
					}
//currentHydrateLevel
					marker = str.indexOf("currentHydrateLevel=") + 20;
					// Text other than an integer or "null" makes Integer.valueOf throw; nothing
					// here catches it, and the fields parsed before it stay overwritten.
					end = str.indexOf(",",marker);
					// An unset level is written as "null" and is read back as null.
					currentHydrateLevel = "null".equals(str.substring(marker,end)) ? null : Integer.valueOf(str.substring(marker,end));
					
//currentHydrateRiskLevel
					marker = str.indexOf("currentHydrateRiskLevel=") + 24;
					end = str.indexOf(",",marker);
					currentHydrateRiskLevel = "null".equals(str.substring(marker,end)) ? null : Integer.valueOf(str.substring(marker,end));
					
//notificationsSent
					marker = str.indexOf("notificationsSent=") + 18;
					end = str.indexOf(",",marker);
					// "null", or any text other than "true" in some letter case, reads as false.
					notificationsSent = Boolean.valueOf(str.substring(marker,end));
					
//uploaded
					marker = str.indexOf("uploaded=") + 9;
					// uploaded is last in toString's output, so its value ends at "]".
					end = str.indexOf("]",marker);
					uploaded = Boolean.valueOf(str.substring(marker,end));
					
					
break;
}
		  }
		  
	}
	

}
