/*
 * Holds one case record (a name, creation and last-modification authors and dates, and an uploaded
 * flag) as a mutable bean with non-null defaults. Jackson can bind it from JSON, ignoring unknown
 * properties. toString and fromString share one key=value layout with dates as epoch milliseconds,
 * so any change to the field list must be made in both.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TbiCase implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String serialNumber = "";
	private String caseName = "";
	private String creationAuthor = "";
	private String lastModificationAuthor = "";
	private Boolean uploaded = Boolean.FALSE;
	/**
	 * Both dates default to the construction time so toString can call getTime() on a record whose
	 * dates were never set.
	 */
	private Date creationDate = new Date(System.currentTimeMillis());
	private Date lastModificationDate = new Date(System.currentTimeMillis());
	
	public TbiCase() {
		super();
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date createdDate) {
		this.creationDate = createdDate;
	}

	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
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

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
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
		// The pairs come out in a different order from the declarations. fromString finds each key
		// on its own, so that order is free, except that uploaded must stay last because its value
		// is the only one ended by "]".
		return "TbiCase [serialNumber=" + serialNumber + ", caseName=" + caseName + ", creationDate="
				+ creationDate.getTime() + ", creationAuthor=" + creationAuthor + ", lastModificationDate=" + lastModificationDate.getTime() + ", lastModificationAuthor="
				+ lastModificationAuthor + ", uploaded=" + uploaded + "]";
	}

	// Parses the text produced by toString(); each key is looked up from the start of the text.
	public void fromString(String text) {
		// Null input leaves every field unchanged.
		if(text == null) return;
		
        int j = 0;
        int k = 0;
        j =text.indexOf("TbiCase [", k);
        j =text.indexOf("serialNumber=", k);
        // For "TbiCase [serialNumber=C12, caseName=..." the key starts at 9, k is 22, the next
        // comma is at 25 and the value read is "C12".
        k = j + 13;
        // Runs once, since k is never -1 on entry and is set to -1 at the end of the body.
        while(k !=-1) {
            j =text.indexOf(",", k);
            this.serialNumber = String.valueOf(text.substring(k, j));
            
            // Every later key is searched from index 0, and each value ends at the following
            // comma, so a name or author containing a comma comes back truncated.
            k =text.indexOf("caseName=") + 9;
            j =text.indexOf(",", k);
            this.caseName = String.valueOf(text.substring(k, j));

            k =text.indexOf("creationDate=") + 13;
            j =text.indexOf(",", k);
            String dc = text.substring(k, j);
            // An unparsable date value, such as "null" or an empty string, falls back to the
            // current time instead of aborting the parse.
            try {
            	long d = Long.valueOf(dc);
            	this.creationDate = new Date(d);	            	
            }
            catch(Exception ex) {
            	this.creationDate = new Date(System.currentTimeMillis());
            }

            k =text.indexOf("creationAuthor=") + 15;
            j =text.indexOf(",", k);
            this.creationAuthor = String.valueOf(text.substring(k, j));

            k =text.indexOf("lastModificationDate=") + 21;
            j =text.indexOf(",", k);
            String dm = text.substring(k, j);
            try {
            	long d = Long.valueOf(dm);
            	this.lastModificationDate = new Date(d);	            	
            }
            catch(Exception ex) {
            	this.lastModificationDate = new Date(System.currentTimeMillis());
            }

            k =text.indexOf("lastModificationAuthor=") + 23;
            j =text.indexOf(",", k);
            this.lastModificationAuthor = String.valueOf(text.substring(k, j));

            // A value other than "true" in any case, including "null", reads as false.
            k =text.indexOf("uploaded=") + 9;
            j =text.indexOf("]", k);
            this.uploaded = Boolean.valueOf(text.substring(k, j));

            k = -1;
        }
    }
	
}
