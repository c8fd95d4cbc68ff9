/*
 * Shows an intro video and then opens either the login screen or the play screen, but only on a
 * device that has an account of type "com.google". onCreate looks for that account and, only if it
 * finds one, starts in-app billing, seeds first-run preferences and loads the "MyPrefsFile"
 * preferences into Data1.log. onResume then makes the video visible and plays it. When the video
 * ends, or when the user double-taps, the stored access token picks the next screen. The billing
 * inventory query finishes asynchronously and sets the shared Data1.player_portfolio flag.
 */
package org.dorretro.elementpublic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.flurry.android.FlurryAgent;

import java.util.Timer;

public class Splash extends Activity {
	private VideoView videoHolder;
	private Handler handler;
	private Timer timer;
	/**
	 * Cleared by the double-tap handler once it has navigated, so the video's completion listener,
	 * which also checks it, cannot open a second screen afterwards.
	 */
	boolean flag = true;
	FrameLayout fl;
	/**
	 * Set once in onCreate and never reset; it gates billing setup, preference loading, video
	 * playback and double-tap skipping alike.
	 */
	private boolean googleAccountFlag = false;
	GestureDetector gestures;
	RelativeLayout relativelayout;


	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	// Debug tag, for logging
	private static final String TAG = "App purchasing";
	/************************** Billing item **********************/
	// The helper object
	IabHelper mHelper;
	// SKU of the premium upgrade
	static final String PLAYER_PORTFOLIO = "player_portfolio";

	/************************** Billing ends ***********************/

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// On failure this returns without touching Data1.player_portfolio, so the flag keeps its
		// earlier value; on success it becomes true only when the inventory holds a
		// PLAYER_PORTFOLIO purchase that verifyDeveloperPayload accepts.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Is it a failure?
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory" + result);
				return;
			} else {
				Log.d(TAG, "Query inventory was successful" + result);
				// Do we have the premium upgrade?
				Purchase premiumPurchase = inventory
						.getPurchase(PLAYER_PORTFOLIO);
				Data1.player_portfolio = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

				Log.d(TAG, "User is "
						+ (Data1.player_portfolio ? "PREMIUM" : "NOT PREMIUM"));

			}
		}
	};

	/**
	 * A true result does nothing; only false shows the dialog registered under
	 * DIALOG_BILLING_NOT_SUPPORTED_ID.
	 */
	public void onBillingChecked(boolean result) {
		if (!result) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// Because GestureListener also implements OnDoubleTapListener, the detector sends double
		// taps to it as well as plain gestures.
		gestures = new GestureDetector(Splash.this, new GestureListener(this));

		videoHolder = (VideoView) findViewById(R.id.videoView);
		relativelayout=(RelativeLayout)findViewById(R.id.relativelayout);

		SoundEffects.getInstance().init(this);
		// The video stays hidden until onResume shows it, which happens only when a Google account
		// was found.
		videoHolder.setVisibility(VideoView.INVISIBLE);

		AccountManager am = AccountManager.get(getApplicationContext());
		Account[] accounts = am.getAccounts();

		// The type match ignores case, and the loop stops at the first matching account.
		for (Account account : accounts) {
			if (account.type.equalsIgnoreCase("com.google")) {
				googleAccountFlag = true;
				break;
			}
		}

		if (googleAccountFlag) {

			// Billing is created only on this branch, so mHelper stays null on devices without a
			// Google account.
			mHelper = new IabHelper(this, Data1.base64EncodedPublicKey);

			// enable debug logging (for a production application, you should
			// set this to false).
			mHelper.enableDebugLogging(false);

			Log.d(TAG, "set up started.");

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

				public void onIabSetupFinished(IabResult result) {

					Log.d(TAG, "set up finished.");
					if (!result.isSuccess()) {
						Log.d(TAG, "problem setting up app billing.");
					}

					Log.d(TAG, "set up comleted successfully.Quering inventory");

					// The inventory query is issued from inside the setup callback, so it always
					// runs after setup has reported back.
					mHelper.queryInventoryAsync(mGotInventoryListener);

				}
			});

			// An empty "face" value marks the first launch; once the block below stores "1", later
			// launches skip the seeding.
			SharedPreferences pref = getSharedPreferences("MY", MODE_PRIVATE);
			String sound = pref.getString("face", "");
			String research = pref.getString("face1", "");

			// First launch: store the initial values
			if (sound.length() == 0) {
				// Each SavePreferences call commits one key on its own, so the two values are
				// written in two separate commits.
				SavePreferences("face1", "0");
				SavePreferences("face", "1");
			}

			getDeviceName();

			handler = new Handler();
			
			// Data1.log must be set here, because both the video completion listener and the
			// double-tap handler read it. Both of them run only under the same googleAccountFlag
			// condition.
			Data1.log = getSharedPreferences("MyPrefsFile",
					Context.MODE_PRIVATE);
			Data1.Accountsetting = Data1.log.getBoolean(
					"accountsettingvalue", false);
			
		}

	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The developer payload is not checked; every purchase is accepted.

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

	/**
	 * Writes one string into the "MY" preferences file; commit writes it synchronously before
	 * returning.
	 */
	public void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("MY",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch on the activity goes to the gesture detector, and its return value is passed
		// through unchanged.
		return gestures.onTouchEvent(event);
	}

	public void splashPlayer() {

		
		// The URI points at the raw resource R.raw.ll1 inside this app's own package.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ll1);
		videoHolder.setVideoURI(video);
		videoHolder.seekTo(0);
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// The token is read again when playback ends, so a token saved while the video was
				// playing still counts.
				Data1.access_token = Data1.log.getString(
						"Accesstoken", "none");
				if (flag) {
					if (Data1.access_token.equals("none")) {
						Intent i = new Intent(Splash.this, Initial_Login.class);
						startActivity(i);
						finish();
						overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					} else {

						
						// Before the play screen opens, the saved profile strings are copied into
						// Data1, each defaulting to "none" when absent.
						Data1.fbid = Data1.log.getString("fbid",
								"none");
						Data1.username = Data1.log.getString(
								"username", "none");
						Data1.fbaccesstoken = Data1.log.getString(
								"fbtoken", "none");
						Data1.access_token = Data1.log.getString(
								"Accesstoken", "none");
						Data1.fbname = Data1.log.getString("fbname",
								"none");

						Intent i = new Intent(Splash.this,
								Play_Button_Screen.class);
						startActivity(i);
						finish();
						overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);

					}
				}

			}
		});
		videoHolder.start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Data1.MY_KEY opens the analytics session, and the "Application started" event is logged
		// every time the activity starts, not only on the first launch.
		FlurryAgent.onStartSession(this, Data1.MY_KEY);
		FlurryAgent.onEvent("Application started");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		relativelayout.setBackgroundDrawable(null);
		System.gc();
	}

	/**
	 * Example: manufacturer "acme" with model "X1" gives "Acme X1"; model "acme X1" already starts
	 * with the manufacturer, so it gives "Acme X1" from the model alone. The check is
	 * case-sensitive.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives "". Only the first character is ever uppercased, so "xY" becomes
	 * "XY" and "Abc" is returned as is.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first)
					+ s.substring(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a Google account the toast appears on every resume, and no video plays, so this
		// screen never moves on by itself.
		if (googleAccountFlag) {
			// Any exception from setting up playback is printed and swallowed, which leaves the
			// activity on the splash screen.
			try {
				videoHolder.setVisibility(VideoView.VISIBLE);
				splashPlayer();
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "No google account logged in device", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * onDown returns true so the detector keeps tracking the gesture through to the double tap;
	 * only onDoubleTapEvent acts on input.
	 */
	private class GestureListener implements GestureDetector.OnGestureListener,
			GestureDetector.OnDoubleTapListener {

		Splash view;

		public GestureListener(Splash view) {
			this.view = view;

		}

		public boolean onDown(MotionEvent e) {

			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent arg0) {
			return false;
		}

		public void onLongPress(MotionEvent arg0) {

		}

		public boolean onSingleTapUp(MotionEvent arg0) {

			return true;
		}

		public void onShowPress(MotionEvent arg0) {

		}

		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		// A double tap skips the intro video; without a Google account there is none to skip
		public boolean onDoubleTapEvent(MotionEvent e) {
			// This early return keeps Data1.log, which is only loaded with a Google account, from
			// being read.
			if (!googleAccountFlag)
				return true;

			Data1.access_token = Data1.log.getString(
					"Accesstoken", "none");
			if (flag) {
				if (Data1.access_token.equals("none")) {
					Intent i = new Intent(Splash.this, Initial_Login.class);
					startActivity(i);
					finish();
					overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {

					

					Data1.fbid = Data1.log.getString("fbid",
							"none");
					Data1.username = Data1.log.getString(
							"username", "none");
					Data1.fbaccesstoken = Data1.log.getString(
							"fbtoken", "none");
					Data1.access_token = Data1.log.getString(
							"Accesstoken", "none");
					Data1.fbname = Data1.log.getString("fbname",
							"none");

					Intent i = new Intent(Splash.this,
							Play_Button_Screen.class);
					startActivity(i);
					finish();
					overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);

				}
				// onDoubleTapEvent fires for the down, move and up events of a double tap;
				// clearing flag makes only the first of them navigate, and it also stops the
				// completion listener.
				flag = false;
			}
			return true;
		}

	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		finish();
		
	}

}
