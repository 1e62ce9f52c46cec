/*
 * Exercises configuration, import, alert settings, contact picking, maps, alerts and support mail
 * end to end under Robolectric. Screens are driven through AppDriver, and results are checked both
 * in the database manager and in altenor_appDelegate's in-memory objects. Biometric packets are
 * fed as the comma-separated lines LINE1 and LINE2. Mail tests start a GreenMail SMTP server on a
 * free local port, point the mail.smtp system properties at it and stop it after each test. They
 * also switch the shadow network between Wi-Fi and cellular. Contacts serves the phone-contacts
 * authority from an in-memory SQLite database.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.domain.DeviceConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Configuration, file import, global / sport / hybrid alert settings, the contact pickers
 * and adders, the map screen, threshold alerts by e-mail and SMS, the hybrid countdown, status
 * toasts and the support e-mail bridge.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * Screen item ids from the app's configuration, passed to AppDriver.open so a test can load a
	 * screen directly without tapping through menus.
	 */
	static final String CONFIGURATION = "DA3DB23C2007A0068FE0F5F";
	static final String GLOBAL = "F85C1E6159F56F8B5309D58";
	static final String SPORT_LIST = "C6116B3AD687DAF2C0034CC";
	static final String HYBRID_LIST = "5926DDCA6A0A6D44347DC17";
	/**
	 * The toasts and mails tie LINE1 to serial 50007001 and LINE2 to 50007002. Tests reuse LINE1
	 * with its serial replaced to get further distinct athletes.
	 */
	static final String LINE1 = "170,4,6,7,50007001,300,9,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,50,20,100,120,40,200,300,80,450,200,60,300,80,30,120,20,10,40,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10,0,0,10";
	static final String LINE2 = "170,4,5,12,50007002,290,7,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,8,-5,20,30,-12,60,90,-40,150,180,-70,250,110,-50,160,40,-20,70,10,-6,25,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10,1,-1,10";

	/**
	 * Set only by startMail. It stays null in tests that start no mail server, which is why
	 * stopMail checks it.
	 */
	GreenMail greenMail;

	@After
	public void stopMail() {
		if (greenMail != null) {
			greenMail.stop();
		}
	}

	/**
	 * Local notifications start on, so the first packet toasts. Unchecking local notifications and
	 * global preferences changes behavior before anything is saved: the second packet adds no
	 * toast. The forward button then stores both switches for user "coach", marks the
	 * configuration not uploaded and stays on the Configuration screen. Reopening the screen shows
	 * the stored choices.
	 */
	@Test
	public void configurationSwitchesTakeEffectAtOnceAndForwardStoresThem() {
		BT_activity_host host = AppDriver.home();
		View view = AppDriver.open(host, CONFIGURATION).getView();
		assertTrue(box(view, R.id.config_enable_local_notifications_yes_checkbox).isChecked());
		AppDriver.feed(LINE1);
		assertEquals("Received Biometric Packet for Unassigned Athlete with AlteNor ID #50007001", AppDriver.toast());

		AppDriver.click(view, R.id.config_enable_local_notifications_no_checkbox);
		assertFalse(box(view, R.id.config_enable_local_notifications_yes_checkbox).isChecked());
		AppDriver.click(view, R.id.config_use_global_preferences_no_checkbox);
		// Comparing the toast count before and after the feed shows that this packet produced
		// none, whatever toasts came earlier.
		int toasts = ShadowToast.shownToastCount();
		AppDriver.feed(LINE2);
		assertEquals(toasts, ShadowToast.shownToastCount());

		AppDriver.click(view, R.id.configForwardButton);
		assertTrue(AppDriver.screen(host) instanceof Configuration);
		DeviceConfiguration stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getDeviceConfiguration("coach");
		assertFalse(stored.getLocalNotifications());
		assertFalse(stored.getUseGlobalPreferences());
		assertFalse(stored.getUploaded());

		view = AppDriver.open(host, CONFIGURATION).getView();
		assertTrue(box(view, R.id.config_enable_local_notifications_no_checkbox).isChecked());
		assertTrue(box(view, R.id.config_use_global_preferences_no_checkbox).isChecked());
	}

	/**
	 * Copies of both databases are taken while they hold one athlete update, along with a text
	 * file that the chooser must not list. The configuration is then changed and a second packet
	 * arrives. Loading the saved configuration restores local notifications both in storage and in
	 * the delegate. Loading the saved impacts brings the update list back to the single update
	 * from 50007001.
	 */
	@Test
	public void importingFilesThroughTheChooserReplacesTheRecordsAndReloadsTheSession() throws Exception {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(LINE1);
		// The app's folder on external storage, which holds the live databases under db/.
		File folder = new File(android.os.Environment.getExternalStorageDirectory(), "AlteNor");
		copy(new File(folder, "db/AlteNorConfiguration.db"), new File(folder, "config-saved.db"));
		copy(new File(folder, "db/AlteNorDatabase.db"), new File(folder, "impacts-saved.db"));
		new File(folder, "notes.txt").createNewFile();

		View view = AppDriver.open(host, CONFIGURATION).getView();
		AppDriver.click(view, R.id.config_enable_local_notifications_no_checkbox);
		AppDriver.click(view, R.id.configForwardButton);
		AppDriver.feed(LINE2);
		assertEquals(2, altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size());

		AppDriver.click(view, R.id.configLoadHistoricalConfigDataButton);
		ListView files = chooserList();
		assertFalse(rows(files).contains("notes.txt"));
		chooseRow(files, "config-saved.db");
		assertTrue(altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getDeviceConfiguration("coach").getLocalNotifications());
		assertTrue(altenor_appDelegate.getConfiguration().getLocalNotifications());

		AppDriver.click(view, R.id.configLoadHistoricalImpactDataButton);
		chooseRow(chooserList(), "impacts-saved.db");
		assertEquals(1, altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size());
		assertEquals("50007001", altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().get(0).getAthlete().getSerialNumber());
	}

	/**
	 * Values put on the delegate's preferences before the screen opens are what the screen shows,
	 * as name, then "| Mobile", then the number. Spinner entries are Integers, while stored
	 * thresholds and delays are Doubles, so a picked 6 is stored as 6.0. Each remove button clears
	 * its slot to empty strings in storage straight away and shows the slot's "Not Assigned" text.
	 */
	@Test
	public void globalSettingsAreStoredAndShownAgainAndRemoveClearsASlot() {
		BT_activity_host host = AppDriver.home();
		altenor_appDelegate.getGlobalPreferences().setSportContact1Name("Ann Coach");
		altenor_appDelegate.getGlobalPreferences().setSportContact1Mobile("5551234567");
		altenor_appDelegate.getGlobalPreferences().setHybridContact2Name("Ben Medic");
		View view = AppDriver.open(host, GLOBAL).getView();
		assertTrue(AppDriver.texts(view).contains("Ann Coach | Mobile 5551234567"));
		AppDriver.click(view, R.id.sendSportsEmail);
		AppDriver.click(view, R.id.hybridResponseVibrate);
		AppDriver.click(view, R.id.useRotationThreshold);
		pick(view, R.id.rotationThresholdSpinner, Integer.valueOf(6));
		pick(view, R.id.hybridResponseDelaySpinner, Integer.valueOf(90));
		pick(view, R.id.firstSportMobileCarrierSpinner, "Verizon");
		AppDriver.type(view, R.id.emailHybridUsernameEditText, "alerts.sender");
		AppDriver.type(view, R.id.emailHybridPasswordEditText, "pw");
		AppDriver.click(view, R.id.hybridSettingsSaveButton);

		BiometricGlobalPreferences stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach");
		assertTrue(stored.isEmailSportNotificationEnabled());
		assertTrue(stored.getHybridResponseVibrate());
		assertTrue(stored.getUseRotationalThreshold());
		assertEquals(Double.valueOf(6), stored.getRotationalThreshold());
		assertEquals(Double.valueOf(90), stored.getHybridResponseDelay());
		assertEquals("Verizon", stored.getSportContact1MobileCarrier());
		assertEquals("alerts.sender", stored.getGmailUsername());
		assertEquals("pw", stored.getGmailPassword());

		view = AppDriver.open(host, GLOBAL).getView();
		assertTrue(box(view, R.id.sendSportsEmail).isChecked());
		assertFalse(box(view, R.id.sendSportsMobile).isChecked());
		assertTrue(box(view, R.id.useRotationThreshold).isChecked());
		assertEquals(Integer.valueOf(6), ((Spinner) view.findViewById(R.id.rotationThresholdSpinner)).getSelectedItem());
		assertEquals(Integer.valueOf(90), ((Spinner) view.findViewById(R.id.hybridResponseDelaySpinner)).getSelectedItem());
		assertEquals("Verizon", ((Spinner) view.findViewById(R.id.firstSportMobileCarrierSpinner)).getSelectedItem());
		assertEquals("alerts.sender", ((EditText) view.findViewById(R.id.emailHybridUsernameEditText)).getText().toString());

		AppDriver.click(view, R.id.removeFirstContactButton);
		AppDriver.click(view, R.id.removeSecondHybridContactButton);
		assertEquals("First Sport Contact Not Assigned...", text(view, R.id.firstSportTextView));
		assertEquals("Second Hybrid Contact Not Assigned...", text(view, R.id.secondHybridTextView));
		stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach");
		assertEquals("", stored.getSportContact1Name());
		assertEquals("", stored.getSportContact1Mobile());
		assertEquals("", stored.getHybridContact2Name());
	}

	/**
	 * Feeding LINE1 creates the athlete shown at row 0 of the sport list. The checkboxes toggle,
	 * so clicking useLinearThreshold turns it off, since it starts on, while the other clicks turn
	 * options on. The stored preferences are keyed by serial 50007001, and reopening the row shows
	 * them again.
	 */
	@Test
	public void sportSettingsOfAnAthleteAreStoredAndShownAgain() {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(LINE1);
		View view = openRow(host, SPORT_LIST, 0);
		assertTrue(AppDriver.screen(host) instanceof Sport_settings);
		AppDriver.click(view, R.id.overrideGlobalSettings);
		AppDriver.click(view, R.id.sendSportsMobile);
		AppDriver.click(view, R.id.useLinearThreshold);
		AppDriver.click(view, R.id.useVelocityThreshold);
		pick(view, R.id.velocityThresholdSpinner, Integer.valueOf(5000));
		pick(view, R.id.secondSportMobileCarrierSpinner, "Sprint");
		AppDriver.type(view, R.id.emailUsernameEditText, "team.sender");
		AppDriver.click(view, R.id.sportSettingsSaveButton);

		BiometricSportPreferences stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences("50007001");
		assertTrue(stored.getOverrideGlobalPreferences());
		assertTrue(stored.isMobileSportNotificationEnabled());
		assertFalse(stored.getUseLinearThreshold());
		assertTrue(stored.getUseAngularVelocityThreshold());
		assertEquals(Double.valueOf(5000), stored.getAngularVelocityThreshold());
		assertEquals("Sprint", stored.getSportContact2MobileCarrier());
		assertEquals("team.sender", stored.getGmailUsername());

		view = openRow(host, SPORT_LIST, 0);
		assertTrue(box(view, R.id.overrideGlobalSettings).isChecked());
		assertFalse(box(view, R.id.useLinearThreshold).isChecked());
		assertEquals(Integer.valueOf(5000), ((Spinner) view.findViewById(R.id.velocityThresholdSpinner)).getSelectedItem());
		assertEquals("Sprint", ((Spinner) view.findViewById(R.id.secondSportMobileCarrierSpinner)).getSelectedItem());
		assertEquals("team.sender", ((EditText) view.findViewById(R.id.emailUsernameEditText)).getText().toString());
	}

	/**
	 * The same round trip for the hybrid preferences of the LINE1 athlete. Override, hybrid
	 * e-mail, buzz, a 20-second delay, a third-contact carrier and a password are stored under its
	 * serial and shown again.
	 */
	@Test
	public void hybridSettingsOfAnAthleteAreStoredAndShownAgain() {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(LINE1);
		View view = openRow(host, HYBRID_LIST, 0);
		assertTrue(AppDriver.screen(host) instanceof Hybrid_settings);
		AppDriver.click(view, R.id.overrideGlobalSettings);
		AppDriver.click(view, R.id.sendHybridEmail);
		AppDriver.click(view, R.id.hybridResponseBuzz);
		pick(view, R.id.hybridResponseDelaySpinner, Integer.valueOf(20));
		pick(view, R.id.thirdHybridMobileCarrierSpinner, "Virgin");
		AppDriver.type(view, R.id.emailHybridPasswordEditText, "hpw");
		AppDriver.click(view, R.id.hybridSettingsSaveButton);

		BiometricHybridPreferences stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences("50007001");
		assertTrue(stored.getOverrideGlobalPreferences());
		assertTrue(stored.isEmailHybridNotificationEnabled());
		assertTrue(stored.getHybridResponseBuzz());
		assertEquals(Double.valueOf(20), stored.getHybridResponseDelay());
		assertEquals("Virgin", stored.getHybridContact3MobileCarrier());
		assertEquals("hpw", stored.getGmailPassword());

		view = openRow(host, HYBRID_LIST, 0);
		assertTrue(box(view, R.id.sendHybridEmail).isChecked());
		assertTrue(box(view, R.id.hybridResponseBuzz).isChecked());
		assertEquals(Integer.valueOf(20), ((Spinner) view.findViewById(R.id.hybridResponseDelaySpinner)).getSelectedItem());
		assertEquals("Virgin", ((Spinner) view.findViewById(R.id.thirdHybridMobileCarrierSpinner)).getSelectedItem());
	}

	// The contact picker and the add-contact screen
	@Test
	public void aContactAddedOrFoundInThePhonesContactsFillsTheSlot() {
		// The provider is registered and filled before the host starts. The adder inserts a new
		// contact through the provider and returns to global settings. The picker then lists all
		// three contacts by name, and a query of "car" narrows the list to one row through the
		// filter path. Picking that row fills sport contact 2 with the mobile number reduced to
		// digits, for example 555-222-3333 becomes 5552223333, along with the e-mail.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.add("Ann Coach", "(555) 123-4567", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "ann@team.example");
		Contacts.add("Bob Home", "555 765 4321", ContactsContract.CommonDataKinds.Phone.TYPE_HOME, null);
		BT_activity_host host = AppDriver.home();
		View view = AppDriver.open(host, GLOBAL).getView();

		AppDriver.click(view, R.id.sportAddContactButton);
		View adder = AppDriver.screen(host).getView();
		assertTrue(AppDriver.screen(host) instanceof Contact_adder);
		AppDriver.type(adder, R.id.contactAdderNameEditText, "Cara Trainer");
		AppDriver.type(adder, R.id.contactAdderMobileEditText, "555-222-3333");
		AppDriver.type(adder, R.id.contactAdderEmailEditText, "cara@team.example");
		AppDriver.click(adder, R.id.contactAdderSaveButton);
		assertTrue(AppDriver.screen(host) instanceof Global_settings);

		AppDriver.click(AppDriver.screen(host).getView(), R.id.assignSecondContactButton);
		BT_fragment picker = AppDriver.screen(host);
		assertTrue(picker instanceof ContactLoader);
		assertEquals("[Ann Coach, Bob Home, Cara Trainer]", rows(list(picker.getView())).toString());
		((android.widget.SearchView.OnQueryTextListener) picker).onQueryTextChange("car");
		AppDriver.settle();
		assertEquals("[Cara Trainer]", rows(list(picker.getView())).toString());
		clickRow(list(picker.getView()), 0);
		assertTrue(AppDriver.screen(host) instanceof Global_settings);
		BiometricGlobalPreferences stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach");
		assertEquals("Cara Trainer", stored.getSportContact2Name());
		assertEquals("5552223333", stored.getSportContact2Mobile());
		assertEquals("cara@team.example", stored.getSportContact2Email());
		assertTrue(AppDriver.texts(AppDriver.screen(host).getView()).contains("Cara Trainer | Mobile 5552223333 | Email cara@team.example"));

		// A hybrid slot, and a contact with no mobile number which fills nothing.
		AppDriver.click(AppDriver.screen(host).getView(), R.id.assignFirstHybridContactButton);
		picker = AppDriver.screen(host);
		assertTrue(picker instanceof HybridContactLoader);
		clickRow(list(picker.getView()), 1);
		assertTrue(AppDriver.screen(host) instanceof Global_settings);
		assertEquals("", altenor_appDelegate.getGlobalPreferences().getHybridContact1Name());
		AppDriver.click(AppDriver.screen(host).getView(), R.id.hybridAddContactButton);
		adder = AppDriver.screen(host).getView();
		assertTrue(AppDriver.screen(host) instanceof Hybrid_contact_adder);
		AppDriver.type(adder, R.id.contactAdderNameEditText, "Dan Medic");
		AppDriver.type(adder, R.id.contactAdderMobileEditText, "(555) 444-5555");
		AppDriver.click(adder, R.id.contactAdderSaveButton);
		AppDriver.click(AppDriver.screen(host).getView(), R.id.assignFirstHybridContactButton);
		// Row 3 is the contact just added, after the three already present. It has no e-mail, so
		// the slot's e-mail is stored empty.
		clickRow(list(AppDriver.screen(host).getView()), 3);
		stored = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences("coach");
		assertEquals("Dan Medic", stored.getHybridContact1Name());
		assertEquals("5554445555", stored.getHybridContact1Mobile());
		assertEquals("", stored.getHybridContact1Email());
	}

	// The map screen of the global and hybrid settings, with the position stored at login
	@Test
	public void mapCurrentLocationShowsTheStoredPosition() throws Exception {
		// A last known GPS fix is set on the shadow location manager before the host starts, and
		// the test waits after a packet until the app has stored that position. The global
		// settings map shows the stored coordinates. The hybrid settings map of an athlete is only
		// checked for its leading "Current Location - " text.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, DeviceTest.fix(40.5, -74.25, 5f));
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(LINE1);
		DeviceTest.idleUntilPositionStored();
		AppDriver.click(AppDriver.open(host, GLOBAL).getView(), R.id.mapCurrentLocationButton);
		assertTrue(AppDriver.screen(host) instanceof BT_screen_map);
		assertEquals("Current Location\nLatitude: 40.5\nLongitude: -74.25", text(AppDriver.screen(host).getView(), R.id.mapLocationTextView));

		AppDriver.click(openRow(host, HYBRID_LIST, 0), R.id.mapCurrentLocationButton);
		assertTrue(text(AppDriver.screen(host).getView(), R.id.mapLocationTextView).startsWith("Current Location - "));
	}

	/**
	 * Telephony is reported present and upload over Wi-Fi is saved. On Wi-Fi, one packet sends two
	 * mails, one to the contact's e-mail and one to a carrier gateway address built from the
	 * mobile number, and no SMS. On cellular, the next packet sends exactly one more mail plus an
	 * SMS to the mobile number. After Wi-Fi upload is unchecked, without saving, a further packet
	 * sends nothing.
	 */
	@Test
	public void thresholdAlertsGoByMailAndCarrierGatewayOnWifiAndBySmsOnCell() throws Exception {
		startMail();
		BT_activity_host host = AppDriver.home();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		alertSettings(host);
		View config = AppDriver.open(host, CONFIGURATION).getView();
		AppDriver.click(config, R.id.config_upload_wifi_yes_checkbox);
		AppDriver.click(config, R.id.configForwardButton);

		network(ConnectivityManager.TYPE_WIFI);
		AppDriver.feed(LINE1);
		assertTrue(greenMail.waitForIncomingEmail(10000, 2));
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(2, mails.length);
		// The two mails may arrive in either order, so their first recipients are joined and
		// checked together.
		String recipients = mails[0].getAllRecipients()[0] + " " + mails[1].getAllRecipients()[0];
		assertTrue(recipients, recipients.contains("ann@team.example") && recipients.contains("5551234567@vtext.com"));
		assertEquals("AlteNor Alert!", mails[0].getSubject());
		String body = com.icegreen.greenmail.util.GreenMailUtil.getBody(mails[0]);
		System.out.println("ALERT BODY " + body);
		assertTrue(body, body.startsWith("AlteNor Notification for Athlete with AlteNor SN 50007001. "));
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

		network(ConnectivityManager.TYPE_MOBILE);
		AppDriver.feed(LINE2);
		assertTrue(greenMail.waitForIncomingEmail(10000, 3));
		assertEquals("5551234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("AlteNor Notification for Athlete with AlteNor SN 50007002. "));

		// Cleared so that the null check below shows no new SMS went out after this point.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		AppDriver.click(config, R.id.config_upload_wifi_no_checkbox);
		AppDriver.feed(LINE1.replace("50007001", "50007003"));
		// When nothing should arrive there is nothing to wait for, so a fixed sleep gives any
		// sender threads time to run before the count.
		Thread.sleep(1000);
		assertEquals(3, greenMail.getReceivedMessages().length);
		assertEquals(null, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	// Alert rules: only the first enabled threshold counts, strictly exceeded, for every impact anew
	@Test
	public void anImpactUnderTheFirstEnabledThresholdSendsNothingEvenAfterAnAlert() throws Exception {
		// Wi-Fi upload is checked but not saved, relying on the switch taking effect at once. Each
		// feed after the first swaps in a new serial.
		startMail();
		BT_activity_host host = AppDriver.home();
		alertSettings(host);
		View config = AppDriver.open(host, CONFIGURATION).getView();
		AppDriver.click(config, R.id.config_upload_wifi_yes_checkbox);
		network(ConnectivityManager.TYPE_WIFI);

		// Linear 60 is above the impact's 54.7; rotation 0 is exceeded but comes second.
		View view = AppDriver.open(host, GLOBAL).getView();
		pick(view, R.id.linearThresholdSpinner, Integer.valueOf(60));
		AppDriver.click(view, R.id.useRotationThreshold);
		pick(view, R.id.rotationThresholdSpinner, Integer.valueOf(0));
		AppDriver.feed(LINE1);
		Thread.sleep(1000);
		assertEquals(0, greenMail.getReceivedMessages().length);

		// At 50 the same impact exceeds the linear threshold and both mails go. Back at 60 the
		// next impact sends nothing, so an earlier alert does not carry over to later impacts.
		pick(view, R.id.linearThresholdSpinner, Integer.valueOf(50));
		AppDriver.feed(LINE1.replace("50007001", "50007003"));
		assertTrue(greenMail.waitForIncomingEmail(10000, 2));

		pick(view, R.id.linearThresholdSpinner, Integer.valueOf(60));
		AppDriver.feed(LINE1.replace("50007001", "50007004"));
		Thread.sleep(1000);
		assertEquals(2, greenMail.getReceivedMessages().length);
	}

	// Alert rules: a mail the server refuses is tried five times, then dropped
	@Test
	public void aMailThatCannotBeDeliveredIsTriedFiveTimes() throws Exception {
		// A server that hangs up on every connection.
		final ServerSocket refusing = new ServerSocket(0);
		// A one-element array lets the anonymous server thread raise a count that the test thread
		// reads afterwards.
		final int[] tries = new int[1];
		Thread server = new Thread() {
			public void run() {
				try {
					while (true) {
						// Each connection is closed as soon as it is accepted, then counted.
						// Closing the server socket makes accept throw, which ends the loop.
						refusing.accept().close();
						tries[0]++;
					}
				} catch (Exception closed) {
				}
			}
		};
		server.start();
		// No GreenMail server is started here, so the mail properties point at the refusing
		// socket.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(refusing.getLocalPort()));
		BT_activity_host host = AppDriver.home();
		alertSettings(host);
		AppDriver.click(AppDriver.open(host, CONFIGURATION).getView(), R.id.config_upload_wifi_yes_checkbox);
		network(ConnectivityManager.TYPE_WIFI);
		AppDriver.feed(LINE1);
		// Two seconds is all the time the test allows for every retry before the socket is closed
		// and the tries are counted.
		Thread.sleep(2000);
		refusing.close();
		// Two mails (the contact and the carrier gateway), five tries each.
		assertEquals(10, tries[0]);
		// Once the tries are used up, no sender thread may still be running.
		assertEquals(0, senders());
	}

	/**
	 * Only the athlete's hybrid preferences name a contact, picked from the phone's contacts, and
	 * mail credentials; the global settings are left unset. One packet then sends a mail with the
	 * hybrid subject, and the first mail received must go to that contact's e-mail.
	 */
	@Test
	public void anAthletesHybridOverrideSendsItsAlertsToTheHybridContacts() throws Exception {
		startMail();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.add("Ann Coach", "(555) 123-4567", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "ann@team.example");
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(LINE1);
		View view = openRow(host, HYBRID_LIST, 0);
		AppDriver.click(view, R.id.assignFirstHybridContactButton);
		// Row 0 is the only contact in the provider. The view is fetched again from the current
		// screen once the picker has closed.
		clickRow(list(AppDriver.screen(host).getView()), 0);
		view = AppDriver.screen(host).getView();
		AppDriver.click(view, R.id.overrideGlobalSettings);
		AppDriver.click(view, R.id.sendHybridEmail);
		pick(view, R.id.linearThresholdSpinner, Integer.valueOf(10));
		AppDriver.type(view, R.id.emailHybridUsernameEditText, "sender");
		AppDriver.type(view, R.id.emailHybridPasswordEditText, "secret");
		AppDriver.click(view, R.id.hybridSettingsSaveButton);
		View config = AppDriver.open(host, CONFIGURATION).getView();
		AppDriver.click(config, R.id.config_upload_wifi_yes_checkbox);
		network(ConnectivityManager.TYPE_WIFI);

		AppDriver.feed(LINE1);
		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("ann@team.example", mail.getAllRecipients()[0].toString());
		assertEquals("AlteNor Hybrid Alert!", mail.getSubject());
	}

	/**
	 * With vibration on and a 10-second delay, a packet shows the countdown dialog and starts
	 * vibrating. The state saved at that moment is reused at the end to recreate the host.
	 * Pressing OK stops the vibration, removes the dialog and sends nothing. A 2-second delay set
	 * on the delegate then lets the next countdown run out, send both mails and close the dialog.
	 */
	@Test
	public void hybridCountdownIsCancelledByOkAndSendsWhenItRunsOut() throws Exception {
		startMail();
		BT_activity_host host = AppDriver.home();
		alertSettings(host);
		View view = AppDriver.open(host, GLOBAL).getView();
		AppDriver.click(view, R.id.hybridResponseVibrate);
		pick(view, R.id.hybridResponseDelaySpinner, Integer.valueOf(10));
		AppDriver.click(view, R.id.hybridSettingsSaveButton);
		View config = AppDriver.open(host, CONFIGURATION).getView();
		AppDriver.click(config, R.id.config_upload_wifi_yes_checkbox);
		network(ConnectivityManager.TYPE_WIFI);

		AppDriver.feed(LINE1);
		HybridDialogFragment countdown = (HybridDialogFragment) host.getFragmentManager().findFragmentByTag("HybridDialogFragment");
		assertNotNull(countdown);
		assertEquals("AlteNor Emergency!!!", countdown.getTitle());
		assertTrue(text(countdown.getView(), R.id.hybridDialogTextView).startsWith("If Athlete SN 50007001 is safe "));
		assertTrue(text(countdown.getView(), R.id.hybridDialogTextView).endsWith(" transmitted in 10 seconds..."));
		Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		AppDriver.settle();
		// What the system keeps while the countdown shows, for a process that ends (below).
		Bundle saved = AppDriver.saveState();
		// Seconds shown before the pause and resume cycle. After 3.5 seconds of sleep the drop may
		// be at most 5, which leaves a little slack over real time.
		int before = secondsLeft(countdown);
		// The user leaves the app and comes back while the countdown runs: it goes on at one second a second.
		AppDriver.current.pause().stop().start().resume();
		Thread.sleep(3500);
		AppDriver.settle();
		assertTrue(before + " then " + secondsLeft(countdown), before - secondsLeft(countdown) <= 5);
		AppDriver.click(countdown.getView(), R.id.OK);
		assertFalse(shadowOf(vibrator).isVibrating());
		Thread.sleep(1500);
		AppDriver.settle();
		assertEquals(0, greenMail.getReceivedMessages().length);
		assertEquals(null, host.getFragmentManager().findFragmentByTag("HybridDialogFragment"));

		// A short delay (set here, not through the screen's list) runs out and the alerts go.
		altenor_appDelegate.getGlobalPreferences().setHybridResponseDelay(2.0);
		AppDriver.feed(LINE2);
		assertNotNull(host.getFragmentManager().findFragmentByTag("HybridDialogFragment"));
		assertTrue(greenMail.waitForIncomingEmail(10000, 2));
		AppDriver.settle();
		assertEquals(null, host.getFragmentManager().findFragmentByTag("HybridDialogFragment"));

		// Created again from that state, the host shows no countdown that nothing would answer.
		host = AppDriver.recreate(saved);
		assertEquals(null, host.getFragmentManager().findFragmentByTag("HybridDialogFragment"));
	}

	/**
	 * Takes the number between the last " in " and the trailing " seconds...", so "... transmitted
	 * in 7 seconds..." gives 7. Text of any other shape is left whole and parseInt throws.
	 */
	static int secondsLeft(HybridDialogFragment countdown) {
		return Integer.parseInt(text(countdown.getView(), R.id.hybridDialogTextView).replaceAll("^.* in (\\d+) seconds\\.\\.\\.$", "$1"));
	}

	/**
	 * Synchronizing before any upload choice is saved only toasts a request to choose one. With
	 * Wi-Fi upload checked and a connected network, the test expects both the per-impact failure
	 * toast and the team synchronization failure toast. Once local notifications are off, another
	 * packet adds no toast.
	 */
	@Test
	public void uploadFailureToastShowsOnlyWithLocalNotificationsOn() {
		BT_activity_host host = AppDriver.home();
		View config = AppDriver.open(host, CONFIGURATION).getView();
		AppDriver.click(config, R.id.synchronizeWithAlteNorOnlineButton);
		assertEquals("You must select Upload over WIFI or Cellular and then save the Configuration before attempting this request.", AppDriver.toast());

		AppDriver.click(config, R.id.config_upload_wifi_yes_checkbox);
		network(ConnectivityManager.TYPE_WIFI);
		AppDriver.feed(LINE1);
		assertTrue(ShadowToast.showedToast("Could not Send Last Impact for Athlete with AlteNor ID #50007001.  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later."));
		assertTrue(ShadowToast.showedToast("Synchronization with AlteNor Online Unsuccessful for Team Eagles.  The AlteNorOnline Service is Temporarily Unavailable or Network Access on the AlteNor Host Device is not Available.  Please Reconnect to the network or try again later."));

		AppDriver.click(config, R.id.config_enable_local_notifications_no_checkbox);
		int toasts = ShadowToast.shownToastCount();
		AppDriver.feed(LINE2);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	/**
	 * When no activity resolves a mailto intent, the support call starts a chooser around a plain
	 * send intent carrying the support address and subject. Once an activity resolves the exact
	 * mailto URI with the encoded subject and body, the chooser wraps that send-to intent instead.
	 * With activity checking on, starting the chooser throws, and the user must get the error
	 * toast.
	 */
	@Test
	public void supportMailOpensAComposerOrToastsWhenNoneCan() {
		BT_activity_host host = AppDriver.home();
		new JSInterface().emailAlteNorSupport("help");
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@vendor.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("AlteNor Support", send.getStringExtra(Intent.EXTRA_SUBJECT));

		Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new android.content.pm.ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "Compose";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support%40vendor.example?subject=AlteNor%20Support&body=Please%20explain%20your%20support%20issue%20below%3A%0A")), mailApp);
		new JSInterface().emailAlteNorSupport("help");
		send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertTrue(send.getDataString().startsWith("mailto:support%40vendor.example?subject=AlteNor%20Support"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		new JSInterface().emailAlteNorSupport("help");
		AppDriver.settle();
		assertEquals("There was a problem launching your email client.  Please try again later.", AppDriver.toast());
	}

	/** Global alert settings through the screen: e-mail, SMS and SMS-over-Wi-Fi for sport contact 1. */
	void alertSettings(BT_activity_host host) {
		// Set on the delegate before the screen opens, so the screen shows and then saves sport
		// contact 1 together with the choices made below. The username and password typed here
		// match the user that startMail creates on the mail server.
		altenor_appDelegate.getGlobalPreferences().setSportContact1Name("Ann Coach");
		altenor_appDelegate.getGlobalPreferences().setSportContact1Mobile("5551234567");
		altenor_appDelegate.getGlobalPreferences().setSportContact1Email("ann@team.example");
		View view = AppDriver.open(host, GLOBAL).getView();
		AppDriver.click(view, R.id.sendSportsEmail);
		AppDriver.click(view, R.id.sendSportsMobile);
		AppDriver.click(view, R.id.sendSportsMobileWifi);
		pick(view, R.id.linearThresholdSpinner, Integer.valueOf(10));
		pick(view, R.id.firstSportMobileCarrierSpinner, "Verizon");
		AppDriver.type(view, R.id.emailHybridUsernameEditText, "sender");
		AppDriver.type(view, R.id.emailHybridPasswordEditText, "secret");
		AppDriver.click(view, R.id.hybridSettingsSaveButton);
	}

	void startMail() throws Exception {
		// Opening and closing a socket on port 0 finds a free port for GreenMail. The mail.smtp
		// properties then point mail sending at this server, and the tests expect the app's alerts
		// to arrive there.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		greenMail.setUser("sender", "sender", "secret");
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(port));
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the shadow's active network with a connected one of the given type. This is
		// what getActiveNetworkInfo returns from then on.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Mail sender threads still running. */
	static int senders() {
		// Dead threads are skipped, and any thread class whose name ends in GMailSenderTask is
		// counted, whatever its package.
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && thread.getClass().getName().endsWith("GMailSenderTask")) {
				count++;
			}
		}
		return count;
	}

	static CheckBox box(View view, int id) {
		return (CheckBox) view.findViewById(id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Chooses the entry equal to value, as a tap on the spinner's drop-down does. */
	static void pick(View view, int id, Object value) {
		// Every matching entry is selected, so the last match wins. The main looper is then idled
		// for 100 ms so posted work, such as the selection listener, runs before the check. A
		// value missing from the spinner fails the final assertion.
		Spinner spinner = (Spinner) view.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(value)) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(value, spinner.getSelectedItem());
	}

	/** Opens a settings list from home and taps its row. */
	static View openRow(BT_activity_host host, String listId, int row) {
		// Opens the list screen by its id, taps the row and returns the view of whatever screen
		// that tap leads to.
		BT_fragment list = AppDriver.open(host, listId);
		clickRow(list(list.getView()), row);
		return AppDriver.screen(host).getView();
	}

	/**
	 * Searches the view tree depth first for the first ListView, checking the root itself too.
	 * Returns null when the tree has none.
	 */
	static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void clickRow(ListView list, int row) {
		// Passes the adapter's id for the row as a real tap would, then settles so any screen
		// change the tap starts is finished.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		AppDriver.settle();
	}

	/** The text of each row of a list, as its adapter shows it. */
	static java.util.List<String> rows(ListView list) {
		// Each row view is built fresh from the adapter with nothing to recycle. All its texts are
		// gathered by AppDriver.texts and trimmed.
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(AppDriver.texts(row).trim());
		}
		return rows;
	}

	/** The file chooser the Configuration screen shows last. */
	static ListView chooserList() {
		// Relies on the chooser being the most recent dialog; the assertion fails if another
		// dialog was shown after it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof com.altenor.filedialog.FileChooserDialog);
		return list(((com.altenor.filedialog.FileChooserDialog) dialog).getRootLayout());
	}

	/** Taps the file's row and answers Yes to the confirmation. */
	static void chooseRow(ListView files, String name) {
		// The row is found by its trimmed text. The confirmation is taken as the latest dialog
		// after the tap, and settling lets the import finish before the test reads the stores.
		clickRow(files, rows(files).indexOf(name));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
	}

	static void copy(File from, File to) throws Exception {
		// Copies in 8 KB chunks until read stops returning bytes. In the import test these copies
		// snapshot the databases at that moment.
		FileInputStream in = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to);
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	/**
	 * The phone's contacts for the tests: raw contacts with name, phone and e-mail data rows in an
	 * in-memory SQLite database, answering the queries of the pickers and the inserts of the
	 * add-contact screen.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * Shared by the static helpers and the provider instance. onCreate drops it, so each
		 * registration starts with an empty store; add must therefore run after
		 * setupContentProvider.
		 */
		static SQLiteDatabase db;

		/**
		 * Inserts one raw contact with a null account type and gives it a name row and a phone row
		 * with the given phone type. An e-mail row is added only when email is not null. The raw
		 * contact's id also serves as the contact id in the views.
		 */
		static void add(String name, String number, int type, String email) {
			ContentValues raw = new ContentValues();
			raw.putNull("account_type");
			long id = db().insert("raw_contacts", null, raw);
			data(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
			data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, Integer.valueOf(type));
			if (email != null) {
				data(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, Integer.valueOf(1));
			}
		}

		/**
		 * Data rows follow the contacts data layout: data1 holds the value and data2 the type,
		 * which is null for name rows.
		 */
		static void data(long rawId, String mimetype, String value, Integer type) {
			ContentValues row = new ContentValues();
			row.put("raw_contact_id", rawId);
			row.put("mimetype", mimetype);
			row.put("data1", value);
			row.put("data2", type);
			db().insert("data", null, row);
		}

		static SQLiteDatabase db() {
			if (db == null) {
				db = SQLiteDatabase.create(null);
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)");
				// The contacts view takes display_name from the name row through a left join, so a
				// contact without a name row still appears, with a null name. has_phone_number is
				// 1 or 0 from an EXISTS test on phone rows, and lookup reuses the id. The status,
				// presence and photo columns are null.
				db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, n.data1 AS display_name, "
						+ "EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number, "
						+ "NULL AS contact_status, NULL AS contact_presence, NULL AS photo_id, r._id AS lookup "
						+ "FROM raw_contacts r LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'");
				// The phone and e-mail views rename raw_contact_id to contact_id, so queries by
				// contact id work on them.
				db.execSQL("CREATE VIEW phones AS SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data WHERE mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
				db.execSQL("CREATE VIEW emails AS SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data WHERE mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'");
			}
			return db;
		}

		@Override
		public boolean onCreate() {
			db = null;
			db();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Phone and e-mail data paths go to their views, and every other path, the filter path
			// included, goes to the contacts view. A filter path adds a LIKE condition on
			// display_name, with the last path segment appended after any caller arguments. For
			// example, a filter of "car" with no selection queries display_name LIKE '%car%'.
			String path = uri.getPath();
			String table = "contacts";
			if (path.startsWith("/data/phones")) {
				table = "phones";
			} else if (path.startsWith("/data/emails")) {
				table = "emails";
			} else if (path.startsWith("/contacts/filter/")) {
				String filter = "display_name LIKE '%' || ? || '%'";
				selection = selection == null ? filter : "(" + selection + ") AND " + filter;
				String[] args = selectionArgs == null ? new String[0] : selectionArgs;
				selectionArgs = new String[args.length + 1];
				System.arraycopy(args, 0, selectionArgs, 0, args.length);
				selectionArgs[args.length] = uri.getLastPathSegment();
			}
			// The " COLLATE LOCALIZED" clause is removed from any sort order before it reaches the
			// in-memory database.
			if (sortOrder != null) {
				sortOrder = sortOrder.replace(" COLLATE LOCALIZED", "");
			}
			Cursor cursor = db().query(table, projection, selection, selectionArgs, null, null, sortOrder);
			// Registering the authority URI ties this cursor to the changes insert reports, so a
			// picker holding it can query again.
			cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Paths under /raw_contacts insert raw contacts; every other insert URI writes a data
			// row.
			long id = db().insert(uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "data", null, values);
			// Notifying the whole authority reaches every cursor registered in query, so pickers
			// see contacts the add-contact screens insert.
			getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
