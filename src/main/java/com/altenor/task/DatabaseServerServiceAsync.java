/*
 * Saves one received sensor packet off the UI thread, using pieces handed to the constructor
 * rather than the execute parameters. If the team roster does not yet hold the update's athlete,
 * it stores the athlete and creates or refreshes its BiometricProfile from the parser's readings.
 * It then writes the impact analysis, accelerations and heat in a single database call. Finally it
 * adds the update to the delegate's shared TeamReport, so the roster and report on
 * altenor_appDelegate must already be set.
 */
package com.altenor.task;

import android.os.AsyncTask;

import com.altenor.conversion.HexParser;
import com.altenor.database.DatabaseAccessManager;
import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.BiometricProfile;
import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

public class DatabaseServerServiceAsync extends AsyncTask<Object, Void, Void> {

    /**
     * Every input is fixed at construction, so one instance carries exactly one packet;
     * doInBackground ignores its params.
     */
    private DatabaseAccessManager databaseManager;
    private Athlete athlete;
    private HexParser parser;
    private AthleteUpdate update;
    private BiometricImpactAnalysis analysis; 
    private ArrayList<BiometricAcceleration> accels;
    private BiometricHeat heat;

    public DatabaseServerServiceAsync(DatabaseAccessManager manager, Athlete athlete,
            HexParser parser, AthleteUpdate update, BiometricImpactAnalysis analysis,
            ArrayList<BiometricAcceleration> accels, BiometricHeat heat) {
        super();
        this.databaseManager = manager;
        this.athlete = athlete;
        this.parser = parser;
        this.update = update;
        this.analysis = analysis; 
        this.accels = accels;
        this.heat = heat;
    }// DatabaseServerServiceAsync() constructor

    @Override
    protected Void doInBackground(Object... params) {
        // The outer catch logs any failure, including one from the TeamReport step, and the task
        // still completes normally.
        try {
            // Save the athlete
            if (update != null) {
                // A null athlete skips only the roster and profile step; the packet is still
                // stored and reported.
                if (athlete != null) {
                    // Save this Athlete if it hasn't been already created
                    try {
                        // Determine if this Athlete already exists
                        Athlete athleteExists = altenor_appDelegate.getTeamRoster().hasAthlete(
                                update.getAthlete().getSerialNumber());
                        // The lookup uses the serial number of the update's athlete, while the
                        // athlete stored is the constructor's athlete field. When the roster
                        // already has that athlete, its profile is not touched here.
                        if (athleteExists == null) {
                            // Store this Athlete
                            databaseManager.storeAthlete(athlete);

                            // Create a new Biometric Profile for this Athlete
                            BiometricProfile profile = databaseManager
                                    .getBiometricProfile(athlete.getSerialNumber());
                            if (profile == null) {
                                // Create a new one
                                BiometricProfile newProfile = new BiometricProfile();
                                // Assign the serial number to this new profile
                                newProfile.setSerialNumber(athlete.getSerialNumber());
                                // A new profile takes its battery life, firmware number and packet
                                // type straight from the parser.
                                newProfile.setBatteryLife(parser.getBatteryLife());
                                newProfile.setFirmwareNumber(parser.getFirmwareNumber());
                                newProfile.setPacketType(parser.getPacketType());

                                // Save this to the Database
                                databaseManager.storeBiometricProfile(newProfile);
                            } else {
                                // Update the battery percentage if it has
                                // changed
                                if (parser != null
                                        && parser.getBatteryLife() != profile.getBatteryLife()
                                                .intValue()) {
                                    // Update the profile
                                    profile.setBatteryLife(parser.getBatteryLife());
                                    // A rewrite happens only when the parser's battery value
                                    // differs from the stored one. Firmware and packet type are
                                    // refreshed at the same time.
                                    profile.setFirmwareNumber(parser.getFirmwareNumber());
                                    profile.setPacketType(parser.getPacketType());
                                    // Clearing the uploaded flag marks the changed profile as not
                                    // yet uploaded.
                                    profile.setUploaded(Boolean.FALSE);

                                    // Save this to the Database
                                    databaseManager.storeBiometricProfile(profile);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while saving the athlete or profile is logged, and the packet
                        // is still stored afterwards.
                        altenor_appDelegate.writeException(e);
                    }
                }// if

                // Save the chunks
                storeFullPacket(update, analysis, accels, heat);

                // Add this AthleteUpdate to the TeamReport
                altenor_appDelegate.getTeamReport().addUpdate(update);
            }// if
        } catch (Exception e) {
            // Add to exception file
            altenor_appDelegate.writeException(e);
        }

        return null;
    }// doInBackground()

    /**
     * Nothing is written unless the analysis, accelerations and heat are all non-null; the caller
     * still adds the update to the TeamReport either way.
     */
    private void storeFullPacket(AthleteUpdate update, BiometricImpactAnalysis analysis,
            ArrayList<BiometricAcceleration> accelerations, BiometricHeat heat) {
        // Check for nulls
        if (analysis != null && accelerations != null && heat != null) {
            // A database failure here is only logged, so the caller goes on as if the write had
            // succeeded.
            try {
                // Save update in one transaction
                databaseManager.updateFullPacketLocalServerDatabase(update, analysis, accelerations, heat);
            } catch (Exception e) {
                // Log the error
                altenor_appDelegate.writeException(e);
            }
        }
    }// storeFullPacket()

}
