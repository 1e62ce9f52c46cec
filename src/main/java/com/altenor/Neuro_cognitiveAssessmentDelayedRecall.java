/*
 * Runs the delayed-recall step of a neurocognitive assessment screen: five words each get a yes/no
 * checkbox pair whose state is written straight into the shared assessment object held by the app
 * delegate. Clicking the second header of an expandable list toggles an embedded camera fragment
 * that records the step, and its clip name is copied onto the assessment when the camera is
 * closed, paused or the test moves on. The forward button scores the recalled words, folds them
 * into the total, stores the assessment and opens the main test screen built from the first child
 * item. The compare button checks that both the current and the baseline assessments have clip
 * names before opening the video comparison screen built from the second child item.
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

/**
 * Screen fragment whose screenData, loadScreenObject and showSport come from BT_fragment; the
 * assessment field is shared with the app delegate and is re-read on resume.
 */
public class Neuro_cognitiveAssessmentDelayedRecall extends BT_fragment {
	private Button neuroForwardButton;

	private Button neuroCompareButton;

	/**
	 * Each word has a yes box and a no box; the click listeners keep exactly one of the pair
	 * checked and mirror the yes state into the matching delayed-recall flag.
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

	/**
	 * Container for the camera fragment; its visibility (GONE or VISIBLE) is the toggle state that
	 * showVideoControls reads to decide whether to open or close the camera.
	 */
	private LinearLayout neuroDelayedRecallLinearLayout;

	private BT_item thisItem;
	
	/**
	 * Non-null only while a camera fragment has been added; every path that removes it sets this
	 * back to null so the next open creates a fresh one.
	 */
	private Camera_embeddedFragment cameraEmbeddedFragment;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	/**
	 * Built from childItems entry 0 in onCreateView and used as the target of continueTest.
	 */
	private BT_item mainTestItem;
	/**
	 * Built from childItems entry 1 in onCreateView and used as the target of showVideos.
	 */
	private BT_item compareVideoItem;
	private int memoryTest1Score = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The assessment and baseline are read from the delegate before any view is bound, because
		// each checkbox's initial state comes from the assessment.
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		
		
		View thisScreensView = inflater.inflate(
				R.layout.neuro_cognitive_assessment_delayed_recall, container,
				false);

		// Copy screen object to internal container
		screenData.setJsonObject(altenor_appDelegate.rootApp
				.getScreenDataByItemId(screenData.getItemId()).getJsonObject());

		neuroDelayedRecallLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.neuroDelayedRecallLinearLayout);
		
		elbow1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_elbow1_yes_checkbox);
		// The yes box starts checked when the stored flag is true and the no box gets the inverse,
		// so exactly one of the pair is checked on entry.
		elbow1YesCheckBox.setChecked(assessment.getDelayedElbow1());
		elbow1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_elbow1_no_checkbox);
		elbow1NoCheckBox.setChecked(!assessment.getDelayedElbow1());
		elbow1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking yes flips the no box to the opposite state and stores the yes state;
				// for example, unchecking yes checks no and stores false, so the pair can never
				// both be unchecked.
				elbow1NoCheckBox.setChecked(!elbow1YesCheckBox.isChecked());
				assessment.setDelayedElbow1(elbow1YesCheckBox.isChecked());
			}
		});
		elbow1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbow1YesCheckBox.setChecked(!elbow1NoCheckBox.isChecked());
				// Mirror of the yes handler: the stored flag is the inverse of the no box, so
				// checking no stores false and unchecking it stores true.
				assessment.setDelayedElbow1(!elbow1NoCheckBox.isChecked());
			}
		});
		
		// Same paired yes/no binding as the first word, applied to the second word's flag.
		apple1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_apple1_yes_checkbox);
		apple1YesCheckBox.setChecked(assessment.getDelayedApple1());
		apple1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_apple1_no_checkbox);
		apple1NoCheckBox.setChecked(!assessment.getDelayedApple1());
		apple1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple1NoCheckBox.setChecked(!apple1YesCheckBox.isChecked());
				assessment.setDelayedApple1(apple1YesCheckBox.isChecked());
			}
		});
		apple1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apple1YesCheckBox.setChecked(!apple1NoCheckBox.isChecked());
				assessment.setDelayedApple1(!apple1NoCheckBox.isChecked());
			}
		});
		
		carpet1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_carpet1_yes_checkbox);
		carpet1YesCheckBox.setChecked(assessment.getDelayedCarpet1());
		carpet1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_carpet1_no_checkbox);
		carpet1NoCheckBox.setChecked(!assessment.getDelayedCarpet1());
		carpet1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet1NoCheckBox.setChecked(!carpet1YesCheckBox.isChecked());
				assessment.setDelayedCarpet1(carpet1YesCheckBox.isChecked());
			}
		});
		carpet1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carpet1YesCheckBox.setChecked(!carpet1NoCheckBox.isChecked());
				assessment.setDelayedCarpet1(!carpet1NoCheckBox.isChecked());
			}
		});
		
		saddle1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_saddle1_yes_checkbox);
		saddle1YesCheckBox.setChecked(assessment.getDelayedSaddle1());
		saddle1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_saddle1_no_checkbox);
		saddle1NoCheckBox.setChecked(!assessment.getDelayedSaddle1());
		saddle1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle1NoCheckBox.setChecked(!saddle1YesCheckBox.isChecked());
				assessment.setDelayedSaddle1(saddle1YesCheckBox.isChecked());
			}
		});
		saddle1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saddle1YesCheckBox.setChecked(!saddle1NoCheckBox.isChecked());
				assessment.setDelayedSaddle1(!saddle1NoCheckBox.isChecked());
			}
		});
		
		bubble1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_bubble1_yes_checkbox);
		bubble1YesCheckBox.setChecked(assessment.getDelayedBubble1());
		bubble1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_bubble1_no_checkbox);
		bubble1NoCheckBox.setChecked(!assessment.getDelayedBubble1());
		bubble1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble1NoCheckBox.setChecked(!bubble1YesCheckBox.isChecked());
				assessment.setDelayedBubble1(bubble1YesCheckBox.isChecked());
			}
		});
		bubble1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bubble1YesCheckBox.setChecked(!bubble1NoCheckBox.isChecked());
				assessment.setDelayedBubble1(!bubble1NoCheckBox.isChecked());
			}
		});
		
		
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroDelayedRecallForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				continueTest();
			}			
		});
		
		neuroCompareButton = (Button) thisScreensView.findViewById(R.id.neuroDelayedRecallCompareVideoButton);
		neuroCompareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compareVideo();
			}			
		});

		// Child items: the main test screen and the video comparison screen
		JSONArray items = null;
		try {
			
			// Without a childItems key, items stays null and both child items remain null.
			if (screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			
			if ( ( items != null ) && (items.length() >= 1) ) {
				// Entry 0 becomes the main test item; its itemId and itemType are copied only when
				// present, and the whole JSON object is kept for loading later.
				JSONObject tmpJson = items.getJSONObject(0);

				BT_item tmpItem = new BT_item();

				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}

				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}

				tmpItem.setJsonObject(tmpJson);

				// Writes the current assessment back to the delegate so the next screen reads the
				// same object.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);

				mainTestItem = tmpItem;
				
				// Entry 1 becomes the video comparison item, built the same way as entry 0.
				tmpJson = items.getJSONObject(1);

				tmpItem = new BT_item();

				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}

				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}

				tmpItem.setJsonObject(tmpJson);

				altenor_appDelegate.getAppDelegate().setAssessment(assessment);

				compareVideoItem = tmpItem;
			}

		} catch (Exception e) {
			// Any JSON error is only logged; items built before the error stay set and the screen
			// still renders.
			altenor_appDelegate.writeException(e);
		}
		
		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroDelayedRecallExpandableListView);

		// Groups are keyed by list position; position 0 is the recall note with one child line,
		// and position 1 is the video header with no children, which the group click listener
		// treats as the camera toggle.
		SparseArray<Group> groups = new SparseArray<Group>();
		
		String tmpLabel = getActivity().getString(R.string.scat3_concentration_delayed_recall);
		String tmpValue = getActivity().getString(R.string.scat3_concentration_delayed_recall_note);
		Group gr = new Group(tmpLabel);
		gr.children.add(tmpValue);
		
		groups.append(0, gr);
		
		tmpLabel = getActivity().getString(R.string.scat3_access_video_header);
		gr = new Group(tmpLabel);
		
		groups.append(1, gr);

		ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);

		listView.setAdapter(expandableAdapter);
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Only the video header group (position 1) toggles the camera. Only its click is
				// marked as handled, so the note group expands and collapses by default.
				if ( (groupPosition == 1) && ( id == 0 ) ) {
					// showVideoControls ignores the selected flag and decides from the camera
					// container's visibility alone.
					showVideoControls(v.isSelected());
				}
	       		return groupPosition == 1;
	    	}
	    });
				
		return thisScreensView;
	}
	
	
	/**
	 * Closes any open camera before the fragment pauses: saves the clip name, hides the preview,
	 * collapses the container to GONE, stops the camera and CameraTaskService, and removes the
	 * fragment, so after resuming, the next header click takes the creation path.
	 */
	@Override
	public void onPause() {

		if (cameraEmbeddedFragment != null) {
			if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
				assessment.setDelayedRecallHasVideo(true);
				assessment.setDelayedRecallVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}

			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);

			neuroDelayedRecallLinearLayout.setVisibility(View.GONE);
			cameraEmbeddedFragment.getController().stopCamera();

			Intent intent = new Intent(getActivity(), CameraTaskService.class);
			getActivity().stopService(intent);

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			ft.remove(cameraEmbeddedFragment);
			try {
				// A commit that fails during a lifecycle transition is swallowed, and the field is
				// still cleared below.
				ft.commit();
			} catch (Exception e) {
				// Unmounting during transitional phase, ignore and continue.
			}
			cameraEmbeddedFragment = null;
		}

		super.onPause();
	}
	
	@Override
	public void onResume() {

		super.onResume();
		// Listeners read the assessment field at click time, so re-fetching it here makes them
		// write into whatever object the delegate holds now.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();

	}
	
	/**
	 * Toggles the camera on the container's visibility: GONE creates and adds a camera fragment if
	 * none exists and shows the container, VISIBLE saves the clip and tears the camera down, and
	 * any other visibility does nothing.
	 */
	protected void showVideoControls(boolean isSelected) {
		if (neuroDelayedRecallLinearLayout.getVisibility() == View.GONE) {

			if (cameraEmbeddedFragment == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in,
						android.R.animator.fade_out);

				cameraEmbeddedFragment = new Camera_embeddedFragment();
				// The clip file name is the serial number plus a suffix that marks whether the
				// assessment being recorded is a baseline, so baseline and regular clips of the
				// same serial get different names.
				if (assessment.getIsCurrentBaseline()) {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber()
							+ "_Neuro_DelayedRecallBaseline");
				} else {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber()
							+ "_Neuro_DelayedRecall");
				}

				ft.add(neuroDelayedRecallLinearLayout.getId(),
						cameraEmbeddedFragment, "cameraEmbeddedFragment");
				try {
					ft.commit();
				} catch (Exception e) {
					// Unmounting during transitional phase, ignore and
					// continue.
				}
			}

			neuroDelayedRecallLinearLayout.setVisibility(View.VISIBLE);

		} else if (neuroDelayedRecallLinearLayout.getVisibility() == View.VISIBLE) {
			if (cameraEmbeddedFragment != null) {
				// The clip name is recorded only when the controller reports an output file, so
				// opening and closing the camera without recording leaves the stored clip name
				// unchanged.
				if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
					assessment.setDelayedRecallHasVideo(true);
					assessment.setDelayedRecallVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
				}

				cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
				cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
				neuroDelayedRecallLinearLayout.setVisibility(View.GONE);
				cameraEmbeddedFragment.getController().stopCamera();

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in,
						android.R.animator.fade_out);
				ft.remove(cameraEmbeddedFragment);
				try {
					ft.commit();
				} catch (Exception ex) {
					// Unmounting during transitional phase, ignore and continue.
				}
				cameraEmbeddedFragment = null;
			}
		}
	}
	
	/**
	 * The recall score counts the yes answers, from 0 to 5; for example, yes for elbow, apple and
	 * saddle gives 3, and with orientation 5, immediate memory 15 and concentration 4 the total
	 * becomes 27. A null section score throws on intValue and is only logged, so nothing is
	 * stored.
	 */
	protected void saveTest() {
		
		try {
			int score = 0;
			
			if (assessment.getDelayedElbow1()) 
				score++;
			if (assessment.getDelayedApple1()) 
				score++;
			if (assessment.getDelayedCarpet1()) 
				score++;
			if (assessment.getDelayedSaddle1()) 
				score++;
			if (assessment.getDelayedBubble1()) 
				score++;

			assessment.setDelayedRecallScore(score);
			
			int sacTotalScore = assessment.getOrientationScore().intValue() + 
					assessment.getImmediateMemoryScore().intValue() + 
					assessment.getConcentrationScore().intValue() + 
					assessment.getDelayedRecallScore().intValue();

			assessment.setSacTotalScore(sacTotalScore);

			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

	}
		
	/**
	 * The load object carries a fixed id, nickname and type, but takes its JSON from the main test
	 * child item.
	 */
	protected void continueTest() {
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);

		tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());

		altenor_appDelegate.getAppDelegate().setAssessment(assessment);

		if (tapScreenLoadObject != null) {
			try {
				
				// The clip name is captured before scoring so the stored record includes the video
				// when the camera is still open.
				if (cameraEmbeddedFragment != null) {
					if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
						assessment.setDelayedRecallHasVideo(true);
						assessment.setDelayedRecallVideoClipName(cameraEmbeddedFragment.getController()
								.getOutputFile());
					}
				}
				
				// Same scoring and total as saveTest, repeated so the store happens right before
				// navigating.
				int score = 0;
				
				if (assessment.getDelayedElbow1()) 
					score++;
				if (assessment.getDelayedApple1()) 
					score++;
				if (assessment.getDelayedCarpet1()) 
					score++;
				if (assessment.getDelayedSaddle1()) 
					score++;
				if (assessment.getDelayedBubble1()) 
					score++;

				assessment.setDelayedRecallScore(score);
				
				int sacTotalScore = assessment.getOrientationScore().intValue() + 
						assessment.getImmediateMemoryScore().intValue() + 
						assessment.getConcentrationScore().intValue() + 
						assessment.getDelayedRecallScore().intValue();

				assessment.setSacTotalScore(sacTotalScore);

				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
				
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}

			// Navigation is outside the try block, so the main test screen opens even if scoring
			// or storing threw.
			loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
	}
	
	protected void compareVideo() {
		// As in the other sections, there is nothing to compare until a baseline is loaded.
		if (assessment == null || baselineAssessment == null) {
			return;
		}
		// Outer test passes when either assessment has a non-empty clip name; the inner tests then
		// pick among three cases: both present opens the comparison, only the baseline present
		// reports the current clip missing, and only the current present reports the baseline clip
		// missing.
		if ( ( ( assessment.getDelayedRecallVideoClipName() != null ) && ( ! assessment.getDelayedRecallVideoClipName().equals(""))) ||
				( ( baselineAssessment.getDelayedRecallVideoClipName() != null ) && ( ! baselineAssessment.getDelayedRecallVideoClipName().equals(""))) ) {
			
			String tmpTitle;
			String tmpMsg;
			
			if ( ( assessment.getDelayedRecallVideoClipName() != null ) && ( ! assessment.getDelayedRecallVideoClipName().equals("") ) ) {
				if ( ( baselineAssessment.getDelayedRecallVideoClipName() != null ) && ( ! baselineAssessment.getDelayedRecallVideoClipName().equals("") ) ) {
					showVideos();
				} else {
					tmpTitle = "AlteNor Mobile - No Video Available";
					tmpMsg = "There is no current Baseline Assessment video available to view.  Please shoot a video of the Delayed Recall test being taken while the Baseline Assessment is loaded and try again.";
					showSport(tmpTitle,tmpMsg);					
				}
			} else {
				tmpTitle = "AlteNor Mobile - No Video Available";
				tmpMsg = "There is no current Assessment video available to view.  Please shoot a video of the Delayed Recall test being taken and try again.";
				showSport(tmpTitle,tmpMsg);
			}
			
		} else {
			// Neither assessment has a clip name, so a combined message is shown.
			showSport("AlteNor Mobile - No Videos Available",
					"There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Delayed Recall test being taken with each Assessment loaded independently and try again.");
		}
	}
	
	protected void showVideos() {
		if ( compareVideoItem == null ) {
			return;
		}
		// The delegate's current video is set only when the has-video flag is true and cleared
		// only when the assessment itself is null; a false flag leaves the delegate's previous
		// value in place.
		if ( assessment != null ) {
			if ( assessment.getDelayedRecallHasVideo() ) {
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getDelayedRecallVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		
		// Same rule as for the current assessment, applied to the baseline video slot.
		if ( baselineAssessment != null ) {
			if ( baselineAssessment.getDelayedRecallHasVideo() ) {
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getDelayedRecallVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
		}
		
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
		String tapScreenWithNickname = "Video Baseline Replay";
		String tapScreenWithType = "Neuro_compareVideoView";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);

		// As in continueTest, fixed identifiers are paired with the JSON of the child item read
		// from the screen data.
		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());

		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if ( tapScreenLoadObject != null ) {
			loadScreenObject(compareVideoItem, tapScreenLoadObject);
		}		
	}
}
