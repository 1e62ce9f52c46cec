/*
 * Tests cover saving and sharing a chart through the options menu, the chart library's data and
 * JavaScript file exports, and how charts built by the app are drawn and paged. The menu and ok
 * helpers drive the filename dialog as a pair: menu picks item 40 (save) or 41 (share) and returns
 * the dialog's text field, and ok must follow because it clicks the latest alert dialog's positive
 * button and then settles the app. After a save or share, assertPng checks the written file
 * against the chart's on-screen size. The drawn helper renders a chart into an off-screen bitmap
 * and looks for the first pixel of a series colour.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.talverex.teechart.Page;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.exports.DataExportFormat;
import com.talverex.teechart.exports.JavascriptFormat;
import com.talverex.teechart.styles.Bar;
import com.talverex.teechart.styles.Bar3D;
import com.talverex.teechart.styles.Line;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Save / Share of the chart on the athlete reports and team snapshots; the chart library's file exports,
 * and its drawing and paging of the charts the app builds.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartFileTest {

	@Test
	public void saveAndShareWriteTheChartAsPngOnEveryReportAndSnapshot() throws Exception {
		// Impacts are fed before any report is opened, so every athlete report and team snapshot
		// has points to draw.
		BT_activity_host host = AppDriver.home();
		AthleteReportTest.feedImpacts();
		// list (athlete reports) or screen (snapshots), file name prefix
		String[][] screens = { { AthleteReportTest.SIGNIFICANT, "AlteNor_Athlete_Impact_Chart_" },
				{ AthleteReportTest.SUBCONCUSSIVE, "AlteNor_Athlete_Subconcussive_Chart_" },
				{ AthleteReportTest.RISK, "AlteNor_Athlete_Risk_Assess_Chart_" },
				{ AthleteReportTest.DIRECTION, "AlteNor_Athlete_Impact_Direction_Chart_" },
				{ AthleteReportTest.BODY_HEAT, "AlteNor_Athlete_Body_Heat_Chart_" },
				{ "392866B0E4C86EBB82F3BE2", "AlteNor_Team_Impact_Chart_" }, { "D93851FDBE16ED4A61305E5", "AlteNor_Team_Subconcussive_Chart_" },
				{ "0A1C38AEE84B01E782B34CF", "AlteNor_Team_Risk_Chart_" }, { "31D314D8B47F8A310216C5E", "AlteNor_Team_Temperature_Chart_" } };
		// Both save and share write into this folder, so the file-count check and every assertPng
		// read from it.
		File folder = new File(Environment.getExternalStorageDirectory(), "AlteNor/chart");
		for (String[] screen : screens) {
			// Entries whose prefix starts with AlteNor_Team are opened as screens by their first
			// element, and the chart is taken from the opened view. All other entries open the
			// named athlete list's report for sensor 50006764.
			TChart chart = screen[1].startsWith("AlteNor_Team") ? AthleteReportTest.chart(AppDriver.open(host, screen[0]).getView())
					: AthleteReportTest.report(host, screen[0], "50006764");
			// The fragment now on screen is the one that receives the menu selections below.
			BT_fragment fragment = AppDriver.screen(host);

			EditText name = menu(fragment, 40);
			// The offered name must be the screen's prefix followed by a capital letter, two
			// lower-case letters, six digits, an underscore and six more digits.
			assertTrue(name.getText().toString(), name.getText().toString().matches(screen[1] + "[A-Z][a-z]{2}\\d{6}_\\d{6}"));
			// Passing null keeps the offered name, so the file checked is the offered name with
			// .png added.
			assertPng(new File(folder, ok(name, null) + ".png"), chart);

			// The listing is taken after the first save, so it already includes that file, and an
			// empty name must leave the count unchanged.
			String[] before = folder.list();
			ok(menu(fragment, 40), "");
			assertEquals(screen[1], before.length, folder.list().length);
			// a name in a folder that does not exist saves nothing, and the user is told
			ok(menu(fragment, 40), "missing/" + screen[1]);
			assertTrue(AppDriver.toast(), AppDriver.toast().startsWith("Cannot save Chart: ") && AppDriver.toast().contains("missing/" + screen[1]));

			// When the share name already ends in .PNG, it is used as typed with nothing appended,
			// which is why assertPng looks for shared.PNG itself.
			ok(menu(fragment, 41), "shared.PNG");
			assertPng(new File(folder, "shared.PNG"), chart);
			// Sharing starts a chooser that wraps an ACTION_SEND intent carrying the PNG's URI as
			// its stream extra.
			Intent chooser = shadowOf(host).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/png", send.getType());
			// Both sides are compared as File objects, so the URI's path must name exactly the
			// file in the chart folder.
			assertEquals(new File(folder, "shared.PNG"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
			// The shared file is removed so that, in the next iteration, assertPng can only pass
			// if that screen's share wrote the file again.
			new File(folder, "shared.PNG").delete();
		}
	}

	@Test
	public void dataAndJavascriptExportsWriteTheChartsTwoSeries() throws Exception {
		// The chart is hosted by a bare, set-up Activity, with no app screen around it.
		TChart chart = new TChart(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		chart.getHeader().setLines(new String[] { "Team Impacts" });
		Bar hits = new Bar(chart.getChart());
		hits.setTitle("Hits");
		// Bar points carry labels and colours, while the Line points below carry x values and
		// empty labels; the export flags in the following checks come from this difference.
		hits.add(3, "Ann", Color.RED);
		hits.add(5, "Bob", Color.BLUE);
		Line peaks = new Line(chart.getChart());
		peaks.setTitle("Peaks");
		peaks.add(10, 80.5, "");
		peaks.add(20, 36.25, "");
		peaks.add(30, 200, "");
		File file = new File(Environment.getExternalStorageDirectory(), "chart.txt");

		// a row per point of the longest series; what the rows hold is guessed from the first series with points
		DataExportFormat data = new DataExportFormat(chart.getChart()) {
			// Each row reports its index plus the three flags the export worked out, so the
			// assertions see the export's guesses rather than the point values.
			protected String pointToString(int index) {
				return index + (hasLabels ? " labels" : "") + (hasColors ? " colours" : "") + (hasNoMandatory ? " x" : "");
			}
		};
		data.save(file.getPath());
		// First save: the longest series, peaks, gives 3 rows, and the flags come from hits, which
		// has labels and colours. Each row ends in CRLF.
		assertEquals("0 labels colours\r\n1 labels colours\r\n2 labels colours\r\n", read(file));
		data.setIncludeLabels(false);
		data.setSeries(hits);
		data.save(file.getPath());
		// With labels excluded and only hits exported, there are 2 rows and only the colour flag
		// remains.
		assertEquals("0 colours\r\n1 colours\r\n", read(file));
		data.setSeries(peaks);
		data.save(file.getPath());
		// With peaks, whose points were added with explicit x values, only the hasNoMandatory flag
		// is set; labels stay off from the earlier setIncludeLabels(false).
		assertEquals("0 x\r\n1 x\r\n2 x\r\n", read(file));

		// an HTML5 page drawing both series; a series style it cannot write turns it into a notice
		file = new File(Environment.getExternalStorageDirectory(), "chart.html");
		// The exporter is given the whole chart, so both series are written.
		new JavascriptFormat(chart.getChart()).save(file.getPath());
		String page = read(file);
		// The page title drops the space from the header ("Team Impacts" becomes "TeamImpacts"),
		// while title.text below keeps it.
		assertTrue(page, page.startsWith("<HTML>\n<head>\n<title>TeamImpacts</title>\n"));
		assertTrue(page, page.contains("  chart1=new Tee.Chart(\"canvas1\");\n"));
		assertTrue(page, page.contains("  chart1.title.text=\"Team Impacts\";\n"));
		assertTrue(page, page.contains("  var Series0=chart1.addSeries(new Tee.Bar());\n  Series0.title=\"Hits\";\n"));
		// Color.RED and Color.BLUE are written to the palette as #FF0000 and #0000FF, and the
		// labels are quoted strings.
		assertTrue(page, page.contains("  Series0.data.values=[3,5];\n  Series0.palette=[#FF0000,#0000FF];\n  Series0.data.labels=[\"Ann\",\"Bob\"];\n"));
		assertTrue(page, page.contains("  var Series1=chart1.addSeries(new Tee.Line());\n"));
		// For a Line series the y values go to data.values and the x values go separately to
		// data.x.
		assertTrue(page, page.contains("  Series1.data.values=[80.5,36.25,200];\n  Series1.data.x=[10,20,30];\n  Series1.marks.visible="));
		// The page draws the chart once on load, into a canvas of 600 by 400.
		assertTrue(page, page.contains("  chart1.draw();\n}\n</script>\n</HEAD>\n<BODY onload=\"draw()\">\n<canvas id=\"canvas1\" width=\"600\" height=\"400\">"));
		assertTrue(page, page.endsWith("</canvas>\n</BODY>\n</HTML>\n"));
		// A single Bar3D series is enough to turn the whole page into the notice: none of the
		// earlier series is written, yet the page still closes properly.
		new Bar3D(chart.getChart()).add(1, "", Color.RED);
		new JavascriptFormat(chart.getChart()).save(file.getPath());
		page = read(file);
		assertTrue(page, page.contains("  a2.text=\"This chart style is not supported by the Javascript export\";\n"));
		assertFalse(page, page.contains("Series0"));
		assertTrue(page, page.endsWith("</canvas>\n</BODY>\n</HTML>\n"));
	}

	@Test
	public void dashboardDrawsTheSensorsPointsApartInTheirLegendColours() {
		BT_activity_host host = AppDriver.home();
		// Sensor 77000110 gets two blows and sensor 77000220 gets one, so the two sensors reach
		// the dashboard with different counts.
		AppDriver.feed(AthleteReportTest.straightBlow("77000110", 406, 2000));
		AppDriver.feed(AthleteReportTest.straightBlow("77000110", 406, 2000));
		AppDriver.feed(AthleteReportTest.straightBlow("77000220", 406, 2000));
		Altenor_dashboard dashboard = (Altenor_dashboard) AppDriver.openFromHome(host, "Dashboard");
		for (TChart chart : new TChart[] { dashboard.activeSensorChart, dashboard.goodPacketsReceivedChart }) {
			// Each chart must show both series' colours, with the points found more than 10 pixels
			// apart in combined x and y distance.
			Point a = drawn(chart, chart.getSeries(0).getColor()), b = drawn(chart, chart.getSeries(1).getColor());
			assertTrue(chart.getHeader().getText() + " " + a + " " + b, a != null && b != null && Math.abs(a.x - b.x) + Math.abs(a.y - b.y) > 10);
		}
	}

	@Test
	public void directionReportDrawsTheSmithPointsBesideOneThatIsNotANumber() {
		BT_activity_host host = AppDriver.home();
		AthleteReportTest.feedImpacts();
		// The report for sensor 50006543 is opened and tapped to reach the direction screen, whose
		// chart is read from the current fragment's view.
		AthleteReportTest.tap(AthleteReportTest.report(host, AthleteReportTest.DIRECTION, "50006543"));
		TChart smith = AthleteReportTest.chart(AppDriver.screen(host).getView());
		// the straight blow's polar coefficient is not a number
		assertTrue(Double.isNaN(smith.getSeries(0).getYValues().getValue(0)));
		// Finding the series colour shows the series is still drawn even though its first point is
		// NaN.
		assertNotNull(drawn(smith, smith.getSeries(0).getColor()));
	}

	@Test
	public void pageMovesThroughTheLinearReportsPoints() throws Exception {
		BT_activity_host host = ReportsTest.homeWithTwoImpacts();
		TChart chart = ReportsTest.chart(ReportsTest.tap(host, AppDriver.open(host, "B96D30EDD9AA2C9B9687CDC"), 1));
		Page page = chart.getChart().getPage();
		// Sixty points per series at 25 per page gives ceil(60 / 25) = 3 pages.
		page.setMaxPointsPerPage(25);
		// 60 points a series
		assertEquals(3, page.getCount());
		// Pages are numbered from 1: next moves from page 1 to 2, and previous goes back to 1.
		page.next();
		assertEquals(2, page.getCurrent());
		page.previous();
		assertEquals(1, page.getCurrent());
	}

	/** Draws the chart at 400 x 300 without its legend (room on the right for the 3D depth); the first pixel in this colour, or null. */
	static Point drawn(TChart chart, Color colour) {
		Bitmap bitmap = Bitmap.createBitmap(450, 300, Bitmap.Config.ARGB_8888);
		chart.getLegend().setVisible(false);
		chart.drawChart(new Canvas(bitmap), 400, 300);
		// The scan runs column by column, so the point returned is the leftmost match and, within
		// that column, the topmost.
		for (int x = 0; x < 450; x++) {
			for (int y = 0; y < 300; y++) {
				// Only an exact ARGB match counts, so pixels where the colour is blended with its
				// surroundings are not found.
				if (bitmap.getPixel(x, y) == colour.getRGB()) {
					return new Point(x, y);
				}
			}
		}
		return null;
	}

	static String read(File file) throws Exception {
		// The whole file is read as UTF-8.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Picks the options menu item; returns the name field of the dialog it asks with. */
	static EditText menu(BT_fragment fragment, int itemId) {
		// The selection must be reported as handled, or no dialog is expected.
		assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(itemId)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title check makes sure the latest dialog is the filename prompt and not some other
		// alert.
		assertEquals("Enter the chart filename below:", shadowOf(dialog).getTitle());
		// The dialog's custom view is the text field itself.
		return (EditText) shadowOf(dialog).getView();
	}

	/** Types the name (null keeps the offered one) and presses OK; returns the name. */
	static String ok(EditText name, String text) {
		if (text != null) {
			name.setText(text);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Settling runs the pending work, so the file write and any toast have finished before the
		// caller asserts.
		AppDriver.settle();
		return name.getText().toString();
	}

	/** A PNG picture of the chart at its size on screen, with something drawn on it. */
	static void assertPng(File file, TChart chart) throws Exception {
		assertTrue(file.getPath(), file.isFile());
		byte[] bytes = Files.readAllBytes(file.toPath());
		// The first 8 bytes are read as ISO-8859-1 so that each byte becomes exactly one char, and
		// they are compared with the standard PNG signature.
		assertEquals("\u0089PNG\r\n\u001a\n", new String(bytes, 0, 8, "ISO-8859-1"));
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The image must have the chart view's own width and height.
		assertEquals(chart.getWidth() + "x" + chart.getHeight(), bitmap.getWidth() + "x" + bitmap.getHeight());
		java.util.HashSet<Integer> colours = new java.util.HashSet<Integer>();
		// Every 8th pixel is sampled in both directions. More than two distinct colours means
		// something beyond a plain background was drawn.
		for (int x = 0; x < bitmap.getWidth(); x += 8) {
			for (int y = 0; y < bitmap.getHeight(); y += 8) {
				colours.add(bitmap.getPixel(x, y));
			}
		}
		assertTrue(file.getName() + " " + colours.size(), colours.size() > 2);
	}
}
