/*
 * Robolectric tests that drive the board through Phone against a local GameServer. They cover the
 * magnifier's drag, toolbar touches and the quit box, a full element pick traced step by step, the
 * research window for a paying player, the failure path of the element request and getScaleImage's
 * sizing. Most checks read static fields of GameScreen and PathRendererView11, so each test builds
 * a new Phone and board first. Tests that point Data1.server at another GameServer restore it from
 * the system property in a finally block.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** The board's magnifier, toolbar, element pick and image scaling. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	/** Where the lens centres on a button: its position, plus half its height each way. */
	private static List<Integer> centre(int button) {
		// Half the height is added on both axes, so a button 60 high at (100, 200) gives (130,
		// 230). The lens positions seen during a pick must equal these points.
		int[] at = new int[2];
		GameScreen.button[button].getLocationOnScreen(at);
		int half = GameScreen.button[button].getHeight() / 2;
		return List.of(at[0] + half, at[1] + half);
	}

	/** Adds an element and follows the lens until the controls come back. */
	private static void pick(Phone phone) {
		// Remembers the count so the wait below ends on this pick's answer, not an earlier one.
		int count = GameScreen.elementsCount;
		phone.click(R.id.add_element);
		assertFalse(GameScreen.add_element.isClickable());
		phone.until(() -> GameScreen.elementsCount > count);
		// LoopValue is copied once the answer is in. Its last entry is dropped and the picked
		// element put in its place, so the expected path always ends on Data1.Element_id.
		List<Integer> visits = new ArrayList<>(PathRendererView11.LoopValue);
		List<Integer> stops = new ArrayList<>(visits.subList(0, visits.size() - 1));
		stops.add(Data1.Element_id);
		// the lens moves on only where the next stop is another element
		List<List<Integer>> expected = new ArrayList<>();
		// Consecutive stops on the same button give one expected position, as the lens does not
		// move between them; stops 8, 8, 26 expect two positions.
		for (int stop : stops) {
			List<Integer> at = centre(stop);
			if (expected.isEmpty() || !expected.get(expected.size() - 1).equals(at)) {
				expected.add(at);
			}
		}
		// The lens is sampled every 10 ms while the controls are locked, and only changes are
		// kept. Every distinct position must be a stop's centre, so the lens is expected to jump
		// from stop to stop.
		List<List<Integer>> seen = new ArrayList<>();
		while (!GameScreen.add_element.isClickable()) {
			List<Integer> lens = List.of((int) PathRendererView11.myviewposX, (int) PathRendererView11.myviewposY);
			if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(lens)) {
				seen.add(lens);
			}
			phone.run(10);
		}
		// A run visits four to six buttons. The path must match exactly, and the pick must leave
		// the previous-button visible and movevalue set, meaning the controls are unlocked.
		assertTrue(visits.size() >= 4 && visits.size() <= 6);
		assertEquals(expected, seen);
		assertEquals(View.VISIBLE, GameScreen.add_element_previous.getVisibility());
		assertTrue(GameScreen.movevalue);
	}

	@Test
	public void theLensFollowsADragBelowTheTopBand() throws Exception {
		Phone phone = new Phone(true);
		phone.board(false);
		PathRendererView11 lens = (PathRendererView11) phone.find(R.id.shapeRendererView11);
		// After a touch at y 300 and a move to y 320, posX reads 0. After a move up to y 100,
		// inside the top band, posX holds the touched 420.
		phone.touch(MotionEvent.ACTION_DOWN, 400, 300);
		phone.touch(MotionEvent.ACTION_MOVE, 420, 320);
		assertEquals("drawn", 0f, lens.posX, 0f);
		phone.touch(MotionEvent.ACTION_MOVE, 420, 100);
		assertEquals("not drawn in the band", 420f, lens.posX, 0f);
	}

	@Test
	public void theToolbarQuitsAndNeedsTheUpgradeForTheMenu() throws Exception {
		Phone phone = new Phone(true);
		phone.board(false);
		// Without the upgrade, a touch on the pause corner opens nothing: pause stays hidden and
		// the board stays on top.
		phone.touch(MotionEvent.ACTION_DOWN, 50, 50);
		assertEquals(View.GONE, GameScreen.pause.getVisibility());
		assertTrue(phone.top() instanceof GameScreen);

		// A touch at (1100, 60) opens the quit box over the dim background and switches the quit
		// icon on.
		phone.touch(MotionEvent.ACTION_DOWN, 1100, 60);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals(View.VISIBLE, GameScreen.rlayoutbackground.getVisibility());
		assertEquals(R.drawable.pt_new_quit_on, shadowOf(GameScreen.quit.getBackground()).getCreatedFromResId());
		// The cross must undo all three and set magnifierbool.
		quit.findViewById(R.id.cross).performClick();
		phone.run(0);
		assertFalse(quit.isShowing());
		assertEquals(View.GONE, GameScreen.rlayoutbackground.getVisibility());
		assertEquals(R.drawable.pt_new_quit_off, shadowOf(GameScreen.quit.getBackground()).getCreatedFromResId());
		assertTrue(PathRendererView11.magnifierbool);

		phone.touch(MotionEvent.ACTION_DOWN, 1100, 60);
		// The tick finishes the board, leaving Play_Button_Screen on top.
		ShadowDialog.getLatestDialog().findViewById(R.id.tick).performClick();
		phone.run(0);
		assertTrue(phone.top() instanceof Play_Button_Screen);
	}

	@Test
	public void eachPickLandsTheLensOnTheElementAndAddsIt() throws Exception {
		Phone phone = new Phone(true);
		phone.board(false);
		// A set, because two picks may bring the same element, and the image strip holds one image
		// per distinct element.
		Set<Integer> picked = new LinkedHashSet<>();
		List<String> symbols = new ArrayList<>();
		for (int n = 1; n <= 2; n++) {
			pick(phone);
			picked.add(Data1.Element_id);
			symbols.add(GameScreen.button[Data1.Element_id].getTag().toString());
			// tv1 holds the name, tv2 "Atomic number: " and the id, and tv6 the fifth line of the
			// properties with DegreeC turned into °C.
			assertEquals(Data1.Element, GameScreen.tv1.getText().toString());
			assertEquals("Atomic number: " + Data1.Element_id, GameScreen.tv2.getText().toString());
			String melting = Data1.Element_Properties.split("\n")[4];
			assertEquals(melting.replace("DegreeC", "°C"), GameScreen.tv6.getText().toString());
			assertEquals(n, GameScreen.elementsCount);
		}
		// addtext holds the symbols of all picks, taken from the buttons' tags and joined by
		// single spaces, for example "H O".
		assertEquals(String.join(" ", symbols), GameScreen.addtext.getText().toString());
		// The images arrive later, so the test waits until the strip is full and its first image
		// has a drawable.
		phone.until(() -> GameScreen.llimagell.getChildCount() == picked.size()
				&& ((ImageView) GameScreen.llimagell.getChildAt(0)).getDrawable() != null);
		// face1 is never set here, so neither the window display nor a dialog should be showing.
		assertEquals(View.INVISIBLE, GameScreen.Window_Display.getVisibility());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The token that the server hands out at the login of the player. */
	private static String login(String server, String user, String password) throws Exception {
		// Posts uname and pass form-encoded, without escaping, and returns data[0].access_token
		// from the JSON answer.
		HttpsURLConnection post = (HttpsURLConnection) new URL(server + "?action=fb_register_or_common_login").openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(("uname=" + user + "&pass=" + password).getBytes(StandardCharsets.UTF_8));
		JSONObject answer = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		return answer.getJSONArray("data").getJSONObject(0).getString("access_token");
	}

	@Test
	public void aPickOfFewerLinesShowsNoneOfTheLinesBefore() throws Exception {
		Phone phone = new Phone(true);
		phone.board(false);
		pick(phone);
		// The first pick, on the default server, fills tv7 with a boiling point, so stale text
		// would show if the next pick did not clear it.
		assertTrue(GameScreen.tv7.getText().toString().startsWith("Boiling point: "));
		// A server loaded from four-lines.tsv issues its own tokens, so the test logs in there
		// before picking.
		Data1.server = new GameServer(new File("src/test/resources/server/four-lines.tsv")).url();
		try {
			Data1.access_token = login(Data1.server, "marie", "radium");
			pick(phone);
			// A pick with fewer property lines fills tv5 and clears tv6 and tv7 rather than
			// leaving the first element's values.
			assertEquals("Block: d", GameScreen.tv5.getText().toString());
			assertEquals("", GameScreen.tv6.getText().toString());
			assertEquals("", GameScreen.tv7.getText().toString());
		} finally {
			Data1.server = System.getProperty("elementpublic.server");
		}
	}

	@Test
	public void paidWithResearchOnThePickOpensTheElementInformation() throws Exception {
		Phone phone = new Phone(true);
		// Adds player_portfolio to IabHelper.owned before login, so the player counts as having
		// the upgrade.
		com.example.android.trivialdrivesample.util.IabHelper.owned.add("player_portfolio");
		phone.login("marie", "radium");
		phone.click(R.id.setting);
		phone.click(R.id.research);
		// The toggle writes "1" to face1 at once.
		assertEquals("1", phone.app.getSharedPreferences("MY", 0).getString("face1", ""));
		phone.click(R.id.back);
		phone.click(R.id.play);
		pick(phone);
		// With face1 "1", the pick ends with the window display shown and the element-info dialog
		// open with the element's name and properties.
		assertEquals(View.VISIBLE, GameScreen.Window_Display.getVisibility());
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(Data1.Element, ((TextView) info.findViewById(R.id.tv)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.textwrite)).getText().toString().contains("Atomic mass: "));
		info.findViewById(R.id.closeelementinfo).performClick();
		assertFalse(info.isShowing());
		assertEquals(View.GONE, GameScreen.rlayoutbackground.getVisibility());

		// The corner touch must bring up Menu_Popup and keep it. Setting's back raised
		// fromsetting, and only play clearing it keeps the menu from closing at once.
		phone.touch(MotionEvent.ACTION_DOWN, 50, 50);
		phone.run(2000);
		assertTrue("the settings seen before the game do not close the menu", phone.top() instanceof Menu_Popup);
	}

	@Test
	public void aServerFailureGivesTheControlsBack() throws Exception {
		Phone phone = new Phone(true);
		phone.board(false);
		// A token the server rejects drives the failure path: a toast, the add-element highlight
		// off, the controls clickable again and no pick counted.
		Data1.access_token = "expired";
		phone.click(R.id.add_element);
		phone.until(() -> GameScreen.add_element.isClickable());
		assertEquals("Server not responding.Please try again later.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.pt_new_add_element_off, shadowOf(GameScreen.add_element_previous.getBackground()).getCreatedFromResId());
		assertEquals(0, GameScreen.elementsCount);
	}

	@Test
	public void getScaleImageFitsTheLongerSideToTheSquare() throws Exception {
		Phone phone = new Phone(true);
		phone.board(false);
		PathRendererView11 renderer = (PathRendererView11) phone.find(R.id.shapeRendererView11);
		// Each case gives the source width and height, then the expected width and height for a
		// square of 100. 400x200 keeps its 2:1 ratio as 100x50, and 200x400 as 50x100.
		int[][] cases = { { 400, 200, 100, 50 }, { 200, 400, 50, 100 } };
		for (int[] c : cases) {
			ImageView image = new ImageView(phone.top());
			image.setImageDrawable(new BitmapDrawable(phone.top().getResources(),
					Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888)));
			Bitmap scaled = renderer.getScaleImage(image, 100);
			assertEquals(c[2], scaled.getWidth());
			assertEquals(c[3], scaled.getHeight());
			// getScaleImage also puts the scaled bitmap into the ImageView, so the drawable
			// afterwards holds that same bitmap.
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
			assertEquals(scaled, ((BitmapDrawable) image.getDrawable()).getBitmap());
		}
	}
}
