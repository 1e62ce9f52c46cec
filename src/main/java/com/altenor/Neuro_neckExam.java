package com.altenor;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Neck exam screen of the neurological assessment. It edits three text fields on the shared
 * assessment, can record a clip through an embedded camera fragment, and moves on either to the
 * main test or to the clip comparison screen.
 */
public class Neuro_neckExam extends BT_fragment{
	private LinearLayout neuroNeckExamLinearLayout;

	//EditText boxes and forward navigation button
	private EditText rangeOfMotionEditText;
	private EditText tendernessEditText;
	private EditText upperLowerLimbEditText;
	private Button neuroForwardButton;
	
	//Access video record and compare buttons
	private Button neuroCompareButton;
	private Camera_embeddedFragment cameraEmbeddedFragment;
	
	//Stores JSON objects from database for the entire assessment and the current screen's data
	private BT_item thisItem;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private BT_item mainTestItem;
	private BT_item compareVideoItem;
	
	/**
	 * Both assessments come from the app delegate, so the text fields start with whatever an
	 * earlier visit or screen stored there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//Load this screen's displayData and assessment object
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		
		//Inflate screen layout view
		final View thisScreensView = inflater.inflate(R.layout.neuro_neck_exam, container, false);
		
		//Pull copy of current screen's JSon displayData object from database of full app's displayData object and assign to this screen's ball tree item parent object
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());
		
		//Initialize UI objects and listeners
		neuroNeckExamLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.neuroNeckExamLinearLayout);
		
		rangeOfMotionEditText = (EditText) thisScreensView.findViewById(R.id.rangeOfMotionEditText);
		rangeOfMotionEditText.setText(assessment.getRangeOfMotion());
		
		tendernessEditText = (EditText) thisScreensView.findViewById(R.id.tendernessEditText);
		tendernessEditText.setText(assessment.getTenderness());
		
		upperLowerLimbEditText = (EditText) thisScreensView.findViewById(R.id.upperLowerLimbEditText);
		upperLowerLimbEditText.setText(assessment.getLimbSensationStrength());
		
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroNeckExamForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				continueTest();
				
			}
			
		});
		
		neuroCompareButton = (Button) thisScreensView.findViewById(R.id.neuroNeckExamCompareVideoButton);
		neuroCompareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				compareVideo();
				
			}
			
		});
		
		//Clean up any old tree item data array
		JSONArray items = null;
		try{
			//If this parent screen contains child item information, load the navigation items for the next screens
			if (screenData.getJsonObject().has("childItems")){items = screenData.getJsonObject().getJSONArray("childItems");}

			// The order of childItems matters: entry 0 is the main test screen and entry 1 is the
			// compare video screen. mainTestItem is assigned before entry 1 is read, so an error
			// on entry 1 is logged and leaves only compareVideoItem unset.
			if (items != null && items.length() >= 1){
				//In this case childItems[0] is the next BT_screen nav object
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId")){tmpItem.setItemId(tmpJson.getString("itemId"));}
				if (tmpJson.has("itemType")){tmpItem.setItemType(tmpJson.getString("itemType"));}
				tmpItem.setJsonObject(tmpJson);
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				mainTestItem = tmpItem;
				
				//In this case childItems[1] is the compare video BT_screen nav object
				tmpJson = items.getJSONObject(1);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId")){tmpItem.setItemId(tmpJson.getString("itemId"));}
				if (tmpJson.has("itemType")){tmpItem.setItemType(tmpJson.getString("itemType"));}
				tmpItem.setJsonObject(tmpJson);
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				compareVideoItem = tmpItem;
			}
			
		}
		catch(Exception e){
			altenor_appDelegate.writeException(e);
		}
	
		//Initialize listView and adapter
		final ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroNeckExamExpandableListView);
		// Group 0 holds the range of motion text under the neck exam header. Group 1 has no
		// children and serves only as the video toggle.
		SparseArray<Group> groups = new SparseArray<Group>();
		
		String header = getActivity().getString(R.string.scat3_neck_exam);
		String childContent = getActivity().getString(R.string.scat3_range_motion);
		Group group = new Group(header);
		group.children.add(childContent);
		groups.append(0, group);
		
		String videoHeader = getActivity().getString(R.string.scat3_access_video_header);
		Group videoGroup = new Group(videoHeader);
		groups.append(1, videoGroup);
		
		ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(),groups);
		
		//Assign adapter
		listView.setAdapter(adapter);
		//Place listeners for a tap on a group view to determine which menu group to open or close
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener (){

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				//Find out if this is the special group with a video embedded
				if (groupPosition == 1 && id == 0){
					// The show or hide choice is made from the container's visibility inside
					// showVideoControls.
					showVideoControls(v.isSelected());
				}
				
				// Only the video group's tap is consumed, so it only toggles the camera container.
				// Other groups expand or collapse as usual.
				return groupPosition == 1;
			}
			
		});
		
		return thisScreensView;
	}
	
	@Override
	public void onPause(){
		if (cameraEmbeddedFragment != null){
			// The clip name is copied into the assessment first, while the fragment is still
			// attached, before the camera is stopped and the fragment removed.
			if (cameraEmbeddedFragment.getController().getOutputFile() != null){
				assessment.setNeckExamHasVideo(true);
				assessment.setNeckExamVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			// Leaving the container GONE makes the next tap on the video group a show action that
			// builds a fresh fragment.
			neuroNeckExamLinearLayout.setVisibility(View.GONE);
			cameraEmbeddedFragment.getController().stopCamera();
			Intent intent = new Intent(getActivity(), CameraTaskService.class);
			getActivity().stopService(intent);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			//Remove the embedded video fragment from view, mark as not visible until the video group is tapped
			ft.remove(cameraEmbeddedFragment);
			// A commit after the activity has saved its state throws. It is swallowed so the pause
			// still reaches super.onPause.
			try{ft.commit();}
			catch(Exception e){}
			// Clearing the reference marks that no camera is attached, which both onPause and
			// showVideoControls test.
			cameraEmbeddedFragment = null;
		}
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloads the assessment because continueTest and showVideos hand it to the delegate
		// before leaving this screen.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}

	//WIDGET EVENT CALLBACKS
	protected void showVideoControls(boolean isSelected) {
		//Make this container visible forcing the fragment to render
		if (neuroNeckExamLinearLayout.getVisibility() == View.GONE){
			//Check if cameraFragment is initialized and visible ---------------------------------------------------------------------------
			if (cameraEmbeddedFragment == null){
				//Create a new FragmentTransaction for swapping views on this
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

				//Create a new instance of the cameraEmbeddedFragment
				cameraEmbeddedFragment = new Camera_embeddedFragment();
				// Baseline and current clips get distinct names, so one never overwrites the
				// other. For example, serial "123" gives "123_Neuro_NeckExamBaseline" or
				// "123_Neuro_NeckExam".
				if (assessment.getIsCurrentBaseline()){
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber()+"_Neuro_NeckExamBaseline");
				}
				else{
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber()+"_Neuro_NeckExam");
				}
				
				//Add/replace new fragment to that linear layout view and then commit
				ft.add(neuroNeckExamLinearLayout.getId(), cameraEmbeddedFragment, "cameraEmbeddedFragment");
				try{ft.commit();}
				catch(Exception e){}
			}

			//Make the container visible
			neuroNeckExamLinearLayout.setVisibility(View.VISIBLE);
		}
		//If the container is visible then this is a hide action
		else if (neuroNeckExamLinearLayout.getVisibility() == View.VISIBLE){
			
			if (cameraEmbeddedFragment != null){
				if (cameraEmbeddedFragment.getController().getOutputFile() != null){
					assessment.setNeckExamHasVideo(true);
					assessment.setNeckExamVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
				}
				cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
				cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
				neuroNeckExamLinearLayout.setVisibility(View.GONE);
				cameraEmbeddedFragment.getController().stopCamera();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
				//Remove the embedded video fragment from view, mark as not visible until the video group is tapped
				ft.remove(cameraEmbeddedFragment);
				try{ft.commit();}
				catch(Exception e){}
				cameraEmbeddedFragment = null;
			}
			
		}
	}
	
	//HELPER METHODS

	protected void saveTest() {
		//Save test state to database
		try{
			// Failures are logged and not rethrown.
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		}
		catch(Exception e){
			altenor_appDelegate.writeException(e);
		}
		
	}
	
	//WIDGET EVENT CALLBACKS
	protected void continueTest(){
		//Fill out item for option selected
		BT_item tapScreenLoadObject = new BT_item();
		//Hard-coded for each individual screen
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";
		//Populate tapScreenLoadObject with properties
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// Relies on mainTestItem having been set from childItems[0] in onCreateView.
		tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());
		//Store assessment in app delegate before moving to next screen
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);

		if (tapScreenLoadObject != null){
			try{
				if (cameraEmbeddedFragment != null){
					if (cameraEmbeddedFragment.getController().getOutputFile() != null){
						assessment.setNeckExamHasVideo(true);
						assessment.setNeckExamVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
					}
				}
				assessment.setRangeOfMotion(rangeOfMotionEditText.getText().toString());
				assessment.setTenderness(tendernessEditText.getText().toString());
				assessment.setLimbSensationStrength(upperLowerLimbEditText.getText().toString());
				assessment.setNeckExam(true);
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			}
			catch(Exception e){
				altenor_appDelegate.writeException(e);
			}
			//Load the next screen
			loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
		
	}
	
	/**
	 * Comparison opens only when both the current and the baseline assessment have a non-empty
	 * clip name. Each missing side gets its own message. If either assessment is null, nothing is
	 * shown.
	 */
	protected void compareVideo() {
		if (assessment != null && baselineAssessment != null){
			//Check to see if there are current Assessment or baseline videos to display
			if ((assessment.getNeckExamVideoClipName() != null && !assessment.getNeckExamVideoClipName().equals("")) ||
				(baselineAssessment.getNeckExamVideoClipName() != null && !baselineAssessment.getNeckExamVideoClipName().equals(""))	){
				//Check existence of current Assessment video
				if (assessment.getNeckExamVideoClipName() != null && !assessment.getNeckExamVideoClipName().equals("")){
					//Check existence of current baseline assessment video
					if (baselineAssessment.getNeckExamVideoClipName() != null && !baselineAssessment.getNeckExamVideoClipName().equals("")){
						//If so, load the custom video replay fragment
						showVideos();
					}
					//If not, alert the user that they cannot access the section until they record a baseline assessment video for the Neck Exam test
					else{
						showSport("AlteNor Mobile - No Video Available",
								"There is no current Baseline Assessment video available to view.  Please shoot a video of the Neck Exam test being taken while the Baseline Assessment is loaded and try again.");
					}
				}
				else{
					showSport("AlteNor Mobile - No Video Available",
							"There is no current Assessment video available to view.  Please shoot a video of the Neck Exam test being taken and try again.");
				}
			}
			else{
				showSport("AlteNor Mobile - No Videos Available",
						"There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Neck Exam test being taken with each Assessment loaded independently and try again.");
			}
		}
		
	}
	
	/**
	 * A clip name is pushed to the delegate only when the matching HasVideo flag is true.
	 * Otherwise the delegate keeps whatever value it already held.
	 */
	protected void showVideos() {
		if (compareVideoItem == null){
			return;
		}
		//Set video clip names in appDelegate for display on next screen
		if (assessment != null){
			if (assessment.getNeckExamHasVideo()){
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getNeckExamVideoClipName());
			}
		}
		else{
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		if (baselineAssessment != null){
			if (baselineAssessment.getNeckExamHasVideo()){
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getNeckExamVideoClipName());
			}
		}
		else{
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
		}
		
		BT_item tapScreenLoadObject = new BT_item();
		//Hard-coded for each individual screen
		String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
		String tapScreenWithNickname = "Video Baseline Replay";
		String tapScreenWithType = "Neuro_compareVideoView";
		//Populate tapScreenLoadObject with properties
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// Relies on compareVideoItem having been set from childItems[1] in onCreateView.
		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());
		//Store assessment in app delegate before moving to next screen
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);

		if (tapScreenLoadObject != null){
			loadScreenObject(compareVideoItem, tapScreenLoadObject);
		}
	}

}
