/*
 * Runs the settings screen. The research toggle stores pref face1 as "1" or "0" on each click, and
 * upgrade opens Upgrade_Screen after clearing GameScreen.Upgradeback. Back raises
 * Data1.fromsetting before finishing, so a menu opened beneath closes too. GameScreen rereads
 * face1 on resume, so the toggle takes effect when the player returns to the board.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import clabs.androidscreenlibrary.AndroidScreenSize;

public class Setting extends Activity {

	FrameLayout fl;
	private String btn;
	private ToggleButton research;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl, 720, 1184);
		sharedPreferences = getSharedPreferences("MY", MODE_PRIVATE);
		btn = sharedPreferences.getString("face", "");
		SoundEffects.getInstance().init(this);

		// research on (pref face1 "1") opens the element's information after each pick
		research = (ToggleButton) findViewById(R.id.research);
		// Anything but exactly "1", including a missing pref, shows the toggle off.
		research.setChecked(sharedPreferences.getString("face1", "").equals("1"));
		research.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tap();
				// isChecked already holds the new state when onClick runs. commit writes at once,
				// so the value is there when GameScreen resumes.
				sharedPreferences.edit().putString("face1", research.isChecked() ? "1" : "0").commit();
			}
		});

		findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tap();
				GameScreen.Upgradeback = false;
				startActivity(new Intent(Setting.this, Upgrade_Screen.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tap();
				Data1.fromsetting = 1;
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}

	private void tap() {
		if (btn.equalsIgnoreCase("1")) {
			SoundEffects.getInstance().playSound(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidScreenSize.closeActivity(fl);
	}
}
