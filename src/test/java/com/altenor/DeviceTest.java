/*
 * Drives the app from the logged-in home menu into the device screens and checks what they show
 * and store. The Wi-Fi test installs a WifiManager shadow so each scan result gets a signal level
 * from its own strength. It then checks the enable offer and the order of the chart. The other two
 * tests put a GPS position in the shadow LocationManager. They check that it reaches the Device
 * Information list and the stored global preferences of the "coach" user, either from that screen
 * or from the refresh that follows login.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.domain.BiometricGlobalPreferences;
import com.talverex.teechart.styles.Series;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Wi-Fi survey, device information and location refresh, through the home menu and the login. */
@RunWith(AppTestRunner.class)
public class DeviceTest {

	@Test
	@Config(shadows = DeviceTest.ShadowSignalWifiManager.class)
	public void wifiSurveyOffersToEnableWifiThenShowsNetworksStrongestFirst() {
		BT_activity_host host = AppDriver.home();
		WifiManager wifi = (WifiManager) host.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched off before the screen opens so that it raises the enable offer checked
		// below; the scan results are set now so they are ready once OK turns Wi-Fi on.
		wifi.setWifiEnabled(false);
		// The results are given out of order (weak, strong, middle), so the strongest-first order
		// of the chart must come from the screen's own sorting.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Weak", -95), scan("Strong", -50), scan("Middle", -75)));

		Wifi_statistics survey = (Wifi_statistics) AppDriver.openFromHome(host, "WiFi Statistics");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("Wifi not enabled", String.valueOf(shadowOf(offer).getTitle()));
		assertEquals("Wifi is not enabled\nWould you like to enable WiFi? OK/CANCEL", ((TextView) offer.findViewById(R.id.descriptionText1)).getText().toString());

		// Pressing OK must enable Wi-Fi and, once the looper settles, fill the chart from the scan
		// results.
		offer.findViewById(R.id.okButton).performClick();
		AppDriver.settle();
		assertTrue(wifi.isWifiEnabled());
		assertEquals("WiFi Routers Available", survey.chart.getHeader().getText());
		Series bars = survey.chart.getSeries(0);
		assertEquals("[Strong, Middle, Weak]", bars.getLabels().toString());
		// The three bar heights can differ only because ShadowSignalWifiManager computes each
		// level from the network's own strength.
		assertEquals(90.0, bars.getYValues().getValue(0), 0);
		assertEquals(50.0, bars.getYValues().getValue(1), 0);
		assertEquals(10.0, bars.getYValues().getValue(2), 0);
	}

	@Test
	public void deviceInformationListsTheDeviceAndStoresTheFixAsPosition() {
		BT_activity_host host = AppDriver.home();
		LocationManager locations = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
		// The position is set as the last known GPS location before the screen opens, so the list
		// can read it when it is built.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(59.91, 10.75, 12f));

		ListView list = (ListView) AppDriver.openFromHome(host, "Device Information").getView().findViewById(R.id.listView);
		// rows gives one line per item, with the ticked state appended to the last six.
		String rows = rows(list.getAdapter());
		BT_device device = altenor_appDelegate.rootApp.getRootDevice();
		assertTrue(rows, rows.startsWith("Device model: " + device.getDeviceModel() + "\nDevice version: " + device.getDeviceVersion() + "\nAndroid version: 35 ()\nTotal memory: "));
		assertTrue(rows, rows.contains(", Used memory: ") && rows.contains(", Available memory: "));
		// The connection reads CELL here, and the resolution uses the width and height the root
		// device reports.
		assertTrue(rows, rows.contains("\nConnection: CELL\nScreen resolution: " + device.getDeviceWidth() + " x " + device.getDeviceHeight() + "\nCache size: "));
		// Latitude and longitude print as given, and the 12 m accuracy prints as "12.0%".
		assertTrue(rows, rows.contains("\nLatitude: 59.91\nLongitude: 10.75\nLocation accuracy: 12.0%\n"));
		assertTrue(rows, rows.endsWith("\nCan make phone calls false\nCan take pictures false\nCan take videos false\nCan send SMS false\nCan send email false\n false\n"));

		// The position is read back from the database only after the looper settles, so any queued
		// write has run.
		AppDriver.settle();
		// The preferences are looked up under "coach", the username the home login leaves in
		// place.
		BiometricGlobalPreferences stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach");
		assertEquals(59.91, stored.getLastKnownLocationLatitude(), 1e-9);
		assertEquals(10.75, stored.getLastKnownLocationLongitude(), 1e-9);
	}

	@Test
	public void sessionLoadRefreshesAndStoresThePosition() throws Exception {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The location is set on the application's LocationManager before login, because the
		// refresh that runs after login is what this test checks.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.14, 11.58, 5f));
		AppDriver.home();
		// Waits for the refresh to reach the in-memory global preferences, then settles before the
		// database copy is read.
		idleUntilPositionStored();
		AppDriver.settle();
		BiometricGlobalPreferences stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach");
		assertEquals(48.14, stored.getLastKnownLocationLatitude(), 1e-9);
		assertEquals(11.58, stored.getLastKnownLocationLongitude(), 1e-9);
	}

	/** Idles until the location refresh after login has stored a position in the global preferences. */
	static void idleUntilPositionStored() throws Exception {
		WeatherTest.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends as soon as the global latitude differs from 0.0; the positions
				// used in these tests are never at latitude 0.
				return altenor_appDelegate.getGlobalPreferences().getLastKnownLocationLatitude() != 0.0;
			}
		});
	}

	/** The platform's own signal level for a strength (Robolectric's shadow gives every network the one level it is set to). */
	@Implements(WifiManager.class)
	public static class ShadowSignalWifiManager extends ShadowWifiManager {
		@Implementation
		protected static int calculateSignalLevel(int rssi, int numLevels) {
			// Shadow.directlyOn runs the real static WifiManager.calculateSignalLevel with the
			// same strength and level count, instead of the parent shadow's answer.
			return Shadow.directlyOn(WifiManager.class, "calculateSignalLevel", ClassParameter.from(int.class, rssi), ClassParameter.from(int.class, numLevels));
		}
	}

	static ScanResult scan(String ssid, int level) {
		// Every result shares one BSSID, security string and frequency; only the SSID and strength
		// vary between networks.
		return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", "[WPA2]", level, 2412);
	}

	static Location fix(double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** Each row's text and box state, one per line. */
	static String rows(ListAdapter adapter) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			BT_screen_settingsDevice.ChildItemsDataModel row = (BT_screen_settingsDevice.ChildItemsDataModel) adapter.getItem(i);
			// Only the last six rows get " true" or " false" appended, as in "Can make phone calls
			// false", the capability rows whose state the Device Information test checks.
			all.append(row.getName()).append(i >= adapter.getCount() - 6 ? " " + row.isSelected() : "").append('\n');
		}
		return all.toString();
	}
}
