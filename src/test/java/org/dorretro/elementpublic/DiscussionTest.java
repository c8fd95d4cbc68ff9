package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J3, J4, J5: the discussion room, a new discussion, a thread and its comments. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {

	private Phone room() throws Exception {
		Phone phone = new Phone(true);
		phone.login("marie", "radium");
		phone.start(Discussion_Room.class);
		return phone;
	}

	private static void post(Phone phone, String title, String details) {
		phone.click(R.id.edit);
		phone.type(R.id.Discussion, title);
		phone.type(R.id.message_box, details);
		phone.click(R.id.Submit);
		phone.until(() -> phone.top() instanceof Discussion_Room && Data1.DISCUSSION.contains(title));
	}

	/** The text of a row's line (the adapters give the lines the row's position as their id). */
	private static String row(Phone phone, int position, int line) {
		ListView list = (ListView) phone.find(R.id.listView1);
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return ((TextView) row.getChildAt(line)).getText().toString();
	}

	private static void pull(Phone phone) {
		phone.touch(MotionEvent.ACTION_DOWN, 360, 300);
		for (int y = 320; y <= 900; y += 20) {
			phone.touch(MotionEvent.ACTION_MOVE, 360, y);
		}
		phone.touch(MotionEvent.ACTION_UP, 360, 900);
	}

	@Test
	public void theListShowsEachDiscussionWithItsCommentsAndOpensIt() throws Exception {
		Phone phone = room();
		phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "You have no discussion yet!"
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		post(phone, "Catalog of acids", "");
		post(phone, "Noble gases", "Why do they not react?");
		assertEquals(2, ((ListView) phone.find(R.id.listView1)).getCount());
		assertEquals("Noble gases", row(phone, 0, 0));
		assertEquals("0 comments", row(phone, 0, 1));
		assertEquals("Catalog of acids", row(phone, 1, 0));

		List<String> shown = Data1.DISCUSSION;
		pull(phone);
		phone.until(() -> Data1.DISCUSSION != shown);

		ListView list = (ListView) phone.find(R.id.listView1);
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout1).performClick();
		phone.until(() -> phone.top() instanceof Discussion_Answer);
		assertEquals("Catalog of acids", phone.text(R.id.text1));
		assertEquals(View.GONE, phone.find(R.id.text4).getVisibility());
		phone.type(R.id.edittext, "Citric, acetic, sulfuric.");
		phone.click(R.id.Submit1);
		phone.until(() -> Data1.NEWCOMMENT.size() == 1);
		phone.click(R.id.back);
		phone.until(() -> Data1.COMMENTCOUNT.contains("1"));
		assertEquals("0 comments", row(phone, 0, 1));
		assertEquals("1 comment", row(phone, 1, 1));
	}

	@Test
	public void aDiscussionNeedsATitle() throws Exception {
		Phone phone = room();
		phone.click(R.id.edit);
		phone.type(R.id.Discussion, "  ");
		phone.click(R.id.Submit);
		assertEquals(" Please enter title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		phone.type(R.id.Discussion, "Noble gases");
		phone.click(R.id.Submit);
		phone.until(() -> phone.top() instanceof Discussion_Room);
		assertEquals("successfully posted.", ShadowToast.getTextOfLatestToast());
		phone.until(() -> Data1.DISCUSSION.contains("Noble gases"));
	}

	@Test
	public void aThreadTakesCommentsInOrder() throws Exception {
		Phone phone = room();
		post(phone, "Noble gases", "Why do they not react?");
		ListView list = (ListView) phone.find(R.id.listView1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.layout1).performClick();
		phone.until(() -> phone.top() instanceof Discussion_Answer);
		assertEquals("Noble gases", phone.text(R.id.text1));
		assertEquals("Why do they not react?", phone.text(R.id.text4));
		assertEquals("Posted by:  Marie", phone.text(R.id.text2));
		assertTrue(phone.text(R.id.text3).matches("Date: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertFalse(phone.find(R.id.Submit1).isClickable());

		for (String comment : new String[] { "Full shells.", "Mostly: xenon reacts." }) {
			phone.type(R.id.edittext, " ");
			assertFalse(phone.find(R.id.Submit1).isClickable());
			phone.type(R.id.edittext, comment);
			assertTrue(phone.find(R.id.Submit1).isClickable());
			phone.click(R.id.Submit1);
			phone.until(() -> Data1.NEWCOMMENT.contains(comment));
		}
		assertEquals(2, ((ListView) phone.find(R.id.listView1)).getCount());
		assertEquals("Full shells.", row(phone, 0, 0));
		assertEquals("Posted by:  Marie", row(phone, 1, 1));

		List<String> shown = Data1.NEWCOMMENT;
		pull(phone);
		phone.until(() -> Data1.NEWCOMMENT != shown);

		phone.click(R.id.back);
		phone.until(() -> Data1.COMMENTCOUNT.contains("2"));
		assertEquals("2 comments", row(phone, 0, 1));
	}

	@Test
	public void withoutANetworkTheRoomSaysSo() throws Exception {
		Phone phone = new Phone(true);
		phone.login("marie", "radium");
		shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.start(Discussion_Room.class);
		assertEquals("Check your Network Connection ", ShadowToast.getTextOfLatestToast());
	}
}
