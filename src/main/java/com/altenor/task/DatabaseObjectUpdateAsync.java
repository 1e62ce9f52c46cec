/*
 * Writes one domain object to the database off the UI thread. The constructor stores the access
 * manager and the object, and doInBackground hands the object to storePacket. storePacket picks
 * the matching DatabaseAccessManager update method by the object's exact runtime class name. Any
 * exception is logged through writeException instead of being thrown.
 */
package com.altenor.task;

import android.os.AsyncTask;

import com.altenor.database.DatabaseAccessManager;
import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricProfile;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.domain.Team;
import com.altenor.domain.TeamReport;
import com.altenor.domain.TransmissionReport;
import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;

public class DatabaseObjectUpdateAsync extends AsyncTask<Object, Void, Void>
{
	/**
	 * Receives the update call chosen by storePacket.
	 */
	private DatabaseAccessManager databaseAccessManager;
	/**
	 * The object to persist, fixed at construction; it may be null, in which case nothing is
	 * written.
	 */
	private Object data;
	

	public DatabaseObjectUpdateAsync(DatabaseAccessManager databaseAccessManager, Object data) {
		this.databaseAccessManager = databaseAccessManager;
		this.data = data;
	}

	
	@Override
	protected Void doInBackground(Object... params) {
		try {			
			// The execute params are ignored; only the object given to the constructor is stored.
			this.storePacket( data);
		}
		catch (Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
		return null;
	}
	

	/**
	 * Matching compares getClass().getName() for equality, not instanceof. A subclass of any
	 * listed type, or any unlisted class, matches no branch and is silently skipped. Thirteen
	 * types are handled, each with its own update method.
	 */
	private void storePacket(Object data)
	{ 
		// Null data skips every branch, so no update is attempted.
		if( data != null ) {
			// Example: a Team instance has runtime name com.altenor.domain.Team, so it fails each
			// earlier test and reaches updateTeam.
			if( data.getClass().getName().equals("com.altenor.domain.BiometricGlobalPreferences") ) {
				// The cast cannot fail, because the class-name test above has already confirmed
				// the exact type.
				BiometricGlobalPreferences prefs =(BiometricGlobalPreferences) data;
				databaseAccessManager.updateBiometricGlobalPreferences(prefs);
			}
			else if( data.getClass().getName().equals("com.altenor.domain.BiometricSportPreferences") ) {
				BiometricSportPreferences prefs =(BiometricSportPreferences) data;
				databaseAccessManager.updateBiometricSportPreferences(prefs);
			}
			else if( data.getClass().getName().equals("com.altenor.domain.BiometricHybridPreferences") ) {
				BiometricHybridPreferences prefs =(BiometricHybridPreferences) data;
				databaseAccessManager.updateBiometricHybridPreferences(prefs);				
			}
			else if( data.getClass().getName().equals("com.altenor.domain.Athlete") ) {
				Athlete athlete =(Athlete) data;
				databaseAccessManager.updateAthlete(athlete);
			}	
			else if( data.getClass().getName().equals("com.altenor.domain.DeviceConfiguration") ) {
				DeviceConfiguration config =(DeviceConfiguration) data;
				databaseAccessManager.updateDeviceConfiguration(config);
			}
			else if( data.getClass().getName().equals("com.altenor.domain.Team") ) {
				Team team =(Team) data;
				databaseAccessManager.updateTeam(team);
			}
			else if( data.getClass().getName().equals("com.altenor.domain.User") ) {
				User user =(User) data;
				databaseAccessManager.updateUser(user);
			}
			else if( data.getClass().getName().equals("com.altenor.domain.BiometricProfile") ) {
				BiometricProfile profile =(BiometricProfile) data;
				databaseAccessManager.updateBiometricProfile(profile);				
			}
			else if( data.getClass().getName().equals("com.altenor.domain.SCAT3AdultNeurocognitiveAssessment") ) {
				SCAT3AdultNeurocognitiveAssessment assessment =(SCAT3AdultNeurocognitiveAssessment) data;
				databaseAccessManager.updateSCAT3AdultNeurocognitiveAssessment(assessment);				
			}
			else if( data.getClass().getName().equals("com.altenor.domain.SCAT3NeurocognitiveBackground") ) {
				SCAT3NeurocognitiveBackground background =(SCAT3NeurocognitiveBackground) data;
				databaseAccessManager.updateSCAT3NeurocognitiveBackground(background);									
			}
			else if( data.getClass().getName().equals("com.altenor.domain.TeamReport") ) {
				TeamReport report =(TeamReport) data;
				databaseAccessManager.updateTeamReport(report);				
			}
			else if( data.getClass().getName().equals("com.altenor.domain.TransmissionReport") ) {
				TransmissionReport report =(TransmissionReport) data;
				databaseAccessManager.updateTransmissionReport(report);								
			}
			else if( data.getClass().getName().equals("com.altenor.domain.AthleteReport") ) {
				AthleteReport report =(AthleteReport) data;
				databaseAccessManager.updateAthleteReport(report);								
			}
		}
		
	}
	
	
}
