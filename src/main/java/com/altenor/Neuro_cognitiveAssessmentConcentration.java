/*
 * Drives a screen where each of five concentration trials is marked correct or incorrect through a
 * yes/no checkbox pair that acts like a radio group and writes straight into the shared assessment
 * held by the app delegate. The first two childItems in the screen's JSON become the navigation
 * targets: the first for continuing to the main test, the second for the video comparison view.
 * Tapping the video header in an expandable list opens or closes an embedded camera fragment, and
 * its output file is copied into the assessment when the camera closes, the screen pauses or the
 * test continues. Continuing counts the correct trials into the concentration score, sums the SAC
 * total, stores the assessment and loads the main test screen.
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

public class Neuro_cognitiveAssessmentConcentration extends BT_fragment {
	
	/**
	 * Host container for the embedded camera fragment; its visibility, GONE or VISIBLE, is the
	 * only state showVideoControls checks to choose between opening and closing the camera.
	 */
	private LinearLayout neuroConcentrationLinearLayout;
	private Button neuroForwardButton;
	private Button neuroCompareButton;
	
	private BT_item thisItem;
	/**
	 * Built from the first and second childItems in onCreateView; both stay null until that
	 * parsing succeeds.
	 */
	private BT_item mainTestItem;
	private BT_item compareVideoItem;
	
	/**
	 * Non-null only while a camera fragment is attached; every removal path sets it back to null
	 * so the next open creates a fresh fragment.
	 */
	private Camera_embeddedFragment cameraEmbeddedFragment;	
	
	/**
	 * Shared reference from the app delegate; the checkbox listeners read this field when clicked,
	 * so they write into whatever object it holds at that moment.
	 */
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * Read only by compareVideo and showVideos to find the baseline clip for comparison.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	
	/**
	 * Each Yes box means the trial was answered correctly; its No partner is always kept as the
	 * opposite.
	 */
	private CheckBox numberString1YesCheckBox;
	private CheckBox numberString1NoCheckBox;
	private CheckBox numberString2YesCheckBox;
	private CheckBox numberString2NoCheckBox;
	private CheckBox numberString3YesCheckBox;
	private CheckBox  numberString3NoCheckBox;
	private CheckBox  numberString4YesCheckBox;
	private CheckBox numberString4NoCheckBox;
	private CheckBox numberString5YesCheckBox;
	private CheckBox numberString5NoCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/*
		 * onCreateView
		 * 
		 * This method will build the user interface screen.
		 * 
		 */
		
		//get the data structure from the app object
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		// The baseline is fetched once here and, unlike assessment, is not re-read in onResume.
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		
		View thisScreensView = inflater.inflate(
				R.layout.neuro_cognitive_assessment_concentration, container,
				false);
		
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		
		//Get the items in this process and their actions
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		//Configure widgets here
		neuroConcentrationLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.neuroConcentrationLinearLayout);
		
		//display number string checkBoxes
		numberString1YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number1_yes_checkbox);
		// Yes mirrors the stored trial flag and No its negation, so exactly one of the pair is
		// checked when the screen opens; a false trial shows No checked.
		numberString1YesCheckBox.setChecked(assessment.getConcentrationTrial1());
		numberString1NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number1_no_checkbox);
		numberString1NoCheckBox.setChecked(!assessment.getConcentrationTrial1());
		
		//attach listeners to checkBoxes to mimic radio behavior
		numberString1YesCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				// A click has already toggled Yes, so No is set to the opposite and the flag
				// follows Yes; unchecking Yes therefore checks No, and the pair never ends with
				// both clear.
				numberString1NoCheckBox.setChecked(!numberString1YesCheckBox.isChecked());
				assessment.setConcentrationTrial1(numberString1YesCheckBox.isChecked());
			}
			
		});
		
		numberString1NoCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString1YesCheckBox.setChecked(!numberString1NoCheckBox.isChecked());
				// The flag is stored as the negation of No, so checking No records false and
				// unchecking it records true.
				assessment.setConcentrationTrial1(!numberString1NoCheckBox.isChecked());
			}
			
		});
		
		// Trial 2 repeats the same paired setup and listener logic as trial 1, as do trials 3 to 5
		// below.
		numberString2YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number2_yes_checkbox);
		numberString2YesCheckBox.setChecked(assessment.getConcentrationTrial2());
		numberString2NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number2_no_checkbox);
		numberString2NoCheckBox.setChecked(!assessment.getConcentrationTrial2());
		
		//attach listeners to checkBoxes to mimic radio behavior
		numberString2YesCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString2NoCheckBox.setChecked(!numberString2YesCheckBox.isChecked());
				assessment.setConcentrationTrial2(numberString2YesCheckBox.isChecked());
			}
			
		});
		
		numberString2NoCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString2YesCheckBox.setChecked(!numberString2NoCheckBox.isChecked());
				assessment.setConcentrationTrial2(!numberString2NoCheckBox.isChecked());
			}
			
		});
		
		numberString3YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number3_yes_checkbox);
		numberString3YesCheckBox.setChecked(assessment.getConcentrationTrial3());
		numberString3NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number3_no_checkbox);
		numberString3NoCheckBox.setChecked(!assessment.getConcentrationTrial3());
		
		//attach listeners to checkBoxes to mimic radio behavior
		numberString3YesCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString3NoCheckBox.setChecked(!numberString3YesCheckBox.isChecked());
				assessment.setConcentrationTrial3(numberString3YesCheckBox.isChecked());
			}
			
		});
		
		numberString3NoCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString3YesCheckBox.setChecked(!numberString3NoCheckBox.isChecked());
				assessment.setConcentrationTrial3(!numberString3NoCheckBox.isChecked());
			}
			
		});
		
		numberString4YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number4_yes_checkbox);
		numberString4YesCheckBox.setChecked(assessment.getConcentrationTrial4());
		numberString4NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number4_no_checkbox);
		numberString4NoCheckBox.setChecked(!assessment.getConcentrationTrial4());
		
		//attach listeners to checkBoxes to mimic radio behavior
		numberString4YesCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString4NoCheckBox.setChecked(!numberString4YesCheckBox.isChecked());
				assessment.setConcentrationTrial4(numberString4YesCheckBox.isChecked());
			}
			
		});
		
		numberString4NoCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString4YesCheckBox.setChecked(!numberString4NoCheckBox.isChecked());
				assessment.setConcentrationTrial4(!numberString4NoCheckBox.isChecked());
			}
			
		});
		
		numberString5YesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number5_yes_checkbox);
		numberString5YesCheckBox.setChecked(assessment.getConcentrationTrial5());
		numberString5NoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_number5_no_checkbox);
		numberString5NoCheckBox.setChecked(!assessment.getConcentrationTrial5());
		
		//attach listeners to checkBoxes to mimic radio behavior
		numberString5YesCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString5NoCheckBox.setChecked(!numberString5YesCheckBox.isChecked());
				assessment.setConcentrationTrial5(numberString5YesCheckBox.isChecked());
			}
			
		});
		
		numberString5NoCheckBox.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				numberString5YesCheckBox.setChecked(!numberString5NoCheckBox.isChecked());
				assessment.setConcentrationTrial5(!numberString5NoCheckBox.isChecked());
			}
			
		});
		
		//configure the buttons
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroConcentrationForwardButton);
		// Leads to continueTest, which scores, saves and navigates in one step.
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//process the main test screen
				continueTest();
			}
		});
		
		neuroCompareButton = (Button) thisScreensView.findViewById(R.id.neuroConcentrationCompareVideoButton);
		// compareVideo only navigates when both the current and baseline clips exist; otherwise it
		// shows a message.
		neuroCompareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//load the compare video screen
				compareVideo();
				
			}
		});
				
		//Get the child items used for navigation
		JSONArray items = null;
		
		try {
			// Without childItems, both mainTestItem and compareVideoItem stay null. continueTest
			// reads mainTestItem without a check; showVideos opens nothing without compareVideoItem.
			if (screenData.getJsonObject().has("childItems"))
				items = screenData.getJsonObject().getJSONArray("childItems");
			
			//Is there settings to process or are we text only?
			if ((items != null) && (items.length() >= 1)) {
				//This is settings so get the items and process
				//Main Test First
				
				JSONObject tmpJson = items.getJSONObject(0);
				// Index 0 of childItems is taken as the main test item; its itemId and itemType
				// are copied only when present, and the full JSON is kept for the next screen.
				BT_item tmpItem = new BT_item();
				
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				
				tmpItem.setJsonObject(tmpJson);
								
				// Hands the current assessment back to the app delegate before the item is stored.
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				mainTestItem = tmpItem;
				
				//Video Playback Item Second
				//Get the next item
				tmpJson = items.getJSONObject(1);
				tmpItem = new BT_item(); 
				
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				
				tmpItem.setJsonObject(tmpJson);
								
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				compareVideoItem = tmpItem;
			}
		} catch (Exception e) {
			// A parsing error is logged and the screen still builds; any item not reached keeps
			// its earlier value.
			altenor_appDelegate.writeException(e);
		}	
		
		ExpandableListView exListView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroConcentrationExpandableListView);
		// Group 0 holds the instructions, and group 1 is the video header with no children.
		SparseArray<Group> groups = new SparseArray<Group>();
		
		//create expandable list adapter here
		String shortMessage = getActivity().getString(R.string.scat3_concentration);
		String longMessage = getActivity().getString(R.string.scat3_concentration_instruction);
		Group group = new Group(shortMessage);
		group.children.add(longMessage);
		// The instruction text is the only child, so expanding group 0 reveals it.
		groups.append(0, group);
		
		String shortMessage2 = getActivity().getString(R.string.scat3_access_video_header);
		Group group2 = new Group(shortMessage2);
		// Group 2 has no children, so it never expands; its tap is used only as the camera toggle
		// below.
		groups.append(1, group2);
		
		ExpandableListAdapter expandableAdapter =  new ExpandableListAdapter(getActivity(), groups);
		exListView.setAdapter(expandableAdapter);
		exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				
				if (groupPosition == 1) {
					// The camera toggle runs only when the tapped group's id is 0.
					if (id == 0) {
						//Video camera
						showVideoControls(v.isSelected());
					}
				}
				
				// Only taps on the video header are marked as handled; the instruction group expands
				// and collapses on its own.
				return groupPosition == 1;
			}
		});
		
		return thisScreensView;
	}
	
	@Override
	public void onPause() {
		
		if (cameraEmbeddedFragment != null) {
			// The recorded file is copied into the assessment before the camera stops, so a clip
			// shot on this screen is kept when the user leaves it.
			if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
				assessment.setConcentrationHasVideo(true);
				assessment.setConcentrationVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			// The container is hidden so that showVideoControls treats the camera as closed if the
			// view is shown again.
			neuroConcentrationLinearLayout.setVisibility(View.GONE);
			cameraEmbeddedFragment.getController().stopCamera();
			
			Intent intent = new Intent(getActivity(), CameraTaskService.class);
			// Also stops CameraTaskService, which the close path in showVideoControls does not do.
			getActivity().stopService(intent);
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.remove(cameraEmbeddedFragment);
			
			try {
				ft.commit();
			} catch(Exception e) {
				
			}
				
			// Cleared so a later open builds a new fragment instead of reusing the removed one.
			cameraEmbeddedFragment = null;
		}

		super.onPause();
	}
    
	@Override
    public void onResume() {
    
    	// Re-reading picks up any assessment the delegate was given while paused; the listeners
    	// use this field, so their later writes go to the new object.
    	super.onResume();
    	
    	//get the data structure from the app object
    	assessment = altenor_appDelegate.getAppDelegate().getAssessment();
    }
    

	/**
	 * Toggles the camera based on the container's visibility; the isSelected argument does not
	 * affect the result.
	 */
	protected void showVideoControls(boolean isSelected) {
		
		// GONE means closed, so this branch opens the camera and adds the fragment only if one is
		// not already attached.
		if (neuroConcentrationLinearLayout.getVisibility() == View.GONE) {
			
			if (cameraEmbeddedFragment == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
				cameraEmbeddedFragment = new Camera_embeddedFragment();
				
				if (assessment.getIsCurrentBaseline()) {
					// The clip name is the serial number plus a section suffix; serial 42 on a
					// baseline gives "42_Neuro_ConcentrationBaseline", and otherwise
					// "42_Neuro_Concentration".
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_ConcentrationBaseline");
				} else {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_Concentration");
				}
			
				// The fragment is placed inside neuroConcentrationLinearLayout and tagged
				// "cameraEmbeddedFragment".
				ft.add(neuroConcentrationLinearLayout.getId(), cameraEmbeddedFragment, "cameraEmbeddedFragment");
				
				try {
					ft.commit();
				} catch (Exception e) {
				
				} 
				
			}	

			neuroConcentrationLinearLayout.setVisibility(View.VISIBLE);
		} else {
			// Close path: it copies the recorded file, hides the preview and view, stops the
			// camera and removes the fragment, the same steps as onPause except for stopping the
			// service.
			if (neuroConcentrationLinearLayout.getVisibility() == View.VISIBLE)	{
				if (cameraEmbeddedFragment != null) {
					if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
						assessment.setConcentrationHasVideo(true);
						assessment.setConcentrationVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
					}
					cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
					cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
					neuroConcentrationLinearLayout.setVisibility(View.GONE);
					cameraEmbeddedFragment.getController().stopCamera();
					
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
					ft.remove(cameraEmbeddedFragment);
					
					try {
						ft.commit();
					} catch(Exception e) {
					
					}
					
					cameraEmbeddedFragment = null;
				}
				
			}
		}
	}
	
	/**
	 * Counts the true trial flags into the concentration score and stores the assessment without
	 * touching the SAC total; trials true, false, true, true, false give 3.
	 */
	protected void saveTest() {
	
		int numberStringsCorrectScore = 0;
		
		try {
			if (assessment.getConcentrationTrial1())
				numberStringsCorrectScore++;
			
			if (assessment.getConcentrationTrial2())
				numberStringsCorrectScore++;
			
			if (assessment.getConcentrationTrial3())
				numberStringsCorrectScore++;
			
			if (assessment.getConcentrationTrial4())
				numberStringsCorrectScore++;
			
			if (assessment.getConcentrationTrial5())
				numberStringsCorrectScore++;
			
			assessment.setConcentrationScore(numberStringsCorrectScore);
			
			//Save the Assessment
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		} catch (Exception e) {
			// Any failure in scoring or storing is logged and not rethrown.
			altenor_appDelegate.writeException(e);
		}
	}
	
	protected void continueTest() {
		
		//Continue to the Main Test Screen
		BT_item tapScreenLoadObject = new BT_item();
		// A fixed item id and type identify the main test screen; only its JSON comes from
		// mainTestItem.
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
				if (cameraEmbeddedFragment != null) {
					// The clip is recorded here as well, since the camera may still be open when
					// the user continues.
					if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
						assessment.setConcentrationHasVideo(true);
						assessment.setConcentrationVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
					}
				}
				
				// The same count as saveTest, recomputed so the stored concentration score matches
				// the checkboxes at the moment of continuing.
				int numberStringsCorrectScore = 0;
				
				if (assessment.getConcentrationTrial1())
					numberStringsCorrectScore++;
				
				if (assessment.getConcentrationTrial2())
					numberStringsCorrectScore++;
				
				if (assessment.getConcentrationTrial3())
					numberStringsCorrectScore++;
				
				if (assessment.getConcentrationTrial4())
					numberStringsCorrectScore++;
				
				if (assessment.getConcentrationTrial5())
					numberStringsCorrectScore++;
				
				assessment.setConcentrationScore(numberStringsCorrectScore);
				
				//set the SAC Total Score as the sum of each part
				int sacTotalScore = assessment.getOrientationScore() + assessment.getImmediateMemoryScore() + assessment.getConcentrationScore() + assessment.getDelayedRecallScore() ;

				assessment.setSacTotalScore(sacTotalScore);
				
				//Save the Assessment
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			// Runs after the try block, so navigation happens even if saving threw.
			loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
	}
	
	/**
	 * Does nothing unless both assessments are present; a clip counts as available when its name
	 * is non-null and non-empty.
	 */
	protected void compareVideo() {
		//Display Warning - No current videos for this section
		if (assessment != null && baselineAssessment != null) {
			// If at least one side has a clip, the nested checks find which side lacks one; if
			// neither has a clip, the last message is shown.
			if ((assessment.getConcentrationVideoClipName() != null && !assessment.getConcentrationVideoClipName().equals("")) || 
					(baselineAssessment.getConcentrationVideoClipName() != null && !baselineAssessment.getConcentrationVideoClipName().equals(""))){
				if (assessment.getConcentrationVideoClipName() != null && !assessment.getConcentrationVideoClipName().equals("")) {
					// Only when both names are present does it go on to showVideos; a missing
					// baseline clip shows the baseline message instead.
					if (baselineAssessment.getConcentrationVideoClipName() != null && !baselineAssessment.getConcentrationVideoClipName().equals(""))
						showVideos();
					else
						showSport("AlteNor Mobile - No Video Available", "There is no current Baseline Assessment video available to view.  Please shoot a video of the Concentration test being taken while the Baseline Assessment is loaded and try again.");
				} else {
					showSport("AlteNor Mobile - No Video Available", "There is no current Assessment video available to view.  Please shoot a video of the Concentration test being taken and try again.");
				}
			} else {
				showSport("AlteNor Mobile - No Videos Available", "There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Concentration test being taken with each Assessment loaded independently and try again.");
			}
		}
	}
	
	/**
	 * Publishes the clip names to the app delegate for the compare screen, then opens it using
	 * compareVideoItem's JSON.
	 */
	protected void showVideos() {
		
		// Without a compare item there is nothing to navigate to, so nothing is published either.
		if (compareVideoItem == null)
			return;
		
		if (assessment != null) {
			// A clip name is published only when the has-video flag is set; otherwise the delegate
			// keeps whatever value it already had.
			if (assessment.getConcentrationHasVideo()) {
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getConcentrationVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		
		if (baselineAssessment != null) {
			if (baselineAssessment.getConcentrationHasVideo()) {
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getConcentrationVideoClipName());
			}
		} else {
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
		}
		
		//Create new Item for item navigation
		BT_item tapScreenLoadObject = new BT_item();
		// A fixed id and type identify the compare-video screen.
		String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
		String tapScreenWithType = "Neuro_compareVideoView";
		
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		// The current clip name is passed as the item's nickname.
		tapScreenLoadObject.setItemNickname(assessment.getConcentrationVideoClipName());
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());
		
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if (tapScreenLoadObject != null)
			loadScreenObject(compareVideoItem, tapScreenLoadObject);
	}

}
