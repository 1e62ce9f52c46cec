/*
 * Shows the balance-exam screen: it loads the shared assessment and optional baseline from the app
 * delegate, fills the inputs from them, and writes spinner and checkbox changes back to the
 * assessment at once. Free-text fields are copied into the assessment only when the user moves on.
 * An expandable header starts or stops an embedded camera fragment, and the recorded clip name is
 * stored on the assessment. The screen's child items, read from its JSON configuration, give the
 * targets for the forward and compare-video buttons. The forward button totals the three stance
 * scores, persists the assessment and opens the next screen.
 */
package com.altenor;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment with one shared assessment object; listeners, lifecycle callbacks and navigation
 * methods all read and write that same instance rather than copies.
 */
public class Neuro_bessExam extends BT_fragment 
{
	/**
	 * Host container for the camera fragment; its visibility (GONE or VISIBLE) is the on/off state
	 * that showVideoControls toggles.
	 */
	private LinearLayout neuroBessExamLinearLayout;
	private EditText footwearEditText;
	private EditText testingSurfaceEditText;
	private Spinner doubleLegStanceSpinner;
	/**
	 * Choices 0 through 10 offered by the double-leg spinner; the position of the stored score in
	 * this list becomes the initial selection.
	 */
	private ArrayList<Integer> doubleLegStanceSpinnerValues;
	private Spinner singleLegStanceSpinner;
	private ArrayList<Integer> singleLegStanceSpinnerValues;
	private Spinner tandemLegStanceSpinner;
	private ArrayList<Integer> tandemLegStanceSpinnerValues;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	/**
	 * Used only by compareVideo and showVideos; when it is null, compareVideo returns without
	 * doing anything.
	 */
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private Button neuroForwardButton;
	private Button neuroCompareButton;
	/**
	 * Built from the first entry of the screen's childItems; continueTest takes its JSON from
	 * here.
	 */
	private BT_item mainTestItem;
	/**
	 * Non-null only while the camera is attached; showVideoControls, onPause and continueTest all
	 * check it before reading the recorded output file.
	 */
	private Camera_embeddedFragment cameraEmbeddedFragment;
	/**
	 * Built from the second entry of childItems, if there is one; showVideos returns early while
	 * it is null.
	 */
	private BT_item compareVideoItem;
    private CheckBox whichFootTestedYesCheckBox;
    private CheckBox whichFootTestedNoCheckBox;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Both assessments are fetched before any view is filled, because every input below reads
		// its starting value from the current assessment.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		
		View thisScreensView = inflater.inflate(R.layout.neuro_bess_exam, container, false);

		// Replaces this screen's JSON with the copy the root app holds for the same item id, so
		// the childItems parsed further down come from the app's configuration.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());

		
		neuroBessExamLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.neuroBessExamLinearLayout);
		

		footwearEditText = (EditText) thisScreensView.findViewById(R.id.footwearEditText);
		footwearEditText.setText(assessment.getTypeOfFootwear());
		
        // Yes and No are set to opposite states from one boolean, so exactly one of them starts
        // checked.
        whichFootTestedYesCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_which_foot_tested_yes_checkbox);
        whichFootTestedYesCheckBox.setChecked(assessment.getFootTested());
        whichFootTestedNoCheckBox = (CheckBox) thisScreensView.findViewById(R.id.scat3_which_foot_tested_no_checkbox);
        whichFootTestedNoCheckBox.setChecked(!assessment.getFootTested());
        
        whichFootTestedYesCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	// Each click forces the other box to the opposite state, so the pair stays
            	// exclusive and the assessment flag always equals the Yes box; for example,
            	// clicking a checked Yes unchecks it, checks No and stores false.
            	whichFootTestedNoCheckBox.setChecked(!whichFootTestedYesCheckBox.isChecked());
            	assessment.setFootTested(whichFootTestedYesCheckBox.isChecked());
            }
        });
        
        whichFootTestedNoCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	// Mirror of the Yes listener: the stored flag is the inverse of the No box.
            	whichFootTestedYesCheckBox.setChecked(!whichFootTestedNoCheckBox.isChecked());            	
            	assessment.setFootTested(!whichFootTestedNoCheckBox.isChecked());
            }
        });
		
		
		testingSurfaceEditText = (EditText) thisScreensView.findViewById(R.id.testingSurfaceEditText);
		testingSurfaceEditText.setText(assessment.getTestingSurface());
		
		
		doubleLegStanceSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_bess_double_leg_stance_spinner);
		
		doubleLegStanceSpinnerValues = new ArrayList<Integer>();
		doubleLegStanceSpinnerValues.add(Integer.valueOf(0));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(1));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(2));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(3));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(4));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(5));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(6));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(7));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(8));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(9));
		doubleLegStanceSpinnerValues.add(Integer.valueOf(10));
		
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Stays 0 when the stored score matches none of 0..10, so the spinner then shows 0.
		int position = 0;
		
		for (int i=0; i < doubleLegStanceSpinnerValues.size(); i++)
		{
			Integer value = doubleLegStanceSpinnerValues.get(i);
			adapter.add(value);
			// equals on the boxed list value compares by number, so a stored score of 4 selects
			// index 4.
			if (value.equals(assessment.getDoubleLegStance()))
			{
				position = i;
			}
		}

		doubleLegStanceSpinner.setAdapter(adapter);
		// The adapter must be attached before setSelection, because the selection index refers to
		// the adapter's items.
		doubleLegStanceSpinner.setSelection(position);
		
		doubleLegStanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) 
			{
				// The selected item is read from the spinner, not from the position argument, and
				// cast back to Integer because the adapter holds Integer values.
				Integer value = (Integer) doubleLegStanceSpinner.getSelectedItem();
				
				// The guard skips the write when the delegate returned no assessment.
				if (assessment != null)
				{
					assessment.setDoubleLegStance(value);
				}
				
			}
			
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		}); 
		
		singleLegStanceSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_bess_single_leg_stance_spinner);
		
		singleLegStanceSpinnerValues = new ArrayList<Integer>();
		singleLegStanceSpinnerValues.add(Integer.valueOf(0));
		singleLegStanceSpinnerValues.add(Integer.valueOf(1));
		singleLegStanceSpinnerValues.add(Integer.valueOf(2));
		singleLegStanceSpinnerValues.add(Integer.valueOf(3));
		singleLegStanceSpinnerValues.add(Integer.valueOf(4));
		singleLegStanceSpinnerValues.add(Integer.valueOf(5));
		singleLegStanceSpinnerValues.add(Integer.valueOf(6));
		singleLegStanceSpinnerValues.add(Integer.valueOf(7));
		singleLegStanceSpinnerValues.add(Integer.valueOf(8));
		singleLegStanceSpinnerValues.add(Integer.valueOf(9));
		singleLegStanceSpinnerValues.add(Integer.valueOf(10));

		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Reset so a match left over from the double-leg loop cannot carry into this spinner.
		position = 0;
		
		for (int i=0; i < singleLegStanceSpinnerValues.size(); i++)
		{
			Integer value = singleLegStanceSpinnerValues.get(i);
			adapter.add(value);
			if (value.equals(assessment.getSingleLegStance()))
			{
				position = i;
			}
		}
		
		singleLegStanceSpinner.setAdapter(adapter);
		singleLegStanceSpinner.setSelection(position);
		
		singleLegStanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) 
			{
				Integer value = (Integer) singleLegStanceSpinner.getSelectedItem();
				
				if (assessment != null)
				{
					assessment.setSingleLegStance(value);
				}
			}
			
			
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		}); 
		
		tandemLegStanceSpinner = (Spinner) thisScreensView.findViewById(R.id.scat3_bess_tandem_leg_stance_spinner);
		
		tandemLegStanceSpinnerValues = new ArrayList<Integer>();
		tandemLegStanceSpinnerValues.add(Integer.valueOf(0));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(1));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(2));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(3));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(4));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(5));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(6));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(7));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(8));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(9));
		tandemLegStanceSpinnerValues.add(Integer.valueOf(10));
		
		adapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Reset again for the tandem spinner, with the same matching rule as the two spinners
		// above.
		position = 0;
		
		for (int i=0; i < tandemLegStanceSpinnerValues.size(); i++)
		{
			Integer value = tandemLegStanceSpinnerValues.get(i);
			adapter.add(value);
			if (value.equals(assessment.getTandemStance()))
			{
				position = i;
			}
		}
		
		tandemLegStanceSpinner.setAdapter(adapter);
		tandemLegStanceSpinner.setSelection(position);
		
		tandemLegStanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) 
			{
				Integer value = (Integer) tandemLegStanceSpinner.getSelectedItem();
				
				if (assessment != null)
				{
					assessment.setTandemStance(value);
				}
			}
			
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		}); 
		
		neuroForwardButton = (Button) thisScreensView.findViewById(R.id.neuroBessExamForwardButton);
		neuroForwardButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Saving and navigation both happen inside continueTest.
				continueTest();		
			}
		});
		
		neuroCompareButton = (Button) thisScreensView.findViewById(R.id.neuroBessExamCompareVideoButton);
		neuroCompareButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				compareVideo();
			}
		});
		
		// Stays null when the configuration has no childItems, so neither navigation target gets
		// set.
		JSONArray items = null;
		try
		{
			if (screenData.getJsonObject().has("childItems"))
			{
				items = screenData.getJsonObject().getJSONArray("childItems");
			}

			if (items != null)
			{
				// Entry 0 is taken as the forward target and entry 1 as the compare-video target;
				// any further entries are ignored.
				if (items.length() >= 1)
				{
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
					altenor_appDelegate.getAppDelegate().setAssessment(assessment);
					mainTestItem = tmpItem;
					
					
					// Nested inside the first check, so a second entry is read only after the
					// first one has been processed.
					if (items.length() >= 2)
					{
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
					altenor_appDelegate.getAppDelegate().setAssessment(assessment);
					compareVideoItem = tmpItem;
					}
				}
			}			
		}
		catch (Exception e)
		{
			// A malformed JSON entry is logged, and the screen still shows, with whichever targets
			// were set before the failure.
			altenor_appDelegate.writeException(e);
		}

		
		ExpandableListView listView = (ExpandableListView) thisScreensView.findViewById(R.id.neuroBessExamExpandableListView);
		
		// Group 0 holds the instructions text as its only child; group 1 is a header with no
		// children and acts as the camera toggle.
		SparseArray<Group> groups = new SparseArray<Group>();
		String label = getActivity().getString(R.string.scat3_bess_exam);
		String value = getActivity().getString(R.string.scat3_bess_instructions);
		Group group = new Group(label);
		group.children.add(value);
		groups.append(0, group);

		label = getActivity().getString(R.string.scat3_access_video_header);
		group = new Group(label);
		groups.append(1, group);

		
		ExpandableListAdapter expandableAdapter = new ExpandableListAdapter(getActivity(), groups);		
		listView.setAdapter(expandableAdapter);
		
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
			{
				// Only the second group (the video header) toggles the camera. Only its click is
				// consumed, so the instructions group expands and collapses by default handling.
				if (groupPosition == 1 && id == 0)
				{
					showVideoControls(v.isSelected());
				}
				
				// Returning true marks the click as handled, so the childless video header never
				// runs the list's own expand handling.
				return groupPosition == 1;
			}
		});

		return thisScreensView;
	}
	
	@Override
	public void onPause()
	{
		// Leaving the screen while the camera is open records the clip, stops capture and detaches
		// the fragment, so a later visit starts with the camera closed.
		if (cameraEmbeddedFragment != null)
		{
			// A clip is linked to the assessment only when the controller reports an output file;
			// otherwise the earlier clip name stays.
			if (cameraEmbeddedFragment.getController().getOutputFile() != null)
			{
				assessment.setBessExamHasVideo(true);
				assessment.setBessExamVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
			}
			cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
			// Setting the container to GONE means the next header click in showVideoControls takes
			// the open-camera branch.
			neuroBessExamLinearLayout.setVisibility(View.GONE);
			cameraEmbeddedFragment.getController().stopCamera();
			// Also stops the background camera service, which only onPause does;
			// showVideoControls' close path stops the camera but not the service.
			Intent intent = new Intent(getActivity(), CameraTaskService.class);
			getActivity().stopService(intent);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.remove(cameraEmbeddedFragment);
			// A failed commit is ignored, and the field below is still cleared either way.
			try
			{
				ft.commit();
			}
			catch (Exception e)
			{
				// Ignored
			}
			cameraEmbeddedFragment = null;
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		// Fetched again because other screens replace the delegate's assessment with
		// setAssessment; the views are not refreshed from it here.
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
	}
	
	/**
	 * Toggles the camera from the container's visibility and ignores its argument; an INVISIBLE
	 * container matches neither branch, so nothing happens.
	 */
	protected void showVideoControls(boolean isSelected)
    {
        if (neuroBessExamLinearLayout.getVisibility() == View.GONE)
        {
        	// Only one camera fragment is created; if one is still attached, the container is just
        	// shown again.
        	if (cameraEmbeddedFragment == null)
        	{
        		FragmentTransaction ft = getFragmentManager().beginTransaction();
        		ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        		cameraEmbeddedFragment = new Camera_embeddedFragment();
        		
        		// The file name is the assessment's serial number plus a suffix, and baseline runs
        		// get a separate suffix so the two recordings do not share a name.
        		if (assessment.getIsCurrentBaseline())
				{
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_BessExamBaseline");
				}
				else
				{
					cameraEmbeddedFragment.setVideoFileName(assessment.getSerialNumber() + "_Neuro_BessExam");
				}
        		
        		// The fragment is added into the container by the container's view id and tagged
        		// "cameraEmbeddedFragment".
        		ft.add(neuroBessExamLinearLayout.getId(), cameraEmbeddedFragment, "cameraEmbeddedFragment");
        		try
            	{
            		ft.commit();
            	}
            	catch (Exception e)
            	{
            		// Ignored
            	}
        	}
        	neuroBessExamLinearLayout.setVisibility(View.VISIBLE);
        }
        else if (neuroBessExamLinearLayout.getVisibility() == View.VISIBLE)
        {
        	if (cameraEmbeddedFragment != null)
        	{
        		// The clip is recorded before the camera stops, the same order used in onPause and
        		// continueTest.
        		if (cameraEmbeddedFragment.getController().getOutputFile() != null)
        		{
        			assessment.setBessExamHasVideo(true);
        			assessment.setBessExamVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
        		}
        		// The preview and the fragment view are hidden before removal so no frame of the
        		// stopped camera shows during the fade.
        		cameraEmbeddedFragment.getSvPreview().setVisibility(View.INVISIBLE);
        		cameraEmbeddedFragment.getView().setVisibility(View.INVISIBLE);
        		neuroBessExamLinearLayout.setVisibility(View.GONE);
        		cameraEmbeddedFragment.getController().stopCamera();
        		FragmentTransaction ft = getFragmentManager().beginTransaction();
        		ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        		ft.remove(cameraEmbeddedFragment);
        		try
            	{
            		ft.commit();
            	}
            	catch (Exception e)
            	{
            		// Ignored
            	}
        		// Cleared so the next open creates a new fragment rather than reusing the removed
        		// one.
        		cameraEmbeddedFragment = null;
        	}
        }
    }
	
	/**
	 * Copies the two text fields into the assessment and persists it; unlike continueTest, it does
	 * not recompute the BESS score.
	 */
	protected void saveTest()
	{
		try
		{
			String footwear = footwearEditText.getText().toString();
			String testingSurface = testingSurfaceEditText.getText().toString();
			
			assessment.setTypeOfFootwear(footwear);
			assessment.setTestingSurface(testingSurface);
			
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
		}
		catch (Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
	}

	
	// Programmatically define TapScreen
	protected void continueTest()
	{
		// The target screen's id, nickname and type are fixed here, while its JSON comes from the
		// first child item.
		BT_item tapScreenLoadObject = new BT_item();
		
		String tapScreenWithItemId = "JUYRIRU1318AB773D4A7957";
		String tapScreenWithNickname = "Main Test";
		String tapScreenWithType = "Neuro_mainTest";
	
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(mainTestItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);
		
		if (tapScreenLoadObject != null)
		{
			// Save these fields' inputs
			try
			{
				// The clip name is captured without stopping the camera; stopping is left to
				// onPause when the screen is left.
				if (cameraEmbeddedFragment != null)
				{
					if (cameraEmbeddedFragment.getController().getOutputFile() != null)
					{
						assessment.setBessExamHasVideo(true);
						assessment.setBessExamVideoClipName(cameraEmbeddedFragment.getController().getOutputFile());
					}
				}
					
				// The text fields are read only here and in saveTest, so typed text reaches the
				// assessment only when the user leaves through one of these methods.
				String footwear = footwearEditText.getText().toString();
				String testingSurface = testingSurfaceEditText.getText().toString();
				
				assessment.setTypeOfFootwear(footwear);
				assessment.setTestingSurface(testingSurface);
				
				// The BESS score is the sum of the three stance scores; for example, double 2,
				// single 5 and tandem 3 give 10. With spinner values the total lies between 0 and
				// 30.
				int bessScore = assessment.getDoubleLegStance() + assessment.getSingleLegStance() + assessment.getTandemStance();
	
				assessment.setBessScore(bessScore);
				altenor_appDelegate.getDatabaseTaskService().storeUpdate(assessment);
			}
			catch (Exception e)
			{
				// A failure while saving is only logged, and navigation below still happens.
				altenor_appDelegate.writeException(e);
			}
			
			// Navigation follows the save, so the next screen reads an assessment that already has
			// the score and clip name.
			loadScreenObject(mainTestItem, tapScreenLoadObject);
		}
	}
	
	protected void compareVideo()
	{
		// As in the other sections, there is nothing to compare until a baseline is loaded.
		if (assessment == null || baselineAssessment == null) {
			return;
		}
		// Both clips missing, where null or empty counts as missing, gives the combined message.
		// Otherwise, each side is checked on its own, so a current clip with an empty baseline
		// clip reaches the third message.
		if ((assessment.getBessExamVideoClipName() == null || assessment.getBessExamVideoClipName().equals("")) &&
				(baselineAssessment.getBessExamVideoClipName() == null || baselineAssessment.getBessExamVideoClipName().equals("")))
		{
			showSport("Fieldside Health - No Videos Available", "There are no current Assessment or Baseline Assessment videos available to view.  Please shoot a video of the Bess Exam test being taken with each Assessment loaded independently and try again.");
		}
		else if (assessment.getBessExamVideoClipName() == null || assessment.getBessExamVideoClipName().equals(""))
		{
			showSport("Fieldside Health - No Video Available", "There is no current Assessment video available to view.  Please shoot a video of the Bess Exam test being taken and try again.");
		}
		else if (baselineAssessment.getBessExamVideoClipName() == null || baselineAssessment.getBessExamVideoClipName().equals(""))
		{
			showSport("Fieldside Health - No Video Available", "There is no current Baseline Assessment video available to view.  Please shoot a video of the Bess Exam test being taken while the Baseline Assessment is loaded and try again.");
		}
		else
		{
			// Reached only when both clip names are non-empty.
			showVideos();
		}
	}
	
	protected void showVideos()
	{
		if (compareVideoItem == null) {
			return;
		}
		if (assessment != null)
		{
			// The current video is published only when the has-video flag is set; if the flag is
			// false, the delegate keeps whatever value it already held.
			if (assessment.getBessExamHasVideo())
			{
				altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(assessment.getBessExamVideoClipName());
			}
		}
		else
		{
			altenor_appDelegate.getAppDelegate().setCurrentAssessmentVideo(null);
		}
		
		if (baselineAssessment != null)
		{
			// Same rule for the baseline: a clip name alone is not enough without the has-video
			// flag.
			if (baselineAssessment.getBessExamHasVideo())
			{
				altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(baselineAssessment.getBessExamVideoClipName());
			}
		}
		else
		{
			altenor_appDelegate.getAppDelegate().setCurrentBaselineVideo(null);
		}
		
		BT_item tapScreenLoadObject = new BT_item();
		String tapScreenWithItemId = "FDHGJGJ645FD5AEEEBAD723";
		String tapScreenWithNickname = "Video Baseline Replay";
		String tapScreenWithType = "Neuro_compareVideoView";

		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		// The replay screen's JSON comes from the second child item, which is why the method
		// returns early when that item is missing.
		tapScreenLoadObject.setJsonObject(compareVideoItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(assessment);

		if (tapScreenLoadObject != null)
		{
			loadScreenObject(compareVideoItem, tapScreenLoadObject);
		}
	}
}
