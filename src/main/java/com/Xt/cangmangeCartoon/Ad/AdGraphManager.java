/*
 * Each helper starts GraphService with a "type" extra naming the action, and the service picks its
 * work from that string; SetChannel also passes the channel under "GraphChannelId".
 */
package com.Xt.cangmangeCartoon.Ad;

import android.content.Context;
import android.content.Intent;

public class AdGraphManager {
	public static void SetChannel(Context cContext, String sChannel){
		Intent serviceIntent = new Intent(cContext, GraphService.class);
		serviceIntent.putExtra("GraphChannelId", sChannel);
		serviceIntent.putExtra("type", "SetChannel");
		cContext.startService(serviceIntent);
	}
	
	public static void StartGraphAd(Context cContext){
	    Intent serviceIntent = new Intent(cContext, GraphService.class);
        serviceIntent.putExtra("type", "StartGraphAd");
        cContext.startService(serviceIntent);
	}
	
	
}
