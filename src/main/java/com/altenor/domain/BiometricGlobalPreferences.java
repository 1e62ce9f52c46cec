/*
 * Holds one set of global preferences: a serialNumber, three sport and three hybrid contacts (each
 * with name, mobile, carrier and email), mail login fields, eleven pairs of an on/off flag and a
 * threshold value, notification switches, a last known latitude and longitude, hybrid response
 * options and an uploaded flag. Each field starts from the default in its declaration and has a
 * plain getter and setter. toString flattens all fields into one 'key=value, ...' line, and
 * fromString parses that line back into the same fields, so the two methods must change together.
 * Java serialization and Jackson JSON binding can also carry the object.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON properties that match no field or setter instead of failing. A payload with
 * extra keys still binds. Jackson builds the object through the implicit no-argument constructor,
 * which runs the field initializers, so any field missing from the payload keeps the default
 * declared below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricGlobalPreferences implements Serializable{
	
	/**
	 * The UID is fixed at 1, so adding or removing fields does not change it, and streams written
	 * before such a change still deserialize. Java deserialization does not run this class's field
	 * initializers. A field absent from the stream therefore comes back null or false rather than
	 * with the default written below.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as the empty string, as every String field here does, so a freshly built object
	 * returns '' rather than null from its String getters. toString then prints 'serialNumber=,
	 * sportContact1Name=...'. fromString finds the comma right where the value starts, so it reads
	 * back ''.
	 */
	private String serialNumber="";
	
	/**
	 * String.valueOf("") returns the same empty string, so this initializer has the same effect as
	 * the plain "" used for serialNumber. The first sport contact is four independent strings:
	 * name, mobile, carrier and email.
	 */
	private String sportContact1Name=String.valueOf("");

	/**
	 * Mobile number and carrier are kept as separate strings. Each is written and parsed under its
	 * own key, so one can be set without the other.
	 */
	private String sportContact1Mobile=String.valueOf("");

	private String sportContact1MobileCarrier=String.valueOf("");

	private String sportContact1Email=String.valueOf("");

	/**
	 * The second and third sport contacts repeat the first contact's four fields. toString and
	 * fromString handle each one under its own numbered key, so adding another contact means
	 * adding its keys in both methods.
	 */
	private String sportContact2Name=String.valueOf("");

	private String sportContact2Mobile=String.valueOf("");

	private String sportContact2MobileCarrier=String.valueOf("");

	private String sportContact2Email=String.valueOf("");

	private String sportContact3Name=String.valueOf("");

	private String sportContact3Mobile=String.valueOf("");

	private String sportContact3MobileCarrier=String.valueOf("");
	
	private String sportContact3Email=String.valueOf("");

	/**
	 * The hybrid contacts mirror the three sport contacts field for field. Their keys start with
	 * 'hybridContact', one character longer than 'sportContact', which is why the offsets in
	 * fromString are one larger for the same member.
	 */
	private String hybridContact1Name=String.valueOf("");
	
	private String hybridContact1Mobile=String.valueOf("");
	
	private String hybridContact1MobileCarrier=String.valueOf("");
	
	private String hybridContact1Email=String.valueOf("");
	
	private String hybridContact2Name=String.valueOf("");

	private String hybridContact2Mobile=String.valueOf("");

	private String hybridContact2MobileCarrier=String.valueOf("");
	
	private String hybridContact2Email=String.valueOf("");
	
	private String hybridContact3Name=String.valueOf("");
	
	private String hybridContact3Mobile=String.valueOf("");

	private String hybridContact3MobileCarrier=String.valueOf("");
	
	private String hybridContact3Email=String.valueOf("");

	/**
	 * Both mail login fields are plain strings with no check on format. toString writes them out
	 * in full like every other field, and fromString restores them from that text.
	 */
	private String gmailUsername=String.valueOf("");
	
	private String gmailPassword=String.valueOf("");
	
	/**
	 * Only this flag starts true; every other use...Threshold flag starts false. A fresh object
	 * therefore has just the linear threshold switched on.
	 */
	private Boolean useLinearThreshold=true;
	
	/**
	 * Each threshold value follows its use... flag and is stored apart from it. Turning a flag off
	 * leaves the matching value as it was, and fromString restores the flag and the value from
	 * separate keys.
	 */
	private Double linearThreshold=30.0d;
	
	private Boolean useRotationalThreshold=false;
	
	private Double rotationalThreshold=3.0d;
	
	private Boolean useAngularVelocityThreshold=false;
	
	private Double angularVelocityThreshold=3000.0d;
	
	private Boolean useAngularAccelerationThreshold=false;
	
	private Double angularAccelerationThreshold=3000.0d;
	
	/**
	 * Same flag/value pattern as the thresholds above. Only the default value differs, and this
	 * flag starts false.
	 */
	private Boolean useAngularResultantThreshold=false;
	
	private Double angularResultantThreshold=10000.0d;
	
	/**
	 * Each of the body-related thresholds from here down starts disabled, with a default value
	 * written next to it.
	 */
	private Boolean useHeatThreshold=false;

	private Double heatThreshold=6.0d;

	private Boolean useOxygenationThreshold=false;

	private Double oxygenationThreshold=95.0d;
	
	private Boolean useHeartRateThreshold=false;
	
	private Double heartRateThreshold=150.0d;

	private Boolean useStressThreshold=false;
	
	private Double stressThreshold=7.0d;
	
	private Boolean useFatigueThreshold=false;
	
	private Double fatigueThreshold=7.0d;
	
	private Boolean useHydrateThreshold=false;
	
	private Double hydrateThreshold=90.0d;
	
	/**
	 * The four notification switches cover mobile and email for sport and for hybrid, and all
	 * start false. Their getters use an is- prefix although they return the Boolean wrapper.
	 */
	private Boolean mobileSportNotificationEnabled=false;
	
	private Boolean emailSportNotificationEnabled=false;
	
	private Boolean mobileHybridNotificationEnabled=false;
	
	private Boolean emailHybridNotificationEnabled=false;
	
	/**
	 * Latitude and longitude start at 0 and are parsed by fromString with Double.valueOf.
	 * Double.toString output reads back to the same double, so a value such as 12.5 survives the
	 * round trip exactly.
	 */
	private Double lastKnownLocationLatitude=0d;
	
	private Double lastKnownLocationLongitude=0d;
	
	/**
	 * Stored and parsed as a Double like the thresholds. The default prints as '30.0' and reads
	 * back as 30.0.
	 */
	private Double hybridResponseDelay=30.0d;
	
	/**
	 * Buzz and vibrate are separate flags, both off by default, each with its own key in the text
	 * form.
	 */
	private Boolean hybridResponseBuzz=false;
	
	private Boolean hybridResponseVibrate=false;
	
	/**
	 * The Wifi switches have keys that contain 'Sport' or 'Hybrid' only after 'mobileWifi'. A
	 * search for 'mobileSportNotificationEnabled=' therefore cannot land inside them.
	 */
	private Boolean mobileWifiSportNotificationEnabled=false;
	
	private Boolean mobileWifiHybridNotificationEnabled=false;
	
	/**
	 * Printed last by toString, and the only value fromString ends at ']' instead of a comma. It
	 * must stay the last key. If it were moved, its value would run on into the keys after it, and
	 * Boolean.valueOf would turn that text into false.
	 */
	private Boolean uploaded=false;

    /**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		// Returns the field as stored: '' for a fresh object, or whatever the last setter call or
		// fromString put there.
		return serialNumber;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		// No check is made on the value. If null is stored, toString prints 'serialNumber=null',
		// and fromString reads that back as the four-letter string "null", not as null.
		this.serialNumber = serialNumber;
	}

	/**
	 * @return the sportContact1Name
	 */
	public String getSportContact1Name() {
		return sportContact1Name;
	}

	/**
	 * @param sportContact1Name the sportContact1Name to set
	 */
	public void setSportContact1Name(String sportContact1Name) {
		// Any text is accepted. A name containing ', ' would be cut at that comma when fromString
		// reads it, because values are not escaped in the text form.
		this.sportContact1Name = sportContact1Name;
	}

	/**
	 * @return the sportContact1Mobile
	 */
	public String getSportContact1Mobile() {
		return sportContact1Mobile;
	}

	/**
	 * @param sportContact1Mobile the sportContact1Mobile to set
	 */
	public void setSportContact1Mobile(String sportContact1Mobile) {
		this.sportContact1Mobile = sportContact1Mobile;
	}

	/**
	 * @return the sportContact1MobileCarrier
	 */
	public String getSportContact1MobileCarrier() {
		return sportContact1MobileCarrier;
	}

	/**
	 * @param sportContact1MobileCarrier the sportContact1MobileCarrier to set
	 */
	public void setSportContact1MobileCarrier(String sportContact1MobileCarrier) {
		this.sportContact1MobileCarrier = sportContact1MobileCarrier;
	}

	/**
	 * @return the sportContact1Email
	 */
	public String getSportContact1Email() {
		return sportContact1Email;
	}

	/**
	 * @param sportContact1Email the sportContact1Email to set
	 */
	public void setSportContact1Email(String sportContact1Email) {
		this.sportContact1Email = sportContact1Email;
	}

	/**
	 * @return the sportContact2Name
	 */
	public String getSportContact2Name() {
		return sportContact2Name;
	}

	/**
	 * @param sportContact2Name the sportContact2Name to set
	 */
	public void setSportContact2Name(String sportContact2Name) {
		this.sportContact2Name = sportContact2Name;
	}

	/**
	 * @return the sportContact2Mobile
	 */
	public String getSportContact2Mobile() {
		return sportContact2Mobile;
	}

	/**
	 * @param sportContact2Mobile the sportContact2Mobile to set
	 */
	public void setSportContact2Mobile(String sportContact2Mobile) {
		this.sportContact2Mobile = sportContact2Mobile;
	}

	/**
	 * @return the sportContact2MobileCarrier
	 */
	public String getSportContact2MobileCarrier() {
		return sportContact2MobileCarrier;
	}

	/**
	 * @param sportContact2MobileCarrier the sportContact2MobileCarrier to set
	 */
	public void setSportContact2MobileCarrier(String sportContact2MobileCarrier) {
		this.sportContact2MobileCarrier = sportContact2MobileCarrier;
	}

	/**
	 * @return the sportContact2Email
	 */
	public String getSportContact2Email() {
		return sportContact2Email;
	}

	/**
	 * @param sportContact2Email the sportContact2Email to set
	 */
	public void setSportContact2Email(String sportContact2Email) {
		this.sportContact2Email = sportContact2Email;
	}

	/**
	 * @return the sportContact3Name
	 */
	public String getSportContact3Name() {
		return sportContact3Name;
	}

	/**
	 * @param sportContact3Name the sportContact3Name to set
	 */
	public void setSportContact3Name(String sportContact3Name) {
		this.sportContact3Name = sportContact3Name;
	}

	/**
	 * @return the sportContact3Mobile
	 */
	public String getSportContact3Mobile() {
		return sportContact3Mobile;
	}

	/**
	 * @param sportContact3Mobile the sportContact3Mobile to set
	 */
	public void setSportContact3Mobile(String sportContact3Mobile) {
		this.sportContact3Mobile = sportContact3Mobile;
	}

	/**
	 * @return the sportContact3MobileCarrier
	 */
	public String getSportContact3MobileCarrier() {
		return sportContact3MobileCarrier;
	}

	/**
	 * @param sportContact3MobileCarrier the sportContact3MobileCarrier to set
	 */
	public void setSportContact3MobileCarrier(String sportContact3MobileCarrier) {
		this.sportContact3MobileCarrier = sportContact3MobileCarrier;
	}

	/**
	 * @return the sportContact3Email
	 */
	public String getSportContact3Email() {
		return sportContact3Email;
	}

	/**
	 * @param sportContact3Email the sportContact3Email to set
	 */
	public void setSportContact3Email(String sportContact3Email) {
		this.sportContact3Email = sportContact3Email;
	}

	/**
	 * @return the hybridContact1Name
	 */
	public String getHybridContact1Name() {
		return hybridContact1Name;
	}

	/**
	 * @param hybridContact1Name the hybridContact1Name to set
	 */
	public void setHybridContact1Name(String hybridContact1Name) {
		this.hybridContact1Name = hybridContact1Name;
	}

	/**
	 * @return the hybridContact1Mobile
	 */
	public String getHybridContact1Mobile() {
		return hybridContact1Mobile;
	}

	/**
	 * @param hybridContact1Mobile the hybridContact1Mobile to set
	 */
	public void setHybridContact1Mobile(String hybridContact1Mobile) {
		this.hybridContact1Mobile = hybridContact1Mobile;
	}

	/**
	 * @return the hybridContact1MobileCarrier
	 */
	public String getHybridContact1MobileCarrier() {
		return hybridContact1MobileCarrier;
	}

	/**
	 * @param hybridContact1MobileCarrier the hybridContact1MobileCarrier to set
	 */
	public void setHybridContact1MobileCarrier(String hybridContact1MobileCarrier) {
		this.hybridContact1MobileCarrier = hybridContact1MobileCarrier;
	}

	/**
	 * @return the hybridContact1Email
	 */
	public String getHybridContact1Email() {
		return hybridContact1Email;
	}

	/**
	 * @param hybridContact1Email the hybridContact1Email to set
	 */
	public void setHybridContact1Email(String hybridContact1Email) {
		this.hybridContact1Email = hybridContact1Email;
	}

	/**
	 * @return the hybridContact2Name
	 */
	public String getHybridContact2Name() {
		return hybridContact2Name;
	}

	/**
	 * @param hybridContact2Name the hybridContact2Name to set
	 */
	public void setHybridContact2Name(String hybridContact2Name) {
		this.hybridContact2Name = hybridContact2Name;
	}

	/**
	 * @return the hybridContact2Mobile
	 */
	public String getHybridContact2Mobile() {
		return hybridContact2Mobile;
	}

	/**
	 * @param hybridContact2Mobile the hybridContact2Mobile to set
	 */
	public void setHybridContact2Mobile(String hybridContact2Mobile) {
		this.hybridContact2Mobile = hybridContact2Mobile;
	}

	/**
	 * @return the hybridContact2MobileCarrier
	 */
	public String getHybridContact2MobileCarrier() {
		return hybridContact2MobileCarrier;
	}

	/**
	 * @param hybridContact2MobileCarrier the hybridContact2MobileCarrier to set
	 */
	public void setHybridContact2MobileCarrier(String hybridContact2MobileCarrier) {
		this.hybridContact2MobileCarrier = hybridContact2MobileCarrier;
	}

	/**
	 * @return the hybridContact2Email
	 */
	public String getHybridContact2Email() {
		return hybridContact2Email;
	}

	/**
	 * @param hybridContact2Email the hybridContact2Email to set
	 */
	public void setHybridContact2Email(String hybridContact2Email) {
		this.hybridContact2Email = hybridContact2Email;
	}

	/**
	 * @return the hybridContact3Name
	 */
	public String getHybridContact3Name() {
		return hybridContact3Name;
	}

	/**
	 * @param hybridContact3Name the hybridContact3Name to set
	 */
	public void setHybridContact3Name(String hybridContact3Name) {
		this.hybridContact3Name = hybridContact3Name;
	}

	/**
	 * @return the hybridContact3Mobile
	 */
	public String getHybridContact3Mobile() {
		return hybridContact3Mobile;
	}

	/**
	 * @param hybridContact3Mobile the hybridContact3Mobile to set
	 */
	public void setHybridContact3Mobile(String hybridContact3Mobile) {
		this.hybridContact3Mobile = hybridContact3Mobile;
	}

	/**
	 * @return the hybridContact3MobileCarrier
	 */
	public String getHybridContact3MobileCarrier() {
		return hybridContact3MobileCarrier;
	}

	/**
	 * @param hybridContact3MobileCarrier the hybridContact3MobileCarrier to set
	 */
	public void setHybridContact3MobileCarrier(String hybridContact3MobileCarrier) {
		this.hybridContact3MobileCarrier = hybridContact3MobileCarrier;
	}

	/**
	 * @return the hybridContact3Email
	 */
	public String getHybridContact3Email() {
		return hybridContact3Email;
	}

	/**
	 * @param hybridContact3Email the hybridContact3Email to set
	 */
	public void setHybridContact3Email(String hybridContact3Email) {
		this.hybridContact3Email = hybridContact3Email;
	}

	/**
	 * @return the gmailUsername
	 */
	public String getGmailUsername() {
		return gmailUsername;
	}

	/**
	 * @param gmailUsername the gmailUsername to set
	 */
	public void setGmailUsername(String gmailUsername) {
		// Stored as given, with no trimming. A leading or trailing space survives toString and
		// fromString because the parse keeps every character between the '=' and the next comma.
		this.gmailUsername = gmailUsername;
	}

	/**
	 * @return the gmailPassword
	 */
	public String getGmailPassword() {
		return gmailPassword;
	}

	/**
	 * @param gmailPassword the gmailPassword to set
	 */
	public void setGmailPassword(String gmailPassword) {
		this.gmailPassword = gmailPassword;
	}

	/**
	 * @return the useLinearThreshold
	 */
	public Boolean getUseLinearThreshold() {
		return useLinearThreshold;
	}

	/**
	 * @param useLinearThreshold the useLinearThreshold to set
	 */
	public void setUseLinearThreshold(Boolean useLinearThreshold) {
		// A null stored here prints as 'useLinearThreshold=null'. fromString turns that into
		// false, since Boolean.valueOf yields true only for "true" in any letter case.
		this.useLinearThreshold = useLinearThreshold;
	}

	/**
	 * @return the linearThreshold
	 */
	public Double getLinearThreshold() {
		return linearThreshold;
	}

	/**
	 * @param linearThreshold the linearThreshold to set
	 */
	public void setLinearThreshold(Double linearThreshold) {
		// Accepts null with no check. toString would then print 'linearThreshold=null', and
		// fromString's Double.valueOf("null") throws NumberFormatException. At that point the
		// fields before it in the parse have already been overwritten.
		this.linearThreshold = linearThreshold;
	}

	/**
	 * @return the useRotationalThreshold
	 */
	public Boolean getUseRotationalThreshold() {
		return useRotationalThreshold;
	}

	/**
	 * @param useRotationalThreshold the useRotationalThreshold to set
	 */
	public void setUseRotationalThreshold(Boolean useRotationalThreshold) {
		this.useRotationalThreshold = useRotationalThreshold;
	}

	/**
	 * @return the rotationalThreshold
	 */
	public Double getRotationalThreshold() {
		return rotationalThreshold;
	}

	/**
	 * @param rotationalThreshold the rotationalThreshold to set
	 */
	public void setRotationalThreshold(Double rotationalThreshold) {
		this.rotationalThreshold = rotationalThreshold;
	}

	/**
	 * @return the useAngularVelocityThreshold
	 */
	public Boolean getUseAngularVelocityThreshold() {
		return useAngularVelocityThreshold;
	}

	/**
	 * @param useAngularVelocityThreshold the useAngularVelocityThreshold to set
	 */
	public void setUseAngularVelocityThreshold(Boolean useAngularVelocityThreshold) {
		this.useAngularVelocityThreshold = useAngularVelocityThreshold;
	}

	/**
	 * @return the angularVelocityThreshold
	 */
	public Double getAngularVelocityThreshold() {
		return angularVelocityThreshold;
	}

	/**
	 * @param angularVelocityThreshold the angularVelocityThreshold to set
	 */
	public void setAngularVelocityThreshold(Double angularVelocityThreshold) {
		this.angularVelocityThreshold = angularVelocityThreshold;
	}

	/**
	 * @return the useAngularAccelerationThreshold
	 */
	public Boolean getUseAngularAccelerationThreshold() {
		return useAngularAccelerationThreshold;
	}

	/**
	 * @param useAngularAccelerationThreshold the useAngularAccelerationThreshold to set
	 */
	public void setUseAngularAccelerationThreshold(Boolean useAngularAccelerationThreshold) {
		this.useAngularAccelerationThreshold = useAngularAccelerationThreshold;
	}

	/**
	 * @return the angularAccelerationThreshold
	 */
	public Double getAngularAccelerationThreshold() {
		return angularAccelerationThreshold;
	}

	/**
	 * @param angularAccelerationThreshold the angularAccelerationThreshold to set
	 */
	public void setAngularAccelerationThreshold(Double angularAccelerationThreshold) {
		this.angularAccelerationThreshold = angularAccelerationThreshold;
	}

	/**
	 * @return the useAngularResultantThreshold
	 */
	public Boolean getUseAngularResultantThreshold() {
		return useAngularResultantThreshold;
	}

	/**
	 * @param useAngularResultantThreshold the useAngularResultantThreshold to set
	 */
	public void setUseAngularResultantThreshold(Boolean useAngularResultantThreshold) {
		this.useAngularResultantThreshold = useAngularResultantThreshold;
	}

	/**
	 * @return the angularResultantThreshold
	 */
	public Double getAngularResultantThreshold() {
		return angularResultantThreshold;
	}

	/**
	 * @param angularResultantThreshold the angularResultantThreshold to set
	 */
	public void setAngularResultantThreshold(Double angularResultantThreshold) {
		this.angularResultantThreshold = angularResultantThreshold;
	}

	/**
	 * @return the useHeatThreshold
	 */
	public Boolean getUseHeatThreshold() {
		return useHeatThreshold;
	}

	/**
	 * @param useHeatThreshold the useHeatThreshold to set
	 */
	public void setUseHeatThreshold(Boolean useHeatThreshold) {
		this.useHeatThreshold = useHeatThreshold;
	}

	/**
	 * @return the heatThreshold
	 */
	public Double getHeatThreshold() {
		return heatThreshold;
	}

	/**
	 * @param heatThreshold the heatThreshold to set
	 */
	public void setHeatThreshold(Double heatThreshold) {
		this.heatThreshold = heatThreshold;
	}

	/**
	 * @return the useOxygenationThreshold
	 */
	public Boolean getUseOxygenationThreshold() {
		return useOxygenationThreshold;
	}

	/**
	 * @param useOxygenationThreshold the useOxygenationThreshold to set
	 */
	public void setUseOxygenationThreshold(Boolean useOxygenationThreshold) {
		this.useOxygenationThreshold = useOxygenationThreshold;
	}

	/**
	 * @return the oxygenationThreshold
	 */
	public Double getOxygenationThreshold() {
		return oxygenationThreshold;
	}

	/**
	 * @param oxygenationThreshold the oxygenationThreshold to set
	 */
	public void setOxygenationThreshold(Double oxygenationThreshold) {
		this.oxygenationThreshold = oxygenationThreshold;
	}

	/**
	 * @return the useHeartRateThreshold
	 */
	public Boolean getUseHeartRateThreshold() {
		return useHeartRateThreshold;
	}

	/**
	 * @param useHeartRateThreshold the useHeartRateThreshold to set
	 */
	public void setUseHeartRateThreshold(Boolean useHeartRateThreshold) {
		this.useHeartRateThreshold = useHeartRateThreshold;
	}

	/**
	 * @return the heartRateThreshold
	 */
	public Double getHeartRateThreshold() {
		return heartRateThreshold;
	}

	/**
	 * @param heartRateThreshold the heartRateThreshold to set
	 */
	public void setHeartRateThreshold(Double heartRateThreshold) {
		this.heartRateThreshold = heartRateThreshold;
	}

	/**
	 * @return the useStressThreshold
	 */
	public Boolean getUseStressThreshold() {
		return useStressThreshold;
	}

	/**
	 * @param useStressThreshold the useStressThreshold to set
	 */
	public void setUseStressThreshold(Boolean useStressThreshold) {
		this.useStressThreshold = useStressThreshold;
	}

	/**
	 * @return the stressThreshold
	 */
	public Double getStressThreshold() {
		return stressThreshold;
	}

	/**
	 * @param stressThreshold the stressThreshold to set
	 */
	public void setStressThreshold(Double stressThreshold) {
		this.stressThreshold = stressThreshold;
	}

	/**
	 * @return the useFatigueThreshold
	 */
	public Boolean getUseFatigueThreshold() {
		return useFatigueThreshold;
	}

	/**
	 * @param useFatigueThreshold the useFatigueThreshold to set
	 */
	public void setUseFatigueThreshold(Boolean useFatigueThreshold) {
		this.useFatigueThreshold = useFatigueThreshold;
	}

	/**
	 * @return the fatigueThreshold
	 */
	public Double getFatigueThreshold() {
		return fatigueThreshold;
	}

	/**
	 * @param fatigueThreshold the fatigueThreshold to set
	 */
	public void setFatigueThreshold(Double fatigueThreshold) {
		this.fatigueThreshold = fatigueThreshold;
	}

	/**
	 * @return the useHydrateThreshold
	 */
	public Boolean getUseHydrateThreshold() {
		return useHydrateThreshold;
	}

	/**
	 * @param useHydrateThreshold the useHydrateThreshold to set
	 */
	public void setUseHydrateThreshold(Boolean useHydrateThreshold) {
		this.useHydrateThreshold = useHydrateThreshold;
	}

	/**
	 * @return the hydrateThreshold
	 */
	public Double getHydrateThreshold() {
		return hydrateThreshold;
	}

	/**
	 * @param hydrateThreshold the hydrateThreshold to set
	 */
	public void setHydrateThreshold(Double hydrateThreshold) {
		this.hydrateThreshold = hydrateThreshold;
	}

	/**
	 * @return the mobileSportNotificationEnabled
	 */
	public Boolean isMobileSportNotificationEnabled() {
		// Returns the wrapper under an is- name. It is null after a null is set, or after Java
		// deserialization of a stream that lacked this field. Unboxing it then throws
		// NullPointerException.
		return mobileSportNotificationEnabled;
	}

	/**
	 * @param mobileSportNotificationEnabled the mobileSportNotificationEnabled to set
	 */
	public void setMobileSportNotificationEnabled(Boolean mobileSportNotificationEnabled) {
		this.mobileSportNotificationEnabled = mobileSportNotificationEnabled;
	}

	/**
	 * @return the emailSportNotificationEnabled
	 */
	public Boolean isEmailSportNotificationEnabled() {
		return emailSportNotificationEnabled;
	}

	/**
	 * @param emailSportNotificationEnabled the emailSportNotificationEnabled to set
	 */
	public void setEmailSportNotificationEnabled(Boolean emailSportNotificationEnabled) {
		this.emailSportNotificationEnabled = emailSportNotificationEnabled;
	}

	/**
	 * @return the mobileHybridNotificationEnabled
	 */
	public Boolean isMobileHybridNotificationEnabled() {
		return mobileHybridNotificationEnabled;
	}

	/**
	 * @param mobileHybridNotificationEnabled the mobileHybridNotificationEnabled to set
	 */
	public void setMobileHybridNotificationEnabled(Boolean mobileHybridNotificationEnabled) {
		this.mobileHybridNotificationEnabled = mobileHybridNotificationEnabled;
	}

	/**
	 * @return the emailHybridNotificationEnabled
	 */
	public Boolean isEmailHybridNotificationEnabled() {
		return emailHybridNotificationEnabled;
	}

	/**
	 * @param emailHybridNotificationEnabled the emailHybridNotificationEnabled to set
	 */
	public void setEmailHybridNotificationEnabled(Boolean emailHybridNotificationEnabled) {
		this.emailHybridNotificationEnabled = emailHybridNotificationEnabled;
	}

	/**
	 * @return the lastKnownLocationLatitude
	 */
	public Double getLastKnownLocationLatitude() {
		return lastKnownLocationLatitude;
	}

	/**
	 * @param lastKnownLocationLatitude the lastKnownLocationLatitude to set
	 */
	public void setLastKnownLocationLatitude(Double lastKnownLocationLatitude) {
		// Any Double, including NaN or null, is stored as given. NaN prints as 'NaN', which
		// Double.valueOf parses back. null prints as 'null', which it rejects with
		// NumberFormatException.
		this.lastKnownLocationLatitude = lastKnownLocationLatitude;
	}

	/**
	 * @return the lastKnownLocationLongitude
	 */
	public Double getLastKnownLocationLongitude() {
		return lastKnownLocationLongitude;
	}

	/**
	 * @param lastKnownLocationLongitude the lastKnownLocationLongitude to set
	 */
	public void setLastKnownLocationLongitude(Double lastKnownLocationLongitude) {
		this.lastKnownLocationLongitude = lastKnownLocationLongitude;
	}

	/**
	 * @return the hybridResponseDelay
	 */
	public Double getHybridResponseDelay() {
		return hybridResponseDelay;
	}

	/**
	 * @param hybridResponseDelay the hybridResponseDelay to set
	 */
	public void setHybridResponseDelay(Double hybridResponseDelay) {
		// No range is enforced, so negative or zero delays are stored as given and round-trip
		// through toString and fromString unchanged.
		this.hybridResponseDelay = hybridResponseDelay;
	}

	/**
	 * @return the hybridResponseBuzz
	 */
	public Boolean getHybridResponseBuzz() {
		return hybridResponseBuzz;
	}

	/**
	 * @param hybridResponseBuzz the hybridResponseBuzz to set
	 */
	public void setHybridResponseBuzz(Boolean hybridResponseBuzz) {
		this.hybridResponseBuzz = hybridResponseBuzz;
	}

	/**
	 * @return the hybridResponseVibrate
	 */
	public Boolean getHybridResponseVibrate() {
		return hybridResponseVibrate;
	}

	/**
	 * @param hybridResponseVibrate the hybridResponseVibrate to set
	 */
	public void setHybridResponseVibrate(Boolean hybridResponseVibrate) {
		this.hybridResponseVibrate = hybridResponseVibrate;
	}

	/**
	 * @return the mobileWifiSportNotificationEnabled
	 */
	public Boolean isMobileWifiSportNotificationEnabled() {
		return mobileWifiSportNotificationEnabled;
	}

	/**
	 * @param mobileWifiSportNotificationEnabled the mobileWifiSportNotificationEnabled to set
	 */
	public void setMobileWifiSportNotificationEnabled(Boolean mobileWifiSportNotificationEnabled) {
		this.mobileWifiSportNotificationEnabled = mobileWifiSportNotificationEnabled;
	}

	/**
	 * @return the mobileWifiHybridNotificationEnabled
	 */
	public Boolean isMobileWifiHybridNotificationEnabled() {
		return mobileWifiHybridNotificationEnabled;
	}

	/**
	 * @param mobileWifiHybridNotificationEnabled the mobileWifiHybridNotificationEnabled to set
	 */
	public void setMobileWifiHybridNotificationEnabled(Boolean mobileWifiHybridNotificationEnabled) {
		this.mobileWifiHybridNotificationEnabled = mobileWifiHybridNotificationEnabled;
	}

	/**
	 * @return the uploaded
	 */
	public Boolean getUploaded() {
		// Returns the wrapper directly. After fromString it is true only if the text between
		// 'uploaded=' and ']' was "true" in some letter case.
		return uploaded;
	}

	/**
	 * @param uploaded the uploaded to set
	 */
	public void setUploaded(Boolean uploaded) {
		// A null stored here prints as 'uploaded=null]' and fromString turns it back into false.
		this.uploaded = uploaded;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Being static, this accessor belongs to no instance. Jackson does not treat static
		// methods as properties, so no serialversionuid key appears in JSON output.
		return serialVersionUID;
	}

	/**
	 * Produces the exact text fromString parses. Every field appears as key=value, separated by ',
	 * ' and wrapped in 'BiometricGlobalPreferences [' and ']'. A key renamed here must be renamed
	 * in fromString too, with its added offset kept equal to the new key's length.
	 */
	@Override
	public String toString() {
		// Values are written unquoted and unescaped, and the text includes every field,
		// gmailPassword among them. A String value that holds ',' or ']' changes where fromString
		// ends that value, because it stops at the first following comma.
		return "BiometricGlobalPreferences [serialNumber=" + serialNumber + ", sportContact1Name=" + sportContact1Name
				+ ", sportContact1Mobile=" + sportContact1Mobile + ", sportContact1MobileCarrier="
				+ sportContact1MobileCarrier + ", sportContact1Email=" + sportContact1Email + ", sportContact2Name="
				+ sportContact2Name + ", sportContact2Mobile=" + sportContact2Mobile + ", sportContact2MobileCarrier="
				+ sportContact2MobileCarrier + ", sportContact2Email=" + sportContact2Email + ", sportContact3Name="
				+ sportContact3Name + ", sportContact3Mobile=" + sportContact3Mobile + ", sportContact3MobileCarrier="
				+ sportContact3MobileCarrier + ", sportContact3Email=" + sportContact3Email + ", hybridContact1Name="
				+ hybridContact1Name + ", hybridContact1Mobile=" + hybridContact1Mobile
				+ ", hybridContact1MobileCarrier=" + hybridContact1MobileCarrier + ", hybridContact1Email="
				+ hybridContact1Email + ", hybridContact2Name=" + hybridContact2Name + ", hybridContact2Mobile="
				+ hybridContact2Mobile + ", hybridContact2MobileCarrier=" + hybridContact2MobileCarrier
				+ ", hybridContact2Email=" + hybridContact2Email + ", hybridContact3Name=" + hybridContact3Name
				+ ", hybridContact3Mobile=" + hybridContact3Mobile + ", hybridContact3MobileCarrier="
				+ hybridContact3MobileCarrier + ", hybridContact3Email=" + hybridContact3Email + ", gmailUsername="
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
				+ ", emailSportNotificationEnabled=" + emailSportNotificationEnabled
				+ ", mobileHybridNotificationEnabled=" + mobileHybridNotificationEnabled
				+ ", emailHybridNotificationEnabled=" + emailHybridNotificationEnabled + ", lastKnownLocationLatitude="
				+ lastKnownLocationLatitude + ", lastKnownLocationLongitude=" + lastKnownLocationLongitude
				+ ", hybridResponseDelay=" + hybridResponseDelay + ", hybridResponseBuzz=" + hybridResponseBuzz
				+ ", hybridResponseVibrate=" + hybridResponseVibrate + ", mobileWifiSportNotificationEnabled="
				+ mobileWifiSportNotificationEnabled + ", mobileWifiHybridNotificationEnabled="
				+ mobileWifiHybridNotificationEnabled + ", uploaded=" + uploaded + "]";
	}

	/**
	 * Overwrites this object's fields in place from text in toString's layout. Fields are not
	 * reset first. Each key is looked up from the start of the whole string, so the keys may
	 * appear in any order, as long as uploaded comes last. The first occurrence of each key wins.
	 */
	public void fromString (String biometricGlobalPreferenceDataString) {
		// A null argument returns here and leaves every field unchanged. Any other input, even an
		// empty one, goes on to the parse. For "" the first lookup gives i1 = -1 + 13 = 12, and
		// indexOf(",", 12) returns -1. substring(12, -1) then throws
		// StringIndexOutOfBoundsException before any field changes.
		if(biometricGlobalPreferenceDataString==null) {
			return;
		}

		// Parses the format written by toString(); each value runs up to the next comma (or the closing bracket)
		int i1=biometricGlobalPreferenceDataString.indexOf("BiometricGlobalPreferences [");
		// For each field, i1 marks the first character of the value and i2 the comma that ends it.
		// For uploaded, i2 is the ']'. Both are recomputed on every line, so no line depends on
		// where the previous one stopped.
		int i2;
		// The added number is the length of the key, so i1 lands just past the '='. In
		// 'BiometricGlobalPreferences [serialNumber=AB12, ...' the key starts at 28, so i1 = 28 +
		// 13 = 41. The comma is at 45, and substring(41, 45) gives "AB12".
		i1=biometricGlobalPreferenceDataString.indexOf("serialNumber=")+13;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);serialNumber=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// String.valueOf on the substring returns that same substring, so the field gets exactly
		// the characters between '=' and the comma.
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact1Name=")+18;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact1Name=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The '=' in the key keeps this search from stopping inside 'sportContact1MobileCarrier='.
		// There, 'Mobile' is followed by 'C', not '='.
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact1Mobile=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact1Mobile=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The offset 27 is the length of 'sportContact1MobileCarrier=', so i1 points at the
		// carrier value itself.
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact1MobileCarrier=")+27;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact1MobileCarrier=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact1Email=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact1Email=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// Each contact's keys carry its digit, so these lookups for contact 2 cannot match contact
		// 1's or contact 3's keys. The offsets equal those used for contact 1.
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact2Name=")+18;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact2Name=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact2Mobile=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact2Mobile=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact2MobileCarrier=")+27;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact2MobileCarrier=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact2Email=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact2Email=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact3Name=")+18;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact3Name=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact3Mobile=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact3Mobile=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact3MobileCarrier=")+27;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact3MobileCarrier=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("sportContact3Email=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);sportContact3Email=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// Hybrid keys are one character longer than the matching sport keys, hence +19 here
		// against +18 for 'sportContact1Name='. No sport key contains 'hybridContact', so the two
		// groups never collide.
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact1Name=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact1Name=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact1Mobile=")+21;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact1Mobile=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact1MobileCarrier=")+28;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact1MobileCarrier=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact1Email=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact1Email=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact2Name=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact2Name=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact2Mobile=")+21;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact2Mobile=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact2MobileCarrier=")+28;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact2MobileCarrier=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact2Email=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact2Email=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact3Name=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact3Name=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact3Mobile=")+21;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact3Mobile=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact3MobileCarrier=")+28;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact3MobileCarrier=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The email value ends at the comma before ' gmailUsername=', which toString always writes
		// next.
		i1=biometricGlobalPreferenceDataString.indexOf("hybridContact3Email=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridContact3Email=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// Mail login values are read like the contact strings: everything between the '=' and the
		// next comma, with no trimming.
		i1=biometricGlobalPreferenceDataString.indexOf("gmailUsername=")+14;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);gmailUsername=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("gmailPassword=")+14;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);gmailPassword=String.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// Boolean.valueOf returns true only for "true" in any letter case. Any other text, such as
		// "null" or "yes", becomes false without an exception.
		i1=biometricGlobalPreferenceDataString.indexOf("useLinearThreshold=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useLinearThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// Key lookups are case-sensitive, so 'linearThreshold=' does not match inside
		// 'useLinearThreshold=', where the L is a capital. The same holds for every use.../value
		// pair below. Double.valueOf throws NumberFormatException on text that is not a number.
		// For 'linearThreshold=30.0, ' the value read is 30.0.
		i1=biometricGlobalPreferenceDataString.indexOf("linearThreshold=")+16;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);linearThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useRotationalThreshold=")+23;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useRotationalThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("rotationalThreshold=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);rotationalThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// 'useAngularVelocityThreshold=' is 28 characters, and its flag value is read with
		// Boolean.valueOf like the other use... keys.
		i1=biometricGlobalPreferenceDataString.indexOf("useAngularVelocityThreshold=")+28;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useAngularVelocityThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("angularVelocityThreshold=")+25;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);angularVelocityThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useAngularAccelerationThreshold=")+32;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useAngularAccelerationThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("angularAccelerationThreshold=")+29;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);angularAccelerationThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useAngularResultantThreshold=")+29;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useAngularResultantThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The offset 26 is the length of 'angularResultantThreshold='. With the default, the text
		// 'angularResultantThreshold=10000.0, ' gives 10000.0.
		i1=biometricGlobalPreferenceDataString.indexOf("angularResultantThreshold=")+26;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);angularResultantThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useHeatThreshold=")+17;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useHeatThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// 'heatThreshold=' has a lower-case h, so it cannot match inside 'useHeatThreshold=',
		// whose 'Heat' is capitalised.
		i1=biometricGlobalPreferenceDataString.indexOf("heatThreshold=")+14;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);heatThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useOxygenationThreshold=")+24;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useOxygenationThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("oxygenationThreshold=")+21;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);oxygenationThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useHeartRateThreshold=")+22;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useHeartRateThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// As with the other value keys, 'heartRateThreshold=' differs from
		// 'useHeartRateThreshold=' in the case of its first letter, which keeps the two lookups
		// apart.
		i1=biometricGlobalPreferenceDataString.indexOf("heartRateThreshold=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);heartRateThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useStressThreshold=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useStressThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("stressThreshold=")+16;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);stressThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useFatigueThreshold=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useFatigueThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("fatigueThreshold=")+17;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);fatigueThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("useHydrateThreshold=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);useHydrateThreshold=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hydrateThreshold=")+17;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hydrateThreshold=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The four notification flags use Boolean.valueOf like the thresholds' use... flags, so
		// each is false unless its text is "true" in some letter case.
		i1=biometricGlobalPreferenceDataString.indexOf("mobileSportNotificationEnabled=")+31;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);mobileSportNotificationEnabled=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("emailSportNotificationEnabled=")+30;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);emailSportNotificationEnabled=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("mobileHybridNotificationEnabled=")+32;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);mobileHybridNotificationEnabled=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("emailHybridNotificationEnabled=")+31;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);emailHybridNotificationEnabled=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// Coordinates are parsed with Double.valueOf. A text value of 'null' here throws
		// NumberFormatException, and all fields parsed before this line keep their new values.
		i1=biometricGlobalPreferenceDataString.indexOf("lastKnownLocationLatitude=")+26;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);lastKnownLocationLatitude=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("lastKnownLocationLongitude=")+27;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);lastKnownLocationLongitude=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The delay is parsed as a Double. Text such as '30' without a decimal point is also
		// accepted by Double.valueOf and gives 30.0.
		i1=biometricGlobalPreferenceDataString.indexOf("hybridResponseDelay=")+20;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridResponseDelay=Double.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridResponseBuzz=")+19;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridResponseBuzz=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("hybridResponseVibrate=")+22;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);hybridResponseVibrate=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// The key includes 'Wifi', so 'mobileSportNotificationEnabled=' searched above cannot
		// match here, and this search cannot match that key.
		i1=biometricGlobalPreferenceDataString.indexOf("mobileWifiSportNotificationEnabled=")+35;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);mobileWifiSportNotificationEnabled=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		i1=biometricGlobalPreferenceDataString.indexOf("mobileWifiHybridNotificationEnabled=")+36;i2=biometricGlobalPreferenceDataString.indexOf(",",i1);mobileWifiHybridNotificationEnabled=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
		// This is the one value ended by ']' rather than a comma, because uploaded is the last key
		// toString writes. For '..., uploaded=true]' the value read is "true".
		i1=biometricGlobalPreferenceDataString.indexOf("uploaded=")+9;i2=biometricGlobalPreferenceDataString.indexOf("]",i1);uploaded=Boolean.valueOf(biometricGlobalPreferenceDataString.substring(i1,i2));
	}
}
