/*
 * Presents five yes/no recall questions and a free-text "what happened" field, binding each
 * question's pair of checkboxes to a boolean on the assessment held by the app delegate.
 * onCreateView reads the current screen item and the assessment, then builds a two-group
 * expandable header list. It also copies each stored answer into its checkboxes and prepares the
 * next screen item from the first entry of this screen's "childItems" JSON. The forward button
 * calls continueTest, which counts the true answers into a score, copies the typed text, stores
 * the assessment through the database task service and loads the next screen. The delegate's
 * assessment is dereferenced as soon as the view is built, so it has to exist before this fragment
 * is shown.
 */
package com.altenor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.util.AthleteUpdate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Neuro_maddocksScore extends BT_fragment {	
	
	private Button neuroForwardButton;
	
	/**
	 * Each question uses a Yes and a No checkbox that behave like a radio pair: any click sets the
	 * other box to the opposite state, so exactly one of the two is checked afterwards.
	 */
	private CheckBox maddocksQ1YesCheckBox;
	private CheckBox maddocksQ1NoCheckBox;
	
	private CheckBox maddocksQ2YesCheckBox;
	private CheckBox maddocksQ2NoCheckBox;
	
	private CheckBox maddocksQ3YesCheckBox;
	private CheckBox maddocksQ3NoCheckBox;
	
	private CheckBox maddocksQ4YesCheckBox;
	private CheckBox maddocksQ4NoCheckBox;
	
	
	private CheckBox maddocksQ5YesCheckBox;
	private CheckBox maddocksQ5NoCheckBox;
	
	private EditText maddocksWhatHappenedEditText;
	
	/**
	 * Taken from the current screen item and handed on unchanged to the next screen item.
	 */
	private AthleteUpdate athleteUpdate;
	
	/**
	 * Shared with the app delegate; it is read in onCreateView and again in onResume, and written
	 * back before leaving the screen.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	
	/**
	 * Stays null when this screen's JSON has no usable "childItems" entry or parsing fails.
	 */
	private BT_item nextScreenItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		BT_item thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		
		athleteUpdate = thisItem.getAthleteUpdate();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		
		// Inflate the layout for this fragment
		View thisScreensView = inflater.inflate(R.layout.neuro_maddocks_score, container, false);
		
		
		
		// Replaces the JSON of screenData with the JSON that rootApp holds for the same item id,
		// so the "childItems" lookup below reads that copy.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroMaddocksExpandableListView);
		// Two header groups keyed 0 and 1, each holding a title and a single text child.
		SparseArray<Group> groups = new SparseArray<Group>();
		
		String headerTitle1 = getActivity().getString(R.string.scat3_maddocks);
		String headerText1 = getActivity().getString(R.string.scat3_maddocks_disclaimer);
		String headerTitle2 = getActivity().getString(R.string.scat3_maddocks_intro);
		String headerText2 = getActivity().getString(R.string.scat3_maddocks_sub);
		
		Group group1 = new Group(headerTitle1);
		group1.children.add(headerText1);
		groups.append(0, group1);
		Group group2 = new Group(headerTitle2);
		group2.children.add(headerText2);
		groups.append(1, group2);
		
		ExpandableListAdapter expandableListAdapter = new ExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(expandableListAdapter);
		
		
		maddocksQ1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_1_yes_checkbox);
		// Yes shows the stored value and No its inverse, so a false value starts with No checked.
		maddocksQ1YesCheckBox.setChecked(assessment.getWhatVenue());
		maddocksQ1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_1_no_checkbox);
		maddocksQ1NoCheckBox.setChecked(!assessment.getWhatVenue());
		
		maddocksQ1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so No takes the opposite
				// of Yes and the stored flag follows Yes; clicking an already checked Yes unchecks
				// it, checks No and stores false.
				maddocksQ1NoCheckBox.setChecked(!maddocksQ1YesCheckBox.isChecked());
				assessment.setWhatVenue(maddocksQ1YesCheckBox.isChecked());
			}
		});
		maddocksQ1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the Yes handler: the stored flag is the inverse of No's new state.
				maddocksQ1YesCheckBox.setChecked(!maddocksQ1NoCheckBox.isChecked());
				assessment.setWhatVenue(!maddocksQ1NoCheckBox.isChecked());
			}
		});
		
		
		// Questions 2 to 5 repeat the same pairing and storing pattern, each on its own assessment
		// flag.
		maddocksQ2YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_2_yes_checkbox);
		maddocksQ2YesCheckBox.setChecked(assessment.getWhichPeriod());
		maddocksQ2NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_2_no_checkbox);
		maddocksQ2NoCheckBox.setChecked(!assessment.getWhichPeriod());
		
		maddocksQ2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ2NoCheckBox.setChecked(!maddocksQ2YesCheckBox.isChecked());
				assessment.setWhichPeriod(maddocksQ2YesCheckBox.isChecked());
			}
		});
		maddocksQ2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ2YesCheckBox.setChecked(!maddocksQ2NoCheckBox.isChecked());
				assessment.setWhichPeriod(!maddocksQ2NoCheckBox.isChecked());
			}
		});
		
		maddocksQ3YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_3_yes_checkbox);
		maddocksQ3YesCheckBox.setChecked(assessment.getWhoScoredLast());
		maddocksQ3NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_3_no_checkbox);
		maddocksQ3NoCheckBox.setChecked(!assessment.getWhoScoredLast());
		
		maddocksQ3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ3NoCheckBox.setChecked(!maddocksQ3YesCheckBox.isChecked());
				assessment.setWhoScoredLast(maddocksQ3YesCheckBox.isChecked());
			}
		});
		maddocksQ3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ3YesCheckBox.setChecked(!maddocksQ3NoCheckBox.isChecked());
				assessment.setWhoScoredLast(!maddocksQ3NoCheckBox.isChecked());
			}
		});
		
		maddocksQ4YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_4_yes_checkbox);
		maddocksQ4YesCheckBox.setChecked(assessment.getWhatTeamLastWeek());
		maddocksQ4NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_4_no_checkbox);
		maddocksQ4NoCheckBox.setChecked(!assessment.getWhatTeamLastWeek());
		
		maddocksQ4YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ4NoCheckBox.setChecked(!maddocksQ4YesCheckBox.isChecked());
				assessment.setWhatTeamLastWeek(maddocksQ4YesCheckBox.isChecked());
			}
		});
		maddocksQ4NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ4YesCheckBox.setChecked(!maddocksQ4NoCheckBox.isChecked());
				assessment.setWhatTeamLastWeek(!maddocksQ4NoCheckBox.isChecked());
			}
		});
		
		maddocksQ5YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_5_yes_checkbox);
		maddocksQ5YesCheckBox.setChecked(assessment.getDidYouWinLastWeek());
		maddocksQ5NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_maddocks_question_5_no_checkbox);
		maddocksQ5NoCheckBox.setChecked(!assessment.getDidYouWinLastWeek());
		
		maddocksQ5YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ5NoCheckBox.setChecked(!maddocksQ5YesCheckBox.isChecked());
				assessment.setDidYouWinLastWeek(maddocksQ5YesCheckBox.isChecked());
			}
		});
		maddocksQ5NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maddocksQ5YesCheckBox.setChecked(!maddocksQ5NoCheckBox.isChecked());
				assessment.setDidYouWinLastWeek(!maddocksQ5NoCheckBox.isChecked());
			}
		});
		
		maddocksWhatHappenedEditText = (EditText) thisScreensView.findViewById(R.id.scat3WhatHappenedEditText);
		// The text is only prefilled here; edits reach the assessment in saveTest or continueTest,
		// not on each keystroke.
		maddocksWhatHappenedEditText.setText(assessment.getWhatHappened());
		
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroMaddocksForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueTest();
			}
		});
		
		// Only the first child item is used; a missing "itemId" or "itemType" leaves that property
		// unset, and any JSON error is logged while nextScreenItem stays null.
		JSONArray theChildItems = null;
		try {
			if (screenData.getJsonObject().has("childItems")) {
				theChildItems = screenData.getJsonObject().getJSONArray("childItems");
			}
			if (theChildItems != null && theChildItems.length() >= 1) {
				JSONObject tmpJson = theChildItems.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}
				
				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}
				
				tmpItem.setJsonObject(tmpJson);
				tmpItem.setAthleteUpdate(athleteUpdate);
				// Pushes this fragment's assessment reference back to the delegate so the next
				// screen reads the same object.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				nextScreenItem = tmpItem;
			}
		}
		catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		
		return thisScreensView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The returned item is discarded; only the assessment is refreshed here.
		altenor_appDelegate.rootApp.getCurrentScreenData();
		
		// Re-reads the assessment in case another screen replaced it; the checkboxes are not
		// refreshed, but their listeners write to whatever object this field holds when they are
		// clicked.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		
	}
	
	/**
	 * Copies the typed text into the assessment and stores it; a storage failure is only logged.
	 */
	protected void saveTest() {
		try {
			
			String whatHappenedReply = maddocksWhatHappenedEditText.getText().toString();
			
			assessment.setWhatHappened(whatHappenedReply);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		}
		catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	protected void continueTest() {
		
		// The target screen is built with a fixed id, nickname and type, taking its JSON from
		// nextScreenItem only when one was parsed.
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "VXNGFDY1318AB773D4A7957";
		String tapScreenWithNickname = "Symptom Scale";
		String tapScreenWithType = "Neuro_symptomScale";
		
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		if (nextScreenItem != null) {
			tapScreenLoadObject.setJsonObject(nextScreenItem.getJsonObject());
		}
		tapScreenLoadObject.setAthleteUpdate(athleteUpdate);
		
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if (tapScreenLoadObject != null) {
			
			
			// The score counts the true answers, from 0 to 5; for example, true for venue, period
			// and win gives 3.
			int maddocksScore = 0;
			try {
				if (assessment.getWhatVenue()) {
					maddocksScore += 1;
				}
				if (assessment.getWhichPeriod()) {
					maddocksScore += 1;
				}
				if (assessment.getWhoScoredLast()) {
					maddocksScore += 1;
				}
				if (assessment.getWhatTeamLastWeek()) {
					maddocksScore += 1;
				}
				if (assessment.getDidYouWinLastWeek()) {
					maddocksScore += 1;
				}
				assessment.setMaddocksScore(maddocksScore);
				String whatHappenedReply = maddocksWhatHappenedEditText.getText().toString();
				assessment.setWhatHappened(whatHappenedReply);
				// If storing throws, the exception is logged and navigation below still happens.
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			}
			catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			// nextScreenItem may be null here; it is passed together with the built object to the
			// inherited loadScreenObject.
			loadScreenObject(nextScreenItem, tapScreenLoadObject);
		}
		
		
	}
}
