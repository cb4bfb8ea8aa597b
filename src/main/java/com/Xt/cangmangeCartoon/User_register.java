/*
 * Collects the registration fields and validates them in a fixed order (nickname, email pattern,
 * password, matching confirmation), then builds a UserInfo. It sends that UserInfo to
 * UserManager.UserRegister on a worker thread, and a main-thread handler takes the reply. On a
 * status of 1 the new user becomes LoadingActivity.USERINFO, and the password and user are written
 * to pwd.data and userinfo.data. The login screen's fields are then refilled and this screen
 * closes. selectedSex is kept current by the radio group listener and read only when the user is
 * built.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Model.UserInfo;
import com.Xt.cangmangeCartoon.Model.UserManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.FileUtils;

import java.util.regex.Pattern;

public class User_register extends Activity implements View.OnClickListener
 {
	public Button btn_back, btn_submid;
	public EditText username, password, password2, email, age, company, favoritecartoon;
	public RadioGroup sex;
	/**
	 * 1 for the button labelled 男 and 0 for 女; it stays 1 if the user never picks one.
	 */
	public int selectedSex = 1;
	private MyProgressDialog newsdialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	
		// Window features must be requested before content is set, so these calls come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		btn_back = (Button) this.findViewById(R.id.btn_user_register_back);
		btn_submid = (Button) this.findViewById(R.id.user_register_submid);

		username = (EditText) this.findViewById(R.id.user_register_name);
		password = (EditText) this.findViewById(R.id.user_register_password);
		password2 = (EditText) this.findViewById(R.id.user_register_password2);
		email = (EditText) this.findViewById(R.id.user_register_email);
		sex = (RadioGroup) this.findViewById(R.id.user_register_sex);
		age = (EditText) this.findViewById(R.id.user_register_age);
		company = (EditText) this.findViewById(R.id.user_register_company);
		favoritecartoon = (EditText) this
				.findViewById(R.id.user_register_favoritecartoon);
		btn_back.setOnClickListener(this);
		btn_submid.setOnClickListener(this);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// A checked button whose label matches neither text leaves selectedSex as it was.
				RadioButton radioButton = (RadioButton) User_register.this
						.findViewById(checkedId);
				if (radioButton.getText().equals("男"))
				{
					selectedSex = 1;
				}
				if (radioButton.getText().equals("女"))
				{
					selectedSex = 0;
				}
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		if (v == btn_back)
		{
			super.finish();
		}
		if (v == btn_submid)
		{
			submid();
		}
	}

	private void submid() 
	{
		if (username.getText().toString() == null||"".equals(username.getText().toString())) 
		{
			Toast.makeText(User_register.this, "昵称不能为空", 500).show();
		}
		
		
		else if (!(Pattern.matches("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$", email.getText().toString()))) 
		{
			Toast.makeText(User_register.this, "邮箱格式不正确", 500).show();
		
		}
		
		
		else if (password.getText().toString() == null||"".equals(password.getText().toString())) 
		{
			Toast.makeText(User_register.this, "密码不能为空", 500).show();
		}
		else if(!(password.getText().toString().equals(password2.getText().toString())))
		{
			Toast.makeText(User_register.this, "两次密码不相符", 500).show();
		}
		else
		{
			final UserInfo newuser = new UserInfo(); 
			newuser.setUsername(username.getText().toString());
			newuser.setPassword(password.getText().toString());
		    newuser.setSex(selectedSex);
			newuser.setEmail(email.getText().toString());
			// An age that is no number of up to three digits is left out, as one out of range is.
			if (age.getText().toString().matches("\\d{1,3}"))
			{
				int ageValue = new Integer(age.getText().toString());
				// Both bounds are exclusive, so only 1 through 119 are stored.
				if (ageValue > 0 && ageValue < 120)
				{
					newuser.setAge(ageValue);
				}
			}
			newuser.setCompany(company.getText().toString());
			newuser.setFavoritecartoon(favoritecartoon.getText().toString());
			
			// Closed by the handler when the worker's message arrives.
			newsdialog=new MyProgressDialog(this);
			newsdialog.initDialog("Loding");	
			new Thread(new Runnable() 
			{
			@Override
				public void run()
				{
					// newuser is final so the worker thread can capture it; the reply comes back
					// as msg.obj with what 0.
					UserInfo userinfo=UserManager.getInstance(User_register.this).
					                                                  UserRegister(newuser);
					Message msg=new Message();
					msg.what=0;
					msg.obj=userinfo;
					handler.sendMessage(msg);
				}
			}).start();
		}		
	}
	
	
	private Handler handler =new Handler()
	{
	public void handleMessage(android.os.Message msg)
		{
		// Closed first, so a null reply or a status of 0 also removes the dialog.
		newsdialog.closeDialog();
		if(msg.what==0)
			{
			
			UserInfo userinfo=(UserInfo)msg.obj;
			if (userinfo!=null) 
			{
				if(userinfo.getStatus() == 1)
				{
					LoadingActivity.USERINFO=userinfo;
					// Read from the field when the reply arrives, and saved to pwd.data whatever
					// the login screen's remember box says.
					LoadingActivity.savedPassword=password.getText().toString();
				   Toast.makeText(User_register.this,"注册成功", 1000).show();
				   FileUtils.saveSerial2Local(User_register.this, FileUtils.serializableObject (LoadingActivity.savedPassword),"pwd.data");
					FileUtils.saveSerial2Local(User_register.this, FileUtils.serializableObject (LoadingActivity.USERINFO),"userinfo.data");
					// Relies on a login screen having been created, because user_login is only set
					// in its onCreate.
					User_login.getuser_login().addemeil();
						finish();
				}
				else if(userinfo.getStatus() == 0)
				{
					// Status 0 carries the server's error text in the company field.
					Toast.makeText(User_register.this,userinfo.getCompany(), 1000).show();
				}
			}
			}	
		}
	};
	
}
