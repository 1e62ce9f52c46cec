/*
 * Writes a chart as JavaScript that rebuilds it on an HTML5 canvas through the Tee script library,
 * wrapped in a full HTML page when doFullPage is set. save fixes the canvas size, opens the file,
 * and addChartToStream emits lines in a set order: header, chart creation, panel and back-wall
 * gradients, titles, series, legend, axes, custom code, draw call and page close. Every line
 * passes through addToStream to ostream. When a series of an unsupported class is met,
 * emitEmptyChart reopens the file, discarding what was written, and emits a chart holding only a
 * message annotation. emptiedChart then stops further series and skips legend, axes and custom
 * code.
 */
package com.talverex.teechart.exports;

import com.altenor.altenor_appDelegate;
import com.talverex.teechart.IBaseChart;
import com.talverex.teechart.Title;
import com.talverex.teechart.axis.Axes;
import com.talverex.teechart.drawing.ChartFont;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.GradientDirection;
import com.talverex.teechart.languages.Language;
import com.talverex.teechart.legend.Legend;
import com.talverex.teechart.legend.LegendAlignment;
import com.talverex.teechart.misc.Utils;
import com.talverex.teechart.styles.Area;
import com.talverex.teechart.styles.Bar;
import com.talverex.teechart.styles.Bubble;
import com.talverex.teechart.styles.Candle;
import com.talverex.teechart.styles.Donut;
import com.talverex.teechart.styles.HorizArea;
import com.talverex.teechart.styles.HorizBar;
import com.talverex.teechart.styles.HorizLine;
import com.talverex.teechart.styles.Line;
import com.talverex.teechart.styles.Pie;
import com.talverex.teechart.styles.Series;
import com.talverex.teechart.styles.SeriesCollection;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class JavascriptFormat extends ImageExportFormat {

	private static final long serialVersionUID = 1L;
	private String fileName;
	/**
	 * Opened by save and replaced by emitEmptyChart; every emitted line is written here.
	 */
	private OutputStream ostream;
	private String sourceScript;
	private String canvasName;
	private String chartName;
	private boolean doFullPage;		// flag for adding html preamble and body definitions
	private String[] customCode;		// strings to add to rendered output for advanced usage.
	private boolean emptiedChart=false;	// set once the empty chart message has been emitted.
	
	/**
	 * Export a chart for Javascript Document Objects
	 * @param chart the chart being exported
	 */
	public JavascriptFormat(IBaseChart chart) {
		super(chart);
		initVars();
		// Set after initVars, so the export suggests an .html file.
		fileExtension="html";
	}

	/**
	 * Public, so calling it again resets the canvas and chart names, the full-page flag and the
	 * script path to their defaults.
	 */
	public void initVars() {
		canvasName = "canvas1";
		chartName = "chart1";
		doFullPage = true;
		sourceScript = "http://www.talverex.com/files/public/teechart/html5/jscript/src";
	}

	/**
	 * Save chart as Javascript Document Objects (HTML5).
	 * @param fileName
	 *            output file name.
	 */
	@Override
	public void save(String fileName) throws FileNotFoundException {
		// A chart reporting a non-positive size falls back to 600 by 400; these values end up in
		// the canvas tag.
		setWidth(chart.getWidth() > 0 ? chart.getWidth() : 600);
		setHeight(chart.getHeight() > 0 ? chart.getHeight() : 400);
		this.fileName=fileName;
		// Reset on each save so an unsupported series in an earlier export does not suppress this
		// one.
		emptiedChart=false;
		ostream = new FileOutputStream(fileName);
		
		addChartToStream();
		// Flush and close failures are reported to the app delegate and not thrown to the caller.
		try {
			this.ostream.flush();
		} catch (IOException e) {
			altenor_appDelegate.writeException(e);
		} finally {
			try {
				this.ostream.close();
			} catch (IOException e) {
				altenor_appDelegate.writeException(e);
			}
		}
	}
	
	/**
	 * Opens a script block that declares the chart variable and begins draw(); addChartToStream
	 * closes the function and block. The title has spaces removed before escaping, so "Sales Q1"
	 * becomes SalesQ1.
	 */
	protected void addHeader() {
		if (doFullPage) {
			addToStream("<HTML>");
			addToStream("<head>");
			addToStream("<title>" + htmlText(chart.getHeader().getText().replace(" ","").trim()) + "</title>");
			addToStream("<script src=\"" + sourceScript
					+ "/teechart.js\" type=\"text/javascript\"></SCRIPT>");
			addToStream("<script src=\"" + sourceScript
					+ "/teechart-extras.js\" type=\"text/javascript\"></SCRIPT>");
			addToStream("<script type=\"text/javascript\">");
			addToStream("var " + chartName + ";");
			addToStream("function draw() {");
		}
	}
	
	/**
	 * Series are emitted before the legend and axes so that emptiedChart is already known when
	 * those are decided.
	 */
	private void addChartToStream() {
		addHeader();
		addToStream("  " + chartName + "=new Tee.Chart(\"" + canvasName + "\");");
		emitGradient("  " + chartName + ".panel.format.gradient", chart
				.getPanel().getGradient());
		emitGradient("  " + chartName + ".walls.back.format.gradient",
				chart.getWalls().getBack().getGradient());
		emitTitle("  " + chartName + ".title", chart.getHeader());
		emitTitle("  " + chartName + ".footer", chart.getFooter());
		emitSeriesList(chartName + ".", chart.getSeries());
		if (!emptiedChart) {
			emitLegend("  " + chartName + ".legend", chart.getLegend());
			emitAxes("  " + chartName + ".axes", chart.getAxes());
			emitCustomCode();
		}
		// Still written after an empty-chart switch, completing the replacement chart and page.
		addToStream("  " + chartName + ".draw();");
		if (doFullPage) {
			addToStream("}");
			addToStream("</script>");
			addToStream("</HEAD>");
			addToStream("<BODY onload=\"draw()\">");
			// The canvas id must match the name passed to Tee.Chart above, or the script finds no
			// canvas.
			addToStream("<canvas id=\"" + canvasName + "\" width=\"" + getWidth()
					+ "\" height=\"" + getHeight() + "\">");
			addToStream("This browser does not seem to support HTML5 Canvas.");
			addToStream("</canvas>");
			addToStream("</BODY>");
			addToStream("</HTML>");
		}
		
	}
	
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003C"); break;
			case '>': sb.append("\\u003E"); break;
			case '&': sb.append("\\u0026"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes text for HTML content or a quoted attribute. Example: A&B becomes A&amp;B.
	 */
	private static String htmlText(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Maps chart gradient directions to the script's names; any direction not listed falls back to
	 * bottomtop.
	 */
	private String gradientDirection(GradientDirection lGradient) {
		return lGradient == GradientDirection.BACKDIAGONAL ? "diagonalup"
				: lGradient == GradientDirection.FORWARDDIAGONAL ? "diagonaldown"
						: lGradient == GradientDirection.HORIZONTAL ? "leftright"
								: lGradient == GradientDirection.VERTICAL ? "topbottom"
										: "bottomtop";
	}

	private String gradientColors(Color startColor, Color endColor) {
		return "\"#" + Utils.colorToHex(startColor, false) + "\", \"#"
				+ Utils.colorToHex(endColor, false) + "\"";
	}

	private void emitGradient(String tag, Gradient aGradient) {
		addToStream(tag + ".colors = ["
				+ gradientColors(aGradient.getStartColor(), aGradient.getEndColor())
				+ "];");
		addToStream(tag + ".direction = \""
				+ gradientDirection(aGradient.getDirection()) + "\";");
		
		addToStream(tag + ".visible = " + toBool(aGradient.getVisible())
				+ ";");
	}

	/**
	 * Joins all lines into one string literal separated by an escaped newline, for example A and B
	 * give "A\nB"; an empty array gives "".
	 */
	private void emitStrings(String tag, String[] aStrings) {
		String tmp = tag + "=\"";
		for (int t = 0; t < aStrings.length; t++) {
			if (t > 0)
				tmp += "\\n";
			tmp += jsString(aStrings[t]);
		}
		addToStream(tmp + "\";");
	}

    /**
     * Example: a bold, non-italic font gives " bold ", with the trailing space separating it from
     * the font name; a plain font gives "".
     */
    private String FontStyle(ChartFont aStyle) {

		String result="";

		if (aStyle.getBold())
			result+=" bold";
		
		if (aStyle.getItalic())
			result+=" italic";

		if (result!="")
			result+=" ";
		
		return result;
	}
	
	private void emitFont(String tag, ChartFont aFont) {
		// Converts points to pixels at 96/72, for example size 9 gives 12px.
		addToStream(tag + ".style=\""+Math.round(aFont.getSize()*96.0/72.0)+"px "+ FontStyle(aFont) +
				jsString(aFont.getName())+ "\";");
		addToStream(tag + ".fill=\"#" + Utils.colorToHex(aFont.getColor(), false) + "\";");
	}

    private void emitTitle(String tag, Title aTitle) {
		// A title without lines emits nothing, leaving the script's defaults in place.
		if (aTitle.getLines() != null) {
			emitStrings(tag + ".text", aTitle.getLines());
			emitFont(tag + ".format.font", aTitle.getFont());
		}
	}

    private void emitSeriesList(String tag, SeriesCollection aSeries) {
		// Stops at the first unsupported series, since emptiedChart is then set.
		for (int t = 0; t < aSeries.size() && !emptiedChart; t++) {
			emitSeries(tag, aSeries.getSeries(t));
		}
	}

    /**
     * The variable is named Series plus the chart's index for the series; emitSeries builds the
     * same prefix for the property lines that follow.
     */
    private void addNew(String tag, Series series, String aType) {
		addToStream("  var Series"
				+ chart.getSeriesIndexOf(series)
				+ "="
				+ tag + "addSeries(new Tee." + aType
				+ "());");
	}

	/**
	 * Formats the first count values, comma-joined and without grouping separators, for example
	 * 1.5 and 2000 give "1.5,2000"; a count of 0 gives an empty string. The default number format
	 * rounds to at most three fraction digits.
	 */
	private String doubles(int count, double[] aList) {
		
		String result="";
		DecimalFormat numFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en-US"));
		numFormat.setGroupingUsed(false);
		if (count > 0) {
			result = numFormat.format(aList[0]);
			for (int t = 1; t < count; t++) {
				result = result+","+numFormat.format(aList[t]);
			}
		}
		return result;
	}

	/**
	 * One unquoted hex entry per point; called only for series with at least one point.
	 */
	private String colors(Series series) {
		String result="#" + Utils.colorToHex(series.getValueColor(0), false);
		for (int t = 1; t < series.getCount(); t++) {
			result=result+",#" + Utils.colorToHex(series.getValueColor(t), false);			
		}
		return result;
	}

	/**
	 * One escaped, quoted label per point, in point order.
	 */
	private String labels(Series series) {
		String result="\"" + jsString(series.getLabels().getString(0)) + "\"";
		for (int t = 1; t < series.getCount(); t++) {
			result=result+",\"" + jsString(series.getLabels().getString(t)) + "\"";			
		}
		return result;
	}

	private String toBool(Boolean value)
    {
        return value.booleanValue() ? "true" : "false";
    }
	/**
	 * Any alignment other than left, right or top becomes bottom.
	 */
	private String direction(Legend aLegend) {
		return aLegend.getAlignment() == LegendAlignment.LEFT ? "left"
				: aLegend.getAlignment() == LegendAlignment.RIGHT ? "right"
						: aLegend.getAlignment() == LegendAlignment.TOP ? "top"
								: "bottom";
	}

	/**
	 * Lines are written verbatim after the axes and before the draw call.
	 */
	private void emitCustomCode() {
		if (customCode != null) {
			for (int i=0;i<customCode.length;i++) {
				addToStream(customCode[i]);
			}
		}
		
	}

	private void emitLegend(String tag, Legend aLegend) {
		addToStream(tag + ".position=\"" + direction(aLegend) + "\";");
		emitFont(tag + ".format.font", aLegend.getFont());
		emitGradient(tag + ".format.gradient", aLegend.getGradient());
	}

	private void emitAxes(String tag, Axes axes) {
		emitFont(tag + ".left.labels.format.font", axes.getLeft().getLabels()
				.getFont());
		emitFont(tag + ".bottom.labels.format.font", axes.getBottom()
				.getLabels().getFont());
		emitFont(tag + ".right.labels.format.font", axes.getRight().getLabels()
				.getFont());
		emitFont(tag + ".top.labels.format.font", axes.getTop().getLabels()
				.getFont());
	}

	
	/**
	 * Closing and reopening the same file truncates everything emitted so far, including the
	 * header, so the header is written again before the message chart.
	 */
	private void emitEmptyChart() {
		try {
			ostream.close();
			ostream = new FileOutputStream(fileName);
		} catch (IOException e) {
			altenor_appDelegate.writeException(e);
		}
		addHeader();
		addToStream("  " + chartName + "=new Tee.Chart(\"" + canvasName + "\");");
		addToStream("  a2=new Tee.Annotation(" + chartName + ");");
		addToStream("  a2.format.fill=\"orange\";");
		addToStream("  a2.format.stroke.color=\"blue\";");
		addToStream("  a2.format.font.style=\"18px Arial\";");
		addToStream("  a2.format.font.fill=\"brown\";");
		addToStream("  a2.text=\"" + Language.getString("JScriptNonSupportMsg") + "\";");
		addToStream("  a2.position.x=100;");
		addToStream("  a2.position.y=50;");
		addToStream("  " + chartName + ".tools.add(a2);");
	}
	
	/**
	 * Classes are matched exactly, so a subclass of any listed type also takes the empty-chart
	 * path.
	 */
	private void emitSeries(String tag, Series series) {
		if (series.getClass() == Line.class) {
			addNew(tag, series, "Line");
		} else if (series.getClass() == Area.class) {
			addNew(tag, series, "Area");
		} else if (series.getClass() == Bar.class) {
			addNew(tag, series, "Bar");
		} else if (series.getClass() == HorizLine.class) {
			addNew(tag, series, "HorizLine");
		} else if (series.getClass() == HorizArea.class) {
			addNew(tag, series, "HorizArea");
		} else if (series.getClass() == HorizBar.class) {
			addNew(tag, series, "HorizBar");
		} else if (series.getClass() == Pie.class) {
			addNew(tag, series, "Pie");
		} else if (series.getClass() == Bubble.class) {
			addNew(tag, series, "Bubble");
		} else if (series.getClass() == Donut.class) {
			addNew(tag, series, "Donut");
		} else if (series.getClass() == Candle.class) {
			addNew(tag, series, "Candle");
		} else {
			emptiedChart = true;
			emitEmptyChart(); 
			return;
		}

		// From here the tag refers to the series variable declared by addNew.
		tag = "  Series" + chart.getSeriesIndexOf(series) + ".";
			
		addToStream(tag + "title=\"" + jsString(series.toString()) + "\";");			
		// A fill is written only when the series has a color set; otherwise the script picks its
		// own.
		if (!series.getColor().isEmpty()) {
			addToStream(tag + "format.fill=\"#"+
					  Utils.colorToHex(series.getColor(), false) +"\";");			
		}
		if (series.getColorEach()) {
			addToStream(tag + "colorEach=\"yes\";");			
		}
		else {
			addToStream(tag + "colorEach=\"no\";");			
		}
		// Values come from the mandatory list; x values are added only when the series reports
		// non-mandatory values, and palette and labels only when it holds them.
		if (series.getCount()>0) {
			addToStream(tag + "data.values=["
					+ doubles(series.getCount(), series
							.getMandatory().getValues()) + "];");			
			if (series.hasNoMandatoryValues()) {	
				addToStream(tag + "data.x=["
						+ doubles(series.getCount(), series
								.getNotMandatory().getValues()) + "];");
			}
			if (series.hasColors()) {
				addToStream(tag + "palette=[" + colors(series)
						+ "];");
			}
			if (series.hasLabels()) {
				addToStream(tag + "data.labels=[" + labels(series)
						+ "];");
			}
		}
		// Mark visibility is written for every supported series, even one with no points.
		addToStream(tag + "marks.visible=" 
				+ toBool(series.getMarks().getVisible())
				+ ";");

	}
	
	
	/**
	 * Each call adds a newline. Bytes use the platform default charset, and write errors are
	 * handed to the app delegate.
	 */
	protected void addToStream(String text) {
	
		text+="\n";
		
		try {
			this.ostream.write(text.getBytes());
		} catch (IOException e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Base path to which teechart.js and teechart-extras.js are appended in the header.
	 */
	public String getSourceScriptPath() {
		return sourceScript;
	}
	
	public void setSourceScriptPath(String s) {
		sourceScript = s;
	}
	
	public String getChartName() {
		return chartName;
	}
	
	/**
	 * Used verbatim as the JavaScript variable name and as the prefix of every chart property
	 * line.
	 */
	public void setChartName(String name) {
		chartName = name;
	}
	
	public String[] getCustomCode() {
		return customCode;
	}
	
	/**
	 * Each entry becomes one output line after the axes, and the lines are skipped when the chart
	 * was emptied.
	 */
	public void setCustomCode(String[] code) {
		customCode = code;
	}
}
