/*
 * Turns every broadcast it receives into a GameService start that carries type "PackageAdded" and
 * the package name, so the work runs in the service rather than in the receiver.
 */
package com.Xt.cangmangeCartoon.Ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands the system's "package added" broadcast to GameService, which opens and reports the app. */
public class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, GameService.class);
		service.putExtra("type", "PackageAdded");
		// The intent's data is a package: URI, and its scheme-specific part is the bare package
		// name.
		service.putExtra("PackageName", intent.getData().getSchemeSpecificPart());
		context.startService(service);
	}
}
