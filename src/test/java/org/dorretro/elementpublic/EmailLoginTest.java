/*
 * Drives the e-mail login screen end to end through Phone. One test logs in and checks what lands
 * in the app's preferences. One feeds each bad username and password pair and then a missing
 * network. One walks through focus, the forgot-password screen and back navigation. Every test
 * builds a new Phone, so the static state and server data are set up afresh.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** E-mail login. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

	@Test
	public void theRightPairOpensTheMainMenuAndIsRemembered() throws Exception {
		// true gives the device a Google account; without one the launcher does not move on to the
		// login (see SplashTest).
		Phone phone = new Phone(true);
		phone.login("marie", "radium");
		assertTrue(phone.top() instanceof Play_Button_Screen);
		// The login stores the token and profile in the "MyPrefsFile" preferences; the expected
		// values are what the server holds for this user.
		SharedPreferences log = phone.app.getSharedPreferences("MyPrefsFile", 0);
		assertEquals(Data1.access_token, log.getString("Accesstoken", "none"));
		assertEquals("Marie", log.getString("user_name", ""));
		assertEquals("marie@example.com", log.getString("user_email", ""));
	}

	@Test
	public void eachWrongInputHasItsMessage() throws Exception {
		Phone phone = new Phone(true);
		phone.launch();
		phone.click(R.id.login);
		// Each row is the username, the password and the exact alert text expected, leading space
		// included; the screen stays open across rows, so each row retypes both fields.
		String[][] cases = { { "", "", " Please enter username" }, { "", "radium", " Please enter username" },
				{ "marie", " ", " Please enter password" }, { "marie", "polonium", " Username or Password is incorrect" },
				{ "pierre", "radium", " User not registered" } };
		for (String[] c : cases) {
			phone.type(R.id.Username, c[0]);
			phone.type(R.id.Password, c[1]);
			phone.click(R.id.connect);
			// The check goes through the server, so this polls until an alert with exactly this
			// message shows instead of reading it right after the click.
			phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& c[2].equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
			phone.ok();
			// Forgets the alert just dismissed, so the next row's wait cannot match the previous
			// message.
			ShadowAlertDialog.reset();
		}
		assertTrue(phone.top() instanceof Email_Login);

		// With no active network the screen toasts without leaving; the username field still holds
		// the last row's value, so only the password is retyped.
		shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.type(R.id.Password, "radium");
		phone.click(R.id.connect);
		assertEquals("Check your Network Connection ", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.top() instanceof Email_Login);
	}

	@Test
	public void aTapBesideTheFieldsForgotPasswordAndBack() throws Exception {
		Phone phone = new Phone(true);
		phone.launch();
		phone.click(R.id.login);
		// No view holds focus on entry; Phone.click then insists the tap on the surrounding layout
		// is taken as a click.
		assertNull(phone.top().getCurrentFocus());
		phone.click(R.id.relativelayout);
		phone.click(R.id.forgot_pwd);
		assertTrue(phone.top() instanceof Forget_Password);
		phone.click(R.id.back);
		assertTrue(phone.top() instanceof Email_Login);
		phone.click(R.id.back);
		assertTrue(phone.top() instanceof Initial_Login);
		// Exactly one screen left means the launcher is no longer under the login screens.
		assertEquals(1, phone.stack.size());
	}
}
