/*
 * Tests each team snapshot chart against the impacts that AthleteReportTest feeds before every
 * test. Each test opens one snapshot by item id from the home screen. The helper that opens it
 * checks that the roster and the chart both hold two athletes. Each athlete's bars are found by
 * series title, so the checks don't depend on series order.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;

import com.talverex.teechart.TChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Each team snapshot has one bar series per roster athlete, counting that athlete's
 * impacts (the two athletes and impacts of AthleteReportTest; the impact tests add its turningBlow to 50006764).
 */
@RunWith(AppTestRunner.class)
public class TeamSnapshotTest {

	BT_activity_host host;

	@Before
	public void twoAthletesWithImpacts() {
		// The home screen is opened first and the shared impacts are fed after it, so every test
		// starts with the same two athletes.
		host = AppDriver.home();
		AthleteReportTest.feedImpacts();
	}

	@Test
	public void significantImpactSnapshotCountsImpactsAboveTheLimits() {
		// The extra blow is fed before the snapshot opens, so it counts only in 50006764's bars,
		// which explains their higher counts in these two tests.
		AppDriver.feed(AthleteReportTest.turningBlow("50006764"));
		TChart chart = snapshot("392866B0E4C86EBB82F3BE2");
		assertEquals("Team Significant Impact Report - Eagles", chart.getHeader().getLines()[0]);
		assertEquals("Linear Force > 30Gs", chart.getSeries(0).getLabels().getString(0));
		assertEquals("3 1 0 0 1", bars(chart, "50006764"));
		assertEquals("1 0 0 0 0", bars(chart, "50006543"));
	}

	@Test
	public void subconcussiveImpactSnapshotCountsImpactsAboveTheLowerLimits() {
		AppDriver.feed(AthleteReportTest.turningBlow("50006764"));
		TChart chart = snapshot("D93851FDBE16ED4A61305E5");
		assertEquals("3 1 1 1 1", bars(chart, "50006764"));
		assertEquals("2 1 0 0 0", bars(chart, "50006543"));
	}

	@Test
	public void riskAssessmentSnapshotCountsImpactsPerRiskBand() {
		TChart chart = snapshot("0A1C38AEE84B01E782B34CF");
		assertEquals("0 0 0 0 0", bars(chart, "50006764"));
		assertEquals("0 1 0 0 0", bars(chart, "50006543"));
	}

	@Test
	public void overheatingSnapshotCountsReadingsPerTemperatureBand() {
		TChart chart = snapshot("31D314D8B47F8A310216C5E");
		assertEquals("1 0 0 0 0", bars(chart, "50006764"));
		assertEquals("1 0 1 0 0", bars(chart, "50006543"));
	}

	/** Opens the snapshot; it has a series for each of the two roster athletes. */
	TChart snapshot(String itemId) {
		TChart chart = AthleteReportTest.chart(AppDriver.open(host, itemId).getView());
		// Equal roster size and series count back the rule of one series per roster athlete.
		assertEquals(2, altenor_appDelegate.getTeamRoster().getAthletes().size());
		assertEquals(2, chart.getSeriesCount());
		return chart;
	}

	/**
	 * The series is matched by the title "Athlete SN " plus the serial, not by its index. A
	 * missing athlete fails the test with an AssertionError that names the serial.
	 */
	static String bars(TChart chart, String serial) {
		for (int s = 0; s < chart.getSeriesCount(); s++) {
			if (chart.getSeries(s).getTitle().equals("Athlete SN " + serial)) {
				return AthleteReportTest.values(chart, s);
			}
		}
		throw new AssertionError("no series for " + serial);
	}
}
