/*
 * Robolectric tests of the discussion room opened from the in-game menu, run against a local
 * GameServer whose data holds three discussions with zero, one and two comments. Helpers open the
 * room and wait for its list, read a row's text lines, open a thread and drag the list down to
 * refresh it. The tests cover the list and a thread, posting a discussion and a comment, a refresh
 * that cannot connect, no network, and a server with no discussions. Tests that change
 * Data1.server restore it from the system property in a finally block.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/**
 * The discussion room of the in-game menu, a new discussion, a thread and its
 * comments, on the discussions of the server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

	/** Logged in, paid, on the board: the menu's Discussion room, once its list has come. */
	private static Phone room() throws Exception {
		// MenuTest.menu leaves a paying player in the in-game menu. ll2 opens the discussion room,
		// and loaded() waits for its list.
		Phone phone = MenuTest.menu();
		phone.click(R.id.ll2);
		phone.loaded();
		assertTrue(phone.top() instanceof Discussion_Room);
		return phone;
	}

	/** The list of the top screen. */
	private static ListView list(Phone phone) {
		return (ListView) phone.find(R.id.listView1);
	}

	/** The text of a line of a row as the list shows it. */
	private static String row(Phone phone, int position, int line) {
		return ((TextView) ((ViewGroup) list(phone).getChildAt(position)).getChildAt(line)).getText().toString();
	}

	private static void open(Phone phone, int position) {
		// The thread screen comes up later than the click, so open waits until Discussion_Answer
		// is on top.
		phone.click(list(phone).getChildAt(position));
		phone.until(() -> phone.top() instanceof Discussion_Answer);
	}

	private static void pull(Phone phone) {
		// Drags from y 300 to 900 in 20 px steps, 30 moves in all, before letting go.
		phone.touch(MotionEvent.ACTION_DOWN, 360, 300);
		for (int y = 320; y <= 900; y += 20) {
			phone.touch(MotionEvent.ACTION_MOVE, 360, y);
		}
		phone.touch(MotionEvent.ACTION_UP, 360, 900);
	}

	@Test
	public void theRoomListsEachDiscussionWithItsCommentsAndOpensIt() throws Exception {
		Phone phone = room();
		// The count is singular only for exactly one: "0 comments", "1 comment", "2 comments".
		assertEquals(3, list(phone).getCount());
		assertEquals("Is the table complete now?", row(phone, 0, 0));
		assertEquals("0 comments", row(phone, 0, 1));
		assertEquals("1 comment", row(phone, 1, 1));
		assertEquals("2 comments", row(phone, 2, 1));

		// A refresh replaces the Data1 list rather than filling the old one, so a change of
		// identity shows that the answer arrived.
		List<String> shown = Data1.DISCUSSION;
		pull(phone);
		phone.until(() -> Data1.DISCUSSION != shown);

		open(phone, 2);
		assertEquals("Why is hydrogen above lithium?", phone.text(R.id.text1));
		assertEquals("It is a gas, not a metal.", phone.text(R.id.text4));
		// Two spaces follow "Posted by:", and the date line starts with "Date: ".
		assertEquals("Posted by:  Dmitri", phone.text(R.id.text2));
		assertEquals("Date: 2026-11-02 18:40", phone.text(R.id.text3));
		assertEquals(2, list(phone).getCount());
		assertEquals("One electron, like lithium.", row(phone, 0, 0));
		assertEquals("Posted by:  Marie", row(phone, 0, 1));
		assertEquals("Posted by:  Dmitri", row(phone, 1, 1));
	}

	@Test
	public void aNewDiscussionNeedsATitleAndThenStandsOnTop() throws Exception {
		Phone phone = room();
		phone.click(R.id.edit);
		// A title of only spaces counts as empty, and the alert text begins with a space.
		phone.type(R.id.Discussion, "  ");
		phone.click(R.id.Submit);
		assertEquals(" Please enter title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		phone.ok();
		phone.type(R.id.Discussion, "Noble gas analogues");
		phone.type(R.id.message_box, "Why do they not react?");
		phone.click(R.id.Submit);
		phone.until(() -> phone.top() instanceof Discussion_Room);
		assertEquals("successfully posted.", ShadowToast.getTextOfLatestToast());
		phone.loaded();
		// After posting, the room reloads with the new discussion first, at 0 comments, and the
		// others move down.
		assertEquals(4, list(phone).getCount());
		assertEquals("Noble gas analogues", row(phone, 0, 0));
		assertEquals("0 comments", row(phone, 0, 1));
		assertEquals("Is the table complete now?", row(phone, 1, 0));
	}

	@Test
	public void aCommentJoinsTheThreadAndTheRoomCountsIt() throws Exception {
		Phone phone = room();
		open(phone, 1);
		assertEquals("What makes radium glow?", phone.text(R.id.text1));
		assertEquals(1, list(phone).getCount());
		// Submit1 stays unclickable while the box is empty or holds only spaces, and becomes
		// clickable with any other text.
		assertFalse(phone.find(R.id.Submit1).isClickable());
		phone.type(R.id.edittext, " ");
		assertFalse(phone.find(R.id.Submit1).isClickable());
		phone.type(R.id.edittext, "Radon comes of it too.!");
		assertTrue(phone.find(R.id.Submit1).isClickable());
		Editable typed = ((EditText) phone.find(R.id.edittext)).getText();
		// Deleting the last character still leaves text, so the button must stay clickable. The
		// posted comment is the text without the removed "!".
		typed.delete(typed.length() - 1, typed.length());
		assertTrue("text is left", phone.find(R.id.Submit1).isClickable());
		phone.click(R.id.Submit1);
		phone.until(() -> Data1.NEWCOMMENT.contains("Radon comes of it too."));
		phone.loaded();
		assertEquals(2, list(phone).getCount());
		assertEquals("Its decay lights the air.", row(phone, 0, 0));
		// The new comment comes last, credited to the logged-in player.
		assertEquals("Radon comes of it too.", row(phone, 1, 0));
		assertEquals("Posted by:  Marie", row(phone, 1, 1));

		// A draft typed before a refresh must survive the thread's reload.
		List<String> shown = Data1.NEWCOMMENT;
		phone.type(R.id.edittext, "And polonium?");
		pull(phone);
		phone.until(() -> Data1.NEWCOMMENT != shown);
		assertEquals("the draft stays", "And polonium?", phone.text(R.id.edittext));

		phone.click(R.id.back);
		phone.loaded();
		// Back in the room, the thread's count has gone from one comment to two.
		assertEquals("2 comments", row(phone, 1, 1));
	}

	@Test
	public void aRefreshThatFailsSaysSoAndEnds() throws Exception {
		Phone phone = room();
		open(phone, 0);
		// Binding port 0 takes a free port, and closing it frees it again, so the refresh is sent
		// to a port where nothing listens.
		ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		down.close();
		Data1.server = "https://127.0.0.1:" + down.getLocalPort() + "/Periodic_table/index.php";
		try {
			pull(phone);
			phone.until(() -> "Server not responding.Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure toast, the pull-to-refresh must have stopped rather than stay
			// refreshing.
			assertFalse(((PullToRefreshScrollView) phone.find(R.id.prsv_discussion_room)).isRefreshing());
		} finally {
			Data1.server = System.getProperty("elementpublic.server");
		}
	}

	@Test
	public void withoutANetworkTheRoomSaysSo() throws Exception {
		Phone phone = MenuTest.menu();
		// With no active network, Data1.Internetcheck returns false, and the menu shows this toast
		// instead of opening the room.
		shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.click(R.id.ll2);
		assertEquals("Check your Network Connection ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyRoomSaysSoAndItsOkClosesTheRoomAndTheMenu() throws Exception {
		// With a server that holds no discussions, the room shows an alert whose ok closes both
		// the room and the menu, bringing the board back within a second.
		Data1.server = new GameServer(new File("src/test/resources/server/no-discussion.tsv")).url();
		try {
			Phone phone = room();
			assertEquals("You have no discussion yet!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			phone.ok();
			phone.run(1000);
			MenuTest.boardIsBack(phone);
		} finally {
			Data1.server = System.getProperty("elementpublic.server");
		}
	}
}
