package com.sollenia.cellmap.sydedex;

import static com.sollenia.cellmap.sydedex.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sollenia.cellmap.sydedex.ui.CellMapActivity_sim;
import com.sollenia.cellmap.sydedex.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

	@Test
	public void firstStartAsksConsentThenPermissionsThenLogsInAndOpensTheMap() throws Exception {
		GlobalDeclare app = (GlobalDeclare) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("user_info", 0).edit().putString("name", "test").putString("pass", "123456").commit();
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(privacy.isShowing());
		privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(900, shadowOf(splash).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
		int[] granted = new int[asked.length];
		splash.onRequestPermissionsResult(900, asked, granted);
		waitFor(app::getLoginState);
		assertEquals("test", app.getAccounts());
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CellMapActivity_sim.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// a later start skips the consent dialog
		ShadowAlertDialog.reset();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(900, shadowOf(again).getLastRequestedPermission().requestCode);
	}
}
