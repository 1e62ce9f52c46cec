/*
 * Shows a coma scale step with three spinners for the best eye, verbal and motor responses. Each
 * spinner is preselected from the response text saved on the shared assessment, and each new
 * choice is written back as text, with a score equal to the list position plus one. When the
 * forward button is tapped, the three scores are summed, stored on the assessment, saved through
 * the database task service, and the next screen is loaded. The assessment and athlete update come
 * from the app delegate and are fetched again in onResume.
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
import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Neuro_glasgowComaScale extends BT_fragment {
	
	/**
	 * Each score stays 0 until the stored response matches an option or the user picks one, so an
	 * unmatched axis adds nothing to the total.
	 */
	private int bestEyeScore = 0;
	private int bestVerbalScore = 0;
	private int bestMotorScore = 0;
	private Spinner bestEyeSpinner;
	private Spinner bestVerbalSpinner;
	private Spinner bestMotorSpinner;
	/**
	 * This is the app delegate's assessment object; the spinner listeners read this field when
	 * they fire, so they write to whichever object onResume last fetched.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private ArrayList<String> bestEyeSpinnerValues;
	private ArrayList<String> bestVerbalSpinnerValues;
	private ArrayList<String> bestMotorSpinnerValues;
	
	private Button neuroForwardButton;
	private AthleteUpdate athleteUpdate;
	/**
	 * Built from the first child item of this screen's JSON; it stays null when there is none or
	 * parsing fails.
	 */
	private BT_item nextScreenItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The athlete update of the current screen is carried forward onto both items built for
		// the next screen.
		BT_item thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		athleteUpdate = thisItem.getAthleteUpdate();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		
		View thisScreensView = inflater.inflate(R.layout.neuro_glasgow_coma_scale, container, false);
		
		// Reloads this screen's JSON from the root app by item id, so the childItems lookup
		// further down reads the full screen data.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(
				screenData.getItemId()).getJsonObject());
		
		//Modal instructions/information
    	ExpandableListView expandableListView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroGCSExpandableListView);        
        // One group under key 0 holds a single child, the explanatory statement, shown as one
        // expandable entry.
        SparseArray<Group> groups = new SparseArray<Group>();
        String label1 = getActivity().getString(R.string.scat3_gcs);
        String value1 = getActivity().getString(R.string.scat3_gcs_statement);
        Group group1 = new Group(label1);
        group1.children.add(value1);
        groups.append(0, group1);
        //ASSOCIATE ADAPTER WITH LISTVIEW
        ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);
        expandableListView.setAdapter(expandableAdapter);
		
        //Eye spinner options        
        String label = getActivity().getString(R.string.scat3_best_eye);
        String label2 = getActivity().getString(R.string.scat3_no_eye);
        String label3 = getActivity().getString(R.string.scat3_eye_pain);
        String label4 = getActivity().getString(R.string.scat3_eye_speech);
        String label5 = getActivity().getString(R.string.scat3_eye_spontaneous);
        bestEyeSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_best_eye_spinner);
        bestEyeSpinnerValues = new ArrayList<String>();
        bestEyeSpinnerValues.add(label2);
        bestEyeSpinnerValues.add(label3);
        bestEyeSpinnerValues.add(label4);
        bestEyeSpinnerValues.add(label5);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
        		getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Defaults to 0, so the first option is preselected when the stored eye response matches
        // none of the labels or is null.
        int index = 0;
        for(int i=0;i<bestEyeSpinnerValues.size();i++){
        	String score = bestEyeSpinnerValues.get(i);
        	spinnerArrayAdapter.add(score);
        	// Matching is by exact text; for example, a stored response equal to the third label
        	// sets index 2 and score 3.
        	if(score.equals(assessment.getBestEyeResponse())){
            	index = i;
            	bestEyeScore = index+1;
            }
        }
        bestEyeSpinner.setAdapter(spinnerArrayAdapter);
        bestEyeSpinner.setSelection(index);
        bestEyeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// The response is stored as display text, which is what the match above compares
            	// against, so a restore only works while the resource strings are unchanged.
            	String dataString = bestEyeSpinner.getSelectedItem().toString();
            	assessment.setBestEyeResponse(dataString);
            	// Position 0 maps to 1, so the four eye options score 1 to 4.
            	bestEyeScore = position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
      //Verbal spinner options
        String label6 = getActivity().getString(R.string.scat3_best_verbal);
        String label7 = getActivity().getString(R.string.scat3_no_verbal);
        String label8 = getActivity().getString(R.string.scat3_incomp_sound);
        String label9 = getActivity().getString(R.string.scat3_inapp_words);
        String label10 = getActivity().getString(R.string.scat3_confused);
        String label11 = getActivity().getString(R.string.scat3_oriented);
        bestVerbalSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_best_verbal_spinner);
        bestVerbalSpinnerValues = new ArrayList<String>();
        bestVerbalSpinnerValues.add(label7);
        bestVerbalSpinnerValues.add(label8);
        bestVerbalSpinnerValues.add(label9);
        bestVerbalSpinnerValues.add(label10);
        bestVerbalSpinnerValues.add(label11);
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(
        		getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Same restore rule as the eye spinner: with no match, the first option is selected and
        // the score stays 0.
        int index2 = 0;
        for(int i=0;i<bestVerbalSpinnerValues.size();i++){
        	String score = bestVerbalSpinnerValues.get(i);
        	spinnerArrayAdapter2.add(score);
        	if(score.equals(assessment.getBestVerbalResponse())){
            	index2 = i;
            	bestVerbalScore = index2+1;
            }
        }
        bestVerbalSpinner.setAdapter(spinnerArrayAdapter2);
        bestVerbalSpinner.setSelection(index2);
        bestVerbalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	String dataString = bestVerbalSpinner.getSelectedItem().toString();
            	assessment.setBestVerbalResponse(dataString);
            	// The five verbal options score 1 to 5.
            	bestVerbalScore = position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

      //Motor spinner options
        String label12 = getActivity().getString(R.string.scat3_best_motor);
        String label13 = getActivity().getString(R.string.scat3_no_motor);
        String label14 = getActivity().getString(R.string.scat3_entension_pain);
        String label15 = getActivity().getString(R.string.scat3_abnormal_flex);
        String label16 = getActivity().getString(R.string.scat3_withdraw_pain);
        String label17 = getActivity().getString(R.string.scat3_local_pain);
        String label18 = getActivity().getString(R.string.scat3_obey);
        String label19 = getActivity().getString(R.string.scat3_gcs_formula);
        bestMotorSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_best_motor_spinner);
        bestMotorSpinnerValues = new ArrayList<String>();
        bestMotorSpinnerValues.add(label13);
        bestMotorSpinnerValues.add(label14);
        bestMotorSpinnerValues.add(label15);
        bestMotorSpinnerValues.add(label16);
        bestMotorSpinnerValues.add(label17);
        bestMotorSpinnerValues.add(label18);
        ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(
        		getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With no match, the first motor option is selected and the motor score is left at 0.
        int index3 = 0;
        for(int i=0; i<bestMotorSpinnerValues.size(); i++){
        	String score = bestMotorSpinnerValues.get(i);
        	spinnerArrayAdapter3.add(score);
        	if(score.equals(assessment.getBestMotorResponse())){
            	index3 = i;
            	bestMotorScore = index3+1;
            }
        }
        bestMotorSpinner.setAdapter(spinnerArrayAdapter3);
        bestMotorSpinner.setSelection(index3);
        bestMotorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	String dataString = bestMotorSpinner.getSelectedItem().toString();
            	assessment.setBestMotorResponse(dataString);
            	// The six motor options score 1 to 6.
            	bestMotorScore = position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Scoring, saving and navigation happen only through this button's handler, not when a
        // selection changes.
        neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroGCSForwardButton);
        neuroForwardButton.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v) {
        		continueTest();
        	}
		});
        
        // Stays null when the screen JSON has no childItems key, and the block below is skipped.
        JSONArray items = null;
		try {
			if(screenData.getJsonObject().has("childItems")){
				items = screenData.getJsonObject().getJSONArray("childItems");
			}

			// Only the first child is used; any further children are ignored.
			if(items != null && items.length() >= 1) {
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if(tmpJson.has("itemId")){
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}
				if(tmpJson.has("itemType")){
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}
				tmpItem.setJsonObject(tmpJson);
				tmpItem.setAthleteUpdate(athleteUpdate);

				// Hands the fragment's assessment back to the app delegate so the next screen
				// reads the same object.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);

				nextScreenItem = tmpItem;
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

        return thisScreensView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetching means edits made elsewhere to the delegate's assessment are the ones scored
		// and saved on continue.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		BT_item thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		athleteUpdate = thisItem.getAthleteUpdate();
	}
	
	/**
	 * Persists the whole assessment; a failure is logged and not rethrown, so navigation goes
	 * ahead anyway.
	 */
	protected void saveTest(){
    	try {
        	altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
    	} catch (Exception e) {
    		altenor_appDelegate.writeException(e);
    	}
    }
	
	/**
	 * Builds the target item from fixed id, nickname and type values. Only its JSON comes from
	 * this screen's child item, and only when one was found.
	 */
	protected void continueTest(){
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "VCDREWI1318AB773D4A7957";
		String tapScreenWithNickname = "Maddocks Score";
		String tapScreenWithType = "Neuro_maddocksScore";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		if(nextScreenItem != null) {
			tapScreenLoadObject.setJsonObject(nextScreenItem.getJsonObject());
		}
		tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
		
		// Set before scoring, so the delegate already holds the object that the score fields are
		// written onto next.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);

		if(tapScreenLoadObject != null) {
			try {
				// For example, eye 4 plus verbal 5 plus motor 6 gives 15; if all three are chosen
				// the range is 3 to 15, and an axis never matched or chosen adds 0.
				int gcsScore = bestEyeScore+bestVerbalScore+bestMotorScore;
				// The flag and the total are both set before saving, so the stored record shows
				// this step as done together with its score.
				assessment.setGlasgowComaScale(true);
				assessment.setGlasgowComaScore(gcsScore);
				saveTest();
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}

			// Runs even if scoring or saving failed, because those exceptions are caught above;
			// nextScreenItem may be null here.
			loadScreenObject(nextScreenItem, tapScreenLoadObject);
		}
	}
}
