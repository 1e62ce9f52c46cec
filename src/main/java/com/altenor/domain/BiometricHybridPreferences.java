/*
 * Holds one mutable set of alert preferences: three contact slots, a mail account name and
 * password, eleven pairs of an enable flag and a numeric threshold, notification switches, a last
 * known position, response settings and an uploaded flag. The no-argument constructor fills every
 * field with a default, so an object is usable before any setter runs. Jackson can build it from
 * JSON, and toString and fromString turn it into a bracketed label=value text and read that text
 * back into the same fields. Nothing is validated or synchronised; callers own consistency between
 * a flag and its threshold.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Unknown JSON properties are skipped instead of failing deserialisation, and Jackson starts from
 * the no-argument constructor, so any property missing from the JSON keeps the default that
 * constructor assigned.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricHybridPreferences implements Serializable {

	/**
	 * Fixed stream version for Java serialisation; changing it makes bytes written under the old
	 * value fail to deserialise into this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty string, not null, so toString writes "serialNumber=," and fromString
	 * reads back an empty string.
	 */
	private String serialNumber;
	/**
	 * Boxed flag, false by default; because it is a Boolean rather than a boolean, a setter or
	 * JSON null can leave it null, and toString then writes the text null.
	 */
	private Boolean overrideGlobalPreferences;
	/**
	 * Contact slots 1 to 3 each carry the same four text fields (name, mobile, carrier, email),
	 * all initialised to empty strings and serialised in slot order by toString.
	 */
	private String hybridContact1Name;
	private String hybridContact1Mobile;
	private String hybridContact1MobileCarrier;
	private String hybridContact1Email;
	private String hybridContact2Name;
	private String hybridContact2Mobile;
	private String hybridContact2MobileCarrier;
	private String hybridContact2Email;
	private String hybridContact3Name;
	private String hybridContact3Mobile;
	private String hybridContact3MobileCarrier;
	private String hybridContact3Email;

	/**
	 * Mail account name and password, both empty by default and written into the toString text
	 * like every other field.
	 */
	private String gmailUsername;
	private String gmailPassword;

	/**
	 * Each measurement has a Boolean switch and a Double limit stored side by side; the
	 * constructor enables only the linear one, yet every limit gets a default value so turning a
	 * switch on never meets a null limit.
	 */
	private Boolean useLinearThreshold;
	private Double linearThreshold;
	private Boolean useRotationalThreshold;
	private Double rotationalThreshold;
	private Boolean useAngularVelocityThreshold;
	private Double angularVelocityThreshold;
	private Boolean useAngularAccelerationThreshold;
	private Double angularAccelerationThreshold;
	private Boolean useAngularResultantThreshold;
	private Double angularResultantThreshold;
	private Boolean useHeatThreshold;
	private Double heatThreshold;
	private Boolean useOxygenationThreshold;
	private Double oxygenationThreshold;
	private Boolean useHeartRateThreshold;
	private Double heartRateThreshold;
	private Boolean useStressThreshold;
	private Double stressThreshold;
	private Boolean useFatigueThreshold;
	private Double fatigueThreshold;
	private Boolean useHydrateThreshold;
	private Double hydrateThreshold;

	/**
	 * Notification switches, all off by default; their getters use the is prefix but still return
	 * the boxed Boolean.
	 */
	private Boolean mobileHybridNotificationEnabled;
	private Boolean emailHybridNotificationEnabled;

	/**
	 * Position pair, 0.0 and 0.0 by default, parsed back with Double.valueOf, so the toString text
	 * must hold plain decimal numbers here.
	 */
	private Double lastKnownLocationLatitude;
	private Double lastKnownLocationLongitude;

	/**
	 * Delay defaults to 30.0; the buzz and vibrate switches beside it default to off.
	 */
	private Double hybridResponseDelay;
	private Boolean hybridResponseBuzz;
	private Boolean hybridResponseVibrate;
	private Boolean mobileWifiHybridNotificationEnabled;
	/**
	 * Last field in the toString text; it is the only value that fromString ends at the closing
	 * bracket rather than at a comma.
	 */
	private Boolean uploaded;

	/**
	 * Static accessor for the serialisation version constant; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Boolean getOverrideGlobalPreferences() {
		return overrideGlobalPreferences;
	}

	public void setOverrideGlobalPreferences(Boolean overrideGlobalPreferences) {
		this.overrideGlobalPreferences = overrideGlobalPreferences;
	}

	public String getHybridContact1Name() {
		return hybridContact1Name;
	}

	public void setHybridContact1Name(String hybridContact1Name) {
		this.hybridContact1Name = hybridContact1Name;
	}

	public String getHybridContact1Mobile() {
		return hybridContact1Mobile;
	}

	public void setHybridContact1Mobile(String hybridContact1Mobile) {
		this.hybridContact1Mobile = hybridContact1Mobile;
	}

	public String getHybridContact1MobileCarrier() {
		return hybridContact1MobileCarrier;
	}

	public void setHybridContact1MobileCarrier(String hybridContact1MobileCarrier) {
		this.hybridContact1MobileCarrier = hybridContact1MobileCarrier;
	}

	public String getHybridContact1Email() {
		return hybridContact1Email;
	}

	public void setHybridContact1Email(String hybridContact1Email) {
		this.hybridContact1Email = hybridContact1Email;
	}

	public String getHybridContact2Name() {
		return hybridContact2Name;
	}

	public void setHybridContact2Name(String hybridContact2Name) {
		this.hybridContact2Name = hybridContact2Name;
	}

	public String getHybridContact2Mobile() {
		return hybridContact2Mobile;
	}

	public void setHybridContact2Mobile(String hybridContact2Mobile) {
		this.hybridContact2Mobile = hybridContact2Mobile;
	}

	public String getHybridContact2MobileCarrier() {
		return hybridContact2MobileCarrier;
	}

	public void setHybridContact2MobileCarrier(String hybridContact2MobileCarrier) {
		this.hybridContact2MobileCarrier = hybridContact2MobileCarrier;
	}

	public String getHybridContact2Email() {
		return hybridContact2Email;
	}

	public void setHybridContact2Email(String hybridContact2Email) {
		this.hybridContact2Email = hybridContact2Email;
	}

	public String getHybridContact3Name() {
		return hybridContact3Name;
	}

	public void setHybridContact3Name(String hybridContact3Name) {
		this.hybridContact3Name = hybridContact3Name;
	}

	public String getHybridContact3Mobile() {
		return hybridContact3Mobile;
	}

	public void setHybridContact3Mobile(String hybridContact3Mobile) {
		this.hybridContact3Mobile = hybridContact3Mobile;
	}

	public String getHybridContact3MobileCarrier() {
		return hybridContact3MobileCarrier;
	}

	public void setHybridContact3MobileCarrier(String hybridContact3MobileCarrier) {
		this.hybridContact3MobileCarrier = hybridContact3MobileCarrier;
	}

	public String getHybridContact3Email() {
		return hybridContact3Email;
	}

	public void setHybridContact3Email(String hybridContact3Email) {
		this.hybridContact3Email = hybridContact3Email;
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

	/**
	 * Threshold getters and setters below pass values through unchanged, with no range check and
	 * no link between a switch and its limit.
	 */
	public Boolean getUseLinearThreshold() {
		return useLinearThreshold;
	}

	public void setUseLinearThreshold(Boolean useLinearThreshold) {
		this.useLinearThreshold = useLinearThreshold;
	}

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
	 * Returns the boxed value, so it can be null when the setter was given null; unboxing the
	 * result into a boolean would then throw NullPointerException.
	 */
	public Boolean isMobileHybridNotificationEnabled() {
		return mobileHybridNotificationEnabled;
	}

	public void setMobileHybridNotificationEnabled(Boolean mobileHybridNotificationEnabled) {
		this.mobileHybridNotificationEnabled = mobileHybridNotificationEnabled;
	}

	public Boolean isEmailHybridNotificationEnabled() {
		return emailHybridNotificationEnabled;
	}

	public void setEmailHybridNotificationEnabled(Boolean emailHybridNotificationEnabled) {
		this.emailHybridNotificationEnabled = emailHybridNotificationEnabled;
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

	public Double getHybridResponseDelay() {
		return hybridResponseDelay;
	}

	public void setHybridResponseDelay(Double hybridResponseDelay) {
		this.hybridResponseDelay = hybridResponseDelay;
	}

	public Boolean getHybridResponseBuzz() {
		return hybridResponseBuzz;
	}

	public void setHybridResponseBuzz(Boolean hybridResponseBuzz) {
		this.hybridResponseBuzz = hybridResponseBuzz;
	}

	public Boolean getHybridResponseVibrate() {
		return hybridResponseVibrate;
	}

	public void setHybridResponseVibrate(Boolean hybridResponseVibrate) {
		this.hybridResponseVibrate = hybridResponseVibrate;
	}

	public Boolean isMobileWifiHybridNotificationEnabled() {
		return mobileWifiHybridNotificationEnabled;
	}

	public void setMobileWifiHybridNotificationEnabled(Boolean mobileWifiHybridNotificationEnabled) {
		this.mobileWifiHybridNotificationEnabled = mobileWifiHybridNotificationEnabled;
	}

	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Sets every field to a non-null default so that toString never prints null for a freshly
	 * built object and fromString can parse its output, including the Double fields that would
	 * reject the text null.
	 */
	public BiometricHybridPreferences() {
		this.serialNumber = "";
		this.overrideGlobalPreferences = false;

		// String.valueOf on a String returns that same String, so each contact field simply starts
		// as the empty string.
		this.hybridContact1Name = String.valueOf("");
		this.hybridContact1Mobile = String.valueOf("");
		this.hybridContact1MobileCarrier = String.valueOf("");
		this.hybridContact1Email = String.valueOf("");

		this.hybridContact2Name = String.valueOf("");
		this.hybridContact2Mobile = String.valueOf("");
		this.hybridContact2MobileCarrier = String.valueOf("");
		this.hybridContact2Email = String.valueOf("");

		this.hybridContact3Name = String.valueOf("");
		this.hybridContact3Mobile = String.valueOf("");
		this.hybridContact3MobileCarrier = String.valueOf("");
		this.hybridContact3Email = String.valueOf("");

		this.gmailUsername = String.valueOf("");
		this.gmailPassword = String.valueOf("");

		// Linear detection is the only check switched on by default, with a limit of 30.0; every
		// other switch below starts off.
		this.useLinearThreshold = true;
		this.linearThreshold = 30.0;

		this.useRotationalThreshold = false;
		this.rotationalThreshold = 3.0;

		this.useAngularVelocityThreshold = false;
		// Angular velocity and angular acceleration share the default limit of 3000.0; the
		// resultant gets 10000.0.
		this.angularVelocityThreshold = 3000.0;

		this.useAngularAccelerationThreshold = false;
		this.angularAccelerationThreshold = 3000.0;

		this.useAngularResultantThreshold = false;
		this.angularResultantThreshold = 10000.0;

		this.useHeatThreshold = false;
		this.heatThreshold = 6.0;

		this.useOxygenationThreshold = false;
		// Oxygenation defaults to 95.0 and heart rate to 150.0; the remaining defaults in this
		// block are the literals assigned on each line.
		this.oxygenationThreshold = 95.0;

		this.useHeartRateThreshold = false;
		this.heartRateThreshold = 150.0;

		this.useStressThreshold = false;
		this.stressThreshold = 7.0;

		this.useFatigueThreshold = false;
		this.fatigueThreshold = 7.0;

		this.useHydrateThreshold = false;
		this.hydrateThreshold = 90.0;

		this.mobileHybridNotificationEnabled = false;
		this.emailHybridNotificationEnabled = false;

		// Position starts at 0.0 for both coordinates rather than null, so fromString can parse
		// the printed value back with Double.valueOf.
		this.lastKnownLocationLatitude = 0.0;
		this.lastKnownLocationLongitude = 0.0;

		// Delay defaults to 30.0 with buzz, vibrate and the mobile wifi switch all off.
		this.hybridResponseDelay = 30.0;
		this.hybridResponseBuzz = false;
		this.hybridResponseVibrate = false;
		this.mobileWifiHybridNotificationEnabled = false;

		// A new object always starts as not uploaded.
		this.uploaded = false;
	}

	@Override
	public String toString() {
		// Writes every field as label=value, separated by ", " and wrapped in
		// "BiometricHybridPreferences [" and "]"; fromString depends on these exact labels, on the
		// comma after each value and on the closing bracket after uploaded, so renaming a label or
		// reordering the end here means changing fromString to match.
		return "BiometricHybridPreferences [serialNumber=" + serialNumber + ", overrideGlobalPreferences="
				+ overrideGlobalPreferences + ", hybridContact1Name=" + hybridContact1Name + ", hybridContact1Mobile="
				+ hybridContact1Mobile + ", hybridContact1MobileCarrier=" + hybridContact1MobileCarrier
				+ ", hybridContact1Email=" + hybridContact1Email + ", hybridContact2Name=" + hybridContact2Name
				+ ", hybridContact2Mobile=" + hybridContact2Mobile + ", hybridContact2MobileCarrier="
				+ hybridContact2MobileCarrier + ", hybridContact2Email=" + hybridContact2Email + ", hybridContact3Name="
				+ hybridContact3Name + ", hybridContact3Mobile=" + hybridContact3Mobile
				+ ", hybridContact3MobileCarrier=" + hybridContact3MobileCarrier + ", hybridContact3Email="
				+ hybridContact3Email + ", gmailUsername=" + gmailUsername + ", gmailPassword=" + gmailPassword
				+ ", useLinearThreshold=" + useLinearThreshold + ", linearThreshold=" + linearThreshold
				+ ", useRotationalThreshold=" + useRotationalThreshold + ", rotationalThreshold=" + rotationalThreshold
				+ ", useAngularVelocityThreshold=" + useAngularVelocityThreshold + ", angularVelocityThreshold="
				+ angularVelocityThreshold + ", useAngularAccelerationThreshold=" + useAngularAccelerationThreshold
				+ ", angularAccelerationThreshold=" + angularAccelerationThreshold + ", useAngularResultantThreshold="
				+ useAngularResultantThreshold + ", angularResultantThreshold=" + angularResultantThreshold
				+ ", useHeatThreshold=" + useHeatThreshold + ", heatThreshold=" + heatThreshold
				+ ", useOxygenationThreshold=" + useOxygenationThreshold + ", oxygenationThreshold="
				+ oxygenationThreshold + ", useHeartRateThreshold=" + useHeartRateThreshold + ", heartRateThreshold="
				+ heartRateThreshold + ", useStressThreshold=" + useStressThreshold + ", stressThreshold="
				+ stressThreshold + ", useFatigueThreshold=" + useFatigueThreshold + ", fatigueThreshold="
				+ fatigueThreshold + ", useHydrateThreshold=" + useHydrateThreshold + ", hydrateThreshold="
				+ hydrateThreshold + ", mobileHybridNotificationEnabled=" + mobileHybridNotificationEnabled
				+ ", emailHybridNotificationEnabled=" + emailHybridNotificationEnabled + ", lastKnownLocationLatitude="
				+ lastKnownLocationLatitude + ", lastKnownLocationLongitude=" + lastKnownLocationLongitude
				+ ", hybridResponseDelay=" + hybridResponseDelay + ", hybridResponseBuzz=" + hybridResponseBuzz
				+ ", hybridResponseVibrate=" + hybridResponseVibrate + ", mobileWifiHybridNotificationEnabled="
				+ mobileWifiHybridNotificationEnabled + ", uploaded=" + uploaded + "]";
	}

	// Parses the format written by toString(); each value runs up to the next comma.
	public void fromString(String string) {
		// A null argument leaves every field as it was; any other input overwrites all fields in
		// turn.
		if (string != null) {
			int index1 = 0;
			int index2 = 0;
			// The result of this search is replaced on the next line before it is read, so the
			// prefix does not have to be present.
			index1 = string.indexOf("BiometricHybridPreferences [", index1);

			// The offset added to indexOf is the label length, so index1 lands on the first
			// character of the value; "serialNumber=" has 13 characters, so for "[serialNumber=A1,
			// ..." the value starts right after the equals sign and runs to the comma, giving
			// "A1".
			if ((index1 = string.indexOf("serialNumber=") + 13) != -1) {
				index2 = string.indexOf(",", index1);
				serialNumber = String.valueOf(string.substring(index1, index2));

				// Each label is searched from the start of the string, so labels are located
				// independently of each other and the first occurrence of each wins;
				// round-tripping therefore needs text values that contain neither a comma nor
				// another field's label.
				index1 = string.indexOf("overrideGlobalPreferences=");
				// "overrideGlobalPreferences=" is 26 characters long; with
				// "...overrideGlobalPreferences=true, hybrid..." index1 moves past the equals sign
				// and the substring up to the comma is "true".
				index1 = index1 + 26;
				index2 = string.indexOf(",", index1);
				// Boolean.valueOf yields true only for "true" in any letter case; any other text,
				// including "null" or an empty value, becomes false rather than throwing.
				overrideGlobalPreferences = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact1Name=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				// Text fields are copied as found between the equals sign and the comma; an empty
				// value such as "hybridContact1Name=," gives the empty string the constructor also
				// uses.
				hybridContact1Name = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact1Mobile=");
				index1 = index1 + 21;
				index2 = string.indexOf(",", index1);
				// "hybridContact1Mobile=" with its equals sign does not occur inside
				// "hybridContact1MobileCarrier=", so this search lands on the mobile number and
				// not on the carrier label.
				hybridContact1Mobile = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact1MobileCarrier=");
				index1 = index1 + 28;
				index2 = string.indexOf(",", index1);
				hybridContact1MobileCarrier = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact1Email=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				hybridContact1Email = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact2Name=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				hybridContact2Name = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact2Mobile=");
				index1 = index1 + 21;
				index2 = string.indexOf(",", index1);
				hybridContact2Mobile = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact2MobileCarrier=");
				index1 = index1 + 28;
				index2 = string.indexOf(",", index1);
				hybridContact2MobileCarrier = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact2Email=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				hybridContact2Email = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact3Name=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				hybridContact3Name = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact3Mobile=");
				index1 = index1 + 21;
				index2 = string.indexOf(",", index1);
				hybridContact3Mobile = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact3MobileCarrier=");
				index1 = index1 + 28;
				index2 = string.indexOf(",", index1);
				hybridContact3MobileCarrier = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridContact3Email=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				hybridContact3Email = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("gmailUsername=");
				index1 = index1 + 14;
				index2 = string.indexOf(",", index1);
				gmailUsername = String.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("gmailPassword=");
				index1 = index1 + 14;
				index2 = string.indexOf(",", index1);
				gmailPassword = String.valueOf(string.substring(index1, index2));

				// Lookups from here on pair each switch with its limit; the switch label starts
				// with "use" and a capital letter, so a case-sensitive search for
				// "linearThreshold=" cannot match inside "useLinearThreshold=".
				index1 = string.indexOf("useLinearThreshold=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				useLinearThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("linearThreshold=");
				index1 = index1 + 16;
				index2 = string.indexOf(",", index1);
				// Double.valueOf takes the trimmed text between label and comma; for
				// "linearThreshold=30.0," it returns 30.0, and text that is not a number, such as
				// "null", throws NumberFormatException, which leaves the fields parsed so far
				// already overwritten.
				linearThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useRotationalThreshold=");
				index1 = index1 + 23;
				index2 = string.indexOf(",", index1);
				useRotationalThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("rotationalThreshold=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				// "rotationalThreshold=" is 20 characters, so with "rotationalThreshold=3.0," the
				// value read is 3.0; the same length-plus-comma pattern repeats for each limit
				// below.
				rotationalThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useAngularVelocityThreshold=");
				index1 = index1 + 28;
				index2 = string.indexOf(",", index1);
				useAngularVelocityThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("angularVelocityThreshold=");
				index1 = index1 + 25;
				index2 = string.indexOf(",", index1);
				angularVelocityThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useAngularAccelerationThreshold=");
				index1 = index1 + 32;
				index2 = string.indexOf(",", index1);
				useAngularAccelerationThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("angularAccelerationThreshold=");
				index1 = index1 + 29;
				index2 = string.indexOf(",", index1);
				angularAccelerationThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useAngularResultantThreshold=");
				index1 = index1 + 29;
				index2 = string.indexOf(",", index1);
				useAngularResultantThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("angularResultantThreshold=");
				index1 = index1 + 26;
				index2 = string.indexOf(",", index1);
				angularResultantThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useHeatThreshold=");
				index1 = index1 + 17;
				index2 = string.indexOf(",", index1);
				useHeatThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("heatThreshold=");
				index1 = index1 + 14;
				index2 = string.indexOf(",", index1);
				// The lowercase "heatThreshold=" is distinct from "useHeatThreshold=" because the
				// search is case-sensitive, so this finds the limit rather than the switch.
				heatThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useOxygenationThreshold=");
				index1 = index1 + 24;
				index2 = string.indexOf(",", index1);
				useOxygenationThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("oxygenationThreshold=");
				index1 = index1 + 21;
				index2 = string.indexOf(",", index1);
				oxygenationThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useHeartRateThreshold=");
				index1 = index1 + 22;
				index2 = string.indexOf(",", index1);
				useHeartRateThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("heartRateThreshold=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				heartRateThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useStressThreshold=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				useStressThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("stressThreshold=");
				index1 = index1 + 16;
				index2 = string.indexOf(",", index1);
				stressThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useFatigueThreshold=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				useFatigueThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("fatigueThreshold=");
				index1 = index1 + 17;
				index2 = string.indexOf(",", index1);
				fatigueThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("useHydrateThreshold=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				useHydrateThreshold = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hydrateThreshold=");
				index1 = index1 + 17;
				index2 = string.indexOf(",", index1);
				hydrateThreshold = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("mobileHybridNotificationEnabled=");
				index1 = index1 + 32;
				index2 = string.indexOf(",", index1);
				// "mobileHybridNotificationEnabled=" does not occur inside
				// "mobileWifiHybridNotificationEnabled=", so the two switches are parsed
				// independently.
				mobileHybridNotificationEnabled = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("emailHybridNotificationEnabled=");
				index1 = index1 + 31;
				index2 = string.indexOf(",", index1);
				emailHybridNotificationEnabled = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("lastKnownLocationLatitude=");
				index1 = index1 + 26;
				index2 = string.indexOf(",", index1);
				// Latitude and longitude are parsed as doubles; a printed value like "0.0"
				// round-trips exactly, while anything non-numeric throws NumberFormatException.
				lastKnownLocationLatitude = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("lastKnownLocationLongitude=");
				index1 = index1 + 27;
				index2 = string.indexOf(",", index1);
				lastKnownLocationLongitude = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridResponseDelay=");
				index1 = index1 + 20;
				index2 = string.indexOf(",", index1);
				// The delay is parsed like any other limit; "hybridResponseDelay=30.0," yields
				// 30.0.
				hybridResponseDelay = Double.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridResponseBuzz=");
				index1 = index1 + 19;
				index2 = string.indexOf(",", index1);
				hybridResponseBuzz = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("hybridResponseVibrate=");
				index1 = index1 + 22;
				index2 = string.indexOf(",", index1);
				hybridResponseVibrate = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("mobileWifiHybridNotificationEnabled=");
				index1 = index1 + 36;
				index2 = string.indexOf(",", index1);
				// "mobileWifiHybridNotificationEnabled=" is 36 characters; everything after it up
				// to the next comma is read as the Boolean.
				mobileWifiHybridNotificationEnabled = Boolean.valueOf(string.substring(index1, index2));

				index1 = string.indexOf("uploaded=");
				index1 = index1 + 9;
				// uploaded is the last field printed, so its value ends at "]" instead of a comma;
				// for "uploaded=false]" the substring is "false".
				index2 = string.indexOf("]", index1);
				uploaded = Boolean.valueOf(string.substring(index1, index2));
			}
		}
	}
}
