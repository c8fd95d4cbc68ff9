/*
 * Keeps one shared SoundPool holding the tap sound. Every screen calls init in onCreate, but only
 * the first call builds the pool and loads the sound through the application context. playSound
 * plays it for 1 and ignores any other number; it needs init to have run, or the pool is null.
 */
package org.dorretro.elementpublic;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/** The tap sound of the buttons: sound 1 is raw tapclick. */
public class SoundEffects {

	private static final SoundEffects instance = new SoundEffects();
	private SoundPool soundPool;
	private int tapclick;

	public static SoundEffects getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			tapclick = soundPool.load(context.getApplicationContext(), R.raw.tapclick, 1);
		}
	}

	public void playSound(int sound) {
		if (sound == 1) {
			soundPool.play(tapclick, 1f, 1f, 1, 0, 1f);
		}
	}
}
