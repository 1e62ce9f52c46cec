/*
 * Supplies the rotation settings for the shared biometric histogram: a fixed value range of -10 to
 * 10, each update's peak rotation as its magnitude, axis titles, the layout, and a header naming
 * the default team.
 */
package com.altenor;

import com.altenor.util.AthleteUpdate;

public class Rotational_histogram extends BaseBiometric_histogram {

    // returns the expected range of values for the chart's (Y) range value axis
    @Override
    public double[] getMinMaxValues() {
        return new double[] { -10, 10 }; // -10 - 10 radians
    }

    @Override
    public String getMainHeader() {
        String header = "Rotation Histogram";
        String teamName = altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
        // The team suffix is added only for a non-empty name, giving for example "Rotation
        // Histogram - Team".
        if (teamName != null && teamName.length() > 0) {
            header += " - " + teamName;
        }
        return header;
    }

    @Override
    public double getMaxMagValue(AthleteUpdate athleteUpdate) {
        return athleteUpdate.getMaxRotation();
    }


    @Override
    public String getXAxisTitle() {
        return "Radians";
    }

    @Override
    public String getYAxisTitle() {
        return "Timestamp";
    }

    @Override
    public int getResourceId() {
        return R.layout.rotational_histogram;
    }
}
