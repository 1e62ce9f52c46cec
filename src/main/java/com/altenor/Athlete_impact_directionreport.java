/*
 * Displays one athlete's impact direction data as three charts: a polar plot, a Smith plot of
 * coefficients, and 3D bars of impact location. Only one chart is in the layout at a time.
 * onCreateView builds all three up front and attaches the polar one. Clicks on the chart move
 * viewIndex through polar, coefficient and location in a cycle, and onConfigurationChanged reads
 * viewIndex to restyle whichever chart is showing. Save and Share ask for a filename in a dialog,
 * render a chart to PNG in the chart folder and, for Share, hand the file to a send chooser.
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
import com.altenor.domain.AthleteReport;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.TeamRosterManager;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.styles.Bar3D;
import com.talverex.teechart.styles.Polar;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.Smith;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Fragment holding the three charts, their series and the index of the visible chart between
 * callbacks.
 */
public class Athlete_impact_directionreport extends BT_fragment
{
	/**
	 * Reassigned in onCreateView; its size sets how many points the polar and Smith series read
	 * from the report arrays.
	 */
	private ArrayList<AthleteUpdate> athleteUpdates;
	private String header;
	private View thisScreensView;
	public Device device;
	private AthleteReport report;
	private Athlete athlete;

	/**
	 * The series fields start out null and are filled once by createNewChart, guarded by null
	 * checks, so building a chart a second time reuses the existing data.
	 */
	private Smith impactDirectionSmithSeries;

	/**
	 * The four Bar3D series of the location chart; each gets one azimuth bar and one polar bar.
	 */
	private Series impactDirectionLatitudeSeries, impactDirectionLongitudeSeries, tempSeries, impactDirectionElevationSeries;

	private Polar impactDirectionPolarSeries;
	
	/**
	 * Chart objects, assigned only after createNewChart configures them fully; a failed build
	 * leaves its field null.
	 */
	private TChart coeffecientChart;
	
	private TChart polarChart;

	private TChart locationChart;

	/**
	 * Container that holds exactly one chart view, swapped by handleChartClicked.
	 */
	private LinearLayout layout;

	/**
	 * Which chart is attached; starts at POLAR because onCreateView attaches polarChart first.
	 */
	private int viewIndex = POLAR;

	private static final int POLAR = 0;

	private static final int COEFFECIENT = 1;
	
	private static final int LOCATION = 2;
	
	/**
	 * Header and legend font size, kept as a field so later createNewChart and configuration calls
	 * start from the previous value.
	 */
	private int fontSize = 16;
	
	/**
	 * Run of blank spaces added as an extra header or axis-title line.
	 */
	private final static String SPACER = "                                                                                                  ";

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates the report layout and keeps the LinearLayout that later holds whichever chart
		// is visible.
		super.onCreate(savedInstanceState);
		thisScreensView = inflater.inflate(R.layout.athlete_impact_direction_report, container, false);
		layout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);
		layout.setBackgroundResource(R.drawable.backgroundimage7);

		// The current menu item supplies the athlete update; when it has none, the inflated layout
		// is returned without any chart.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
      AthleteUpdate athleteUpdate = item.getAthleteUpdate();

		if (athleteUpdate != null)
		{
			try
			{
				athlete = athleteUpdate.getAthlete();
				athleteUpdates = altenor_appDelegate.getTeamRoster().getAthleteUpdatesFromSerialNumber(athlete.getSerialNumber());
				// The report arrays indexed below come from the team roster by the same serial
				// number.
				report = altenor_appDelegate.getTeamRoster().getAthleteReportFromSerialNumber(athlete.getSerialNumber());
				if (athlete != null)
				{
					header = "Athlete Impact Direction Report";
					// A number of -1 selects the serial-number form, e.g. "Athlete Impact
					// Direction Report - Athlete SN <serial>"; otherwise first and last name are
					// appended.
					if (athlete.getNumber()!=-1){
						header = header + " - " + athlete.getFirstName() + " " + athlete.getLastName(); 
					} else {
						header = header + " - Athlete SN "+athleteUpdate.getAthlete().getSerialNumber();
					}

					// The default team's name is appended only when it is non-null and non-empty.
					if (altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0)
					{
						header = header + " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
					}
					
					// This list replaces the roster list fetched above, and its size bounds the
					// polar and Smith loops, so the report arrays must have at least that many
					// entries.
					athleteUpdates = altenor_appDelegate.getAppDelegate().getAthleteUpdatesFromSerialNumber(athlete.getSerialNumber());
					// All three charts are built here so that handleChartClicked only swaps views
					// and never rebuilds data.
					createNewChart(POLAR);
					createNewChart(COEFFECIENT);
					createNewChart(LOCATION);
					
				}
				// Only the polar chart is attached at first, which matches the initial viewIndex.
				layout.addView(polarChart);
			} catch (Exception e)
			{
				// Any failure is logged and the view is still returned, possibly with no chart
				// attached.
				altenor_appDelegate.writeException(e);
			}
		}

		return thisScreensView;
	}
	
	/**
	 * Advances the view in the cycle polar, coefficient, location, polar. Each step clears the
	 * layout, aligns the next chart's legend to the current orientation (right in landscape,
	 * bottom otherwise), attaches it and updates viewIndex.
	 */
	public void handleChartClicked()
	{
		try
		{
			if (viewIndex == POLAR)
			{
				// removeAllViews comes before addView, so the layout never holds two charts.
				layout.removeAllViews();
				if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					coeffecientChart.getLegend().setAlignment(LegendAlignment.RIGHT);
				} else {
					coeffecientChart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}
				
				layout.addView(coeffecientChart);
				viewIndex = COEFFECIENT;
			} else if (viewIndex == COEFFECIENT)
			{
				layout.removeAllViews();
				if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					locationChart.getLegend().setAlignment(LegendAlignment.RIGHT);
				} else {
					locationChart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}
				
				layout.addView(locationChart);
				viewIndex = LOCATION;
			}else if (viewIndex == LOCATION)
			{
				layout.removeAllViews();
				if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					polarChart.getLegend().setAlignment(LegendAlignment.RIGHT);
				} else {
					polarChart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				}
				
				layout.addView(polarChart);
				viewIndex = POLAR;
			} 
		} catch (Exception e)
		{
			altenor_appDelegate.writeException(e);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Add standard BT menu items
		menu.add(Menu.NONE, 40, Menu.NONE, Language.getString("Save")).setIcon(R.drawable.bt_save);
		// Ids 40 and 41 are the values matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 41, Menu.NONE, Language.getString("Share")).setIcon(R.drawable.bt_share);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		// Ids 40, 41, 51 and 52 count as handled and return true, with 51 and 52 doing nothing;
		// any other id goes to the superclass.
		boolean result = true;

		switch (item.getItemId())
		{
		case 40:

			// Save the chart to a file
			doSave();
			break;
		case 41:
			// Share the chart as an image
			try
			{
				doExport();
			} catch (IOException e)
			{
				// An IOException from the export path becomes a short toast with its message.
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;
		case 51:
			break;
		case 52:
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Creates the chart folder, suggests a timestamped name, and on OK writes a PNG and opens a
	 * send chooser for it. The work runs later in the dialog callback, so this method returns
	 * before anything is written.
	 */
	private void doExport() throws IOException
	{
		// Launch an activity that allows export
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();

		// "MMM" gives the month abbreviation in the default locale, and "hh" is the 12-hour hour
		// with no AM/PM marker.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		final String filename = "AlteNor_Athlete_Impact_Direction_Chart_" + dateString;

		this.inputText("Enter the chart filename below:", filename, new InputClickListener()
		{
			@Override
			public void onClick(EditText input)
			{
				Image image;
				// Unlike doSave, an empty entry is not rejected here, so the path becomes the
				// folder plus "/.png".
				String text = input.getText().toString();

				FileOutputStream outStream;
				try
				{
					text = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
					// The typed name is made relative to the chart folder, then ".png" is appended
					// unless it already ends with it in any case.
					text = checkFileExtension(text, "png");
					Intent sendIntent = new Intent(Intent.ACTION_SEND);

					// The polar chart is exported whenever it exists, whatever chart is on screen;
					// the other two are used only as fallbacks when earlier ones failed to build.
					TChart chart = polarChart;
					
					if (chart == null){
						chart = coeffecientChart;
					} 
					if (chart == null){
						chart = locationChart;
					} 

					// Render the chart to an image
					image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());

					// The chart is rendered at its current on-screen width and height, and the
					// finally block closes the stream even if saving fails.
					File file = new File(text);
					outStream = new FileOutputStream(file);
					try
					{
						image.save(outStream);
						outStream.flush();
					} finally
					{
						outStream.close();
					}

					// Start some other activity in order to share the export
					sendIntent.setType("image/png");
					sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + text));

					startActivity(Intent.createChooser(sendIntent, "Export"));

				} catch (Exception e)
				{
					// Any rendering, writing or launch failure is both logged and shown as a
					// toast.
					altenor_appDelegate.writeException(e);
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Render the first available chart and store it to a PNG file chosen by the user.
	 */
	private void doSave()
	{
		// Get a filename and store the chart
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();

		// Same default name pattern as doExport, e.g. "AlteNor_Athlete_Impact_Direction_Chart_"
		// followed by the formatted timestamp.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String dateString = dateFormatter.format(new Date());
		final String filename = "AlteNor_Athlete_Impact_Direction_Chart_" + dateString;

		this.inputText("Enter the chart filename below:", filename, new InputClickListener()
		{
			@Override
			public void onClick(EditText input)
			{
				Image image;
				String text = input.getText().toString();
				FileOutputStream outStream;
				// An empty filename ends the callback silently, with no file and no message.
				if (!text.equals(""))
				{
					try
					{
						text = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
						// ".png" is added unless present, e.g. "impact" becomes "impact.png" while
						// "impact.PNG" is kept.
						text = checkFileExtension(text, "png");
						TChart chart = polarChart;
						
						if (chart == null){
							chart = coeffecientChart;
						} 
						if (chart == null){
							chart = locationChart;
						} 

						// Render the chart to an image
						image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
						File file = new File(text);
						outStream = new FileOutputStream(file);
						try
						{
							image.save(outStream);
							outStream.flush();
						} finally
						{
							outStream.close();
						}

					} catch (Exception e)
					{
						altenor_appDelegate.writeException(e);
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Callback that receives the dialog's EditText itself, so each caller reads and checks the
	 * text its own way.
	 */
	public interface InputClickListener
	{
		public void onClick(EditText input);
	}

	/**
	 * Shows a dialog with an EditText prefilled with text; OK passes that EditText to onOk, and
	 * Cancel only closes. show() does not block, so callers must put all follow-up work inside
	 * onOk.
	 */
	protected void inputText(String title, String text, final InputClickListener onOk)
	{

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setTitle(title);
		alert.setMessage("");

		// Use an EditText view to get user input.
		final EditText input = new EditText(getActivity());
		input.setText(text);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				onOk.onClick(input);

			}
		});

		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Canceled.
			}
		});

		alert.show();
	}
	
	/**
	 * Builds a new themed 3D chart, sizes fonts for the display, routes clicks to
	 * handleChartClicked, and then fills it according to chartType. On success it stores the chart
	 * in its field. Exceptions are logged, and the field for that type keeps its old value.
	 */
	private void createNewChart(int chartType)
	{
		try
		{
			TChart chart = new TChart(getActivity());
			chart.getAspect().setView3D(true);
			
			ThemesList.applyTheme(chart.getChart(), 1);
			
			chart.setBackground(Color.transparent);
			chart.getWalls().getBack().setTransparency(60);
			chart.getWalls().getBottom().setTransparency(60);
			chart.getWalls().getLeft().setTransparency(60);
			chart.getWalls().getRight().setTransparency(60);
			// Extra top and right padding, with the zoom at 90, leave room around the 3D walls.
			chart.setPadding(0, 40, 40, 0);
			chart.getAspect().setZoom(90);
			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);
			
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
			
			
	        // Set the legend according to orientation
	        if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	        {
	      	chart.getLegend().setAlignment(LegendAlignment.RIGHT);
	        } else {
	      	chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
	        }
			
			chart.getAxes().getLeft().getTitle().setVisible(true);
			chart.getAxes().getBottom().getTitle().setVisible(true);

			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			
			
			chart.setKeepScreenOn(true);
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			// fontSize drops to 14 only when both screen dimensions are under 1000 pixels. With
			// scaledDensity above 1 it is then doubled, so an 800x600 screen gives 28.
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			{
				fontSize = 14;
			}  
			
			// The <= 16 guard keeps doubling from repeating across the three createNewChart calls.
			// A large dense screen goes 16 to 32 on the first call and stays at 32.
			if (fontSize <= 16 && metrics.scaledDensity>1){
				fontSize = fontSize*2;
			}
		
			// Only the header and legend follow fontSize; every axis title and label is fixed at
			// 12.
			chart.getHeader().getFont().setSize(fontSize);
			chart.getLegend().getFont().setSize(fontSize);
			
			chart.getAxes().getLeft().setTitleSize(12);
			chart.getAxes().getLeft().getLabels().getFont().setSize(12);
			chart.getAxes().getLeft().getTitle().getFont().setSize(12);
			chart.getAxes().getBottom().setTitleSize(12);
			chart.getAxes().getBottom().getLabels().getFont().setSize(12);
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			chart.getAxes().getTop().setTitleSize(12);
			chart.getAxes().getTop().getLabels().getFont().setSize(12);
			chart.getAxes().getTop().getTitle().getFont().setSize(12);
			chart.getAxes().getRight().setTitleSize(12);
			chart.getAxes().getRight().getLabels().getFont().setSize(12);
			chart.getAxes().getRight().getTitle().getFont().setSize(12);

			// Make the legend semi-translucent
			chart.getLegend().setTransparent(true);
			chart.getLegend().setTransparency(70);

			// Add a mouse listener so that clicks on the chart cycle through the charts
			chart.addChartMouseListener(new ChartMouseListener()
			{
				// Title, legend, background and axis clicks all call handleChartClicked, so a
				// click almost anywhere on the chart moves to the next view.
				@Override
				public void titleClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
				@Override
				public void legendClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
				@Override
				public void backgroundClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
				@Override
				public void axesClicked(ChartMouseEvent arg0)
				{
					handleChartClicked();
				}
			});
			
			if (chartType==POLAR){
				// The bracketed part of each subheader names the chart being shown, listed in the
				// order that clicks cycle through.
				String subHeader = "[Main] - Impact Direction Coeffecients - Impact Direction Detail";
				chart.getHeader().setLines(new String[]
				{
						header, subHeader, SPACER
				});

				// Points are added only on the first build; a later call re-adds the existing
				// series to the new chart.
				if (impactDirectionPolarSeries == null)
				{
					impactDirectionPolarSeries = new Polar(chart.getChart());
					impactDirectionPolarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
					
					impactDirectionPolarSeries.setCircled(true);
					impactDirectionPolarSeries.setCircleLabels(true);
					impactDirectionPolarSeries.setClockWiseLabels(true);
					impactDirectionPolarSeries.getCircleLabelsFont().setColor(Color.WHITE);
					impactDirectionPolarSeries.setCircleBackColor(com.talverex.teechart.drawing.Color.EMPTY);
					
					impactDirectionPolarSeries.setTransparency(70);
					
					impactDirectionPolarSeries.getCircleLabelsFont().setSize(12);

					impactDirectionPolarSeries.getMarks().setVisible(false);
					
					
				
					for (int i = 0; i < athleteUpdates.size(); i++)
					{
						float[] impactLatitudeValues = report.getImpactLatitudeValues();
						float[] impactLongitudeValues = report.getImpactLongitudeValues();

						// Point i takes position i of the latitude and longitude arrays. Its label
						// shows only the latitude value.
						float impactLatitudeDirection = impactLatitudeValues[i];
						float impactLongitudeDirection = impactLongitudeValues[i];
						
						String label = " Azimuth, "+impactLatitudeDirection+" Polar";

						impactDirectionPolarSeries.add(impactLatitudeDirection, impactLongitudeDirection, label);

					}
				}
				chart.addSeries(impactDirectionPolarSeries);
				polarChart = chart;
			} else if (chartType==COEFFECIENT){
				String subHeader = "Main - [Impact Direction Coeffecients] - Impact Direction Detail";
				chart.getHeader().setLines(new String[]
				{
						header, subHeader
				});

				if (impactDirectionSmithSeries == null)
				{
					impactDirectionSmithSeries = new Smith(chart.getChart());
					impactDirectionSmithSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);

					// Theta and Phi values come from the report's coefficient arrays, one point
					// per athlete update, all in the first athlete colour.
					float[] impactLatitudeCoeffecientValues = report.getImpactLatitudeCoeffecientValues();
					float[] impactLongitudeCoeffecientValues = report.getImpactLongitudeCoeffecientValues();

					for (int i = 0; i < athleteUpdates.size(); i++)
					{
						impactDirectionSmithSeries.add(impactLatitudeCoeffecientValues[i], impactLongitudeCoeffecientValues[i], " Theta, "+impactLatitudeCoeffecientValues[i]+" Phi", TeamRosterManager.ATHLETE_COLORS[0]);
					}
				}
				
				chart.addSeries(impactDirectionSmithSeries);
				coeffecientChart = chart;
			} else if (chartType==LOCATION){
				String subHeader = "Main - Impact Direction Coeffecients - [Impact Direction Detail]";
				chart.getHeader().setLines(new String[]
				{
						header, subHeader
				});
				
				// Unlike the other charts, the left-axis title here uses fontSize, and its extra
				// blank lines set the title's size.
				chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
				chart.getAxes().getLeft().getTitle().setLines(new String[]
				{
						"Direction and Location of Impacts", SPACER, SPACER
				});

				if (impactDirectionLatitudeSeries == null)
				{
					// Four Bar3D series each get exactly two bars: one from position 0 to 3 of the
					// azimuth array, colour 0, and one from the same position of the polar array,
					// colour 1. Both arrays therefore need at least four entries.
					impactDirectionLatitudeSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
					impactDirectionLatitudeSeries.setTitle("Azimuth/Latitude of Impact");
					impactDirectionLatitudeSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);

					impactDirectionLongitudeSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
					impactDirectionLongitudeSeries.setTitle("Polar/Longitude of Impact");
					impactDirectionLongitudeSeries.setColor(TeamRosterManager.ATHLETE_COLORS[1]);

					impactDirectionElevationSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
					impactDirectionElevationSeries.setColor(TeamRosterManager.ATHLETE_COLORS[1]);
					impactDirectionElevationSeries.setShowInLegend(false);

					tempSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
					tempSeries.setColor(TeamRosterManager.ATHLETE_COLORS[1]);
					tempSeries.setShowInLegend(false);
					

					// Azimuth
					float[] impactDirectionLatitudeValues = report.getImpactDirectionLatitudeValues();

					impactDirectionLatitudeSeries.add(impactDirectionLatitudeValues[0], "Right", TeamRosterManager.ATHLETE_COLORS[0]);
					impactDirectionLongitudeSeries.add(impactDirectionLatitudeValues[1], "Back", TeamRosterManager.ATHLETE_COLORS[0]);
					impactDirectionElevationSeries.add(impactDirectionLatitudeValues[2], "Left", TeamRosterManager.ATHLETE_COLORS[0]);
					tempSeries.add(impactDirectionLatitudeValues[3], "Front", TeamRosterManager.ATHLETE_COLORS[0]);

					// Polar
					float[] impactDirectionLongitudeValues = report.getImpactDirectionLongitudeValues();

					impactDirectionLatitudeSeries.add(impactDirectionLongitudeValues[0], "Bottom", TeamRosterManager.ATHLETE_COLORS[1]);
					impactDirectionLongitudeSeries.add(impactDirectionLongitudeValues[1], "Back", TeamRosterManager.ATHLETE_COLORS[1]);
					impactDirectionElevationSeries.add(impactDirectionLongitudeValues[2], "Top", TeamRosterManager.ATHLETE_COLORS[1]);
					tempSeries.add(impactDirectionLongitudeValues[3], "Front", TeamRosterManager.ATHLETE_COLORS[1]);

				}
				// The elevation series is added first, so the chart's series order differs from
				// the order they were created in.
				chart.addSeries(impactDirectionElevationSeries);
				chart.addSeries(impactDirectionLatitudeSeries);
				chart.addSeries(impactDirectionLongitudeSeries);
				chart.addSeries(tempSeries);
				
				// The bottom axis is hidden, and the left axis gets a minimum offset of 10.
				chart.getAxes().getBottom().setVisible(false);
				chart.getAxes().getLeft().setMinimumOffset(10);
				locationChart = chart;
			}
		}catch (Exception e )
		{
			altenor_appDelegate.writeException(e);
		}
	}
	

	/**
	 * Appends "." plus extension when hasExtension is false; otherwise returns the name unchanged.
	 */
	private String checkFileExtension(String filename, String extension)
	{
		if (!hasExtension(filename, extension))
		{
			filename += "." + extension;
		}
		return filename;
	}

	private boolean hasExtension(String file, String extension)
	{
		// The match ignores case and surrounding whitespace, so "a.Png " counts as having the png
		// extension.
		return file.trim().toUpperCase().endsWith("." + extension.toUpperCase());
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * Restyles only the visible chart, picked by viewIndex, and falls back to locationChart for
	 * any index other than POLAR or COEFFICIENT. fontSize becomes 16 when the screen is wider than
	 * 1000 pixels and 14 otherwise, without the density doubling used in createNewChart.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		TChart chart ;
		if (viewIndex==POLAR){
			chart = polarChart;
		} else if (viewIndex==COEFFECIENT){
			chart = coeffecientChart;
		} else {
			chart = locationChart;
		}
		// With no chart to restyle, only the device size update runs.
		if (chart == null)
		{
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
			return;
		}
		switch (newConfig.orientation)
		{
		// An undefined orientation is handled like landscape, with the legend on the right.
		case Configuration.ORIENTATION_UNDEFINED:
			// Set the font of the chart according to the orientation, set the legend according to orientation
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			if (metrics.widthPixels > 1000)
			{
				fontSize = 16;
			} else {
				fontSize = 14;
			}
			chart.getLegend().getFont().setSize(fontSize);
			
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			// The bottom-axis title stays at 12 in every branch, while the other listed fonts
			// follow fontSize.
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			chart.getHeader().getFont().setSize(fontSize);
			
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// Set the font of the chart according to the orientation, set the legend according to orientation
					chart.getLegend().setAlignment(LegendAlignment.RIGHT);
					metrics = new DisplayMetrics();
					((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
					if (metrics.widthPixels > 1000)
					{
						fontSize = 16;
					} else {
						fontSize = 14;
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
			// Set the font of the chart according to the orientation, set the legend according to orientation
					chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
					metrics = new DisplayMetrics();
					((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
					if (metrics.widthPixels > 1000)
					{
						fontSize = 16;
					} else {
						fontSize = 14;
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
			break;
		}
		// The device size update runs after every orientation branch, including the default one.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

}
