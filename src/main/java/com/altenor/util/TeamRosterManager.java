/*
 * Keeps an in-memory roster of athletes, teams and reports, and records each incoming impact
 * analysis as an athlete update in three lists. Every accepted update goes into the full history.
 * An athlete's first update also goes into the unique list, which fixes that athlete's histogram
 * index and color for later updates. addGraphUpdate keeps a chart set of at most 22 updates, one
 * per serial number, and replaces the oldest entry once it is full. Serial numbers identify
 * athletes throughout, lookups are linear scans, and the getters hand out the live lists, so
 * callers see and can change the same objects.
 */
package com.altenor.util;

import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.Team;
import com.altenor.domain.TeamReport;
import com.altenor.domain.TransmissionReport;
import com.talverex.teechart.drawing.Color;

import java.util.ArrayList;
import java.util.Date;

public class TeamRosterManager {
	
	private ArrayList<Team> teams;
	private ArrayList<Athlete> athletes;
	/**
	 * Every accepted update, distinct by serial number plus creation time; new entries go to the
	 * front or the back as the caller asks.
	 */
	private ArrayList<AthleteUpdate> allAthleteUpdates;
	/**
	 * One entry per serial number, the athlete's first update; the list size at the moment of
	 * adding becomes that athlete's histogram index and picks its color.
	 */
	private ArrayList<AthleteUpdate> athleteUniqueUpdates;
	/**
	 * Updates shown on the chart, at most 22 entries and at most one per serial number, maintained
	 * only through addGraphUpdate.
	 */
	private ArrayList<AthleteUpdate> graphUpdates;
	/**
	 * Holds at most one report per serial number when filled through addAthleteReport.
	 */
	private ArrayList<AthleteReport> athleteReports;
	
	/**
	 * Starts true and is set back to true by clear; otherwise only the accessors change it.
	 */
	private boolean newLegend;
	
	/**
	 * Holds 25 colors, but getColor only returns indexes 0 to 21, the same count as the chart
	 * set's 22-entry limit.
	 */
	public static final Color[] ATHLETE_COLORS = { Color.AQUA, Color.GREEN, Color.FUCHSIA, Color.BLUE, Color.YELLOW, Color.RED, Color.LIME,
		Color.GOLD, Color.TEAL, Color.ORANGE, Color.MAGENTA, Color.CYAN, Color.PURPLE, Color.SKY_BLUE, Color.LIGHT_GRAY,
		Color.INDIGO, Color.MAROON, Color.SILVER, Color.NAVY, Color.PINK, Color.BISQUE
		, Color.GREEN_YELLOW, Color.OLIVE, Color.WHITE, Color.WHITE_SMOKE
		};

	private Team defaultTeam;
	private TeamReport teamReport;
	private TransmissionReport transmissionReport;

	//=========================================================================
	public TeamRosterManager (Team defaultTeam) {
		// All lists start empty; teamReport and transmissionReport stay null until set.
		this.teams = new ArrayList<Team>();
		this.athletes = new ArrayList<Athlete>();
		this.allAthleteUpdates = new ArrayList<AthleteUpdate>();
		this.athleteUniqueUpdates = new ArrayList<AthleteUpdate>();
		this.graphUpdates = new ArrayList<AthleteUpdate>();
		this.athleteReports = new ArrayList<AthleteReport>();
		this.defaultTeam = defaultTeam;
		this.newLegend = true;	
	}
	
	//=========================================================================
	public ArrayList<Team> getTeams() {
		return this.teams;
	}

	//=========================================================================
	public void setTeams(ArrayList<Team> teams) {
		this.teams = teams;
	}

	//=========================================================================
	public void setDefaultTeam(Team defaultTeam) {
		this.defaultTeam = defaultTeam;
	}
	
	//=========================================================================
	public Team getDefaultTeam() {
		return this.defaultTeam;
	}
	
	//=========================================================================
	public static Color getColor(int index) {
		// Example: index 45 becomes 23, then 1, giving GREEN; a negative index is passed through
		// unchanged.
		int tempIndex = index;
		// Only the first 22 colors are cycled through
		while (tempIndex > 21) {
			tempIndex -= 22;
		}
		return ATHLETE_COLORS[tempIndex];
	}
	
	//=========================================================================
	public boolean isNewLegend() {
		return this.newLegend;
	}
	
	//=========================================================================
	public void setNewLegend(boolean newLegend) {
		this.newLegend = newLegend;		
	}
	
	//=========================================================================
	public void clear() {
		// Empties the roster, teams and update lists, but keeps athleteReports, teamReport,
		// transmissionReport and the default team.
		this.teams = new ArrayList<Team>();
		this.athletes = new ArrayList<Athlete>();
		this.allAthleteUpdates = new ArrayList<AthleteUpdate>();
		this.athleteUniqueUpdates = new ArrayList<AthleteUpdate>();
		this.graphUpdates = new ArrayList<AthleteUpdate>();
		this.newLegend = true;	
	}
	
	//=========================================================================
	public boolean addAthlete(Athlete newAthlete) {
		// The scan does not stop at the first match, so if several entries share a serial number
		// the last one is used.
		Athlete temp = null;
		for (int i = 0; i < athletes.size(); i++) {
			Athlete tempAthlete = athletes.get(i);
			if (tempAthlete.getSerialNumber().equals(newAthlete.getSerialNumber())) {
				temp = tempAthlete;
			}
		}
		// A new serial number is appended and true is returned; a known one has its fields
		// overwritten inside the existing object, so anything holding that object sees the new
		// values, and false is returned.
		if (temp == null) {
			athletes.add(newAthlete);
			return true;
		} else {
			temp.setTeamName(newAthlete.getTeamName());
			temp.setFirstName(newAthlete.getFirstName());
			temp.setLastName(newAthlete.getLastName());
			temp.setNumber(newAthlete.getNumber());
			temp.setPosition(newAthlete.getPosition());
			temp.setRosterString(newAthlete.getRosterString());
			temp.setSerialNumber(newAthlete.getSerialNumber());
			temp.setUploaded(newAthlete.getUploaded());
		}		
		return false;
	}
	
	//=========================================================================
	public AthleteUpdate addAthlete(Athlete athlete, ArrayList<BiometricAcceleration> accelerations, BiometricImpactAnalysis ia, BiometricHeat heatImage, boolean addToFront) {
		// An update whose serial number and creation time are already in the history is ignored,
		// and null is returned.
		AthleteUpdate athleteUniqueUpdate = null;	
		AthleteUpdate update = null;
		if (!athleteUpdateExists(ia.getSerialNumber(), ia.getCreatedDate().getTime())) {
			// An athlete seen before keeps the histogram index and color of its first update.
			athleteUniqueUpdate = this.hasUniqueAthleteUpdate(ia.getSerialNumber());
			if (athleteUniqueUpdate != null) {
				// tempDate starts at this update's creation time. The new update carries
				// whichever is later: that time or the stored last-update time.
				long tempDate = ia.getCreatedDate().getTime();
				// Example: stored last update 1000 and new analysis created at 900, so the update
				// carries 1000 and neither the roster entry nor the stored time changes; created
				// at 1200 instead, the roster is refreshed and the stored time moves to 1200.
				if (tempDate < athleteUniqueUpdate.getLastUpdate()) {
					tempDate = athleteUniqueUpdate.getLastUpdate();
					update = new AthleteUpdate(athlete, accelerations, ia, heatImage, tempDate, athleteUniqueUpdate.getHistogramIndex(), athleteUniqueUpdate.getColor(), (byte)0);
				} else if (tempDate == athleteUniqueUpdate.getLastUpdate()) {
					addAthlete(athlete);
					athleteUniqueUpdate.setLastUpdate(tempDate);
					update = new AthleteUpdate(athlete, accelerations, ia, heatImage, tempDate, athleteUniqueUpdate.getHistogramIndex(), athleteUniqueUpdate.getColor(), (byte)0);
				} else {
					addAthlete(athlete);
					athleteUniqueUpdate.setLastUpdate(tempDate);
					update = new AthleteUpdate(athlete, accelerations, ia, heatImage, tempDate, athleteUniqueUpdate.getHistogramIndex(), athleteUniqueUpdate.getColor(), (byte)0);
				}
			} else {
				// First update for this serial number: the third athlete seen, for instance, gets
				// index 2 and getColor(2), which is FUCHSIA.
				addAthlete(athlete);
				update = new AthleteUpdate(athlete, accelerations, ia, heatImage, ia.getCreatedDate().getTime(), this.athleteUniqueUpdates.size(), getColor(this.athleteUniqueUpdates.size()), (byte)0);
				this.athleteUniqueUpdates.add(update);
			}
			if (addToFront) {
				this.allAthleteUpdates.add(0, update);				
			} else {
				this.allAthleteUpdates.add(update);
			}
			// Every accepted update is offered to the chart set, which may add it, ignore it, or
			// let it replace the oldest entry.
			this.addGraphUpdate(update);
		}
		return update;		
	}

	//=========================================================================
	public void addGraphUpdate(AthleteUpdate athleteUpdate) {
		// The set counts as full at 22 entries; below that the update is appended unless its
		// athlete is already shown.
		if (this.graphUpdates.size() > 21) {
			int tempCount = 0;
			long tempDate = this.graphUpdates.get(tempCount).getLastUpdate();
			//Get the one with the oldest date
			for (int i = 1; i < this.graphUpdates.size(); i++) {
				AthleteUpdate tempAthleteUpdate = this.graphUpdates.get(i);
				if (tempAthleteUpdate.getLastUpdate() < tempDate) {
					tempDate = tempAthleteUpdate.getLastUpdate();
					tempCount = i;
				}
			}
			//Take the oldest and place this new athlete update in its place
			if (tempDate < athleteUpdate.getCreatedDate().getTime()) {
				// Replacement needs the oldest entry to be older than the new update's creation
				// time and the new athlete to be absent from the set; otherwise nothing changes.
				AthleteUpdate savedAthleteUpdate = this.graphUpdates.get(tempCount);
				boolean inGraphUpdates = false;
				if (savedAthleteUpdate.getAthlete().getSerialNumber().equals(athleteUpdate.getAthlete().getSerialNumber())) {
					inGraphUpdates = true;
				}
				if (!inGraphUpdates) {
					AthleteUpdate existingAthleteUpdate = this.hasGraphUpdate(athleteUpdate.getAthlete().getSerialNumber());
					if (existingAthleteUpdate != null) {
						inGraphUpdates = true;
					}
					if (!inGraphUpdates) {
						// The newcomer takes over the displaced entry's histogram index and color,
						// so the chart slot and its color are reused. The same object may also sit
						// in the history and, for a first-time athlete, in the unique list, so
						// those entries change too and later updates for that athlete inherit the
						// new index and color.
						athleteUpdate.setHistogramIndex(savedAthleteUpdate.getHistogramIndex());
						athleteUpdate.setColor(savedAthleteUpdate.getColor());
						this.graphUpdates.set(tempCount, athleteUpdate);
						// Marks the update as one that took over an existing chart slot.
						athleteUpdate.setType((byte)1);
						Date updatedDate = new Date(savedAthleteUpdate.getLastUpdate());
					}
				}				
			}
		} else {
			//Else add the new athleteUpdate to the graphUpdates
			//But don't add it twice
			if (this.hasGraphUpdate(athleteUpdate.getAthlete().getSerialNumber()) == null) {
				this.graphUpdates.add(athleteUpdate);				
			}
		}
	}
	
	//=========================================================================
	public Athlete hasAthlete(String serialNumber) {
		// Returns the first roster entry with this serial number, or null.
		for (int i = 0; i < this.athletes.size(); i++) {
			Athlete athlete = this.athletes.get(i);
			if (athlete.getSerialNumber().equals(serialNumber)) {
				return athlete;
			}
		}
		return null;
	}

	//=========================================================================
	public ArrayList<Athlete> getAthletes() {
		return this.athletes;
	}
	
	//=========================================================================
	public AthleteUpdate hasUniqueAthleteUpdate(String serialNumber) {
		// Returns the athlete's first recorded update, or null if the athlete has none.
		for (int i = 0; i < this.athleteUniqueUpdates.size(); i++) {
			AthleteUpdate athleteUpdate = this.athleteUniqueUpdates.get(i);
			if (athleteUpdate.getAthlete().getSerialNumber().equals(serialNumber)) {
				return athleteUpdate;
			}
		}
		return null;
	}
	
	//=========================================================================
	public AthleteUpdate hasGraphUpdate(String serialNumber) {
		// Null means the athlete is not currently on the chart.
		for (int i = 0; i < this.graphUpdates.size(); i++) {
			AthleteUpdate athleteUpdate = this.graphUpdates.get(i);
			if (athleteUpdate.getAthlete().getSerialNumber().equals(serialNumber)) {
				return athleteUpdate;
			}
		}
		return null;
	}
	
	//=========================================================================	
	public ArrayList<AthleteUpdate> getAthleteUpdatesFromSerialNumber(String serialNumber) {
		// Results keep history order, so updates added at the front come first.
		ArrayList<AthleteUpdate> tempUpdates = new ArrayList<AthleteUpdate>();
		for (int i = 0; i < this.allAthleteUpdates.size(); i++) {
			AthleteUpdate tempUpdate = this.allAthleteUpdates.get(i);
			if (tempUpdate.getAthlete().getSerialNumber().equals(serialNumber)) {
				tempUpdates.add(tempUpdate);
			}
		}
		return tempUpdates;
	}
	//=========================================================================
	public Athlete getAthleteFromSerialNumber(String teamName, String serialNumber) {
		// Matches on serial number alone; teamName does not affect the result.
		for (int i = 0; i < this.athletes.size(); i++) {
			Athlete tempAthlete = this.athletes.get(i);
			if (tempAthlete.getSerialNumber().equals(serialNumber)) {
				return tempAthlete;
			}
		}
		return null;
	}
	
	//=========================================================================
	public boolean athleteUpdateExists(String serialnumber, long createdDate) {
		boolean found = false;
		if (this.allAthleteUpdates.size() != 0) {
			final int size = this.allAthleteUpdates.size();
			for (int i = 0; i < size; i++) {
				AthleteUpdate existingUpdate = this.allAthleteUpdates.get(i);
				// Two updates count as the same when both the serial number and the creation time
				// in milliseconds match.
				if ( (existingUpdate.getAthlete().getSerialNumber().equals(serialnumber)) && (existingUpdate.getCreatedDate().getTime() == createdDate) ) {
					return true;
				}
			}		
		}
		return found;
	}
	
	//=========================================================================
	public ArrayList<AthleteUpdate> getAllAthleteUpdates() {
		return this.allAthleteUpdates;
	}
	
	//=========================================================================
	public int getSeriesIndex(String serialNumber) {
		// Returns -1 when the athlete is not in the chart set.
		for (int i = 0; i < this.graphUpdates.size(); i++) {
			AthleteUpdate tempAthleteUpdate = this.graphUpdates.get(i);
			if (tempAthleteUpdate.getAthlete().getSerialNumber().equals(serialNumber)) {
				return tempAthleteUpdate.getHistogramIndex();
			}
		}
		return -1;
	}
	//=========================================================================
	public Team getTeamFromTeamName(String teamName) {
		// Returns null if no team name matches exactly.
		for (int i = 0; i < this.teams.size(); i++) {
			Team tempTeam = this.teams.get(i);
			if (tempTeam.getTeamName().equals(teamName)) {
				return tempTeam;
			}
		}
		return null;
	}
	
	//=========================================================================	
	public ArrayList<AthleteUpdate> getAthletesFromTeamName(String teamName) {
		ArrayList<AthleteUpdate> tempAthletes = new ArrayList<AthleteUpdate>();
		// Returns each athlete's first update, filtered by the team name on that update's athlete,
		// so there is at most one entry per athlete.
		for (int i = 0; i < this.athleteUniqueUpdates.size(); i++) {
			AthleteUpdate athleteUpdate = this.athleteUniqueUpdates.get(i);
			if (athleteUpdate.getAthlete().getTeamName().equals(teamName)) {
				tempAthletes.add(athleteUpdate);
			}
		}
		return tempAthletes;
	}
	
	//=========================================================================
	public ArrayList<AthleteUpdate> getAthleteUniqueUpdates() {
		return this.athleteUniqueUpdates;
	}
	
	//=========================================================================
	public ArrayList<AthleteUpdate> getGraphUpdates() {
		return this.graphUpdates;
	}
	
	//=========================================================================
	public TeamReport getTeamReport() {
		return this.teamReport;
	}
	
	//=========================================================================
	public void setTeamReport(TeamReport teamReport) {
		this.teamReport = teamReport;
	}
	
	//=========================================================================
	public ArrayList<AthleteReport> getAthleteReports() {
		return this.athleteReports;
	}
	
	//=========================================================================
	public void setAthleteReports(ArrayList<AthleteReport> athleteReports) {
		this.athleteReports = athleteReports;
	}		
	
	//=========================================================================
	public AthleteReport addAthleteReport(AthleteReport athleteReport) {
		boolean found = false;
		// A report whose serial number is already present is dropped rather than replacing the
		// stored one.
		for (int i = 0; i < this.athleteReports.size(); i++) {
			AthleteReport tempAthleteReport = this.athleteReports.get(i);
			if (tempAthleteReport.getSerialNumber().equals(athleteReport.getSerialNumber())) {
				found = true;
			}
		}
		if (!found) {
			this.athleteReports.add(athleteReport);
		}
		return null;
	}
	
	//=========================================================================	
	public TransmissionReport getTransmissionReport() {
		return this.transmissionReport;
	}
	
	//=========================================================================		
	public void setTransmissionReport(TransmissionReport transmissionReport) {
		this.transmissionReport = transmissionReport;
	}
	
	//=========================================================================		
	public AthleteReport getAthleteReportFromSerialNumber(String serialNumber) {
		for (int i = 0; i < this.athleteReports.size(); i++) {
			AthleteReport athleteReport = this.athleteReports.get(i);
			if (athleteReport.getSerialNumber().equals(serialNumber)) {
				return athleteReport;
			}
		}
		return null;
	}
	
	//=========================================================================		
	public ArrayList<AthleteReport> getAthleteReportsFromTeamName(String teamName) {
		ArrayList<AthleteReport> tempAthleteReports = new ArrayList<AthleteReport>();
		for (int i = 0; i < this.athleteReports.size(); i++) {
			AthleteReport ar = this.athleteReports.get(i);
			// String equality, so the team name match is exact and case-sensitive.
			if (ar.getTeamName().equals(teamName)) {
				tempAthleteReports.add(ar);
			}
		}
		return tempAthleteReports;
	}
}
