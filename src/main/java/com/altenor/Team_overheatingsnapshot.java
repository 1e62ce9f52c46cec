/*
 * Builds a 3D bar chart of the team's heat values, with one series per roster athlete and five
 * bars in each series, and sizes its fonts and legend to the screen. onCreateView reads the roster
 * and the value table from altenor_appDelegate, fills the chart and styles it.
 * onConfigurationChanged later repeats the legend and font sizing using the shared fontSize field.
 * The Save and Share menu items both ask for a filename through inputText and normalise it with
 * checkFileExtension. Both then render the chart to a PNG in the app's chart folder; Share also
 * passes that file to a send chooser.
 */
package com.altenor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altenor.domain.Athlete;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.Bar3D;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Team_overheatingsnapshot extends BT_fragment {
	// variables
	public Device device; 
	private DateTime startDate, endDate;
	public TChart chart;
	private float maxGraphValue = 0;
	/**
	 * Starts at 16 and is adjusted from the display metrics. It is kept between calls, so each
	 * resize pass begins from the previous result.
	 */
	private int fontSize = 16;

	// roster
	private ArrayList<Athlete> athleteList;

	// values
	private float[][] values;
	private static final String SPACER = "                                                                                                  ";

	public Team_overheatingsnapshot() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is built from R.layout.team_overheating_snapshot, and the chart is added
		// to its LinearLayoutR container.
		super.onCreate(savedInstanceState);

		// layout
		View thisScreensView = inflater.inflate(
				R.layout.team_overheating_snapshot, container, false);

		LinearLayout layout = (LinearLayout) thisScreensView
				.findViewById(R.id.LinearLayoutR);

		// create chart
		chart = new TChart(getActivity());
		layout.addView(chart);
		chart.getAspect().setView3D(true);
		ThemesList.applyTheme(chart.getChart(), 1);

		// make transparent
		chart.setBackground(Color.transparent);
		chart.getWalls().getBack().setTransparency(60);
		chart.getWalls().getBottom().setTransparency(60);
		chart.getWalls().getLeft().setTransparency(60);
		chart.getWalls().getRight().setTransparency(60);
		chart.getLegend().setTransparent(true);
		chart.getLegend().setTransparency(70);
		chart.setPadding(0, 40, 40, 0);
		chart.getAspect().setZoom(90);

		layout.setBackgroundResource(R.drawable.backgroundimage7);

		// get data
		athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
		values = altenor_appDelegate.getTeamReport().getHeatValues();

		// With no value table, the chart stays empty and none of the legend, axis, font or
		// listener setup below runs.
		if (values != null && values.length > 0) {
			// Every index error in the series building is caught here: for example, fewer than
			// five columns, or fewer value rows than athletes. The exception is logged through
			// writeException and the series already added stay on the chart. Styling then
			// continues as normal.
			try {
				maxGraphValue = altenor_appDelegate.getTeamReport()
						.getMaxHeatGraphValue();

				// The Bar3D is built on the chart, and the first series is then read back from the
				// chart by index 0 and filled with athlete 0's data.
				Bar3D bar = new Bar3D(chart.getChart());
				bar.getMarks().setVisible(true);

				// first series:
				Series firstBarSeries = chart.getSeries(0);

				// set the title for the first series
				Athlete athlete = athleteList.get(0);
				// Title rule, also used for later athletes: a non-blank first name gets the last
				// name and a positive number appended. For example, first name A, last name B and
				// number 7 give "A B #7". A null or whitespace-only first name ignores the last
				// name and the number and uses "Athlete SN " plus the serial number.
				String title = athlete.getFirstName();
				if (title != null && title.trim().length() > 0) {
					String lastName = athlete.getLastName();
					if (lastName != null && lastName.length() > 0) {
						title += " " + lastName;
					}
					Integer number = athlete.getNumber();
					if (number != null && number > 0) {
						title += " #" + number.toString();
					}
				} else {
					title = "Athlete SN " + athlete.getSerialNumber();
				}

				String header = "Team Temperature Report";
				// The team name is appended only when it is non-null and non-empty; otherwise the
				// header stays "Team Temperature Report".
				if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0) {
					header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}
				chart.getHeader().setLines(new String[]{header});
				
				firstBarSeries.setTitle(title);
				firstBarSeries.getMarks().setVisible(false);

				// Athlete 0 uses ATHLETE_COLORS[0] directly, while later athletes take their
				// colour from getColor(i).
				firstBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);

				firstBarSeries.add(values[0][0], TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][1], TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][2], TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][3], TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][4], TeamRosterManager.ATHLETE_COLORS[0]);

				// subsequent series:
				for (int i = 1; i < athleteList.size(); i++) {
					// Create a Series object for each athlete
					Series barSeries = Series.createNewSeries(chart.getChart(),
							Bar3D.class, null);

					athlete = athleteList.get(i);

					title = athlete.getFirstName();
					if (title != null && title.trim().length() > 0) {
						String lastName = athlete.getLastName();
						if (lastName != null && lastName.length() > 0) {
							title += " " + lastName;
						}
						Integer number = athlete.getNumber();
						if (number != null && number > 0) {
							title += " #" + number.toString();
						}
					} else {
						title = "Athlete SN " + athlete.getSerialNumber();
					}

					barSeries.setTitle(title);
					barSeries.getMarks().setVisible(false);

					// All five points of a series share the athlete's colour, so the legend entry
					// and the bars match.
					barSeries.add(values[i][0], TeamRosterManager.getColor(i));
					barSeries.add(values[i][1], TeamRosterManager.getColor(i));
					barSeries.add(values[i][2], TeamRosterManager.getColor(i));
					barSeries.add(values[i][3], TeamRosterManager.getColor(i));
					barSeries.add(values[i][4], TeamRosterManager.getColor(i));

					barSeries.setColor(TeamRosterManager.getColor(i));
				}
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);

			// align legend
			int orientation = altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			} else {
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			}

			// format legend
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			// Legend checkboxes let the user toggle each athlete's series on and off.
			chart.getLegend().setCheckBoxes(true);
			chart.getLegend().setHorizMargin(30);
			chart.getLegend().setVisible(true);

			chart.setKeepScreenOn(true);

			// resize
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			// Both dimensions must be under 1000 pixels to drop to 14. The doubling below applies
			// only while fontSize is 16 or less. For example, a small high-density screen gives 14
			// then 28, and a large high-density screen gives 16 then 32. Any later pass starts
			// from 28 or 32: 32 stays 32, and 28 is reset to 14 and doubled back to 28 on a small
			// screen.
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = 2 * fontSize;
			}

			chart.getAxes().getLeft().getTitle().setVisible(true);
			// The left axis title is four lines: the caption, then three lines of spaces.
			chart.getAxes()
					.getLeft()
					.getTitle()
					.setLines(
							new String[] { "Number of Temperature Readings",
									SPACER, SPACER, SPACER });
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			chart.getAxes().getBottom().getTitle().setVisible(false);
			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

			chart.getAxes().getBottom().setTitleSize(fontSize);
			// The bottom axis title is hidden, yet it still gets a custom size of 20 and a fixed
			// font size of 12 here. onConfigurationChanged does not re-apply the custom size.
			chart.getAxes().getBottom().getTitle().setCustomSize(20);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			chart.getHeader().getFont().setSize(fontSize);

			chart.addChartMouseListener(new ChartMouseListener() {

				@Override
				public void titleClicked(ChartMouseEvent e) {
				}

				@Override
				public void legendClicked(ChartMouseEvent e) {
				}

				@Override
				public void backgroundClicked(ChartMouseEvent e) {
				}

				@Override
				public void axesClicked(ChartMouseEvent e) {
				}
			});
		}
		return thisScreensView;
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// Item ids 40 and 41 must match the cases in onOptionsItemSelected.
		menu.add(0, 40, 0, Language.getString("Save"))
				.setIcon(R.drawable.bt_save);
		menu.add(0, 41, 0, Language.getString("Share"))
				.setIcon(R.drawable.bt_share);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Any id not matched here is passed to the superclass, and that result is returned.
		switch (item.getItemId()) {
		case 40:
			// Options Item : Save
			handled = true;
			doSave();
			break;
		case 41:
			// Options Item : Share
			handled = true;
			try {

				doExport();

			} catch (IOException e) {
				// This catch covers only an IOException thrown by doExport itself. Failures while
				// writing the file happen later, inside the dialog callback, which shows its own
				// toast.
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;
		case 51:
			handled = true;
			break;
		case 52:
			handled = true;
			break;
		}
		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	// -----------------------------------------------------------------------------
	// doExport
	//
	/** User chose Options Menu item share chart */
	private void doExport() throws IOException {
		// The chart folder is created before the dialog appears, and the result of mkdirs is not
		// checked. The default name is the prefix followed by the current time, formatted as month
		// abbreviation, day, year, an underscore, then hours, minutes and seconds.
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		String defaultFileName = "AlteNor_Team_Temperature_Chart_" + dateString;

		inputText("Enter the chart filename below:", defaultFileName,
				new InputClickListener() {

					@Override
					public void onClick(EditText input) {
						// This callback has no empty-text check, unlike doSave. An empty entry
						// still gets ".png" appended and is written under the chart folder.
						String text = input.getText().toString();
						try {

							String filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
							//checkFileExtension will check if .png is included or not, if not it will add it
							filename = checkFileExtension(filename, "png");

							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							// The image is rendered at the chart view's current width and height,
							// so its size follows the on-screen chart.
							Image image = chart.getExport().getImage()
									.image(chart.getWidth(), chart.getHeight());

							File file = new File(filename);
							FileOutputStream outputStream = new FileOutputStream(
									file);
							try {
								image.save(outputStream);

								outputStream.flush();
							} finally {
								outputStream.close();
							}
							sendIntent.setType("image/png");
							// The extra is a file URI built from the same path the PNG was just
							// written to.
							sendIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("file://" + filename));
							startActivity(Intent.createChooser(sendIntent,
									"Export"));

						} catch (Exception e) {
							altenor_appDelegate.getAppDelegate().showToast(
									"Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/** User chose Options Menu item save chart */
	private void doSave() {
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		String defaultFileName = "AlteNor_Team_Temperature_Chart_"
		 			+ dateString;

		inputText("Enter the chart filename below:", defaultFileName,
				new InputClickListener() {

					@Override
					public void onClick(EditText input) {
						String text = input.getText().toString();
						// An empty entry is ignored silently: no file is written and no message is
						// shown. Only exactly "" is skipped, so an entry of spaces still goes on
						// to be saved.
						if (!text.equals(""))
							try {

								// The entered text is joined to the chart folder with
								// File.separator, so a name containing separators points into
								// subfolders.
								String filename = altenor_appDelegate
										.getAppDelegate().getChartFileLocation()
										+ File.separator + text;
								filename = checkFileExtension(filename, "png");

								Image image = chart.getExport().getImage()
										.image(chart.getWidth(),
												chart.getHeight());

								File file = new File(filename);
								FileOutputStream outputStream = new FileOutputStream(
										file);
								try {
									image.save(outputStream);

									outputStream.flush();
								} finally {
									outputStream.close();
								}
							} catch (Exception e) {
								altenor_appDelegate.getAppDelegate().showToast(
										"Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
							}
					}
				});

	}

	/**
	 * The callback receives the dialog's EditText itself rather than its text, so each caller
	 * reads and validates the input on its own.
	 */
	public static interface InputClickListener {
		public abstract void onClick(EditText txt);
	}

	protected void inputText(String title, String defaultValue,
			final InputClickListener listener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(title);
		alert.setMessage("");

		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		input.setText(defaultValue);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						listener.onClick(input);
					}
				});

		// Cancel closes the dialog without calling the listener, so nothing is saved or shared.
		alert.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();

	}
	
	/**
	 * Appends "." plus ext only when hasExtension is false. For example, "chart" becomes
	 * "chart.png", while "chart.PNG" is returned unchanged.
	 */
	private String checkFileExtension (String filepath, String ext){
		if(!hasExtension(filepath, ext))
			filepath += "." + ext;
		return filepath;
	}
	
	private boolean hasExtension (String file, String ext)	{
		// The check trims and upper-cases both sides, so the match ignores case and trailing
		// spaces. For example, "chart.png " counts as having the extension and is returned with
		// its trailing space.
		return file.trim().toUpperCase().endsWith("." + ext.toUpperCase());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(
			android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// All three branches repeat the onCreateView font sizing, differing only in legend
		// alignment; an undefined orientation falls back to the right-hand legend. chart must
		// already exist, which it does only after onCreateView has run.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);

			// resize
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = 2 * fontSize;
			}

			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			chart.getHeader().getFont().setSize(fontSize);

			break;

		case Configuration.ORIENTATION_PORTRAIT:
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);

			// resize
			metrics = new DisplayMetrics();
			wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = 2 * fontSize;
			}

			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			chart.getHeader().getFont().setSize(fontSize);
			break;

		default:
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);

			// resize
			metrics = new DisplayMetrics();
			wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}

			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize = 2 * fontSize;
			}

			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);

			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			chart.getHeader().getFont().setSize(fontSize);
			break;
		}

		// After the chart is restyled, the root device is asked to update its size for the new
		// configuration.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

}
