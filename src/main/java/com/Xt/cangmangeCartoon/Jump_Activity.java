/*
 * Dialog-style screen that lets the user pick a page of a comic with a seek bar and returns the
 * choice to the caller. initData reads the comic items, total page count and current page from the
 * intent; initUI maps them onto the bar. On OK the selected page goes back through setResult with
 * both items; on cancel no result is set, so the caller receives the Activity default
 * RESULT_CANCELED.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DetailItem;

public class Jump_Activity extends Activity implements View.OnClickListener
{
	private TextView 					min;
	private TextView 					max;
	private TextView 					setpage;
	private SeekBar 					seekbar;
	private Button 						ok;
	private Button 						cancel;
	private BriefItem 					m_BriefItem; 	//漫画简单信息
	private DetailItem 					m_DetailItem; 	//漫画详细信息
	private int totalpage;
	private int nowpage;
	/**
	 * Starts at nowpage so pressing OK without moving the bar returns the current page; the
	 * listener is attached after setProgress, so it does not fire for the first position.
	 */
	private int selectedPage=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.jump_dialog);
		initData();
		initUI();
	}

	private void initData()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		m_BriefItem = (BriefItem)bundle.getSerializable("brief_item");
		m_DetailItem = (DetailItem)bundle.getSerializable("detail_item");
		totalpage = bundle.getInt("totalpage");
		nowpage = bundle.getInt("nowpage");
		selectedPage = nowpage;
	}

	private void initUI()
	{
		min = (TextView)findViewById(R.id.min);
		max = (TextView)findViewById(R.id.max);
		setpage = (TextView)findViewById(R.id.setpage);
		seekbar = (SeekBar)findViewById(R.id.pageseekBar);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		min.setText("1");
		max.setText(totalpage+"");
		// Progress 0 to totalpage - 1 maps to pages 1 to totalpage, e.g. totalpage 20 and nowpage
		// 5 give max 19 and progress 4.
		seekbar.setMax(totalpage-1);
		//进度从0开始，对应第1页
		seekbar.setProgress(nowpage-1);
		setpage.setText(nowpage+"");
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImpl());
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v==ok)
		{
			// Reuses the incoming intent, so the caller's extras stay on it and "set_page" is
			// added beside them.
			Intent intent = super.getIntent(); 
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("brief_item", m_BriefItem); 
			bundle.putSerializable("detail_item", m_DetailItem);
			bundle.putInt("set_page", selectedPage);
			intent.putExtras(bundle); 
			setResult(RESULT_OK, intent);   
			finish();
		}
		else if(v==cancel)
		{
			finish();
		}
	}
	
	private class OnSeekBarChangeListenerImpl implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
		{
			// Turns the zero-based progress back into a page number, e.g. progress 19 gives page
			// 20.
			selectedPage = progress+1;
			setpage.setText(selectedPage+"");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) 
		{
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			
		}
	}
}
