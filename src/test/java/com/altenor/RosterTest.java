/*
 * Drives the team roster screens the way a user would, typing and clicking through AppDriver. Each
 * test then checks the result in two places: the database manager the app uses, reached through
 * db(), and the roster held by altenor_appDelegate. Feeding HexParser.sampleData gives the team
 * "Eagles" with 22 players and a detected headgear with serial 50006543. The helpers row, rows and
 * choose read spinner rows by building each adapter view. The helpers addAthlete and backToHome
 * move between screens and expect the host to be on a known screen.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenor.conversion.HexParser;
import com.altenor.database.DatabaseAccessManager;
import com.altenor.domain.Athlete;
import com.altenor.domain.Team;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The Team Roster screen with its add, edit and assign screens, opened from the home menu. */
@RunWith(AppTestRunner.class)
public class RosterTest {

	/**
	 * Saving trims " Hawks " to "Hawks" and takes the sport from spinner position 3, which is
	 * expected to be Basketball. It also resets the uploaded flag and keeps a single team row. The
	 * new name is written onto athlete 50006543 both in the database and in the delegate's roster.
	 */
	@Test
	public void saveStoresTheTeamAndCopiesItsNameToEveryAthlete() {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(HexParser.sampleData);
		View roster = AppDriver.openFromHome(host, "Team Roster").getView();
		assertEquals("Eagles", text(roster, R.id.teamNameEditText));
		assertEquals("22", text(roster, R.id.numberPlayersEditText));

		AppDriver.type(roster, R.id.teamNameEditText, " Hawks ");
		AppDriver.type(roster, R.id.numberPlayersEditText, "18");
		((Spinner) roster.findViewById(R.id.sportSpinner)).setSelection(3);
		AppDriver.click(roster, R.id.teamRosterSaveButton);

		DatabaseAccessManager db = db();
		Team team = db.getAllTeams().get(0);
		assertEquals(1, db.getAllTeams().size());
		assertEquals("Hawks", team.getTeamName());
		assertEquals(Integer.valueOf(18), team.getNumberOfPlayers());
		assertEquals("Basketball", team.getSport());
		assertEquals(Boolean.FALSE, team.getUploaded());
		assertEquals("Hawks", db.getAthlete("50006543").getTeamName());
		assertEquals("Hawks", altenor_appDelegate.getTeamRoster().getAthletes().get(0).getTeamName());
	}

	/**
	 * A comma in the team name must survive a full restart and login. The athlete row shown
	 * afterwards has no Position part, because no position was typed for this athlete.
	 */
	@Test
	public void aTeamNameWithACommaKeepsItsNameAndAthletesAfterARestart() {
		BT_activity_host host = AppDriver.firstRun(AppDriver.launch(), "coach", "secret", "secret", "Eagles, Jr", "22");
		addAthlete(host, "Ann", "Lee", "12", "70");

		View roster = AppDriver.openFromHome(AppDriver.logIn(AppDriver.restart(), "secret"), "Team Roster").getView();
		assertEquals("Eagles, Jr", text(roster, R.id.teamNameEditText));
		assertEquals("Ann Lee #12 | AlteNor ID: 70", row(roster, R.id.athleteSpinner, 0));
	}

	/**
	 * Both saves run on the same open screen. A non-numeric count leaves the stored 22 unchanged,
	 * while a blank count (here a single space) stores 0.
	 */
	@Test
	public void playerCountBlankIsZeroAndNonNumericKeepsTheOldCount() {
		BT_activity_host host = AppDriver.home();
		View roster = AppDriver.openFromHome(host, "Team Roster").getView();
		AppDriver.type(roster, R.id.numberPlayersEditText, "many");
		AppDriver.click(roster, R.id.teamRosterSaveButton);
		assertEquals(Integer.valueOf(22), db().getAllTeams().get(0).getNumberOfPlayers());

		AppDriver.type(roster, R.id.numberPlayersEditText, " ");
		AppDriver.click(roster, R.id.teamRosterSaveButton);
		assertEquals(Integer.valueOf(0), db().getAllTeams().get(0).getNumberOfPlayers());
	}

	/**
	 * With nothing fed, the combined empty message shows and the athlete spinner, edit button and
	 * assign button are hidden. After the feed, the roster is reopened from home so its spinners
	 * are built after the data arrived. The detected serial then appears as an unassigned device
	 * row and the assign button shows, while the athlete list is still empty.
	 */
	@Test
	public void rosterListsAthletesAndUnassignedHeadgearInTheirSpinners() {
		BT_activity_host host = AppDriver.home();
		View roster = AppDriver.openFromHome(host, "Team Roster").getView();
		assertTrue(AppDriver.texts(roster).contains("No Athletes have been set up and no AlteNor Headgear has been detected."));
		assertEquals(View.GONE, roster.findViewById(R.id.athleteSpinner).getVisibility());
		assertEquals(View.GONE, roster.findViewById(R.id.editAthleteButton).getVisibility());
		assertEquals(View.GONE, roster.findViewById(R.id.assignDeviceButton).getVisibility());

		AppDriver.feed(HexParser.sampleData);
		roster = AppDriver.openFromHome(backToHome(host), "Team Roster").getView();
		assertEquals("Athlete SN 50006543", row(roster, R.id.deviceSpinner, 0));
		assertEquals(View.VISIBLE, roster.findViewById(R.id.assignDeviceButton).getVisibility());
		assertTrue(AppDriver.texts(roster).contains("No Athletes have been set up.  Please add an Athlete above or Assign any Unassigned AlteNor Headgear."));
		assertEquals(View.GONE, roster.findViewById(R.id.editAthleteButton).getVisibility());
	}

	/**
	 * An empty number and a non-numeric number each fail with a toast, keep the adder open and add
	 * nothing to the roster. A valid save returns to the roster. The serial "0070" is stored under
	 * "70", and the athlete gets the "First String" roster string plus a biometric profile, sport
	 * preferences and hybrid preferences. The row shows the typed position.
	 */
	@Test
	public void addAthleteChecksTheNumberThenStoresAndListsTheAthlete() {
		BT_activity_host host = AppDriver.home();
		View roster = AppDriver.openFromHome(host, "Team Roster").getView();
		AppDriver.click(roster, R.id.addAthleteButton);
		assertTrue(AppDriver.screen(host) instanceof Athlete_adder);
		View form = AppDriver.screen(host).getView();
		AppDriver.type(form, R.id.athleteFirstNameEditText, "Ann");
		AppDriver.type(form, R.id.athleteLastNameEditText, "Lee");
		AppDriver.type(form, R.id.athletePositionEditText, "QB");
		AppDriver.type(form, R.id.deviceSerialNumberEditText, "0070");
		for (String bad : new String[] { "", "ten" }) {
			AppDriver.type(form, R.id.athleteNumberEditText, bad);
			AppDriver.click(form, R.id.athleteSaveButton);
			assertEquals("Failed to create Athlete!  Please try again.", AppDriver.toast());
			assertTrue(AppDriver.screen(host) instanceof Athlete_adder);
		}
		assertTrue(altenor_appDelegate.getTeamRoster().getAthletes().isEmpty());

		AppDriver.type(form, R.id.athleteNumberEditText, "12");
		AppDriver.click(form, R.id.athleteSaveButton);
		assertTrue(AppDriver.screen(host) instanceof Team_rosterListSimple);
		Athlete stored = db().getAthlete("70");
		assertEquals("Lee", stored.getLastName());
		assertEquals(Integer.valueOf(12), stored.getNumber());
		assertEquals("First String", stored.getRosterString());
		assertNotNull(db().getBiometricProfile("70"));
		assertNotNull(db().getBiometricSportPreferences("70"));
		assertNotNull(db().getBiometricHybridPreferences("70"));
		roster = AppDriver.screen(host).getView();
		assertEquals("Ann Lee #12 | Position: QB | AlteNor ID: 70", row(roster, R.id.athleteSpinner, 0));
		assertEquals(View.VISIBLE, roster.findViewById(R.id.editAthleteButton).getVisibility());
	}

	/**
	 * Two athletes are added and the second is chosen by its row prefix. A bad number is refused
	 * with a toast and the stored 7 stays. A good save changes only athlete 71, leaving 70 at 12
	 * and the roster at two athletes, so the edit is made in place.
	 */
	@Test
	public void editAthleteChangesTheChosenAthleteInPlace() {
		BT_activity_host host = AppDriver.home();
		addAthlete(host, "Ann", "Lee", "12", "70");
		addAthlete(host, "Bob", "Ray", "7", "71");
		View roster = AppDriver.screen(host).getView();
		choose(roster, R.id.athleteSpinner, "Bob Ray");
		AppDriver.click(roster, R.id.editAthleteButton);
		assertTrue(AppDriver.screen(host) instanceof Athlete_editor);
		View form = AppDriver.screen(host).getView();
		assertEquals("Ray", text(form, R.id.athleteLastNameEditText));
		assertEquals("7", text(form, R.id.athleteNumberEditText));

		AppDriver.type(form, R.id.athleteNumberEditText, "x");
		AppDriver.click(form, R.id.athleteSaveButton);
		assertEquals("Failed to save edited Athlete!  Please try again.", AppDriver.toast());
		assertEquals(Integer.valueOf(7), db().getAthlete("71").getNumber());

		AppDriver.type(form, R.id.athleteNumberEditText, "9");
		AppDriver.type(form, R.id.athletePositionEditText, "WR");
		AppDriver.click(form, R.id.athleteSaveButton);
		assertTrue(AppDriver.screen(host) instanceof Team_rosterListSimple);
		assertEquals(Integer.valueOf(9), db().getAthlete("71").getNumber());
		assertEquals("WR", db().getAthlete("71").getPosition());
		assertEquals(Integer.valueOf(12), db().getAthlete("70").getNumber());
		assertEquals(2, altenor_appDelegate.getTeamRoster().getAthletes().size());
		roster = AppDriver.screen(host).getView();
		assertTrue(rows(roster, R.id.athleteSpinner).contains("Bob Ray #9 | Position: WR | AlteNor ID: 71"));
	}

	/**
	 * The assign form prefills the detected serial in a disabled field. The saved athlete takes
	 * that serial and the team's name. With no unassigned headgear left, the assign button hides
	 * and the all-assigned message shows.
	 */
	@Test
	public void assignHeadgearMakesTheSensorAnAthleteOfTheTeam() {
		BT_activity_host host = AppDriver.home();
		AppDriver.feed(HexParser.sampleData);
		View roster = AppDriver.openFromHome(host, "Team Roster").getView();
		AppDriver.click(roster, R.id.assignDeviceButton);
		assertTrue(AppDriver.screen(host) instanceof Device_assigner);
		View form = AppDriver.screen(host).getView();
		assertEquals("50006543", text(form, R.id.deviceSerialNumberEditText));
		assertFalse(form.findViewById(R.id.deviceSerialNumberEditText).isEnabled());
		AppDriver.type(form, R.id.athleteFirstNameEditText, "Cal");
		AppDriver.type(form, R.id.athleteLastNameEditText, "Fox");
		AppDriver.type(form, R.id.athleteNumberEditText, "33");
		AppDriver.type(form, R.id.athletePositionEditText, "LB");
		AppDriver.click(form, R.id.athleteSaveButton);

		assertTrue(AppDriver.screen(host) instanceof Team_rosterListSimple);
		Athlete stored = db().getAthlete("50006543");
		assertEquals("Fox", stored.getLastName());
		assertEquals(Integer.valueOf(33), stored.getNumber());
		assertEquals("Eagles", stored.getTeamName());
		assertEquals(1, altenor_appDelegate.getTeamRoster().getAthletes().size());
		roster = AppDriver.screen(host).getView();
		assertEquals("Cal Fox #33 | Position: LB | AlteNor ID: 50006543", row(roster, R.id.athleteSpinner, 0));
		assertEquals(View.GONE, roster.findViewById(R.id.assignDeviceButton).getVisibility());
		assertTrue(AppDriver.texts(roster).contains("All active AlteNor Headgear has been assigned to an individual Athlete."));
	}

	/**
	 * Pops exactly one back-stack entry and expects the home menu underneath, so callers must be
	 * one screen deep.
	 */
	static BT_activity_host backToHome(BT_activity_host host) {
		host.getFragmentManager().popBackStackImmediate();
		AppDriver.settle();
		assertTrue(AppDriver.screen(host) instanceof BT_screen_menuListSimple);
		return host;
	}

	/**
	 * Opens the roster only when the host is not already showing it, so repeated calls reuse the
	 * roster that a successful save returns to. The host is left on whatever screen the save leads
	 * to.
	 */
	static void addAthlete(BT_activity_host host, String first, String last, String number, String serial) {
		if (!(AppDriver.screen(host) instanceof Team_rosterListSimple)) {
			AppDriver.openFromHome(host, "Team Roster");
		}
		AppDriver.click(AppDriver.screen(host).getView(), R.id.addAthleteButton);
		View form = AppDriver.screen(host).getView();
		AppDriver.type(form, R.id.athleteFirstNameEditText, first);
		AppDriver.type(form, R.id.athleteLastNameEditText, last);
		AppDriver.type(form, R.id.athleteNumberEditText, number);
		AppDriver.type(form, R.id.deviceSerialNumberEditText, serial);
		AppDriver.click(form, R.id.athleteSaveButton);
	}

	/** The title the spinner shows for its row i. */
	static String row(View screen, int spinnerId, int i) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		// Builds a fresh row view for position i with nothing to recycle, so the title comes from
		// the adapter as it is now.
		View row = spinner.getAdapter().getView(i, null, spinner);
		return ((TextView) row.findViewById(R.id.titleView)).getText().toString();
	}

	/**
	 * Puts a newline after every row title, so callers can check that a whole row appears anywhere
	 * in the list.
	 */
	static String rows(View screen, int spinnerId) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			all.append(row(screen, spinnerId, i)).append('\n');
		}
		return all.toString();
	}

	/**
	 * Selects the first row whose title starts with the given text, then settles so the selection
	 * takes effect before the next step. If no row matches, an AssertionError names the prefix.
	 */
	static void choose(View screen, int spinnerId, String start) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (row(screen, spinnerId, i).startsWith(start)) {
				spinner.setSelection(i);
				AppDriver.settle();
				return;
			}
		}
		throw new AssertionError("no row " + start);
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The same database manager the screens write through, so the assertions read what was
	 * actually saved.
	 */
	static DatabaseAccessManager db() {
		return altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager();
	}
}
