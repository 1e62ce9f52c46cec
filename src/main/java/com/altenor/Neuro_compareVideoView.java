package com.altenor;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Shows the assessment clip and the baseline clip next to each other. The file paths come from the
 * app delegate, where Neuro_coordination.showVideos stores them before this screen is loaded.
 */
public class Neuro_compareVideoView extends BT_fragment {

	public String activityName = "Neuro_compareVideoView";
	private BT_item nextScreenItem;
	// The main view for this screen and its components
	private LinearLayout mainLinearLayout;
	private LinearLayout assessmentLayout;
	private LinearLayout baselineLayout;
	private TextView assessmentTextView;
	private TextView baselineTextView;
	private View thisScreensView;
	private SCAT3AdultNeurocognitiveAssessment assessment;
	private Neuro_assessmentVideoFragment assessmentVideoFragment;
	private SCAT3AdultNeurocognitiveAssessment baselineAssessment;
	private Neuro_baselineVideoFragment baselineVideoFragment;
	
	public Neuro_compareVideoView() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater thisInflater, ViewGroup thisContainer, Bundle savedInstanceState) {


		BT_item tmpItem = altenor_appDelegate.rootApp.getCurrentScreenData();
		assessment = altenor_appDelegate.getAppDelegate().getAssessment();
		baselineAssessment = altenor_appDelegate.getAppDelegate().getBaselineAssessment();
		
		// Refresh this screen's JSON from the root app's copy, looked up by item id. This must run
		// before "childItems" is read below.
		screenData.setJsonObject(altenor_appDelegate.rootApp.getScreenDataByItemId(screenData.getItemId()).getJsonObject());

		thisScreensView = thisInflater.inflate(R.layout.neuro_comparevideoview, thisContainer, false);

		// Assign layouts
		mainLinearLayout = (LinearLayout) thisScreensView.findViewById(R.id.mainLinearLayout);
		assessmentLayout = (LinearLayout) thisScreensView.findViewById(R.id.assessmentLayout);
		baselineLayout = (LinearLayout) thisScreensView.findViewById(R.id.baselineLayout);
		assessmentTextView = (TextView) thisScreensView.findViewById(R.id.assessmentTextView);
		baselineTextView = (TextView) thisScreensView.findViewById(R.id.baselineTextView);

		tmpItem = altenor_appDelegate.rootApp.getCurrentMenuItemData();

		// Set the device orientation
		Configuration config = altenor_appDelegate.getAppDelegate().getResources().getConfiguration();
		// In landscape the two clip panes sit side by side. In any other orientation they stack.
		// The inner panes are vertical in both cases.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 2 = landscape, 1= portrait
			mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			assessmentLayout.setOrientation(LinearLayout.VERTICAL);
			baselineLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
			assessmentLayout.setOrientation(LinearLayout.VERTICAL);
			baselineLayout.setOrientation(LinearLayout.VERTICAL);
		}
		
		if (altenor_appDelegate.getAppDelegate().getCurrentAssessmentVideo() != null) {
			String titleText = altenor_appDelegate.getAppDelegate().getCurrentAssessmentVideo();
			// Keeps everything from the last "/" on, slash included. For example,
			// "/videos/42_Neuro_Coordination.mp4" becomes "/42_Neuro_Coordination.mp4". The path
			// is expected to contain a "/".
			titleText = titleText.substring(titleText.lastIndexOf("/"), titleText.length());
			assessmentTextView.setText("Playing Assessment Video Clip "+titleText);
		} else {
			assessmentTextView.setText("No Assessment Video Available");
		}

		if (altenor_appDelegate.getAppDelegate().getCurrentBaselineVideo() != null) {
			String titleText = altenor_appDelegate.getAppDelegate().getCurrentBaselineVideo();
			titleText = titleText.substring(titleText.lastIndexOf("/"), titleText.length());
			baselineTextView.setText("Playing Baseline Video Clip "+titleText);
		} else { 
			baselineTextView.setText("No Baseline Video Available");
		}
		
		try {
			JSONArray items = null;

			if (screenData.getJsonObject().has("childItems")) {
				items = screenData.getJsonObject().getJSONArray("childItems");
			}

			// Only the first child item is used. It becomes the next screen.
			if ((items != null) && (items.length() >= 1)) {
				// a. Build a BT_item that is the "next" screen
				JSONObject tmpJson = items.getJSONObject(0);
				tmpItem = new BT_item();

				if (tmpJson.has("itemId")) {
					tmpItem.setItemId(tmpJson.getString("itemId"));
				}
				if (tmpJson.has("itemType")) {
					tmpItem.setItemType(tmpJson.getString("itemType"));
				}
				tmpItem.setJsonObject(tmpJson);

				// Store the current assessment in the app delegate
				altenor_appDelegate.getAppDelegate().setAssessment(assessment);

				nextScreenItem = tmpItem;
			}
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
		
		return thisScreensView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume both run on the way in. The null check makes sure each video
		// fragment is added only once.
		if (assessmentVideoFragment == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

			// Don't let the framework determine which fragment to use as it may
			// be the same class with only
			// a different set of data.
			assessmentVideoFragment = new Neuro_assessmentVideoFragment();
			assessmentVideoFragment.setFilename(altenor_appDelegate.getAppDelegate().getCurrentAssessmentVideo());
			// Each fragment goes into its own pane and has its own tag, so the two players never
			// share a container.
			ft.add(assessmentLayout.getId(), assessmentVideoFragment, "AssessmentVideoFragment");
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
		}
		if (baselineVideoFragment == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
	
			// Don't let the framework determine which fragment to use as it may
			// be the same class with only
			// a different set of data.
			baselineVideoFragment = new Neuro_baselineVideoFragment();
			baselineVideoFragment.setFilename(altenor_appDelegate.getAppDelegate().getCurrentBaselineVideo());
			ft.add(baselineLayout.getId(), baselineVideoFragment, "BaselineVideoFragment");
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
		}

	}
	
	@Override
	public void onPause() {
		
		// Both players are removed and nulled on pause. On return, onStart and onResume rebuild
		// them with the paths the delegate holds at that time.
		if (assessmentVideoFragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.remove(assessmentVideoFragment);
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
			// After committing the fragment manager changes, it is safe to release the fragment
			assessmentVideoFragment = null;
		}
		
if (baselineVideoFragment != null) {
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.remove(baselineVideoFragment);
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
			// After committing the fragment manager changes, it is safe to release the fragment
			baselineVideoFragment = null;
		}
		// The superclass pause runs only after both fragments have been removed.
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (assessmentVideoFragment == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

			// Don't let the framework determine which fragment to use as it may
			// be the same class with only
			// a different set of data.
			assessmentVideoFragment = new Neuro_assessmentVideoFragment();
			assessmentVideoFragment.setFilename(altenor_appDelegate.getAppDelegate().getCurrentAssessmentVideo());
			ft.add(assessmentLayout.getId(), assessmentVideoFragment, "AssessmentVideoFragment");
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
		}
		if (baselineVideoFragment == null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
	
			// Don't let the framework determine which fragment to use as it may
			// be the same class with only
			// a different set of data.
			baselineVideoFragment = new Neuro_baselineVideoFragment();
			baselineVideoFragment.setFilename(altenor_appDelegate.getAppDelegate().getCurrentBaselineVideo());
			ft.add(baselineLayout.getId(), baselineVideoFragment, "BaselineVideoFragment");
			try {
				ft.commit();
			} catch (Exception e) {
				// Ignore a failed commit
			}
		}
	}

	// This is fired whenever the device's orientation changes
	@Override
	public void onConfigurationChanged(android.content.res.Configuration thisConfig) {
		super.onConfigurationChanged(thisConfig);

		// The layout and the stored orientation are updated first. Then the device size is
		// recomputed.
		this.setOrientation(thisConfig.orientation);
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

	/**
	 * Re-lays out the panes only when the stored device orientation differs from the new one. The
	 * new orientation is always recorded. An undefined orientation is treated as portrait.
	 */
	public void setOrientation(int newOrientation) {

		switch (newOrientation) {
		case (Configuration.ORIENTATION_UNDEFINED): {
			if (altenor_appDelegate.rootApp.getRootDevice().getDeviceOrientation().equals("landscape")) {
				// Change the orientation and redraw the screen
				mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
				assessmentLayout.setOrientation(LinearLayout.VERTICAL);
				baselineLayout.setOrientation(LinearLayout.VERTICAL);
			}
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceOrientation("portrait");
			break;
		}
		case (Configuration.ORIENTATION_PORTRAIT): {
			if (altenor_appDelegate.rootApp.getRootDevice().getDeviceOrientation().equals("landscape")) {
				// Change the orientation and redraw the screen
				mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
				assessmentLayout.setOrientation(LinearLayout.VERTICAL);
				baselineLayout.setOrientation(LinearLayout.VERTICAL);
			}
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceOrientation("portrait");
			break;
		}
		case (Configuration.ORIENTATION_LANDSCAPE): {
			if (altenor_appDelegate.rootApp.getRootDevice().getDeviceOrientation().equals("portrait")) {
				// Change the orientation and redraw the screen
				mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				assessmentLayout.setOrientation(LinearLayout.VERTICAL);
				baselineLayout.setOrientation(LinearLayout.VERTICAL);
			}
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceOrientation("landscape");
			break;
		}
		default: {
			// Nothing to do for other orientations
			break;
		}
		}
	}
}
