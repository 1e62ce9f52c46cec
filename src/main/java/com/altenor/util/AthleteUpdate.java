/*
 * Holds one rounded snapshot of an athlete's impact analysis and heat reading, together with a
 * display color, a byte type code, a histogram index and three optional index arrays. The
 * protected constructor copies and rounds values out of a BiometricImpactAnalysis and a
 * BiometricHeat. The no-arg constructor and the setters let other code fill an instance field by
 * field instead. Instances sort newest first by createdDate, so createdDate must be non-null on
 * every instance that is sorted.
 */
package com.altenor.util;

import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricImpactAnalysis;
import com.talverex.teechart.drawing.Color;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AthleteUpdate implements Comparable<AthleteUpdate>, Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Byte codes 0 to 2; nothing in this class checks that type holds one of them.
	 */
	public static final byte NEW = 0;
	public static final byte REPLACE = 1;
	public static final byte EXISTING = 2;

	private Athlete athlete;
	private long lastUpdate = 0l;
	private int histogramIndex = 0;
	private float maxLinearForce = 0l;
	private float maxRotation = 0l;
	private float maxVelocity = 0l;
	private float maxAcceleration = 0l;
	private float resultant = 0l;
	private float duration = 0l;
	public Date createdDate;
	/**
	 * This default is kept only by the no-arg constructor; the other constructor replaces it with
	 * the rounded heat reading.
	 */
	private float currentTemperature = 72f;
	private float tbiRiskAssessment = 0l;
	private Color color;
	private byte type;
	/**
	 * Neither constructor sets the index arrays, so they stay null until their setters run.
	 */
	private int[] analysisIndexes;
	private int[] accelIndexes;
	private int[] heatIndexes;
	private boolean uploaded = false;
	
	
	public AthleteUpdate(){}
	protected AthleteUpdate(Athlete athlete, ArrayList<BiometricAcceleration> accel, 
				BiometricImpactAnalysis analysis, BiometricHeat heat, 
				long lastUpdate, int index, Color color, byte type){
		this.athlete = athlete;
		// Keeps the later of the two millisecond times: lastUpdate 1000 with an analysis created
		// at 1500 stores 1500, while lastUpdate 2000 stays 2000. Both analysis and heat are
		// dereferenced, so neither may be null.
		this.lastUpdate = lastUpdate > analysis.getCreatedDate().getTime() ? lastUpdate : analysis.getCreatedDate().getTime();
		this.histogramIndex = index;
		this.createdDate = analysis.getCreatedDate();
		// Each metric goes through analysis.round with 3 digits and half-up mode, then narrows to
		// float, so the field holds the nearest float to that rounded value.
		this.maxLinearForce = (float) analysis.round(analysis.getMaxLinearForce(), 3, BigDecimal.ROUND_HALF_UP);
		this.maxRotation = (float) analysis.round(analysis.getMaxRotation(), 3, BigDecimal.ROUND_HALF_UP);
		this.maxVelocity = (float) analysis.round(analysis.getMaxAngularVelocity(), 3, BigDecimal.ROUND_HALF_UP);
		this.maxAcceleration = (float) analysis.round(analysis.getMaxAngularAcceleration(), 3, BigDecimal.ROUND_HALF_UP);
		this.resultant = (float) analysis.round(analysis.getImpactAngularResultant(), 3, BigDecimal.ROUND_HALF_UP);
		this.duration = (float) analysis.round(analysis.getDuration(), 3, BigDecimal.ROUND_HALF_UP);
		this.tbiRiskAssessment = (float) analysis.round(analysis.getTbiRiskAssessment(), 3, BigDecimal.ROUND_HALF_UP);
		this.currentTemperature = (float) analysis.round(heat.getCurrentTemperature(), 3, BigDecimal.ROUND_HALF_UP);
		this.color = color;
		this.type = type;
		this.uploaded = analysis.getUploaded();
	}
	
	@Override
	public int compareTo(AthleteUpdate other) {
		// The arguments are swapped so that a later date compares as smaller, and a sort puts the
		// newest update first. A null createdDate on either side throws NullPointerException.
		return other.createdDate.compareTo(this.createdDate);
	}
	public Athlete getAthlete() {
		return athlete;
	}
	public void setAthlete(Athlete athlete) {
		this.athlete = athlete;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public Date getCreatedDateLocal() {
		// A Date is an instant, so passing it through a calendar in the default zone returns a new
		// Date with the same milliseconds as createdDate.
		Calendar cal = new GregorianCalendar(TimeZone.getDefault());
		cal.setTime(this.createdDate);
		return cal.getTime();
	}	
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date date) {
		this.createdDate = date;
	}
	public void setCreatedDateLocal(Date date) {
		// As in the getter, the GMT calendar leaves the instant unchanged. createdDate gets a new
		// Date with date's milliseconds, so later edits to the caller's object do not reach it,
		// and a null date throws.
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.setTime(date);
		this.createdDate = cal.getTime();
	}	
	public float getMaxLinearForce() {
		return maxLinearForce;
	}

	public void setMaxLinearForce(float maxLinearForce) {
		this.maxLinearForce = maxLinearForce;
	}

	public float getMaxRotation() {
		return maxRotation;
	}

	public void setMaxRotation(float maxRotation) {
		this.maxRotation = maxRotation;
	}

	public float getMaxVelocity() {
		return maxVelocity;
	}

	public void setMaxVelocity(float maxVelocity) {
		this.maxVelocity = maxVelocity;
	}

	public float getMaxAcceleration() {
		return maxAcceleration;
	}
	public void setMaxAcceleration(float maxAccelearion) {
		this.maxAcceleration = maxAccelearion;
	}
	public float getResultant() {
		return resultant;
	}

	public void setResultant(float resultant) {
		this.resultant = resultant;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}
	public int getHistogramIndex() {
		return histogramIndex;
	}
	public void setHistogramIndex(int histogramIndex) {
		this.histogramIndex = histogramIndex;
	}
	public float getCurrentTemperature() {
		return currentTemperature;
	}
	public void setCurrentTemperature(float currentTemperature) {
		this.currentTemperature = currentTemperature;
	}
	public float getTbiRiskAssessment() {
		return tbiRiskAssessment;
	}
	public void setTbiRiskAssessment(float tbiRiskAssessment) {
		this.tbiRiskAssessment = tbiRiskAssessment;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public int[] getAnalysisIndexes() {
		return analysisIndexes;
	}
	public void setAnalysisIndexes(int[] analysisIndexes) {
		this.analysisIndexes = analysisIndexes;
	}
	public int[] getAccelIndexes() {
		return accelIndexes;
	}
	public void setAccelIndexes(int[] accelIndexes) {
		this.accelIndexes = accelIndexes;
	}
	public int[] getHeatIndexes() {
		return heatIndexes;
	}
	public void setHeatIndexes(int[] heatIndexes) {
		this.heatIndexes = heatIndexes;
	}
	public boolean isUploaded() {
		return uploaded;
	}
	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
	@Override
	public String toString() {
		// Lists only athlete, lastUpdate, histogramIndex, color and type; the metrics and dates
		// are left out.
		return "AthleteUpdate [athlete=" + athlete + ", lastUpdate="
				+ lastUpdate + ", index=" + histogramIndex + ", color=" + color
				+ ", type=" + type + "]";
	}
	
}
