/*
 * Runs the screen before the board: play opens GameScreen and setting opens Setting, both sliding
 * forward. Neither finishes this screen, so leaving the board or the settings comes back here. The
 * tap sound follows pref face, read once when the screen is created.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import clabs.androidscreenlibrary.AndroidScreenSize;

public class Play_Button_Screen extends Activity {

	// Set when the server holds no compound of the player, for Player_Portfolio.
	static boolean Norecord = false;
	FrameLayout fl;
	private String btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_button_screen);
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl, 720, 1184);
		btn = getSharedPreferences("MY", MODE_PRIVATE).getString("face", "");
		SoundEffects.getInstance().init(this);

		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}
				// the settings opened from here are not the menu's: the menu must not close itself
				Data1.fromsetting = 0;
				startActivity(new Intent(Play_Button_Screen.this, GameScreen.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}
				// Setting's back raises fromsetting, and play clears it again. Settings opened
				// from here therefore never close the in-game menu later, as BoardTest checks.
				startActivity(new Intent(Play_Button_Screen.this, Setting.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
}
