/*
 * Holds one assessment record as flat mutable fields, each read and written through a plain getter
 * and setter, with every field defaulting to false, 0 or empty text except dateTaken, which starts
 * null. toString writes all fields as key=value pairs joined by ", " inside a bracketed header,
 * giving dateTaken as epoch milliseconds, and fromString reads that text back into the same
 * instance by searching for each key. The two methods form one text format, so key spelling, field
 * order around teamName, whatHappened and uploaded, and the parser's key lengths must change
 * together. Jackson binding and Java serialization are also enabled.
 */
package com.altenor.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson skips JSON properties that match no setter or field instead of failing, so input
 * carrying extra keys still binds. Properties are found through the get/set pairs below, so a
 * renamed accessor changes the JSON name as well.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SCAT3AdultNeurocognitiveAssessment implements Serializable {
	
	/**
	 * A fixed version number stops the JVM from computing one from the class shape, so records
	 * serialized before a field was added can still be read. Java deserialization does not run
	 * this class's field initializers, so a field missing from an older stream comes back null,
	 * not false, 0 or empty text.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Fixed label strings exposed to callers. Nothing in this class compares any field with them,
	 * so every String field accepts any text, including text outside these labels.
	 */
	public static final String VERY_DIFFERENT = "Very Different";
	public static final String NO_DIFFERENT = "No Different";
	public static final String UNSURE = "Unsure";
	public static final String NOT_APPLICABLE = "Not Applicable";
	
	/**
	 * A second set of fixed labels for callers. As with the group above, no setter or parser step
	 * here checks a field against them.
	 */
	public static final String SELF_RATED = "Self Rated";
	public static final String SELF_RATED_WITH_PARENT_INPUT = "Self Rated with Parent Input";
	public static final String CLINICIAN_INTERVIEW = "Clinician Interview";
	public static final String SELF_RATED_AND_CLINICIAN_MONITORED = "Self Rated and Clinician Monitored";
	
	/**
	 * Defaults to empty text rather than null, so a new record prints "serialNumber=" with nothing
	 * after it. fromString ends this value at the first comma, so a serial number containing a
	 * comma does not survive a round trip.
	 */
	private String serialNumber = "";
    /**
     * Unlike most text fields, this one may hold commas: fromString ends it at the ", dateTaken="
     * that toString writes next, not at the first comma.
     */
    private String teamName = "";
	/**
	 * The only field without a default. toString calls getTime() on it, so it must be set before a
	 * record is printed; fromString always leaves it non-null, falling back to the current time
	 * when the stored number cannot be read.
	 */
	private Date dateTaken;
	/**
	 * isCurrentBaseline and isBaseline are independent flags. No code here sets one from the
	 * other, so any rule linking them is up to callers.
	 */
	private Boolean isCurrentBaseline = false;
	private Boolean isBaseline = false;
	private Boolean potentialSignsOfConcussion = false;
	private Boolean lossOfConsciousness = false;
	/**
	 * Stored as a Long and read back with Long.valueOf. If a caller sets null, toString prints
	 * "null", and fromString then throws NumberFormatException at this key, leaving every later
	 * field unchanged.
	 */
	private Long howLongLoc = 0L;
	private Boolean balanceMotorIncoordination = false;
	private Boolean disorientationConfusion = false;
	private Boolean lossOfMemory = false;
	/**
	 * Same storage and round-trip rules as howLongLoc: a Long that must not be null if the printed
	 * form is to be parsed again.
	 */
	private Long howLongLom = 0L;
	private Boolean beforeAfterInjuryLom = false;
	private Boolean blankLook = false;
	private Boolean visibleFacialInjury = false;
	private Boolean glasgowComaScale = false;
	/**
	 * The three response fields are free text ended by the first comma when parsed, so a value
	 * with a comma is cut short and the rest is lost.
	 */
	private String bestEyeResponse = "";
	private String bestVerbalResponse = "";
	private String bestMotorResponse = "";
	/**
	 * A section flag followed by five question flags. maddocksScore further down is stored on its
	 * own; nothing here counts these flags into it.
	 */
	private Boolean maddocks = false;
	private Boolean whatVenue = false;
	private Boolean whichPeriod = false;
	private Boolean whoScoredLast = false;
	private Boolean whatTeamLastWeek = false;
	private Boolean didYouWinLastWeek = false;
	
	/**
	 * Free text that may contain commas. It must not contain ", symptomScale=", because fromString
	 * ends the value at that marker.
	 */
	private String whatHappened = "";
	private Boolean symptomScale = false;
	/**
	 * Symptom ratings as Integers with no range check in any setter. numberOfSymptomsScore and
	 * symptomSeverityScore are not derived from them in this class. A null here prints as "null"
	 * and makes fromString throw.
	 */
	private Integer headache = 0;
	private Integer pressure = 0;
	private Integer neckPain = 0;
	private Integer nausea = 0;
	private Integer dizziness = 0;
	private Integer blurredVision = 0;
	private Integer balance = 0;
	private Integer sensitivityToLight = 0;
	private Integer sensitivityToNoise = 0;
	private Integer feelingSlowedDown = 0;
	private Integer feelingInFog = 0;
	private Integer dontFeelRight = 0;
	private Integer difficultyConcentrating = 0;
	private Integer difficultyRemembering = 0;
	private Integer fatigueOrLowEnergy = 0;
	private Integer confusion = 0;
	private Integer drowsiness = 0;
	private Integer troubleFallingAsleep = 0;
	private Integer moreEmotional = 0;
	private Integer irritability = 0;
	private Integer sadness = 0;
	private Integer nervousOrAnxious = 0;
	/**
	 * Two separate flags. Like every Boolean here, a null prints as "null" and reads back as
	 * false, because Boolean.valueOf gives true only for "true" in any letter case.
	 */
	private Boolean symptomsWorsePhysical = false;
	private Boolean symptomsWorseMental = false;
	
	/**
	 * Plain text with no check against the label constants above. fromString ends each value at
	 * the first comma.
	 */
	private String examinationType = "";
	private String overallRating = "";
	
	/**
	 * Each exam section repeats one pattern: a section flag, a has-video flag, a clip name and an
	 * Integer video assessment. Nothing here ties the clip name to the has-video flag, so a caller
	 * can set either one without the other.
	 */
	private Boolean orientation = false;
	private Boolean orientationHasVideo = false;
	private String orientationVideoClipName = "";
	private Integer orientationVideoAssessment = 0;
	/**
	 * Five independent answer flags. orientationScore is stored separately and is not counted from
	 * them here.
	 */
	private Boolean month = false;
	private Boolean date = false;
	private Boolean dayOfWeek = false;
	private Boolean year = false;
	private Boolean currentTimeCorrect = false;
	
	/**
	 * Same four-field section pattern as orientation, used for the immediate memory part.
	 */
	private Boolean immediateMemory = false;
	private Boolean immediateMemoryHasVideo = false;
	private String immediateMemoryVideoClipName = "";
	private Integer immediateMemoryVideoAssessment = 0;
	/**
	 * Trial totals as Integers. They are not computed from the word flags below, so a caller that
	 * changes one set must keep the other in step.
	 */
	private Integer immediateMemoryTrial1 = 0;
	private Integer immediateMemoryTrial2 = 0;
	private Integer immediateMemoryTrial3 = 0;
	/**
	 * Fifteen word flags: five words for each of three trials, with the trial number as the name
	 * suffix. Each is printed and parsed under its own exact key.
	 */
	private Boolean elbow1 = false;
	private Boolean apple1 = false;
	private Boolean carpet1 = false;
	private Boolean saddle1 = false;
	private Boolean bubble1 = false;
	private Boolean elbow2 = false;
	private Boolean apple2 = false;
	private Boolean carpet2 = false;
	private Boolean saddle2 = false;
	private Boolean bubble2 = false;
	private Boolean elbow3 = false;
	private Boolean apple3 = false;
	private Boolean carpet3 = false;
	private Boolean saddle3 = false;
	private Boolean bubble3 = false;
	
	/**
	 * The video assessment field here is named concentrationVideoVideoAssessment. That exact text
	 * is the toString key and the fromString search key, so renaming it means changing both
	 * strings and the parser's length of 34.
	 */
	private Boolean concentration = false;
	private Boolean concentrationHasVideo = false;
	private String concentrationVideoClipName = "";
	private Integer concentrationVideoVideoAssessment = 0;
	/**
	 * Five pass flags, one per trial. concentrationScore is stored separately and not derived from
	 * them.
	 */
	private Boolean concentrationTrial1 = false;
	private Boolean concentrationTrial2 = false;
	private Boolean concentrationTrial3 = false;
	private Boolean concentrationTrial4 = false;
	private Boolean concentrationTrial5 = false;
	
	/**
	 * Same section pattern, used for delayed recall.
	 */
	private Boolean delayedRecall = false;
	private Boolean delayedRecallHasVideo = false;
	private String delayedRecallVideoClipName = "";
	private Integer delayedRecallVideoAssessment = 0;
	/**
	 * Five word flags for a single recall round, each with the suffix 1. The "delayed" prefix and
	 * capital letter keep keys such as "delayedElbow1=" from matching the search for "elbow1=".
	 */
	private Boolean delayedElbow1 = false;
	private Boolean delayedApple1 = false;
	private Boolean delayedCarpet1 = false;
	private Boolean delayedSaddle1 = false;
	private Boolean delayedBubble1 = false;
	
	/**
	 * Same section pattern, used for the neck exam.
	 */
	private Boolean neckExam = false;
	private Boolean neckExamHasVideo = false;
	private String neckExamVideoClipName = "";
	private Integer neckExamVideoAssessment = 0;
	/**
	 * Three free-text results. Each is ended at the first comma when parsed.
	 */
	private String rangeOfMotion = "";
	private String tenderness = "";
	private String limbSensationStrength = "";
	
	/**
	 * Same section pattern, used for the balance exam.
	 */
	private Boolean bessExam = false;
	private Boolean bessExamHasVideo = false;
	private String bessExamVideoClipName = "";
	private Integer bessExamVideoAssessment = 0;
	/**
	 * Footwear and surface are comma-ended text; footTested is a flag rather than text, so it
	 * prints and parses only as true or false.
	 */
	private String typeOfFootwear = "";
	private Boolean footTested = false;
	private String testingSurface = "";
	/**
	 * Three stance Integers. bessScore is stored separately and is not computed from them here.
	 */
	private Integer doubleLegStance = 0;
	private Integer singleLegStance = 0;
	private Integer tandemStance = 0;
	
	/**
	 * Same section pattern, used for tandem gait.
	 */
	private Boolean tandemGait = false;
	private Boolean tandemGaitHasVideo = false;
	private String tandemGaitVideoClipName = "";
	private Integer tandemGaitVideoAssessment = 0;
	
	/**
	 * The key "coordination=" also occurs inside "balanceMotorIncoordination=", which toString
	 * writes earlier. fromString therefore looks this key up with its leading ", " instead of by
	 * the bare key.
	 */
	private Boolean coordination = false;
	private Boolean coordinationHasVideo = false;
	private String coordinationVideoClipName = "";
	private Integer coordinationVideoAssessment = 0;
	/**
	 * Two flags with no link between them enforced here.
	 */
	private Boolean upperArmTested = false;
	private Boolean fingerToNose = false;
	
	/**
	 * Stored scores. No method in this class calculates, checks or caps any of them; they hold
	 * whatever a caller or fromString last set.
	 */
	private Integer glasgowComaScore = 0;
	private Integer maddocksScore = 0;
	private Integer numberOfSymptomsScore = 0;
	private Integer symptomSeverityScore = 0;
	private Integer orientationScore = 0;
	private Integer immediateMemoryScore = 0;
	private Integer concentrationScore = 0;
	private Integer delayedRecallScore = 0;
	/**
	 * A stored total. It is not summed from the section scores here, so it can differ from their
	 * sum unless callers keep them in step.
	 */
	private Integer sacTotalScore = 0;
	private Integer bessScore = 0;
	private Integer tandemGaitScore = 0;
	private Integer coordinationScore = 0;
	
	/**
	 * Printed as the last key. fromString ends its value at "]" rather than at a comma, so this
	 * field must stay last in toString.
	 */
	private Boolean uploaded = false;
	
	/**
	 * A static accessor for the version constant; its name does not follow the getter pattern for
	 * serialVersionUID.
	 */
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

	/**
	 * Returns the stored Date object itself, not a copy, so a caller that changes it changes this
	 * record.
	 */
	public Date getDateTaken() {
		return dateTaken;
	}

	/**
	 * Stores the given reference as it is. Passing null is accepted here but makes a later
	 * toString call throw.
	 */
	public void setDateTaken(Date dateTaken) {
		this.dateTaken = dateTaken;
	}

	/**
	 * Returns the wrapper, which is null if a caller set null; unboxing that into a boolean throws
	 * NullPointerException.
	 */
	public Boolean getIsCurrentBaseline() {
		return isCurrentBaseline;
	}

	public void setIsCurrentBaseline(Boolean isCurrentBaseline) {
		this.isCurrentBaseline = isCurrentBaseline;
	}

	public Boolean getIsBaseline() {
		return isBaseline;
	}

	public void setIsBaseline(Boolean isBaseline) {
		this.isBaseline = isBaseline;
	}

	public Boolean getPotentialSignsOfConcussion() {
		return potentialSignsOfConcussion;
	}

	public void setPotentialSignsOfConcussion(Boolean potentialSignsOfConcussion) {
		this.potentialSignsOfConcussion = potentialSignsOfConcussion;
	}

	public Boolean getLossOfConsciousness() {
		return lossOfConsciousness;
	}

	public void setLossOfConsciousness(Boolean lossOfConsciousness) {
		this.lossOfConsciousness = lossOfConsciousness;
	}

	/**
	 * This accessor pair uses a lowercase h after get and set, unlike most here. Any code or tool
	 * finding properties by name must use these exact spellings.
	 */
	public Long gethowLongLoc() {
		return howLongLoc;
	}

	public void sethowLongLoc(Long howLongLoc) {
		this.howLongLoc = howLongLoc;
	}

	public Boolean getBalanceMotorIncoordination() {
		return balanceMotorIncoordination;
	}

	public void setBalanceMotorIncoordination(Boolean balanceMotorIncoordination) {
		this.balanceMotorIncoordination = balanceMotorIncoordination;
	}

	public Boolean getDisorientationConfusion() {
		return disorientationConfusion;
	}

	public void setDisorientationConfusion(Boolean disorientationConfusion) {
		this.disorientationConfusion = disorientationConfusion;
	}

	public Boolean getLossOfMemory() {
		return lossOfMemory;
	}

	public void setLossOfMemory(Boolean lossOfMemory) {
		this.lossOfMemory = lossOfMemory;
	}

	public Long gethowLongLom() {
		return howLongLom;
	}

	public void sethowLongLom(Long howLongLom) {
		this.howLongLom = howLongLom;
	}

	/**
	 * This pair also keeps a lowercase letter after get and set; callers must match that spelling
	 * exactly.
	 */
	public Boolean getbeforeAfterInjuryLom() {
		return beforeAfterInjuryLom;
	}

	public void setbeforeAfterInjuryLom(Boolean beforeAfterInjuryLom) {
		this.beforeAfterInjuryLom = beforeAfterInjuryLom;
	}

	public Boolean getBlankLook() {
		return blankLook;
	}

	public void setBlankLook(Boolean blankLook) {
		this.blankLook = blankLook;
	}

	public Boolean getVisibleFacialInjury() {
		return visibleFacialInjury;
	}

	public void setVisibleFacialInjury(Boolean visibleFacialInjury) {
		this.visibleFacialInjury = visibleFacialInjury;
	}

	public Boolean getGlasgowComaScale() {
		return glasgowComaScale;
	}

	public void setGlasgowComaScale(Boolean glasgowComaScale) {
		this.glasgowComaScale = glasgowComaScale;
	}

	public String getBestEyeResponse() {
		return bestEyeResponse;
	}

	public void setBestEyeResponse(String bestEyeResponse) {
		this.bestEyeResponse = bestEyeResponse;
	}

	public String getBestVerbalResponse() {
		return bestVerbalResponse;
	}

	public void setBestVerbalResponse(String bestVerbalResponse) {
		this.bestVerbalResponse = bestVerbalResponse;
	}

	public String getBestMotorResponse() {
		return bestMotorResponse;
	}

	public void setBestMotorResponse(String bestMotorResponse) {
		this.bestMotorResponse = bestMotorResponse;
	}

	public Boolean getMaddocks() {
		return maddocks;
	}

	public void setMaddocks(Boolean maddocks) {
		this.maddocks = maddocks;
	}

	public Boolean getWhatVenue() {
		return whatVenue;
	}

	public void setWhatVenue(Boolean whatVenue) {
		this.whatVenue = whatVenue;
	}

	public Boolean getWhichPeriod() {
		return whichPeriod;
	}

	public void setWhichPeriod(Boolean whichPeriod) {
		this.whichPeriod = whichPeriod;
	}

	public Boolean getWhoScoredLast() {
		return whoScoredLast;
	}

	public void setWhoScoredLast(Boolean whoScoredLast) {
		this.whoScoredLast = whoScoredLast;
	}

	public Boolean getWhatTeamLastWeek() {
		return whatTeamLastWeek;
	}

	public void setWhatTeamLastWeek(Boolean whatTeamLastWeek) {
		this.whatTeamLastWeek = whatTeamLastWeek;
	}

	public Boolean getDidYouWinLastWeek() {
		return didYouWinLastWeek;
	}

	public void setDidYouWinLastWeek(Boolean didYouWinLastWeek) {
		this.didYouWinLastWeek = didYouWinLastWeek;
	}

	public String getWhatHappened() {
		return whatHappened;
	}

	public void setWhatHappened(String whatHappened) {
		this.whatHappened = whatHappened;
	}

	public Boolean getSymptomScale() {
		return symptomScale;
	}

	public void setSymptomScale(Boolean symptomScale) {
		this.symptomScale = symptomScale;
	}

	/**
	 * Returns the wrapper as stored, which may be null after a null set; the class does no range
	 * check on ratings.
	 */
	public Integer getHeadache() {
		return headache;
	}

	public void setHeadache(Integer headache) {
		this.headache = headache;
	}

	public Integer getPressure() {
		return pressure;
	}

	public void setPressure(Integer pressure) {
		this.pressure = pressure;
	}

	public Integer getNeckPain() {
		return neckPain;
	}

	public void setNeckPain(Integer neckPain) {
		this.neckPain = neckPain;
	}

	public Integer getNausea() {
		return nausea;
	}

	public void setNausea(Integer nausea) {
		this.nausea = nausea;
	}

	public Integer getDizziness() {
		return dizziness;
	}

	public void setDizziness(Integer dizziness) {
		this.dizziness = dizziness;
	}

	public Integer getBlurredVision() {
		return blurredVision;
	}

	public void setBlurredVision(Integer blurredVision) {
		this.blurredVision = blurredVision;
	}

	public Integer getBalance() {
		return balance;
	}

	public void setBalance(Integer balance) {
		this.balance = balance;
	}

	public Integer getSensitivityToLight() {
		return sensitivityToLight;
	}

	public void setSensitivityToLight(Integer sensitivityToLight) {
		this.sensitivityToLight = sensitivityToLight;
	}

	public Integer getSensitivityToNoise() {
		return sensitivityToNoise;
	}

	public void setSensitivityToNoise(Integer sensitivityToNoise) {
		this.sensitivityToNoise = sensitivityToNoise;
	}

	public Integer getFeelingSlowedDown() {
		return feelingSlowedDown;
	}

	public void setFeelingSlowedDown(Integer feelingSlowedDown) {
		this.feelingSlowedDown = feelingSlowedDown;
	}

	public Integer getFeelingInFog() {
		return feelingInFog;
	}

	public void setFeelingInFog(Integer feelingInFog) {
		this.feelingInFog = feelingInFog;
	}

	public Integer getDontFeelRight() {
		return dontFeelRight;
	}

	public void setDontFeelRight(Integer dontFeelRight) {
		this.dontFeelRight = dontFeelRight;
	}

	public Integer getDifficultyConcentrating() {
		return difficultyConcentrating;
	}

	public void setDifficultyConcentrating(Integer difficultyConcentrating) {
		this.difficultyConcentrating = difficultyConcentrating;
	}

	public Integer getDifficultyRemembering() {
		return difficultyRemembering;
	}

	public void setDifficultyRemembering(Integer difficultyRemembering) {
		this.difficultyRemembering = difficultyRemembering;
	}

	public Integer getFatigueOrLowEnergy() {
		return fatigueOrLowEnergy;
	}

	public void setFatigueOrLowEnergy(Integer fatigueOrLowEnergy) {
		this.fatigueOrLowEnergy = fatigueOrLowEnergy;
	}

	public Integer getConfusion() {
		return confusion;
	}

	public void setConfusion(Integer confusion) {
		this.confusion = confusion;
	}

	public Integer getDrowsiness() {
		return drowsiness;
	}

	public void setDrowsiness(Integer drowsiness) {
		this.drowsiness = drowsiness;
	}

	public Integer getTroubleFallingAsleep() {
		return troubleFallingAsleep;
	}

	public void setTroubleFallingAsleep(Integer troubleFallingAsleep) {
		this.troubleFallingAsleep = troubleFallingAsleep;
	}

	public Integer getMoreEmotional() {
		return moreEmotional;
	}

	public void setMoreEmotional(Integer moreEmotional) {
		this.moreEmotional = moreEmotional;
	}

	public Integer getIrritability() {
		return irritability;
	}

	public void setIrritability(Integer irritability) {
		this.irritability = irritability;
	}

	public Integer getSadness() {
		return sadness;
	}

	public void setSadness(Integer sadness) {
		this.sadness = sadness;
	}

	public Integer getNervousOrAnxious() {
		return nervousOrAnxious;
	}

	public void setNervousOrAnxious(Integer nervousOrAnxious) {
		this.nervousOrAnxious = nervousOrAnxious;
	}

	public Boolean getSymptomsWorsePhysical() {
		return symptomsWorsePhysical;
	}

	public void setSymptomsWorsePhysical(Boolean symptomsWorsePhysical) {
		this.symptomsWorsePhysical = symptomsWorsePhysical;
	}

	public Boolean getSymptomsWorseMental() {
		return symptomsWorseMental;
	}

	public void setSymptomsWorseMental(Boolean symptomsWorseMental) {
		this.symptomsWorseMental = symptomsWorseMental;
	}

	public String getExaminationType() {
		return examinationType;
	}

	public void setExaminationType(String examinationType) {
		this.examinationType = examinationType;
	}

	public String getOverallRating() {
		return overallRating;
	}

	public void setOverallRating(String overallRating) {
		this.overallRating = overallRating;
	}

	public Boolean getOrientation() {
		return orientation;
	}

	public void setOrientation(Boolean orientation) {
		this.orientation = orientation;
	}

	public Boolean getOrientationHasVideo() {
		return orientationHasVideo;
	}

	public void setOrientationHasVideo(Boolean orientationHasVideo) {
		this.orientationHasVideo = orientationHasVideo;
	}

	public String getOrientationVideoClipName() {
		return orientationVideoClipName;
	}

	public void setOrientationVideoClipName(String orientationVideoClipName) {
		this.orientationVideoClipName = orientationVideoClipName;
	}

	public Integer getOrientationVideoAssessment() {
		return orientationVideoAssessment;
	}

	public void setOrientationVideoAssessment(Integer orientationVideoAssessment) {
		this.orientationVideoAssessment = orientationVideoAssessment;
	}

	public Boolean getMonth() {
		return month;
	}

	public void setMonth(Boolean month) {
		this.month = month;
	}

	public Boolean getDate() {
		return date;
	}

	public void setDate(Boolean date) {
		this.date = date;
	}

	public Boolean getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(Boolean dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public Boolean getYear() {
		return year;
	}

	public void setYear(Boolean year) {
		this.year = year;
	}

	public Boolean getCurrentTimeCorrect() {
		return currentTimeCorrect;
	}

	public void setCurrentTimeCorrect(Boolean currentTimeCorrect) {
		this.currentTimeCorrect = currentTimeCorrect;
	}

	public Boolean getImmediateMemory() {
		return immediateMemory;
	}

	public void setImmediateMemory(Boolean immediateMemory) {
		this.immediateMemory = immediateMemory;
	}

	public Boolean getImmediateMemoryHasVideo() {
		return immediateMemoryHasVideo;
	}

	public void setImmediateMemoryHasVideo(Boolean immediateMemoryHasVideo) {
		this.immediateMemoryHasVideo = immediateMemoryHasVideo;
	}

	public String getImmediateMemoryVideoClipName() {
		return immediateMemoryVideoClipName;
	}

	public void setImmediateMemoryVideoClipName(String immediateMemoryVideoClipName) {
		this.immediateMemoryVideoClipName = immediateMemoryVideoClipName;
	}

	public Integer getImmediateMemoryVideoAssessment() {
		return immediateMemoryVideoAssessment;
	}

	public void setImmediateMemoryVideoAssessment(Integer immediateMemoryVideoAssessment) {
		this.immediateMemoryVideoAssessment = immediateMemoryVideoAssessment;
	}

	public Integer getImmediateMemoryTrial1() {
		return immediateMemoryTrial1;
	}

	public void setImmediateMemoryTrial1(Integer immediateMemoryTrial1) {
		this.immediateMemoryTrial1 = immediateMemoryTrial1;
	}

	public Integer getImmediateMemoryTrial2() {
		return immediateMemoryTrial2;
	}

	public void setImmediateMemoryTrial2(Integer immediateMemoryTrial2) {
		this.immediateMemoryTrial2 = immediateMemoryTrial2;
	}

	public Integer getImmediateMemoryTrial3() {
		return immediateMemoryTrial3;
	}

	public void setImmediateMemoryTrial3(Integer immediateMemoryTrial3) {
		this.immediateMemoryTrial3 = immediateMemoryTrial3;
	}

	public Boolean getElbow1() {
		return elbow1;
	}

	public void setElbow1(Boolean elbow1) {
		this.elbow1 = elbow1;
	}

	public Boolean getApple1() {
		return apple1;
	}

	public void setApple1(Boolean apple1) {
		this.apple1 = apple1;
	}

	public Boolean getCarpet1() {
		return carpet1;
	}

	public void setCarpet1(Boolean carpet1) {
		this.carpet1 = carpet1;
	}

	public Boolean getSaddle1() {
		return saddle1;
	}

	public void setSaddle1(Boolean saddle1) {
		this.saddle1 = saddle1;
	}

	public Boolean getBubble1() {
		return bubble1;
	}

	public void setBubble1(Boolean bubble1) {
		this.bubble1 = bubble1;
	}

	public Boolean getElbow2() {
		return elbow2;
	}

	public void setElbow2(Boolean elbow2) {
		this.elbow2 = elbow2;
	}

	public Boolean getApple2() {
		return apple2;
	}

	public void setApple2(Boolean apple2) {
		this.apple2 = apple2;
	}

	public Boolean getCarpet2() {
		return carpet2;
	}

	public void setCarpet2(Boolean carpet2) {
		this.carpet2 = carpet2;
	}

	public Boolean getSaddle2() {
		return saddle2;
	}

	public void setSaddle2(Boolean saddle2) {
		this.saddle2 = saddle2;
	}

	public Boolean getBubble2() {
		return bubble2;
	}

	public void setBubble2(Boolean bubble2) {
		this.bubble2 = bubble2;
	}

	public Boolean getElbow3() {
		return elbow3;
	}

	public void setElbow3(Boolean elbow3) {
		this.elbow3 = elbow3;
	}

	public Boolean getApple3() {
		return apple3;
	}

	public void setApple3(Boolean apple3) {
		this.apple3 = apple3;
	}

	public Boolean getCarpet3() {
		return carpet3;
	}

	public void setCarpet3(Boolean carpet3) {
		this.carpet3 = carpet3;
	}

	public Boolean getSaddle3() {
		return saddle3;
	}

	public void setSaddle3(Boolean saddle3) {
		this.saddle3 = saddle3;
	}

	public Boolean getBubble3() {
		return bubble3;
	}

	public void setBubble3(Boolean bubble3) {
		this.bubble3 = bubble3;
	}

	public Boolean getConcentration() {
		return concentration;
	}

	public void setConcentration(Boolean concentration) {
		this.concentration = concentration;
	}

	public Boolean getConcentrationHasVideo() {
		return concentrationHasVideo;
	}

	public void setConcentrationHasVideo(Boolean concentrationHasVideo) {
		this.concentrationHasVideo = concentrationHasVideo;
	}

	public String getConcentrationVideoClipName() {
		return concentrationVideoClipName;
	}

	public void setConcentrationVideoClipName(String concentrationVideoClipName) {
		this.concentrationVideoClipName = concentrationVideoClipName;
	}

	/**
	 * The doubled "Video" matches the field name and the toString key, so a JSON property derived
	 * from this accessor uses that spelling too.
	 */
	public Integer getConcentrationVideoVideoAssessment() {
		return concentrationVideoVideoAssessment;
	}

	public void setConcentrationVideoVideoAssessment(Integer concentrationVideoVideoAssessment) {
		this.concentrationVideoVideoAssessment = concentrationVideoVideoAssessment;
	}

	public Boolean getConcentrationTrial1() {
		return concentrationTrial1;
	}

	public void setConcentrationTrial1(Boolean concentrationTrial1) {
		this.concentrationTrial1 = concentrationTrial1;
	}

	public Boolean getConcentrationTrial2() {
		return concentrationTrial2;
	}

	public void setConcentrationTrial2(Boolean concentrationTrial2) {
		this.concentrationTrial2 = concentrationTrial2;
	}

	public Boolean getConcentrationTrial3() {
		return concentrationTrial3;
	}

	public void setConcentrationTrial3(Boolean concentrationTrial3) {
		this.concentrationTrial3 = concentrationTrial3;
	}

	public Boolean getConcentrationTrial4() {
		return concentrationTrial4;
	}

	public void setConcentrationTrial4(Boolean concentrationTrial4) {
		this.concentrationTrial4 = concentrationTrial4;
	}

	public Boolean getConcentrationTrial5() {
		return concentrationTrial5;
	}

	public void setConcentrationTrial5(Boolean concentrationTrial5) {
		this.concentrationTrial5 = concentrationTrial5;
	}

	public Boolean getDelayedRecall() {
		return delayedRecall;
	}

	public void setDelayedRecall(Boolean delayedRecall) {
		this.delayedRecall = delayedRecall;
	}

	public Boolean getDelayedRecallHasVideo() {
		return delayedRecallHasVideo;
	}

	public void setDelayedRecallHasVideo(Boolean delayedRecallHasVideo) {
		this.delayedRecallHasVideo = delayedRecallHasVideo;
	}

	public String getDelayedRecallVideoClipName() {
		return delayedRecallVideoClipName;
	}

	public void setDelayedRecallVideoClipName(String delayedRecallVideoClipName) {
		this.delayedRecallVideoClipName = delayedRecallVideoClipName;
	}

	public Integer getDelayedRecallVideoAssessment() {
		return delayedRecallVideoAssessment;
	}

	public void setDelayedRecallVideoAssessment(Integer delayedRecallVideoAssessment) {
		this.delayedRecallVideoAssessment = delayedRecallVideoAssessment;
	}

	public Boolean getDelayedElbow1() {
		return delayedElbow1;
	}

	public void setDelayedElbow1(Boolean delayedElbow1) {
		this.delayedElbow1 = delayedElbow1;
	}

	public Boolean getDelayedApple1() {
		return delayedApple1;
	}

	public void setDelayedApple1(Boolean delayedApple1) {
		this.delayedApple1 = delayedApple1;
	}

	public Boolean getDelayedCarpet1() {
		return delayedCarpet1;
	}

	public void setDelayedCarpet1(Boolean delayedCarpet1) {
		this.delayedCarpet1 = delayedCarpet1;
	}

	public Boolean getDelayedSaddle1() {
		return delayedSaddle1;
	}

	public void setDelayedSaddle1(Boolean delayedSaddle1) {
		this.delayedSaddle1 = delayedSaddle1;
	}

	public Boolean getDelayedBubble1() {
		return delayedBubble1;
	}

	public void setDelayedBubble1(Boolean delayedBubble1) {
		this.delayedBubble1 = delayedBubble1;
	}

	public Boolean getNeckExam() {
		return neckExam;
	}

	public void setNeckExam(Boolean neckExam) {
		this.neckExam = neckExam;
	}

	public Boolean getNeckExamHasVideo() {
		return neckExamHasVideo;
	}

	public void setNeckExamHasVideo(Boolean neckExamHasVideo) {
		this.neckExamHasVideo = neckExamHasVideo;
	}

	public String getNeckExamVideoClipName() {
		return neckExamVideoClipName;
	}

	public void setNeckExamVideoClipName(String neckExamVideoClipName) {
		this.neckExamVideoClipName = neckExamVideoClipName;
	}

	public Integer getNeckExamVideoAssessment() {
		return neckExamVideoAssessment;
	}

	public void setNeckExamVideoAssessment(Integer neckExamVideoAssessment) {
		this.neckExamVideoAssessment = neckExamVideoAssessment;
	}

	public String getRangeOfMotion() {
		return rangeOfMotion;
	}

	public void setRangeOfMotion(String rangeOfMotion) {
		this.rangeOfMotion = rangeOfMotion;
	}

	public String getTenderness() {
		return tenderness;
	}

	public void setTenderness(String tenderness) {
		this.tenderness = tenderness;
	}

	public String getLimbSensationStrength() {
		return limbSensationStrength;
	}

	public void setLimbSensationStrength(String limbSensationStrength) {
		this.limbSensationStrength = limbSensationStrength;
	}

	public Boolean getBessExam() {
		return bessExam;
	}

	public void setBessExam(Boolean bessExam) {
		this.bessExam = bessExam;
	}

	public Boolean getBessExamHasVideo() {
		return bessExamHasVideo;
	}

	public void setBessExamHasVideo(Boolean bessExamHasVideo) {
		this.bessExamHasVideo = bessExamHasVideo;
	}

	public String getBessExamVideoClipName() {
		return bessExamVideoClipName;
	}

	public void setBessExamVideoClipName(String bessExamVideoClipName) {
		this.bessExamVideoClipName = bessExamVideoClipName;
	}

	public Integer getBessExamVideoAssessment() {
		return bessExamVideoAssessment;
	}

	public void setBessExamVideoAssessment(Integer bessExamVideoAssessment) {
		this.bessExamVideoAssessment = bessExamVideoAssessment;
	}

	public String getTypeOfFootwear() {
		return typeOfFootwear;
	}

	public void setTypeOfFootwear(String typeOfFootwear) {
		this.typeOfFootwear = typeOfFootwear;
	}

	public Boolean getFootTested() {
		return footTested;
	}

	public void setFootTested(Boolean footTested) {
		this.footTested = footTested;
	}

	public String getTestingSurface() {
		return testingSurface;
	}

	public void setTestingSurface(String testingSurface) {
		this.testingSurface = testingSurface;
	}

	public Integer getDoubleLegStance() {
		return doubleLegStance;
	}

	public void setDoubleLegStance(Integer doubleLegStance) {
		this.doubleLegStance = doubleLegStance;
	}

	public Integer getSingleLegStance() {
		return singleLegStance;
	}

	public void setSingleLegStance(Integer singleLegStance) {
		this.singleLegStance = singleLegStance;
	}

	public Integer getTandemStance() {
		return tandemStance;
	}

	public void setTandemStance(Integer tandemStance) {
		this.tandemStance = tandemStance;
	}

	public Boolean getTandemGait() {
		return tandemGait;
	}

	public void setTandemGait(Boolean tandemGait) {
		this.tandemGait = tandemGait;
	}

	public Boolean getTandemGaitHasVideo() {
		return tandemGaitHasVideo;
	}

	public void setTandemGaitHasVideo(Boolean tandemGaitHasVideo) {
		this.tandemGaitHasVideo = tandemGaitHasVideo;
	}

	public String getTandemGaitVideoClipName() {
		return tandemGaitVideoClipName;
	}

	public void setTandemGaitVideoClipName(String tandemGaitVideoClipName) {
		this.tandemGaitVideoClipName = tandemGaitVideoClipName;
	}

	public Integer getTandemGaitVideoAssessment() {
		return tandemGaitVideoAssessment;
	}

	public void setTandemGaitVideoAssessment(Integer tandemGaitVideoAssessment) {
		this.tandemGaitVideoAssessment = tandemGaitVideoAssessment;
	}

	public Boolean getCoordination() {
		return coordination;
	}

	public void setCoordination(Boolean coordination) {
		this.coordination = coordination;
	}

	public Boolean getCoordinationHasVideo() {
		return coordinationHasVideo;
	}

	public void setCoordinationHasVideo(Boolean coordinationHasVideo) {
		this.coordinationHasVideo = coordinationHasVideo;
	}

	public String getCoordinationVideoClipName() {
		return coordinationVideoClipName;
	}

	public void setCoordinationVideoClipName(String coordinationVideoClipName) {
		this.coordinationVideoClipName = coordinationVideoClipName;
	}

	public Integer getCoordinationVideoAssessment() {
		return coordinationVideoAssessment;
	}

	public void setCoordinationVideoAssessment(Integer coordinationVideoAssessment) {
		this.coordinationVideoAssessment = coordinationVideoAssessment;
	}

	public Boolean getUpperArmTested() {
		return upperArmTested;
	}

	public void setUpperArmTested(Boolean upperArmTested) {
		this.upperArmTested = upperArmTested;
	}

	public Boolean getFingerToNose() {
		return fingerToNose;
	}

	public void setFingerToNose(Boolean fingerToNose) {
		this.fingerToNose = fingerToNose;
	}

	public Integer getGlasgowComaScore() {
		return glasgowComaScore;
	}

	public void setGlasgowComaScore(Integer glasgowComaScore) {
		this.glasgowComaScore = glasgowComaScore;
	}

	public Integer getMaddocksScore() {
		return maddocksScore;
	}

	public void setMaddocksScore(Integer maddocksScore) {
		this.maddocksScore = maddocksScore;
	}

	public Integer getNumberOfSymptomsScore() {
		return numberOfSymptomsScore;
	}

	public void setNumberOfSymptomsScore(Integer numberOfSymptomsScore) {
		this.numberOfSymptomsScore = numberOfSymptomsScore;
	}

	public Integer getSymptomSeverityScore() {
		return symptomSeverityScore;
	}

	public void setSymptomSeverityScore(Integer symptomSeverityScore) {
		this.symptomSeverityScore = symptomSeverityScore;
	}

	public Integer getOrientationScore() {
		return orientationScore;
	}

	public void setOrientationScore(Integer orientationScore) {
		this.orientationScore = orientationScore;
	}

	public Integer getImmediateMemoryScore() {
		return immediateMemoryScore;
	}

	public void setImmediateMemoryScore(Integer immediateMemoryScore) {
		this.immediateMemoryScore = immediateMemoryScore;
	}

	public Integer getConcentrationScore() {
		return concentrationScore;
	}

	public void setConcentrationScore(Integer concentrationScore) {
		this.concentrationScore = concentrationScore;
	}

	public Integer getDelayedRecallScore() {
		return delayedRecallScore;
	}

	public void setDelayedRecallScore(Integer delayedRecallScore) {
		this.delayedRecallScore = delayedRecallScore;
	}

	public Integer getSacTotalScore() {
		return sacTotalScore;
	}

	public void setSacTotalScore(Integer sacTotalScore) {
		this.sacTotalScore = sacTotalScore;
	}

	public Integer getBessScore() {
		return bessScore;
	}

	public void setBessScore(Integer bessScore) {
		this.bessScore = bessScore;
	}

	public Integer getTandemGaitScore() {
		return tandemGaitScore;
	}

	public void setTandemGaitScore(Integer tandemGaitScore) {
		this.tandemGaitScore = tandemGaitScore;
	}

	public Integer getCoordinationScore() {
		return coordinationScore;
	}

	public void setCoordinationScore(Integer coordinationScore) {
		this.coordinationScore = coordinationScore;
	}

	/**
	 * Returns the flag as stored. Its place as the last printed key is what the parser depends on.
	 */
	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	/**
	 * Produces the text that fromString reads back. Null wrapper or String fields print as "null":
	 * on parsing, Boolean ones become false, String ones become the text "null", and Integer or
	 * Long ones throw NumberFormatException.
	 */
	@Override
	public String toString() {
		// Output begins like "SCAT3AdultNeurocognitiveAssessment [serialNumber=A1, teamName=Reds,
		// dateTaken=1000, ...", and each value is followed directly by ", " and the next key. The
		// parser relies on this order, on teamName sitting right before dateTaken, on whatHappened
		// sitting right before symptomScale, and on uploaded closing the text before "]".
		return "SCAT3AdultNeurocognitiveAssessment [serialNumber=" + serialNumber + 
				", teamName=" + teamName + 
				", dateTaken=" + dateTaken.getTime() + 
				", isCurrentBaseline=" + isCurrentBaseline + 
				", isBaseline=" + isBaseline + 
				", potentialSignsOfConcussion=" + potentialSignsOfConcussion + 
				", lossOfConsciousness=" + lossOfConsciousness + 
				", howLongLoc=" + howLongLoc +
				", balanceMotorIncoordination=" + balanceMotorIncoordination + 
				", disorientationConfusion=" + disorientationConfusion + 
				", lossOfMemory=" + lossOfMemory + 
				", howLongLom=" + howLongLom + 
				", beforeAfterInjuryLom=" + beforeAfterInjuryLom + 
				", blankLook=" + blankLook + 
				", visibleFacialInjury=" + visibleFacialInjury + 
				", glasgowComaScale=" + glasgowComaScale + 
				", bestEyeResponse=" + bestEyeResponse + 
				", bestVerbalResponse=" + bestVerbalResponse + 
				", bestMotorResponse=" + bestMotorResponse + 
				", maddocks=" + maddocks + 
				", whatVenue=" + whatVenue + 
				", whichPeriod=" + whichPeriod + 
				", whoScoredLast=" + whoScoredLast + 
				", whatTeamLastWeek=" + whatTeamLastWeek + 
				", didYouWinLastWeek=" + didYouWinLastWeek + 
				", whatHappened=" + whatHappened + 
				", symptomScale=" + symptomScale +
				", headache=" + headache + 
				", pressure=" + pressure + 
				", neckPain=" + neckPain + 
				", nausea=" + nausea + 
				", dizziness=" + dizziness + 
				", blurredVision=" + blurredVision + 
				", balance=" + balance + 
				", sensitivityToLight=" + sensitivityToLight + 
				", sensitivityToNoise=" + sensitivityToNoise + 
				", feelingSlowedDown=" + feelingSlowedDown + 
				", feelingInFog=" + feelingInFog + 
				", dontFeelRight=" + dontFeelRight + 
				", difficultyConcentrating=" + difficultyConcentrating + 
				", difficultyRemembering=" + difficultyRemembering + 
				", fatigueOrLowEnergy=" + fatigueOrLowEnergy + 
				", confusion=" + confusion +
				", drowsiness=" + drowsiness + 
				", troubleFallingAsleep=" + troubleFallingAsleep + 
				", moreEmotional=" + moreEmotional +
				", irritability=" + irritability + 
				", sadness=" + sadness + 
				", nervousOrAnxious=" + nervousOrAnxious +
				", symptomsWorsePhysical=" + symptomsWorsePhysical + 
				", symptomsWorseMental=" + symptomsWorseMental + 
				", examinationType=" + examinationType + 
				", overallRating=" + overallRating +
				", orientation=" + orientation + 
				", orientationHasVideo=" + orientationHasVideo + 
				", orientationVideoClipName=" + orientationVideoClipName + 
				", orientationVideoAssessment=" + orientationVideoAssessment + 
				", month=" + month + 
				", date=" + date + 
				", dayOfWeek=" + dayOfWeek + 
				", year=" + year + 
				", currentTimeCorrect=" + currentTimeCorrect + 
				", immediateMemory=" + immediateMemory +
				", immediateMemoryHasVideo=" + immediateMemoryHasVideo +
				", immediateMemoryVideoClipName=" + immediateMemoryVideoClipName +
				", immediateMemoryVideoAssessment=" + immediateMemoryVideoAssessment +
				", immediateMemoryTrial1=" + immediateMemoryTrial1 + 
				", immediateMemoryTrial2=" + immediateMemoryTrial2 + 
				", immediateMemoryTrial3=" + immediateMemoryTrial3 + 
				", elbow1=" + elbow1 + 
				", apple1=" + apple1 + 
				", carpet1=" + carpet1 +
				", saddle1=" + saddle1 + 
				", bubble1=" + bubble1 + 
				", elbow2=" + elbow2 + 
				", apple2=" + apple2 +
				", carpet2=" + carpet2 + 
				", saddle2=" + saddle2 + 
				", bubble2=" + bubble2 +
				", elbow3=" + elbow3 + 
				", apple3=" + apple3 + 
				", carpet3=" + carpet3 + 
				", saddle3=" + saddle3 + 
				", bubble3=" + bubble3 + 
				", concentration=" + concentration +
				", concentrationHasVideo=" + concentrationHasVideo +
				", concentrationVideoClipName=" + concentrationVideoClipName +
				", concentrationVideoVideoAssessment=" + concentrationVideoVideoAssessment +
				", concentrationTrial1=" + concentrationTrial1 + 
				", concentrationTrial2=" + concentrationTrial2 + 
				", concentrationTrial3=" + concentrationTrial3 + 
				", concentrationTrial4=" + concentrationTrial4 + 
				", concentrationTrial5=" + concentrationTrial5 + 
				", delayedRecall=" + delayedRecall + 
				", delayedRecallHasVideo=" + delayedRecallHasVideo + 
				", delayedRecallVideoClipName=" + delayedRecallVideoClipName + 
				", delayedRecallVideoAssessment=" + delayedRecallVideoAssessment + 
				", delayedElbow1=" + delayedElbow1 + 
				", delayedApple1=" + delayedApple1 + 
				", delayedCarpet1=" + delayedCarpet1 + 
				", delayedSaddle1=" + delayedSaddle1 + 
				", delayedBubble1=" + delayedBubble1 + 
				", neckExam=" + neckExam + 
				", neckExamHasVideo=" + neckExamHasVideo + 
				", neckExamVideoClipName=" + neckExamVideoClipName + 
				", neckExamVideoAssessment=" + neckExamVideoAssessment + 
				", rangeOfMotion=" + rangeOfMotion +
				", tenderness=" + tenderness + 
				", limbSensationStrength=" + limbSensationStrength + 
				", bessExam=" + bessExam + 
				", bessExamHasVideo=" + bessExamHasVideo +
				", bessExamVideoClipName=" + bessExamVideoClipName +
				", bessExamVideoAssessment=" + bessExamVideoAssessment +
				", typeOfFootwear=" + typeOfFootwear + 
				", footTested=" + footTested + 
				", testingSurface=" + testingSurface + 
				", doubleLegStance=" + doubleLegStance + 
				", singleLegStance=" + singleLegStance + 
				", tandemStance=" + tandemStance + 
				", tandemGait=" + tandemGait +
				", tandemGaitHasVideo=" + tandemGaitHasVideo +
				", tandemGaitVideoClipName=" + tandemGaitVideoClipName +
				", tandemGaitVideoAssessment=" + tandemGaitVideoAssessment +
				", coordination=" + coordination +
				", coordinationHasVideo=" + coordinationHasVideo +
				", coordinationVideoClipName=" + coordinationVideoClipName +
				", coordinationVideoAssessment=" + coordinationVideoAssessment +
				", upperArmTested=" + upperArmTested + 
				", fingerToNose=" + fingerToNose + 
				", glasgowComaScore=" + glasgowComaScore + 
				", maddocksScore=" + maddocksScore + 
				", numberOfSymptomsScore=" + numberOfSymptomsScore +
				", symptomSeverityScore=" + symptomSeverityScore + 
				", orientationScore=" + orientationScore + 
				", immediateMemoryScore=" + immediateMemoryScore + 
				", concentrationScore=" + concentrationScore + 
				", delayedRecallScore=" + delayedRecallScore +
				", sacTotalScore=" + sacTotalScore + 
				", bessScore=" + bessScore + 
				", tandemGaitScore=" + tandemGaitScore + 
				", coordinationScore=" + coordinationScore + 
				", uploaded=" + uploaded + "]";
	}
	
	/**
	 * Overwrites this instance's fields from text in the toString() format; does nothing for null
	 * input. Each key is found by its first occurrence anywhere in the text, with coordination
	 * matched only as a whole key. The value runs from just after the "=" to the next comma, to
	 * the key written next for teamName and whatHappened, or to "]" for the last key. So any
	 * other text value must not contain a comma, and no text value may contain any other key's
	 * text, or later values are cut short or read from the wrong place. Fields are assigned one
	 * after another, so a parse exception partway through leaves earlier fields updated and later
	 * ones unchanged.
	 */
	public void fromString(String string) {
		
		/*
		 * Parses text in the format written by toString(); does nothing for null input
		 */
		String div = string;
		// With empty input, each indexOf below returns -1, so the first substring call gets an end
		// of -1 and throws StringIndexOutOfBoundsException before any field is assigned.
		if (div != null) {
		int start = 0;
		start = div.indexOf("SCAT3AdultNeurocognitiveAssessment [", start);
		// Searches from index 0, so parsing does not depend on the header text being present.
		start = div.indexOf("serialNumber=");
		int end = 0;
		// Every length constant below is the character count of its key including "=". Here,
		// "serialNumber=" has 12 letters plus "=", giving 13. A renamed key needs a matching
		// length, or the value is read from the wrong offset.
		int serialNumberLength = 13;
		String l = null;
		
		// l starts non-null and is set to null after the first pass, so the body runs exactly
		// once.
		for (l = "data"; l != null; l = null ) {
			
			// With the header present, "serialNumber=" begins at index 36 (34 header letters plus
			// " ["), so the value starts at 36 + 13 = 49. If a key is missing, indexOf gives -1
			// and start becomes the length minus 1, so text near the beginning is read instead.
			start = start + serialNumberLength;
			// The value ends at the first comma after it. If no comma follows, end is -1 and
			// substring throws, as it does for every key parsed this way.
			end = div.indexOf(",", start);
			serialNumber = String.valueOf(div.substring(start, end));
		
			/*
			 * Team Name
			 */
			int teamNameLength = 9;
			// teamName has 8 letters plus "=", giving 9. Like every key here, it is found by its
			// first occurrence anywhere in the text, not after the previous value.
			start = div.indexOf("teamName=");
			start = start + teamNameLength;
			// Ending at the full next key keeps commas inside the name. For "teamName=Reds, U18,
			// dateTaken=1000" the value is "Reds, U18", where a comma search would give only
			// "Reds".
			end = div.indexOf(", dateTaken=", start);
			teamName = String.valueOf(div.substring(start, end));
		
			/*
			 * Date Taken
			 */
			int dateTakenLength = 10;
			start = div.indexOf("dateTaken=");
			start = start + dateTakenLength;
			end = div.indexOf(",", start);
			// Holds the epoch milliseconds that toString wrote via getTime(), e.g. "1000" for one
			// second after the epoch.
			String stringMillisecond = (div.substring(start, end));
			// Any failure here, including NumberFormatException on empty or non-numeric text, is
			// caught, so a bad date never stops parsing, unlike failures on the other number keys.
			try {
				dateTaken = new Date(Long.valueOf(stringMillisecond));
			} catch(Exception e) {
				// The fallback is the moment of parsing, so a record whose date cannot be read
				// silently gets the current time.
				dateTaken = new Date(System.currentTimeMillis());
			}
		
			/*
			 * Is Current Baseline
			 */
			int isCurrentBaselineLength = 18;
			// 17 letters plus "=" gives 18. Boolean.valueOf never throws: it returns true only for
			// "true" in any letter case, and false for anything else, including "null".
			start = div.indexOf("isCurrentBaseline=");
			start = start + isCurrentBaselineLength;
			end = div.indexOf(",", start);
			isCurrentBaseline = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Is Baseline
			 */
			int isBaselineLength = 11;
			// "isCurrentBaseline=" does not contain "isBaseline=", so this first-occurrence search
			// finds the right key even though both names end in Baseline.
			start = div.indexOf("isBaseline=");
			start = start + isBaselineLength;
			end = div.indexOf(",", start);
			isBaseline = Boolean.valueOf(div.substring(start, end));
		
			/* 
			 * Potential Signs of Concussion
			 */
			int potentialSignsOfConcussionLength = 27;
			start = div.indexOf("potentialSignsOfConcussion=");
			start = start + potentialSignsOfConcussionLength;
			end = div.indexOf(",", start);
			potentialSignsOfConcussion = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Loss of Consciousness
			 */
			int lossOfConsciousnessLength = 20;
			start = div.indexOf("lossOfConsciousness=");
			start = start + lossOfConsciousnessLength;
			end = div.indexOf(",", start);
			lossOfConsciousness = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * How Long Loss of Consciousness
			 */
			int how_long_loc_length = 11;
			start = div.indexOf("howLongLoc=");
			start = start + how_long_loc_length;
			end = div.indexOf(",", start);
			// Long.valueOf accepts an optional sign and digits only; "null" or blank text throws
			// NumberFormatException here, and every field after this one keeps its earlier value.
			howLongLoc = Long.valueOf(div.substring(start, end));
		
			/*
			 * Balance Motor Incoordination
			 */
			int balanceMotorIncoordinationLength = 27;
			// This key contains "coordination=" within "Incoordination=", which is why the later
			// coordination lookup cannot use the bare key.
			start = div.indexOf("balanceMotorIncoordination=");
			start = start + balanceMotorIncoordinationLength;
			end = div.indexOf(",", start);
			balanceMotorIncoordination = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Disorientation Confusion
			 */
			int disorientationConfusionLength = 24;
			start = div.indexOf("disorientationConfusion=");
			start = start + disorientationConfusionLength;
			end = div.indexOf(",", start);
			disorientationConfusion = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Loss of Memory
			 */
			int losOfMemoryLength = 13;
			// "lossOfMemory=" has 12 letters plus "=", giving 13, despite the variable's spelling.
			start = div.indexOf("lossOfMemory=");
			start = start + losOfMemoryLength;
			end = div.indexOf(",", start);
			lossOfMemory = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * How Long Loss of Memory
			 */
			int howLongLomLength = 11;
			start = div.indexOf("howLongLom=");
			start = start + howLongLomLength;
			end = div.indexOf(",", start);
			howLongLom = Long.valueOf(div.substring(start, end));
		
			/*
			 * Before After Injury Loss of Memory
			 */
			int beforeAfterInjuryLength = 21;
			// The length, 21, counts the whole key "beforeAfterInjuryLom=", including "Lom",
			// though the variable name leaves it out.
			start = div.indexOf("beforeAfterInjuryLom=");
			start = start + beforeAfterInjuryLength;
			end = div.indexOf(",", start);
			beforeAfterInjuryLom = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Blank Look
			 */
			int blankLookLength = 10;
			start = div.indexOf("blankLook=");
			start = start + blankLookLength;
			end = div.indexOf(",", start);
			blankLook = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Visible Facial Injury
			 */
			int visibleFacialInjuryLength = 20;
			start = div.indexOf("visibleFacialInjury=");
			start = start + visibleFacialInjuryLength;
			end = div.indexOf(",", start);
			visibleFacialInjury = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Glasgow Coma Scale
			 */
			int glasgowComaScaleLength = 17;
			start = div.indexOf("glasgowComaScale=");
			start = start + glasgowComaScaleLength;
			end = div.indexOf(",", start);
			glasgowComaScale = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Best Eye Response
			 */
			int bestEyeResponseLength = 16;
			start = div.indexOf("bestEyeResponse=");
			start = start + bestEyeResponseLength;
			end = div.indexOf(",", start);
			// String.valueOf on a substring returns that text as it is. A field that was null when
			// printed comes back as the four-letter text "null", not as null.
			bestEyeResponse = String.valueOf(div.substring(start, end));
		
			/*
			 * Best Verbal Response
			 */
			int bestVerbalResponseLength = 19;
			start = div.indexOf("bestVerbalResponse=");
			start = start + bestVerbalResponseLength;
			end = div.indexOf(",", start);
			bestVerbalResponse = String.valueOf(div.substring(start, end));
		
			/*
			 * Best Motor Response
			 */
			int bestMotorResponseLength = 18;
			start = div.indexOf("bestMotorResponse=");
			start = start + bestMotorResponseLength;
			end = div.indexOf(",", start);
			bestMotorResponse = String.valueOf(div.substring(start, end));
		
			/*
			 * Maddocks
			 */
			int maddocksLength = 9;
			// "maddocksScore=" has "Score" before its "=", so the search for "maddocks=" cannot
			// match it.
			start = div.indexOf("maddocks=");
			start = start + maddocksLength;
			end = div.indexOf(",", start);
			maddocks = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * What Venue
			 */
			int whatVenueLength = 10;
			start = div.indexOf("whatVenue=");
			start = start + whatVenueLength;
			end = div.indexOf(",", start);
			whatVenue = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Which Period
			 */
			int whichPeriodLength = 12;
			start = div.indexOf("whichPeriod=");
			start = start + whichPeriodLength;
			end = div.indexOf(",", start);
			whichPeriod = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Who Scored Last
			 */
			int whoScoredLastLength = 14;
			start = div.indexOf("whoScoredLast=");
			start = start + whoScoredLastLength;
			end = div.indexOf(",", start);
			whoScoredLast = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * What Team Last Week
			 */
			int whatTeamLastWeekLength = 17;
			start = div.indexOf("whatTeamLastWeek=");
			start = start + whatTeamLastWeekLength;
			end = div.indexOf(",", start);
			whatTeamLastWeek = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * Did You Win Last Week
			 */
			int didYouWinLastWeekLength = 18;
			start = div.indexOf("didYouWinLastWeek=");
			start = start + didYouWinLastWeekLength;
			end = div.indexOf(",", start);
			didYouWinLastWeek = Boolean.valueOf(div.substring(start, end));
		
			/*
			 * What Happened
			 */
			int whatHappenedLength = 13;
			// This is free text and the field most likely to hold commas. The value runs to the
			// symptomScale key that toString() writes next, so commas inside it are kept.
			start = div.indexOf("whatHappened=");
			start = start + whatHappenedLength;
			end = div.indexOf(", symptomScale=", start);
			whatHappened = String.valueOf(div.substring(start, end));
			
			/*
			 * Symptom Scale
			 */
			int symptomScaleLength = 13;
			// Searches for the bare key. If whatHappened holds "symptomScale=", the flag is read
			// from inside that text instead of from its own key.
			start = div.indexOf("symptomScale=");
			start = start + symptomScaleLength;
			end = div.indexOf(",", start);
			symptomScale = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Headache
			 */
			int headacheLength = 9;
			start = div.indexOf("headache=");
			start = start + headacheLength;
			end = div.indexOf(",", start);
			// Integer.valueOf throws NumberFormatException on "null", blank or non-numeric text,
			// and accepts any int, including negatives, since no range is checked.
			headache = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Pressure
			 */
			int pressureLength = 9;
			start = div.indexOf("pressure=");
			start = start + pressureLength;
			end = div.indexOf(",", start);
			pressure = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Neck Pain
			 */
			int neckPainLength = 9;
			start = div.indexOf("neckPain=");
			start = start + neckPainLength;
			end = div.indexOf(",", start);
			neckPain = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Nausea
			 */
			int nauseaLength = 7;
			start = div.indexOf("nausea=");
			start = start + nauseaLength;
			end = div.indexOf(",", start);
			nausea = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Dizziness
			 */
			int dizzinessLength = 10;
			start = div.indexOf("dizziness=");
			start = start + dizzinessLength;
			end = div.indexOf(",", start);
			dizziness = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Blurred Vision
			 */
			int blurredVisionLength = 14;
			start = div.indexOf("blurredVision=");
			start = start + blurredVisionLength;
			end = div.indexOf(",", start);
			blurredVision = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Balance
			 */
			int balanceLength = 8;
			// "balance=" is not matched inside "balanceMotorIncoordination=" because that key
			// continues with "M" rather than "=".
			start = div.indexOf("balance=");
			start = start + balanceLength;
			end = div.indexOf(",", start);
			balance = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Sensitivity To Light
			 */
			int sensitivityToLightLength = 19;
			start = div.indexOf("sensitivityToLight=");
			start = start + sensitivityToLightLength;
			end = div.indexOf(",", start);
			sensitivityToLight = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Sensitivity to Noise
			 */
			int sensitivityToNoiseLength = 19;
			start = div.indexOf("sensitivityToNoise=");
			start = start + sensitivityToNoiseLength;
			end = div.indexOf(",", start);
			sensitivityToNoise = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Feeling Slowed Down
			 */
			int feelingSlowedDownLength = 18;
			start = div.indexOf("feelingSlowedDown=");
			start = start + feelingSlowedDownLength;
			end = div.indexOf(",", start);
			feelingSlowedDown = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Feeling In Fog
			 */
			int feelingInFogLength = 13;
			start = div.indexOf("feelingInFog=");
			start = start + feelingInFogLength;
			end = div.indexOf(",", start);
			feelingInFog = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Don't Feel Right
			 */
			int dontFeelRightLength = 14;
			start = div.indexOf("dontFeelRight=");
			start = start + dontFeelRightLength;
			end = div.indexOf(",", start);
			dontFeelRight = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Difficulty Concentrating
			 */
			int difficultyConcentratingLength = 24;
			start = div.indexOf("difficultyConcentrating=");
			start = start + difficultyConcentratingLength;
			end = div.indexOf(",", start);
			difficultyConcentrating = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Difficulty Remembering
			 */
			int difficultyRememberingLength = 22;
			start = div.indexOf("difficultyRemembering=");
			start = start + difficultyRememberingLength;
			end = div.indexOf(",", start);
			difficultyRemembering = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Fatigue Or Low Energy
			 */
			int fatigueOrLowEnergyLength = 19;
			start = div.indexOf("fatigueOrLowEnergy=");
			start = start + fatigueOrLowEnergyLength;
			end = div.indexOf(",", start);
			fatigueOrLowEnergy = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Confusion
			 */
			int confusionLength = 10;
			// indexOf is case sensitive, so "disorientationConfusion=" with its capital C does not
			// match "confusion=".
			start = div.indexOf("confusion=");
			start = start + confusionLength;
			end = div.indexOf(",", start);
			confusion = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Drowsiness
			 */
			int drowsinessLength = 11;
			start = div.indexOf("drowsiness=");
			start = start + drowsinessLength;
			end = div.indexOf(",", start);
			drowsiness = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Trouble Falling Asleep
			 */
			int troubleFallingAsleepLength = 21;
			start = div.indexOf("troubleFallingAsleep=");
			start = start + troubleFallingAsleepLength;
			end = div.indexOf(",", start);
			troubleFallingAsleep = Integer.valueOf(div.substring(start, end));
			
			/*
			 * More Emotional
			 */
			int moreEmotionalLength = 14;
			start = div.indexOf("moreEmotional=");
			start = start + moreEmotionalLength;
			end = div.indexOf(",", start);
			moreEmotional = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Irritability
			 */
			int irritabilityLength = 13;
			start = div.indexOf("irritability=");
			start = start + irritabilityLength;
			end = div.indexOf(",", start);
			irritability = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Sadness
			 */
			int sadnessLength = 8;
			start = div.indexOf("sadness=");
			start = start + sadnessLength;
			end = div.indexOf(",", start);
			sadness = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Nervous Or Anxious
			 */
			int nervousOrAnxiousLength = 17;
			start = div.indexOf("nervousOrAnxious=");
			start = start + nervousOrAnxiousLength;
			end = div.indexOf(",", start);
			nervousOrAnxious = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Symptoms Worse After Physical
			 */
			int symptomsWorseAfterPhysicalLength = 22;
			// 21 letters plus "=" gives 22; the variable name says "AfterPhysical" but the key
			// text has no "After".
			start = div.indexOf("symptomsWorsePhysical=");
			start = start + symptomsWorseAfterPhysicalLength;
			end = div.indexOf(",", start);
			symptomsWorsePhysical = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Symptoms Worse After Mental
			 */
			int symptomsWorseAfterMentalLength = 20;
			// "symptomsWorseMental=" has 19 letters plus "=", giving 20.
			start = div.indexOf("symptomsWorseMental=");
			start = start + symptomsWorseAfterMentalLength;
			end = div.indexOf(",", start);
			symptomsWorseMental = Boolean.valueOf(div.substring(start, end));
					
			/*
			 * Examination Type
			 */
			int examinationTypeLength = 16;
			start = div.indexOf("examinationType=");
			start = start + examinationTypeLength;
			end = div.indexOf(",", start);
			// Ended at the first comma, so text such as "A, B" would be stored as "A" only.
			examinationType = String.valueOf(div.substring(start, end));
			
			/*
			 * Overall Rating
			 */
			int overallRatingLength = 14;
			start = div.indexOf("overallRating=");
			start = start + overallRatingLength;
			end = div.indexOf(",", start);
			overallRating = String.valueOf(div.substring(start, end));
			
			/*
			 * Orientation
			 */
			int orientationLength = 12;
			// The "=" in the search keeps "orientationHasVideo=", "orientationVideoClipName=" and
			// "orientationScore=" from matching, since each continues past "orientation" with
			// other letters.
			start = div.indexOf("orientation=");
			start = start + orientationLength;
			end = div.indexOf(",", start);
			orientation = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Orientation Has Video
			 */
			int orientationHasVideoLength = 20;
			start = div.indexOf("orientationHasVideo=");
			start = start + orientationHasVideoLength;
			end = div.indexOf(",", start);
			orientationHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Orientation Video Clip Name
			 */
			int orientationVideoClipNameLength = 25;
			start = div.indexOf("orientationVideoClipName=");
			start = start + orientationVideoClipNameLength;
			end = div.indexOf(",", start);
			orientationVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Orientation Video Assessment
			 */
			int orientationVideoAssessmentLength = 27;
			start = div.indexOf("orientationVideoAssessment=");
			start = start + orientationVideoAssessmentLength;
			end = div.indexOf(",", start);
			// 26 letters plus "=" gives 27. A null assessment printed as "null" throws here.
			orientationVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Month
			 */
			int monthLength = 6;
			start = div.indexOf("month=");
			start = start + monthLength;
			end = div.indexOf(",", start);
			month = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Date
			 */
			int dateLength = 5;
			// "date=" cannot match "dateTaken=", since that key continues with "T" rather than
			// "=".
			start = div.indexOf("date=");
			start = start + dateLength;
			end = div.indexOf(",", start);
			date = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Day Of Week
			 */
			int dayOfWeekLength = 10;
			start = div.indexOf("dayOfWeek=");
			start = start + dayOfWeekLength;
			end = div.indexOf(",", start);
			dayOfWeek = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Year
			 */
			int yearLength = 5;
			start = div.indexOf("year=");
			start = start + yearLength;
			end = div.indexOf(",", start);
			year = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Current Time Correct
			 */
			int currentTimeCorrectLength = 19;
			start = div.indexOf("currentTimeCorrect=");
			start = start + currentTimeCorrectLength;
			end = div.indexOf(",", start);
			currentTimeCorrect = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory
			 */
			int immediateMemoryLength = 16;
			// "immediateMemoryScore=" and the other longer keys continue past "immediateMemory"
			// with letters, so only this exact key matches.
			start = div.indexOf("immediateMemory=");
			start = start + immediateMemoryLength;
			end = div.indexOf(",", start);
			immediateMemory = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Has Video
			 */
			int immediateMemoryHasVideoLength = 24;
			start = div.indexOf("immediateMemoryHasVideo=");
			start = start + immediateMemoryHasVideoLength;
			end = div.indexOf(",", start);
			immediateMemoryHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Video Clip Name
			 */
			int immediateMemoryVideoClipNameLength = 29;
			start = div.indexOf("immediateMemoryVideoClipName=");
			start = start + immediateMemoryVideoClipNameLength;
			end = div.indexOf(",", start);
			immediateMemoryVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Video Assessment
			 */
			int immediateMemoryVideoAssessmentLength = 31;
			start = div.indexOf("immediateMemoryVideoAssessment=");
			start = start + immediateMemoryVideoAssessmentLength;
			end = div.indexOf(",", start);
			immediateMemoryVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Trial 1
			 */
			int immediateMemoryTrial1Length = 22;
			start = div.indexOf("immediateMemoryTrial1=");
			start = start + immediateMemoryTrial1Length;
			end = div.indexOf(",", start);
			// Each trial key differs only by its digit, and the "=" right after the digit keeps
			// trial 1 from matching trial 2 or 3.
			immediateMemoryTrial1 = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Trial 2
			 */
			int immediateMemoryTrial2Length = 22;
			start = div.indexOf("immediateMemoryTrial2=");
			start = start + immediateMemoryTrial2Length;
			end = div.indexOf(",", start);
			immediateMemoryTrial2 = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Trial 3
			 */
			int immediateMemoryTrial3Length = 22;
			start = div.indexOf("immediateMemoryTrial3=");
			start = start + immediateMemoryTrial3Length;
			end = div.indexOf(",", start);
			immediateMemoryTrial3 = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Elbow 1
			 */
			int elbow1Length = 7;
			start = div.indexOf("elbow1=");
			start = start + elbow1Length;
			end = div.indexOf(",", start);
			// "delayedElbow1=" has a capital E, so this case-sensitive search finds only the
			// first-trial key.
			elbow1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Apple 1
			 */
			int apple1Length = 7;
			start = div.indexOf("apple1=");
			start = start + apple1Length;
			end = div.indexOf(",", start);
			apple1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Carpet 1
			 */
			int carpet1Length = 8;
			start = div.indexOf("carpet1=");
			start = start + carpet1Length;
			end = div.indexOf(",", start);
			carpet1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Saddle 1
			 */
			int saddle1Length = 8;
			start = div.indexOf("saddle1=");
			start = start + saddle1Length;
			end = div.indexOf(",", start);
			saddle1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Bubble 1
			 */
			int bubble1Length = 8;
			start = div.indexOf("bubble1=");
			start = start + bubble1Length;
			end = div.indexOf(",", start);
			bubble1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Elbow 2
			 */
			int elbow2Length = 7;
			start = div.indexOf("elbow2=");
			start = start + elbow2Length;
			end = div.indexOf(",", start);
			elbow2 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Apple 2
			 */
			int apple2Length = 7;
			start = div.indexOf("apple2=");
			start = start + apple2Length;
			end = div.indexOf(",", start);
			apple2 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Carpet 2
			 */
			int carpet2Length = 8;
			start = div.indexOf("carpet2=");
			start = start + carpet2Length;
			end = div.indexOf(",", start);
			carpet2 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Saddle 2
			 */
			int saddle2Length = 8;
			start = div.indexOf("saddle2=");
			start = start + saddle2Length;
			end = div.indexOf(",", start);
			saddle2 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Bubble 2
			 */
			int bubble2Length = 8;
			start = div.indexOf("bubble2=");
			start = start + bubble2Length;
			end = div.indexOf(",", start);
			bubble2 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Elbow 3
			 */
			int elbow3Length = 7;
			start = div.indexOf("elbow3=");
			start = start + elbow3Length;
			end = div.indexOf(",", start);
			elbow3 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Apple 3
			 */
			int apple3Length = 7;
			start = div.indexOf("apple3=");
			start = start + apple3Length;
			end = div.indexOf(",", start);
			apple3 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Carpet 3
			 */
			int carpet3Length = 8;
			start = div.indexOf("carpet3=");
			start = start + carpet3Length;
			end = div.indexOf(",", start);
			carpet3 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Saddle 3
			 */
			int saddle3Length = 8;
			start = div.indexOf("saddle3=");
			start = start + saddle3Length;
			end = div.indexOf(",", start);
			saddle3 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Bubble 3
			 */
			int bubble3Length = 8;
			start = div.indexOf("bubble3=");
			start = start + bubble3Length;
			end = div.indexOf(",", start);
			bubble3 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration
			 */
			int concentrationLength = 14;
			start = div.indexOf("concentration=");
			start = start + concentrationLength;
			end = div.indexOf(",", start);
			// "difficultyConcentrating=" uses a capital C and a different ending, so it does not
			// match "concentration=".
			concentration = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Has Video
			 */
			int concentrationHasVideoLength = 22;
			start = div.indexOf("concentrationHasVideo=");
			start = start + concentrationHasVideoLength;
			end = div.indexOf(",", start);
			concentrationHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Video Clip Name
			 */
			int concentrationVideoClipNameLength = 27;
			start = div.indexOf("concentrationVideoClipName=");
			start = start + concentrationVideoClipNameLength;
			end = div.indexOf(",", start);
			concentrationVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Video Video Assessment
			 */
			int concentrationVideoVideoAssessmentLength = 34;
			start = div.indexOf("concentrationVideoVideoAssessment=");
			start = start + concentrationVideoVideoAssessmentLength;
			end = div.indexOf(",", start);
			// concentration (13) + Video (5) + Video (5) + Assessment (10) + "=" gives 34.
			concentrationVideoVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Trial 1
			 */
			int concentrationTrial1Length = 20;
			start = div.indexOf("concentrationTrial1=");
			start = start + concentrationTrial1Length;
			end = div.indexOf(",", start);
			concentrationTrial1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Trial 2
			 */
			int concentrationTrial2Length = 20;
			start = div.indexOf("concentrationTrial2=");
			start = start + concentrationTrial2Length;
			end = div.indexOf(",", start);
			concentrationTrial2 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Trial 3
			 */
			int concentrationTrial3Length = 20;
			start = div.indexOf("concentrationTrial3=");
			start = start + concentrationTrial3Length;
			end = div.indexOf(",", start);
			concentrationTrial3 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Trial 4
			 */
			int concentrationTrial4Length = 20;
			start = div.indexOf("concentrationTrial4=");
			start = start + concentrationTrial4Length;
			end = div.indexOf(",", start);
			concentrationTrial4 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Trial 5
			 */
			int concentrationTrial5Length = 20;
			start = div.indexOf("concentrationTrial5=");
			start = start + concentrationTrial5Length;
			end = div.indexOf(",", start);
			concentrationTrial5 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall
			 */
			int delayedRecallLength = 14;
			start = div.indexOf("delayedRecall=");
			start = start + delayedRecallLength;
			end = div.indexOf(",", start);
			delayedRecall = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Has Video
			 */
			int delayedRecallHasVideoLength = 22;
			start = div.indexOf("delayedRecallHasVideo=");
			start = start + delayedRecallHasVideoLength;
			end = div.indexOf(",", start);
			delayedRecallHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Video Clip Name
			 */
			int delayedRecallVideoClipNameLength = 27;
			start = div.indexOf("delayedRecallVideoClipName=");
			start = start + delayedRecallVideoClipNameLength;
			end = div.indexOf(",", start);
			delayedRecallVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Video Assessment
			 */
			int delayedRecallVideoAssessmentLength = 29;
			start = div.indexOf("delayedRecallVideoAssessment=");
			start = start + delayedRecallVideoAssessmentLength;
			end = div.indexOf(",", start);
			delayedRecallVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Elbow 1
			 */
			int delayedElbow1Length = 14;
			start = div.indexOf("delayedElbow1=");
			start = start + delayedElbow1Length;
			end = div.indexOf(",", start);
			// "delayed" (7) plus "Elbow1" (6) plus "=" gives 14.
			delayedElbow1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Apple 1
			 */
			int delayedApple1Length = 14;
			start = div.indexOf("delayedApple1=");
			start = start + delayedApple1Length;
			end = div.indexOf(",", start);
			delayedApple1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Carpet 1
			 */
			int delayedCarpet1Length = 15;
			start = div.indexOf("delayedCarpet1=");
			start = start + delayedCarpet1Length;
			end = div.indexOf(",", start);
			delayedCarpet1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Saddle 1
			 */
			int delayedSaddle1Length = 15;
			start = div.indexOf("delayedSaddle1=");
			start = start + delayedSaddle1Length;
			end = div.indexOf(",", start);
			delayedSaddle1 = Boolean.valueOf(div.substring(start, end));
					
			/*
			 * Delayed Recall Bubble 1
			 */
			int delayedBubble1Length = 15;
			start = div.indexOf("delayedBubble1=");
			start = start + delayedBubble1Length;
			end = div.indexOf(",", start);
			delayedBubble1 = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Neck Exam
			 */
			int neckExamLength = 9;
			start = div.indexOf("neckExam=");
			start = start + neckExamLength;
			end = div.indexOf(",", start);
			// "neckExamHasVideo=" and the other neck keys continue past "neckExam" with letters,
			// so only this key matches.
			neckExam = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Neck Exam Has Video
			 */
			int neckExamHasVideoLength = 17;
			start = div.indexOf("neckExamHasVideo=");
			start = start + neckExamHasVideoLength;
			end = div.indexOf(",", start);
			neckExamHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Neck Exam Video Clip Name
			 */
			int neckExamVideoClipNameLength = 22;
			start = div.indexOf("neckExamVideoClipName=");
			start = start + neckExamVideoClipNameLength;
			end = div.indexOf(",", start);
			neckExamVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Neck Exam Video Assessment
			 */
			int neckExamVideoAssessmentLength = 24;
			start = div.indexOf("neckExamVideoAssessment=");
			start = start + neckExamVideoAssessmentLength;
			end = div.indexOf(",", start);
			neckExamVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Range Of Motion
			 */
			int rangeOfMotionLength = 14;
			start = div.indexOf("rangeOfMotion=");
			start = start + rangeOfMotionLength;
			end = div.indexOf(",", start);
			// Free text ended at the first comma, like tenderness and limbSensationStrength below.
			rangeOfMotion = String.valueOf(div.substring(start, end));
			
			/*
			 * Tenderness
			 */
			int tendernessLength = 11;
			start = div.indexOf("tenderness=");
			start = start + tendernessLength;
			end = div.indexOf(",", start);
			tenderness = String.valueOf(div.substring(start, end));
			
			/*
			 * Limb Sensation Strength
			 */
			int limbSensationStrengthLength = 22;
			start = div.indexOf("limbSensationStrength=");
			start = start + limbSensationStrengthLength;
			end = div.indexOf(",", start);
			limbSensationStrength = String.valueOf(div.substring(start, end));
			
			/*
			 * BESS Exam
			 */
			int bessExamLength = 9;
			start = div.indexOf("bessExam=");
			start = start + bessExamLength;
			end = div.indexOf(",", start);
			// "bessExam=" is distinct from "bessScore=" and the other bessExam keys, since each
			// differs before its "=".
			bessExam = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * BESS Exam Has Video
			 */
			int bessExamHasVideoLength = 17;
			start = div.indexOf("bessExamHasVideo=");
			start = start + bessExamHasVideoLength;
			end = div.indexOf(",", start);
			bessExamHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * BESS Exam Video Clip Name
			 */
			int bessExamVideoClipNameLength = 22;
			start = div.indexOf("bessExamVideoClipName=");
			start = start + bessExamVideoClipNameLength;
			end = div.indexOf(",", start);
			bessExamVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * BESS Exam Video Assessment
			 */
			int bessExamVideoAssessmentLength = 24;
			start = div.indexOf("bessExamVideoAssessment=");
			start = start + bessExamVideoAssessmentLength;
			end = div.indexOf(",", start);
			bessExamVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Type of Footwear
			 */
			int typeOfFootwearLength = 15;
			start = div.indexOf("typeOfFootwear=");
			start = start + typeOfFootwearLength;
			end = div.indexOf(",", start);
			typeOfFootwear = String.valueOf(div.substring(start, end));
			
			/*
			 * Foot Tested
			 */
			int footTestedLength = 11;
			start = div.indexOf("footTested=");
			start = start + footTestedLength;
			end = div.indexOf(",", start);
			// Parsed as a flag, so any text other than "true" reads back as false.
			footTested = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Testing Surface
			 */
			int testingSurfaceLength = 15;
			start = div.indexOf("testingSurface=");
			start = start + testingSurfaceLength;
			end = div.indexOf(",", start);
			testingSurface = String.valueOf(div.substring(start, end));
			
			/*
			 * Double Leg Stance
			 */
			int doubleLegStanceLength = 16;
			start = div.indexOf("doubleLegStance=");
			start = start + doubleLegStanceLength;
			end = div.indexOf(",", start);
			// The three stance values are parsed independently. bessScore is read later from its
			// own key and is not checked against them.
			doubleLegStance = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Single Leg Stance
			 */
			int singleLegStanceLength = 16;
			start = div.indexOf("singleLegStance=");
			start = start + singleLegStanceLength;
			end = div.indexOf(",", start);
			singleLegStance = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Tandem Stance
			 */
			int tandemStanceLength = 13;
			start = div.indexOf("tandemStance=");
			start = start + tandemStanceLength;
			end = div.indexOf(",", start);
			tandemStance = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Tandem Gait
			 */
			int tandemGaitLength = 11;
			start = div.indexOf("tandemGait=");
			start = start + tandemGaitLength;
			end = div.indexOf(",", start);
			// "tandemGait=" does not occur inside "tandemGaitScore=" or "tandemStance=", so the
			// first match is the right key.
			tandemGait = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Tandem Gait Has Video
			 */
			int tandemGaitHasVideoLength = 19;
			start = div.indexOf("tandemGaitHasVideo=");
			start = start + tandemGaitHasVideoLength;
			end = div.indexOf(",", start);
			tandemGaitHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Tandem Gait Video Clip Name
			 */
			int tandemGaitVideoClipNameLength = 24;
			start = div.indexOf("tandemGaitVideoClipName=");
			start = start + tandemGaitVideoClipNameLength;
			end = div.indexOf(",", start);
			tandemGaitVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Tandem Gait Video Assessment
			 */
			int tandemGaitVideoAssessmentLength = 26;
			start = div.indexOf("tandemGaitVideoAssessment=");
			start = start + tandemGaitVideoAssessmentLength;
			end = div.indexOf(",", start);
			tandemGaitVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Coordination
			 */
			int coordinationLength = 13;
			// The leading ", " keeps this from matching inside "balanceMotorIncoordination=".
			start = div.indexOf(", coordination=") + 2;
			// If ", coordination=" starts at index p, the key itself starts at p + 2 and its value
			// at p + 2 + 13 = p + 15. If it is absent, start becomes -1 + 2 + 13 = 14.
			start = start + coordinationLength;
			end = div.indexOf(",", start);
			coordination = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Coordination Has Video
			 */
			int coordinationHasVideoLength = 21;
			start = div.indexOf("coordinationHasVideo=");
			start = start + coordinationHasVideoLength;
			end = div.indexOf(",", start);
			// The bare search is enough here because "Incoordination" in the earlier key is
			// followed by "=", not "HasVideo=".
			coordinationHasVideo = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Coordination Video Clip Name
			 */
			int coordinationVideoClipNameLength = 26;
			start = div.indexOf("coordinationVideoClipName=");
			start = start + coordinationVideoClipNameLength;
			end = div.indexOf(",", start);
			coordinationVideoClipName = String.valueOf(div.substring(start, end));
			
			/*
			 * Coordination Video Assessment
			 */
			int coordinationVideoAssessmentLength = 28;
			start = div.indexOf("coordinationVideoAssessment=");
			start = start + coordinationVideoAssessmentLength;
			end = div.indexOf(",", start);
			coordinationVideoAssessment = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Upper Arm Tested
			 */
			int upperArmTestedLength = 15;
			start = div.indexOf("upperArmTested=");
			start = start + upperArmTestedLength;
			end = div.indexOf(",", start);
			// "upperArmTested=" has 14 letters plus "=", giving 15.
			upperArmTested = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Finger To Nose
			 */
			int fingerToNoseLength = 13;
			start = div.indexOf("fingerToNose=");
			start = start + fingerToNoseLength;
			end = div.indexOf(",", start);
			fingerToNose = Boolean.valueOf(div.substring(start, end));
			
			/*
			 * Glasgow Coma Score
			 */
			int glasgowComaScoreLength = 17;
			start = div.indexOf("glasgowComaScore=");
			start = start + glasgowComaScoreLength;
			end = div.indexOf(",", start);
			// "glasgowComaScore=" differs from the earlier "glasgowComaScale=" in its last
			// letters, so each search finds only its own key.
			glasgowComaScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Maddocks Score
			 */
			int maddocksScoreLength = 14;
			start = div.indexOf("maddocksScore=");
			start = start + maddocksScoreLength;
			end = div.indexOf(",", start);
			maddocksScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Number Of Symptoms Score
			 */
			int numberOfSymptomsScoreLength = 22;
			start = div.indexOf("numberOfSymptomsScore=");
			start = start + numberOfSymptomsScoreLength;
			end = div.indexOf(",", start);
			numberOfSymptomsScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Symptom Severity Score
			 */
			int symptomSeverityScoreLength = 21;
			start = div.indexOf("symptomSeverityScore=");
			start = start + symptomSeverityScoreLength;
			end = div.indexOf(",", start);
			symptomSeverityScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Orientation Score
			 */
			int orientationScoreLength = 17;
			start = div.indexOf("orientationScore=");
			start = start + orientationScoreLength;
			end = div.indexOf(",", start);
			orientationScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Immediate Memory Score
			 */
			int immediateMemoryScoreLength = 21;
			start = div.indexOf("immediateMemoryScore=");
			start = start + immediateMemoryScoreLength;
			end = div.indexOf(",", start);
			immediateMemoryScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Concentration Score
			 */
			int concentrationScoreLength = 19;
			start = div.indexOf("concentrationScore=");
			start = start + concentrationScoreLength;
			end = div.indexOf(",", start);
			concentrationScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Delayed Recall Score
			 */
			int delayedRecallScoreLength = 19;
			start = div.indexOf("delayedRecallScore=");
			start = start + delayedRecallScoreLength;
			end = div.indexOf(",", start);
			delayedRecallScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * SAC Total Score
			 */
			int sacTotalScoreLength = 14;
			start = div.indexOf("sacTotalScore=");
			start = start + sacTotalScoreLength;
			end = div.indexOf(",", start);
			// Read as stored; it is not recomputed from the section scores parsed around it.
			sacTotalScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * BESS Score
			 */
			int bessScoreLength = 10;
			start = div.indexOf("bessScore=");
			start = start + bessScoreLength;
			end = div.indexOf(",", start);
			bessScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Tandem Gait Score
			 */
			int tandemGaitScoreLength = 16;
			start = div.indexOf("tandemGaitScore=");
			start = start + tandemGaitScoreLength;
			end = div.indexOf(",", start);
			tandemGaitScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Coordination Score
			 */
			int coordinationScoreLength = 18;
			start = div.indexOf("coordinationScore=");
			start = start + coordinationScoreLength;
			end = div.indexOf(",", start);
			// "Incoordination" is followed by "=" in the earlier key, not "Score=", so this bare
			// search finds the right key.
			coordinationScore = Integer.valueOf(div.substring(start, end));
			
			/*
			 * Uploaded
			 */
			int uploadedLength = 9;
			// "uploaded=" has 8 letters plus "=", giving 9.
			start = div.indexOf("uploaded=");
			start = start + uploadedLength;
			// uploaded is the last key, so no comma follows it; the value runs to the closing "]"
			// that toString writes.
			end = div.indexOf("]", start);
			// As with the other flags, anything other than "true" in any letter case, including
			// trailing spaces, reads as false.
			uploaded = Boolean.valueOf(div.substring(start, end));
		  }
		}
	}
}
