/*
 * Broadcast receiver that sets the ring stream volume to 0 every time it fires, without reading
 * the intent.
 */
package com.network.auto.autonetwork.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class RecieveVibrate extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{

		// Ring volume 0 silences the ringer
		AudioManager mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// Only the ring stream changes; flags 0 means no volume panel and no feedback sound.
		mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
		
	}
	
}
