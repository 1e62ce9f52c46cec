/*
 * Holds one device's sport preferences: an override flag, three contact slots, mail account
 * fields, paired enable-flag and limit values for each biometric threshold, notification switches,
 * a last known position and an upload flag, all with non-null defaults. Plain getters and setters
 * read and replace the fields without checks. toString writes every instance field as "key=value"
 * pairs in declaration order, and fromString reads that same text back into this object. The two
 * methods must change together, because fromString relies on the exact key spelling, the ", "
 * separators and the closing "]".
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON properties that have no matching property here instead of failing, so input
 * with extra keys still binds. Properties missing from the JSON keep the defaults set in the field
 * initializers below.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class BiometricSportPreferences implements Serializable {
	/**
	 * Java serialization compares this value when reading an object back. Keeping it fixed lets a
	 * stream written before a compatible field change still load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every String field starts as "" rather than null, so a new object's toString prints
	 * "serialNumber=," and fromString reads that back as an empty string.
	 */
	private String serialNumber = "";
	
    /**
     * Starts false and is written out and read back like the other flags.
     */
    private Boolean overrideGlobalPreferences = Boolean.FALSE;	

    // this is the player/athlete/coach info
    private String sportContact1Name = String.valueOf("");
    private String sportContact1Mobile = String.valueOf("");
    private String sportContact1MobileCarrier = String.valueOf("");
    private String sportContact1Email = String.valueOf("");

    /**
     * The second and third contact slots have the same four-field shape as the first. Their keys
     * differ only by the digit, which is what lets fromString find each one separately.
     */
    private String sportContact2Name = String.valueOf("");
    private String sportContact2Mobile = String.valueOf("");
    private String sportContact2MobileCarrier = String.valueOf("");
    private String sportContact2Email = String.valueOf("");

    private String sportContact3Name = String.valueOf("");
    private String sportContact3Mobile = String.valueOf("");
    private String sportContact3MobileCarrier = String.valueOf("");
    private String sportContact3Email = String.valueOf("");
    
    /**
     * These are stored and round-tripped like the other text fields, and toString includes both
     * values in its output.
     */
    private String gmailUsername = String.valueOf("");
    private String gmailPassword = String.valueOf("");

    
    // These are the event strategy thresholds 
    private Boolean useLinearThreshold = true;
    /**
     * Each threshold pairs a Boolean switch with a Double limit. With the defaults, only the
     * linear pair is switched on, at 30.0.
     */
    private Double linearThreshold = 30.0;
    private Boolean useRotationalThreshold = false;
    private Double rotationalThreshold = 3.0;
    private Boolean useAngularVelocityThreshold = false;
    private Double angularVelocityThreshold = 3000.0;
    private Boolean useAngularAccelerationThreshold = false;
    private Double angularAccelerationThreshold = 3000.0;
    private Boolean useAngularResultantThreshold = false;
    private Double angularResultantThreshold = 10000.0; 

    private Boolean useHeatThreshold = false;
    private Double heatThreshold = 6.0;

    private Boolean useOxygenationThreshold = false;
    private Double oxygenationThreshold = 95.0;

    private Boolean useHeartRateThreshold = false;
    private Double heartRateThreshold = 150.0;

    private Boolean useStressThreshold = false;
    private Double stressThreshold = 7.0;

    private Boolean useFatigueThreshold = false;
    private Double fatigueThreshold = 7.0;

    private Boolean useHydrateThreshold = false;
    private Double hydrateThreshold = 90.0;

	/**
	 * Both notification switches start off.
	 */
	private Boolean mobileSportNotificationEnabled = false;
	private Boolean emailSportNotificationEnabled = false;
	
	//Location
    private Double lastKnownLocationLatitude = 0.0;
    private Double lastKnownLocationLongitude = 0.0;								
    
    private Boolean mobileWifiSportNotificationEnabled = false;
    
    /**
     * Starts false and is the last key written by toString.
     */
    private Boolean uploaded = false;

    /**
     * None of the setters check their argument. Setting a String field to null makes toString
     * print "null", and fromString then reads it back as the four-letter text "null", not as null.
     */
    public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Returns the wrapper object, so a caller that unboxes it gets a NullPointerException if null
	 * was set.
	 */
	public Boolean getOverrideGlobalPreferences() {
		return overrideGlobalPreferences;
	}

	public void setOverrideGlobalPreferences(Boolean overrideGlobalPreferences) {
		this.overrideGlobalPreferences = overrideGlobalPreferences;
	}

	public String getSportContact1Name() {
		return this.sportContact1Name;
	}

	public void setSportContact1Name(String sportContact1Name) {
		this.sportContact1Name = sportContact1Name;
	}

	public String getSportContact1Mobile() {
		return this.sportContact1Mobile;
	}

	public void setSportContact1Mobile(String sportContact1Mobile) {
		this.sportContact1Mobile = sportContact1Mobile;
	}

	public String getSportContact1MobileCarrier() {
		return this.sportContact1MobileCarrier;
	}

	public void setSportContact1MobileCarrier(String sportContact1MobileCarrier) {
		this.sportContact1MobileCarrier = sportContact1MobileCarrier;
	}

	public String getSportContact1Email() {
		return this.sportContact1Email;
	}

	public void setSportContact1Email(String sportContact1Email) {
		this.sportContact1Email = sportContact1Email;
	}

	public String getSportContact2Name() {
		return this.sportContact2Name;
	}

	public void setSportContact2Name(String sportContact2Name) {
		this.sportContact2Name = sportContact2Name;
	}

	public String getSportContact2Mobile() {
		return this.sportContact2Mobile;
	}

	public void setSportContact2Mobile(String sportContact2Mobile) {
		this.sportContact2Mobile = sportContact2Mobile;
	}

	public String getSportContact2MobileCarrier() {
		return this.sportContact2MobileCarrier;
	}

	public void setSportContact2MobileCarrier(String sportContact2MobileCarrier) {
		this.sportContact2MobileCarrier = sportContact2MobileCarrier;
	}

	public String getSportContact2Email() {
		return this.sportContact2Email;
	}

	public void setSportContact2Email(String sportContact2Email) {
		this.sportContact2Email = sportContact2Email;
	}

	public String getSportContact3Name() {
		return this.sportContact3Name;
	}

	public void setSportContact3Name(String sportContact3Name) {
		this.sportContact3Name = sportContact3Name;
	}

	public String getSportContact3Mobile() {
		return this.sportContact3Mobile;
	}

	public void setSportContact3Mobile(String sportContact3Mobile) {
		this.sportContact3Mobile = sportContact3Mobile;
	}

	public String getSportContact3MobileCarrier() {
		return this.sportContact3MobileCarrier;
	}

	public void setSportContact3MobileCarrier(String sportContact3MobileCarrier) {
		this.sportContact3MobileCarrier = sportContact3MobileCarrier;
	}

	public String getSportContact3Email() {
		return this.sportContact3Email;
	}

	public void setSportContact3Email(String sportContact3Email) {
		this.sportContact3Email = sportContact3Email;
	}

	public String getGmailUsername() {
		return gmailUsername;
	}

	public void setGmailUsername(String gmailUsername) {
		this.gmailUsername = gmailUsername;
	}

	public String getGmailPassword() {
		return gmailPassword;
	}

	public void setGmailPassword(String gmailPassword) {
		this.gmailPassword = gmailPassword;
	}

	public Boolean getUseLinearThreshold() {
		return useLinearThreshold;
	}

	public void setUseLinearThreshold(Boolean useLinearThreshold) {
		this.useLinearThreshold = useLinearThreshold;
	}

	/**
	 * If a Double field is set to null, toString prints "null" and fromString then throws
	 * NumberFormatException at Double.valueOf.
	 */
	public Double getLinearThreshold() {
		return linearThreshold;
	}

	public void setLinearThreshold(Double linearThreshold) {
		this.linearThreshold = linearThreshold;
	}

	public Boolean getUseRotationalThreshold() {
		return useRotationalThreshold;
	}

	public void setUseRotationalThreshold(Boolean useRotationalThreshold) {
		this.useRotationalThreshold = useRotationalThreshold;
	}

	public Double getRotationalThreshold() {
		return rotationalThreshold;
	}

	public void setRotationalThreshold(Double rotationalThreshold) {
		this.rotationalThreshold = rotationalThreshold;
	}

	public Boolean getUseAngularVelocityThreshold() {
		return useAngularVelocityThreshold;
	}

	public void setUseAngularVelocityThreshold(Boolean useAngularVelocityThreshold) {
		this.useAngularVelocityThreshold = useAngularVelocityThreshold;
	}

	public Double getAngularVelocityThreshold() {
		return angularVelocityThreshold;
	}

	public void setAngularVelocityThreshold(Double angularVelocityThreshold) {
		this.angularVelocityThreshold = angularVelocityThreshold;
	}

	public Boolean getUseAngularAccelerationThreshold() {
		return useAngularAccelerationThreshold;
	}

	public void setUseAngularAccelerationThreshold(Boolean useAngularAccelerationThreshold) {
		this.useAngularAccelerationThreshold = useAngularAccelerationThreshold;
	}

	public Double getAngularAccelerationThreshold() {
		return angularAccelerationThreshold;
	}

	public void setAngularAccelerationThreshold(Double angularAccelerationThreshold) {
		this.angularAccelerationThreshold = angularAccelerationThreshold;
	}

	public Boolean getUseAngularResultantThreshold() {
		return useAngularResultantThreshold;
	}

	public void setUseAngularResultantThreshold(Boolean useAngularResultantThreshold) {
		this.useAngularResultantThreshold = useAngularResultantThreshold;
	}

	public Double getAngularResultantThreshold() {
		return angularResultantThreshold;
	}

	public void setAngularResultantThreshold(Double angularResultantThreshold) {
		this.angularResultantThreshold = angularResultantThreshold;
	}

	public Boolean getUseHeatThreshold() {
		return useHeatThreshold;
	}

	public void setUseHeatThreshold(Boolean useHeatThreshold) {
		this.useHeatThreshold = useHeatThreshold;
	}

	public Double getHeatThreshold() {
		return heatThreshold;
	}

	public void setHeatThreshold(Double heatThreshold) {
		this.heatThreshold = heatThreshold;
	}

	public Boolean getUseOxygenationThreshold() {
		return useOxygenationThreshold;
	}

	public void setUseOxygenationThreshold(Boolean useOxygenationThreshold) {
		this.useOxygenationThreshold = useOxygenationThreshold;
	}

	public Double getOxygenationThreshold() {
		return oxygenationThreshold;
	}

	public void setOxygenationThreshold(Double oxygenationThreshold) {
		this.oxygenationThreshold = oxygenationThreshold;
	}

	public Boolean getUseHeartRateThreshold() {
		return useHeartRateThreshold;
	}

	public void setUseHeartRateThreshold(Boolean useHeartRateThreshold) {
		this.useHeartRateThreshold = useHeartRateThreshold;
	}

	public Double getHeartRateThreshold() {
		return heartRateThreshold;
	}

	public void setHeartRateThreshold(Double heartRateThreshold) {
		this.heartRateThreshold = heartRateThreshold;
	}

	public Boolean getUseStressThreshold() {
		return useStressThreshold;
	}

	public void setUseStressThreshold(Boolean useStressThreshold) {
		this.useStressThreshold = useStressThreshold;
	}

	public Double getStressThreshold() {
		return stressThreshold;
	}

	public void setStressThreshold(Double stressThreshold) {
		this.stressThreshold = stressThreshold;
	}

	public Boolean getUseFatigueThreshold() {
		return useFatigueThreshold;
	}

	public void setUseFatigueThreshold(Boolean useFatigueThreshold) {
		this.useFatigueThreshold = useFatigueThreshold;
	}

	public Double getFatigueThreshold() {
		return fatigueThreshold;
	}

	public void setFatigueThreshold(Double fatigueThreshold) {
		this.fatigueThreshold = fatigueThreshold;
	}

	public Boolean getUseHydrateThreshold() {
		return useHydrateThreshold;
	}

	public void setUseHydrateThreshold(Boolean useHydrateThreshold) {
		this.useHydrateThreshold = useHydrateThreshold;
	}

	public Double getHydrateThreshold() {
		return hydrateThreshold;
	}

	public void setHydrateThreshold(Double hydrateThreshold) {
		this.hydrateThreshold = hydrateThreshold;
	}

	/**
	 * Uses an "is" prefix but returns the Boolean wrapper, which can be null after a null is set.
	 */
	public Boolean isMobileSportNotificationEnabled() {
		return mobileSportNotificationEnabled;
	}

	public void setMobileSportNotificationEnabled(Boolean mobileSportNotificationEnabled) {
		this.mobileSportNotificationEnabled = mobileSportNotificationEnabled;
	}

	public Boolean isEmailSportNotificationEnabled() {
		return emailSportNotificationEnabled;
	}

	public void setEmailSportNotificationEnabled(Boolean emailSportNotificationEnabled) {
		this.emailSportNotificationEnabled = emailSportNotificationEnabled;
	}

	public Double getLastKnownLocationLatitude() {
		return lastKnownLocationLatitude;
	}

	public void setLastKnownLocationLatitude(Double lastKnownLocationLatitude) {
		this.lastKnownLocationLatitude = lastKnownLocationLatitude;
	}

	public Double getLastKnownLocationLongitude() {
		return lastKnownLocationLongitude;
	}

	public void setLastKnownLocationLongitude(Double lastKnownLocationLongitude) {
		this.lastKnownLocationLongitude = lastKnownLocationLongitude;
	}

	public Boolean isMobileWifiSportNotificationEnabled() {
		return mobileWifiSportNotificationEnabled;
	}

	public void setMobileWifiSportNotificationEnabled(Boolean mobileWifiSportNotificationEnabled) {
		this.mobileWifiSportNotificationEnabled = mobileWifiSportNotificationEnabled;
	}
	
	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Static accessor for the constant above; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Produces "BiometricSportPreferences [key=value, key=value, ..., uploaded=value]". No
		// escaping is applied, so a value that holds a comma or "]" shifts where fromString cuts
		// it. With defaults, part of the output reads "useLinearThreshold=true,
		// linearThreshold=30.0, useRotationalThreshold=false".
		return "BiometricSportPreferences [serialNumber=" + serialNumber + ", overrideGlobalPreferences="
				+ overrideGlobalPreferences + ", sportContact1Name=" + sportContact1Name + ", sportContact1Mobile="
				+ sportContact1Mobile + ", sportContact1MobileCarrier=" + sportContact1MobileCarrier
				+ ", sportContact1Email=" + sportContact1Email + ", sportContact2Name=" + sportContact2Name
				+ ", sportContact2Mobile=" + sportContact2Mobile + ", sportContact2MobileCarrier="
				+ sportContact2MobileCarrier + ", sportContact2Email=" + sportContact2Email + ", sportContact3Name="
				+ sportContact3Name + ", sportContact3Mobile=" + sportContact3Mobile + ", sportContact3MobileCarrier="
				+ sportContact3MobileCarrier + ", sportContact3Email=" + sportContact3Email + ", gmailUsername="
				+ gmailUsername + ", gmailPassword=" + gmailPassword + ", useLinearThreshold=" + useLinearThreshold
				+ ", linearThreshold=" + linearThreshold + ", useRotationalThreshold=" + useRotationalThreshold
				+ ", rotationalThreshold=" + rotationalThreshold + ", useAngularVelocityThreshold="
				+ useAngularVelocityThreshold + ", angularVelocityThreshold=" + angularVelocityThreshold
				+ ", useAngularAccelerationThreshold=" + useAngularAccelerationThreshold
				+ ", angularAccelerationThreshold=" + angularAccelerationThreshold + ", useAngularResultantThreshold="
				+ useAngularResultantThreshold + ", angularResultantThreshold=" + angularResultantThreshold
				+ ", useHeatThreshold=" + useHeatThreshold + ", heatThreshold=" + heatThreshold
				+ ", useOxygenationThreshold=" + useOxygenationThreshold + ", oxygenationThreshold="
				+ oxygenationThreshold + ", useHeartRateThreshold=" + useHeartRateThreshold + ", heartRateThreshold="
				+ heartRateThreshold + ", useStressThreshold=" + useStressThreshold + ", stressThreshold="
				+ stressThreshold + ", useFatigueThreshold=" + useFatigueThreshold + ", fatigueThreshold="
				+ fatigueThreshold + ", useHydrateThreshold=" + useHydrateThreshold + ", hydrateThreshold="
				+ hydrateThreshold + ", mobileSportNotificationEnabled=" + mobileSportNotificationEnabled
				+ ", emailSportNotificationEnabled=" + emailSportNotificationEnabled + ", lastKnownLocationLatitude="
				+ lastKnownLocationLatitude + ", lastKnownLocationLongitude=" + lastKnownLocationLongitude
				+ ", mobileWifiSportNotificationEnabled=" + mobileWifiSportNotificationEnabled + ", uploaded="
				+ uploaded + "]";
	}

	// Parses the format produced by toString()
	public void fromString(String in) {
		// A null input returns at once and leaves every field as it was.
		if (in == null) {
			return;
		}
		int from = in.indexOf("BiometricSportPreferences [", 0);
		// Adding 13, the length of "serialNumber=", moves from to the first character of the
		// value. Example: in "BiometricSportPreferences [serialNumber=AB12, ..." the key is at 27,
		// so from is 40, the next comma is at 44, and the value read is "AB12".
		from = in.indexOf("serialNumber=") + 13;
		
		// runs at most once
		for (; from != -1; from = -1) {
			// A value runs from just after its key up to, but not including, the next comma. The
			// space that toString puts after each comma therefore belongs to the next key, not to
			// this value.
			int to = in.indexOf(",", from);
			serialNumber = String.valueOf(in.substring(from, to));
			// Every key is searched from index 0, not from the end of the previous value. The
			// input keys may therefore come in any order, but each key text must not appear
			// earlier in the string, for instance inside a contact name.
			from = in.indexOf("overrideGlobalPreferences=") + 26;
			to = in.indexOf(",", from);
			// Boolean.valueOf gives true only for "true" in any letter case. Any other text,
			// including "null" or an empty value, gives false without an error.
			overrideGlobalPreferences =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact1Name=") + 18;
			to = in.indexOf(",", from);
			// Fields are assigned one after another as they are parsed. If a later step throws,
			// the fields before it already hold their new values and the rest keep their old ones.
			sportContact1Name =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact1Mobile=") + 20;
			to = in.indexOf(",", from);
			sportContact1Mobile =  String.valueOf(in.substring(from, to));
			// 27 is the length of "sportContact1MobileCarrier=". The shorter key
			// "sportContact1Mobile=" on the line above does not match here, because its "=" comes
			// directly after "Mobile".
			from = in.indexOf("sportContact1MobileCarrier=") + 27;
			to = in.indexOf(",", from);
			sportContact1MobileCarrier =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact1Email=") + 19;
			to = in.indexOf(",", from);
			sportContact1Email =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact2Name=") + 18;
			to = in.indexOf(",", from);
			sportContact2Name =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact2Mobile=") + 20;
			to = in.indexOf(",", from);
			sportContact2Mobile =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact2MobileCarrier=") + 27;
			to = in.indexOf(",", from);
			sportContact2MobileCarrier =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact2Email=") + 19;
			to = in.indexOf(",", from);
			sportContact2Email =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact3Name=") + 18;
			to = in.indexOf(",", from);
			sportContact3Name =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact3Mobile=") + 20;
			to = in.indexOf(",", from);
			sportContact3Mobile =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact3MobileCarrier=") + 27;
			to = in.indexOf(",", from);
			sportContact3MobileCarrier =  String.valueOf(in.substring(from, to));
			from = in.indexOf("sportContact3Email=") + 19;
			to = in.indexOf(",", from);
			sportContact3Email =  String.valueOf(in.substring(from, to));
			from = in.indexOf("gmailUsername=") + 14;
			to = in.indexOf(",", from);
			// The mail fields are copied as raw text between key and comma, just like the contact
			// fields.
			gmailUsername =  String.valueOf(in.substring(from, to));
			from = in.indexOf("gmailPassword=") + 14;
			to = in.indexOf(",", from);
			gmailPassword =  String.valueOf(in.substring(from, to));
			from = in.indexOf("useLinearThreshold=") + 19;
			to = in.indexOf(",", from);
			useLinearThreshold =  Boolean.valueOf(in.substring(from, to));
			// The search is case-sensitive, so "linearThreshold=" does not match inside
			// "useLinearThreshold=", where the letter is a capital L. A new field whose name ends
			// with an existing key in the same case would be matched at the wrong place.
			from = in.indexOf("linearThreshold=") + 16;
			to = in.indexOf(",", from);
			// Double.valueOf accepts forms such as "30.0", "-2.5" or "1.0E4" and throws
			// NumberFormatException on any other text, leaving the remaining fields unparsed.
			linearThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useRotationalThreshold=") + 23;
			to = in.indexOf(",", from);
			useRotationalThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("rotationalThreshold=") + 20;
			to = in.indexOf(",", from);
			rotationalThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useAngularVelocityThreshold=") + 28;
			to = in.indexOf(",", from);
			useAngularVelocityThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("angularVelocityThreshold=") + 25;
			to = in.indexOf(",", from);
			angularVelocityThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useAngularAccelerationThreshold=") + 32;
			to = in.indexOf(",", from);
			useAngularAccelerationThreshold =  Boolean.valueOf(in.substring(from, to));
			// Each added offset equals the length of its key including the "=". For example,
			// "angularAccelerationThreshold=" is 7 + 12 + 9 + 1 = 29 characters. Renaming a field
			// means updating both the key text and this number.
			from = in.indexOf("angularAccelerationThreshold=") + 29;
			to = in.indexOf(",", from);
			angularAccelerationThreshold =  Double.valueOf(in.substring(from, to));
			// "useAngularResultantThreshold=" is also 29 characters, 3 + 7 + 9 + 9 + 1, so it
			// shares the offset of the line above.
			from = in.indexOf("useAngularResultantThreshold=") + 29;
			to = in.indexOf(",", from);
			useAngularResultantThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("angularResultantThreshold=") + 26;
			to = in.indexOf(",", from);
			angularResultantThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useHeatThreshold=") + 17;
			to = in.indexOf(",", from);
			useHeatThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("heatThreshold=") + 14;
			to = in.indexOf(",", from);
			heatThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useOxygenationThreshold=") + 24;
			to = in.indexOf(",", from);
			useOxygenationThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("oxygenationThreshold=") + 21;
			to = in.indexOf(",", from);
			oxygenationThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useHeartRateThreshold=") + 22;
			to = in.indexOf(",", from);
			useHeartRateThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("heartRateThreshold=") + 19;
			to = in.indexOf(",", from);
			heartRateThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useStressThreshold=") + 19;
			to = in.indexOf(",", from);
			useStressThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("stressThreshold=") + 16;
			to = in.indexOf(",", from);
			stressThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useFatigueThreshold=") + 20;
			to = in.indexOf(",", from);
			useFatigueThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("fatigueThreshold=") + 17;
			to = in.indexOf(",", from);
			fatigueThreshold =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("useHydrateThreshold=") + 20;
			to = in.indexOf(",", from);
			useHydrateThreshold =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("hydrateThreshold=") + 17;
			to = in.indexOf(",", from);
			hydrateThreshold =  Double.valueOf(in.substring(from, to));
			// 31 is 6 + 5 + 12 + 7 + 1 for "mobileSportNotificationEnabled=". The later key
			// "mobileWifiSportNotificationEnabled=" does not contain this text, so the two flags
			// are found separately.
			from = in.indexOf("mobileSportNotificationEnabled=") + 31;
			to = in.indexOf(",", from);
			mobileSportNotificationEnabled =  Boolean.valueOf(in.substring(from, to));
			from = in.indexOf("emailSportNotificationEnabled=") + 30;
			to = in.indexOf(",", from);
			emailSportNotificationEnabled =  Boolean.valueOf(in.substring(from, to));
			// Negative coordinates such as "-33.9" parse directly, because the minus sign is part
			// of the value text.
			from = in.indexOf("lastKnownLocationLatitude=") + 26;
			to = in.indexOf(",", from);
			lastKnownLocationLatitude =  Double.valueOf(in.substring(from, to));
			from = in.indexOf("lastKnownLocationLongitude=") + 27;
			to = in.indexOf(",", from);
			lastKnownLocationLongitude =  Double.valueOf(in.substring(from, to));
			// 35 is the length of "mobileWifiSportNotificationEnabled=", which is 6 + 4 + 5 + 12 +
			// 7 + 1.
			from = in.indexOf("mobileWifiSportNotificationEnabled=") + 35;
			to = in.indexOf(",", from);
			mobileWifiSportNotificationEnabled =  Boolean.valueOf(in.substring(from, to));
			// The last value ends at "]" instead of a comma because toString closes its output
			// with "]" after this field. Nine is the length of "uploaded=".
			from = in.indexOf("uploaded=") + 9;
			to = in.indexOf("]", from);
			uploaded =  Boolean.valueOf(in.substring(from, to));
		}
	}
	
	
}
