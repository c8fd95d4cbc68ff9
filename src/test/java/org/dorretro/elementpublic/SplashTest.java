/*
 * Tests the launcher: the preferences it writes on a first run and its video, and how it moves on
 * to the login or, with a saved login, straight to the main menu. It also covers the double tap
 * that skips the video and a device without a Google account. doubleTap sends raw events to the
 * activity's onTouchEvent, bypassing the views.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Test
	public void theVideoLeadsToTheLoginOnAFreshDeviceAndToTheMainMenuOnceLoggedIn() throws Exception {
		Phone phone = new Phone(true);
		phone.start(Splash.class);
		// On a first start Splash writes these defaults; "face" at "1" is the music-on setting
		// that MenuTest toggles.
		SharedPreferences my = phone.app.getSharedPreferences("MY", 0);
		assertEquals("1", my.getString("face", ""));
		assertEquals("0", my.getString("face1", ""));
		assertFalse(Data1.player_portfolio);
		VideoView video = (VideoView) phone.find(R.id.videoView);
		// The video comes from the app's raw resources, addressed by package and resource id.
		assertEquals("android.resource://org.dorretro.elementpublic/" + R.raw.ll1, shadowOf(video).getVideoURIString());
		assertEquals(video.getVisibility(), VideoView.VISIBLE);

		// Ends the video at once; run(0) lets the screen Splash starts reach the stack.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		phone.run(0);
		assertTrue(phone.top() instanceof Initial_Login);

		phone.login("marie", "radium");
		String token = Data1.access_token;
		// Clearing the token in memory shows that the second launch restores it from the saved
		// preferences.
		Data1.access_token = null;
		// launch on the same Phone pushes a new Splash on top of the main menu.
		phone.launch();
		assertTrue(phone.top() instanceof Play_Button_Screen);
		assertEquals(token, Data1.access_token);
	}

	private static void doubleTap(Phone phone) {
		// All four events share one down time, and their event times step by 50 ms (0, 50, 100,
		// 150), close enough together to count as a double tap.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			phone.top().onTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 300, 500, 0));
		}
		// The events bypass Phone.touch, so run(0) is what handles the screen they start.
		phone.run(0);
	}

	@Test
	public void aDoubleTapSkipsTheVideo() throws Exception {
		Phone phone = new Phone(true);
		phone.start(Splash.class);
		doubleTap(phone);
		assertTrue(phone.top() instanceof Initial_Login);
		// Only one Initial_Login may have been started, and Splash has finished, so the stack
		// holds exactly one screen.
		assertEquals("opened once", 1, phone.stack.size());
	}

	@Test
	public void withoutAGoogleAccountItOnlySaysSo() throws Exception {
		Phone phone = new Phone(false);
		phone.start(Splash.class);
		// Five seconds of phone time pass with no video to end; the tap afterwards must still
		// leave Splash on top.
		phone.run(5000);
		doubleTap(phone);
		assertEquals("No google account logged in device", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.top() instanceof Splash);
		// No video URI was ever set, so without an account the video is never loaded.
		assertNull(shadowOf((VideoView) phone.find(R.id.videoView)).getVideoURIString());
	}
}
