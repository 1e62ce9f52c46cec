/*
 * Replays recorded athlete acceleration data as an animated 3D line chart inside a fragment.
 * Subclasses supply the layout, titles, axis labels and data conversion through the abstract
 * methods. onCreateView builds four FastLine series (magnitude, x, y, z), prefills them with zero
 * points, then creates a HistogramUpdate, which prepares per-step header dates and point lists,
 * and starts it. Every 100 ms a scheduled task posts work to the UI thread that appends one
 * prepared point to each series and deletes the oldest, so the chart scrolls a fixed-length
 * window. A chart click stops, rebuilds and restarts the replay, and the options menu saves or
 * shares a PNG snapshot after a filename dialog.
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
import com.altenor.domain.BiometricAcceleration;
import com.altenor.math.PVector;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.ChartRotate;
import com.altenor.util.ChartRotateListener;
import com.talverex.teechart.DateTime;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Image;
import com.talverex.teechart.events.ChartMouseEvent;
import com.talverex.teechart.events.ChartMouseListener;
import com.talverex.teechart.events.FrameworkMouseEvent;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.legend.LegendStyle;
import com.talverex.teechart.styles.FastLine;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.themes.ThemesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must implement the abstract getters at the end. onCreateView calls getResourceId
 * first, then the title and axis getters while it builds the chart.
 */
abstract public class BaseBiometricExtendedReplay extends BT_fragment implements ChartRotateListener
{
	/**
	 * Single thread that only times the replay ticks, and each tick hands its chart work to the UI
	 * thread. onDestroy shuts it down, after which it rejects new schedules, so startUpdating
	 * cannot run again on this fragment.
	 */
	protected final ScheduledExecutorService mExecutor = Executors.newScheduledThreadPool(1);
	public Device device;
	public static final String SERIES_0 = "Series 0";
	/**
	 * Samples replayed by HistogramUpdate. Each one is turned by getAccelValues into magnitude, x,
	 * y and z, and the size plus 15 padding points bounds how many ticks the replay runs.
	 */
	protected ArrayList<BiometricAcceleration> array;
	protected ArrayList<AthleteUpdate> athleteUpdates;
	protected Athlete athlete;
	/**
	 * Set to the number of athlete updates in onCreateView. It scales the visible window to 39
	 * points per update plus 15, so 2 updates give 93 points per series.
	 */
	protected int timeMultiplier = 1;
	/**
	 * Per-step subheader strings (subHeader plus a formatted timestamp), indexed by the same tick
	 * counter as the point lists.
	 */
	protected ArrayList<String> headerDates = new ArrayList<String>();
	protected HistogramUpdate updater;
	protected ChartMouseListener mouseListener;
	/**
	 * Prepared points for series 0 to 3. The four lists are filled in step, so one index gives a
	 * single sample's magnitude, x, y and z at the same time.
	 */
	protected ArrayList<DateFloatPair> magPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> xPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> yPoints = new ArrayList<DateFloatPair>();
	protected ArrayList<DateFloatPair> zPoints = new ArrayList<DateFloatPair>();
	protected String title = null;
	protected String header = null;
	protected String subHeader = null;
	protected String dateHeader = null;
	/**
	 * Kept between calls. The sizing rule in onCreateView and onConfigurationChanged may lower it
	 * to 14 and double it.
	 */
	protected int fontSize = 16;
	/**
	 * Creation time in ms of the first athlete update. The prefilled zero points sit at this time,
	 * and the prepared points count on from it in 16 ms steps.
	 */
	protected long timeLong  = 0;
	protected PVector[] pVectors;
	/**
	 * Appended as extra header and axis-title lines to pad them with blank lines.
	 */
	public static final String SPACER = "                                                                                                  ";
	public TChart chart;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		// The subclass layout must contain LinearLayoutR, which hosts the chart created below.
		final View thisScreensView = inflater.inflate(	getResourceId(), container, false );
		
		BT_activity_host activity = (BT_activity_host)getActivity();
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
	    athleteUpdates = item.getAthleteUpdates();

		LinearLayout layout = (LinearLayout)thisScreensView.findViewById(R.id.LinearLayoutR);
		chart = new TChart(this.getActivity());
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

		layout.setBackgroundResource(R.drawable.backgroundimage7 );
	    
		// Without updates, nothing beyond the styled empty chart is set up: no series, no header
		// and no updater.
		if(athleteUpdates != null )
		{
		    // Only the first update supplies the athlete, the header date and the start time, so a
		    // non-null list needs at least one entry. This line sits outside the try.
		    athlete = athleteUpdates.get(0).getAthlete();
	    
			try
			{
				if( athlete != null )
				{
					// The title is built as first name, last name, " #number" unless the number is
					// -1, then ", position". For example, A, B, 7, P gives "A B #7, P". An empty
					// first name switches to the serial-number form instead.
					title = athlete.getFirstName().trim();
					if( title != null && title.length() > 0 )
					{
						String tempName = athlete.getLastName().trim();
						if( tempName != null && tempName.length() > 0 )
						{
							title += " " + tempName;
						}
						Integer tempNumber = athlete.getNumber();
						if( tempNumber != null && tempNumber.intValue() != -1 )
						{
							title += " #" + tempNumber.toString();
						}
		
						String tempPosition = athlete.getPosition();
						if( tempPosition != null )
						{
							title += ", " + tempPosition;
						}
					}
					else
					{
						title = "Athlete SN " + athlete.getSerialNumber();
					}
				}
				 
				// The suffix is added whenever the default roster team has a name, but the text
				// appended is the athlete's own team name.
				if( altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() != null && altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName().length() > 0 )
				{
					String teamName = athleteUpdates.get(0).getAthlete().getTeamName(); 
					title += " - " + teamName;
				}
			    
				header = getMainHeader();
				subHeader = getMainSubHeader();
		        Date dateTemp = athleteUpdates.get(0).getCreatedDate();
		        dateHeader = " - Date [" + dateTemp.toString() + "]";
		        
		        String subHeaderTemp = subHeader + dateHeader;
		        
				// The header shows the subclass header, then the subheader with the first update's
				// date, then two padding lines.
				String[] headerLines = new String[] { header, subHeaderTemp, SPACER, SPACER };
				chart.getHeader().setLines(headerLines);
				// The FastLine created on the chart is read back as series 0 and styled as the
				// magnitude line. The next three series become x, y and z in the order the tick
				// feeds them.
				FastLine linearSeries = new FastLine(chart.getChart());
				linearSeries.getMarks().setVisible(false);
				Series mSeriesTemp = chart.getSeries(0);
				mSeriesTemp.setTitle(getMagTitle());
				mSeriesTemp.setColor(Color.AQUA);
				
				mSeriesTemp =  Series.createNewSeries( chart.getChart(), FastLine.class, null);
				mSeriesTemp.setTitle(getXSeriesTitle());
				mSeriesTemp.setColor(Color.GREEN);
				
				mSeriesTemp =  Series.createNewSeries( chart.getChart(), FastLine.class, null);
				mSeriesTemp.setTitle(getYSeriesTitle());
				mSeriesTemp.setColor(Color.YELLOW);
				
				mSeriesTemp =  Series.createNewSeries( chart.getChart(), FastLine.class, null);
				mSeriesTemp.setTitle(getZSeriesTitle());
				mSeriesTemp.setColor(Color.MAGENTA);
			
				//--------------------------------------------------------
				// Code that initially declares some points (zeros) for the time series in the chart.  This waits for the handler to fill in the points with real values.
				//--------------------------------------------------------
				timeLong = athleteUpdates.get(0).getCreatedDate().getTime();
				timeMultiplier = athleteUpdates.size();
				
				for (int ll = 0; ll < chart.getSeriesCount(); ll++)
				{
					Series seriesTemp = chart.getSeries(ll);
					// Each series gets 39 * timeMultiplier + 15 identical zero points at timeLong.
					// The count stays fixed during replay because every tick adds one point and
					// deletes one.
					for(int kk = 0; kk < 39 * timeMultiplier +  15; kk++)
					{
						DateTime timeDate = new DateTime(timeLong);				
						seriesTemp.add(timeDate, Double.valueOf(0.00));
					}
				}
				//--------------------------------------------------------
				
		
				chart.getAspect().setOrthogonal( false );
				chart.getAspect().setSmoothingMode( true );
				chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
				chart.getLegend().setLegendStyle(LegendStyle.SERIES);
				chart.getLegend().setVisible(true);
				chart.setKeepScreenOn(true);
				chart.getAspect().setZoom(90);
				
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager)getActivity().getSystemService( Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				// Font rule: the size is 14 when both screen sides are under 1000 px, then doubled
				// if scaledDensity exceeds 1 and the size is still 16 or less. For example,
				// 800x480 at density 1.5 gives 28, and 1080x1920 at density 3 gives 32.
				if( metrics.widthPixels < 1000 && metrics.heightPixels < 1000 ) // smaller screens get a smaller font
				{
					fontSize = 14;
				}
				if( fontSize <= 16 )
				{
					if( metrics.scaledDensity > 1 )
					{
						fontSize *= 2;
					}
				}
					
				chart.getLegend().getFont().setSize(fontSize);
                chart.getAxes().getLeft().setTitleSize(fontSize);
                chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
                chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
                chart.getAxes().getBottom().setTitleSize(fontSize);
                chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
                chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
				chart.getHeader().getFont().setSize(fontSize);
				
				chart.getAxes().getLeft().setAutomatic( true );
                chart.getAxes().getBottom().setAutomatic( true );
                chart.getAxes().getLeft().getTitle().setVisible( true );
                // The left axis shows getXAxisTitle and the bottom axis shows getYAxisTitle. The
                // spacers put the bottom title below two blank lines.
                String[] lines = new String[] { getXAxisTitle(), SPACER };   
                chart.getAxes().getLeft().getTitle().setLines(lines);
                chart.getAxes().getLeft().getTitle().getFont().setColor(Color.WHITE);
                chart.getAxes().getBottom().getTitle().setVisible( true );


                lines = new String[] { SPACER, SPACER, getYAxisTitle() };
                chart.getAxes().getBottom().getTitle().setLines(lines);
                chart.getAxes().getBottom().getTitle().getFont().setColor(Color.WHITE);

                // Bottom labels include milliseconds, since prepared points are only 16 ms apart.
                chart.getAxes().getBottom().getLabels().setDateTimeFormat("hh:mm:ss:SSS");
                
                altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
				
                // The legend goes to the right in landscape and to the bottom otherwise, matching
                // onConfigurationChanged.
                if (altenor_appDelegate.getAppDelegate().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
	                chart.getLegend().setAlignment(LegendAlignment.RIGHT);
				}
				else
				{
	                chart.getLegend().setAlignment(LegendAlignment.BOTTOM);                  
				}

				// Registers this fragment as the ChartRotateListener, so its chartClicked callback
				// also reaches handleChartClicked.
				new ChartRotate(chart.getChart(), this); 
				// The constructor prepares header dates and points and sets the first header line.
				// It must run before startUpdating, which only replays what was prepared.
				updater = new HistogramUpdate(athleteUpdates, this, timeLong);
			    double tempMag = getMaxMagValue();
			    // The left axis is symmetric around zero with 20% headroom: a maximum magnitude of
			    // 5 gives a range of -6 to 6.
			    tempMag += 0.2 * tempMag;
			    chart.getAxes().getLeft().setMinMax(0.0 - tempMag, tempMag);
				updater.startUpdating();
				
				// A click on the title, legend, background or axes restarts the replay from the
				// beginning.
				mouseListener = new ChartMouseListener()
				{	
					@Override public void titleClicked(ChartMouseEvent e) { handleChartClicked(); }
					@Override public void legendClicked(ChartMouseEvent e) { handleChartClicked(); }
					@Override public void backgroundClicked(ChartMouseEvent e) { handleChartClicked(); }
					@Override public void axesClicked(ChartMouseEvent e) { handleChartClicked(); }
				};
				chart.addChartMouseListener(mouseListener);
			}
			catch(Exception e)
			{
				altenor_appDelegate.writeException(e);
			}
		}	
		
		return thisScreensView;
	}
	
	/**
	 * Restarts the replay by stopping the running task (or creating an updater if none exists),
	 * rebuilding the header and four series, refilling the zero window and ticking again. The
	 * window length reuses the timeMultiplier from onCreateView.
	 */
	public void handleChartClicked()
	{
		try
		{
			if( updater != null )
			{
				// Stopping first matters because startUpdating does not cancel an earlier
				// schedule, and two schedules would both advance the same counter.
				updater.stopHistogram();
			}
			else
			{
				updater = new HistogramUpdate(athleteUpdates, this, timeLong);
			}
			
			// Any replayed points disappear here. The getSeriesCount checks in the tick keep an
			// already queued tick from indexing a missing series while fewer than four exist.
			chart.removeAllSeries();
			Date dateTemp = athleteUpdates.get(0).getCreatedDate();
			dateHeader = " - Date [" + dateTemp.toString() + "]";
			
			String subHeaderTemp = subHeader + dateHeader;
			String[] headerLines = new String[] { header, subHeaderTemp, SPACER, SPACER};
			chart.getHeader().setLines(headerLines);
				
			FastLine linearSeries = new FastLine(chart.getChart());	
			linearSeries.getMarks().setVisible(false);
			Series mSeriesTemp = chart.getSeries(0);
			mSeriesTemp.setTitle(getMagTitle());
			mSeriesTemp.setColor(Color.AQUA);
			
			mSeriesTemp =  Series.createNewSeries( chart.getChart(), FastLine.class, null);
			mSeriesTemp.setTitle(getXSeriesTitle());
			mSeriesTemp.setColor(Color.GREEN);
			
			mSeriesTemp =  Series.createNewSeries( chart.getChart(), FastLine.class, null);
			mSeriesTemp.setTitle(getYSeriesTitle());
			mSeriesTemp.setColor(Color.YELLOW);
			
			mSeriesTemp =  Series.createNewSeries( chart.getChart(), FastLine.class, null);
			mSeriesTemp.setTitle(getZSeriesTitle());
			mSeriesTemp.setColor(Color.MAGENTA);

			//--------------------------------------------------------
			// Code that initially declares some points (zeros) for the time series in the chart.  This waits for the handler to fill in the points with real values.
			//--------------------------------------------------------
			if(athleteUpdates != null )
			{
				AthleteUpdate update = athleteUpdates.get(0);
				timeLong = update.getCreatedDate().getTime();
				for (int ll = 0; ll < chart.getSeriesCount(); ll++)
				{
					Series seriesTemp = chart.getSeries(ll);
					for(int kk = 0; kk < 39 * timeMultiplier +  15; kk++)
					{
						DateTime timeDate = new DateTime(timeLong);				
						seriesTemp.add(timeDate, Double.valueOf(0.00));
					}
				}
				// Counters return to zero, so the next tick replays from the first prepared point
				// and the first header date.
				updater.resetCounters();
				updater.startUpdating();
			}
			//--------------------------------------------------------
		}
		catch( Exception e )
		{
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Restarts ticking from the first point without rebuilding the series, so the current window
	 * keeps its points. The updater must already exist.
	 */
	public void updateHistogram()
	{
		updater.stopHistogram();
		updater.resetCounters();

		updater.startUpdating();
	}

	/**
	 * Sum of all updates' durations. HistogramUpdate multiplies it by 1e9 and spreads it over the
	 * PVector count to space the header timestamps.
	 */
	public float getDuration()
	{
		float duration = 0;
		for(int j=0; j < athleteUpdates.size(); j++)
		{
			duration += athleteUpdates.get(j).getDuration();			
		}
		return duration;
	}
	
	@Override public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) 
	{
		// Ids 40 and 41 are the values onOptionsItemSelected switches on, so the two places must
		// change together.
		MenuItem saveMenuItem = menu.add(0, 40, 0, Language.getString("Save") );
		saveMenuItem.setIcon(R.drawable.bt_save);
		
		MenuItem shareMenuItem = menu.add(0, 41, 0, Language.getString("Share") );
		shareMenuItem.setIcon(R.drawable.bt_share);
		super.onCreateOptionsMenu( menu, inflater );
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) 
	{		
		boolean result = true;
		switch (item.getItemId())
	    { 
	    	case 40: { doSave(); break; }
	        case 41: 
	        { 
	        	try 
	        	{ 
	        		doExport(); 
	        	} 
	        	catch (IOException e) 
	        	{
	        		altenor_appDelegate.writeException(e);   
	        		String message = "Cannot export Chart: " + e.getMessage();
	        	    altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_SHORT);  
	        	}
	        	break; 
	        }
	        // Ids 51 and 52 are consumed with no action and reported as handled.
	        case 51:
	        case 52:
	        {
	        	break;
	        }
	        default:
	        {	
	        	result = super.onOptionsItemSelected(item);
	    		break;
	        }
	    }
	    return result;
	}
	
	/**
	 * Saves the chart as a PNG file and shares it through a chooser.
	 * 
	 * @throws IOException When error storing to disk.
	 */
	private void doExport() throws IOException
	{
		// The folder is created before the dialog, and the file is written only after the user
		// confirms. Failures while writing happen in the callback, where they are only logged, so
		// the caller's toast does not cover them.
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		
		// The default name is getExportFilename followed by the current month abbreviation, day,
		// year and 12-hour time, formatted in the default locale.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		Date date = new java.util.Date();			
		final String dateString = dateFormatter.format(date);

		String defaultFileName = getExportFilename() + dateString;
		
		inputText("Enter the chart filename below:", defaultFileName, new InputClickListener()
			{
			 public void onClick(EditText input)
			{
				final String fileName = input.getText().toString();
				try
				{	
					String filenameAndPath = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + fileName;
					// Appends ".png" unless the name already ends with it in any letter case.
					final String fileNameAndPath = checkFileExtension( filenameAndPath, "png");
					
					// intent to share the image
					Intent sendIntent = new Intent( Intent.ACTION_SEND );
					// The image is rendered at the chart's current on-screen size.
					Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
					
					File outFile = new File(fileNameAndPath);
					FileOutputStream fos = new FileOutputStream(outFile);
					// The finally closes the stream even when saving fails, and the exception
					// still reaches the outer catch, so no share intent is started.
					try
					{
						image.save(fos);
						fos.flush();
					}
					finally
					{
						fos.close();
					}
				
					sendIntent.setType("image/png");
					sendIntent.putExtra( Intent.EXTRA_STREAM, Uri.parse( "file://" + fileNameAndPath ));
		            startActivity( Intent.createChooser( sendIntent, "Export"));
				}
				catch( Exception e )
				{
					altenor_appDelegate.writeException(e);
				}
			}	
		});

	}
	
	private void doSave() 
	{
		File ExtPath = new File(altenor_appDelegate.getAppDelegate().getChartFileLocation());
		ExtPath.mkdirs();
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMddyyyy_hhmmss", Locale.getDefault());
		Date date = new java.util.Date();			
		final String dateString = dateFormatter.format(date);

		String defaultFileName = getExportFilename() + dateString;
		
		inputText("Enter the chart filename below:", defaultFileName,  new InputClickListener() 
		{
			 public void onClick(EditText input)
				{	
					String fileName = input.getText().toString();
					// An empty name writes nothing. A name of only spaces passes this check.
					if( !"".equals(fileName) )
					{
						try
						{
							String filenameAndPath = altenor_appDelegate.getAppDelegate().getChartFileLocation() + File.separator + fileName;
							final String fileNameAndPath = checkFileExtension( filenameAndPath, "png");

							Image image = chart.getExport().getImage().image(chart.getWidth(), chart.getHeight());
	
							File outFile = new File(fileNameAndPath);
							FileOutputStream fos = new FileOutputStream(outFile);
							try
							{
								image.save(fos);
								fos.flush();
							}
							finally
							{
								fos.close();
							}
						}
						catch( Exception e )
						{
							altenor_appDelegate.writeException(e);
							altenor_appDelegate.getAppDelegate().showToast("Cannot save Chart: " + e.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				}
			});
	}

	/**
	 * Displays a dialog for input text from the user
	 * @param title			Title of the dialog.
	 * @param message		Initial text of the input field.
	 * @param listener		Callback to be invoked when the user has done typing.
	 */
	protected void inputText(String title, String message, final InputClickListener listener)
	{
		// The title argument becomes the dialog title and message becomes the editable default
		// text, while the dialog's own message stays blank. Only OK calls the listener, passing it
		// the EditText; Cancel just closes the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(title);
		alert.setMessage("");

		final EditText input = new EditText(getActivity());
		input.setText(message);

		alert.setView(input);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				listener.onClick(input);
			}
		});

		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}
		});

		alert.show();
	}
	
	/**
	 * Add a filename extension, if it doesn't already have the right one is added.
	 * @param filename		Filename to check.
	 * @param extension		Extension to check for.
	 * @return			Filename with extension added.
	 */
	private String checkFileExtension( String filename, String extension )
	{
		// For example, "run" becomes "run.png", "run.PNG" is kept, and "run.png " is also kept
		// with its trailing space, since only the check trims.
		if( !hasExtension( filename, extension ))
		{
			filename = new StringBuilder().append(filename).append(".").append(extension).toString();
		}
		return filename;
	}

	/**
	 * Is the filename extension a certain type?
	 * @param filename		Filename to check.
	 * @param extension		Extension to check for.
	 * @return			Does the filename have the given extension.
	 */
	private boolean hasExtension( String filename, String extension )
	{
		// The comparison ignores letter case and surrounding whitespace. A null filename throws.
		return filename.trim().toUpperCase().endsWith( "." + extension.toUpperCase() );
	}
	
	/**
	 * Callback for the text input dialog.
	 */
	public interface InputClickListener
	{
		/**
		 * Happens when the user has done inputting text.
		 * @param input		Text field.
		 */
		void onClick(EditText input);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		try
		{
			// Ticks stop when the fragment stops, and the counters keep their position.
			if( updater != null )
			{
				updater.stopHistogram();
			}				
		} 
		catch( Exception e ) 
		{
			altenor_appDelegate.writeException(e);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// shutdownNow interrupts a running tick and drops pending ones. UI runnables that were
		// already posted still run.
		mExecutor.shutdownNow();
	}
	
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)getActivity().getSystemService( Context.WINDOW_SERVICE);
            // Each orientation reapplies the legend placement and the font rule from onCreateView.
            // Because fontSize persists, the 16-or-less guard prevents repeated doubling: a large
            // screen at density 2 stays at 32, and a small one resets to 14 and doubles to 28
            // again.
            switch(newConfig.orientation)
            {
            	case Configuration.ORIENTATION_LANDSCAPE:
                {
					chart.getLegend().setAlignment(LegendAlignment.RIGHT);

                    wm.getDefaultDisplay().getMetrics(metrics);
					if( metrics.widthPixels < 1000 && metrics.heightPixels < 1000 )
					{
						fontSize = 14;
					}
					if( fontSize <= 16 )
					{
						if( metrics.scaledDensity > 1 )
						{
							fontSize *= 2;
						}
					}
					break;
                }
                case Configuration.ORIENTATION_PORTRAIT:
                {
	                chart.getLegend().setAlignment(LegendAlignment.BOTTOM);
	                
	                wm.getDefaultDisplay().getMetrics(metrics);
					if( metrics.widthPixels < 1000 && metrics.heightPixels < 1000 )
					{
						fontSize = 14;
					}
					if( fontSize <= 16 )
					{
						if( metrics.scaledDensity > 1 )
						{
							fontSize *= 2;
						}
					}
                    break;
                }
            	// An undefined orientation is treated like landscape, with the legend on the
            	// right.
            	case Configuration.ORIENTATION_UNDEFINED:
            	default:
                {
					chart.getLegend().setAlignment(LegendAlignment.RIGHT);

                    wm.getDefaultDisplay().getMetrics(metrics);
					if( metrics.widthPixels < 1000 && metrics.heightPixels < 1000 )
					{
						fontSize = 14;
					}
					if( fontSize <= 16 )
					{
						if( metrics.scaledDensity > 1 )
						{
							fontSize *= 2;
						}
					}
					break;
                }
            }

			chart.getLegend().getFont().setSize(fontSize);
	        chart.getAxes().getLeft().setTitleSize(fontSize);
	        chart.getAxes().getLeft().getLabels().getFont().setSize(fontSize);
	        chart.getAxes().getLeft().getTitle().getFont().setSize(fontSize);
	        chart.getAxes().getBottom().setTitleSize(fontSize);
	        chart.getAxes().getBottom().getLabels().getFont().setSize(fontSize);
	        chart.getAxes().getBottom().getTitle().getFont().setSize(fontSize);
			chart.getHeader().getFont().setSize(fontSize);
			
			altenor_appDelegate.rootApp.getRootDevice().updateDeviceSize();
			
 		}
		catch( Exception e )
 		{
			altenor_appDelegate.writeException(e);
		}
	}
		
	/**
	 * ChartRotateListener callback. It acts the same as the mouse-listener clicks.
	 */
	@Override public void chartClicked(FrameworkMouseEvent e)
	{
		handleChartClicked();
	}
	
	/**
	 * Rounds d to the given number of decimals, with mode as a BigDecimal rounding-mode constant.
	 * BigDecimal(double) keeps the exact binary value, so round(2.675, 2, ROUND_HALF_UP) gives
	 * 2.67, because 2.675 is stored just below it. NaN and infinities throw NumberFormatException
	 * and yield 0.
	 */
	@Override
	public float round(double d, int decimal, int mode)
	{
		BigDecimal bd;
		float retVal = 0;
		try
		{
			bd = new BigDecimal(d);
			bd = bd.setScale(decimal, mode);
			retVal = bd.floatValue();
		}
		catch(NumberFormatException exception)		
		{
			retVal = 0;
		}			
		return retVal;
	}

	/**
	 * Hooks that subclasses fill in: header texts, series and axis titles, the layout id, the
	 * export name prefix, the magnitude bound for the left axis, and the data conversions that
	 * HistogramUpdate calls.
	 */
	public abstract String getMainSubHeader();
	public abstract String getMainHeader();
	public abstract String getSplineTitle();
	public abstract String getMagTitle();
	public abstract String getZSeriesTitle();
	public abstract String getYSeriesTitle();
	public abstract String getXSeriesTitle();
	public abstract PVector[] getPVectors(AthleteUpdate au, long timeLong);
	public abstract float getCurvePointValue(PVector pntVector);
	public abstract float[] getAccelValues(BiometricAcceleration bio);
	public abstract String getExportFilename();
	public abstract float getMaxMagValue();
	public abstract String getYAxisTitle();
	public abstract String getXAxisTitle();
	public abstract int getResourceId();


	/**
	 * One prepared chart point, a chart time and a float value, held in magPoints or its siblings
	 * until a tick adds it to a series.
	 */
	class DateFloatPair
	{
		private DateTime dateTime;
		private float floatValue;
		
		public DateFloatPair( DateTime dateTime, float floatValue )
		{
			this.dateTime = dateTime;
			this.floatValue = floatValue;
		}

		public DateTime getDateTime()
		{
			return dateTime;
		}

		public void setDateTime( DateTime dateTime )
		{
			this.dateTime = dateTime;
		}

		public float getFloatValue()
		{
			return floatValue;
		}

		public void setFloatValue( float floatValue )
		{
			this.floatValue = floatValue;
		}
	}

	/**
	 * Owns the replay cursor: numberOfPoints indexes both the prepared point lists and headerDates
	 * and advances once per tick. It uses the outer fragment's chart, lists and executor directly,
	 * so it only works inside that instance.
	 */
	class HistogramUpdate 
	{
		/**
		 * Start time of the replay. The constructor parameter of the same name shadows it and is
		 * advanced during preparation, while this field keeps the start.
		 */
		private long timeLong = 0;
		private int numberOfPoints = 0;
		protected int curveIndex = 0;
		protected int cycleIndex = 0;
		private ScheduledFuture updateHandle;
		protected BaseBiometricExtendedReplay replay;
		
		public HistogramUpdate(ArrayList<AthleteUpdate> athleteUpdates, BaseBiometricExtendedReplay replayFragment, long timeLong)
		{
			replay = replayFragment;
			this.timeLong = timeLong;
			try
			{
				if(array == null)
				{
					pVectors = getPVectors(athleteUpdates.get(0), timeLong);
					int timeStart = 0;
					// Nanoseconds between header timestamps, which is the summed duration times
					// 1e9 spread over the PVectors. For example, 2.0 and 100 vectors give
					// 20,000,000 ns (20 ms) per step. The int cast clamps results beyond about
					// 2.1e9.
					int timeIncrement = (int)( getDuration() * 1000000000 / pVectors.length  );
					Timestamp ts = new Timestamp(timeLong);
					// getNanos returns the sub-second part of timeLong in ns, and baseMillis drops
					// that part to the whole second. For example, a time ending in 345 ms gives
					// timeStart 345,000,000.
					timeStart = ts.getNanos();
					long baseMillis = timeLong - timeStart / 1000000;

					// Produces pVectors.length + 10 header strings. The tick only shows them while
					// its counter is below that count, after which the last one shown stays.
					for(int jj = 0; jj < pVectors.length + 10; jj++) // PVector points buffer.
					{
						// Whole seconds go in through setTime and the remainder through setNanos,
						// which must come after because setTime resets the fraction. For example,
						// step 40 at 20 ms with a 345 ms start gives 1,145,000,000 ns: one second
						// later plus 145,000,000 ns.
						long tempNanos = (long) timeIncrement * jj + timeStart;
						ts.setTime(baseMillis + tempNanos / 1000000000L * 1000);
						ts.setNanos((int) (tempNanos % 1000000000L));
						
						String dateReadable = formatDate(ts);
		    	        // Each pass also overwrites the dateHeader field, leaving the last step's
		    	        // text in it.
		    	        dateHeader = " - Date [" + dateReadable + "]";
		    	        String subHeaderTemp = subHeader + dateHeader;								
						headerDates.add(subHeaderTemp);
					}
													
					// Each point is placed 16 ms after the previous one on the advancing parameter
					// time.
					for(int jj = 0; jj < 10; jj++)  // zero start points
					{
						DateTime timeDate = new DateTime(timeLong);
						magPoints.add(new DateFloatPair( timeDate, 0));
						xPoints.add( new DateFloatPair( timeDate, 0));
						yPoints.add( new DateFloatPair( timeDate, 0));
						zPoints.add( new DateFloatPair( timeDate, 0));
						timeLong+=16;						
						numberOfPoints++;
					}
					

					for(int i = 0; i < array.size(); i++)
					{
						BiometricAcceleration bioTemp = array.get(i);
						DateTime timeDate = new DateTime(timeLong);
						
						// The result is read as magnitude, x, y and z at indexes 0 to 3, so it
						// must hold at least four values.
						float[] tempMag = getAccelValues(bioTemp);
						
						magPoints.add(new DateFloatPair(timeDate, tempMag[0]));
						xPoints.add(new DateFloatPair(timeDate, tempMag[1]));
						yPoints.add(new DateFloatPair(timeDate, tempMag[2]));
						zPoints.add(new DateFloatPair(timeDate, tempMag[3]));
						timeLong += 16;						
						numberOfPoints++;
					}
									
					for(int jj = 0; jj < 5; jj++)  // end zeros points
					{
						DateTime timeDate = new DateTime(timeLong);						
						magPoints.add(new DateFloatPair( timeDate, 0));
						xPoints.add( new DateFloatPair( timeDate, 0));
						yPoints.add( new DateFloatPair( timeDate, 0));
						zPoints.add( new DateFloatPair( timeDate, 0));
						timeLong+=16;
						numberOfPoints++;
					}
				}
				
				// numberOfPoints was used as a count during preparation. Resetting it makes the
				// first tick show the first prepared point and the first header date.
				numberOfPoints = 0;
				curveIndex = 0;
				
				    String[] headerLines = new String[] { header, headerDates.get(0), SPACER, SPACER };
					chart.getHeader().setLines(headerLines);
			}
			catch( Exception e ) 
			{
				altenor_appDelegate.writeException(e);
			}
		}

		/**
		 * Must run before startUpdating for the replay to begin from the start.
		 */
		public void resetCounters()
		{
			numberOfPoints = 0;
			curveIndex = 0;
			cycleIndex = 0;
		}

		/**
		 * Cancels with interruption. A null or already cancelled handle is skipped, so repeated
		 * calls or calls before any start do nothing.
		 */
		public void stopHistogram()
		{
			if( updateHandle != null && !updateHandle.isCancelled())
			{
				updateHandle.cancel( true );
			}
		}
		
		/**
		 * Schedules a tick 3 ms from now, then 100 ms after each one finishes. The executor thread
		 * only posts the work, and the chart is changed on the UI thread. Earlier handles are not
		 * cancelled here, so callers stop the previous schedule first.
		 */
		public void startUpdating() 
		{
			Runnable updateRunnable = new Runnable() 
			{
				public void run() 
				{
					Runnable oneTimeRunnable = new Runnable() 
					{
						public void run() 
						{
							try
							{	
								// Repaint is held off while the series change and turned back on
								// before a single postInvalidate, so each tick draws once.
								chart.setAutoRepaint( false );

								// Past the end, the tick stops the outer updater, which is
								// normally this same instance.
								if(numberOfPoints < array.size() + 15)  // + 15 for the 10 leading and 5 trailing zero points
								{
									if(numberOfPoints < headerDates.size())
									{
										String[] headerLines = new String[] { header, headerDates.get(numberOfPoints), SPACER, SPACER };
										chart.getHeader().setLines(headerLines);							
									}
									
									if(chart.getSeriesCount() > 0)
									{
										Series seriesTemp = chart.getSeries(0);
										// Adding the next point and then deleting the oldest keeps
										// each series at its prefilled length, so the window
										// slides one point per tick.
										seriesTemp.add(magPoints.get(numberOfPoints).getDateTime(), Double.valueOf(magPoints.get(numberOfPoints).getFloatValue()));
										if(seriesTemp.getCount() != 0)
											seriesTemp.delete(0);
									} 
									if(chart.getSeriesCount() > 1)
									{
										
										Series seriesTemp = chart.getSeries(1);
										seriesTemp.add(xPoints.get(numberOfPoints).getDateTime(), Double.valueOf(xPoints.get(numberOfPoints).getFloatValue()));
										if(seriesTemp.getCount() != 0)
											seriesTemp.delete(0);
									} 
									if(chart.getSeriesCount() > 2)
									{
										
										Series seriesTemp = chart.getSeries(2);
										seriesTemp.add(yPoints.get(numberOfPoints).getDateTime(), Double.valueOf(yPoints.get(numberOfPoints).getFloatValue()));
										if(seriesTemp.getCount() != 0)
											seriesTemp.delete(0);										
										} 
									if(chart.getSeriesCount() > 3)
									{
										Series seriesTemp = chart.getSeries(3);
										seriesTemp.add(zPoints.get(numberOfPoints).getDateTime(), Double.valueOf(zPoints.get(numberOfPoints).getFloatValue()));
										if(seriesTemp.getCount() != 0)
										{
											seriesTemp.delete(0);
										}
									}
									numberOfPoints++;									
								}
								else
								{
									updater.stopHistogram();
								}
								chart.setAutoRepaint( true );
								chart.postInvalidate();
								
							}
							catch (Exception e) 
							{
								altenor_appDelegate.writeException(e);
							}
							catch( Error err )
							{
								altenor_appDelegate.writeError( err );
							}
						}
					};
					// getActivity() is read on the executor thread at each tick, so the fragment
					// must still be attached while the schedule runs.
					getActivity().runOnUiThread(oneTimeRunnable);
				}
			};
			updateHandle = mExecutor.scheduleWithFixedDelay(updateRunnable, 3, 100, TimeUnit.MILLISECONDS);
		}		
	}

}
