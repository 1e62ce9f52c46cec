/*
 * Holds per-user device settings, mostly on/off switches, as a serializable bean that Jackson
 * binds while ignoring unknown JSON properties. toString renders every setting as name=value pairs
 * inside "DeviceConfiguration [...]". fromString reads that text back into the same instance by
 * locating each name and taking the text up to the next comma, or up to "]" for the last one. The
 * two methods share this format, so renaming a field or moving the last entry means changing both.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty. fromString ends it at the first comma after "username=", so a name containing
	 * a comma comes back shortened; "a,b" reads back as "a".
	 */
	private String username = "";
	private Boolean uploadOverWifi = false;
	private Boolean uploadOverCellular = false;
	/**
	 * The only two switches that default to true. After a round trip a null in either becomes
	 * false, since Boolean.valueOf("null") is false.
	 */
	private Boolean useGlobalPreferences = true;
	private Boolean localNotifications = true;
	private Boolean monitorSubconcussiveImpacts = false;
	private Boolean enableHybridPreferences = false;
	private Boolean encryptLocalStorage = false;
	private Boolean uploaded = false;
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public Boolean getUploadOverWifi() {
		return uploadOverWifi;
	}
	public void setUploadOverWifi(Boolean uploadOverWifi) {
		this.uploadOverWifi = uploadOverWifi;
	}
	public Boolean getUploadOverCellular() {
		return uploadOverCellular;
	}
	public void setUploadOverCellular(Boolean uploadOverCellular) {
		this.uploadOverCellular = uploadOverCellular;
	}
	public Boolean getUseGlobalPreferences() {
		return useGlobalPreferences;
	}
	public void setUseGlobalPreferences(Boolean useGlobalPreferences) {
		this.useGlobalPreferences = useGlobalPreferences;
	}
	public Boolean getLocalNotifications() {
		return localNotifications;
	}
	public void setLocalNotifications(Boolean localNotifications) {
		this.localNotifications = localNotifications;
	}
	public Boolean getMonitorSubconcussiveImpacts() {
		return monitorSubconcussiveImpacts;
	}
	public void setMonitorSubconcussiveImpacts(Boolean monitorSubconcussiveImpacts) {
		this.monitorSubconcussiveImpacts = monitorSubconcussiveImpacts;
	}
	public Boolean getEnableHybridPreferences() {
		return enableHybridPreferences;
	}
	public void setEnableHybridPreferences(Boolean enableHybridPreferences) {
		this.enableHybridPreferences = enableHybridPreferences;
	}
	public Boolean getEncryptLocalStorage() {
		return encryptLocalStorage;
	}
	public void setEncryptLocalStorage(Boolean encryptLocalStorage) {
		this.encryptLocalStorage = encryptLocalStorage;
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
		// Each value is printed as is, so a null setting appears as "null". uploaded must stay
		// last because fromString reads its value up to "]".
		return "DeviceConfiguration [username=" + username + ", uploadOverWifi=" + uploadOverWifi
				+ ", uploadOverCellular=" + uploadOverCellular + ", useGlobalPreferences=" + useGlobalPreferences
				+ ", localNotifications=" + localNotifications + ", monitorSubconcussiveImpacts="
				+ monitorSubconcussiveImpacts + ", enableHybridPreferences=" + enableHybridPreferences
				+ ", encryptLocalStorage=" + encryptLocalStorage + ", uploaded=" + uploaded + "]";
	}	
	
	// Reads back the fields from the text produced by toString()
	public void fromString(String data) {

		// Every switch is read with Boolean.valueOf. Only "true" in any letter case gives true,
		// and anything else, including "null" or a typo, gives false without throwing.
		int start = 0 , end = 0;
		if( data != null ) {
			data.indexOf("DeviceConfiguration [", 0);

			start=data.indexOf("username=") + "username=".length();
			end = data.indexOf(",", start);
			// The username is taken verbatim, so a null username printed as "null" comes back as
			// that four-letter string.
			this.username = data.substring(start,end);
			
			start=data.indexOf("uploadOverWifi=") + "uploadOverWifi=".length();
			end = data.indexOf(",", start);
			this.uploadOverWifi = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("uploadOverCellular=") + "uploadOverCellular=".length();
			end = data.indexOf(",", start);
			this.uploadOverCellular = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("useGlobalPreferences=") + "useGlobalPreferences=".length();
			end = data.indexOf(",", start);
			this.useGlobalPreferences = Boolean.valueOf(data.substring(start,end));

			start=data.indexOf("localNotifications=") + "localNotifications=".length();
			end = data.indexOf(",", start);
			this.localNotifications = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("monitorSubconcussiveImpacts=") + "monitorSubconcussiveImpacts=".length();
			end = data.indexOf(",", start);
			this.monitorSubconcussiveImpacts = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("enableHybridPreferences=") + "enableHybridPreferences=".length();
			end = data.indexOf(",", start);
			this.enableHybridPreferences = Boolean.valueOf(data.substring(start,end));
			
			start=data.indexOf("encryptLocalStorage=") + "encryptLocalStorage=".length();
			end = data.indexOf(",", start);
			this.encryptLocalStorage = Boolean.valueOf(data.substring(start,end));
			
			// The "uploaded=" search does not match "uploadOverWifi=" or "uploadOverCellular=", so
			// it lands on the last entry, whose value is read up to "]".
			start=data.indexOf("uploaded=") + "uploaded=".length();
			end = data.indexOf("]", start);
			this.uploaded = Boolean.valueOf(data.substring(start,end));
		}
	}	
}
