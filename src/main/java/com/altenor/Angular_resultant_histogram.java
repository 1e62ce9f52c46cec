/*
 * Supplies the settings its histogram base class asks for when charting the angular resultant:
 * fixed value bounds, header and axis titles, a layout id, and each update's resultant as the
 * value to place in the histogram.
 */
package com.altenor;

import com.altenor.util.AthleteUpdate;

public class Angular_resultant_histogram extends BaseBiometric_histogram {

	@Override
	public double[] getMinMaxValues() {
		// These bounds are ten times wider than those of the velocity and acceleration histograms.
		return new double[] { -100000d, 100000d };
	}

	@Override
	public String getMainHeader() {
		String header = "Angular Resultant Histogram";
		// The default team's name is appended only when it is non-null and non-empty. Otherwise
		// the header stays "Angular Resultant Histogram".
		if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length()>0)header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
		return header;
	}
	
	@Override
	public double getMaxMagValue(AthleteUpdate update) {
		return update.getResultant();
	}

	@Override
	public String getXAxisTitle() {
		return "Total Sum of Accelerations";
	}

	@Override
	public String getYAxisTitle() {
		return "Timestamp";
	}

	@Override
	public int getResourceId() {
		return R.layout.angular_resultant_histogram;
	}
}
