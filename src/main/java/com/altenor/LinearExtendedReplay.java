/*
 * Builds a linear-force replay across several athlete updates. getPVectors loads each update's
 * stored acceleration samples by index range, trims them with a threshold of 10 and turns each
 * kept sample into a 3-D vector. The header, duration and scale methods aggregate over the same
 * athleteUpdates list. getPVectors fills the shared array and pVectors fields, and getMaxMagValue
 * reads pVectors, so getPVectors must run first.
 */
package com.altenor;

import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class LinearExtendedReplay extends BaseBiometricExtendedReplay {
	
	@Override
	public PVector[] getPVectors(AthleteUpdate update,long time)
	{
		// Any failure, including an empty athleteUpdates list (the get at size minus one throws),
		// is logged through writeException and yields an empty vector array.
		try
		{	
			array = new ArrayList<BiometricAcceleration>();
			BiometricAcceleration prev = null;
			boolean initialized = false;
			ArrayList<BiometricAcceleration> tempArray;
			
			// Every sample is kept until two kept samples in a row both exceed 10. From then on
			// initialized is true and only samples above 10 are kept, since prev is then always
			// above 10. Forces 3, 12, 5, 11, 14, 8, 15 keep 3 through 14 (14 sets initialized),
			// drop 8 and keep 15. After that point, an update's first sample is compared with the
			// last sample kept from the update before it.
			for(int j=0;j<athleteUpdates.size();j++)
			{
				AthleteUpdate tempUpdate = athleteUpdates.get(j);
				int[] indexes = tempUpdate.getAccelIndexes();
				tempArray =  altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0],indexes[1],tempUpdate.isUploaded());
				// Sorting by BiometricAcceleration's natural ordering fixes which samples count as
				// neighbours for the threshold test.
				Collections.sort(tempArray);
				for(int k=0;k<tempArray.size();k++)
				{
					if (k<=0 && !initialized)
					{
						prev=tempArray.get(k);
						array.add(prev);
					}
					else
					{
						BiometricAcceleration temp;
						temp = tempArray.get(k);
						if(prev.getLinearForce()>10.0 && temp.getLinearForce()>10.0)
						{
							prev=temp;
							array.add(prev);
							initialized = true;
						}
						else if(!initialized)
						{
							prev=temp;
							array.add(prev);
						}		
					}
				}
			}
	
			
			// Only once the threshold was reached, the last update's samples are re-read and
			// walked from the end. Each sample under 10 goes in at index, the size before this
			// pass, and the walk stops at the first sample of 10 or more; k>0 skips the first
			// sample. Inserting at one fixed position restores forward order: with trailing forces
			// 14, 6, 4, the 4 is appended, the 6 goes before it, and the list ends 14, 6, 4.
			AthleteUpdate tempUpdate = athleteUpdates.get(athleteUpdates.size()-1);
			int index = array.size();
			int[] indexes = tempUpdate.getAccelIndexes();
			tempArray =  altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0],indexes[1],tempUpdate.isUploaded());
			
			for(int k=tempArray.size()-1;k>0 && initialized;k--)
			{
				BiometricAcceleration temp;
				temp = tempArray.get(k);
				if(temp.getLinearForce()<10.0)
				{
					if (array.size()==index)
					{
						array.add(temp);
					}
					else
					{
						array.add(index, temp);
					}
				}
				else
				{
					break;
				}	
			}
			
			// Slots match the kept samples one for one; a sample with force 2 or less becomes a
			// zero vector.
			pVectors = new PVector[array.size()];
		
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
	
			return pVectors;
		}
		catch(Exception e)
		{
			altenor_appDelegate.writeException(e);
			return new PVector[0];
		}	
	}
	
	/**
	 * Gives force, X, Y and Z rounded to three places half up. A null packet or a force of 2 or
	 * less gives all zeros, in line with getPVectors.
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
	
	/**
	 * Starts from 0, so an empty list shows a maximum of 0.0.
	 */
	@Override
	public String getMainHeader()
	{
		float max= 0.0f;
		for(int j=0;j<athleteUpdates.size();j++)
		{
			AthleteUpdate tempUpdate = athleteUpdates.get(j);
			float maxTempForce = tempUpdate.getMaxLinearForce();
			if(maxTempForce>max)
			{
				max=maxTempForce;
			}			
		}		
		return "Linear Force Replay - " + title + " - Maximum Linear [" + max+ " Gs]";
	}	
	
	/**
	 * Uses the highest risk across the updates and turns the summed duration from seconds into
	 * whole milliseconds: 0.0124 plus 0.0203 is 0.0327, times 1000 is 32.7, shown as 33.
	 */
	@Override
	public String getMainSubHeader()
	{
		float risk = 0.0f;
		for(int j=0;j<athleteUpdates.size();j++)
		{
			AthleteUpdate tempUpdate = athleteUpdates.get(j);		
			float assessment = tempUpdate.getTbiRiskAssessment();
			if(assessment>risk)
			{
				risk=assessment;
			}
		}
		
		float durationExt=getDuration();
		int duration = (int)round((durationExt*1000), 0, BigDecimal.ROUND_HALF_UP);
		return "TBI Risk Assessment [" + risk+ "%] - Duration [" + duration + "ms]";
	}

	@Override
	public float getDuration()
	{
		float duration=0.0f;
		for(int i=0;i<athleteUpdates.size();i++)
		{
			duration+=athleteUpdates.get(i).getDuration();
		}
		return duration;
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
	 * Takes the largest absolute X, Y, Z or force over every stored sample of all updates,
	 * unfiltered. It then raises that to any larger rounded magnitude from the pVectors left by
	 * getPVectors.
	 */
	@Override
	public float getMaxMagValue() {
		float mag=0.0f;
		if (athleteUpdates!=null)
		{
			for(int j=0;j<athleteUpdates.size();j++)
			{
				AthleteUpdate tempUpdate = athleteUpdates.get(j);
				int[] indexes = tempUpdate.getAccelIndexes();
				ArrayList<BiometricAcceleration> array =  altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(indexes[0],indexes[1],tempUpdate.isUploaded());
	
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
	public String getExportFilename(){return "AlteNor_Linear_Chart_";}
	
	/**
	 * Rounds the vector length to three places; (3, 4, 0) gives 5.0.
	 */
	@Override
	public float getCurvePointValue(PVector curvePoint)
	{
		return round (curvePoint.mag(),3,BigDecimal.ROUND_HALF_UP);
	}
}
