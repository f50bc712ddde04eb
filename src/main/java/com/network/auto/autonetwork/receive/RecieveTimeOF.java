/*
 * Broadcast receiver that turns Wi-Fi off through the system WifiManager every time it fires,
 * ignoring the intent's contents.
 */
package com.network.auto.autonetwork.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class RecieveTimeOF extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Passing false asks the system to disable the Wi-Fi radio.
		wifiManager.setWifiEnabled(false);
	}
	
}
