/*
 * Persists one incoming athlete update off the main thread and refreshes the shared report objects
 * that depend on it. The constructor captures every input, and doInBackground works only when the
 * update is non-null. It registers the athlete and its biometric profile and stores the full
 * packet. It then adds the update to the team, transmission and athlete reports, marks each as not
 * uploaded and hands it to the database task service. Errors are written to the exception log
 * rather than thrown, so the task always returns null.
 */
package com.altenor.task;

import android.os.AsyncTask;

import com.altenor.conversion.HexParser;
import com.altenor.database.DatabaseAccessManager;
import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.BiometricProfile;
import com.altenor.domain.TeamReport;
import com.altenor.domain.TransmissionReport;
import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

public class DatabaseServiceAsync extends AsyncTask<Object, Void, Void> {

	private DatabaseAccessManager manager;
	private Athlete athlete;
	private HexParser parser;
	private AthleteUpdate update;
	private BiometricImpactAnalysis analysis;
	private ArrayList<BiometricAcceleration> accels;
	private BiometricHeat heat;


	public DatabaseServiceAsync(DatabaseAccessManager manager, Athlete athlete, HexParser parser, 
			AthleteUpdate update, BiometricImpactAnalysis analysis, ArrayList<BiometricAcceleration> accels, 
			BiometricHeat heat) {
		this.manager = manager;
		this.athlete = athlete;
		this.parser = parser;
		this.update = update;
		this.analysis = analysis;
		this.accels = accels;
		this.heat = heat;

	}
	@Override
	protected Void doInBackground(Object... params) {

		try {
			if (this.update != null) {

				if (this.athlete != null) {
						try {
							// The roster is searched by the serial number carried inside the
							// update, while the store and profile lookup below use the separate
							// athlete argument; a null result means the athlete is new and gets
							// stored.
							Athlete athleteExists = altenor_appDelegate.getTeamRoster().hasAthlete(this.update.getAthlete().getSerialNumber());
							if (athleteExists == null) {
								this.manager.storeAthlete(this.athlete);
							}

								BiometricProfile profile = this.manager.getBiometricProfile(this.athlete.getSerialNumber());
								// A missing profile is created from the parser's battery, firmware
								// and packet-type values; an existing one is rewritten only when
								// the battery reading differs, which also clears its uploaded flag
								// so it is sent again.
								if (profile == null) {

									profile = new BiometricProfile();
									profile.setSerialNumber(this.athlete.getSerialNumber());
									profile.setBatteryLife(parser.getBatteryLife());
									profile.setFirmwareNumber(parser.getFirmwareNumber());
									profile.setPacketType(parser.getPacketType());
									this.manager.storeBiometricProfile(profile);
								} else {

									if (this.parser != null) {
										if (this.parser.getBatteryLife() != profile.getBatteryLife()) {
											//Make a note of the new battery life, only if battery life has changed.
											profile.setBatteryLife(parser.getBatteryLife());
											profile.setFirmwareNumber(parser.getFirmwareNumber());
											profile.setPacketType(parser.getPacketType());
											profile.setUploaded(false);

											this.manager.storeBiometricProfile(profile);

										}
									}
								}
					
					
					} catch (Exception ex) {
						// A failure while registering the athlete or profile is logged but does
						// not stop the packet and reports from being stored.
						altenor_appDelegate.writeException(ex);
					}
				}
				this.storeFullPacket(this.update, this.analysis, this.accels, this.heat);

				TeamReport report = altenor_appDelegate.getTeamReport();
				
				
				if (report != null) {

					report.addUpdate(this.update);

					report.setUploaded(false);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(report);
			

				}
				TransmissionReport treport = altenor_appDelegate.getTransmissionReport();
				

				if (treport != null)

				{
					treport.updateReport(this.update);
					treport.setUploaded(false);

					altenor_appDelegate.getDatabaseTaskService().storeUpdate(treport);
					

				}
				// The athlete report is keyed by the analysis serial number; when none exists, one
				// is built from the update's athlete and added to the roster, then refreshed and
				// saved like an existing one.
				AthleteReport athleteReport = altenor_appDelegate.getAthleteReportFromSerialNumber(this.analysis.getSerialNumber());
				if (athleteReport == null) {
					athleteReport = new AthleteReport();
					athleteReport.setTeamName(this.update.getAthlete().getTeamName());
					athleteReport.setSerialNumber(this.update.getAthlete().getSerialNumber());

					altenor_appDelegate.getTeamRoster().addAthleteReport(athleteReport);
				}
					athleteReport.refreshReport();

				athleteReport.setUploaded(false);
				
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(athleteReport);
				

			}
		} catch (Exception ex) {
			altenor_appDelegate.writeException(ex);

		}
		return null;
	}
	/**
	 * Writes the analysis, acceleration samples and heat reading together and skips the write if
	 * any of the three is null, so a partial packet is not stored.
	 */
	private void storeFullPacket(AthleteUpdate update, BiometricImpactAnalysis analysis, ArrayList<BiometricAcceleration> accels, BiometricHeat heat) {
		if (analysis != null && accels != null && heat != null) {
			try {
				this.manager.updateFullPacket(update, analysis, accels, heat);

			} catch (Exception ex) {

				altenor_appDelegate.writeException(ex);
			}
		}
	}

}
