/*
 * Runs the coordination step of a neurocognitive assessment, using the assessment object shared
 * through the app delegate. Two pairs of yes/no checkboxes mirror each other and write the
 * upper-arm-tested and finger-to-nose flags into that assessment. Clicking the second group of the
 * expandable list opens or closes an embedded camera fragment. Whenever the camera is closed, the
 * fragment pauses, or the forward button is tapped while recording, any output file is copied into
 * the assessment as the coordination clip. Forward stores a score of 1 or 0 from the
 * finger-to-nose checkbox, persists the assessment and loads the first child screen; compare
 * publishes both clip paths to the app delegate and loads the second child screen, which
 * Neuro_compareVideoView reads.
 */
package com.altenor;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import org.json.JSONArray;
import org.json.JSONObject;


public class Neuro_coordination extends BT_fragment {
	private BT_item thisItem;
	/**
	 * Holds the assessment being edited; the checkbox listeners, camera handling and save paths
	 * all write into it, and onResume re-reads it from the app delegate.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * Read once in onCreateView; compareVideo does nothing while it is null.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private CheckBox whichArmYesCheckBox;
	private CheckBox whichArmNoCheckBox;
	private CheckBox fingerToNoseYesCheckBox;
	private CheckBox fingerToNoseNoCheckBox;
	/**
	 * Built from childItems entry 0 and stays null when childItems is absent or empty.
	 */
	private BT_item mainTestItem;
	/**
	 * Built from childItems entry 1; showVideos returns early while it is null.
	 */
	private BT_item compareVideoItem;
	private LinearLayout neuroCoordinationLinearLayout;
	/**
	 * Non-null only while a camera fragment has been added; every removal path sets it back to
	 * null so showVideoControls creates a fresh one next time.
	 */
	private Camera_embeddedFragment cameraEmbeddedFragment;
	private Button neuroForwardButton;
	private Button neuroCompareButton;
	
	
	public Neuro_coordination() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater thisInflater, ViewGroup thisContainer, Bundle savedInstanceState) {
		
		View thisScreensView;
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		thisScreensView = thisInflater.inflate(R.layout.neuro_coordination, thisContainer, false);
		// Refreshes the screen JSON by item id before the childItems lookup below reads it.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());

		neuroCoordinationLinearLayout = (LinearLayout)thisScreensView.findViewById(R.id.neuroCoordinationLinearLayout);
		whichArmYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_which_arm_yes_checkbox);
		// The two boxes start as complements, so exactly one of each pair shows checked.
		whichArmYesCheckBox.setChecked(assessment.getUpperArmTested());
		whichArmNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_which_arm_no_checkbox);
		whichArmNoCheckBox.setChecked(!assessment.getUpperArmTested());
		
		whichArmYesCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click has already toggled the yes box, so the no box is set to its opposite;
				// for example, unchecking yes checks no and stores false.
				whichArmNoCheckBox.setChecked(!whichArmYesCheckBox.isChecked());
				// Set the upper arm tested value
				assessment.setUpperArmTested(whichArmYesCheckBox.isChecked());
			}
			
		});
		
		whichArmNoCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored value is the negation of the no box, so checking no stores false and
				// unchecking it stores true.
				whichArmYesCheckBox.setChecked(!whichArmNoCheckBox.isChecked());
				// Set the upper arm tested value
				assessment.setUpperArmTested(!whichArmNoCheckBox.isChecked());
				
			}
			
		});
		
		fingerToNoseYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_finger_to_nose_yes_checkbox);
		fingerToNoseYesCheckBox.setChecked(assessment.getFingerToNose());
		fingerToNoseNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_finger_to_nose_no_checkbox);
		fingerToNoseNoCheckBox.setChecked(!assessment.getFingerToNose());
		
		fingerToNoseYesCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same mutual-exclusion rule as the arm pair, applied to the finger-to-nose flag.
				fingerToNoseNoCheckBox.setChecked(!fingerToNoseYesCheckBox.isChecked());
				// Set the finger to nose value
				assessment.setFingerToNose(fingerToNoseYesCheckBox.isChecked());
			}
		
		});
	
		fingerToNoseNoCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checking no stores false, which later yields a coordination score of 0.
				fingerToNoseYesCheckBox.setChecked(!fingerToNoseNoCheckBox.isChecked());
				// Set the finger to nose value
				assessment.setFingerToNose(!fingerToNoseNoCheckBox.isChecked());
			}
		
		});
	
		neuroForwardButton = (Button)thisScreensView.findViewById(R.id.neuroCoordinationForwardButton);
		
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				continueTest();
			}
		
		});
		
		neuroCompareButton = (Button)thisScreensView.findViewById(R.id.neuroCoordinationCompareVideoButton);
		
		neuroCompareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				compareVideo();
			}
		
		});
			
		// Build the child screen items of this screen
		try
		{
			JSONArray items = null;

			if (screenData.getJsonObject().has("childItems"))
			{
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
	
			// The test only requires one entry, yet entry 1 is read below; with a single child
			// getJSONObject(1) throws and the catch logs it, leaving mainTestItem set and
			// compareVideoItem null.
			if ((items != null) && (items.length() >= 1))
			{
	            // a. Build a BT_item that is the "next" screen
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();

				if (tmpJson.has("itemId"))
	            {
	                tmpItem.setItemId(tmpJson.getString("itemId"));
	            }
	            if (tmpJson.has("itemType"))
	            {
	                tmpItem.setItemType(tmpJson.getString("itemType"));
	            }
				tmpItem.setJsonObject(tmpJson);
				
	            // Store the current assessment in the app delegate
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
	            mainTestItem = tmpItem;
				
				// b. Build a BT_item for the compare video screen
				tmpJson = items.getJSONObject(1);

				tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
	            {
	                tmpItem.setItemId(tmpJson.getString("itemId"));
	            }
	            if (tmpJson.has("itemType"))
	            {
	                tmpItem.setItemType(tmpJson.getString("itemType"));
	            }
				tmpItem.setJsonObject(tmpJson);
				
	            // Store the current assessment in the app delegate
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				compareVideoItem = tmpItem;
			}
		} 
		catch (Exception e) 
		{
			altenor_appDelegate.writeException(e);
		}
		
		// Instantiate the elements in the expandable list
		ExpandableListView listView = (ExpandableListView)thisScreensView.findViewById(R.id.neuroCoordinationExpandableListView);

		// Groups are keyed 0 and 1; the listener below treats group 1 as the video header.
		SparseArray<Group> groups = new SparseArray<Group>();
		
		String tmpString = getActivity().getString(R.string.scat3_coordination_exam);
		Group group1 = new Group(tmpString);
		groups.append(0, group1);
		
		tmpString = getActivity().getString(R.string.scat3_access_video_header);
		Group group2 = new Group(tmpString);
		groups.append(1, group2);

		ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(expandableAdapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Only group position 1 with id 0 toggles the camera; isSelected is passed along
				// but showVideoControls decides by container visibility.
				if ((groupPosition == 1) && (id == 0)) {
					// Toggle the embedded camera for the video group
					showVideoControls(v.isSelected());
				}
				// Returning true consumes the click, so the list's default expand and collapse
				// handling does not run for any group.
				return true;
			}
		});

		return thisScreensView;
	}
	
	
	@Override
	public void onPause() {
		
		// Tear-down copies the clip path before stopping the camera, then stops the camera service
		// and removes the fragment, leaving the container GONE so a later tap takes the create
		// branch.
		if (cameraEmbeddedFragment != null) {
			// Save the output file into the current assessment
			if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
				assessment.setCoordinationHasVideo(true);
				assessment.setCoordinationVideoClipName((cameraEmbeddedFragment.getController().getOutputFile()));
			}
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			neuroCoordinationLinearLayout.setVisibility(LinearLayout.GONE);
			cameraEmbeddedFragment.getController().stopCamera();

			// Close the camera_task_service
	    	Intent cameraTaskIntent = new Intent(getActivity(),CameraTaskService.class);
	    	getActivity().stopService(cameraTaskIntent);
	    	
	    	// Now remove the fragment
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.remove(cameraEmbeddedFragment);
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
			// Cleared even when the commit throws, so the stale fragment is never reused.
			cameraEmbeddedFragment = null;
		}
		super.onPause();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Refresh the assessment on change back
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}
	
	
	/**
	 * Toggles on the container's visibility: GONE creates the fragment if needed and shows the
	 * container; VISIBLE with a fragment saves the clip and removes the camera; VISIBLE without a
	 * fragment does nothing.
	 */
	protected void showVideoControls(boolean thisViewIsSelected) {

		// is the container visible?
		if (neuroCoordinationLinearLayout.getVisibility() == LinearLayout.GONE) {
			// 1. Create a camera embedded fragment to reside in the container
			if (cameraEmbeddedFragment == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

				// Don't let the framework determine which fragment to use as it may be the same class with only
				// a different set of data.
				cameraEmbeddedFragment = new Camera_embeddedFragment();
				
				// Baseline runs get a distinct name, so serial 42 gives
				// 42_Neuro_CoordinationBaseline here and 42_Neuro_Coordination otherwise.
				if (assessment.getIsCurrentBaseline()) {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber()+"_Neuro_CoordinationBaseline");
				} else {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber()+"_Neuro_Coordination");
				}
				ft.add(neuroCoordinationLinearLayout.getId(), cameraEmbeddedFragment, "cameraEmbeddedFragment");
				try {
					ft.commit();
				} catch (Exception e) {
					// Ignore a failed commit
				}
			}
			
			// 2. Make the container visible
			neuroCoordinationLinearLayout.setVisibility(LinearLayout.VISIBLE);
			
		} else if ((neuroCoordinationLinearLayout.getVisibility() == LinearLayout.VISIBLE) && (cameraEmbeddedFragment != null)) {
			// 1. Save the output file into the current assessment
			if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
				assessment.setCoordinationHasVideo(true);
				assessment.setCoordinationVideoClipName((cameraEmbeddedFragment.getController().getOutputFile()));
			}
			// 2. Get rid of the camera
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
			neuroCoordinationLinearLayout.setVisibility(LinearLayout.GONE);
			// The output file is read above, before stopCamera runs.
			cameraEmbeddedFragment.getController().stopCamera();
			// 3. Remove the fragment from the fragment manager
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.remove(cameraEmbeddedFragment);
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
			cameraEmbeddedFragment = null;
		}
		return;
	}
	
	
	/**
	 * Scores 1 when the finger-to-nose yes box is checked and 0 otherwise, then stores the
	 * assessment; failures are logged rather than thrown.
	 */
	protected void saveTest() {
			
			try {
				// set the score
				assessment.setCoordinationScore(fingerToNoseYesCheckBox.isChecked() ? 1 : 0);
				// Save the assessment change to the DB
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
				
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}

	}
	
	/**
	 * Requires mainTestItem to be set, since its JSON is read outside the try; the clip is copied
	 * only if the camera is still open, as onPause and showVideoControls store it on close.
	 */
	protected void continueTest() {
		
		// Build the item data package to pass to the loader
		BT_item tapScreenLoadObject = new BT_item();
		
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);

		// The item id, nickname and type are fixed, while the JSON payload comes from child entry
		// 0.
		tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());

		// Store the current assessment in the app delegate
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if (tapScreenLoadObject != null) {
			try {
				// Get the video clip
				if (cameraEmbeddedFragment != null) {
					if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
						assessment.setCoordinationHasVideo(true);
						assessment.setCoordinationVideoClipName((cameraEmbeddedFragment.getController().getOutputFile()));
				
					}
				}
				// set the score
				assessment.setCoordinationScore(fingerToNoseYesCheckBox.isChecked() ? 1 : 0);
				// Save the assessment change to the DB
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
				
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}

			// Runs even if saving failed, because the catch only logs the exception.
			this.loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
	}
	
	/**
	 * Null and empty clip names both count as missing; a clip on both sides opens the videos, and
	 * otherwise the message names the missing side or says both are missing.
	 */
	protected void compareVideo() {
		// As in the other sections, there is nothing to compare until a baseline is loaded.
		if (assessment == null || baselineAssessment == null) {
			return;
		}
		
		// True when at least one side has a clip, which routes the neither case to the last
		// message.
		if ((assessment.getCoordinationVideoClipName() != null && !assessment.getCoordinationVideoClipName().equals("")) ||
				(baselineAssessment.getCoordinationVideoClipName() != null && !baselineAssessment.getCoordinationVideoClipName().equals(""))) {
			if (assessment.getCoordinationVideoClipName() != null && !assessment.getCoordinationVideoClipName().equals("")) {
				if (baselineAssessment.getCoordinationVideoClipName() != null && !baselineAssessment.getCoordinationVideoClipName().equals("")) {
					// Show the videos
					showVideos();
				} else {
					showSport("AlteNor Mobile - No Video Available", "There is no current Baseline Assessment video available to view.  Please shoot a video of the Coordination test being taken while the Baseline Assessment is loaded and try again.");
				}
			} else {
				showSport("AlteNor Mobile - No Video Available", "There is no current Assessment video available to view.  Please shoot a video of the Coordination test being taken and try again.");
			}
		} else {
			showSport("AlteNor Mobile - No Videos Available", "There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Coordination test being taken with each Assessment loaded independently and try again.");
		}
	}
	
	/**
	 * Publishes clip paths to the app delegate for the compare screen; a side whose has-video flag
	 * is false leaves any earlier path in place, and only a null assessment clears it.
	 */
	protected void showVideos() {
		
		// Without a compare-video child item there is no screen to open
		if (compareVideoItem == null) {
			return;
		}
		
		// Set the Assessment Video path if available or set to null for no video armed case
		if (assessment != null) {
			// Checks the has-video flag rather than the name that compareVideo tested, so a name
			// stored without the flag is not published.
			if (assessment.getCoordinationHasVideo()) {
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getCoordinationVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		
		if (baselineAssessment != null) {
			if (baselineAssessment.getCoordinationHasVideo()) {
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getCoordinationVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
		}
		
		BT_item tapScreenLoadObject = new BT_item();
		
		// Fixed routing values for the compare screen; the JSON payload comes from child entry 1.
		String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
		String tapScreenWithNickname = "Neuro_Coordination";
		String tapScreenWithType = "Neuro_compareVideoView";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);

		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());
		
		if (tapScreenLoadObject != null) {
			this.loadScreenObject(compareVideoItem, tapScreenLoadObject);
		}
	}
}
