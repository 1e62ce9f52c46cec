package com.altenor.domain;

import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class TransmissionReport implements Serializable {

	private static final long serialVersionUID = 1L;

	private String teamName;
	
	private ArrayList<AthleteTransmission> athleteTransmissionList = new ArrayList<AthleteTransmission>();

	private int athleteCount = 0;

	private int updateCount = 0;
	
	/*
	 * Marker if the report has been uploaded.
	 */
	private Boolean uploaded = false;
	
	private ArrayList<Athlete> athleteList;
	
	private ArrayList<AthleteUpdate> updateList;
	

	/**
	 * Kept for callers that build an empty report and fill it with fromString or setters.
	 */
	public TransmissionReport () {
		/*Do not delete. Default constructor is used.
		 *eg: TransmissionReport x = new TransmissionReport();
		 */
	}

	
 	/**
 	 * updateCount stays 0 until refreshReport runs.
 	 */
 	public TransmissionReport (String tname) {
		
		teamName = tname;
		athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
		updateList = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
		athleteCount = athleteList.size();
		
	}

	/*
 	 * Updates the report from a single athlete update.
 	 */
	public void updateReport(AthleteUpdate au) {
		
		long curr = System.currentTimeMillis();
		// 60 * 60 * 4 * 1000 = 14,400,000 ms, which fits in int before widening to long.
		long interval = (60 * 60 * 4 * 1000); // 4 hours in ms
		long activeTs = curr - interval;
		
		
		//First see if there is an AthleteTransmission record.		
		AthleteTransmission tx = this.getAthleteTransmission(au.getAthlete());

		// A first update marks the athlete active without the four-hour check used for existing
		// records.
		if (tx == null) {
			//Transmission record not yet created
			tx = new AthleteTransmission();
			tx.setSerialNumber(au.getAthlete().getSerialNumber());
			tx.setLastUpdate(au.getLastUpdate());
			tx.incrementSuccessfulTransmission();
			tx.setActive(true);
			athleteTransmissionList.add(tx); //add to existing list
		} else {
			//tx record exists so update it
			tx.setLastUpdate(au.getLastUpdate());
			tx.incrementSuccessfulTransmission();
			// Only updates created within the last four hours keep the athlete active.
			if (au.getCreatedDateLocal().getTime() > activeTs) tx.setActive(true);
			else tx.setActive(false);
		}
		

	}

	//A full recreation of the report
	public void refreshReport() {

		boolean athleteActive = false;
		long curr = System.currentTimeMillis();
		long interval = (60 * 60 * 4 * 1000); // 4 hours in ms
		long activeTs = curr - interval;
		
		athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
		updateList = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates();
		athleteCount = athleteList.size();
		updateCount = updateList.size();
		
		//Cycle through athletes and see if associated update can be found
		for (int i = 0; i < athleteCount; i++) {
			Athlete a = (Athlete) athleteList.get(i);
			// Reset for each athlete so an earlier athlete's recent update does not carry over.
			athleteActive = false;
			// Existing records are reused, and their count restarts, so each refresh recounts
			// the athlete's updates.
			AthleteTransmission tx = this.getAthleteTransmission(a);
			if (tx == null) {
				tx = new AthleteTransmission();
				tx.setSerialNumber(a.getSerialNumber());
				athleteTransmissionList.add(tx); //add to existing list
			}
			tx.setSuccessfulTransmission(0);
			

			//See if there is an update for athlete and then set the AthleteTransmission summary
			for (int j = 0; j < updateCount; j++) {
				AthleteUpdate au = (AthleteUpdate) updateList.get(j);
				if (au.getAthlete().getSerialNumber().equals(a.getSerialNumber()) ) {
					
					//Found an update for this athlete
					tx.incrementSuccessfulTransmission();
					
					if (au.getCreatedDate().getTime() > activeTs) {
						athleteActive = true;
						tx.setActive(true);
						// Takes the last recent match in list order, which is not necessarily the
						// newest.
						tx.setLastUpdate(au.getLastUpdate());
					}
				}
			}

			// Athletes with no recent update go inactive but keep their previous lastUpdate.
			if (!athleteActive)
				tx.setActive(false);				
		}
	}
	
	//Returns the first transmission record matching the athlete's serial number, or null
	public AthleteTransmission getAthleteTransmission(Athlete a) {
		AthleteTransmission t = null;
		for (int j = 0; j < athleteTransmissionList.size(); j++) {
			t = athleteTransmissionList.get(j);
			String sn = t.getSerialNumber();
			// Records with a null serial number are skipped. The athlete's own serial number must
			// not be null.
			if (sn != null && a.getSerialNumber().equals(sn)) {
				return t;
			}
		}
				
		return null;
	}
	

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}


	public int getAthleteCount() {
		return athleteCount;
	}

	public void setAthleteCount(int numberAthletes) {
		this.athleteCount = numberAthletes;
	}


	public int getUpdateCount() {
		return updateCount;
	}


	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}


	public ArrayList<AthleteTransmission> getAthleteTransmissionList() {
		return athleteTransmissionList;
	}

	public void setAthleteTransmissionList(
			ArrayList<AthleteTransmission> athleteTransmissionList) {
		this.athleteTransmissionList = athleteTransmissionList;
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

	/*
	 * Helper function to convert a string to a string array.
	 * Input is a String as generated by stringArrayToString();
	 * sets are separated by "*" and values within a set by "|".
	 * Output is a 2d array of strings.
	 */
 	public static String[][] stringToStringArray(String st)	{
 		System.out.println("In TransmissionReport:stringToFloatArray() input: " + st);
 		// Null or empty input returns null, not an empty array.
 		String[][] sArray = null;
 		//first get rid of the signature [[ ]]
 		if ((st != null) && (st.length() > 0)) {
	 		// The leading "[[" and the closing "]]" are removed: "[[a|b*c]]" parses to
	 		// {{"a","b"},{"c"}}.
	 		st = st.substring(2, st.length() - 2);
	 		int beg = 0;
	 		int end = 0;
	 		
	 		//Two layers: 1st is array of sets then each set is a one dimensional array of string values
	 		ArrayList<String[]> setOfSetsList = new ArrayList<String[]>();
	 		
	 		String setOfValues = null;
	 		
	 		//main loop
			while (beg < st.length())	{
				end = st.indexOf("*", beg);
				
				if (end == -1) end = st.length();
				
				//first extract a set of values
				setOfValues = st.substring(beg, end);
				// A trailing "*" ends the loop without adding a set, but "**" yields an empty set.
				beg = end + 1;		
		 		ArrayList<String> setList = new ArrayList<String>();
		 		
				int begValue = 0;
				int endValue = 0;
				String currValue = null;
				

				// A trailing "|" adds nothing, while "||" adds an empty string value.
				while (begValue < setOfValues.length()) {
					endValue = setOfValues.indexOf("|", begValue);
					if (endValue == -1) endValue = setOfValues.length();
						currValue = setOfValues.substring(begValue, endValue);
					//add value to the set
					begValue = endValue + 1;
					setList.add(currValue);
				}
				
				//Set of values (could be empty)
				String[] newSet = new String[setList.size()];
				for (int i = 0; i < setList.size(); i++)	{
					newSet[i] = (String) setList.get(i);
				}
				setOfSetsList.add(newSet);
		 		
			}
			
			sArray = new String[setOfSetsList.size()][];
			for (int i = 0; i < setOfSetsList.size(); i++) {
				sArray[i] = setOfSetsList.get(i);
			}
		 		
 		} //if ((st != null) && (st.length() > 0))
				
		return sArray;
	}
	
	/**
	 * Writes "[[", then sets joined by "*" and values by "|", then "]]". A null array gives
	 * "[[]]". Values must not contain "|" or "*", or they split differently when parsed back.
	 */
	public static String stringArrayToString(String[][] st) {
		StringBuffer sb = new StringBuffer();
		sb.append("[[");

		
		if (st != null) {
			for (int i = 0; i < st.length; i++) {
				String[] s = st[i];
				
				for (int j = 0; j < s.length; j++) {
					sb.append(s[j]);
					if (j < (s.length - 1)) sb.append("|");
				}
				
				if (i < (st.length - 1)) sb.append("*");
			}
		}

		sb.append("]]");
		
		System.out.println("In TransmissionReport:stringToFloatArray() result: " + sb.toString());
		return sb.toString();
	}
	
	/**
	 * Non-static inner class, so every record belongs to an enclosing report. Records are matched
	 * to athletes by serial number.
	 */
	public class AthleteTransmission {

		private boolean isActive = false;
		
		private int successfulTransmission = 0;
		
		private int unsuccessfulTransmission = 0;
		
		private long lastUpdate = 0;
		
		private String serialNumber;

		public AthleteTransmission() {
			
		}
		
		/**
		 * Copies only the serial number, so the counters start at zero.
		 */
		public AthleteTransmission(AthleteUpdate au) {
			serialNumber = au.getAthlete().getSerialNumber();

		}
		
		public boolean isActive() {
			return isActive;
		}

		public void setActive(boolean isActive) {
			this.isActive = isActive;
		}

		public long getLastUpdate() {
			return lastUpdate;
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		public int getSuccessfulTransmission() {
			return successfulTransmission;
		}

		public void setSuccessfulTransmission(int successfulTransmission) {
			this.successfulTransmission = successfulTransmission;
		}
		
		public int incrementSuccessfulTransmission() {
			return (++successfulTransmission);
		}

		public int getUnsuccessfulTransmission() {
			return unsuccessfulTransmission;
		}

		public void setUnsuccessfulTransmission(int unsuccessfulTransmission) {
			this.unsuccessfulTransmission = unsuccessfulTransmission;
		}
		
		public int incrementUnsuccessfulTransmission() {
			return (++unsuccessfulTransmission);
		}
		
		public void setLastUpdate(long lastUpdate) {
			this.lastUpdate = lastUpdate;
		}

		public void setSerialNumber(String serialNumber) {
			this.serialNumber = serialNumber;
		}

	}

	
	public String fromArrayValues() {
		String[][] v;

		AthleteTransmission t;
		// Creates n rows of length 1, and each row is then replaced by a five-element row.
		int[] dimensions = { athleteTransmissionList.size(), 1 };
		
		v = (String[][]) Array.newInstance(String.class, dimensions);

		//v is a n x 5 array with structure (active, success, fail, last update, serialnumber)
		for (int i = 0; i < v.length; i++) {
			String[] s = new String[5];
			t = athleteTransmissionList.get(i);
				
			s[0] = Boolean.toString(t.isActive());
			s[1] = Integer.toString(t.getSuccessfulTransmission());
			s[2] = Integer.toString(t.getUnsuccessfulTransmission());
			s[3] = Long.toString(t.getLastUpdate());
			s[4] = t.getSerialNumber();
			v[i] = s;

		}

		// Same fragment that toString embeds, without the team name or upload flag.
		String vals = ", transmissionValues=" + stringArrayToString(v);
		
		
		return vals;
	
	}
	
	@Override
	public String toString() {
		String[][] v;

		AthleteTransmission t;
		int[] dimensions = { athleteTransmissionList.size(), 1 };
		
		v = (String[][]) Array.newInstance(String.class, dimensions);

		//v is a n x 5 array with structure (active, success, fail, last update, serialnumber)
		for (int i = 0; i < v.length; i++) {
			String[] s = new String[5];
			t = athleteTransmissionList.get(i);
				
			s[0] = Boolean.toString(t.isActive());
			s[1] = Integer.toString(t.getSuccessfulTransmission());
			s[2] = Integer.toString(t.getUnsuccessfulTransmission());
			s[3] = Long.toString(t.getLastUpdate());
			s[4] = t.getSerialNumber();
			v[i] = s;

		}

		String vals = ", transmissionValues=" + stringArrayToString(v);
		
		
		
		return "TransmissionReport [teamName=" + teamName
				+ 	vals
				+ ", uploaded=" + uploaded
				+ "]";
	}

	/* Code to restore structure */
	public void fromString(String d)
	{
		int beg, end;
		
		
		if (d != null){
			beg = d.indexOf("TransmissionReport [", 0);
		 	
		 	// 9 is the length of "teamName=".
		 	beg = d.indexOf("teamName=") + 9;
		 	end = d.indexOf(", transmissionValues=", beg);
		 	this.teamName = String.valueOf(d.substring(beg, end));
		 	
 		 	// 19 is the length of "transmissionValues=". The value runs to the comma before "
 		 	// uploaded=".
 		 	beg = d.indexOf("transmissionValues=") + 19;
		 	end = d.indexOf(",", beg);
		 	String vs = String.valueOf(d.substring(beg, end));
		 	String[][] tx = TransmissionReport.stringToStringArray(vs);
		 	
		 	// Every stored row is restored; an empty report gives an empty list.
				for (int i = 0; i < tx.length; i++)
				{
		 			// Rows whose serial number is "0" are not restored.
		 			if (!tx[i][4].equals("0")) {
		 				String[] triplet = tx[i];
		 				
		 				AthleteTransmission a1 = new AthleteTransmission();
		 				a1.setActive(Boolean.parseBoolean(triplet[0]));
		 				a1.setSuccessfulTransmission(Integer.parseInt(triplet[1]));
		 				a1.setUnsuccessfulTransmission(Integer.parseInt(triplet[2]));
		 				a1.setLastUpdate(Long.parseLong(triplet[3]));
		 				a1.setSerialNumber(triplet[4]);
		 				// Restored records are appended to whatever the list already holds.
		 				athleteTransmissionList.add(a1);
		 			} else {
	 					athleteTransmissionList.remove(i); //remove old rows
		 			}

				}

		 	// 9 is the length of "uploaded=".
		 	beg = d.indexOf("uploaded=") + 9;
		 	end = d.indexOf("]", beg);
		 	this.uploaded = Boolean.valueOf(d.substring(beg,end));
				
		}
		
	}

}
