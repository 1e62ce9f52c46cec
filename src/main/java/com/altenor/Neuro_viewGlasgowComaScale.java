/*
 * Shows a Glasgow Coma Scale screen for the assessment held by the app delegate, with three
 * spinners for the best eye, verbal and motor responses. onCreateView fills each spinner from
 * string resources and preselects the entry whose text equals the stored response. Each new choice
 * is written back to the assessment as text. It also takes the first child item of this screen's
 * JSON as the next screen. When the forward button is tapped, continueTest turns each stored text
 * back into a one-based position, sums the three into a score, stores the assessment and loads the
 * next screen.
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
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Neuro_viewGlasgowComaScale extends BT_fragment {
	private Button neuroForwardButton;
	/**
	 * Shared with the app delegate: read in onCreateView and onResume, and handed back before
	 * navigating. The spinner listeners write into whichever object this field holds at the moment
	 * they fire.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private Spinner bestEyeSpinner;
	private Spinner bestVerbalSpinner;
	private Spinner bestMotorSpinner;
	/**
	 * Option texts in score order. In continueTest, a text's position plus one is its points, so
	 * the order here must match the lists rebuilt there.
	 */
	private ArrayList<String> bestEyeSpinnerValues;
	private ArrayList<String> bestVerbalSpinnerValues;
	private ArrayList<String> bestMotorSpinnerValues;
	
	/**
	 * First child item of this screen's JSON, or null when there is none or parsing failed before
	 * it was set. In that case continueTest loads its fixed fallback item instead.
	 */
	private BT_item nextScreenItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		altenor_appDelegate.rootApp.getCurrentScreenData();
		
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		
		View thisScreensView = inflater.inflate(R.layout.neuro_glasgow_coma_scale, container, false);
		
		// Replaces this screen's JSON with the copy the root app holds for the same item id, so
		// the childItems read below come from that copy.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		String scat3_no_eye;
		String scat3_eye_pain;
		String scat3_eye_speech;
		String scat3_eye_spontaneous;
	
		String scat3_best_eye;
		
		String scat3_gcs;
		
		String scat3_no_verbal;
		String scat3_incomp_sound;
		String scat3_inapp_words;
		String scat3_confused;
		String scat3_oriented;
	
		String scat3_best_verbal;
		
		String scat3_no_motor;
		String scat3_entension_pain;
		String scat3_abnormal_flex;
		String scat3_withdraw_pain;
		String scat3_local_pain;
		String scat3_obey;	
		
		String scat3_best_motor;
		String scat3_gcs_statement;
		
		ExpandableListView statementListView;
		ExpandableListAdapter statementListAdapter;
		// Holds a single group at key 0 with one child, the statement text, so the expandable list
		// shows one header that opens to that statement.
		SparseArray<Group> statementListGroups = new SparseArray<Group>();
		
		scat3_gcs = getActivity().getString(R.string.scat3_gcs);
		scat3_gcs_statement = getActivity().getString(R.string.scat3_gcs_statement);
		
		statementListView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroGCSExpandableListView);
		
		Group group = new Group(scat3_gcs);
		
		group.children.add(scat3_gcs_statement);
		
		statementListGroups.append(0, group);
		
		
		statementListAdapter = new ExpandableListAdapter(getActivity(), statementListGroups);
		
		statementListView.setAdapter(statementListAdapter);
		
		scat3_best_eye = getActivity().getString(R.string.scat3_best_eye);
		scat3_no_eye = getActivity().getString(R.string.scat3_no_eye);
		scat3_eye_pain = getActivity().getString(R.string.scat3_eye_pain);
		scat3_eye_speech = getActivity().getString(R.string.scat3_eye_speech);
		scat3_eye_spontaneous = getActivity().getString(R.string.scat3_eye_spontaneous);
		
		scat3_best_verbal = getActivity().getString(R.string.scat3_best_verbal);
		scat3_no_verbal = getActivity().getString(R.string.scat3_no_verbal);
		scat3_incomp_sound = getActivity().getString(R.string.scat3_incomp_sound);
		scat3_inapp_words = getActivity().getString(R.string.scat3_inapp_words);
		scat3_confused = getActivity().getString(R.string.scat3_confused);
		scat3_oriented = getActivity().getString(R.string.scat3_oriented);
		
		scat3_best_motor = getActivity().getString(R.string.scat3_best_motor);
		scat3_no_motor = getActivity().getString(R.string.scat3_no_motor);
		scat3_entension_pain = getActivity().getString(R.string.scat3_entension_pain);
		scat3_abnormal_flex = getActivity().getString(R.string.scat3_abnormal_flex);
		scat3_withdraw_pain = getActivity().getString(R.string.scat3_withdraw_pain);
		scat3_local_pain = getActivity().getString(R.string.scat3_local_pain);
		scat3_obey = getActivity().getString(R.string.scat3_obey);
		
		getActivity().getString(R.string.scat3_gcs_formula);
		
		bestEyeSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_best_eye_spinner);
		bestEyeSpinnerValues = new ArrayList<String>();
		bestEyeSpinnerValues.add(scat3_no_eye);
		bestEyeSpinnerValues.add(scat3_eye_pain);
		bestEyeSpinnerValues.add(scat3_eye_speech);
		bestEyeSpinnerValues.add(scat3_eye_spontaneous);
		
		ArrayAdapter<String> bestEyeSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		bestEyeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Stays at the first option when the stored response is null or matches none of the texts,
		// since equals with a null argument returns false.
		int selIdx = 0;
		for(int i=0; i<bestEyeSpinnerValues.size(); i++){
			String tmpString = bestEyeSpinnerValues.get(i);
			bestEyeSpinnerAdapter.add(tmpString);
			// Matching is by displayed text from string resources, so a response stored under
			// other resource texts finds no match here.
			if(tmpString.equals(assessment.getBestEyeResponse()))
				selIdx = i;
		}
			
		bestEyeSpinner.setAdapter(bestEyeSpinnerAdapter);
		bestEyeSpinner.setSelection(selIdx);
		
		// Stores the chosen text, not its position; continueTest converts the text back to points.
		bestEyeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
				String value = bestEyeSpinner.getSelectedItem().toString();
				 assessment.setBestEyeResponse(value);			
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});
		
		bestVerbalSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_best_verbal_spinner);
		bestVerbalSpinnerValues = new ArrayList<String>();
		bestVerbalSpinnerValues.add(scat3_no_verbal);
		bestVerbalSpinnerValues.add(scat3_incomp_sound);
		bestVerbalSpinnerValues.add(scat3_inapp_words);
		bestVerbalSpinnerValues.add(scat3_confused);
		bestVerbalSpinnerValues.add(scat3_oriented);
		
		ArrayAdapter<String> bestVerbalSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		bestVerbalSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Reset so the verbal spinner does not inherit the eye spinner's match.
		selIdx = 0;
		for(int i=0; i<bestVerbalSpinnerValues.size(); i++){
			String tmpString = bestVerbalSpinnerValues.get(i);
			bestVerbalSpinnerAdapter.add(tmpString);
			if(tmpString.equals(assessment.getBestVerbalResponse()))
				selIdx = i;
		}
			
		bestVerbalSpinner.setAdapter(bestVerbalSpinnerAdapter);
		bestVerbalSpinner.setSelection(selIdx);
		
		bestVerbalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
				String value = bestVerbalSpinner.getSelectedItem().toString();
				 assessment.setBestVerbalResponse(value);			
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});
		
		bestMotorSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_best_motor_spinner);
		bestMotorSpinnerValues = new ArrayList<String>();
		bestMotorSpinnerValues.add(scat3_no_motor);
		bestMotorSpinnerValues.add(scat3_entension_pain);
		bestMotorSpinnerValues.add(scat3_abnormal_flex);
		bestMotorSpinnerValues.add(scat3_withdraw_pain);
		bestMotorSpinnerValues.add(scat3_local_pain);
		bestMotorSpinnerValues.add(scat3_obey);
		
		ArrayAdapter<String> bestMotorSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		bestMotorSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Reset again for the motor list, which has six entries against four eye and five verbal.
		selIdx = 0;
		for(int i=0; i<bestMotorSpinnerValues.size(); i++){
			String tmpString = bestMotorSpinnerValues.get(i);
			bestMotorSpinnerAdapter.add(tmpString);
			if(tmpString.equals(assessment.getBestMotorResponse()))
				selIdx = i;
		}
		
		bestMotorSpinner.setAdapter(bestMotorSpinnerAdapter);
		bestMotorSpinner.setSelection(selIdx);
		
		bestMotorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v, int position, long id) {
				String value = bestMotorSpinner.getSelectedItem().toString();
				 assessment.setBestMotorResponse(value);			
			}
			@Override
			public void onNothingSelected(AdapterView<?> av) {
			}
		});
		
		
		// The only path forward from this screen: scoring, storing and navigation all happen in
		// continueTest.
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroGCSForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueTest();
			}
		});
		
		//Get the next screen from this screen's child items
		JSONArray children = null;
		
		try {
			// Without childItems, children stays null and nextScreenItem is left unset.
			if (screenData.getJsonObject().has("childItems"))
				children = screenData.getJsonObject().getJSONArray("childItems");

			//Use the first child item as the next screen
			if (children != null && children.length() >= 1) {
				// Only the first child is used; any further children are ignored.
				JSONObject tmpJson = children.getJSONObject(0);
				
				BT_item tmpItem = new BT_item();
				
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				
				// The whole child JSON is kept so that continueTest can copy it onto the item it
				// loads.
				tmpItem.setJsonObject(tmpJson);
				
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				nextScreenItem = tmpItem;			
			}
		}
		catch (Exception jsonException) { 
			// A JSON error is logged and the view is still returned; nextScreenItem is not set in
			// that case.
			altenor_appDelegate.writeException(jsonException);
		}
				
		return thisScreensView;
	}
	
	@Override
	public void onResume() {
		// Re-reads the assessment so that later listener writes and continueTest work on the
		// object the delegate currently holds.
		super.onResume();
		
		altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}
	
	/**
	 * Stores the assessment as it stands, without computing a score. A storage failure is logged
	 * instead of being thrown to the caller.
	 */
	protected void saveTest(){
		try{
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		}
		catch(Exception e) { 
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Builds a fixed fallback screen item and gives it the next screen's JSON when one was found.
	 * It then scores the three stored responses and stores the assessment. Finally it loads the
	 * next screen.
	 */
	protected void continueTest(){
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";
		
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		
		// Without a next screen, the fallback item keeps whatever JSON a new BT_item starts with.
		if (nextScreenItem != null)
			tapScreenLoadObject.setJsonObject(nextScreenItem.getJsonObject());
		
		// Hands the assessment back before scoring, so the delegate holds the same object that
		// gets the score below.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if (tapScreenLoadObject != null){
			//Compute and save the assessment before moving to the next screen
			try{
				
				String scat3_no_eye;
				String scat3_eye_pain;
				String scat3_eye_speech;
				String scat3_eye_spontaneous;
			
				String scat3_no_verbal;
				String scat3_incomp_sound;
				String scat3_inapp_words;
				String scat3_confused;
				String scat3_oriented;
			
				String scat3_no_motor;
				String scat3_entension_pain;
				String scat3_abnormal_flex;
				String scat3_withdraw_pain;
				String scat3_local_pain;
				String scat3_obey;						
			
				int selIdx = 0;
			
				scat3_no_eye = getActivity().getString(R.string.scat3_no_eye);
				scat3_eye_pain = getActivity().getString(R.string.scat3_eye_pain);
				scat3_eye_speech = getActivity().getString(R.string.scat3_eye_speech);
				scat3_eye_spontaneous = getActivity().getString(R.string.scat3_eye_spontaneous);
				
				scat3_no_verbal = getActivity().getString(R.string.scat3_no_verbal);
				scat3_incomp_sound = getActivity().getString(R.string.scat3_incomp_sound);
				scat3_inapp_words = getActivity().getString(R.string.scat3_inapp_words);
				scat3_confused = getActivity().getString(R.string.scat3_confused);
				scat3_oriented = getActivity().getString(R.string.scat3_oriented);
				
				scat3_no_motor = getActivity().getString(R.string.scat3_no_motor);
				scat3_entension_pain = getActivity().getString(R.string.scat3_entension_pain);
				scat3_abnormal_flex = getActivity().getString(R.string.scat3_abnormal_flex);
				scat3_withdraw_pain = getActivity().getString(R.string.scat3_withdraw_pain);
				scat3_local_pain = getActivity().getString(R.string.scat3_local_pain);
				scat3_obey = getActivity().getString(R.string.scat3_obey);
				
				// Rebuilt from the same resources and in the same order as in onCreateView,
				// because a text's position here decides its points.
				ArrayList<String> bestEyeSpinnerValues = new ArrayList<String>();
				bestEyeSpinnerValues.add(scat3_no_eye);
				bestEyeSpinnerValues.add(scat3_eye_pain);
				bestEyeSpinnerValues.add(scat3_eye_speech);
				bestEyeSpinnerValues.add(scat3_eye_spontaneous);
				
				selIdx = 0;
				// Example: the last eye entry sits at index 3 and scores 4. A stored text that
				// matches no entry leaves the score at 0.
				for(int i=0; i<bestEyeSpinnerValues.size(); i++){
					String tmpString = bestEyeSpinnerValues.get(i);
					if(tmpString.equals(assessment.getBestEyeResponse())) {
						selIdx = i + 1; //Scores start from 1 for the first entry
					}
				}
				
				ArrayList<String> bestVerbalSpinnerValues = new ArrayList<String>();
				bestVerbalSpinnerValues.add(scat3_no_verbal);
				bestVerbalSpinnerValues.add(scat3_incomp_sound);
				bestVerbalSpinnerValues.add(scat3_inapp_words);
				bestVerbalSpinnerValues.add(scat3_confused);
				bestVerbalSpinnerValues.add(scat3_oriented);
				
				int selIdxVerbal = 0;
				
				// Worked case: the fourth verbal entry, at index 3, scores 4.
				for(int i=0; i<bestVerbalSpinnerValues.size(); i++){
					String tmpString = bestVerbalSpinnerValues.get(i);
					if(tmpString.equals(assessment.getBestVerbalResponse()))
						selIdxVerbal = i + 1; //Scores start from 1 for the first entry
				}
				
				ArrayList<String> bestMotorSpinnerValues = new ArrayList<String>();
				bestMotorSpinnerValues.add(scat3_no_motor);
				bestMotorSpinnerValues.add(scat3_entension_pain);
				bestMotorSpinnerValues.add(scat3_abnormal_flex);
				bestMotorSpinnerValues.add(scat3_withdraw_pain);
				bestMotorSpinnerValues.add(scat3_local_pain);
				bestMotorSpinnerValues.add(scat3_obey);
				
				int selIdxMotor = 0;
				// Worked case: the last motor entry, at index 5, scores 6.
				for(int i=0; i<bestMotorSpinnerValues.size(); i++){
					String tmpString = bestMotorSpinnerValues.get(i);
					if(tmpString.equals(assessment.getBestMotorResponse()))
						selIdxMotor = i + 1; //Scores start from 1 for the first entry
				}
				
				// Example: last eye (4), fourth verbal (4) and last motor (6) give 14. All first
				// entries give 3, and all last entries give 15. An unmatched response adds 0, so
				// the total can drop below 3.
				int gcsScore = selIdx + selIdxVerbal + selIdxMotor;
				//Store the summed Glasgow Coma Scale score
				assessment.setGlasgowComaScore(gcsScore);
				
				// Persists the assessment with its new score before the screen changes.
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			}
			catch(Exception e) { 
				altenor_appDelegate.writeException(e);
			}
			
			// Outside the try, so navigation happens even if scoring or storing threw. The next
			// screen item is preferred when present, and the fixed item is always passed as the
			// second argument.
			loadScreenObject(nextScreenItem != null ? nextScreenItem : tapScreenLoadObject, tapScreenLoadObject); 
		}
	}

}
