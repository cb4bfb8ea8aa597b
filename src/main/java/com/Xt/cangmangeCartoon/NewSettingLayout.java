/*
 * Builds the settings panel from the new_settings layout and hands it out through toView; it is a
 * plain listener object, not a View. Cell, button and spacer sizes are all fractions of
 * MainActivity.screenWidth, set once while building the panel. Each click is dispatched by
 * comparing the clicked view with the stored fields. Several actions depend on the shared login
 * record LoadingActivity.USERINFO: status 1 with a username counts as logged in, while a missing
 * record or another status leads to the login screen or a "please log in" toast. rush, UpdateUI
 * and UpdateUI2 switch the header between the user's name and balance and the login button.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;

public class NewSettingLayout implements OnClickListener
{
	private View view;
	private Context context;
	private TextView nickName;
	private TextView waCoin;
	private Button LoginButton;
	private LinearLayout nullLayout1;
	private LinearLayout nullLayout2;
	private LinearLayout nullLayout3;
	private RelativeLayout nameLayout;
	private LinearLayout body11;
	private LinearLayout body12;
	private LinearLayout body13;
	private LinearLayout body21;
	private LinearLayout body22;
	private LinearLayout body23;
	private LinearLayout body31;
	private LinearLayout body32;
	private Button btn11;
	private Button btn12;
	private Button btn13;
	private Button btn21;
	private Button btn22;
	private Button btn23;
	private Button btn31;
	private Button btn32;
	private LinearLayout bodyLayout1;
	private LinearLayout bodyLayout2;
	private LinearLayout bodyLayout3;
	/**
	 * Created once per panel; btn23 calls it on each tap.
	 */
	private BrightnessManager brightnessManager;
	/**
	 * initUI runs right away, so toView returns a built view after construction.
	 * MainActivity.screenWidth must already be set, because every size is derived from it.
	 */
	public NewSettingLayout(Context context)
	{
		this.context = context;
		brightnessManager=new BrightnessManager(context);
		initUI();
	}

	public View toView()
	{
		return view;
	}

	public void initUI()
	{
		// Inflated without a parent view; whoever calls toView attaches it.
		view = LayoutInflater.from(context).inflate(R.layout.new_settings, null);

		nameLayout = (RelativeLayout) view.findViewById(R.id.name_layout);
		bodyLayout1 = (LinearLayout) view.findViewById(R.id.body_layout1);
		bodyLayout2 = (LinearLayout) view.findViewById(R.id.body_layout2);
		bodyLayout3 = (LinearLayout) view.findViewById(R.id.body_layout3);
		nickName = (TextView) view.findViewById(R.id.user_name);
		waCoin = (TextView) view.findViewById(R.id.wa_coin);
		LoginButton = (Button) view.findViewById(R.id.im_layout_btn);
		body11 = (LinearLayout) view.findViewById(R.id.body11);
		body12 = (LinearLayout) view.findViewById(R.id.body12);
		body13 = (LinearLayout) view.findViewById(R.id.body13);
		body21 = (LinearLayout) view.findViewById(R.id.body21);
		body22 = (LinearLayout) view.findViewById(R.id.body22);
		body23 = (LinearLayout) view.findViewById(R.id.body23);
		body31 = (LinearLayout) view.findViewById(R.id.body31);
		body32 = (LinearLayout) view.findViewById(R.id.body32);
		btn11 = (Button) view.findViewById(R.id.btn11);
		btn12 = (Button) view.findViewById(R.id.btn12);
		btn13 = (Button) view.findViewById(R.id.btn13);
		btn21 = (Button) view.findViewById(R.id.btn21);
		btn22 = (Button) view.findViewById(R.id.btn22);
		btn23 = (Button) view.findViewById(R.id.btn23);
		btn31 = (Button) view.findViewById(R.id.btn31);
		btn32 = (Button) view.findViewById(R.id.btn32);

		// The params are changed in place before the view is first laid out, so the new sizes
		// apply once it is attached. With screenWidth 720, the name area is 240 high and each cell
		// 240 wide.
		ViewGroup.LayoutParams para = nameLayout.getLayoutParams();
		para.height = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para11 = body11.getLayoutParams();
		para11.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para12 = body12.getLayoutParams();
		para12.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para13 = body13.getLayoutParams();
		para13.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para21 = body21.getLayoutParams();
		para21.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para22 = body22.getLayoutParams();
		para22.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para23 = body23.getLayoutParams();
		para23.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para31 = body31.getLayoutParams();
		para31.width = MainActivity.screenWidth / 3;
		
		ViewGroup.LayoutParams para32 = body32.getLayoutParams();
		para32.width = MainActivity.screenWidth / 3;
		
		// Buttons are square at a quarter of the screen width, for example 180 by 180 inside a
		// 240-wide cell, which leaves 60 pixels of space in each cell.
		ViewGroup.LayoutParams parabtn11 = btn11.getLayoutParams();
		parabtn11.height =MainActivity.screenWidth / 4;
		parabtn11.width = MainActivity.screenWidth / 4;
		
		ViewGroup.LayoutParams parabtn12 = btn12.getLayoutParams();
		parabtn12.height =MainActivity.screenWidth / 4;
		parabtn12.width = MainActivity.screenWidth / 4;
		
		ViewGroup.LayoutParams parabtn13 = btn13.getLayoutParams();
		parabtn13.height =MainActivity.screenWidth / 4;
		parabtn13.width = MainActivity.screenWidth / 4;
		
		ViewGroup.LayoutParams parabtn21 = btn21.getLayoutParams();
		parabtn21.height =MainActivity.screenWidth / 4;
		parabtn21.width = MainActivity.screenWidth / 4;
		
		ViewGroup.LayoutParams parabtn22 = btn22.getLayoutParams();
		parabtn22.height =MainActivity.screenWidth / 4;
		parabtn22.width = MainActivity.screenWidth / 4;
		
		ViewGroup.LayoutParams parabtn23 = btn23.getLayoutParams();
		parabtn23.height =MainActivity.screenWidth / 4;
		parabtn23.width = MainActivity.screenWidth / 4;
				
		ViewGroup.LayoutParams parabtn31 = btn31.getLayoutParams();
		parabtn31.height =MainActivity.screenWidth / 4;
		parabtn31.width = MainActivity.screenWidth / 4;
		
		ViewGroup.LayoutParams parabtn32 = btn32.getLayoutParams();
		parabtn32.height =MainActivity.screenWidth / 4;
		parabtn32.width = MainActivity.screenWidth / 4;
		

		// Every clickable element shares this object's onClick.
		LoginButton.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		btn13.setOnClickListener(this);
		btn12.setOnClickListener(this);
		btn11.setOnClickListener(this);
		btn21.setOnClickListener(this);
		btn22.setOnClickListener(this);
		btn23.setOnClickListener(this);
		btn31.setOnClickListener(this);
		btn32.setOnClickListener(this);

		// Spacer rows span the full width and are one sixteenth of it high, 45 pixels at width
		// 720.
		nullLayout1 = (LinearLayout) view.findViewById(R.id.null_layout1);
		nullLayout2 = (LinearLayout) view.findViewById(R.id.null_layout2);
		nullLayout3 = (LinearLayout) view.findViewById(R.id.null_layout3);
		ViewGroup.LayoutParams null1 = nullLayout1.getLayoutParams();
		null1.height = MainActivity.screenWidth / 16;
		null1.width = MainActivity.screenWidth;

		ViewGroup.LayoutParams null2 = nullLayout2.getLayoutParams();
		null2.height = MainActivity.screenWidth / 16;
		null2.width = MainActivity.screenWidth;

		ViewGroup.LayoutParams null3 = nullLayout3.getLayoutParams();
		null3.height = MainActivity.screenWidth / 16;
		null3.width = MainActivity.screenWidth;

		// Fills the header from the current login record as soon as the panel is built.
		rush();

	}

	@Override
	public void onClick(View v)
	{
		if (LoginButton == v)
		{
			// With no record, or with status 0, the login screen opens; any other status makes the
			// button do nothing.
			if (LoadingActivity.USERINFO == null)
			{
				Intent intent = new Intent(context, User_login.class);
				context.startActivity(intent);
			}
			else
			{
				if (LoadingActivity.USERINFO.getStatus() == 0)
				{
					Intent intent = new Intent(context, User_login.class);
					context.startActivity(intent);
				}
			}

		}
		else if (nameLayout == v)
		{
			// The profile opens only for status 1; in any other case the tap does nothing.
			if (LoadingActivity.USERINFO != null)
			{
				if (LoadingActivity.USERINFO.getStatus() == 1)
				{
					Intent intent = new Intent(context, User_Information.class);
					context.startActivity(intent);
				}
			}
		}
		else if (btn13 == v)
		{
			// btn13 and btn22 open the same ReadModeDialog activity and differ only in the intent
			// type: "2" here, "3" for btn22.
			Intent intent = new Intent(context, ReadModeDialog.class);
			intent.setType("2");
			context.startActivity(intent);
		}
		else if (v == btn21)
		{
			// Feedback needs status 1 and a username. Status 1 with a null username does nothing
			// and shows no toast; every other case shows the login toast. btn11 and btn12 follow
			// the same three cases.
			if (LoadingActivity.USERINFO!=null)
			{
				if (LoadingActivity.USERINFO.status==1)
				{
					if (LoadingActivity.USERINFO.getUsername()!=null)
					{
						Intent intent = new Intent(context, FeekBackActivity.class);
						context.startActivity(intent);
					}
					
				}else
				{
					Toast.makeText(context, "请先登录才可以提交建议", Toast.LENGTH_LONG).show();
				}
			}else
			{
				Toast.makeText(context, "请先登录才可以提交建议", Toast.LENGTH_LONG).show();
			}
			
		}
		else if (v == btn22)
		{
			Intent intent = new Intent(context, ReadModeDialog.class);
			intent.setType("3");
			context.startActivity(intent);
		}
		else if (v == btn23)
		{
			brightnessManager.setBrightness();
		}
		else if (v==btn31)
		{
			Intent intent=new Intent();
			intent.setClass(context, DownloadList.class);
			context.startActivity(intent);
		}
		else if (v==btn32 )
		{
			Intent intent=new Intent();
			intent.setClass(context, CompanyDetialActivity.class);
			context.startActivity(intent);
		}else if (v==btn11)
		{
			if (LoadingActivity.USERINFO!=null)
			{
				if (LoadingActivity.USERINFO.status==1)
				{
					if (LoadingActivity.USERINFO.getUsername()!=null)
					{
						// Swaps the card view into MainActivity's body frame in place, without a
						// new activity. removeAllViews runs first so the card is the frame's only
						// child.
						MainActivity.getInstance().bodyFrame.removeAllViews();
						MainActivity.getInstance().bodyFrame.addView(MainActivity.getInstance().card.toView());
					}
					
				}else
				{
					Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
				}
			}else
			{
				Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
			}
			
		}
		else if(v==btn12)
		{
			if (LoadingActivity.USERINFO!=null)
			{
				if (LoadingActivity.USERINFO.status==1)
				{
					if (LoadingActivity.USERINFO.getUsername()!=null)
					{
						// Coin details open only under the same login rule as btn21.
						Intent intent = new Intent(context, CoinDetial.class);
						context.startActivity(intent);
					}
					
				}else
				{
					Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
				}
			}else
			{
				Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sets the header straight from the arguments without reading USERINFO; coin + "" turns the
	 * int into text.
	 */
	public void UpdateUI(int coin, String name)
	{
		nickName.setText(name);
		waCoin.setText(coin + "");
		LoginButton.setVisibility(View.GONE);
	}

	/**
	 * Resets the header to the logged-out look: empty texts and a visible login button.
	 */
	public void UpdateUI2()
	{
		nickName.setText("");
		waCoin.setText("");
		LoginButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Three outcomes. Status 1 with a username shows that name and balance and hides the login
	 * button. Status 1 with a null username leaves the header unchanged. No record, or any other
	 * status, clears the texts and shows the login button.
	 */
	public void rush()
	{
		if (LoadingActivity.USERINFO != null)
		{
			if (LoadingActivity.USERINFO.status == 1)
			{
				if (LoadingActivity.USERINFO.getUsername() != null)
				{
					nickName.setText(LoadingActivity.USERINFO.getUsername());
					waCoin.setText(LoadingActivity.USERINFO.getBalance() + "");
					LoginButton.setVisibility(View.GONE);
				}
			}
			else
			{
				nickName.setText("");
				waCoin.setText("");
				LoginButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			nickName.setText("");
			waCoin.setText("");
			LoginButton.setVisibility(View.VISIBLE);
		}

	}

}
