/*
 * Drives the tandem gait step of a SCAT3 adult assessment: it shows the stored score in an
 * editable field, lets the user open and close an embedded camera fragment to record the test, and
 * moves on either to the main test or to a side-by-side video comparison. The current and baseline
 * assessments are read from the shared app delegate, edited in place, and pushed back with
 * setAssessment before navigation. Continuing, toggling the camera off and pausing each copy the
 * recorder's output file name into the assessment when one exists. The two forward targets come
 * from the screen's first two child items.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * cameraEmbeddedFragment is non-null only between showVideoControls attaching the camera fragment
 * and one of the closing paths removing it.
 */
public class Neuro_tandemGait extends BT_fragment {
	private LinearLayout neuroTandemGaitLinearLayout;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private EditText tandemGaitEditText;
	/**
	 * Navigation targets built from childItems[0] and childItems[1]; compareVideoItem stays null
	 * if the second entry cannot be read.
	 */
	private BT_item mainTestItem;
	private BT_item compareVideoItem;
	private Button neuroForwardButton;
	private Button neuroCompareButton;
	private Camera_embeddedFragment cameraEmbeddedFragment;
	private BT_item thisItem;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)	{

		// inflate layout
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		// Both assessments are snapshotted from the delegate here; onResume refreshes only the
		// current one, not the baseline.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		View thisScreensView = 
				inflater.inflate(R.layout.neuro_tandem_gait, container, false);

		// Replaces the fragment's screen JSON with the app-level copy looked up by this screen's
		// item id, so the childItems read below come from that copy.
		this.screenData.setJsonObject(
				altenor_appDelegate.rootApp.
				getScreenDataByItemId(this.screenData.getItemId()).getJsonObject());

		//capture screen elements for future use, setup listeners etc
		neuroTandemGaitLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.neuroTandemGaitLinearLayout);
		tandemGaitEditText = (EditText) thisScreensView.findViewById(R.id.scat3TandemGaitEditText);
		// Prefilled with the stored score's string form; saveTest and continueTest re-parse
		// whatever text the user leaves here.
		tandemGaitEditText.setText(assessment.getTandemGaitScore().toString());
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroTandemGaitForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				continueTest();				
			}
		});
		neuroCompareButton = (Button) thisScreensView.findViewById(R.id.neuroTandemGaitCompareVideoButton);
		neuroCompareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				compareVideo();				
			}
		});

		//pull in child items
		JSONArray items = null;
		try {
			if (this.screenData.getJsonObject().has("childItems")) {
				items = this.screenData.getJsonObject().getJSONArray("childItems");
			}
			// Entries are read by position: 0 is the main test and 1 is the video comparison. With
			// exactly one entry, getJSONObject(1) throws, the exception is logged below,
			// mainTestItem is kept and compareVideoItem stays null.
			if (items != null && items.length() >= 1) {
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				tmpItem.setJsonObject(tmpJson);
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				this.mainTestItem = tmpItem;


				tmpJson = items.getJSONObject(1);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				tmpItem.setJsonObject(tmpJson);
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);
				this.compareVideoItem = tmpItem;
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		
		ExpandableListView listView = 
				(ExpandableListView) thisScreensView.findViewById(R.id.neuroTandemGaitExpandableListView);
		// Two header-only groups: index 0 is the tandem gait header and index 1 is the video
		// header, which acts as the camera toggle.
		SparseArray<Group> groups = new SparseArray<Group>();

		String groupHeader = getActivity().getString(R.string.scat3_tandem_gait_header);
		Group group = new Group(groupHeader);
		groups.append(0, group);
		
		groupHeader = getActivity().getString(R.string.scat3_access_video_header);
		group = new Group(groupHeader);
		groups.append(1, group);
		

		ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
		
		// Returning true consumes every group click, so neither group expands through the default
		// handling; only group 1 with id 0 toggles the camera.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// the video group toggles the embedded camera
				if (groupPosition ==1) {
					if (id == 0) {
						showVideoControls(v.isSelected());
					}
				}
				return true;
			}
		});

		return thisScreensView;
}

	@Override 
	public void onPause()
	{
		// Does work only while a camera fragment is attached. Any recorded file name is saved
		// before the camera stops, so the clip is kept on the assessment when the screen is left.
		if (cameraEmbeddedFragment != null) {
			if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
				this.assessment.setTandemGaitHasVideo(true);
				this.assessment.setTandemGaitVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			neuroTandemGaitLinearLayout.setVisibility(View.GONE);
			cameraEmbeddedFragment.getController().stopCamera();
			// Stops the background camera service as well as the in-view controller.
			Intent intent = new Intent(getActivity(), CameraTaskService.class);
			getActivity().stopService(intent);
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			ft.remove(cameraEmbeddedFragment);
			// Commit failures are swallowed, and the reference is still cleared so the next toggle
			// builds a new fragment.
			try {
				ft.commit();
			} catch (Exception e) {}
			cameraEmbeddedFragment = null;
		}
		super.onPause();
	}
	
	@Override 
	public void onResume()
	{
		super.onResume();
		altenor_appDelegate.rootApp.getCurrentScreenData();
		// Re-reads the current assessment in case another screen replaced it on the delegate while
		// this one was paused.
		this.assessment = altenor_appDelegate.getAppDelegate().getAssessment();

	}
	
	/**
	 * Toggles the camera from the container layout's visibility: GONE opens it, VISIBLE closes it,
	 * and INVISIBLE matches neither branch, so nothing happens.
	 */
	protected void showVideoControls(boolean isSelected) {
		if ((neuroTandemGaitLinearLayout.getVisibility() == View.GONE)) {
			if (cameraEmbeddedFragment == null) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in,
						android.R.animator.fade_out);
				cameraEmbeddedFragment = new Camera_embeddedFragment();
				// The file name is the assessment serial number plus a suffix; for serial S on a
				// baseline run it becomes S_Neuro_TandemGaitBaseline, otherwise
				// S_Neuro_TandemGait.
				if (assessment.getIsCurrentBaseline()) {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_TandemGaitBaseline");
				} else {
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_TandemGait");
				}
				// The fragment is added into the collapsible layout itself, which is made visible
				// afterwards even if the commit failed.
				ft.add(neuroTandemGaitLinearLayout.getId(), cameraEmbeddedFragment, "cameraEmbeddedFragment");

				try {
					ft.commit();
				} catch (Exception e) {
				}
				
			}
			neuroTandemGaitLinearLayout.setVisibility(View.VISIBLE);

		} else if ((neuroTandemGaitLinearLayout.getVisibility() == View.VISIBLE)) {
			// Closing mirrors onPause but also hides the fragment's root view, and it does not
			// stop the background camera service.
			if (cameraEmbeddedFragment != null) {
				if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
					this.assessment.setTandemGaitHasVideo(true);
					this.assessment.setTandemGaitVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
				}
				cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
				cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
				neuroTandemGaitLinearLayout.setVisibility(View.GONE);
				cameraEmbeddedFragment.getController().stopCamera();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.animator.fade_in,
						android.R.animator.fade_out);
				ft.remove(cameraEmbeddedFragment);
				try {
					ft.commit();
				} catch (Exception e) {}
				cameraEmbeddedFragment = null;
			}
		}
	}
	
	
	
	/**
	 * Parses the field as whole seconds. Empty or non-numeric text throws NumberFormatException,
	 * which is logged and leaves the stored score and the database untouched.
	 */
	protected void saveTest()
	{
		try {
				int tandemGaitSeconds = Integer.parseInt(tandemGaitEditText.getText().toString().trim());
					assessment.setTandemGaitScore(tandemGaitSeconds);
						//now store the changes
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
		}
}
/**
 * Saves the score and any recorded clip, then opens the main test screen with a fixed item id,
 * nickname and type and the JSON of childItems[0].
 */
protected void continueTest()
{
	BT_item tapScreenLoadObject = null;
	String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
	String tapScreenWithNickname = "Main Test";
	String tapScreenWithType = "Neuro_mainTest";
	tapScreenLoadObject = new BT_item();
	tapScreenLoadObject.setItemId(tapScreenWithItemId);
	tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
	tapScreenLoadObject.setItemType(tapScreenWithType);
	tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());
	altenor_appDelegate.getAppDelegate().setAssessment(assessment);
	
	if (tapScreenLoadObject != null) {
		try {
			if (cameraEmbeddedFragment!= null) {
				if (cameraEmbeddedFragment.getController().getOutputFile() != null) {
					this.assessment.setTandemGaitHasVideo(true);
					this.assessment.setTandemGaitVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
				}
			}
					// A parse or storage failure here is only logged; the navigation below still
					// proceeds.
					int tandemGaitSeconds = Integer.parseInt(tandemGaitEditText.getText().toString().trim());
						assessment.setTandemGaitScore(tandemGaitSeconds);
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
		}
		loadScreenObject(mainTestItem, tapScreenLoadObject);
	}
}
/**
 * Picks one of four outcomes from the two clip names, with null and empty both counting as
 * missing: both missing, current missing, baseline missing, or both present. Only the last opens
 * the comparison, and only if compareVideoItem was parsed. If either assessment is null, nothing
 * happens.
 */
protected void compareVideo()
{
	if (assessment != null && baselineAssessment != null) {
		if ((assessment.getTandemGaitVideoClipName() == null || assessment.getTandemGaitVideoClipName().equals("")) && (baselineAssessment.getTandemGaitVideoClipName() == null || baselineAssessment.getTandemGaitVideoClipName().equals("")))   {
			showSport("AlteNor Mobile - No Videos Available", "There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Tandem Gait test being taken with each Assessment loaded independently and try again.");
		} else if (assessment.getTandemGaitVideoClipName() == null || assessment.getTandemGaitVideoClipName().equals(""))   {
			showSport("AlteNor Mobile - No Video Available", "There is no current Assessment video available to view.  Please shoot a video of the Tandem Gait test being taken and try again.");
		} else if (baselineAssessment.getTandemGaitVideoClipName() == null || baselineAssessment.getTandemGaitVideoClipName().equals(""))   {
			showSport("AlteNor Mobile - No Video Available", "There is no current Baseline Assessment video available to view.  Please shoot a video of the Tandem Gait test being taken while the Baseline Assessment is loaded and try again.");
		} else if (compareVideoItem != null) {
			showVideos();
		}
	}
}
/**
 * Publishes each clip name to the delegate only when that assessment's has-video flag is true.
 * When the flag is false the delegate's previous value is left unchanged, and null is set only
 * when the assessment itself is null.
 */
protected void showVideos()
{
	if (assessment != null) {
		if (assessment.getTandemGaitHasVideo()) {
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getTandemGaitVideoClipName());
		}
	} else {
		altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
	}
	
	if (baselineAssessment != null) {
		if (baselineAssessment.getTandemGaitHasVideo()) {
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getTandemGaitVideoClipName());
		}
	} else {
		altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
	}
	
	// Opens the comparison view with a fixed id, nickname and type, using the JSON of
	// childItems[1].
	BT_item tapScreenLoadObject = null;
	String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
	String tapScreenWithNickname = "Video Baseline Replay";
	String tapScreenWithType = "Neuro_compareVideoView";
	tapScreenLoadObject = new BT_item();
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
