/*
 * Counts a team's sensor updates per athlete in four tables (major impacts, subconcussive impacts,
 * risk-assessment bands and temperature bands), and caches the largest cell of each table as a
 * graph ceiling. Data comes from the roster held by altenor_appDelegate. refreshReport takes
 * copies of the roster's athlete and update lists and rebuilds the tables from scratch by checking
 * each athlete against each update. addUpdate takes fresh copies of the lists and adds one update
 * into tables that already exist. Each table has one row per athlete, in athleteList order, and
 * five columns; updates are matched to rows by serial number, and after any table change both
 * entry points recompute the graph maxima. toString and fromString carry the name, the four tables
 * and the uploaded flag as text, with floatArrayToString and stringToFloatArray encoding each
 * table.
 */
package com.altenor.domain;

import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Summary report that aggregates all relevant data for a team and its players.
 */
public class TeamReport implements Serializable {
	private static final long serialVersionUID = 1L;
	private String teamName;
	/**
	 * Athletes read from the roster at the last rebuild or addUpdate; row i of every table belongs
	 * to athleteList.get(i), so the tables rely on this order.
	 */
	private ArrayList<Athlete> athleteList;
	/**
	 * All roster updates read at the same time; the rebuild methods scan its first updateCount
	 * entries.
	 */
	private ArrayList<AthleteUpdate> updateList;
	/**
	 * Major-impact counts: each cell is the number of that athlete's updates above the column's
	 * threshold. Built with at least one row, so an empty team still gives a 1x5 zero table.
	 */
	private float[][] majorImpactValues;
	/**
	 * Same layout as majorImpactValues, counted against thresholds half as high.
	 */
	private float[][] subconcussiveImpactValues;
	/**
	 * Per athlete, the number of updates whose TBI risk value falls in each of five bands.
	 */
	private float[][] riskAssessmentValues;
	/**
	 * Per athlete, the number of updates whose temperature falls in each of five bands.
	 */
	private float[][] heatValues;
	/**
	 * Largest cell of majorImpactValues, cached for graph scaling; the next three fields hold the
	 * same value for their own tables.
	 */
	private float maxMajorImpactGraphValue;
	private float maxSubconcussiveImpactGraphValue;
	private float maxRiskAssessmentGraphValue;
	private float maxHeatGraphValue;
	/**
	 * Counts used at the last rebuild. refreshReport compares the roster's update count with
	 * updateCount to decide whether to rebuild, so the starting 0 forces the first build whenever
	 * any update exists.
	 */
	private int athleteCount = 0;
	private int updateCount = 0;
	/**
	 * Boxed flag, false by default, read back by fromString; setUploaded can also set it to null.
	 */
	private Boolean uploaded = false;
	
	/**
	 * Default constructor
	 */
	public TeamReport() {
		
	}
	
	
	/**
	 * Constructor which sets the team associated with the report
	 * @param teamName Team name
	 */
	public TeamReport(String teamName) {
		// Only the name is set here; lists and tables stay null until refreshReport or addUpdate
		// runs.
		this.teamName = teamName;
	}
	
	
	/**
	 * Method which refreshes the Team Report by recalculating values
	 * with all updates.
	 */
	public void refreshReport() {
	    // Rebuilds all four tables and graph maxima from the roster. The first call, with
	    // athleteList null, fetches both lists. Later calls read only the update count and rebuild
	    // just when it has grown, so an unchanged or shorter update list leaves the report as it
	    // is. Any exception goes to writeException, and fields set before the throw keep their new
	    // values.
	    try {
	    	// A null athleteList marks a report never filled, such as one made by either
	    	// constructor or restored only through fromString.
	    	if (this.athleteList == null) {
	    		this.athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
	    		this.updateList = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
	    		// Counts are stored only when the fetched update list is longer than the stored
	    		// count. Example: a new report on a roster of 3 athletes and 7 updates stores 3
	    		// and 7, then scans all 7 updates for each athlete.
	    		if (this.updateList != null && this.updateList.size() > this.updateCount) {
		    		this.athleteCount = this.athleteList.size();
		    		this.updateCount = this.updateList.size();
		    		getMaxMajorImpactValues(this.athleteCount, this.updateCount);
		    		getMaxSubconcussiveImpactValues(this.athleteCount, this.updateCount);
		    		getMaxRiskAssessmentValues(this.athleteCount, this.updateCount);
		    		getMaxHeatValues(this.athleteCount, this.updateCount);
		    		
		    		maxMajorImpactGraphValue = updateMaxMajorImpactGraphValue();
		    		maxSubconcussiveImpactGraphValue = updateMaxSubconcussiveImpactGraphValue();
		    		maxRiskAssessmentGraphValue = updateMaxRiskAssessmentGraphValue();
		    		maxHeatGraphValue = updateMaxHeatGraphValue();
	    		}
	    		else {
	    			// Reached when updates are null or no more than the stored count, so the
	    			// tables are rebuilt with the stored counts. On a new report these are 0, so
	    			// each table becomes one zero row and each graph maximum becomes 0.
	    			getMaxMajorImpactValues(this.athleteCount, this.updateCount);
			    	getMaxSubconcussiveImpactValues(this.athleteCount, this.updateCount);
			    	getMaxRiskAssessmentValues(this.athleteCount, this.updateCount);
			    	getMaxHeatValues(this.athleteCount, this.updateCount);
	    		    maxMajorImpactGraphValue = updateMaxMajorImpactGraphValue();
	    		    maxSubconcussiveImpactGraphValue = updateMaxSubconcussiveImpactGraphValue();
	    		    maxRiskAssessmentGraphValue = updateMaxRiskAssessmentGraphValue();
	    		    maxHeatGraphValue = updateMaxHeatGraphValue();
	    		}
	    	}
	    	else {
	    		// Only the size is compared, so an update list swapped for one of equal or smaller
	    		// size causes no rebuild.
	    		int latestUpdateCount = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size();
		    	if (latestUpdateCount > this.updateCount) {
		    		// The athlete list is fetched again too, so athletes added since the last
		    		// build get rows.
		    		this.athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
		    		this.updateList = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
		    		this.athleteCount = this.athleteList.size();
		    		this.updateCount = this.updateList.size();
			    	getMaxMajorImpactValues(this.athleteCount, this.updateCount);
			    	getMaxSubconcussiveImpactValues(this.athleteCount, this.updateCount);
			    	getMaxRiskAssessmentValues(this.athleteCount, this.updateCount);
			    	getMaxHeatValues(this.athleteCount, this.updateCount);
	    		    maxMajorImpactGraphValue = updateMaxMajorImpactGraphValue();
	    		    maxSubconcussiveImpactGraphValue = updateMaxSubconcussiveImpactGraphValue();
	    		    maxRiskAssessmentGraphValue = updateMaxRiskAssessmentGraphValue();
	    		    maxHeatGraphValue = updateMaxHeatGraphValue();
	    		}
	    	}
			
		} catch (Exception e) {
			// Errors are logged, not rethrown, so the caller gets no signal that the refresh
			// failed.
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Method which refreshes the Team Report by adding values associated
	 * with a new update.
	 */
	public void addUpdate(AthleteUpdate update) {
	    try {
	    	// Both lists are fetched on every call, so row indexes match the roster's current
	    	// athlete order before any count is raised.
	    	this.athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
    		this.updateList = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
    		this.athleteCount = this.athleteList.size();
    		this.updateCount = this.updateList.size();
	    	// With no athletes and no updates, or with no tables built yet, the tables are built
	    	// from the current lists so the add methods below have arrays to work on. Tables built
	    	// from an update list that already holds this update have counted it.
	    	boolean counted = false;
	    	if ((this.athleteList.size() == 0 && this.updateList.size() == 0) || this.majorImpactValues == null
	    			|| this.subconcussiveImpactValues == null || this.riskAssessmentValues == null || this.heatValues == null) {
	    		getMaxMajorImpactValues(this.athleteCount, this.updateCount);
	    		getMaxSubconcussiveImpactValues(this.athleteCount, this.updateCount);
	    		getMaxRiskAssessmentValues(this.athleteCount, this.updateCount);
	    		getMaxHeatValues(this.athleteCount, this.updateCount);
	    		counted = this.updateList.contains(update);
	    	}
	    
	        // When tables already existed, counted stays false, so each call adds the update once
	        // more: passing the same update twice counts it twice.
	        if (!counted) {
	        	addMajorImpactUpdate(update);
	        	addSubconcussiveImpactUpdate(update);
	        	addRiskAssessmentUpdate(update);
	        	addHeatUpdate(update);
	        }
	        // Graph maxima are recomputed after the tables are settled, whether or not the update
	        // was added.
	        maxMajorImpactGraphValue = updateMaxMajorImpactGraphValue();
	        maxSubconcussiveImpactGraphValue = updateMaxSubconcussiveImpactGraphValue();
	        maxRiskAssessmentGraphValue = updateMaxRiskAssessmentGraphValue();
	        maxHeatGraphValue = updateMaxHeatGraphValue();
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Method which gets the current Major Impact values for the team
	 * @param athleteCount Number of athletes associated with team.
	 * @param updateCount Number of updates associated with athletes on team.
	 */
	public float[][] getMaxMajorImpactValues(int athleteCount, int updateCount) {
		// Replaces majorImpactValues with a fresh table. For each of the first athleteCount
		// athletes, it scans the first updateCount updates and keeps those whose athlete serial
		// number equals the row's. Each threshold a kept update exceeds raises that column, so one
		// update can raise several columns. Counts above the list sizes make get throw
		// IndexOutOfBoundsException. The work is athleteCount times updateCount comparisons.
		int athleteSize = athleteCount;
		// Zero athletes still gets one row, so the table is never an empty array; that row stays
		// zero because the loop below runs no times.
		if (athleteSize == 0)
			athleteSize = 1;
		
		// Linear G Forces, Rotation, Velocity, Acceleration, Resultant
		majorImpactValues = new float[athleteSize] [5];
		majorImpactValues[0][0] = 0;
		majorImpactValues[0][1] = 0;
		majorImpactValues[0][2] = 0;
		majorImpactValues[0][3] = 0;
		majorImpactValues[0][4] = 0;
	    
	    for (int i = 0; i < athleteCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);
	         float maxLinearForce = 0;
	         float maxRotation = 0;
	         float maxVelocity = 0;
	         float maxAcceleration = 0;
	         float resultant = 0;
	         
	         for (int j = 0; j < updateCount; j++) {
	             AthleteUpdate update = updateList.get(j);
	             if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	                 // Linear force is compared signed, while the other four checks use absolute
	                 // values, so a large negative linear force is not counted. Example: force 35,
	                 // rotation -4 and velocity 100 add 1 to columns 0 and 1 only.
	                 if (update.getMaxLinearForce() > 30) {
	                    maxLinearForce++;
	                 }
	                 if (Math.abs(update.getMaxRotation()) > 3) {
	                    maxRotation++;
	                 }
	                 if (Math.abs(update.getMaxVelocity()) > 5000) {
	                    maxVelocity++;
	                 }
	                 if (Math.abs(update.getMaxAcceleration()) > 4000) {
	                    maxAcceleration++;
	                 }
	                 if (Math.abs(update.getResultant()) > 40000) {
	                    resultant++;
	                 }
	             }
	         }	         
	         // Written by position, so this row belongs to athleteList.get(i) as of this build.
	         majorImpactValues[i][0] = maxLinearForce;  
	         majorImpactValues[i][1] = maxRotation;
	         majorImpactValues[i][2] = maxVelocity;
	         majorImpactValues[i][3] = maxAcceleration;
	         majorImpactValues[i][4] = resultant;
	    }	    
	    return majorImpactValues;
	}
	
	/**
	 * Method which gets the current max graph value for Major Impact values for the team
	 * @return Maximum graph value to display for max impact values for the team
	 */
	public float updateMaxMajorImpactGraphValue() {
		// Takes the larger value of each adjacent pair in every row and keeps the largest, which
		// equals the largest cell of any row with two or more values. Starting at 0 means a null
		// or all-zero table gives 0. Example: row [2, 0, 5, 1, 0] gives pair maxima 2, 5, 5 and 1,
		// so the result is 5.
		float graphMaxValue = 0;
		if (this.majorImpactValues != null) {
	        for (int i = 0; i < majorImpactValues.length; i++) {
	            float values[] = majorImpactValues[i];
	            // A one-value row makes this loop run no times, so such a row adds nothing to the
	            // maximum.
	            for (int j = 0; j < values.length - 1; j++) {
	                float maxValue = StrictMath.max(values[j], values[j + 1]);
	                if (maxValue > graphMaxValue) {
	                	graphMaxValue = maxValue;
	                }
	        	}
	    	}
		}
		return graphMaxValue;
	}
	
	/**
	 * Method which adds an update to the major impact values associated 
	 * with the team report.
	 * @param update An athlete update associated with the team
	 */
	public float[][] addMajorImpactUpdate(AthleteUpdate update) {
	   
	   // Adds one update to the existing table without a rescan, matching it by serial number
	   // against rows 0 to athleteList.size()-1. majorImpactValues must already be built, or
	   // reading its length throws NullPointerException; addUpdate makes sure of this before
	   // calling.
	   int currentValueCount = athleteList.size();
	   
	   // Grows the table when athletes were added after it was built; a table longer than the list
	   // is kept, and its extra rows are left untouched. Example: a one-row table from an empty
	   // team, with a roster now of 3 athletes, becomes 3 rows with row 0 carried over.
	   if (majorImpactValues.length < currentValueCount) {
		   float newMajorImpactValues[][] = new float[currentValueCount][5];
		    // Copy values to new array
		   System.arraycopy(this.majorImpactValues, 0, newMajorImpactValues, 0, 
				   this.majorImpactValues.length);
		   // arraycopy moved the old row arrays themselves into the new outer array, so existing
		   // counts carry over; rows past the old length start as zero.
		   this.majorImpactValues = newMajorImpactValues;
		   // After the swap, length-1 equals currentValueCount-1, so this loop writes only the
		   // last row, which is already zero from allocation.
		   for (int i = this.majorImpactValues.length-1; i < currentValueCount; i++) {
			   this.majorImpactValues[i][0] = 0;
			   this.majorImpactValues[i][1] = 0;
			   this.majorImpactValues[i][2] = 0;
			   this.majorImpactValues[i][3] = 0;
			   this.majorImpactValues[i][4] = 0;
		   }
	   }
	   
	   for (int i = 0; i < currentValueCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);

	         // No break follows a match, so if two athletes share a serial number, both rows are
	         // raised.
	         if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	             if (update.getMaxLinearForce() > 30) {
	                this.majorImpactValues[i][0] += 1;
	             }
	             if (Math.abs(update.getMaxRotation()) > 3) {
	                this.majorImpactValues[i][1] += 1;
	             }
	             if (Math.abs(update.getMaxVelocity()) > 5000) {
	                this.majorImpactValues[i][2] += 1;
	             }
	             if (Math.abs(update.getMaxAcceleration()) > 4000) {
	                this.majorImpactValues[i][3] += 1;
	             }
	             if (Math.abs(update.getResultant()) > 40000) {
	                this.majorImpactValues[i][4] += 1;
	             }
	         }
	    }
	    
	    return this.majorImpactValues;
	}
	
	/**
	 * Method which gets the current Subconcussive Impact values for the team
	 */
	public float[][] getMaxSubconcussiveImpactValues(int athleteCount, int updateCount) {
		// Same scan as getMaxMajorImpactValues with every threshold halved, so an update above a
		// major threshold in a column is counted in that column here too. Example: a linear force
		// of 20 counts here but not in the major table, while 35 counts in both.
		int athleteSize = athleteCount;
		if (athleteSize == 0)
			athleteSize = 1;
		
		// Linear G Forces, Rotation, Velocity, Acceleration, Resultant
		subconcussiveImpactValues = new float[athleteSize] [5];
	    subconcussiveImpactValues[0][0] = 0;
	    subconcussiveImpactValues[0][1] = 0;
	    subconcussiveImpactValues[0][2] = 0;
	    subconcussiveImpactValues[0][3] = 0;
	    subconcussiveImpactValues[0][4] = 0;
	
		for (int i = 0; i < athleteCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);
	         float maxLinearForce = 0;
	         float maxRotation = 0;
	         float maxVelocity = 0;
	         float maxAcceleration = 0;
	         float resultant = 0;
	         
	         for (int j = 0; j < updateCount; j++) {
	             AthleteUpdate update = updateList.get(j);
	             if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	                 if (update.getMaxLinearForce() > 15) {
	                    maxLinearForce++;
	                 }
	                 if (Math.abs(update.getMaxRotation()) > 1.5) {
	                    maxRotation++;
	                 }
	                 if (Math.abs(update.getMaxVelocity()) > 2500) {
	                    maxVelocity++;
	                 }
	                 if (Math.abs(update.getMaxAcceleration()) > 2000) {
	                    maxAcceleration++;
	                 }
	                 if (Math.abs(update.getResultant()) > 20000) {
	                    resultant++;
	                 }
	             }
	         }	         
	         subconcussiveImpactValues[i][0] = maxLinearForce;  
	         subconcussiveImpactValues[i][1] = maxRotation;
	         subconcussiveImpactValues[i][2] = maxVelocity;
	         subconcussiveImpactValues[i][3] = maxAcceleration;
	         subconcussiveImpactValues[i][4] = resultant;
	    }
	    return subconcussiveImpactValues;
	}
	
	/**
	 * Method which gets the current max graph value for Subconcussive Impact values for the team
	 * @return Maximum graph value to display for subconcussive impact values for the team
	 */
	public float updateMaxSubconcussiveImpactGraphValue() {
		// Same adjacent-pair scan as updateMaxMajorImpactGraphValue, over
		// subconcussiveImpactValues; a null table gives 0.
		float graphMaxValue = 0;
		if (this.subconcussiveImpactValues != null) {
	        for (int i = 0; i < subconcussiveImpactValues.length; i++) {
	            float values[] = subconcussiveImpactValues[i];
	            for (int j = 0; j < values.length - 1; j++) {
	                float maxValue = StrictMath.max(values[j], values[j + 1]);
	                if (maxValue > graphMaxValue) {
	                	graphMaxValue = maxValue;
	                }
	        	}
	    	}
		}
		return graphMaxValue;
	}
	
	/**
	 * Method which adds an update to the subconcussive impact values associated
	 * with the team report
	 * @param update An athlete update associated with the team
	 */
	public float[][] addSubconcussiveImpactUpdate(AthleteUpdate update) {
		   
	   // Adds one update with the subconcussive thresholds; like addMajorImpactUpdate, it needs a
	   // table already built.
	   int currentValueCount = athleteList.size();
	   
	   if (subconcussiveImpactValues.length < currentValueCount) {
		   float newSubconcussiveImpactValues[][] = new float[currentValueCount][5];
		    // Copy values to new array
		   System.arraycopy(this.subconcussiveImpactValues, 0, newSubconcussiveImpactValues, 0, 
				   this.subconcussiveImpactValues.length);
		   // Old rows carry over, and zero is written to the new last row; any other new rows keep
		   // the zero they were allocated with.
		   this.subconcussiveImpactValues = newSubconcussiveImpactValues;
		   this.subconcussiveImpactValues[currentValueCount-1][0] = 0;
		   this.subconcussiveImpactValues[currentValueCount-1][1] = 0;
		   this.subconcussiveImpactValues[currentValueCount-1][2] = 0;
		   this.subconcussiveImpactValues[currentValueCount-1][3] = 0;
		   this.subconcussiveImpactValues[currentValueCount-1][4] = 0;
	   }
	   
	   for (int i = 0; i < currentValueCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);

	         // Thresholds match getMaxSubconcussiveImpactValues, so adding an update on its own
	         // and a full rebuild give the same counts for it.
	         if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	             if (update.getMaxLinearForce() > 15) {
	                this.subconcussiveImpactValues[i][0] += 1;
	             }
	             if (Math.abs(update.getMaxRotation()) > 1.5) {
	                this.subconcussiveImpactValues[i][1] += 1;
	             }
	             if (Math.abs(update.getMaxVelocity()) > 2500) {
	                this.subconcussiveImpactValues[i][2] += 1;
	             }
	             if (Math.abs(update.getMaxAcceleration()) > 2000) {
	                this.subconcussiveImpactValues[i][3] += 1;
	             }
	             if (Math.abs(update.getResultant()) > 20000) {
	                this.subconcussiveImpactValues[i][4] += 1;
	             }
	         }
	    }
	    
	    return this.subconcussiveImpactValues;
	}
	
	/**
	 * Method which gets the risk assessment for the team as a whole.
	 * @param athleteCount Number of athletes associated with team.
	 * @param updateCount Number of updates associated with athletes on team.
	 */
	public float[][] getMaxRiskAssessmentValues(int athleteCount, int updateCount) {
		// Rebuilds riskAssessmentValues by placing each matching update's TBI risk value in one of
		// five bands, using the same athlete and update scan as the impact tables.
		int athleteSize = athleteCount;
		if (athleteSize == 0)
			athleteSize = 1;
		
		// Buckets: 5-10, 10-25, 25-50, 50-75, 75-100
	    riskAssessmentValues = new float[athleteSize] [5];
	    riskAssessmentValues[0][0] = 0;
	    riskAssessmentValues[0][1] = 0;
	    riskAssessmentValues[0][2] = 0;
	    riskAssessmentValues[0][3] = 0;
	    riskAssessmentValues[0][4] = 0;
	    
	    for (int i = 0; i < athleteCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);
	         float five = 0;
	         float ten = 0;
	         float twentyFive = 0;
	         float fifty = 0;
	         float seventyFive = 0;
	         
	         for (int j = 0; j < updateCount; j++) {
	             AthleteUpdate update = updateList.get(j);
	             if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	                     // Bands exclude their lower bound and include their upper bound, and the
	                     // else-if chain puts an update in at most one band. Example: 25 goes to
	                     // column 1 and 26 to column 2; values of 5 or less, or above 100, are
	                     // counted nowhere.
	                     if (update.getTbiRiskAssessment() > 5 && update.getTbiRiskAssessment() <= 10) {
	                        five++;
	                     }
	                     else if (update.getTbiRiskAssessment() > 10 && update.getTbiRiskAssessment() <= 25) {
	                        ten++;
	                     }
	                     else if (update.getTbiRiskAssessment() > 25 && update.getTbiRiskAssessment() <= 50) {
	                        twentyFive++;
	                     }
	                     else if (update.getTbiRiskAssessment() > 50 && update.getTbiRiskAssessment() <= 75) {
	                        fifty++;
	                    }
	                     else if (update.getTbiRiskAssessment() > 75 && update.getTbiRiskAssessment() <= 100) {
		                    seventyFive++;
	                    }
	             }
	         }
	         // Cells hold counts of updates, not risk values, so the graph maximum for this table
	         // is also a count.
	         riskAssessmentValues[i][0] = five;
	         riskAssessmentValues[i][1] = ten;
	         riskAssessmentValues[i][2] = twentyFive;
	         riskAssessmentValues[i][3] = fifty;
	         riskAssessmentValues[i][4] = seventyFive;
	    }
	    return riskAssessmentValues;
	}
	
	/**
	 * Method which gets the current max graph value for Risk Assessment values for the team
	 * @return Maximum graph value to display for max risk assessment values for the team
	 */
	public float updateMaxRiskAssessmentGraphValue() {
		// Same adjacent-pair scan as the other graph maxima, over riskAssessmentValues.
		float graphMaxValue = 0;
		if (this.riskAssessmentValues != null) {
	        for (int i = 0; i < riskAssessmentValues.length; i++) {
	            float values[] = riskAssessmentValues[i];
	            for (int j = 0; j < values.length - 1; j++) {
	                float maxValue = StrictMath.max(values[j], values[j + 1]);
	                if (maxValue > graphMaxValue) {
	                	graphMaxValue = maxValue;
	                }
	        	}
	    	}
		}
		return graphMaxValue;
	}
	
	/**
	 * Method which adds a risk assessment update to the team report.
	 * @param update An athlete update which has a risk assessment value to add.
	 */
	public float[][] addRiskAssessmentUpdate(AthleteUpdate update) {
		   
	   // Adds one update to its band, with the same bounds as getMaxRiskAssessmentValues; it needs
	   // a table already built.
	   int currentValueCount = athleteList.size();
	   
	   if (riskAssessmentValues.length < currentValueCount) {
		   float newRiskAssessmentValues[][] = new float[currentValueCount][5];
		    // Copy values to new array
		   System.arraycopy(this.riskAssessmentValues, 0, newRiskAssessmentValues, 0, 
				   this.riskAssessmentValues.length);
		   // Old rows carry over and the new last row is zeroed; other new rows are zero from
		   // allocation.
		   this.riskAssessmentValues = newRiskAssessmentValues;
		   this.riskAssessmentValues[currentValueCount-1][0] = 0;
		   this.riskAssessmentValues[currentValueCount-1][1] = 0;
		   this.riskAssessmentValues[currentValueCount-1][2] = 0;
		   this.riskAssessmentValues[currentValueCount-1][3] = 0;
		   this.riskAssessmentValues[currentValueCount-1][4] = 0;
	   }
	   
	   for (int i = 0; i < currentValueCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);

	         if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	                // A value outside every band leaves the row unchanged, even though the update
	                // matched this athlete.
	                if (update.getTbiRiskAssessment() > 5 && update.getTbiRiskAssessment() <= 10) {
		                this.riskAssessmentValues[i][0]++;
		             }
		             else if (update.getTbiRiskAssessment() > 10 && update.getTbiRiskAssessment() <= 25) {
		                this.riskAssessmentValues[i][1]++;
		             }
		             else if (update.getTbiRiskAssessment() > 25 && update.getTbiRiskAssessment() <= 50) {
		                this.riskAssessmentValues[i][2]++;
		             }
		             else if (update.getTbiRiskAssessment() > 50 && update.getTbiRiskAssessment() <= 75) {
		                this.riskAssessmentValues[i][3]++;
		             }
		             else if (update.getTbiRiskAssessment() > 75 && update.getTbiRiskAssessment() <= 100) {
		                this.riskAssessmentValues[i][4]++;
		             }
	            
	         }
	    }
	    
	    return this.riskAssessmentValues;
	}

	
	
	/**
	 * Method which gets the heat values for the team as a whole.
	 * @param athleteCount Number of athletes associated with team.
	 * @param updateCount Number of updates associated with athletes on team.
	 */
	private float[][] getMaxHeatValues(int athleteCount, int updateCount) {
		// Private, and called only from refreshReport and addUpdate; rebuilds heatValues by
		// counting each athlete's matching updates per temperature band.
		int athleteSize = athleteCount;
		if (athleteSize == 0)
			athleteSize = 1;
		
		// Buckets: 80-90, 90-100, 100-110, 110-120, above 120
		heatValues = new float[athleteSize] [5];
		heatValues[0][0] = 0;
		heatValues[0][1] = 0;
		heatValues[0][2] = 0;
		heatValues[0][3] = 0;
		heatValues[0][4] = 0;
	    
	    for (int i = 0; i < athleteCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);
	         float eighty = 0;
	         float ninety = 0;
	         float oneHundred = 0;
	         float oneHundredTen = 0;
	         float oneHundredTwenty = 0;
	         
	         for (int j = 0; j < updateCount; j++) {
	        	 AthleteUpdate update = updateList.get(j);
	             if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	            	 // Bands are above 80 up to 90, above 90 up to 100, above 100 up to 110, above
	            	 // 110 up to 120, and above 120. The else-if chain puts each update in one
	            	 // band, and 80 or below is not counted. Example: 100 goes to column 1 and 121
	            	 // to column 4.
	            	 if (update.getCurrentTemperature() > 80 && update.getCurrentTemperature() <= 90) {
	                        eighty++;
	                     }
	                     else if (update.getCurrentTemperature() > 90 && update.getCurrentTemperature() <= 100) {
	                        ninety++;
	                     }
	                     else if (update.getCurrentTemperature() > 100 && update.getCurrentTemperature() <= 110) {
	                        oneHundred++;
	                     }
	                     else if (update.getCurrentTemperature() > 110 && update.getCurrentTemperature() <= 120) {
		                    oneHundredTen++;
		                 }
		             else if (update.getCurrentTemperature() > 120) {
			            oneHundredTwenty++;
		                }
	             }
	         }
	         heatValues[i][0] = eighty;
	         heatValues[i][1] = ninety;
	         heatValues[i][2] = oneHundred;
	         heatValues[i][3] = oneHundredTen;
	         heatValues[i][4] = oneHundredTwenty;
	    }
	    return heatValues;
	}
	
	/**
	 * Method which gets the current max graph value for Heat values for the team
	 * @return Maximum graph value to display for max heat values for the team
	 */
	public float updateMaxHeatGraphValue() {
		// Same adjacent-pair scan as the other graph maxima, over heatValues.
		float graphMaxValue = 0;
		if (this.heatValues != null) {
	        for (int i = 0; i < heatValues.length; i++) {
	            float values[] = heatValues[i];
	            for (int j = 0; j < values.length - 1; j++) {
	                float maxValue = StrictMath.max(values[j], values[j + 1]);
	                if (maxValue > graphMaxValue) {
	                	graphMaxValue = maxValue;
	                }
	        	}
	    	}
		}
		return graphMaxValue;
	}
	
	/**
	 * Method which adds a heat value update to the team report.
	 * @param update An athlete update which has a heat value to add.
	 */
	public float[][] addHeatUpdate(AthleteUpdate update) {
		   
	   // Adds one update to its temperature band, with the same bounds as getMaxHeatValues; it
	   // needs a table already built.
	   int currentValueCount = athleteList.size();
	   
	   if (heatValues.length < currentValueCount) {
		   float newHeatValues[][] = new float[currentValueCount][5];
		    // Copy values to new array
		   System.arraycopy(this.heatValues, 0, newHeatValues, 0, 
				   this.heatValues.length);
		   // Old rows carry over and the new last row is zeroed; other new rows are zero from
		   // allocation.
		   this.heatValues = newHeatValues;
		   this.heatValues[currentValueCount-1][0] = 0;
		   this.heatValues[currentValueCount-1][1] = 0;
		   this.heatValues[currentValueCount-1][2] = 0;
		   this.heatValues[currentValueCount-1][3] = 0;
		   this.heatValues[currentValueCount-1][4] = 0;
	   }
	   
	   for (int i = 0; i < currentValueCount; i++) {
	         Athlete currentAthlete = athleteList.get(i);

	         if (currentAthlete.getSerialNumber().equals(update.getAthlete().getSerialNumber())) {
	                if (update.getCurrentTemperature() > 80 && update.getCurrentTemperature() <= 90) {
		                this.heatValues[i][0]++;
		             }
		             else if (update.getCurrentTemperature() > 90 && update.getCurrentTemperature() <= 100) {
		                this.heatValues[i][1]++;
		             }
		             else if (update.getCurrentTemperature() > 100 && update.getCurrentTemperature() <= 110) {
		                this.heatValues[i][2]++;
		             }
		             else if (update.getCurrentTemperature() > 110 && update.getCurrentTemperature() <= 120) {
		                this.heatValues[i][3]++;
		             }
		             else if (update.getCurrentTemperature() > 120) {
		                this.heatValues[i][4]++;
		             }
	            
	         }
	    }
	    
	    return this.heatValues;
	}
	
	
	/**
	 * @return the teamName
	 */
	public String getTeamName() {
		return teamName;
	}
	
	
	/**
	 * @param teamName the teamName to set
	 */
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	
	
	/**
	 * @return the majorImpactValues
	 */
	public float[][] getMajorImpactValues() {
		// Returns the stored array itself, so a caller's writes change the report's counts
		// directly.
		return majorImpactValues;
	}
	
	
	/**
	 * @param majorImpactValues the majorImpactValues to set
	 */
	public void setMajorImpactValues(float[][] majorImpactValues) {
		// The cached maxMajorImpactGraphValue is not recomputed here; it changes only on a
		// refresh, an addUpdate or its setter.
		this.majorImpactValues = majorImpactValues;
	}
	
	
	/**
	 * @return the subconcussiveImpactValues
	 */
	public float[][] getSubconcussiveImpactValues() {
		return subconcussiveImpactValues;
	}
	
	
	/**
	 * @param subconcussiveImpactValues the subconcussiveImpactValues to set
	 */
	public void setSubconcussiveImpactValues(float[][] subconcussiveImpactValues) {
		this.subconcussiveImpactValues = subconcussiveImpactValues;
	}
	
	
	/**
	 * @return the riskAssessmentValues
	 */
	public float[][] getRiskAssessmentValues() {
		return riskAssessmentValues;
	}
	
	
	/**
	 * @param riskAssessmentValues the riskAssessmentValues to set
	 */
	public void setRiskAssessmentValues(float[][] riskAssessmentValues) {
		this.riskAssessmentValues = riskAssessmentValues;
	}
	
	
	/**
	 * @return the heatValues
	 */
	public float[][] getHeatValues() {
		return heatValues;
	}
	
	
	/**
	 * @param heatValues the heatValues to set
	 */
	public void setHeatValues(float[][] heatValues) {
		this.heatValues = heatValues;
	}
	
	
	/**
	 * @return the uploaded
	 */
	public Boolean getUploaded() {
		// Boxed, so this can return null after setUploaded(null).
		return uploaded;
	}
	
	
	/**
	 * @param uploaded the uploaded to set
	 */
	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
	/**
	 * Returns the value cached at the last recompute, not a fresh scan of the table.
	 */
	public float getMaxMajorImpactGraphValue() {
		return maxMajorImpactGraphValue;
	}

	
	/**
	 * Overrides the cached value until the next refresh or addUpdate recomputes it.
	 */
	public void setMaxMajorImpactGraphValue(float maxMajorImpactGraphValue) {
		this.maxMajorImpactGraphValue = maxMajorImpactGraphValue;
	}

	
	public float getMaxSubconcussiveImpactGraphValue() {
		return maxSubconcussiveImpactGraphValue;
	}

	
	public void setMaxSubconcussiveImpactGraphValue(
			float maxSubconcussiveImpactGraphValue) {
		this.maxSubconcussiveImpactGraphValue = maxSubconcussiveImpactGraphValue;
	}

	
	public float getMaxRiskAssessmentGraphValue() {
		return maxRiskAssessmentGraphValue;
	}

	
	public void setMaxRiskAssessmentGraphValue(float maxRiskAssessmentGraphValue) {
		this.maxRiskAssessmentGraphValue = maxRiskAssessmentGraphValue;
	}

	
	public float getMaxHeatGraphValue() {
		return maxHeatGraphValue;
	}

	
	public void setMaxHeatGraphValue(float maxHeatGraphValue) {
		this.maxHeatGraphValue = maxHeatGraphValue;
	}

	
	/**
	 * Parses floatArrayToString text back into a ragged float table, splitting rows on '*' and
	 * values on '|'. The first two characters are dropped as the opening brackets, and the input
	 * must stop before the closing brackets, as fromString passes it. Example: "[[1.0|2.0*3.0"
	 * gives {{1.0, 2.0}, {3.0}}. Null or empty input returns null.
	 */
	public static float[][] stringToFloatArray(String input) {
		System.out.println("In TeamReport:stringToFloatArray() input: " + input);
		if (input != null && input.length() > 0) {
			int index1 = 0;
			int index2 = 0;
			// One-character input makes substring throw StringIndexOutOfBoundsException; "[["
			// alone leaves nothing to parse and returns a table with no rows.
			String inputStr = input.substring(2, input.length());
			ArrayList<float[]> floats = new ArrayList<float[]>();
			while (index1 < inputStr.length()) {
				// With no further '*', this is the last row, so it runs to the end of the string.
				index2 = inputStr.indexOf("*", index1);
				if (index2 == -1)
					index2 = inputStr.length();
				String set = inputStr.substring(index1, index2);
				// Moves past the separator; two '*' in a row give an empty row string, which
				// becomes a zero-length row.
				index1 = index2 + 1;
				int index3 = 0;
				int index4;
				ArrayList<Float> inFloats = new ArrayList<Float>();
				while (index3 < set.length()) {
				    index4 = set.indexOf("|", index3);
				    if (index4 == -1)
				    	index4 = set.length();
				    String valueStr = set.substring(index3, index4);
				    // Float.parseFloat accepts the forms that appending a float writes, including
				    // exponents, NaN and Infinity, so values come back unchanged. An empty token,
				    // as from "||", throws NumberFormatException.
				    Float value = Float.parseFloat(valueStr);
				    inFloats.add(value);
				    index3 = index4 + 1;
				}
				
				float[] setArray = new float[inFloats.size()];
				for (int i = 0; i < inFloats.size(); i++) {
					setArray[i] = inFloats.get(i);
				}
				floats.add(setArray);
			}
			float[][] fs = new float[floats.size()][];
			for (int i = 0; i < floats.size(); i++) {
				fs[i] = floats.get(i);
			}
			return fs;
		}
		return null;
	}
	
	/**
	 * Writes a table as "[[", then rows joined by '*' and values by '|', then "]]". Example: {{1,
	 * 2}, {3}} becomes "[[1.0|2.0*3.0]]". A null table gives "[[]]", which fromString reads back
	 * as a table with no rows rather than null. A null row inside the table throws
	 * NullPointerException.
	 */
	public static String floatArrayToString(float[][] floats) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[[");
		if (floats != null) {
			for (int i = 0; i < floats.length; i++) {
				float[] floatArray = floats[i];
				for (int j = 0; j < floatArray.length; j++) {
					buffer.append(floatArray[j]);
					if (j < floatArray.length - 1)
						buffer.append("|");
				}
				if (i < floats.length - 1)
					buffer.append("*");
			}
		}
		buffer.append("]]");
		System.out.println("In TeamReport:stringToFloatArray() result: " + buffer.toString());
		return buffer.toString();
	}

	/**
	 * Builds the text that fromString parses: the name, the four tables each closed by "]]", and
	 * the uploaded flag before the final ']'. Lists, counts and graph maxima are left out, so
	 * fromString cannot restore them.
	 */
	@Override
	public String toString() {
		return "TeamReport [teamName=" + teamName + ", majorImpactValues=" + floatArrayToString(majorImpactValues) + ", subconcussiveImpactValues="
				+ floatArrayToString(subconcussiveImpactValues) + ", riskAssessmentValues=" + floatArrayToString(riskAssessmentValues) + ", heatValues="
				+ floatArrayToString(heatValues) + ", uploaded=" + uploaded + "]";
	}
	
	/**
	 * Restores the name, the four tables and the uploaded flag from text in the toString layout.
	 * Each value is found by its key and read up to a fixed end marker. Every added number is the
	 * length of its key, so each start lands just after the '='. Other fields keep their values.
	 */
	public void fromString(String data) {
		if (data != null) {
			int index1 = 0;
			int index2 = 0;
			index1 = data.indexOf("TeamReport [", index1);
			// The name starts after the 9 characters of "teamName=".
			index1 = data.indexOf("teamName=") + 9;
			index2 = data.indexOf(", majorImpactValues=", index1);
			// The name is read up to the majorImpactValues key, so a comma in it is kept.
			this.teamName = String.valueOf(data.substring(index1, index2));
			index1 = data.indexOf("majorImpactValues=") + 18;
			// Each table ends at the next "]]" after its key, so the substring keeps the leading
			// "[[" that stringToFloatArray skips and drops the closing brackets. Example:
			// "majorImpactValues=[[1.0|2.0]], ..." passes "[[1.0|2.0".
			index2 = data.indexOf("]]", index1);
			this.majorImpactValues = TeamReport.stringToFloatArray(data.substring(index1, index2));
			index1 = data.indexOf("subconcussiveImpactValues=") + 26;
			index2 = data.indexOf("]]", index1);
			this.subconcussiveImpactValues = TeamReport.stringToFloatArray(data.substring(index1, index2));
			index1 = data.indexOf("riskAssessmentValues=") + 21;
			index2 = data.indexOf("]]", index1);
			this.riskAssessmentValues = TeamReport.stringToFloatArray(data.substring(index1, index2));
			index1 = data.indexOf("heatValues=") + 11;
			index2 = data.indexOf("]]", index1);
			this.heatValues = TeamReport.stringToFloatArray(data.substring(index1, index2));
			// The search for uploaded= starts after the heat table ends. Its value runs to the
			// next ']', which in toString output is the closing bracket.
			index1 = data.indexOf("uploaded=", index2);
			// With the key absent, no search is made from a bad offset, and the flag falls back to
			// false.
			index2 = index1 == -1 ? -1 : data.indexOf("]", index1 + 9);
			// Boolean.valueOf gives true only for "true", ignoring case, so any other text,
			// including "null", gives false.
			if (index2 != -1)
				this.uploaded = Boolean.valueOf(data.substring(index1 + 9, index2));
			else
				this.uploaded = Boolean.FALSE;
		}
	}

}
