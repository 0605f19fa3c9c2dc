/*
 * Builds the launcher activity from the manifest's launch intent by reflection. It then prints the
 * visible texts of its decor view and, if a dialog came up, of that dialog too. Finally it renders
 * the decor view into a bitmap.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (README): does the launcher's part under Robolectric. The Application is made from
 * the manifest, then the manifest's launcher activity is started; the screen's texts are printed and a
 * PNG of it is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// If the manifest declares no launcher activity this is null, and the next line fails with
		// a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and makes it visible, so its
		// views are laid out before they are read.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View window = screen.getWindow().getDecorView();
		System.out.println("Screen " + screen.getClass().getName() + ":");
		print(window);
		if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("Dialog:");
			print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}
		// Both sizes are at least 1 because createBitmap throws on a zero width or height, which
		// an unlaid-out window would have.
		Bitmap png = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(png));
		// The path is relative to the working directory, and a missing target folder makes this
		// throw FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View v) {
		// isShown() skips views hidden themselves or under a hidden parent, so only texts a user
		// could see are printed.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		// Recursion visits children in index order, so texts come out depth-first as they sit in
		// the layout.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
