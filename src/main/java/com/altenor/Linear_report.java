/*
 * Builds a linear-force report for the single update held in the athleteUpdate field. The label
 * and value methods supply the table columns. getPVectors loads that update's stored samples and
 * turns them into vectors, and the header and scale methods read the same update. getMaxMagValue
 * reads the pVectors that getPVectors leaves, so getPVectors must run first.
 */
package com.altenor;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class Linear_report extends BaseBiometric_report {

	@Override
	public String []getReportDetailLabels(){
		// The five labels line up by position with the five values from getReportDetailValues, so
		// both arrays must change together.
		String []headerLabels ={"Sequence","Linear G-Force","X Axis","Y Axis","Z Axis"};
		return headerLabels;
	}
	
	@Override
	public String[] getReportDetailValues(BiometricAcceleration packet)
	{
		String [] contentValues ={packet.getSequenceId().toString(),
						packet.getLinearForce().toString(),
						packet.getLinearXAxis().toString(),
						packet.getLinearYAxis().toString(),
						packet.getLinearZAxis().toString()
						};
		return contentValues;
	}
	
	
	/**
	 * Every sample becomes a vector, with force 2 or less giving zero. The first and last slots
	 * are then forced to zero, so four samples leave slots 0 and 3 at the origin. With no samples,
	 * writing slot 0 throws, and the catch logs it and returns an empty array.
	 */
	@Override
	public PVector[] getPVectors(AthleteUpdate update,long time)
	{
		try
		{
			int[] indexes = athleteUpdate.getAccelIndexes();
			array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0],indexes[1],athleteUpdate.isUploaded());
			// Samples are put in their natural order before slots are assigned.
			Collections.sort(array);
			
			pVectors = new PVector[array.size()];
			PVector startVec = new PVector (0,0,0);
			pVectors[0]=startVec;
			
			for(int i=0;i<array.size();i++)
			{
				BiometricAcceleration packet = array.get(i);
				if(packet.getLinearForce() > 2)
				{
					PVector vector = new PVector();
					vector.add(packet.getLinearXAxis().floatValue(), packet.getLinearYAxis().floatValue(), packet.getLinearZAxis().floatValue());
					pVectors[i]=vector;
				}
				else
				{
					PVector vector = new PVector (0,0,0);
					pVectors[i]=vector;
				}
			}
			// Stores the requested time in the inherited timeLong field.
			timeLong =time;
			PVector endVec = new PVector (0,0,0);
			pVectors[array.size()-1]=endVec;
			return pVectors;
		}
		catch(Exception e)
		{
			altenor_appDelegate.writeException(e);
			return new PVector[0];
		}
	}
	
	/**
	 * Gives the rounded force and axes, or all zeros for a null packet or a force of 2 or less,
	 * matching the zero vectors of getPVectors.
	 */
	@Override
	public float[] getAccelValues(BiometricAcceleration packet)
	{
		float[] values = {0,0,0,0};
		if (packet!=null && packet.getLinearForce() > 2)
		{
			values[0] = round(packet.getLinearForce(),3,BigDecimal.ROUND_HALF_UP); 
			values[1] = round(packet.getLinearXAxis(),3,BigDecimal.ROUND_HALF_UP);
			values[2] = round(packet.getLinearYAxis(),3,BigDecimal.ROUND_HALF_UP);
			values[3] = round(packet.getLinearZAxis(),3,BigDecimal.ROUND_HALF_UP);
		}
		return values;
	}
	
	@Override
	public String getMainHeader()
	{
		return "Linear Force Replay - " + title + " - Maximum Linear [" + athleteUpdate.getMaxLinearForce()+ " Gs]";
	}	
	
	@Override
	public String getMainSubHeader()
	{
		// Treats the duration as seconds and shows it in whole milliseconds, so 0.0327 becomes 33.
		float temp = athleteUpdate.getTbiRiskAssessment();		
		float durationExt=athleteUpdate.getDuration();
		int duration = (int)round((durationExt*1000), 0, BigDecimal.ROUND_HALF_UP);
		return "TBI Risk Assessment [" + temp+ "%] - Duration [" + duration + "ms]";
	}

	@Override
	public String getSplineTitle() {
		return "Linear S";
	}

	@Override
	public String getMagTitle() {
		return "Linear G";
	}

	@Override
	public String getXSeriesTitle() {
		return "X Axis";
	}

	@Override
	public String getYSeriesTitle() {
		return "Y Axis";
	}

	@Override
	public String getZSeriesTitle() {
		return "Z Axis";
	}

	/**
	 * Takes the largest absolute axis or force over the update's unfiltered samples, then any
	 * larger rounded vector magnitude from pVectors.
	 */
	@Override
	public float getMaxMagValue() {
		float mag=0.0f;
		int[] indexes = athleteUpdate.getAccelIndexes();
		ArrayList<BiometricAcceleration> array = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0],indexes[1],athleteUpdate.isUploaded());

		for(int i=0;i<array.size();i++)
		{
			BiometricAcceleration packet = array.get(i);
			if(StrictMath.abs(packet.getLinearXAxis())>mag)
			{
				mag=(float)StrictMath.abs(packet.getLinearXAxis());
			}
			if(StrictMath.abs(packet.getLinearYAxis())>mag)
			{
				mag=(float)StrictMath.abs(packet.getLinearYAxis());
			}
			if(StrictMath.abs(packet.getLinearZAxis())>mag)
			{
				mag=(float)StrictMath.abs(packet.getLinearZAxis());
			}
			
			if(StrictMath.abs(packet.getLinearForce())>mag)
			{
				mag=StrictMath.abs(packet.getLinearForce().floatValue());
			}
		}
		for (int i=0; i<pVectors.length; i++)
		{
			float currentMagVal=getCurvePointValue(pVectors[i]);
			if(currentMagVal>mag)
			{
				mag=currentMagVal;
			}
		}

		return mag;
	}
	@Override
	public String getXAxisTitle()
	{
		return "G-Force";
	}
	@Override
	public String getYAxisTitle()
	{
		return "Timestamp";
	}
	@Override
	public int getResourceId() {
		return R.layout.linear_histogram;
	}
	
	@Override
	public String getExportFilename() {
		return "AlteNor_Linear_Chart_";
	}
	@Override
	public float getCurvePointValue(PVector curvePoint)
	{
		return round (curvePoint.mag(),3,BigDecimal.ROUND_HALF_UP);
	}
}
