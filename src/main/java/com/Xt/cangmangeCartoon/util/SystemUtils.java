/*
 * Reads the system screen brightness and sets it for one activity window, using a saved preference
 * when there is one, and sends a synthetic Shift key press.
 */
package com.Xt.cangmangeCartoon.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

public class SystemUtils {
	/**
	 * The Context must be an Activity; the value changes only this window, as a fraction where 1
	 * is full brightness.
	 */
	public static void setBrightness(Context activity, float brightness) {   
	    WindowManager.LayoutParams lp = ((Activity) activity).getWindow().getAttributes();   
	    lp.screenBrightness = brightness;   
	     ((Activity) activity).getWindow().setAttributes(lp);   

	}
	/**
	 * The system setting runs from 0 to 255; 0 is returned when it is missing.
	 */
	public static int getScreenBrightness(Context context){  
		int value = 0;   
		ContentResolver cr = context.getContentResolver();   
		try {   
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);   
		} 
		catch (Settings.SettingNotFoundException e) {   
		    e.printStackTrace();   
		}   
		return value;   
	}
	public static void emulateShiftHeld(KeyEvent.Callback view){   
        try   
        { 
            // A single Shift-left key-down, with no key-up event sent after it.
            KeyEvent shiftPressEvent=new KeyEvent(0,0,KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);   
            shiftPressEvent.dispatch(view);   
        } catch (Exception e)   
        {   
            e.printStackTrace();   
        }   
    } 

	public static void initScreenBrightness(Activity activity){
		Context context = activity;
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
    	int systemBrightness = getScreenBrightness(context);
        // The saved "progress" value uses the same 0 to 255 scale as the system setting, which is
        // the fallback.
        int brightness = mSettings.getInt("progress", systemBrightness);
        // A value of 128 gives 50.196 here and 0.50196 after the division by 100 below.
        float progress = brightness / 255.0F * 100.0F;
        setBrightness(activity, progress / 100);
	}

}
