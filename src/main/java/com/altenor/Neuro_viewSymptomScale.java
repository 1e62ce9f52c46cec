/*
 * Runs the symptom-rating screen of a neurocognitive assessment: twenty-two symptoms each rated 0
 * to 6 by a spinner, two text choices for examination type and overall rating, and two yes/no
 * checkbox pairs. onCreateView gets the shared assessment object from the app delegate, preselects
 * every control from its current value, and attaches listeners that write each change straight
 * back into that object. It also reads the first entry of the screen's childItems JSON into
 * nextScreenItem. The forward button calls continueTest, which counts the nonzero ratings, sums
 * them, stores both scores, saves the assessment through the database task service and loads the
 * next screen. The assessment field is the state shared by all listeners, and onResume fetches it
 * again from the delegate.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BT_fragment, whose screenData field and loadScreenObject method this screen uses to read
 * its JSON configuration and move to the next screen.
 */
public class Neuro_viewSymptomScale extends BT_fragment {
	
	/**
	 * The seven boxed values 0 to 6 are the choices of every symptom spinner; they are added in
	 * order, so a choice's list index equals the rating itself.
	 */
	private static final Integer ZERO = 0;
	private static final Integer ONE = 1;
	private static final Integer TWO = 2;
	private static final Integer THREE = 3;
	private static final Integer FOUR = 4;
	private static final Integer FIVE = 5;
	private static final Integer SIX = 6;
	
	/**
	 * Every listener reads this field when it fires, not when it was created, so reassigning it,
	 * as onResume does, changes which object later edits go into.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	
	/**
	 * Each symptom has a Spinner and a matching list of choices; the list is filled in
	 * onCreateView and used there only to fill the adapter and find the index to preselect.
	 */
	private Spinner headacheSpinner;
	private ArrayList<Integer> headacheSpinnerValues;
	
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
	 * The examination type and overall rating spinners hold fixed English labels, and the
	 * assessment stores the chosen label text itself rather than an index.
	 */
	private Spinner examSpinner;
	private ArrayList<String> examSpinnerValues;
	
	private Spinner ratingSpinner;
	private ArrayList<String> ratingSpinnerValues;
	
	/**
	 * Yes and No boxes come in pairs that behave like radio buttons; each click keeps exactly one
	 * box of the pair checked and stores a single boolean.
	 */
	private CheckBox physicalActivityYesCheckBox;
	private CheckBox physicalActivityNoCheckBox;
	
	private CheckBox mentalActivityYesCheckBox;
	private CheckBox mentalActivityNoCheckBox;

	private Button neuroForwardButton;
	
	/**
	 * Built from the first childItems entry of the screen JSON; stays null when there is none, and
	 * continueTest then falls back to its fixed target.
	 */
	private BT_item nextScreenItem;

	/**
	 * Builds the whole screen in one pass: gets the assessment, inflates the layout, refreshes the
	 * screen JSON, fills the expandable header list, sets up the twenty-two rating spinners, the
	 * two text spinners, the two checkbox pairs and the forward button, and finally resolves the
	 * next screen from the JSON. The assessment must be in place before any control is set up,
	 * since every preselection reads from it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container; the container only supplies layout parameters here.
		View thisScreensView = inflater.inflate(R.layout.neuro_symptom_scale, container, false);
		
		// Replaces screenData's JSON with the object the root app holds for the same item id, so
		// the childItems read at the end of this method come from that lookup.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());

		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroSymptomExpandableListView);
		// Two groups, under keys 0 and 1, each hold a header string and one child string taken
		// from string resources: the scale title with its completion note, then the instructions.
		SparseArray<Group> groups = new SparseArray<Group>();
		
		String label0 = getActivity().getString(R.string.scat3_symptom_scale);
		String value0 = getActivity().getString(R.string.scat3_athlete_completed);
		Group group1 = new Group(label0);
		group1.children.add(value0);
		groups.append(0, group1);
		
		String label1 = getActivity().getString(R.string.scat3_instructions);
		String value1 = getActivity().getString(R.string.scat3_symptom_sub);
		Group group2 = new Group(label1);
		group2.children.add(value1);
		groups.append(1, group2);
		
		ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(expandableAdapter);
		
		//headache spinner
		headacheSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_headache_spinner);
		// The order of adds fixes what the spinner shows, top to bottom 0 to 6, and the
		// index-equals-rating rule the preselection loop relies on.
		headacheSpinnerValues = new ArrayList<Integer>();
		headacheSpinnerValues.add(ZERO);
		headacheSpinnerValues.add(ONE);
		headacheSpinnerValues.add(TWO);
		headacheSpinnerValues.add(THREE);
		headacheSpinnerValues.add(FOUR);
		headacheSpinnerValues.add(FIVE);
		headacheSpinnerValues.add(SIX);
		// The adapter starts empty and the loop below fills it, so its items appear in exactly the
		// same order as the choice list.
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// position stays 0 when no choice matches, for example when the stored headache rating is
		// null (Integer.equals(null) is false), so the spinner then opens on 0. A stored 4 matches
		// at i = 4 and gives position 4.
		int position = 0;
		for ( int i = 0; i < headacheSpinnerValues.size(); i++ ) {
			Integer value = headacheSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getHeadache()) ) {
				position = i;
			}
	    }
		// setAdapter has to come before setSelection, because the index refers to the adapter's
		// items.
		headacheSpinner.setAdapter(adapter);
		headacheSpinner.setSelection(position);
		// The listener is attached after the preselection, and every selection writes into the
		// shared assessment immediately; nothing waits for the forward button.
		headacheSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   // The selected item is the boxed Integer; its text, for example "3", is parsed back
			   // to 3 before storing.
			   Integer value = Integer.parseInt(headacheSpinner.getSelectedItem().toString());
			   assessment.setHeadache(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		//pressure in head spinner
		pressureSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_pressure_spinner);
		// Same 0 to 6 setup as the headache spinner; the preset comes from getPressure and each
		// selection goes to setPressure.
		pressureSpinnerValues = new ArrayList<Integer>();
		pressureSpinnerValues.add(ZERO);
		pressureSpinnerValues.add(ONE);
		pressureSpinnerValues.add(TWO);
		pressureSpinnerValues.add(THREE);
		pressureSpinnerValues.add(FOUR);
		pressureSpinnerValues.add(FIVE);
		pressureSpinnerValues.add(SIX);
		// A new adapter per spinner is required; the variable is only reused, and the previous
		// spinner keeps the instance it was given.
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < pressureSpinnerValues.size(); i++ ) {
			Integer value = pressureSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getPressure()) ) {
				position = i;
			}
	    }
		pressureSpinner.setAdapter(adapter);
		pressureSpinner.setSelection(position);
		pressureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(pressureSpinner.getSelectedItem().toString());
			   assessment.setPressure(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		//neck pain spinner
		neckPainSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_neck_pain_spinner);
		// Same 0 to 6 pattern for neck pain, preset from getNeckPain and written through
		// setNeckPain.
		neckPainSpinnerValues = new ArrayList<Integer>();
		neckPainSpinnerValues.add(ZERO);
		neckPainSpinnerValues.add(ONE);
		neckPainSpinnerValues.add(TWO);
		neckPainSpinnerValues.add(THREE);
		neckPainSpinnerValues.add(FOUR);
		neckPainSpinnerValues.add(FIVE);
		neckPainSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < neckPainSpinnerValues.size(); i++ ) {
			Integer value = neckPainSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getNeckPain()) ) {
				position = i;
			}
	    }
		neckPainSpinner.setAdapter(adapter);
		neckPainSpinner.setSelection(position);
		neckPainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(neckPainSpinner.getSelectedItem().toString());
			   assessment.setNeckPain(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		//nausea spinner
		nauseaSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_nausea_spinner);
		// Same 0 to 6 pattern for nausea; an unmatched or null stored value opens the spinner on
		// 0.
		nauseaSpinnerValues = new ArrayList<Integer>();
		nauseaSpinnerValues.add(ZERO);
		nauseaSpinnerValues.add(ONE);
		nauseaSpinnerValues.add(TWO);
		nauseaSpinnerValues.add(THREE);
		nauseaSpinnerValues.add(FOUR);
		nauseaSpinnerValues.add(FIVE);
		nauseaSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < nauseaSpinnerValues.size(); i++ ) {
			Integer value = nauseaSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getNausea()) ) {
				position = i;
			}
	    }
		nauseaSpinner.setAdapter(adapter);
		nauseaSpinner.setSelection(position);
		nauseaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(nauseaSpinner.getSelectedItem().toString());
			   assessment.setNausea(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		//dizziness spinner
		dizzinessSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_dizziness_spinner);
		// Same 0 to 6 pattern for dizziness, read through getDizziness and written through
		// setDizziness.
		dizzinessSpinnerValues = new ArrayList<Integer>();
		dizzinessSpinnerValues.add(ZERO);
		dizzinessSpinnerValues.add(ONE);
		dizzinessSpinnerValues.add(TWO);
		dizzinessSpinnerValues.add(THREE);
		dizzinessSpinnerValues.add(FOUR);
		dizzinessSpinnerValues.add(FIVE);
		dizzinessSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < dizzinessSpinnerValues.size(); i++ ) {
			Integer value = dizzinessSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getDizziness()) ) {
				position = i;
			}
	    }
		dizzinessSpinner.setAdapter(adapter);
		dizzinessSpinner.setSelection(position);
		dizzinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(dizzinessSpinner.getSelectedItem().toString());
			   assessment.setDizziness(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		

		
		
		
		//blurry vision spinner
		blurVisionSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_blur_vision_spinner);
		// Same 0 to 6 pattern; the blurred vision rating uses getBlurredVision and
		// setBlurredVision.
		blurVisionSpinnerValues = new ArrayList<Integer>();
		blurVisionSpinnerValues.add(ZERO);
		blurVisionSpinnerValues.add(ONE);
		blurVisionSpinnerValues.add(TWO);
		blurVisionSpinnerValues.add(THREE);
		blurVisionSpinnerValues.add(FOUR);
		blurVisionSpinnerValues.add(FIVE);
		blurVisionSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < blurVisionSpinnerValues.size(); i++ ) {
			Integer value = blurVisionSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getBlurredVision()) ) {
				position = i;
			}
	    }
		blurVisionSpinner.setAdapter(adapter);
		blurVisionSpinner.setSelection(position);
		blurVisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(blurVisionSpinner.getSelectedItem().toString());
			   assessment.setBlurredVision(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//balance problems spinner
		balanceSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_balance_problems_spinner);
		// Same 0 to 6 pattern for balance problems, through getBalance and setBalance.
		balanceSpinnerValues = new ArrayList<Integer>();
		balanceSpinnerValues.add(ZERO);
		balanceSpinnerValues.add(ONE);
		balanceSpinnerValues.add(TWO);
		balanceSpinnerValues.add(THREE);
		balanceSpinnerValues.add(FOUR);
		balanceSpinnerValues.add(FIVE);
		balanceSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < balanceSpinnerValues.size(); i++ ) {
			Integer value = balanceSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getBalance()) ) {
				position = i;
			}
	    }
		balanceSpinner.setAdapter(adapter);
		balanceSpinner.setSelection(position);
		balanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(balanceSpinner.getSelectedItem().toString());
			   assessment.setBalance(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//light spinner
		lightSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_light_spinner);
		// Same 0 to 6 pattern for sensitivity to light.
		lightSpinnerValues = new ArrayList<Integer>();
		lightSpinnerValues.add(ZERO);
		lightSpinnerValues.add(ONE);
		lightSpinnerValues.add(TWO);
		lightSpinnerValues.add(THREE);
		lightSpinnerValues.add(FOUR);
		lightSpinnerValues.add(FIVE);
		lightSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < lightSpinnerValues.size(); i++ ) {
			Integer value = lightSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getSensitivityToLight()) ) {
				position = i;
			}
	    }
		lightSpinner.setAdapter(adapter);
		lightSpinner.setSelection(position);
		lightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(lightSpinner.getSelectedItem().toString());
			   assessment.setSensitivityToLight(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//noise spinner
		noiseSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_noise_spinner);
		// Same 0 to 6 pattern for sensitivity to noise.
		noiseSpinnerValues = new ArrayList<Integer>();
		noiseSpinnerValues.add(ZERO);
		noiseSpinnerValues.add(ONE);
		noiseSpinnerValues.add(TWO);
		noiseSpinnerValues.add(THREE);
		noiseSpinnerValues.add(FOUR);
		noiseSpinnerValues.add(FIVE);
		noiseSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < noiseSpinnerValues.size(); i++ ) {
			Integer value = noiseSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getSensitivityToNoise()) ) {
				position = i;
			}
	    }
		noiseSpinner.setAdapter(adapter);
		noiseSpinner.setSelection(position);
		noiseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(noiseSpinner.getSelectedItem().toString());
			   assessment.setSensitivityToNoise(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//slow-down spinner
		slowDownSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_slow_down_spinner);
		// Same 0 to 6 pattern; this spinner is tied to getFeelingSlowedDown and
		// setFeelingSlowedDown.
		slowDownSpinnerValues = new ArrayList<Integer>();
		slowDownSpinnerValues.add(ZERO);
		slowDownSpinnerValues.add(ONE);
		slowDownSpinnerValues.add(TWO);
		slowDownSpinnerValues.add(THREE);
		slowDownSpinnerValues.add(FOUR);
		slowDownSpinnerValues.add(FIVE);
		slowDownSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < slowDownSpinnerValues.size(); i++ ) {
			Integer value = slowDownSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getFeelingSlowedDown()) ) {
				position = i;
			}
	    }
		slowDownSpinner.setAdapter(adapter);
		slowDownSpinner.setSelection(position);
		slowDownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(slowDownSpinner.getSelectedItem().toString());
			   assessment.setFeelingSlowedDown(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//feeling in a fog spinner
		feelFogSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_feel_fog_spinner);
		// Same 0 to 6 pattern, tied to getFeelingInFog and setFeelingInFog.
		feelFogSpinnerValues = new ArrayList<Integer>();
		feelFogSpinnerValues.add(ZERO);
		feelFogSpinnerValues.add(ONE);
		feelFogSpinnerValues.add(TWO);
		feelFogSpinnerValues.add(THREE);
		feelFogSpinnerValues.add(FOUR);
		feelFogSpinnerValues.add(FIVE);
		feelFogSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < feelFogSpinnerValues.size(); i++ ) {
			Integer value = feelFogSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getFeelingInFog()) ) {
				position = i;
			}
	    }
		feelFogSpinner.setAdapter(adapter);
		feelFogSpinner.setSelection(position);
		feelFogSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(feelFogSpinner.getSelectedItem().toString());
			   assessment.setFeelingInFog(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//don't feel right spinner
		dontFeelRightSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_dont_feel_right_spinner);
		// Same 0 to 6 pattern, tied to getDontFeelRight and setDontFeelRight.
		dontFeelRightSpinnerValues = new ArrayList<Integer>();
		dontFeelRightSpinnerValues.add(ZERO);
		dontFeelRightSpinnerValues.add(ONE);
		dontFeelRightSpinnerValues.add(TWO);
		dontFeelRightSpinnerValues.add(THREE);
		dontFeelRightSpinnerValues.add(FOUR);
		dontFeelRightSpinnerValues.add(FIVE);
		dontFeelRightSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < dontFeelRightSpinnerValues.size(); i++ ) {
			Integer value = dontFeelRightSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getDontFeelRight()) ) {
				position = i;
			}
	    }
		dontFeelRightSpinner.setAdapter(adapter);
		dontFeelRightSpinner.setSelection(position);
		dontFeelRightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(dontFeelRightSpinner.getSelectedItem().toString());
			   assessment.setDontFeelRight(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});

		
		
		
		//difficulty concentrating spinner
		concentrationSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_difficulty_concentrating_spinner);
		// Same 0 to 6 pattern for difficulty concentrating.
		concentrationSpinnerValues = new ArrayList<Integer>();
		concentrationSpinnerValues.add(ZERO);
		concentrationSpinnerValues.add(ONE);
		concentrationSpinnerValues.add(TWO);
		concentrationSpinnerValues.add(THREE);
		concentrationSpinnerValues.add(FOUR);
		concentrationSpinnerValues.add(FIVE);
		concentrationSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < concentrationSpinnerValues.size(); i++ ) {
			Integer value = concentrationSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getDifficultyConcentrating()) ) {
				position = i;
			}
	    }
		concentrationSpinner.setAdapter(adapter);
		concentrationSpinner.setSelection(position);
		concentrationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(concentrationSpinner.getSelectedItem().toString());
			   assessment.setDifficultyConcentrating(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		
		//difficulty remembering spinner
		memorySpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_difficulty_remembering_spinner);
		// Same 0 to 6 pattern for difficulty remembering.
		memorySpinnerValues = new ArrayList<Integer>();
		memorySpinnerValues.add(ZERO);
		memorySpinnerValues.add(ONE);
		memorySpinnerValues.add(TWO);
		memorySpinnerValues.add(THREE);
		memorySpinnerValues.add(FOUR);
		memorySpinnerValues.add(FIVE);
		memorySpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < memorySpinnerValues.size(); i++ ) {
			Integer value = memorySpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getDifficultyRemembering()) ) {
				position = i;
			}
	    }
		memorySpinner.setAdapter(adapter);
		memorySpinner.setSelection(position);
		memorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(memorySpinner.getSelectedItem().toString());
			   assessment.setDifficultyRemembering(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		
		//fatigue loss of energy spinner
		fatigueSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_fatigue_spinner);
		// Same 0 to 6 pattern, tied to getFatigueOrLowEnergy and setFatigueOrLowEnergy.
		fatigueSpinnerValues = new ArrayList<Integer>();
		fatigueSpinnerValues.add(ZERO);
		fatigueSpinnerValues.add(ONE);
		fatigueSpinnerValues.add(TWO);
		fatigueSpinnerValues.add(THREE);
		fatigueSpinnerValues.add(FOUR);
		fatigueSpinnerValues.add(FIVE);
		fatigueSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < fatigueSpinnerValues.size(); i++ ) {
			Integer value = fatigueSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getFatigueOrLowEnergy()) ) {
				position = i;
			}
	    }
		fatigueSpinner.setAdapter(adapter);
		fatigueSpinner.setSelection(position);
		fatigueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(fatigueSpinner.getSelectedItem().toString());
			   assessment.setFatigueOrLowEnergy(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});

		
		
		
		
		//confusion spinner
		confusionSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_confusion_spinner);
		// Same 0 to 6 pattern for confusion.
		confusionSpinnerValues = new ArrayList<Integer>();
		confusionSpinnerValues.add(ZERO);
		confusionSpinnerValues.add(ONE);
		confusionSpinnerValues.add(TWO);
		confusionSpinnerValues.add(THREE);
		confusionSpinnerValues.add(FOUR);
		confusionSpinnerValues.add(FIVE);
		confusionSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < confusionSpinnerValues.size(); i++ ) {
			Integer value = confusionSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getConfusion()) ) {
				position = i;
			}
	    }
		confusionSpinner.setAdapter(adapter);
		confusionSpinner.setSelection(position);
		confusionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(confusionSpinner.getSelectedItem().toString());
			   assessment.setConfusion(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		

		//drowsiness spinner
		drowsinessSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_drowsiness_spinner);
		// Same 0 to 6 pattern for drowsiness.
		drowsinessSpinnerValues = new ArrayList<Integer>();
		drowsinessSpinnerValues.add(ZERO);
		drowsinessSpinnerValues.add(ONE);
		drowsinessSpinnerValues.add(TWO);
		drowsinessSpinnerValues.add(THREE);
		drowsinessSpinnerValues.add(FOUR);
		drowsinessSpinnerValues.add(FIVE);
		drowsinessSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < drowsinessSpinnerValues.size(); i++ ) {
			Integer value = drowsinessSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getDrowsiness()) ) {
				position = i;
			}
	    }
		drowsinessSpinner.setAdapter(adapter);
		drowsinessSpinner.setSelection(position);
		drowsinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(drowsinessSpinner.getSelectedItem().toString());
			   assessment.setDrowsiness(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//fall asleep spinner
		fallAsleepSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_fall_asleep_spinner);
		// Same 0 to 6 pattern, tied to getTroubleFallingAsleep and setTroubleFallingAsleep.
		fallAsleepSpinnerValues = new ArrayList<Integer>();
		fallAsleepSpinnerValues.add(ZERO);
		fallAsleepSpinnerValues.add(ONE);
		fallAsleepSpinnerValues.add(TWO);
		fallAsleepSpinnerValues.add(THREE);
		fallAsleepSpinnerValues.add(FOUR);
		fallAsleepSpinnerValues.add(FIVE);
		fallAsleepSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < fallAsleepSpinnerValues.size(); i++ ) {
			Integer value = fallAsleepSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getTroubleFallingAsleep()) ) {
				position = i;
			}
	    }
		fallAsleepSpinner.setAdapter(adapter);
		fallAsleepSpinner.setSelection(position);
		fallAsleepSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(fallAsleepSpinner.getSelectedItem().toString());
			   assessment.setTroubleFallingAsleep(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//more emotional spinner
		emotionalSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_emotional_spinner);
		// Same 0 to 6 pattern, tied to getMoreEmotional and setMoreEmotional.
		emotionalSpinnerValues = new ArrayList<Integer>();
		emotionalSpinnerValues.add(ZERO);
		emotionalSpinnerValues.add(ONE);
		emotionalSpinnerValues.add(TWO);
		emotionalSpinnerValues.add(THREE);
		emotionalSpinnerValues.add(FOUR);
		emotionalSpinnerValues.add(FIVE);
		emotionalSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < emotionalSpinnerValues.size(); i++ ) {
			Integer value = emotionalSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getMoreEmotional()) ) {
				position = i;
			}
	    }
		emotionalSpinner.setAdapter(adapter);
		emotionalSpinner.setSelection(position);
		emotionalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(emotionalSpinner.getSelectedItem().toString());
			   assessment.setMoreEmotional(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		
		//irritable spinner
		irritableSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_irritable_spinner);
		// Same 0 to 6 pattern, tied to getIrritability and setIrritability.
		irritableSpinnerValues = new ArrayList<Integer>();
		irritableSpinnerValues.add(ZERO);
		irritableSpinnerValues.add(ONE);
		irritableSpinnerValues.add(TWO);
		irritableSpinnerValues.add(THREE);
		irritableSpinnerValues.add(FOUR);
		irritableSpinnerValues.add(FIVE);
		irritableSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < irritableSpinnerValues.size(); i++ ) {
			Integer value = irritableSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getIrritability()) ) {
				position = i;
			}
	    }
		irritableSpinner.setAdapter(adapter);
		irritableSpinner.setSelection(position);
		irritableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(irritableSpinner.getSelectedItem().toString());
			   assessment.setIrritability(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});

		
		
		
		
		//sadness spinner
		sadnessSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_sadness_spinner);
		// Same 0 to 6 pattern for sadness.
		sadnessSpinnerValues = new ArrayList<Integer>();
		sadnessSpinnerValues.add(ZERO);
		sadnessSpinnerValues.add(ONE);
		sadnessSpinnerValues.add(TWO);
		sadnessSpinnerValues.add(THREE);
		sadnessSpinnerValues.add(FOUR);
		sadnessSpinnerValues.add(FIVE);
		sadnessSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < sadnessSpinnerValues.size(); i++ ) {
			Integer value = sadnessSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getSadness()) ) {
				position = i;
			}
	    }
		sadnessSpinner.setAdapter(adapter);
		sadnessSpinner.setSelection(position);
		sadnessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(sadnessSpinner.getSelectedItem().toString());
			   assessment.setSadness(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//nervous spinner
		nervousSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_nervous_spinner);
		// Same 0 to 6 pattern, the last of the twenty-two ratings that continueTest scores.
		nervousSpinnerValues = new ArrayList<Integer>();
		nervousSpinnerValues.add(ZERO);
		nervousSpinnerValues.add(ONE);
		nervousSpinnerValues.add(TWO);
		nervousSpinnerValues.add(THREE);
		nervousSpinnerValues.add(FOUR);
		nervousSpinnerValues.add(FIVE);
		nervousSpinnerValues.add(SIX);
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		position = 0;
		for ( int i = 0; i < nervousSpinnerValues.size(); i++ ) {
			Integer value = nervousSpinnerValues.get(i);
			adapter.add( value );
			if ( value.equals(assessment.getNervousOrAnxious()) ) {
				position = i;
			}
	    }
		nervousSpinner.setAdapter(adapter);
		nervousSpinner.setSelection(position);
		nervousSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   Integer value = Integer.parseInt(nervousSpinner.getSelectedItem().toString());
			   assessment.setNervousOrAnxious(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//examination type spinner
		examSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_examination_type_spinner);
		// These labels are the stored values themselves, so changing their text changes what is
		// saved and stops older saved values from matching.
		examSpinnerValues = new ArrayList<String>();
		examSpinnerValues.add("Self Rated");
		examSpinnerValues.add("Self Rated and Clinician Monitored");
		examSpinnerValues.add("Clinician Interview");
		examSpinnerValues.add("Self Rated with Parent Input");
		// A separate String adapter is needed because the rating adapter variable is typed for
		// Integer.
		ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Matching uses exact String.equals, so a stored type that is null or differs in case or
		// spacing leaves position 0, "Self Rated".
		position = 0;
		for ( int i = 0; i < examSpinnerValues.size(); i++ ) {
			String value = examSpinnerValues.get(i);
			stringAdapter.add( value );
			if ( value.equals(assessment.getExaminationType()) ) {
				position = i;
			}
	    }
		examSpinner.setAdapter(stringAdapter);
		examSpinner.setSelection(position);
		examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   // toString on a String item returns the label unchanged, so no parsing is needed,
			   // unlike the rating spinners.
			   String value = examSpinner.getSelectedItem().toString();
			   assessment.setExaminationType(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		//rating spinner
		ratingSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_overall_rating_spinner);
		// Overall rating choices, stored as label text; they are not part of the symptom count or
		// severity score.
		ratingSpinnerValues = new ArrayList<String>();
		ratingSpinnerValues.add("No Different");
		ratingSpinnerValues.add("Very Different");
		ratingSpinnerValues.add("Unsure");
		ratingSpinnerValues.add("Not Applicable");
		stringAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A null or unmatched stored rating preselects index 0, "No Different".
		position = 0;
		for ( int i = 0; i < ratingSpinnerValues.size(); i++ ) {
			String value = ratingSpinnerValues.get(i);
			stringAdapter.add( value );
			if ( value.equals(assessment.getOverallRating()) ) {
				position = i;
			}
	    }
		ratingSpinner.setAdapter(stringAdapter);
		ratingSpinner.setSelection(position);
		ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			   String value = ratingSpinner.getSelectedItem().toString();
			   assessment.setOverallRating(value);
			}
			@Override
		    public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		
		
		physicalActivityYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_physical_activity_yes_checkbox);
		// Yes starts checked when the flag is true and No starts checked when it is false, so the
		// pair opens with exactly one box checked.
		physicalActivityYesCheckBox.setChecked(assessment.getSymptomsWorsePhysical());
		// The listener reads physicalActivityNoCheckBox from the field at click time, so it works
		// even though that box is looked up only a few lines further down.
		physicalActivityYesCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// setChecked here does not fire the other box's click listener, so the two
		    	// listeners never call each other. Example: Yes unchecked and tapped becomes
		    	// checked, No is cleared and true is stored; tapping Yes again clears it, checks
		    	// No and stores false.
		    	physicalActivityNoCheckBox.setChecked(!physicalActivityYesCheckBox.isChecked());
		    	assessment.setSymptomsWorsePhysical(physicalActivityYesCheckBox.isChecked());
		    }
		});
		physicalActivityNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_physical_activity_no_checkbox);
		physicalActivityNoCheckBox.setChecked(!assessment.getSymptomsWorsePhysical());
		physicalActivityNoCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	physicalActivityYesCheckBox.setChecked(!physicalActivityNoCheckBox.isChecked());
		    	// The No box stores the inverse of its own state, so checking No records false and
		    	// unchecking it records true.
		    	assessment.setSymptomsWorsePhysical(!physicalActivityNoCheckBox.isChecked());
		    }
		});
		
		mentalActivityYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_mental_activity_yes_checkbox);
		// Same paired Yes/No behavior as the physical activity boxes, backed by the mental
		// activity flag.
		mentalActivityYesCheckBox.setChecked(assessment.getSymptomsWorseMental());
		mentalActivityYesCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	mentalActivityNoCheckBox.setChecked(!mentalActivityYesCheckBox.isChecked());
		    	assessment.setSymptomsWorseMental(mentalActivityYesCheckBox.isChecked());
		    }
		});
		mentalActivityNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_mental_activity_no_checkbox);
		mentalActivityNoCheckBox.setChecked(!assessment.getSymptomsWorseMental());
		mentalActivityNoCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Each click here clears or sets the Yes box opposite to No, and the stored flag
		    	// is the inverse of No's state.
		    	mentalActivityYesCheckBox.setChecked(!mentalActivityNoCheckBox.isChecked());
		    	assessment.setSymptomsWorseMental(!mentalActivityNoCheckBox.isChecked());
		    }
		});
		
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroSymptomForwardButton);
		// The forward button leads into continueTest, which scores, saves and navigates in one
		// step.
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	continueTest();
		    }
		});

		
		
		
		JSONArray items = null;
		try {
			// When the key is missing, items stays null and the block below is skipped, leaving
			// nextScreenItem unset.
			if (screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			if (items != null) {
				// Only the first childItems entry is used; an empty array leaves nextScreenItem
				// unset.
				if ( items.length() >= 1 ) {
					JSONObject tmpJson = items.getJSONObject(0);
					BT_item tmpItem = new BT_item();
					// itemId and itemType are copied only when present, while the whole JSON is
					// kept on the item either way.
					if (tmpJson.has("itemId")) tmpItem.setItemId(tmpJson.getString("itemId"));
					if (tmpJson.has("itemType")) tmpItem.setItemType(tmpJson.getString("itemType"));
					tmpItem.setJsonObject(tmpJson);
					// The assessment is handed back to the delegate here as well, but only when a
					// child item was found.
					altenor_appDelegate.getAppDelegate().setAssessment(assessment);
					// nextScreenItem is assigned last, so an exception in any earlier step leaves
					// it at its previous value, which is null on first creation.
					nextScreenItem = tmpItem;
				}
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so the screen is still returned and only the
			// next-screen lookup is lost.
			altenor_appDelegate.writeException(e);
		}		
		
		return thisScreensView;
	}

	@Override
	public void onResume() {
		super.onResume();
		altenor_appDelegate.rootApp.getCurrentScreenData();
		// Later edits through the existing listeners go into whatever object the delegate holds
		// now; the controls keep the selections they already show.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}
	
	/**
	 * Persists the assessment as it is now, without recomputing the two scores; failures are
	 * logged and not rethrown.
	 */
	protected void saveTest(){
		try {
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);	
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Builds a fixed navigation target, then counts and sums the symptom ratings, stores both
	 * scores on the assessment, saves it, and loads the next screen. Navigation happens after the
	 * scoring block and its catch, so it still runs when scoring or saving fails.
	 */
	protected void continueTest(){
		// Item id, nickname and type are fixed here; the screen JSON, if any, is taken from
		// nextScreenItem below.
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957"; //Neuro Main Test
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// The JSON comes from the first child item found in onCreateView, when there is one, not
		// from the item id above.
		if ( nextScreenItem != null ) {
			tapScreenLoadObject.setJsonObject( nextScreenItem.getJsonObject() );
		}
		// Handing the object to the delegate before scoring means the next screen gets it even if
		// scoring throws.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		if ( tapScreenLoadObject != null ) {
			// Every symptom rated above 0 adds 1 to the count and its rating to the severity.
			// Example: headache 3, nausea 2, all others 0 gives numberOfSymptoms 2 and
			// symptomSeverityScore 5. With ratings from these spinners the count ranges from 0 to
			// 22 and the severity from 0 to 132.
			int numberOfSymptoms = 0;
			int symptomSeverityScore = 0;
			try {
				// intValue on a null rating throws; the catch below then logs it, neither score is
				// set and the save is skipped, but the screen still advances.
				if ( assessment.getHeadache().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getHeadache().intValue();
				}
				if ( assessment.getPressure().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getPressure().intValue();
				}
				if ( assessment.getNeckPain().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getNeckPain().intValue();
				}
				if ( assessment.getNausea().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getNausea().intValue();
				}	
				if ( assessment.getDizziness().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getDizziness().intValue();
				}
				// Each check uses the same rule, so a rating of 0 adds nothing to either total.
				if ( assessment.getBlurredVision().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getBlurredVision().intValue();
				}
				if ( assessment.getBalance().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getBalance().intValue();
				}
				if ( assessment.getSensitivityToLight().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getSensitivityToLight().intValue();
				}						
				if ( assessment.getSensitivityToNoise().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getSensitivityToNoise().intValue();
				}
				if ( assessment.getFeelingSlowedDown().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getFeelingSlowedDown().intValue();
				}
				if ( assessment.getFeelingInFog().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getFeelingInFog().intValue();
				}
				if ( assessment.getDontFeelRight().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getDontFeelRight().intValue();
				}
				// Only a count and a sum are built, so the order of these checks does not affect
				// the results.
				if ( assessment.getDifficultyConcentrating().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getDifficultyConcentrating().intValue();
				}
				if ( assessment.getDifficultyRemembering().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getDifficultyRemembering().intValue();
				}
				if ( assessment.getFatigueOrLowEnergy().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getFatigueOrLowEnergy().intValue();
				}
				if ( assessment.getConfusion().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getConfusion().intValue();
				}
				if ( assessment.getDrowsiness().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getDrowsiness().intValue();
				}
				// A rating of 6 here adds 1 to the count and 6 to the severity, the largest amount
				// any single symptom can add when set through its spinner.
				if ( assessment.getTroubleFallingAsleep().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getTroubleFallingAsleep().intValue();
				}
				if ( assessment.getMoreEmotional().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getMoreEmotional().intValue();
				}
				if ( assessment.getIrritability().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getIrritability().intValue();
				}
				if ( assessment.getSadness().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getSadness().intValue();
				}
				if ( assessment.getNervousOrAnxious().intValue() > 0 ) {
					numberOfSymptoms++;
					symptomSeverityScore += assessment.getNervousOrAnxious().intValue();
				}
				
				// Both scores are set on the assessment before storeUpdate, so the saved record
				// includes them.
				assessment.setNumberOfSymptomsScore(numberOfSymptoms);
				assessment.setSymptomSeverityScore(symptomSeverityScore);
				
				
				// Any failure in the store call is caught by the same handler as the scoring and
				// only logged.
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}

			// Loads the child item from the screen JSON when one was found, otherwise the fixed
			// target; the fixed target is always passed as the second argument.
			loadScreenObject(nextScreenItem != null ? nextScreenItem : tapScreenLoadObject, tapScreenLoadObject);
		}
	}
}
