/*
 * Supplies the linear-force settings for the base histogram: a fixed 0 to 150 value range, each
 * update's maximum linear force as its value, and a header naming the default team.
 */
package com.altenor;

import com.altenor.util.AthleteUpdate;

public class Linear_histogram extends BaseBiometric_histogram {
	
	@Override
	public double[] getMinMaxValues()
	{
		double[] values = {0, 150.0};
		return values;
	}
	
	@Override		
	public String getMainHeader()
	{
		String head1 ="Linear Histogram";
		// Appends the team name only when it is non-null and non-empty.
		if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName()!=null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0)
		{
			head1+=" - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
		}
		return head1;
	}
	
	@Override
	public double getMaxMagValue(AthleteUpdate au)
	{
		return au.getMaxLinearForce();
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

}
