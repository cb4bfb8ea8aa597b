/*
 * A full-screen dialog activity that offers three choices, and the intent's type decides what they
 * mean. Types "1" and "2" pick the reading mode for comics and illustrations, and "3" relabels the
 * choices to pick an image resolution. onCreate reads the current setting from ConstantsUtil,
 * ticks the matching button and sets mode. Clicking a row moves the tick and updates mode. On OK,
 * type 1 returns a result code to the caller, while types 2 and 3 write the new value into
 * ConstantsUtil and save it to a local file. Cancel just closes.
 */
package com.Xt.cangmangeCartoon.Read;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtils;

public class ReadModeDialog extends Activity implements OnClickListener {
	private Button hBtn; // 默认阅读方式
	private Button vBtn;
	private Button sBtn;
	private TextView vTxt;
	private TextView hTxt; // 默认阅读方式
	private TextView sTxt;
	private TextView title_text;//标题
	LinearLayout sLayout, hLayout, vLayout;
	private Button okBtn, cancelBtn;
	/**
	 * Used only for type 1 and starts false, so pressing OK before clicking any row closes without
	 * a result.
	 */
	private boolean isChange = false;// 判断模式是否改变
	LinearLayout titleBg;
	/**
	 * For types 1 and 2 this holds 0, 1 or 2 for the h, s and v rows. For type 3 it holds the
	 * resolution constant itself.
	 */
	private int mode = 0;// 类型
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(R.layout.read_way_activity);
		sBtn = (Button) findViewById(R.id.s_btn);
		hBtn = (Button) findViewById(R.id.h_btn);
		vBtn = (Button) findViewById(R.id.v_btn);
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		titleBg=(LinearLayout) findViewById(R.id.title);//标题
		title_text=(TextView) findViewById(R.id.title_text);//标题文本
		hTxt=(TextView) findViewById(R.id.h_tex);//默认阅读方式
		vTxt=(TextView) findViewById(R.id.v_tex);
		sTxt=(TextView) findViewById(R.id.s_tex);
		hLayout = (LinearLayout) findViewById(R.id.check_layout_h);
		sLayout = (LinearLayout) findViewById(R.id.check_layout_s);
		vLayout = (LinearLayout) findViewById(R.id.check_layout_v);
		ViewGroup.LayoutParams para_title = titleBg.getLayoutParams();
		// Scaled from a 480x800 layout: a 720x1280 screen gives a width of 720*440/480 = 660 and a
		// height of 1280*48/800 = 76, since integer division drops the fraction.
		para_title.width = MainActivity.screenWidth * 440 / 480;
		para_title.height = MainActivity.screenHeight * 48 / 800;
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		hLayout.setOnClickListener(this);
		sLayout.setOnClickListener(this);
		vLayout.setOnClickListener(this);
		
		Intent intent=getIntent();
	    // The launching intent is expected to carry type "1", "2" or "3". Any other type leaves
	    // every row unticked and mode at 0.
	    type=intent.getType();
	    // Stored READING_MODE values 1, 2 and 0 map to mode 0, 1 and 2. The OK branch uses the
	    // same mapping when it reports the choice.
	    if(type.equals("1")){
	    	//漫画
	    	//判断阅读模式 方便显示UI
		     if(ConstantsUtil.READING_MODE==1){//默认
		    	       mode = 0;// 默认
						hBtn.setBackgroundResource(R.drawable.read_check_full);
					} else if (ConstantsUtil.READING_MODE == 2) {//滚动
				      sBtn.setBackgroundResource(R.drawable.read_check_full);
					   mode = 1;//滑动
					} else if (ConstantsUtil.READING_MODE == 0) {//翻页
						vBtn.setBackgroundResource(R.drawable.read_check_full);
						mode = 2;//翻页
		    }
	
	    }else if(type.equals("2")){
	    	//插画
	    	//判断阅读模式 方便显示UI
		     if(ConstantsUtil.READ_MODE==1){
		    	       // READ_MODE uses the same 1, 2, 0 to 0, 1, 2 mapping as READING_MODE.
		    	       mode = 0;// 默认
						hBtn.setBackgroundResource(R.drawable.read_check_full);
					} else if (ConstantsUtil.READ_MODE == 2) {
				      sBtn.setBackgroundResource(R.drawable.read_check_full);
					   mode = 1;
					} else if (ConstantsUtil.READ_MODE == 0) {
						vBtn.setBackgroundResource(R.drawable.read_check_full);
						mode = 2;
		    }
	    }else if(type.equals("3")){
	    	title_text.setText("清晰度调节");
	    	hTxt.setText("高清");
	    	vTxt.setText("一般");
	    	sTxt.setText("流畅");
	    	// Copying the stored resolution means OK saves it back unchanged if the user clicks no
	    	// row.
	    	mode = ConstantsUtil.RESOLUTION;
	    	//显示清晰度
	    	if(ConstantsUtil.RESOLUTION==ConstantsUtil.MAX_RESOLUTION){//原图方式 
	    		hBtn.setBackgroundResource(R.drawable.read_check_full);
	    	}else if (ConstantsUtil.RESOLUTION == ConstantsUtil.MID_RESOLUTION) {//中等大小
		    	vBtn.setBackgroundResource(R.drawable.read_check_full);
			}else if (ConstantsUtil.RESOLUTION == ConstantsUtil.MIN_RESOLUTION) {//小图
				sBtn.setBackgroundResource(R.drawable.read_check_full);
			} 
	    }
		 
	}

	@Override
	public void onClick(View v) {
		// Each row click repaints all three buttons, so exactly one shows read_check_full. For
		// type 1, isChange compares the choice with the stored READING_MODE: if it is 2, clicking
		// this row sets isChange to true and clicking sLayout sets it to false.
		if (v == hLayout) {// 默认
			//判断阅读模式 方便显示UI
			if(type.equals("1")){
				if (ConstantsUtil.READING_MODE == 1) {
					isChange = false;// 默认模式没有改动
				} else {
					isChange = true;// 改变
				}
				hBtn.setBackgroundResource(R.drawable.read_check_full);
				sBtn.setBackgroundResource(R.drawable.read_check_null);
				vBtn.setBackgroundResource(R.drawable.read_check_null);
				mode = 0;
			}else if(type.equals("2")){
				hBtn.setBackgroundResource(R.drawable.read_check_full);
				sBtn.setBackgroundResource(R.drawable.read_check_null);
				vBtn.setBackgroundResource(R.drawable.read_check_null);
				mode = 0;
			}else if(type.equals("3")){
				hBtn.setBackgroundResource(R.drawable.read_check_full);
				sBtn.setBackgroundResource(R.drawable.read_check_null);
				vBtn.setBackgroundResource(R.drawable.read_check_null);
				mode=ConstantsUtil.MAX_RESOLUTION;//清晰度高
			}
		} else if (v == sLayout) {// 横向滑动
			if(type.equals("1")){
				if (ConstantsUtil.READING_MODE == 2) {
					isChange = false;// 滚动模式没有改动
				} else {
					isChange = true;// 改变
				}
				hBtn.setBackgroundResource(R.drawable.read_check_null);
				sBtn.setBackgroundResource(R.drawable.read_check_full);
				vBtn.setBackgroundResource(R.drawable.read_check_null);
				mode = 1;// 滑动
			}else if(type.equals("2")){
				hBtn.setBackgroundResource(R.drawable.read_check_null);
				sBtn.setBackgroundResource(R.drawable.read_check_full);
				vBtn.setBackgroundResource(R.drawable.read_check_null);
				mode = 1;// 滑动
			}else if(type.equals("3")){
				hBtn.setBackgroundResource(R.drawable.read_check_null);
				sBtn.setBackgroundResource(R.drawable.read_check_full);
				vBtn.setBackgroundResource(R.drawable.read_check_null);
				mode=ConstantsUtil.MIN_RESOLUTION;//流畅
			}
		} else if (v == vLayout) {// 翻页
			if(type.equals("1")){
				if (ConstantsUtil.READING_MODE == 0) {
					isChange = false;// 翻页模式没有改动
				} else {
					isChange = true;// 改变
				}
				hBtn.setBackgroundResource(R.drawable.read_check_null);
				sBtn.setBackgroundResource(R.drawable.read_check_null);
				vBtn.setBackgroundResource(R.drawable.read_check_full);
				mode = 2;// 翻页
			}else if(type.equals("2")){
				hBtn.setBackgroundResource(R.drawable.read_check_null);
				sBtn.setBackgroundResource(R.drawable.read_check_null);
				vBtn.setBackgroundResource(R.drawable.read_check_full);
				mode = 2;// 翻页
			}else if(type.equals("3")){
				hBtn.setBackgroundResource(R.drawable.read_check_null);
				sBtn.setBackgroundResource(R.drawable.read_check_null);
				vBtn.setBackgroundResource(R.drawable.read_check_full);
				mode=ConstantsUtil.MID_RESOLUTION;//普通
			}
		} else if (v == okBtn) {//确定按钮
			if(type.equals("1")){
				if (!isChange) {
					finish();
				} else {
					// Comics do not save READING_MODE here; the caller receives result code 10, 11
					// or 12 for mode 0, 1 or 2 and applies it.
					Intent mIntent = super.getIntent();
					if (mode == 0) {
						// The result carries back the same intent that started this activity.
						super.setResult(10, mIntent);// 竖着滑
					} else if (mode == 1) {
						// 横着滑
						super.setResult(11, mIntent);
					} else if (mode == 2) {
						// 跳页
						super.setResult(12, mIntent);
					}
				
					finish();
				}
			}else if(type.equals("2")){//插图阅读模式改变
				// For type 2 the choice is saved directly, with no result code, by reversing the
				// mapping: mode 0, 1 and 2 store READ_MODE 1, 2 and 0 in "data.data". It is saved
				// even when the value has not changed.
				if (mode == 0) {
					ConstantsUtil.READ_MODE=1;
					FileUtils.saveSerial2Local(ReadModeDialog.this,
							ConstantsUtil.READ_MODE, "data.data");
				}else if(mode==1){
					ConstantsUtil.READ_MODE=2;
					FileUtils.saveSerial2Local(ReadModeDialog.this,
							ConstantsUtil.READ_MODE, "data.data");
				}else if(mode==2){
					ConstantsUtil.READ_MODE=0;
					FileUtils.saveSerial2Local(ReadModeDialog.this,
							ConstantsUtil.READ_MODE, "data.data");
				}
				this.finish();
			}else if(type.equals("3")){//清晰度变化
				// For type 3, mode already holds a resolution constant, so it is stored as it is
				// and saved to "resolution.data".
				ConstantsUtil.RESOLUTION=mode;
				FileUtils.saveSerial2Local(ReadModeDialog.this,
						ConstantsUtil.RESOLUTION, "resolution.data");
				System.out.println("ConstantsUtil.RESOLUTION:"+ConstantsUtil.RESOLUTION);
				this.finish();
			}
		} else if (v == cancelBtn) {//取消按钮
			// No result is set on this path, so the caller gets the default cancelled result.
			finish();
		}
	}
}
