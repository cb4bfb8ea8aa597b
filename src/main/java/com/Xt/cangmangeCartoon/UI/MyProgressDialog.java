/*
 * Wraps one lazily built Dialog. initDialog creates it on first use and shows it with new text on
 * every call; closeDialog hides it only if it is showing.
 */
package com.Xt.cangmangeCartoon.UI;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.R;

/** The "loading" box shown while a request runs. */
public class MyProgressDialog {

	private Context context;
	private Dialog dialog;

	public MyProgressDialog(Context context) {
		this.context = context;
	}

	public void initDialog(String sMessage) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(R.layout.myprogressdialog);
			// Back can't dismiss it, so closeDialog must run once the request ends.
			dialog.setCancelable(false);
		}
		((TextView) dialog.findViewById(R.id.probar_txt)).setText(sMessage);
		dialog.show();
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
