/*
 * Implements the symptom-scale step of an assessment flow as a fragment screen. onCreateView takes
 * a shared assessment object from the app delegate and builds an expandable header list. It fills
 * twenty-two symptom spinners with scores 0 to 6, two text spinners and two yes/no checkbox pairs,
 * seeds each widget from the assessment, and attaches listeners that write every change straight
 * back to it. It also prepares the next screen from the first childItems entry in this screen's
 * JSON. The forward button runs continueTest, which counts and sums the nonzero symptom scores,
 * stores both totals, saves the assessment and loads the next screen.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose widgets act as a live editor over one shared assessment object. It keeps no local
 * copy of the scores: each listener reads the assessment field when it fires and writes into it,
 * and the totals are worked out only when the forward button is pressed.
 */
public class Neuro_symptomScale extends BT_fragment {

/**
 * Forward button; its click is the only path in this class into continueTest, which scores, saves
 * and navigates.
 */
private Button neuroForwardButton;


/**
 * Athlete context read from the current screen item in onCreateView. It is handed on unchanged to
 * both the child item and the fallback load object, so the following screen receives the same
 * athlete.
 */
private AthleteUpdate athleteUpdate;

/**
 * Shared assessment fetched from the app delegate. It seeds every widget, receives every listener
 * write and is handed back to the delegate before navigation. onResume replaces it again, and
 * because the listeners read this field when they fire, they write into whichever object it holds
 * at that moment.
 */
private SCAT3AdultNeurocognitiveAssessment assessment;

/**
 * First entry of this screen's childItems, or null when the JSON has none or reading it fails;
 * continueTest prefers it over the fixed fallback screen.
 */
private BT_item nextScreenItem;

/**
 * Each symptom has a Spinner plus the list of options it shows. The lists are filled with ZERO to
 * SIX in order, so an item's position equals its score; for example, position 4 holds 4.
 */
private Spinner headacheSpinner;
private ArrayList<Integer> headacheSpinnerValues;

/**
 * The remaining symptom pairs follow the same layout as headache, each bound to its own getter and
 * setter on the assessment.
 */
private Spinner pressureSpinner;
private ArrayList<Integer> pressureSpinnerValues;

private Spinner neckPainSpinner;
private ArrayList<Integer> neckPainSpinnerValues;

private Spinner nauseaSpinner;
private ArrayList<Integer> nauseaSpinnerValues;

private Spinner dizzinessSpinner;
private ArrayList<Integer> dizzinessSpinnerValues;

private Spinner blurVisionSpinner;
private ArrayList<Integer> blurVisionSpinnerValues;

private Spinner balanceSpinner;
private ArrayList<Integer> balanceSpinnerValues;

private Spinner lightSpinner;
private ArrayList<Integer> lightSpinnerValues;

private Spinner noiseSpinner;
private ArrayList<Integer> noiseSpinnerValues;

private Spinner slowDownSpinner;
private ArrayList<Integer> slowDownSpinnerValues;

private Spinner feelFogSpinner;
private ArrayList<Integer> feelFogSpinnerValues;

private Spinner dontFeelRightSpinner;
private ArrayList<Integer> dontFeelRightSpinnerValues;

private Spinner concentrationSpinner;
private ArrayList<Integer> concentrationSpinnerValues;

private Spinner memorySpinner;
private ArrayList<Integer> memorySpinnerValues;

private Spinner fatigueSpinner;
private ArrayList<Integer> fatigueSpinnerValues;

private Spinner confusionSpinner;
private ArrayList<Integer> confusionSpinnerValues;

private Spinner drowsinessSpinner;
private ArrayList<Integer> drowsinessSpinnerValues;

private Spinner fallAsleepSpinner;
private ArrayList<Integer> fallAsleepSpinnerValues;

private Spinner emotionalSpinner;
private ArrayList<Integer> emotionalSpinnerValues;

private Spinner irritableSpinner;
private ArrayList<Integer> irritableSpinnerValues;

private Spinner sadnessSpinner;
private ArrayList<Integer> sadnessSpinnerValues;

private Spinner nervousSpinner;
private ArrayList<Integer> nervousSpinnerValues;

/**
 * Yes and No boxes for whether physical activity makes symptoms worse. The listeners keep the two
 * opposite to each other and store only the Yes state, as one boolean on the assessment.
 */
private CheckBox physicalActivityYesCheckBox;
private CheckBox physicalActivityNoCheckBox;

/**
 * Same yes/no pairing for mental activity, stored through setSymptomsWorseMental.
 */
private CheckBox mentalActivityYesCheckBox;
private CheckBox mentalActivityNoCheckBox;

/**
 * Examination-type choice. Unlike the symptom spinners, its options are display strings, and the
 * chosen text itself is what the assessment stores.
 */
private Spinner examSpinner;
private ArrayList<String> examSpinnerValues;

/**
 * Overall-rating choice, handled like the examination type: four fixed strings, with the selected
 * text stored as it is.
 */
private Spinner ratingSpinner;
private ArrayList<String> ratingSpinnerValues;



/**
 * Shared boxed option values for every symptom list. Matching against the assessment uses equals,
 * which compares numeric value, so these need not be the same objects the assessment returns.
 */
private static final Integer ZERO = new Integer(0);
private static final Integer ONE = new Integer(1);
private static final Integer TWO = new Integer(2);
private static final Integer THREE = new Integer(3);
private static final Integer FOUR = new Integer(4);
private static final Integer FIVE = new Integer(5);
private static final Integer SIX = new Integer(6);

/**
 * Builds the whole screen in one pass, and the order matters. The assessment must be fetched
 * before any widget is seeded from it, and each Spinner gets its adapter before setSelection
 * because the index refers to adapter positions. Returns the inflated view; the next-screen lookup
 * at the end only fills nextScreenItem and cannot stop the return, since its failures are caught
 * and logged.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
					   Bundle savedInstanceState) {

	/*==== get data ====*/

	//get app data
	BT_item thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
	// Kept so it can be passed on to whichever screen loads next.
	this.athleteUpdate = thisItem.getAthleteUpdate();
	// The assessment lives on the app delegate rather than in this fragment, so the screens before
	// and after this one reach it from the same place.
	this.assessment = altenor_appDelegate.getAppDelegate().getAssessment();

	//create the view from the XML and add it to the container
	View thisScreensView = inflater.inflate(R.layout.neuro_symptom_scale, container, false);

	//get the object associated with this screen
	super.screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(super.screenData.getItemId()).getJsonObject());


	/*==== Expandable List View ====*/

	//set the view
	ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroSymptomExpandableListView);

	// preparing list data
	SparseArray<Group> groups = new SparseArray<Group>();

	// header 1
	String header = this.getActivity().getString(R.string.scat3_symptom_scale);
	// Group 0 pairs the symptom-scale heading with one child text; each Group built here has
	// exactly one child.
	String content = this.getActivity().getString(R.string.scat3_athlete_completed);
	Group group = new Group(header);
	group.children.add(content);
	// Keys are appended in increasing order, 0 then 1, which is the case SparseArray.append
	// handles without re-sorting; it is also the order in which the headers appear.
	groups.append(0, group);

	// header 2
	header = this.getActivity().getString(R.string.scat3_instructions);
	content = this.getActivity().getString(R.string.scat3_symptom_sub);
	group = new Group(header);
	group.children.add(content);
	// Group 1 holds the instructions heading with its sub-text as the only child.
	groups.append(1, group);


	// create the adapter from the groups
	ExpandableListAdapter adapter = new com.altenor.ExpandableListAdapter(getActivity(), groups);
	// The adapter takes both groups from the SparseArray, so any further header must be added to
	// groups before this call.
	listView.setAdapter(adapter);

	/*==== headache Spinner ====*/

	//set up the Spinner
	headacheSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_headache_spinner);

	//add options list
	this.headacheSpinnerValues = new ArrayList<Integer>();
	// Seven options, 0 through 6, added in ascending order so that list position and score
	// coincide.
	headacheSpinnerValues.add(ZERO);
	headacheSpinnerValues.add(ONE);
	headacheSpinnerValues.add(TWO);
	headacheSpinnerValues.add(THREE);
	headacheSpinnerValues.add(FOUR);
	headacheSpinnerValues.add(FIVE);
	headacheSpinnerValues.add(SIX);

	//set adapter to the Spinner
	ArrayAdapter<Integer> adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	// The closed spinner uses simple_spinner_item and the opened list uses
	// simple_spinner_dropdown_item, both platform layouts.
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	// Stays at position 0, score 0, when the stored headache value matches none of the options,
	// for example a value outside 0 to 6.
	int selectionIndex = 0;
	for (int i = 0; i < this.headacheSpinnerValues.size(); i++) {
		Integer value = headacheSpinnerValues.get(i);
		// The adapter receives the same seven values in the same order as the list, so positions
		// in both stay aligned.
		adapter1.add(value);
		// Example: a stored headache of 3 matches at i = 3, so the spinner opens showing 3. The
		// values are distinct, so at most one position can match.
		if (value.equals(assessment.getHeadache())) {
			selectionIndex = i;
		}
	}
	// Adapter first, then selection: setSelection on a spinner with no adapter would have no items
	// to index.
	headacheSpinner.setAdapter(adapter1);
	// If the spinner reports this initial selection through the listener attached next, the
	// assessment receives the shown value, which is 0 when nothing matched.
	headacheSpinner.setSelection(selectionIndex);

	// Writes each choice back to the assessment at once, so the shared object holds the new
	// headache score before continueTest runs.
	headacheSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// The selected item is an Integer. Its toString gives the digits, for example "5", and
			// parseInt turns that back into 5, so the stored score is the shown value rather than
			// the position.
			Integer value = Integer.parseInt(headacheSpinner.getSelectedItem().toString());
			assessment.setHeadache(value);
		}

		// Nothing is written when the selection clears, so the assessment keeps its last headache
		// score.
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== pressure Spinner ====*/

	//set up the Spinner
	pressureSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_pressure_spinner);

	//add options list
	this.pressureSpinnerValues = new ArrayList<Integer>();
	// Pressure uses the same 0-to-6 scale. The list must stay in ascending order for positions and
	// scores to line up.
	pressureSpinnerValues.add(ZERO);
	pressureSpinnerValues.add(ONE);
	pressureSpinnerValues.add(TWO);
	pressureSpinnerValues.add(THREE);
	pressureSpinnerValues.add(FOUR);
	pressureSpinnerValues.add(FIVE);
	pressureSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.pressureSpinnerValues.size(); i++) {
		Integer value = pressureSpinnerValues.get(i);
		adapter1.add(value);
		// Seeded from getPressure; a value that matches no option leaves position 0 selected.
		if (value.equals(assessment.getPressure())) {
			selectionIndex = i;
		}
	}
	pressureSpinner.setAdapter(adapter1);
	pressureSpinner.setSelection(selectionIndex);

	pressureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(pressureSpinner.getSelectedItem().toString());
			// Stores the chosen pressure score, which continueTest counts later if it is above 0.
			assessment.setPressure(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== neckPain Spinner ====*/

	//set up the Spinner
	neckPainSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_neck_pain_spinner);

	//add options list
	this.neckPainSpinnerValues = new ArrayList<Integer>();
	neckPainSpinnerValues.add(ZERO);
	neckPainSpinnerValues.add(ONE);
	neckPainSpinnerValues.add(TWO);
	neckPainSpinnerValues.add(THREE);
	neckPainSpinnerValues.add(FOUR);
	neckPainSpinnerValues.add(FIVE);
	neckPainSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.neckPainSpinnerValues.size(); i++) {
		Integer value = this.neckPainSpinnerValues.get(i);
		adapter1.add(value);
		// Compares against getNeckPain. With a stored 6, the loop ends with selectionIndex 6, the
		// last position.
		if (value.equals(assessment.getNeckPain())) {
			selectionIndex = i;
		}
	}
	neckPainSpinner.setAdapter(adapter1);
	neckPainSpinner.setSelection(selectionIndex);

	neckPainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(neckPainSpinner.getSelectedItem().toString());
			// setNeckPain receives 0 to 6, the only values this spinner can produce.
			assessment.setNeckPain(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== nausea Spinner ====*/

	//set up the Spinner
	nauseaSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_nausea_spinner);

	//add options list
	this.nauseaSpinnerValues  = new ArrayList<Integer>();
	nauseaSpinnerValues.add(ZERO);
	nauseaSpinnerValues.add(ONE);
	nauseaSpinnerValues.add(TWO);
	nauseaSpinnerValues.add(THREE);
	nauseaSpinnerValues.add(FOUR);
	nauseaSpinnerValues.add(FIVE);
	nauseaSpinnerValues.add(SIX);


	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.nauseaSpinnerValues.size(); i++) {
		Integer value = nauseaSpinnerValues.get(i);
		adapter1.add(value);
		// selectionIndex ends as the position whose value equals getNausea, or stays 0 when none
		// does.
		if (value.equals(assessment.getNausea())) {
			selectionIndex = i;
		}
	}
	nauseaSpinner.setAdapter(adapter1);
	nauseaSpinner.setSelection(selectionIndex);

	nauseaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(nauseaSpinner.getSelectedItem().toString());
			// Written through setNausea; continueTest reads it back with getNausea for both
			// totals.
			assessment.setNausea(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== dizziness Spinner ====*/

	//set up the Spinner
	dizzinessSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_dizziness_spinner);

	//add options list
	this.dizzinessSpinnerValues = new ArrayList<Integer>();
	dizzinessSpinnerValues.add(ZERO);
	dizzinessSpinnerValues.add(ONE);
	dizzinessSpinnerValues.add(TWO);
	dizzinessSpinnerValues.add(THREE);
	dizzinessSpinnerValues.add(FOUR);
	dizzinessSpinnerValues.add(FIVE);
	dizzinessSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.dizzinessSpinnerValues.size(); i++) {
		Integer value = dizzinessSpinnerValues.get(i);
		adapter1.add(value);
		// Seeded from getDizziness under the same matching rule.
		if (value.equals(assessment.getDizziness())) {
			selectionIndex = i;
		}
	}
	dizzinessSpinner.setAdapter(adapter1);
	dizzinessSpinner.setSelection(selectionIndex);

	dizzinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(dizzinessSpinner.getSelectedItem().toString());
			// Stores dizziness. A choice of 0 here removes this symptom from both totals at the
			// next forward press.
			assessment.setDizziness(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== blurVision Spinner ====*/

	//set up the Spinner
	blurVisionSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_blur_vision_spinner);

	//add options list
	this.blurVisionSpinnerValues = new ArrayList<Integer>();
	blurVisionSpinnerValues.add(ZERO);
	blurVisionSpinnerValues.add(ONE);
	blurVisionSpinnerValues.add(TWO);
	blurVisionSpinnerValues.add(THREE);
	blurVisionSpinnerValues.add(FOUR);
	blurVisionSpinnerValues.add(FIVE);
	blurVisionSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.blurVisionSpinnerValues.size(); i++) {
		Integer value = blurVisionSpinnerValues.get(i);
		adapter1.add(value);
		// Bound to getBlurredVision and setBlurredVision. The field and layout id use a shorter
		// name than the assessment property, so trace this value by its accessor.
		if (value.equals(assessment.getBlurredVision())) {
			selectionIndex = i;
		}
	}
	blurVisionSpinner.setAdapter(adapter1);
	blurVisionSpinner.setSelection(selectionIndex);

	blurVisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(blurVisionSpinner.getSelectedItem().toString());
			// Stores the blurred-vision score as the shown number.
			assessment.setBlurredVision(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== balance Spinner ====*/

	//set up the Spinner
	balanceSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_balance_problems_spinner);

	//add options list
	this.balanceSpinnerValues = new ArrayList<Integer>();
	balanceSpinnerValues.add(ZERO);
	balanceSpinnerValues.add(ONE);
	balanceSpinnerValues.add(TWO);
	balanceSpinnerValues.add(THREE);
	balanceSpinnerValues.add(FOUR);
	balanceSpinnerValues.add(FIVE);
	balanceSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.balanceSpinnerValues.size(); i++) {
		Integer value = balanceSpinnerValues.get(i);
		adapter1.add(value);
		// Balance reads getBalance, while its layout id is scat3_balance_problems_spinner.
		if (value.equals(assessment.getBalance())) {
			selectionIndex = i;
		}
	}
	balanceSpinner.setAdapter(adapter1);
	balanceSpinner.setSelection(selectionIndex);

	balanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(balanceSpinner.getSelectedItem().toString());
			// Stores the balance score through setBalance.
			assessment.setBalance(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== light Spinner ====*/

	//set up the Spinner
	lightSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_light_spinner);

	//add options list
	this.lightSpinnerValues = new ArrayList<Integer>();
	lightSpinnerValues.add(ZERO);
	lightSpinnerValues.add(ONE);
	lightSpinnerValues.add(TWO);
	lightSpinnerValues.add(THREE);
	lightSpinnerValues.add(FOUR);
	lightSpinnerValues.add(FIVE);
	lightSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.lightSpinnerValues.size(); i++) {
		Integer value = lightSpinnerValues.get(i);
		adapter1.add(value);
		// Light maps to getSensitivityToLight on the assessment.
		if (value.equals(assessment.getSensitivityToLight())) {
			selectionIndex = i;
		}
	}
	lightSpinner.setAdapter(adapter1);
	lightSpinner.setSelection(selectionIndex);

	lightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(lightSpinner.getSelectedItem().toString());
			// Writes setSensitivityToLight with the parsed option value.
			assessment.setSensitivityToLight(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== noise Spinner ====*/

	//set up the Spinner
	noiseSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_noise_spinner);

	//add options list
	this.noiseSpinnerValues = new ArrayList<Integer>();
	noiseSpinnerValues.add(ZERO);
	noiseSpinnerValues.add(ONE);
	noiseSpinnerValues.add(TWO);
	noiseSpinnerValues.add(THREE);
	noiseSpinnerValues.add(FOUR);
	noiseSpinnerValues.add(FIVE);
	noiseSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.noiseSpinnerValues.size(); i++) {
		Integer value = noiseSpinnerValues.get(i);
		adapter1.add(value);
		// Noise maps to getSensitivityToNoise, with the same position-equals-score seeding.
		if (value.equals(assessment.getSensitivityToNoise())) {
			selectionIndex = i;
		}
	}
	noiseSpinner.setAdapter(adapter1);
	noiseSpinner.setSelection(selectionIndex);

	noiseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(noiseSpinner.getSelectedItem().toString());
			// Writes setSensitivityToNoise with the parsed option value.
			assessment.setSensitivityToNoise(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== slowDown Spinner ====*/

	//set up the Spinner
	slowDownSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_slow_down_spinner);

	//add options list
	this.slowDownSpinnerValues = new ArrayList<Integer>();
	slowDownSpinnerValues.add(ZERO);
	slowDownSpinnerValues.add(ONE);
	slowDownSpinnerValues.add(TWO);
	slowDownSpinnerValues.add(THREE);
	slowDownSpinnerValues.add(FOUR);
	slowDownSpinnerValues.add(FIVE);
	slowDownSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.slowDownSpinnerValues.size(); i++) {
		Integer value = slowDownSpinnerValues.get(i);
		adapter1.add(value);
		// Slow-down maps to getFeelingSlowedDown.
		if (value.equals(assessment.getFeelingSlowedDown())) {
			selectionIndex = i;
		}
	}
	slowDownSpinner.setAdapter(adapter1);
	slowDownSpinner.setSelection(selectionIndex);

	slowDownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(slowDownSpinner.getSelectedItem().toString());
			// Stores the slowed-down score through setFeelingSlowedDown.
			assessment.setFeelingSlowedDown(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== feelFog Spinner ====*/

	//set up the Spinner
	feelFogSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_feel_fog_spinner);

	//add options list
	this.feelFogSpinnerValues = new ArrayList<Integer>();
	feelFogSpinnerValues.add(ZERO);
	feelFogSpinnerValues.add(ONE);
	feelFogSpinnerValues.add(TWO);
	feelFogSpinnerValues.add(THREE);
	feelFogSpinnerValues.add(FOUR);
	feelFogSpinnerValues.add(FIVE);
	feelFogSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.feelFogSpinnerValues.size(); i++) {
		Integer value = feelFogSpinnerValues.get(i);
		adapter1.add(value);
		// Fog maps to getFeelingInFog.
		if (value.equals(assessment.getFeelingInFog())) {
			selectionIndex = i;
		}
	}
	feelFogSpinner.setAdapter(adapter1);
	feelFogSpinner.setSelection(selectionIndex);

	feelFogSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(feelFogSpinner.getSelectedItem().toString());
			// Stores the fog score through setFeelingInFog.
			assessment.setFeelingInFog(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== dontFeelRight Spinner ====*/

	//set up the Spinner
	dontFeelRightSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_dont_feel_right_spinner);

	//add options list
	this.dontFeelRightSpinnerValues = new ArrayList<Integer>();
	dontFeelRightSpinnerValues.add(ZERO);
	dontFeelRightSpinnerValues.add(ONE);
	dontFeelRightSpinnerValues.add(TWO);
	dontFeelRightSpinnerValues.add(THREE);
	dontFeelRightSpinnerValues.add(FOUR);
	dontFeelRightSpinnerValues.add(FIVE);
	dontFeelRightSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.dontFeelRightSpinnerValues.size(); i++) {
		Integer value = dontFeelRightSpinnerValues.get(i);
		adapter1.add(value);
		// Seeded from getDontFeelRight.
		if (value.equals(assessment.getDontFeelRight())) {
			selectionIndex = i;
		}
	}
	dontFeelRightSpinner.setAdapter(adapter1);
	dontFeelRightSpinner.setSelection(selectionIndex);

	dontFeelRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(dontFeelRightSpinner.getSelectedItem().toString());
			// Stores the value through setDontFeelRight.
			assessment.setDontFeelRight(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== concentration Spinner ====*/

	//set up the Spinner
	concentrationSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_difficulty_concentrating_spinner);

	//add options list
	this.concentrationSpinnerValues = new ArrayList<Integer>();
	concentrationSpinnerValues.add(ZERO);
	concentrationSpinnerValues.add(ONE);
	concentrationSpinnerValues.add(TWO);
	concentrationSpinnerValues.add(THREE);
	concentrationSpinnerValues.add(FOUR);
	concentrationSpinnerValues.add(FIVE);
	concentrationSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.concentrationSpinnerValues.size(); i++) {
		Integer value = concentrationSpinnerValues.get(i);
		adapter1.add(value);
		// Concentration maps to getDifficultyConcentrating; the layout id is
		// scat3_difficulty_concentrating_spinner.
		if (value.equals(assessment.getDifficultyConcentrating())) {
			selectionIndex = i;
		}
	}
	concentrationSpinner.setAdapter(adapter1);
	concentrationSpinner.setSelection(selectionIndex);

	concentrationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(concentrationSpinner.getSelectedItem().toString());
			// Stores the concentration score through setDifficultyConcentrating.
			assessment.setDifficultyConcentrating(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== memory Spinner ====*/

	//set up the Spinner
	memorySpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_difficulty_remembering_spinner);

	//add options list
	this.memorySpinnerValues = new ArrayList<Integer>();
	memorySpinnerValues.add(ZERO);
	memorySpinnerValues.add(ONE);
	memorySpinnerValues.add(TWO);
	memorySpinnerValues.add(THREE);
	memorySpinnerValues.add(FOUR);
	memorySpinnerValues.add(FIVE);
	memorySpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.memorySpinnerValues.size(); i++) {
		Integer value = memorySpinnerValues.get(i);
		adapter1.add(value);
		// Memory maps to getDifficultyRemembering; the layout id is
		// scat3_difficulty_remembering_spinner.
		if (value.equals(assessment.getDifficultyRemembering())) {
			selectionIndex = i;
		}
	}
	memorySpinner.setAdapter(adapter1);
	memorySpinner.setSelection(selectionIndex);

	memorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(memorySpinner.getSelectedItem().toString());
			// Stores the memory score through setDifficultyRemembering.
			assessment.setDifficultyRemembering(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== fatigue Spinner ====*/

	//set up the Spinner
	fatigueSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_fatigue_spinner);

	//add options list
	this.fatigueSpinnerValues = new ArrayList<Integer>();
	fatigueSpinnerValues.add(ZERO);
	fatigueSpinnerValues.add(ONE);
	fatigueSpinnerValues.add(TWO);
	fatigueSpinnerValues.add(THREE);
	fatigueSpinnerValues.add(FOUR);
	fatigueSpinnerValues.add(FIVE);
	fatigueSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.fatigueSpinnerValues.size(); i++) {
		Integer value = fatigueSpinnerValues.get(i);
		adapter1.add(value);
		// Fatigue maps to getFatigueOrLowEnergy.
		if (value.equals(assessment.getFatigueOrLowEnergy())) {
			selectionIndex = i;
		}
	}
	fatigueSpinner.setAdapter(adapter1);
	fatigueSpinner.setSelection(selectionIndex);

	fatigueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(fatigueSpinner.getSelectedItem().toString());
			// Example: choosing 2 here makes continueTest add 1 to the symptom count and 2 to the
			// severity sum.
			assessment.setFatigueOrLowEnergy(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== confusion Spinner ====*/

	//set up the Spinner
	confusionSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_confusion_spinner);

	//add options list
	this.confusionSpinnerValues = new ArrayList<Integer>();
	confusionSpinnerValues.add(ZERO);
	confusionSpinnerValues.add(ONE);
	confusionSpinnerValues.add(TWO);
	confusionSpinnerValues.add(THREE);
	confusionSpinnerValues.add(FOUR);
	confusionSpinnerValues.add(FIVE);
	confusionSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.confusionSpinnerValues.size(); i++) {
		Integer value = confusionSpinnerValues.get(i);
		adapter1.add(value);
		// Seeded from getConfusion.
		if (value.equals(assessment.getConfusion())) {
			selectionIndex = i;
		}
	}
	confusionSpinner.setAdapter(adapter1);
	confusionSpinner.setSelection(selectionIndex);

	confusionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(confusionSpinner.getSelectedItem().toString());
			// Stores the confusion score through setConfusion.
			assessment.setConfusion(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== drowsiness Spinner ====*/

	//set up the Spinner
	drowsinessSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_drowsiness_spinner);

	//add options list
	this.drowsinessSpinnerValues = new ArrayList<Integer>();
	drowsinessSpinnerValues.add(ZERO);
	drowsinessSpinnerValues.add(ONE);
	drowsinessSpinnerValues.add(TWO);
	drowsinessSpinnerValues.add(THREE);
	drowsinessSpinnerValues.add(FOUR);
	drowsinessSpinnerValues.add(FIVE);
	drowsinessSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.drowsinessSpinnerValues.size(); i++) {
		Integer value = drowsinessSpinnerValues.get(i);
		adapter1.add(value);
		// Seeded from getDrowsiness.
		if (value.equals(assessment.getDrowsiness())) {
			selectionIndex = i;
		}
	}
	drowsinessSpinner.setAdapter(adapter1);
	drowsinessSpinner.setSelection(selectionIndex);

	drowsinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(drowsinessSpinner.getSelectedItem().toString());
			// Stores the drowsiness score through setDrowsiness.
			assessment.setDrowsiness(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== fallAsleep Spinner ====*/

	//set up the Spinner
	fallAsleepSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_fall_asleep_spinner);

	//add options list
	this.fallAsleepSpinnerValues = new ArrayList<Integer>();
	fallAsleepSpinnerValues.add(ZERO);
	fallAsleepSpinnerValues.add(ONE);
	fallAsleepSpinnerValues.add(TWO);
	fallAsleepSpinnerValues.add(THREE);
	fallAsleepSpinnerValues.add(FOUR);
	fallAsleepSpinnerValues.add(FIVE);
	fallAsleepSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.fallAsleepSpinnerValues.size(); i++) {
		Integer value = fallAsleepSpinnerValues.get(i);
		adapter1.add(value);
		// Fall-asleep maps to getTroubleFallingAsleep.
		if (value.equals(assessment.getTroubleFallingAsleep())) {
			selectionIndex = i;
		}
	}
	fallAsleepSpinner.setAdapter(adapter1);
	fallAsleepSpinner.setSelection(selectionIndex);

	fallAsleepSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(fallAsleepSpinner.getSelectedItem().toString());
			// Stores the value through setTroubleFallingAsleep.
			assessment.setTroubleFallingAsleep(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== emotional Spinner ====*/

	//set up the Spinner
	emotionalSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_emotional_spinner);

	//add options list
	this.emotionalSpinnerValues = new ArrayList<Integer>();
	emotionalSpinnerValues.add(ZERO);
	emotionalSpinnerValues.add(ONE);
	emotionalSpinnerValues.add(TWO);
	emotionalSpinnerValues.add(THREE);
	emotionalSpinnerValues.add(FOUR);
	emotionalSpinnerValues.add(FIVE);
	emotionalSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.emotionalSpinnerValues.size(); i++) {
		Integer value = emotionalSpinnerValues.get(i);
		adapter1.add(value);
		// Emotional maps to getMoreEmotional.
		if (value.equals(assessment.getMoreEmotional())) {
			selectionIndex = i;
		}
	}
	emotionalSpinner.setAdapter(adapter1);
	emotionalSpinner.setSelection(selectionIndex);

	emotionalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(emotionalSpinner.getSelectedItem().toString());
			// Stores the value through setMoreEmotional.
			assessment.setMoreEmotional(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== irritable Spinner ====*/

	//set up the Spinner
	irritableSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_irritable_spinner);

	//add options list
	this.irritableSpinnerValues = new ArrayList<Integer>();
	irritableSpinnerValues.add(ZERO);
	irritableSpinnerValues.add(ONE);
	irritableSpinnerValues.add(TWO);
	irritableSpinnerValues.add(THREE);
	irritableSpinnerValues.add(FOUR);
	irritableSpinnerValues.add(FIVE);
	irritableSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.irritableSpinnerValues.size(); i++) {
		Integer value = irritableSpinnerValues.get(i);
		adapter1.add(value);
		// Irritable maps to getIrritability.
		if (value.equals(assessment.getIrritability())) {
			selectionIndex = i;
		}
	}
	irritableSpinner.setAdapter(adapter1);
	irritableSpinner.setSelection(selectionIndex);

	irritableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(irritableSpinner.getSelectedItem().toString());
			// Stores the value through setIrritability.
			assessment.setIrritability(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== sadness Spinner ====*/

	//set up the Spinner
	sadnessSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_sadness_spinner);

	//add options list
	this.sadnessSpinnerValues = new ArrayList<Integer>();
	sadnessSpinnerValues.add(ZERO);
	sadnessSpinnerValues.add(ONE);
	sadnessSpinnerValues.add(TWO);
	sadnessSpinnerValues.add(THREE);
	sadnessSpinnerValues.add(FOUR);
	sadnessSpinnerValues.add(FIVE);
	sadnessSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.sadnessSpinnerValues.size(); i++) {
		Integer value = sadnessSpinnerValues.get(i);
		adapter1.add(value);
		// Seeded from getSadness.
		if (value.equals(assessment.getSadness())) {
			selectionIndex = i;
		}
	}
	sadnessSpinner.setAdapter(adapter1);
	sadnessSpinner.setSelection(selectionIndex);

	sadnessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(sadnessSpinner.getSelectedItem().toString());
			// Stores the sadness score through setSadness.
			assessment.setSadness(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== nervous Spinner ====*/

	//set up the Spinner
	nervousSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_nervous_spinner);

	//add options list
	this.nervousSpinnerValues = new ArrayList<Integer>();
	// Nervous is the last of the twenty-two symptom spinners, each with the same seven options.
	nervousSpinnerValues.add(ZERO);
	nervousSpinnerValues.add(ONE);
	nervousSpinnerValues.add(TWO);
	nervousSpinnerValues.add(THREE);
	nervousSpinnerValues.add(FOUR);
	nervousSpinnerValues.add(FIVE);
	nervousSpinnerValues.add(SIX);

	//set adapter to the Spinner
	adapter1 = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.nervousSpinnerValues.size(); i++) {
		Integer value = nervousSpinnerValues.get(i);
		adapter1.add(value);
		// Nervous maps to getNervousOrAnxious.
		if (value.equals(assessment.getNervousOrAnxious())) {
			selectionIndex = i;
		}
	}
	nervousSpinner.setAdapter(adapter1);
	nervousSpinner.setSelection(selectionIndex);

	nervousSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			Integer value = Integer.parseInt(nervousSpinner.getSelectedItem().toString());
			// Stores the value through setNervousOrAnxious.
			assessment.setNervousOrAnxious(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== exam type Spinner ====*/

	//set up the Spinner
	examSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_examination_type_spinner);

	//add options list
	this.examSpinnerValues = new ArrayList<String>();
	// Four fixed option texts. Position 0, "Self Rated", shows when the stored type matches none
	// of them.
	examSpinnerValues.add("Self Rated");
	examSpinnerValues.add("Self Rated and Clinician Monitored");
	examSpinnerValues.add("Clinician Interview");
	examSpinnerValues.add("Self Rated with Parent Input");

	//set adapter to the Spinner
	ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.examSpinnerValues.size(); i++) {
		String value = examSpinnerValues.get(i);
		adapter2.add(value);
		// Exact, case-sensitive String.equals against getExaminationType, so a stored null or
		// differently worded text falls back to position 0.
		if (value.equals(assessment.getExaminationType())) {
			selectionIndex = i;
		}
	}
	examSpinner.setAdapter(adapter2);
	examSpinner.setSelection(selectionIndex);

	examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// The display text is stored without parsing. Renaming an option here changes the
			// saved value and stops older saved text from matching.
			String value = examSpinner.getSelectedItem().toString();
			assessment.setExaminationType(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== overall rating Spinner ====*/

	//set up the Spinner
	ratingSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_overall_rating_spinner);

	//add options list
	this.ratingSpinnerValues  = new ArrayList<String>();
	// Position 0, "No Different", is shown when getOverallRating matches none of these four.
	ratingSpinnerValues.add("No Different");
	ratingSpinnerValues.add("Very Different");
	ratingSpinnerValues.add("Unsure");
	ratingSpinnerValues.add("Not Applicable");

	//set adapter to the Spinner
	adapter2 = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);
	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	selectionIndex = 0;
	for (int i = 0; i < this.ratingSpinnerValues.size(); i++) {
		String value = ratingSpinnerValues.get(i);
		adapter2.add(value);
		// Same exact text match as the examination type.
		if (value.equals(assessment.getOverallRating())) {
			selectionIndex = i;
		}
	}
	ratingSpinner.setAdapter(adapter2);
	ratingSpinner.setSelection(selectionIndex);

	ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			String value = ratingSpinner.getSelectedItem().toString();
			// Stores the chosen text through setOverallRating; the option wording is the stored
			// value.
			assessment.setOverallRating(value);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	});

	/*===============================================*/


	/*==== physicalActivity checkboxes ====*/

	//YES
	this.physicalActivityYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_physical_activity_yes_checkbox);

	//set the initial state from the assessment
	this.physicalActivityYesCheckBox.setChecked(assessment.getSymptomsWorsePhysical());

	// This listener refers to physicalActivityNoCheckBox, which is assigned a few lines below.
	// That works because clicks can only arrive after onCreateView has assigned both fields.
	this.physicalActivityYesCheckBox.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Makes No the opposite of Yes. setChecked does not fire an OnClickListener, so this
			// call does not trigger the No listener in return. Example: tapping an unchecked Yes
			// checks it, unchecks No and stores true.
			physicalActivityNoCheckBox.setChecked(!physicalActivityYesCheckBox.isChecked());

			//set symptoms worse physical
			assessment.setSymptomsWorsePhysical(physicalActivityYesCheckBox.isChecked());

		}
	});

	//NO
	this.physicalActivityNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_physical_activity_no_checkbox);

	//set the initial state from the assessment
	this.physicalActivityNoCheckBox.setChecked(!assessment.getSymptomsWorsePhysical());

	// Mirror of the Yes listener, but the stored value is the inverse of No, so unchecking No
	// stores true.
	this.physicalActivityNoCheckBox.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tapping an unchecked No checks it, unchecks Yes and stores false; tapping a checked
			// No checks Yes and stores true.
			physicalActivityYesCheckBox.setChecked(!physicalActivityNoCheckBox.isChecked());

			//set symptoms worse physical
			assessment.setSymptomsWorsePhysical(!physicalActivityNoCheckBox.isChecked());

		}
	});

	/*===============================================*/


	/*==== mentalActivity checkboxes ====*/

	//YES
	this.mentalActivityYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_mental_activity_yes_checkbox);

	//set the initial state from the assessment
	this.mentalActivityYesCheckBox.setChecked(assessment.getSymptomsWorseMental());

	// Mental pair, with the same mechanics as the physical pair; it too relies on the No field
	// being assigned before any click arrives.
	this.mentalActivityYesCheckBox.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Keeps No opposite to Yes without firing the No click listener.
			mentalActivityNoCheckBox.setChecked( ! mentalActivityYesCheckBox.isChecked() );

			//set symptoms worse mental
			assessment.setSymptomsWorseMental(mentalActivityYesCheckBox.isChecked());
		}
	});

	//NO
	this.mentalActivityNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_mental_activity_no_checkbox);

	//set the initial state from the assessment
	this.mentalActivityNoCheckBox.setChecked(!assessment.getSymptomsWorseMental());

	// The stored mental value comes from the inverse of this box.
	this.mentalActivityNoCheckBox.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// After this line the two mental boxes are opposite, whichever state No was in before
			// the tap.
			mentalActivityYesCheckBox.setChecked(! mentalActivityNoCheckBox.isChecked());

			//set symptoms worse mental
			assessment.setSymptomsWorseMental(!mentalActivityNoCheckBox.isChecked());
		}
	});

	/*===============================================*/


	/*==== forward button ====*/

	this.neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroSymptomForwardButton);

	// Scoring, saving and navigation happen only on this click.
	this.neuroForwardButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Runs with whatever assessment the field holds at the moment of the click.
			continueTest();
		}
	});

	/*========================*/


	/*------- get next item ------*/

	//get this screen's childItems
	JSONArray items = null;

	// Any JSON error while reading childItems is caught and logged, leaving nextScreenItem null so
	// that continueTest falls back to its fixed target.
	try {

		// The screen JSON was replaced earlier with the data rootApp holds for this item id, so
		// this reads that object's childItems.
		if(super.screenData.getJsonObject().has("childItems")) {

			items = super.screenData.getJsonObject().getJSONArray("childItems");
		}

		if(items!=null) {

			//get the first object in the array
			if(items!=null && items.length() >= 1) {

				// Only the first child is used; any further entries in childItems are ignored.
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				// itemId and itemType are copied only when present, so this code leaves them unset
				// for a child that lacks them.
				if(tmpJson.has("itemId")){ tmpItem.setItemId(tmpJson.getString("itemId")); };
				if(tmpJson.has("itemType")){ tmpItem.setItemType(tmpJson.getString("itemType")); };

				// The full child JSON is kept so that continueTest can copy it onto the fallback
				// load object.
				tmpItem.setJsonObject(tmpJson);

				// Carries the same athlete context forward to the next screen.
				tmpItem.setAthleteUpdate(athleteUpdate);
				// Hands the assessment to the delegate already here, but only when a child entry
				// exists.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);

				// Set only on this path; every other outcome leaves the field null.
				this.nextScreenItem = tmpItem;
			}
		}
	}
	catch (Exception e) {
		// Logged and swallowed, so the view is still returned.
		altenor_appDelegate.writeException(e);
	}

	/*----------------------------*/


	return thisScreensView;
}


/**
 * Runs on each resume and re-reads the assessment from the delegate. Later listener writes and
 * continueTest act on that object. The widgets are not re-seeded here, so they keep showing the
 * values set in onCreateView.
 */
@Override
public void onResume () {

	// The superclass call comes first, as Fragment lifecycle callbacks require.
	super.onResume();

	//get app data
	altenor_appDelegate.rootApp.getCurrentScreenData();
	// Replaces the field; the listeners created in onCreateView pick up the new object, because
	// they read the field when they fire.
	this.assessment = altenor_appDelegate.getAppDelegate().getAssessment();

}


/**
 * Save the assessment to the database
 */
protected void saveTest () {

	// storeUpdate failures are passed to writeException instead of propagating, so a caller cannot
	// tell whether the save succeeded.
	try {

		//save assessment
		altenor_appDelegate.getDatabaseTaskService().storeUpdate(this.assessment);
	}
	catch(Exception e) { altenor_appDelegate.writeException(e); }
}


/**
 * Go to next screen when the button is pressed
 */
protected void continueTest () {

	/*--- forward ---*/

	BT_item tapScreenLoadObject = new BT_item();
	// Identifies the fallback target screen, together with the nickname and type set below.
	String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
	String tapScreenWithNickname = "Main Test";
	String tapScreenWithType = "Neuro_mainTest";
	tapScreenLoadObject.setItemId(tapScreenWithItemId);
	tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
	tapScreenLoadObject.setItemType(tapScreenWithType);
	// When a child item was found, its JSON is copied here as well. Otherwise this object carries
	// only the three fixed fields and the athlete.
	if (this.nextScreenItem != null) { tapScreenLoadObject.setJsonObject(this.nextScreenItem.getJsonObject()); }
	// The athlete context travels with the fallback object too.
	tapScreenLoadObject.setAthleteUpdate(this.athleteUpdate);

	// Hands the assessment to the delegate before scoring, so the next screen can obtain it from
	// there.
	altenor_appDelegate.getAppDelegate().setAssessment(assessment);

	/*-------------*/


	if(tapScreenLoadObject != null) {

		// Counts the symptoms scored above zero. With every score in the spinners' 0 to 6 range,
		// the count runs from 0 to 22.
		int numberOfSymptoms = 0;
		// Sum of those nonzero scores, from 0 to 132 (22 times 6) for spinner-range values; zeros
		// add nothing to either total.
		int symptomSeverityScore = 0;

		// An exception while scoring or storing skips the rest of this block, including the save,
		// but it is only logged.
		try {

			// Worked example: headache 3, nausea 2, fatigue 1 and every other score 0 give
			// numberOfSymptoms 3 and symptomSeverityScore 6.
			if (this.assessment.getHeadache() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getHeadache();
			}

			if (this.assessment.getPressure() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getPressure();
			}

			if (this.assessment.getNeckPain() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getNeckPain();
			}

			if (this.assessment.getNausea() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getNausea();
			}

			if (this.assessment.getDizziness() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getDizziness();
			}

			if (this.assessment.getBlurredVision() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getBlurredVision();
			}

			if (this.assessment.getBalance() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getBalance();
			}

			// Every check has the same form. A symptom added to the scale needs both a spinner
			// above and a check here, or it never reaches either total.
			if (this.assessment.getSensitivityToLight() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getSensitivityToLight();
			}

			if (this.assessment.getSensitivityToNoise() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getSensitivityToNoise();
			}

			if (this.assessment.getFeelingSlowedDown() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getFeelingSlowedDown();
			}

			if (this.assessment.getFeelingInFog() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getFeelingInFog();
			}

			if (this.assessment.getDontFeelRight() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getDontFeelRight();
			}

			if (this.assessment.getDifficultyConcentrating() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getDifficultyConcentrating();
			}

			if (this.assessment.getDifficultyRemembering() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getDifficultyRemembering();
			}

			if (this.assessment.getFatigueOrLowEnergy() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getFatigueOrLowEnergy();
			}

			if (this.assessment.getConfusion() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getConfusion();
			}

			if (this.assessment.getDrowsiness() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getDrowsiness();
			}

			if (this.assessment.getTroubleFallingAsleep() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getTroubleFallingAsleep();
			}

			if (this.assessment.getMoreEmotional() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getMoreEmotional();
			}

			if (this.assessment.getIrritability() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getIrritability();
			}

			if (this.assessment.getSadness() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getSadness();
			}

			// Last of the twenty-two checks; the order of the checks does not change either total.
			if (this.assessment.getNervousOrAnxious() > 0) {

				numberOfSymptoms++;
				symptomSeverityScore = symptomSeverityScore + this.assessment.getNervousOrAnxious();
			}

			// Both totals overwrite earlier values, so pressing forward again recomputes them from
			// the current scores.
			this.assessment.setNumberOfSymptomsScore(numberOfSymptoms);
			this.assessment.setSymptomSeverityScore(symptomSeverityScore);

			//save assessment
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(this.assessment);
		}
		catch(Exception e) { altenor_appDelegate.writeException(e); }

		// Navigation comes after the try block, so the next screen loads even when scoring or
		// saving threw. The child item is passed first when present, with the fixed fallback
		// object always passed second.
		super.loadScreenObject(this.nextScreenItem != null ? this.nextScreenItem : tapScreenLoadObject, tapScreenLoadObject);
	}
}

}
