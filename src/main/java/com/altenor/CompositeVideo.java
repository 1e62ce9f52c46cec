/*
 * Shows a recorded video clip next to an athlete's impact chart, each hosted in its own child
 * fragment. onCreateView refreshes the screen's JSON and reads the current menu item's athlete
 * update to build the clip path and the chart caption. It then lays the two panes side by side in
 * landscape or stacked in portrait, and keeps the first JSON child item as the next screen.
 * onStart and onResume add the video and chart fragments when their fields are null, while onPause
 * removes them and clears the fields, so every return to the screen rebuilds them.
 * onConfigurationChanged re-runs the orientation layout and updates the stored device orientation
 * and size.
 */
package com.altenor;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.util.AthleteUpdate;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompositeVideo extends BT_fragment {

	public String activityName = "CompositeVideo";

	private LinearLayout mainLinearLayout;
	private LinearLayout videoLayout;
	private LinearLayout chartLayout;

	private View thisScreensView;

    private TextView videoTextView;
    private TextView chartTextView;
	private BT_item nextScreenItem;

	private Neuro_assessmentVideoFragment videoVideoFragment;
	
	private Athlete_vector3DFragment chartVideoFragment;

	private String filename = "";

	private String fullFilePath = "";

	private Athlete athlete = null;
	private AthleteUpdate athleteUpdate = null;

	private BiometricImpactAnalysis analysis = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Replaces this screen's JSON with the copy that rootApp holds for the same item id, so
		// the childItems read below come from that copy.
		screenData.setJsonObject(altenor_appDelegate.rootApp
				.getScreenDataByItemId(screenData.getItemId()).getJsonObject());

		// set the root context
		thisScreensView = inflater
				.inflate(R.layout.compositevideo, container, false);

		// create references to the screen content layout elements that we will
		// need
		this.mainLinearLayout = (LinearLayout) thisScreensView
				.findViewById(R.id.mainLinearLayout);

		this.videoLayout = (LinearLayout) thisScreensView
				.findViewById(R.id.videoLayout);

		this.chartLayout = (LinearLayout) thisScreensView
				.findViewById(R.id.chartLayout);

		this.videoTextView = (TextView) thisScreensView
				.findViewById(R.id.videoTextView);

		this.chartTextView = (TextView) thisScreensView
				.findViewById(R.id.chartTextView);

		BT_item item = altenor_appDelegate.rootApp
				.getCurrentMenuItemData();

		// The athlete and the clip name come from the menu item currently selected in rootApp, not
		// from screenData.
		athleteUpdate = item.getAthleteUpdate();
		athlete = athleteUpdate.getAthlete();

		filename = item.getItemNickname();

		// The nickname is appended directly to the camera file location with no separator
		// inserted; for example, a location ending in "/" and the nickname "clip.mp4" give a path
		// ending in "/clip.mp4".
		fullFilePath = altenor_appDelegate.getAppDelegate()
				.getCameraFileLocation() + filename;

		int orientation = altenor_appDelegate.getAppDelegate()
				.getResources().getConfiguration().orientation;

		// Only the outer layout follows the orientation: horizontal places video and chart side by
		// side in landscape, and vertical stacks them in portrait. Both inner panes stay vertical
		// either way.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

			videoLayout.setOrientation(LinearLayout.VERTICAL);
			chartLayout.setOrientation(LinearLayout.VERTICAL);

		} else {
			mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

			videoLayout.setOrientation(LinearLayout.VERTICAL);
			chartLayout.setOrientation(LinearLayout.VERTICAL);

		}

		// set values

		if (filename != null) {
            // A null nickname means there is no clip; the same null check below also decides
            // whether the chart caption is built.
            videoTextView.setText("Playing Video Clip " + filename);
        } else {
            videoTextView.setText("No Video Available");
		}
		
		
		/**
         * Textview
         */
        if (filename != null) {

            // With no usable first name, the athlete is named by serial number followed by the
            // impact date. Otherwise the caption is the first name, then the last name and #number
            // when present. Example: first name F, last name L, number 7 and an empty position
            // give "F L #7". A non-empty position appends " | Impact Date: " and the created date,
            // though the position itself is not shown. A number of 0 or less is left out.
            String textview = athlete.getFirstName();
            if (textview == null
                    || textview.trim().length() <= 0) {
                textview = "Athlete SN "
                        + athlete.getSerialNumber();

                textview += " | Impact Date: "
                        + athleteUpdate.getCreatedDate();
            } else {

                String lastName = athlete.getLastName();
                if (lastName != null
                        && lastName.length() > 0)
                    textview += " " + lastName;

                Integer number = athlete.getNumber();
                if (number != null && number > 0)
                    textview += " #" + number.toString();

                String position = athlete.getPosition();
                if (position != null && position.length() > 0)
                    textview += " | Impact Date: "
                            + athleteUpdate.getCreatedDate();

            }

            chartTextView.setText(textview);
        } else {
            chartTextView.setText("No Impact Data Available");
        }

		// Only the first entry of childItems is used, and it becomes nextScreenItem; an absent or
		// empty array leaves nextScreenItem unchanged. JSON errors are logged through
		// writeException and the view is still returned.
		JSONArray children = null;

		try {
			if (screenData.getJsonObject().has("childItems")) {
				children = screenData.getJsonObject().getJSONArray(
						"childItems");
			}

			if ((children != null) && (children.length() >= 1)) {
				JSONObject o = children.getJSONObject(0);

				BT_item child = new BT_item();
				if (o.has("itemId")) {
					child.setItemId(o.getString("itemId"));
				}
				if (o.has("itemType")) {
					child.setItemType(o.getString("itemType"));
				}

				child.setJsonObject(o);

				nextScreenItem = child;
			}
		} catch (Exception ex) {
			altenor_appDelegate.writeException(ex);
		}

		return thisScreensView;
	}

	@Override
	public void onStart() {
		super.onStart();

        // onStart runs before onResume, so the fragment is normally added here. The null check
        // then stops onResume from adding a second copy.
        if (videoVideoFragment == null) {
            FragmentManager fman = getFragmentManager();
            FragmentTransaction ft = fman.beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);
            
            videoVideoFragment = new Neuro_assessmentVideoFragment();
            // The clip path is set before the fragment is added to the transaction.
            videoVideoFragment.setFilename(this.fullFilePath);
            
            ft.add(videoLayout.getId(), videoVideoFragment,
                    "videoVideoFragment");
            // commit throws IllegalStateException once the activity's state has been saved; any
            // exception here is swallowed.
            try {
                ft.commit();
            } catch (Exception ex) {

            }
        }
        
        if (chartVideoFragment == null) {
            FragmentManager fman = getFragmentManager();
            FragmentTransaction ft = fman.beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);
            
            // The chart fragment receives no data from this screen; it is only placed in
            // chartLayout.
            chartVideoFragment = new Athlete_vector3DFragment();
            
            ft.add(chartLayout.getId(), chartVideoFragment,
                    "chartVideoFragment");
            try {
                ft.commit();
            } catch (Exception ex) {

            }
        }
	
	}

	@Override
	public void onPause() {

		// Removing both fragments and nulling the fields is what lets onResume add fresh instances
		// when the screen returns.
		if (videoVideoFragment != null) {
			FragmentManager fman = getFragmentManager();
			FragmentTransaction ft = fman.beginTransaction();
			ft.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			ft.remove(videoVideoFragment);
			try {
				ft.commit();
			} catch (Exception ex) {

			}
			videoVideoFragment = null;

		}
		
		if (chartVideoFragment != null) {
            FragmentManager fman = getFragmentManager();
            FragmentTransaction ft = fman.beginTransaction();
            ft.setCustomAnimations(android.R.animator.fade_in,
                    android.R.animator.fade_out);
            ft.remove(chartVideoFragment);
            try {
                ft.commit();
            } catch (Exception ex) {

            }
            chartVideoFragment = null;

        }
		
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();


		  // Re-adds whichever fragments onPause removed; on the first resume onStart has already
		  // set both fields, so nothing is added.
		  if (videoVideoFragment == null) {
	            FragmentManager fman = getFragmentManager();
	            FragmentTransaction ft = fman.beginTransaction();
	            ft.setCustomAnimations(android.R.animator.fade_in,
	                    android.R.animator.fade_out);
	            
	            videoVideoFragment = new Neuro_assessmentVideoFragment();
	            videoVideoFragment.setFilename(this.fullFilePath);
	            
	            ft.add(videoLayout.getId(), videoVideoFragment,
	                    "videoVideoFragment");
	            try {
	                ft.commit();
	            } catch (Exception ex) {

	            }
	          }
	        
	        if (chartVideoFragment == null) {
	            FragmentManager fman = getFragmentManager();
	            FragmentTransaction ft = fman.beginTransaction();
	            ft.setCustomAnimations(android.R.animator.fade_in,
	                    android.R.animator.fade_out);
	            
	            chartVideoFragment = new Athlete_vector3DFragment();
	            
	            ft.add(chartLayout.getId(), chartVideoFragment,
	                    "chartVideoFragment");
	            try {
	                ft.commit();
	            } catch (Exception ex) {

	            }
	        }
		

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The new orientation re-lays out the panes through setOrientation before the device size
		// is refreshed.
		int orientation = newConfig.orientation;
		setOrientation(orientation);

		altenor_appDelegate.rootApp.getRootDevice()
				.updateDeviceSize();

	}

	/**
	 * Changes the layouts only when the orientation stored on the root device differs from the new
	 * one, then records the new value as "landscape" or "portrait". Example: a stored "portrait"
	 * followed by a landscape change switches the main layout to horizontal, while a stored
	 * "landscape" followed by another landscape event changes nothing. A stored value that is
	 * neither string leaves the layouts as they are but is still overwritten.
	 */
	public void setOrientation(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceOrientation().equals("portrait")) {
				mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

				videoLayout.setOrientation(LinearLayout.VERTICAL);
				chartLayout.setOrientation(LinearLayout.VERTICAL);

			}

			altenor_appDelegate.rootApp.getRootDevice()
					.updateDeviceOrientation("landscape");
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceOrientation().equals("landscape")) {
				mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

				videoLayout.setOrientation(LinearLayout.VERTICAL);
				chartLayout.setOrientation(LinearLayout.VERTICAL);
			}
			 
			altenor_appDelegate.rootApp.getRootDevice()
					.updateDeviceOrientation("portrait");
			break;
		// A square orientation leaves both the layouts and the stored orientation untouched.
		case Configuration.ORIENTATION_SQUARE:
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			// an undefined orientation is handled like portrait
			if (altenor_appDelegate.rootApp.getRootDevice()
					.getDeviceOrientation().equals("landscape")) {
				mainLinearLayout.setOrientation(LinearLayout.VERTICAL);

				videoLayout.setOrientation(LinearLayout.VERTICAL);
				chartLayout.setOrientation(LinearLayout.VERTICAL);
			}

			altenor_appDelegate.rootApp.getRootDevice()
					.updateDeviceOrientation("portrait");
			break;
		default:
			break;
		}
	}

	

}
