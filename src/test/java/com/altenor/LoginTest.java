/*
 * Checks login through Password_splash, driven by AppDriver, both on a fresh launch and on later
 * launches. On first run the form rejects an empty team name and mismatched passwords before it
 * stores the user, the team and its player count and shows the home menu. On later runs only the
 * stored password is accepted. With two stored teams the splash preselects the team the session
 * loads. The later-run tests first call AppDriver.home so that a user already exists.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.altenor.database.DatabaseAccessManager;

import org.junit.Test;
import org.junit.runner.RunWith;

/** First run and later runs, through BT_activity_host and the launch splash. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	@Test
	public void firstRunChecksTheFormThenStoresUserAndTeamAndShowsHome() {
		BT_activity_host host = AppDriver.launch();
		// A fresh launch shows the password splash.
		assertTrue(AppDriver.screen(host) instanceof Password_splash);

		// The arguments are username, password, confirmation, team name and player count; the
		// empty team name must raise the alert.
		AppDriver.firstRun(host, "coach", "secret", "secret", "", "22");
		assertTrue(AppDriver.alert().startsWith("Please Enter Valid Information\nPlease enter a valid Team Name"));

		AppDriver.firstRun(host, "coach", "secret", "other", "Eagles", "22");
		assertTrue(AppDriver.alert().contains("Passwords do not match"));
		// A password mismatch also clears the password field.
		assertEquals("", ((EditText) AppDriver.screen(host).getView().findViewById(R.id.logInPasswordText)).getText().toString());

		BT_activity_host home = AppDriver.firstRun(host, "coach", "secret", "secret", "Eagles", "22");
		assertTrue(AppDriver.screen(home) instanceof BT_screen_menuListSimple);
		assertEquals("coach", altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllUsers().get(0).getUsername());
		assertEquals("Eagles", altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
		// The player count is stored as an Integer, 22.
		assertEquals(Integer.valueOf(22), altenor_appDelegate.getTeamRoster().getDefaultTeam().getNumberOfPlayers());
	}

	@Test
	public void laterRunAsksOnlyForTheRightPassword() {
		AppDriver.home();

		BT_activity_host host = AppDriver.launch();
		EditText username = (EditText) AppDriver.screen(host).getView().findViewById(R.id.logInUsernameText);
		assertEquals("coach", username.getText().toString());
		// On later runs the stored username is filled in and locked, so only the password is asked
		// for.
		assertFalse(username.isEnabled());

		// logIn returns the same host when the password is refused, so the splash stays.
		assertTrue(AppDriver.logIn(host, "wrong") == host);
		assertTrue(AppDriver.alert().startsWith("Password is not correct."));

		assertTrue(AppDriver.screen(AppDriver.logIn(host, "secret")) instanceof BT_screen_menuListSimple);
	}

	@Test
	public void withTwoTeamsTheSplashStartsOnTheTeamTheSessionLoads() {
		AppDriver.home();
		// a second team stored beside the first, as a restore from the service may bring
		DatabaseAccessManager db = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager();
		String config = db.getConfigurationBuffer();
		int team = config.indexOf("Team [teamName=Eagles");
		// The team record runs from "Team [teamName=Eagles" to its "|]|]\n" terminator, whose 5
		// characters the + 5 keeps; a copy renamed Hawks is appended and the buffer reloaded.
		db.loadConfigFile(new StringBuffer(config + config.substring(team, config.indexOf("|]|]\n", team) + 5).replace("Eagles", "Hawks")));

		// restart relaunches, so the splash reads both stored teams.
		BT_activity_host host = AppDriver.restart();
		Spinner teams = (Spinner) AppDriver.screen(host).getView().findViewById(R.id.teamNameSpinner);
		assertEquals(2, teams.getCount());
		assertEquals("Eagles", teams.getSelectedItem());
		AppDriver.logIn(host, "secret");
		assertEquals("Eagles", altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
	}
}
