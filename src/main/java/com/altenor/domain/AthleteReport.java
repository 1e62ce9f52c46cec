/*
 * Builds per-device impact summaries from a team roster's athlete updates and converts them to and
 * from a text form. refreshReport fetches the updates for the serial number. On the first call, or
 * when the count has grown, it runs the four update methods. Each of those fetches the list again
 * and fills its own group of float arrays: bucket histograms, threshold counts, and per-impact
 * direction angles with quadrant tallies. toString writes the arrays as four bracketed groups
 * through floatArrayToString, and fromString reads them back by key through stringToFloatArray, so
 * key names and row order in those two methods must match.
 */
package com.altenor.domain;

import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.DirectionUtil;
import com.altenor.util.TeamRosterManager;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Class to handle athlete reports including impact counts and direction
 */
public class AthleteReport implements Serializable {
	
	/**
	 * Java serialization compares this value when reading a stream, so keeping it fixed lets
	 * streams written before compatible field changes still load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only by the accessors, toString and fromString; none of the update methods read it.
	 */
	private String teamName;
	/**
	 * Key passed to the roster by every update method to fetch this device's updates, so it must
	 * be set before refreshReport for the arrays to describe this device.
	 */
	private String serialNumber;
	
	/**
	 * Five threshold counts from updateMajorImpactValues, in the order linear, rotation, velocity,
	 * acceleration, resultant.
	 */
	private float[] majorImpactMainValues;
	/**
	 * These five arrays are ten-bucket histograms from updateMajorImpactValues, one per measure;
	 * index 0 holds the smallest values and index 9 everything at or above the top limit.
	 */
	private float[] majorImpactLinearValues;
	private float[] majorImpactRotationValues;
	private float[] majorImpactVelocityValues;
	private float[] majorImpactAccelerationValues;
	private float[] majorImpactResultantValues;
	
	/**
	 * Same layout as the major arrays above, filled by updateSubconcussiveImpactValues with the
	 * same buckets but lower thresholds for the five counts.
	 */
	private float[] subconcussiveImpactMainValues;
	private float[] subconcussiveImpactLinearValues;
	private float[] subconcussiveImpactRotationValues;
	private float[] subconcussiveImpactVelocityValues;
	private float[] subconcussiveImpactAccelerationValues;
	private float[] subconcussiveImpactResultantValues;
	
	/**
	 * Ten buckets of the risk value in steps of ten, plus linear and acceleration histograms built
	 * with the same buckets as the impact groups, all filled by updateRiskAssessmentValues.
	 */
	private float[] riskAssessmentMainValues;
	private float[] riskAssessmentLinearValues;
	private float[] riskAssessmentAccelerationValues;
	
	/**
	 * Four-slot quadrant tallies for each angle, filled by updateImpactDirectionValues.
	 */
	private float[] impactDirectionElevationValues;
	private float[] impactDirectionLatitudeValues;
	private float[] impactDirectionLongitudeValues;
	
	/**
	 * One slot per update holding the angle plus 180, so an angle of -90 is stored as 90; a slot
	 * stays 0 when its direction step throws.
	 */
	private float[] impactElevationValues;
	private float[] impactLatitudeValues;
	private float[] impactLongitudeValues;
	
	/**
	 * One slot per update holding the three coefficients DirectionUtil returns, in the same index
	 * order as the angle arrays above.
	 */
	private float[] impactElevationCoeffecientValues;
	private float[] impactLatitudeCoeffecientValues;
	private float[] impactLongitudeCoeffecientValues;
	
	/**
	 * Linear and acceleration histograms rebuilt by updateImpactDirectionValues with the same
	 * buckets as the other groups.
	 */
	private float[] impactDirectionLinearValues;
	private float[] impactDirectionAccelerationValues;
	
	/**
	 * Carried through toString and fromString; only the setter and fromString change it.
	 */
	private Boolean uploaded = false;
	
	/**
	 * List stored by the last refresh; null means no refresh has stored one yet.
	 * updateImpactDirectionValues takes the length of its per-impact arrays from it.
	 */
	private ArrayList<AthleteUpdate> athleteUpdates;
	/**
	 * A field initializer runs before either constructor body, so both constructors start with
	 * whatever roster the app delegate returns at that moment; refreshReport fetches it again if
	 * that was null.
	 */
	private TeamRosterManager teamRoster = altenor_appDelegate.getTeamRoster();
	/**
	 * Size of the list at the last rebuild; refreshReport reruns the update methods only when a
	 * fresh list is longer than this.
	 */
	private int updateCount = 0;
	
	/**
	 * Default constructor
	 */
	public AthleteReport() {
		// Runs a refresh while serialNumber is still unset, so the roster is queried with null;
		// any exception is logged by refreshReport rather than thrown from the constructor.
		refreshReport();
	}
	
	/**
	 * Constructor with parameters
	 * @param teamName team name
	 * @param serialNumber device serial number
	 */
	public AthleteReport(String teamName, String serialNumber) {
		// This constructor does not refresh: every report array stays null until refreshReport, an
		// update method or fromString runs.
		this.teamName = teamName;
		this.serialNumber = serialNumber;
	}
	
	/**
	 * Method to refresh athlete report
	 */
	public void refreshReport() {
		// Any exception from fetching or computing is caught below and passed to the app
		// delegate's writeException, so a failed refresh does not propagate and leaves any group
		// not yet rebuilt as it was.
		try {
			// Covers the case where the field initializer stored a null roster.
			if (teamRoster == null)
				teamRoster = altenor_appDelegate.getTeamRoster();
			// First refresh: stores the list and its size, then rebuilds all four groups. The list
			// has to be stored before updateImpactDirectionValues runs, because that method sizes
			// its per-impact arrays from this field.
			if (athleteUpdates == null) {
				athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
				updateCount = athleteUpdates.size();
				updateMajorImpactValues();
				updateSubconcussiveImpactValues();
				updateRiskAssessmentValues();
				updateImpactDirectionValues();
			} else if (athleteUpdates != null) {
				// Later refresh: the stored list is replaced every time, but the groups are
				// rebuilt only if the new list is longer. Example: 5 updates at the first call,
				// then 5 again gives no rebuild; 7 rebuilds and sets updateCount to 7; a later
				// drop to 4 keeps the arrays computed for 7.
				athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
				int count = athleteUpdates.size();
				if (count > updateCount) {
					athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
					updateCount = count;
					updateMajorImpactValues();
					updateSubconcussiveImpactValues();
					updateRiskAssessmentValues();
					updateImpactDirectionValues();
				}
			}
		} catch (Exception ex) {
			altenor_appDelegate.writeException(ex);
		}
	}
	
	/**
	 * Method to update major impact values
	 */
	public void updateMajorImpactValues() {
		// Ten bucket counters per measure, kept as floats because they are stored straight into
		// the float arrays.
		float linearPos1 = 0.0f;
		float linearPos2 = 0.0f;
		float linearPos3 = 0.0f;
		float linearPos4 = 0.0f;
		float linearPos5 = 0.0f;
		float linearPos6 = 0.0f;
		float linearPos7 = 0.0f;
		float linearPos8 = 0.0f;
		float linearPos9 = 0.0f;
		float linearPos10 = 0.0f;
		
		float rotationPos1 = 0.0f;
		float rotationPos2 = 0.0f;
		float rotationPos3 = 0.0f;
		float rotationPos4 = 0.0f;
		float rotationPos5 = 0.0f;
		float rotationPos6 = 0.0f;
		float rotationPos7 = 0.0f;
		float rotationPos8 = 0.0f;
		float rotationPos9 = 0.0f;
		float rotationPos10 = 0.0f;
		
		float velocityPos1 = 0.0f;
		float velocityPos2 = 0.0f;
		float velocityPos3 = 0.0f;
		float velocityPos4 = 0.0f;
		float velocityPos5 = 0.0f;
		float velocityPos6 = 0.0f;
		float velocityPos7 = 0.0f;
		float velocityPos8 = 0.0f;
		float velocityPos9 = 0.0f;
		float velocityPos10 = 0.0f;
		
		float accelPos1 = 0.0f;
		float accelPos2 = 0.0f;
		float accelPos3 = 0.0f;
		float accelPos4 = 0.0f;
		float accelPos5 = 0.0f;
		float accelPos6 = 0.0f;
		float accelPos7 = 0.0f;
		float accelPos8 = 0.0f;
		float accelPos9 = 0.0f;
		float accelPos10 = 0.0f;
		
		float resultantPos1 = 0.0f;
		float resultantPos2 = 0.0f;
		float resultantPos3 = 0.0f;
		float resultantPos4 = 0.0f;
		float resultantPos5 = 0.0f;
		float resultantPos6 = 0.0f;
		float resultantPos7 = 0.0f;
		float resultantPos8 = 0.0f;
		float resultantPos9 = 0.0f;
		float resultantPos10 = 0.0f;
		
		// Threshold counters: each update can raise all five, independently of which buckets it
		// lands in.
		float linearCount = 0.0f;
		float rotationCount = 0.0f;
		float velocityCount = 0.0f;
		float accelerationCount = 0.0f;
		float angularResultantCount = 0.0f;
		
		// Every array is replaced with a new one on each call, so arrays handed out earlier by the
		// getters keep their old contents.
		majorImpactMainValues = new float[5];
		majorImpactMainValues[0] = 0.0f;
		majorImpactMainValues[1] = 0.0f;
		majorImpactMainValues[2] = 0.0f;
		majorImpactMainValues[3] = 0.0f;
		majorImpactMainValues[4] = 0.0f;
		
		majorImpactLinearValues = new float[10];
		for (int i = 0; i < 10; i++) {
			majorImpactLinearValues[i] = 0.0f;
		}
		
		majorImpactRotationValues = new float[10];
		for (int i = 0; i < 10; i++) {
			majorImpactRotationValues[i] = 0.0f;
		}
		
		majorImpactVelocityValues = new float[10];
		for (int i = 0; i < 10; i++) {
			majorImpactVelocityValues[i] = 0.0f;
		}
		
		majorImpactAccelerationValues = new float[10];
		for (int i = 0; i < 10; i++) {
			majorImpactAccelerationValues[i] = 0.0f;
		}
		
		majorImpactResultantValues = new float[10];
		for (int i = 0; i < 10; i++) {
			majorImpactResultantValues[i] = 0.0f;
		}
		
		// Fetches the list again rather than using the field, so this method needs only a non-null
		// teamRoster and a serialNumber; an empty list leaves every count at 0.
		ArrayList<AthleteUpdate> athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
		for (int i = 0; i < athleteUpdates.size(); i++) {
			AthleteUpdate update = athleteUpdates.get(i);
			// Linear force is bucketed by its signed value in steps of 10 starting at 20: below 20
			// goes to index 0, [20,30) to 1, up to [90,100) at 8, and 100 or more at 9. For
			// example, 47.5 lands in index 3. A negative value falls into index 0, and NaN fails
			// every test and is counted nowhere.
			float linearForce = update.getMaxLinearForce();
			if (linearForce < 20) {
				linearPos1++;
			} else if (linearForce >= 20 && linearForce < 30) {
				linearPos2++;
			} else if (linearForce >= 30 && linearForce < 40) {
				linearPos3++;
			} else if (linearForce >= 40 && linearForce < 50) {
				linearPos4++;
			} else if (linearForce >= 50 && linearForce < 60) {
				linearPos5++;
			} else if (linearForce >= 60 && linearForce < 70) {
				linearPos6++;
			} else if (linearForce >= 70 && linearForce < 80) {
				linearPos7++;
			} else if (linearForce >= 80 && linearForce < 90) {
				linearPos8++;
			} else if (linearForce >= 90 && linearForce < 100) {
				linearPos9++;
			} else if (linearForce >= 100) {
				linearPos10++;
			}
			
			// Rotation uses the absolute value in steps of 1, except that index 8 spans 8 up to
			// 10; for example, -3.2 becomes 3.2 and lands in index 3, and 9.5 lands in index 8.
			float rotationForce = StrictMath.abs(update.getMaxRotation());
			if (rotationForce < 1) {
				rotationPos1++;
			} else if (rotationForce >= 1 && rotationForce < 2) {
				rotationPos2++;
			} else if (rotationForce >= 2 && rotationForce < 3) {
				rotationPos3++;
			} else if (rotationForce >= 3 && rotationForce < 4) {
				rotationPos4++;
			} else if (rotationForce >= 4 && rotationForce < 5) {
				rotationPos5++;
			} else if (rotationForce >= 5 && rotationForce < 6) {
				rotationPos6++;
			} else if (rotationForce >= 6 && rotationForce < 7) {
				rotationPos7++;
			} else if (rotationForce >= 7 && rotationForce < 8) {
				rotationPos8++;
			} else if (rotationForce >= 8 && rotationForce < 10) {
				rotationPos9++;
			} else if (rotationForce >= 10) {
				rotationPos10++;
			}
			
			// Velocity is bucketed by absolute value in steps of 1000 with the same shape: index 8
			// spans 8000 up to 10000 and index 9 takes 10000 and above. For example, -4500 lands
			// in index 4.
			float velocityForce = StrictMath.abs(update.getMaxVelocity());
			if (velocityForce < 1000) {
				velocityPos1++;
			} else if (velocityForce >= 1000 && velocityForce < 2000) {
				velocityPos2++;
			} else if (velocityForce >= 2000 && velocityForce < 3000) {
				velocityPos3++;
			} else if (velocityForce >= 3000 && velocityForce < 4000) {
				velocityPos4++;
			} else if (velocityForce >= 4000 && velocityForce < 5000) {
				velocityPos5++;
			} else if (velocityForce >= 5000 && velocityForce < 6000) {
				velocityPos6++;
			} else if (velocityForce >= 6000 && velocityForce < 7000) {
				velocityPos7++;
			} else if (velocityForce >= 7000 && velocityForce < 8000) {
				velocityPos8++;
			} else if (velocityForce >= 8000 && velocityForce < 10000) {
				velocityPos9++;
			} else if (velocityForce >= 10000) {
				velocityPos10++;
			}
			
			// Acceleration uses the same absolute-value buckets as velocity: 7999 goes to index 7
			// and 8000 to index 8.
			float accelForce = StrictMath.abs(update.getMaxAcceleration());
			if (accelForce < 1000) {
				accelPos1++;
			} else if (accelForce >= 1000 && accelForce < 2000) {
				accelPos2++;
			} else if (accelForce >= 2000 && accelForce < 3000) {
				accelPos3++;
			} else if (accelForce >= 3000 && accelForce < 4000) {
				accelPos4++;
			} else if (accelForce >= 4000 && accelForce < 5000) {
				accelPos5++;
			} else if (accelForce >= 5000 && accelForce < 6000) {
				accelPos6++;
			} else if (accelForce >= 6000 && accelForce < 7000) {
				accelPos7++;
			} else if (accelForce >= 7000 && accelForce < 8000) {
				accelPos8++;
			} else if (accelForce >= 8000 && accelForce < 10000) {
				accelPos9++;
			} else if (accelForce >= 10000) {
				accelPos10++;
			}
			
			// The resultant is bucketed by its signed value in steps of 10000, with index 8
			// spanning 80000 up to 100000. A negative resultant lands in index 0, unlike the
			// threshold count below, which takes the absolute value.
			float resultantForce = update.getResultant();
			if (resultantForce < 10000) {
				resultantPos1++;
			} else if (resultantForce >= 10000 && resultantForce < 20000) {
				resultantPos2++;
			} else if (resultantForce >= 20000 && resultantForce < 30000) {
				resultantPos3++;
			} else if (resultantForce >= 30000 && resultantForce < 40000) {
				resultantPos4++;
			} else if (resultantForce >= 40000 && resultantForce < 50000) {
				resultantPos5++;
			} else if (resultantForce >= 50000 && resultantForce < 60000) {
				resultantPos6++;
			} else if (resultantForce >= 60000 && resultantForce < 70000) {
				resultantPos7++;
			} else if (resultantForce >= 70000 && resultantForce < 80000) {
				resultantPos8++;
			} else if (resultantForce >= 80000 && resultantForce < 100000) {
				resultantPos9++;
			} else if (resultantForce >= 100000) {
				resultantPos10++;
			}
			
			// Major thresholds are strict: linear above 30, absolute rotation above 3, velocity
			// above 5000, acceleration above 4000 and resultant above 40000. A linear force of
			// exactly 30 is binned into index 2 but not counted here.
			if (update.getMaxLinearForce() > 30)
				linearCount++;
			if (Math.abs(update.getMaxRotation()) > 3)
				rotationCount++;
			if (Math.abs(update.getMaxVelocity()) > 5000)
				velocityCount++;
			if (Math.abs(update.getMaxAcceleration()) > 4000)
				accelerationCount++;
			if (Math.abs(update.getResultant()) > 40000)
				angularResultantCount++;			
		}
		
		// Order is linear, rotation, velocity, acceleration, resultant; toString writes this array
		// as the first row of the major group.
		majorImpactMainValues[0] = linearCount;
		majorImpactMainValues[1] = rotationCount;
		majorImpactMainValues[2] = velocityCount;
		majorImpactMainValues[3] = accelerationCount;
		majorImpactMainValues[4] = angularResultantCount;
		
		majorImpactLinearValues[0] = linearPos1;
		majorImpactLinearValues[1] = linearPos2;
		majorImpactLinearValues[2] = linearPos3;
		majorImpactLinearValues[3] = linearPos4;
		majorImpactLinearValues[4] = linearPos5;
		majorImpactLinearValues[5] = linearPos6;
		majorImpactLinearValues[6] = linearPos7;
		majorImpactLinearValues[7] = linearPos8;
		majorImpactLinearValues[8] = linearPos9;
		majorImpactLinearValues[9] = linearPos10;
		
		majorImpactRotationValues[0] = rotationPos1;
		majorImpactRotationValues[1] = rotationPos2;
		majorImpactRotationValues[2] = rotationPos3;
		majorImpactRotationValues[3] = rotationPos4;
		majorImpactRotationValues[4] = rotationPos5;
		majorImpactRotationValues[5] = rotationPos6;
		majorImpactRotationValues[6] = rotationPos7;
		majorImpactRotationValues[7] = rotationPos8;
		majorImpactRotationValues[8] = rotationPos9;
		majorImpactRotationValues[9] = rotationPos10;
		
		majorImpactVelocityValues[0] = velocityPos1;
		majorImpactVelocityValues[1] = velocityPos2;
		majorImpactVelocityValues[2] = velocityPos3;
		majorImpactVelocityValues[3] = velocityPos4;
		majorImpactVelocityValues[4] = velocityPos5;
		majorImpactVelocityValues[5] = velocityPos6;
		majorImpactVelocityValues[6] = velocityPos7;
		majorImpactVelocityValues[7] = velocityPos8;
		majorImpactVelocityValues[8] = velocityPos9;
		majorImpactVelocityValues[9] = velocityPos10;
		
		majorImpactAccelerationValues[0] = accelPos1;
		majorImpactAccelerationValues[1] = accelPos2;
		majorImpactAccelerationValues[2] = accelPos3;
		majorImpactAccelerationValues[3] = accelPos4;
		majorImpactAccelerationValues[4] = accelPos5;
		majorImpactAccelerationValues[5] = accelPos6;
		majorImpactAccelerationValues[6] = accelPos7;
		majorImpactAccelerationValues[7] = accelPos8;
		majorImpactAccelerationValues[8] = accelPos9;
		majorImpactAccelerationValues[9] = accelPos10;
		
		majorImpactResultantValues[0] = resultantPos1;
		majorImpactResultantValues[1] = resultantPos2;
		majorImpactResultantValues[2] = resultantPos3;
		majorImpactResultantValues[3] = resultantPos4;
		majorImpactResultantValues[4] = resultantPos5;
		majorImpactResultantValues[5] = resultantPos6;
		majorImpactResultantValues[6] = resultantPos7;
		majorImpactResultantValues[7] = resultantPos8;
		majorImpactResultantValues[8] = resultantPos9;
		majorImpactResultantValues[9] = resultantPos10;
	}
	
	/**
	 * Method to update subconcussive impact values
	 */
	public void updateSubconcussiveImpactValues() {
		// Counters mirror those in updateMajorImpactValues; the histograms use identical buckets,
		// so the two groups' histograms match whenever both methods see the same list.
		float linearPos1 = 0.0f;
		float linearPos2 = 0.0f;
		float linearPos3 = 0.0f;
		float linearPos4 = 0.0f;
		float linearPos5 = 0.0f;
		float linearPos6 = 0.0f;
		float linearPos7 = 0.0f;
		float linearPos8 = 0.0f;
		float linearPos9 = 0.0f;
		float linearPos10 = 0.0f;
		
		float rotationPos1 = 0.0f;
		float rotationPos2 = 0.0f;
		float rotationPos3 = 0.0f;
		float rotationPos4 = 0.0f;
		float rotationPos5 = 0.0f;
		float rotationPos6 = 0.0f;
		float rotationPos7 = 0.0f;
		float rotationPos8 = 0.0f;
		float rotationPos9 = 0.0f;
		float rotationPos10 = 0.0f;
		
		float velocityPos1 = 0.0f;
		float velocityPos2 = 0.0f;
		float velocityPos3 = 0.0f;
		float velocityPos4 = 0.0f;
		float velocityPos5 = 0.0f;
		float velocityPos6 = 0.0f;
		float velocityPos7 = 0.0f;
		float velocityPos8 = 0.0f;
		float velocityPos9 = 0.0f;
		float velocityPos10 = 0.0f;
		
		float accelPos1 = 0.0f;
		float accelPos2 = 0.0f;
		float accelPos3 = 0.0f;
		float accelPos4 = 0.0f;
		float accelPos5 = 0.0f;
		float accelPos6 = 0.0f;
		float accelPos7 = 0.0f;
		float accelPos8 = 0.0f;
		float accelPos9 = 0.0f;
		float accelPos10 = 0.0f;
		
		float resultantPos1 = 0.0f;
		float resultantPos2 = 0.0f;
		float resultantPos3 = 0.0f;
		float resultantPos4 = 0.0f;
		float resultantPos5 = 0.0f;
		float resultantPos6 = 0.0f;
		float resultantPos7 = 0.0f;
		float resultantPos8 = 0.0f;
		float resultantPos9 = 0.0f;
		float resultantPos10 = 0.0f;
		
		float linearCount = 0.0f;
		float rotationCount = 0.0f;
		float velocityCount = 0.0f;
		float accelerationCount = 0.0f;
		float angularResultantCount = 0.0f;
		
		// New arrays on every call, as in the major group.
		subconcussiveImpactMainValues = new float[5];
		subconcussiveImpactMainValues[0] = 0.0f;
		subconcussiveImpactMainValues[1] = 0.0f;
		subconcussiveImpactMainValues[2] = 0.0f;
		subconcussiveImpactMainValues[3] = 0.0f;
		subconcussiveImpactMainValues[4] = 0.0f;
		
		subconcussiveImpactLinearValues = new float[10];
		for (int i = 0; i < 10; i++) {
			subconcussiveImpactLinearValues[i] = 0.0f;
		}
		
		subconcussiveImpactRotationValues = new float[10];
		for (int i = 0; i < 10; i++) {
			subconcussiveImpactRotationValues[i] = 0.0f;
		}
		
		subconcussiveImpactVelocityValues = new float[10];
		for (int i = 0; i < 10; i++) {
			subconcussiveImpactVelocityValues[i] = 0.0f;
		}
		
		subconcussiveImpactAccelerationValues = new float[10];
		for (int i = 0; i < 10; i++) {
			subconcussiveImpactAccelerationValues[i] = 0.0f;
		}
		
		subconcussiveImpactResultantValues = new float[10];
		for (int i = 0; i < 10; i++) {
			subconcussiveImpactResultantValues[i] = 0.0f;
		}
		
		// Fetched again from the roster; an empty list leaves every slot at 0.
		ArrayList<AthleteUpdate> athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
		for (int i = 0; i < athleteUpdates.size(); i++) {
			AthleteUpdate update = athleteUpdates.get(i);
			// Same buckets as the major linear histogram: below 20 in index 0, then steps of 10,
			// and 100 or more in index 9.
			float linearForce = update.getMaxLinearForce();
			if (linearForce < 20) {
				linearPos1++;
			} else if (linearForce >= 20 && linearForce < 30) {
				linearPos2++;
			} else if (linearForce >= 30 && linearForce < 40) {
				linearPos3++;
			} else if (linearForce >= 40 && linearForce < 50) {
				linearPos4++;
			} else if (linearForce >= 50 && linearForce < 60) {
				linearPos5++;
			} else if (linearForce >= 60 && linearForce < 70) {
				linearPos6++;
			} else if (linearForce >= 70 && linearForce < 80) {
				linearPos7++;
			} else if (linearForce >= 80 && linearForce < 90) {
				linearPos8++;
			} else if (linearForce >= 90 && linearForce < 100) {
				linearPos9++;
			} else if (linearForce >= 100) {
				linearPos10++;
			}
			
			// Absolute rotation in steps of 1, with index 8 covering 8 up to 10, as in the major
			// group.
			float rotationForce = StrictMath.abs(update.getMaxRotation());
			if (rotationForce < 1) {
				rotationPos1++;
			} else if (rotationForce >= 1 && rotationForce < 2) {
				rotationPos2++;
			} else if (rotationForce >= 2 && rotationForce < 3) {
				rotationPos3++;
			} else if (rotationForce >= 3 && rotationForce < 4) {
				rotationPos4++;
			} else if (rotationForce >= 4 && rotationForce < 5) {
				rotationPos5++;
			} else if (rotationForce >= 5 && rotationForce < 6) {
				rotationPos6++;
			} else if (rotationForce >= 6 && rotationForce < 7) {
				rotationPos7++;
			} else if (rotationForce >= 7 && rotationForce < 8) {
				rotationPos8++;
			} else if (rotationForce >= 8 && rotationForce < 10) {
				rotationPos9++;
			} else if (rotationForce >= 10) {
				rotationPos10++;
			}
			
			// Absolute velocity in steps of 1000, with index 8 covering 8000 up to 10000.
			float velocityForce = StrictMath.abs(update.getMaxVelocity());
			if (velocityForce < 1000) {
				velocityPos1++;
			} else if (velocityForce >= 1000 && velocityForce < 2000) {
				velocityPos2++;
			} else if (velocityForce >= 2000 && velocityForce < 3000) {
				velocityPos3++;
			} else if (velocityForce >= 3000 && velocityForce < 4000) {
				velocityPos4++;
			} else if (velocityForce >= 4000 && velocityForce < 5000) {
				velocityPos5++;
			} else if (velocityForce >= 5000 && velocityForce < 6000) {
				velocityPos6++;
			} else if (velocityForce >= 6000 && velocityForce < 7000) {
				velocityPos7++;
			} else if (velocityForce >= 7000 && velocityForce < 8000) {
				velocityPos8++;
			} else if (velocityForce >= 8000 && velocityForce < 10000) {
				velocityPos9++;
			} else if (velocityForce >= 10000) {
				velocityPos10++;
			}
			
			// Absolute acceleration, with the same buckets as velocity.
			float accelForce = StrictMath.abs(update.getMaxAcceleration());
			if (accelForce < 1000) {
				accelPos1++;
			} else if (accelForce >= 1000 && accelForce < 2000) {
				accelPos2++;
			} else if (accelForce >= 2000 && accelForce < 3000) {
				accelPos3++;
			} else if (accelForce >= 3000 && accelForce < 4000) {
				accelPos4++;
			} else if (accelForce >= 4000 && accelForce < 5000) {
				accelPos5++;
			} else if (accelForce >= 5000 && accelForce < 6000) {
				accelPos6++;
			} else if (accelForce >= 6000 && accelForce < 7000) {
				accelPos7++;
			} else if (accelForce >= 7000 && accelForce < 8000) {
				accelPos8++;
			} else if (accelForce >= 8000 && accelForce < 10000) {
				accelPos9++;
			} else if (accelForce >= 10000) {
				accelPos10++;
			}
			
			// Signed resultant in steps of 10000; negative values fall into index 0.
			float resultantForce = update.getResultant();
			if (resultantForce < 10000) {
				resultantPos1++;
			} else if (resultantForce >= 10000 && resultantForce < 20000) {
				resultantPos2++;
			} else if (resultantForce >= 20000 && resultantForce < 30000) {
				resultantPos3++;
			} else if (resultantForce >= 30000 && resultantForce < 40000) {
				resultantPos4++;
			} else if (resultantForce >= 40000 && resultantForce < 50000) {
				resultantPos5++;
			} else if (resultantForce >= 50000 && resultantForce < 60000) {
				resultantPos6++;
			} else if (resultantForce >= 60000 && resultantForce < 70000) {
				resultantPos7++;
			} else if (resultantForce >= 70000 && resultantForce < 80000) {
				resultantPos8++;
			} else if (resultantForce >= 80000 && resultantForce < 100000) {
				resultantPos9++;
			} else if (resultantForce >= 100000) {
				resultantPos10++;
			}
			
			// Thresholds here are half the major ones: linear above 15, rotation above 1.5,
			// velocity above 2500, acceleration above 2000, resultant above 20000. They do not
			// exclude major impacts, so an update with linear force 40 is counted both here and in
			// the major group.
			if (update.getMaxLinearForce() > 15)
				linearCount++;
			if (Math.abs(update.getMaxRotation()) > 1.5)
				rotationCount++;
			if (Math.abs(update.getMaxVelocity()) > 2500)
				velocityCount++;
			if (Math.abs(update.getMaxAcceleration()) > 2000)
				accelerationCount++;
			if (Math.abs(update.getResultant()) > 20000)
				angularResultantCount++;
		}
		
		// Same order as majorImpactMainValues: linear, rotation, velocity, acceleration,
		// resultant.
		subconcussiveImpactMainValues[0] = linearCount;
		subconcussiveImpactMainValues[1] = rotationCount;
		subconcussiveImpactMainValues[2] = velocityCount;
		subconcussiveImpactMainValues[3] = accelerationCount;
		subconcussiveImpactMainValues[4] = angularResultantCount;
		
		subconcussiveImpactLinearValues[0] = linearPos1;
		subconcussiveImpactLinearValues[1] = linearPos2;
		subconcussiveImpactLinearValues[2] = linearPos3;
		subconcussiveImpactLinearValues[3] = linearPos4;
		subconcussiveImpactLinearValues[4] = linearPos5;
		subconcussiveImpactLinearValues[5] = linearPos6;
		subconcussiveImpactLinearValues[6] = linearPos7;
		subconcussiveImpactLinearValues[7] = linearPos8;
		subconcussiveImpactLinearValues[8] = linearPos9;
		subconcussiveImpactLinearValues[9] = linearPos10;
		
		subconcussiveImpactRotationValues[0] = rotationPos1;
		subconcussiveImpactRotationValues[1] = rotationPos2;
		subconcussiveImpactRotationValues[2] = rotationPos3;
		subconcussiveImpactRotationValues[3] = rotationPos4;
		subconcussiveImpactRotationValues[4] = rotationPos5;
		subconcussiveImpactRotationValues[5] = rotationPos6;
		subconcussiveImpactRotationValues[6] = rotationPos7;
		subconcussiveImpactRotationValues[7] = rotationPos8;
		subconcussiveImpactRotationValues[8] = rotationPos9;
		subconcussiveImpactRotationValues[9] = rotationPos10;
		
		subconcussiveImpactVelocityValues[0] = velocityPos1;
		subconcussiveImpactVelocityValues[1] = velocityPos2;
		subconcussiveImpactVelocityValues[2] = velocityPos3;
		subconcussiveImpactVelocityValues[3] = velocityPos4;
		subconcussiveImpactVelocityValues[4] = velocityPos5;
		subconcussiveImpactVelocityValues[5] = velocityPos6;
		subconcussiveImpactVelocityValues[6] = velocityPos7;
		subconcussiveImpactVelocityValues[7] = velocityPos8;
		subconcussiveImpactVelocityValues[8] = velocityPos9;
		subconcussiveImpactVelocityValues[9] = velocityPos10;
		
		subconcussiveImpactAccelerationValues[0] = accelPos1;
		subconcussiveImpactAccelerationValues[1] = accelPos2;
		subconcussiveImpactAccelerationValues[2] = accelPos3;
		subconcussiveImpactAccelerationValues[3] = accelPos4;
		subconcussiveImpactAccelerationValues[4] = accelPos5;
		subconcussiveImpactAccelerationValues[5] = accelPos6;
		subconcussiveImpactAccelerationValues[6] = accelPos7;
		subconcussiveImpactAccelerationValues[7] = accelPos8;
		subconcussiveImpactAccelerationValues[8] = accelPos9;
		subconcussiveImpactAccelerationValues[9] = accelPos10;
		
		subconcussiveImpactResultantValues[0] = resultantPos1;
		subconcussiveImpactResultantValues[1] = resultantPos2;
		subconcussiveImpactResultantValues[2] = resultantPos3;
		subconcussiveImpactResultantValues[3] = resultantPos4;
		subconcussiveImpactResultantValues[4] = resultantPos5;
		subconcussiveImpactResultantValues[5] = resultantPos6;
		subconcussiveImpactResultantValues[6] = resultantPos7;
		subconcussiveImpactResultantValues[7] = resultantPos8;
		subconcussiveImpactResultantValues[8] = resultantPos9;
		subconcussiveImpactResultantValues[9] = resultantPos10;
	}
	
	/**
	 * Method to update risk assessment values
	 */
	public void updateRiskAssessmentValues() {
		// Only linear, acceleration and risk histograms are built here; the resultant-named
		// counters below hold the risk buckets.
		float linearPos1 = 0.0f;
		float linearPos2 = 0.0f;
		float linearPos3 = 0.0f;
		float linearPos4 = 0.0f;
		float linearPos5 = 0.0f;
		float linearPos6 = 0.0f;
		float linearPos7 = 0.0f;
		float linearPos8 = 0.0f;
		float linearPos9 = 0.0f;
		float linearPos10 = 0.0f;
		
		float accelPos1 = 0.0f;
		float accelPos2 = 0.0f;
		float accelPos3 = 0.0f;
		float accelPos4 = 0.0f;
		float accelPos5 = 0.0f;
		float accelPos6 = 0.0f;
		float accelPos7 = 0.0f;
		float accelPos8 = 0.0f;
		float accelPos9 = 0.0f;
		float accelPos10 = 0.0f;
		
		float resultantPos1 = 0.0f;
		float resultantPos2 = 0.0f;
		float resultantPos3 = 0.0f;
		float resultantPos4 = 0.0f;
		float resultantPos5 = 0.0f;
		float resultantPos6 = 0.0f;
		float resultantPos7 = 0.0f;
		float resultantPos8 = 0.0f;
		float resultantPos9 = 0.0f;
		float resultantPos10 = 0.0f;
		
		float riskAssessmentCount = 0.0f;
		float linearCount = 0.0f;
		float accelerationCount = 0.0f;
		
		// Unlike the five-slot main arrays of the impact groups, this main array is a ten-bucket
		// histogram of the risk value.
		riskAssessmentMainValues = new float[10];
		for (int i = 0; i < 10; i++) {
			riskAssessmentMainValues[i] = 0.0f;
		}
		
		riskAssessmentLinearValues = new float[10];
		for (int i = 0; i < 10; i++) {
			riskAssessmentLinearValues[i] = 0.0f;
		}
		
		riskAssessmentAccelerationValues = new float[10];
		for (int i = 0; i < 10; i++) {
			riskAssessmentAccelerationValues[i] = 0.0f;
		}
		
		// Fetched again from the roster, as in the other update methods.
		ArrayList<AthleteUpdate> athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
		for (int i = 0; i < athleteUpdates.size(); i++) {
			AthleteUpdate update = athleteUpdates.get(i);
			// Same linear buckets as the impact groups.
			float linearForce = update.getMaxLinearForce();
			if (linearForce < 20) {
				linearPos1++;
			} else if (linearForce >= 20 && linearForce < 30) {
				linearPos2++;
			} else if (linearForce >= 30 && linearForce < 40) {
				linearPos3++;
			} else if (linearForce >= 40 && linearForce < 50) {
				linearPos4++;
			} else if (linearForce >= 50 && linearForce < 60) {
				linearPos5++;
			} else if (linearForce >= 60 && linearForce < 70) {
				linearPos6++;
			} else if (linearForce >= 70 && linearForce < 80) {
				linearPos7++;
			} else if (linearForce >= 80 && linearForce < 90) {
				linearPos8++;
			} else if (linearForce >= 90 && linearForce < 100) {
				linearPos9++;
			} else if (linearForce >= 100) {
				linearPos10++;
			}
			
			// Same absolute acceleration buckets as the impact groups.
			float accelForce = StrictMath.abs(update.getMaxAcceleration());
			if (accelForce < 1000) {
				accelPos1++;
			} else if (accelForce >= 1000 && accelForce < 2000) {
				accelPos2++;
			} else if (accelForce >= 2000 && accelForce < 3000) {
				accelPos3++;
			} else if (accelForce >= 3000 && accelForce < 4000) {
				accelPos4++;
			} else if (accelForce >= 4000 && accelForce < 5000) {
				accelPos5++;
			} else if (accelForce >= 5000 && accelForce < 6000) {
				accelPos6++;
			} else if (accelForce >= 6000 && accelForce < 7000) {
				accelPos7++;
			} else if (accelForce >= 7000 && accelForce < 8000) {
				accelPos8++;
			} else if (accelForce >= 8000 && accelForce < 10000) {
				accelPos9++;
			} else if (accelForce >= 10000) {
				accelPos10++;
			}
			
			// Risk values are bucketed by signed value in steps of 10 with no wider bucket: below
			// 10 in index 0, [80,90) in index 8, and 90 or more in index 9. For example, 35 lands
			// in index 3.
			float riskAssessment = update.getTbiRiskAssessment();
			if (riskAssessment < 10) {
				resultantPos1++;
			} else if (riskAssessment >= 10 && riskAssessment < 20) {
				resultantPos2++;
			} else if (riskAssessment >= 20 && riskAssessment < 30) {
				resultantPos3++;
			} else if (riskAssessment >= 30 && riskAssessment < 40) {
				resultantPos4++;
			} else if (riskAssessment >= 40 && riskAssessment < 50) {
				resultantPos5++;
			} else if (riskAssessment >= 50 && riskAssessment < 60) {
				resultantPos6++;
			} else if (riskAssessment >= 60 && riskAssessment < 70) {
				resultantPos7++;
			} else if (riskAssessment >= 70 && riskAssessment < 80) {
				resultantPos8++;
			} else if (riskAssessment >= 80 && riskAssessment < 90) {
				resultantPos9++;
			} else if (riskAssessment >= 90) {
				resultantPos10++;
			}
			
			if (update.getMaxLinearForce() > 15)
				linearCount++;
			if (Math.abs(update.getMaxAcceleration()) > 2000)
				accelerationCount++;
			if (update.getTbiRiskAssessment() > 10)
				riskAssessmentCount++;
		}
		
		// The risk histogram becomes the main array, which toString writes first in the risk
		// group.
		riskAssessmentMainValues[0] = resultantPos1;
		riskAssessmentMainValues[1] = resultantPos2;
		riskAssessmentMainValues[2] = resultantPos3;
		riskAssessmentMainValues[3] = resultantPos4;
		riskAssessmentMainValues[4] = resultantPos5;
		riskAssessmentMainValues[5] = resultantPos6;
		riskAssessmentMainValues[6] = resultantPos7;
		riskAssessmentMainValues[7] = resultantPos8;
		riskAssessmentMainValues[8] = resultantPos9;
		riskAssessmentMainValues[9] = resultantPos10;
		
		riskAssessmentLinearValues[0] = linearPos1;
		riskAssessmentLinearValues[1] = linearPos2;
		riskAssessmentLinearValues[2] = linearPos3;
		riskAssessmentLinearValues[3] = linearPos4;
		riskAssessmentLinearValues[4] = linearPos5;
		riskAssessmentLinearValues[5] = linearPos6;
		riskAssessmentLinearValues[6] = linearPos7;
		riskAssessmentLinearValues[7] = linearPos8;
		riskAssessmentLinearValues[8] = linearPos9;
		riskAssessmentLinearValues[9] = linearPos10;
		
		riskAssessmentAccelerationValues[0] = accelPos1;
		riskAssessmentAccelerationValues[1] = accelPos2;
		riskAssessmentAccelerationValues[2] = accelPos3;
		riskAssessmentAccelerationValues[3] = accelPos4;
		riskAssessmentAccelerationValues[4] = accelPos5;
		riskAssessmentAccelerationValues[5] = accelPos6;
		riskAssessmentAccelerationValues[6] = accelPos7;
		riskAssessmentAccelerationValues[7] = accelPos8;
		riskAssessmentAccelerationValues[8] = accelPos9;
		riskAssessmentAccelerationValues[9] = accelPos10;
	}
	
	/**
	 * Method to update impact direction values, per-impact directions and their quadrant counts
	 */
	public void updateImpactDirectionValues() {
		// Four quadrant counters each for elevation, latitude and longitude; the resultant-named
		// ones hold elevation.
		float resultantPos1 = 0.0f;
		float resultantPos2 = 0.0f;
		float resultantPos3 = 0.0f;
		float resultantPos4 = 0.0f;
		
		float impactLatitudePos1 = 0.0f;
		float impactLatitudePos2 = 0.0f;
		float impactLatitudePos3 = 0.0f;
		float impactLatitudePos4 = 0.0f;
		
		float impactLongitudePos1 = 0.0f;
		float impactLongitudePos2 = 0.0f;
		float impactLongitudePos3 = 0.0f;
		float impactLongitudePos4 = 0.0f;
		
		// New four-slot arrays start at zero, so if the fetch below fails they stay all zeros.
		impactDirectionElevationValues = new float[4];
		impactDirectionLatitudeValues = new float[4];
		impactDirectionLongitudeValues = new float[4];
		
		// Requires the list that refreshReport stores: while that field is null, this line throws
		// outside the try below, before any per-impact array is built. The per-impact arrays take
		// their length from that stored list, not from the fetch below.
		int count = athleteUpdates.size();
		// An empty list still gets one slot, so the per-impact arrays are never zero-length and
		// each serializes as a single 0.0.
		if (count == 0)
			count = 1;
		
		// The explicit zeroing leaves a 0 in any slot whose direction step later throws.
		impactElevationValues = new float[count];
		impactLatitudeValues = new float[count];
		impactLongitudeValues = new float[count];
		impactElevationCoeffecientValues = new float[count];
		impactLatitudeCoeffecientValues = new float[count];
		impactLongitudeCoeffecientValues = new float[count];
		for (int i = 0; i < count; i++) {
			impactElevationValues[i] = 0.0f;
			impactLatitudeValues[i] = 0.0f;
			impactLongitudeValues[i] = 0.0f;
			impactElevationCoeffecientValues[i] = 0.0f;
			impactLatitudeCoeffecientValues[i] = 0.0f;
			impactLongitudeCoeffecientValues[i] = 0.0f;
		}
		
		float linearPos1 = 0.0f;
		float linearPos2 = 0.0f;
		float linearPos3 = 0.0f;
		float linearPos4 = 0.0f;
		float linearPos5 = 0.0f;
		float linearPos6 = 0.0f;
		float linearPos7 = 0.0f;
		float linearPos8 = 0.0f;
		float linearPos9 = 0.0f;
		float linearPos10 = 0.0f;
		
		float accelPos1 = 0.0f;
		float accelPos2 = 0.0f;
		float accelPos3 = 0.0f;
		float accelPos4 = 0.0f;
		float accelPos5 = 0.0f;
		float accelPos6 = 0.0f;
		float accelPos7 = 0.0f;
		float accelPos8 = 0.0f;
		float accelPos9 = 0.0f;
		float accelPos10 = 0.0f;
		
		float linearCount = 0.0f;
		float accelerationCount = 0.0f;
		
		// New histogram arrays whose slots stay 0 if the fetch below fails.
		impactDirectionLinearValues = new float[10];
		impactDirectionAccelerationValues = new float[10];
		
		try {
			// Outer try: a failure while fetching the list skips the whole loop and all stores,
			// leaving the newly zeroed arrays in place.
			ArrayList<AthleteUpdate> athleteUpdates = teamRoster.getAthleteUpdatesFromSerialNumber(serialNumber);
			for (int i = 0; i < athleteUpdates.size(); i++) {
				AthleteUpdate update = athleteUpdates.get(i);
				// Linear and acceleration buckets match the other groups and are counted before
				// the direction step, so an update whose direction step throws still appears in
				// these histograms.
				float linearForce = update.getMaxLinearForce();
				if (linearForce < 20) {
					linearPos1++;
				} else if (linearForce >= 20 && linearForce < 30) {
					linearPos2++;
				} else if (linearForce >= 30 && linearForce < 40) {
					linearPos3++;
				} else if (linearForce >= 40 && linearForce < 50) {
					linearPos4++;
				} else if (linearForce >= 50 && linearForce < 60) {
					linearPos5++;
				} else if (linearForce >= 60 && linearForce < 70) {
					linearPos6++;
				} else if (linearForce >= 70 && linearForce < 80) {
					linearPos7++;
				} else if (linearForce >= 80 && linearForce < 90) {
					linearPos8++;
				} else if (linearForce >= 90 && linearForce < 100) {
					linearPos9++;
				} else if (linearForce >= 100) {
					linearPos10++;
				}
				
				float accelForce = StrictMath.abs(update.getMaxAcceleration());
				if (accelForce < 1000) {
					accelPos1++;
				} else if (accelForce >= 1000 && accelForce < 2000) {
					accelPos2++;
				} else if (accelForce >= 2000 && accelForce < 3000) {
					accelPos3++;
				} else if (accelForce >= 3000 && accelForce < 4000) {
					accelPos4++;
				} else if (accelForce >= 4000 && accelForce < 5000) {
					accelPos5++;
				} else if (accelForce >= 5000 && accelForce < 6000) {
					accelPos6++;
				} else if (accelForce >= 6000 && accelForce < 7000) {
					accelPos7++;
				} else if (accelForce >= 7000 && accelForce < 8000) {
					accelPos8++;
				} else if (accelForce >= 8000 && accelForce < 10000) {
					accelPos9++;
				} else if (accelForce >= 10000) {
					accelPos10++;
				}
				
				try {
					// Loads the acceleration samples between the update's first two accel indexes,
					// passing its uploaded flag through, and hands them with the peak linear force
					// to DirectionUtil. Any exception from here on is swallowed for this update
					// only: its per-impact slots keep 0 and it is left out of the quadrant counts.
					ArrayList<BiometricAcceleration> accels = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricAccelerationsFromIndices(update.getAccelIndexes()[0], update.getAccelIndexes()[1], update.isUploaded());
					float[] directionValues = DirectionUtil.calculateDirection(accels, update.getMaxLinearForce());
					// Indices 0 to 2 of the result are read as elevation, latitude and longitude.
					float elevationValue = directionValues[0];
					float latitudeValue = directionValues[1];
					float longitudeValue = directionValues[2];
					
					float[] coeffecientValues = DirectionUtil.calculateDirectionCoeffecients(accels, update.getMaxLinearForce());
					impactElevationCoeffecientValues[i] = coeffecientValues[0];
					impactLatitudeCoeffecientValues[i] = coeffecientValues[1];
					impactLongitudeCoeffecientValues[i] = coeffecientValues[2];
					
					// Stored shifted by 180, so an angle from -180 to 180 maps to 0 to 360; for
					// example, -45 becomes 135.
					impactElevationValues[i] = 180.0f + elevationValue;
					impactLatitudeValues[i] = 180.0f + latitudeValue;
					impactLongitudeValues[i] = 180.0f + longitudeValue;
					
					// Quadrants for each angle: index 0 is [-45,45), index 1 is [-135,-45), index
					// 2 wraps around as [135,180) plus [-180,-135), and index 3 is [45,135). The
					// tests use the raw angle, not the shifted one. An angle of exactly 180, or
					// any angle outside [-180,180), matches none and is not counted.
					if (elevationValue >= -45.0f && elevationValue < 45.0f) {
						resultantPos1++;
					} else if (elevationValue >= -135.0f && elevationValue < -45.0f) {
						resultantPos2++;
					} else if ((elevationValue >= 135.0f && elevationValue < 180.0f) || (elevationValue < -135.0f && elevationValue >= -180.0f)) {
						resultantPos3++;
					} else if (elevationValue >= 45.0f && elevationValue < 135.0f) {
						resultantPos4++;
					}
					
					// Latitude uses the same four ranges; for example, -100 lands in index 1 and
					// 150 in index 2.
					if (latitudeValue >= -45.0f && latitudeValue < 45.0f) {
						impactLatitudePos1++;
					} else if (latitudeValue >= -135.0f && latitudeValue < -45.0f) {
						impactLatitudePos2++;
					} else if ((latitudeValue >= 135.0f && latitudeValue < 180.0f) || (latitudeValue < -135.0f && latitudeValue >= -180.0f)) {
						impactLatitudePos3++;
					} else if (latitudeValue >= 45.0f && latitudeValue < 135.0f) {
						impactLatitudePos4++;
					}
					
					// Longitude uses the same four ranges; for example, 60 lands in index 3.
					if (longitudeValue >= -45.0f && longitudeValue < 45.0f) {
						impactLongitudePos1++;
					} else if (longitudeValue >= -135.0f && longitudeValue < -45.0f) {
						impactLongitudePos2++;
					} else if ((longitudeValue >= 135.0f && longitudeValue < 180.0f) || (longitudeValue < -135.0f && longitudeValue >= -180.0f)) {
						impactLongitudePos3++;
					} else if (longitudeValue >= 45.0f && longitudeValue < 135.0f) {
						impactLongitudePos4++;
					}
					
					if (update.getMaxLinearForce() > 15)
						linearCount++;
					if (Math.abs(update.getMaxAcceleration()) > 2000)
						accelerationCount++;
				} catch (Exception ignore) { }
			}
			
			// Stored only after the loop finishes; an exception that reaches the outer handler
			// leaves these slots at 0.
			impactDirectionElevationValues[0] = resultantPos1;
			impactDirectionElevationValues[1] = resultantPos2;
			impactDirectionElevationValues[2] = resultantPos3;
			impactDirectionElevationValues[3] = resultantPos4;
			
			impactDirectionLatitudeValues[0] = impactLatitudePos1;
			impactDirectionLatitudeValues[1] = impactLatitudePos2;
			impactDirectionLatitudeValues[2] = impactLatitudePos3;
			impactDirectionLatitudeValues[3] = impactLatitudePos4;
			
			impactDirectionLongitudeValues[0] = impactLongitudePos1;
			impactDirectionLongitudeValues[1] = impactLongitudePos2;
			impactDirectionLongitudeValues[2] = impactLongitudePos3;
			impactDirectionLongitudeValues[3] = impactLongitudePos4;
			
			impactDirectionLinearValues[0] = linearPos1;
			impactDirectionLinearValues[1] = linearPos2;
			impactDirectionLinearValues[2] = linearPos3;
			impactDirectionLinearValues[3] = linearPos4;
			impactDirectionLinearValues[4] = linearPos5;
			impactDirectionLinearValues[5] = linearPos6;
			impactDirectionLinearValues[6] = linearPos7;
			impactDirectionLinearValues[7] = linearPos8;
			impactDirectionLinearValues[8] = linearPos9;
			impactDirectionLinearValues[9] = linearPos10;
			
			impactDirectionAccelerationValues[0] = accelPos1;
			impactDirectionAccelerationValues[1] = accelPos2;
			impactDirectionAccelerationValues[2] = accelPos3;
			impactDirectionAccelerationValues[3] = accelPos4;
			impactDirectionAccelerationValues[4] = accelPos5;
			impactDirectionAccelerationValues[5] = accelPos6;
			impactDirectionAccelerationValues[6] = accelPos7;
			impactDirectionAccelerationValues[7] = accelPos8;
			impactDirectionAccelerationValues[8] = accelPos9;
			impactDirectionAccelerationValues[9] = accelPos10;
		} catch (Exception ignore) {
			
		}
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Changing the key does not rebuild the arrays; the next refreshReport fetches for the new key
	 * but rebuilds only if that list is longer than updateCount.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Returns the array itself, not a copy: writing into it changes this report, and toString
	 * serializes whatever it holds.
	 */
	public float[] getMajorImpactMainValues() {
		return majorImpactMainValues;
	}

	/**
	 * Stores the caller's array reference; the next call to the matching update method replaces it
	 * with a new array.
	 */
	public void setMajorImpactMainValues(float[] majorImpactMainValues) {
		this.majorImpactMainValues = majorImpactMainValues;
	}

	public float[] getMajorImpactLinearValues() {
		return majorImpactLinearValues;
	}

	public void setMajorImpactLinearValues(float[] majorImpactLinearValues) {
		this.majorImpactLinearValues = majorImpactLinearValues;
	}

	public float[] getMajorImpactRotationValues() {
		return majorImpactRotationValues;
	}

	public void setMajorImpactRotationValues(float[] majorImpactRotationValues) {
		this.majorImpactRotationValues = majorImpactRotationValues;
	}

	public float[] getMajorImpactVelocityValues() {
		return majorImpactVelocityValues;
	}

	public void setMajorImpactVelocityValues(float[] majorImpactVelocityValues) {
		this.majorImpactVelocityValues = majorImpactVelocityValues;
	}

	public float[] getMajorImpactAccelerationValues() {
		return majorImpactAccelerationValues;
	}

	public void setMajorImpactAccelerationValues(
			float[] majorImpactAccelerationValues) {
		this.majorImpactAccelerationValues = majorImpactAccelerationValues;
	}

	public float[] getMajorImpactResultantValues() {
		return majorImpactResultantValues;
	}

	public void setMajorImpactResultantValues(float[] majorImpactResultantValues) {
		this.majorImpactResultantValues = majorImpactResultantValues;
	}

	public float[] getSubconcussiveImpactMainValues() {
		return subconcussiveImpactMainValues;
	}

	public void setSubconcussiveImpactMainValues(
			float[] subconcussiveImpactMainValues) {
		this.subconcussiveImpactMainValues = subconcussiveImpactMainValues;
	}

	public float[] getSubconcussiveImpactLinearValues() {
		return subconcussiveImpactLinearValues;
	}

	public void setSubconcussiveImpactLinearValues(
			float[] subconcussiveImpactLinearValues) {
		this.subconcussiveImpactLinearValues = subconcussiveImpactLinearValues;
	}

	public float[] getSubconcussiveImpactRotationValues() {
		return subconcussiveImpactRotationValues;
	}

	public void setSubconcussiveImpactRotationValues(
			float[] subconcussiveImpactRotationValues) {
		this.subconcussiveImpactRotationValues = subconcussiveImpactRotationValues;
	}

	public float[] getSubconcussiveImpactVelocityValues() {
		return subconcussiveImpactVelocityValues;
	}

	public void setSubconcussiveImpactVelocityValues(
			float[] subconcussiveImpactVelocityValues) {
		this.subconcussiveImpactVelocityValues = subconcussiveImpactVelocityValues;
	}

	public float[] getSubconcussiveImpactAccelerationValues() {
		return subconcussiveImpactAccelerationValues;
	}

	public void setSubconcussiveImpactAccelerationValues(
			float[] subconcussiveImpactAccelerationValues) {
		this.subconcussiveImpactAccelerationValues = subconcussiveImpactAccelerationValues;
	}

	public float[] getSubconcussiveImpactResultantValues() {
		return subconcussiveImpactResultantValues;
	}

	public void setSubconcussiveImpactResultantValues(
			float[] subconcussiveImpactResultantValues) {
		this.subconcussiveImpactResultantValues = subconcussiveImpactResultantValues;
	}

	public float[] getRiskAssessmentMainValues() {
		return riskAssessmentMainValues;
	}

	public void setRiskAssessmentMainValues(float[] riskAssessmentMainValues) {
		this.riskAssessmentMainValues = riskAssessmentMainValues;
	}

	public float[] getRiskAssessmentLinearValues() {
		return riskAssessmentLinearValues;
	}

	public void setRiskAssessmentLinearValues(float[] riskAssessmentLinearValues) {
		this.riskAssessmentLinearValues = riskAssessmentLinearValues;
	}

	public float[] getRiskAssessmentAccelerationValues() {
		return riskAssessmentAccelerationValues;
	}

	public void setRiskAssessmentAccelerationValues(
			float[] riskAssessmentAccelerationValues) {
		this.riskAssessmentAccelerationValues = riskAssessmentAccelerationValues;
	}

	/**
	 * Four quadrant counts in index order: [-45,45), [-135,-45), the wrapping [135,180) with
	 * [-180,-135), and [45,135).
	 */
	public float[] getImpactDirectionElevationValues() {
		return impactDirectionElevationValues;
	}

	public void setImpactDirectionElevationValues(
			float[] impactDirectionElevationValues) {
		this.impactDirectionElevationValues = impactDirectionElevationValues;
	}

	public float[] getImpactDirectionLatitudeValues() {
		return impactDirectionLatitudeValues;
	}

	public void setImpactDirectionLatitudeValues(
			float[] impactDirectionLatitudeValues) {
		this.impactDirectionLatitudeValues = impactDirectionLatitudeValues;
	}

	public float[] getImpactDirectionLongitudeValues() {
		return impactDirectionLongitudeValues;
	}

	public void setImpactDirectionLongitudeValues(
			float[] impactDirectionLongitudeValues) {
		this.impactDirectionLongitudeValues = impactDirectionLongitudeValues;
	}

	/**
	 * Shifted angles, one per update counted in the stored list, or a single 0 slot when that list
	 * was empty.
	 */
	public float[] getImpactElevationValues() {
		return impactElevationValues;
	}

	/**
	 * Setting per-impact angles does not change the quadrant tallies; only
	 * updateImpactDirectionValues recomputes those.
	 */
	public void setImpactElevationValues(float[] impactElevationValues) {
		this.impactElevationValues = impactElevationValues;
	}

	public float[] getImpactLatitudeValues() {
		return impactLatitudeValues;
	}

	public void setImpactLatitudeValues(float[] impactLatitudeValues) {
		this.impactLatitudeValues = impactLatitudeValues;
	}

	public float[] getImpactLongitudeValues() {
		return impactLongitudeValues;
	}

	public void setImpactLongitudeValues(float[] impactLongitudeValues) {
		this.impactLongitudeValues = impactLongitudeValues;
	}

	/**
	 * Coefficients per update, in the same slot order as getImpactElevationValues.
	 */
	public float[] getImpactElevationCoeffecientValues() {
		return impactElevationCoeffecientValues;
	}

	public void setImpactElevationCoeffecientValues(
			float[] impactElevationCoeffecientValues) {
		this.impactElevationCoeffecientValues = impactElevationCoeffecientValues;
	}

	public float[] getImpactLatitudeCoeffecientValues() {
		return impactLatitudeCoeffecientValues;
	}

	public void setImpactLatitudeCoeffecientValues(
			float[] impactLatitudeCoeffecientValues) {
		this.impactLatitudeCoeffecientValues = impactLatitudeCoeffecientValues;
	}

	public float[] getImpactLongitudeCoeffecientValues() {
		return impactLongitudeCoeffecientValues;
	}

	public void setImpactLongitudeCoeffecientValues(
			float[] impactLongitudeCoeffecientValues) {
		this.impactLongitudeCoeffecientValues = impactLongitudeCoeffecientValues;
	}

	public float[] getImpactDirectionLinearValues() {
		return impactDirectionLinearValues;
	}

	public void setImpactDirectionLinearValues(float[] impactDirectionLinearValues) {
		this.impactDirectionLinearValues = impactDirectionLinearValues;
	}

	public float[] getImpactDirectionAccelerationValues() {
		return impactDirectionAccelerationValues;
	}

	public void setImpactDirectionAccelerationValues(
			float[] impactDirectionAccelerationValues) {
		this.impactDirectionAccelerationValues = impactDirectionAccelerationValues;
	}
	
	/**
	 * A boxed flag: after setUploaded(null), toString writes uploaded=null, which fromString reads
	 * back as false.
	 */
	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Parses the text floatArrayToString writes, minus its closing ]]: the first two characters
	 * are dropped as the [[ prefix, rows are split on * and values on |. For example,
	 * "[[1.0|2.0*3.0" gives {{1.0, 2.0}, {3.0}}. A null or empty argument returns null.
	 */
	public static float[][] stringToFloatArray(String value) {
		float[][] array = null;
		if (value != null && value.length() > 0) {
			String inputStr = value.substring(2, value.length());
			ArrayList<float[]> floats = new ArrayList<float[]>();
			int index1 = 0;
			while (index1 < inputStr.length()) {
				// Each pass takes the text up to the next * (or the end) as one row, then moves
				// index1 past the separator.
				int index2 = inputStr.indexOf("*", index1);
				if (index2 == -1)
					index2 = inputStr.length();
				String set = inputStr.substring(index1, index2);
				index1 = index2;
				index1++;
				ArrayList<Float> inFloats = new ArrayList<Float>();
				int in1 = 0;
				while (in1 < set.length()) {
					// Values within a row are split on |; Float.parseFloat throws
					// NumberFormatException on text it cannot read, and that exception reaches the
					// caller.
					int in2 = set.indexOf("|", in1);
					if (in2 == -1)
						in2 = set.length();
					String valueStr = set.substring(in1, in2);
					Float fValue = Float.parseFloat(valueStr);
					inFloats.add(fValue);
					in1 = in2;
					in1++;
				}
				// An empty row, such as the one between two adjacent * separators, yields a
				// zero-length array.
				float[] setArray = new float[inFloats.size()];
				for (int i = 0; i < inFloats.size(); i++) {
					setArray[i] = inFloats.get(i);
				}
				floats.add(setArray);
			}
			// When nothing follows the prefix, the loops do not run, and a zero-length outer array
			// is returned rather than null.
			array = new float[floats.size()][];
			for (int i = 0; i < floats.size(); i++) {
				array[i] = floats.get(i);
			}
		}
		return array;
	}
	
	/**
	 * Writes rows between [[ and ]], separating rows with * and values with |. For example, {{1,
	 * 2}, {3}} becomes "[[1.0|2.0*3.0]]", and a null argument becomes "[[]]".
	 */
	public static String floatArrayToString(float[][] values) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[[");
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				float[] floatArray = values[i];
				if (floatArray != null) {
					for (int j = 0; j < floatArray.length; j++) {
						// Float.toString gives forms such as 3.0 or 1.0E7, both of which
						// Float.parseFloat reads back.
						buffer.append(floatArray[j]);
						if (j < (floatArray.length - 1))
							buffer.append("|");
					}
					if (i < (values.length - 1))
						buffer.append("*");
				} else {
					// A null row is written as a single 0.0, so it reads back as a one-element
					// array, not null.
					buffer.append("0.0");
					if (i < (values.length - 1))
						buffer.append("*");
				}
			}
		}
		buffer.append("]]");
		return buffer.toString();
	}
	
	@Override
	public String toString() {
		// The [1] inner arrays are only placeholders: each row is replaced by a field reference,
		// and any field that is null is written as 0.0.
		float[][] majorImpactValues = new float[6][1];
		majorImpactValues[0] = majorImpactMainValues;
		majorImpactValues[1] = majorImpactLinearValues;
		majorImpactValues[2] = majorImpactRotationValues;
		majorImpactValues[3] = majorImpactVelocityValues;
		majorImpactValues[4] = majorImpactAccelerationValues;
		majorImpactValues[5] = majorImpactResultantValues;
		
		float[][] subconcussiveImpactValues = new float[6][1];
		subconcussiveImpactValues[0] = subconcussiveImpactMainValues;
		subconcussiveImpactValues[1] = subconcussiveImpactLinearValues;
		subconcussiveImpactValues[2] = subconcussiveImpactRotationValues;
		subconcussiveImpactValues[3] = subconcussiveImpactVelocityValues;
		subconcussiveImpactValues[4] = subconcussiveImpactAccelerationValues;
		subconcussiveImpactValues[5] = subconcussiveImpactResultantValues;
		
		float[][] riskAssessmentValues = new float[3][1];
		riskAssessmentValues[0] = riskAssessmentMainValues;
		riskAssessmentValues[1] = riskAssessmentLinearValues;
		riskAssessmentValues[2] = riskAssessmentAccelerationValues;
		
		// Row order here is the index order fromString reads back: quadrant tallies in rows 0 to
		// 2, shifted angles in 3 to 5, coefficients in 6 to 8, and histograms in 9 and 10.
		float[][] impactDirectionValues = new float[11][1];
		impactDirectionValues[0] = impactDirectionElevationValues;
		impactDirectionValues[1] = impactDirectionLatitudeValues;
		impactDirectionValues[2] = impactDirectionLongitudeValues;
		impactDirectionValues[3] = impactElevationValues;
		impactDirectionValues[4] = impactLatitudeValues;
		impactDirectionValues[5] = impactLongitudeValues;
		impactDirectionValues[6] = impactElevationCoeffecientValues;
		impactDirectionValues[7] = impactLatitudeCoeffecientValues;
		impactDirectionValues[8] = impactLongitudeCoeffecientValues;
		impactDirectionValues[9] = impactDirectionLinearValues;
		impactDirectionValues[10] = impactDirectionAccelerationValues;
		// Each group ends with its own ]] and the whole string ends with ]; fromString searches
		// for these when cutting out each field.
		return "AthleteReport [teamName=" + teamName + ", serialNumber="
				+ serialNumber + ", majorImpactValues=" + floatArrayToString(majorImpactValues)
				+ ", subconcussiveImpactValues=" + floatArrayToString(subconcussiveImpactValues)
				+ ", riskAssessmentValues=" + floatArrayToString(riskAssessmentValues)
				+ ", impactDirectionValues=" + floatArrayToString(impactDirectionValues)
				+ ", uploaded=" + uploaded + "]";
	}
	
	/**
	 * Method to reinitialize this object from a string
	 * @param value string containing object information
	 */
	public void fromString(String value) {
		// Reverses toString: each field is found by its key, cut out up to a delimiter, and group
		// rows are assigned by position. The string must contain the groups toString writes, with
		// at least six, six, three and eleven rows, or the row reads throw. A null argument leaves
		// the object unchanged.
		if (value != null) {
			value.indexOf("AthleteReport [", 0);
			// Each added offset equals its key's length, so index1 lands on the first character of
			// the value; "teamName=" is 9 characters.
			int index1 = value.indexOf("teamName=", 0) + 9;
			// The team name ends at the serialNumber key and the serial number at the next comma,
			// so only a comma inside the serial number cuts it short.
			int index2 = value.indexOf(", serialNumber=", index1);
			teamName = String.valueOf(value.substring(index1, index2));
			
			// "serialNumber=" is 13 characters.
			index1 = value.indexOf("serialNumber=", 0) + 13;
			index2 = value.indexOf(",", index1);
			serialNumber = String.valueOf(value.substring(index1, index2));
			
			// The value runs from the [[ after the key up to, but not including, the group's ]],
			// which is the form stringToFloatArray expects; "majorImpactValues=" is 18 characters.
			index1 = value.indexOf("majorImpactValues=", 0) + 18;
			index2 = value.indexOf("]]", index1);
			float[][] majorImpactValues = stringToFloatArray(value.substring(index1, index2));
			// Parsed rows are assigned directly, so the per-impact arrays take the lengths stored
			// in the string rather than a roster count.
			majorImpactMainValues = majorImpactValues[0];
			majorImpactLinearValues = majorImpactValues[1];
			majorImpactRotationValues = majorImpactValues[2];
			majorImpactVelocityValues = majorImpactValues[3];
			majorImpactAccelerationValues = majorImpactValues[4];
			majorImpactResultantValues = majorImpactValues[5];
			
			// "subconcussiveImpactValues=" is 26 characters; the search for ]] starts after the
			// key, so it finds this group's own closing pair.
			index1 = value.indexOf("subconcussiveImpactValues=", 0) + 26;
			index2 = value.indexOf("]]", index1);
			float[][] subconcussiveImpactValues = stringToFloatArray(value.substring(index1, index2));
			subconcussiveImpactMainValues = subconcussiveImpactValues[0];
			subconcussiveImpactLinearValues = subconcussiveImpactValues[1];
			subconcussiveImpactRotationValues = subconcussiveImpactValues[2];
			subconcussiveImpactVelocityValues = subconcussiveImpactValues[3];
			subconcussiveImpactAccelerationValues = subconcussiveImpactValues[4];
			subconcussiveImpactResultantValues = subconcussiveImpactValues[5];
			
			// "riskAssessmentValues=" is 21 characters; only the first three rows are used.
			index1 = value.indexOf("riskAssessmentValues=", 0) + 21;
			index2 = value.indexOf("]]", index1);
			float[][] riskAssessmentValues = stringToFloatArray(value.substring(index1, index2));
			riskAssessmentMainValues = riskAssessmentValues[0];
			riskAssessmentLinearValues = riskAssessmentValues[1];
			riskAssessmentAccelerationValues = riskAssessmentValues[2];
			
			// "impactDirectionValues=" is 22 characters; rows map back in the order toString wrote
			// them.
			index1 = value.indexOf("impactDirectionValues=", 0) + 22;
			index2 = value.indexOf("]]", index1);
			float[][] impactDirectionValues = stringToFloatArray(value.substring(index1, index2));
			impactDirectionElevationValues = impactDirectionValues[0];
			impactDirectionLatitudeValues = impactDirectionValues[1];
			impactDirectionLongitudeValues = impactDirectionValues[2];
			impactElevationValues = impactDirectionValues[3];
			impactLatitudeValues = impactDirectionValues[4];
			impactLongitudeValues = impactDirectionValues[5];
			impactElevationCoeffecientValues = impactDirectionValues[6];
			impactLatitudeCoeffecientValues = impactDirectionValues[7];
			impactLongitudeCoeffecientValues = impactDirectionValues[8];
			impactDirectionLinearValues = impactDirectionValues[9];
			impactDirectionAccelerationValues = impactDirectionValues[10];
			
			// The flag ends at the final ] of toString's output. Boolean.valueOf gives true only
			// for "true" in any letter case, so any other text, including "null", sets false.
			index1 = value.indexOf("uploaded=", 0) + 9;
			index2 = value.indexOf("]", index1);
			uploaded = Boolean.valueOf(value.substring(index1, index2));
		}
	}

}
