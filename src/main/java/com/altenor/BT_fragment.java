package com.altenor;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.altenor.util.AthleteUpdate;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every screen. A screen is created by loadScreenObject from the itemType of its BT_item
 * and shown in the host activity's containerView, on the back stack.
 */
public class BT_fragment extends Fragment {

	public static SimpleDateFormat dfms = new SimpleDateFormat("MMM dd, yyyy zzz HH:mm:ss", Locale.getDefault());

	// The item this screen was loaded with (the second argument of loadScreenObject).
	public BT_item screenData = null;
	// The screen's name for log lines.
	public String fragmentName = "";

	private ProgressDialog progressDialog = null;
	private DialogFragment dialogFragment = null;

	public BT_fragment() {
		super();
		fragmentName = getClass().getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every screen may add items to the action bar.
		setHasOptionsMenu(true);
	}

	/**
	 * Builds the screen named by screen.getItemType() (a class in com.altenor), hands it the
	 * screen item, and records both items as the current ones in rootApp. Null when there is no
	 * such screen class.
	 */
	static BT_fragment createScreen(BT_item menuItem, BT_item screen) {
		BT_fragment fragment = null;
		try {
			fragment = (BT_fragment) Class.forName("com.altenor." + screen.getItemType()).newInstance();
		}
		catch (Exception ex) {
			altenor_appDelegate.writeException(ex);
			return null;
		}
		fragment.screenData = screen;
		altenor_appDelegate.rootApp.setCurrentMenuItemData(menuItem);
		altenor_appDelegate.rootApp.setCurrentScreenData(screen);
		altenor_appDelegate.getAppDelegate().loadAudioForScreen(screen);
		return fragment;
	}

	/**
	 * Shows the screen in place of the current one. menuItem is the tapped row or child item;
	 * Back (or popBackStackImmediate) returns to this screen.
	 */
	public void loadScreenObject(BT_item menuItem, BT_item screen) {
		BT_fragment fragment = createScreen(menuItem, screen);
		if (fragment == null) {
			altenor_appDelegate.write("No screen is connected with this item: " + screen.getItemType());
			showSport(getString(R.string.errorTitle), getString(R.string.errorNoScreenConnected));
			return;
		}
		getActivity().getFragmentManager().beginTransaction()
				.replace(R.id.containerView, fragment)
				.addToBackStack(screen.getItemId())
				.commit();
	}

	/**
	 * A modal alert with an OK button.
	 */
	public void showSport(String title, String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}

	public void showProgress(String title, String message) {
		hideProgress();
		progressDialog = ProgressDialog.show(getActivity(),
				title != null ? title : "Loading...",
				message != null ? message : "Please wait...", true);
	}

	/**
	 * Does nothing when no progress is showing.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * length is "long" or "short".
	 */
	public void showToast(String message, String length) {
		int duration = Toast.LENGTH_SHORT;
		if (length.equalsIgnoreCase("long")) {
			duration = Toast.LENGTH_LONG;
		}
		Toast.makeText(getActivity(), message, duration).show();
	}

	/**
	 * Shows the detail of one update as a dialog; type is one of the ReportDetailDialogFragment
	 * constants.
	 */
	public void showReportDetail(String type, AthleteUpdate update) {
		ReportDetailDialogFragment detail = new ReportDetailDialogFragment(getActivity(), update, this, type);
		setDialogFragment(detail);
		detail.show(getFragmentManager(), "reportDetail");
	}

	public void setDialogFragment(DialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	public String formatDate(long millis) {
		return dfms.format(new Date(millis));
	}

	public String formatDate(Timestamp date) {
		return dfms.format(date);
	}

	/**
	 * new BigDecimal(value).setScale(places, roundingMode) as a float; NaN or infinity gives 0.
	 */
	public float round(double value, int places, int roundingMode) {
		float val = 0.0f;
		try {
			BigDecimal bd = new BigDecimal(value);
			bd = bd.setScale(places, roundingMode);
			val = bd.floatValue();
		} catch (NumberFormatException nfe) {
			// do nothing
		}
		return val;
	}
}
