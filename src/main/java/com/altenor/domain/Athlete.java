package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Roster entry whose toString and fromString form a text round trip of all eight fields. Unknown
 * JSON properties are ignored when the object is read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Athlete implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serialNumber;

	private String teamName;

	private String firstName;

	private String lastName;

	private Integer number;

	private String position;

	private String rosterString;

	private Boolean uploaded;

	/**
	 * Every field starts non-null, so toString never prints the text null for an unset Athlete.
	 * Its output, such as serialNumber= , number=-1, parses back to the same single spaces and -1.
	 */
	public Athlete() {

		this.serialNumber = " ";
		this.teamName = " ";
		this.firstName = " ";
		this.lastName = " ";
		this.number = -1;
		this.position = " ";
		this.rosterString = " ";
		this.uploaded = Boolean.FALSE;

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
	 * @return the teamName
	 */
	public String getTeamName() {
		return teamName;
	}

	/**
	 * @param teamName the teamName to set
	 */
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the number
	 */
	public Integer getNumber() {
		return number;
	}

	/**
	 * @param number the number to set
	 */
	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * @return the position
	 */
	public String getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * @return the rosterString
	 */
	public String getRosterString() {
		return rosterString;
	}

	/**
	 * @param rosterString the rosterString to set
	 */
	public void setRosterString(String rosterString) {
		this.rosterString = rosterString;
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
		return "Athlete [serialNumber=" + this.serialNumber + ", teamName=" + this.teamName + ", firstName="
				+ this.firstName + ", lastName=" + this.lastName + ", number=" + this.number + ", position="
				+ this.position + ", rosterString=" + this.rosterString + ", uploaded=" + this.uploaded + "]";
	}

	/**
	 * Reads text in the form toString writes. Each label is found by its first occurrence in the
	 * whole string, not after the previous value, so a label must appear only once and never
	 * inside an earlier value. A null argument leaves every field unchanged.
	 */
	public void fromString(String data) {

		int startIndex = 0;

		int currentIndex = 0;

		int endIndex = 0;

		if (data != null) {

			startIndex = data.indexOf("Athlete [", 0);

			currentIndex = data.indexOf("serialNumber=") + "serialNumber=".length();

			// single pass; the loop ends by setting currentIndex to -1
			while (currentIndex != -1) {
				// A value runs up to the next comma, so a value containing a comma is cut short
				// there. The space that toString writes after each comma stays at the front of the
				// next label, not in the value.
				endIndex = data.indexOf(",", currentIndex);
				this.serialNumber = String.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = data.indexOf("teamName=") + "teamName=".length();
				// The team name runs to the firstName key, so a comma in it is kept.
				endIndex = data.indexOf(", firstName=", currentIndex);
				this.teamName = String.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = data.indexOf("firstName=") + "firstName=".length();
				endIndex = data.indexOf(",", currentIndex);
				this.firstName = String.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = data.indexOf("lastName=") + "lastName=".length();
				endIndex = data.indexOf(",", currentIndex);
				this.lastName = String.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = data.indexOf("number=") + "number=".length();
				endIndex = data.indexOf(",", currentIndex);
				// Integer.valueOf accepts only an integer here. The text null, written for a null
				// number, throws NumberFormatException after the earlier fields have already been
				// overwritten.
				this.number = Integer.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = data.indexOf("position=") + "position=".length();
				endIndex = data.indexOf(",", currentIndex);
				this.position = String.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = data.indexOf("rosterString=") + "rosterString=".length();
				endIndex = data.indexOf(",", currentIndex);
				this.rosterString = String.valueOf(data.substring(currentIndex, endIndex));

				// uploaded is written last, so its value ends at the closing bracket instead of a
				// comma.
				currentIndex = data.indexOf("uploaded=") + "uploaded=".length();
				endIndex = data.indexOf("]", currentIndex);
				// Boolean.valueOf yields true only for true in any letter case; anything else,
				// including null, becomes false.
				this.uploaded = Boolean.valueOf(data.substring(currentIndex, endIndex));

				currentIndex = -1;

			}

		}

	}

}
