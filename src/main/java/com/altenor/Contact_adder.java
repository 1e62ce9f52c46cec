package com.altenor;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Form fragment that adds a new contact to the phone's contacts: a display name, a mobile number
 * and an e-mail address. The contact pickers (ContactLoader, HybridContactLoader) list contacts
 * with a phone number and take the mobile number and the e-mail from them, so the new contact can
 * then be assigned to an alert slot there. No slot is filled here.
 */
public class Contact_adder extends BT_fragment {

	private String TAG = "Contact_adder";

	// UI references
	private EditText contactNameEditText;
	private EditText contactMobileEditText;
	private EditText contactEmailEditText;
	private Button contactSaveButton;

	public Contact_adder() { }
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View thisScreensView = inflater.inflate(R.layout.contact_adder, container, false);
		contactNameEditText = (EditText) thisScreensView.findViewById(R.id.contactAdderNameEditText);
		contactMobileEditText = (EditText) thisScreensView.findViewById(R.id.contactAdderMobileEditText);
		contactEmailEditText = (EditText) thisScreensView.findViewById(R.id.contactAdderEmailEditText);
		contactSaveButton = (Button) thisScreensView.findViewById(R.id.contactAdderSaveButton);

		contactSaveButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) { onSaveButtonClicked(); }
		});

		return thisScreensView;
	}

	private void onSaveButtonClicked() {
		Log.v(TAG, "Save button clicked");
		try {
			String name = contactNameEditText.getText().toString().trim();
			String mobile = contactMobileEditText.getText().toString().trim();
			String email = contactEmailEditText.getText().toString().trim();

			// One raw contact (no account) with its name, mobile phone and e-mail rows; the rows
			// point back to the raw contact inserted first.
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.build());
			operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
					.withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, name)
					.build());
			if (mobile.length() > 0) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, mobile)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
						.build());
			}
			if (email.length() > 0) {
				operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, 0)
						.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
						.withValue(Email.DATA, email)
						.withValue(Email.TYPE, Email.TYPE_HOME)
						.build());
			}
			getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
			// Back to the settings screen that opened this one.
			getActivity().getFragmentManager().popBackStackImmediate();

		} catch (Exception e) {
			Context context = getActivity().getApplicationContext();
			Toast toast = Toast.makeText(context, "Failed to create Contact!  Please try again.", Toast.LENGTH_SHORT);
			toast.show();
			Log.e(TAG, "Exception encoutered while inserting contact: " + e);
		}
	}

}
