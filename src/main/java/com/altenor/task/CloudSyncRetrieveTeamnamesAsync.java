/*
 * Fetches a user's team names from a remote REST service on a background task and lets the user
 * pick one to restore. The constructor adds a ProgressDialogFragment to the host activity, and
 * onProgressUpdate adds one if none is held yet. executeTask runs retrieveTeamnamesFromServer,
 * which issues a GET and posts its outcome to the UI thread: a toast for a status marker or a
 * failure, or showTeamNames for a real list. showTeamNames and onPostExecute each dismiss the
 * dialog and null the shared dialogFragment field. Choosing a team and pressing OK passes its name
 * to restoreFromCloud.
 */
package com.altenor.task;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.altenor.BT_activity_host;
import com.altenor.ProgressDialogFragment;
import com.altenor.domain.User;
import com.altenor.altenor_appDelegate;

import java.util.ArrayList;
import java.util.HashMap;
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

public class CloudSyncRetrieveTeamnamesAsync extends BaseProgressAsync
{
	  /**
	   * Tag under which the progress dialog fragment is added to the host's fragment manager.
	   */
	  private static final String TASK_NAME = "CloudSyncRetrieveTeamnamesAsync";
	  private String initialMessage;
	  /**
	   * Set when a progress dialog is added and cleared when it is dismissed; the null check
	   * before each add stops a second dialog being added while one is held.
	   */
	  private ProgressDialogFragment dialogFragment;
	
	  public CloudSyncRetrieveTeamnamesAsync(Context context, User user) {
		  super(context, user);
		  
		  // Built once and reused by onProgressUpdate, so user must be non-null here or
		  // construction throws.
		  initialMessage = "Please wait while AlteNor retrieves all Team Names from AlteNor Online for User " + 
					       user.getUsername() + "...";
		  
		  // The dialog is added only when a host activity exists and has window focus; otherwise
		  // the task runs with no dialog unless onProgressUpdate adds one later.
		  if( altenor_appDelegate.getAppDelegate().getBtActivityHost() != null &&
		      altenor_appDelegate.getAppDelegate().getBtActivityHost().hasWindowFocus() && 
			  dialogFragment == null
		  ) {
			  FragmentTransaction ft = altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager().beginTransaction();
			  dialogFragment = new ProgressDialogFragment( "Retrieve Teamnames", this.initialMessage, this, true );
			  ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			  ft.add(dialogFragment.getId(), dialogFragment, TASK_NAME);
			  // A failed commit is swallowed, so the task still runs, just without a visible
			  // progress dialog.
			  try {
				  ft.commit();
			  } catch (Exception e) {
			  }
		  }
	  }
	
	
	  /**
	   * Any exception that escapes retrieveTeamnamesFromServer is logged through writeException
	   * instead of propagating out of the task.
	   */
	  @Override protected void executeTask(Object... params) { 
		  try {
			  //Retrieve Team Names from AlteNorOnline.
			  this.retrieveTeamnamesFromServer( this.mUser );
		  }
		  catch (Exception e) { 
			  altenor_appDelegate.writeException(e);
		  }
	  }
	  
	  
	  /**
	   * Returns nothing; the result reaches the user only through Runnables posted to the host
	   * activity. The URL comes from the altenor.cloud.teamnames.url system property, or the
	   * default, and its {username} and {password} placeholders are expanded from the vars map by
	   * RestTemplate.
	   */
	  public void retrieveTeamnamesFromServer(final User user) {
		  //RESTful URL template; {username} and {password} are filled from vars.
		  String baseURL = System.getProperty("altenor.cloud.teamnames.url", "https://sync-service.example/AlteNorOnline/webresources/com.archetype.altenor.domain.teamnameretrieve/{username}/{password}");
		  
		  try 
		  {
			  // Basic authentication is sent as an Authorization header on every request from this
			  // method.
			  HttpAuthentication authHeader = new HttpBasicAuthentication("YOUR_API_USER", "YOUR_API_PASSWORD");
			  HttpHeaders requestHeaders = new HttpHeaders();
			  requestHeaders.setAuthorization(authHeader);
			  requestHeaders.setContentType(new MediaType("application", "json"));
			  // This call replaces the JSON type set just above, so the request goes out as
			  // text/plain with the username as its body.
			  requestHeaders.setContentType(MediaType.TEXT_PLAIN);
			  final HttpEntity<String> requestEntity = new HttpEntity<String>( user.getUsername(), requestHeaders );
		        
			  RestTemplate restTemplate = new RestTemplate();
			  HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			  // Both timeouts are 20000 ms (20 s); a connect or read timeout surfaces as the
			  // ResourceAccessException caught below.
			  requestFactory.setReadTimeout(20000);
			  requestFactory.setConnectTimeout(20000);
			  restTemplate.setRequestFactory(requestFactory);
			  // The Jackson converter lets the JSON array in the response body be read as
			  // String[].
			  restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
			  restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		        
			  //Set Parameters to be passed in REST request.
			  Map<String, String> vars = new HashMap<String, String>();
			  vars.put("username", user.getUsername());
			  vars.put("password", user.getPassword());
		        
			  //Make REST call to AlteNorOnline.
	          ResponseEntity<String[]> responseEntity =
	                  restTemplate.exchange(baseURL, HttpMethod.GET, requestEntity, String[].class, vars);
	                    
	          // The first element is either a status marker or the first team name. Example:
	          // ["NO_TEAM_AVAILABLE"] gives the no-teams toast, while ["Varsity","JV"] goes to
	          // showTeamNames and yields a two-entry spinner.
	          String[] response = responseEntity.getBody();
	          
	          //Parse response type (Server Error/Team Names).
	          if( response[0].equals("NO_TEAM_AVAILABLE") == true )
	          {
	        	  //Show the notification on the UI thread.
	        	  final String username = user.getUsername();
	        	  // The host must be non-null here; runOnUiThread is needed because this code runs
	        	  // on the background thread, and toasts and dialogs must be shown from the UI
	        	  // thread.
	        	  BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
	        	  host.runOnUiThread( new Runnable() 
	        	  {
	        		  public void run() {
						  String storageMessage = "Restore Failed for User " + username + 
              			  		                  ".  There are no Teams Available on AlteNorOnline for User " + username + 
              			  		                  ".  Please Synchronize with AlteNor Online to Upload the Local Configuration.";
						  altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);
	        		  }
	        	  });
	          }
	          else if( response[0].equals("USER_NOT_AVAILABLE") == true )
	          {
	        	  BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
	        	  host.runOnUiThread( new Runnable() 
	        	  {
	        		  public void run() {
						  // This and the later messages name the user from getUser_2(), not the
						  // user passed to this method.
						  String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() + 
            			  		                  ".  The User is not Available on AlteNorOnline.  Please Synchronize with AlteNor Online to Upload the Local Configuration.";
						  altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);
	        		  }
	        	  });
	          }
	          else if( response[0].equals("FAIL") == true )
	          {
	        	  BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
	        	  host.runOnUiThread( new Runnable() 
	        	  {
	        		  public void run() {
						  String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() + 
           			  		                      ".  The AlteNorOnline Service Received an Error.  Please Try Again Later.";
						  altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);
	        		  }
	        	  });
	          }
	          else
	          {
	        	  //Show Team Names to User.
	        	  final String[] teamnames = response;
	        	  BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
	        	  host.runOnUiThread( new Runnable() 
	        	  {
	        		  // The whole response array, including its first element, is offered as team
	        		  // names.
	        		  public void run() { CloudSyncRetrieveTeamnamesAsync.this.showTeamNames(teamnames); }
	        	  });
	          }		           
	     } 
		 catch ( ResourceAccessException rException ) {
			//Show the notification on the UI thread.
			BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
			// Spring wraps I/O failures such as refused connections and timeouts in
			// ResourceAccessException; this branch shows a network toast without logging.
			host.runOnUiThread( new Runnable() 
			{
				public void run() {
					String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() +
				            			    ".  The AlteNorOnline Service is Unavailable or Received an Error.  Please Reconnect to the Network and Try Again Later.";
					altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);
				}
			});
	     }
		 //Catch any Errors that are thrown.
		 catch ( Exception e )
		 {
			// Every other failure, such as an HTTP error status thrown by RestTemplate or a body
			// that cannot be converted, is logged before the generic toast.
			altenor_appDelegate.writeException(e);  
			//Show the notification on the UI thread.
			BT_activity_host host = altenor_appDelegate.getAppDelegate().getBtActivityHost();
			host.runOnUiThread( new Runnable() 
			{
				public void run() {
					String storageMessage = "Restore Failed for User " + altenor_appDelegate.getUser_2().getUsername() +
	    			  						".  The AlteNorOnline Service is Offline or Network Access on this Device is not Available.  Please Reconnect to the Network or Try Again Later.";
					altenor_appDelegate.getAppDelegate().showToast(storageMessage, Toast.LENGTH_LONG);
				}
			});
		 }
	}
	  

	  /**
	   * This method should be called upon completion of the retrieveTeamnamesFromServer() method.
	   * It handles the user interface and user input for selecting the team to import.
	   * @param teamNames - Array of team names loaded from the server.
	   */
	  protected void showTeamNames(final String[] teamNames)
	  {	
		//Safely dismiss the Progressbar Fragment.
		if( dialogFragment != null ) {
			// The progress dialog is removed before the chooser appears, so the two never show
			// together.
			dialogFragment.dismiss();
			dialogFragment = null;
		}
			
		// The host activity is the context for the builder, the spinner and the adapter, so it
		// must still exist when this runs.
		AlertDialog.Builder builder = new AlertDialog.Builder( altenor_appDelegate.getAppDelegate().getBtActivityHost());
		builder.setTitle("Choose Team");
		builder.setMessage("Please choose a team to load from AlteNor Online and then click OK.  " + 
			               "If you would like to keep the team currently in use, click Cancel.\n");
		  	        
		// Use a Spinner view to get user input.
		final Spinner teamNameSpinner = new Spinner(altenor_appDelegate.getAppDelegate().getBtActivityHost());
		ArrayList<String> teamNameSpinnerValues = new ArrayList<String>();
		  
		int j;
		for(j=0; j<teamNames.length; j++) {
			teamNameSpinnerValues.add( teamNames[j] );
		}
		  	        
		//Construct a new adapter and then populate it with the Team Names.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(altenor_appDelegate.getAppDelegate().getBtActivityHost(), android.R.layout.simple_spinner_item);
	
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Always 0, so the first name in server order is preselected.
		int selectedIndex = 0;
		for(int i=0; i<teamNameSpinnerValues.size(); i++) {
			String value = teamNameSpinnerValues.get(i);
			// Names are added to the adapter in the order the server sent them.
			adapter.add(value); 
		}
		  
		// Apply the adapter to the spinner
		teamNameSpinner.setAdapter(adapter);
		teamNameSpinner.setSelection(selectedIndex);
		builder.setView(teamNameSpinner);
	
	
		// Set up the buttons
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{ 
				// The spinner's current selection is passed as a string to the cloud sync
				// service's restoreFromCloud; only OK starts a restore.
				altenor_appDelegate.getCloudSyncTaskService().restoreFromCloud( teamNameSpinner.getSelectedItem().toString() );
			}
		});
	
		// Cancel only closes the dialog, leaving the team currently in use untouched.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
		{ 
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {}  //Do Nothing
		});
	
		builder.show();
	}
	
	
	/**
	 * Adds the progress dialog if the constructor could not, for example because the host lacked
	 * focus then; this dialog uses a different title from the constructor's.
	 */
	@Override protected void onProgressUpdate(Integer... progress) { 
		if( altenor_appDelegate.getAppDelegate().getBtActivityHost() != null &&
		    altenor_appDelegate.getAppDelegate().getBtActivityHost().hasWindowFocus() && 
			dialogFragment == null
		) {
			FragmentTransaction ft = altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager().beginTransaction();
			dialogFragment = new ProgressDialogFragment( "Loading Team Names from AlteNor Online...", this.initialMessage, this, true );
			ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
			ft.add(dialogFragment.getId(), dialogFragment, TASK_NAME);
			try {
				ft.commit();
			} catch (Exception e) {}
		}
	}

	
	/**
	 * Runs on the UI thread after executeTask returns and dismisses the dialog if showTeamNames
	 * has not already done so.
	 */
	@Override 
	protected void onPostExecute(Void result) { 
		if( dialogFragment != null ) {
			dialogFragment.dismiss();
			dialogFragment = null;
		}
	}
}
