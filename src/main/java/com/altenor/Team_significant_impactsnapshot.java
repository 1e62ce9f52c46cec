/*
 * Builds a 3D bar chart of impact counts for a team, one bar series per athlete on the roster,
 * across five fixed impact categories whose counts come from the team report's major impact value
 * rows. onCreateView creates the chart once and stores it in the chart field. The Save and Share
 * menu items, the filename dialog and the orientation handler all reuse that field, so they rely
 * on onCreateView having run first. Font size is worked out from the display metrics and kept in
 * the fontSize field. The same sizing is applied again, along with the legend position, whenever
 * the orientation changes.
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

public class Team_significant_impactsnapshot extends BT_fragment {
	/**
	 * Built in onCreateView and reused by the save, export and orientation code, none of which
	 * checks it for null.
	 */
	public TChart chart;
	public Device device;
	private DateTime startDate, endDate;
	private ArrayList<Athlete> athleteList = new ArrayList<Athlete>();
	/**
	 * One row per athlete, in the same order as athleteList, with five columns in the category
	 * order of the labels v0 to v4.
	 */
	private float [][] values;
	private float maxGraphValue = 0;
	private static final String SPACER = "                                                                                                  ";
	/**
	 * Starts at 16 and is overwritten by the screen-size checks in onCreateView and
	 * onConfigurationChanged.
	 */
	private int fontSize=16;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View thisScreensView = inflater.inflate(R.layout.team_significant_impact_snapshot, container, false);
		BT_activity_host activity = (BT_activity_host) this.getActivity();
		LinearLayout layout = (LinearLayout) thisScreensView.findViewById(R.id.LinearLayoutR);		
		chart = new TChart(getActivity());

		layout.addView(chart);

		chart.getAspect().setView3D(true);
		ThemesList.applyTheme(chart.getChart(), 1);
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


		// Both lists come from shared app state, and row i of values is matched to roster entry i.
		athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
		values = altenor_appDelegate.getTeamReport().getMajorImpactValues();
		
		// With null or empty values the chart is left empty, with no header, legend setup, fonts
		// or listener, but the view is still returned.
		if (values != null && values.length > 0) {
			try {
				maxGraphValue = altenor_appDelegate.getTeamReport().getMaxMajorImpactGraphValue();
				// Constructing the Bar3D with the chart adds it to the chart, so getSeries(0)
				// returns this same series for the first athlete.
				Bar3D bar = new Bar3D(chart.getChart());
				bar.getMarks().setVisible(true);
				Series firstBarSeries = chart.getSeries(0);

				// The legend title is the first name, plus the last name and "#number" when
				// present. For first name A, last name B and number 7 it reads "A B #7". A blank
				// first name falls back to the serial number, and a number of zero or below is
				// left out.
				Athlete athlete = athleteList.get(0);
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
				String header = "Team Significant Impact Report";

				// The team name is appended only when non-empty, e.g. "Team Significant Impact
				// Report - X" for a team named X.
				if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0){
					header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}
				chart.getHeader().setLines(new String[] {header});
				firstBarSeries.setTitle(title);
				firstBarSeries.getMarks().setVisible(false);

				// Every series gets these same five labels, so bars from all athletes group under
				// shared categories along the bottom axis.
				String v0 = "Linear Force > 30Gs";
				String v1 = "Rotation > 3 Radians";
				String v2 = "Velocity > 5K RPS" ;
				String v3 = "Acceleration > 4K RPS2";
				String v4 = "Resultant > 40K RPS2";
				firstBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][0], v0, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][1], v1, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][2], v2, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][3], v3, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][4], v4, TeamRosterManager.ATHLETE_COLORS[0]);		
				firstBarSeries.getChart().getLegend().setHorizMargin(20);
				
				// Starts at 1 because the first athlete already filled series 0. Each pass adds a
				// new Bar3D series to the chart and reads values[i], so values needs at least as
				// many rows as the roster has athletes.
				for (int i = 1;i<athleteList.size();i++) {
					Series barSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);

					Athlete loopAthlete = athleteList.get(i);
					title = loopAthlete.getFirstName();
					if (title != null && title.trim().length() > 0) {
						String lastName = loopAthlete.getLastName();
						if (lastName != null && lastName.length() > 0) {
							title += " " + lastName;
						}
						Integer number = loopAthlete.getNumber();
						if (number != null && number > 0) {
							title += " #" + number.toString();
						}
					} else {
						title = "Athlete SN " + loopAthlete.getSerialNumber();
					}
					barSeries.setTitle(title);
					barSeries.getMarks().setVisible(false);
					barSeries.add(values[i][0], v0, TeamRosterManager.getColor(i));
					barSeries.add(values[i][1], v1, TeamRosterManager.getColor(i));
					barSeries.add(values[i][2], v2, TeamRosterManager.getColor(i));
					barSeries.add(values[i][3], v3, TeamRosterManager.getColor(i));
					barSeries.add(values[i][4], v4, TeamRosterManager.getColor(i));
					barSeries.setColor(TeamRosterManager.getColor(i));
				}
			} catch (Exception e) {
				altenor_appDelegate.writeException(e);
			}
			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);
			// Sets the legend side for the current orientation: right in landscape, bottom
			// otherwise. onConfigurationChanged keeps it updated afterwards.
			if( altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			else
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);            

			// SERIES style gives one legend entry per athlete, and the check boxes let each entry
			// be toggled.
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			chart.getLegend().setCheckBoxes(true);            
			chart.getLegend().setHorizMargin(30);
			chart.getLegend().setVisible(true);

			chart.setKeepScreenOn(true);

			// Smaller fonts on small screens, doubled on dense displays
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			// For example, an 800x600 screen with scaledDensity 1.5 gives 14, then 28. A 1080x1920
			// screen with density 3 keeps 16 and doubles to 32. A large screen at density 1 stays
			// at 16. The shrink to 14 needs both sides under 1000 pixels.
			if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
				fontSize = 14;
			}
			if (fontSize <= 16 && metrics.scaledDensity > 1) {
				fontSize *= 2;
			}

			chart.getAxes().getLeft().getTitle().setVisible(true);
			chart.getAxes().getLeft().getTitle().setLines(new String[]{"Number of Impacts", SPACER,SPACER,SPACER});
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			chart.getAxes().getBottom().getTitle().setVisible(false);

			chart.getLegend().getFont().setSize(fontSize);
			chart.getAxes().getLeft().setTitleSize(fontSize);
			chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
			chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
			chart.getAxes().getBottom().setTitleSize(fontSize);
			chart.getAxes().getBottom().getTitle().setCustomSize(20);
			chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
			// The bottom title is hidden and its font is fixed at 12 rather than following
			// fontSize.
			chart.getAxes().getBottom().getTitle().getFont().setSize(12);

			chart.getHeader().getFont().setSize(fontSize);
			chart.addChartMouseListener(new ChartMouseListener(){

				@Override
				public void axesClicked(ChartMouseEvent arg0) {
				}
				@Override
				public void backgroundClicked(ChartMouseEvent arg0) {
				}

				@Override
				public void legendClicked(ChartMouseEvent arg0) {
				}

				@Override
				public void titleClicked(ChartMouseEvent arg0) {
				}

			});
		}
		return thisScreensView;
	}


	/**
	 * Ids 40 and 41 are the ones onOptionsItemSelected maps to save and share.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem mi = null;

		mi  = menu.add(Menu.NONE, 40, 0, Language.getString("Save"));
		mi.setIcon(R.drawable.bt_save);  
		mi  = menu.add(Menu.NONE, 41, 0, Language.getString("Share"));
		mi.setIcon(R.drawable.bt_share);   
        
		super.onCreateOptionsMenu(menu, inflater);
	}        

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {        
		// 41 exports and shares, and 40 saves only. 51 and 52 are consumed with no action. Any
		// other id goes to the superclass. Handled ids return true.
		switch (mi.getItemId()) {

		case (41): {
			try {
				doExport();
			} catch (IOException e) {
				altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;
		}
		case (40): {
			doSave();
			break;
		}
		case(51):{
			break;
		}
		case(52):{
			break;
		}
		default: {
			return super.onOptionsItemSelected(mi);
		}
		}

		return true;
	}
	public interface InputClickListener {
		public void onClick(EditText input);
	}
	/**
	 * Returns as soon as the filename dialog is shown. Rendering, writing and sending happen later
	 * in the callback, only if the user presses OK.
	 */
	private void doExport() throws IOException {        
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		// Creates the chart folder up front so the FileOutputStream opened later in the callback
		// can find its parent directory.
		ExtPath.mkdirs();    
		// The suggested name combines the month abbreviation, day, year and 12-hour time in the
		// default locale. The user can edit it before confirming.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());		    

		String dateString = dateFormatter.format(new Date());
		String text = "AlteNor_Team_Impact_Chart_" + dateString;

		inputText("Enter the chart filename below:", text, new InputClickListener() {                                                            

			@Override
			public void onClick(EditText input) {
				String text = input.getText().toString();
				try {                                                                    
					// The typed name is placed under the chart folder and given a ".png" suffix
					// when it lacks one.
					text = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator +
							text;
					text = checkFileExtension(text,"png");

					// Send the picture...                            
					final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);                                                                
					// Renders the chart at its current on-screen width and height, so the image
					// matches what is displayed.
					Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());                                 
					File file = new File(text);                                
					FileOutputStream fos = new FileOutputStream(file);      
					try {
						image.save(fos);                                
						fos.flush();                                
					} finally {
						fos.close();
					}

					sendIntent.setType("image/png");  
					String str_uri = "file://"+text;
					Uri uri = Uri.parse(str_uri);  

					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);                                                                
					startActivity( Intent.createChooser(sendIntent, "Export"));                                

				} catch (Exception e) {
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}                            
			}
		});                
	}

	/**
	 * Follows the same dialog-then-write steps as doExport but starts no share intent.
	 */
	private void doSave() {        
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();    
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());		    

		String dateString = dateFormatter.format(new Date());
		String text = "AlteNor_Team_Impact_Chart_" + dateString;                

		inputText("Enter the chart filename below:", text, new InputClickListener() {                                                            

			@Override
			public void onClick(EditText input) {
				String text = input.getText().toString();
				// An empty name writes nothing and shows no message.
				if (!text.isEmpty()) {
					FileOutputStream fos;
					try {
						text = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator +
								text;
						text = checkFileExtension(text,"png");

						Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());                                 
						File file = new File(text);                                
						fos  = new FileOutputStream(file);   
						try {
							image.save(fos); 
							fos.flush();
						} finally {
							fos.close();                                        
						}
					} catch (Exception e) {
						altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}                            
				}                            

			}
		});                    
	}    

	/**
	 * Shows a dialog with an EditText prefilled with text. OK hands that EditText to onOk, and
	 * Cancel just closes the dialog.
	 */
	protected void inputText(String title, String text, final InputClickListener onOk) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage("");

		// Use an EditText view to get user input.                         
		final EditText input = new EditText(getActivity());                        
		input.setText(text);
		builder.setView(input);

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				onOk.onClick(input);
			}
		});

		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}});                        
		builder.show();
	}

	/**
	 * For example, "run" becomes "run.png", while "run.PNG" is returned unchanged.
	 */
	private String checkFileExtension(String filename, String extension) {
		if (!hasExtension(filename, extension)) {
			filename += "." + extension;
		}
		return filename;
	}        

	/**
	 * Case-insensitive and ignores surrounding whitespace, so "a.Png " counts as having the png
	 * extension.
	 */
	private boolean hasExtension(String filename, String extension) {
		return filename.trim().toUpperCase().endsWith("." + extension.toUpperCase());
	}     

	@Override
	public void onStop() {        
		super.onStop();
	}
	
    /**
     * Moves the legend to suit the new orientation and recomputes every font size with the same
     * rules as onCreateView. Because a doubled size is never 16 or less, it is not doubled again
     * on later calls. For instance, 14 becomes 28 and stays 28.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch( newConfig.orientation ) {
        case Configuration.ORIENTATION_LANDSCAPE:
                chart.getLegend().setAlignment(LegendAlignment.RIGHT);
                
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                if (metrics.widthPixels < 1000 && metrics.heightPixels < 1000) {
                        fontSize = 14;
                }
                if (fontSize <= 16 && metrics.scaledDensity > 1) {
                        fontSize *= 2;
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
               
                DisplayMetrics metrics1 = new DisplayMetrics();
                WindowManager wm1 = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                wm1.getDefaultDisplay().getMetrics(metrics1);
                if (metrics1.widthPixels < 1000 && metrics1.heightPixels < 1000) {
                fontSize = 14;
                 }
                if (fontSize <= 16 && metrics1.scaledDensity > 1) {
                fontSize *= 2;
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
                
        // Square and any unlisted orientation share this branch, which puts the legend on the
        // right as in landscape.
        case Configuration.ORIENTATION_SQUARE:
        default:
        		chart.getLegend().setAlignment(LegendAlignment.RIGHT);
                
                DisplayMetrics metrics2 = new DisplayMetrics();
                WindowManager wm2 = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
                wm2.getDefaultDisplay().getMetrics(metrics2);
                if (metrics2.widthPixels < 1000 && metrics2.heightPixels < 1000) {
                        fontSize = 14;
                }
                if (fontSize <= 16 && metrics2.scaledDensity > 1) {
                        fontSize *= 2;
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
        // Runs after every branch so the root device refreshes its size for the new configuration.
        altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
    }

}
