/*
 * Serves as the process-wide application object and shared-state hub. onCreate publishes the
 * instance through static fields, then postCreate picks external storage or the data directory,
 * opens the daily error and data log writers in append mode, and creates the task services, risk
 * assessment, device driver and watchdog. Most other state (user, configuration, roster,
 * preferences) is static and is reached through the static accessors below. The logging helpers
 * write timestamped stack traces to errorWriter, so they need postCreate to have run first.
 * destroyContext tears the pieces down again, and loadAudioForScreen plays a screen's sound from
 * cache, a bundled asset or a URL.
 */
package com.altenor;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.Toast;

import com.altenor.domain.AthleteReport;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.domain.SCAT3AdultNeurocognitiveAssessment;
import com.altenor.domain.SCAT3NeurocognitiveBackground;
import com.altenor.domain.TeamReport;
import com.altenor.domain.TransmissionReport;
import com.altenor.domain.User;
import com.altenor.util.AthleteUpdate;
import com.altenor.util.RiskAssessment;
import com.altenor.util.TeamRosterManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance exists per process. Its static fields outlive any activity, so values set here stay
 * visible to every screen until the process ends or destroyContext clears them.
 */
public class altenor_appDelegate extends android.app.Application {
    
	public static boolean showDebugInfo = true;
	public static String configurationFileName = "BT_config.txt";
	public static String allowedInputCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.@!$";
	public static String cachedConfigDataFileName = "cachedAppConfig.txt";
	public static String cachedConfigModifiedFileName = "appModified.txt";
	public static String delegateName = "altenor_appDelegate";
	
	/**
	 * Both fields are assigned only in onCreate; before that they are null, and so are
	 * getAppDelegate, getApplication and getContext.
	 */
	public static Application theApplication;
	public static Context theContext;
	
	public String activityName = "altenor_appDelegate";
	
	/**
	 * The location fields are filled by postCreate, and their form depends on which storage branch
	 * it took.
	 */
	protected String path = null;
	protected String logFileLocation = null;
	protected String dataFileLocation = null;
	protected String cameraFileLocation = null;
	protected String chartFileLocation = null;
	protected String currentAssessmentVideo = null;
	protected String currentBaselineVideo = null;
	
    public static ArrayList<String> soundEffectNames = new ArrayList<String>();
    public static ArrayList<MediaPlayer> soundEffectPlayers = new ArrayList<MediaPlayer>();
    
    /**
     * Holds at most one player at a time, because every load path in loadAudioForScreen releases
     * the previous player before creating a new one.
     */
    public MediaPlayer audioPlayer;
    
    /**
     * Static and opened by postCreate. The write helpers dereference it without a null check, so
     * they must not run before postCreate has assigned it.
     */
    public static PrintWriter errorWriter = null;
    public static PrintWriter dataWriter = null;
    
    protected BaseBiometric_histogram histogram = null;
    
    protected RiskAssessment riskAssessment = null;
    
    private SCAT3AdultNeurocognitiveAssessment assessment = null;
    private SCAT3AdultNeurocognitiveAssessment baselineAssessment = null;
 
    private SCAT3NeurocognitiveBackground background = null;
    
    private Boolean isBaselineSCAT3 = Boolean.FALSE;
    
    public BT_activity_host btActivityHost;
    private transient int contactChanged = 0;
    private int analysisCount = 0;

    public static User user;
    
    private boolean mExternalStorageWriteable; 

    public static BT_application rootApp;
    
    private boolean isHybrid = false;
    
    private Device_driver mDeviceDriver;

    /**
     * Each executor runs one task at a time in submission order, which keeps database work and USB
     * serial work each serialized while the two can still run alongside each other.
     */
    private final ExecutorService mDatabaseExecutor = Executors.newSingleThreadExecutor();
    
    private final ExecutorService mUSBSerialExecutor = Executors.newSingleThreadExecutor();
    
    // Task services
    public static NotificationTaskService notificationTaskService;
    public static DatabaseTaskService databaseTaskService;
    public static CloudSyncTaskService cloudSyncTaskService;
    
    // Team Roster
    private WatchDog watchDog;
    /**
     * Not assigned anywhere in this class. The static roster delegates further down call into it
     * directly, so setTeamRoster must run before any of them.
     */
    public static TeamRosterManager teamRoster;
    public static DeviceConfiguration configuration = null;
    
    // Biometric Preferences
    public static BiometricGlobalPreferences globalPreferences;
    public static BiometricSportPreferences athleteSportPreferences;
    public static BiometricHybridPreferences athleteHybridPreferences;
    
    /**
     * Reset to false on every onCreate, so a value from an earlier start never carries over into a
     * new process start.
     */
    public static boolean foundUpdatedLocation = false;
    
    /**
     * Restarts the driver by stopping and then starting it. This only works between postCreate,
     * which creates the driver, and destroyContext, which nulls it.
     */
    public void refreshDeviceDriver() {
    	mDeviceDriver.onStop();
    	mDeviceDriver.onStart();
    }
    
    /**
     * The static context is published before postCreate and the BT_application constructor run, so
     * code they reach can already call getContext or getAppDelegate.
     */
    @Override
    public void onCreate() {
    	super.onCreate();
    	altenor_appDelegate.theContext = this;
    	altenor_appDelegate.theApplication = this;
    	altenor_appDelegate.foundUpdatedLocation = false;
    	initAudioPlayer();
    	rootApp = new BT_application();
    	postCreate();
    }
      
    public boolean isExternalStorageWriteable() {
        return mExternalStorageWriteable;
    }

    public void setExternalStorageWriteable(boolean isWriteable) {
        this.mExternalStorageWriteable = isWriteable;
    }

    public String getChartFileLocation() {
        return chartFileLocation;
    }

    public void setChartFileLocation(String chartLocation) {
        this.chartFileLocation = chartLocation;
    }
    
    public Device_driver getDeviceDriver() {
		return mDeviceDriver;
	}

	public void setDeviceDriver(Device_driver deviceDriver) {
		this.mDeviceDriver = deviceDriver;
	}

	public boolean isHybrid() {
        return isHybrid;
    }

    public void setHybrid(boolean isHybrid) {
        this.isHybrid = isHybrid;
    }

    /**
     * Runs its steps in order: choose a storage root, prune empty logs, build the dated paths,
     * open the writers, prepare the db directory, then create the services and helpers. The
     * writers must exist before anything logs through the static helpers.
     */
    public void postCreate() {
        mExternalStorageWriteable = false;

        // Only MEDIA_MOUNTED counts as writable; a read-only mount and every other state send the
        // code down the data-directory branch.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong, we may not be able to either read or write
            mExternalStorageWriteable = false;
        }

        // The date is formatted as eight digits (year, month, day), so every launch on the same
        // day appends to the same pair of log files and a new day starts new files.
        Date dateToday = Calendar.getInstance().getTime();
        SimpleDateFormat logFormatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String dateString = logFormatter.format(dateToday);

        File alteNorDataDirectory;
        boolean result;

        if (mExternalStorageWriteable) {
            alteNorDataDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/AlteNor");
            if (!alteNorDataDirectory.exists()) {
                result = alteNorDataDirectory.mkdirs();
                if (result) {
                    System.out.println("Created AlteNor Directory at " + alteNorDataDirectory.getAbsolutePath());
                }
            }

            // Deletes zero-length .log files left in the directory, such as ones a previous launch
            // opened but never wrote to. Files that have content are kept.
            File[] files = alteNorDataDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.getName().endsWith(".log")) {
                    if (f.length() == 0) {
                        f.delete();
                    }
                }
            }

            // The error and data logs share the directory and differ only by prefix. The camera
            // and chart paths end with a separator, so a file name can be appended directly.
            logFileLocation = Environment.getExternalStorageDirectory().getPath()
                    + "/AlteNor/AlteNorError" + dateString + ".log";
            dataFileLocation = Environment.getExternalStorageDirectory().getPath()
                    + "/AlteNor/AlteNorData" + dateString + ".log";
            cameraFileLocation = Environment.getExternalStorageDirectory().getPath()
                    + "/AlteNor/camera/";
            chartFileLocation = Environment.getExternalStorageDirectory().getPath()
                    + "/AlteNor/chart/";

        } else {

            // It's in the Android Data directory

            alteNorDataDirectory = new File(Environment.getDataDirectory() + "/AlteNor");

            if (!alteNorDataDirectory.exists()) {
                result = alteNorDataDirectory.mkdirs();
                if (result) {
                    System.out.println("Created AlteNor Directory at " + alteNorDataDirectory.getAbsolutePath());
                }
            }

            File[] files = alteNorDataDirectory.listFiles();
            // Here a null listing from listFiles ends the loop at once instead of being indexed.
            for (int i = 0; files != null && i < files.length; i++) {
                File f = files[i];
                if (f.getName().endsWith(".log")) {
                    if (f.length() == 0) {
                        f.delete();
                    }
                }
            }

            // In this branch the two log files sit directly in the data directory, not inside
            // /AlteNor. The camera and chart paths also have no trailing slash, unlike the
            // external-storage branch, so callers that append a file name must add the separator
            // themselves.
            logFileLocation = Environment.getDataDirectory() + "/AlteNorError" + dateString + ".log";
            dataFileLocation = Environment.getDataDirectory() + "/AlteNorData" + dateString + ".log";
            cameraFileLocation = Environment.getDataDirectory().getPath() + "/AlteNor/camera";
            chartFileLocation = Environment.getDataDirectory().getPath() + "/AlteNor/chart";
        }

        // Passing true to FileWriter opens in append mode, so existing entries for the day are
        // kept rather than truncated.
        try {
            File aryFile = new File(logFileLocation);
            errorWriter = new PrintWriter(new FileWriter(aryFile, true));

            File dataFile = new File(dataFileLocation);
            dataWriter = new PrintWriter(new FileWriter(dataFile, true));

            // The db directory is always built under external storage, whichever branch set the
            // log paths. Empty .log files are pruned only when the directory already existed,
            // since a freshly created one has nothing in it.
            alteNorDataDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/AlteNor/db");
            if (!alteNorDataDirectory.exists()) {
                result = alteNorDataDirectory.mkdirs();
                if (result) {
                    System.out.println("Created AlteNor Database Directory at " + alteNorDataDirectory.getAbsolutePath());
                }
            } else {
                File[] files = alteNorDataDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (f.getName().endsWith(".log")) {
                        if (f.length() == 0) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // If opening the error log failed, errors go to System.err with autoflush, so the
            // write helpers still have a target. If only the data log failed, dataWriter keeps its
            // previous value, which is null on a first start.
            if (errorWriter == null) {
                errorWriter = new PrintWriter(System.err, true);
            }
        }

        // Each service is built and its onCreate invoked directly here, in the order notification,
        // database, cloud sync. destroyContext later tears them down in a different order.
        notificationTaskService = new NotificationTaskService();
        notificationTaskService.onCreate();
        
        databaseTaskService = new DatabaseTaskService();
        databaseTaskService.onCreate();
        
        cloudSyncTaskService = new CloudSyncTaskService();
        cloudSyncTaskService.onCreate();
        
        this.riskAssessment = new RiskAssessment();
        
        this.mDeviceDriver = new Device_driver();

        // Created last, and setBtActivityHost relies on it existing, so the host activity should
        // be set only after postCreate.
        this.watchDog = new WatchDog();
    }
    
    public Boolean getIsBaselineSCAT3() {
		return isBaselineSCAT3;
	}

	public void setIsBaselineSCAT3(Boolean isBaseline) {
		this.isBaselineSCAT3 = isBaseline;
	}
	
	public String getCurrentAssessmentVideo() {
		return currentAssessmentVideo;
	}

	public void setCurrentAssessmentVideo(String videoPath) {
		this.currentAssessmentVideo = videoPath;
	}
	
	public String getCurrentBaselineVideo() {
		return currentBaselineVideo;
	}

	public void setCurrentBaselineVideo(String videoPath) {
		this.currentBaselineVideo = videoPath;
	}
	
	/**
	 * Shows nothing when no host activity is registered. Otherwise the toast is posted to the
	 * host's UI thread so it can be called from worker threads; length is passed straight to
	 * Toast.makeText, and a failure while posting is logged rather than thrown.
	 */
	public void showToast(final String message, final int length) {
		if(btActivityHost != null) {
	        try {
	        	((altenor_appDelegate)getAppDelegate()).getBtActivityHost().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(btActivityHost, message, length).show();
					}
				});
	        }
	        catch (Exception ex) {
	            writeException(ex);
	        }
		}
    }

    /**
     * Writes a timestamp line followed by the full stack trace, then flushes at once so the entry
     * is on disk even if the process dies right after. A null argument writes nothing.
     */
    public static void writeException(Exception ex) {
        if (ex != null) {
            errorWriter.println(new Date(System.currentTimeMillis()) + ":");
            ex.printStackTrace(errorWriter);
            errorWriter.flush();
        }
    }
    
    /**
     * Same format as writeException, but for Error instances.
     */
    public static void writeError(Error error) {
        if (error != null) {
            errorWriter.println(new Date(System.currentTimeMillis()) + ":");
            error.printStackTrace(errorWriter);
            errorWriter.flush();
        }
    }
    
    /**
     * Accepts any Throwable and therefore covers what the two helpers above handle.
     */
    public static void writeThrowable(Throwable e) {
        if (e != null) {
            errorWriter.println(new Date(System.currentTimeMillis()) + ":");
            e.printStackTrace(errorWriter);
            errorWriter.flush();
        }
    }

    /**
     * Writes the text without a timestamp and flushes immediately.
     */
    public static void write(String stringValue) {
        errorWriter.println(stringValue);
        errorWriter.flush();
    }
    
    public ExecutorService getDatabaseExecutor() {
        return mDatabaseExecutor;
    }
    
    public ExecutorService getUSBSerialExecutor() {
    	return mUSBSerialExecutor;
    }

    /**
     * Static read of the shared user that setUser assigns.
     */
    public static User getUser_2() {
		return user;
	}

	public static void setUser(User user) {
		altenor_appDelegate.user = user;
	}
    
	public SCAT3AdultNeurocognitiveAssessment getAssessment() {
		return assessment;
	}

	public void setAssessment(SCAT3AdultNeurocognitiveAssessment assessment) {
		this.assessment = assessment;
	}

	public SCAT3AdultNeurocognitiveAssessment getBaselineAssessment() {
		return baselineAssessment;
	}

	public void setBaselineAssessment(
			SCAT3AdultNeurocognitiveAssessment baselineAssessment) {
		this.baselineAssessment = baselineAssessment;
	}
	
	public SCAT3NeurocognitiveBackground getBackground() {
		return background;
	}

	public void setBackground(SCAT3NeurocognitiveBackground background) {
		this.background = background;
	}

	public static DeviceConfiguration getConfiguration() {
		return configuration;
	}

	public static void setConfiguration(DeviceConfiguration configuration) {
		altenor_appDelegate.configuration = configuration;
	}

	public int getContactChanged() {
		return contactChanged;
	}

	public void setContactChanged(int contactChanged) {
		this.contactChanged = contactChanged;
	}

	public int getAnalysisCount() {
		return analysisCount;
	}

	public void setAnalysisCount(int analysisCount) {
		this.analysisCount = analysisCount;
	}
	
	/**
	 * Adds one to the count; the field starts at zero and is changed only through setAnalysisCount
	 * and this method.
	 */
	public void incrementAnalysisCount() {
		++analysisCount;
	}
	
	/**
	 * Casts the stored Application, so it returns null before onCreate has run.
	 */
	public static altenor_appDelegate getAppDelegate() {
		 return (altenor_appDelegate)theApplication;
	}
    
    public BT_activity_host getBtActivityHost() {
		return btActivityHost;
	}

	/**
	 * Also hands the activity to the watchdog, so this must be called after postCreate creates it
	 * and before destroyContext sets it to null.
	 */
	public void setBtActivityHost(BT_activity_host btActivityHost) {
		this.btActivityHost = btActivityHost;
		watchDog.setActivity(btActivityHost);
	}

	public static PrintWriter getErrorWriter() {
		return errorWriter;
	}

	public void setErrorWriter(PrintWriter errorWriter) {
		altenor_appDelegate.errorWriter = errorWriter;
	}

	public static PrintWriter getDataWriter() {
		return dataWriter;
	}

	public void setDataWriter(PrintWriter dataWriter) {
		altenor_appDelegate.dataWriter = dataWriter;
	}


	/**
	 * These static report accessors all forward directly to teamRoster and keep no copy of their
	 * own.
	 */
	public static TeamReport getTeamReport() {
		return teamRoster.getTeamReport();
	}

	public static void setTeamReport(TeamReport teamReport) {
		teamRoster.setTeamReport(teamReport);
	}

	public static TransmissionReport getTransmissionReport() {
		return teamRoster.getTransmissionReport();
	}

	public static void setTransmissionReport(TransmissionReport transmissionReport) {
		teamRoster.setTransmissionReport(transmissionReport);
	}

	public static ArrayList<AthleteReport> getAthleteReports() {
		return teamRoster.getAthleteReports();
	}

	public static void setAthleteReports(ArrayList<AthleteReport> athleteReports) {
		teamRoster.setAthleteReports(athleteReports);
	}
	
	public static AthleteReport getAthleteReportFromSerialNumber(String serialNumber) {
		return teamRoster.getAthleteReportFromSerialNumber(serialNumber);
	}
	
	/**
	 * Builds a new list of the roster's reports whose team name equals teamName exactly,
	 * preserving roster order. The roster list itself is not modified, and an empty list comes
	 * back when nothing matches.
	 */
	public ArrayList<AthleteReport> getAthleteReportsFromTeamName(String teamName) {
		ArrayList<AthleteReport> athleteReports = teamRoster.getAthleteReports();
		ArrayList<AthleteReport> athleteReportsToReturn = new ArrayList<AthleteReport>();
		for(int i = 0; i < athleteReports.size(); i++) {
			AthleteReport athleteReport = athleteReports.get(i);
			if(athleteReport.getTeamName().equals(teamName)) {
				athleteReportsToReturn.add(athleteReport);
			}
		}
		return athleteReportsToReturn;
	}
	
	/**
	 * Filters every roster update by its athlete's serial number using exact string equality,
	 * returning a new list in roster order that is empty if nothing matches.
	 */
	public ArrayList<AthleteUpdate> getAthleteUpdatesFromSerialNumber(String serialNumber) {
		ArrayList<AthleteUpdate> athleteUpdates = teamRoster.getAllAthleteUpdates();
		ArrayList<AthleteUpdate> athleteUpdatesToReturn = new ArrayList<AthleteUpdate>();
		for(int i = 0; i < athleteUpdates.size(); i++) {
			AthleteUpdate athleteUpdate = athleteUpdates.get(i);
			if(athleteUpdate.getAthlete().getSerialNumber().equals(serialNumber)) {
				athleteUpdatesToReturn.add(athleteUpdate);
			}
		}
		return athleteUpdatesToReturn;
	}

	public RiskAssessment getRiskAssessment() {
		return riskAssessment;
	}

	public void setRiskAssessment(RiskAssessment riskAssessment) {
		this.riskAssessment = riskAssessment;
	}

	public BaseBiometric_histogram getHistogram() {
		return histogram;
	}

	public void setHistogram(BaseBiometric_histogram histogram) {
		this.histogram = histogram;
	}

	public static NotificationTaskService getNotificationTaskService() {
		return notificationTaskService;
	}

	public static void setNotificationTaskService(
			NotificationTaskService notificationTaskService) {
		altenor_appDelegate.notificationTaskService = notificationTaskService;
	}

	public static DatabaseTaskService getDatabaseTaskService() {
		return databaseTaskService;
	}

	public static void setDatabaseTaskService(
			DatabaseTaskService databaseTaskService) {
		altenor_appDelegate.databaseTaskService = databaseTaskService;
	}
	
	public static CloudSyncTaskService getCloudSyncTaskService() {
		return cloudSyncTaskService;
	}
	
	public static void setCloudSyncTaskService(
			CloudSyncTaskService cloudSyncTaskService) {
		altenor_appDelegate.cloudSyncTaskService = cloudSyncTaskService;
	}
	
	public static TeamRosterManager getTeamRoster() {
		return teamRoster;
	}

	public static void setTeamRoster(TeamRosterManager team) {
		altenor_appDelegate.teamRoster = team;
	}

	public static BiometricGlobalPreferences getGlobalPreferences() {
		return globalPreferences;
	}

	public static void setGlobalPreferences(
			BiometricGlobalPreferences globalPreferences) {
		altenor_appDelegate.globalPreferences = globalPreferences;
	}

	public static BiometricSportPreferences getAthleteSportPreferences() {
		return athleteSportPreferences;
	}

	public static void setAthleteSportPreferences(
			BiometricSportPreferences athleteSportPreferences) {
		altenor_appDelegate.athleteSportPreferences = athleteSportPreferences;
	}

	public static BiometricHybridPreferences getAthleteHybridPreferences() {
		return athleteHybridPreferences;
	}

	public static void setAthleteHybridPreferences(
			BiometricHybridPreferences athleteHybridPreferences) {
		altenor_appDelegate.athleteHybridPreferences = athleteHybridPreferences;
	}
	
	/**
	 * Unlike the no-argument getters, these overloads query the database on every call and neither
	 * read nor update the cached static preference fields.
	 */
	public static BiometricGlobalPreferences getGlobalPreferences(String athleteSerialNumber) {
		return getDatabaseTaskService().getDatabaseAccessManager().getBiometricGlobalPreferences(athleteSerialNumber);
	}

	public static BiometricSportPreferences getAthleteSportPreferences(String athleteSerialNumber) {
		return getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(athleteSerialNumber);
	}

	public static BiometricHybridPreferences getAthleteHybridPreferences(String athleteSerialNumber) {
		return getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences(athleteSerialNumber);
	}

    public String getCameraFileLocation() {
        return cameraFileLocation;
    }

    public void setCameraFileLocation(String cameraFileLocation) {
        this.cameraFileLocation = cameraFileLocation;
    }


	/**
	 * Only logs the event, and since the writer does not autoflush, the line may stay buffered
	 * until the next write helper flushes.
	 */
	@Override
	public void onLowMemory() {
      	altenor_appDelegate.errorWriter.println("altenor_appDelegate: onLowMemory");
        super.onLowMemory();
    }
   	
    /**
     * Android does not call onTerminate on production devices, so destroyContext is not a
     * dependable shutdown hook there.
     */
    @Override
    public void onTerminate() {
        destroyContext();
        super.onTerminate();
    }

    /**
     * Everything runs in one try block, so if one step throws, the later steps are skipped and
     * their fields stay set. A second call fails on the nulled watchdog, and that exception is
     * caught and logged.
     */
    public void destroyContext() {
       try {
		   watchDog.stopMonitoring();
		   watchDog = null;
		   
		   databaseTaskService.onDestroy();
		   databaseTaskService = null;
		   
		   notificationTaskService.onDestroy();
		   notificationTaskService = null;
		   
		   cloudSyncTaskService.onDestroy();
		   cloudSyncTaskService = null;
		   
		   globalPreferences = null;
		   athleteSportPreferences = null;
		   athleteHybridPreferences = null;
		   
		   // The driver is stopped before its reference is dropped, so it is given a chance to
		   // release its own resources first.
		   mDeviceDriver.onStop(); // Release any references to the driver
		   mDeviceDriver = null;
	      } catch (Exception e) {
	      	altenor_appDelegate.errorWriter.println("altenor_appDelegate: Exception thrown while destroying activity.");
	      	writeException(e);
	      }
    	
    }
    
    public static Application getApplication() {
        return theApplication;
    }
    
    public static Context getContext() {
        return theContext;
    }
    
    /**
     * Drops the reference only and does not release an existing player.
     */
    public void initAudioPlayer() {
        audioPlayer = null;
    }
    
    /**
     * A file name takes priority over a URL, and each needs more than one character to be used.
     * For example, a name "a" with an empty URL plays nothing, and it is not logged either,
     * because the final check only fires when both lengths are below one.
     */
    public void loadAudioForScreen(BT_item theScreenData) {
        
        String audioFileName = BT_strings.getJsonPropertyValue(theScreenData.getJsonObject(), "audioFileName", "");
        String audioFileURL = BT_strings.getJsonPropertyValue(theScreenData.getJsonObject(), "audioFileURL", "");
        
        if (audioFileName.length() > 1) {
            // A cached file is looked up under the app's files directory and played at half
            // volume.
            if (BT_fileManager.doesCachedFileExist(audioFileName) == true) {
                //  The file is cached.
                try {
                    if (audioPlayer != null) {
                        audioPlayer.release();
                        audioPlayer = null;
                    }
                        
                    audioPlayer = new MediaPlayer();
                    audioPlayer.setVolume((float).5, (float).5);
                    audioPlayer.setDataSource(new File(getFilesDir(), audioFileName).getPath());
                    audioPlayer.prepare();
                    audioPlayer.start();
                }
                catch (Exception ex) {
                    writeException(ex);
                }

            }
            else {
                //  No file cached.  Load from bundle.
                if (BT_fileManager.doesProjectAssetExist("BT_Audio", audioFileName) == true) {
                    try {
                        if (audioPlayer != null) {
                            audioPlayer.release();
                            audioPlayer = null;
                        }
                        // The asset is opened through its descriptor, and a bare MediaPlayer needs
                        // prepare before start.
                        AssetFileDescriptor audioAsset = getAssets().openFd("BT_Audio/" + audioFileName);
                        audioPlayer = new MediaPlayer();
                        // The offset and length are passed because the descriptor points into the
                        // packaged file, not at a standalone audio file. Closing the descriptor
                        // comes after setDataSource has taken what it needs from it.
                        audioPlayer.setDataSource(audioAsset.getFileDescriptor(), audioAsset.getStartOffset(), audioAsset.getLength());
                        audioAsset.close();
                        audioPlayer.prepare();
                        audioPlayer.setVolume((float).8, (float).8);
                        audioPlayer.start();
                    }
                    catch (Exception ex) {
                        writeException(ex);
                    }
                }
            }
        }
        else if (audioFileURL.length() > 1) {
            //  Load the sound from a URL
            try {
                if (audioPlayer != null) {
                    audioPlayer.release();
                    audioPlayer = null;
                }
                audioPlayer = new MediaPlayer();
                audioPlayer.setVolume((float).5, (float).5);
                // prepare is synchronous, so for a URL it blocks the calling thread while the
                // stream is fetched, and any network or format failure is only logged.
                audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                audioPlayer.setDataSource(audioFileURL);
                audioPlayer.prepare();
                audioPlayer.start();
            }
            catch (Exception ex) {
                writeException(ex);
            }
        }
        
        if (audioFileName.length() < 1 && audioFileURL.length() < 1) {
            write(delegateName + ":loadAudioForScreen No audio name or URL for this screen.");
        }
    }

	/**
	 * The override is empty and does not call super.onTrimMemory, so whatever the base Application
	 * does for each trim level is skipped.
	 */
	@Override
	public void onTrimMemory(int level) {
	}
}
