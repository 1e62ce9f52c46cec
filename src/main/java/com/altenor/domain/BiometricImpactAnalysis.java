/*
 * Holds one impact analysis record as a mutable bean with a default for every field; Jackson can
 * bind it while skipping unknown JSON properties, and Java serialization can store it. It also
 * derives a duration from a start and stop sample index and the per-sample timeDelta. It rounds
 * doubles through BigDecimal, with a hand-written two-decimal fallback, and turns comma-separated
 * text into lists of doubles. toString and fromString form a text round trip, so their keys and
 * separators must change together.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricImpactAnalysis implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String serialNumber = "";
	/**
	 * Defaults to the construction time; toString writes it as epoch milliseconds, the form
	 * fromString reads back.
	 */
	private Date createdDate = new Date(System.currentTimeMillis());
	private String packetId = "";
	private Double tbiRiskAssessment = 0.0;
	private Integer numberOfSamplePoints = 39;
	/**
	 * Seconds-per-sample style step that calculateDuration multiplies by; fromString overwrites it
	 * with the value found in the text.
	 */
	private Double timeDelta = 0.001;
	private Double maxGraphValue = 0.0;
	private Double maxRotationValue = 0.0;
	private Double maxVelocityValue = 0.0;
	private Double maxAccelerationValue = 0.0;
	private Double sumLinearForce = 0.0;
	private Double averageLinearForce = 0.0;
	private Double maxLinearForce = 0.0;
	private Double sumRotation = 0.0;
	private Double averageRotation = 0.0;
	private Double maxRotation = 0.0;
	private Double sumAngularVelocity = 0.0;
	private Double averageAngularVelocity = 0.0;
	private Double maxAngularVelocity = 0.0;
	private Double sumAngularAcceleration = 0.0;
	private Double averageAngularAcceleration = 0.0;
	private Double maxAngularAcceleration = 0.0;
	private Double impactAngularResultant = 0.0;
	private Double duration = 0.0;
	private Boolean notificationsSent = false;
	private Boolean uploaded = false;


	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPacketId() {
		return packetId;
	}

	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	public Double getTbiRiskAssessment() {
		return tbiRiskAssessment;
	}

	public void setTbiRiskAssessment(Double tbiRiskAssessment) {
		this.tbiRiskAssessment = tbiRiskAssessment;
	}

	public Integer getNumberOfSamplePoints() {
		return numberOfSamplePoints;
	}

	public void setNumberOfSamplePoints(Integer numberOfSamplePoints) {
		this.numberOfSamplePoints = numberOfSamplePoints;
	}

	public Double getTimeDelta() {
		return timeDelta;
	}

	public void setTimeDelta(Double timeDelta) {
		this.timeDelta = timeDelta;
	}

	public Double getMaxGraphValue() {
		return maxGraphValue;
	}

	public void setMaxGraphValue(Double maxGraphValue) {
		this.maxGraphValue = maxGraphValue;
	}

	public Double getSumLinearForce() {
		return sumLinearForce;
	}

	public void setSumLinearForce(Double sumLinearForce) {
		this.sumLinearForce = sumLinearForce;
	}

	public Double getAverageLinearForce() {
		return averageLinearForce;
	}

	public void setAverageLinearForce(Double averageLinearForce) {
		this.averageLinearForce = averageLinearForce;
	}

	public Double getMaxLinearForce() {
		return maxLinearForce;
	}

	public void setMaxLinearForce(Double maxLinearForce) {
		this.maxLinearForce = maxLinearForce;
	}

	public Double getSumRotation() {
		return sumRotation;
	}

	public void setSumRotation(Double sumRotation) {
		this.sumRotation = sumRotation;
	}

	public Double getAverageRotation() {
		return averageRotation;
	}

	public void setAverageRotation(Double averageRotation) {
		this.averageRotation = averageRotation;
	}

	public Double getMaxRotation() {
		return maxRotation;
	}

	public void setMaxRotation(Double maxRotation) {
		this.maxRotation = maxRotation;
	}

	public Double getSumAngularVelocity() {
		return sumAngularVelocity;
	}

	public void setSumAngularVelocity(Double sumAngularVelocity) {
		this.sumAngularVelocity = sumAngularVelocity;
	}

	public Double getAverageAngularVelocity() {
		return averageAngularVelocity;
	}

	public void setAverageAngularVelocity(Double averageAngularVelocity) {
		this.averageAngularVelocity = averageAngularVelocity;
	}

	public Double getMaxAngularVelocity() {
		return maxAngularVelocity;
	}

	public void setMaxAngularVelocity(Double maxAngularVelocity) {
		this.maxAngularVelocity = maxAngularVelocity;
	}

	public Double getSumAngularAcceleration() {
		return sumAngularAcceleration;
	}

	public void setSumAngularAcceleration(Double sumAngularAcceleration) {
		this.sumAngularAcceleration = sumAngularAcceleration;
	}

	public Double getAverageAngularAcceleration() {
		return averageAngularAcceleration;
	}

	public void setAverageAngularAcceleration(Double averageAngularAcceleration) {
		this.averageAngularAcceleration = averageAngularAcceleration;
	}

	public Double getMaxAngularAcceleration() {
		return maxAngularAcceleration;
	}

	public void setMaxAngularAcceleration(Double maxAngularAcceleration) {
		this.maxAngularAcceleration = maxAngularAcceleration;
	}

	public Double getImpactAngularResultant() {
		return impactAngularResultant;
	}

	public void setImpactAngularResultant(Double impactAngularResultant) {
		this.impactAngularResultant = impactAngularResultant;
	}

	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	public Double getMaxRotationValue() {
		return maxRotationValue;
	}

	public void setMaxRotationValue(Double maxRotationValue) {
		this.maxRotationValue = maxRotationValue;
	}

	public Double getMaxVelocityValue() {
		return maxVelocityValue;
	}

	public void setMaxVelocityValue(Double maxVelocityValue) {
		this.maxVelocityValue = maxVelocityValue;
	}

	public Double getMaxAccelerationValue() {
		return maxAccelerationValue;
	}

	public void setMaxAccelerationValue(Double maxAccelerationValue) {
		this.maxAccelerationValue = maxAccelerationValue;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Unboxes into a primitive double, so a null passed to setDuration makes this getter throw
	 * NullPointerException.
	 */
	public double getDuration() {
		return duration;
	}

	public void setDuration(Double duration) {
		this.duration = duration;
	}

	public Boolean getNotificationsSent() {
		return notificationsSent;
	}

	public void setNotificationsSent(Boolean notificationsSent) {
		this.notificationsSent = notificationsSent;
	}

	/**
	 * The span is widened by two samples beyond stop - start: start 10, stop 20 with the default
	 * timeDelta gives (20 - 10 + 2) * 0.001 = 0.012. A null timeDelta throws on unboxing.
	 */
	public void calculateDuration(int start, int stop){
		this.duration = (stop - start + 2) * this.timeDelta;
	}


	/**
	 * Returns the stored tbiRiskAssessment unchanged, so the value comes only from the setter,
	 * JSON binding or fromString; a null stored value throws on unboxing.
	 */
	public double calculateRiskAssessment(){

		return tbiRiskAssessment;

	}


	/**
	 * roundingMode is one of the int rounding constants on BigDecimal; with an exactly
	 * representable input, round(1.25, 1, ROUND_HALF_UP) gives 1.3 and ROUND_HALF_EVEN gives 1.2.
	 */
	public double round(double unrounded, int precision, int roundingMode) {

		double doubleValue = 0;
		
		// NaN or infinite input, an unknown rounding mode, or ROUND_UNNECESSARY when digits must
		// be dropped all throw here and switch to the string fallback.
		try {

			// The double constructor keeps the exact binary value, so a written tie such as 0.125
			// rounds as written only when the binary value is exact.
			BigDecimal bd = new BigDecimal(unrounded);
			BigDecimal rounded = bd.setScale(precision, roundingMode);
			doubleValue = rounded.doubleValue();

		} catch (Exception ex) {

			// Fallback: round the string form by hand to two decimal places.
			
			String number = String.valueOf(unrounded);
			// The fallback ignores precision and roundingMode and works on the decimal text; text
			// with no point, such as NaN, gives -1 here.
			int dotInd = number.indexOf(".");

			// Only text with at least four digits after the point is touched, and the third
			// decimal decides: 1.235 is left as is and parsed back unchanged.
			if ((dotInd + 4) < number.length()) {

				String roundChar = number.substring(dotInd + 3, dotInd + 4);
				int roundNum = Integer.valueOf(roundChar);

				if (roundNum < 5) {

					// A third decimal below 5 truncates, so 12.3446 becomes 12.34.
					number = number.substring(0, dotInd + 3);

				} else { // roundNum >= 5

					// Otherwise the second decimal is bumped: 12.3456 has p1 = 4 and becomes
					// 12.35, and -12.3456 becomes -12.35, away from zero.
					int p1 = Integer.valueOf((number.substring(dotInd + 2,
							dotInd + 3)));

					int rounder = p1 + 1;

					if (rounder < 10) {

						number = number.substring(0, dotInd + 2) + 
								String.valueOf(rounder);

					} else {

						// A second decimal of 9 carries through BigDecimal: 1.2961 becomes 1.2 +
						// 0.1 = 1.3, and the signed step turns -1.2961 into -1.3.
						number = new BigDecimal(number.substring(0, dotInd + 2))
								.add(new BigDecimal(number.startsWith("-") ? "-0.1" : "0.1"))
								.toPlainString();
					}
				}
			}

			doubleValue = Double.parseDouble(number);

		}

		return doubleValue;
	}

	/**
	 * Null or empty input gives a new empty list rather than null.
	 */
	public ArrayList<Double> parseArray(String arrayString) {

		if (arrayString != null && arrayString.length() > 0) {

			ArrayList<Double> list = new ArrayList<Double>();	
			// StringTokenizer merges consecutive commas, so "1,,2" yields [1.0, 2.0] with no slot
			// for the empty field.
			StringTokenizer tokenizer = new StringTokenizer(arrayString, ",");

			while (tokenizer.hasMoreElements() == true) {

				String temp = tokenizer.nextToken().trim();

				// A whitespace-only token trims to empty and becomes 0.0: "1.5, ,2" yields [1.5,
				// 0.0, 2.0].
				if (temp != null && temp.length() > 0) {

					// A non-numeric token throws NumberFormatException out of the method, and no
					// partial list is returned.
					Double data = Double.valueOf(temp);
					list.add(data);

				} else {
					list.add(0.0);
				}
			}
			return list;
		}
		else {return new ArrayList<Double>();}
	}


	/**
	 * Values are joined by ", " without escaping, so a comma inside serialNumber or packetId would
	 * cut that value short when parsed back; a null createdDate throws here.
	 */
	@Override
	public String toString() {
		return "BiometricImpactAnalysis [serialNumber=" + serialNumber + 
				", createdDate=" + createdDate.getTime() + 
				", packetId=" + packetId + 
				", tbiRiskAssessment=" + tbiRiskAssessment + 
				", numberOfSamplePoints=" + numberOfSamplePoints + 
				", timeDelta=" + timeDelta +
				", maxGraphValue=" + maxGraphValue + 
				", maxRotationValue=" + maxRotationValue +
				", maxVelocityValue=" + maxVelocityValue +
				", maxAccelerationValue=" + maxAccelerationValue + 
				", sumLinearForce=" + sumLinearForce + 
				", averageLinearForce=" + averageLinearForce + 
				", maxLinearForce=" + maxLinearForce + 
				", sumRotation=" + sumRotation + 
				", averageRotation=" + averageRotation + 
				", maxRotation=" + maxRotation + 
				", sumAngularVelocity=" + sumAngularVelocity + 
				", averageAngularVelocity=" + averageAngularVelocity + 
				", maxAngularVelocity=" + maxAngularVelocity + 
				", sumAngularAcceleration=" + sumAngularAcceleration + 
				", averageAngularAcceleration=" + averageAngularAcceleration + 
				", maxAngularAcceleration=" + maxAngularAcceleration + 
				", impactAngularResultant=" + impactAngularResultant + 
				", duration=" + duration + ", notificationsSent=" + notificationsSent + 
				", uploaded=" + uploaded + 
				"]";
	}
	
	// Parses the format produced by toString().
	public void fromString(String s){
		// Null input leaves every field unchanged.
		if (s != null){
			@SuppressWarnings("unused")
			int	start = s.indexOf("BiometricImpactAnalysis [", 0);
			// Each key is located by its first occurrence anywhere in s, and its length is added
			// to step past it; a missing key yields -1 plus that length, a wrong offset that
			// usually makes the parse throw.
			int loc1 = s.indexOf("serialNumber=")+13;
			int loc2 = -1;
			// loc1 cannot be -1 on entry because 13 is always added, so the body runs exactly once
			// and ends by setting loc1 to -1.
			while (loc1 != -1){
				loc2 = s.indexOf(",", loc1);
				serialNumber = String.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("createdDate=")+12;
				loc2 = s.indexOf(",", loc1);
				String holder = s.substring(loc1, loc2);
				// Only createdDate has a fallback: text that is not a millisecond count sets it to
				// the current time.
				try {
					Long x = Long.valueOf(holder);
					createdDate = new Date(x);					
				} catch (Exception e){
					createdDate = new Date(System.currentTimeMillis());
				}
				loc1 = s.indexOf("packetId=")+9;
				loc2 = s.indexOf(",", loc1);
				packetId = String.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("tbiRiskAssessment=")+18;
				loc2 = s.indexOf(",", loc1);
				// Numeric fields have no fallback: text such as "null" from a null field throws
				// NumberFormatException, leaving the fields before it already overwritten.
				tbiRiskAssessment = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("numberOfSamplePoints=")+21;
				loc2 = s.indexOf(",", loc1);
				numberOfSamplePoints = Integer.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("timeDelta=")+10;
				loc2 = s.indexOf(",", loc1);
				timeDelta = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxGraphValue=")+14;
				loc2 = s.indexOf(",", loc1);
				maxGraphValue = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxRotationValue=")+17;
				loc2 = s.indexOf(",", loc1);
				maxRotationValue = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxVelocityValue=")+17;
				loc2 = s.indexOf(",", loc1);
				maxVelocityValue = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxAccelerationValue=")+21;
				loc2 = s.indexOf(",", loc1);
				maxAccelerationValue = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("sumLinearForce=")+15;
				loc2 = s.indexOf(",", loc1);
				sumLinearForce = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("averageLinearForce=")+19;
				loc2 = s.indexOf(",", loc1);
				averageLinearForce = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxLinearForce=")+15;
				loc2 = s.indexOf(",", loc1);
				maxLinearForce = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("sumRotation=")+12;
				loc2 = s.indexOf(",", loc1);
				sumRotation = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("averageRotation=")+16;
				loc2 = s.indexOf(",", loc1);
				averageRotation = Double.valueOf(s.substring(loc1, loc2));
				// "maxRotation=" does not match inside "maxRotationValue=" because that key
				// continues with "Value", so the two stay distinct.
				loc1 = s.indexOf("maxRotation=")+12;
				loc2 = s.indexOf(",", loc1);
				maxRotation = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("sumAngularVelocity=")+19;
				loc2 = s.indexOf(",", loc1);
				sumAngularVelocity = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("averageAngularVelocity=")+23;
				loc2 = s.indexOf(",", loc1);
				averageAngularVelocity = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxAngularVelocity=")+19;
				loc2 = s.indexOf(",", loc1);
				maxAngularVelocity = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("sumAngularAcceleration=")+23;
				loc2 = s.indexOf(",", loc1);
				sumAngularAcceleration = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("averageAngularAcceleration=")+27;
				loc2 = s.indexOf(",", loc1);
				averageAngularAcceleration = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("maxAngularAcceleration=")+23;
				loc2 = s.indexOf(",", loc1);
				maxAngularAcceleration = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("impactAngularResultant=")+23;
				loc2 = s.indexOf(",", loc1);
				impactAngularResultant = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("duration=")+9;
				loc2 = s.indexOf(",", loc1);
				duration = Double.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("notificationsSent=")+18;
				loc2 = s.indexOf(",", loc1);
				// Boolean.valueOf yields true only for "true" in any letter case and false for
				// anything else.
				notificationsSent = Boolean.valueOf(s.substring(loc1, loc2));
				loc1 = s.indexOf("uploaded=")+9;
				// The last field ends at "]" rather than a comma because toString closes the text
				// with it.
				loc2 = s.indexOf("]", loc1);
				uploaded = Boolean.valueOf(s.substring(loc1, loc2));
				loc1 = -1;
			}
		}
	}


}
