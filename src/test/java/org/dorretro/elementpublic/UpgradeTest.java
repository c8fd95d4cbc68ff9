/*
 * Tests the upgrade purchase from the settings screen against the item sets in IabHelper. With
 * nothing for sale the game stays unpaid. Once the upgrade is for sale, one purchase marks it
 * paid, and a later attempt only reports that it is already owned.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The upgrade, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private static Phone upgradeScreen() throws Exception {
		Phone phone = new Phone(true);
		phone.login("marie", "radium");
		phone.click(R.id.setting);
		phone.click(R.id.upgrade);
		// The settings item opens the upgrade screen, whose own button has the same id and starts
		// the purchase.
		assertTrue(phone.top() instanceof Upgrade_Screen);
		return phone;
	}

	@Test
	public void theStoreSellsNothingSoTheGameStaysUnpaid() throws Exception {
		Phone phone = upgradeScreen();
		phone.click(R.id.upgrade);
		assertFalse(Data1.player_portfolio);
		assertTrue(phone.top() instanceof Upgrade_Screen);
		phone.click(R.id.back);
		assertTrue(phone.top() instanceof Setting);
	}

	@Test
	public void aPurchaseMakesTheGamePaidOnce() throws Exception {
		Phone phone = upgradeScreen();
		// Puts the upgrade on sale only now, after the constructor emptied both sets.
		IabHelper.forSale.add("player_portfolio");
		phone.click(R.id.upgrade);
		assertTrue(Data1.player_portfolio);
		assertEquals("In app purchase suceesful.", ShadowToast.getTextOfLatestToast());
		// A successful purchase leaves the upgrade screen and returns to settings.
		assertTrue(phone.top() instanceof Setting);

		// The first click reopens the upgrade screen from settings, and the second tries to buy
		// again.
		phone.click(R.id.upgrade);
		phone.click(R.id.upgrade);
		assertEquals("Already purchased", ShadowToast.getTextOfLatestToast());
		// The repeated attempt adds nothing: owned still holds a single entry.
		assertEquals(1, IabHelper.owned.size());
	}
}
