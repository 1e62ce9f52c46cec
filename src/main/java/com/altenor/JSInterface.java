/*
 * Gives JavaScript in a WebView one call that opens an email composer addressed to support with a
 * fixed subject and body. The mailto intent is used when an app can handle it; otherwise a generic
 * send intent with the same address, subject and text is offered through a chooser.
 */
package com.altenor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.List;

public class JSInterface{
	 
 //JavaScript interface
 
 @JavascriptInterface
 public void emailAlteNorSupport(String message) { 
 	// The message argument is not passed on; a missing email app gives a toast, and any other
 	// error is logged.
 	try {  
 		createEmailIntent("support@vendor.example", "AlteNor Support", "Please explain your support issue below:\n");
 	      } catch(ActivityNotFoundException e) { 
 	    	  altenor_appDelegate.getAppDelegate().showToast("There was a problem launching your email client.  Please try again later.", Toast.LENGTH_LONG);
 	      }catch (Exception e) {
 	     	altenor_appDelegate.writeException(e);
 	     }
 	
 }
 
public void createEmailIntent(String emailAddress, final String emailSubject, String emailText) {

            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            // Each part is encoded, so spaces, "&" or "?" cannot break the mailto query. For
            // example, "AlteNor Support" becomes "AlteNor%20Support".
            String emailData = "mailto:" + Uri.encode(emailAddress) + "?subject=" + Uri.encode(emailSubject) +
                    "&body=" + Uri.encode(emailText);
            Uri uri = Uri.parse(emailData);

            emailIntent.setData(uri);
     
            // Use a mailto chooser if any app handles it, otherwise fall back to a generic send intent.
            List<ResolveInfo> info = altenor_appDelegate.getAppDelegate().getBtActivityHost().getPackageManager().queryIntentActivities(emailIntent, 0);
            if (!info.isEmpty()) {
            	altenor_appDelegate.getAppDelegate().getBtActivityHost().startActivity(Intent.createChooser(emailIntent, emailSubject));
            } else {
                
                Intent send = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type asks for apps that compose email, and the address,
                // subject and text travel as extras rather than in a URI.
                send.setType("message/rfc822");
                send.putExtra(Intent.EXTRA_EMAIL  , new String[]{emailAddress});
                send.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                send.putExtra(Intent.EXTRA_TEXT   , emailText);

                altenor_appDelegate.getAppDelegate().getBtActivityHost().startActivity(Intent.createChooser(send, emailSubject));
            }

        }

}
