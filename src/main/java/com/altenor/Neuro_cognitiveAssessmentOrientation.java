/*
 * Runs the orientation screen of a neurocognitive assessment. It binds five yes/no checkbox pairs
 * to boolean answers on the assessment shared through the app delegate, and it can attach an
 * embedded camera that records the test. onCreateView wires the boxes, takes this screen's first
 * two child items as targets for the forward and compare buttons, and builds a two-group list
 * whose second header opens or closes the camera. showVideoControls, onPause and continueTest each
 * copy the camera's output file name onto the assessment when one exists. continueTest scores the
 * answers, stores the assessment and loads the main test screen. compareVideo checks that both the
 * current and the baseline clip names exist before showVideos hands them to the delegate and opens
 * the comparison screen.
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

public class Neuro_cognitiveAssessmentOrientation extends BT_fragment {
	
	/**
	 * Hosts the camera fragment; showVideoControls reads its visibility, GONE or VISIBLE, to
	 * decide whether to open or close the camera.
	 */
	private LinearLayout neuroOrientationLinearLayout;
	/**
	 * Current assessment taken from the app delegate; the checkbox listeners write answers
	 * straight into it, and onResume fetches it again.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * Baseline read once in onCreateView; compareVideo does nothing while it is null.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private CheckBox orientationQ1YesCheckBox;
	private CheckBox orientationQ1NoCheckBox;
	private CheckBox orientationQ2YesCheckBox;
	private CheckBox orientationQ2NoCheckBox;
	private CheckBox orientationQ3YesCheckBox;
	private CheckBox orientationQ3NoCheckBox;
	private CheckBox orientationQ4YesCheckBox;
	private CheckBox orientationQ4NoCheckBox;
	private CheckBox orientationQ5YesCheckBox;
	private CheckBox orientationQ5NoCheckBox;
	private Button neuroForwardButton;
	private Button neuroCompareButton;
	/**
	 * Non-null only while a camera fragment is attached; every path that removes the fragment
	 * resets it to null so the next header tap builds a new one.
	 */
	private Camera_embeddedFragment cameraEmbeddedFragment;
	private BT_item thisItem;
	/**
	 * Forward-button target, built from child item 0 of this screen's JSON.
	 */
	private BT_item mainTestItem;
	/**
	 * Compare-button target, built from child item 1; showVideos returns early while it is null.
	 */
	private BT_item compareVideoItem;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState)
	{
        thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		View thisScreensView =
		inflater.inflate(R.layout.neuro_cognitive_assessment_orientation,container,false);
		// Replaces this screen's JSON with the copy the root app holds for the same item id, so
		// the childItems lookup below reads that copy.
		this.screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(this.screenData.getItemId()).getJsonObject());
		
		neuroOrientationLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.neuroOrientationLinearLayout);
		
		orientationQ1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_1_yes_checkbox);
		// The No box starts as the inverse of the stored answer, so exactly one box of each pair
		// is checked when the screen opens.
		orientationQ1YesCheckBox.setChecked(assessment.getMonth());
		orientationQ1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_1_no_checkbox);
		orientationQ1NoCheckBox.setChecked(!assessment.getMonth());
		// By the time onClick runs, the tapped box has already toggled. The handler sets the
		// partner box to the opposite state and stores the Yes state. Example: tapping an already
		// checked Yes unchecks it, No becomes checked, and month is stored as false, so the answer
		// flips and the pair never ends up empty.
		orientationQ1YesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ1NoCheckBox.setChecked(!orientationQ1YesCheckBox.isChecked());
				assessment.setMonth(orientationQ1YesCheckBox.isChecked());
			}
		});
		// Mirror of the Yes handler: the stored answer is the negation of the No box.
		orientationQ1NoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ1YesCheckBox.setChecked(!orientationQ1NoCheckBox.isChecked());
				assessment.setMonth(!orientationQ1NoCheckBox.isChecked());
			}
		});
		
		// Questions 2 to 5 repeat the question 1 pattern for date, day of week, year and current
		// time.
		orientationQ2YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_2_yes_checkbox);
		orientationQ2YesCheckBox.setChecked(assessment.getDate());
		orientationQ2NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_2_no_checkbox);
		orientationQ2NoCheckBox.setChecked(!assessment.getDate());
		orientationQ2YesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ2NoCheckBox.setChecked(!orientationQ2YesCheckBox.isChecked());
				assessment.setDate(orientationQ2YesCheckBox.isChecked());
			}
		});
		orientationQ2NoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ2YesCheckBox.setChecked(!orientationQ2NoCheckBox.isChecked());
				assessment.setDate(!orientationQ2NoCheckBox.isChecked());
			}
		});
		
		orientationQ3YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_3_yes_checkbox);
		orientationQ3YesCheckBox.setChecked(assessment.getDayOfWeek());
		orientationQ3NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_3_no_checkbox);
		orientationQ3NoCheckBox.setChecked(!assessment.getDayOfWeek());
		orientationQ3YesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ3NoCheckBox.setChecked(!orientationQ3YesCheckBox.isChecked());
				assessment.setDayOfWeek(orientationQ3YesCheckBox.isChecked());
			}
		});
		orientationQ3NoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ3YesCheckBox.setChecked(!orientationQ3NoCheckBox.isChecked());
				assessment.setDayOfWeek(!orientationQ3NoCheckBox.isChecked());
			}
		});
		
		orientationQ4YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_4_yes_checkbox);
		orientationQ4YesCheckBox.setChecked(assessment.getYear());
		orientationQ4NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_4_no_checkbox);
		orientationQ4NoCheckBox.setChecked(!assessment.getYear());
		orientationQ4YesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ4NoCheckBox.setChecked(!orientationQ4YesCheckBox.isChecked());
				assessment.setYear(orientationQ4YesCheckBox.isChecked());
			}
		});
		orientationQ4NoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ4YesCheckBox.setChecked(!orientationQ4NoCheckBox.isChecked());
				assessment.setYear(!orientationQ4NoCheckBox.isChecked());
			}
		});
		
		orientationQ5YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_5_yes_checkbox);
		orientationQ5YesCheckBox.setChecked(assessment.getCurrentTimeCorrect());
		orientationQ5NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_orientation_question_5_no_checkbox);
		orientationQ5NoCheckBox.setChecked(!assessment.getCurrentTimeCorrect());
		orientationQ5YesCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ5NoCheckBox.setChecked(!orientationQ5YesCheckBox.isChecked());
				assessment.setCurrentTimeCorrect(orientationQ5YesCheckBox.isChecked());
			}
		});
		orientationQ5NoCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				orientationQ5YesCheckBox.setChecked(!orientationQ5NoCheckBox.isChecked());
				assessment.setCurrentTimeCorrect(!orientationQ5NoCheckBox.isChecked());
			}
		});
		
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroOrientationForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				continueTest();
			}
		});

		neuroCompareButton = (Button) thisScreensView.findViewById(R.id.neuroOrientationCompareVideoButton);
		neuroCompareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				compareVideo();
			}
		});
		
		JSONArray items = null;
		try {
			// childItems is optional; without it items stays null and both navigation targets stay
			// null.
			if (screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			// Child 0 becomes the main-test target and child 1 the compare-video target. Any JSON
			// exception is logged by the catch, and targets assigned before it are kept.
			if (items != null && items.length() >= 1) {
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}
				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}
				tmpItem.setJsonObject(tmpJson);
				// Hands this screen's assessment instance back to the delegate, so the shared
				// reference is the object these listeners edit.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				this.mainTestItem = tmpItem;
				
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
				this.compareVideoItem = tmpItem;
			}
		} catch (Exception ex) {
			altenor_appDelegate.writeException(ex);
		}
		
		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroOrientationExpandableListView);
    	
 		// Keys 0 and 1 are the group positions the click listener tests; the second group has no
 		// children, so it behaves as a plain header.
 		SparseArray<Group> groups = new SparseArray<Group>();
 		
    	String label1 = getActivity().getString(R.string.scat3_cognitive_sub);
        String value1 = getActivity().getString(R.string.scat3_orientation);
        Group group1 = new Group(label1);
        group1.children.add(value1);
        groups.append(0, group1);
        
        String label2 = getActivity().getString(R.string.scat3_access_video_header);
        Group group2 = new Group(label2);
        groups.append(1, group2);
        
        ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);
        
        listView.setAdapter(expandableAdapter);
        
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
        	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        		// Only the video header reaches showVideoControls.
        		if (groupPosition == 1 && id == 0) {
        			showVideoControls(v.isSelected());
        		}
        		// Only the video header's click is consumed, so it only toggles the camera. The
        		// instruction group expands and collapses on tap.
        		return groupPosition == 1;
        	}
        });
		
		return (thisScreensView);
  	}
  	
	@Override
	public void onPause() {
        // Leaving the screen with the camera open records any clip name, hides the preview, stops
        // the camera and CameraTaskService, and removes the fragment, all before super.onPause.
        if (cameraEmbeddedFragment != null) {
    		if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
        		assessment.setOrientationHasVideo(Boolean.TRUE);
        		assessment.setOrientationVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
        	}
        	
        	cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
        	neuroOrientationLinearLayout.setVisibility(View.GONE);
        	cameraEmbeddedFragment.getController().stopCamera();
        	Intent intent = new Intent(getActivity(), CameraTaskService.class);
            getActivity().stopService(intent);
            
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            ft.remove(cameraEmbeddedFragment);
            // commit can throw, for example once the fragment state has been saved. The exception
            // is swallowed, and the field is cleared either way.
            try {
            	ft.commit();
            } catch (Exception ex) {
			// just in case it doesn't exist
            }
            cameraEmbeddedFragment = null;
        }
        super.onPause();
  	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the delegate's assessment, so edits made after returning go to whichever
		// instance the delegate holds now.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}
	
	/**
	 * A GONE container opens the camera and creates the fragment if none exists. A VISIBLE
	 * container with a fragment closes it; any other state does nothing.
	 */
	protected void showVideoControls(boolean isSelected) {
		if (neuroOrientationLinearLayout.getVisibility() == View.GONE) {
			if (cameraEmbeddedFragment == null) {
		    	FragmentTransaction ft = getFragmentManager().beginTransaction();
		    	ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
				cameraEmbeddedFragment = new Camera_embeddedFragment();
				// The file name is the serial number plus a suffix that depends on whether this is
				// the baseline. Example: serial 123 as baseline gives
				// 123_Neuro_OrientationBaseline, otherwise 123_Neuro_Orientation, so the two
				// recordings never share a name.
				if (assessment.getIsCurrentBaseline()) {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_OrientationBaseline");
				} else {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_Orientation");
				}
				ft.add(neuroOrientationLinearLayout.getId(), cameraEmbeddedFragment, "cameraEmbeddedFragment");
				try {
					ft.commit();
				} catch (Exception ex) {
				}
			}
			// Set visible even when a fragment already existed, so the container and the fragment
			// reference agree.
			neuroOrientationLinearLayout.setVisibility(View.VISIBLE);
		} else if ((neuroOrientationLinearLayout.getVisibility() == View.VISIBLE) && (cameraEmbeddedFragment != null)) {
			// The output file is read before stopCamera and before the fragment is removed, so the
			// clip name is still on the assessment afterwards.
			if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
				assessment.setOrientationHasVideo(Boolean.TRUE);
	        	assessment.setOrientationVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
			neuroOrientationLinearLayout.setVisibility(View.GONE);
			cameraEmbeddedFragment.getController().stopCamera();
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
            ft.remove(cameraEmbeddedFragment);
            try {
            	ft.commit();
            } catch (Exception ex) {
            	// just in case it doesn't exist
            }
            cameraEmbeddedFragment = null;
		}
	}
	
	/**
	 * Stores the assessment as it stands, with no scoring; a storage failure is only logged.
	 */
	protected void saveTest() {
		try {
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		} catch (Exception ex) {
			altenor_appDelegate.writeException(ex);
		}
	}
	
	/**
	 * Builds the load object with a fixed id, nickname and type but takes its JSON from
	 * mainTestItem, then records any clip, scores, stores and navigates, in that order.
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
			if ((cameraEmbeddedFragment != null) && (cameraEmbeddedFragment.getController().getOutputFile() != null)) {
				assessment.setOrientationHasVideo(Boolean.TRUE);
				assessment.setOrientationVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			
			try {
				// The orientation score counts true answers, from 0 to 5. Example: month, year and
				// current time true, date and day of week false, gives 3.
				int orientationScore = 0;
				if (assessment.getMonth()) {
					orientationScore++;
				}
				if (assessment.getDate()) {
					orientationScore++;
				}
				if (assessment.getDayOfWeek()) {
					orientationScore++;
				}
				if (assessment.getYear()) {
					orientationScore++;
				}
				if (assessment.getCurrentTimeCorrect()) {
					orientationScore++;
				}
				assessment.setOrientationScore(orientationScore);
				
				// The total adds orientation to the three other section scores the assessment
				// already holds. Example: 3 + 10 + 4 + 2 = 19.
				int sacTotalScore = assessment.getOrientationScore() + assessment.getImmediateMemoryScore() + assessment.getConcentrationScore() + assessment.getDelayedRecallScore();
				assessment.setSacTotalScore(sacTotalScore);
				
				// A failure while scoring or storing is logged, and navigation below still
				// happens.
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
						
			// Both arguments carry mainTestItem's JSON; only the id, nickname and type differ.
			loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
	}
	
	/**
	 * A null or empty clip name counts as missing. Four cases follow: both missing, only the
	 * current one missing, only the baseline missing, or both present, which is the only case that
	 * opens the videos.
	 */
	protected void compareVideo() {
		// As in the other sections, there is nothing to compare until a baseline is loaded.
		if (assessment == null || baselineAssessment == null) {
			return;
		}
		//Show the videos if they exist
		if (((assessment.getOrientationVideoClipName() == null) || (assessment.getOrientationVideoClipName().equals(""))) && ((baselineAssessment.getOrientationVideoClipName() == null) || baselineAssessment.getOrientationVideoClipName().equals(""))) {
			showSport("AlteNor Mobile - No Videos Available", "There are no current " +
					"Assessment or Baseline Assessment videos available to view.  " +
					"Please shoot a video of the Orientation test being taken with " +
					"each Assessment loaded independently and try again.");
		} else if (assessment.getOrientationVideoClipName() == null || assessment.getOrientationVideoClipName().equals("")) {
			showSport("AlteNor Mobile - No Video Available", "There is no current " +
					"Assessment video available to view.  " +
					"Please shoot a video of the Orientation test being " +
					"taken and try again.");
		} else if (baselineAssessment.getOrientationVideoClipName() == null || baselineAssessment.getOrientationVideoClipName().equals("")) {
			showSport("AlteNor Mobile - No Video Available", "There is no " +
					"current Baseline Assessment video available to view.  " +
					"Please shoot a video of the Orientation test being taken while the Baseline Assessment is loaded " +
					"and try again.");
		} else {
			showVideos();
		}
	}
	
	/**
	 * Sends the clip names to the delegate, then opens the comparison screen with a fixed id and
	 * type and compareVideoItem's JSON.
	 */
	protected void showVideos() {
		if (compareVideoItem == null) {
			return;
		}
		if (assessment != null) {
			// When the has-video flag is false, the delegate's earlier value is left as it was;
			// only a null assessment clears it.
			if (assessment.getOrientationHasVideo()) {
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getOrientationVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		
		if (baselineAssessment != null) {
			// Same rule for the baseline slot: set only when the flag is true, cleared only when
			// the baseline is null.
			if (baselineAssessment.getOrientationHasVideo()) {
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getOrientationVideoClipName());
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
		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		if (tapScreenLoadObject != null) {
			loadScreenObject(compareVideoItem, tapScreenLoadObject);
		}
	}
	
}
