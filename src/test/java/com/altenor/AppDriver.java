package com.altenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altenor.task.USBSerialParseAsync;
import com.altenor.util.CPUMemoryReaderService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would: launches the host, fills the login splash, opens screens through
 * their config items and waits for the app's background work.
 */
public class AppDriver {

	/** The controller of the host shown now. */
	static ActivityController<BT_activity_host> current;

	public static BT_activity_host launch() {
		// The system binds the app's own services: a bind reaches the real service's binder. The
		// app runs in this process, whose /proc entries the reader service reads.
		Application app = RuntimeEnvironment.getApplication();
		ShadowProcess.setPid((int) ProcessHandle.current().pid());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CPUMemoryReaderService.class),
				Robolectric.buildService(CPUMemoryReaderService.class).create().get().onBind(null));
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		current = Robolectric.buildActivity(BT_activity_host.class, launcher).setup();
		settle();
		return current.get();
	}

	/** The first run's form on the launch splash; returns the host the splash restarts (or the same one). */
	public static BT_activity_host firstRun(BT_activity_host host, String username, String password, String verify, String team, String players) {
		View view = screen(host).getView();
		type(view, R.id.logInUsernameText, username);
		type(view, R.id.logInPasswordText, password);
		type(view, R.id.logInVerifyPasswordText, verify);
		type(view, R.id.teamNameEditText, team);
		type(view, R.id.numberPlayersEditText, players);
		return submit(host);
	}

	/**
	 * A new process on the same storage: the host is closed, the app terminates and loses its
	 * static state, and the manifest's Application is created again; returns the launcher's host.
	 */
	public static BT_activity_host restart() {
		current.pause().stop().destroy();
		altenor_appDelegate app = (altenor_appDelegate) RuntimeEnvironment.getApplication();
		app.onTerminate();
		altenor_appDelegate.user = null;
		altenor_appDelegate.teamRoster = null;
		altenor_appDelegate.configuration = null;
		app.onCreate();
		return launch();
	}

	/** The user leaves the app and comes back: the system keeps the state the host saved on the way. */
	public static Bundle saveState() {
		Bundle saved = new Bundle();
		current.pause().stop().saveInstanceState(saved).start().resume();
		return saved;
	}

	/** The process ended in the background and the host is created again from the saved state. */
	public static BT_activity_host recreate(Bundle saved) {
		Intent intent = current.get().getIntent();
		current.pause().stop().destroy();
		current = Robolectric.buildActivity(BT_activity_host.class, intent).setup(saved);
		settle();
		return current.get();
	}

	/** A later run: the password on the launch splash. */
	public static BT_activity_host logIn(BT_activity_host host, String password) {
		type(screen(host).getView(), R.id.logInPasswordText, password);
		return submit(host);
	}

	static BT_activity_host submit(BT_activity_host host) {
		screen(host).getView().findViewById(R.id.submitButton).performClick();
		settle();
		Intent next = shadowOf(host).getNextStartedActivity();
		if (next == null) {
			return host;
		}
		// The splash has finished its host: the system destroys it and shows the new one.
		if (host.isFinishing()) {
			current.pause().stop().destroy();
		}
		current = Robolectric.buildActivity(BT_activity_host.class, next).setup();
		settle();
		return current.get();
	}

	/** A new user with one team, logged in, on the home screen. */
	public static BT_activity_host home() {
		return firstRun(launch(), "coach", "secret", "secret", "Eagles", "22");
	}

	public static BT_fragment screen(BT_activity_host host) {
		host.getFragmentManager().executePendingTransactions();
		return (BT_fragment) host.getFragmentManager().findFragmentById(R.id.containerView);
	}

	/** Opens the configured screen with this itemId from the current screen, as a tapped row does. */
	public static BT_fragment open(BT_activity_host host, String itemId) {
		BT_item screenItem = altenor_appDelegate.rootApp.getScreenDataByItemId(itemId);
		return open(host, screenItem, screenItem);
	}

	public static BT_fragment open(BT_activity_host host, BT_item menuItem, BT_item screenItem) {
		screen(host).loadScreenObject(menuItem, screenItem);
		settle();
		return screen(host);
	}

	/** Taps the home menu's row with this title. */
	public static BT_fragment openFromHome(BT_activity_host host, String title) {
		ListView menu = (ListView) AppDriver.screen(host).getView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(null, i, i);
				AppDriver.settle();
				return AppDriver.screen(host);
			}
		}
		throw new AssertionError("no home row " + title);
	}

	/** Feeds one receiver line to the ingest task, as Device_driver does. */
	public static void feed(String line) {
		new USBSerialParseAsync(line).executeOnExecutor(altenor_appDelegate.getAppDelegate().getUSBSerialExecutor());
		settle();
	}

	/** Runs the main looper until the app's executors and the tasks they post have finished. */
	public static void settle() {
		for (int i = 0; i < 6; i++) {
			drain(altenor_appDelegate.getAppDelegate().getUSBSerialExecutor());
			drain(altenor_appDelegate.getAppDelegate().getDatabaseExecutor());
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(30);
			}
			catch (InterruptedException ex) {
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void drain(ExecutorService executor) {
		try {
			executor.submit(new Callable<Void>() {
				public Void call() {
					return null;
				}
			}).get();
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public static void type(View view, int id, String text) {
		((EditText) view.findViewById(id)).setText(text);
	}

	public static void click(View view, int id) {
		view.findViewById(id).performClick();
		settle();
	}

	/** Every text shown in the view, one per line. */
	public static String texts(View view) {
		StringBuilder all = new StringBuilder();
		collect(view, all);
		return all.toString();
	}

	static void collect(View view, StringBuilder all) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/** Title and message of the alert shown last, or "" when none. */
	public static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
			return "";
		}
		return shadowOf((AlertDialog) dialog).getTitle() + "\n" + shadowOf((AlertDialog) dialog).getMessage();
	}

	public static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
