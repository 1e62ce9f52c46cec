package com.altenor.task;

import android.app.FragmentTransaction;
import android.content.Context;

import com.altenor.ProgressDialogFragment;
import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricProfile;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.domain.Team;
import com.altenor.domain.TeamReport;
import com.altenor.domain.TransmissionReport;
import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.TeamRosterManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Background task that rebuilds the session from the local database: user, device configuration,
 * global preferences, team roster, per-athlete records and reports, then local and server impacts.
 * A progress dialog reports the impact loading.
 */
public class DatabaseRefreshLocalAsync extends
        BaseProgressAsync {

    private static final String TASK_NAME = "DatabaseRefreshLocalAsync";
    private String initialMessagePrefix;
    private String localMessagePrefix;
    private String serverMessagePrefix;
    private String messageSuffix;
    private int percentage = 0;
    private boolean isLocal = true;
    private ProgressDialogFragment dialogFragment;

    /**
     * user must not be null, because its username is read for every message prefix. The dialog is
     * created only when the activity from getBtActivityHost() exists and has window focus.
     * Otherwise onProgressUpdate tries again.
     */
    public DatabaseRefreshLocalAsync(Context applicationContext, User user) {
        super(applicationContext, user);
        initialMessagePrefix = "Please wait while AlteNor prepares to load all Athlete Configurations and Biometric Data for User "
                + user.getUsername();
        localMessagePrefix = "Please wait while AlteNor loads all local Athlete Configurations and Biometric Data for User "
                + user.getUsername() + "...\n\nOverall Progress: ";
        serverMessagePrefix = "Please wait while AlteNor loads all already uploaded Athlete Configurations and Biometric Data for User "
                + user.getUsername() + "...\n\nOverall Progress: ";

        messageSuffix = "% complete\n\n";

        // Check for null
        if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null
                && altenor_appDelegate.getAppDelegate().getBtActivityHost()
                        .hasWindowFocus()) {

            // Either show or create the Dialog
            if (dialogFragment == null) {

                // Create the Fragment
                FragmentTransaction ft = altenor_appDelegate.getAppDelegate()
                        .getBtActivityHost().getFragmentManager()
                        .beginTransaction();

                // Display the Dialog
                dialogFragment = new ProgressDialogFragment(
                        "Refresh AlteNor Session",
                        initialMessagePrefix,
                        this, true);

                // Set animations
                ft.setCustomAnimations(android.R.animator.fade_in,
                        android.R.animator.fade_out);

                // Show Dialog
                ft.add(dialogFragment.getId(), dialogFragment,
                        DatabaseRefreshLocalAsync.TASK_NAME);
                // commit() can throw once the activity has saved its state. If it does,
                // dialogFragment stays set but is never added, so onProgressUpdate does not
                // recreate it and its isAdded() check skips every update.
                try {
                    ft.commit();
                } catch (Exception e) {
                    // Ignore an exception, since it's likely the
                    // Activity is in a state where it no longer
                    // matters...
                }
            }
        }

    }// DatabaseRefreshLocalAsync()

    /**
     * No Exception escapes this method; every failure is passed to writeException.
     */
    @Override
    protected void executeTask(Object... params) {
        // Create variables needed
        User user = null;

        // The outer catch ends the whole refresh at the first uncaught failure. For example, an
        // empty user table leaves mUser null and the username lookup below throws.
        try {

            // Test for null
            if (mUser == null) {
                // Load the first User
                ArrayList<User> users = altenor_appDelegate
                        .getDatabaseTaskService().getDatabaseAccessManager()
                        .getAllUsers();
                // Only the first stored user is used. With no users, mUser stays null.
                if (users.size() > 0) {
                    user = users.get(0);
                    mUser = user;
                }
            }

            // Check to see if the Delegate user is null
            if (altenor_appDelegate.getUser_2() == null) {
                // An existing delegate user is never replaced; mUser only fills an empty slot.
                altenor_appDelegate.setUser(mUser);

            }

            // Process the DeviceConfiguration & BiometricGlobalConfiguration
            DeviceConfiguration configuration = altenor_appDelegate
                    .getDatabaseTaskService().getDatabaseAccessManager()
                    .getDeviceConfiguration(mUser.getUsername());
            // This fresh object is kept only when no DeviceConfiguration is stored. Otherwise it
            // is replaced by the stored global preferences.
            BiometricGlobalPreferences globalPreferences = new BiometricGlobalPreferences();

            // A missing DeviceConfiguration is treated as new for this username. Both it and the
            // global preferences are created, keyed by the username, and stored.
            if (configuration == null) {
                // Create a new configuration
                configuration = new DeviceConfiguration();
                configuration.setUsername(mUser.getUsername());

                // Update the global prefs serial number
                globalPreferences.setSerialNumber(mUser.getUsername());

                // Save the DeviceConfiguration to the Database
                try {
                    altenor_appDelegate.getDatabaseTaskService()
                            .storeUpdate(configuration);

                    // Save the global configuration
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                            globalPreferences);
                } catch (Exception e) {
                    // A failed store is logged, and the new objects are still installed on the
                    // delegate for this session.
                    altenor_appDelegate.writeException(e);
                }
            } else {
                // Load the saved Global Preferences
                globalPreferences = altenor_appDelegate
                        .getDatabaseTaskService().getDatabaseAccessManager()
                        .getBiometricGlobalPreferences(mUser.getUsername());
            }

            // Set the Delegate Configuration
            altenor_appDelegate.setConfiguration(configuration);

            // Set the Delegate Global Configuration
            altenor_appDelegate.setGlobalPreferences(globalPreferences);

            // Load the Teams and Athletes
            ArrayList<Team> teams = altenor_appDelegate
                    .getDatabaseTaskService().getDatabaseAccessManager()
                    .getAllTeams();
            TeamRosterManager teamRoster = null;
            TeamReport teamReport = null;
            TransmissionReport transmissionReport = null;
            AthleteReport athleteReport = null;

            // Both branches below leave teamRoster non-null, which the athlete and impact steps
            // depend on.
            if (teams != null && teams.size() > 0) {
                boolean mFound = false;
                Team team = null;
                TeamRosterManager previousRoster = altenor_appDelegate.getTeamRoster();
                String previousTeamName = null;
                if (previousRoster != null && previousRoster.getDefaultTeam() != null) {
                    previousTeamName = previousRoster.getDefaultTeam().getTeamName();
                }
                // Each pass builds a roster for the current team and installs it on the delegate.
                // The loop stops at the team that was the default before this refresh.
                for (int i = 0; i < teams.size(); i++) {
                    // Retrieve the Team
                    team = teams.get(i);

                    // Process this Team
                    teamRoster = new TeamRosterManager(team);
                    teamRoster.setTeams(teams);
                    teamRoster.setDefaultTeam(team);

                    // Save the Team info
                    altenor_appDelegate.setTeamRoster(teamRoster);

                    // getTeamName() must not return null here, or equals throws and the outer
                    // catch ends the refresh.
                    if (team.getTeamName().equals(previousTeamName)) {
                        // Process the Team
                        System.out.println("Found existing Team: "
                                + team.toString());

                        // Found our team!
                        mFound = true;
                        break;
                    }
                }// for

                // Without a match, the roster is rebuilt around the first team in the list.
                if (!mFound) {
                    // Fall back to the first Team
                    team = teams.get(0);
                    System.out.println("Found existing Team: "
                            + team.toString());
                    teamRoster = new TeamRosterManager(team);
                    teamRoster.setTeams(teams);
                    teamRoster.setDefaultTeam(team);

                    // Save the Team info
                    altenor_appDelegate.setTeamRoster(teamRoster);
                }
            } else {
                // Create a new Team
                System.out
                        .println("Couldn't find existing Team...creating a new one.");
                // With no stored teams, a placeholder team is created with its own team and
                // transmission reports, so the default team always has a name to match athletes
                // and reports against.
                Team team = new Team();
                team.setTeamName("Not Assigned...");
                ArrayList<Team> tempList = new ArrayList<Team>();
                tempList.add(team);
                try {
                    // A failed store of the placeholder team is only logged. The report stores
                    // below have no inner try, so a failure there ends the refresh.
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                            team);
                } catch (Exception e) {
                    altenor_appDelegate.writeException(e);
                }

                // Create the TeamRoster Manager
                teamRoster = new TeamRosterManager(team);
                teamRoster.setTeams(tempList);
                teamRoster.setDefaultTeam(team);

                // Save the Team info
                altenor_appDelegate.setTeamRoster(teamRoster);

                // Initialize the TeamReport
                teamReport = new TeamReport(team.getTeamName());

                // Save this TeamReport
                teamRoster.setTeamReport(teamReport);

                // Process the report
                teamReport.refreshReport();

                // Save the TeamReport in the database
                altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                        teamReport);

                // Initialize the TransmissionReport
                transmissionReport = new TransmissionReport(
                        team.getTeamName());

                // Save this TransmissionReport
                teamRoster.setTransmissionReport(transmissionReport);

                // Process the report
                transmissionReport.refreshReport();

                // Save the TransmissionReport in the database
                altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                        transmissionReport);
            }

            // Get Athletes
            ArrayList<Athlete> athletes = altenor_appDelegate
                    .getDatabaseTaskService().getDatabaseAccessManager()
                    .getAllAthletes();

            // Only athletes whose team name equals the default team's join the roster. For each
            // one, a missing profile, sport preferences, hybrid preferences or athlete report is
            // created, keyed by serial number, and stored.
            if (athletes != null && athletes.size() > 0) {
                // One try covers the whole loop, so an exception on any athlete skips every
                // athlete after it. The impact loading below still runs.
                try {
                    for (int j = 0; j < athletes.size(); j++) {

                        // Retrieve the current Athlete
                        Athlete athlete = (Athlete) athletes.get(j);

                        // Check if the Athlete belongs to the selected team
                        if (athlete.getTeamName().equals(
                                teamRoster.getDefaultTeam().getTeamName())) {
                            // Load the Athlete
                            teamRoster.addAthlete(athlete);

                            // j counts positions in the full athlete list, including athletes of
                            // other teams.
                            System.out.println("Retrieved Athlete #" + j
                                    + " with values[" + athlete + "]");

                            // Create a new Biometric Profile for this Athlete
                            BiometricProfile profile = altenor_appDelegate
                                    .getDatabaseTaskService()
                                    .getDatabaseAccessManager()
                                    .getBiometricProfile(
                                            athlete.getSerialNumber());
                            if (profile == null) {
                                // Create a new one
                                profile = new BiometricProfile();

                                // Update this Profile with the Athlete's serial
                                // number
                                profile.setSerialNumber(athlete
                                        .getSerialNumber());

                                // Save this to the Database
                                altenor_appDelegate.getDatabaseTaskService()
                                        .storeUpdate(profile);
                            }

                            // Create a new Biometric Sport Preferences for
                            // this Athlete
                            BiometricSportPreferences sportPreferences = altenor_appDelegate
                                    .getDatabaseTaskService()
                                    .getDatabaseAccessManager()
                                    .getBiometricSportPreferences(
                                            athlete.getSerialNumber());
                            if (sportPreferences == null) {
                                // Create a new one
                                sportPreferences = new BiometricSportPreferences();

                                // Update these preferences with the Athlete's
                                // serial number
                                sportPreferences.setSerialNumber(athlete
                                        .getSerialNumber());

                                // Save this to the Database
                                altenor_appDelegate.getDatabaseTaskService()
                                        .storeUpdate(sportPreferences);
                            }

                            // Create a new Biometric Hybrid Preferences for
                            // this Athlete
                            BiometricHybridPreferences hybridPreferences = altenor_appDelegate
                                    .getDatabaseTaskService()
                                    .getDatabaseAccessManager()
                                    .getBiometricHybridPreferences(
                                            athlete.getSerialNumber());
                            if (hybridPreferences == null) {
                                // Create a new one
                                hybridPreferences = new BiometricHybridPreferences();

                                // Update these preferences with the Athlete's
                                // serial number
                                hybridPreferences.setSerialNumber(athlete
                                        .getSerialNumber());

                                // Save this to the Database
                                altenor_appDelegate.getDatabaseTaskService()
                                        .storeUpdate(hybridPreferences);
                            }

                            // Process Athlete report
                            athleteReport = altenor_appDelegate
                                    .getDatabaseTaskService()
                                    .getDatabaseAccessManager()
                                    .getAthleteReport(athlete.getTeamName(),
                                            athlete.getSerialNumber());
                            // Only new reports are added to the roster here; stored ones are
                            // attached in configureTeamRoster.
                            if (athleteReport == null) {
                                // Initialize the AthleteReport
                                athleteReport = new AthleteReport();
                                athleteReport.setTeamName(athlete.getTeamName());
                                athleteReport.setSerialNumber(athlete
                                        .getSerialNumber());

                                // Save this AthleteReport
                                teamRoster.addAthleteReport(athleteReport);

                                // Process the report
                                athleteReport.refreshReport();

                                // Save the AthleteReport in the database
                                altenor_appDelegate.getDatabaseTaskService()
                                        .storeUpdate(athleteReport);
                            }
                        }// if
                    }
                } catch (Exception e) {
                    altenor_appDelegate.writeException(e);
                }
            }

            // onProgressUpdate reads isLocal to choose between the local and the server message
            // prefix, so it is switched before each load.
            try {
                // Load local AthleteUpdates to the delegate
                isLocal = true;
                altenor_appDelegate.getDatabaseTaskService()
                        .getDatabaseAccessManager().loadImpacts(this);

                // Load server AthleteUpdates to the delegate
                isLocal = false;
                // Both loads must finish before the sort below, which orders local and server
                // impacts together by AthleteUpdate's natural ordering.
                altenor_appDelegate.getDatabaseTaskService()
                        .getDatabaseAccessManager().loadServerImpacts(this);

                // Sort all AthleteUpdates
                Collections.sort(teamRoster.getAllAthleteUpdates());

                // Configure team roster reports
                configureTeamRoster(teamRoster);

                // Print the number of loaded local AthleteUpdates
                ArrayList<AthleteUpdate> updateList = altenor_appDelegate
                        .getDatabaseTaskService().getDatabaseAccessManager()
                        .getLocalUpdateObjects();
                System.out.println("Loaded " + updateList.size()
                        + " local impacts...");

                // Print the number of loaded server AthleteUpdates
                ArrayList<AthleteUpdate> updateList2 = altenor_appDelegate
                        .getDatabaseTaskService().getDatabaseAccessManager()
                        .getServerUpdateObjects();
                System.out.println("Loaded " + updateList2.size()
                        + " already uploaded impacts...");

                // Print the number of loaded both
                ArrayList<AthleteUpdate> updateList3 = altenor_appDelegate
                        .getTeamRoster().getAllAthleteUpdates();
                // This combined roster count, not the sum of the two lists above, becomes the
                // analysis count.
                System.out.println("Loaded " + updateList3.size()
                        + " total impacts...");

                // Set the number of loaded AthleteUpdates
                altenor_appDelegate.getAppDelegate().setAnalysisCount(
                        updateList3.size());

                // Run the GPS Location Loader Asynchronous Task
                GPSLocationLoaderAsync gpsAsync = new GPSLocationLoaderAsync();
                // The GPS loader starts only after impacts and reports are in place. Any exception
                // above skips it.
                gpsAsync.execute();
            } catch (Exception e) {
                altenor_appDelegate.writeException(e);
            }
        } catch (Exception e) {
            altenor_appDelegate.writeException(e);
        }
    }

    /**
     * Attaches the stored team, transmission and athlete reports whose team name equals the
     * default team's, refreshes each and stores it back. Missing team and transmission reports are
     * created here. Missing athlete reports are not, since executeTask already creates them.
     */
    protected void configureTeamRoster(TeamRosterManager teamRoster) {
        // Process Team report
        ArrayList<TeamReport> teamReports = altenor_appDelegate
                .getDatabaseTaskService().getDatabaseAccessManager()
                .getAllTeamReports();
        if (teamReports != null && teamReports.size() > 0) {
            TeamReport currentReport = null;

            // If several stored team reports match, each is set in turn and the last one stays. If
            // reports exist but none match, no team report is set here. The team report goes on
            // the delegate's roster, while transmission and athlete reports go on the teamRoster
            // argument.
            for (int i = 0; i < teamReports.size(); i++) {
                // Retrieve the next Team Report
                currentReport = (TeamReport) teamReports.get(i);

                if (currentReport.getTeamName().equals(
                        altenor_appDelegate.getTeamRoster().getDefaultTeam()
                                .getTeamName())) {
                    // Load this report
                    altenor_appDelegate.getTeamRoster().setTeamReport(
                            currentReport);

                    // Process the report
                    currentReport.refreshReport();

                    // Save the TeamReport in the database
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                            currentReport);
                }
            }

        } else {
            // Initialize the TeamReport
            TeamReport teamReport = new TeamReport(teamRoster.getDefaultTeam()
                    .getTeamName());

            // Save this TeamReport
            teamRoster.setTeamReport(teamReport);

            // Process the report
            teamReport.refreshReport();

            // Save the TeamReport in the database
            altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                    teamReport);
        }

        // Process Transmission report
        ArrayList<TransmissionReport> transmissionReports = altenor_appDelegate
                .getDatabaseTaskService().getDatabaseAccessManager()
                .getAllTransmissionReports();
        // Same rule as for team reports: the last matching stored report wins, and a new one is
        // created only when none are stored at all.
        if (transmissionReports != null && transmissionReports.size() > 0) {
            TransmissionReport currentReport = null;

            for (int j = 0; j < transmissionReports.size(); j++) {
                // Retrieve the next Transmission Report
                currentReport = (TransmissionReport) transmissionReports.get(j);

                if (currentReport.getTeamName().equals(
                        altenor_appDelegate.getTeamRoster().getDefaultTeam()
                                .getTeamName())) {
                    // Load this report
                    teamRoster.setTransmissionReport(currentReport);

                    // Process the report
                    currentReport.refreshReport();

                    // Save the TransmissionReport in the database
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                            currentReport);
                }
            }
        } else {
            // Initialize the TransmissionReport
            TransmissionReport transmissionReport = new TransmissionReport(
                    teamRoster.getDefaultTeam().getTeamName());

            // Save this TransmissionReport
            teamRoster.setTransmissionReport(transmissionReport);

            // Process the report
            transmissionReport.refreshReport();

            // Save the TransmissionReport in the database
            altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                    transmissionReport);
        }

        // Process Athlete report
        ArrayList<AthleteReport> athleteReports = altenor_appDelegate
                .getDatabaseTaskService().getDatabaseAccessManager()
                .getAllAthleteReports();
        // Every matching stored athlete report is added, refreshed and stored. When none are
        // stored, nothing is created here.
        if (athleteReports != null && athleteReports.size() > 0) {
            AthleteReport currentReport = null;

            for (int i = 0; i < athleteReports.size(); i++) {

                // Retrieve the next Athlete Report
                currentReport = (AthleteReport) athleteReports.get(i);

                if (currentReport.getTeamName().equals(
                        altenor_appDelegate.getTeamRoster().getDefaultTeam()
                                .getTeamName())) {
                    // Load this report
                    teamRoster.addAthleteReport(currentReport);

                    // Process the report
                    currentReport.refreshReport();

                    // Save the AthleteReport in the database
                    altenor_appDelegate.getDatabaseTaskService().storeUpdate(
                            currentReport);
                }
            }
        }
    }// configureTeamRoster()

    /**
     * values[0] is the processed count and values[1] the total, so both must be present.
     * percentage is never changed in this class, so a dialog created here opens showing 0%.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Check for null
        if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null
                && altenor_appDelegate.getAppDelegate().getBtActivityHost()
                        .hasWindowFocus()) {

            // Either show or create the Dialog
            if (dialogFragment == null) {

                // Create the Fragment
                FragmentTransaction ft = altenor_appDelegate.getAppDelegate()
                        .getBtActivityHost().getFragmentManager()
                        .beginTransaction();

                // Display the Dialog
                dialogFragment = new ProgressDialogFragment(
                        "Refresh AlteNor Session",
                        localMessagePrefix + percentage + messageSuffix,
                        this, true);

                // Set animations
                ft.setCustomAnimations(android.R.animator.fade_in,
                        android.R.animator.fade_out);

                // Show Dialog
                ft.add(dialogFragment.getId(), dialogFragment,
                        DatabaseRefreshLocalAsync.TASK_NAME);
                try {
                    ft.commit();
                } catch (Exception e) {
                    // Ignore an exception, since it's likely the
                    // Activity is in a state where it no longer
                    // matters...
                }
            }
        }

        // commit() runs asynchronously, so a dialog created just above may not be added yet and
        // this update is skipped.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            // Check to ensure we are not in Indeterminate mode
            if (dialogFragment.getIndeterminate()) {
                // Switch to Determinate mode
                dialogFragment.setIndeterminate(false);
            }

            // Calculate the percentage processed
            double value1 = values[0];
            // A zero total gives Infinity or NaN in double arithmetic rather than an exception.
            double value2 = values[1];

            // Calculate the percentage
            double mResult = value1 / value2;
            // For example, values 25 and 200 give 0.125, so mResult is 12.5. The bar receives
            // (int) 12.5 = 12 and the text shows the rounded bNum.
            mResult *= 100;
            BigDecimal bNum = round(mResult, 2, BigDecimal.ROUND_HALF_UP);

            // Retrieve the current database counts
            ArrayList<AthleteUpdate> objectList = altenor_appDelegate
                    .getDatabaseTaskService().getDatabaseAccessManager()
                    .getLocalUpdateObjects();
            // Either list may be null, which counts as 0.
            int localUpdateCount = 0;
            if (objectList != null) {
                localUpdateCount = objectList.size();
            }

            objectList = altenor_appDelegate.getDatabaseTaskService()
                    .getDatabaseAccessManager().getServerUpdateObjects();
            int serverUpdateCount = 0;
            if (objectList != null) {
                serverUpdateCount = objectList.size();
            }

            // The two branches differ only in the prefix: local while isLocal is true, server
            // after it is cleared.
            if (isLocal) {
                // Format the progress message
                StringBuilder mBuilder = new StringBuilder(localMessagePrefix);
                mBuilder.append(bNum);
                mBuilder.append(messageSuffix);
                mBuilder.append("Loading ");
                mBuilder.append(localUpdateCount);
                mBuilder.append(" local impacts...");
                mBuilder.append("\nLoading ");
                mBuilder.append(serverUpdateCount);
                mBuilder.append(" already uploaded impacts...\n");

                // Update the dialog
                dialogFragment.setMessageAndProgress(mBuilder.toString(),
                        (int) mResult);
            } else {
                // Format the progress message
                StringBuilder mBuilder = new StringBuilder(serverMessagePrefix);
                mBuilder.append(bNum);
                mBuilder.append(messageSuffix);
                mBuilder.append("Loading ");
                mBuilder.append(localUpdateCount);
                mBuilder.append(" local impacts...");
                mBuilder.append("\nLoading ");
                mBuilder.append(serverUpdateCount);
                mBuilder.append(" already uploaded impacts...\n");

                // Update the dialog
                dialogFragment.setMessageAndProgress(mBuilder.toString(),
                        (int) mResult);
            }
        }
    }// onProgressUpdate()

    /**
     * Dismisses only a dialog this task created; if none was shown, nothing happens.
     */
    @Override
    protected void onPostExecute(Void result) {
        // Check to dismiss the dialog
        if (dialogFragment != null) {
            // Dismiss the dialog
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }// onPostExecute()

    /**
     * Builds an id of exactly 36 characters: the serial number, zero padding, then the creation
     * time in epoch milliseconds. Returns null if either argument is null. Ids are distinct only
     * for distinct serial and millisecond pairs.
     */
    public String makeUniqueId(String serialNumber, Date createdDate) {
        String result = null;

        // Confirm that our data is not null
        if (serialNumber != null && createdDate != null) {

            int firstHalf = serialNumber.length();
            String secondHalfStr = String.valueOf(createdDate.getTime());
            int secondHalf = secondHalfStr.length();

            // Make sure the ID will not be too long
            int total = firstHalf + secondHalf;
            // For example, serial "AB12" (4 chars) and a 13-digit time give a total of 17, so 19
            // zeros go between them: 4 + 19 + 13 = 36.
            if (total < 36) {
                // Add padding to the center of our String
                int difference = 36 - total;

                // Create a StringBuilder
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append(serialNumber);
                for (int h = 0; h < difference; h++) {
                    // Add padding
                    mBuilder.append("0");
                }
                // When the total is 36 or more, the joined string is cut to 36 chars and trailing
                // time digits are lost. A serial of 36 or more chars fills the whole id, so every
                // time gives the same id.
                mBuilder.append(secondHalfStr);

                // Save the result
                result = mBuilder.toString();
            } else {
                // Concatenate the two together
                String mResult = serialNumber + secondHalfStr;

                // Return only the first 36 chars
                result = mResult.substring(0, 36);
            }
        }

        return result;
    }

}
