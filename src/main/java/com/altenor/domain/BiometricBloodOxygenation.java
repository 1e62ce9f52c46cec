package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * One blood oxygenation reading. toString and fromString form a text round trip of all six fields.
 * Unknown JSON properties are ignored when the object is read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricBloodOxygenation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serialNumber;

	private Date createdDate = new Date(System.currentTimeMillis());

	/**
	 * Both levels start null and toString prints them as null, which fromString reads back as
	 * null.
	 */
	private Integer currentBloodOxygenationLevel;
	private Integer currentBloodOxygenationRiskLevel;

	private Boolean notificationsSent;
	private Boolean uploaded;

	public BiometricBloodOxygenation() {
		this.serialNumber = "";

		this.notificationsSent = false;
		this.uploaded = false;
		this.createdDate = new Date(System.currentTimeMillis());

	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the createdDate
	 */
	public Date getCreatedDate() {
		return createdDate;
	}

	/**
	 * @param createdDate the createdDate to set
	 */
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * @return the currentBloodOxygenationLevel
	 */
	public Integer getCurrentBloodOxygenationLevel() {
		return currentBloodOxygenationLevel;
	}

	/**
	 * @param currentBloodOxygenationLevel the currentBloodOxygenationLevel to set
	 */
	public void setCurrentBloodOxygenationLevel(Integer currentBloodOxygenationLevel) {
		this.currentBloodOxygenationLevel = currentBloodOxygenationLevel;
	}

	/**
	 * @return the currentBloodOxygenationRiskLevel
	 */
	public Integer getCurrentBloodOxygenationRiskLevel() {
		return currentBloodOxygenationRiskLevel;
	}

	/**
	 * @param currentBloodOxygenationRiskLevel the currentBloodOxygenationRiskLevel to
	 *                                         set
	 */
	public void setCurrentBloodOxygenationRiskLevel(Integer currentBloodOxygenationRiskLevel) {
		this.currentBloodOxygenationRiskLevel = currentBloodOxygenationRiskLevel;
	}

	/**
	 * @return the notificationsSent
	 */
	public Boolean getNotificationsSent() {
		return notificationsSent;
	}

	/**
	 * @param notificationsSent the notificationsSent to set
	 */
	public void setNotificationsSent(Boolean notificationsSent) {
		this.notificationsSent = notificationsSent;
	}

	/**
	 * @return the uploaded
	 */
	public Boolean getUploaded() {
		return uploaded;
	}

	/**
	 * @param uploaded the uploaded to set
	 */
	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {

		// createdDate is written as epoch milliseconds for fromString to read with Long.valueOf.
		String bloodOxygenationString = "BiometricBloodOxygenation [serialNumber=" + this.serialNumber + ", createdDate="
				+ this.createdDate.getTime() + ", currentBloodOxygenationLevel="
				+ this.currentBloodOxygenationLevel + ", " + "currentBloodOxygenationRiskLevel="
				+ this.currentBloodOxygenationRiskLevel + ", " + "notificationsSent=" + this.notificationsSent + ", "
				+ "uploaded=" + this.uploaded + "]";

		return bloodOxygenationString;

	}

	/**
	 * Labels are found by first occurrence in the whole string, and each value ends at the next
	 * comma, or at the closing bracket for uploaded. A null argument leaves every field unchanged.
	 */
	public void fromString(String string) {

		int startIndex = 0;

		int currentIndex = 0;

		int endIndex = 0;

		String dateTime = "";

		Date date;

		if (string != null) {

			startIndex = string.indexOf("BiometricBloodOxygenation [", 0);

			currentIndex = string.indexOf("serialNumber=") + "serialNumber=".length();

			// single pass; the loop ends by setting currentIndex to -1
			while (currentIndex != -1) {
				endIndex = string.indexOf(",", currentIndex);
				this.serialNumber = String.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("createdDate=") + "createdDate=".length();
				endIndex = string.indexOf(",", currentIndex);
				dateTime = string.substring(currentIndex, endIndex);

				// An unreadable time falls back to the current time instead of failing the parse.
				try {
					date = new Date(Long.valueOf(dateTime));
					this.createdDate = date;
				} catch (Exception exception) {
					date = new Date(System.currentTimeMillis());
					this.createdDate = date;
				}

				currentIndex = string.indexOf("currentBloodOxygenationLevel=") + "currentBloodOxygenationLevel="
						.length();
				endIndex = string.indexOf(",", currentIndex);
				// "null" reads back as null. Integer.valueOf throws NumberFormatException for any other
				// non-integer text, after serialNumber and createdDate have already been replaced.
				this.currentBloodOxygenationLevel = "null".equals(string.substring(currentIndex, endIndex)) ? null : Integer.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("currentBloodOxygenationRiskLevel=") + "currentBloodOxygenationRiskLevel="
						.length();
				endIndex = string.indexOf(",", currentIndex);
				this.currentBloodOxygenationRiskLevel = "null".equals(string.substring(currentIndex, endIndex)) ? null : Integer.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("notificationsSent=") + "notificationsSent=".length();
				endIndex = string.indexOf(",", currentIndex);
				// Boolean.valueOf yields true only for true in any letter case, so any other text
				// clears the flag.
				this.notificationsSent = Boolean.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("uploaded=") + "uploaded=".length();
				endIndex = string.indexOf("]", currentIndex);
				this.uploaded = Boolean.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = -1;

			}

		}

	}

}
