/*
 * Restores a user's whole session from an online backup service and rebuilds the in-memory team
 * roster from it. A single authenticated GET returns an array of text packets. The leading packets
 * are configuration records and go to the local database through loadConfigFile. The remaining
 * packets are grouped into impacts, written to a fresh server database file, and registered as
 * athlete updates with character offsets. Progress and outcome reach the user through a progress
 * dialog and toasts, which must be posted to the UI thread because the work runs in executeTask.
 */
package com.altenor.task;

import android.app.FragmentTransaction;
import android.content.Context;
import android.widget.Toast;

import com.altenor.BT_activity_host;
import com.altenor.ProgressDialogFragment;
import com.altenor.domain.Athlete;
import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHeat;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricImpactAnalysis;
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

import java.io.File;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * Background task that drives the restore; the shared altenor_appDelegate carries its results
 * (user, configuration, preferences, roster) to the rest of the app.
 */
public class CloudSyncRestoreFullAsync extends BaseProgressAsync {

	/**
	 * Fixed class-name constant.
	 */
	private static final String TASK_NAME = CloudSyncRestoreFullAsync.class.getSimpleName();
	/**
	 * Terminator appended after every packet written to either file; its five characters (four
	 * plus the newline) are the "+ 4 + 1" added to each packet length in the offset arithmetic
	 * below.
	 */
	private static final String endBytes = "|]|]\n";

	/**
	 * Created either in the constructor or on the first progress update, and cleared in
	 * onPostExecute.
	 */
	private ProgressDialogFragment dialogFragment;
	private String initialMessage;
	/**
	 * Non-null only during the packet-loading phase; onProgressUpdate uses its null state to
	 * switch from percentage display to the report message.
	 */
	private String loadingMessage = null;
	/**
	 * Set once loading finishes, so later progress updates show an indeterminate "updating
	 * reports" dialog.
	 */
	private String reportMessage;
	/**
	 * Sections 1 to 4 are concatenated around the athlete count, impact count and rounded
	 * percentage to form the progress text.
	 */
	private String loadingMessageSection1;
	private String loadingMessageSection2;
	private String loadingMessageSection3;
	private String loadingMessageSection4;
	private String teamname;

	/**
	 * Shows the progress dialog straight away when an activity host exists; if it does not,
	 * onProgressUpdate creates the dialog later.
	 */
	public CloudSyncRestoreFullAsync(Context context, User user) {
		super(context, user);
		this.teamname = teamname;
		this.initialMessage = "Please wait while AlteNor retrieves all Athlete Configurations and Biometric Data from AlteNor Online for User " + user.getUsername() + "...";  
		this.loadingMessageSection1 = "Now loading ";
		this.loadingMessageSection2 = " Athlete Configurations and ";
		this.loadingMessageSection3 = " Impacts from AlteNor Online for User " + user.getUsername() + " and Team " + teamname + "...\n\nOverall Progress: ";
		this.loadingMessageSection4 = "% complete";
		FragmentTransaction ft = null;
		if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null && dialogFragment == null) {
			ft = altenor_appDelegate.getAppDelegate().getBtActivityHost()
					.getFragmentManager().beginTransaction();
			dialogFragment = new ProgressDialogFragment("Restore AlteNor Session", initialMessage, this, true);
			ft.setCustomAnimations(android.R.animator.fade_in,
					android.R.animator.fade_out);
			ft.add(dialogFragment.getId(), dialogFragment, CloudSyncRestoreFullAsync.class.getSimpleName());
			// A failing commit is ignored, so construction still succeeds without a dialog.
			try {
				ft.commit();
			} catch (Exception ex) {
			}
		}
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	/**
	 * Runs on the background thread and restores using the task's user and the current teamname.
	 */
	@Override
	protected void executeTask(Object... params) {
		// Retrieve the user and all children from the server and store them in
		// the local database
		try {
			// Exceptions that escape retrieveUserFromServer are logged here instead of ending the
			// task.
			retrieveUserFromServer(this.mUser, teamname);
		} catch (Exception e) {
			altenor_appDelegate.writeException(e);
		}
	}
	
	/**
	 * Calls proceed in a fixed order: fetch, config load, roster setup, athlete defaults, database
	 * backup, impact parsing, then report refresh. Each step reads database state written by the
	 * step before it.
	 */
	public void retrieveUserFromServer(User user, String teamname) {
		// Rebuilt here so the progress text names the team actually passed in.
		this.loadingMessageSection3 = " Impacts from AlteNor Online for User " + user.getUsername() + " and Team " + teamname + "...\n\nOverall Progress: ";
		try {
			// Basic authentication for the service account, separate from the user's own
			// credentials, which travel in the URL path.
			HttpAuthentication authHeader = new HttpBasicAuthentication("YOUR_API_USER", "YOUR_API_PASSWORD");
			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAuthorization(authHeader);
			// The second setContentType replaces the first, so the request goes out as text/plain
			// with the username as its body.
			requestHeaders.setContentType(new MediaType("application", "json"));
			requestHeaders.setContentType(MediaType.TEXT_PLAIN);
			HttpEntity<String> requestEntity = new HttpEntity<String>(user.getUsername(), requestHeaders);
			RestTemplate restTemplate = new RestTemplate();
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			// Both timeouts are 120000 ms, or two minutes, to allow for a large download.
			requestFactory.setReadTimeout(120000);
			requestFactory.setConnectTimeout(120000);
			restTemplate.setRequestFactory(requestFactory);
			// Converters are added so the JSON array response can be read as String[].
			restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
			restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
			// RestTemplate fills the {username}, {password} and {teamname} placeholders of the URL
			// template from this map.
			Map<String,String> vars = new HashMap<String,String>();
			vars.put("username", user.getUsername());
			vars.put("password", user.getPassword());
			vars.put("teamname", teamname);
			// The URL can be overridden with the altenor.cloud.restore.url system property; the
			// default value is the template used here.
			ResponseEntity<String[]> res =  restTemplate.exchange(System.getProperty("altenor.cloud.restore.url", "https://sync.example/Online/webresources/domain.fulldatabase/{username}/{password}/{teamname}"), HttpMethod.GET, requestEntity, String[].class, vars);
			String[] fullDbPackets = res.getBody();
			// The service answers with a sentinel first packet when the team or user is unknown;
			// in those cases nothing is changed locally and only a toast is shown.
			if (fullDbPackets.length > 0 && fullDbPackets[0].equals("TEAM_NOT_AVAILABLE")) {
				final String name = teamname;
				BT_activity_host btActHost = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				btActHost.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						altenor_appDelegate.getAppDelegate().showToast("The Selected Team " + name + " Doesn't Exist for User " + altenor_appDelegate.getUser_2().getUsername() + ".", Toast.LENGTH_LONG);
					}
				});
			} else if (fullDbPackets.length > 0 && fullDbPackets[0].equals("USER_NOT_AVAILABLE")) {
				BT_activity_host btActHost = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				btActHost.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						altenor_appDelegate.getAppDelegate().showToast("The User " + altenor_appDelegate.getUser_2().getUsername() + " Cannot be Found on AlteNor Online.", Toast.LENGTH_LONG);
					}
				});
			} else {
				// currentDSCounter is the packet cursor shared by the config and impact phases;
				// when the config loop ends it sits on the first impact packet.
				int currentDSCounter = 0;
				int currentDSCounter2 = 0;
				int totalTransmitPackets = 0;
				if (fullDbPackets != null && fullDbPackets.length > 0) {
					try {
						currentDSCounter = 0;
						// Kept as the denominator for progress and for the impact estimate in the
						// loading message.
						totalTransmitPackets = fullDbPackets.length;						
						StringBuffer configString = new StringBuffer();
						// Config packets are concatenated, each followed by endBytes, until the
						// first packet that mentions BiometricImpactAnalysis; with no such packet,
						// every packet is treated as configuration.
						while (currentDSCounter < fullDbPackets.length) {
							publishProgressPercentage((currentDSCounter), (totalTransmitPackets));
							String entity = fullDbPackets[currentDSCounter];
							if (entity.indexOf("BiometricImpactAnalysis") != -1) {
								break;
							}
							configString.append(entity);
							configString.append(endBytes);
							currentDSCounter++;
						}
						// A failure here is logged and restore continues with whatever the local
						// database already holds.
						altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().loadConfigFile(configString);
					} catch (Exception ex) {
						altenor_appDelegate.writeException(ex);
					}
				}
				
				// Assumes the config load produced at least one user, configuration and global
				// preferences; an empty list throws, the outer catch handles it, and the generic
				// failure toast is shown.
				User alteNorUser = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllUsers().get(0);
				altenor_appDelegate.setUser(alteNorUser);
				altenor_appDelegate.setConfiguration(altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllDeviceConfigurations().get(0));
				altenor_appDelegate.setGlobalPreferences(altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllBiometricGlobalPreferences().get(0));					
				ArrayList<Team> teams = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllTeams();
				TeamRosterManager teamRoster = null;
				// With stored teams, the roster is built on the first team, and only team and
				// transmission reports whose name matches the roster's default team are attached
				// and refreshed.
				if (teams != null && teams.size() > 0) {
					System.out.println("Found existing Team(s): " + teams.toString());
					teamRoster = new TeamRosterManager(teams.get(0));
					altenor_appDelegate.setTeamRoster(teamRoster);
					teamRoster.setTeams(teams);
					ArrayList<TeamReport> teamReps = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllTeamReports();
					for (int c = 0; c < teamReps.size(); c++) {
						TeamReport teamRep = teamReps.get(c);
						if (teamRep.getTeamName().equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
							teamRoster.setTeamReport(teamRep);
							teamRep.refreshReport();
						}
					}
					ArrayList<TransmissionReport> txReps = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllTransmissionReports();
					for (int c = 0; c < txReps.size(); c++) {
						TransmissionReport txRep = txReps.get(c);
						if (txRep.getTeamName().equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
							teamRoster.setTransmissionReport(txRep);
							txRep.refreshReport();
						}
					}
				
				} else {
					// Without stored teams, a placeholder team named "Not Assigned..." is stored
					// and used as the default, so later lookups by default team name still work.
					System.out.println("Couldn't find existing Team...creating a new one.");
					Team team = new Team();
					team.setTeamName("Not Assigned...");
					try {
						altenor_appDelegate.getDatabaseTaskService().storeUpdate(team);
					} catch (Exception ex) {
						altenor_appDelegate.writeException(ex);
					}
					teamRoster = new TeamRosterManager(team);
					teamRoster.setTeams(teams);
					teamRoster.setDefaultTeam(team);					
					altenor_appDelegate.setTeamRoster(teamRoster);
				}
				ArrayList<Athlete> athletes = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllAthletes();					
				// Impact count is the packets left after config divided by 41 (one analysis, 39
				// accel and one heat packet); for example, 500 packets with 90 config packets
				// gives 410 / 41 = 10 impacts.
				loadingMessage = loadingMessageSection1 + athletes.size() + loadingMessageSection2 + ((totalTransmitPackets - currentDSCounter) / 41) + loadingMessageSection3;							
				if (athletes != null && athletes.size() > 0) {
					System.out.println("Number of Athletes: " + athletes.size());
					try {					
						// A single try surrounds the whole loop, so an exception on one athlete
						// skips every athlete after it.
						for (int g = 0; g < athletes.size(); g++) {
							Athlete athlete = athletes.get(g);
							// Serials are normalised by trimming and round-tripping through Long,
							// which drops leading zeros: " 000123 " becomes "123". A non-numeric
							// serial keeps its trimmed text and the parse error is logged.
							String safeSerial = athlete.getSerialNumber().trim();
							try {
								Long serialValue = Long.valueOf(safeSerial);
								safeSerial = serialValue.toString();
							} catch (Exception ex) {
								altenor_appDelegate.writeException(ex);
							}
							athlete.setSerialNumber(safeSerial);
							// Normalisation happens before the roster add and the lookups, so
							// every record is keyed by the same serial form.
							teamRoster.addAthlete(athlete);
							// Each athlete is guaranteed a profile, sport preferences, hybrid
							// preferences and report; any that is missing is created with only its
							// serial set and then stored.
							BiometricProfile currProfile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(athlete.getSerialNumber());
							if (currProfile == null) {
								currProfile = new BiometricProfile();
								currProfile.setSerialNumber(athlete.getSerialNumber());
								altenor_appDelegate.getDatabaseTaskService().storeUpdate(currProfile);
							}
							BiometricSportPreferences currBSPrefs = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(athlete.getSerialNumber());
							if (currBSPrefs == null) {
								currBSPrefs = new BiometricSportPreferences();
								currBSPrefs.setSerialNumber(athlete.getSerialNumber());
								altenor_appDelegate.getDatabaseTaskService().storeUpdate(currBSPrefs);
							}
							BiometricHybridPreferences currBHPrefs = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences(athlete.getSerialNumber());
							if (currBHPrefs == null) {
								currBHPrefs = new BiometricHybridPreferences();
								currBHPrefs.setSerialNumber(athlete.getSerialNumber());
								altenor_appDelegate.getDatabaseTaskService().storeUpdate(currBHPrefs);
							}
							// Reports are keyed by team name plus serial, and a newly created one
							// is also registered on the roster and refreshed before storing.
							AthleteReport athRep = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAthleteReport(athlete.getTeamName(), athlete.getSerialNumber());
							if (athRep == null) {
								athRep = new AthleteReport();
								athRep.setTeamName(athlete.getTeamName());
								athRep.setSerialNumber(athlete.getSerialNumber());
								teamRoster.addAthleteReport(athRep);
								athRep.refreshReport();
								altenor_appDelegate.getDatabaseTaskService().storeUpdate(athRep);
							}
						}
					} catch (Exception ex) {
						altenor_appDelegate.writeException(ex);
					}
				}
				// analysisCount controls flushing; the four offsets track character positions of
				// the current impact within the whole server database text.
				int analysisCount = 0;
				int analysisOffset = 0;
				int accelOffset = 0;
				int heatOffset = 0;
				int impactFileOffset = 0;
				// Holds impact text not yet flushed; impactFileOffset keeps counting across
				// flushes, so the offsets stay absolute positions in the file.
				StringBuilder newDBFileContents = new StringBuilder();
				ArrayList<AthleteUpdate> serverUpdateObjects = new ArrayList<AthleteUpdate>();
				// The impact phase runs only when packets remain after the config phase.
				if (fullDbPackets != null && fullDbPackets.length > currentDSCounter) {
					// The stream is closed before the database file is renamed.
					altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().closeDBStream();
					File dbFile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getDatabaseFile();
					Date now = Calendar.getInstance().getTime();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
					String nowString = formatter.format(now);
					// Backup name is the path up to the last ".db", then a yyyyMMddHHmmss stamp,
					// then "db.bak"; "/d/app.db" becomes "/d/app" + 14 digits + "db.bak". The path
					// must contain ".db" or substring throws.
					String newDBFileName = dbFile.getAbsolutePath().substring(0, dbFile.getAbsolutePath().lastIndexOf(".db")) + nowString + "db.bak";
					File newDBFile = new File(newDBFileName);
					// Any existing file at the backup name is deleted first so the rename target
					// is free.
					newDBFile.delete();
					dbFile.renameTo(newDBFile);
					// Called with an empty buffer before any impact lines are written.
					altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().loadServerDatabaseFile(new StringBuffer(""));
					// Each impact is one analysis packet, 39 accel packets and one heat packet
					while (currentDSCounter < fullDbPackets.length) {
						// The buffer length and file offset are saved so an impact that fails with
						// a NullPointerException can be rolled back.
						int impactStartLength = newDBFileContents.length();
						int impactStartOffset = impactFileOffset;
						try {
							newDBFileContents.append(fullDbPackets[currentDSCounter]);
							newDBFileContents.append(endBytes);
							BiometricImpactAnalysis newAnalysis = new BiometricImpactAnalysis();
							// Parsing the analysis packet gives the serial used below to find or
							// create the athlete.
							newAnalysis.fromString(fullDbPackets[currentDSCounter]);
							publishProgressPercentage(currentDSCounter, fullDbPackets.length);
							currentDSCounter++;
							analysisOffset = impactFileOffset;
							// The analysis occupies its length plus 5 characters; a 95-character
							// analysis at offset 0 gives analysisEnd 100.
							accelOffset = impactFileOffset + fullDbPackets[currentDSCounter-1].length() + 4 + 1;
							int analysisEnd = accelOffset;
							currentDSCounter2 = 0;
							// The 39 accel packets follow the analysis; with each 45 characters,
							// accelOffset grows from 100 to 100 + 39 * 50 = 2050.
							while (currentDSCounter2 < 39) {
								newDBFileContents.append(fullDbPackets[currentDSCounter]);
								newDBFileContents.append(endBytes);
								currentDSCounter++;
								accelOffset = accelOffset + fullDbPackets[currentDSCounter-1].length() + 4 + 1;
								currentDSCounter2++;
							}
							// Heat begins where the accel block ends; a 20-character heat gives
							// impactFileOffset 2050 + 25 = 2075, the start of the next impact.
							heatOffset = accelOffset;
							newDBFileContents.append(fullDbPackets[currentDSCounter]);
							newDBFileContents.append(endBytes);
							BiometricHeat newHeat = new BiometricHeat();
							newHeat.fromString(fullDbPackets[currentDSCounter]);
							currentDSCounter++;
							impactFileOffset = heatOffset + fullDbPackets[currentDSCounter-1].length() + 4 + 1;
							// An impact whose serial is not on the roster gets a new athlete on
							// the default team, normalised and given default records the same way
							// as the stored athletes above.
							Athlete ath = altenor_appDelegate.getTeamRoster().hasAthlete(newAnalysis.getSerialNumber());
							if (ath == null) {
								ath = new Athlete();
								ath.setTeamName(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
								String safeSerial = newAnalysis.getSerialNumber().trim();
								try {
									Long serialValue = Long.valueOf(safeSerial);
									safeSerial = serialValue.toString();
								} catch (Exception ex) {
									altenor_appDelegate.writeException(ex);
								}
								ath.setSerialNumber(safeSerial);
								altenor_appDelegate.getTeamRoster().addAthlete(ath);
								altenor_appDelegate.getDatabaseTaskService().storeUpdate(ath);
								BiometricProfile currProfile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricProfile(ath.getSerialNumber());
								if (currProfile == null) {
									currProfile = new BiometricProfile();
									currProfile.setSerialNumber(ath.getSerialNumber());
									altenor_appDelegate.getDatabaseTaskService().storeUpdate(currProfile);
								}
								BiometricSportPreferences currBSPrefs = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(ath.getSerialNumber());
								if (currBSPrefs == null) {
									currBSPrefs = new BiometricSportPreferences();
									currBSPrefs.setSerialNumber(ath.getSerialNumber());
									altenor_appDelegate.getDatabaseTaskService().storeUpdate(currBSPrefs);
								}
								BiometricHybridPreferences currBHPrefs = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences(ath.getSerialNumber());
								if (currBHPrefs == null) {
									currBHPrefs = new BiometricHybridPreferences();
									currBHPrefs.setSerialNumber(ath.getSerialNumber());
									altenor_appDelegate.getDatabaseTaskService().storeUpdate(currBHPrefs);
								}
								AthleteReport athRep = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAthleteReport(ath.getTeamName(), ath.getSerialNumber());
								if (athRep == null) {
									athRep = new AthleteReport();
									athRep.setTeamName(ath.getTeamName());
									athRep.setSerialNumber(ath.getSerialNumber());
									teamRoster.addAthleteReport(athRep);
									athRep.refreshReport();
									altenor_appDelegate.getDatabaseTaskService().storeUpdate(athRep);
								}
							}
							// Each impact becomes an AthleteUpdate that holds its parsed analysis
							// and heat; the three index pairs are [start, end) character ranges
							// into the server database text.
							AthleteUpdate newUpdate = altenor_appDelegate.getTeamRoster().addAthlete(ath, null, newAnalysis, newHeat, true);
							newUpdate.setAnalysisIndexes(new int[] { analysisOffset, analysisEnd });
							newUpdate.setAccelIndexes(new int[] { analysisEnd, accelOffset });
							newUpdate.setHeatIndexes(new int[] { heatOffset, impactFileOffset });
							serverUpdateObjects.add(newUpdate);
							// Post-increment means the first flush happens at the 51st impact; the
							// counter is never reset, so every later impact is flushed as soon as
							// it is built.
							if (analysisCount++ > 49) {
								altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().writeServerDatabaseLine(newDBFileContents.toString());
								newDBFileContents = new StringBuilder();
							}
						} catch (NullPointerException ex) {
							// Incomplete packet data is skipped
							altenor_appDelegate.writeException(ex);
							// Rollback removes the partial impact's text and restores the offset.
							// currentDSCounter is not restored, so the loop resumes after the
							// packets already consumed.
							newDBFileContents.setLength(impactStartLength);
							impactFileOffset = impactStartOffset;
						} catch (Exception ex) {
							altenor_appDelegate.writeException(ex);
						}
					}
					// Writes whatever remains in the buffer after the last impact.
					if (newDBFileContents.length() > 0)
						altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().writeServerDatabaseLine(newDBFileContents.toString());
					// The server updates are handed to the database manager, and the roster's
					// combined update list is sorted using AthleteUpdate's natural order.
					altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().setServerUpdateObjects(serverUpdateObjects);
					Collections.sort(teamRoster.getAllAthleteUpdates());					
					// Setting reportMessage and clearing loadingMessage makes the next progress
					// update switch the dialog to indeterminate report mode.
					reportMessage = "Please wait while AlteNor updates all Team and Athlete Reports for User " + alteNorUser.getUsername() + "...";						
					loadingMessage = null;
					publishProgressPercentage(100);
					// Reports are refreshed only after all updates are loaded, so they cover every
					// restored impact.
					configureTeamRoster(teamRoster);
					// The app's analysis count is taken from the roster's full update list.
					int analysisCounter = teamRoster.getAllAthleteUpdates().size();
					altenor_appDelegate.getAppDelegate().setAnalysisCount(analysisCounter);
					int localCounter = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects().size();
					System.out.println("Loaded " + localCounter + " local impacts...");
					int serverCounter = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getServerUpdateObjects().size();
					System.out.println("Loaded " + serverCounter + " server impacts...");
					int totalCounter = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size();
					System.out.println("Loaded " + totalCounter + " total impacts...");
				}
				// The success toast also appears when there were no impact packets.
				BT_activity_host btActHost = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				btActHost.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						altenor_appDelegate.getAppDelegate().showToast("Finished Restoring AlteNor Configuration for User " + altenor_appDelegate.getUser_2().getUsername(), Toast.LENGTH_LONG);

					}
				});				
			}
		} catch (SocketTimeoutException timeEx) {
			// A read timeout is reported without logging.
			BT_activity_host btActHost = altenor_appDelegate.getAppDelegate().getBtActivityHost();
			btActHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() + ".  The AlteNorOnline Service Timed Out or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.";
					altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);							
				}
			});
		} catch (ResourceAccessException accessEx) {
			// Spring wraps connection and I/O failures in ResourceAccessException, which gets its
			// own message.
			BT_activity_host btActHost = altenor_appDelegate.getAppDelegate().getBtActivityHost();
			btActHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() + ".  The AlteNorOnline Service is Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.";
					altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);							
				}
			});
		} catch (Exception ex) {
			// Every other failure, including an empty database list after the config load, is
			// logged and reported as the service being offline.
			altenor_appDelegate.writeException(ex);
			BT_activity_host btActHost = altenor_appDelegate.getAppDelegate().getBtActivityHost();
			btActHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() + ".  The AlteNorOnline Service is Offline or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.";
					altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);							
				}
			});
		}
	}	
	
	/**
	 * Picks the team and transmission reports stored for the default team, refreshes them and
	 * stores them again; a new report for that team is created only when the stored list is null
	 * or empty.
	 */
	protected void configureTeamRoster(TeamRosterManager teamRoster) {		
		ArrayList<TeamReport> teamReps = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllTeamReports();
		if (teamReps != null && teamReps.size() > 0) {
			for (int c = 0; c < teamReps.size(); c++) {
				TeamReport teamRep = teamReps.get(c);
				if (teamRep.getTeamName().equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
					altenor_appDelegate.getTeamRoster().setTeamReport(teamRep);
					teamRep.refreshReport();
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(teamRep);
				}
			}
		} else {
			// A new report is named after the roster's default team, so configureTeamRoster must
			// run after the roster and default team are set.
			TeamReport teamRep = new TeamReport(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
			teamRoster.setTeamReport(teamRep);
			teamRep.refreshReport();
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(teamRep);
		}
		ArrayList<TransmissionReport> txReps = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllTransmissionReports();
		if (txReps != null && txReps.size() > 0) {
			for (int c = 0; c < txReps.size(); c++) {
				TransmissionReport txRep = txReps.get(c);
				if (txRep.getTeamName().equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
					teamRoster.setTransmissionReport(txRep);
					txRep.refreshReport();
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(txRep);
				}
			}				
		} else {
			TransmissionReport txRep = new TransmissionReport(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName());
			teamRoster.setTransmissionReport(txRep);
			txRep.refreshReport();
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(txRep);
		}
		// Only athlete reports on the default team are added to the roster; no new ones are
		// created here.
		ArrayList<AthleteReport> athReps = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getAllAthleteReports();
		if (athReps != null && athReps.size() > 0) {
			for (int c = 0; c < athReps.size(); c++) {
				AthleteReport athRep = athReps.get(c);
				if (athRep.getTeamName().equals(altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName())) {
					teamRoster.addAthleteReport(athRep);
					athRep.refreshReport();
					altenor_appDelegate.getDatabaseTaskService().storeUpdate(athRep);
				}
			}				
		}
	}
	
	/**
	 * Progress arrives as (current, total) pairs during loading and as a single value afterwards;
	 * the branch is chosen by which message field is set.
	 */
	@Override
	protected void onProgressUpdate(Integer... progress) {
		FragmentTransaction ft = null;
		// If no dialog exists yet and the host window has focus, this update only creates the
		// dialog and shows no progress.
		if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null && altenor_appDelegate.getAppDelegate().getBtActivityHost().hasWindowFocus() && dialogFragment == null) {
			ft = altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager().beginTransaction();
			dialogFragment = new ProgressDialogFragment("Restore AlteNor Session", initialMessage, this, true);
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.add(dialogFragment.getId(), dialogFragment, CloudSyncRestoreFullAsync.class.getSimpleName());
			try {
				ft.commit();
			} catch (Exception ex) {
			
			}
		} else if (dialogFragment != null && dialogFragment.isAdded() && loadingMessage != null) {
			// Loading progress is shown as a determinate bar.
			if (dialogFragment.getIndeterminate())
				dialogFragment.setIndeterminate(false);
			// Percentage is current / total * 100; packet 41 of 164 gives 25.0, rounded to two
			// places via round for the text, with 25 on the bar.
			double number = (double)progress[0] / (double)progress[1] * 100;
			BigDecimal rounded = round(number, 2, BigDecimal.ROUND_HALF_UP);
			dialogFragment.setMessageAndProgress(loadingMessage + rounded + loadingMessageSection4, (int)number);
		} else if (dialogFragment != null && dialogFragment.isAdded() && reportMessage != null) {
			// During the report phase the dialog is indeterminate, and the bar value of 100 is
			// passed together with the report message.
			if (!dialogFragment.getIndeterminate())
				dialogFragment.setIndeterminate(true);
			dialogFragment.setMessageAndProgress(reportMessage, 100);
		}
	}	
	
	/**
	 * Runs on the UI thread once the task ends.
	 */
	@Override
	protected void onPostExecute(Void result) {		
		// Dismisses the dialog and drops the reference.
		if (dialogFragment != null) {
			dialogFragment.dismiss();
			dialogFragment = null;
		}
	}	
}
