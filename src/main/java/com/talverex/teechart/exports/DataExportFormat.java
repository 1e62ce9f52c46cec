/*
 * Abstract base for exporting chart data as text, one line per point index. getContent first runs
 * prepare, which picks the assigned series or else the first non-empty chart series and records
 * what it holds (colors, labels, custom mark positions, non-mandatory values) in protected flags
 * for subclasses. It then asks the subclass's pointToString for each index up to the largest point
 * count and ends every line with the line separator. save writes that text to a file, and
 * copyToClipboard passes it to the chart's parent.
 */
package com.talverex.teechart.exports;

import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.ValueList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public abstract class DataExportFormat {
	
	private boolean includeIndex;
	private boolean includeHeader;
	private boolean includeSeriesTitle;
	/**
	 * Labels are included by default; the other include flags start false.
	 */
	private boolean includeLabels = true;
	
	/**
	 * Defaults to CR LF, which is appended after every point line, including the last.
	 */
	private String textLineSeparator = "\r\n";
	
	public String fileExtension="";
	
	protected IBaseChart chart;
	protected boolean hasColors;
	protected boolean hasMarkPositions;
	protected boolean hasLabels;
	protected boolean hasNoMandatory;
	
	protected Series series;
	
	
	public DataExportFormat() {
	}
	
	public DataExportFormat(IBaseChart chart) {
		this.chart=chart;
	}
	
	public DataExportFormat(IBaseChart chart, Series series) {
		this(chart);
		this.series=series;
	}
	
	/**
	 * The flags change only when a candidate series is found, so with no non-empty series they
	 * keep earlier values; includeLabels false then forces hasLabels off.
	 */
	protected void prepare() {
		
		Series tmp=null;
		
		if (series!=null) 
			tmp=series;
		else
		if (chart.getSeriesCount()>0)
			for(int i=0;i<chart.getSeriesCount();i++)
				if (chart.getSeries(i).getCount()!=0) {
					tmp=chart.getSeries(i);
					break;
				}
		
		if (tmp!=null)
			seriesGuessContents(tmp);
		
		if (!includeLabels)
			hasLabels=false;
	}	

	private void seriesGuessContents(Series aSeries) {
		
		hasNoMandatory=hasNoMandatoryValues(aSeries);
		hasColors=aSeries.hasColors();
		hasLabels=aSeries.hasLabels();
		hasMarkPositions=aSeries.getMarks().getPositions().existCustom();
	}

	/**
	 * With no single series assigned, this returns the largest count across all chart series, for
	 * example 3, 7 and 5 give 7 lines. It returns -1 when the chart has no series, so getContent
	 * emits nothing.
	 */
	private int maxSeriesCount() {
		int tmpResult;
		
		if (series!=null)
			tmpResult=series.getCount();
		else {
			
			tmpResult=-1;
			
			for(int t=0;t<chart.getSeriesCount();t++) {
				Series s=chart.getSeries(t);
				if (s.getCount()>tmpResult)
					tmpResult=s.getCount();
			}				
		}
		
		return tmpResult;
	}
	
	/**
	 * Returns false for an empty series, or when the non-mandatory list starts at 0, ends at
	 * count-1 and holds its own index at every checked position. Example: 0,1,2 for three points
	 * gives false, while 0,2,5 gives true. At most indexes 0 to 10000 are compared.
	 */
	private static boolean hasNoMandatoryValues(Series aSeries) {
		
		int tmpCount=10000;
		boolean result=true;
		
		Series s=aSeries;
		
		if (s.getCount()>0) {

			final ValueList tmp=s.getNotMandatory();

			if (tmp.getFirst()==0 && tmp.getLast()==s.getCount()-1) {
			
				if (s.getCount()-1<10000)
					tmpCount=s.getCount()-1;

				for(int t=0;t<=tmpCount;t++)
					if (tmp.getValue(t)!=t)
						return result;
	
				result=false;
			}
		}
		else
			result=false;
			
		return result;
	}
	
	protected abstract String pointToString(int index);
	
	/**
	 * prepare must run first, because pointToString implementations read the flags it sets.
	 */
	protected String getContent() {
		prepare();
		
		String tmpResult="";
		
		int tmp=maxSeriesCount();
		
		for(int t=0;t<tmp;t++) {
			tmpResult+=pointToString(t);
			tmpResult+=textLineSeparator;
		}
		
		return tmpResult;
	}

	public void save(String fileName) throws IOException {
		final File f = new File(fileName);
		save(new FileWriter(f));
	}
	
	/**
	 * Closing the PrintWriter also closes the FileWriter passed in, so it cannot be reused
	 * afterwards.
	 */
	public void save(FileWriter fw) throws IOException {
		PrintWriter pw = new java.io.PrintWriter(fw);
		pw.write(getContent());
		pw.flush();
		pw.close();
	}
	

	protected String getDataFormat() {
		return "";
	}

	public void copyToClipboard() {
		chart.getParent().copyToClipboard(getContent());
	}

	public boolean getIncludeIndex() {
		return includeIndex;
	}

	public void setIncludeIndex(boolean value) {
		includeIndex = value;
	}

	public boolean getIncludeHeader() {
		return includeHeader;
	}

	public void setIncludeHeader(boolean value) {
		includeHeader = value;
	}

	public boolean getIncludeSeriesTitle() {
		return includeSeriesTitle;
	}

	public void setIncludeSeriesTitle(boolean value) {
		includeSeriesTitle = value;
	}

	public boolean getIncludeLabels() {
		return includeLabels;
	}

	public void setIncludeLabels(boolean value) {
		includeLabels = value;
	}

	public String getFilterFiles() {
		return "";
	}

	public String getTextLineSeparator() {
		return textLineSeparator;
	}

	public void setTextLineSeparator(String value) {
		textLineSeparator = value;
	}
	/**
	 * 
	 * @return set when exporting one Series only
	 */
	public Series getSeries() {
		return series;
	}

	public void setSeries(Series value) {
		series = value;
	}
	
	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String value) {
		fileExtension=value;
	}
}
