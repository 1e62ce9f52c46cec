/*
 * Supplies the settings its histogram base class asks for when charting angular acceleration:
 * fixed value bounds, header and axis titles, a layout id, and each update's maximum acceleration
 * as the value to place in the histogram.
 */
package com.altenor;

import com.altenor.util.AthleteUpdate;

public class Angular_acceleration_histogram extends BaseBiometric_histogram {

	@Override
	public double[] getMinMaxValues() {
		// Every value is placed within the fixed bounds of -10000 to 10000.
		return new double[] { -10000d, 10000d };
	}

	@Override
	public String getMainHeader() {
		String header = "Angular Acceleration Histogram";
		// The default team's name is appended only when it is non-null and non-empty, so a team
		// named Reds gives "Angular Acceleration Histogram - Reds".
		if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length()>0)header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
		return header;
	}
	
	@Override
	public double getMaxMagValue(AthleteUpdate update) {
		return update.getMaxAcceleration();
	}

	@Override
	public String getXAxisTitle() {
		return "Radians per Second Squared";
	}

	@Override
	public String getYAxisTitle() {
		return "Timestamp";
	}

	@Override
	public int getResourceId() {
		return R.layout.angular_acceleration_histogram;
	}
}
