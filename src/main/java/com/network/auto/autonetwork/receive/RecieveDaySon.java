/*
 * Broadcast receiver that copies four int extras from the intent into the ring, notification,
 * system and music stream volumes.
 */
package com.network.auto.autonetwork.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class RecieveDaySon extends BroadcastReceiver
{
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The intent must carry an extras bundle, or getExtras() is null; a missing key reads as 0
		// and so mutes that stream.
		int rin = intent.getExtras().getInt("rin");
		int not = intent.getExtras().getInt("not");
		int sys = intent.getExtras().getInt("sys");
		int med = intent.getExtras().getInt("med");
		AudioManager mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Flags 0 sets the level without showing the volume panel or playing a sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_RING, rin, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, not, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, sys, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, med, 0);
		
	}
	
}
