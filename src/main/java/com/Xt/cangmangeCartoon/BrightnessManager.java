/*
 * Shows a dialog whose seek bar previews the brightness on the current window while it moves. The
 * starting value is the saved "progress" preference, or the current screen brightness when none is
 * saved. OK stores the bar's value; Cancel reapplies the starting value. Values below 10 are
 * raised to 10, both in the preview and in what is stored.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.util.SystemUtils;

/**
 * The brightness box: a seek bar from 0 to 255 that sets this window's brightness while it moves.
 * OK keeps the value (preference "progress"), Cancel goes back to the one before.
 */
public class BrightnessManager {

	private Context context;

	/** The context is the screen's Activity, which gets the saved brightness at once. */
	public BrightnessManager(Context context) {
		this.context = context;
		// The cast means context must be an Activity; any other Context throws ClassCastException
		// here.
		SystemUtils.initScreenBrightness((Activity) context);
	}

	public void setBrightness() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		final int old = settings.getInt("progress", SystemUtils.getScreenBrightness(context));
		final Dialog dialog = new Dialog(context, R.style.light_dialog);
		dialog.setContentView(R.layout.controllight_dialog);
		final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.controllightseekBar);
		final TextView text = (TextView) dialog.findViewById(R.id.textofseekbar);
		seekBar.setMax(255);
		seekBar.setProgress(old);
		// Percent of the 0 to 255 range, truncated: 128 shows 50% and 255 shows 100%.
		text.setText(old * 100 / 255 + "%");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// 太暗会看不见屏幕
				int value = Math.max(progress, 10);
				text.setText(value * 100 / 255 + "%");
				// The window takes a fraction from 0 to 1; a progress of 0 becomes 10, which is
				// about 0.039.
				SystemUtils.setBrightness(context, value / 255.0F);
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		dialog.findViewById(R.id.controllightsumbit__dialog).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores the bar value with the same floor of 10 that the preview applied, so the
				// saved value matches what was seen.
				settings.edit().putInt("progress", Math.max(seekBar.getProgress(), 10)).commit();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.controllightcancel_dialog).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SystemUtils.setBrightness(context, old / 255.0F);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
