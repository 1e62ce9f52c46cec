/*
 * Holds one fatigue reading for a serial number and converts it to and from one line of text.
 * toString writes every instance field as key=value pairs in a fixed order, with the date as epoch
 * milliseconds. fromString parses that line back into an existing instance and overwrites its
 * fields in place. Jackson skips unknown JSON properties when binding the class.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 Captured Fatigue references.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BiometricFatigue implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String serialNumber = "";
	/**
	 * Defaults to construction time; toString calls getTime() on it, so a null date makes toString
	 * throw NullPointerException.
	 */
	private Date createdDate = new Date(System.currentTimeMillis());
	private Integer currentFatigueLevel;
	private Integer currentFatigueRiskLevel;
	/**
	 * These Boolean fields start as null, which toString writes as "null"; fromString reads flags
	 * with Boolean.valueOf, so a null flag comes back as false.
	 */
	private Boolean notificationsSent;
	private Boolean mentalStress;
	private Boolean physicalStress;
	private String fatigueBiomarkerTechnique;
    private Boolean uploaded;
	
	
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

	public Integer getCurrentFatigueLevel() {
		return currentFatigueLevel;
	}
	public void setCurrentFatigueLevel(Integer currentFatigueLevel) {
		this.currentFatigueLevel = currentFatigueLevel;
	}

	public Integer getCurrentFatigueRiskLevel() {
		return currentFatigueRiskLevel;
	}
	public void setCurrentFatigueRiskLevel(Integer currentFatigueRiskLevel) {
		this.currentFatigueRiskLevel = currentFatigueRiskLevel;
	}
    public Boolean getNotificationsSent() {
		return notificationsSent;
	}
	public void setNotificationsSent(Boolean notificationsSent) {
		this.notificationsSent = notificationsSent;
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

	public String getFatigueBiomarkerTechnique() {
		return fatigueBiomarkerTechnique;
	}
	public void setFatigueBiomarkerTechnique(String fatigueBiomarkerTechnique) {
		this.fatigueBiomarkerTechnique = fatigueBiomarkerTechnique;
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
		// uploaded is written last and closed by "]" with no comma after it, and fromString's
		// parsing of uploaded and of the technique text depends on that.
		return "BiometricFatigue [serialNumber=" + serialNumber
				+ ", createdDate=" + createdDate.getTime()
				+ ", currentFatigueLevel=" + currentFatigueLevel
				+ ", currentFatigueRiskLevel=" + currentFatigueRiskLevel
				+ ", notificationsSent=" + notificationsSent
				+ ", mentalStress=" + mentalStress + ", physicalStress="
				+ physicalStress + ", fatigueBiomarkerTechnique="
				+ fatigueBiomarkerTechnique + ", uploaded=" + uploaded + "]";
	}
	
	// Parses text in the "key=value, ..." form written by toString().
	public void fromString(String str) {
		  if (str != null) {
			  int marker = 0;
		    marker = str.indexOf("BiometricFatigue [",marker);
		    
		    
	//serialnumber	    
			marker = str.indexOf("serialNumber=") + 13;
					
			// marker is an indexOf result plus 13, so it is at least 12 and the condition always
			// holds; the body runs once and leaves through the break at its end.
			while (marker != -1) {  
				    // A value ends at the first comma after its key; if no comma follows, end is
				    // -1 and substring throws StringIndexOutOfBoundsException.
				    int end = str.indexOf(",",marker);
					serialNumber = "" + str.substring(marker, end);
					
					// Each key is searched from the start of the whole string, so the order of
					// keys in the text does not matter.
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
//currentFatigueLevel
					marker = str.indexOf("currentFatigueLevel=") + 20;
					// A level that is neither an integer nor "null" makes Integer.valueOf throw,
					// and nothing here catches it, so the fields parsed before it stay
					// overwritten.
					end = str.indexOf(",",marker);
					// An unset level is written as "null" and is read back as null.
					currentFatigueLevel = "null".equals(str.substring(marker,end)) ? null : Integer.valueOf(str.substring(marker,end));
					
//currentFatigueRiskLevel
					marker = str.indexOf("currentFatigueRiskLevel=") + 24;
					end = str.indexOf(",",marker);
					currentFatigueRiskLevel = "null".equals(str.substring(marker,end)) ? null : Integer.valueOf(str.substring(marker,end));
					
//notificationsSent			
					marker = str.indexOf("notificationsSent=") + 18;
					end = str.indexOf(",",marker);
					notificationsSent = Boolean.valueOf(str.substring(marker,end));
//uploaded 					
					marker = str.indexOf("uploaded=") + 9;
					end = str.indexOf(",",marker);
					// uploaded may be the last field
					if (end == -1) {
						// Example: in "..., uploaded=true]" no comma follows the key, so the value
						// runs to "]" and reads as "true".
						end = str.indexOf("]",marker);
					}
					uploaded = Boolean.valueOf(str.substring(marker,end));
//mentalStress					
					marker = str.indexOf("mentalStress=") + 13;
					end = str.indexOf(",",marker);
					mentalStress = Boolean.valueOf(str.substring(marker,end));
//physicalStress 				
					marker = str.indexOf("physicalStress=") + 15;
					end = str.indexOf(",",marker);
					physicalStress = Boolean.valueOf(str.substring(marker,end));
			
//fatigueBiomarkerTechnique					
   					marker = str.indexOf("fatigueBiomarkerTechnique=") + 26;
					// The technique text may contain commas, so it runs to "]" but stops at ",
					// uploaded=" if that comes first: "fatigueBiomarkerTechnique=a, b,
					// uploaded=true]" gives "a, b".
					end = str.indexOf("]",marker);
					// stop before a following uploaded field
					int uploadedMarker = str.indexOf(", uploaded=",marker);
					if (uploadedMarker != -1 && uploadedMarker < end) {
						end = uploadedMarker;
					}
					String fatigueBioMarkersResultString = str.substring(marker,end) ;
					fatigueBiomarkerTechnique = fatigueBioMarkersResultString  ;
			
			// Without this break the loop would repeat the same parse forever, because marker
			// never becomes -1.
			break;
			        
			}

		  } 
    }

}
