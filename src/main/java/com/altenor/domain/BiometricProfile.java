/*
 * Holds a device profile as a mutable bean that Jackson can bind, ignoring unknown properties, and
 * Java can serialize, with defaults set at construction. toString writes name=value pairs, and
 * fromString reads them back by finding each key's first occurrence and taking text up to the next
 * comma, so the two methods must keep the same keys and separators.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricProfile implements Serializable{

	private static final long serialVersionUID = 1L;
	private String serialNumber = "";
	private Boolean isActive = true;
	private Integer firmwareNumber = 5;
	private Integer packetType = 6;
	private Integer batteryLife = 10;
	private Boolean uploaded = false;

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public Integer getFirmwareNumber() {
		return firmwareNumber;
	}

	public void setFirmwareNumber(Integer firmwareNumber) {
		this.firmwareNumber = firmwareNumber;
	}

	public Integer getPacketType() {
		return packetType;
	}

	public void setPacketType(Integer packetType) {
		this.packetType = packetType;
	}

	public Integer getBatteryLife() {
		return batteryLife;
	}

	public void setBatteryLife(Integer batteryLife) {
		this.batteryLife = batteryLife;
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
		return "BiometricProfile [serialNumber=" + serialNumber
				+ ", isActive=" + isActive + ", firmwareNumber="
				+ firmwareNumber + ", packetType=" + packetType 
				+ ", batteryLife=" + batteryLife + ", uploaded=" + uploaded + "]";
	}
	
	// Parses the format produced by toString().
	public void fromString(String s){
		// Null input leaves fields unchanged; loc1 never starts at -1 because 13 is added, so the
		// loop runs once and exits when loc1 is set to -1.
		if (s != null){
			@SuppressWarnings("unused")
			int	start = s.indexOf("BiometricProfile [", 0);
			int loc1 = s.indexOf("serialNumber=")+13;
			int loc2 = -1;
			while (loc1 != -1){
				loc2 = s.indexOf(",", loc1);
				serialNumber = String.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("isActive=")+9;
				loc2 = s.indexOf(",", loc1);
				isActive = Boolean.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("firmwareNumber=")+15;
				loc2 = s.indexOf(",", loc1);
				// Integer text that is not a number, such as "null", throws NumberFormatException
				// after earlier fields were already replaced.
				firmwareNumber = Integer.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("packetType=")+11;
				loc2 = s.indexOf(",", loc1);
				packetType = Integer.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("batteryLife=")+12;
				loc2 = s.indexOf(",", loc1);
				batteryLife = Integer.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("uploaded=")+9;
				// uploaded is the last pair, so it ends at "]"; Boolean.valueOf gives false for
				// anything but "true".
				loc2 = s.indexOf("]", loc1);
				uploaded = Boolean.valueOf(s.substring(loc1, loc2));
				loc1 = -1;
			}
		}
	}
}
