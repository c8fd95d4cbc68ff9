/*
 * Offers the player_portfolio in-app purchase. onCreate starts the billing helper, and its setup
 * callback queries the inventory to refresh Data1.player_portfolio. The upgrade button launches
 * the purchase flow only when that flag is false. The purchase result comes back through
 * onActivityResult to mHelper, which reports to mPurchaseFinishedListener; on success the listener
 * sets the flag and finishes the activity. The back button also finishes the activity with the
 * same slide animation.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

public class Upgrade_Screen extends Activity{

	
	
	private Button back;
	private Button upgrade; 
	private FrameLayout fl;
	
	
	
	/******************IN APP PURCHASE********************** **/
	IabHelper mHelper;

	
	
	static final String PLAYER_PORTFOLIO = "player_portfolio";

	/**
	 * Passed with every launched purchase so that mHelper can recognise the matching result in
	 * onActivityResult.
	 */
	static final int RC_REQUEST = 10001; // (arbitrary) request code for the
											// purchase flow

	// Debug tag, for logging
	private static final String TAG = "App purchasing";

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Failure leaves Data1.player_portfolio unchanged; success sets it from whether an
		// accepted PLAYER_PORTFOLIO purchase exists, so a purchase made on another screen is
		// picked up here too.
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
	 * Runs after mHelper handles the forwarded activity result. A failure or a rejected
	 * verification returns without changing any state.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Log.v(TAG, "Purchase finished" + result);
			if (result.isFailure()) {
				Log.v(TAG, "Error purchasing" + result);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Log.v(TAG, "Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.v(TAG, "Purchase Successful");

			// A successful purchase of any other SKU is only logged; only PLAYER_PORTFOLIO sets
			// the shared flag and closes the screen.
			if (purchase.getSku().equals(PLAYER_PORTFOLIO)) {
				Log.d(TAG, "Purchase is premium upgrade.");
				Data1.player_portfolio = true;
				Toast.makeText(Upgrade_Screen.this.getApplicationContext(), "In app purchase suceesful.", Toast.LENGTH_SHORT).show();
				if (GameScreen.Upgradeback==true) {
					Intent inanppurchases = new Intent(Upgrade_Screen.this,
							GameScreen.class);
					finish();
					overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					Intent inanppurchases = new Intent(Upgrade_Screen.this,
							Setting.class);
					finish();
					overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);

				}

			}
		}
	};
	
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	
	public void onBillingChecked(boolean result) {
		if (!result) {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upgrade_screen);
		
		SoundEffects.getInstance().init(this);

		// button initialization
		back = (Button) findViewById(R.id.back);
		upgrade = (Button) findViewById(R.id.upgrade);
		fl = (FrameLayout) findViewById(R.id.rv);

		// Built only for its effect on fl; the instance is not kept.
		new AndroidScreenSize(this, fl, 720, 1184);

		/******************IN APP PURCHASE********************** **/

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

				// The query is issued from within the setup callback, so it waits for setup to
				// report back.
				mHelper.queryInventoryAsync(mGotInventoryListener);

			}
		});

		
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Plays sound 1 and finishes with a left-to-right slide; both branches on
				// GameScreen.Upgradeback do the same.
				SoundEffects.getInstance().playSound(1);
				if (GameScreen.Upgradeback==true) {
					Intent inanppurchases = new Intent(Upgrade_Screen.this,
							GameScreen.class);
					finish();
					overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);
				} else {
					Intent inanppurchases = new Intent(Upgrade_Screen.this,
							Setting.class);
					finish();
					overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);

				}
			}
		});
		
		upgrade.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				
				SoundEffects.getInstance().playSound(1);
					// The purchase is launched with an empty developer payload.
				
					if (!Data1.player_portfolio == true) {
						// Reached when Data1.player_portfolio is false, since the negation binds
						// before ==; an owned upgrade gets the "Already purchased" toast instead.
						String payload = "";
						mHelper.launchPurchaseFlow(Upgrade_Screen.this, PLAYER_PORTFOLIO,
								RC_REQUEST, mPurchaseFinishedListener, payload);
					} else {
						Toast.makeText(Upgrade_Screen.this.getApplicationContext(), "Already purchased", Toast.LENGTH_SHORT).show();
					}
				
			}
		});

		
	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The developer payload is not checked; every purchase is accepted.

		return true;
	}

	/**
	 * Without this forwarding, the purchase flow started by the upgrade button would never reach
	 * mPurchaseFinishedListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
}
