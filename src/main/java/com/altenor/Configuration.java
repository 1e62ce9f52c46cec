/*
 * Shows the device settings screen and edits the shared device configuration in place. Each
 * boolean setting appears as a pair of Yes/No checkboxes kept as opposites, and every click writes
 * the new value straight into the configuration object. Buttons save that object, restore or sync
 * it with the cloud, queue random impact generation on a single-thread executor, or load a
 * database or config file picked in a file chooser. Each cloud action first requires upload over
 * WiFi or cellular to be enabled, and otherwise posts a warning toast on the UI thread. The first
 * child item of the screen's JSON is kept for the next screen, and the executor is shut down when
 * the fragment is destroyed.
 */
package com.altenor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.altenor.domain.DeviceConfiguration;
import com.altenor.domain.User;
import com.altenor.filedialog.FileChooserDialog;
import com.altenor.task.CreateDataPacketAsync;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class Configuration extends BT_fragment
{
	/**
	 * Set in onCreateView from the app delegate and mutated directly by every Yes/No listener.
	 * restoreFromAlteNorOnline replaces it with the copy stored for the current user, and the
	 * listeners then write into that replacement because they read the field on each click.
	 */
	private DeviceConfiguration configuration;
	/**
	 * Each Yes/No pair stands for one boolean in configuration. After onCreateView and after every
	 * click, exactly one box of a pair is checked and the stored value equals the Yes box's state.
	 */
	private CheckBox configUploadWifiYesCheckBox;
	private CheckBox configUploadWifiNoCheckBox;
	private CheckBox configUploadCellularYesCheckBox;
	private CheckBox configUploadCellularNoCheckBox;
	private CheckBox configUseGlobalPreferencesYesCheckBox;
	private CheckBox configUseGlobalPreferencesNoCheckBox;
	private CheckBox configLocalNotificationsYesCheckBox;
	private CheckBox configLocalNotificationsNoCheckBox;
	private CheckBox subconcussiveMonitorYesCheckBox;
	private CheckBox subconcussiveMonitorNoCheckBox;
	private CheckBox enableHybridPreferencesYesCheckBox;
	private CheckBox enableHybridPreferencesNoCheckBox;
	private CheckBox encryptStorageYesCheckBox;
	private CheckBox encryptStorageNoCheckBox;
	private Button restoreFromAlteNorOnlineButton;
	private Button synchronizeWithAlteNorOnlineButton;
	private Button configGenerateRandomImpactButton;
	private Button configLoadHistoricalImpactDataButton;
	private Button configLoadHistoricalConfigDataButton;
	private Button configForwardButton;
	/**
	 * A single worker thread, so random impact tasks run one at a time in the order the button was
	 * tapped. onDestroy shuts it down, so a later submission would be rejected and end up in
	 * configGenerateRandomImpact's catch block.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Holds the first entry of the screen's childItems. It stays null when screen data, its JSON
	 * or that key is missing, when the array is empty, or when parsing throws.
	 */
	private BT_item nextScreenItem;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View thisScreensView = inflater.inflate(R.layout.configuration, container, false);
		// Must be read before any box is set, since each initial state comes from it. The wiring
		// code below is outside the try block, so a null Boolean from any getter makes
		// booleanValue throw out of onCreateView.
		configuration = altenor_appDelegate.getConfiguration();
		
		configUploadWifiYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_upload_wifi_yes_checkbox);
		// Yes shows the stored value and No its negation; for example, upload over WiFi true gives
		// Yes checked and No unchecked.
		configUploadWifiYesCheckBox.setChecked(configuration.getUploadOverWifi().booleanValue());
		configUploadWifiNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_upload_wifi_no_checkbox);
		configUploadWifiNoCheckBox.setChecked(! configuration.getUploadOverWifi().booleanValue());
		// A CheckBox toggles itself before its click listener runs, so isChecked already reports
		// the new state. If Yes was checked and is tapped, Yes becomes unchecked, No becomes
		// checked and the setting is stored as false, so tapping a checked box flips the setting.
		// setChecked on the partner does not fire its click listener, so the two listeners never
		// call each other.
		configUploadWifiYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configUploadWifiNoCheckBox.setChecked(! configUploadWifiYesCheckBox.isChecked());
		        configuration.setUploadOverWifi(configUploadWifiYesCheckBox.isChecked());
		    }
		});

		// Mirror of the Yes handler: the value stored is the negation of No's new state, and Yes
		// is set to match it.
		configUploadWifiNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configUploadWifiYesCheckBox.setChecked(! configUploadWifiNoCheckBox.isChecked());
		        configuration.setUploadOverWifi(! configUploadWifiNoCheckBox.isChecked());

		    }
		});
		
		// Same paired pattern for cellular uploads. This flag and the WiFi flag together decide
		// whether any cloud action below is allowed to proceed.
		configUploadCellularYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_upload_cellular_yes_checkbox);
		configUploadCellularYesCheckBox.setChecked(configuration.getUploadOverCellular().booleanValue());
		configUploadCellularNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_upload_cellular_no_checkbox);
		configUploadCellularNoCheckBox.setChecked(! configuration.getUploadOverCellular().booleanValue());
		configUploadCellularYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configUploadCellularNoCheckBox.setChecked(! configUploadCellularYesCheckBox.isChecked());
		        configuration.setUploadOverCellular(configUploadCellularYesCheckBox.isChecked());
		    }
		});

		configUploadCellularNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configUploadCellularYesCheckBox.setChecked(! configUploadCellularNoCheckBox.isChecked());
		        configuration.setUploadOverCellular(! configUploadCellularNoCheckBox.isChecked());

		    }
		});

		// Same paired pattern for the global preferences flag.
		configUseGlobalPreferencesYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_use_global_preferences_yes_checkbox);
		configUseGlobalPreferencesYesCheckBox.setChecked(configuration.getUseGlobalPreferences().booleanValue());
		configUseGlobalPreferencesNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_use_global_preferences_no_checkbox);
		configUseGlobalPreferencesNoCheckBox.setChecked(! configuration.getUseGlobalPreferences().booleanValue());
		configUseGlobalPreferencesYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configUseGlobalPreferencesNoCheckBox.setChecked(! configUseGlobalPreferencesYesCheckBox.isChecked());
		        configuration.setUseGlobalPreferences(configUseGlobalPreferencesYesCheckBox.isChecked());
		    }
		});

		configUseGlobalPreferencesNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configUseGlobalPreferencesYesCheckBox.setChecked(! configUseGlobalPreferencesNoCheckBox.isChecked());
		        configuration.setUseGlobalPreferences(! configUseGlobalPreferencesNoCheckBox.isChecked());

		    }
		});

		// Same paired pattern for local notifications.
		configLocalNotificationsYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_enable_local_notifications_yes_checkbox);
		configLocalNotificationsYesCheckBox.setChecked(configuration.getLocalNotifications().booleanValue());
		configLocalNotificationsNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_enable_local_notifications_no_checkbox);
		configLocalNotificationsNoCheckBox.setChecked(! configuration.getLocalNotifications().booleanValue());
		configLocalNotificationsYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configLocalNotificationsNoCheckBox.setChecked(! configLocalNotificationsYesCheckBox.isChecked());
		        configuration.setLocalNotifications(configLocalNotificationsYesCheckBox.isChecked());
		    }
		});

		configLocalNotificationsNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configLocalNotificationsYesCheckBox.setChecked(! configLocalNotificationsNoCheckBox.isChecked());
		        configuration.setLocalNotifications(! configLocalNotificationsNoCheckBox.isChecked());

		    }
		});
		
		// Same paired pattern for subconcussive impact monitoring.
		subconcussiveMonitorYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_enable_subconcussive_impact_monitoring_yes_checkbox);
		subconcussiveMonitorYesCheckBox.setChecked(configuration.getMonitorSubconcussiveImpacts().booleanValue());
		subconcussiveMonitorNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_enable_subconcussive_impact_monitoring_no_checkbox);
		subconcussiveMonitorNoCheckBox.setChecked(! configuration.getMonitorSubconcussiveImpacts().booleanValue());
		subconcussiveMonitorYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        subconcussiveMonitorNoCheckBox.setChecked(! subconcussiveMonitorYesCheckBox.isChecked());
		        configuration.setMonitorSubconcussiveImpacts(subconcussiveMonitorYesCheckBox.isChecked());
		    }
		});

		subconcussiveMonitorNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        subconcussiveMonitorYesCheckBox.setChecked(! subconcussiveMonitorNoCheckBox.isChecked());
		        configuration.setMonitorSubconcussiveImpacts(! subconcussiveMonitorNoCheckBox.isChecked());

		    }
		});
		
		// Same paired pattern for hybrid preferences.
		enableHybridPreferencesYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_enable_hybrid_preferences_yes_checkbox);
		enableHybridPreferencesYesCheckBox.setChecked(configuration.getEnableHybridPreferences().booleanValue());
		enableHybridPreferencesNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_enable_hybrid_preferences_no_checkbox);
		enableHybridPreferencesNoCheckBox.setChecked(! configuration.getEnableHybridPreferences().booleanValue());
		enableHybridPreferencesYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        enableHybridPreferencesNoCheckBox.setChecked(! enableHybridPreferencesYesCheckBox.isChecked());
		        configuration.setEnableHybridPreferences(enableHybridPreferencesYesCheckBox.isChecked());
		    }
		});

		enableHybridPreferencesNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        enableHybridPreferencesYesCheckBox.setChecked(! enableHybridPreferencesNoCheckBox.isChecked());
		        configuration.setEnableHybridPreferences(! enableHybridPreferencesNoCheckBox.isChecked());

		    }
		});
		
		// Same paired pattern for encrypted local storage. The No box is still set to the negation
		// of the stored value.
		encryptStorageYesCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_encrypt_storage_yes_checkbox);
		encryptStorageYesCheckBox.setChecked(configuration.getEncryptLocalStorage().booleanValue());
		encryptStorageNoCheckBox = (CheckBox)thisScreensView.findViewById(R.id.config_encrypt_storage_no_checkbox);
		encryptStorageNoCheckBox.setChecked(! configuration.getEncryptLocalStorage().booleanValue() ? true : false);
		encryptStorageYesCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        encryptStorageNoCheckBox.setChecked(! encryptStorageYesCheckBox.isChecked());
		        configuration.setEncryptLocalStorage(encryptStorageYesCheckBox.isChecked());
		    }
		});

		encryptStorageNoCheckBox.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        encryptStorageYesCheckBox.setChecked(! encryptStorageNoCheckBox.isChecked());
		        configuration.setEncryptLocalStorage(! encryptStorageNoCheckBox.isChecked());

		    }
		});
		// Click handlers run on the main thread, so the methods these buttons call run there too,
		// including their database and cloud-service calls.
		restoreFromAlteNorOnlineButton = (Button)thisScreensView.findViewById(R.id.restoreFromAlteNorOnlineButton);
		restoreFromAlteNorOnlineButton.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        restoreFromAlteNorOnline();
		    }
		});
		synchronizeWithAlteNorOnlineButton = (Button)thisScreensView.findViewById(R.id.synchronizeWithAlteNorOnlineButton);
		synchronizeWithAlteNorOnlineButton.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        synchronizeWithAlteNorOnline();
		    }
		});
		configGenerateRandomImpactButton = (Button)thisScreensView.findViewById(R.id.configGenerateRandomImpactButton);
		configGenerateRandomImpactButton.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configGenerateRandomImpact();
		    }
		});
		configLoadHistoricalImpactDataButton = (Button)thisScreensView.findViewById(R.id.configLoadHistoricalImpactDataButton);
		configLoadHistoricalImpactDataButton.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configLoadHistoricalImpactData();
		    }
		});
		configLoadHistoricalConfigDataButton = (Button)thisScreensView.findViewById(R.id.configLoadHistoricalConfigDataButton);
		configLoadHistoricalConfigDataButton.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        configLoadHistoricalConfigData();
		    }
		});
		// The forward button only saves the configuration; this handler does not read
		// nextScreenItem.
		configForwardButton = (Button)thisScreensView.findViewById(R.id.configForwardButton);
		configForwardButton.setOnClickListener(new View.OnClickListener()
		{
		    public void onClick(View v)
		    {
		        saveConfiguration();
		    }
		});

		// Each has check guards one missing link: no screen data, no JSON object, or no childItems
		// key leaves items null and nextScreenItem unchanged.
		JSONArray items = null;
		try 
		{
			if (screenData != null && screenData.getJsonObject() != null && screenData.getJsonObject().has("childItems"))
			{
				items = screenData.getJsonObject().getJSONArray("childItems");
			}
			if (items != null)
			{

				// Only index 0 is used, and any further entries are ignored.
				if (items.length() >= 1)
				{
					JSONObject tmpJson = null;
					tmpJson = items.getJSONObject(0);
					BT_item tmpItem = new BT_item();
					// itemId and itemType are copied only when present, but the whole JSON object
					// is attached either way.
					if (tmpJson.has("itemId"))
					{
						tmpItem.setItemId(tmpJson.getString("itemId"));
					}
					if (tmpJson.has("itemType"))
					{
						tmpItem.setItemType(tmpJson.getString("itemType"));
					}
					tmpItem.setJsonObject(tmpJson);
					nextScreenItem = tmpItem;
				}

			}
		} 
		catch (Exception e) 
		{
			// A JSON failure is only logged, and the view is still returned, so the screen shows
			// with nextScreenItem possibly null.
			altenor_appDelegate.writeException(e);
		}

		return thisScreensView;
	} 
	
	@Override
	public void onResume() {
	  super.onResume();
	} 

	/**
	 * shutdown lets a task that is already queued or running finish, but accepts no new ones.
	 */
	@Override
	public void onDestroy() {
	  super.onDestroy();
	  mExecutor.shutdown();
	}

	/**
	 * The uploaded flag is cleared before storing, so the stored record is marked as not uploaded
	 * whatever its earlier state. Any failure is only logged, with no message to the user.
	 */
	protected void saveConfiguration()
	{
		try
		{
			configuration.setUploaded(Boolean.FALSE);
			altenor_appDelegate.getDatabaseTaskService().storeUpdate(configuration);
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}


	}
	/**
	 * Reloads the configuration stored for the current user's username and replaces the field with
	 * it. The upload check therefore sees saved settings rather than unsaved checkbox changes,
	 * which is why the toast asks the user to save first. A null user or a null stored
	 * configuration raises an exception that the catch block logs.
	 */
	protected void restoreFromAlteNorOnline()
	{
		try
		{
			User user = altenor_appDelegate.getUser_2();
			configuration = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getDeviceConfiguration(user.getUsername());
			// The Boolean getters are unboxed by the negation, so a null value throws, and the
			// catch block logs it.
			if (! configuration.getUploadOverWifi() && ! configuration.getUploadOverCellular())
			{
				BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				// The toast is posted through the activity host's runOnUiThread; when the caller
				// is already on the main thread, it runs at once.
				host.runOnUiThread(new Runnable() 
				{
				     public void run() 
				     {
				    	 altenor_appDelegate.getAppDelegate().showToast("You must select Upload over WIFI or Cellular and then save the Configuration before attempting this request." , Toast.LENGTH_LONG);
				     }

				});
				   
			}
			else
			{
				// On this path loadTeamnamesFromCloud repeats the same upload check against the
				// reloaded configuration.
				loadTeamnamesFromCloud(user);
			}

		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
	}
	/**
	 * Unlike the restore, this method checks the in-memory configuration, so an unsaved checkbox
	 * change does count here.
	 */
	protected void synchronizeWithAlteNorOnline()
	{
		try
		{
			if (! configuration.getUploadOverWifi() && ! configuration.getUploadOverCellular())
			{
				BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				host.runOnUiThread(new Runnable() 
				{
				     public void run() 
				     {
				    	 altenor_appDelegate.getAppDelegate().showToast("You must select Upload over WIFI or Cellular and then save the Configuration before attempting this request." , Toast.LENGTH_LONG);
				     }

				});
				   
			}
			else
			{
				// A full sync is requested only when at least one upload route is enabled.
				altenor_appDelegate.getCloudSyncTaskService().sendCloudSyncFull();
			}

		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
	}
	/**
	 * Picks a storage location from the media state and then asks the cloud service for team
	 * names, subject to the same upload check as the other cloud actions.
	 */
	protected void loadTeamnamesFromCloud(User user)
	{
		try
		{
			String state = Environment.getExternalStorageState();
			boolean mExternalStorageWriteable = false;
			String fileLocation;
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can read and write the media
				mExternalStorageWriteable = true;
				
			} 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				// We can only read the media
				mExternalStorageWriteable = false;
			} 
			else 
			{
			    // Something else is wrong. It may be one of many other states, but all we need
			    //  to know is we can neither read nor write
				mExternalStorageWriteable = false;
			}
			// fileLocation is the external storage root only when the media is mounted read-write;
			// read-only and every other state fall back to the data directory.
			if (mExternalStorageWriteable)
			{
			    fileLocation = Environment.getExternalStorageDirectory().getPath();			
			}
			else
			{
				fileLocation = Environment.getDataDirectory().getPath();					
			}
			File playerMBDirectory = new File(fileLocation);
			if (playerMBDirectory.exists())
			{
				playerMBDirectory.delete();
			}
			// The same WiFi/cellular check as the callers, applied to whatever configuration the
			// field holds at this point.
			if (! configuration.getUploadOverWifi() && ! configuration.getUploadOverCellular())
			{
				BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				host.runOnUiThread(new Runnable() 
				{
				     public void run() 
				     {
				    	 altenor_appDelegate.getAppDelegate().showToast("You must select Upload over WIFI or Cellular and then save the Configuration before attempting this request." , Toast.LENGTH_LONG);
				     }

				});
				   
			}
			else
			{
				altenor_appDelegate.getCloudSyncTaskService().retrieveTeamsFromCloud();
			}
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
	}
	/**
	 * Follows the same storage and upload steps as loadTeamnamesFromCloud, but ends by asking the
	 * cloud service to restore data for the given team name.
	 */
	protected void loadUserFromCloud(User user, String teamname)
	{
		try
		{
			String state = Environment.getExternalStorageState();
			boolean mExternalStorageWriteable = false;
			String fileLocation;
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can read and write the media
				mExternalStorageWriteable = true;
				
			} 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				// We can only read the media
				mExternalStorageWriteable = false;
			} 
			else 
			{
			    // Something else is wrong. It may be one of many other states, but all we need
			    //  to know is we can neither read nor write
				mExternalStorageWriteable = false;
			}
			if (mExternalStorageWriteable)
			{
			    fileLocation = Environment.getExternalStorageDirectory().getPath();			
			}
			else
			{
				fileLocation = Environment.getDataDirectory().getPath();					
			}
			File playerMBDirectory = new File(fileLocation);
			if (playerMBDirectory.exists())
			{
				playerMBDirectory.delete();
			}
			if (! configuration.getUploadOverWifi() && ! configuration.getUploadOverCellular())
			{
				BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
				host.runOnUiThread(new Runnable() 
				{
				     public void run() 
				     {
				    	 altenor_appDelegate.getAppDelegate().showToast("You must select Upload over WIFI or Cellular and then save the Configuration before attempting this request." , Toast.LENGTH_LONG);
				     }

				});
				   
			}
			else
			{
				altenor_appDelegate.getCloudSyncTaskService().restoreFromCloud(teamname);
			}
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
	}
	/**
	 * A new task is built on every tap because an AsyncTask instance can be executed only once.
	 * Running it on mExecutor queues repeated taps one after another instead of running them in
	 * parallel.
	 */
	protected void configGenerateRandomImpact()
	{
		try
		{
			CreateDataPacketAsync createDataPacketTask = new CreateDataPacketAsync();
			createDataPacketTask.executeOnExecutor(mExecutor);
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
		
	}
	/**
	 * Opens a file chooser for database files in an AlteNor folder when one exists, otherwise at
	 * the storage root, and loads the file the user picks.
	 */
	protected void configLoadHistoricalImpactData()
	{
		try
		{
			String state = Environment.getExternalStorageState();
			boolean mExternalStorageWriteable = false;
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can read and write the media
				mExternalStorageWriteable = true;
				
			} 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				// We can only read the media
				mExternalStorageWriteable = false;
			} 
			else 
			{
			    // Something else is wrong. It may be one of many other states, but all we need
			    //  to know is we can neither read nor write
				mExternalStorageWriteable = false;
			}
			// The external path is the default even when storage is not writable. The else branch
			// replaces it. Either way the AlteNor folder is used when it exists, otherwise the
			// root of that storage, for example "<external>/AlteNor" becomes "<external>/".
			String directoryLocation = Environment.getExternalStorageDirectory().getPath() + "/AlteNor";
			if (mExternalStorageWriteable)
			{
			    File directory = new File(directoryLocation);
			    if (!directory.exists())
			    {
			    	directoryLocation = Environment.getExternalStorageDirectory().getPath() + "/";			
			    }
			}
			else
			{
				// getDataDirectory returns a File, so the concatenation uses its path string,
				// giving the same "<data>/AlteNor" form as the external case.
				directoryLocation = Environment.getDataDirectory() + "/AlteNor";
				File directory = new File(directoryLocation);
			    if (! directory.exists())
			    {
			    	directoryLocation = Environment.getDataDirectory() + "/";
			    }					
			}
			FileChooserDialog dialog = new FileChooserDialog(this.getActivity());
			// The regular expression has two alternatives, one for lower-case db and one for
			// upper-case DB, so a mixed case such as Db fits neither.
			dialog.setFilter(".*db|.*DB");
			dialog.setCanCreateFiles(true);
			dialog.setShowConfirmation(true, false);
			dialog.setShowFullPath(true);
			// The folder must be loaded before show so the dialog opens on the chosen location.
			dialog.loadFolder(directoryLocation);
			dialog.show();
		    // The listener is added after show, but a selection needs user input, and that input
		    // is handled on the main thread only after this method returns, so the listener is
		    // already in place.
		    dialog.addListener(new FileChooserDialog.OnFileSelectedListener() 
		    {
				public void onFileSelected(Dialog source, File file) 
				{
					source.hide();
					loadExternalDatabaseFile(file);
				}
				// This overload receives a folder and a separate name instead of a File.
				public void onFileSelected(Dialog source, File folder, String name) 
				{
					source.hide();
					// Folder and name are joined with "/", for example folder ".../AlteNor" and
					// name "a.db" give ".../AlteNor/a.db".
					loadExternalDatabaseFile(new File(folder.getAbsolutePath() + "/" + name));
				}
			});
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
		
	}

	/**
	 * Reads the whole chosen file into memory and passes it as text to the database access
	 * manager, then refreshes the current user through the database task service. Mode "rws" opens
	 * the file for reading and writing and creates it when it does not exist, so a newly named
	 * file arrives as zero bytes and gives an empty buffer.
	 */
	private void loadExternalDatabaseFile(File file)
	{
		try
		{
			RandomAccessFile databaseStream = new RandomAccessFile(file, "rws");
			// The array size comes from the file length cast to int, so the whole file is read in
			// one buffer.
			byte[] databaseBytes = new byte[(int)databaseStream.length()];
			databaseStream.read(databaseBytes);
			databaseStream.close();
			// new String uses the platform default charset, which is UTF-8 on Android.
			String databaseBuffer = new String(databaseBytes);
			altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().loadDatabaseFile(new StringBuffer(databaseBuffer));
			User user = altenor_appDelegate.getUser_2();
			altenor_appDelegate.getDatabaseTaskService().refreshLocalUser(user);

		}
		catch (Exception ex)
		{
			// A failure to open, read or load is only logged, and the user sees no message.
			altenor_appDelegate.writeException(ex);
		}
	}
	/**
	 * Same folder choice and dialog setup as configLoadHistoricalImpactData, but the chosen file
	 * goes to loadExternalConfigFile.
	 */
	protected void configLoadHistoricalConfigData()
	{
		try
		{
			String state = Environment.getExternalStorageState();
			boolean mExternalStorageWriteable = false;
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can read and write the media
				mExternalStorageWriteable = true;
				
			} 
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			{
				// We can only read the media
				mExternalStorageWriteable = false;
			} 
			else 
			{
			    // Something else is wrong. It may be one of many other states, but all we need
			    //  to know is we can neither read nor write
				mExternalStorageWriteable = false;
			}
			// Same directory choice as the impact loader: AlteNor when it exists, otherwise the
			// storage root, on external storage only when it is mounted read-write.
			String directoryLocation = Environment.getExternalStorageDirectory().getPath() + "/AlteNor";
			if (mExternalStorageWriteable)
			{
			    File directory = new File(directoryLocation);
			    if (!directory.exists())
			    {
			    	directoryLocation = Environment.getExternalStorageDirectory().getPath() + "/";			
			    }
			}
			else
			{
				directoryLocation = Environment.getDataDirectory() + "/AlteNor";
				File directory = new File(directoryLocation);
			    if (! directory.exists())
			    {
			    	directoryLocation = Environment.getDataDirectory() + "/";
			    }					
			}
			FileChooserDialog dialog = new FileChooserDialog(this.getActivity());
			dialog.setFilter(".*db|.*DB");
			dialog.setCanCreateFiles(true);
			dialog.setShowConfirmation(true, false);
			dialog.setShowFullPath(true);
			dialog.loadFolder(directoryLocation);
			dialog.show();
		    dialog.addListener(new FileChooserDialog.OnFileSelectedListener() 
		    {
				public void onFileSelected(Dialog source, File file) 
				{
					source.hide();
					loadExternalConfigFile(file);
				}
				public void onFileSelected(Dialog source, File folder, String name) 
				{
					source.hide();
					// The folder path and name are joined with "/", as in the impact loader.
					loadExternalConfigFile(new File(folder.getAbsolutePath() + "/" + name));
				}
			});
			
		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
		
	}
	/**
	 * Same read steps as loadExternalDatabaseFile, including the "rws" mode that creates missing
	 * files, but the text is handed to loadConfigFile before the current user is refreshed.
	 */
	private void loadExternalConfigFile(File file)
	{
		try
		{
			RandomAccessFile configStream = new RandomAccessFile(file, "rws");
			byte[] configBytes = new byte[(int)configStream.length()];
			configStream.read(configBytes);
			configStream.close();
			String configBuffer = new String(configBytes);
			altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().loadConfigFile(new StringBuffer(configBuffer));
			User user = altenor_appDelegate.getUser_2();
			altenor_appDelegate.getDatabaseTaskService().refreshLocalUser(user);

		}
		catch (Exception ex)
		{
			altenor_appDelegate.writeException(ex);
		}
	}
}
