/*
 * Builds an acceleration replay for a single athlete update. getPVectors loads the update's stored
 * samples by index range, sorts them and turns each one into a 3D vector. getAccelValues gives
 * rounded readouts for one sample. Samples whose linear force is 2 or less show as zeros in both.
 * getMaxMagValue scans the same samples and the stored vectors for the chart's largest value, so
 * it needs getPVectors to have run first.
 */
package com.altenor;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class Angular_acceleration_report extends BaseBiometric_report {

	@Override
	public String[] getReportDetailLabels() {
		String[] headerLabels = { "Sequence", "Acceleration", "X Axis", "Y Axis", "Z Axis" };
		return headerLabels;
	}

	@Override
	public String[] getReportDetailValues(BiometricAcceleration acceleration) {
		String[] contentValues = { acceleration.getSequenceId().toString(),
				acceleration.getAngularAcceleration().toString(), acceleration.getAccelerationXAxis().toString(),
				acceleration.getAccelerationYAxis().toString(), acceleration.getAccelerationZAxis().toString() };
		return contentValues;
	}

	@Override
	public PVector[] getPVectors(AthleteUpdate update, long time) {
		try{
			// The range comes from the inherited athleteUpdate field, not from the update
			// parameter. The loaded list and the built vectors go into inherited fields that later
			// calls read.
			int[] indexes = athleteUpdate.getAccelIndexes();
			array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
			// Sorting by BiometricAcceleration's natural order makes vector i match the i-th
			// sample in that order.
			Collections.sort(array);
			pVectors=new PVector[array.size()];
			
			PVector startVec = new PVector(0.0f,0.0f,0.0f);
			// With an empty list this store throws. The catch below logs the exception, and the
			// method then returns an empty array.
			pVectors[0]=(startVec);
			
			for(int i=0;i<array.size();i++){
				BiometricAcceleration packet = array.get(i);
				
				// A linear force of exactly 2 yields a zero vector. A force of 2.5 keeps the
				// sample's X, Y and Z accelerations.
				if(packet.getLinearForce() > 2){
					PVector vector = new PVector();
					vector.add(packet.getAccelerationXAxis().floatValue(),
						packet.getAccelerationYAxis().floatValue(), packet.getAccelerationZAxis().floatValue());
					pVectors[i]=(vector);
				}
				else{
					PVector vector = new PVector(0f, 0f, 0f);
					pVectors[i] = (vector);
				}
			}
			
			timeLong= time;
			
			PVector endVec = new PVector(0.0f,0.0f,0.0f);
			// The last slot is set to a zero vector, so the curve always ends at the origin.
			pVectors[array.size()-1]=(endVec);
			return pVectors;
		}
		catch(Exception e ){
			altenor_appDelegate.writeException(e);
		}
		// Reached only after an exception has been logged.
		return new PVector[0];
	}
	
	@Override
	public float[] getAccelValues(BiometricAcceleration accel){
		// All four readouts stay 0 for a null sample or for a linear force at or below 2.
		// Otherwise each is rounded half-up to 3 decimals, so 1.23456 becomes 1.235.
		float[] values = {0,0,0,0};
		if(accel!=null){
			if(accel.getLinearForce() > 2){
				values[0]=round(accel.getAngularAcceleration(),3, BigDecimal.ROUND_HALF_UP);
				values[1]=round(accel.getAccelerationXAxis(),3, BigDecimal.ROUND_HALF_UP);
				values[2]=round(accel.getAccelerationYAxis(),3, BigDecimal.ROUND_HALF_UP);
				values[3]=round(accel.getAccelerationZAxis(),3, BigDecimal.ROUND_HALF_UP);
			}
		}
		return values;
	}

	@Override
	public String getMainHeader() {
		float value = athleteUpdate.getMaxAcceleration();
		return "Acceleration Replay - " + title + " - Maximum Acceleration [" + value + " RPS2]";
	}

	@Override
	public String getMainSubHeader() {
		float assessment = athleteUpdate.getTbiRiskAssessment();
		float durationExt = athleteUpdate.getDuration();
		// Duration is scaled by 1000 and rounded half-up to a whole number for the ms label, so
		// 0.0126 becomes 12.6 and then 13.
		int duration = (int) round(durationExt * 1000f, 0, BigDecimal.ROUND_HALF_UP);
		return "TBI Risk Assessment [" + assessment + "%] - Duration [" + duration + "ms]";
	}

	@Override
	public String getSplineTitle(){
		return "Acceleration S";
	}
	
	@Override
	public String getMagTitle() {
		return "Acceleration RPS2";
	}
	
	@Override
	public String getXSeriesTitle() {
		return "X Acceleration";
	}

	@Override
	public String getYSeriesTitle() {
		return "Y Acceleration";
	}

	@Override
	public String getZSeriesTitle() {
		return "Z Acceleration";
	}

	@Override
	public float getMaxMagValue() {
		// Starting at 0 means that no samples and no vectors give 0. The samples are queried again
		// from the same index range.
		float mag=0;
		int[] indexes = athleteUpdate.getAccelIndexes();
		ArrayList<BiometricAcceleration> array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
		
		for(int i=0;i<array.size();i++){
			BiometricAcceleration packet = array.get(i);
			// Keeps the largest absolute value across the axes and the angular acceleration. For
			// example, X -3.2, Y 1.5, Z 0.4 and angular 2.1 give 3.2.
			if(StrictMath.abs(packet.getAccelerationXAxis())>mag)mag=(float)StrictMath.abs(packet.getAccelerationXAxis());
			if(StrictMath.abs(packet.getAccelerationYAxis())>mag)mag=(float)StrictMath.abs(packet.getAccelerationYAxis());
			if(StrictMath.abs(packet.getAccelerationZAxis())>mag)mag=(float)StrictMath.abs(packet.getAccelerationZAxis());
			if(StrictMath.abs(packet.getAngularAcceleration())>mag)mag=(float)StrictMath.abs(packet.getAngularAcceleration());
		}
		
		// Reads pVectors, so this throws if getPVectors has not run yet. A curve point with
		// magnitude 5.0, such as (3, 4, 0), lifts 3.2 to 5.0.
		for(int i=0;i<pVectors.length;i++){
			float currentMagVal = getCurvePointValue(pVectors[i]);
			if(currentMagVal>mag)mag=currentMagVal;
		}
		return mag;
	}
	
	@Override
	public String getXAxisTitle() {
		return "Radians per Second Squared";
	}

	@Override
	public String getYAxisTitle() {
		return "Timestamp";
	}

	@Override
	public int getResourceId() {
		return R.layout.angular_acceleration_histogram;
	}
	
	@Override
	public String getExportFilename(){
		return "AlteNor_Acceleration_Chart_";
	}
	
	@Override
	public float getCurvePointValue(PVector curvePoint){
		// Rounds the vector's length half-up to 3 decimals, so (1, 1, 1) with length 1.7320508
		// gives 1.732.
		return round(curvePoint.mag(), 3, BigDecimal.ROUND_HALF_UP);
	}
}
