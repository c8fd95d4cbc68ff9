/*
 * Tests the in-game menu popup opened from the board, and its sound toggle. menu() logs in with
 * the upgrade owned, goes to the board and opens the popup. open() and boardIsBack() are shared
 * checks, also used by PlayerPortfolioTest: the first confirms the popup and its dimming
 * background, the second that the popup has gone and the board reacts to a drag again. Each item
 * is followed to its screen and back, and the sound item is checked against the preferences, its
 * icon and the music service.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The in-game menu and the music. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * true puts the upgrade among the owned items before the login.
	 */
	static Phone menu() throws Exception {
		Phone phone = new Phone(true);
		phone.board(true);
		open(phone);
		return phone;
	}

	/** The menu box of the board; the menu's own close button shows after a moment. */
	static void open(Phone phone) {
		// A press at (50, 50) of the board's window, where its menu box is.
		phone.touch(MotionEvent.ACTION_DOWN, 50, 50);
		assertTrue(phone.top() instanceof Menu_Popup);
		assertEquals(View.VISIBLE, GameScreen.rlayoutbackground.getVisibility());
		// The popup's close button appears only after a delay, so half a second of phone time
		// passes before any click on it.
		phone.run(500);
	}

	/** The menu has closed and the board takes a drag again. */
	static void boardIsBack(Phone phone) {
		assertTrue(phone.top() instanceof GameScreen);
		assertEquals(View.GONE, GameScreen.rlayoutbackground.getVisibility());
		PathRendererView11 lens = (PathRendererView11) phone.find(R.id.shapeRendererView11);
		// A short drag from (400, 300) to (420, 320), with the lens view's posX read while the
		// finger is still down.
		phone.touch(MotionEvent.ACTION_DOWN, 400, 300);
		phone.touch(MotionEvent.ACTION_MOVE, 420, 320);
		assertEquals("the lens was drawn", 0f, lens.posX, 0f);
		phone.touch(MotionEvent.ACTION_UP, 420, 320);
	}

	@Test
	public void eachItemOpensItsScreenAndTheMenuClosesBehindIt() throws Exception {
		Phone phone = menu();
		// Each pair is a menu item id and the screen class it must open; the id is unboxed for the
		// click.
		Object[][] items = { { R.id.ll1, Feedback.class }, { R.id.ll6, Help.class }, { R.id.ll4, Setting.class },
				{ R.id.ll2, Discussion_Room.class } };
		for (Object[] item : items) {
			phone.click((Integer) item[0]);
			assertEquals(item[1], phone.top().getClass());
			// Some of these screens show a "Loading..." dialog, which would make Phone.click
			// refuse the back button.
			phone.loaded();
			phone.click(R.id.back);
			// Back returns to the popup first; the popup then takes time to close, hence the
			// second of phone time before the board is checked.
			assertTrue(phone.top() instanceof Menu_Popup);
			phone.run(1000);
			boardIsBack(phone);
			open(phone);
		}
		// Three more ways to close the menu: a tap on its surrounding layout, its pause button and
		// the system back.
		phone.click(R.id.relativelayout);
		boardIsBack(phone);
		open(phone);
		phone.click(R.id.pause11);
		boardIsBack(phone);
		open(phone);
		phone.top().onBackPressed();
		// onBackPressed is called directly rather than through click, so run(0) is what lets the
		// finish reach the stack.
		phone.run(0);
		boardIsBack(phone);
	}

	@Test
	public void theSoundItemStopsAndStartsTheLoopingMusic() throws Exception {
		Phone phone = menu();
		Activity menu = phone.top();
		// The icon shows what the item will do: with music on by default, it starts as the
		// sound-off drawable.
		assertEquals(R.drawable.pt_new_menu_popup_sound_off, shadowOf(phone.find(R.id.ll5).getBackground()).getCreatedFromResId());

		phone.click(R.id.ll5);
		// "face" in the "MY" preferences records the choice: "0" with the music stopped, "1" with
		// it playing.
		assertEquals("0", menu.getSharedPreferences("MY", 0).getString("face", ""));
		assertEquals(R.drawable.pt_new_menu_popup_sound_on, shadowOf(phone.find(R.id.ll5).getBackground()).getCreatedFromResId());
		assertFalse(phone.running(MyService.class));

		phone.click(R.id.ll5);
		assertEquals("1", menu.getSharedPreferences("MY", 0).getString("face", ""));
		assertEquals(R.drawable.pt_new_menu_popup_sound_off, shadowOf(phone.find(R.id.ll5).getBackground()).getCreatedFromResId());
		// player is read from the live service instance that Phone built when it saw the start.
		MediaPlayer music = ((MyService) phone.service(MyService.class)).player;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(R.raw.bg_music, shadowOf(music).getSourceResId());

		phone.click(R.id.ll5);
		assertFalse(phone.running(MyService.class));
		assertFalse(music.isPlaying());
		// Stopping the service releases its player, which the shadow reports as END; the reference
		// outlives the service being dropped from Phone.
		assertEquals("released", ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}
