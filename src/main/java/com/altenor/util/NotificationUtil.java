/*
 * Decides, for one athlete update, whether an alert is due and delivers it by SMS, by email, or by
 * email sent to a carrier's text gateway. sendNotifications must run first: it picks the sport,
 * hybrid or global preferences, records the choice in preferencesMode and keeps the preference
 * objects in fields that every later method reads. When the chosen preferences ask for a vibrate
 * or buzz response, a timed dialog is shown and delivery waits for onResponse; otherwise delivery
 * starts at once. checkSendNotifications writes the message and sets the flag that gates delivery.
 * Each email goes out on its own retrying background thread.
 */
package com.altenor.util;

import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.altenor.Athlete_subconcussive_impactreport;
import com.altenor.HybridDialogFragment;
import com.altenor.domain.Athlete;
import com.altenor.domain.BiometricGlobalPreferences;
import com.altenor.domain.BiometricHybridPreferences;
import com.altenor.domain.BiometricSportPreferences;
import com.altenor.domain.DeviceConfiguration;
import com.altenor.altenor_appDelegate;

import java.io.PrintWriter;

import javax.mail.AuthenticationFailedException;

/**
 * Implements the dialog's done listener so that the HybridDialogFragment opened by showAlertDialog
 * can report its outcome back through onResponse.
 */
public class NotificationUtil implements HybridDialogFragment.DialogDoneListener {

	/**
	 * Carrier names that sendSMSOverWifi compares, with equals, against the carrier stored for a
	 * contact. A stored value must match one of these exactly, case and spacing included, or no
	 * gateway message is sent for that contact.
	 */
	public static final String VERIZON = "Verizon";
	public static final String ATT = "AT&T";
	public static final String T_MOBILE = "T-Mobile";
	public static final String SPRINT = "Sprint";
	public static final String BOOST = "Boost";
	public static final String US_CELLULAR = "US Cellular";
	public static final String ALLTEL = "Alltel";
	public static final String VIRGIN = "Virgin";
	
	/**
	 * Receives stack traces from failed sends and the no-network retry message. GMailSenderTask
	 * also checks it for null, and that check changes its retry behaviour.
	 */
	private PrintWriter writer;
	private AthleteUpdate athleteUpdate;
	private BiometricGlobalPreferences globalPreferences;
	private BiometricSportPreferences sportPreferences;
	private BiometricHybridPreferences hybridPreferences;
	private DeviceConfiguration configuration;
	/**
	 * Set by checkSendNotifications when a rule fires for the current update, and read by
	 * sendNotification to decide whether anything is delivered.
	 */
	private boolean sendNotification = false;
	/**
	 * Starts as SPORT. This works even though the constant is declared below, because static
	 * finals are initialized when the class loads, before any instance field initializer runs.
	 */
	private byte preferencesMode = SPORT;
	
	/**
	 * The three codes held in preferencesMode. Each delivery and message method branches on them
	 * to choose both the preference object and the contacts it uses.
	 */
	private static final byte SPORT = 0;
	private static final byte HYBRID = 1;
	private static final byte GLOBAL = 2;
	
	/**
	 * Non-null while a dialog is open. showAlertDialog opens nothing while it is set, so a second
	 * hybrid alert arriving in that window shows no dialog. onResponse clears it.
	 */
	private HybridDialogFragment dialogFragment;
	
	/**
	 * The writer is kept for error output only; no other state is set here.
	 */
	public NotificationUtil(PrintWriter writer) {
		super();
		this.writer = writer;
	}

	public boolean isSendNotification() {
		return sendNotification;
	}

	public void setSendNotification(boolean sendNotification) {
		this.sendNotification = sendNotification;
	}

	/**
	 * Chooses the preference mode for this update, stores the update and the preferences in
	 * fields, and then either opens the response dialog or sends at once. hybridResponseFlag can
	 * become true only in HYBRID or GLOBAL mode when vibrate or buzz is enabled. In SPORT mode, or
	 * when neither is on, delivery runs directly through sendNotification.
	 */
	public void sendNotifications(AthleteUpdate athleteUpdate) {
		this.athleteUpdate = athleteUpdate;
		Athlete athlete = athleteUpdate.getAthlete();
		configuration = altenor_appDelegate.getConfiguration();
		// The sport record is read on the next line without a null check, so the lookup by serial
		// number must return a record for every athlete that reaches this point.
		sportPreferences = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricSportPreferences(athlete.getSerialNumber());
		boolean hybridResponseFlag = false;
		boolean hybridResponseVibrate = false;
		boolean hybridResponseBuzz = false;
		// The sport override is checked first, then the hybrid override. Otherwise the global
		// preferences are used if configured, else the mode falls back to SPORT.
		if ((sportPreferences.getOverrideGlobalPreferences().equals(Boolean.TRUE))) {
			preferencesMode = SPORT;
		} else {
			// hybridPreferences is refreshed only on this path. When the sport override wins, the
			// field keeps whatever an earlier call stored.
			hybridPreferences = altenor_appDelegate.getDatabaseTaskService().getDatabaseAccessManager().getBiometricHybridPreferences(athlete.getSerialNumber());
			if (hybridPreferences.getOverrideGlobalPreferences().equals(Boolean.TRUE)) {
				preferencesMode = HYBRID;
				hybridResponseVibrate = hybridPreferences.getHybridResponseVibrate();
				hybridResponseBuzz = hybridPreferences.getHybridResponseBuzz();
				if (hybridResponseVibrate || hybridResponseBuzz) {
					hybridResponseFlag = true;
				}
			} else if (configuration.getUseGlobalPreferences().equals(Boolean.TRUE)) {
				// Global preferences come from the app delegate rather than from the database
				// lookup by serial number used for the sport and hybrid records.
				globalPreferences = altenor_appDelegate.getGlobalPreferences();
				preferencesMode = GLOBAL;
				hybridResponseVibrate = globalPreferences.getHybridResponseVibrate();
				hybridResponseBuzz = globalPreferences.getHybridResponseBuzz();
				if (hybridResponseVibrate || hybridResponseBuzz) {
					hybridResponseFlag = true;
				}
			} else {
				preferencesMode = SPORT;
			}
		}
		// Refreshes the device connection type so that the upload check below, and the routing in
		// sendNotification, see the current network state.
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceConnectionType();
		// When uploads are allowed over neither Wi-Fi nor cellular, the method returns before any
		// dialog or message. The mode and preference fields have already been updated by then.
		if ((!configuration.getUploadOverWifi() && !configuration.getUploadOverCellular())) {
			return;
		}
		if (hybridResponseFlag) {
			try {
			// Builds the name shown in the dialog. For example, first name "Ann", last name "Lee"
			// and number 7 give "Ann Lee #7". A blank first name gives "Athlete SN " plus the
			// serial number, and the last name and number are then ignored. A number of zero or
			// below is left out.
			String accountName = athleteUpdate.getAthlete().getFirstName();
			if (accountName == null || accountName.trim().length() <= 0) {
				accountName = "Athlete SN " + athleteUpdate.getAthlete().getSerialNumber();
			} else {
				String name = athleteUpdate.getAthlete().getLastName();
				if (name != null && name.length() > 0) {
					accountName += " " + name;
				}
				Integer number = athleteUpdate.getAthlete().getNumber();
				if (number != null && number.intValue() > 0) {
					accountName += " #" + number.toString();
				}
			}
			
			// The response time limit comes from the delay setting of whichever preferences are
			// active. Its intValue is passed on to the dialog.
			if (preferencesMode == GLOBAL) {
				int timeLimit = globalPreferences.getHybridResponseDelay().intValue();
				// The listener passed here clears the send flag; the dialog's yes or no answer
				// itself comes back through onResponse.
				showAlertDialog(accountName, timeLimit, new Athlete_subconcussive_impactreport.InputClickListener() {
					public void onClick(EditText input) {
						setSendNotification(false);
					}
				});
			} else if (preferencesMode == HYBRID) {
				int timeLimit = hybridPreferences.getHybridResponseDelay().intValue();
				showAlertDialog(accountName, timeLimit, new Athlete_subconcussive_impactreport.InputClickListener() {
					public void onClick(EditText input) {
						setSendNotification(false);
					}
				});
			}
			} catch(Exception ex) {
				// Any exception raised while building the name or opening the dialog is logged
				// through the app delegate. No notification is sent for this update.
				altenor_appDelegate.writeException(ex);
			}
		} else {
			// With no response dialog required, the message is built and delivered immediately.
			sendNotification();
		}		
	}
	
	/**
	 * Builds the message, then routes it only if checkSendNotifications set the flag. The route
	 * depends on the mode and the device connection type. CELL sends SMS through SmsManager and
	 * also email. WIFI sends to carrier email gateways and also email. Global mode reaches both
	 * sport and hybrid contacts, hybrid mode reaches only hybrid contacts, and sport mode reaches
	 * only sport contacts. Each of the three contacts in a group is tried in turn.
	 */
	public void sendNotification() {
		// Reads the athleteUpdate field stored by the latest sendNotifications call, so that
		// method must have run on this instance first.
		String notification = checkSendNotifications(athleteUpdate, athleteUpdate.getCurrentTemperature());
		if (isSendNotification()) {
			if (preferencesMode == GLOBAL) {
				// CELL branch: phone contacts receive a direct SMS, and email contacts receive
				// mail under a subject that depends on whether the contact group is sport or
				// hybrid.
				if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "CELL") {
					if (globalPreferences.isMobileSportNotificationEnabled() == Boolean.TRUE) {
						String phoneNo = globalPreferences.getSportContact1Mobile();
						// Only length is checked. A ten-digit number passes and a seven-digit one
						// is skipped; the characters themselves are not validated.
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = globalPreferences.getSportContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = globalPreferences.getSportContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
					}
					if (globalPreferences.isMobileHybridNotificationEnabled() == Boolean.TRUE) {
						String phoneNo = globalPreferences.getHybridContact1Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = globalPreferences.getHybridContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = globalPreferences.getHybridContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
					}
					if (globalPreferences.isEmailSportNotificationEnabled() == Boolean.TRUE) {
						String email = globalPreferences.getSportContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = globalPreferences.getSportContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = globalPreferences.getSportContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
					}
					if (globalPreferences.isEmailHybridNotificationEnabled() == Boolean.TRUE) {
						String email = globalPreferences.getHybridContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
						email = globalPreferences.getHybridContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
						email = globalPreferences.getHybridContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
					}
					
				} 
				// Checked as a separate if rather than an else. Each contact's SMS goes through
				// sendSMSOverWifi, which needs a non-empty carrier as well as a number of ten or
				// more characters.
				if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "WIFI") {
					if (globalPreferences.isMobileWifiSportNotificationEnabled() == Boolean.TRUE) {
						String mobileCarrier = globalPreferences.getSportContact1MobileCarrier();
						String phoneNo = globalPreferences.getSportContact1Mobile();
						// A contact missing either the carrier or a long enough number is skipped
						// without affecting the other two contacts.
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Alert!", notification); 
						mobileCarrier = globalPreferences.getSportContact2MobileCarrier();
						phoneNo = globalPreferences.getSportContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Alert!", notification);
						mobileCarrier = globalPreferences.getSportContact3MobileCarrier();
						phoneNo = globalPreferences.getSportContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Alert!", notification); 
					}
					if (globalPreferences.isMobileWifiHybridNotificationEnabled() == Boolean.TRUE) {
						String mobileCarrier = globalPreferences.getHybridContact1MobileCarrier();
						String phoneNo = globalPreferences.getHybridContact1Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Hybrid Alert!", notification); 
						mobileCarrier = globalPreferences.getHybridContact2MobileCarrier();
						phoneNo = globalPreferences.getHybridContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Hybrid Alert!", notification);
						mobileCarrier = globalPreferences.getHybridContact3MobileCarrier();
						phoneNo = globalPreferences.getHybridContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Hybrid Alert!", notification); 
					}
					if (globalPreferences.isEmailSportNotificationEnabled() == Boolean.TRUE) {
						String email = globalPreferences.getSportContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = globalPreferences.getSportContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = globalPreferences.getSportContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
					}
					if (globalPreferences.isEmailHybridNotificationEnabled() == Boolean.TRUE) {
						String email = globalPreferences.getHybridContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);			
						
						email = globalPreferences.getHybridContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
						email = globalPreferences.getHybridContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
					}
				}
			} else if (preferencesMode == HYBRID) {
				if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "CELL") {
					if (hybridPreferences.isMobileHybridNotificationEnabled() == Boolean.TRUE) {
						String phoneNo = hybridPreferences.getHybridContact1Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = hybridPreferences.getHybridContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = hybridPreferences.getHybridContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
					}
					if (hybridPreferences.isEmailHybridNotificationEnabled() == Boolean.TRUE) {
						String email = hybridPreferences.getHybridContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
						email = hybridPreferences.getHybridContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
						email = hybridPreferences.getHybridContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
					}					
				} 
				// The Wi-Fi path for hybrid mode sends SMS through the carrier gateways, since
				// direct SMS is used only on the CELL path.
				if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "WIFI") {
					if (hybridPreferences.isMobileWifiHybridNotificationEnabled() == Boolean.TRUE) {
						String mobileCarrier = hybridPreferences.getHybridContact1MobileCarrier();
						String phoneNo = hybridPreferences.getHybridContact1Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Hybrid Alert!", notification); 
						mobileCarrier = hybridPreferences.getHybridContact2MobileCarrier();
						phoneNo = hybridPreferences.getHybridContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Hybrid Alert!", notification);
						mobileCarrier = hybridPreferences.getHybridContact3MobileCarrier();
						phoneNo = hybridPreferences.getHybridContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Hybrid Alert!", notification); 
					}
					if (hybridPreferences.isEmailHybridNotificationEnabled() == Boolean.TRUE) {
						String email = hybridPreferences.getHybridContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);			
						
						email = hybridPreferences.getHybridContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
						
						email = hybridPreferences.getHybridContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Hybrid Alert!", notification);
					}					
				}			
			} else if (preferencesMode == SPORT) {
				if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "CELL") {
					if (sportPreferences.isMobileSportNotificationEnabled() == Boolean.TRUE) {
						String phoneNo = sportPreferences.getSportContact1Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = sportPreferences.getSportContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
						phoneNo = sportPreferences.getSportContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10)
							sendSMS(phoneNo, notification);
						
					} 
					if (sportPreferences.isEmailSportNotificationEnabled() == Boolean.TRUE) {
						String email = sportPreferences.getSportContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = sportPreferences.getSportContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = sportPreferences.getSportContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
					}
				} 
				// The Wi-Fi path for sport mode, which mirrors the CELL path but sends SMS through
				// carrier gateways.
				if (altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType() == "WIFI") {
					if (sportPreferences.isMobileWifiSportNotificationEnabled() == Boolean.TRUE) {
						String mobileCarrier = sportPreferences.getSportContact1MobileCarrier();
						String phoneNo = sportPreferences.getSportContact1Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Alert!", notification); 
						mobileCarrier = sportPreferences.getSportContact2MobileCarrier();
						phoneNo = sportPreferences.getSportContact2Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Alert!", notification);
						mobileCarrier = sportPreferences.getSportContact3MobileCarrier();
						phoneNo = sportPreferences.getSportContact3Mobile();
						if (phoneNo != null && phoneNo.length() >= 10 && mobileCarrier != null && mobileCarrier.length() > 0)
							sendSMSOverWifi(mobileCarrier, phoneNo, "AlteNor Alert!", notification); 
					}
					if (sportPreferences.isEmailSportNotificationEnabled() == Boolean.TRUE) {
						String email = sportPreferences.getSportContact1Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = sportPreferences.getSportContact2Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
						
						email = sportPreferences.getSportContact3Email();
						email = email != null ? email.trim() : null;
						if (email != null && email.length() > 0 && email.indexOf("@") > 0)
							sendEmailDirect("alerts@notify.example", email, "AlteNor Alert!", notification);
					}
				}			
			}
		}
	}
	
	/**
	 * Returns true once the text is handed to SmsManager, and false when the device reports it
	 * cannot send SMS or the call throws. No sent or delivery intents are passed, so true does not
	 * confirm delivery.
	 */
	public boolean sendSMS(String phoneNo, String msg) {
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceConnectionType();
		if (altenor_appDelegate.rootApp.getRootDevice().canSendSMS()) {
			try {
				SmsManager sm = SmsManager.getDefault();
				// Messages longer than one SMS's septet limit are split by divideMessage and sent
				// as a multipart message. For example, a 200-character alert becomes two parts,
				// while one of 100 characters goes as a single message.
				if (msg.length() > SmsMessage.MAX_USER_DATA_SEPTETS)
					sm.sendMultipartTextMessage(phoneNo, null, sm.divideMessage(msg), null, null);
				else
					sm.sendTextMessage(phoneNo, null, msg, null, null);
				return true;
			} catch(Exception ex) {
				// Failures are written to the writer and flushed at once, so the trace survives
				// even if the app stops soon after.
				ex.printStackTrace(writer);
				writer.flush();
			}
		}
		return false;

	}
	
	/**
	 * Sends mail only when the refreshed connection type is not "NONE". It picks the mail account
	 * credentials from the preferences of the active mode and hands the work to sendEmailViaGMail.
	 * Because that call only starts a thread, true means the send was queued, not that the mail
	 * was delivered.
	 */
	public boolean sendEmailDirect(String from, String to, String subject, String message) {
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceConnectionType();
		// This flag is true when the connection type equals "NONE", and the mail is sent only when
		// it is false.
		boolean wifiIsConnected = altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType().equals("NONE") ;
		try {
			if (wifiIsConnected == false) {
				if (preferencesMode == GLOBAL) {
					sendEmailViaGMail(globalPreferences.getGmailUsername(), globalPreferences.getGmailPassword(), from, 
						to, subject, message);
				} else if (preferencesMode == HYBRID) {
					sendEmailViaGMail(hybridPreferences.getGmailUsername(), hybridPreferences.getGmailPassword(), from, 
							to, subject, message);					
				} else if (preferencesMode == SPORT) {				
					sendEmailViaGMail(sportPreferences.getGmailUsername(), sportPreferences.getGmailPassword(), from, 
							to, subject, message);
				}
				return true;
			}
		} catch(Exception ex) {
			ex.printStackTrace(writer);
			writer.flush();
		}
		return false;
	}
	
	/**
	 * Opens the system share chooser so that an email app on the device composes and sends the
	 * message. It does this only when the connection type is not "NONE". The from argument is not
	 * placed in the intent.
	 */
	public boolean sendEmailWithIntent(String from, String to, String subject, String message) {
		altenor_appDelegate.rootApp.getRootDevice().updateDeviceConnectionType();
		boolean wifiIsConnected = !altenor_appDelegate.rootApp.getRootDevice().getDeviceConnectionType().equals("NONE");
		try {
			if (wifiIsConnected) {
		
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.putExtra(Intent.EXTRA_TEXT, message);
				// The rfc822 MIME type limits the chooser to apps that handle email.
				i.setType("message/rfc822");
				Intent chooser = Intent.createChooser(i, "Choose an Email client :");
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context rather than from an activity.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				altenor_appDelegate.getApplication().startActivity(chooser);
				return true;
			}
		} catch(Exception ex) {
			ex.printStackTrace(writer);
			writer.flush();
		}
		return false;
	}
	
	
	/**
	 * Delivers an SMS as email by adding the matching carrier's gateway domain to the phone number
	 * and passing it to sendEmailDirect. An unrecognized carrier name sends nothing.
	 */
	private void sendSMSOverWifi(String mobileCarrier, String phoneNo, String subject, String notification) {
		/*
		 * Carriers
		 * 
		    Verizon    1234567890@vtext.com
			AT&T    1234567890@txt.att.net
			T-Mobile    1234567890@tmomail.net
			Sprint    1234567890@messaging.sprintpcs.com
			Boost   1234567890@myboostmobile.com
			US Cellular    1234567890@email.uscc.net
			Alltel    1234567890@message.alltel.com
			Virgin    1234567890@vmobl.com
		 */
		if (mobileCarrier.equals(ATT) && phoneNo != null) {
			// phoneNo is changed in place here. Because the eight carrier constants are all
			// different, at most one branch can match, so a suffix is never added on top of
			// another.
			phoneNo += "@txt.att.net";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);			
		}
		if (mobileCarrier.equals(VERIZON) && phoneNo != null) {
			phoneNo += "@vtext.com";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}		
		if (mobileCarrier.equals(T_MOBILE) && phoneNo != null) {
			phoneNo += "@tmomail.net";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}		
		if (mobileCarrier.equals(SPRINT) && phoneNo != null) {
			phoneNo += "@messaging.sprintpcs.com";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}		
		if (mobileCarrier.equals(BOOST) && phoneNo != null) {
			phoneNo += "@myboostmobile.com";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}		
		if (mobileCarrier.equals(US_CELLULAR) && phoneNo != null) {
			phoneNo += "@email.uscc.net";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}			
		if (mobileCarrier.equals(ALLTEL) && phoneNo != null) {
			phoneNo += "@message.alltel.com";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}			
		if (mobileCarrier.equals(VIRGIN) && phoneNo != null) {
			phoneNo += "@vmobl.com";
			sendEmailDirect("alerts@notify.example", phoneNo, subject, notification);					
		}	
	}
	
	/**
	 * Resets the flag, writes a header that names the athlete, and then applies the rules of the
	 * active mode. A TBI risk above zero always triggers and skips every threshold. Otherwise only
	 * the first enabled threshold in the order linear, rotational, angular velocity, angular
	 * acceleration, resultant and heat is compared. A later threshold is ignored even if it is
	 * exceeded. When nothing fires, the header is still returned but the flag stays false.
	 */
	private String checkSendNotifications(AthleteUpdate athleteUpdate, float currentTemperature) {
		String message = "";
		// Each update is judged anew: an earlier alert must not send this one.
		sendNotification = false;
		StringBuffer stringBuff = new StringBuffer();
		stringBuff.append("AlteNor Notification for ");	
		String accountName = athleteUpdate.getAthlete().getFirstName();
		if (accountName == null || accountName.trim().length() <= 0) {
			// This fallback wording differs from the dialog name built in sendNotifications; the
			// last name and number rules are the same.
			accountName = "Athlete with AlteNor SN " + athleteUpdate.getAthlete().getSerialNumber();
		} else {
			String name = athleteUpdate.getAthlete().getLastName();
			if (name != null && name.length() > 0) {
				accountName += " " + name;
			}
			Integer number = athleteUpdate.getAthlete().getNumber();
			if (number != null && number.intValue() > 0) {
				accountName += " #" + number.toString();
			}
		}
		stringBuff.append(accountName);
		stringBuff.append(". ");
		
		if (preferencesMode == GLOBAL) {
			// A positive risk assessment takes precedence, so no threshold is compared when one is
			// present.
			if (athleteUpdate.getTbiRiskAssessment() > 0) {
				sendNotification = true;
				// 10 is the boundary between the two wordings: 9.5 gives the low-risk text and 10
				// gives the high-risk text.
				if (athleteUpdate.getTbiRiskAssessment() < 10.0f) {
					stringBuff.append("TBI Risk Assessment of ");
					stringBuff.append(athleteUpdate.getTbiRiskAssessment());
					stringBuff.append("% was registered. This is a low Risk Assessment. However, if a concussion is suspected, please remove the Athlete from play.");
				} else {
					stringBuff.append("TBI Risk Assessment of ");
					stringBuff.append(athleteUpdate.getTbiRiskAssessment());
					stringBuff.append("% was registered. This is a high Risk Assessment. If a concussion is suspected, please remove the Athlete from play.");
				}
			} else if (globalPreferences.getUseLinearThreshold() == Boolean.TRUE) {
				if (globalPreferences.getLinearThreshold() < athleteUpdate.getMaxLinearForce()) {
					sendNotification = true;
					stringBuff.append("Linear threshold of ");
					stringBuff.append(globalPreferences.getLinearThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxLinearForce());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (globalPreferences.getUseRotationalThreshold() == Boolean.TRUE) {
				if (globalPreferences.getRotationalThreshold() < athleteUpdate.getMaxRotation()) {
					sendNotification = true;
					stringBuff.append("Rotation threshold of ");
					stringBuff.append(globalPreferences.getRotationalThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxRotation());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (globalPreferences.getUseAngularVelocityThreshold() == Boolean.TRUE) {
				if (globalPreferences.getAngularVelocityThreshold() < athleteUpdate.getMaxVelocity()) {
					sendNotification = true;
					stringBuff.append("Angular Velocity threshold of ");
					stringBuff.append(globalPreferences.getAngularVelocityThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxVelocity());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (globalPreferences.getUseAngularAccelerationThreshold() == Boolean.TRUE) {
				if (globalPreferences.getAngularAccelerationThreshold() < athleteUpdate.getMaxAcceleration()) {
					sendNotification = true;
					stringBuff.append("Angular Acceleration threshold of ");
					stringBuff.append(globalPreferences.getAngularAccelerationThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxAcceleration());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (globalPreferences.getUseAngularResultantThreshold() == Boolean.TRUE) {
				if (globalPreferences.getAngularResultantThreshold() < athleteUpdate.getResultant()) {
					sendNotification = true;
					stringBuff.append("Angular Resultant threshold of ");
					stringBuff.append(globalPreferences.getAngularResultantThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getResultant());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (globalPreferences.getUseHeatThreshold() == Boolean.TRUE) {
				// Heat is compared with the currentTemperature argument rather than a value read
				// from the update, and its text leaves out the risk assessment.
				if (globalPreferences.getHeatThreshold() < currentTemperature) {
					sendNotification = true;
					stringBuff.append("Body Heat threshold of ");
					stringBuff.append(globalPreferences.getHeatThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(String.valueOf(currentTemperature));
					stringBuff.append(". ");
				}
			}
			// The header plus whichever rule text was added, if any; only the flag tells the
			// caller whether to send.
			message = stringBuff.toString();
		} else if (preferencesMode == HYBRID) {
			// Same rule order and wording as global mode, but with the thresholds read from the
			// hybrid preferences.
			if (athleteUpdate.getTbiRiskAssessment() > 0) {
				sendNotification = true;
				if (athleteUpdate.getTbiRiskAssessment() < 10.0f) {
					stringBuff.append("TBI Risk Assessment of ");
					stringBuff.append(athleteUpdate.getTbiRiskAssessment());
					stringBuff.append("% was registered. This is a low Risk Assessment. However, if a concussion is suspected, please remove the Athlete from play.");
				} else {
					stringBuff.append("TBI Risk Assessment of ");
					stringBuff.append(athleteUpdate.getTbiRiskAssessment());
					stringBuff.append("% was registered. This is a high Risk Assessment. If a concussion is suspected, please remove the Athlete from play.");
				}
			} else	if (hybridPreferences.getUseLinearThreshold() == Boolean.TRUE) {
				if (hybridPreferences.getLinearThreshold() < athleteUpdate.getMaxLinearForce()) {
					sendNotification = true;
					stringBuff.append("Linear threshold of ");
					stringBuff.append(hybridPreferences.getLinearThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxLinearForce());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (hybridPreferences.getUseRotationalThreshold() == Boolean.TRUE) {
				if (hybridPreferences.getRotationalThreshold() < athleteUpdate.getMaxRotation()) {
					sendNotification = true;
					stringBuff.append("Rotation threshold of ");
					stringBuff.append(hybridPreferences.getRotationalThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxRotation());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (hybridPreferences.getUseAngularVelocityThreshold() == Boolean.TRUE) {
				if (hybridPreferences.getAngularVelocityThreshold() < athleteUpdate.getMaxVelocity()) {
					sendNotification = true;
					stringBuff.append("Angular Velocity threshold of ");
					stringBuff.append(hybridPreferences.getAngularVelocityThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxVelocity());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (hybridPreferences.getUseAngularAccelerationThreshold() == Boolean.TRUE) {
				if (hybridPreferences.getAngularAccelerationThreshold() < athleteUpdate.getMaxAcceleration()) {
					sendNotification = true;
					stringBuff.append("Angular Acceleration threshold of ");
					stringBuff.append(hybridPreferences.getAngularAccelerationThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxAcceleration());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (hybridPreferences.getUseAngularResultantThreshold() == Boolean.TRUE) {
				if (hybridPreferences.getAngularResultantThreshold() < athleteUpdate.getResultant()) {
					sendNotification = true;
					stringBuff.append("Angular Resultant threshold of ");
					stringBuff.append(hybridPreferences.getAngularResultantThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getResultant());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (hybridPreferences.getUseHeatThreshold() == Boolean.TRUE) {
				if (hybridPreferences.getHeatThreshold() < currentTemperature) {
					sendNotification = true;
					stringBuff.append("Body Heat threshold of ");
					stringBuff.append(hybridPreferences.getHeatThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(String.valueOf(currentTemperature));
					stringBuff.append(". ");
				}
			}
			message = stringBuff.toString();
		} else if (preferencesMode == SPORT) {
			// Same rule order and wording again, with the thresholds read from the sport
			// preferences.
			if (athleteUpdate.getTbiRiskAssessment() > 0) {
				sendNotification = true;
				if (athleteUpdate.getTbiRiskAssessment() < 10.0f) {
					stringBuff.append("TBI Risk Assessment of ");
					stringBuff.append(athleteUpdate.getTbiRiskAssessment());
					stringBuff.append("% was registered. This is a low Risk Assessment. However, if a concussion is suspected, please remove the Athlete from play.");
				} else {
					stringBuff.append("TBI Risk Assessment of ");
					stringBuff.append(athleteUpdate.getTbiRiskAssessment());
					stringBuff.append("% was registered. This is a high Risk Assessment. If a concussion is suspected, please remove the Athlete from play.");
				}
			} else	if (sportPreferences.getUseLinearThreshold() == Boolean.TRUE) {
				if (sportPreferences.getLinearThreshold() < athleteUpdate.getMaxLinearForce()) {
					sendNotification = true;
					stringBuff.append("Linear threshold of ");
					stringBuff.append(sportPreferences.getLinearThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxLinearForce());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (sportPreferences.getUseRotationalThreshold() == Boolean.TRUE) {
				if (sportPreferences.getRotationalThreshold() < athleteUpdate.getMaxRotation()) {
					sendNotification = true;
					stringBuff.append("Rotation threshold of ");
					stringBuff.append(sportPreferences.getRotationalThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxRotation());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (sportPreferences.getUseAngularVelocityThreshold() == Boolean.TRUE) {
				if (sportPreferences.getAngularVelocityThreshold() < athleteUpdate.getMaxVelocity()) {
					sendNotification = true;
					stringBuff.append("Angular Velocity threshold of ");
					stringBuff.append(sportPreferences.getAngularVelocityThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxVelocity());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (sportPreferences.getUseAngularAccelerationThreshold() == Boolean.TRUE) {
				if (sportPreferences.getAngularAccelerationThreshold() < athleteUpdate.getMaxAcceleration()) {
					sendNotification = true;
					stringBuff.append("Angular Acceleration threshold of ");
					stringBuff.append(sportPreferences.getAngularAccelerationThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getMaxAcceleration());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (sportPreferences.getUseAngularResultantThreshold() == Boolean.TRUE) {
				if (sportPreferences.getAngularResultantThreshold() < athleteUpdate.getResultant()) {
					sendNotification = true;
					stringBuff.append("Angular Resultant threshold of ");
					stringBuff.append(sportPreferences.getAngularResultantThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(athleteUpdate.getResultant());
					stringBuff.append(". Risk Assessment is " + athleteUpdate.getTbiRiskAssessment() + ".");
				}
			} else if (sportPreferences.getUseHeatThreshold() == Boolean.TRUE) {
				if (sportPreferences.getHeatThreshold() < currentTemperature) {
					sendNotification = true;
					stringBuff.append("Body Heat threshold of ");
					stringBuff.append(sportPreferences.getHeatThreshold());
					stringBuff.append(" exceeded with ");
					stringBuff.append(String.valueOf(currentTemperature));
					stringBuff.append(". ");
				}
			}
			message = stringBuff.toString();
		}
		
		return message;
	}
	
	/**
	 * Sends one email on its own thread, making up to five passes. As an inner class it reads the
	 * outer preferencesMode, preference fields and writer when it runs, not when it is created, so
	 * a later sendNotifications call changes what it sees.
	 */
	class GMailSenderTask extends Thread {
		private String userName;
		private String password;
		private String fromAddress;
		private String toAddress;
		private String subject;
		private String body;

		GMailSenderTask(String userName, String password, String fromAddress,
				String toAddress, String subject, String body) {
			this.userName = userName;
			this.password = password;
			this.fromAddress = fromAddress;
			this.toAddress = toAddress;
			this.subject = subject;
			this.body = body;
		}

		@Override
		public void run() {
			// One sender is built with the account credentials and reused on every pass.
			GMailSender sender = new GMailSender(userName, password);
			int retry = 0;
			while (true) {
				// Each pass that neither sends successfully nor ends on a logged failure counts
				// toward this cap of five.
				if (retry >= 5) break;
				altenor_appDelegate.rootApp.getRootDevice().updateDeviceConnectionType();
				boolean hasNetwork = false;
				// hasNetwork becomes true when any delivery switch of the active mode is on; it
				// does not test the connection refreshed above.
				if (preferencesMode == GLOBAL) {
					hasNetwork = 
						globalPreferences.isMobileWifiSportNotificationEnabled() ||
					globalPreferences.isMobileWifiHybridNotificationEnabled() ||
					globalPreferences.isEmailSportNotificationEnabled() ||
					globalPreferences.isEmailHybridNotificationEnabled() ||
					globalPreferences.isMobileSportNotificationEnabled() ||
					globalPreferences.isMobileHybridNotificationEnabled();
				} else if (preferencesMode == HYBRID) {
					hasNetwork = 
					hybridPreferences.isMobileWifiHybridNotificationEnabled() ||
					hybridPreferences.isEmailHybridNotificationEnabled() ||
					hybridPreferences.isMobileHybridNotificationEnabled();
				} else if (preferencesMode == SPORT) {				
					hasNetwork = 
					sportPreferences.isMobileWifiSportNotificationEnabled() ||
					sportPreferences.isEmailSportNotificationEnabled() ||
					sportPreferences.isMobileSportNotificationEnabled();
				}
				if (hasNetwork) {
					try {
						// A successful send ends the loop at once.
						sender.sendMail(fromAddress, toAddress, subject,
							body);
						break;			
					} catch (AuthenticationFailedException e) {
						// With a writer present, a failure is logged and the loop ends at the
						// break below without a retry. With no writer, the failure is counted and
						// the next pass tries again. For example, with no writer and every attempt
						// failing, five sends are attempted.
						if (writer != null) {
							e.printStackTrace(writer);
							writer.flush();
						} else {
							altenor_appDelegate.writeException(e);
							retry++;
							continue;
						}
					} catch (Exception e) {
						if (writer != null) {
							e.printStackTrace(writer);
							writer.flush();
						} else {
							retry++;
							continue;
						}
					}
					// Reached only after a failure was logged to the writer, so the thread gives
					// up after that single attempt.
					break;
				} else {
					// When no switch is on, the thread waits five seconds before the next pass, so
					// it gives up after about 25 seconds. An interrupt only cuts a wait short.
					writer.println("No network, sleep 5 seconds and retry...");
					try {
						sleep(5000);
					} catch (InterruptedException e1) {
					}
				}
				// Counts passes that ended in the wait; the retry paths above skip this line
				// because they use continue.
				retry++;
			}
		}
	}
	
	/**
	 * Starts a separate thread for every email and returns at once without waiting, so the caller
	 * never learns whether the send succeeded.
	 */
	private void sendEmailViaGMail(String gmailuserName, String gmailpassword, String from, String to, String subject, String message) {
		GMailSenderTask task = new GMailSenderTask(gmailuserName, gmailpassword, from, to, subject, message);
		task.start();
	}

	/**
	 * Opens the timed response dialog only when none is already open. The vibrate and buzz
	 * settings come from the active preferences, and this instance is passed as the listener. In
	 * SPORT mode neither branch matches and no dialog is shown, which is consistent with
	 * sendNotifications calling this only in GLOBAL or HYBRID mode.
	 */
	protected void showAlertDialog(String accountName, int timeLimit,
			final Athlete_subconcussive_impactreport.InputClickListener listener) {
		if (dialogFragment == null) {
			String title = "AlteNor Emergency!!!";
			String message = accountName;
			if (preferencesMode == GLOBAL) {
				dialogFragment = new HybridDialogFragment(title, message, timeLimit, globalPreferences.getHybridResponseVibrate(), 
						globalPreferences.getHybridResponseBuzz(), this);
				dialogFragment.show(altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager(), "HybridDialogFragment");
			} else if (preferencesMode == HYBRID) {
				dialogFragment = new HybridDialogFragment(title, message, timeLimit, hybridPreferences.getHybridResponseVibrate(), 
						hybridPreferences.getHybridResponseBuzz(), this);
				dialogFragment.show(altenor_appDelegate.getAppDelegate().getBtActivityHost().getFragmentManager(), "HybridDialogFragment");				
			}
		}
	}
	
	/**
	 * Called by the dialog when it closes. On a positive answer the stored update is checked and
	 * delivered. In every case the dialog is dismissed and the field cleared so that the next
	 * alert can open a new one. This must only be called while a dialog is open, because
	 * dialogFragment is used without a null check.
	 */
	public void onResponse(boolean ok) {
		if (ok) {
			sendNotification();
		}
		dialogFragment.dismiss();
		dialogFragment = null;
	}
}
