package org.dorretro.elementpublic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import clabs.androidscreenlibrary.AndroidScreenSize;

public class Help extends Activity {

	FrameLayout fl;
	private String btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl, 720, 1184);
		btn = getSharedPreferences("MY", 0).getString("face", "");
		SoundEffects.getInstance().init(this);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}
				// tells the menu under this screen to close too
				Data1.fromhelp = 1;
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
