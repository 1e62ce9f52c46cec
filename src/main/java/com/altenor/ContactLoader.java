/*
 * Shows the device's contacts that have a phone number, lets the user narrow the list from an
 * action-bar search box, and saves the tapped contact into one of three contact slots in the
 * preferences. onCreateView builds an empty adapter and starts loader 0. Each search change stores
 * the new text in mCurFilter and restarts that loader, and onCreateLoader reads the field to build
 * its query. onLoadFinished and onLoaderReset swap cursors into the adapter. A tap runs
 * onListItemClick, which looks up the contact's mobile number and email, writes them to the sport
 * or global preferences, queues a database store and pops back to the previous screen.
 */
package com.altenor;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricSportPreferences;

import java.util.StringTokenizer;

public class ContactLoader extends ListBTFragment implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Maps each row's DISPLAY_NAME and CONTACT_STATUS to two text views; it holds no cursor until
	 * onLoadFinished swaps one in.
	 */
	SimpleCursorAdapter mAdapter;
	/**
	 * Null means no filter and is never an empty string, because onQueryTextChange turns empty
	 * text into null; onCreateLoader reads it each time loader 0 is created.
	 */
	String mCurFilter;
	/**
	 * Set only when the current menu item carries an athlete update; otherwise it stays null.
	 */
	private String serialNumber = null;
	/**
	 * Forwards list taps to onListItemClick; the cast to ListView holds because this listener is
	 * attached only to mList.
	 */
	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView)parent, v, position, id);
		}
	};
	// These are the Contacts rows that we will retrieve.
    final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
            Contacts._ID,
            Contacts.DISPLAY_NAME,
            Contacts.CONTACT_STATUS,
            Contacts.CONTACT_PRESENCE,
            Contacts.PHOTO_ID,
            Contacts.LOOKUP_KEY,
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View thisScreensView = inflater.inflate(R.layout.contactmenulistsimple, container, false);
		
		BT_activity_host activity = (BT_activity_host)this.getActivity();
		// The menu item must be non-null here, but its athlete update may be null, which leaves
		// serialNumber unset.
		BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();

		if (item.getAthleteUpdate() != null)
			serialNumber = item.getAthleteUpdate().getAthlete().getSerialNumber();

		// These views are assigned before setListAdapter and setListShown are called further down.
		mListContainer = (LinearLayout) thisScreensView.findViewById(R.id.contactContainerView);
		mList = (ListView) thisScreensView.findViewById(android.R.id.list);			
		mEmptyView = (TextView) thisScreensView.findViewById(android.R.id.empty);		  
		mStandardEmptyView = (TextView)mEmptyView;
						
		// Tells the system that this fragment wants to add items
		// to the optionsMenu (actionBar at the top). Search is one of them. 
		this.setHasOptionsMenu(true);
		
		// Initialize an empty adapter 
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.contactmenulistsimple_item, null,
               new String[] { Contacts.DISPLAY_NAME, Contacts.CONTACT_STATUS },
               new int[] { R.id.contactDisplayName, android.R.id.text2 }, 0);
       // The adapter starts with a null cursor, so the list stays empty until the first load
       // finishes.
       setListAdapter(mAdapter);

       // Show swirling progress beam while these start loading
       setListShown(false);

       // Prepare the LoaderManager to find the data see LoaderCallbacks (below).
       getLoaderManager().initLoader(0, null, this);

       // The fragment adds itself under its own id only if nothing is registered there yet; any
       // exception from the commit is dropped and the view is still returned.
       FragmentManager fm = getFragmentManager();
		
		// Set to list container	    
		if (fm.findFragmentById(this.getId()) == null) {
			try{
				fm.beginTransaction().add(this.getId(), this).commit();
			}catch(Exception exception){
			}
		}

		// Taps go through mOnClickListener, which hands them to onListItemClick with the row's
		// contact id.
		mList.setOnItemClickListener(mOnClickListener);

		return thisScreensView;
	}

	/**
	 * Called because setHasOptionsMenu(true) was set; it adds a "Search" item whose collapsible
	 * SearchView reports text changes to this fragment.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		  // Place an action bar item for searching.
        MenuItem item = menu.add("Search");
        item.setIcon(android.R.drawable.ic_menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView sv = new SearchView(getActivity());
        sv.setOnQueryTextListener(this);
        item.setActionView(sv);
	}
	
	/**
	 * Example: with mCurFilter null, typing "a" sets the filter to "a" and restarts the loader.
	 * Clearing the box turns "" into null and restarts again. A second "" while the filter is
	 * already null returns without a restart.
	 */
	public boolean onQueryTextChange(String newText) {
        // Called when the action bar search text has changed.  Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (mCurFilter == null && newFilter == null) {
            return true;
        }
        if (mCurFilter != null && mCurFilter.equals(newFilter)) {
            return true;
        }
        // The field must be updated before the restart, because the recreated loader reads
        // mCurFilter in onCreateLoader.
        mCurFilter = newFilter;
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    /**
     * Returns true to mark the submit as handled; filtering has already happened on every text
     * change.
     */
    public boolean onQueryTextSubmit(String query) {
        // Don't care about this.
        return true;
    }

    /**
     * id is the contact _ID from the adapter row. The method reads the contact's name, keeps its
     * mobile number with separators stripped and its email, and stores them in the slot chosen by
     * getContactChanged.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.i("FragmentComplexList", "Item clicked: " + id);
        ContentResolver cr = getActivity().getContentResolver();
    
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID + " = " + id, null, null);
        // If no contact row matches, nothing is saved and the screen is not popped, but the cursor
        // is still closed at the end.
        if (cursor.moveToFirst()) 
        {
        	
        	String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        	String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        	
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null); 
            String number = null;
            // The break leaves only the switch, so the loop runs to the end and the last
            // TYPE_MOBILE row wins; home, work and other types are skipped.
            while (phones.moveToNext())
            {
            	   String tempNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            	   switch (phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))) 
            	   {
                       case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            // found a mobile so set the number
                            number = tempNumber;
                            break;
            	   }
            }
            phones.close();
            
            // A contact with no mobile number saves nothing, but the screen is still popped below.
            if(number != null){
            // only proceed if it's a mobile
        
            StringTokenizer tokenizer = new StringTokenizer(number,"()- ");

            // Tokens split on parentheses, dashes and spaces are joined again, so "(555) 123-4567"
            // becomes "5551234567"; characters such as '+' or '.' are kept.
            StringBuffer buff = new StringBuffer();
            while(tokenizer.hasMoreElements()){

                buff.append(tokenizer.nextElement());
            }

            number = buff.toString();

            String email = null;
            // email stays null when the contact has no email rows; each slot then stores ""
            // instead.
            Cursor emailCur = cr.query( 
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
                    null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", 
                    new String[]{contactId}, null); 
            while (emailCur.moveToNext()) { 
                // The last email address found is kept
                    email = emailCur.getString(
                                  emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    String emailType = emailCur.getString(
                                  emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                   
            } 
            emailCur.close();

            // Sport preferences take priority; if there are none, the global preferences get the
            // contact. getContactChanged values 0, 1 and 2 pick slots 1, 2 and 3, and any other
            // value stores nothing.
            BiometricSportPreferences preferences = altenor_appDelegate.getAthleteSportPreferences();
            if (preferences != null){
            	if (altenor_appDelegate.getAppDelegate().getContactChanged() == 0){
	            	preferences.setSportContact1Name(name);
	            	preferences.setSportContact1Mobile(number);
	            	if (email != null)
	            		preferences.setSportContact1Email(email);
	            	else
	            		preferences.setSportContact1Email("");
            		// Uploaded is cleared before the store so the saved copy counts as not yet
            		// uploaded. Exceptions are logged and not rethrown, so the back-stack pop
            		// still runs.
            		try {
            			preferences.setUploaded(false);
            			altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
            		} catch (Exception exception) {
            			altenor_appDelegate.writeException(exception);
            		}
            	}
            	else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 1){
	            	preferences.setSportContact2Name(name);
	            	preferences.setSportContact2Mobile(number);
	            	if (email != null)
	            		preferences.setSportContact2Email(email);
	            	else
	            		preferences.setSportContact2Email("");
            		try {
            			preferences.setUploaded(false);
            			altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
            		} catch (Exception exception) {
            			altenor_appDelegate.writeException(exception);
            		}
            	}
            	else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 2){
            		preferences.setSportContact3Name(name);
            		preferences.setSportContact3Mobile(number);
            		if (email != null)
	            		preferences.setSportContact3Email(email);
            		else 
            			preferences.setSportContact3Email("");
            		try {
            			preferences.setUploaded(false);
            			altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
            		} catch (Exception exception) {
            			altenor_appDelegate.writeException(exception);
            		}
            	}
            }else{
	            // No null check is made here; this branch relies on global preferences always
	            // being present.
	            BiometricGlobalPreferences globalPreferences = altenor_appDelegate.getGlobalPreferences();
	            if (altenor_appDelegate.getAppDelegate().getContactChanged() == 0){
	            	globalPreferences.setSportContact1Name(name);
            		globalPreferences.setSportContact1Mobile(number);
            		if (email != null)
	            		globalPreferences.setSportContact1Email(email);
            		else
            			globalPreferences.setSportContact1Email("");
            		try {
            			globalPreferences.setUploaded(false);
            			altenor_appDelegate.getDatabaseTaskService().storeUpdate(globalPreferences);
            		} catch (Exception exception) {
            			altenor_appDelegate.writeException(exception);
            		}
            	}
            	else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 1){
            		globalPreferences.setSportContact2Name(name);
            		globalPreferences.setSportContact2Mobile(number);
            		if (email != null)
	            		globalPreferences.setSportContact2Email(email);
            		else
            			globalPreferences.setSportContact2Email("");
            		try {
            			globalPreferences.setUploaded(false);
            			altenor_appDelegate.getDatabaseTaskService().storeUpdate(globalPreferences);
            		} catch (Exception exception) {
            			altenor_appDelegate.writeException(exception);
            		}
            	}
            	else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 2){
            		globalPreferences.setSportContact3Name(name);
            		globalPreferences.setSportContact3Mobile(number);
            		if (email != null)
	            		globalPreferences.setSportContact3Email(email);
            		else
            			globalPreferences.setSportContact3Email("");
            		try {
            			globalPreferences.setUploaded(false);
            			altenor_appDelegate.getDatabaseTaskService().storeUpdate(globalPreferences);
            		} catch (Exception exception) {
            			altenor_appDelegate.writeException(exception);
            		}
            	}
            }
	            
            }
            
           // Runs whenever the contact row was found, whether or not a mobile number was saved.
           this.getActivity().getFragmentManager().popBackStackImmediate();
           }
        // Reached on both paths of the moveToFirst check, so the contact cursor is always closed.
        cursor.close();

    }

    /**
     * A non-null filter is URL-encoded into a path segment of the filter URI; for example "Ann
     * Lee" becomes "Ann%20Lee". Without a filter, the plain contacts URI is used.
     */
    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// This is called when a new Loader needs to be created.  This
        // sample only has one Loader, so we don't care about the ID.
        // First, pick the base URI to use depending on whether we are
        // currently filtering.
        Uri	baseUri;
        if (mCurFilter != null) {
            baseUri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(mCurFilter));
        } else {
            baseUri = Contacts.CONTENT_URI;
        }
        // Now create and return a CursorLoader that will take care of
        // creating a Cursor for the data being displayed.
        String select = "((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))";

        // Rows are sorted by display name using the device locale's collation.
        return new CursorLoader(getActivity(), baseUri,
                CONTACTS_SUMMARY_PROJECTION, select, null,
                Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	/**
	 * Shows the list with animation only while the fragment is resumed; before that it appears
	 * without animation.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
	}

	/**
	 * Detaching the cursor here keeps the adapter from reading a cursor the loader is about to
	 * close.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
	}
}
