package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;

/** First run and later runs, through BT_activity_host and the launch splash. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	@Test
	public void firstRunChecksTheFormThenStoresUserAndTeamAndShowsHome() {
		BT_activity_host host = AppDriver.launch();
		assertTrue(AppDriver.screen(host) instanceof Password_splash);

		AppDriver.firstRun(host, "coach", "secret", "secret", "", "22");
		assertTrue(AppDriver.alert().startsWith("Please Enter Valid Information\nPlease enter a valid Team Name"));

		AppDriver.firstRun(host, "coach", "secret", "other", "Eagles", "22");
		assertTrue(AppDriver.alert().contains("Passwords do not match"));
		assertEquals("", ((EditText) AppDriver.screen(host).getView().findViewById(R.id.logInPasswordText)).getText().toString());

		BT_activity_host home = AppDriver.firstRun(host, "coach", "secret", "secret", "Eagles", "22");
		assertTrue(AppDriver.screen(home) instanceof BT_screen_menuListSimple);
		assertEquals("coach", altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllUsers().get(0).getUsername());
		assertEquals("Eagles", altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
		assertEquals(Integer.valueOf(22), altenor_appDelegate.getTeamRoster().getDefaultTeam().getNumberOfPlayers());
	}

	@Test
	public void laterRunAsksOnlyForTheRightPassword() {
		AppDriver.home();

		BT_activity_host host = AppDriver.launch();
		EditText username = (EditText) AppDriver.screen(host).getView().findViewById(R.id.logInUsernameText);
		assertEquals("coach", username.getText().toString());
		assertFalse(username.isEnabled());

		assertTrue(AppDriver.logIn(host, "wrong") == host);
		assertTrue(AppDriver.alert().startsWith("Password is not correct."));

		assertTrue(AppDriver.screen(AppDriver.logIn(host, "secret")) instanceof BT_screen_menuListSimple);
	}
}
