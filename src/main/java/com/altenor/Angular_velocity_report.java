/*
 * Builds a velocity replay for a single athlete update. It follows the same steps as the
 * acceleration replay but reads the velocity fields of each sample. getPVectors loads the samples
 * by the update's index range, sorts them and turns their X, Y and Z velocities into 3D vectors.
 * getAccelValues gives rounded velocity readouts. getMaxMagValue depends on the vectors stored by
 * getPVectors.
 */
package com.altenor;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class Angular_velocity_report extends BaseBiometric_report {

	@Override
	public String[] getReportDetailLabels() {
		String[] headerLabels = { "Sequence", "Velocity", "X Axis", "Y Axis", "Z Axis" };
		return headerLabels;
	}

	@Override
	public String[] getReportDetailValues(BiometricAcceleration acceleration) {
		String[] contentValues = { acceleration.getSequenceId().toString(), acceleration.getAngularVelocity().toString(),
				acceleration.getVelocityXAxis().toString(), acceleration.getVelocityYAxis().toString(),
				acceleration.getVelocityZAxis().toString() };
		return contentValues;
	}

	@Override
	public PVector[] getPVectors(AthleteUpdate update, long time) {
		try{
			// The update parameter is not read here. The inherited athleteUpdate supplies the
			// range, and the results are stored in the inherited array and pVectors fields.
			int[] indexes = athleteUpdate.getAccelIndexes();
			array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
			// Sorting keeps each vector index aligned with the sample's position in natural order.
			Collections.sort(array);
			pVectors=new PVector[array.size()];
			
			PVector startVec = new PVector(0.0f,0.0f,0.0f);
			// Throws on an empty list. The exception is caught and logged, and the method returns
			// an empty array.
			pVectors[0]=(startVec);
			
			for(int i=0;i<array.size();i++){
				BiometricAcceleration packet = array.get(i);
				
				// Linear force, not velocity, decides the cut. A sample with force 2 or less gets
				// a zero vector even if its velocity is large.
				if(packet.getLinearForce() > 2){
					PVector vector = new PVector();
					vector.add(packet.getVelocityXAxis().floatValue(),
						packet.getVelocityYAxis().floatValue(), packet.getVelocityZAxis().floatValue());
					pVectors[i]=(vector);
				}
				else{
					PVector vector = new PVector(0f, 0f, 0f);
					pVectors[i] = (vector);
				}
			}
			
			timeLong= time;
			
			PVector endVec = new PVector(0.0f,0.0f,0.0f);
			// The last vector is replaced with zero, so the curve always ends at the origin.
			pVectors[array.size()-1]=(endVec);
			return pVectors;
		}
		catch(Exception e ){
			altenor_appDelegate.writeException(e);
		}
		return new PVector[0];
	}
	
	@Override
	public float[] getAccelValues(BiometricAcceleration accel){
		// Zeros are returned for a null sample or a force of 2 or less. Otherwise each velocity is
		// rounded half-up to 3 decimals, so 7.0005 becomes 7.001.
		float[] values = {0,0,0,0};
		if(accel!=null){
			if(accel.getLinearForce() > 2){
				values[0]=round(accel.getAngularVelocity(),3, BigDecimal.ROUND_HALF_UP);
				values[1]=round(accel.getVelocityXAxis(),3, BigDecimal.ROUND_HALF_UP);
				values[2]=round(accel.getVelocityYAxis(),3, BigDecimal.ROUND_HALF_UP);
				values[3]=round(accel.getVelocityZAxis(),3, BigDecimal.ROUND_HALF_UP);
			}
		}
		return values;
	}

	@Override
	public String getMainHeader() {
		float value = athleteUpdate.getMaxVelocity();
		return "Velocity Replay - " + title + " - Maximum Velocity [" + value + " RPS]";
	}

	@Override
	public String getMainSubHeader() {
		float assessment = athleteUpdate.getTbiRiskAssessment();
		float durationExt = athleteUpdate.getDuration();
		// The duration is shown in whole milliseconds: 0.0315 times 1000 is 31.5, which rounds
		// half-up to 32.
		int duration = (int) round(durationExt * 1000f, 0, BigDecimal.ROUND_HALF_UP);
		return "TBI Risk Assessment [" + assessment + "%] - Duration [" + duration + "ms]";
	}

	@Override
	public String getSplineTitle(){
		return "Velocity S";
	}
	
	@Override
	public String getMagTitle() {
		return "Velocity RPS";
	}
	
	@Override
	public String getXSeriesTitle() {
		return "X Velocity";
	}

	@Override
	public String getYSeriesTitle() {
		return "Y Velocity";
	}

	@Override
	public String getZSeriesTitle() {
		return "Z Velocity";
	}

	@Override
	public float getMaxMagValue() {
		// With no samples and no curve points the result stays 0.
		float mag=0;
		int[] indexes = athleteUpdate.getAccelIndexes();
		ArrayList<BiometricAcceleration> array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0], indexes[1], athleteUpdate.isUploaded());
		
		for(int i=0;i<array.size();i++){
			BiometricAcceleration packet = array.get(i);
			// Takes the largest absolute X, Y, Z or angular velocity. For example, 2.0, -9.1, 0.5
			// and 4.4 give 9.1.
			if(StrictMath.abs(packet.getVelocityXAxis())>mag)mag=(float)StrictMath.abs(packet.getVelocityXAxis());
			if(StrictMath.abs(packet.getVelocityYAxis())>mag)mag=(float)StrictMath.abs(packet.getVelocityYAxis());
			if(StrictMath.abs(packet.getVelocityZAxis())>mag)mag=(float)StrictMath.abs(packet.getVelocityZAxis());
			if(StrictMath.abs(packet.getAngularVelocity())>mag)mag=(float)StrictMath.abs(packet.getAngularVelocity());
		}
		
		// Reads pVectors from getPVectors, so that method must be called first. A point (5, 12, 0)
		// has magnitude 13.0, which replaces 9.1.
		for(int i=0;i<pVectors.length;i++){
			float currentMagVal = getCurvePointValue(pVectors[i]);
			if(currentMagVal>mag)mag=currentMagVal;
		}
		return mag;
	}
	
	@Override
	public String getXAxisTitle() {
		return "Radians per Second";
	}

	@Override
	public String getYAxisTitle() {
		return "Timestamp";
	}

	@Override
	public int getResourceId() {
		return R.layout.angular_velocity_histogram;
	}
	
	@Override
	public String getExportFilename(){
		return "AlteNor_Velocity_Chart_";
	}
	
	@Override
	public float getCurvePointValue(PVector curvePoint){
		// The curve value is the vector length rounded half-up to 3 decimals, so (1, 2, 2) gives
		// exactly 3.0.
		return round(curvePoint.mag(), 3, BigDecimal.ROUND_HALF_UP);
	}
}
