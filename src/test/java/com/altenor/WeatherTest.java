/*
 * Robolectric tests of the Weather Forecast screen. Each test sets the system property
 * altenor.weather.url, opens the screen from the home menu through AppDriver, and then uses
 * idleUntil to pump the main looper until the screen's background load ends. It then checks the
 * screen's TextViews, the toast or the stored preferences. The WeatherService, where a test uses
 * one, serves files from a folder on a free local port. stopWeather runs after each test and
 * resets the shared state so one test cannot affect the next.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stubs.weather.WeatherService;

/** The Weather Forecast screen, opened from the home menu, against the weather stand-in. */
@RunWith(AppTestRunner.class)
public class WeatherTest {

	/**
	 * Stays null in the no-network test, which never starts a service.
	 */
	WeatherService weather;

	@After
	public void stopWeather() {
		if (weather != null) {
			weather.stop();
		}
		// The URL is a JVM-wide property, so it is cleared here to keep it out of later tests.
		System.clearProperty("altenor.weather.url");
	}

	@Test
	public void forecastShowsConditionsAndTenDaysForTheKnownPositionAndStoresIt() throws Exception {
		// Port 0 lets the service take any free port, which getPort() then reports for the URL.
		weather = new WeatherService(0, new File(getClass().getResource("/weather").toURI()));
		weather.start();
		// Set before the screen opens, so the screen's load goes to the local service.
		System.setProperty("altenor.weather.url", "http://127.0.0.1:" + weather.getPort() + "/api/FORECAST_API_KEY/conditions/forecast10day/q/");
		BT_activity_host host = AppDriver.home();
		altenor_appDelegate.rootApp.getRootDevice().setDeviceLatitude("44.97");
		altenor_appDelegate.rootApp.getRootDevice().setDeviceLongitude("-93.26");

		final View screen = AppDriver.openFromHome(host, "Weather Forecast").getView();
		// The progress dialog is already showing straight after opening, before any looper idling.
		assertEquals("Loading…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// day10 is the last forecast row, so waiting for it to fill up means the whole result has
		// been shown.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.day10).length() > 0;
			}
		});

		// The coordinates here (44.98, -93.27) differ from the device's 44.97, -93.26, so they
		// come from the served feed.
		assertEquals("Minneapolis, US Latitude(44.98), Longitude(-93.27)", text(screen, R.id.cityText));
		assertEquals("Temperature: 72.5 F (22.5 C)", text(screen, R.id.tempText));
		assertEquals("Conditions: Partly Cloudy", text(screen, R.id.conditionText));
		assertEquals("Humidity: 52%", text(screen, R.id.humidityText));
		assertEquals("Barometric Pressure: 1014 mb", text(screen, R.id.barometricPressureText));
		assertEquals("Wind Speed: 6.5 mph", text(screen, R.id.windText));
		assertEquals("Wind Direction: WNW (290.0°)", text(screen, R.id.directionText));
		// Only the tail of each day row is compared. The first argument puts the full row text in
		// the failure message.
		assertTrue(text(screen, R.id.day1), text(screen, R.id.day1).endsWith(" Conditions: Clear High: 75°F Low: 58°F Humidity: 40% Wind: 8.0 mph Direction: NW (300.0°)"));
		assertTrue(text(screen, R.id.day10), text(screen, R.id.day10).endsWith(" Conditions: Overcast High: 72°F Low: 58°F Humidity: 55% Wind: 11.0 mph Direction: W (280.0°)"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Lets pending work finish before the database is read. The stored location is the device
		// position, compared within 1e-9.
		AppDriver.settle();
		assertEquals(44.97, altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach").getLastKnownLocationLatitude(), 1e-9);
		assertEquals(-93.26, altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach").getLastKnownLocationLongitude(), 1e-9);
	}

	@Test
	public void forecastWithoutNetworkSaysThereIsNoInternet() throws Exception {
		// The .invalid top-level domain is reserved and never resolves, so the request fails
		// without any service.
		System.setProperty("altenor.weather.url", "http://weather.invalid/api/FORECAST_API_KEY/conditions/forecast10day/q/");
		BT_activity_host host = AppDriver.home();
		altenor_appDelegate.getGlobalPreferences().setLastKnownLocationLatitude(44.97);
		altenor_appDelegate.getGlobalPreferences().setLastKnownLocationLongitude(-93.26);

		final View screen = AppDriver.openFromHome(host, "Weather Forecast").getView();
		// Taken right after opening, so this is the screen's loading dialog. The wait uses it
		// because no text field gets filled on failure.
		final Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		assertEquals("There is no Internet connection available.  Please turn on WiFi or Internet access and retry.", AppDriver.toast());
		assertEquals("", text(screen, R.id.cityText));
		assertEquals("44.97", altenor_appDelegate.rootApp.getRootDevice().getDeviceLatitude());
	}

	@Test
	public void aFeedWhosePressureDoesNotParseShowsNoConditions() throws Exception {
		File folder = Files.createTempDirectory("weather").toFile();
		String feed = new String(Files.readAllBytes(new File(getClass().getResource("/weather/minneapolis.xml").toURI()).toPath()), "UTF-8");
		// Copies the feed with the pressure 1014 changed to 1013.5.
		Files.write(new File(folder, "minneapolis.xml").toPath(), feed.replace(">1014<", ">1013.5<").getBytes("UTF-8"));
		weather = new WeatherService(0, folder);
		weather.start();
		System.setProperty("altenor.weather.url", "http://127.0.0.1:" + weather.getPort() + "/api/FORECAST_API_KEY/conditions/forecast10day/q/");
		BT_activity_host host = AppDriver.home();
		altenor_appDelegate.getGlobalPreferences().setLastKnownLocationLatitude(44.97);
		altenor_appDelegate.getGlobalPreferences().setLastKnownLocationLongitude(-93.26);

		View screen = AppDriver.openFromHome(host, "Weather Forecast").getView();
		final Dialog loading = ShadowDialog.getLatestDialog();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		// Not only the pressure but also the city stays empty, so the whole result is left
		// unshown.
		assertEquals("", text(screen, R.id.cityText));
		assertEquals("", text(screen, R.id.barometricPressureText));
	}

	static String text(View screen, int id) {
		// A wrong id gives a null view here and fails the test with a NullPointerException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs the main looper while the screen's own background task works, until done or 10 s. */
	static void idleUntil(Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 50 ms, about 10 s. The condition is checked before each round, so
		// a condition that already holds returns at once. A timeout returns silently, leaving the
		// asserts that follow to fail.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			// The sleep gives the background thread time to work. idle() then runs whatever it has
			// posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
