/*
 * Holds a team's name, sport, player count and uploaded flag as a mutable bean with non-null
 * defaults, bindable from JSON with unknown properties ignored. toString writes the fields as
 * key=value pairs, and fromString reads that layout back in a single pass.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Team implements Serializable {
	private static final long serialVersionUID = 1L;

	private String teamName = "";
	private String sport = "";
	private Integer numberOfPlayers = 0;
	private Boolean uploaded = Boolean.FALSE;

	public Team() {
		super();
	}
	
	public String getSport() {
		return sport;
	}

	public void setSport(String sport) {
		this.sport = sport;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public Integer getNumberOfPlayers() {
		return numberOfPlayers;
	}

	public void setNumberOfPlayers(Integer numberOfPlayers) {
		this.numberOfPlayers = numberOfPlayers;
	}

	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "Team [teamName=" + teamName + ", sport=" + sport + ", numberOfPlayers=" + numberOfPlayers
				+ ", uploaded=" + uploaded + "]";
	}

	// Parses the text produced by toString(); each key is looked up from the start of the text.
	public void fromString(String text) {
		if(text == null) return;
		
        int j = 0;
        int k = 0;
        j = text.indexOf("Team [", k);
        j = text.indexOf("teamName=", k);
        // For "Team [teamName=Hawks, sport=..." the key starts at 6 and k is 15.
        k = j + 9;
        
        while(k != -1) {
            // The team name ends at ", sport=" rather than at the first comma, so "Hawks, North"
            // is kept whole; the other values still stop at the next comma.
            j = text.indexOf(", sport=", k);
            this.teamName = String.valueOf(text.substring(k, j));

            k = text.indexOf("sport=") + 6;
            j = text.indexOf(",", k);
            this.sport = String.valueOf(text.substring(k, j));

            k = text.indexOf("numberOfPlayers=") + 16;
            j = text.indexOf(",", k);
            // A non-numeric value throws NumberFormatException, after teamName and sport have
            // already been replaced.
            this.numberOfPlayers = Integer.valueOf(text.substring(k, j));

            k =text.indexOf("uploaded=") + 9;
            j =text.indexOf("]", k);
            this.uploaded = Boolean.valueOf(text.substring(k, j));

            k = -1;
        }
    }

}
