/*
 * Holds one stress reading for a serial number as a serializable bean that Jackson can bind while
 * ignoring unknown JSON properties. toString writes every field as name=value pairs, with the
 * creation date as epoch milliseconds. fromString parses that same text back into the object by
 * searching for each name. The two methods share one text layout, so a renamed field or a changed
 * separator in one must be matched in the other.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricStress implements Serializable {

	/**
	 * Fixed at 1, so Java serialization treats the class as the same version across edits;
	 * changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts empty rather than null. A null set later prints as "null", and fromString reads that
	 * back as the four-letter string, not as null.
	 */
	private String serialNumber = "";
	/**
	 * Defaults to the moment of construction. toString calls getTime on it, so it must not be null
	 * when printing.
	 */
	private Date createdDate = new Date(System.currentTimeMillis());
	
	/**
	 * Both levels stay null until set, and toString prints a null level as "null".
	 */
	private Integer currentStressLevel;
	private Integer currentStressRiskLevel;
	
	/**
	 * Both flags start false. fromString reads them with Boolean.valueOf, so only text equal to
	 * "true" in any letter case gives true.
	 */
	private Boolean notificationsSent = false;
	private Boolean uploaded = false;
	
	/**
	 * These start null, but after a round trip through toString and fromString a null becomes
	 * false, because Boolean.valueOf("null") is false.
	 */
	private Boolean mentalStress;
	private Boolean physicalStress;
	private String stressBiomarkerTechnique;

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

	public Integer getCurrentStressLevel() {
		return currentStressLevel;
	}

	public void setCurrentStressLevel(Integer currentStressLevel) {
		this.currentStressLevel = currentStressLevel;
	}

	public Integer getCurrentStressRiskLevel() {
		return currentStressRiskLevel;
	}

	public void setCurrentStressRiskLevel(Integer currentStressRiskLevel) {
		this.currentStressRiskLevel = currentStressRiskLevel;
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

	public Boolean getMentalStress() {
		return mentalStress;
	}

	public void setMentalStress(Boolean mentalStress) {
		this.mentalStress = mentalStress;
	}

	public Boolean getPhysicalStress() {
		return physicalStress;
	}

	public void setPhysicalStress(Boolean physicalStress) {
		this.physicalStress = physicalStress;
	}

	public String getStressBiomarkerTechnique() {
		return stressBiomarkerTechnique;
	}

	public void setStressBiomarkerTechnique(String stressBiomarkerTechnique) {
		this.stressBiomarkerTechnique = stressBiomarkerTechnique;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Values are written unquoted, each followed by ", " except the last, which is closed by
		// "]". fromString depends on exactly this layout; for example, a createdDate of epoch 1000
		// prints as createdDate=1000.
		return "BiometricStress [serialNumber=" + serialNumber + ", createdDate=" + String.valueOf(createdDate.getTime())
				+ ", currentStressLevel=" + currentStressLevel + ", currentStressRiskLevel=" + currentStressRiskLevel
				+ ", notificationsSent=" + notificationsSent + ", uploaded=" + uploaded + ", mentalStress="
				+ mentalStress + ", physicalStress=" + physicalStress + ", stressBiomarkerTechnique=" + stressBiomarkerTechnique
				+ "]";
	}
	
	// Reads back the fields from the text produced by toString()
	public void fromString(String data) {

		// Each field is found by searching the whole text for its name plus "=", and its value
		// runs to the next comma, so no value may contain a comma. For example, in
		// "BiometricStress [serialNumber=A1, createdDate=1000, ..." the value starts at index 30
		// and the next comma is at 32, giving "A1".
		int start = 0 , end = 0;
		if( data != null ) {
			data.indexOf("BiometricStress [", 0);

			start=data.indexOf("serialNumber=") + "serialNumber=".length();
			end = data.indexOf(",", start);
			this.serialNumber = data.substring(start,end);
			
			start=data.indexOf("createdDate=") + "createdDate=".length();
			end = data.indexOf(",", start);
			String temp1 = data.substring(start,end);
			
			// A date that is not a whole number, such as "abc" or an empty value, makes
			// Long.valueOf throw. The date then falls back to the current time instead of failing
			// the whole parse.
			try{
				Long tempdate = Long.valueOf(temp1);
				this.createdDate = new Date(tempdate);
			}catch(Exception e){
				this.createdDate = new Date(System.currentTimeMillis());
			}
			
			start=data.indexOf("currentStressLevel=") + "currentStressLevel=".length();
			end = data.indexOf(",", start);
			// A level that was null prints as "null", which reads back as null rather than
			// being passed to Integer.valueOf.
			this.currentStressLevel = "null".equals(data.substring(start,end)) ? null : Integer.valueOf(data.substring(start,end));
			
			// Unlike the date, a level that is neither "null" nor a whole number makes
			// Integer.valueOf throw NumberFormatException out of fromString, after the fields
			// before it have already been overwritten.
			start=data.indexOf("currentStressRiskLevel=") + "currentStressRiskLevel=".length();
			end = data.indexOf(",", start);
			this.currentStressRiskLevel = "null".equals(data.substring(start,end)) ? null : Integer.valueOf(data.substring(start,end));

			start=data.indexOf("notificationsSent=") + "notificationsSent=".length();
			end = data.indexOf(",", start);
			this.notificationsSent = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("uploaded=") + "uploaded=".length();
			end = data.indexOf(",", start);
			this.uploaded = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("mentalStress=") + "mentalStress=".length();
			end = data.indexOf(",", start);
			this.mentalStress = Boolean.valueOf(data.substring(start,end));
							
			start=data.indexOf("physicalStress=") + "physicalStress=".length();
			end = data.indexOf(",", start);
			this.physicalStress = Boolean.valueOf(data.substring(start,end));
			
			// The last field ends at "]" instead of a comma, matching how toString closes the
			// text. Its value is taken as is, so a null technique reads back as the string "null".
			start=data.indexOf("stressBiomarkerTechnique=") + "stressBiomarkerTechnique=".length();
			end = data.indexOf("]", start);
			this.stressBiomarkerTechnique = data.substring(start,end);
		} 
	}
}
