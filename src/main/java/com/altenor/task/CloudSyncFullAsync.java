/*
 * Uploads the device's unsent configuration records and locally stored impact records to a REST
 * service, then rebuilds the local impact database from the results. executeTask checks the
 * connection type and the upload preferences before calling synchronizeWithCloud. That method
 * posts the configuration records and, on a SUCCESS reply, calls loadImpacts, which posts impacts
 * in batches. storeUpdates then files each batch either in the server database or in a temp file,
 * recording it in uploadedAthleteUpdates or notUploadedAthleteUpdates. Updates found in neither
 * list are written to the temp file too, which then replaces the main database file while the old
 * one is renamed as a backup. Progress flows through publishProgressPercentage into
 * onProgressUpdate's dialog, and onFinished dismisses it.
 */
package com.altenor.task;

import android.app.FragmentTransaction;
import android.content.Context;
import android.widget.Toast;

import com.altenor.ProgressDialogFragment;
import com.altenor.domain.Athlete;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;
import com.altenor.util.AthleteUpdate;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
import org.springframework.web.client.RestTemplate;

public class CloudSyncFullAsync extends BaseProgressAsync {

	private static final String TASK_NAME = "CloudSyncFullAsync";
	/**
	 * Progress dialog created lazily, either before the upload or from onProgressUpdate; null
	 * means none is shown, and onFinished sets it back to null after dismissing it.
	 */
	private ProgressDialogFragment dialogFragment;
	/**
	 * Message prefix built in synchronizeWithCloud once the record split is done; onProgressUpdate
	 * appends the percentage and the closing text, and shows nothing while this is null.
	 */
	private String sendingMessage = null;
	/**
	 * Selects the sending message in onProgressUpdate when true; true is its initial value, and
	 * the receiving text is used otherwise.
	 */
	private boolean sendReceive = true;
	/**
	 * When false, no dialog is created and no result toasts are posted; the upload work itself
	 * still runs.
	 */
	private boolean showStatus = true;
	private String sendingMessageSection1;
	private String sendingMessageSection2;
	private String sendingMessageSection3;
	private String sendingMessageSection4;
	private String receivingMessageSection1;
	private String receivingMessageSection2;
	/**
	 * Local (not yet uploaded) updates read from the database access manager at the start of
	 * synchronizeWithCloud; loadImpacts walks this list in order.
	 */
	private ArrayList<AthleteUpdate> updates;
	/**
	 * Update currently being handled. storeUpdates sets it to each update it writes, the keep loop
	 * in synchronizeWithCloud sets it before storing, and loadImpacts' error handlers read it to
	 * name the athlete in the toast.
	 */
	private AthleteUpdate update = null;
	/**
	 * Record terminator appended after every record string; its five characters are why the split
	 * loop advances by 5 past each match.
	 */
	private static final String endBytes = "|]|]\n";
	/**
	 * Updates written to the server database by storeUpdates during this task; they are handed to
	 * addServerUpdateObjects after the database swap.
	 */
	private ArrayList<AthleteUpdate> uploadedAthleteUpdates;
	/**
	 * Updates written to the temp database because their upload failed or was skipped; they become
	 * the new local update list after the swap.
	 */
	private ArrayList<AthleteUpdate> notUploadedAthleteUpdates;
		
	private static final String TEMP_DATABASE_NAME = "AlteNorTemp.db";
	/**
	 * Temp file in the same directory as the main database; it is renamed over the main database
	 * file once the upload finishes.
	 */
	private File tempDatabaseFile;
	/**
	 * Opened in "rws" mode, so each write reaches the storage device synchronously; storeUpdates
	 * appends local records here and uses its length as the next file offset.
	 */
	private RandomAccessFile tempDatabaseStream;
	
	/**
	 * Builds the message fragments, then makes sure the temp database file exists, is empty and is
	 * open before any upload begins.
	 */
	public CloudSyncFullAsync (Context hostContext, User user, boolean showStatus) {
		
		super(hostContext, user);
		this.showStatus = showStatus;
		sendingMessageSection1 = "Please wait while AlteNor uploads ";
		sendingMessageSection2 = " Athlete Configurations and ";
		sendingMessageSection3 = " Impacts to AlteNor Online for User " + user.getUsername() + "...\n\nOverall Progress: ";
		sendingMessageSection4 = "% complete";
		receivingMessageSection1 = "Please wait while AlteNor restores the current session...\n\nOverall Progress: "; 
		receivingMessageSection2 = "% complete";
        // Initialize and Load Temp Database
        try {
            // The path from getPath is joined directly with the file name, so that path must
            // already end with a separator.
            String tempDatabaseLocation = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getPath() + TEMP_DATABASE_NAME;
            tempDatabaseFile = new File(tempDatabaseLocation);
            if (!tempDatabaseFile.exists())
            	tempDatabaseFile.createNewFile();
			tempDatabaseStream = new RandomAccessFile (tempDatabaseFile, "rws");
    		System.out.println("Temporary Database file from " + TEMP_DATABASE_NAME + " loaded...");
    		// The stream is closed here and reopened below; the net effect is one open stream on
    		// an existing file.
    		tempDatabaseStream.close();
            tempDatabaseFile = new File(tempDatabaseLocation);
            if (!tempDatabaseFile.exists())
            	tempDatabaseFile.createNewFile();
			tempDatabaseStream = new RandomAccessFile (tempDatabaseFile, "rws");
			// Truncating to zero discards any records left from an earlier run, so offsets
			// computed from the stream length in storeUpdates start at 0.
			tempDatabaseStream.setLength(0);
        } catch (IOException ioe) {
            // An IOException is only logged, which leaves tempDatabaseStream null or unusable;
            // later writes then fail and are caught in the upload methods.
            altenor_appDelegate.writeException(ioe);
        }
		// Both lists start empty for each task instance and are filled only by storeUpdates.
		uploadedAthleteUpdates = new ArrayList<AthleteUpdate>();
		notUploadedAthleteUpdates = new ArrayList<AthleteUpdate>();
		
	}

	/**
	 * Entry point for the background work; every exception is logged rather than rethrown, so a
	 * failure simply ends the task.
	 */
	@Override
	protected void executeTask(Object... params) {

        try {
        	
        	// Make the type of device connection known
        	altenor_appDelegate.rootApp.getRootDevice().updateDeviceConnectionType();
	        // The configuration supplies the per-network upload switches checked below.
	        DeviceConfiguration config = altenor_appDelegate.getConfiguration();

	        // A WiFi connection starts the sync only when WiFi uploads are enabled, and a cellular
	        // connection only when cellular uploads are enabled; otherwise nothing is sent.
	        if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "WIFI") {

	        	if (config.getUploadOverWifi() == Boolean.TRUE)
	        		this.synchronizeWithCloud();
	        	
	        } else if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "CELL") {
	
	        	if (config.getUploadOverCellular() == Boolean.TRUE)
	        		this.synchronizeWithCloud();
	        	
	        } else if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "WIFI") {
	
	    		if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    			altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
	    	            @Override
					    public void run() {
		    				altenor_appDelegate.getAppDelegate().showToast("Synchronization to the AlteNorOnline " +
		    						"Service requested, but the WiFi Service on the AlteNor Host Device " +
		    						"seems to be disconnnected.  Please enable WiFi on the AlteNor " +
		    						"Host Device and try again.", Toast.LENGTH_LONG);
	    	            }
	    	        });
	    		}
	        	
	        } else if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "CELL") {
	
	    		if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    			altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
	    	            @Override
					    public void run() {
		    				altenor_appDelegate.getAppDelegate().showToast("Synchronization to the AlteNorOnline " +
		    						"Service requested, but the Mobile Service on the AlteNor Host Device " +
		    						"seems to be disconnnected.  Please enable Network Access or get within you " +
		    						"Mobile Network Provider's service range and try again.", Toast.LENGTH_LONG);
	    	            }
	    	        });
	    		}
	    		
	        }
        	
        } catch (Exception e) {
        	// Exceptions thrown by synchronizeWithCloud are caught there, so this mostly catches
        	// failures in reading the connection type or the configuration.
        	altenor_appDelegate.writeException(e);
        }
        
	}

	/**
	 * Sends the configuration records in one POST and, if the reply is SUCCESS, uploads impacts
	 * and swaps in the rebuilt database. It reports the outcome by toast and closes the dialog
	 * through onFinished.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void synchronizeWithCloud () {

		try {
		// Credentials to authorize the user in the RESTful AlteNorOnline Service
		HttpAuthentication authHeader = new HttpBasicAuthentication("<USERNAME>", "<PASSWORD>");
		HttpHeaders requestHeaders = new HttpHeaders();
		requestHeaders.setAuthorization(authHeader);
		requestHeaders.setContentType(new MediaType("application", "json"));

		// Get the configuration file content
		String configData = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getConfigurationBuffer().toString();
		updates = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects();

		boolean updateConfig;
		// Any record still marked uploaded=false makes the configuration part of this sync.
		if (configData.contains("uploaded=false") == true) {
			updateConfig = true;
		} else {
			updateConfig = false;
		}

		// Send when the configuration or local impacts have not been uploaded yet
		if (updateConfig == true || (updates != null && updates.size() > 0)) {

			// The dialog is created here only while the host activity has window focus; otherwise
			// onProgressUpdate may create it later when progress is first published.
			if (altenor_appDelegate.getAppDelegate().getBtActivityHost() != null &&
					altenor_appDelegate.getAppDelegate().getBtActivityHost().hasWindowFocus() == true 
					&& dialogFragment == null && showStatus == true) {
				ArrayList athletes = altenor_appDelegate.getTeamRoster().getAthletes();
				StringBuilder builder = new StringBuilder(sendingMessageSection1);
				builder.append(athletes.size());
				builder.append(sendingMessageSection2);
				builder.append(updates.size());
				builder.append(sendingMessageSection3);
				builder.append("0.00");
				builder.append(sendingMessageSection4);

				FragmentTransaction ft = altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager().beginTransaction();				
				// The task itself is passed to the dialog, which is not cancellable (last argument
				// false).
				dialogFragment = new ProgressDialogFragment(
						"Synchronize With AlteNor Online", 
						builder.toString(), 
						this, 
						false);
		        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);				
		        ft.add(dialogFragment.getId(), dialogFragment, TASK_NAME);
		        // A commit failure, for example when the activity state has already been saved, is
		        // ignored and the upload goes on without a dialog.
		        try { ft.commit(); } catch (Exception e) {}
			}
			
			ArrayList<String> records = new ArrayList<String>();
			
			// Split the configuration content into records terminated by endBytes
			int index1 = 0;
			// Splits configData at each endBytes. For "A|]|]\nB|]|]\n" the first match is at 1,
			// giving "A" and index1 6; the next match at 7 gives "B" and index1 12; the search
			// then returns -1. Any text after the last terminator is dropped.
			int offset = configData.indexOf(endBytes);
			// With no terminator, offset is -1 and this test fails only when configData is empty,
			// so an empty buffer yields no records.
			if ((offset + 1) != configData.length()) {

				records.add(configData.substring(index1, offset));
				index1 = offset + 5; // endBytes.length() = 5
				offset = configData.indexOf(endBytes, index1);

				while (offset != -1) {

					String objectString = configData.substring(index1, offset);
					records.add(objectString);

					index1 = offset + 5; // endBytes.length() = 5
					offset = configData.indexOf(endBytes, index1);
					
				}
			}
	        
			// Rebuilds the message without the percentage so onProgressUpdate can append the
			// current value to sendingMessage.
			ArrayList athletes = altenor_appDelegate.getTeamRoster().getAthletes();
			StringBuilder builder = new StringBuilder(sendingMessageSection1);
			builder.append(athletes.size());
			builder.append(sendingMessageSection2);
			builder.append(updates.size());
			builder.append(sendingMessageSection3);
			sendingMessage = builder.toString();

			//
			// Do a RESTFul HTTP Request to upload the entire team database...
			//

			String[] objectStrings = new String[records.size()];
			for (int i = 0; i < records.size(); i++) {
				objectStrings[i] = records.get(i);
			}
			
			System.out.println("Uploading " + updates.size() + " local impacts...");
			HttpEntity<String[]> requestEntity = new HttpEntity<String[]>(objectStrings, requestHeaders);
			RestTemplate restTemplate = new RestTemplate();
            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
            // Both connect and read timeouts are 120000 ms (two minutes); a timeout surfaces as a
            // ResourceAccessException.
            requestFactory.setReadTimeout(120000);
            requestFactory.setConnectTimeout(120000);
            restTemplate.setRequestFactory(requestFactory);
			// The JSON converter serialises the String[] body as a JSON array, and the String
			// converter handles plain text replies.
			restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
			restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
			
			// POST the records to the full database resource
			ResponseEntity<String[]> responseEntity = restTemplate.exchange(System.getProperty("altenor.cloud.sync.url", "https://sync.example/api/fulldatabase"),
					        	HttpMethod.POST, 
					        	requestEntity, 
					        	String[].class);
			// The reply is expected as a JSON string array whose first element is a status code
			// such as SUCCESS or TEAM_NOT_AVAILABLE; an empty array throws and ends in the generic
			// catch.
			String[] responseCode = (String[])responseEntity.getBody();

			// On SUCCESS the configuration is marked uploaded if it was sent, impacts are
			// uploaded, and the database is rebuilt from the upload results.
			if (responseCode[0].equals("SUCCESS")) {
				
				// Configuration flags change only when the configuration was actually part of this
				// request.
				if (updateConfig == true) {
					
					// If we upload any config updates for local data objects which haven't been completed, indicate that they have uploaded with a SUCCESS code.
					altenor_appDelegate.getConfiguration().setUploaded(true);
					altenor_appDelegate.getGlobalPreferences().setUploaded(true);
					altenor_appDelegate.getTeamRoster().getDefaultTeam().setUploaded(true);
					
					// Collects the rewritten configuration records, each ended again with the
					// record terminator, before reloading them.
					StringBuffer buffer2 = new StringBuffer();
					
					for (int i = 0; i < objectStrings.length; i++) {

						String newEntity = objectStrings[i];

						// User records are copied unchanged, since the user's flag is set
						// separately through updateUser below.
						if (newEntity.contains("User [") == true) {
							
							buffer2.append(newEntity + "|]|]\n");

						} else if (newEntity.contains("BiometricImpactAnalysis [") == true) {
							
							// The first impact analysis record stops the rewrite, so it and every
							// record after it are left out of buffer2.
							break;
							
						} else if (newEntity.contains("uploaded=false") == true) {

							// Everything from the first "uploaded" onward is replaced by
							// "uploaded=true]", so any field after the flag is lost; "X [a=1,
							// uploaded=false]" becomes "X [a=1, uploaded=true]".
							int off = newEntity.indexOf("uploaded");
							newEntity = newEntity.substring(0, off);
							newEntity += "uploaded=true]";
							buffer2.append(newEntity + "|]|]\n");
							
						} else {

							// Already successfully uploaded
							buffer2.append(newEntity + "|]|]\n");
							
						}

					}

					// Reloads the configuration from the rewritten records, so the next sync no
					// longer finds uploaded=false in them.
					altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().loadConfigFile(buffer2);
					// Mark the user as uploaded as well
					altenor_appDelegate.getUser_2().setUploaded(true);
					altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().updateUser(altenor_appDelegate.getUser_2());
					// Athletes are flagged in memory only; no save call for them is made here.
					for (int i = 0; i < athletes.size(); i++) {
						((Athlete)athletes.get(i)).setUploaded(true);
					}
					
				}
				
				// Upload all update information...
				loadImpacts();
				
    			// Collect the updates that were neither uploaded nor kept by the upload
    			ArrayList<AthleteUpdate> updatesToKeep = new ArrayList<AthleteUpdate>();
    			// Finds updates that loadImpacts neither uploaded nor kept, for example a batch
    			// that was never attempted because a later exception ended the loop.
    			int updateCount = updates.size();
    			for (int i = 0; i < updateCount; i++) {
    				
    				AthleteUpdate update = updates.get(i);
    				boolean uploadedCheck = false;
    				
    				for (int j = 0; j < uploadedAthleteUpdates.size(); j++) {
    					AthleteUpdate uploadedUpdate = uploadedAthleteUpdates.get(j);
    					
    					// Two updates match when their creation times are equal to the millisecond
    					// and their athletes share a serial number.
    					if (update.getCreatedDate().getTime() == uploadedUpdate.getCreatedDate().getTime() &&
    							update.getAthlete().getSerialNumber().equals(uploadedUpdate.getAthlete().getSerialNumber()) == true)
    						uploadedCheck = true;
    				}

					for (int j = 0; j < notUploadedAthleteUpdates.size(); j++) {
    					AthleteUpdate uploadedUpdate = notUploadedAthleteUpdates.get(j);
    					
    					if (update.getCreatedDate().getTime() == uploadedUpdate.getCreatedDate().getTime() &&
    							update.getAthlete().getSerialNumber().equals(uploadedUpdate.getAthlete().getSerialNumber()) == true)
    						uploadedCheck = true;
    				}
    				
    				// Unmatched updates are carried over so the database swap below does not lose
    				// them.
    				if (uploadedCheck == false) {
    					updatesToKeep.add(update);
    				}
    			}

    			boolean updateToKeepSucceeded = true;
    			if (updatesToKeep.size() > 0) {

    				// Rewrite the remaining updates to the temp database file
        			for (int i = 0; i < updatesToKeep.size(); i = updateToKeepSucceeded == true? i + 1 : i) {

        				// Sets the shared update field so the error paths and storeUpdates refer
        				// to the update being rewritten.
        				this.update = updatesToKeep.get(i);
        				
        				// One analysis record, 39 acceleration records and one heat record
        				String[] objectStrings2 = new String[41];
        				
        				String analysisString = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getStringFromDatabase(this.update.getAnalysisIndexes()[0], this.update.getAnalysisIndexes()[1], false);
        				String accelListString = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getStringFromDatabase(this.update.getAccelIndexes()[0], this.update.getAccelIndexes()[1], false);
        				String heatString = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getStringFromDatabase(this.update.getHeatIndexes()[0], this.update.getHeatIndexes()[1], false);
        				objectStrings2[0] = analysisString;
        				ArrayList<String> accelStrings = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().parseAccelListString(accelListString);
        				// Slots 1 to 39 take the first 39 parsed acceleration records, so the
        				// parsed list must hold at least 39 entries; an IndexOutOfBoundsException
        				// otherwise aborts the sync through the generic catch.
        				for (int j = 1; j < 40; j++) {
	        				objectStrings2[j] = accelStrings.get(j - 1);
        				}
        				objectStrings2[objectStrings2.length - 1] = heatString;

        				ArrayList<AthleteUpdate> tempAthleteUpdate = new ArrayList<AthleteUpdate>();
        				tempAthleteUpdate.add(this.update);
    	    			// Storing with false appends the records to the temp database and adds the
    	    			// update to notUploadedAthleteUpdates.
    	    			storeUpdates(tempAthleteUpdate, objectStrings2, false);
        			}
        			
        		}
    			
    			if (updateToKeepSucceeded == true) {
    				
    				// Both streams are closed before the renames, so neither file is held open
    				// while it is moved.
    				altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().closeDBStream();
    				tempDatabaseStream.close();
    				
    	    		// Back up the old database file and replace it with the temp database file
    				File oldDbFile = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getDatabaseFile();
    				String oldDbFilename = oldDbFile.getName();
    				String oldDbDirectoryPath = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getPath();
    		        Date date = Calendar.getInstance().getTime();
    		        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    		        String formattedDate = dateFormatter.format(date);
    				// Dropping the last three characters removes a suffix such as ".db", so
    				// "AlteNor.db" becomes "AlteNor". The backup name is that stem, then a
    				// 14-digit timestamp, then "db.bak", with no dot before "db".
    				String backupDbFileName = oldDbFilename.substring(0, oldDbFilename.length() - 3);
    				String oldDbNewName = oldDbDirectoryPath + backupDbFileName + formattedDate + "db.bak";
    				File oldDbNewFile = new File(oldDbNewName);
    				// The old database is renamed first, which frees its name for the temp file;
    				// the return values of both renames are not checked.
    				oldDbFile.renameTo(oldDbNewFile);
    				File newDbFile = new File(oldDbDirectoryPath + oldDbFilename);
    				// The temp file now holds only the impacts kept locally, so it becomes the new
    				// local database.
    				tempDatabaseFile.renameTo(newDbFile);
                    
                    // Uploaded updates move into the server list, whose records were already
                    // written through writeServerDatabaseLine.
                    altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().addServerUpdateObjects(uploadedAthleteUpdates);
                    // The local list is replaced, not extended, by the kept updates; their indexes
                    // point into the file just renamed.
                    altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().setLocalUpdateObjects(notUploadedAthleteUpdates);
                    
    			} else {

    				String successMessage = "Synchronization with AlteNor Online failed while backing up local impact data during upload for team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + ".  You will need to retry Synchronization.  Please try again later.";
    				if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
    						altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
    					final String message = successMessage;
    					altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
	    		            @Override
						    public void run() {
	    						altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
	    		            }
	    		        });
    				}
    				
    			}
    			
    			// Log the impact counts
    			int localDatabaseSize = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects().size();
    			// Counts read after the swap, for logging only.
    			System.out.println("Loaded " + localDatabaseSize + " local impacts...");
    			int serverDatabaseSize = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getServerUpdateObjects().size();
    			System.out.println("Loaded " + serverDatabaseSize + " server impacts...");
    			int allDatabaseSize = altenor_appDelegate.getTeamRoster().getAllAthleteUpdates().size();
    			System.out.println("Loaded " + allDatabaseSize + " total impacts...");
    			
				// Chooses the toast from the two lists: nothing kept means full success, some
				// uploaded and some kept means partial success, and nothing uploaded means
				// failure.
				if (showStatus == true) {
					if (notUploadedAthleteUpdates.size() == 0) {

	    				String successMessage = "Synchronization with AlteNor Online Successful for Team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + ".";
	    				if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    						altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    					final String message = successMessage;
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    		            @Override
							    public void run() {
		    						altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    		            }
		    		        });
	    				}
							
					} else if (uploadedAthleteUpdates.size() > 0) {
						
	    				// Partial success means at least one batch stored on the server and at
	    				// least one kept locally.
	    				String successMessage = "Synchronization with AlteNor Online Partially Successful for Team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + ".  This is usually due to network interference.  Retry the Synchronization when network connectivity is improved.";
	    				if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    						altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    					final String message = successMessage;
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    		            @Override
							    public void run() {
		    						altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    		            }
		    		        });
	    				}
	    				
					} else { // Could not write impacts to the server.
						
	    				String successMessage = "Synchronization was able to connect with AlteNor Online but was unable " +
	    						"uccessful for Team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + "." +
	    						"  This may be due to a data format issue.  Retry the Synchronization when network connectivity is " +
	    						"improved.  If the problem continues, please contact Acme Customer Service at support@acme.example or 555-0100.";
	    				if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    						altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    					final String message = successMessage;
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    		            @Override
							    public void run() {
		    						altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    		            }
		    		        });
	    				}
						
					}
    			}
	    	
			} else if (responseCode[0].equals("TEAM_NOT_AVAILABLE")) {
				
				// Reported when the service replies that the team is unknown; no local data is
				// changed on this path.
				if (showStatus == true) {
	    			String successMessage = "Synchronization with AlteNor Online Unsuccessful because Team " + 
	    					altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + 
	    					" doesn't exist.  Please select Synchronize with AlteNor Online.";
	    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    				final String message = successMessage;
	    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    	            @Override
						    public void run() {
		    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    	            }
		    	        });
	    			}
				}
				
			} else {
				
				if (showStatus == true) {
	    			String successMessage = "Synchronization with AlteNor Online Unsuccessful for Team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + ".";
	    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    				final String message = successMessage;
	    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    	            @Override
						    public void run() {
		    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    	            }
		    	        });
	    			}
				}
				
			}
				
		} else {
			
			// Nothing was sent because no configuration record was marked unsent and there were no
			// local updates.
			if (showStatus == true) {
    			String successMessage = "Already Fully Synchronized with AlteNor Online...";
    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
    				final String message = successMessage;
    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
	    	            @Override
					    public void run() {
	    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
	    	            }
	    	        });
    			}
			}
			
		}

		// After a dismiss that succeeds, the field is null, so the second onFinished call at the
		// end of the method has nothing left to dismiss.
		onFinished();
		
		} catch (org.springframework.web.client.ResourceAccessException rae) {

			// ResourceAccessException is what RestTemplate throws on I/O failures such as a
			// timeout or a refused connection.
			if (showStatus == true) {
    			String successMessage = "Synchronization with AlteNor Online Unsuccessful for Team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + ".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on the AlteNor Host Device is not Available.  Please Reconnect to the network or try again later.";
    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
    				final String message = successMessage;
    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
	    	            @Override
					    public void run() {
	    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
	    	            }
	    	        });
    			}
				}
			
			} catch (org.springframework.web.client.HttpServerErrorException hsee) {

				// HttpServerErrorException means the service answered with a 5xx status.
				if (showStatus == true) {
	    			String successMessage = "Synchronization with AlteNor Online Unsuccessful for Team " + altenor_appDelegate.getTeamRoster().getDefaultTeam().getTeamName() + ".  The AlteNorOnline Service experienced and issue storing the last impact uploaded to the network.  Please try again later.  If the problem continues, please contact Acme Customer Service at support@acme.example or 555-0100.";
	    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    				final String message = successMessage;
	    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    	            @Override
						    public void run() {
		    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    	            }
		    	        });
	    			}
				}
			
			} catch (org.springframework.web.client.HttpClientErrorException hcee) {

					// HttpClientErrorException means the service answered with a 4xx status; the
					// toast presents it as missing Internet access.
					if (showStatus == true) {
		    			String successMessage = "No Internet access is available currently.  Please establish Internet access and try to Synchronize with AlteNor Online again.";
		    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
		    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
		    				final String message = successMessage;
		    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
			    	            @Override
							    public void run() {
			    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
			    	            }
			    	        });
		    			}
					}
				
		} catch (Exception e) {
			// Any other failure, including one in the database swap, is only logged; the dialog is
			// still dismissed below.
			altenor_appDelegate.writeException(e);
		}

		// Runs after every catch branch, so the dialog closes whether or not the sync succeeded.
		onFinished();
		
	}

	/**
	 * Uploads the local updates in batches of up to ten, each as one POST of all its records. Each
	 * batch is passed to storeUpdates as uploaded or kept, depending on the reply or the error,
	 * and progress is published after every successful request.
	 */
	public void loadImpacts() {
		
		try {
			
			// updateCount is fixed here, while the loop index i is advanced inside the batch loop,
			// not in the for header.
			int updateCount = updates.size();
			
			// Reopen the local database stream before reading the impacts to upload
			altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().closeDBStream();
			// Reopening the stream before reading the records gives getStringFromDatabase an open
			// stream to read from.
			altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().openDBStream();
			
			// Example with 25 updates: batches hold 10, 10 and 5 updates, and progress is
			// published as 10/25, 20/25 and 25/25.
			for (int i = 0; i < updates.size();) {
				
				ArrayList<String> localUpdateStrings = new ArrayList<String>();

				ArrayList<AthleteUpdate> tempAthleteUpdates = new ArrayList<AthleteUpdate>();
				// Upper limit of updates per request; the last batch may hold fewer.
				int buffer = 10;
				
				// Collect the records of up to ten updates per upload
				for (int j = 0; j < buffer; j++) {

					// Once i reaches updateCount, the remaining iterations of this batch do
					// nothing.
					if (i < updateCount) {
						AthleteUpdate update = updates.get(i++);
						String analysisString = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getStringFromDatabase(update.getAnalysisIndexes()[0], update.getAnalysisIndexes()[1], false);
						String accelListString = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getStringFromDatabase(update.getAccelIndexes()[0], update.getAccelIndexes()[1], false);
						String heatString = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getStringFromDatabase(update.getHeatIndexes()[0], update.getHeatIndexes()[1], false);

						// Each update contributes one analysis record, its parsed acceleration
						// records and one heat record, in that order, which is the grouping
						// storeUpdates reads back.
						localUpdateStrings.add(analysisString);
						ArrayList<String> accelStrings = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().parseAccelListString(accelListString);
						for (int k = 0; k < accelStrings.size(); k++) {
							localUpdateStrings.add(accelStrings.get(k));
						}
						localUpdateStrings.add(heatString);
						
						tempAthleteUpdates.add(update);
					}
				}

				// Every record gets its packet id rebuilt from its serial number and creation date
				// before it is sent.
				String[] objectStrings = new String[localUpdateStrings.size()];
				for (int j = 0; j < localUpdateStrings.size(); j++) {

					String newEntity = localUpdateStrings.get(j);

					// Need to set the packetIds where required...
					newEntity = setPacketId(newEntity);

					// A record whose text does not end with "]" and the terminator is cut at its
					// last "uploaded=" and ended with "uploaded=false]" and the terminator, so
					// every record sent has that shape.
					if (newEntity.endsWith("]" + endBytes) == false) {
						int off = newEntity.lastIndexOf("uploaded=");
						newEntity = newEntity.substring(0, off);
						newEntity += "uploaded=false]" + endBytes;
					}

					objectStrings[j] = newEntity;
					
				}
					
				try {
					System.out.println("Uploading " + tempAthleteUpdates.size() + " local impacts starting at index: " + i + " out of " + updateCount);
	
					// An empty batch is not posted, but progress is still published below.
					if (objectStrings.length > 0) {
		
						// Credentials to authorize the user in the RESTful AlteNorOnline Service
						HttpAuthentication authHeader = new HttpBasicAuthentication(altenor_appDelegate.getUser_2().getUsername(), altenor_appDelegate.getUser_2().getPassword());
						HttpHeaders requestHeaders = new HttpHeaders();
						requestHeaders.setAuthorization(authHeader);
						requestHeaders.setContentType(new MediaType("application", "json"));
						
						HttpEntity<String[]> requestEntity = new HttpEntity<String[]>(objectStrings, requestHeaders);
						RestTemplate restTemplate = new RestTemplate();
			            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			            requestFactory.setReadTimeout(120000);
			            requestFactory.setConnectTimeout(120000);
			            restTemplate.setRequestFactory(requestFactory);
						restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
						restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
	
						ResponseEntity<String> responseEntity = null;
						// The endpoint comes from a system property when it is set, otherwise from
						// the default shown.
						String requestString = 	System.getProperty("altenor.cloud.impacts.url", "https://sync.example/api/biometricimpactfullpacket"); 
						responseEntity = restTemplate.exchange(requestString, 
						        	HttpMethod.POST, 
						        	requestEntity, 
						        	String.class);
						// A response of "-1" means the packets were not stored
						String responseCode = responseEntity.getBody().toString();
						
    	                // Any reply other than "-1" counts as stored on the server; a "-1" reply
    	                // sends the batch to the temp database instead.
    	                if (responseCode.equals("-1") == false) {
        					storeUpdates(tempAthleteUpdates, objectStrings, true);
        				} else {
        					storeUpdates(tempAthleteUpdates, objectStrings, false);
        				}
					    
					}
					
					Integer[] fraction = new Integer[2];
					fraction[0] = i;
					fraction[1] = updateCount;
					// The fraction holds updates processed so far and the total; onProgressUpdate
					// turns it into a percentage.
					publishProgressPercentage(fraction);
					
				} catch (org.springframework.web.client.ResourceAccessException rae) {
	    			// Failure just because of connection issue with last Impact Packet we attempted to upload
	    			
					// Keep the packets as local updates
					if (objectStrings.length > 0)
						storeUpdates(tempAthleteUpdates, objectStrings, false);
					
	    			StringBuffer buffer3 = new StringBuffer();
	    			// After storeUpdates the update field holds the last update of this batch, so
	    			// the toast names that update's athlete.
	    			Athlete athlete = update.getAthlete();
	    			// An athlete number of -1 means no jersey number, so the message uses the
	    			// serial number instead.
	    			if (athlete.getNumber() != -1) {
		    			buffer3.append("Could not Send Last Impact for Athlete ");
		    			buffer3.append(athlete.getFirstName());
		    			buffer3.append(" ");
		    			buffer3.append(athlete.getLastName());
		    			buffer3.append(" #");
		    			buffer3.append(athlete.getNumber());
		    			buffer3.append(", Position: ");
		    			buffer3.append(athlete.getPosition());
		    			buffer3.append(".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.");
	    			} else {
		    			buffer3.append("Could not Send Last Impact for Athlete with AlteNor ID #");
		    			buffer3.append(athlete.getSerialNumber());
		    			buffer3.append(".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.");
	    			}
	    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    				final String message = buffer3.toString();
	    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    	            @Override
						    public void run() {
		    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    	            }
		    	        });
	    			}
					
				} catch (org.springframework.web.client.HttpServerErrorException hsee) {

					// Keep the packets as local updates
					if (objectStrings.length > 0)
						storeUpdates(tempAthleteUpdates, objectStrings, false);
					
	    			StringBuffer buffer3 = new StringBuffer();
	    			// Same handling as a connection failure: the batch is kept locally and its
	    			// last athlete is named.
	    			Athlete athlete = update.getAthlete();
	    			if (athlete.getNumber() != -1) {
		    			buffer3.append("Could not Send Last Impact for Athlete ");
		    			buffer3.append(athlete.getFirstName());
		    			buffer3.append(" ");
		    			buffer3.append(athlete.getLastName());
		    			buffer3.append(" #");
		    			buffer3.append(athlete.getNumber());
		    			buffer3.append(", Position: ");
		    			buffer3.append(athlete.getPosition());
		    			buffer3.append(".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.");
	    			} else {
		    			buffer3.append("Could not Send Last Impact for Athlete with AlteNor ID #");
		    			buffer3.append(athlete.getSerialNumber());
		    			buffer3.append(".  The AlteNorOnline Service is Temporarily Unavailable or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.");
	    			}
	    			if (altenor_appDelegate.getConfiguration().getLocalNotifications() == true && 
	    					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null) {
	    				final String message = buffer3.toString();
	    				altenor_appDelegate.getAppDelegate().getBtActivityHost().runOnUiThread(new Runnable() {
		    	            @Override
						    public void run() {
		    					altenor_appDelegate.getAppDelegate().showToast(message, Toast.LENGTH_LONG);
		    	            }
		    	        });
	    			}
					
				}
				
			}
			
		} catch (Exception e) {
			// Other exceptions, such as a 4xx reply, end the whole loop; the unsent updates are
			// then picked up by the keep step in synchronizeWithCloud.
			altenor_appDelegate.writeException(e);
			
		}

		// Totals include any updates stored by earlier calls on this same task instance.
		System.out.println("Uploaded " + uploadedAthleteUpdates.size() + " Total Local Impacts to AlteNor Online...");
		System.out.println("Kept " + notUploadedAthleteUpdates.size() + " Total Local Impacts due to Uploading Failure to AlteNor Online...");
		
	}
	
	/**
	 * Writes groups of records to the server database (isServer true) or the temp file (false) and
	 * gives each update the file offsets of its records. objectStrings must hold exactly 41
	 * records per update, in the same order as tempAthleteUpdates.
	 */
	public void storeUpdates(ArrayList<AthleteUpdate> tempAthleteUpdates, String[] objectStrings, boolean isServer) throws IOException {

		if (isServer == true) {
			System.out.println("Storing " + tempAthleteUpdates.size() + " Local Impacts after Uploading...");
		} else {
			System.out.println("Data Upload Failed for " + tempAthleteUpdates.size() + " Local Impacts.  Will Keep as Local Updates...");
		}
			
			// Starting offset for the first record written by this call.
			int analysisStart = 0;
			if (isServer == true) {
				
				ArrayList<AthleteUpdate> newUpdates = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getServerUpdateObjects();
				if (newUpdates.size() > 0) {
					// With existing server updates the new records start one before the server
					// file's length, as reported by getServerDatabaseFileLength; with none they
					// start at 0.
					analysisStart = (int)altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getServerDatabaseFileLength() - 1;
				}

			} else {
				
				try {
					// Local records are appended, so they start at the temp file's current length.
					analysisStart = (int)tempDatabaseStream.length(); // End of the local temp database file.
				} catch (IOException ioe) {
					altenor_appDelegate.writeException(ioe);
				}
				
			}
			
			int impactIndex = 0;
			int j = 0;
			// Each pass consumes one group of 41 records; the loop ends when impactIndex reaches
			// the end of objectStrings.
			while (impactIndex != -1) {
				
				try {
					// The j-th update is paired with the j-th group, so the order of the two
					// arrays must match; if there is no j-th update, the failure is logged and the
					// previous update is reused.
					update = tempAthleteUpdates.get(j++);
				} catch (Exception e) {
					altenor_appDelegate.writeException(e);
				}
				
				String uploadToUse;
				// Every record of the group is rewritten with the same uploaded flag, chosen by
				// destination.
				if (isServer == true)
					uploadToUse = "uploaded=true]" + endBytes;
				else
					uploadToUse = "uploaded=false]" + endBytes;
				
				StringBuilder builder = new StringBuilder();
				
				////////////////////////////////////
				// Get Analysis as a String

				String analysisString = objectStrings[impactIndex++];
				if (analysisString.contains("BiometricImpactAnalysis") == false)
					System.out.println(analysisString);
				// Everything from the first "uploaded=" is replaced, so the flag must be the
				// record's last field.
				int offset = analysisString.indexOf("uploaded=");
				analysisString = analysisString.substring(0, offset);
				analysisString = analysisString + uploadToUse;
				builder.append(analysisString);

				// Set the absolute file indices for the next available database position for this Analysis
				int analysisStop = analysisStart + analysisString.length();
				int accelStart = analysisStop;
				
				////////////////////////////////////
				// Get the Accelerations as Strings
				
		    	int accelLength = 0;

				// Reads exactly 39 acceleration records; an exception stops this loop early, and
				// the records already read still count toward accelLength.
				for (int i = 0; i < 39; i++) {
					
					try {

						String accelerationsListString = objectStrings[impactIndex++];
						if (accelerationsListString.contains("BiometricAcceleration") == false)
							System.out.println(analysisString);
						offset = accelerationsListString.indexOf("uploaded=");
						accelerationsListString = accelerationsListString.substring(0, offset);
						accelerationsListString = accelerationsListString + uploadToUse;

						builder.append(accelerationsListString);
						
						accelLength += accelerationsListString.length();

					} catch (Exception e) {
						altenor_appDelegate.writeException(e);
						// After a break the group stays short, so the records that follow shift
						// into the wrong slots.
						break;
					}
					
				}
				// The acceleration records form one contiguous range that starts where the
				// analysis ends.
				int accelStop = accelStart + accelLength;
				int heatStart = accelStop;
				
				////////////////////////////////////
				// Get Heat as a String
				String heatString = null;
				try {
					heatString = objectStrings[impactIndex++];
					if (heatString.contains("BiometricHeat") == false)
						System.out.println(analysisString);
				} catch (Exception e) {
					altenor_appDelegate.writeException(e);
				}
				offset = heatString.indexOf("uploaded=");
				heatString = heatString.substring(0, offset);
				heatString = heatString + uploadToUse;
				
				builder.append(heatString);

				// The heat record ends the group; its end becomes the start of the next update's
				// analysis.
				int heatStop = heatStart + heatString.length();
				
		        // Record the file positions of this update's records

				update.setAnalysisIndexes(new int[]{ analysisStart, analysisStop });
				update.setAccelIndexes(new int[]{ accelStart, accelStop });
				update.setHeatIndexes(new int[]{ heatStart, heatStop });
				// Carries the offset forward, so the next update in the same call (4110 in the
				// example) follows directly.
				analysisStart = heatStop;
				
		        // Now write to server database
				if (isServer == true) {

					// The whole group is written as a single line through the access manager.
					altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().writeServerDatabaseLine(builder.toString());
					// Add this impact to our list of uploaded items
					update.setUploaded(true);
					uploadedAthleteUpdates.add(update);
					
				} else {

					// Write to the local temp database
					tempDatabaseStream.write(builder.toString().getBytes());
					// The update is marked as kept locally so the swap in synchronizeWithCloud
					// makes it a local update.
					update.setUploaded(false);
					notUploadedAthleteUpdates.add(update);
					
				}

				// A length that is an exact multiple of 41 makes this test end the loop; otherwise
				// the next pass reads past the array and throws.
				if (impactIndex == objectStrings.length) {
					impactIndex = -1;
				}
				
			}

	}

	/**
	 * Runs for each published fraction; it may create the dialog the first time, then shows the
	 * percentage in its message and progress bar.
	 */
	@Override
    protected void onProgressUpdate(Integer... progress) {
		
		if (showStatus == true) {
			
			// Creates the dialog late when synchronizeWithCloud could not, for example because the
			// host lacked window focus at that moment.
			if (updates != null && updates.size() > 0 && 
					altenor_appDelegate.getAppDelegate().getBtActivityHost() != null &&
					altenor_appDelegate.getAppDelegate().getBtActivityHost().hasWindowFocus() == true && 
					dialogFragment == null) {
				
				// This local list shadows the field and is read again from the access manager,
				// only for the count shown in the message.
				ArrayList<AthleteUpdate> updates = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getLocalUpdateObjects();
				ArrayList athletes = altenor_appDelegate.getTeamRoster().getAthletes();
				StringBuilder builder = new StringBuilder(sendingMessageSection1);
				builder.append(athletes.size());
				builder.append(sendingMessageSection2);
				builder.append(updates.size());
				builder.append(sendingMessageSection3);
				builder.append("0.00");
				builder.append(sendingMessageSection4);
				FragmentTransaction ft = altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager().beginTransaction();				
				dialogFragment = new ProgressDialogFragment(
						"Synchronize With AlteNor Online", 
						builder.toString(), 
						this, 
						false);
		        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);				
		        ft.add(dialogFragment.getId(), dialogFragment, TASK_NAME);
		        try { ft.commit(); } catch (Exception e) {}
			}
			
			// Progress is shown only after the dialog is attached and sendingMessage has been
			// built.
			if (dialogFragment != null && 
            		dialogFragment.isAdded() == true && 
            		sendingMessage != null && 
            		updates != null && 
            		updates.size() > 0) {
            	
	            // progress[0] is updates processed and progress[1] the total; for 1 of 3 the
	            // fraction is 33.333…
	            double numerator = (double)(progress[0]);
	            double denominator = (double)(progress[1]);
	            double fraction100 = (numerator / denominator) * 100;
	            // round gives the percentage to two decimals with half-up rounding, so 33.333… is
	            // shown as 33.33, while the progress bar gets the truncated int 33.
	            BigDecimal status = round(fraction100, 2, BigDecimal.ROUND_HALF_UP);
	            if (sendReceive == true) {
	                // Send up to server
					dialogFragment.setMessageAndProgress(sendingMessage + status + sendingMessageSection4, (int)fraction100);
	            } else {
					dialogFragment.setMessageAndProgress(receivingMessageSection1 + status + receivingMessageSection2, (int)fraction100);
	            }
            
			}

		}
		
	}

	/**
     * Set the packetId attribute of a record string to an id made from its serialNumber and createdDate attributes.
     * 
     * @param object is a record string containing serialNumber, createdDate and packetId attributes.
     * 
     * @return the record string with the packetId attribute replaced, or null if object is null.
     */
    public String setPacketId (String object) {
    	
    	if (object != null) {
    		
	    	// The serial number runs from just after "serialNumber=" (13 characters) to the next
	    	// comma, so a comma must follow the value.
	    	int serialOffset = object.indexOf("serialNumber=");
	    	int startOffsetSerial = serialOffset + 13;
			int endOffsetSerial = object.indexOf(",", startOffsetSerial);
			String serial = object.substring(startOffsetSerial, endOffsetSerial);
    		
        	// The creation date is cut the same way, after the 12 characters of "createdDate=".
        	int offset = object.indexOf("createdDate=");
        	int startOffset = offset + 12;
			int endOffset = object.indexOf(",", startOffset);
			String created = object.substring(startOffset, endOffset);
			
			String id = makeUniqueId ( serial, created );
	    	
	    	// The old packetId value, from just after "packetId=" (9 characters) to the next
	    	// comma, is replaced; text after that comma is kept unchanged.
	    	int packetIdOffset = object.indexOf("packetId=");
	    	int startOffsetId = packetIdOffset + 9;
			int endOffsetId = object.indexOf(",", startOffsetId);
		
			// Example: "X [serialNumber=AB12, createdDate=999, packetId=old, …" becomes "X
			// [serialNumber=AB12, createdDate=999, packetId=AB12" followed by 29 zeros, "999" and
			// the rest of the text from ", …" onward.
			object = object.substring(0, startOffsetId) + id + object.substring(endOffsetId, object.length());

    	}
		
		return object;
	}
    
    /**
     * Builds a 36-character id from the serial number and creation date, or returns null if either
     * is null.
     */
    public String makeUniqueId ( String serialNumber, String createdDate ) {
    	
    	String rst = null;
		
		if ((serialNumber != null) && (createdDate != null)) {
			int serialNumberLength = serialNumber.length();
			int createdDateLength = createdDate.length();
			int sum = serialNumberLength + createdDateLength;
			// Pad with zeros between the two parts to a fixed length of 36 characters
			if (sum < 36) {
				// Example: "AB12" (4) and "999" (3) sum to 7, so 29 zeros are inserted between
				// them for a total of 36.
				int demarcateLength = 36 - sum;						
				StringBuilder builder = new StringBuilder();
				builder.append(serialNumber);
				for (int i = 0; i < demarcateLength; i++) {
					builder.append("0");
				}
				builder.append(createdDate);
				rst = builder.toString();
			} else {
				// Otherwise keep only the first 36 characters
				rst = (serialNumber + createdDate).substring(0, 36);
			}
		}
    	
    	return rst;
    	
    }

	/**
	 * Dismisses and clears the dialog; it is called on every exit path of synchronizeWithCloud,
	 * and calling it twice has no further effect.
	 */
	protected void onFinished() {
		
		if (showStatus == true) {
            if (dialogFragment != null) {
            	try {
            		// Exceptions from dismiss are swallowed, and in that case dialogFragment keeps
            		// its reference.
            		dialogFragment.dismiss();
                	dialogFragment = null;
            	} catch (Exception e) {
	            }
            }
		}
		
	}

}
