/*
 * Plays the looping bg_music track as a started, unbound service. onCreate builds the player once,
 * each startService call starts playback, and stopService ends in onDestroy, which releases the
 * player.
 */
package org.dorretro.elementpublic;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MyService extends Service {
	MediaPlayer player;
AudioManager audioManager; 
boolean pausing=false;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}


	@Override
	public void onCreate() {
	

	player=MediaPlayer.create(this, R.raw.bg_music);
	player.setLooping(true); // Set looping 
	
	initControls();
	}
	
	
	
	
	private void initControls() 
	{
	try {
			audioManager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
	
	} catch (Exception e) {
	
	}
}

	
	@Override
	public void onDestroy() 
	{
		player.stop();
		if(pausing)
	{
		pausing=false;
		player.start();
	}		
		else
	{
			pausing=true;
			player.pause();
	}
		player.release();
    }


	@Override
	public void onStart(Intent intent, int startid) 
	{
		// A repeated start while music is playing rewinds to zero rather than creating a second
		// player.
		if(player.isPlaying()) 
			player.seekTo(0);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	player.start();
	}


}
