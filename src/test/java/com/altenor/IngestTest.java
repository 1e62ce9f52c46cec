/*
 * Follows impact packets from a reader into the roster, the database, toasts and the data log, and
 * tests the math and record classes they pass through. PACKET_A and PACKET_B are comma-separated
 * lines of seven header fields followed by 39 x, y, z triples, 124 values in all. The reader tests
 * write lines to a file, name it in a system property, broadcast a USB attach and poll the roster
 * with waitFor. stopReader clears both reader properties and stops the device driver after every
 * test. The remaining tests parse packets with HexParser directly and feed the samples to
 * PacketParserUtil, RiskAssessment, the spline and direction classes, and the rounding helpers.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Environment;

import com.altenor.conversion.HexParser;
import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricAcceleration;
import com.altenor.domain.BiometricBloodOxygenation;
import com.altenor.domain.BiometricImpactAnalysis;
import com.altenor.domain.BiometricTbiDiagnosis;
import com.altenor.math.Bezier3D;
import com.altenor.math.BezierSpline;
import com.altenor.math.PVector;
import com.altenor.math.RotationUtil;
import com.altenor.task.BaseProgressAsync;
import com.altenor.task.BaseProgressNotificationAsync;
import com.altenor.task.CreateDataPacketAsync;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.DirectionUtil;
import com.altenor.util.PacketParserUtil;
import com.altenor.util.RiskAssessment;
import com.altenor.util.TeamRosterManager;
import com.altenor.database.DatabaseAccessManager;

import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;

import org.apache.commons.math3.complex.Quaternion;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Packet ingest: lines from the reader (the FTDI stand-in fed from a file) through Device_driver,
 * Configuration's "Generate Random Impact", the reader watch dog, and the packet analysis.
 */
@RunWith(AppTestRunner.class)
public class IngestTest {

	/** Serial 50007001: 1000 Hz, 86.0 F, battery 9, peak (30, 8, 45) g at sample 17. */
	static final String PACKET_A = "170,4,6,7,50007001,300,9,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,50,20,100,120,40,200,300,80,450,200,60,300,80,30,120,20,10,40,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10";
	/** Serial 50007002: 400 Hz, 84.2 F, battery 7, peak (18, -7, 25) g at sample 20. */
	static final String PACKET_B = "170,4,5,12,50007002,290,7,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,8,-5,20,30,-12,60,90,-40,150,180,-70,250,110,-50,160,40,-20,70,10,-6,25,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10";

	@After
	public void stopReader() {
		// Both properties are cleared so that a later test does not open this test's reader file
		// or description.
		System.clearProperty("ftdi.source");
		System.clearProperty("ftdi.description");
		// The null check covers tests in which no device driver was created.
		if (altenor_appDelegate.getAppDelegate().getDeviceDriver() != null) {
			altenor_appDelegate.getAppDelegate().getDeviceDriver().onStop();
		}
	}

	@Test
	public void hexParserYieldsHeaderAndPointsInTenthsOfG() {
		HexParser parser = new HexParser();
		// The header gives 170, 4, 6, serial 50007001, temperature field 300 read as 86.0 and
		// battery 9; axis values are tenths of g, so sample 17's raw (300, 80, 450) becomes (30,
		// 8, 45).
		parser.parseDataText(PACKET_A.getBytes());
		assertEquals(170, parser.getProductType());
		assertEquals(4, parser.getFirmwareNumber());
		assertEquals(6, parser.getPacketType());
		assertEquals("50007001", parser.getSerialNumber());
		assertEquals(86.0, parser.getTemperature(), 1e-9);
		assertEquals(9, parser.getBatteryLife());
		assertEquals(39, parser.getXyzPoints().length);
		assertEquals(30.0, parser.getXyzPoints()[17][0], 1e-9);
		assertEquals(8.0, parser.getXyzPoints()[17][1], 1e-9);
		assertEquals(45.0, parser.getXyzPoints()[17][2], 1e-9);
		try {
			// Dropping the last value leaves 123 numbers, one short of the 7 + 39 × 3 = 124 a
			// packet holds, and the parser must throw IllegalArgumentException.
			parser.parseDataText(PACKET_A.substring(0, PACKET_A.lastIndexOf(',')).getBytes());
			assertTrue("123 values accepted", false);
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void readerPacketsForTwoAthletesAreAnalysedStoredAndAnnounced() throws Exception {
		BT_activity_host host = AppDriver.home();
		File source = new File(Environment.getExternalStorageDirectory(), "reader.txt");
		FileWriter out = new FileWriter(source);
		// Three CRLF-ended lines: packet A, a ten-value fragment for serial 50007003, and packet
		// B; the fragment must be logged but must not create an athlete.
		out.write(PACKET_A + "\r\n170,4,6,8,50007003,300,9,0,0,10\r\n" + PACKET_B + "\r\n");
		out.close();
		System.setProperty("ftdi.source", source.getPath());
		// The attach broadcast lets the app open the reader named by the property.
		attach();
		final TeamRosterManager roster = altenor_appDelegate.getTeamRoster();
		// Settles the looper for up to 15 s until both full packets have produced roster updates.
		waitFor(new Condition() {
			public boolean met() {
				return roster.getAllAthleteUpdates().size() >= 2;
			}
		}, 15);

		assertEquals(2, roster.getAthleteUniqueUpdates().size());
		AthleteUpdate a = roster.getAthleteUpdatesFromSerialNumber("50007001").get(0);
		// Packet A's peak (30, 8, 45) g gives sqrt(900 + 64 + 2025) = sqrt(2989) = 54.672 g, and
		// its six-sample window at 1 ms gives 0.006 s.
		assertEquals(54.672, a.getMaxLinearForce(), 0.001);
		assertEquals(0.006, a.getDuration(), 1e-6);
		assertEquals(0.0, a.getTbiRiskAssessment(), 0.0);
		assertEquals(86.0, a.getCurrentTemperature(), 0.001);
		AthleteUpdate b = roster.getAthleteUpdatesFromSerialNumber("50007002").get(0);
		// Packet B's peak (18, -7, 25) g gives sqrt(324 + 49 + 625) = sqrt(998) = 31.591 g, and
		// its eight-sample window at 2.5 ms gives 0.02 s.
		assertEquals(31.591, b.getMaxLinearForce(), 0.001);
		assertEquals(0.02, b.getDuration(), 1e-6);
		// Unknown serials become athletes numbered -1 on the default team set up at login.
		assertEquals(Integer.valueOf(-1), roster.hasAthlete("50007002").getNumber());
		assertEquals("Eagles", roster.hasAthlete("50007002").getTeamName());
		// The fragment's serial never reaches the roster.
		assertTrue(roster.hasAthlete("50007003") == null);

		DatabaseAccessManager db = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager();
		// One local update object is stored per full packet, two here.
		assertEquals(2, db.getLocalUpdateObjects().size());
		assertEquals(Integer.valueOf(7), db.getBiometricProfile("50007002").getBatteryLife());
		assertNotNull(db.getBiometricSportPreferences("50007001"));
		assertNotNull(db.getBiometricHybridPreferences("50007002"));
		int stored = 0;
		for (Athlete athlete : db.getAllAthletes()) {
			// Counts only the athletes made from these packets: serials starting 5000700 with
			// number -1.
			if (athlete.getSerialNumber().startsWith("5000700") && athlete.getNumber().intValue() == -1) {
				stored++;
			}
		}
		assertEquals(2, stored);
		// Packet A's athlete is counted once as a successful transmission.
		assertEquals(1, altenor_appDelegate.getTransmissionReport().getAthleteTransmission(a.getAthlete()).getSuccessfulTransmission());
		assertNotNull(roster.getAthleteReportFromSerialNumber("50007002"));

		assertTrue(ShadowToast.showedToast("Received Biometric Packet for Unassigned Athlete with AlteNor ID #50007001"));
		assertTrue(ShadowToast.showedToast("Received Biometric Packet for Unassigned Athlete with AlteNor ID #50007002"));
		String log = dataLog();
		// The fragment line is 31 characters long without its CRLF, and the data log records it
		// with that length.
		assertTrue(log.contains("Received data packet fragment with length: 31 and data [170,4,6,8,50007003,300,9,0,0,10]"));
	}

	@Test
	public void generateRandomImpactTakesTheNextBuiltInSample() {
		BT_activity_host host = AppDriver.home();
		// As in a new process: the samples start at index 4, sampleData9 (serial 50006764).
		CreateDataPacketAsync.packetIndex = 4;
		BT_fragment screen = AppDriver.openFromHome(host, "Configuration");
		assertTrue(screen instanceof Configuration);
		AppDriver.click(screen.getView(), R.id.configGenerateRandomImpactButton);
		final TeamRosterManager roster = altenor_appDelegate.getTeamRoster();
		waitFor(new Condition() {
			public boolean met() {
				return roster.getAllAthleteUpdates().size() >= 1;
			}
		}, 10);

		AthleteUpdate update = roster.getAllAthleteUpdates().get(0);
		assertEquals("50006764", update.getAthlete().getSerialNumber());
		assertEquals(Integer.valueOf(-1), update.getAthlete().getNumber());
		// That built-in sample's peak gives 23.187 g.
		assertEquals(23.187, update.getMaxLinearForce(), 0.001);
		// One press sends one sample and moves the index on by one.
		assertEquals(5, CreateDataPacketAsync.packetIndex);
		assertEquals(1, altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects().size());
		assertTrue(ShadowToast.showedToast("Received Biometric Packet for Unassigned Athlete with AlteNor ID #50006764"));
	}

	@Test
	public void aReaderPluggedInAfterTheStartIsOpenedAndReadAndTheWatchDogReportsIt() throws Exception {
		final BT_activity_host host = AppDriver.home();
		File source = new File(Environment.getExternalStorageDirectory(), "reader.txt");
		FileWriter out = new FileWriter(source);
		out.write(PACKET_A + "\r\n");
		out.close();
		System.setProperty("ftdi.source", source.getPath());
		attach();
		// The watch dog looks 1 s after the start and then every 10 s.
		waitFor(new Condition() {
			public boolean met() {
				// The activity title carries the reader state the watch dog last reported; 12 s
				// covers the first check at 1 s and one repeat 10 s later.
				return String.valueOf(host.getTitle()).equals("AlteNor - Reader Open");
			}
		}, 12);
		// The opened reader has also delivered packet A into the roster.
		assertEquals(54.672, altenor_appDelegate.getTeamRoster().getAthleteUpdatesFromSerialNumber("50007001").get(0).getMaxLinearForce(), 0.001);

		// With another reader description set, the next attach must leave the watch dog reporting
		// the reader as unresponsive, by title and toast.
		System.setProperty("ftdi.description", "Other Reader");
		attach();
		waitFor(new Condition() {
			public boolean met() {
				return String.valueOf(host.getTitle()).equals("AlteNor - Reader Unresponsive");
			}
		}, 12);
		assertTrue(ShadowToast.showedToast("AlteNor Reader not responding correctly.  Please disconnect and reconnect the AlteNor Reader."));
	}

	@Test
	public void analysisGivesWindowMaximaRotationAndRiskBands() {
		// A 0.001 s tick matches packet A's 1000 Hz rate.
		BiometricImpactAnalysis a = analyse(PACKET_A, 0.001);
		assertEquals(54.672, a.getMaxLinearForce(), 0.001);
		// Samples 15-19 exceed 10 g: the window is 14-19, one tick longer.
		assertEquals(0.006, a.getDuration(), 1e-9);
		// The sum keeps sample 19, the last over 10 g: 1 + 11.358 + 23.664 + 54.672 + 36.551 + 14.731.
		assertEquals(141.976, a.getSumLinearForce(), 0.001);
		// The largest step turns (0, 0, 1) into (5, 2, 10).
		double turn = Math.acos(10 / Math.sqrt(129));
		// acos(10 / sqrt(129)) is about 0.494 rad, the angle between the rest sample (0, 0, 1) and
		// sample 15 at (5, 2, 10).
		assertEquals(turn, a.getMaxRotation(), 0.001);
		// Angular velocity and acceleration are each that angle over one 0.001 s tick, about 494;
		// a delta of 1 absorbs rounding.
		assertEquals(turn / 0.001, a.getMaxAngularVelocity(), 1);
		assertEquals(turn / 0.001, a.getMaxAngularAcceleration(), 1);
		// 48 × 54.672 + 494 ≈ 3118, far under the 6600 line, so packet A's risk is 0.
		assertEquals(0.0, a.getTbiRiskAssessment(), 0.0);
		// 400 Hz: samples 17-23 exceed 2 g, so the window is 16-23.
		assertEquals(0.02, analyse(PACKET_B, 0.0025).getDuration(), 1e-9);

		// Bands are parallel lines 48 g + a = c; below the 1% line (c = 6600) the risk reads 0.
		RiskAssessment risk = new RiskAssessment();
		// The sums 48 g + a are 3118, 6500 and 6800 around the 6600 line (giving 0, 0 and 1.4);
		// 10800 and 11200 give 25 and 31.25, and 19200 reads 100.
		assertEquals(0.0, risk.calculateRiskPercentage(54.672, 494.0), 0.0);
		assertEquals(0.0, risk.calculateRiskPercentage(100.0, 1700.0), 0.0);
		assertEquals(1.4, risk.calculateRiskPercentage(100.0, 2000.0), 0.01);
		assertEquals(25.0, risk.calculateRiskPercentage(50.0, 8400.0), 0.01);
		assertEquals(31.25, risk.calculateRiskPercentage(50.0, 8800.0), 0.01);
		assertEquals(100.0, risk.calculateRiskPercentage(150.0, 12000.0), 0.0);
	}

	@Test
	public void splineDirectionAndRotationMath() {
		PVector p0 = new PVector(0, 0, 0);
		Bezier3D curve = new Bezier3D(p0, new PVector(1, 0, 0), new PVector(1, 1, 0), new PVector(0, 1, 2));
		// For control points (0,0,0), (1,0,0), (1,1,0), (0,1,2) the cubic midpoint (P0 + 3P1 + 3P2
		// + P3) / 8 is (0.75, 0.5, 0.25), and the start tangent 3(P1 - P0) is (3, 0, 0).
		assertVector(0.75f, 0.5f, 0.25f, curve.point(0.5f));
		assertVector(3, 0, 0, curve.tangent(0));

		PVector[] knots = { p0, new PVector(1, 2, 0), new PVector(3, -1, 2), new PVector(0, 0, 4), p0 };
		BezierSpline spline = new BezierSpline(knots);
		Bezier3D[] curves = spline.getBcurve();
		for (int i = 0; i < knots.length; i++) {
			// point takes one parameter over the whole spline, so with five knots and four curves
			// i / 4 lands on knot i.
			assertVector(knots[i].x, knots[i].y, knots[i].z, spline.point(i / 4f));
		}
		// Each curve must start along the previous curve's end tangent, so the spline has no
		// corner at a knot.
		for (int i = 1; i < curves.length; i++) {
			PVector in = curves[i - 1].tangent(1);
			assertVector(in.x, in.y, in.z, curves[i].tangent(0));
		}

		// Knots 0, v, 2v, 3v, 0 along v = (1, 1, 0): at v the curve still heads out along v.
		ArrayList<BiometricAcceleration> samples = new ArrayList<BiometricAcceleration>();
		for (int i = 0; i < 4; i++) {
			BiometricAcceleration sample = new BiometricAcceleration();
			sample.setLinearXAxis((double) i);
			sample.setLinearYAxis((double) i);
			sample.setLinearZAxis(0d);
			// Sample 1 carries force 5.0, equal to the threshold passed below; the others carry
			// 1.0.
			sample.setLinearForce(i == 1 ? 5.0 : 1.0);
			samples.add(sample);
		}
		float[] direction = DirectionUtil.calculateDirection(samples, 5.0f);
		assertEquals(1.0f, direction[0], 0.001f);
		// v = (1, 1, 0) lies at 45 degrees in the x-y plane and 90 degrees from the z axis, the
		// two angles asserted.
		assertEquals(45.0f, direction[1], 0.05f);
		assertEquals(90.0f, direction[2], 0.05f);

		// Opposite directions along z turn by pi about an axis across z.
		Quaternion turn = new RotationUtil().angleBetweenAxisAngle(new PVector(0, 0, 2), new PVector(0, 0, -1));
		// q0 holds the angle itself, pi, and not the cosine of half the angle.
		assertEquals(Math.PI, turn.getQ0(), 0.001);
		// Any axis across z is accepted, so only a nonzero x or y part and a zero z part are
		// required.
		assertTrue(turn.toString(), turn.getQ1() != 0 || turn.getQ2() != 0);
		assertEquals(0, turn.getQ3(), 0.001);
	}

	@Test
	public void roundingFallsBackToHalfUpAtThePrecisionWhenTheModeIsRefused() {
		// Anonymous subclasses with empty executeTask bodies give instances on which round can be
		// called; the notifying one takes the application as its context.
		BaseProgressAsync task = new BaseProgressAsync(null, null) {
			protected void executeTask(Object... param) {
			}
		};
		BaseProgressNotificationAsync notifying = new BaseProgressNotificationAsync(RuntimeEnvironment.getApplication(), null, null) {
			protected void executeTask(Object... param) {
			}
		};
		// ROUND_UNNECESSARY refuses a value that needs rounding
		assertEquals("1.25", task.round(1.2456, 2, BigDecimal.ROUND_UNNECESSARY).toPlainString());
		// This version returns a double: 3.4612 at one place becomes 3.5, and 3.9612 carries to
		// 4.0.
		assertEquals(3.5, notifying.round(3.4612, 1, BigDecimal.ROUND_UNNECESSARY), 0);
		assertEquals(4.0, notifying.round(3.9612, 1, BigDecimal.ROUND_UNNECESSARY), 0);
	}

	@Test
	public void recordsWithFieldsNeverSetPrintAndReadBack() {
		// records before the parser dates them
		Object[] records = { new BiometricImpactAnalysis(), new BiometricAcceleration(), new BiometricBloodOxygenation() };
		for (Object record : records) {
			// Fresh records print their class name and serialNumber first even with nothing set.
			assertTrue(record.toString().startsWith(record.getClass().getSimpleName() + " [serialNumber="));
		}
		BiometricTbiDiagnosis diagnosis = new BiometricTbiDiagnosis();
		diagnosis.setCurrentTbiBiomarkerLevel(3);
		BiometricTbiDiagnosis read = new BiometricTbiDiagnosis();
		// fromString reads the printed text back: the one field set, 3, returns, and the two never
		// set read back as null.
		read.fromString(diagnosis.toString());
		assertEquals(Integer.valueOf(3), read.getCurrentTbiBiomarkerLevel());
		assertEquals(null, read.getCurrentTbiBiomarkerRiskLevel());
		assertEquals(null, read.getTbiBiomarkerTechnique());
	}

	/** The system's broadcast when a USB device (the reader) is plugged in. */
	static void attach() {
		// The broadcast goes through the application, and the looper is settled so the app has
		// handled it before the test goes on.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
		AppDriver.settle();
	}

	interface Condition {
		boolean met();
	}

	/** Idles the main looper until the condition holds, failing after the given seconds. */
	private static void waitFor(Condition condition, int seconds) {
		// A wall-clock deadline bounds the loop; 1000L makes the product a long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.met()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass settles the looper so posted work can run before the condition is checked
			// again.
			AppDriver.settle();
		}
		// One more settle after success lets work queued by the last step finish before the
		// assertions.
		AppDriver.settle();
	}

	private static BiometricImpactAnalysis analyse(String line, double tick) {
		HexParser parser = new HexParser();
		parser.parseDataText(line.getBytes());
		ArrayList<BiometricAcceleration> samples = new ArrayList<BiometricAcceleration>();
		// A packet holds 39 samples, each built from the parser at its index.
		for (int i = 0; i < 39; i++) {
			samples.add(new BiometricAcceleration(parser, i));
		}
		// tick is the time between samples, in seconds, that createAnalysis uses for the duration
		// and the rates.
		return new PacketParserUtil().createAnalysis(samples, tick);
	}

	private static void assertVector(float x, float y, float z, PVector v) {
		assertEquals(x, v.x, 0.001f);
		assertEquals(y, v.y, 0.001f);
		assertEquals(z, v.z, 0.001f);
	}

	private static String dataLog() throws Exception {
		StringBuilder all = new StringBuilder();
		File[] files = new File(Environment.getExternalStorageDirectory(), "AlteNor").listFiles();
		// Only files whose names start with the data-log prefix are read and joined.
		for (File file : files) {
			if (file.getName().startsWith("AlteNorData")) {
				all.append(new String(Files.readAllBytes(file.toPath())));
			}
		}
		return all.toString();
	}
}
