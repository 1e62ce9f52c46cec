/*
 * Shows and saves the SCAT3 background form for one athlete, then hands off to either the main
 * test screen or the test manager screen. onCreateView first makes sure a background record
 * exists, creating and storing one from the current assessment's athlete or from the menu item's
 * athlete update. It shares that record, the latest assessment and the baseline assessment through
 * the app delegate. It then fills the widgets from the record, wires the paired yes/no checkboxes
 * and the hand spinner to write straight into the shared background object, and reads the next
 * screens' items from the screen's JSON "childItems". continueTest copies the text fields and date
 * pickers back into the record, stores it, and navigates only if the store succeeded.
 */
package com.altenor;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.altenor.domain.Athlete;
import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Neuro_backgroundInfo extends BT_fragment {
	private BT_item thisItem;
	/**
	 * Built from the first entry of "childItems"; its JSON goes to the screen that loads when an
	 * assessment exists.
	 */
	private BT_item mainTestItem;
	/**
	 * Built from the second entry of "childItems"; used as the target when no assessment exists.
	 */
	private BT_item testManagerItem;
	/**
	 * The record this form edits, and the same object handed to the app delegate. Checkbox and
	 * spinner listeners change it at once, while text fields and dates reach it only in
	 * continueTest.
	 */
	private SCAT3NeurocognitiveBackground background;
	/**
	 * Taken from the delegate, or else the last stored assessment for the athlete; whether it is
	 * null decides which screen continueTest opens.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * Taken from the delegate, or else fetched from the database by serial number and written back
	 * to the delegate.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	
	private EditText scat3AthleteNameEditText;
	private EditText scat3ExaminerNameEditText;
	private EditText scat3SportTeamSchoolEditText;
	private DatePicker scat3TodayDateDatePicker;
	private DatePicker scat3DateOfInjuryDatePicker;
	private EditText scat3AthleteAgeEditText;
	private EditText scat3YearsEducationEditText;
	private EditText scat3NumberOfConcussionsEditText;
	private DatePicker scat3MostRecentDatePicker;
	private EditText scat3LengthOfRecoveryEditText;
	private EditText scat3MedicationsEditText;
	private CheckBox scat3GenderMaleCheckBox;
    private CheckBox scat3GenderFemaleCheckBox;
    private CheckBox scat3HospitalizedYesCheckBox;
    private CheckBox scat3HospitalizedNoCheckBox;
    private CheckBox scat3DiagnosedMigranesYesCheckBox;
    private CheckBox scat3DiagnosedMigranesNoCheckBox;
    private CheckBox scat3DiagnosedLearningDisabilityYesCheckBox;
    private CheckBox scat3DiagnosedLearningDisabilityNoCheckBox;
    private CheckBox scat3DiagnisedDepressionAnxietyYesCheckBox;
    private CheckBox scat3DiagnisedDepressionAnxietyNoCheckBox;
    private CheckBox scat3FamilyDiagnosisYesCheckBox;
    private CheckBox scat3FamilyDiagnosisNoCheckBox;
    private CheckBox scat3OnMedicationYesCheckBox;
    private CheckBox scat3OnMedicationNoCheckBox;
    /**
     * The list index is the stored dominant-hand code when the spinner is preselected, but the
     * listener maps back by label text, so order and labels must both stay in step.
     */
    private ArrayList<String> dominantSpinnerValues;
	private Spinner dominantSpinner;
	private Button neuroForwardButton;
	

	/**
	 * Builds the form in four stages: ensure a background record, share state with the delegate,
	 * bind widgets to the record, then read the child items used for navigation. If no record can
	 * be made, it returns the bare layout with nothing bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View thisScreensView = inflater.inflate(R.layout.neuro_background_info, container, false);
		
		// Each of these delegate values may be null on first entry; the blocks below fill in
		// whichever are missing.
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		background = altenor_appDelegate.getAppDelegate().getBackground();

		// Create new Background record before assessments taken if it does not exist in db
		//  We can create one here first time the screen loads before assessment performed
		// The data in the background fields can be changed by user on this screen and saved in db for assessments later
		// If Background record already present then we do not have to create it
		if(background == null) {
			// With an assessment, the athlete is looked up by the assessment's serial number;
			// without one, it comes from the current menu item's athlete update.
			if(assessment != null) {
				// Assessment present create background but check it does not already exist!
				if(background == null) {
					Athlete athlete = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAthlete(assessment.getSerialNumber());
					background = new SCAT3NeurocognitiveBackground();
					// The joined string always contains the space, so only trim can tell whether
					// both names are empty. For first name "Ann" and an empty last name, "Ann "
					// trims to length 3 and "Ann " is stored untrimmed; with both empty, the
					// record keeps its own default name.
					String athleteNameTemp = athlete.getFirstName()+" "+athlete.getLastName();
					if(athleteNameTemp.trim().length() > 0) {
						background.setAthleteName(athlete.getFirstName()+" "+athlete.getLastName());
					}
					background.setSerialNumber(assessment.getSerialNumber());
					background.setTeamName(assessment.getTeamName());
					// A new record's taken date is the moment this screen first builds it.
					background.setDateTaken(new Date((System.currentTimeMillis())));
					// Stored as sport, a slash and team name from the roster's default team, for
					// example "Rugby / Seniors", and not from the athlete's own team.
					background.setSportTeamSchool(altenor_appDelegate.getTeamRoster().getDefaultTeam().getSport()+" / " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
					background.setBackgroundInfo(true);
					try {
						// The new record is stored at once, so it exists before any assessment. A
						// failure is only logged, and the in-memory record is still used for the
						// rest of the screen.
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(background);
					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
					}
				}
			}
			else {
				// No Assessment present create background data can be validated and edited later if necessary
				// This background data will then be used on the next assessment if required
				AthleteUpdate athleteUpdate = altenor_appDelegate.rootApp.getCurrentMenuItemData().getAthleteUpdate();
				// Without an athlete on the menu item no record is created, and the null check
				// below ends the method.
				if(athleteUpdate != null && athleteUpdate.getAthlete() != null) {
					Athlete athlete = athleteUpdate.getAthlete();
					background = new SCAT3NeurocognitiveBackground();
					String athleteNameTemp = athlete.getFirstName()+" "+athlete.getLastName();
					if (athleteNameTemp.trim().length() > 0 ) {
						background.setAthleteName(athlete.getFirstName()+" "+athlete.getLastName());
					}
					background.setSerialNumber(athlete.getSerialNumber());
					background.setTeamName(athlete.getTeamName());
					background.setDateTaken(new Date((System.currentTimeMillis())));
					background.setSportTeamSchool(altenor_appDelegate.getTeamRoster().getDefaultTeam().getSport()+" / " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
					background.setBackgroundInfo(true);
					try {
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(background);
					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
					}
				}
			}
				
		}
		
		if(background != null) {			
			// Publishing the record lets later screens read the same object, including any edits
			// the listeners make here.
			altenor_appDelegate.getAppDelegate().setBackground(background);
			//TODO:: If no baseline assessment taken what happens???????
		}
		
		if(background == null) {
			return thisScreensView;
		}
		
		// Load the most recent assessment done if not loaded already
		if(assessment == null) {
			// From here on background is non-null. It is left null when there is no assessment
			// and no athlete on the current menu item, and the screen then returns above with an
			// empty form.
			ArrayList<SCAT3AdultNeurocognitiveAssessment> assessments =  altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAdultNeurocognitiveAssessments(background.getSerialNumber());
			if(assessments != null && assessments.size() > 0){
				// The last list element is treated as the most recent assessment and shared
				// through the delegate.
				assessment = assessments.get(assessments.size()-1);
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
			}
		}
				
		// Load the baseline assessment if present
		if(baselineAssessment == null) {
			baselineAssessment = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBaselineSCAT3AdultNeurocognitiveAssessment(background.getSerialNumber());
			// This is written back even when the lookup returns null, which leaves the delegate as
			// it was.
			altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		}

		// Refreshes this screen's JSON from the app's copy by item id, so the "childItems" read at
		// the end come from that copy.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroBackgroundInfoExpandableListView);
		// A single group under key 0, labelled with the background string, makes up the whole
		// expandable list.
		SparseArray<Group> groups = new SparseArray<Group>();
		String groupLabel = getActivity().getString(R.string.scat3_background);
		Group group = new Group(groupLabel);
		groups.append(0, group);
		ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(),groups);
		listView.setAdapter(expandableAdapter);
			
	
		// Assign variables
		scat3AthleteNameEditText = (EditText) thisScreensView.findViewById(R.id.scat3AthleteNameEditText);
		String bAthleteName = background.getAthleteName();
		// A stored name fills the field and locks it; an empty one leaves the field blank and
		// editable, so the examiner can type the name, which continueTest saves.
		if(bAthleteName.length() > 0) {
			scat3AthleteNameEditText.setText(background.getAthleteName());
			scat3AthleteNameEditText.setEnabled(false);
		}
		scat3ExaminerNameEditText = (EditText) thisScreensView.findViewById(R.id.scat3ExaminerNameEditText);
		scat3ExaminerNameEditText.setText(background.getExaminerName());
		scat3SportTeamSchoolEditText = (EditText) thisScreensView.findViewById(R.id.scat3SportTeamSchoolEditText);
		scat3SportTeamSchoolEditText.setText(background.getSportTeamSchool());
		
		scat3TodayDateDatePicker = (DatePicker) thisScreensView.findViewById(R.id.scat3TodayDateDatePicker);
		Date dateToday = background.getDateToday();
		int year;
		int month;
		int day;
		// A time of 0 is treated as "not set", and the picker then opens on the current day.
		if(dateToday.getTime() != 0) {
			Calendar todayCal = Calendar.getInstance();
			todayCal.setTimeInMillis(dateToday.getTime());
			year = todayCal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, the same convention DatePicker.init expects, so no
			// offset is applied.
			month = todayCal.get(Calendar.MONTH);
			day = todayCal.get(Calendar.DAY_OF_MONTH);
			// No change listener is attached, so picker edits reach the record only when
			// continueTest reads the pickers.
			scat3TodayDateDatePicker.init(year, month, day, null);
		}
		else {
			Calendar todayCal = Calendar.getInstance();
			year = todayCal.get(Calendar.YEAR);
			month = todayCal.get(Calendar.MONTH);
			day = todayCal.get(Calendar.DAY_OF_MONTH);
			scat3TodayDateDatePicker.init(year, month, day, null);
		}
		scat3DateOfInjuryDatePicker = (DatePicker) thisScreensView.findViewById(R.id.scat3DateOfInjuryDatePicker);
		Date dateInjuryLong = background.getDateOfInjury();
		// Same rule as the today picker: an injury date of 0 shows the current day.
		if(dateInjuryLong.getTime() != 0) {
			Calendar dateInjuryCal = Calendar.getInstance();
			dateInjuryCal.setTimeInMillis(dateInjuryLong.getTime());
			year = dateInjuryCal.get(Calendar.YEAR);
			month = dateInjuryCal.get(Calendar.MONTH);
			day = dateInjuryCal.get(Calendar.DAY_OF_MONTH);
			scat3DateOfInjuryDatePicker.init(year, month, day, null);
		}
		else {
			Calendar dateInjuryCal = Calendar.getInstance();
			year = dateInjuryCal.get(Calendar.YEAR);
			month = dateInjuryCal.get(Calendar.MONTH);
			day = dateInjuryCal.get(Calendar.DAY_OF_MONTH);
			scat3DateOfInjuryDatePicker.init(year, month, day, null);
		}
		
		scat3AthleteAgeEditText = (EditText) thisScreensView.findViewById(R.id.scat3AthleteAgeEditText);
		// The numeric fields show the record's values as text; continueTest parses them back and
		// fails the save if any is not a number.
		scat3AthleteAgeEditText.setText(background.getAge().toString());
		scat3YearsEducationEditText = (EditText) thisScreensView.findViewById(R.id.scat3YearsEducationEditText);
		scat3YearsEducationEditText.setText(background.getYearsOfEducation().toString());
		scat3NumberOfConcussionsEditText = (EditText) thisScreensView.findViewById(R.id.scat3NumberOfConcussionsEditText);
		scat3NumberOfConcussionsEditText.setText(background.getNumberOfConcussions().toString());
		
		scat3MostRecentDatePicker = (DatePicker) thisScreensView.findViewById(R.id.scat3MostRecentDatePicker);
		Date dateRecentLong = background.getDateOfMostRecent();
		// Same rule again: a most recent concussion date of 0 shows the current day.
		if(dateRecentLong.getTime() != 0) {
			Calendar dateRecentCal = Calendar.getInstance();
			dateRecentCal.setTimeInMillis(dateRecentLong.getTime());
			year = dateRecentCal.get(Calendar.YEAR);
			month = dateRecentCal.get(Calendar.MONTH);
			day = dateRecentCal.get(Calendar.DAY_OF_MONTH);
			scat3MostRecentDatePicker.init(year, month, day, null);
		}
		else {
			Calendar dateRecentCal = Calendar.getInstance();
			year = dateRecentCal.get(Calendar.YEAR);
			month = dateRecentCal.get(Calendar.MONTH);
			day = dateRecentCal.get(Calendar.DAY_OF_MONTH);
			scat3MostRecentDatePicker.init(year, month, day, null);
		}
		scat3LengthOfRecoveryEditText = (EditText) thisScreensView.findViewById(R.id.scat3LengthOfRecoveryEditText);
		scat3LengthOfRecoveryEditText.setText(background.getLengthOfRecovery().toString());
		scat3MedicationsEditText = (EditText) thisScreensView.findViewById(R.id.scat3MedicationsEditText);
		scat3MedicationsEditText.setText(background.getMedications());
		
		scat3GenderMaleCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3GenderMaleCheckBox);
    	// The record stores gender as one boolean where true means male, so the female box is
    	// always shown as its inverse.
    	scat3GenderMaleCheckBox.setChecked(background.getGender());
    	scat3GenderFemaleCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3GenderFemaleCheckBox);
    	scat3GenderFemaleCheckBox.setChecked(!background.getGender());
    	// Each box's listener sets its partner to the opposite state. Unchecking one box therefore
    	// checks the other, so exactly one of the pair stays checked and the boolean follows the
    	// male box.
    	scat3GenderMaleCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3GenderFemaleCheckBox.setChecked(!scat3GenderMaleCheckBox.isChecked());
    			background.setGender(scat3GenderMaleCheckBox.isChecked());
    		}
    	});
    	scat3GenderFemaleCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3GenderMaleCheckBox.setChecked(!scat3GenderFemaleCheckBox.isChecked());
    			background.setGender(!scat3GenderFemaleCheckBox.isChecked());
    		}
    	});
    	
    	// Same pairing for hospitalisation or imaging: the Yes box carries the value and the No
    	// box mirrors it.
    	scat3HospitalizedYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3HospitalizedYesCheckBox);
    	scat3HospitalizedYesCheckBox.setChecked(background.getHospitalizedOrImaging());
    	scat3HospitalizedNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3HospitalizedNoCheckBox);
    	scat3HospitalizedNoCheckBox.setChecked(!background.getHospitalizedOrImaging());
    	scat3HospitalizedYesCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Whichever box is clicked, the stored value ends up equal to the Yes box's state
    			// after the partner is updated.
    			scat3HospitalizedNoCheckBox.setChecked(!scat3HospitalizedYesCheckBox.isChecked());
    			background.setHospitalizedOrImaging(scat3HospitalizedYesCheckBox.isChecked());
    		}
    	});
    	scat3HospitalizedNoCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3HospitalizedYesCheckBox.setChecked(!scat3HospitalizedNoCheckBox.isChecked());
    			background.setHospitalizedOrImaging(!scat3HospitalizedNoCheckBox.isChecked());
    		}
    	});

    	// Same pairing for a migraine diagnosis; both listeners write the same field, so it stays
    	// consistent whichever box is tapped.
    	scat3DiagnosedMigranesYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3DiagnosedMigranesYesCheckBox);
    	scat3DiagnosedMigranesYesCheckBox.setChecked(background.getDiagnosedMigranes());
    	scat3DiagnosedMigranesNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3DiagnosedMigranesNoCheckBox);
    	scat3DiagnosedMigranesNoCheckBox.setChecked(!background.getDiagnosedMigranes());
    	scat3DiagnosedMigranesYesCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3DiagnosedMigranesNoCheckBox.setChecked(!scat3DiagnosedMigranesYesCheckBox.isChecked());
    			background.setDiagnosedMigranes(scat3DiagnosedMigranesYesCheckBox.isChecked());
    		}
    	});
    	scat3DiagnosedMigranesNoCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3DiagnosedMigranesYesCheckBox.setChecked(!scat3DiagnosedMigranesNoCheckBox.isChecked());
    			background.setDiagnosedMigranes(!scat3DiagnosedMigranesNoCheckBox.isChecked());
    		}
    	});    	
  	
    	// Same pairing for a learning disability diagnosis.
    	scat3DiagnosedLearningDisabilityYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3DiagnosedLearningDisabilityYesCheckBox);
    	scat3DiagnosedLearningDisabilityYesCheckBox.setChecked(background.getDiagnosedLearningDisability());
    	scat3DiagnosedLearningDisabilityNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3DiagnosedLearningDisabilityNoCheckBox);
    	scat3DiagnosedLearningDisabilityNoCheckBox.setChecked(!background.getDiagnosedLearningDisability());
    	scat3DiagnosedLearningDisabilityYesCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3DiagnosedLearningDisabilityNoCheckBox.setChecked(!scat3DiagnosedLearningDisabilityYesCheckBox.isChecked());
    			background.setDiagnosedLearningDisability(scat3DiagnosedLearningDisabilityYesCheckBox.isChecked());
    		}
    	});
    	scat3DiagnosedLearningDisabilityNoCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3DiagnosedLearningDisabilityYesCheckBox.setChecked(!scat3DiagnosedLearningDisabilityNoCheckBox.isChecked());
    			background.setDiagnosedLearningDisability(!scat3DiagnosedLearningDisabilityNoCheckBox.isChecked());
    		}
    	});    	
 	
    	// Same pairing for a depression or anxiety diagnosis.
    	scat3DiagnisedDepressionAnxietyYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3DiagnisedDepressionAnxietyYesCheckBox);
    	scat3DiagnisedDepressionAnxietyYesCheckBox.setChecked(background.getDiagnisedDepressionAnxiety());
    	scat3DiagnisedDepressionAnxietyNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3DiagnisedDepressionAnxietyNoCheckBox);
    	scat3DiagnisedDepressionAnxietyNoCheckBox.setChecked(!background.getDiagnisedDepressionAnxiety());
    	scat3DiagnisedDepressionAnxietyYesCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3DiagnisedDepressionAnxietyNoCheckBox.setChecked(!scat3DiagnisedDepressionAnxietyYesCheckBox.isChecked());
    			background.setDiagnisedDepressionAnxiety(scat3DiagnisedDepressionAnxietyYesCheckBox.isChecked());
    		}
    	});
    	scat3DiagnisedDepressionAnxietyNoCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3DiagnisedDepressionAnxietyYesCheckBox.setChecked(!scat3DiagnisedDepressionAnxietyNoCheckBox.isChecked());
    			background.setDiagnisedDepressionAnxiety(!scat3DiagnisedDepressionAnxietyNoCheckBox.isChecked());
    		}
    	});
    	
    	// Same pairing for a family diagnosis.
    	scat3FamilyDiagnosisYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3FamilyDiagnosisYesCheckBox);
    	scat3FamilyDiagnosisYesCheckBox.setChecked(background.getFamilyDiagnosis());
    	scat3FamilyDiagnosisNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3FamilyDiagnosisNoCheckBox);
    	scat3FamilyDiagnosisNoCheckBox.setChecked(!background.getFamilyDiagnosis());
    	scat3FamilyDiagnosisYesCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3FamilyDiagnosisNoCheckBox.setChecked(!scat3FamilyDiagnosisYesCheckBox.isChecked());
    			background.setFamilyDiagnosis(scat3FamilyDiagnosisYesCheckBox.isChecked());
    		}
    	});
    	scat3FamilyDiagnosisNoCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3FamilyDiagnosisYesCheckBox.setChecked(!scat3FamilyDiagnosisNoCheckBox.isChecked());
    			background.setFamilyDiagnosis(!scat3FamilyDiagnosisNoCheckBox.isChecked());
    		}
    	});	
	
    	// Same pairing for current medication; the medication names themselves are a separate text
    	// field, saved in continueTest.
    	scat3OnMedicationYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3OnMedicationYesCheckBox);
    	scat3OnMedicationYesCheckBox.setChecked(background.getOnMedication());
    	scat3OnMedicationNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3OnMedicationNoCheckBox);
    	scat3OnMedicationNoCheckBox.setChecked(!background.getOnMedication());
    	scat3OnMedicationYesCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3OnMedicationNoCheckBox.setChecked(!scat3OnMedicationYesCheckBox.isChecked());
    			background.setOnMedication(scat3OnMedicationYesCheckBox.isChecked());
    		}
    	});
    	scat3OnMedicationNoCheckBox.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			scat3OnMedicationYesCheckBox.setChecked(!scat3OnMedicationNoCheckBox.isChecked());
    			background.setOnMedication(!scat3OnMedicationNoCheckBox.isChecked());
    		}
    	});	
    	
    	// Dominant Hand Spinner
		dominantSpinner = (Spinner) thisScreensView.findViewById(R.id.dominantHandSpinner);
		dominantSpinnerValues = new ArrayList<String>();
		// Left (0), Right (1), Neither (2)
		dominantSpinnerValues.add("Left");
		dominantSpinnerValues.add("Right");
		dominantSpinnerValues.add("Neither");
		// The adapter starts empty and is filled in the loop below, which also finds the
		// preselected row.
		ArrayAdapter<String> adapterDominant = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
         // Define the layout to use when the list of choices appears
		adapterDominant.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Selection defaults to 0, so a stored code of 1 selects "Right" and a code of 5, which
		// matches no index, shows "Left".
		int selection = 0;
		for(int i = 0; i < dominantSpinnerValues.size(); i++){ 
			String item = dominantSpinnerValues.get(i).toString();
			adapterDominant.add(item);
			if(i == background.getDominantHand().intValue()) {
				selection = i;
			}
		}
		dominantSpinner.setAdapter(adapterDominant);
		dominantSpinner.setSelection(selection);
		dominantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	        	String selected = dominantSpinner.getSelectedItem().toString();
	        	if(background != null) {
	        		// The code is chosen by comparing label text, so any label other than "Left"
	        		// or "Right" is stored as 2.
	        		if(selected.equals("Left")) {
	        			background.setDominantHand(0);
	        		}
	        		else if(selected.equals("Right")) {
	        			background.setDominantHand(1);
	        		}
	        		else {
	        			background.setDominantHand(2);
	        		}
	        	}
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        	// DO nothing
	        }
		});
    	    		    	
		// Assign buttons and other controls
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroBackgroundInfoButton);
		// This button is the only path in this class to continueTest, and therefore to saving the
		// form.
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				continueTest();
			}
		});
        
		// Read the Main Test and Test Manager screens from the child items
		JSONArray items = null;
		try {
			// When "childItems" is absent, items stays null and both child items stay null.
			if(screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			if(items != null && items.length() >= 1) {
				// First child item is the Main Test
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}
				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));			
				}
				tmpItem.setJsonObject(tmpJson);
				mainTestItem = tmpItem;
				// Second child item Test Manager
				tmpJson = items.getJSONObject(1);
				BT_item tmpItem1 = new BT_item();
				if (tmpJson.has("itemId")) {
					tmpItem1.setItemId(tmpJson.getString("itemId"));
				}
				if (tmpJson.has("itemType")) {
					tmpItem1.setItemType(tmpJson.getString("itemType"));			
				}
				tmpItem1.setJsonObject(tmpJson);
				testManagerItem = tmpItem1;
			}
		} 
		catch (Exception e) {
			// A JSON error is logged and the view is still returned; child items not yet built
			// stay null.
			altenor_appDelegate.writeException(e);
		}

    return thisScreensView;	    
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Stores the in-memory record as it stands, without reading the text fields or date pickers,
	 * and resets its uploaded flag; a failure is only logged.
	 */
	protected void saveTest () {
    	try {
			// TODO: Work out if need this???
			background.setUploaded(false);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(background);
		} 
    	catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
    }

	/**
	 * Shows a DatePickerFragment under the tag "datePicker"; nothing in this class receives the
	 * date it picks.
	 */
	public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

	/**
	 * Copies the form into the background record, stores it, and then opens the main test when an
	 * assessment exists or the test manager when one does not.
	 */
	protected void continueTest () {

		BT_item tapScreenLoadObject = new BT_item();
		if (assessment != null) {
			// The fixed id, nickname and type name the Neuro_mainTest screen, and its JSON comes
			// from the first child item.
			String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
			String tapScreenWithNickname = "Main Test";
			String tapScreenWithType = "Neuro_mainTest";
			tapScreenLoadObject.setItemId(tapScreenWithItemId);
			tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
			tapScreenLoadObject.setItemType(tapScreenWithType);
			tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());
		} 
		else {
			// The fixed id, nickname and type name the Neuro_testManager screen, and its JSON
			// comes from the second child item.
			String tapScreenWithItemId = "93BC4650167F3F0AADBC6B8";
			String tapScreenWithNickname = "Test Manager";
			String tapScreenWithType = "Neuro_testManager";
			tapScreenLoadObject.setItemId(tapScreenWithItemId);
			tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
			tapScreenLoadObject.setItemType(tapScreenWithType);
			tapScreenLoadObject.setJsonObject(testManagerItem.getJsonObject());		
		}
		

		if (tapScreenLoadObject != null) {
			try {
				// A blank entry is stored as a single space rather than an empty string.
				String bAthleteName = scat3AthleteNameEditText.getText().toString().trim();
				if(bAthleteName.length() > 0) {
					background.setAthleteName(bAthleteName);
				}
				else {
					background.setAthleteName(" ");
				}
				background.setExaminerName(scat3ExaminerNameEditText.getText().toString().trim());
				background.setSportTeamSchool(scat3SportTeamSchoolEditText.getText().toString().trim());
				int year = scat3TodayDateDatePicker.getYear();
				int month = scat3TodayDateDatePicker.getMonth();
				int day = scat3TodayDateDatePicker.getDayOfMonth();
				// Calendar.getInstance carries the current time of day, and set(year, month, day)
				// keeps it, so a day picked at 14:05 is saved with 14:05 as its time.
				Calendar todayCal = Calendar.getInstance();
				todayCal.set(year, month, day);
				Date todayDate = todayCal.getTime();
				background.setDateToday(todayDate);
				// The injury date follows the same steps, so it also carries the time of day when
				// the button was pressed.
				year = scat3DateOfInjuryDatePicker.getYear();
				month = scat3DateOfInjuryDatePicker.getMonth();
				day = scat3DateOfInjuryDatePicker.getDayOfMonth();
				Calendar injuryCal = Calendar.getInstance();
				injuryCal.set(year, month, day);
				Date injuryDate = injuryCal.getTime();
				background.setDateOfInjury(injuryDate);
				// The most recent concussion date is built the same way, from a fresh Calendar.
				year = scat3MostRecentDatePicker.getYear();
				month = scat3MostRecentDatePicker.getMonth();
				day = scat3MostRecentDatePicker.getDayOfMonth();
				Calendar mostCal = Calendar.getInstance();
				mostCal.set(year, month, day);
				Date mostDate = mostCal.getTime();
				background.setDateOfMostRecent(mostDate);
				// Integer.valueOf and Long.valueOf throw NumberFormatException on empty or
				// non-numeric text. The catch below then skips storeUpdate and keeps the form open.
				background.setAge(Integer.valueOf(scat3AthleteAgeEditText.getText().toString()));
				background.setYearsOfEducation(Integer.valueOf(scat3YearsEducationEditText.getText().toString()));
				background.setNumberOfConcussions(Integer.valueOf(scat3NumberOfConcussionsEditText.getText().toString()));
				background.setLengthOfRecovery(Long.valueOf(scat3LengthOfRecoveryEditText.getText().toString()));
				background.setMedications(scat3MedicationsEditText.getText().toString());
				
				// Each save marks the record as background information and resets its uploaded
				// flag before it is stored, the same flag saveTest resets.
				background.setBackgroundInfo(true);
				background.setUploaded(false);
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(background);
			}
			catch (Exception e) {
				// Fields set before a failing parse, such as names and dates, stay changed in the
				// shared in-memory record even though the database row is not updated.
				altenor_appDelegate.writeException(e);
				// The "long" argument asks the inherited showToast for its long display length.
				showToast("Failed to save Background Information!  Please enter the numbers and try again.", "long");
				return;
			}
			// Navigation runs only once the store above has succeeded.
			if (assessment != null) {
				// This uses the same test on assessment as the one that built the load object, so
				// the child item and the load object always name the same screen.
				loadScreenObject(mainTestItem, tapScreenLoadObject);
			}
			else {
				loadScreenObject(testManagerItem, tapScreenLoadObject);
			}
		}
	}
}
