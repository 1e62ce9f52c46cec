/*
 * Builds a 3D bar chart that compares each roster athlete's subconcussive impact counts across
 * five fixed thresholds, and lets the user save or share it as a PNG. onCreateView reads the
 * roster and the team report's value matrix from the app delegate. It then creates one Bar3D
 * series per athlete, using row i of the matrix for athlete i, and sizes fonts from the display
 * metrics. onConfigurationChanged repeats the legend placement and font sizing after a rotation,
 * reusing the fontSize field. The Save and Share menu items both open inputText for a filename,
 * render the chart at its on-screen size and write it to the chart folder; Share then hands the
 * file to a chooser.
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

@SuppressWarnings("unused")
public class Team_subconcussive_impactsnapshot extends BT_fragment  {


	private ArrayList<Athlete> athleteList;
	
	// Blank padding lines for the left axis title
	private static final String SPACER = "                                                                                                  ";
	
	private DateTime startDate, endDate;
	/**
	 * Starts at 16 and is rewritten by every sizing pass. Because it is a field, later passes
	 * start from the previous result rather than from 16.
	 */
	private int fontSize = 16;
	private float maxGraphValue = 0;
	/**
	 * Rows are athletes in roster order and columns are the five thresholds charted below, so each
	 * row needs at least five entries.
	 */
	private float[][] values;
	public Device device;
	
	/**
	 * Created in onCreateView and later read by the save, share and rotation paths, all of which
	 * need the view to have been created first.
	 */
	public TChart chart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        //get views 
        View thisScreensView = inflater.inflate(R.layout.team_subconcussive_impact_snapshot, container, false);
        final BT_activity_host activity = (BT_activity_host)getActivity();
		
		final LinearLayout layout = (LinearLayout)thisScreensView.findViewById(R.id.LinearLayoutR);
		
		// Built in code and appended to LinearLayoutR, after any children that layout already has.
		chart = new TChart(getActivity());
		layout.addView(chart);
		
		chart.getAspect().setView3D(true);
		ThemesList.applyTheme(chart.getChart(), 1);
		chart.setBackground(com.talverex.teechart.drawing.Color.transparent);
		chart.getWalls().getBack().setTransparency(60);
		chart.getWalls().getBottom().setTransparency(60);
		chart.getWalls().getLeft().setTransparency(60);
		chart.getWalls().getRight().setTransparency(60);
		
		chart.getLegend().setTransparent(true);
        chart.getLegend().setTransparency(70);
        chart.setPadding(0,   40, 40, 0);
        chart.getAspect().setZoom(90);
		
		layout.setBackgroundResource(R.drawable.backgroundimage7);
		
		// Both are read once, when the view is created, so the chart is a snapshot and is not
		// rebuilt if the roster or report changes later.
		athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
		values = altenor_appDelegate.getTeamReport().getSubconcussiveImpactValues();
		
		// With a null or empty matrix, all series, legend and font setup is skipped, and the chart
		// keeps only the theme and wall settings above.
		if(values != null && values.length > 0){
			try {
				
				maxGraphValue = altenor_appDelegate.getTeamReport().getMaxSubconcussiveImpactGraphValue();
							
				// The Bar3D built against chart.getChart() is expected to become series 0, which
				// the next lines fetch to hold the first athlete.
				Bar3D bar = new com.talverex.teechart.styles.Bar3D(chart.getChart());
				bar.getMarks().setVisible(true);
				
				Series firstBarSeries = chart.getSeries(0);
				
				// An empty roster throws here and lands in the catch below. The same label rule is
				// repeated for each later athlete. A blank first name gives "Athlete SN" plus the
				// serial number and ignores the rest. Otherwise the last name and a positive
				// number are appended, so first name F, last name L and number 7 give "F L #7". A
				// null or zero number is left off.
				Athlete athlete = athleteList.get(0);
				String label =athlete.getFirstName();
				if(label ==null || label.trim().length() == 0)
				{label = "Athlete SN " + athlete.getSerialNumber();}
				else{
					String lastname = athlete.getLastName();
					if(lastname!=null && lastname.length()>0)
						label = label + " " + lastname;
					Integer num = athlete.getNumber();
					if(num!=null && num.intValue()>0 )
						label = label + " #" + num.toString();
				}
				
				// The default team's name is appended after a dash only when it is non-null and
				// non-empty.
				String title = "Team Subconcussive Impact Report";
				if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() !=null && 
						altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length()>0)
					title += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				String[] titlelines = {title};
				chart.getHeader().setLines(titlelines);
							
				firstBarSeries.setTitle(label);
				firstBarSeries.getMarks().setVisible(false);

				// Every series adds its points under these same five labels in the same order, so
				// the bars group by threshold with one bar per athlete.
				String xAxisLabel1 = "Linear Force > 15Gs";
				String xAxisLabel2 = "Rotation > 1.5 Radians";
				String xAxisLabel3 = "Velocity > 2500 RPS";
				String xAxisLabel4 = "Acceleration > 2K RPS2";
				String xAxisLabel5 = "Resultant > 20K RPS2";

				// Athlete 0 takes ATHLETE_COLORS[0] directly, while later athletes go through
				// TeamRosterManager.getColor(i).
				firstBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][0], xAxisLabel1, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][1], xAxisLabel2, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][2], xAxisLabel3, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][3], xAxisLabel4, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][4], xAxisLabel5, TeamRosterManager.ATHLETE_COLORS[0]);

				// Athlete i reads row i, so values needs at least as many rows as the roster has
				// athletes. Otherwise the loop throws partway through and keeps only the series
				// already added.
				for(int i=1; i<athleteList.size(); i++){

					Series barSeries = Series.createNewSeries(chart.getChart(),Bar3D.class, null);
					Athlete item = athleteList.get(i);
					label = item.getFirstName();
					if(label ==null || label.trim().length() == 0)
					{
						label = "Athlete SN " + item.getSerialNumber();
					}else{
						String lastname = item.getLastName();
						if(lastname!=null && lastname.length()>0)
							label = label + " " + lastname;
						Integer num = item.getNumber();
						if(num!=null && num.intValue()>0 )
							label = label + " #" + num.toString();
					}
					
					barSeries.setTitle(label);
					barSeries.getMarks().setVisible(false);
					barSeries.add(values[i][0], xAxisLabel1, TeamRosterManager.getColor(i));
					barSeries.add(values[i][1], xAxisLabel2, TeamRosterManager.getColor(i));
					barSeries.add(values[i][2], xAxisLabel3, TeamRosterManager.getColor(i));
					barSeries.add(values[i][3], xAxisLabel4, TeamRosterManager.getColor(i));
					barSeries.add(values[i][4], xAxisLabel5, TeamRosterManager.getColor(i));
					
					barSeries.setColor(TeamRosterManager.getColor(i));		
				}

			} catch (Exception e) {
				// A failure while building series is logged through writeException and setup
				// continues, so the chart still gets its legend, axis titles and fonts.
				altenor_appDelegate.writeException(e);
			}
			
			chart.getAspect().setOrthogonal(false);
			
			chart.getAspect().setSmoothingMode(true);

			// The legend goes to the right in landscape and below the plot otherwise;
			// onConfigurationChanged keeps this in step after a rotation.
			if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			// Alignment of legend.
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			} 
			else{
			chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			}
			
			// The SERIES style gives one legend entry per athlete series rather than one per bar.
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			chart.getLegend().setCheckBoxes(true);
			chart.getLegend().setHorizMargin(30);
			chart.getLegend().setVisible(true);

			chart.setKeepScreenOn(true); // Keep the screen on
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(displaymetrics);
			final int width = displaymetrics.widthPixels;
			final int height = displaymetrics.heightPixels;

			// The size is 14 when both display dimensions are under 1000 pixels, otherwise 16, and
			// it is doubled when scaledDensity exceeds 1. For example, 800x600 at density 2 gives
			// 28, and 1080x1920 at density 3 gives 32.
			if(width < 1000 && height < 1000)
				fontSize = 14;
			if(fontSize <= 16 && displaymetrics.scaledDensity > 1)
				fontSize *= 2;
			
			chart.getAxes().getLeft().getTitle().setVisible(true);

			String[] lines = {"Number of Subconcussive Impacts",SPACER,SPACER,SPACER};
			chart.getAxes().getLeft().getTitle().setLines(lines);
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			
			chart.getAxes().getBottom().getTitle().setVisible(false);
			
			chart.getLegend().getFont().setSize(fontSize);
			
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			
			chart.getAxes().getBottom().setTitleSize(fontSize);
			// The bottom title is hidden but still gets a custom size of 20 and a fixed font size
			// of 12 that ignores fontSize. The custom size is set only here.
			chart.getAxes().getBottom().getTitle().setCustomSize(20);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);
			
			chart.getHeader().getFont().setSize(fontSize);
			
			chart.addChartMouseListener(new ChartMouseListener() {
				
				@Override
				public void titleClicked(ChartMouseEvent arg0) {
				}
				
				@Override
				public void legendClicked(ChartMouseEvent arg0) {
				}
				
				@Override
				public void backgroundClicked(ChartMouseEvent arg0) {
				}
				
				@Override
				public void axesClicked(ChartMouseEvent arg0) {
				}
			});
		}
		return thisScreensView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		// Ids 40 and 41 are matched in onOptionsItemSelected, and the visible labels go through
		// Language.getString.
		menu.add(Menu.NONE, 40, Menu.NONE, Language.getString("Save")).setIcon(R.drawable.bt_save);
		menu.add(Menu.NONE, 41, Menu.NONE, Language.getString("Share")).setIcon(R.drawable.bt_share);
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal= true;

		// 40 saves and 41 shares, and an IOException from doExport becomes a toast. Ids 51 and 52
		// are consumed with no action and return true, while any other id returns the superclass
		// result.
		switch (item.getItemId()) {
			case 40:{
				doSave();
				
			}break;
			case 41:{
					try {
						doExport();
					} catch (IOException e) {
						altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}					
			} break;
			case 51:
			case 52:{
				
			}break;
		default:{
			retVal = super.onOptionsItemSelected(item);
		}  break;
		}

		return retVal;
	}

	
	/**
	 * Creates the chart folder and proposes a default name. The name is the fixed prefix plus the
	 * current time in MMMddyyyy_hhmmss form: month abbreviation, day, four-digit year and 12-hour
	 * clock. Nothing is written until the user presses OK. The listener then saves the PNG and
	 * starts a chooser with an ACTION_SEND intent pointing at it.
	 */
	private void doExport() throws IOException {
		/* Save the report as an image */
		
		/* Setup the filename and folder */
		
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		// Create the chart folder
		ExtPath.mkdirs();
		
		// Get the current date and time
		SimpleDateFormat sdf = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String currentTime = sdf.format(new Date());
		// Setup the filename
		String fileName = "AlteNor_Team_Subconcussive_Chart_" + currentTime;

		this.inputText("Enter the chart filename below:", fileName, new InputClickListener() {
			
			@Override
			public void onClick(EditText input) {
				// Unlike doSave, an empty entry is not rejected here, so the folder path plus
				// separator gets ".png" appended and the file is named just ".png".
				String fileName = input.getText().toString();
				FileOutputStream fileOut;
				try {
					String pMdDirectory = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator;
					fileName = pMdDirectory + fileName;
					fileName = checkFileExtension(fileName, "png");
					
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					
					// Export to an Image
					Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
					// The PNG keeps the chart's current on-screen width and height in pixels.
					File checkingFile = new File(fileName);
					
					// Save it to the chart folder
					fileOut = new FileOutputStream(checkingFile);
					
					// The inner try/finally closes the stream even when save or flush fails. The
					// outer catch then turns the failure into a toast, and the share chooser is
					// never started.
					try {
						image.save(fileOut);
						
						fileOut.flush();
					} finally {
						fileOut.close();
					}
					
					sendIntent.setType("image/png");
					sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+fileName));
					startActivity(Intent.createChooser(sendIntent, "Export"));
					
				} catch (Exception e) {
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});

	
	}
	
	/**
	 * Uses the same folder, default name and dialog as doExport, but OK only writes the PNG, with
	 * no share step. An empty entry is ignored without any message.
	 */
	private void doSave() {
		/* Save the report as an image */
		
		/* Setup the filename and folder */
		
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		// Create the chart folder
		ExtPath.mkdirs();
		
		// Get the current date and time
		SimpleDateFormat sdf = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		String currentTime = sdf.format(new Date());
		// Setup the filename
		String fileName = "AlteNor_Team_Subconcussive_Chart_" + currentTime;

		this.inputText("Enter the chart filename below:", fileName, new InputClickListener() {
			
			@Override
			public void onClick(EditText input) {
				String fileName = input.getText().toString();
				FileOutputStream fileOut;
				if(fileName.length() > 0){
					try {
					String pMdDirectory = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator;
					fileName = pMdDirectory + fileName;
					fileName = checkFileExtension(fileName, "png");
					
					// Export to an Image
					Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
					File checkingFile = new File(fileName);
					
					// Save it to the chart folder
						fileOut = new FileOutputStream(checkingFile);
						try {
							image.save(fileOut);
							fileOut.flush();
						} finally {
							fileOut.close();
						}
					} catch (Exception e) {
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	/**
	 * The EditText is prefilled with message, while the dialog's own message is left blank. onOk
	 * receives that EditText only when OK is pressed; Cancel runs no callback.
	 */
	protected void inputText(String title, String message, final InputClickListener onOk){
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title);

		alert.setMessage("");

		final EditText input = new EditText(getActivity());
		final EditText finalInput = input;
		input.setText(message);
		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				onOk.onClick(finalInput);
			}
		});

		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// canceled.
			}
		});

		alert.show();
	}
	
	/**
	 * A name already ending in the extension is returned unchanged; otherwise a dot and the
	 * extension are appended, so "game1" with "png" becomes "game1.png".
	 */
	private String checkFileExtension(String fileName, String fileExtension){
		if(!hasExtension(fileName, fileExtension))
			fileName += "." + fileExtension;
		return fileName;
	}
	
	/**
	 * Trimming and upper-casing apply only to the comparison, so "a.PNG" and "a.png " both match,
	 * and the caller keeps the trailing space in the name it writes.
	 */
	private boolean hasExtension(String fileName, String extension){
		
		if(fileName.trim().toUpperCase().endsWith("."+extension.toUpperCase()))
			return true;
		else
			return false;
		
	}

	/**
	 * Callback used by inputText. It receives the dialog's EditText so the caller reads the text
	 * only at OK time.
	 */
	public interface InputClickListener {
		void onClick(EditText input);
	}
	
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    switch (newConfig.orientation) {
	    case Configuration.ORIENTATION_LANDSCAPE:
	        // landscape
	        chart.getLegend().setAlignment(LegendAlignment.RIGHT);
					
					DisplayMetrics displaymetrics = new DisplayMetrics();
					((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getMetrics(displaymetrics);
					final int width = displaymetrics.widthPixels;
					final int height = displaymetrics.heightPixels;

					if(width < 1000 && height < 1000)
						fontSize = 14;
					if(fontSize <= 16 && displaymetrics.scaledDensity > 1)
						fontSize *= 2;
					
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
	        // portrait
	        chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
					DisplayMetrics displaymetrics2 = new DisplayMetrics();
					((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getMetrics(displaymetrics2);
					
					final int width2 = displaymetrics2.widthPixels;
					final int height2 = displaymetrics2.heightPixels;

					if(width2 < 1000 && height2 < 1000)
						fontSize = 14;
					if(fontSize <= 16 && displaymetrics2.scaledDensity > 1)
						fontSize *= 2;
					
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
	        // undefined or any other orientation
	    	chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			
			DisplayMetrics displaymetrics3 = new DisplayMetrics();
			((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(displaymetrics3);
			final int width3 = displaymetrics3.widthPixels;
			final int height3 = displaymetrics3.heightPixels;

			if(width3 < 1000 && height3 < 1000)
				fontSize = 14;
			if(fontSize <= 16 && displaymetrics3.scaledDensity > 1)
				fontSize *= 2;
			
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
		// Runs after every orientation branch, once the chart has been restyled.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}

}
