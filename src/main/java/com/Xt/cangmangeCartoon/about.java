/*
 * Shows a fixed about screen whose title joins the app name, " V" and ConstantsUtil.VERSION, with
 * set text in the other two fields; the OK button only closes the screen.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.util.ConstantsUtil;

public class about extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);  
	        // Must come before setContentView, or requesting the feature throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.about);
	        
	        TextView tvTitle =(TextView) findViewById(R.id.tvTitle);
	        tvTitle.setText(getString(R.string.app_name)+" V"+ConstantsUtil.VERSION);
	        
	        TextView tvContent =(TextView) findViewById(R.id.tvContent);
	        tvContent.setText("\n\n");
	        
	        TextView tvQueen =(TextView) findViewById(R.id.tvQueen);
	        tvQueen.setText("www.vendor.example\n\n");
	        
	        Button btnOk =(Button) findViewById(R.id.btnOk);
	        btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
}
