/*
 * Holds one athlete's background record as a mutable bean whose fields all start non-null: strings
 * empty, numbers zero, flags false and dates at the moment of construction. Jackson can bind it
 * from JSON, skipping unknown properties, and it is Serializable. toString writes every field as
 * key=value pairs with dates as epoch milliseconds, and fromString reads that same layout back
 * into an existing instance field by field. The two methods must therefore change together
 * whenever a field is added, renamed or moved.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Lets Jackson skip JSON properties that have no matching property here instead of failing the
 * whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SCAT3NeurocognitiveBackground implements Serializable {
	/**
	 * Kept at 1 so instances serialized before a field change still load; a field absent from the
	 * stream then comes back null, not its initializer value, because Java deserialization does
	 * not run this class's field initializers.
	 */
	private static final long serialVersionUID = 1L;
	
	private String serialNumber = "";
	private String teamName = "";
	/**
	 * Each date defaults to the construction time so a fresh record never holds a null date, which
	 * toString needs because it calls getTime() on all four.
	 */
	private Date dateTaken = new Date(System.currentTimeMillis());
	private Boolean backgroundInfo = Boolean.FALSE;
	private String athleteName = "";
	private String examinerName = "";
	private String sportTeamSchool = "";
	private Date dateToday = new Date(System.currentTimeMillis());
	private Date dateOfInjury = new Date(System.currentTimeMillis());
	private Integer age = 0;
	private Boolean gender = Boolean.FALSE;
	private Integer yearsOfEducation = 0;
	private Integer dominantHand = 0;
	private Integer numberOfConcussions= 0;
	private Date dateOfMostRecent = new Date(System.currentTimeMillis());
	private Long lengthOfRecovery = 0l;
	private Boolean hospitalizedOrImaging = Boolean.FALSE;
	private Boolean diagnosedMigranes = Boolean.FALSE;
	private Boolean diagnosedLearningDisability = Boolean.FALSE;
	private Boolean diagnisedDepressionAnxiety = Boolean.FALSE;
	private Boolean familyDiagnosis = Boolean.FALSE;
	private Boolean onMedication = Boolean.FALSE;
	private String medications = "";
	private Boolean uploaded = Boolean.FALSE;

	
	
	public SCAT3NeurocognitiveBackground() {
		super();
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public Date getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(Date dateTaken) {
		this.dateTaken = dateTaken;
	}

	public Boolean getBackgroundInfo() {
		return backgroundInfo;
	}

	public void setBackgroundInfo(Boolean backgroundInfo) {
		this.backgroundInfo = backgroundInfo;
	}

	public String getAthleteName() {
		return athleteName;
	}

	public void setAthleteName(String athleteName) {
		this.athleteName = athleteName;
	}

	public String getExaminerName() {
		return examinerName;
	}

	public void setExaminerName(String examinerName) {
		this.examinerName = examinerName;
	}

	public String getSportTeamSchool() {
		return sportTeamSchool;
	}

	public void setSportTeamSchool(String sportTeamSchool) {
		this.sportTeamSchool = sportTeamSchool;
	}

	public Date getDateToday() {
		return dateToday;
	}

	public void setDateToday(Date dateToday) {
		this.dateToday = dateToday;
	}

	public Date getDateOfInjury() {
		return dateOfInjury;
	}

	public void setDateOfInjury(Date dateOfInjury) {
		this.dateOfInjury = dateOfInjury;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Boolean getGender() {
		return gender;
	}

	public void setGender(Boolean gender) {
		this.gender = gender;
	}

	public Integer getYearsOfEducation() {
		return yearsOfEducation;
	}

	public void setYearsOfEducation(Integer yearsOfEducation) {
		this.yearsOfEducation = yearsOfEducation;
	}

	public Integer getDominantHand() {
		return dominantHand;
	}

	public void setDominantHand(Integer dominantHand) {
		this.dominantHand = dominantHand;
	}

	public Integer getNumberOfConcussions() {
		return numberOfConcussions;
	}

	public void setNumberOfConcussions(Integer numberOfConcussions) {
		this.numberOfConcussions = numberOfConcussions;
	}

	public Date getDateOfMostRecent() {
		return dateOfMostRecent;
	}

	public void setDateOfMostRecent(Date dateOfMostRecent) {
		this.dateOfMostRecent = dateOfMostRecent;
	}

	public Long getLengthOfRecovery() {
		return lengthOfRecovery;
	}

	public void setLengthOfRecovery(Long lengthOfRecovery) {
		this.lengthOfRecovery = lengthOfRecovery;
	}

	public Boolean getHospitalizedOrImaging() {
		return hospitalizedOrImaging;
	}

	public void setHospitalizedOrImaging(Boolean hospitalizedOrImaging) {
		this.hospitalizedOrImaging = hospitalizedOrImaging;
	}

	public Boolean getDiagnosedMigranes() {
		return diagnosedMigranes;
	}

	public void setDiagnosedMigranes(Boolean diagnosedMigranes) {
		this.diagnosedMigranes = diagnosedMigranes;
	}

	public Boolean getDiagnosedLearningDisability() {
		return diagnosedLearningDisability;
	}

	public void setDiagnosedLearningDisability(Boolean diagnosedLearningDisability) {
		this.diagnosedLearningDisability = diagnosedLearningDisability;
	}

	public Boolean getDiagnisedDepressionAnxiety() {
		return diagnisedDepressionAnxiety;
	}

	public void setDiagnisedDepressionAnxiety(Boolean diagnisedDepressionAnxiety) {
		this.diagnisedDepressionAnxiety = diagnisedDepressionAnxiety;
	}

	public Boolean getFamilyDiagnosis() {
		return familyDiagnosis;
	}

	public void setFamilyDiagnosis(Boolean familyDiagnosis) {
		this.familyDiagnosis = familyDiagnosis;
	}

	public Boolean getOnMedication() {
		return onMedication;
	}

	public void setOnMedication(Boolean onMedication) {
		this.onMedication = onMedication;
	}

	public String getMedications() {
		return medications;
	}

	public void setMedications(String medications) {
		this.medications = medications;
	}

	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Dates are written as getTime() milliseconds rather than Date text so fromString can read
	 * them back with Long.valueOf; a date stored as 1000 appears as "dateTaken=1000". Values are
	 * unquoted, pairs are joined by ", " and the text ends with "]".
	 */
	@Override
	public String toString() {
		return "SCAT3NeurocognitiveBackground [serialNumber=" + serialNumber + ", teamName=" + teamName + ", dateTaken="
				+ dateTaken.getTime() + ", backgroundInfo=" + backgroundInfo + ", athleteName=" + athleteName
				+ ", examinerName=" + examinerName + ", sportTeamSchool=" + sportTeamSchool + ", dateToday="
				+ dateToday.getTime() + ", dateOfInjury=" + dateOfInjury.getTime() + ", age=" + age + ", gender=" + gender
				+ ", yearsOfEducation=" + yearsOfEducation + ", dominantHand=" + dominantHand + ", numberOfConcussions="
				+ numberOfConcussions + ", dateOfMostRecent=" + dateOfMostRecent.getTime() + ", lengthOfRecovery=" + lengthOfRecovery
				+ ", hospitalizedOrImaging=" + hospitalizedOrImaging + ", diagnosedMigranes=" + diagnosedMigranes
				+ ", diagnosedLearningDisability=" + diagnosedLearningDisability + ", diagnisedDepressionAnxiety="
				+ diagnisedDepressionAnxiety + ", familyDiagnosis=" + familyDiagnosis + ", onMedication=" + onMedication
				+ ", medications=" + medications + ", uploaded=" + uploaded + "]";
	}

	// Parses the text produced by toString(); each key is looked up from the start of the text.
	public void fromString(String text) {
		// Null input leaves every field unchanged; any other input must follow the toString layout
		// with every key present.
		if(text == null) return;
		
        // Throughout, k marks the first character of a value and j the index just past its end.
        int j = 0;
        int k = 0;

        j = text.indexOf("SCAT3NeurocognitiveBackground [", k);
        j = text.indexOf("serialNumber=", k);
        // 13 is the length of "serialNumber=", so k lands on the value's first character. For
        // "SCAT3NeurocognitiveBackground [serialNumber=S7, ..." the key starts at 31, k is 44, the
        // comma is at 46 and the value read is "S7".
        k = j + 13;
        // The body runs exactly once: indexOf returns -1 or more, so k is at least 12 on entry,
        // and it is set to -1 at the end of the pass.
        while(k != -1) {
            // Each plain string value runs up to the next comma, so a string field holding a comma
            // comes back cut at that comma.
            j = text.indexOf(",", k);
            this.serialNumber = String.valueOf(text.substring(k, j));

            // From here each key is found by indexOf from index 0, so its first occurrence
            // anywhere in the text is the one used, even inside an earlier string value.
            j = text.indexOf("teamName=");
            k = j + 9;
            j = text.indexOf(",", k);
            this.teamName = String.valueOf(text.substring(k, j));

            k = text.indexOf("dateTaken=") + 10;
            j = text.indexOf(",", k);
            String dtde = text.substring(k, j);
            // Date values have a fallback: an empty or non-numeric value, including "null", resets
            // the field to the current time instead of stopping the parse. The same pattern
            // repeats for dateToday, dateOfInjury and dateOfMostRecent.
            try {
            	long d = Long.valueOf(dtde);
            	this.dateTaken = new Date(d);	            	
            }
            catch(Exception ex) {
            	this.dateTaken = new Date(System.currentTimeMillis());
            }

            k = text.indexOf("backgroundInfo=") + 15;
            j = text.indexOf(",", k);
            // Boolean.valueOf gives true only for "true" in any letter case; anything else,
            // including the "null" that toString writes for a null Boolean, gives false.
            this.backgroundInfo = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("athleteName=") + 12;
            j = text.indexOf(",", k);
            this.athleteName = String.valueOf(text.substring(k, j));

            k = text.indexOf("examinerName=") + 13;
            j = text.indexOf(",", k);
            this.examinerName = String.valueOf(text.substring(k, j));

            k = text.indexOf("sportTeamSchool=") + 16;
            j = text.indexOf(",", k);
            this.sportTeamSchool = String.valueOf(text.substring(k, j));

            k = text.indexOf("dateToday=") + 10;
            j = text.indexOf(",", k);
            String dtt = text.substring(k, j);
            try {
            	long d = Long.valueOf(dtt);
            	this.dateToday = new Date(d);	            	
            }
            catch(Exception ex) {
            	this.dateToday = new Date(System.currentTimeMillis());
            }

            k = text.indexOf("dateOfInjury=") + 13;
            j = text.indexOf(",", k);
            String dti = text.substring(k, j);
            try {
            	long d = Long.valueOf(dti);
            	this.dateOfInjury = new Date(d);	            	
            }
            catch(Exception ex) {
            	this.dateOfInjury = new Date(System.currentTimeMillis());
            }

            k = text.indexOf("age=") + 4;
            j = text.indexOf(",", k);
            // Integer fields have no fallback: a value such as "null" throws
            // NumberFormatException. Fields assigned earlier in this pass keep their new values
            // and the rest stay unchanged.
            this.age = Integer.valueOf(text.substring(k, j));

            k = text.indexOf("gender=") + 7;
            j = text.indexOf(",", k);
            this.gender = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("yearsOfEducation=") + 17;
            j = text.indexOf(",", k);
            this.yearsOfEducation = Integer.valueOf(text.substring(k, j));

            k = text.indexOf("dominantHand=") + 13;
            j = text.indexOf(",", k);
            this.dominantHand = Integer.valueOf(text.substring(k, j));

            k = text.indexOf("numberOfConcussions=") + 20;
            j = text.indexOf(",", k);
            this.numberOfConcussions = Integer.valueOf(text.substring(k, j));

            k = text.indexOf("dateOfMostRecent=") + 17;
            j = text.indexOf(",", k);
            String dr = text.substring(k, j);
            try {
            	long d = Long.valueOf(dr);
            	this.dateOfMostRecent = new Date(d);	            	
            }
            catch(Exception ex) {
            	this.dateOfMostRecent = new Date(System.currentTimeMillis());
            }

            k = text.indexOf("lengthOfRecovery=") + 17;
            j = text.indexOf(",", k);
            // Parsed the same way as the integers, so a non-numeric value here also throws and
            // leaves the remaining fields untouched.
            this.lengthOfRecovery = Long.valueOf(text.substring(k, j));

            k = text.indexOf("hospitalizedOrImaging=") + 22;
            j = text.indexOf(",", k);
            this.hospitalizedOrImaging = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("diagnosedMigranes=") + 18;
            j = text.indexOf(",", k);
            this.diagnosedMigranes = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("diagnosedLearningDisability=") + 28;
            j = text.indexOf(",", k);
            this.diagnosedLearningDisability = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("diagnisedDepressionAnxiety=") + 27;
            j = text.indexOf(",", k);
            this.diagnisedDepressionAnxiety = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("familyDiagnosis=") + 16;
            j = text.indexOf(",", k);
            this.familyDiagnosis = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("onMedication=") + 13;
            j = text.indexOf(",", k);
            this.onMedication = Boolean.valueOf(text.substring(k, j));

            k = text.indexOf("medications=") + 12;
            j = text.indexOf(",", k);
            // The medication text runs up to the comma that starts ", uploaded=", so a list of
            // several medications separated by commas keeps only its first entry.
            this.medications = String.valueOf(text.substring(k, j));

            k =text.indexOf("uploaded=") + 9;
            // uploaded is the last pair, so its value ends at the closing bracket rather than at a
            // comma.
            j =text.indexOf("]", k);
            this.uploaded = Boolean.valueOf(text.substring(k, j));

            // Forces the loop to exit after its single pass.
            k = -1;
        }
    }

}
