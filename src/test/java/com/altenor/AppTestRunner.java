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
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}
}
