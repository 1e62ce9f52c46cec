/*
 * Shows the device's contacts that have a non-empty display name and a phone number, sorted by
 * name, with an action-bar search that narrows the list, and saves a tapped contact into one of
 * three hybrid contact slots. onCreateView builds the list and adapter and starts loader 0.
 * onCreateLoader builds the query from mCurFilter, and onLoadFinished and onLoaderReset swap the
 * resulting cursor in and out of the adapter. onQueryTextChange sets mCurFilter before restarting
 * the loader, because the new loader reads the field. onListItemClick queries the contacts
 * provider directly, writes the name, mobile number and email into athlete or global preferences,
 * stores them and closes the screen.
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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHybridPreferences;

import java.util.StringTokenizer;

public class HybridContactLoader extends ListBTFragment implements OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>  {

	// This is the Adapter being used to display the list's data.
		SimpleCursorAdapter mAdapter;

		// If non-null, this is the current filter the user has provided.
		String mCurFilter;

	/**
	 * Set in onCreateView from the athlete of the current menu item's update; stays null when that
	 * item has no update.
	 */
	private String serialNumber;

		/**
		 * Forwards list taps to onListItemClick; the cast holds because this listener is only
		 * attached to mList.
		 */
		private OnItemClickListener mOnClickListener = new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) {
					onListItemClick((ListView)parent, v, position, id);		
				}
		} ;

	    /**
	     * Columns the loader reads. Contacts._ID is the "_id" column that CursorAdapter needs, and
	     * it becomes the row id that onListItemClick receives.
	     */
	    final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
	        Contacts._ID,
	        Contacts.DISPLAY_NAME,
	        Contacts.CONTACT_STATUS,
	        Contacts.CONTACT_PRESENCE,
	        Contacts.PHOTO_ID,
	        Contacts.LOOKUP_KEY,
	    };
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		
			View thisScreensView = inflater.inflate(R.layout.hybridcontactmenulistsimple, container, false);
			
			BT_activity_host activity = (BT_activity_host) this.getActivity();
			
			// The menu item comes from the app delegate's current state; without an athlete update
			// serialNumber keeps its previous value.
			BT_item item = altenor_appDelegate.rootApp.getCurrentMenuItemData();
			
			if (item.getAthleteUpdate() != null) {
				
				serialNumber = item.getAthleteUpdate().getAthlete().getSerialNumber();
				
			} 
			
			// Binds the list container, list and empty-view fields, which this class does not
			// declare itself, to views in this layout.
			mListContainer = (LinearLayout) thisScreensView.findViewById(R.id.contactContainerView);
			mList = (ListView)thisScreensView.findViewById(android.R.id.list);
			mEmptyView = (TextView) thisScreensView.findViewById(android.R.id.empty);
			
			mStandardEmptyView = (TextView)mEmptyView;
			
	        // Create an empty adapter we will use to display the loaded data.
			setHasOptionsMenu(true);
			
	        // The adapter starts with no cursor and fills the name and status views once the
	        // loader delivers one; flag 0 disables automatic requery, because the loader supplies
	        // new cursors.
	        mAdapter = new SimpleCursorAdapter(getActivity(),R.layout.hybridcontactmenulistsimple_item,
	                null,new String[] {Contacts.DISPLAY_NAME, Contacts.CONTACT_STATUS},
	                new int[] { R.id.contactDisplayName, android.R.id.text2}, 0);
	        setListAdapter(mAdapter);

	        // Start out with a progress indicator.
	        setListShown(false);

	        // Prepare the loader.  Either re-connect with an existing one,
	        // or start a new one.
	        getLoaderManager().initLoader(0, null, this);
			
	       // The fragment adds itself under its own id when the manager does not already hold it
	       // there; any exception from the commit is ignored and the view is still returned.
	       FragmentManager fm = this.getFragmentManager();
	       
	    	if (fm.findFragmentById(this.getId()) == null) {
	    		
	    		try {
	    			fm.beginTransaction().add(this.getId(), this).commit();
	    		} catch (Exception e) {
	    			
	    		}
	    	}
	        
	        // Taps reach onListItemClick with the contact's _ID as the id.
	        mList.setOnItemClickListener(mOnClickListener);
	        
			return thisScreensView;

		}

		/**
		 * Called because onCreateView set setHasOptionsMenu(true); the collapse flag shows an icon
		 * that expands into the SearchView, whose text changes come back to this fragment.
		 */
		public void onCreateOptionsMenu(Menu menu, 
				MenuInflater inflater) {
			// Place an action bar item for searching.
	        MenuItem item = menu.add("Search");
	        item.setIcon(android.R.drawable.ic_menu_search);
	        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
	        SearchView sv = new SearchView(getActivity());
	        sv.setOnQueryTextListener(this);
	        item.setActionView(sv);
	    }

	    /**
	     * Empty text counts as no filter. For example, typing "an" restarts the loader with that
	     * filter, and clearing the box sets the filter to null and restarts with the unfiltered
	     * URI; an unchanged filter returns early without a restart.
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
	        mCurFilter = newFilter;
	        getLoaderManager().restartLoader(0, null, this);
	        return true;
	    }

	    /**
	     * Returning true marks the submit as handled, so only text changes drive the query.
	     */
	    public boolean onQueryTextSubmit(String query) {
	        // Don't care about this.
	        return true;
	    }
	    
	    /**
	     * Looks up the tapped contact by the adapter's row id. If no row matches, nothing is saved
	     * and the screen stays open.
	     */
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        Log.i("FragmentComplexList", "Item clicked: " + id);
	        
	        ContentResolver cr = this.getActivity().getContentResolver();
	         
	        Cursor cursor = cr.query(Contacts.CONTENT_URI, null, ContactsContract.Contacts._ID +" = " + id, null, null);
	        String name;
	        
	        if(cursor.moveToFirst())
	        {
	        	String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

	        	name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
	        	String phoneNumber = null;

	        	Cursor pCur = cr.query(Phone.CONTENT_URI,
	            null,
	            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, 
	            null, null);
	        	
	        	// The last mobile number of the contact is used.
	        	while (pCur.moveToNext()) {

	        	String phoneTemp = pCur.getString(
	        	pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

	        	// Rows of other phone types are read but never kept, so a contact without a mobile
	        	// number leaves phoneNumber null.
	        	int phoneTypeTemp = pCur.getInt(pCur.getColumnIndex( 
	        	ContactsContract.CommonDataKinds.Phone.TYPE)); 
                  if (phoneTypeTemp == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
	        		  
	        		  phoneNumber = phoneTemp;
	        		  
	        	  }
	        	} 
	        	
	        	pCur.close();
	        	
	        	// The email lookup and the save only run when a mobile number was found; the
	        	// screen closes either way.
	        	if (phoneNumber != null) {
	        		
	        		// Drops brackets, dashes and spaces: "(555) 123-4567" splits into "555", "123"
	        		// and "4567" and joins as "5551234567". Other characters, such as "+", are
	        		// kept.
	        		StringTokenizer tokenizer = new StringTokenizer(phoneNumber, "()- ");

	        		StringBuffer buffer = new StringBuffer();
	        		while (tokenizer.hasMoreElements()) {

	        			buffer.append(tokenizer.nextElement());

	        		}

	        		phoneNumber = buffer.toString();
	        	
	        	String email = null;

	        	// Email rows are matched by a bound argument; the loop keeps the last row
	        	// returned, so a contact with several addresses gives its final one.
	        	Cursor emailCur = cr.query(Email.CONTENT_URI,null,
	        	Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
	        	
	        	while (emailCur.moveToNext()) {

	        	email = emailCur.getString(emailCur.getColumnIndex( Email.DATA));

	        	String emailType = emailCur.getString(emailCur.getColumnIndex( 
	        	Email.TYPE)); 

	        	}

	        	emailCur.close();
	        	
	        	// Athlete-specific hybrid preferences take precedence; global preferences are
	        	// written only when there are none.
	        	BiometricHybridPreferences preferences = altenor_appDelegate.getAthleteHybridPreferences();
	        	
	        	if (preferences != null) {
	        		
	        		// The slot comes from getContactChanged(): 0 fills contact 1, 1 fills contact
	        		// 2 and 2 fills contact 3; any other value saves nothing. A missing email is
	        		// stored as "" so the slot does not keep a previous contact's address.
	        		if (altenor_appDelegate.getAppDelegate().getContactChanged() == 0 ) {
	        			
	        			preferences.setHybridContact1Name(name);
	        			preferences.setHybridContact1Mobile(phoneNumber);
	        			if (email != null)
	        				preferences.setHybridContact1Email(email);
	        			else
	        				preferences.setHybridContact1Email("");
	        			try {
							// Marked not uploaded before storing; a store failure is logged and
							// the screen still closes.
							preferences.setUploaded(false);
							altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
	        			
	        		} else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 1 ) {
	        			
	        			preferences.setHybridContact2Name(name);
	        			preferences.setHybridContact2Mobile(phoneNumber);
	        			if (email != null)
	        				preferences.setHybridContact2Email(email);
	        			else
	        				preferences.setHybridContact2Email("");
	        			
	        			try {
							preferences.setUploaded(false);
							altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
	   				 
	        		} else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 2 ) {
	        			
	        			preferences.setHybridContact3Name(name);
	        			preferences.setHybridContact3Mobile(phoneNumber);
	        			if (email != null)
	        				preferences.setHybridContact3Email(email);
	        			else
	        				preferences.setHybridContact3Email("");
	        			
	        			try {
							preferences.setUploaded(false);
							altenor_appDelegate.getDatabaseTaskService().storeUpdate(preferences);
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
	   				 
	        		}
	        		
	        	} else {
	        	
	        	// Same slot mapping as above, applied to the global preferences.
	        	BiometricGlobalPreferences globalPreferences = altenor_appDelegate.getGlobalPreferences();
	   				
	        				if (altenor_appDelegate.getAppDelegate().getContactChanged() == 0 ) {
	   					 
	   					 globalPreferences.setHybridContact1Name(name);
	   					 globalPreferences.setHybridContact1Mobile(phoneNumber);
	   					if (email != null)
	   					 globalPreferences.setHybridContact1Email(email);
	   					else
	   						globalPreferences.setHybridContact1Email("");
	   					try {
							globalPreferences.setUploaded(false);
							altenor_appDelegate.getDatabaseTaskService().storeUpdate(globalPreferences);
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
	   				 
	   				 } else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 1 ) {
	   					 
	   					globalPreferences.setHybridContact2Name(name);
	   					 globalPreferences.setHybridContact2Mobile(phoneNumber);
	   					if (email != null)
	   						globalPreferences.setHybridContact2Email(email);
	   					else
	   						globalPreferences.setHybridContact2Email("");
	   						
	   					try {
							globalPreferences.setUploaded(false);
							altenor_appDelegate.getDatabaseTaskService().storeUpdate(globalPreferences);
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
	   				 
	   				 } else if (altenor_appDelegate.getAppDelegate().getContactChanged() == 2 ) {
	   					 
	   					globalPreferences.setHybridContact3Name(name);
	   					 globalPreferences.setHybridContact3Mobile(phoneNumber);
	   					if (email != null)
	   						globalPreferences.setHybridContact3Email(email);
	   					else
	   						globalPreferences.setHybridContact3Email("");
	   						
	   					try {
							globalPreferences.setUploaded(false);
							altenor_appDelegate.getDatabaseTaskService().storeUpdate(globalPreferences);
						} catch (Exception e) {
							altenor_appDelegate.writeException(e);
						}
	   				 
	   				 }
	   				 
	        		}
	        	
	        	}
	        	
	        	// Returns to the previous screen right away, after any save, whenever the contact
	        	// row was found.
	        	getActivity().getFragmentManager().popBackStackImmediate();
	        	
	        }
	        
	        // The contact cursor is closed on both the found and the not-found paths.
	        cursor.close();
	        
	    }
	
		/**
		 * With a filter the query goes to the filter URI, with the text encoded, so "Ann Lee" is
		 * appended as "Ann%20Lee". The selection drops contacts whose name is null or empty or
		 * that have no phone number, and rows are sorted ascending by name with localized
		 * collation.
		 */
		@Override
	    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	        // This is called when a new Loader needs to be created.  Only
	        // one Loader is used, so the ID doesn't matter.
	        // First, pick the base URI to use depending on whether we are
	        // currently filtering.
	    	
	        Uri baseUri;
	        if (mCurFilter != null) {
	            baseUri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI,
	                    Uri.encode(mCurFilter));
	        } else {
	            baseUri = Contacts.CONTENT_URI;
	        }
	         
	        // Now create and return a CursorLoader that will take care of
	        // creating a Cursor for the data being displayed.
	        String select = "((" + Contacts.DISPLAY_NAME +
	                    " NOTNULL) AND (" + Contacts.HAS_PHONE_NUMBER +
	                    "=1) AND (" + Contacts.DISPLAY_NAME + " != '' ))";
	        return new CursorLoader(getActivity(), baseUri,
	                CONTACTS_SUMMARY_PROJECTION,
	                select, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	    }

	    /**
	     * Before the fragment is resumed, for example on the first load, the list is revealed
	     * without animation; later loads animate.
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

	    @Override
	    public void onLoaderReset(Loader<Cursor> loader) {
	        // This is called when the last Cursor provided to onLoadFinished()
	        // above is about to be closed.  We need to make sure we are no
	        // longer using it.
	        mAdapter.swapCursor(null);
	    }

}
