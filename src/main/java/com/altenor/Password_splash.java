/*
 * Runs a login screen that doubles as first-run setup. onCreateView reads the stored users. With
 * none, it inflates a sign-up layout that also asks for a verify password, team name, player count
 * and sport; otherwise it picks a single-team or multi-team password layout by how many teams are
 * stored. Labels, colours and the button style come from screenData's JSON, with fallback
 * defaults. The submit button calls submitCick, which either stores a new User and Team or checks
 * the typed credentials against the app delegate's current user. Each successful path posts
 * animateDelayTask, whose animateSplashScreen fades out the container and posts animationFinished
 * to start BT_activity_host and finish this activity.
 */
package com.altenor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.altenor.domain.Team;
import com.altenor.domain.User;
import com.altenor.util.TeamRosterManager;

import java.util.ArrayList;

/**
 * The first-run and returning-user layouts share one set of view fields, so fields whose views are
 * absent from the inflated layout stay null.
 */
public class Password_splash extends BT_fragment implements View.OnTouchListener {
	/**
	 * Holds the first stored user, or null when no users exist; null selects the first-run layout.
	 */
	private User user = null;
	private boolean firstTimeLogin = false;
	private TextView logInVerifyPasswordLabel = null;
	private EditText logInVerifyPasswordText = null;

	// Team
	private TextView teamNameLabel;
	private EditText teamNameEditText;
	private TextView numberPlayersLabel;
	private EditText numberPlayersEditText;
	private TextView sportTextView;
	private Spinner sportSpinner;

	String secretPassword = "";
	String rememberSecretOnDevice = "";
	/**
	 * Shown after a failed credential match in submitCick; replaced from the screen's JSON when
	 * screenData is present.
	 */
	String secretPasswordWarning = "";
	String usernameLabel = "";
	String passwordLabel = "";
	String passwordLabelColor = "";
	String verifyPasswordLabel = "";
	String verifyPasswordLabelColor = "";
	String buttonText = "";
	String buttonTextColor = "";
	String buttonImageFileName = "";

	TextView lblUsername = null;
	EditText txtUsername = null;
	TextView lblPassword = null;
	EditText txtPassword = null;
	TextView lblTeamname = null;
	Button btnSubmit = null;

	/**
	 * Loaded only on the returning-user path, so it stays null on first run.
	 */
	ArrayList<Team> teams;
	private Spinner teamSpinner;
	private ArrayList<String> teamSpinnerValues;

	private ArrayList<String> sportSpinnerValues;
	// Get the string value of the selected item from the dropdown (spinner).
	private String sportValue;

	ArrayList<User> users;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View thisScreensView = null;

		// Set up the database references (in memory).
		users = altenor_appDelegate.getDatabaseTaskService()
				.getDatabaseAccessManager().getAllUsers();

		// Only index 0 is read, so with several stored users the first one is the one offered for
		// login.
		if (users.size() > 0) {
			user = users.get(0);

		} else {
			// User-not Exists
			firstTimeLogin = true;
		}

		if (firstTimeLogin) {

			// Start with basic layout.
			thisScreensView = inflater.inflate(
					R.layout.initial_password_splash, container, false);

			// Read here because the setup-only views below are coloured before the general
			// screenData block runs; that block reads the same key again.
			passwordLabelColor = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "passwordLabelColor",
					"#000000");

			logInVerifyPasswordLabel = (TextView) thisScreensView
					.findViewById(R.id.logInVerifyPasswordLabel);
			logInVerifyPasswordLabel.setText("Verify Password");
			logInVerifyPasswordLabel.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			logInVerifyPasswordText = (EditText) thisScreensView
					.findViewById(R.id.logInVerifyPasswordText);
			logInVerifyPasswordText.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			// Team
			teamNameLabel = (TextView) thisScreensView
					.findViewById(R.id.teamNameLabel);
			teamNameLabel.setText("Team Name");
			teamNameLabel.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			teamNameEditText = (EditText) thisScreensView
					.findViewById(R.id.teamNameEditText);
			teamNameEditText.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			numberPlayersLabel = (TextView) thisScreensView
					.findViewById(R.id.numberPlayersLabel);
			numberPlayersLabel.setText("Number of Players");
			numberPlayersLabel.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			numberPlayersEditText = (EditText) thisScreensView
					.findViewById(R.id.numberPlayersEditText);
			numberPlayersEditText.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			sportTextView = (TextView) thisScreensView
					.findViewById(R.id.sportTextView);
			sportTextView.setText("Sport");
			sportTextView.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));

			sportSpinner = (Spinner) thisScreensView
					.findViewById(R.id.sportSpinner);
			// Sport Spinner adapter
			ArrayAdapter<CharSequence> stringAdapter = ArrayAdapter
					.createFromResource(getActivity(), R.array.sport_types,
							R.layout.spinner_item);

			stringAdapter
					.setDropDownViewResource(R.layout.spinner_dropdown_item);
			// Index 0 of the sport_types array is the default selection.
			int position = 0;
			sportSpinner.setAdapter(stringAdapter);
			sportSpinner.setAdapter(stringAdapter);

			// Default to the first sport.
			sportSpinner.setSelection(position);
			// Keeps the chosen sport's text in sportValue; submitCick reads the spinner's selected
			// item directly instead.
			sportSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							sportValue = sportSpinner.getSelectedItem()
									.toString();
						}

						public void onNothingSelected(AdapterView<?> parent) {
							// Do nothing.
						}
					});
			sportSpinner.setKeepScreenOn(true);

		} else {

			// Default is the password-only screen.
			teams = altenor_appDelegate.getDatabaseTaskService()
					.getDatabaseAccessManager().getAllTeams();
			// More than one team selects the layout with a team spinner; zero or one team uses the
			// plain password layout.
			if (teams.size() > 1) {
				thisScreensView = inflater.inflate(
						R.layout.passwordmultiteam_splash, container, false);
			} else {
				thisScreensView = inflater.inflate(R.layout.password_splash,
						container, false);
			}
		}

		if (screenData != null) {

			BT_viewUtilities.updateBackgroundColorsForScreen(getActivity(),
					screenData);

			// Each lookup returns the third argument when the key is absent from the screen's
			// JSON.
			secretPasswordWarning = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "secretPasswordWarning",
					"The username and/or password you entered is incorrect. Please try again.");

			// get usernameLabel
			usernameLabel = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "usernameLabel", "Username");

			// get passwordLabel
			passwordLabel = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "passwordLabel", "Password");

			// get passwordLabelColor
			passwordLabelColor = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "passwordLabelColor",
					"#000000");

			// get buttonText
			buttonText = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "buttonText",
					getString(R.string.submit));

			// get buttonTextColor
			buttonTextColor = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "buttonTextColor", "#000000");

			// get buttonImageFileName
			buttonImageFileName = BT_strings.getJsonPropertyValue(
					screenData.getJsonObject(), "buttonImageFileName", "");

			lblUsername = (TextView) thisScreensView
					.findViewById(R.id.logInUsernameLabel);
			txtUsername = (EditText) thisScreensView
					.findViewById(R.id.logInUsernameText);
			txtUsername.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));
			lblPassword = (TextView) thisScreensView
					.findViewById(R.id.logInPasswordLabel);
			txtPassword = (EditText) thisScreensView
					.findViewById(R.id.logInPasswordText);
			txtPassword.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));
			btnSubmit = (Button) thisScreensView.findViewById(R.id.submitButton);

			lblUsername.setText(usernameLabel);
			lblUsername.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));
			lblPassword.setText(passwordLabel);
			lblPassword.setTextColor(BT_color
					.getColorFromHexString(passwordLabelColor));
			btnSubmit.setText(buttonText);
			btnSubmit.setTextColor(BT_color
					.getColorFromHexString(buttonTextColor));

			// The custom image is used only if a drawable with that name exists among the project
			// assets; otherwise the button keeps its layout background.
			if (BT_fileManager.doesProjectAssetExist("drawable",
					buttonImageFileName)) {
				btnSubmit.setBackgroundDrawable(BT_fileManager
						.getDrawableByName(buttonImageFileName));
			}
			btnSubmit.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					submitCick();

				}
			});

			// Returning user. If the app delegate has no current user yet, refreshLocalUser is
			// called with the stored one. getUser_2 is also the value submitCick compares against.
			if (user != null) {
				if (altenor_appDelegate.getUser_2() == null && user != null) {

					altenor_appDelegate.getDatabaseTaskService()
							.refreshLocalUser(user);
				}
				// Team
				teamNameLabel = (TextView) thisScreensView
						.findViewById(R.id.teamNameLabel);
				// The username is filled in and locked, so only the password has to be typed.
				txtUsername.setText(user.getUsername());
				txtUsername.setEnabled(false);

				if (teams.size() > 1) {

					// Team
					teamNameLabel = (TextView) thisScreensView
							.findViewById(R.id.teamNameLabel);
					teamNameLabel.setText("Team Name");
					teamNameLabel.setTextColor(BT_color
							.getColorFromHexString(passwordLabelColor));

					teamSpinner = (Spinner) thisScreensView
							.findViewById(R.id.teamNameSpinner);
					// Names are collected in the same order as teams, so spinner index i always
					// matches teams.get(i) in the listener below.
					ArrayList<String> teamNameValues = new ArrayList<String>();
					for (int i = 0; i < teams.size(); i++) {
						teamNameValues.add(teams.get(i).getTeamName());
					}
					ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item);
					stringAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					teamSpinner.setAdapter(stringAdapter);
					// The roster's default team is selected. Before a refresh has built the roster,
					// the first team is, as the refresh itself falls back to it.
					int position = 0;
					// Example: with teams A, B and C and a roster default named B, position ends
					// at 1 and B is shown selected.
					for (int i = 0; i < teamNameValues.size(); i++) {
						String value = teamNameValues.get(i);
						stringAdapter.add(value);
						if (altenor_appDelegate.getTeamRoster() != null
								&& value.equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
							position = i;
						}
					}
					teamSpinner.setSelection(position);
					teamSpinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								// Saves the chosen team as the roster default, looked up by
								// spinner position in teams; child 0 of the spinner is the
								// selected-item view, recoloured black.
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {

									// If we have multiple teams, then we
									// will save the default one.
									altenor_appDelegate
											.getTeamRoster()
											.setDefaultTeam(
													teams.get(teamSpinner
															.getSelectedItemPosition()));

									((TextView) parent.getChildAt(0))
											.setTextColor(Color.BLACK);
								}

								public void onNothingSelected(
										AdapterView<?> parent) {
									// Do nothing.
								}
							});
					teamSpinner.setKeepScreenOn(true);
				} else {

					// Team
					teamNameLabel = (TextView) thisScreensView
							.findViewById(R.id.teamNameLabel);
					teamNameLabel.setText("Team Name");
					teamNameLabel.setTextColor(BT_color
							.getColorFromHexString(passwordLabelColor));

					// With one team, its name is shown read-only instead of in a spinner.
					teamNameEditText = (EditText) thisScreensView
							.findViewById(R.id.teamNameEditText);
					teamNameEditText.setText(teams.get(0).getTeamName());
					teamNameEditText.setTextColor(BT_color
							.getColorFromHexString(passwordLabelColor));
					teamNameEditText.setEnabled(false);
					teamNameEditText.setKeepScreenOn(true);

				}
			}

		}// screenData != null

		// The action bar is hidden while a splash screen hosts the launch.
		if (getActivity().getClass().getSimpleName().toString()
				.equalsIgnoreCase("BT_activity_host")) {
			showToast(
					"Note: The Action Bar will be hidden when splash screens are used during app launch.",
					"long");
		}

		// A locked username means a returning user, so focus goes to the password; on first run
		// the username field takes focus.
		if (txtUsername.isEnabled()) {
			txtUsername.requestFocus();
		} else {
			txtPassword.requestFocus();
		}

		return thisScreensView;
	}

	/**
	 * Used only to post animateDelayTask; any Message it receives just cancels a pending run.
	 */
	Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			delayHandler.removeCallbacks(animateDelayTask);
		}
	};

	/**
	 * Posted with no delay from submitCick once the login or setup succeeds.
	 */
	private Runnable animateDelayTask = new Runnable() {
		public void run() {
			// Hide the screen after a specified delay.
			animateSplashScreen();
		}
	};

	/**
	 * Fades containerView out over 2000 ms and hides it, then posts animationFinished with no
	 * delay. Removing any pending copy first means repeated calls, for example a touch and a
	 * submit, leave only one queued hand-off. A missing activity or container throws
	 * NullPointerException, which is logged instead of crashing.
	 */
	public void animateSplashScreen() {
		try {
			FrameLayout containerView = (FrameLayout) getActivity()
					.findViewById(R.id.containerView);
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bt_fadeout);
			anim.setDuration(2000);
			containerView.startAnimation(anim);
			containerView.setVisibility(android.view.View.GONE);

			animationFinishedHandler.removeCallbacks(animationFinished);
			animationFinishedHandler.postDelayed(animationFinished, 0);

		} catch (NullPointerException ex) {
			altenor_appDelegate.writeException(ex);
		}
	}

	/**
	 * Same pattern as delayHandler: it exists to post animationFinished, and a Message just
	 * cancels it.
	 */
	Handler animationFinishedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			animationFinishedHandler.removeCallbacks(animationFinished);
		}
	};

	/**
	 * Starts the host activity, finishes this one and swaps in fade-in/fade-out transition
	 * animations.
	 */
	private Runnable animationFinished = new Runnable() {
		public void run() {
			// Move on to the host activity and close this one.
			Intent i = new Intent(getActivity(), BT_activity_host.class);
			startActivity(i);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.bt_fadein,
					R.anim.bt_fadeout);
		}
	};

	/**
	 * Any touch starts the fade and hand-off; returning false leaves the event unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		animateSplashScreen();
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Branches on whether the app delegate holds a current user. Without one it validates the
	 * setup form and creates the account; with one it compares the typed username and password to
	 * that user's.
	 */
	public void submitCick() {

		User user = altenor_appDelegate.getUser_2();
		boolean ret = false;
		if (user == null) {
			// Each of the four fields needs at least two characters; a one-character entry counts
			// as missing.
			if (txtUsername.getText().toString().length() > 1
					&& txtPassword.getText().toString().length() > 1
					&& logInVerifyPasswordText.getText().toString().length() > 1
					&& teamNameEditText.getText().toString().length() > 1) {

				// Only this comparison uses trimmed text; the stored username and password take
				// the raw field text.
				String password = txtPassword.getText().toString().trim();
				String verifyPassword = logInVerifyPasswordText.getText()
						.toString().trim();
				if (password.equals(verifyPassword)) {
					User User = new User();
					User.setUsername(txtUsername.getText().toString());
					User.setPassword(txtPassword.getText().toString());
					// The email joins first and last name with an underscore; only username and
					// password are set on the new User, so these come from User's own defaults.
					// Example: Ann and Lee give Ann_Lee, length 7, which is kept. A result of
					// three characters or fewer, or exactly " _ ", falls back to the username.
					String email = User.getFirstName() + "_"
							+ User.getLastName();
					if (email.length() > 3 && !email.equals(" _ ")) {
						User.setEmail(email + "@gmail.com");
					} else {
						User.setEmail(User.getUsername() + "@gmail.com");
					}
					User.setCreationAuthor(txtUsername.getText().toString());
					User.setLastModificationAuthor(txtUsername.getText()
							.toString());

					TeamRosterManager teamRoster = altenor_appDelegate
							.getTeamRoster();
					// If we don't have the team yet, create one now.
					String teamNmae = teamNameEditText.getText().toString()
							.trim();
					Team team = null;
					// A new roster is built around the team when no roster exists or the name is
					// unknown, replacing any roster the delegate held; a known name is just made
					// the default.
					if (teamRoster == null
							|| teamRoster.getTeamFromTeamName(teamNmae) == null) {
						team = new Team();
						team.setTeamName(teamNmae);
						teamRoster = new TeamRosterManager(team);
						teamRoster.setDefaultTeam(team);
						altenor_appDelegate.setTeamRoster(teamRoster);
					} else {
						team = teamRoster.getTeamFromTeamName(teamNmae);
						teamRoster.setDefaultTeam(team);
					}

					// number Of Players;
					String numberOfPlayersString = numberPlayersEditText
							.getText().toString().trim();
					if (!numberOfPlayersString.equals("")) {
						try {
							Integer player = Integer
									.valueOf(numberOfPlayersString);
							team.setNumberOfPlayers(player);
						} catch (Exception ex) {
							showSport("Please Enter Valid Information",
									"Please enter a valid Number of Players...");
							return;
						}
					} else {
						team.setNumberOfPlayers(0);
					}
					// sport
					String sport = sportSpinner.getSelectedItem().toString();
					team.setSport(sport);
					// Stores the user, then the team, then refreshes the local user; any exception
					// shows a message and returns, so the screen is not left.
					try {
						altenor_appDelegate.getDatabaseTaskService()
								.storeUpdate(User);
						altenor_appDelegate.getDatabaseTaskService()
								.storeUpdate(team);
						altenor_appDelegate.getDatabaseTaskService()
								.refreshLocalUser(User);
					} catch (Exception ex) {
						showSport(
								"Please try again",
								"Could not create User with username: "
										+ txtUsername.getText().toString());
						return;
					}
					// Hide the soft keyboard and move on.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
					// Clearing a pending run before posting keeps a double tap from queuing two
					// hand-offs.
					delayHandler.removeCallbacks(animateDelayTask);
					delayHandler.postDelayed(animateDelayTask, 0);
				} else {
					// On a mismatch both password fields are cleared and focus returns to the
					// first.
					txtPassword.setText("");
					logInVerifyPasswordText.setText("");
					showSport(
							"Please Enter Valid Information",
							"Passwords do not match.  Please re-enter matching passwords...");
					txtPassword.requestFocus();
				}
			} else {
				// Builds one message naming every short field. Example: a short username and team
				// name give "Please enter a valid Username, and Team Name...".
				String string = "Please enter a valid ";
				if (txtUsername.getText().toString().length() <= 1) {
					// username missing or too short
					string += "Username";
				}
				if (txtPassword.getText().toString().length() <= 1) {
					// password missing or too short
					if (string.contains("Username")) {
						string += ", " + "Password";
					} else {
						string += "Password";
					}
				}
				if (logInVerifyPasswordText.getText().toString()
						.length() <= 1) {
					// verify password missing or too short
					if (string.contains("Username")
							|| string.contains("Password")) {
						string += ", " + "Verify Password";
					} else {
						string += "Verify Password";
					}
				}
				if (teamNameEditText.getText().toString().length() <= 1) {
					// team name missing or too short
					if (string.contains("Username")
							|| string.contains("Password")
							|| string.contains("Verify Password")) {
						string += ", and " + "Team Name...";
					} else {
						string += "Team Name...";
					}
				}

				showSport("Please Enter Valid Information", string);

			}
		} else {
			// Returning login: if either field has fewer than two characters, nothing happens and
			// no message is shown.
			if (txtUsername.getText().toString().length() > 1
					&& txtPassword.getText().toString().length() > 1) {
				// Exact, case-sensitive match of the untrimmed field text against the stored
				// username and password.
				if (user.getUsername().equals(txtUsername.getText().toString())
						&& user.getPassword().equals(txtPassword.getText()
								.toString())) {
					ret = true;
				}
				if (ret) {
					// If login information is correctly matched, then
					// hide the soft keyboard.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
					delayHandler.removeCallbacks(animateDelayTask);
					delayHandler.postDelayed(animateDelayTask, 0);
				} else {
					// Only the password is cleared; the locked username stays.
					txtPassword.getText().clear();
					showSport("Password is not correct.  Please try again.",
							secretPasswordWarning);
				}
			}
		}
	}
}
