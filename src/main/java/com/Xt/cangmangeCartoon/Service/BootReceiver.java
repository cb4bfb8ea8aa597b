/*
 * Forwards the broadcast it receives to PushService as a service start carrying type
 * "boot_complete", and does nothing else.
 */
package com.Xt.cangmangeCartoon.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells PushService that the device has started, so that it arms its alarms again. */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, PushService.class);
		service.putExtra("type", "boot_complete");
		context.startService(service);
	}
}
