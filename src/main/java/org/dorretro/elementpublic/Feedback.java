/*
 * Runs a menu page that shows a layout and one back button; Help reuses it by overriding layout()
 * and closing(). Back plays the tap sound when pref face is "1" and raises the page's from-flag
 * through closing(). It then finishes with a slide to the right, so the menu underneath sees the
 * flag and closes as well. The AndroidScreenSize made in onCreate is paired with closeActivity in
 * onDestroy.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import clabs.androidscreenlibrary.AndroidScreenSize;

/** A page of the in-game menu: its back tells the menu under it to close too. */
public class Feedback extends Activity {

	FrameLayout fl;
	private String btn;

	protected int layout() {
		return R.layout.feedback;
	}

	protected void closing() {
		Data1.fromfeedback = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl, 720, 1184);
		// Read once here, so a sound setting changed while this page is open is not seen until it
		// opens again.
		btn = getSharedPreferences("MY", MODE_PRIVATE).getString("face", "");
		SoundEffects.getInstance().init(this);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}
				closing();
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidScreenSize.closeActivity(fl);
	}
}
