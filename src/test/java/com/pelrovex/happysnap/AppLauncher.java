/*
 * Native graphics mode and fixed 360x640dp mdpi qualifiers make the draw produce real pixels at a
 * known size.
 */
package com.pelrovex.happysnap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (README: mvn -B test -Dtest=AppLauncher): the launcher activity
 * with the server stand-in running, then the screen it opens, saved to target/screenshots/app.png.
 * Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

	static {
		TestSupport.startServer();
	}

	@Test
	public void launch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity shown = splash;
		// When the splash starts nothing, the splash itself is drawn.
		if (next != null) {
			// The class is loaded by the name in the started intent, so whichever screen the
			// splash chose is built with that same intent.
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next);
			shown = controller.setup().get();
		}
		// Runs posted layout and loading work, so the window has its size and content before it is
		// drawn.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = shown.getWindow().getDecorView();
		// At mdpi the decor view measures 360x640 pixels; the bitmap copies that size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screenshots/app.png");
		// Creates the folder on a first run so the stream can open the file.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + shown.getClass().getSimpleName() + "; screen saved to " + png.getAbsolutePath());
	}
}
