package com.sollenia.cellmap.sydedex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellInfoNr;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the job tests share: waiting for the app's threads, and logging in as a user does. */
public class TestSupport {

	/** Waits up to 10 s for the app's background threads, running what they post to the main thread. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		waitFor(10, done);
	}

	/** The same for the app's timers, which tick in real seconds. */
	public static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Screens start as on a phone: one not in the manifest does not, and the phone's own ones do (home, browser,
	 * messages, chooser, permission dialog, settings).
	 */
	public static void phoneScreens() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).checkActivities(true);
		// in the package of the permission dialog, which is asked for by its package
		ComponentName system = new ComponentName(app.getPackageManager().getPermissionControllerPackageName(), "SystemScreen");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(system);
		String[][] screens = { { Intent.ACTION_MAIN, null }, { PackageManager.ACTION_REQUEST_PERMISSIONS, null },
				{ Intent.ACTION_CHOOSER, null }, { Intent.ACTION_VIEW, "http" },
				{ Intent.ACTION_SENDTO, "smsto" }, { Settings.ACTION_LOCATION_SOURCE_SETTINGS, null },
				{ Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package" } };
		for (String[] screen : screens) {
			IntentFilter filter = new IntentFilter(screen[0]);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addCategory(Intent.CATEGORY_HOME);
			if (screen[1] != null)
				filter.addDataScheme(screen[1]);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(system, filter);
		}
	}

	/**
	 * Makes the phone's external storage /sdcard, where the app's own paths point. The FileProvider keeps the
	 * first storage root it sees for the whole run, so every test that shares a screenshot calls this first.
	 */
	public static void sdcard() {
		new java.io.File("/sdcard").mkdirs();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get("/sdcard"));
	}

	/** A GPS fix, a second after the last one, as the phone's receiver reports it. */
	public static void fix(double lat, double lng) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The replacement server's NR cell: TAC 2621450 (28000A), an id beyond int, 5100000001 (12FFBD301). */
	public static CellInfoNr nrCell() {
		return CellInfoNrBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityNrBuilder.newBuilder()
				.setMcc("460").setMnc("00").setTac(2621450).setNci(5100000001L).build()).build();
	}

	/** Logs in through LoginActivity against the replacement server; returns the closed screen. */
	public static LoginActivity login(String id, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_username)).setText(id);
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
		login.findViewById(R.id.ButtonLogin).performClick();
		waitFor(() -> login.isFinishing() || !((android.widget.TextView) login.findViewById(R.id.LoginStateTextView)).getText().toString().isEmpty());
		return login;
	}
}
