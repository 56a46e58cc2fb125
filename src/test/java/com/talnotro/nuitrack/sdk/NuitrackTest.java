/*
 * Robolectric tests that run Nuitrack.init against a fake service binder and check which callback
 * outcome is reported. install registers the service component and an intent filter for its action
 * with the shadow package manager. init attaches a given binder to that component, calls
 * Nuitrack.init with a callback that stores the context or error code in result, then idles the
 * main looper before returning result. Every outcome other than not-installed needs install to run
 * first.
 */
package com.talnotro.nuitrack.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NuitrackTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ComponentName service = new ComponentName("com.talnotro.nuitrack", Nuitrack.NuitrackService);
	/**
	 * Serves as both data and library directory for the fake service, which lists the .so files
	 * found there.
	 */
	private final File target = new File("target").getAbsoluteFile();
	private Object result;

	private void install() {
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(Nuitrack.NuitrackService));
	}

	private Object init(IBinder binder) {
		shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
		// Reset so a callback that never fires shows up as null, not as the previous call's value.
		result = null;
		Nuitrack.init(app, new Nuitrack.NuitrackCallback() {
			public void onInitSuccess(Context context) {
				result = context;
			}

			public void onInitFailure(int errorCode) {
				result = errorCode;
			}
		});
		// Runs the work queued on the main looper so that the callback can set result before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void initLoadsTheServiceLibraries() {
		install();
		assertEquals(app, init(new NuitrackService(target, target)));
	}

	@Test
	public void initReportsEachFailure() {
		// No service is registered yet, so this outcome does not depend on the binder.
		assertEquals(Nuitrack.INIT_NUITRACK_SERVICE_NOT_INSTALLED, init(null));
		install();
		// The relative path none is used as the data directory while the library directory stays
		// valid.
		assertEquals(Nuitrack.INIT_NUITRACK_RESOURCES_NOT_INSTALLED, init(new NuitrackService(new File("none"), target)));
		assertEquals(Nuitrack.INIT_NUITRACK_SERVICE_BAN, init(new NuitrackService(target, target) {
			public boolean init() {
				return false;
			}
		}));
		// Every transaction on this binder fails with DeadObjectException.
		assertEquals(Nuitrack.INIT_NUITRACK_SERVICE_ERROR, init(new Binder() {
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws DeadObjectException {
				throw new DeadObjectException();
			}
		}));
		// The service stays registered, but binding to it is now refused.
		shadowOf(app).declareComponentUnbindable(service);
		assertEquals(Nuitrack.INIT_NUITRACK_SERVICE_NOT_INSTALLED, init(null));
	}
}
