/*
 * Checks the player portfolio opened from the menu. For a player with records it reads the last
 * compound, the compound with the most elements, the total and the ranked list. For a player with
 * none it expects dashes and an alert. formula() turns styled chemical formulas into plain text
 * with each subscript in brackets, so they compare as strings.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The player portfolio, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPortfolioTest {

	/** The text, with each subscript in brackets. */
	private static String formula(CharSequence text) {
		// Starts as a plain copy of the text, so the span offsets match its characters until
		// brackets are inserted.
		StringBuilder b = new StringBuilder(text);
		if (text instanceof Spanned) {
			Spanned spanned = (Spanned) text;
			SubscriptSpan[] subs = spanned.getSpans(0, text.length(), SubscriptSpan.class);
			// When the spans come in text order, going from the last one back means every
			// insertion lands to the right of the spans still to be handled, and in each span the
			// end bracket goes in before the start. Example: "H2O" with a subscript over 1..2
			// becomes "H2]O", then "H[2]O".
			for (int i = subs.length - 1; i >= 0; i--) {
				b.insert(spanned.getSpanEnd(subs[i]), ']').insert(spanned.getSpanStart(subs[i]), '[');
			}
		}
		return b.toString();
	}

	@Test
	public void itShowsTheLastCompoundTheOneWithMostElementsTheTotalAndTheRanking() throws Exception {
		// menu() logs in as the player whose records the expected values below match.
		Phone phone = MenuTest.menu();
		phone.click(R.id.ll3);
		// The portfolio comes from the server, so this waits for the screen instead of checking
		// right after the click.
		phone.until(() -> phone.top() instanceof Player_Portfolio);
		assertEquals("NaCl", formula(((TextView) phone.find(R.id.lastcompoundname)).getText()));
		assertEquals(" 20", phone.text(R.id.lastcompoundscore));
		assertEquals("C[6]H[12]O[6]", formula(((TextView) phone.find(R.id.compoundwithmixelement)).getText()));
		assertEquals(" 60", phone.text(R.id.totalpoints));
		ListView list = (ListView) phone.find(R.id.compounds_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built straight from the adapter, so every row is read whether or not it
			// fits on screen; each child TextView is one cell.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			for (int j = 0; j < row.getChildCount(); j++) {
				rows.add(formula(((TextView) row.getChildAt(j)).getText()).trim());
			}
		}
		// Three cells per row, rank, formula and score, with the scores falling.
		assertArrayEquals(new String[] { "1.", "C[6]H[12]O[6]", "30", "2.", "NaCl", "20", "3.", "H[2]O", "10" }, rows.toArray());

		phone.click(R.id.back);
		phone.run(1000);
		MenuTest.boardIsBack(phone);
	}

	@Test
	public void aPlayerWithoutRecordsIsToldSo() throws Exception {
		Phone phone = new Phone(true);
		// A player with no records, with the upgrade owned as in menu().
		phone.board(true, "dmitri", "table");
		MenuTest.open(phone);
		phone.click(R.id.ll3);
		phone.until(() -> phone.top() instanceof Player_Portfolio);
		assertEquals("-", phone.text(R.id.lastcompoundname));
		assertEquals("-", phone.text(R.id.lastcompoundscore));
		assertEquals("-", phone.text(R.id.totalpoints));
		// The alert covers the screen, which Phone.click would refuse, so its OK is pressed
		// directly.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have no records yet!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.run(1000);
		MenuTest.boardIsBack(phone);
		// The static no-record flag must be cleared once the alert is dismissed.
		assertTrue(!Play_Button_Screen.Norecord);
	}
}
