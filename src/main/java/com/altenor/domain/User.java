/*
 * Holds one login user's fields and turns them into a flat text record and back. toString writes
 * each field as a key=value pair, separated by ", " inside "User [...]", with the dates as epoch
 * milliseconds and uploaded placed before the closing bracket. fromString reads that layout back
 * into the same object, overwriting each field in place. Through the annotation, Jackson skips any
 * JSON property that the class does not declare.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * The login user. It is stored as its toString() record and read back with fromString(); the
 * record starts with "User [username=" so the database can find it by name. A value holding ","
 * or "]" does not survive the round trip, as in the other domain records.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username = "";
	private String password = "";
	/**
	 * First and last names default to a single space, unlike the other text fields, which start
	 * empty.
	 */
	private String firstName = " ";
	private String lastName = " ";
	private String email = "";
	private String creationAuthor = "";
	private String lastModificationAuthor = "";
	/**
	 * toString writes this as "true", "false" or "null", and Boolean.valueOf in fromString turns
	 * any text other than "true" (ignoring case) into false.
	 */
	private Boolean uploaded = Boolean.FALSE;
	/**
	 * Both dates default to the moment the object is built, and fromString falls back to the time
	 * of parsing when a stored value is not a number.
	 */
	private Date creationDate = new Date(System.currentTimeMillis());
	private Date lastModificationDate = new Date(System.currentTimeMillis());

	public User() {
		super();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCreationAuthor() {
		return creationAuthor;
	}

	public void setCreationAuthor(String creationAuthor) {
		this.creationAuthor = creationAuthor;
	}

	public String getLastModificationAuthor() {
		return lastModificationAuthor;
	}

	public void setLastModificationAuthor(String lastModificationAuthor) {
		this.lastModificationAuthor = lastModificationAuthor;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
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
		// Dates are written as epoch milliseconds; uploaded stays last.
		return "User [username=" + username + ", password=" + password + ", firstName=" + firstName
				+ ", lastName=" + lastName + ", email=" + email + ", creationDate=" + creationDate.getTime()
				+ ", creationAuthor=" + creationAuthor + ", lastModificationDate=" + lastModificationDate.getTime()
				+ ", lastModificationAuthor=" + lastModificationAuthor + ", uploaded=" + uploaded + "]";
	}

	// Parses the text produced by toString(); each key is looked up from the start of the text.
	public void fromString(String text) {
		if(text == null) return;

        int j = 0;
        int k = 0;
        // Both searches start at k = 0, and the "User [" result is replaced at once by the
        // "username=" result. For "User [username=ann, ..." that gives j = 6, so k becomes 15, the
        // first letter of ann.
        j = text.indexOf("User [", k);
        j = text.indexOf("username=", k);
        // 9 is the length of "username=", so k starts on the value's first character.
        k = j + 9;

        // The body runs once, because k is set to -1 at its end. A text value with no comma after
        // it makes substring throw, while the two date fields catch that and fall back.
        while(k != -1) {
            j = text.indexOf(",", k);
            this.username = String.valueOf(text.substring(k, j));

            // Each later key is found with indexOf from position 0, not from k, so the first match
            // in the whole text is used. The number added is the key's length, for example 9 for
            // "password=".
            k = text.indexOf("password=") + 9;
            j = text.indexOf(",", k);
            this.password = String.valueOf(text.substring(k, j));

            k = text.indexOf("firstName=") + 10;
            j = text.indexOf(",", k);
            this.firstName = String.valueOf(text.substring(k, j));

            k = text.indexOf("lastName=") + 9;
            j = text.indexOf(",", k);
            this.lastName = String.valueOf(text.substring(k, j));

            k = text.indexOf("email=") + 6;
            j = text.indexOf(",", k);
            this.email = String.valueOf(text.substring(k, j));

            k = text.indexOf("creationDate=") + 13;
            j = text.indexOf(",", k);
            // An unparsable date falls back to the current time.
            try {
            	this.creationDate = new Date(Long.valueOf(text.substring(k, j)));
            }
            catch(Exception ex) {
            	this.creationDate = new Date(System.currentTimeMillis());
            }

            k = text.indexOf("creationAuthor=") + 15;
            j = text.indexOf(",", k);
            this.creationAuthor = String.valueOf(text.substring(k, j));

            // 21 is the length of "lastModificationDate=", so k lands on the first digit.
            k = text.indexOf("lastModificationDate=") + 21;
            j = text.indexOf(",", k);
            try {
            	this.lastModificationDate = new Date(Long.valueOf(text.substring(k, j)));
            }
            catch(Exception ex) {
            	this.lastModificationDate = new Date(System.currentTimeMillis());
            }

            k = text.indexOf("lastModificationAuthor=") + 23;
            j = text.indexOf(",", k);
            this.lastModificationAuthor = String.valueOf(text.substring(k, j));

            // This last value ends at "]" instead of a comma, because toString closes the record
            // there.
            k = text.indexOf("uploaded=") + 9;
            j = text.indexOf("]", k);
            this.uploaded = Boolean.valueOf(text.substring(k, j));

            k = -1;
        }
    }

}
