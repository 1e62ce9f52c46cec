/*
 * Builds a screen where a user records six yes/no observations and two 0–10 durations for a SCAT3
 * adult neurocognitive assessment. When the view is created, it finds today's assessment for the
 * current athlete or creates and stores a new one, in either baseline or non-baseline mode, and
 * publishes it on the app delegate. Each checkbox pair and spinner writes straight into that
 * shared assessment object. The forward button then derives a potential-signs flag from the six
 * yes/no answers, stores the assessment, and loads the next screen built from the first child item
 * in this screen's JSON.
 */
package com.altenor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.util.AthleteUpdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must have assessment set by onCreateView before any checkbox, spinner or continueTest code reads
 * it, since every listener writes into that one object.
 */
public class Neuro_potentialSigns extends BT_fragment {

	/**
	 * Each observation uses a Yes/No checkbox pair kept as complements, and only the Yes state is
	 * stored on the assessment.
	 */
	private CheckBox neuroLOCYesCheckBox;
	private CheckBox neuroLOCNoCheckBox;
	private CheckBox balanceYesCheckBox;
	private CheckBox balanceNoCheckBox;
	private CheckBox disorientationYesCheckBox;
	private CheckBox disorientationNoCheckBox;
	private CheckBox neuroLOMYesCheckBox;
	private CheckBox neuroLOMNoCheckBox;
	/**
	 * Before/after pair for loss of memory: beforeInjury checked maps to true in the assessment's
	 * before/after flag, afterInjury checked maps to false.
	 */
	private CheckBox beforeInjuryCheckBox;
	private CheckBox afterInjuryCheckBox;
	private CheckBox blankLookYesCheckBox;
	private CheckBox blankLookNoCheckBox;
	private CheckBox facialInjuryYesCheckBox;
	private CheckBox facialInjuryNoCheckBox;
	private Spinner locHowLongSpinner;
	private Spinner lomHowLongSpinner;
	/**
	 * Candidate durations 0 through 10 in order, so a value's list index is also its spinner
	 * position.
	 */
	private ArrayList<Long> locHowLongSpinnerValues;
	private ArrayList<Long> lomHowLongSpinnerValues;
	private Button neuroForwardButton;
	private AthleteUpdate athleteUpdate;
	/**
	 * Built from the first childItems entry of this screen's JSON, and stays null when there are
	 * no child items or parsing fails.
	 */
	private BT_item nextScreenItem;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * In baseline mode this points at the assessment being edited; otherwise it holds the
	 * athlete's stored baseline as returned by the database manager.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Get the AthleteUpdate object of the current menu item
		BT_item currentAthleteItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();
		// The athlete update supplies the serial number and team name that key every lookup and
		// new record below.
		athleteUpdate = currentAthleteItem.getAthleteUpdate();

		try {
			if (athleteUpdate != null) {
				Boolean isBaseline = altenor_appDelegate.getAppDelegate().getIsBaselineSCAT3();
				Date date = new Date(System.currentTimeMillis());
				// Dates are compared by formatting both to an eight-digit day string, so two
				// timestamps match when they fall on the same calendar day in the default time
				// zone, whatever their time of day.
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
				String dateFormat = fmt.format(date);

				//For the Baseline SCAT3 assessment
				if (isBaseline) {
					// Baseline mode looks only at the athlete's single stored baseline and reuses
					// it only if it was taken today.
					SCAT3AdultNeurocognitiveAssessment oldAssessment = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBaselineSCAT3AdultNeurocognitiveAssessment(athleteUpdate.getAthlete().getSerialNumber());
					if (oldAssessment != null) {
						Date dateTaken = oldAssessment.getDateTaken();
						if (dateTaken != null) {
							if (dateFormat.equals(fmt.format(dateTaken))) {
								//This is a Baseline which the user has already opened for the day. Open it again
								assessment = oldAssessment;
							}
						}
					} else {
						//there isn't an existing Neuro assessment, so create a new one
						assessment = new SCAT3AdultNeurocognitiveAssessment();
						if (isBaseline) {
							assessment.setIsBaseline(true);
							assessment.setIsCurrentBaseline(true);

						}
						assessment.setSerialNumber(athleteUpdate.getAthlete().getSerialNumber());
						assessment.setTeamName(athleteUpdate.getAthlete().getTeamName());
						assessment.setDateTaken(date);
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
					}
					if (assessment == null) {
						//New item, store it for the first time
						assessment = new SCAT3AdultNeurocognitiveAssessment();
						if (isBaseline) {
							assessment.setIsBaseline(true);
							assessment.setIsCurrentBaseline(true);
						}
						assessment.setSerialNumber(athleteUpdate.getAthlete().getSerialNumber());
						assessment.setTeamName(athleteUpdate.getAthlete().getTeamName());
						assessment.setDateTaken(date);
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
					}
					altenor_appDelegate.getAppDelegate().setAssessment(assessment);
					altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);

					// The assessment being edited is itself the baseline, so continueTest hands
					// the same object on as the baseline.
					baselineAssessment = assessment;

				} else {
					//We are working with a non-baseline Neurocognitive Assessment object for this player
					// Now check if an existing component for the day already exists - if so, open the existing version instead
					ArrayList<SCAT3AdultNeurocognitiveAssessment> assessments = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAdultNeurocognitiveAssessments(athleteUpdate.getAthlete().getSerialNumber());
					if (assessments != null) {
						// The loop does not break, so if several non-baseline assessments share
						// today's date, the last one in list order wins. For example, matches at
						// indexes 1 and 3 leave index 3 selected.
						for (int i = 0; i < assessments.size(); i++) {
							SCAT3AdultNeurocognitiveAssessment oldAssessment = assessments.get(i);
							Date dateTaken = oldAssessment.getDateTaken();
							if (dateTaken != null) {
								if (dateFormat.equals(fmt.format(dateTaken))) {
									if (oldAssessment.getIsBaseline() == false) {
										//This is an Assessment which the user has already opened for the day. Open it again
										assessment = oldAssessment;
									}
								}
							}
						}
					}
					// Nothing matched today, so a new non-baseline record is created, dated now
					// and stored at once so reopening this screen later in the day resumes it.
					if (assessment == null) {
						//there isn't an existing assessment, so create a new one
						assessment = new SCAT3AdultNeurocognitiveAssessment();
						assessment.setSerialNumber(athleteUpdate.getAthlete().getSerialNumber());
						assessment.setTeamName(athleteUpdate.getAthlete().getTeamName());
						assessment.setDateTaken(date);
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
					}

					altenor_appDelegate.getAppDelegate().setAssessment(assessment);

					// The stored baseline is fetched separately so later screens can compare this
					// assessment against it. It may be null if the athlete has none.
					baselineAssessment = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBaselineSCAT3AdultNeurocognitiveAssessment(athleteUpdate.getAthlete().getSerialNumber());
					altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
				}
			}
		} catch (Exception e1) {
			// Any failure during lookup or storage is only logged, and view construction continues
			// with whatever assessment was set before the failure.
			altenor_appDelegate.writeException(e1);
		}
		View thisScreensView = inflater.inflate(R.layout.neuro_potential_signs, container,  false);
		
		// Refreshes this screen's JSON from the root app's copy for the same item id, so the
		// childItems read near the end come from that source.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroPotentialSignsExpandableListView);

		// The expandable list holds one group, keyed 0, whose header is the potential-signs label
		// and whose single child is the instruction text.
		SparseArray<Group> groups = new SparseArray<Group>();

		String label1 = getActivity().getString(R.string.scat3_potential_signs);
		String value1 = getActivity().getString(R.string.scat3_potential_signs_instruction);

		Group group1 = new Group(label1);
		group1.children.add(value1);

		groups.append(0, group1);

		ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(expandableAdapter);

		//Loss of Consciousness
		neuroLOCYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_loss_of_consciousness_yes_checkbox);
		// Each pair starts as complements: Yes reflects the stored flag and No its negation, so
		// exactly one box of the pair is checked on entry.
		neuroLOCYesCheckBox.setChecked(assessment.getLossOfConsciousness());
		neuroLOCNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_loss_of_consciousness_no_checkbox);
		neuroLOCNoCheckBox.setChecked(!assessment.getLossOfConsciousness());

		// A click toggles the clicked box first, then the handler forces its partner to the
		// opposite state. Clicking an already checked Yes therefore unchecks it and checks No, so
		// the pair never ends with both or neither checked. The model always stores the Yes
		// meaning.
		neuroLOCYesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				neuroLOCNoCheckBox.setChecked(!neuroLOCYesCheckBox.isChecked());
				assessment.setLossOfConsciousness(neuroLOCYesCheckBox.isChecked());
			}                                                   
		});
		neuroLOCNoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				neuroLOCYesCheckBox.setChecked(!neuroLOCNoCheckBox.isChecked());
				// The No handler stores the negation of No, which equals the new Yes state. For
				// example, No becoming checked stores false.
				assessment.setLossOfConsciousness(!neuroLOCNoCheckBox.isChecked());

			}                                                   
		});
		
		//Balance
		balanceYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_balance_yes_checkbox);
		balanceYesCheckBox.setChecked(assessment.getBalanceMotorIncoordination());
		balanceNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_balance_no_checkbox);
		balanceNoCheckBox.setChecked(!assessment.getBalanceMotorIncoordination());
		
		balanceYesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				balanceNoCheckBox.setChecked(!balanceYesCheckBox.isChecked());
				assessment.setBalanceMotorIncoordination(balanceYesCheckBox.isChecked());
			}                                                   
		});
		balanceNoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				balanceYesCheckBox.setChecked(!balanceNoCheckBox.isChecked());
				assessment.setBalanceMotorIncoordination(!balanceNoCheckBox.isChecked());

			}                                                   
		});
		
		//Disorientation
		disorientationYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_disorientation_yes_checkbox);
		disorientationYesCheckBox.setChecked(assessment.getDisorientationConfusion());
		disorientationNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_disorientation_no_checkbox);
		disorientationNoCheckBox.setChecked(!assessment.getDisorientationConfusion());
		
		disorientationYesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				disorientationNoCheckBox.setChecked(!disorientationYesCheckBox.isChecked());
				assessment.setDisorientationConfusion(disorientationYesCheckBox.isChecked());
			}                                                   
		});
		disorientationNoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				disorientationYesCheckBox.setChecked(!disorientationNoCheckBox.isChecked());
				assessment.setDisorientationConfusion(!disorientationNoCheckBox.isChecked());

			}                                                   
		});
		
		//Loss of Memory
		neuroLOMYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_loss_of_memory_yes_checkbox);
		neuroLOMYesCheckBox.setChecked(assessment.getLossOfMemory());
		neuroLOMNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_loss_of_memory_no_checkbox);
		neuroLOMNoCheckBox.setChecked(!assessment.getLossOfMemory());

		neuroLOMYesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				neuroLOMNoCheckBox.setChecked(!neuroLOMYesCheckBox.isChecked());
				assessment.setLossOfMemory(neuroLOMYesCheckBox.isChecked());
			}                                                   
		});
		neuroLOMNoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				neuroLOMYesCheckBox.setChecked(!neuroLOMNoCheckBox.isChecked());
				assessment.setLossOfMemory(!neuroLOMNoCheckBox.isChecked());

			}                                                   
		});
		
		//Before or after injury LOM
		beforeInjuryCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_loss_of_memory_before_after_yes_checkbox);
		// The before box mirrors the stored before/after flag and the after box its negation,
		// following the same complement rule as the yes/no pairs.
		beforeInjuryCheckBox.setChecked(assessment.getbeforeAfterInjuryLom());
		afterInjuryCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_loss_of_memory_before_after_no_checkbox);
		afterInjuryCheckBox.setChecked(!assessment.getbeforeAfterInjuryLom());

		beforeInjuryCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				afterInjuryCheckBox.setChecked(!beforeInjuryCheckBox.isChecked());
				assessment.setbeforeAfterInjuryLom(beforeInjuryCheckBox.isChecked());
			}                                                   
		});
		afterInjuryCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				beforeInjuryCheckBox.setChecked(!afterInjuryCheckBox.isChecked());
				assessment.setbeforeAfterInjuryLom(!afterInjuryCheckBox.isChecked());

			}                                                   
		});
		
		//BlankLook
		blankLookYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_blank_look_yes_checkbox);
		blankLookYesCheckBox.setChecked(assessment.getBlankLook());
		blankLookNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_blank_look_no_checkbox);
		blankLookNoCheckBox.setChecked(!assessment.getBlankLook());

		blankLookYesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				blankLookNoCheckBox.setChecked(!blankLookYesCheckBox.isChecked());
				assessment.setBlankLook(blankLookYesCheckBox.isChecked());
			}                                                   
		});
		blankLookNoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				blankLookYesCheckBox.setChecked(!blankLookNoCheckBox.isChecked());
				assessment.setBlankLook(!blankLookNoCheckBox.isChecked());

			}                                                   
		});
		
		//Visual Facial trauma
		facialInjuryYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_facial_injury_yes_checkbox);
		facialInjuryYesCheckBox.setChecked(assessment.getVisibleFacialInjury());
		facialInjuryNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_facial_injury_no_checkbox);
		facialInjuryNoCheckBox.setChecked(!assessment.getVisibleFacialInjury());

		facialInjuryYesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				facialInjuryNoCheckBox.setChecked(!facialInjuryYesCheckBox.isChecked());
				assessment.setVisibleFacialInjury(facialInjuryYesCheckBox.isChecked());
			}                                                   
		});
		facialInjuryNoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				facialInjuryYesCheckBox.setChecked(!facialInjuryNoCheckBox.isChecked());
				assessment.setVisibleFacialInjury(!facialInjuryNoCheckBox.isChecked());

			}                                                   
		});
		
		// How Long Loss of Consciousness
		locHowLongSpinner = (Spinner)thisScreensView.findViewById(R.id.scat3_loss_of_consciousness_length_spinner);
		// Durations offered are the whole numbers 0 to 10, added in ascending order.
		locHowLongSpinnerValues = new ArrayList<Long>();
		locHowLongSpinnerValues.add(0l);
		locHowLongSpinnerValues.add(1l);
		locHowLongSpinnerValues.add(2l);
		locHowLongSpinnerValues.add(3l);
		locHowLongSpinnerValues.add(4l);
		locHowLongSpinnerValues.add(5l);
		locHowLongSpinnerValues.add(6l);
		locHowLongSpinnerValues.add(7l);
		locHowLongSpinnerValues.add(8l);
		locHowLongSpinnerValues.add(9l);
		locHowLongSpinnerValues.add(10l);
		
		ArrayAdapter<Long> adapter = new ArrayAdapter<Long>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Defaults to index 0 (value 0) when the stored duration is not one of 0–10. For example,
		// a stored 15 selects 0, and the first selection event would then write 0 back.
		int position = 0;
		
		for (int i = 0; i < locHowLongSpinnerValues.size(); i++) {
			Long value = locHowLongSpinnerValues.get(i);
			adapter.add(value);
			// Long.equals only matches another Long of equal value, so the stored duration must
			// compare as a Long for its position to be found.
			if (value.equals(assessment.gethowLongLoc())) {
				position = i;
			}
		}
		locHowLongSpinner.setAdapter(adapter);
		// Setting the selection can trigger onItemSelected once the spinner lays out, which writes
		// the shown value back into the assessment.
		locHowLongSpinner.setSelection(position);
		
		// Define listener
		locHowLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				// The selected adapter item is a Long, so parsing its string form recovers the
				// same number, for example "7" becomes 7.
				Long value = Long.parseLong(locHowLongSpinner.getSelectedItem().toString());
				// The null check keeps a selection event from writing when no assessment was set
				// up.
				if (assessment != null) {
					assessment.sethowLongLoc(value);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// How Long Loss of Memory
		lomHowLongSpinner = (Spinner)thisScreensView.findViewById(R.id.scat3_loss_of_memory_length_spinner);
		lomHowLongSpinnerValues = new ArrayList<Long>();
		lomHowLongSpinnerValues.add(0l);
		lomHowLongSpinnerValues.add(1l);
		lomHowLongSpinnerValues.add(2l);
		lomHowLongSpinnerValues.add(3l);
		lomHowLongSpinnerValues.add(4l);
		lomHowLongSpinnerValues.add(5l);
		lomHowLongSpinnerValues.add(6l);
		lomHowLongSpinnerValues.add(7l);
		lomHowLongSpinnerValues.add(8l);
		lomHowLongSpinnerValues.add(9l);
		lomHowLongSpinnerValues.add(10l);
		
		adapter = new ArrayAdapter<Long>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The same local adapter and position variables are reused for the loss-of-memory spinner,
		// so position is reset to 0 before the search.
		position = 0;
		
		for (int i = 0; i < lomHowLongSpinnerValues.size(); i++) {
			Long value = lomHowLongSpinnerValues.get(i);
			adapter.add(value);
			// Same lookup as for loss of consciousness, but matched against the stored
			// loss-of-memory duration.
			if (value.equals(assessment.gethowLongLom())) {
				position = i;
			}
		}
		lomHowLongSpinner.setAdapter(adapter);
		lomHowLongSpinner.setSelection(position);
		
		// Define listener
		lomHowLongSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				Long value = Long.parseLong(lomHowLongSpinner.getSelectedItem().toString());
				if (assessment != null) {
					assessment.sethowLongLom(value);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		//NeuroPotentialSignsForwardButton
		neuroForwardButton= (Button) thisScreensView.findViewById(R.id.neuroPotentialSignsForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				continueTest();
			}

		});

		//Now, we want to extract the next screen to load. This is already defined in the current screen's data. it will be the first item in the childItems
        JSONArray items = null;
		// Only the first child item is used as the next screen. Its itemId and itemType are copied
		// when present, and the athlete update is attached so the next screen keeps the same
		// athlete.
		try {
			if (screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			if ((items != null) && (items.length() >= 1)) {
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}

				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}

				tmpItem.setJsonObject(tmpJson);
				// Republishes the assessment on the delegate before the next-screen item is kept,
				// so the delegate refers to the object this screen edits.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				tmpItem.setAthleteUpdate(athleteUpdate);
				nextScreenItem = tmpItem;
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

		return thisScreensView;
	}	
	
	@Override
    public void onResume() {
		// Only defers to the superclass, so returning to this screen does not re-read the
		// assessment. The checkboxes keep the values held by the object.
		super.onResume();
	}
	
	/**
	 * Called from the forward button. It builds the load object for the Glasgow Coma Scale screen,
	 * publishes the assessment and baseline, computes and stores the potential-signs flag, and
	 * then asks the fragment to load the next screen.
	 */
	protected void continueTest() {
		
		BT_item tapScreenLoadObject = new BT_item();
		
		//define the next Test
		String tapScreenWithItemId = "GLYUIYI1318AB773D4A7957";
		String tapScreenWithNickname = "Glasgow Coma Scale";
		String tapScreenWithType = "Neuro_glasgowComaScale";
		
		//now build the object describing the next screen
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		
		//Set the object's JSONObject based on the next screen's data
		if (nextScreenItem != null) {
			// Without a child item the load object carries no JSON, and nextScreenItem passed to
			// loadScreenObject below is null.
			tapScreenLoadObject.setJsonObject(nextScreenItem.getJsonObject());
		}
		
		//pass the athlete and the assessments on to the next screen
		tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
		// Both assessments are published again here because other screens may have changed the
		// delegate's values since this view was created.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(baselineAssessment);
		if (tapScreenLoadObject != null) {
			try {
				// The flag is true if at least one of the six yes answers is set. For example,
				// only a blank look gives true, and all six answered No give false. The
				// before/after choice and both durations do not affect it.
				Boolean potentialSigns = false;
				if (assessment.getLossOfConsciousness()) {
					potentialSigns = true;
				}
				if (assessment.getBalanceMotorIncoordination()) {
					potentialSigns = true;
				}
				if (assessment.getDisorientationConfusion()) {
					potentialSigns = true;
				}
				if (assessment.getLossOfMemory()) {
					potentialSigns = true;
				}
				if (assessment.getBlankLook()) {
					potentialSigns = true;
				}
				if (assessment.getVisibleFacialInjury()) {
					potentialSigns = true;
				}
				assessment.setPotentialSignsOfConcussion(potentialSigns);
				// The record is written here with every answer from this screen plus the derived
				// flag. A failure is only logged, and navigation still proceeds.
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			// Navigation happens after the store attempt, whether or not it succeeded.
			loadScreenObject(nextScreenItem, tapScreenLoadObject);
		}
	}
	
}
