/*
 * Runs the immediate memory screen of an assessment: three trials of five words, each shown as a
 * Yes/No checkbox pair bound to a boolean field of the shared assessment held by the app delegate.
 * Every click writes straight into that assessment. The forward button scores the trials,
 * recomputes the SAC total, stores the assessment and loads the first child screen. A video header
 * in the expandable list toggles an embedded camera fragment, and its output file name is copied
 * to the assessment whenever the fragment is closed, paused or the test is continued. The compare
 * button checks current and baseline clip names before opening the second child screen.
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

public class Neuro_cognitiveAssessmentImmediateMemory extends BT_fragment {
	private BT_item thisItem;
	/**
	 * First entry of the screen's childItems JSON, built in onCreateView; continueTest passes it
	 * to loadScreenObject.
	 */
	private BT_item mainTestItem;
	/**
	 * Second entry of childItems; stays null if there is no second entry or parsing fails, and
	 * showVideos then returns without navigating.
	 */
	private BT_item compareVideoItem;
	/**
	 * Non-null only while the camera fragment is attached; each teardown path sets it back to
	 * null, so a later open creates a fresh instance.
	 */
	private Camera_embeddedFragment cameraEmbeddedFragment;
	/**
	 * Container for the camera fragment; its visibility, GONE or VISIBLE, is the state
	 * showVideoControls reads to decide whether to open or close the camera.
	 */
	private LinearLayout neuroImmediateMemoryLinearLayout;
	/**
	 * Each word of each trial has a Yes box and a No box; the listeners keep exactly one of the
	 * pair checked and mirror the Yes state into the assessment.
	 */
	private CheckBox elbow1YesCheckBox;
	private CheckBox elbow1NoCheckBox;
	private CheckBox apple1YesCheckBox;
	private CheckBox apple1NoCheckBox;
	private CheckBox carpet1YesCheckBox;
	private CheckBox carpet1NoCheckBox;
	private CheckBox saddle1YesCheckBox;
	private CheckBox saddle1NoCheckBox;
	private CheckBox bubble1YesCheckBox;
	private CheckBox bubble1NoCheckBox;
	private CheckBox elbow2YesCheckBox;
	private CheckBox elbow2NoCheckBox;
	private CheckBox apple2YesCheckBox;
	private CheckBox apple2NoCheckBox;
	private CheckBox carpet2YesCheckBox;
	private CheckBox carpet2NoCheckBox;
	private CheckBox saddle2YesCheckBox;
	private CheckBox saddle2NoCheckBox;
	private CheckBox bubble2YesCheckBox;
	private CheckBox bubble2NoCheckBox;
	private CheckBox elbow3YesCheckBox;
	private CheckBox elbow3NoCheckBox;
	private CheckBox apple3YesCheckBox;
	private CheckBox apple3NoCheckBox;
	private CheckBox carpet3YesCheckBox;
	private CheckBox carpet3NoCheckBox;
	private CheckBox saddle3YesCheckBox;
	private CheckBox saddle3NoCheckBox;
	private CheckBox bubble3YesCheckBox;
	private CheckBox bubble3NoCheckBox;
	private Button neuroForwardButton;
	private Button neuroCompareButton;
	/**
	 * Shared with the app delegate and reloaded in onResume, so edits made on other screens
	 * through the delegate are picked up when returning here.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * Read once when the view is created and possibly null; compareVideo returns early in that
	 * case.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	
	/**
	 * Builds the view, seeds all thirty checkboxes from the assessment, wires their listeners and
	 * the two buttons, parses the child screens and sets up the expandable list with the video
	 * toggle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Get the appDelegate's current data row
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		// The checkbox setup below reads from this object, so it must be non-null by the time the
		// view is created.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		// Inflate the layout for this fragment
		View thisScreensView = inflater.inflate(R.layout.neuro_cognitive_assessment_immediate_memory, container, false);
		// Refresh the screenData object to the latest version of this view screen from the AppData
		// to get any memory that was stored with the view.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		// elbow1
		neuroImmediateMemoryLinearLayout = (LinearLayout)thisScreensView.findViewById(R.id.neuroImmediateMemoryLinearLayout);
		// Seeding pattern used for every word: the Yes box takes the stored value and the No box
		// its inverse, so a false field starts with No checked.
		elbow1YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_elbow1_yes_checkbox);
		elbow1YesCheckBox.setChecked(assessment.getElbow1());
		elbow1NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_elbow1_no_checkbox);
		elbow1NoCheckBox.setChecked(!assessment.getElbow1());
		// The box has already toggled when onClick runs. Example: Yes unchecked, tap it, Yes
		// becomes checked, No is set unchecked and setElbow1(true). Tapping a checked Yes unchecks
		// it, which checks No and stores false.
		elbow1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow1NoCheckBox.setChecked(!elbow1YesCheckBox.isChecked());
				assessment.setElbow1(elbow1YesCheckBox.isChecked());
			}
		});
		// Mirror of the Yes listener: the field is stored as the inverse of No, so tapping an
		// unchecked No sets No checked, Yes unchecked and the field false.
		elbow1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow1YesCheckBox.setChecked(!elbow1NoCheckBox.isChecked());
				assessment.setElbow1(!elbow1NoCheckBox.isChecked());
			}
		});
		// apple1
		apple1YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_apple1_yes_checkbox);
		// Same pairing rule as elbow1, bound to the apple1 field.
		apple1YesCheckBox.setChecked(assessment.getApple1());
		apple1NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_apple1_no_checkbox);
		apple1NoCheckBox.setChecked(!assessment.getApple1());
		apple1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple1NoCheckBox.setChecked(!apple1YesCheckBox.isChecked());
				assessment.setApple1(apple1YesCheckBox.isChecked());
			}
		});
		apple1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple1YesCheckBox.setChecked(!apple1NoCheckBox.isChecked());
				assessment.setApple1(!apple1NoCheckBox.isChecked());
			}
		});
		// carpet1
		carpet1YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_carpet1_yes_checkbox);
		// Same pairing rule, bound to carpet1.
		carpet1YesCheckBox.setChecked(assessment.getCarpet1());
		carpet1NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_carpet1_no_checkbox);
		carpet1NoCheckBox.setChecked(!assessment.getCarpet1());
		carpet1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet1NoCheckBox.setChecked(!carpet1YesCheckBox.isChecked());
				assessment.setCarpet1(carpet1YesCheckBox.isChecked());
			}
		});
		carpet1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet1YesCheckBox.setChecked(!carpet1NoCheckBox.isChecked());
				assessment.setCarpet1(!carpet1NoCheckBox.isChecked());
			}
		});
		// saddle1
		saddle1YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_saddle1_yes_checkbox);
		// Same pairing rule, bound to saddle1.
		saddle1YesCheckBox.setChecked(assessment.getSaddle1());
		saddle1NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_saddle1_no_checkbox);
		saddle1NoCheckBox.setChecked(!assessment.getSaddle1());
		saddle1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle1NoCheckBox.setChecked(!saddle1YesCheckBox.isChecked());
				assessment.setSaddle1(saddle1YesCheckBox.isChecked());
			}
		});
		saddle1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle1YesCheckBox.setChecked(!saddle1NoCheckBox.isChecked());
				assessment.setSaddle1(!saddle1NoCheckBox.isChecked());
			}
		});
		// bubble1
		bubble1YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_bubble1_yes_checkbox);
		// Last word of the first trial; these five fields make up trial 1's score.
		bubble1YesCheckBox.setChecked(assessment.getBubble1());
		bubble1NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_bubble1_no_checkbox);
		bubble1NoCheckBox.setChecked(!assessment.getBubble1());
		bubble1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble1NoCheckBox.setChecked(!bubble1YesCheckBox.isChecked());
				assessment.setBubble1(bubble1YesCheckBox.isChecked());
			}
		});
		bubble1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble1YesCheckBox.setChecked(!bubble1NoCheckBox.isChecked());
				assessment.setBubble1(!bubble1NoCheckBox.isChecked());
			}
		});

		// elbow2
		elbow2YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_elbow2_yes_checkbox);
		// Second trial repeats the five words with its own fields, so an answer in one trial does
		// not affect another.
		elbow2YesCheckBox.setChecked(assessment.getElbow2());
		elbow2NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_elbow2_no_checkbox);
		elbow2NoCheckBox.setChecked(!assessment.getElbow2());
		elbow2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow2NoCheckBox.setChecked(!elbow2YesCheckBox.isChecked());
				assessment.setElbow2(elbow2YesCheckBox.isChecked());
			}
		});
		elbow2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow2YesCheckBox.setChecked(!elbow2NoCheckBox.isChecked());
				assessment.setElbow2(!elbow2NoCheckBox.isChecked());
			}
		});
		// apple2
		apple2YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_apple2_yes_checkbox);
		// Same pairing rule, bound to apple2.
		apple2YesCheckBox.setChecked(assessment.getApple2());
		apple2NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_apple2_no_checkbox);
		apple2NoCheckBox.setChecked(!assessment.getApple2());
		apple2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple2NoCheckBox.setChecked(!apple2YesCheckBox.isChecked());
				assessment.setApple2(apple2YesCheckBox.isChecked());
			}
		});
		apple2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple2YesCheckBox.setChecked(!apple2NoCheckBox.isChecked());
				assessment.setApple2(!apple2NoCheckBox.isChecked());
			}
		});
		// carpet2
		carpet2YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_carpet2_yes_checkbox);
		// Same pairing rule, bound to carpet2.
		carpet2YesCheckBox.setChecked(assessment.getCarpet2());
		carpet2NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_carpet2_no_checkbox);
		carpet2NoCheckBox.setChecked(!assessment.getCarpet2());
		carpet2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet2NoCheckBox.setChecked(!carpet2YesCheckBox.isChecked());
				assessment.setCarpet2(carpet2YesCheckBox.isChecked());
			}
		});
		carpet2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet2YesCheckBox.setChecked(!carpet2NoCheckBox.isChecked());
				assessment.setCarpet2(!carpet2NoCheckBox.isChecked());
			}
		});
		// saddle2
		saddle2YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_saddle2_yes_checkbox);
		// Same pairing rule, bound to saddle2.
		saddle2YesCheckBox.setChecked(assessment.getSaddle2());
		saddle2NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_saddle2_no_checkbox);
		saddle2NoCheckBox.setChecked(!assessment.getSaddle2());
		saddle2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle2NoCheckBox.setChecked(!saddle2YesCheckBox.isChecked());
				assessment.setSaddle2(saddle2YesCheckBox.isChecked());
			}
		});
		saddle2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle2YesCheckBox.setChecked(!saddle2NoCheckBox.isChecked());
				assessment.setSaddle2(!saddle2NoCheckBox.isChecked());
			}
		});
		// bubble2
		bubble2YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_bubble2_yes_checkbox);
		// Last word of the second trial.
		bubble2YesCheckBox.setChecked(assessment.getBubble2());
		bubble2NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_bubble2_no_checkbox);
		bubble2NoCheckBox.setChecked(!assessment.getBubble2());
		bubble2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble2NoCheckBox.setChecked(!bubble2YesCheckBox.isChecked());
				assessment.setBubble2(bubble2YesCheckBox.isChecked());
			}
		});
		bubble2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble2YesCheckBox.setChecked(!bubble2NoCheckBox.isChecked());
				assessment.setBubble2(!bubble2NoCheckBox.isChecked());
			}
		});


		// elbow3
		elbow3YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_elbow3_yes_checkbox);
		// Third trial, again five independent Yes/No pairs feeding trial 3's score.
		elbow3YesCheckBox.setChecked(assessment.getElbow3());
		elbow3NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_elbow3_no_checkbox);
		elbow3NoCheckBox.setChecked(!assessment.getElbow3());
		elbow3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow3NoCheckBox.setChecked(!elbow3YesCheckBox.isChecked());
				assessment.setElbow3(elbow3YesCheckBox.isChecked());
			}
		});
		elbow3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow3YesCheckBox.setChecked(!elbow3NoCheckBox.isChecked());
				assessment.setElbow3(!elbow3NoCheckBox.isChecked());
			}
		});
		// apple3
		apple3YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_apple3_yes_checkbox);
		// Same pairing rule, bound to apple3.
		apple3YesCheckBox.setChecked(assessment.getApple3());
		apple3NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_apple3_no_checkbox);
		apple3NoCheckBox.setChecked(!assessment.getApple3());
		apple3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple3NoCheckBox.setChecked(!apple3YesCheckBox.isChecked());
				assessment.setApple3(apple3YesCheckBox.isChecked());
			}
		});
		apple3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple3YesCheckBox.setChecked(!apple3NoCheckBox.isChecked());
				assessment.setApple3(!apple3NoCheckBox.isChecked());
			}
		});
		// carpet3
		carpet3YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_carpet3_yes_checkbox);
		// Same pairing rule, bound to carpet3.
		carpet3YesCheckBox.setChecked(assessment.getCarpet3());
		carpet3NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_carpet3_no_checkbox);
		carpet3NoCheckBox.setChecked(!assessment.getCarpet3());
		carpet3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet3NoCheckBox.setChecked(!carpet3YesCheckBox.isChecked());
				assessment.setCarpet3(carpet3YesCheckBox.isChecked());
			}
		});
		carpet3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet3YesCheckBox.setChecked(!carpet3NoCheckBox.isChecked());
				assessment.setCarpet3(!carpet3NoCheckBox.isChecked());
			}
		});
		// saddle3
		saddle3YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_saddle3_yes_checkbox);
		// Same pairing rule, bound to saddle3.
		saddle3YesCheckBox.setChecked(assessment.getSaddle3());
		saddle3NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_saddle3_no_checkbox);
		saddle3NoCheckBox.setChecked(!assessment.getSaddle3());
		saddle3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle3NoCheckBox.setChecked(!saddle3YesCheckBox.isChecked());
				assessment.setSaddle3(saddle3YesCheckBox.isChecked());
			}
		});
		saddle3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle3YesCheckBox.setChecked(!saddle3NoCheckBox.isChecked());
				assessment.setSaddle3(!saddle3NoCheckBox.isChecked());
			}
		});
		// bubble3
		bubble3YesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_bubble3_yes_checkbox);
		// Last word of the third trial.
		bubble3YesCheckBox.setChecked(assessment.getBubble3());
		bubble3NoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.scat3_bubble3_no_checkbox);
		bubble3NoCheckBox.setChecked(!assessment.getBubble3());
		bubble3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble3NoCheckBox.setChecked(!bubble3YesCheckBox.isChecked());
				assessment.setBubble3(bubble3YesCheckBox.isChecked());
			}
		});
		bubble3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble3YesCheckBox.setChecked(!bubble3NoCheckBox.isChecked());
				assessment.setBubble3(!bubble3NoCheckBox.isChecked());
			}
		});
		// Forward button
		neuroForwardButton = (Button)thisScreensView.findViewById(R.id.neuroImmediateMemoryForwardButton);
		// Forward scores and stores the assessment before navigating; see continueTest.
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueTest();
			}
		});
		// Compare Video button
		neuroCompareButton = (Button)thisScreensView.findViewById(R.id.neuroImmediateMemoryCompareVideoButton);
		// Opens the comparison only when both clip names exist; see compareVideo.
		neuroCompareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compareVideo();
			}
		});
		// Get the main test item for later
		JSONArray items = null;
		// Any JSON error is passed to writeException, leaving whichever child items were not yet
		// assigned as null.
		try {
			// Without a childItems array neither mainTestItem nor compareVideoItem is set.
			if(screenData.getJsonObject().has("childItems")){
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			if(items != null){
				// Only one child is required here; with exactly one, reading index 1 below throws,
				// the catch logs it, mainTestItem stays set and compareVideoItem stays null.
				if(items.length() >= 1){
					// Index 0 is taken as the main test screen.
					JSONObject tmpJson = items.getJSONObject(0);
					BT_item tmpItem = new BT_item();
					if(tmpJson.has("itemId")){
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if(tmpJson.has("itemType")){
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					// The whole child JSON is kept so loadScreenObject receives the full screen
					// definition, not only id and type.
					tmpItem.setJsonObject(tmpJson);
					// Writes the same assessment reference back to the delegate.
					altenor_appDelegate.getAppDelegate().setAssessment(assessment);
					mainTestItem = tmpItem;
					// Get the compareVideo view item for later
					tmpJson = items.getJSONObject(1);
					// The object read at index 1 just above is wrapped the same way and becomes
					// the comparison screen item.
					tmpItem = new BT_item();
					if(tmpJson.has("itemId")){
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if(tmpJson.has("itemType")){
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					altenor_appDelegate.getAppDelegate().setAssessment(assessment);
					compareVideoItem = tmpItem;
				}
			}
		} catch (Exception e){
			altenor_appDelegate.writeException(e);
		}
		// Expandable List view and data set up
		ExpandableListView expandableListView =
    			(ExpandableListView) thisScreensView.findViewById(R.id.neuroImmediateMemoryExpandableListView);
		// Create a sparse array that will hold the content for the two groups
        SparseArray<Group> groups = new SparseArray<Group>();
        // Group 0 holds the instruction text as its only child, so it expands to show it.
        String label1 = getActivity().getString(R.string.scat3_immediate_memory);
        String value1 = getActivity().getString(R.string.scat3_immediate_memory_instruction);
        Group group1 = new Group(label1);
        group1.children.add(value1);
        groups.append(0, group1);
        // Group 1 has no children; it serves only as the clickable header for the video controls.
        String label2 = getActivity().getString(R.string.scat3_access_video_header);
        Group group2 = new Group(label2);
        groups.append(1, group2);
        // Create an adapter with that data
        ExpandableListAdapter expandableAdapter =
        		new ExpandableListAdapter(getActivity(), groups);
        // The SparseArray keys 0 and 1 are the group positions the click listener tests for.
        expandableListView.setAdapter(expandableAdapter);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
            	// Only the second group, the video header, toggles the camera, and only when its
            	// id is 0. Clicks on the video header are consumed; the instruction group expands
            	// and collapses by the default behaviour.
            	if(groupPosition == 1 && id == 0){
            		// showVideoControls chooses open or close from the layout's visibility, so
            		// each click on the header flips the camera state.
            		showVideoControls(v.isSelected());
            	}
                // Returning true consumes clicks on the video header so it does not try to expand;
                // false lets group 0 expand and collapse normally.
                return groupPosition == 1;
            }
        });
		return thisScreensView;
	}
	
	/**
	 * Tears down an open camera when the screen leaves the foreground: the output file is recorded
	 * first, then the preview is hidden, the camera stopped and the fragment removed, so the clip
	 * name is kept even if the user never closes the camera.
	 */
	@Override
	public void onPause() {
		// Nothing to do if the camera was never opened or was already closed.
		if(cameraEmbeddedFragment != null){
			// set the name of the saved file to the appData if a video was created
			if(cameraEmbeddedFragment.getController().getOutputFile() != null){
				// The flag and the file name are set together; showVideos reads the flag,
				// compareVideo reads the name.
				assessment.setImmediateMemoryHasVideo(true);
				assessment.setImmediateMemoryVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			// hide the camera preview
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			// hide the fragment Linear Layout
			neuroImmediateMemoryLinearLayout.setVisibility(View.GONE);
			// release the current camera object
			cameraEmbeddedFragment.getController().stopCamera();
			// Stop any orphaned background services if they exist
			Intent intent = new Intent(getActivity(), CameraTaskService.class);
			// Stops the background camera service by class, whether or not it is running.
			getActivity().stopService(intent);
			// Remove the fragment from the UI
			FragmentTransaction ft = getFragmentManager().beginTransaction();
		    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		    ft.remove(cameraEmbeddedFragment);
		    // commit can throw once the activity state is saved; the exception is ignored and the
		    // reference is still cleared below.
		    try {
		        ft.commit();
		    }
		    catch (Exception ex){
		    }
			// null the fragment
			cameraEmbeddedFragment = null;
		}
		// The superclass call comes after teardown, so the camera is stopped before the fragment
		// finishes pausing.
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reloading the assessment here replaces the reference the listeners write to, since they
		// read the field at click time.
		super.onResume();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}

	/**
	 * Toggles the embedded camera. When the layout is GONE it creates and attaches a camera
	 * fragment if none exists and shows the layout; when VISIBLE with a fragment, it records the
	 * output file, hides and stops the camera and removes the fragment.
	 */
	protected void showVideoControls(boolean isSelected){
		if(neuroImmediateMemoryLinearLayout.getVisibility() == View.GONE){
			// A fragment that still exists is reused, so repeated opens do not add a second
			// camera.
			if(cameraEmbeddedFragment == null){
		        //begin a fragment transaction
				FragmentTransaction ft = getFragmentManager().beginTransaction();
		        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		        //create a new instance of camera fragment
				cameraEmbeddedFragment = new Camera_embeddedFragment();
				// Baseline and current recordings get different suffixes, so for serial number 42
				// a baseline clip is named 42_Neuro_ImmediateMemoryBaseline and a current one
				// 42_Neuro_ImmediateMemory.
				if(assessment.getIsCurrentBaseline()){
					cameraEmbeddedFragment.setVideoFileName(String.valueOf(assessment.getSerialNumber()) + "_Neuro_ImmediateMemoryBaseline"); 
				} else {
					cameraEmbeddedFragment.setVideoFileName(String.valueOf(assessment.getSerialNumber()) + "_Neuro_ImmediateMemory");
				}
		        //add the camera fragment to the video Linear Layout
		        ft.add(neuroImmediateMemoryLinearLayout.getId(), cameraEmbeddedFragment,"cameraEmbeddedFragment");
		        //keep changes
		        try {
		            // Commit failures are ignored; the layout is still made visible below.
		            ft.commit();
		        }
		        catch (Exception ex){
		        }
			}
			// set the fragment Linear Layout visibility to visible
			neuroImmediateMemoryLinearLayout.setVisibility(View.VISIBLE);
		} else if(neuroImmediateMemoryLinearLayout.getVisibility() == View.VISIBLE &&
				cameraEmbeddedFragment != null){
			// set the name of the saved file to the appData if a video was created
			if(cameraEmbeddedFragment.getController().getOutputFile() != null){
				// Same capture as in onPause: a non-null output file marks the assessment as
				// having a video and stores its name.
				assessment.setImmediateMemoryHasVideo(true);
				assessment.setImmediateMemoryVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			// hide the camera preview
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			// Unlike onPause, the fragment's own view is hidden too before the layout is
			// collapsed.
			cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
			// hide the fragment Linear Layout
			neuroImmediateMemoryLinearLayout.setVisibility(View.GONE);
			// release the current camera object
			cameraEmbeddedFragment.getController().stopCamera();
			// Remove the fragment from the UI
			FragmentTransaction ft = getFragmentManager().beginTransaction();
		    ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		    ft.remove(cameraEmbeddedFragment);
		    try {
		        // Commit failures are ignored and the reference is cleared, so the next click
		        // opens a new camera.
		        ft.commit();
		    }
		    catch (Exception ex){
		    }
			// null the fragment
			cameraEmbeddedFragment = null;
		}
	}

	/**
	 * Scores and stores the assessment without touching the camera or navigating; continueTest
	 * runs the same scoring inline.
	 */
	protected void saveTest() {
		try {
			// Score the three trials of the Immediate Memory Test
			int score1 = 0;
			// Each trial score counts the words marked Yes, from 0 to 5. Example: only elbow1,
			// apple1 and bubble1 true gives trial 1 a score of 3.
			if(assessment.getElbow1()){
				score1++;
			}
			if(assessment.getApple1()){
				score1++;
			}
			if(assessment.getCarpet1()){
				score1++;
			}
			if(assessment.getSaddle1()){
				score1++;
			}
			if(assessment.getBubble1()){
				score1++;
			}
			// Stored per trial so each trial's result is kept apart from the total.
			assessment.setImmediateMemoryTrial1(score1);
			// 2
			int score2 = 0;
			if(assessment.getElbow2()){
				score2++;
			}
			if(assessment.getApple2()){
				score2++;
			}
			if(assessment.getCarpet2()){
				score2++;
			}
			if(assessment.getSaddle2()){
				score2++;
			}
			if(assessment.getBubble2()){
				score2++;
			}
			// Trial 2 is counted the same way from its own five fields.
			assessment.setImmediateMemoryTrial2(score2);
			// 3
			int score3 = 0;
			if(assessment.getElbow3()){
				score3++;
			}
			if(assessment.getApple3()){
				score3++;
			}
			if(assessment.getCarpet3()){
				score3++;
			}
			if(assessment.getSaddle3()){
				score3++;
			}
			if(assessment.getBubble3()){
				score3++;
			}
			// Trial 3 follows the same rule; the unadjusted total below ranges from 0 to 15, for
			// example 3 + 5 + 4 = 12.
			assessment.setImmediateMemoryTrial3(score3);
			// Compute the total unadjusted Immediate Memory score
			assessment.setImmediateMemoryScore(score1 + score2 + score3);
			// Set the new SAC Score
			int totalScore = 0;
			// The SAC total adds this screen's score to the three section scores already on the
			// assessment from other screens. Example: orientation 5, immediate memory 12,
			// concentration 4, delayed recall 3 gives 24.
			totalScore = assessment.getOrientationScore() +
					assessment.getImmediateMemoryScore() +
					assessment.getConcentrationScore() +
					assessment.getDelayedRecallScore();
			// Recomputed every time, so changing answers here and saving again updates the total.
			assessment.setSacTotalScore(totalScore);
			// Save the assessment object to the database
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		} catch (Exception e){
			// Any failure while scoring or storing is only logged; the method returns normally.
			altenor_appDelegate.writeException(e);
		}
	}

	/**
	 * Records any clip from an open camera, scores the three trials, updates the SAC total, stores
	 * the assessment and then loads the main test screen.
	 */
	protected void continueTest() {
		
		BT_item tapScreenLoadObject = new BT_item();			
		// Fixed id, nickname and type describe the target screen; its JSON comes from mainTestItem
		// parsed in onCreateView.
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// mainTestItem is dereferenced here, outside the try block, so it has to have been parsed
		// from childItems.
		tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());
		// Publishes the assessment before scoring; the same object is mutated below, so the
		// delegate sees the scores too.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);

		if(tapScreenLoadObject != null){
			try {
				// record a recorded video clip, if any
				if(cameraEmbeddedFragment != null){
					// set the name of the saved file to the appData if a video was created
					if(cameraEmbeddedFragment.getController().getOutputFile() != null){
						// Records the clip name while the camera is still attached; the camera
						// itself is not stopped in this method.
						assessment.setImmediateMemoryHasVideo(true);
						assessment.setImmediateMemoryVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
					}
				}
				// Score the three trials of the Immediate Memory Test
				int score1 = 0;
				// Same counting as in saveTest: one point per word marked Yes, 0 to 5 per trial.
				if(assessment.getElbow1()){
					score1++;
				}
				if(assessment.getApple1()){
					score1++;
				}
				if(assessment.getCarpet1()){
					score1++;
				}
				if(assessment.getSaddle1()){
					score1++;
				}
				if(assessment.getBubble1()){
					score1++;
				}
				// Trial 1 result stored before the next trial is counted.
				assessment.setImmediateMemoryTrial1(score1);
				// 2
				int score2 = 0;
				if(assessment.getElbow2()){
					score2++;
				}
				if(assessment.getApple2()){
					score2++;
				}
				if(assessment.getCarpet2()){
					score2++;
				}
				if(assessment.getSaddle2()){
					score2++;
				}
				if(assessment.getBubble2()){
					score2++;
				}
				// Trial 2 result, from its own five fields.
				assessment.setImmediateMemoryTrial2(score2);
				// 3
				int score3 = 0;
				if(assessment.getElbow3()){
					score3++;
				}
				if(assessment.getApple3()){
					score3++;
				}
				if(assessment.getCarpet3()){
					score3++;
				}
				if(assessment.getSaddle3()){
					score3++;
				}
				if(assessment.getBubble3()){
					score3++;
				}
				// Trial 3 result; the three stored trial scores sum to the immediate memory score
				// below.
				assessment.setImmediateMemoryTrial3(score3);
				// Compute the total unadjusted Immediate Memory score
				assessment.setImmediateMemoryScore(score1 + score2 + score3);
				// Set the new SAC Score
				int totalScore = 0;
				// Same four-part SAC sum as in saveTest, using the immediate memory score just
				// stored.
				totalScore = assessment.getOrientationScore() +
						assessment.getImmediateMemoryScore() +
						assessment.getConcentrationScore() +
						assessment.getDelayedRecallScore();
				assessment.setSacTotalScore(totalScore);
				// Save the assessment object to the database
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e){
				// Errors in scoring or storing are logged, and navigation below still runs because
				// it sits outside the try.
				altenor_appDelegate.writeException(e);
			}
			// The first argument is the parsed child item and the second carries the fixed id,
			// nickname and type.
			loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
		
	}
	
	/**
	 * Checks that clip names exist for both the current and baseline assessments, reports which
	 * are missing through showSport with a title and message, and only calls showVideos when both
	 * are present.
	 */
	protected void compareVideo() {
		// As in the other sections, there is nothing to compare until a baseline is loaded.
		if (assessment == null || baselineAssessment == null) {
			// Returns silently, so no message is shown when either assessment is absent.
			return;
		}
		// A null or empty name counts as missing, giving four cases: both missing, current
		// missing, baseline missing, or both present.
		if((assessment.getImmediateMemoryVideoClipName() == null || assessment.getImmediateMemoryVideoClipName().equals("")) &&
				(baselineAssessment.getImmediateMemoryVideoClipName() == null || baselineAssessment.getImmediateMemoryVideoClipName().equals(""))){
			// Both names are missing.
			showSport("AlteNor Mobile - No Videos Available", "There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Immediate Memory test being taken with each Assessment loaded independently and try again.");
		} else if(assessment.getImmediateMemoryVideoClipName() == null || assessment.getImmediateMemoryVideoClipName().equals("")){
			// Only the current assessment's name is missing.
			showSport("AlteNor Mobile - No Video Available", "There is no current Assessment video available to view.  Please shoot a video of the Immediate Memory test being taken and try again.");
		} else if(baselineAssessment.getImmediateMemoryVideoClipName() == null || baselineAssessment.getImmediateMemoryVideoClipName().equals("")){
			// Only the baseline's name is missing.
			showSport("AlteNor Mobile - No Video Available", "There is no current Baseline Assessment video available to view.  Please shoot a video of the Immediate Memory test being taken while the Baseline Assessment is loaded and try again.");
		} else {
			// Both names are non-empty here.
			showVideos();
		}
		
	}

	/**
	 * Publishes the current and baseline clip names to the app delegate and loads the comparison
	 * screen built from compareVideoItem.
	 */
	protected void showVideos() {
		// Without a parsed second child item there is no screen to load, so nothing is published
		// either.
		if(compareVideoItem == null){
			return;
		}
		// Get the current assessment video name, if the video name parameter is not null
		if(assessment != null){
			// This checks the video flag rather than the name compareVideo tested; if the flag is
			// false the delegate's current video is left unchanged.
			if(assessment.getImmediateMemoryHasVideo()){
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getImmediateMemoryVideoClipName());
			}
		} else {
			// The current assessment for this session of videos has not been created.
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		// Get the current baseline video name, if the video name parameter is not null
		if(baselineAssessment != null){
			// Same rule for the baseline: the name is published only when its flag is set.
			if(baselineAssessment.getImmediateMemoryHasVideo()){
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getImmediateMemoryVideoClipName());
			}
		} else {
			// The current baseline assessment for this session of videos has not been created.
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
		}
		// Send to the compare videos view
		BT_item tapScreenLoadObject = new BT_item();			
		// Fixed id, nickname and type for the comparison screen; the JSON comes from
		// compareVideoItem.
		String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
		String tapScreenWithNickname = "Video Baseline Replay";
		String tapScreenWithType = "Neuro_compareVideoView";
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// compareVideoItem was checked for null at the top, so this dereference is guarded.
		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());
		// Writes the same assessment reference back before leaving the screen.
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if(tapScreenLoadObject != null){
			// The parsed child item is the first argument and the fixed descriptor the second, the
			// same order continueTest uses.
			loadScreenObject(compareVideoItem, tapScreenLoadObject);
		}
		
	}

}
