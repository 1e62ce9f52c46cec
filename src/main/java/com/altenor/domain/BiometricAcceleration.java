/*
 * Holds one motion sample from a device: a serial number, packet type and id, a sequence position,
 * nineteen double readings, an upload flag and a creation time. The readings are linear, rotation,
 * velocity and acceleration per axis, two forces, angular velocity and acceleration, and three
 * headings. An instance is built empty, from one row of a HexParser, or by parsing text. toString
 * writes the key=value text that fromString reads back, so both must keep the same key names and
 * separators. compareTo orders samples by sequenceId alone, and round is a BigDecimal helper that
 * reads and writes no field.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.altenor.conversion.HexParser;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Jackson skips JSON properties that have no matching setter instead of failing, so extra keys in
 * a payload are dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BiometricAcceleration implements Serializable, Comparable<BiometricAcceleration> {

	private static final long serialVersionUID = 1L;

	private String serialNumber = "";
	/**
	 * Defaults to 5 until a HexParser, fromString or setPacketType replaces it.
	 */
	private Integer packetType = 5;
	private String packetId = "";
	private Integer sequenceId = 0;
	/**
	 * All readings start at 0.0, so a field nobody sets prints and parses back as 0.0 rather than
	 * as null.
	 */
	private Double linearXAxis = 0.0;
	private Double linearYAxis = 0.0;
	private Double linearZAxis = 0.0;
	private Double rotationXAxis = 0.0;
	private Double rotationYAxis = 0.0;
	private Double rotationZAxis = 0.0;
	private Double velocityXAxis = 0.0;
	private Double velocityYAxis = 0.0;
	private Double velocityZAxis = 0.0;
	private Double accelerationXAxis = 0.0;
	private Double accelerationYAxis = 0.0;
	private Double accelerationZAxis = 0.0;
	private Double linearForce = 0.0;
	private Double rotationalForce = 0.0;
	private Double angularVelocity = 0.0;
	private Double angularAcceleration = 0.0;
	private Double upDownHeading = 0.0;
	private Double leftRightHeading = 0.0;
	private Double toFromHeading = 0.0;
	private Boolean uploaded = Boolean.FALSE;
	/**
	 * Stamped at construction; the no-argument and HexParser constructors stamp it again, and
	 * fromString replaces it with the parsed time.
	 */
	private Date createdDate = new Date(System.currentTimeMillis());

	public BiometricAcceleration() {
		this.createdDate = new Date(System.currentTimeMillis());
	}

	/**
	 * Copies packet type and serial number from the parser and takes row sequenceId of its XYZ
	 * point table as the three linear axes; rotation, velocity, acceleration, forces and headings
	 * stay 0.0. For example, sequenceId 2 reads getXyzPoints()[2][0], [2][1] and [2][2].
	 * sequenceId must be a valid row index of a row with at least three columns, or the array
	 * access throws ArrayIndexOutOfBoundsException.
	 */
	public BiometricAcceleration(HexParser hexParser, int sequenceId) {
		this.createdDate = new Date(System.currentTimeMillis());
		this.packetType = hexParser.getPacketType();
		this.serialNumber = hexParser.getSerialNumber();
		this.sequenceId = sequenceId;
		this.linearXAxis = hexParser.getXyzPoints()[sequenceId][0];
		this.linearYAxis = hexParser.getXyzPoints()[sequenceId][1];
		this.linearZAxis = hexParser.getXyzPoints()[sequenceId][2];
	}

	/**
	 * Field initializers run before fromString, so a null argument yields an all-default sample
	 * whose createdDate is the current time; any exception thrown by fromString propagates out of
	 * this constructor.
	 */
	public BiometricAcceleration(String accelerationString) {
		fromString(accelerationString);
	}

	/**
	 * Orders by sequenceId only, so samples from different serial numbers with the same sequenceId
	 * compare as equal; unboxing throws NullPointerException if either sequenceId has been set to
	 * null.
	 */
	@Override
	public int compareTo(BiometricAcceleration other) {
		return sequenceId.compareTo(other.sequenceId);
	}

	/**
	 * Rounds value to places decimals using the BigDecimal legacy rounding-mode code passed in
	 * rounding. For example, round(1.239, 2, 1) truncates toward zero to 1.23, and round(1.231, 2,
	 * 0) rounds away from zero to 1.24. A code outside 0 to 7 throws IllegalArgumentException, and
	 * a NaN or infinite value throws NumberFormatException from the BigDecimal constructor.
	 */
	public double round(double value, int places, int rounding) {

		// The BigDecimal holds the exact binary value of the double, not its shortest decimal
		// text, so a value that prints as an exact tie may lie just above or below it before
		// rounding.
		BigDecimal bigDecimal = new BigDecimal(value);
		bigDecimal = bigDecimal.setScale(places, rounding); // 1 = round down, 0 = round up

		return bigDecimal.doubleValue();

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
	 * @return the packetId
	 */
	public String getPacketId() {
		return packetId;
	}

	/**
	 * @param packetId the packetId to set
	 */
	public void setPacketId(String packetId) {
		this.packetId = packetId;
	}

	/**
	 * @return the sequenceId
	 */
	public Integer getSequenceId() {
		return sequenceId;
	}

	/**
	 * @param sequenceId the sequenceId to set
	 */
	public void setSequenceId(Integer sequenceId) {
		this.sequenceId = sequenceId;
	}

	/**
	 * @return the linearXAxis
	 */
	public Double getLinearXAxis() {
		return linearXAxis;
	}

	/**
	 * @param linearXAxis the linearXAxis to set
	 */
	public void setLinearXAxis(Double linearXAxis) {
		this.linearXAxis = linearXAxis;
	}

	/**
	 * @return the linearYAxis
	 */
	public Double getLinearYAxis() {
		return linearYAxis;
	}

	/**
	 * @param linearYAxis the linearYAxis to set
	 */
	public void setLinearYAxis(Double linearYAxis) {
		this.linearYAxis = linearYAxis;
	}

	/**
	 * @return the linearZAxis
	 */
	public Double getLinearZAxis() {
		return linearZAxis;
	}

	/**
	 * @param linearZAxis the linearZAxis to set
	 */
	public void setLinearZAxis(Double linearZAxis) {
		this.linearZAxis = linearZAxis;
	}

	/**
	 * @return the rotationXAxis
	 */
	public Double getRotationXAxis() {
		return rotationXAxis;
	}

	/**
	 * @param rotationXAxis the rotationXAxis to set
	 */
	public void setRotationXAxis(Double rotationXAxis) {
		this.rotationXAxis = rotationXAxis;
	}

	/**
	 * @return the rotationYAxis
	 */
	public Double getRotationYAxis() {
		return rotationYAxis;
	}

	/**
	 * @param rotationYAxis the rotationYAxis to set
	 */
	public void setRotationYAxis(Double rotationYAxis) {
		this.rotationYAxis = rotationYAxis;
	}

	/**
	 * @return the rotationZAxis
	 */
	public Double getRotationZAxis() {
		return rotationZAxis;
	}

	/**
	 * @param rotationZAxis the rotationZAxis to set
	 */
	public void setRotationZAxis(Double rotationZAxis) {
		this.rotationZAxis = rotationZAxis;
	}

	/**
	 * @return the linearForce
	 */
	public Double getLinearForce() {
		return linearForce;
	}

	/**
	 * @return the rotationalForce
	 */
	public Double getRotationalForce() {
		return rotationalForce;
	}

	/**
	 * @return the angularVelocity
	 */
	public Double getAngularVelocity() {
		return angularVelocity;
	}

	/**
	 * @param angularVelocity the angularVelocity to set
	 */
	public void setAngularVelocity(Double angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	/**
	 * @return the angularAcceleration
	 */
	public Double getAngularAcceleration() {
		return angularAcceleration;
	}

	/**
	 * @param angularAcceleration the angularAcceleration to set
	 */
	public void setAngularAcceleration(Double angularAcceleration) {
		this.angularAcceleration = angularAcceleration;
	}

	/**
	 * @return the velocityXAxis
	 */
	public Double getVelocityXAxis() {
		return velocityXAxis;
	}

	/**
	 * @param velocityXAxis the velocityXAxis to set
	 */
	public void setVelocityXAxis(Double velocityXAxis) {
		this.velocityXAxis = velocityXAxis;
	}

	/**
	 * @return the velocityYAxis
	 */
	public Double getVelocityYAxis() {
		return velocityYAxis;
	}

	/**
	 * @param velocityYAxis the velocityYAxis to set
	 */
	public void setVelocityYAxis(Double velocityYAxis) {
		this.velocityYAxis = velocityYAxis;
	}

	/**
	 * @return the velocityZAxis
	 */
	public Double getVelocityZAxis() {
		return velocityZAxis;
	}

	/**
	 * @param velocityZAxis the velocityZAxis to set
	 */
	public void setVelocityZAxis(Double velocityZAxis) {
		this.velocityZAxis = velocityZAxis;
	}

	/**
	 * @return the accelerationXAxis
	 */
	public Double getAccelerationXAxis() {
		return accelerationXAxis;
	}

	/**
	 * @param accelerationXAxis the accelerationXAxis to set
	 */
	public void setAccelerationXAxis(Double accelerationXAxis) {
		this.accelerationXAxis = accelerationXAxis;
	}

	/**
	 * @return the accelerationYAxis
	 */
	public Double getAccelerationYAxis() {
		return accelerationYAxis;
	}

	/**
	 * @param accelerationYAxis the accelerationYAxis to set
	 */
	public void setAccelerationYAxis(Double accelerationYAxis) {
		this.accelerationYAxis = accelerationYAxis;
	}

	/**
	 * @return the accelerationZAxis
	 */
	public Double getAccelerationZAxis() {
		return accelerationZAxis;
	}

	/**
	 * @param accelerationZAxis the accelerationZAxis to set
	 */
	public void setAccelerationZAxis(Double accelerationZAxis) {
		this.accelerationZAxis = accelerationZAxis;
	}

	/**
	 * @return the upDownHeading
	 */
	public Double getUpDownHeading() {
		return upDownHeading;
	}

	/**
	 * @param upDownHeading the upDownHeading to set
	 */
	public void setUpDownHeading(Double upDownHeading) {
		this.upDownHeading = upDownHeading;
	}

	/**
	 * @return the leftRightHeading
	 */
	public Double getLeftRightHeading() {
		return leftRightHeading;
	}

	/**
	 * @param leftRightHeading the leftRightHeading to set
	 */
	public void setLeftRightHeading(Double leftRightHeading) {
		this.leftRightHeading = leftRightHeading;
	}

	/**
	 * @return the toFromHeading
	 */
	public Double getToFromHeading() {
		return toFromHeading;
	}

	/**
	 * @param toFromHeading the toFromHeading to set
	 */
	public void setToFromHeading(Double toFromHeading) {
		this.toFromHeading = toFromHeading;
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

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param packetType the packetType to set
	 */
	public void setPacketType(Integer packetType) {
		this.packetType = packetType;
	}

	/**
	 * @param linearForce the linearForce to set
	 */
	public void setLinearForce(Double linearForce) {
		this.linearForce = linearForce;
	}

	/**
	 * @param rotationalForce the rotationalForce to set
	 */
	public void setRotationalForce(Double rotationalForce) {
		this.rotationalForce = rotationalForce;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Integer getPacketType() {
		return packetType;
	}

	/**
	 * Writes every field as key=value, joined by ", " inside "BiometricAcceleration [...]".
	 * createdDate is written as epoch milliseconds so that fromString can read it with
	 * Long.valueOf, and a null createdDate throws NullPointerException here. A null numeric field
	 * prints as null, which Integer.valueOf or Double.valueOf in fromString then rejects.
	 */
	@Override
	public String toString() {

		String acceleration = "BiometricAcceleration [" + "serialNumber=" + this.serialNumber + ", createdDate="
				+ this.createdDate.getTime() + ", " + "packetType=" + this.packetType + ", " + "packetId="
				+ this.packetId + ", " + "sequenceId=" + this.sequenceId + ", "

				+ "linearXAxis=" + this.linearXAxis + ", " + "linearYAxis=" + this.linearYAxis + ", " + "linearZAxis="
				+ this.linearZAxis + ", "

				+ "rotationXAxis=" + this.rotationXAxis + ", " + "rotationYAxis=" + this.rotationYAxis
				+ ", " + "rotationZAxis=" + this.rotationZAxis + ", "

				+ "velocityXAxis=" + this.velocityXAxis + ", " + "velocityYAxis=" + this.velocityYAxis
				+ ", " + "velocityZAxis=" + this.velocityZAxis + ", "

				+ "accelerationXAxis=" + this.accelerationXAxis + ", " + "accelerationYAxis=" + this.accelerationYAxis
				+ ", " + "accelerationZAxis=" + this.accelerationZAxis + ", "

				+ "linearForce=" + this.linearForce + ", " + "rotationalForce=" + this.rotationalForce + ", "

				+ "angularVelocity=" + this.angularVelocity + ", " + "angularAcceleration=" + this.angularAcceleration
				+ ", "

				+ "upDownHeading=" + this.upDownHeading + ", " + "leftRightHeading=" + this.leftRightHeading + ", "
				+ "toFromHeading=" + this.toFromHeading + ", "

				+ "uploaded=" + this.uploaded + "]";

		return acceleration;
	}

	/**
	 * Parses text in the toString layout back into this object, overwriting fields in the order
	 * they appear; null input changes nothing. Each key is found with indexOf from the start of
	 * the whole string, and its value runs to the next comma. So a serialNumber or packetId that
	 * contains a comma is cut short, and one that contains another key's name= text can make that
	 * key match inside it. A missing trailing comma throws StringIndexOutOfBoundsException, and
	 * non-numeric text throws NumberFormatException; fields read before the failure keep their new
	 * values.
	 */
	public void fromString(String string) {

		int startIndex = 0;

		int currentIndex = 0;

		int endIndex = 0;

		String dateTime = "";

		BigDecimal bigDecimal;

		Double doubleValue;

		Date date;

		if (string != null) {

			startIndex = string.indexOf("BiometricAcceleration [", 0);

			// Adding the key length moves currentIndex past "serialNumber=" to the first character
			// of the value, and every later field repeats this step.
			currentIndex = string.indexOf("serialNumber=") + "serialNumber=".length();

			// single pass; the loop ends by setting currentIndex to -1
			while (currentIndex != -1) {
				endIndex = string.indexOf(",", currentIndex);
				this.serialNumber = String.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("createdDate=") + "createdDate=".length();
				endIndex = string.indexOf(",", currentIndex);
				dateTime = string.substring(currentIndex, endIndex);

				// An unreadable createdDate does not stop parsing: it falls back to the current
				// time and the remaining fields are still read.
				try {
					date = new Date(Long.valueOf(dateTime));
					this.createdDate = date;
				} catch (Exception exception) {
					date = new Date(System.currentTimeMillis());
					this.createdDate = date;
				}

				currentIndex = string.indexOf("packetType=") + "packetType=".length();
				endIndex = string.indexOf(",", currentIndex);
				// packetType is read as a double, rounded away from zero to one decimal, then
				// truncated by intValue. For example, "5" gives 5, "5.25" becomes 5.3 then 5, and
				// "4.99" becomes 5.0 then 5.
				doubleValue = Double.valueOf(string.substring(currentIndex, endIndex));
				bigDecimal = new BigDecimal(doubleValue.doubleValue()).setScale(1, 0);
				this.packetType = bigDecimal.intValue();

				currentIndex = string.indexOf("packetId=") + "packetId=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.packetId = String.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("sequenceId=") + "sequenceId=".length();
				endIndex = string.indexOf(",", currentIndex);
				// sequenceId must be integer text; a decimal such as "3.0" throws
				// NumberFormatException here, unlike packetType.
				this.sequenceId = Integer.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("linearXAxis=") + "linearXAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				// Double.valueOf accepts every form toString can write for a non-null double,
				// including exponent notation such as 1.0E-4 and the words NaN and Infinity.
				this.linearXAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("linearYAxis=") + "linearYAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.linearYAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("linearZAxis=") + "linearZAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.linearZAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("rotationXAxis=") + "rotationXAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.rotationXAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("rotationYAxis=") + "rotationYAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.rotationYAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("rotationZAxis=") + "rotationZAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.rotationZAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("velocityXAxis=") + "velocityXAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.velocityXAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("velocityYAxis=") + "velocityYAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.velocityYAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("velocityZAxis=") + "velocityZAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.velocityZAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("accelerationXAxis=") + "accelerationXAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.accelerationXAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("accelerationYAxis=") + "accelerationYAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.accelerationYAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("accelerationZAxis=") + "accelerationZAxis=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.accelerationZAxis = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("linearForce=") + "linearForce=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.linearForce = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("rotationalForce=") + "rotationalForce=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.rotationalForce = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("angularVelocity=") + "angularVelocity=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.angularVelocity = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("angularAcceleration=") + "angularAcceleration=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.angularAcceleration = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("upDownHeading=") + "upDownHeading=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.upDownHeading = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("leftRightHeading=") + "leftRightHeading=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.leftRightHeading = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("toFromHeading=") + "toFromHeading=".length();
				endIndex = string.indexOf(",", currentIndex);
				this.toFromHeading = Double.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = string.indexOf("uploaded=") + "uploaded=".length();
				// uploaded is the last field, so its value ends at the closing bracket instead of
				// a comma; Boolean.valueOf yields true only for "true" in any letter case, and
				// false for any other text.
				endIndex = string.indexOf("]", currentIndex);
				this.uploaded = Boolean.valueOf(string.substring(currentIndex, endIndex));

				currentIndex = -1;

			}

		}

	}

}
