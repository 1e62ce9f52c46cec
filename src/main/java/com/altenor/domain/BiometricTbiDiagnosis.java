/*
 * Holds a diagnosis record tied to a serial number as a serializable bean that Jackson binds while
 * ignoring unknown JSON properties. It carries two levels, a technique code, raw diagnosis bytes,
 * and notification and upload flags. toString writes the fields as name=value pairs, with the
 * creation date in epoch milliseconds and the bytes through Arrays.toString. fromString parses
 * that same text back by searching for each name, so both methods must change together.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricTbiDiagnosis implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Must contain no comma, since fromString ends the serial number at the first comma after its
	 * name.
	 */
	private String serialNumber = "";
	private Date createdDate = new Date(System.currentTimeMillis());
	
	private Integer currentTbiBiomarkerLevel;
	private Integer currentTbiBiomarkerRiskLevel;
	
	/**
	 * Boxed bytes, so elements may be null. Arrays.toString prints them like "[1, -2]", or "null"
	 * when there is no array.
	 */
	private Byte[] diagnosisData;
	/**
	 * A technique code held as a number; it stays null until set.
	 */
	private Integer tbiBiomarkerTechnique;
	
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
	public Integer getCurrentTbiBiomarkerLevel() {
		return currentTbiBiomarkerLevel;
	}
	public void setCurrentTbiBiomarkerLevel(Integer currentTbiBiomarkerLevel) {
		this.currentTbiBiomarkerLevel = currentTbiBiomarkerLevel;
	}
	public Integer getCurrentTbiBiomarkerRiskLevel() {
		return currentTbiBiomarkerRiskLevel;
	}
	public void setCurrentTbiBiomarkerRiskLevel(Integer currentTbiBiomarkerRiskLevel) {
		this.currentTbiBiomarkerRiskLevel = currentTbiBiomarkerRiskLevel;
	}

	public Byte[] getDiagnosisData() {
		return diagnosisData;
	}
	public void setDiagnosisData(Byte[] diagnosisData) {
		this.diagnosisData = diagnosisData;
	}
	
	
	public Integer getTbiBiomarkerTechnique() {
		return tbiBiomarkerTechnique;
	}
	public void setTbiBiomarkerTechnique(Integer tbiBiomarkerTechnique) {
		this.tbiBiomarkerTechnique = tbiBiomarkerTechnique;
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
		// fromString finds each name by searching from the start of the text, so the printed
		// diagnosisData list, with its own commas and bracket, is simply skipped. uploaded must
		// stay last because its value is read up to "]".
		return "BiometricTbiDiagnosis [serialNumber=" + serialNumber + ", createdDate=" + String.valueOf(createdDate.getTime()) + ", currentTbiBiomarkerLevel="
				+ currentTbiBiomarkerLevel + ", currentTbiBiomarkerRiskLevel=" + currentTbiBiomarkerRiskLevel + ", diagnosisData="
				+ Arrays.toString(diagnosisData) + ", tbiBiomarkerTechnique=" + tbiBiomarkerTechnique + ", notificationsSent="
				+ notificationsSent + ", uploaded=" + uploaded + "]";
	}
	
	// Reads back the fields from the text produced by toString(); diagnosisData is not restored
	public void fromString(String data) {

		int start = 0 , end = 0;
		if( data != null ) {
			data.indexOf("BiometricTbiDiagnosis [", 0);

			start=data.indexOf("serialNumber=") + "serialNumber=".length();
			end = data.indexOf(",", start);
			this.serialNumber = data.substring(start,end);
			
			start=data.indexOf("createdDate=") + "createdDate=".length();
			end = data.indexOf(",", start);
			String temp1 = data.substring(start,end);
			
			// A non-numeric date makes Long.valueOf throw, and the date falls back to the current
			// time. For example, "createdDate=1000" yields new Date(1000).
			try{
				Long tempdate = Long.valueOf(temp1);
				this.createdDate = new Date(tempdate);
			}catch(Exception e){
				this.createdDate = new Date(System.currentTimeMillis());
			}
			
			start=data.indexOf("currentTbiBiomarkerLevel=") + "currentTbiBiomarkerLevel=".length();
			end = data.indexOf(",", start);
			// Unset levels and technique are written as "null" and are read back as null.
			this.currentTbiBiomarkerLevel = "null".equals(data.substring(start,end)) ? null : Integer.valueOf(data.substring(start,end));
			
			// A value other than "null" or a whole number makes Integer.valueOf throw
			// NumberFormatException out of fromString, after the earlier fields have already been
			// overwritten.
			start=data.indexOf("currentTbiBiomarkerRiskLevel=") + "currentTbiBiomarkerRiskLevel=".length();
			end = data.indexOf(",", start);
			this.currentTbiBiomarkerRiskLevel = "null".equals(data.substring(start,end)) ? null : Integer.valueOf(data.substring(start,end));

			start=data.indexOf("tbiBiomarkerTechnique=") + "tbiBiomarkerTechnique=".length();
			end = data.indexOf(",", start);
			this.tbiBiomarkerTechnique = "null".equals(data.substring(start,end)) ? null : Integer.valueOf(data.substring(start,end));
			
			
			// Boolean.valueOf yields true only for "true" in any letter case, so a null flag
			// printed as "null" reads back as false.
			start=data.indexOf("notificationsSent=") + "notificationsSent=".length();
			end = data.indexOf(",", start);
			this.notificationsSent = Boolean.valueOf(data.substring(start,end));
			
			// The search starts from the beginning, but "uploaded=" occurs only once, and its
			// value ends at the "]" after it; "uploaded=true]" gives true.
			start=data.indexOf("uploaded=") + "uploaded=".length();
			end = data.indexOf("]", start);
			this.uploaded = Boolean.valueOf(data.substring(start,end));
		}
	}	
}
