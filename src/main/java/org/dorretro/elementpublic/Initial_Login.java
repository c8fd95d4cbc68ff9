/*
 * Runs the start screen. Its login button plays the tap sound when pref face is "1", opens
 * Email_Login and finishes this screen, so back from the login screen does not return here. It
 * slides to the left, the forward direction.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import clabs.androidscreenlibrary.AndroidScreenSize;

public class Initial_Login extends Activity {

	FrameLayout fl;
	private String btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.initial_login);
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl, 720, 1184);
		btn = getSharedPreferences("MY", MODE_PRIVATE).getString("face", "");
		SoundEffects.getInstance().init(this);

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}
				startActivity(new Intent(Initial_Login.this, Email_Login.class));
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
}
