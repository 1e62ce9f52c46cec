/*
 * Serves as the entry screen for SCAT3 adult tests, with an expandable list of four explanatory
 * topics and four buttons that each open another screen. The screen's childItems are parsed by
 * position into four navigation targets in button order: new test, new baseline test, test history
 * and background information. Each launch method returns early when the child item it uses was not
 * parsed. Otherwise it clears the delegate's current assessment, baseline assessment and
 * background, then calls loadScreenObject with a load item built from a fixed id, nickname and
 * type plus that child's JSON.
 */
package com.altenor;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Neuro_testManager extends BT_fragment {
	private Button neuroStartNewAdultTestButton;
	private Button neuroStartNewAdultBaselineTestButton;
	private Button viewTestHistoryButton;
	private Button addModifyBackgroundInfoButton;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private SCAT3NeurocognitiveBackground background;
	private BT_item thisItem;
	/**
	 * Filled from childItems 0 to 3 in onCreateView; any that stays null makes its launch method
	 * return without navigating.
	 */
	private BT_item neuroStartNewAdultTestItem;
	private BT_item neuroStartNewAdultBaselineTestItem;
	private BT_item viewTestHistoryItem;
	private BT_item addModifyBackgroundInfoItem;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)	{

		// inflate layout
		View thisScreensView = 
				inflater.inflate(R.layout.neuro_test_manager, container, false);

		// Swaps in the app-level JSON for this screen's item id before childItems are read from it
		// below.
		this.screenData.setJsonObject(
				altenor_appDelegate.rootApp.
					getScreenDataByItemId(this.screenData.getItemId()).getJsonObject());
		thisItem = altenor_appDelegate.rootApp.getCurrentScreenData();

		
		//capture screen elements for future use, setup listeners etc
		ExpandableListView listView = 
				(ExpandableListView) thisScreensView.findViewById(R.id.neuroTestManagerExpandableListView);
		// Four groups keyed 0 to 3, each with exactly one child, which is the detail text for its
		// header.
		SparseArray<Group> groups = new SparseArray<Group>();
		String groupHeader = getActivity().getString(R.string.scat3_what_is_scat3);
		String groupDetail = getActivity().getString(R.string.scat3_definition);
		Group group = new Group(groupHeader);
		group.children.add(groupDetail);
		groups.append(0, group);
		
		groupHeader = getActivity().getString(R.string.scat3_what_is_scat3_video_baselining);
		groupDetail = getActivity().getString(R.string.scat3_video_baselining_definition);
		group = new Group(groupHeader);
		group.children.add(groupDetail);
		groups.append(1, group);
		
		groupHeader = getActivity().getString(R.string.scat3_concussion_definition);
		groupDetail = getActivity().getString(R.string.scat3_concussion_definition_detail);
		group = new Group(groupHeader);
		group.children.add(groupDetail);
		groups.append(2, group);

		groupHeader = getActivity().getString(R.string.scat3_sideline_assessment);
		groupDetail = getActivity().getString(R.string.scat3_sideline_assessment_detail);
		group = new Group(groupHeader);
		group.children.add(groupDetail);
		groups.append(3, group);

		ExpandableListAdapter adapter = new ExpandableListAdapter(getActivity(), groups);
		listView.setAdapter(adapter);

		// Each button only forwards to a launch method; all navigation logic lives in those
		// methods.
		neuroStartNewAdultTestButton = (Button) thisScreensView.findViewById(R.id.neuroStartNewAdultTestButton);
		neuroStartNewAdultTestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchNewTest();				
			}
		});
		neuroStartNewAdultBaselineTestButton = (Button) thisScreensView.findViewById(R.id.neuroStartNewAdultBaselineTestButton);
		neuroStartNewAdultBaselineTestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchNewBaselineTest();				
			}
		});
		viewTestHistoryButton = (Button) thisScreensView.findViewById(R.id.viewTestHistoryButton);
		viewTestHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchTestHistory();				
			}
		});
		addModifyBackgroundInfoButton = (Button) thisScreensView.findViewById(R.id.addModifyBackgroundInfoButton);
		addModifyBackgroundInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				launchEditBackgroundInfo();				
			}
		});

		//pull in child items
		JSONArray items = null;
		try {
			if (this.screenData.getJsonObject().has("childItems")) {
				items = this.screenData.getJsonObject().getJSONArray("childItems");
			}
			// Entries are read at fixed indexes 0 to 3, even though this check requires only one.
			// With two entries, for example, getJSONObject(2) throws and the error is logged. The
			// first two targets are set, history and background stay null, and their buttons then
			// do nothing.
			if (items != null && items.length() >= 1) {
				JSONObject tmpJson = items.getJSONObject(0);
				BT_item tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				tmpItem.setJsonObject(tmpJson);
				this.neuroStartNewAdultTestItem = tmpItem;
				
				tmpJson = items.getJSONObject(1);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				tmpItem.setJsonObject(tmpJson);
				this.neuroStartNewAdultBaselineTestItem = tmpItem;
				
				tmpJson = items.getJSONObject(2);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				tmpItem.setJsonObject(tmpJson);
				this.viewTestHistoryItem = tmpItem;
				
				tmpJson = items.getJSONObject(3);
				tmpItem = new BT_item();
				if (tmpJson.has("itemId"))
					tmpItem.setItemId(tmpJson.getString("itemId"));
				if (tmpJson.has("itemType"))
					tmpItem.setItemType(tmpJson.getString("itemType"));
				tmpItem.setJsonObject(tmpJson);
				this.addModifyBackgroundInfoItem = tmpItem;
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}

		return thisScreensView;
}
	
	@Override 
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Clears the delegate so no earlier assessment, baseline or background carries into the
	 * athlete chooser, marks the run as not baseline, and loads the chooser using the JSON of
	 * childItems[0].
	 */
	protected void launchNewTest()
	{
		if (neuroStartNewAdultTestItem == null) return;
		BT_item tapScreenLoadObject = null;
		String tapScreenWithItemId = "SDFHJH41318AB773D4A7957";
		String tapScreenWithNickname = "Choose Athlete";
		String tapScreenWithType = "Neuro_chooseAthleteListSimple";
		tapScreenLoadObject = new BT_item();
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(neuroStartNewAdultTestItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(null);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(null);
		altenor_appDelegate.getAppDelegate().setBackground(null);
		// Reads childItems only as a probe; a missing key raises JSONException, which is ignored,
		// so it never blocks navigation.
		JSONObject jsonObject = tapScreenLoadObject.getJsonObject();
		try {
			jsonObject.getJSONArray("childItems");
		} catch (JSONException e) {}
		if (tapScreenLoadObject != null) {
			altenor_appDelegate.getAppDelegate().setIsBaselineSCAT3(false);
			loadScreenObject(neuroStartNewAdultTestItem, tapScreenLoadObject);
		}

	}
	/**
	 * Same flow as launchNewTest, guarding on and loading from the same childItems[0] target; only
	 * the baseline flag differs, set to true before loading.
	 */
	protected void launchNewBaselineTest()
	{
		if (neuroStartNewAdultTestItem == null) return;
		BT_item tapScreenLoadObject = null;
		String tapScreenWithItemId = "SDFHJH41318AB773D4A7957";
		String tapScreenWithNickname = "Choose Athlete";
		String tapScreenWithType = "Neuro_chooseAthleteListSimple";
		tapScreenLoadObject = new BT_item();
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(neuroStartNewAdultTestItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(null);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(null);
		altenor_appDelegate.getAppDelegate().setBackground(null);
		JSONObject jsonObject = tapScreenLoadObject.getJsonObject();
		try {
			jsonObject.getJSONArray("childItems");
		} catch (JSONException e) {}
		if (tapScreenLoadObject != null) {
			altenor_appDelegate.getAppDelegate().setIsBaselineSCAT3(true);
			loadScreenObject(neuroStartNewAdultTestItem, tapScreenLoadObject);
		}

	}
	/**
	 * Opens the athlete history list from childItems[2] after clearing the delegate's selections.
	 */
	protected void launchTestHistory()
	{
		if (viewTestHistoryItem == null) return;
		BT_item tapScreenLoadObject = null;
		String tapScreenWithItemId = "CXBN3245318AB773D4A7957";
		String tapScreenWithNickname = "View Test History";
		String tapScreenWithType = "Neuro_viewAthleteListSimple";
		tapScreenLoadObject = new BT_item();
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(viewTestHistoryItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(null);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(null);
		altenor_appDelegate.getAppDelegate().setBackground(null);
		if (tapScreenLoadObject != null) {
			loadScreenObject(viewTestHistoryItem, tapScreenLoadObject);
		}

	}
	/**
	 * Opens the background information list from childItems[3]; the delegate's background is
	 * cleared first, along with both assessments.
	 */
	protected void launchEditBackgroundInfo()
	{
		if (addModifyBackgroundInfoItem == null) return;
		BT_item tapScreenLoadObject = null;
		String tapScreenWithItemId = "ZX276545318AB773D4A7957";
		String tapScreenWithNickname = "Add/Edit Background Information";
		String tapScreenWithType = "Neuro_viewBackgroundListSimple";
		tapScreenLoadObject = new BT_item();
		tapScreenLoadObject.setItemId(tapScreenWithItemId);
		tapScreenLoadObject.setItemNickname(tapScreenWithNickname);
		tapScreenLoadObject.setItemType(tapScreenWithType);
		tapScreenLoadObject.setJsonObject(addModifyBackgroundInfoItem.getJsonObject());
		altenor_appDelegate.getAppDelegate().setAssessment(null);
		altenor_appDelegate.getAppDelegate().setBaselineAssessment(null);
		altenor_appDelegate.getAppDelegate().setBackground(null);
		if (tapScreenLoadObject != null) {
			loadScreenObject(addModifyBackgroundInfoItem, tapScreenLoadObject);
		}

	}
	
}
