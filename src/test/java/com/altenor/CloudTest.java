/*
 * Tests drive uploads, synchronisation and restore from the Configuration screen and from fed
 * impacts, against a local HTTP service that is started on a free port before each test.
 * startCloud points five system properties at that service, and later tests change the sync and
 * restore properties to reach an unreachable port or a silent socket. stopCloud stops the service
 * and clears all five properties, so such changes do not leak into other tests. onWifi supplies
 * the connected WiFi network that the checks here need before the network paths run. db reads what
 * the app stored locally, while get and count read what the service stored.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.altenor.conversion.HexParser;
import com.altenor.database.DatabaseAccessManager;
import com.altenor.util.AthleteUpdate;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CloudService;

/** Uploads, sync and restore through the Configuration screen and the ingest path, against the cloud stand-in. */
@RunWith(AppTestRunner.class)
public class CloudTest {

	/**
	 * A new service is created for each test, so no test sees another test's uploads.
	 */
	CloudService cloud;
	String base;

	@Before
	public void startCloud() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back through getPort.
		cloud = new CloudService(0);
		cloud.start();
		base = "http://127.0.0.1:" + cloud.getPort();
		// The {username}, {password} and {teamname} placeholders are left in the URL as written.
		System.setProperty("altenor.cloud.teamnames.url", base + "/AlteNorOnline/webresources/com.archetype.altenor.domain.teamnameretrieve/{username}/{password}");
		System.setProperty("altenor.cloud.restore.url", base + "/Online/webresources/domain.fulldatabase/{username}/{password}/{teamname}");
		System.setProperty("altenor.cloud.sync.url", base + "/api/fulldatabase");
		System.setProperty("altenor.cloud.impacts.url", base + "/api/biometricimpactfullpacket");
		System.setProperty("altenor.cloud.packet.url", base + "/AlteNorOnline/webresources/com.archetype.altenor.domain.biometricimpactfullpacket");
	}

	@After
	public void stopCloud() {
		// Every property is cleared after the test, so a port left over from this test is never
		// used by the next one.
		cloud.stop();
		String[] names = { "teamnames", "restore", "sync", "impacts", "packet" };
		for (String name : names) {
			System.clearProperty("altenor.cloud." + name + ".url");
		}
	}

	@Test
	public void eachNewImpactIsUploadedOverWifiAndKeptLocalWhenTheServiceIsDown() throws Exception {
		onWifi();
		BT_activity_host host = AppDriver.home();
		View config = AppDriver.openFromHome(host, "Configuration").getView();
		// Upload over WiFi must be ticked and saved with the forward button before syncing; the
		// second test shows synchronisation is refused otherwise.
		choose(config, R.id.config_upload_wifi_yes_checkbox);
		choose(config, R.id.config_enable_local_notifications_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);
		// The service knows a user once a sync has carried the user's configuration.
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);

		AppDriver.feed(HexParser.sampleData);
		// The new impact went straight to the server list and nothing stayed local, so it was
		// uploaded as it arrived.
		assertEquals(1, db().getServerUpdateObjects().size());
		assertEquals(0, db().getLocalUpdateObjects().size());
		// The team's full database on the service, for user coach with password secret and team
		// Eagles, holds exactly one analysis.
		assertEquals(1, count(get(base + "/Online/webresources/domain.fulldatabase/coach/secret/Eagles"), "BiometricImpactAnalysis ["));

		// With the service stopped, the second impact stays local while the first remains counted
		// as uploaded, and the user is told by a toast.
		cloud.stop();
		AppDriver.feed(HexParser.sampleData4);
		assertEquals(1, db().getServerUpdateObjects().size());
		assertEquals(1, db().getLocalUpdateObjects().size());
		assertTrue(toasts(), toasts().contains("The AlteNorOnline Service is Temporarily Unavailable"));
	}

	@Test
	public void synchronizeUploadsConfigurationAndLocalImpactsOnlyWithAnUploadSwitchOn() throws Exception {
		onWifi();
		// The host's window is given focus before the impacts are fed.
		BT_activity_host host = focused(AppDriver.home());
		AppDriver.feed(HexParser.sampleData);
		AppDriver.feed(HexParser.sampleData4);
		// With no upload switch on, both fed impacts stay in the local list.
		assertEquals(2, db().getLocalUpdateObjects().size());
		View config = AppDriver.openFromHome(host, "Configuration").getView();
		choose(config, R.id.config_enable_local_notifications_yes_checkbox);

		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertEquals("You must select Upload over WIFI or Cellular and then save the Configuration before attempting this request.", AppDriver.toast());
		// The refused sync sent nothing, so the service still does not know the user.
		assertEquals("[\"USER_NOT_AVAILABLE\"]", get(base + "/AlteNorOnline/webresources/com.archetype.altenor.domain.teamnameretrieve/coach/secret"));

		choose(config, R.id.config_upload_wifi_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertEquals("Synchronization with AlteNor Online Successful for Team Eagles.", AppDriver.toast());
		// The progress dialog counts 2 athlete configurations and 2 impacts for user coach.
		assertTrue(dialogs(), dialogs().contains("Please wait while AlteNor uploads 2 Athlete Configurations and 2 Impacts to AlteNor Online for User coach"));
		assertEquals(0, db().getLocalUpdateObjects().size());
		assertEquals(2, db().getServerUpdateObjects().size());
		// Each uploaded update's stored analysis, read back through its pair of analysis indexes,
		// must name its own athlete's serial number.
		for (AthleteUpdate update : db().getServerUpdateObjects()) {
			String analysis = db().getStringFromDatabase(update.getAnalysisIndexes()[0], update.getAnalysisIndexes()[1], true);
			assertTrue(analysis, analysis.contains("serialNumber=" + update.getAthlete().getSerialNumber() + ","));
		}
		// After the sync, no entry in the configuration buffer is still marked as not uploaded.
		assertFalse(db().getConfigurationBuffer().contains("uploaded=false"));
		assertEquals(2, count(get(base + "/Online/webresources/domain.fulldatabase/coach/secret/Eagles"), "BiometricImpactAnalysis ["));
	}

	@Test
	public void restoreBringsBackTheChosenTeamOnAFreshInstall() throws Exception {
		onWifi();
		BT_activity_host host = AppDriver.home();
		// Ann Lee with sensor 50006543 is added before the sync, so the roster travels to the
		// service along with the impacts.
		RosterTest.addAthlete(host, "Ann", "Lee", "7", "50006543");
		AppDriver.feed(HexParser.sampleData);
		AppDriver.feed(HexParser.sampleData4);
		// Two calls to backToHome are needed to return from the roster screens to the home menu.
		View config = AppDriver.openFromHome(RosterTest.backToHome(RosterTest.backToHome(host)), "Configuration").getView();
		choose(config, R.id.config_upload_wifi_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);

		host = freshInstall();
		// The fresh install starts with an empty roster, so everything checked below must come
		// from the restore.
		assertEquals(0, altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size());
		config = AppDriver.openFromHome(host, "Configuration").getView();
		choose(config, R.id.config_upload_wifi_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);
		// Restore first asks for a team in a dialog whose view is a spinner; Eagles is expected to
		// be preselected.
		AppDriver.click(config, R.id.restoreFromAlteNorOnlineButton);
		assertTrue(AppDriver.alert().startsWith("Choose Team\nPlease choose a team to load from AlteNor Online"));
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Eagles", ((Spinner) shadowOf(choose).getView()).getSelectedItem());
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();

		assertEquals("Finished Restoring AlteNor Configuration for User coach", AppDriver.toast());
		assertEquals("Eagles", altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
		// The upload setting and the athlete's record both come back from the service.
		assertEquals(Boolean.TRUE, altenor_appDelegate.getConfiguration().getUploadOverWifi());
		assertEquals("Lee", db().getAthlete("50006543").getLastName());
		// Configuration is popped off the back stack so the home menu can open the reports.
		host.getFragmentManager().popBackStackImmediate();
		String reports = AppDriver.texts(AppDriver.openFromHome(host, "Linear Impact Reports").getView());
		assertTrue(reports, reports.contains("Ann Lee"));
		// Reports list the restored athlete and also the impacts of sensor 50006764.
		assertTrue(reports, reports.contains("Athlete SN 50006764"));
	}

	@Test
	public void synchronizeNeedsAnAllowedNetworkAndAServiceAndSendsOnlyWhatIsNew() throws Exception {
		// onWifi is not called here, so the first sync meets no network at all.
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(HexParser.sampleData);
		View config = AppDriver.openFromHome(host, "Configuration").getView();
		choose(config, R.id.config_upload_wifi_yes_checkbox);
		choose(config, R.id.config_enable_local_notifications_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);

		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertTrue(AppDriver.toast().startsWith("No network is available currently."));

		onWifi();
		// Port 1 on loopback is used so the sync cannot connect. The impact then stays local and
		// the configuration stays marked uploaded=false.
		System.setProperty("altenor.cloud.sync.url", "http://127.0.0.1:1/api/fulldatabase");
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertTrue(AppDriver.toast(), AppDriver.toast().startsWith("Synchronization with AlteNor Online Unsuccessful for Team Eagles.  The AlteNorOnline Service is Temporarily Unavailable"));
		assertEquals(1, db().getLocalUpdateObjects().size());
		assertTrue(db().getConfigurationBuffer().contains("uploaded=false"));

		System.setProperty("altenor.cloud.sync.url", base + "/api/fulldatabase");
		// With the sync URL pointing back at the service, the retry succeeds. A second sync right
		// after finds nothing new to send.
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertEquals("Synchronization with AlteNor Online Successful for Team Eagles.", AppDriver.toast());
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertEquals("Already Fully Synchronized with AlteNor Online...", AppDriver.toast());
	}

	@Test
	public void restoreFailsWithAToastForAnUnknownUserOrAnUnreachableServiceAndNotOnAnotherNetwork() throws Exception {
		BT_activity_host host = AppDriver.home();
		View config = AppDriver.openFromHome(host, "Configuration").getView();
		choose(config, R.id.config_upload_wifi_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);

		// With no network, restore shows neither an alert nor a toast, so the toast count must
		// stay the same.
		int toasts = ShadowToast.shownToastCount();
		AppDriver.click(config, R.id.restoreFromAlteNorOnlineButton);
		assertEquals("", AppDriver.alert());
		assertEquals(toasts(), toasts, ShadowToast.shownToastCount());

		onWifi();
		AppDriver.click(config, R.id.restoreFromAlteNorOnlineButton);
		// The user was never synchronised, so the service does not know them.
		assertEquals("Restore Failed for User coach.  The User is not Available on AlteNorOnline.  Please Synchronize with AlteNor Online to Upload the Local Configuration.", AppDriver.toast());

		cloud.stop();
		// With the service stopped, restore fails with a toast and the team chooser never opens.
		AppDriver.click(config, R.id.restoreFromAlteNorOnlineButton);
		assertTrue(AppDriver.toast(), AppDriver.toast().startsWith("Restore Failed for User coach.  The AlteNorOnline Service is Unavailable"));
		assertEquals("", AppDriver.alert());
	}

	@Test
	public void progressOfARestoreIsNotShownAgainWhenTheHostIsCreatedFromItsSavedState() throws Exception {
		onWifi();
		BT_activity_host host = AppDriver.home();
		View config = AppDriver.openFromHome(host, "Configuration").getView();
		choose(config, R.id.config_upload_wifi_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		// The service holds the team's answer until the system has saved the host's state.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("altenor.cloud.restore.url", "http://127.0.0.1:" + silent.getLocalPort() + "/{username}/{password}/{teamname}");
		AppDriver.click(config, R.id.restoreFromAlteNorOnlineButton);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final BT_activity_host shown = host;
		// The test waits until the restore fragment has been added; saving state before then would
		// not test anything.
		WeatherTest.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getFragmentManager().findFragmentByTag("CloudSyncRestoreFullAsync") != null;
			}
		});
		assertNotNull(host.getFragmentManager().findFragmentByTag("CloudSyncRestoreFullAsync"));
		// State is saved while the restore fragment is still present. Closing the socket
		// afterwards then ends the hanging request.
		Bundle saved = AppDriver.saveState();
		silent.close();
		AppDriver.settle();
		// A host created from that saved state must not bring the restore fragment back.
		assertEquals(null, AppDriver.recreate(saved).getFragmentManager().findFragmentByTag("CloudSyncRestoreFullAsync"));
	}

	/** A new install on the same tablet: the app stops, its database files go, and it starts again to its first run. */
	static BT_activity_host freshInstall() {
		altenor_appDelegate app = altenor_appDelegate.getAppDelegate();
		// The context is destroyed before each file in the database folder is deleted.
		app.destroyContext();
		for (File file : new File(Environment.getExternalStorageDirectory(), "AlteNor/db").listFiles()) {
			file.delete();
		}
		// The cached user, roster and configuration are cleared so that onCreate builds them again
		// from the emptied database.
		altenor_appDelegate.user = null;
		altenor_appDelegate.teamRoster = null;
		altenor_appDelegate.configuration = null;
		app.onCreate();
		return AppDriver.home();
	}

	static DatabaseAccessManager db() {
		return altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager();
	}

	/** Ticks a Yes/No box of the Configuration screen, as a tap on an unticked box does. */
	static void choose(View screen, int id) {
		// Because a click toggles the box, it is clicked only when unticked; a box already ticked
		// is left as it is.
		if (!((CheckBox) screen.findViewById(id)).isChecked()) {
			AppDriver.click(screen, id);
		}
	}

	/** The platform's part: the shown host's window has the focus. */
	static BT_activity_host focused(BT_activity_host host) {
		// ViewRootImpl is reached through reflection so its shadow can report that the window has
		// gained focus.
		Object root = ReflectionHelpers.callInstanceMethod(host.getWindow().getDecorView(), "getViewRootImpl");
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		return host;
	}

	static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed active network is a connected and available WiFi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The start-of-input delimiter makes next() return the whole body; Scanner throws if the
		// body is empty.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	static int count(String text, String part) {
		// Occurrences are counted as the number of pieces minus one. Limit -1 keeps trailing empty
		// pieces, and quoting makes the bracket literal, so "a[b[" split on "[" gives 3 pieces,
		// counted as 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/** The texts of every dialog shown so far. */
	static String dialogs() {
		StringBuilder all = new StringBuilder();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs that have no window are skipped.
			if (dialog.getWindow() != null) {
				all.append(AppDriver.texts(dialog.getWindow().getDecorView()));
			}
		}
		return all.toString();
	}

	static String toasts() {
		StringBuilder all = new StringBuilder();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Each toast's text is read from its shadow's text field through reflection, one toast
			// per line.
			all.append((CharSequence) ReflectionHelpers.getField(shadowOf(toast), "text")).append('\n');
		}
		return all.toString();
	}
}
