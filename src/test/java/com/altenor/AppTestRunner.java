package com.altenor;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the tablet: its external storage is mounted before the manifest's Application
 * (altenor_appDelegate) is created, as on the device, so the app keeps its files under
 * <external storage>/AlteNor, and each test starts as a new process would.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		sandbox.bootstrappedClass(org.robolectric.shadows.ShadowEnvironment.class)
				.getMethod("setExternalStorageState", String.class).invoke(null, "mounted");
		// A new process: the earlier test's application has terminated (its watch dog, services
		// and reader stopped) and the delegate's static state is gone.
		Class<?> delegate = sandbox.bootstrappedClass(altenor_appDelegate.class);
		Object earlier = delegate.getField("theApplication").get(null);
		if (earlier != null) {
			delegate.getMethod("onTerminate").invoke(earlier);
			delegate.getField("theApplication").set(null, null);
		}
		String[] fields = { "user", "teamRoster", "configuration", "globalPreferences", "athleteSportPreferences", "athleteHybridPreferences" };
		for (String field : fields) {
			delegate.getField(field).set(null, null);
		}
		// The services' real addresses are never called: unless a test starts a stand-in and
		// points the app at it, they lead to a closed port on this machine.
		String[][] addresses = { { "altenor.cloud.teamnames.url", "/teamnames/{username}/{password}" },
				{ "altenor.cloud.restore.url", "/restore/{username}/{password}/{teamname}" },
				{ "altenor.cloud.sync.url", "/sync" }, { "altenor.cloud.impacts.url", "/impacts" },
				{ "altenor.cloud.packet.url", "/packet" }, { "altenor.weather.url", "/weather/" } };
		for (String[] address : addresses) {
			System.setProperty(address[0], "http://127.0.0.1:9" + address[1]);
		}
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", "9");
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
