/*
 * Runs the app once as a command rather than as a check. It restores saved preferences into the
 * app's data directory, then launches or logs in. It prints the screen reached and every visible
 * text, saves a picture, and copies the preferences back. NATIVE graphics mode makes the picture a
 * real rendering.
 */
package org.dorretro.elementpublic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see the README): runs the app from its launcher on a Robolectric phone,
 * prints the screen it opens and its texts, and writes a picture of it. The device's saved
 * preferences are kept in target/phone between runs.
 *   -Dlogin=user:password  logs in with e-mail as a user would
 *   -Daccount=none         a device without a Google account
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		File device = new File("target/phone");
		device.mkdirs();
		// Any value of the account property but "none", or no value at all, gives the device a
		// Google account.
		Phone phone = new Phone(!"none".equals(System.getProperty("account")));
		File prefs = new File(phone.app.getDataDir(), "shared_prefs");
		// Restored before launch, so a login saved by an earlier run is seen by the launcher.
		copy(device, prefs);
		String login = System.getProperty("login");
		if (login != null) {
			// Splits at the first colon only, so a password may contain colons; a value with no
			// colon fails with ArrayIndexOutOfBoundsException.
			String[] userAndPassword = login.split(":", 2);
			phone.login(userAndPassword[0], userAndPassword[1]);
		} else {
			phone.launch();
		}
		System.out.println("Screen: " + phone.top().getClass().getSimpleName());
		print(phone.top().getWindow().getDecorView());
		// The latest toast of the whole run, which may come from an earlier screen.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		File png = new File(device, "screen.png");
		phone.screenshot(png);
		System.out.println("Picture: " + png);
		// Saves the preferences after the run so the next one starts from them.
		copy(prefs, device);
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void copy(File from, File to) throws Exception {
		to.mkdirs();
		// Only XML files are copied. Each source directory exists by the time it is read,
		// target/phone from mkdirs above and shared_prefs from the first copy, which listFiles
		// needs in order to return an array.
		for (File file : from.listFiles((dir, name) -> name.endsWith(".xml"))) {
			// Files already in the target are overwritten.
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
