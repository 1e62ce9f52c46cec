/*
 * Shows a team risk-assessment snapshot as a 3D bar chart, with one bar series for each roster
 * athlete and five bars in each series, one per risk threshold, and lets the user save or share
 * the chart as a PNG. onCreateView reads the roster and a matrix of counts for each athlete from
 * the app delegate, builds the series, then styles the legend, axes and fonts from the orientation
 * and the screen metrics. The Save and Share menu items both open inputText's filename dialog. Its
 * OK callback renders the chart to an image and writes it under the chart file location, and Share
 * then hands that file to a send chooser. onConfigurationChanged redoes legend alignment and font
 * sizing on orientation changes, reusing the fontSize field.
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

public class Team_risk_assessmentsnapshot extends BT_fragment {

	/**
	 * Roster athletes in chart order; entry i supplies the series title for row i of values.
	 */
	private ArrayList<Athlete> athleteList;
	/**
	 * Counts per athlete: row i belongs to athleteList entry i, and its first five columns feed
	 * the >5%, >10%, >25%, >50% and >75% bars.
	 */
	private float[][] values;
	private DateTime startDate;
	private DateTime endDate;
	private float maxGraphValue = 0;

	/**
	 * Created in onCreateView; onConfigurationChanged and both filename callbacks dereference it,
	 * so they depend on the view having been created first.
	 */
	public TChart chart;

	public Device device;

	
	/**
	 * Base font size for legend, axis and header text. The sizing steps overwrite it, and once
	 * doubled it is above 16, so a later pass never doubles it again; on a phone it is reset to 14
	 * first and doubled back to 28.
	 */
	private int fontSize = 16;
	/**
	 * Run of spaces used as extra lines of the left axis title.
	 */
	private final static String SPACER = "                                                                                                  ";
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

       
    	super.onCreate(savedInstanceState);
    	
        View thisScreensView = inflater.inflate(R.layout.team_risk_assessment_snapshot, container, false);
        

        // The chart is added in code into this container from the inflated layout rather than
        // declared in the layout.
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


    	// Roster and matrix are read together, and rows of values are matched to athletes purely
    	// by index, so both must list athletes in the same order.
    	athleteList = altenor_appDelegate.getTeamRoster().getAthletes();
    	values = altenor_appDelegate.getTeamReport().getRiskAssessmentValues();
    	
    	// With null or empty values the view is returned with only the base styling above: no
    	// series, header, legend setup, font sizing or mouse listener.
    	if (values != null && values.length > 0)
		{
			// Any failure while building series is passed to writeException and keeps the series
			// built so far; styling below still runs. Examples are an empty roster at get(0), a
			// row shorter than five, or fewer rows than athletes.
			try 
            {
				maxGraphValue = altenor_appDelegate.getTeamReport().getMaxRiskAssessmentGraphValue();

				Bar3D thisLine = new Bar3D(chart.getChart());
				thisLine.getMarks().setVisible(true);
				
				// Series 0
				
				Series firstBarSeries = chart.getSeries(0); 
				
		    	// The first athlete fills the existing series at index 0 instead of creating one,
		    	// so an empty roster fails here.
		    	Athlete athlete = (Athlete)athleteList.get(0);
				
				// Title rule: first name, then last name if non-empty, then "#number" if the
				// number is above zero, e.g. "Ana Ruiz #7". A blank first name yields "Athlete SN
				// " plus the serial, dropping last name and number.
				String title = athlete.getFirstName();
				if(title == null || title.trim().length() <= 0)
				{
					title = "Athlete SN " + athlete.getSerialNumber();
				}
				else
				{
					String lastName = athlete.getLastName();
					if(lastName != null && lastName.length() > 0)
					{
						title += " " + lastName;
					}
					Integer number = athlete.getNumber();
					if(number != null && number > 0)
					{
						title += " #" + number.toString();
					}
				}
				
				String header = "Team Risk Assessment Report";
				
				// The team name is appended after " - " only when it is non-null and non-empty;
				// otherwise the header is the plain report title.
				if(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0)
				{
					header += " - " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName();
				}
				
				chart.getHeader().setLines(new String[]{header});
				
				firstBarSeries.setTitle(title);
				firstBarSeries.getMarks().setVisible(false);

	    		// These five labels are the x categories shared by every series, so bars for the
	    		// same threshold sit side by side across athletes.
	    		String fiveTitle = "Risk Assessment > 5%";
	    		String tenTitle = "Risk Assessment > 10%";
	    		String twentyFiveTitle = "Risk Assessment > 25%";
	    		String fiftyTitle = "Risk Assessment > 50%";
	    		String seventyFiveTitle = "Risk Assessment > 75%";
				
				// Series 0 takes the first entry of ATHLETE_COLORS directly, whereas later series
				// use getColor(i).
				firstBarSeries.setColor(TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][0], fiveTitle, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][1], tenTitle, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][2], twentyFiveTitle, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][3], fiftyTitle, TeamRosterManager.ATHLETE_COLORS[0]);
				firstBarSeries.add(values[0][4], seventyFiveTitle, TeamRosterManager.ATHLETE_COLORS[0]);
				
				chart.getAxes().getLeft().setMinimumOffset(10);
				


				
				// Series 1...N
				
				for(int i=1; i<athleteList.size(); i++)
				{
			        // Each further athlete gets a newly created 3D bar series on the chart, filled
			        // from row i with the same labels, all five bars in that athlete's colour.
			        Series barSeries = Series.createNewSeries(chart.getChart(), Bar3D.class, null);
	
			    	Athlete thisAthlete = (Athlete)athleteList.get(i);
					
					String thisTitle = thisAthlete.getFirstName();
					if(thisTitle == null || thisTitle.trim().length() <= 0)
					{
						thisTitle = "Athlete SN " + thisAthlete.getSerialNumber();
					}
					else
					{
						String lastName = thisAthlete.getLastName();
						if(lastName != null && lastName.length() > 0)
						{
							thisTitle += " " + lastName;
						}
						Integer number = thisAthlete.getNumber();
						if(number != null && number > 0)
						{
							thisTitle += " #" + number.toString();
						}
					}
					
					barSeries.setTitle(thisTitle);
					barSeries.getMarks().setVisible(false);

					barSeries.add(values[i][0], fiveTitle, TeamRosterManager.getColor(i));
					barSeries.add(values[i][1], tenTitle, TeamRosterManager.getColor(i));
					barSeries.add(values[i][2], twentyFiveTitle, TeamRosterManager.getColor(i));
					barSeries.add(values[i][3], fiftyTitle, TeamRosterManager.getColor(i));
					barSeries.add(values[i][4], seventyFiveTitle, TeamRosterManager.getColor(i));
					barSeries.setColor(TeamRosterManager.getColor(i));
					
				}
            } 
            catch (Exception e) 
            {
            	altenor_appDelegate.writeException(e);
            }
			
			
			chart.getAspect().setOrthogonal(false);
			chart.getAspect().setSmoothingMode(true);
			// Legend placement follows the orientation at creation time: right edge in landscape,
			// bottom otherwise. onConfigurationChanged repeats this choice later.
			if(altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			}
			else
			{
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
			}
			// Legend entries are per series, so each athlete has exactly one entry, shown with a
			// check box.
			chart.getLegend().setLegendStyle(LegendStyle.SERIES);
			chart.getLegend().setCheckBoxes(true);
			chart.getLegend().setHorizMargin(30);
			chart.getLegend().setVisible(true);
			chart.setKeepScreenOn(true);
	
			
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			
			// Phone test needs both sides under 1000 px. E.g. 800x600 gives 14, while 720x1280
			// keeps 16 because the height is not under 1000.
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			{
				// Phone display:
				fontSize = 14;
			}
			
			// Doubling applies only while the size is 16 or less and scaledDensity exceeds 1, e.g.
			// 14 becomes 28 and 16 becomes 32.
			if(fontSize <= 16)
			{
				if(metrics.scaledDensity > 1)
				{
					// High density;
					fontSize = fontSize*2;
				}
			}
			
			
			chart.getAxes().getLeft().getTitle().setVisible(true);
			// Four title lines: the caption followed by three spacer lines.
			chart.getAxes().getLeft().getTitle().setLines(new String[]{"Number of Risk Assessed Impacts", SPACER, SPACER, SPACER});
			chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
			chart.getAxes().getBottom().getTitle().setVisible(false);
			
	        chart.getLegend().getFont().setSize(fontSize);
	        chart.getAxes().getLeft().setTitleSize(fontSize);
	        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
	        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
	        chart.getAxes().getBottom().setTitleSize(fontSize);
	        // The bottom title is hidden, yet its size and font are still set; custom size 20 is
	        // applied only here and not again on configuration changes.
	        chart.getAxes().getBottom().getTitle().setCustomSize(20);
	        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
	        chart.getAxes().getBottom().getTitle().getFont().setSize(12);
	        chart.getHeader().getFont().setSize(fontSize);
			
	
			
	
			// Every handler is empty, so clicks on the title, legend, background or axes cause no
			// action in this class.
			chart.addChartMouseListener(new ChartMouseListener()
			{
				
				@Override
				public void titleClicked(ChartMouseEvent arg0)
				{
				}
				
				@Override
				public void legendClicked(ChartMouseEvent arg0)
				{
				}
				
				@Override
				public void backgroundClicked(ChartMouseEvent arg0)
				{
				}
				
				@Override
				public void axesClicked(ChartMouseEvent arg0)
				{
				}
			});
		}
        return thisScreensView;
    }

	 @Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	 {
	    	// Ids 40 and 41 are the ones matched in onOptionsItemSelected; the labels go through
	    	// the chart library's Language lookup.
	    	menu.add(Menu.NONE, 40, Menu.NONE, Language.getString("Save")).setIcon(R.drawable.bt_save);
	    	menu.add(Menu.NONE, 41, Menu.NONE, Language.getString("Share")).setIcon(R.drawable.bt_share);
	    	
	    	super.onCreateOptionsMenu(menu, inflater);
	 }
	    
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item)
	 {
	    	boolean item_selected = true;
	    	
	        // 40 saves and 41 shares; 51 and 52 return true with no action, and any other id goes
	        // to the superclass.
	        switch (item.getItemId()) 
	        {
	        case 40:
	        	doSave();
	        	break;
	        case 41:
	        	// An IOException from doExport becomes a short toast. Failures inside the filename
	        	// dialog are reported by the dialog callback itself.
	        	try 
	        	{
					doExport();
				} 
	        	catch (IOException e) 
	        	{
					altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
				}
	        	break;
	    	case 51:
	    	case 52:
	    		break;
	    	default:
	    		item_selected = super.onOptionsItemSelected(item);
	    		break;
	        }
	     
	        return item_selected;
	    }
	 

	    private void doExport() throws IOException
	    {
			File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
			ExtPath.mkdirs();
	
			SimpleDateFormat dateFormatter;
			// Pattern gives the abbreviated month, day, four-digit year, then 12-hour hour,
			// minutes and seconds, in the device locale.
			dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
			
			String dateString = dateFormatter.format(new Date());
	
			final String text = "AlteNor_Team_Risk_Chart_" + dateString;
			
			inputText("Enter the chart filename below:", text, new InputClickListener()
			{
				
				@Override
				public void onClick(EditText input)
				{
					String text;
					String filename;
					text = input.getText().toString();
					try
					{
							filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
				    		filename = checkFileExtension(filename, "png");
				    		
				    		
				    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
				    		
				    		// Rendered at the chart's current on-screen width and height, so the
				    		// file matches what is displayed.
				    		Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
				    		
							File file = new File(filename);
							
							FileOutputStream stream = new FileOutputStream(file);
				    		
							// saved turns true only after save and flush succeed. Otherwise the
							// finally block deletes the partly written file before the exception
							// reaches the catch below.
							boolean saved = false;
							try
							{
								image.save(stream);
								
								stream.flush();
								saved = true;
							}
							finally
							{
								stream.close();
								if(!saved)
								{
									file.delete();
								}
							}
							
							sendIntent.setType("image/png");
							
							// The URI names the same path just written, and the chooser is reached
							// only when the write completed without throwing.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
							startActivity(Intent.createChooser(sendIntent, "Export"));
					}
					catch (Exception e)
					{
						// Error on save.
						altenor_appDelegate.getAppDelegate().showToast("Cannot export Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			});		
	    }

	    /**
	     * Same folder and default-name steps as doExport, but on OK it only writes the PNG. A name
	     * that is exactly empty skips writing altogether.
	     */
	    private void doSave()
	    {
			File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
			ExtPath.mkdirs();
	
			SimpleDateFormat dateFormatter;
			dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
			
			String dateString = dateFormatter.format(new Date());
			
			final String text = "AlteNor_Team_Risk_Chart_" + dateString;
			
			inputText("Enter the chart filename below:", text, new InputClickListener()
			{
				
				@Override
				public void onClick(EditText input)
				{
					String text;
					String filename;
					text = input.getText().toString();
			
					// An empty name saves nothing. Any exception during the write is reported to
					// the user with a short message.
					if(!text.equals(""))
					{
						try
						{
							filename = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + text;
						
							
							
				    		filename = checkFileExtension(filename, "png");
				    		
				    		
				    		Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
				    		
							File file = new File(filename);
							
							FileOutputStream stream = new FileOutputStream(file);
				    		
							// The stream is closed in finally whether or not the write succeeds,
							// and any exception then goes on to the toast below.
							try
							{
								image.save(stream);
								
								stream.flush();
							}
							finally
							{
								stream.close();
							}
						}
						catch (Exception e)
						{
							// Error on save.
							altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				}
			});		
	    }

	    /**
	     * Shows a dialog with an EditText prefilled with text. OK passes that EditText to onOk, so
	     * the callback reads whatever the user typed at that moment; Cancel does nothing.
	     */
	    protected void inputText(String title, String text, final InputClickListener onOk)
	    {
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	    	builder.setTitle(title);
	    	builder.setMessage("");

	    	final EditText input = new EditText(getActivity());
	    	input.setText(text);
	    	builder.setView(input);


	    	builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
	    	{
	    		public void onClick(DialogInterface dialog, int whichButton)
	    		{
	    			onOk.onClick(input);
	    		}
	    	});

	    	builder.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener()
	    	{
	    		public void onClick(DialogInterface dialog, int whichButton)
	    		{
	    			// Cancelled.
	    		}
	    	});

	    	builder.show();
	    }

	    /**
	     * Callback from inputText's OK button, receiving the edit field rather than its text.
	     */
	    public interface InputClickListener
	    {
	    	void onClick(EditText input);
	    }

	    /**
	     * Appends ".extension" only when it is missing, e.g. "chart" becomes "chart.png" while
	     * "chart.PNG" is returned unchanged.
	     */
	    private String checkFileExtension(String fileName, String extension)
	    {

	    	String result = fileName;

	    	if(!hasExtension(fileName, extension))
	    	{
	    		result = fileName + "." + extension;
	    	}

	    	return result;
	    }

	    private boolean hasExtension(String fileName, String extension) 
	    {
	    	// Case-insensitive and ignores surrounding whitespace; the dot is required, so
	    	// "chartpng" does not count as having the extension.
	    	return fileName.trim().toUpperCase(Locale.getDefault()).endsWith("." + extension.toUpperCase(Locale.getDefault()));
	    }
    
    @Override
    public void onStop()
    {
    	super.onStop();
    }

	/**
	 * Reapplies legend alignment and font sizing for the new orientation using the same rules as
	 * onCreateView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// All branches size fonts the same way; only portrait moves the legend to the bottom,
		// while undefined and any other orientation use the right edge like landscape.
		switch (newConfig.orientation) 
		{
		case Configuration.ORIENTATION_UNDEFINED:
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			{
				// Phone display:
				fontSize = 14;
			}
			
			if(fontSize <= 16)
			{
				if(metrics.scaledDensity > 1)
				{
					// High density;
					fontSize = fontSize*2;
				}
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
		case Configuration.ORIENTATION_LANDSCAPE:
			chart.getLegend().setAlignment(LegendAlignment.RIGHT);
			
			metrics = new DisplayMetrics();
			((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			{
				// Phone display:
				fontSize = 14;
			}
			
			if(fontSize <= 16)
			{
				if(metrics.scaledDensity > 1)
				{
					// High density;
					fontSize = fontSize*2;
				}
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
			
			metrics = new DisplayMetrics();
			((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			{
				// Phone display:
				fontSize = 14;
			}
			
			if(fontSize <= 16)
			{
				if(metrics.scaledDensity > 1)
				{
					// High density;
					fontSize = fontSize*2;
				}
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
			
			metrics = new DisplayMetrics();
			((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			
			if(metrics.widthPixels < 1000 && metrics.heightPixels < 1000)
			{
				// Phone display:
				fontSize = 14;
			}
			
			if(fontSize <= 16)
			{
				if(metrics.scaledDensity > 1)
				{
					// High density;
					fontSize = fontSize*2;
				}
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
		
		// Runs after every branch, asking the root device to refresh its size.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
	}
}
