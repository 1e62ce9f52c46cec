/*
 * Turns a list of acceleration samples into one impact summary, writing derived values back into
 * each sample along the way. createAnalysis first finds an impact window from the magnitude of the
 * linear axes and zeroes the samples outside it. It then uses consecutive linear vectors as spline
 * control points and measures the rotation between each pair to get angles, headings, angular
 * velocity and angular acceleration. Sums, maxima and averages collect on the returned
 * BiometricImpactAnalysis, the application delegate supplies a risk percentage, and round trims
 * the summary and per-sample values to three decimals. The caller's samples are changed in place,
 * and an exception inside createAnalysis is logged and leaves the result partly filled.
 */
package com.altenor.util;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.math.BezierSpline;
import com.altenor.math.PVector;
import com.altenor.altenor_appDelegate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

/**
 * Has no fields, so each method works only on its arguments, the clock and, in createAnalysis, the
 * application delegate.
 */
public class PacketParserUtil {

    /**
     * The loops below set two preconditions: analysisArray needs at least
     * getNumberOfSamplePoints() entries, because the rotation loop reads every index below that
     * count, and at most one more, because sample i is stored in points[i]. Outside those bounds
     * an index exception ends in the outer catch. tick is the sample interval; it picks the
     * detection threshold and scales velocity and duration.
     */
    public BiometricImpactAnalysis createAnalysis(ArrayList<BiometricAcceleration> analysisArray,double tick){
    	
    	// Created before the try so that the partly filled object is still returned after a logged
    	// exception.
    	BiometricImpactAnalysis result = new BiometricImpactAnalysis();
    	try{
	    	
	    	//init	    	
	    	result.setTimeDelta(tick);
	    	
	    	//dataset
	    	ArrayList<Double> xyArray = new ArrayList<Double>();
	    	ArrayList<Double> yyArray = new ArrayList<Double>();
	    	ArrayList<Double> zyArray = new ArrayList<Double>();
	    	
	    	ArrayList<Double> rotXyArray = new ArrayList<Double>();
	    	ArrayList<Double> rotYyArray = new ArrayList<Double>();
	    	ArrayList<Double> rotZyArray = new ArrayList<Double>();
	    	    	
	    	ArrayList<Double> gyArray = new ArrayList<Double>();	    	
	    	ArrayList<Double> upDownHeadingArray = new ArrayList<Double>();
	    	ArrayList<Double> leftRightHeadingArray = new ArrayList<Double>();
	    	ArrayList<Double> toFromHeadingArray = new ArrayList<Double>();
	    	
	    	ArrayList<Double> angularForceArray = new ArrayList<Double>();
	    	ArrayList<Double> angularVelocityArray = new ArrayList<Double>();
	    	ArrayList<Double> angularAccelerationArray = new ArrayList<Double>();
	    	
	    	// Both stay 0 when no sample crosses the threshold. They also stay 0 when tick is
	    	// neither exactly 0.001 nor at least 0.0025, so the window then covers sample 0 alone.
	    	int startIndex = 0;
	    	int endIndex = 0;
	    		    	
	    	// bezier spline control points
	    	PVector[] points = new PVector[(result.getNumberOfSamplePoints()+1)];
	    	// Slot 0 is never overwritten below. The last slot is overwritten only when the list
	    	// holds one sample more than the sample-point count.
	    	points[0] = new PVector(0,0,0);
	    	points[result.getNumberOfSamplePoints()] = new PVector(0,0,0);
	    	
	    	//find the beginning of impact
	    	for(int z=0; z < analysisArray.size();z++){	    		
	    		
	    		// Magnitude of the three linear axes: for (6, 8, 0) f is 10, which does not pass
	    		// the strict > 10 test at 1 ms.
	    		BiometricAcceleration a = analysisArray.get(z);
	    		//detect force
	    		double f = StrictMath.sqrt((StrictMath.pow(a.getLinearXAxis(), 2.0) + StrictMath.pow(a.getLinearYAxis(), 2.0) +StrictMath.pow(a.getLinearZAxis(), 2.0)));
		    		
	    		//linear force over 10g at 1 ms sampling
	    		if(tick == 0.001 && f > 10){
	    			
	    			//start one sample back
	    			if(z > 1){
	    			// For z of 0 or 1 the window starts at z itself, so a crossing at sample 1
	    			// does not pull in sample 0.
	    			startIndex = (z -1);
	    			}
	    			else{
	    				startIndex = z;
	    			}

	    			// Only the first crossing sets the start.
	    			break;
	    		}
	    		//slower sampling: linear force over 2g
	    		else if((tick >= 0.0025) && f > 2){
	    			
	    			// Same rule with the lower threshold: tick 0.005 and a magnitude of 2.5 first
	    			// seen at sample 3 give startIndex 2.
	    			if(z > 1){
	    			startIndex = (z - 1);
	    			}
	    			else{
	    				startIndex = z;
	    			}

	    			break;
	    		}	    		

	    	}
	    	
	    	//find the end of impact
	    	for(int z=(analysisArray.size()-1); z > -1;z--){
	    		
	    		// Scans from the end, so endIndex becomes the last crossing rather than the first.
	    		BiometricAcceleration a = analysisArray.get(z);
	    		//detect force
	    		double f = StrictMath.sqrt((StrictMath.pow(a.getLinearXAxis(), 2.0) + StrictMath.pow(a.getLinearYAxis(), 2.0) +StrictMath.pow(a.getLinearZAxis(), 2.0)));

	    		//linear force over 10g at 1 ms sampling
		    	if(tick == 0.001 && f > 10){

		    		if(z > 0){
		    			// The window ends at the last crossing. For example, if the only crossing
		    			// is sample 5, then startIndex is 4 and endIndex is 5.
		    			endIndex = z;
		    		}
		    		else{
		    			endIndex = 0;
		    		}
		    		break;

		    	}//slower sampling: linear force over 2g
		    	else if((tick >= 0.0025) && f > 2){
		    		
		    		if(z > 0){
		    			endIndex = z;
		    		}
		    		else{
		    			endIndex = 0;
		    		}
		    		break;
		    		
		    	}
	    	}
	    	
	    	//linear forces inside the impact window, zero outside
	    	for(int i=0; i < analysisArray.size();i++){
	    		
	    		// Samples are changed in place. Inside the window the magnitude is stored as
	    		// linear force; outside it the three axes and the force are overwritten with zero,
	    		// so the caller's list no longer holds the raw readings there.
	    		BiometricAcceleration a = analysisArray.get(i);
	    		
	    		//linear force values and start, end of impact
	    		double f = StrictMath.sqrt((StrictMath.pow(a.getLinearXAxis(), 2.0) + StrictMath.pow(a.getLinearYAxis(), 2.0) +StrictMath.pow(a.getLinearZAxis(), 2.0)));
	    		
		    	// Both bounds are inclusive, so with no crossing the window is sample 0 alone, and
		    	// it keeps its force even below the threshold.
		    	if(i >= startIndex && i <= endIndex){	
	    		
	    			a.setLinearForce(f);
	    		}
	    		else{
	    			
	    			a.setLinearXAxis(0d);
	    			a.setLinearYAxis(0d);
	    			a.setLinearZAxis(0d);
	    			
	    			a.setLinearForce(0d);
	    		}
	    		
	    		// Each iteration appends once to each list, so index i of these lists matches
	    		// sample i and the get(i) calls below read the value just added.
	    		xyArray.add(a.getLinearXAxis());
	    		yyArray.add(a.getLinearYAxis());
	    		zyArray.add(a.getLinearZAxis());
	    		gyArray.add(a.getLinearForce());
	    		
	    		// The comparison is by absolute value because an axis reading can be negative.
	    		if(Math.abs(xyArray.get(i)) > Math.abs(result.getMaxGraphValue())){
	    			result.setMaxGraphValue(Math.abs(xyArray.get(i)));
	    		}
	    		if(Math.abs(yyArray.get(i)) > Math.abs(result.getMaxGraphValue())){
	    			result.setMaxGraphValue(Math.abs(yyArray.get(i)));
	    		}
	    		if(Math.abs(zyArray.get(i)) > Math.abs(result.getMaxGraphValue())){
	    			result.setMaxGraphValue(Math.abs(zyArray.get(i)));
	    		}
	    		//sum all linear forces
	    		result.setSumLinearForce((result.getSumLinearForce() + a.getLinearForce()));
	    		
	    		//detect max linear force
	    		if(a.getLinearForce() > result.getMaxLinearForce()){
	    			// A magnitude is never smaller than any single axis of the same sample, nor
	    			// than any earlier sample's axes. Overwriting maxGraphValue with a new maximum
	    			// force therefore keeps it the largest value seen.
	    			result.setMaxLinearForce(a.getLinearForce());
	    			result.setMaxGraphValue(a.getLinearForce());
	    		}
	    				    		
	    		//force in pVector for bCurve
	    		if(i > 0){
	    		// Sample 0 is never a control point. Sample i lands in slot i, which requires i to
	    		// be no greater than the sample-point count.
	    		PVector vec = new PVector(a.getLinearXAxis().floatValue(),a.getLinearYAxis().floatValue(),a.getLinearZAxis().floatValue());
	    		points[i] = vec;
	    		}
	    	}
	    	
	    	//avg all linear forces - for each tick
	    	result.setAverageLinearForce((result.getSumLinearForce() / (double)result.getNumberOfSamplePoints().intValue()));
			
	    	//duration (last sample - first, plus one)
	    	result.setDuration(((endIndex - startIndex)+1)* tick);
	    	
	    	//main b-curve
	    	BezierSpline bs = new BezierSpline(points);
	    	bs.getBcurve();
	    	
    		Vector3D b = new Vector3D(0,0,0);
    		double w = (tick * 10);
    		
	    	//rotation between consecutive samples
	    	for(int i=0; i < result.getNumberOfSamplePoints();i++){
	    		
	    		//angular force
	    		PVector p1= points[i];
	    		// Pairs each slot with the next, which is why points has one more entry than the
	    		// sample-point count. Rotation values for sample i describe the step from sample i
	    		// to sample i+1.
	    		PVector p2= points[(i+1)];
	    		
	    		BiometricAcceleration a = analysisArray.get(i);
	    		
	    		// Defaults kept when no rotation can be measured: a zero angle, zero axis angles
	    		// and a zero direction.
	    		Vector3D d = new Vector3D(0,0,0);
	    		double angle = 0d;
	    		double[] angles = new double[3];
	    		angles[0] = 0d;
	    		angles[1] = 0d;
	    		angles[2] = 0d;
	    		
	    		try{
		    		// A null slot throws NullPointerException here. normalize below throws on a
		    		// zero-length vector, which covers slot 0 and every sample zeroed outside the
		    		// window. Either way the catch leaves all defaults in place.
		    		double x1 = p1.x;
		    		double y1 = p1.y;
		    		double z1 = p1.z;
		    		
		    		Vector3D a1 = new Vector3D(x1,y1,z1);
		    		b = new Vector3D(x1,y1,z1).normalize();
		    		
		    		double x2 = p2.x;
		    		double y2 = p2.y;
		    		double z2 = p2.z;
		    		
		    		Vector3D c1 = new Vector3D(x2,y2,z2);
		    		Vector3D c2 = new Vector3D(x2,y2,z2).normalize();
		    		
		    		// Commons Math builds the rotation that carries a1 onto c1. getAngle lies in
		    		// [0, π] and getAngles returns XYZ Cardan angles. If getAngles throws, angle
		    		// keeps its rounded value while the axis angles and d stay zero.
		    		Rotation rotation = new Rotation(a1,c1);
		    		angle = round(rotation.getAngle(),3,BigDecimal.ROUND_HALF_UP);
		    		angles = rotation.getAngles(RotationOrder.XYZ); 
		    		
		    		//an angle of PI counts as no rotation
		    		if(angle == round(Math.PI,3,BigDecimal.ROUND_HALF_UP)){
		    			// Opposite vectors give π. Both sides are rounded to 3.142 before
		    			// comparing, so any angle from 3.1415 up to π is also treated as no
		    			// rotation.
		    			angle = 0;
		    			angles = new double[3];
		    			angles[0] = 0d;
				    	angles[1] = 0d;
				    	angles[2] = 0d;
		    		}
		    		else{
		    			// The headings use the normalized later vector of the pair.
		    			d = c2;
		    		}
	    		}
	    		catch(Exception ex){
	    			//missing or zero-length vectors have no direction
	    			d = new Vector3D(0,0,0);
	    		}
	    		
	    		//only forces inside the impact window
	    		if( angles != null && i >= startIndex && i <= endIndex){
		    		
	    			a.setRotationalForce(angle);
	    			a.setRotationXAxis(angles[0]);
	    			a.setRotationYAxis(angles[1]);
	    			a.setRotationZAxis(angles[2]);
	    			
	    			//sample angular force for display
	    			angularForceArray.add(a.getRotationalForce());
		    		
	    			rotXyArray.add(a.getRotationXAxis());
		    		rotYyArray.add(a.getRotationYAxis());
		    		rotZyArray.add(a.getRotationZAxis());
		    		
		    		// Receives a zero vector whenever no rotation was measured for this step.
		    		float[] direction = DirectionUtil.calculateSphericalDirection(d);
		    		
		    		a.setLeftRightHeading(Double.valueOf(direction[1]));
		    		a.setUpDownHeading(Double.valueOf(direction[2]));
		            a.setToFromHeading(Double.valueOf(direction[0]));
		    		
		    		upDownHeadingArray.add(a.getUpDownHeading());
		    		leftRightHeadingArray.add(a.getLeftRightHeading());
		    		toFromHeadingArray.add(a.getToFromHeading());
		    		
			    	//detect max rotational force
		    		
		    		if(Math.abs(a.getRotationalForce().doubleValue()) > result.getMaxRotationValue()){
		    			
		    			// maxRotation keeps the largest step angle, while maxRotationValue is the
		    			// largest absolute value among that angle and the three axis angles.
		    			// maxRotationValue can therefore exceed maxRotation.
		    			result.setMaxRotation(a.getRotationalForce());
		    			result.setMaxRotationValue(Math.abs(a.getRotationalForce().doubleValue()));
		    		}
		    		if(Math.abs(a.getRotationXAxis().doubleValue()) > result.getMaxRotationValue()){
		    			result.setMaxRotationValue(Math.abs(a.getRotationXAxis().doubleValue()));
		    		}
		    		if(Math.abs(a.getRotationYAxis().doubleValue()) > result.getMaxRotationValue()){
		    			result.setMaxRotationValue(Math.abs(a.getRotationYAxis().doubleValue()));
		    		}
		    		if(Math.abs(a.getRotationZAxis().doubleValue()) > result.getMaxRotationValue()){
		    			result.setMaxRotationValue(Math.abs(a.getRotationZAxis().doubleValue()));
		    		}

		    		//sum all angular forces
		    		result.setSumRotation((result.getSumRotation() + Math.abs(a.getRotationalForce().doubleValue())));
		    		
		    		// Velocity is the step angle divided by the interval: 0.05 radians with a tick
		    		// of 0.001 gives 50.
		    		a.setAngularVelocity(a.getRotationalForce()/tick);
		    		a.setVelocityXAxis(a.getRotationXAxis()/tick);
		    		a.setVelocityYAxis(a.getRotationYAxis()/tick);
		    		a.setVelocityZAxis(a.getRotationZAxis()/tick);
		    		
		    		//add angular velocity for display purposes
		    		angularVelocityArray.add(a.getAngularVelocity());
		    		
		    		//detect max angular velocity (angular velocity)		    		
		    		if(Math.abs(a.getAngularVelocity()) > Math.abs(result.getMaxAngularVelocity())){
		    			// maxAngularVelocity keeps the sign of the largest-magnitude value.
		    			// maxVelocityValue holds its absolute size and is raised further by any
		    			// larger axis velocity.
		    			result.setMaxAngularVelocity(a.getAngularVelocity());
		    			result.setMaxVelocityValue(Math.abs(a.getAngularVelocity()));
		    		}
		    		
		    		if(Math.abs(a.getVelocityXAxis()) > Math.abs(result.getMaxVelocityValue())){
		    			result.setMaxVelocityValue(Math.abs(a.getVelocityXAxis()));
		    		}
		    		
		    		if(Math.abs(a.getVelocityYAxis()) > Math.abs(result.getMaxVelocityValue())){
		    			result.setMaxVelocityValue(Math.abs(a.getVelocityYAxis()));
		    		}
		    		
		    		if(Math.abs(a.getVelocityZAxis()) > Math.abs(result.getMaxVelocityValue())){
		    			result.setMaxVelocityValue(Math.abs(a.getVelocityZAxis()));
		    		}
		    		
		    		result.setSumAngularVelocity((result.getSumAngularVelocity() + Math.abs(a.getAngularVelocity())));
		    		
		    		//calculate angular acceleration (angular velocity delta)
		    		if(i > 0){
		    			
		    			// Acceleration is the plain difference from the previous sample's velocity
		    			// and is not divided by tick: velocities of 50 and then 80 give 30.
		    			BiometricAcceleration a1 = analysisArray.get((i-1));
		    			
		    			//calculate angular acceleration
		    			a.setAngularAcceleration((a.getAngularVelocity() - a1.getAngularVelocity()));
		    			
		    			a.setAccelerationXAxis((a.getVelocityXAxis() - a1.getVelocityXAxis()));
		    			a.setAccelerationYAxis((a.getVelocityYAxis() - a1.getVelocityYAxis()));
		    			a.setAccelerationZAxis((a.getVelocityZAxis() - a1.getVelocityZAxis()));
		    			
		    			//sample this angular acceleration for display
		    			angularAccelerationArray.add(a.getAngularAcceleration());
		    			
		    			//detect max angular acceleration (max rotational resultant)		    		
			    		if(Math.abs(a.getAngularAcceleration()) > Math.abs(result.getMaxAngularAcceleration())){
			    			result.setMaxAngularAcceleration(a.getAngularAcceleration());
			    			result.setMaxAccelerationValue(Math.abs(a.getAngularAcceleration()));
			    		}
			    		
			    		if(Math.abs(a.getAccelerationXAxis()) > Math.abs(result.getMaxAccelerationValue())){
			    			result.setMaxAccelerationValue(Math.abs(a.getAccelerationXAxis()));
			    		}
			    		
			    		if(Math.abs(a.getAccelerationYAxis()) > Math.abs(result.getMaxAccelerationValue())){
			    			result.setMaxAccelerationValue(Math.abs(a.getAccelerationYAxis()));
			    		}
			    		
			    		if(Math.abs(a.getAccelerationZAxis()) > Math.abs(result.getMaxAccelerationValue())){
			    			result.setMaxAccelerationValue(Math.abs(a.getAccelerationZAxis()));
			    		}
			    		
			    		result.setSumAngularAcceleration((result.getSumAngularAcceleration() + Math.abs(a.getAngularAcceleration())));
		    			
		    		}
		    		else{
		    			// i is 0 here only when the window starts at sample 0. The zero keeps this
		    			// list aligned with the others.
		    			angularAccelerationArray.add(Double.valueOf(0d));
		    		}
		    		
	    		}//end of if to filter out outside impact
	    		else{
	    			
	    			// Outside the window the sample's own rotation fields are left as they were;
	    			// only the display lists receive zeros.
	    			angularForceArray.add(Double.valueOf(0d));	    			
	    			rotXyArray.add(Double.valueOf(0d));
		    		rotYyArray.add(Double.valueOf(0d));
		    		rotZyArray.add(Double.valueOf(0d));
		    		
		    		angularVelocityArray.add(Double.valueOf(0d));
	    			angularAccelerationArray.add(Double.valueOf(0d));
	    			
	    			upDownHeadingArray.add(Double.valueOf(0d));
		    		leftRightHeadingArray.add(Double.valueOf(0d));
		    		toFromHeadingArray.add(Double.valueOf(0d));
	    		}
	    		
	    	}
	    	
	    	//averages and impact
	    	result.setAverageRotation(result.getSumRotation() / (double)(result.getNumberOfSamplePoints()-1));
	    	// These averages divide by one less than the sample-point count. As double divisions,
	    	// a count of 1 gives Infinity or NaN rather than an exception.
	    	result.setAverageAngularVelocity(result.getSumAngularVelocity() / (double)(result.getNumberOfSamplePoints()-1));
	    	result.setAverageAngularAcceleration(result.getSumAngularAcceleration() / (double)(result.getNumberOfSamplePoints()-1));	    	
	    	
	    	//impact resultant is the sum of angular accelerations
	    	result.setImpactAngularResultant(result.getSumAngularAcceleration());

	    	// Risk is computed from the full-precision maximum force and the absolute maximum
	    	// angular acceleration, before the rounding below changes them.
	    	Double risk = com.altenor.altenor_appDelegate.getAppDelegate().getRiskAssessment().calculateRiskPercentage(result.getMaxLinearForce(), Math.abs(result.getMaxAngularAcceleration().doubleValue()));
	        result.setTbiRiskAssessment(risk);

	    	//round results for display purposes
	    	result.setMaxGraphValue(round(result.getMaxGraphValue(),3,BigDecimal.ROUND_HALF_UP));
	    	// Rounding happens only after every comparison and sum, so maxima and averages are
	    	// found on unrounded values.
	    	result.setMaxRotationValue(round(result.getMaxRotationValue(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setMaxVelocityValue(round(result.getMaxVelocityValue(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setMaxAccelerationValue(round(result.getMaxAccelerationValue(),3,BigDecimal.ROUND_HALF_UP));

	    	result.setSumLinearForce(round(result.getSumLinearForce(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setAverageLinearForce(round(result.getAverageLinearForce(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setMaxLinearForce(round(result.getMaxLinearForce(),3,BigDecimal.ROUND_HALF_UP));
	    	
	    	result.setSumRotation(round(result.getSumRotation(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setAverageRotation(round(result.getAverageRotation(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setMaxRotation(round(result.getMaxRotation(),3,BigDecimal.ROUND_HALF_UP));
	    	
	    	result.setSumAngularVelocity(round(result.getSumAngularVelocity(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setAverageAngularVelocity(round(result.getAverageAngularVelocity(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setMaxAngularVelocity(round(result.getMaxAngularVelocity(),3,BigDecimal.ROUND_HALF_UP));
	    	
	    	result.setSumAngularAcceleration(round(result.getSumAngularAcceleration(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setAverageAngularAcceleration(round(result.getAverageAngularAcceleration(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setMaxAngularAcceleration(round(result.getMaxAngularAcceleration(),3,BigDecimal.ROUND_HALF_UP));
	    	result.setImpactAngularResultant(round(result.getImpactAngularResultant(),3,BigDecimal.ROUND_HALF_UP));
	    	// Worked example: startIndex 4, endIndex 5 and tick 0.001 give (5 - 4 + 1) * 0.001 =
	    	// 0.002.
	    	result.setDuration(round(result.getDuration(),3,BigDecimal.ROUND_HALF_UP));
	    	
	    	//round each sample
			for(int z=0; z < result.getNumberOfSamplePoints();z++){
				
				// Covers the same indices as the rotation loop and stamps each sample with the
				// analysis creation date. When one extra sample is present, it is not touched.
				BiometricAcceleration a = analysisArray.get(z);
				a.setCreatedDate(result.getCreatedDate());
				a.setLinearForce(round(a.getLinearForce(),3,BigDecimal.ROUND_HALF_UP));
				a.setLinearXAxis(round(a.getLinearXAxis(),3,BigDecimal.ROUND_HALF_UP));
				a.setLinearYAxis(round(a.getLinearYAxis(),3,BigDecimal.ROUND_HALF_UP));
				a.setLinearZAxis(round(a.getLinearZAxis(),3,BigDecimal.ROUND_HALF_UP));
				a.setRotationalForce(round(a.getRotationalForce(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setRotationXAxis(round(a.getRotationXAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setRotationYAxis(round(a.getRotationYAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setRotationZAxis(round(a.getRotationZAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setAngularVelocity(round(a.getAngularVelocity(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setVelocityXAxis(round(a.getVelocityXAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setVelocityYAxis(round(a.getVelocityYAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setVelocityZAxis(round(a.getVelocityZAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setAngularAcceleration(round(a.getAngularAcceleration(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setAccelerationXAxis(round(a.getAccelerationXAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setAccelerationYAxis(round(a.getAccelerationYAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setAccelerationZAxis(round(a.getAccelerationZAxis(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setUpDownHeading(round(a.getUpDownHeading(),3,BigDecimal.ROUND_HALF_UP));
	    		a.setLeftRightHeading(round(a.getLeftRightHeading(),3,BigDecimal.ROUND_HALF_UP));
	            a.setToFromHeading(round(a.getToFromHeading(),3,BigDecimal.ROUND_HALF_UP));

			}
    	}
    	catch(Exception ex){
    		// A failure anywhere above is logged here and the partly filled result is still
    		// returned. By then the input samples may already be modified.
    		altenor_appDelegate.writeException(ex);
    	}
    	// Prints this utility's default object string, not the analysis.
    	System.out.println(this.toString());
    	return result;
    }
    
    /**
     * Returns the current instant. A Date stores only milliseconds since the epoch, so passing it
     * through a GMT calendar and back gives the same value as new Date(); the zone would matter
     * only for calendar fields, which are never read.
     */
    public  Date getCreatedDateGMT(){
    	
    	Date result = null;
    	
    	//current time
    	Date d = new Date(System.currentTimeMillis());

    	//calendar in GMT
    	Calendar c = new GregorianCalendar(TimeZone.getTimeZone( "GMT" ));
    			
    	//set the date object to that timezone
    	c.setTime(d);
    	
    	//get the date object
    	result = c.getTime();
    	
    	return result;
    }
    
    /**
     * Rounds an exact BigDecimal copy of the double, so the stored binary value decides halfway
     * cases. For example, round(2.675, 2, ROUND_HALF_UP) gives 2.67, because the double lies
     * slightly below 2.675.
     */
    public double round(double unrounded, int precision, int roundingMode)
    {
    	try{
    		
    		// new BigDecimal(double) throws NumberFormatException for NaN and infinities, and
    		// setScale throws for an unknown rounding mode; either case sends control to the
    		// string fallback.
    		BigDecimal bd = new BigDecimal(unrounded);
    		BigDecimal rounded = bd.setScale(precision, roundingMode);
    		return rounded.doubleValue();
    	}
    	catch(Exception ex){
    		
    		//fallback: round the decimal string to two places
    		String sT = String.valueOf(unrounded);
    		// For NaN there is no point, so testpt is -1, the length test fails, and the string
    		// parses back to NaN unchanged.
    		int testpt = sT.indexOf(".");
    		
    		// Runs only when at least four digits follow the point, so 1.235 comes back unchanged.
    		// Otherwise the third decimal decides: 1.23456 becomes 1.23 and 1.23756 becomes 1.24.
    		if((testpt + 4) < sT.length()){
    		String testtwo = sT.substring((testpt + 3), (testpt + 4));
    		
    		// For Infinity there is no point, so the character read here is a letter and
    		// Integer.valueOf throws out of this method.
    		int nic = Integer.valueOf(testtwo).intValue();
    		
    		if(nic < 5){
    			
    			sT = sT.substring(0,(testpt + 3));
    		}
    		else{
    			
    			String s1 = sT.substring((testpt + 2), (testpt + 3));
    			int s2 = Integer.valueOf(s1).intValue();
    			s2 += 1;
    			if(s2 < 10){
    				sT = sT.substring(0,((testpt+1) + 1));
    				
    				sT = sT + String.valueOf(s2);
    			}
    			else{
    				// A second decimal of 9 carries through BigDecimal: 1.29756 becomes 1.2 plus
    				// 0.1, which is 1.3. A negative value adds -0.1, so -1.29756 becomes -1.3.
    				sT = new BigDecimal(sT.substring(0,((testpt+1) + 1 )))
    						.add(new BigDecimal(sT.startsWith("-") ? "-0.1" : "0.1"))
    						.toPlainString();
    			}
    		}
    		}
    		
    		unrounded = Double.parseDouble(sT);
    		return unrounded;
    	}
    }
    
}
