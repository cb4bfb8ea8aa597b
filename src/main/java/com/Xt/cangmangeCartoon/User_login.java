/*
 * Shows the login screen, checks for a network and two filled fields, then runs the UserManager
 * login on a worker thread and passes the resulting UserInfo back to the main thread through the
 * handler. On a status of 1 the handler makes it the current user in LoadingActivity.USERINFO and
 * reconciles its balance with the BaseWaCoinTable row for that email. It then refreshes
 * MainActivity's setting views, writes the password (or an empty string) and the user to local
 * files, and closes. Static state in LoadingActivity links this screen to the rest of the app, and
 * User_register refills this screen's fields through the static user_login reference.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Db.BaseWaCoinTable;
import com.Xt.cangmangeCartoon.Model.UserInfo;
import com.Xt.cangmangeCartoon.Model.UserManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.NetUtils;

public class User_login extends Activity implements View.OnClickListener
{
	private Button logining,btn_back;
	private TextView forgetpassword,register;
	private EditText useremail, password;
	private EditText forgetemail;
	private CheckBox rememberme,autologin;
	private LinearLayout lay;
	private UserInfo usertemp;
	private MyProgressDialog newsdialog;
	/**
	 * Set at the end of onCreate so User_register can reach the live login screen after a
	 * registration; it stays null until one has been created.
	 */
	public static User_login user_login;

	public static User_login getuser_login()
	{
		return user_login;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.user_login);

		logining = (Button) this.findViewById(R.id.user_login_logining);
		forgetpassword = (TextView) this.findViewById(R.id.user_login_forgetpassword);
		btn_back=(Button) this.findViewById(R.id.btn_user_login_back);
		useremail = (EditText) this.findViewById(R.id.user_login_email);
		password = (EditText) this.findViewById(R.id.user_login_password);
		register = (TextView) this.findViewById(R.id.user_login_register);
		rememberme=(CheckBox) this.findViewById(R.id.user_login_rememberme);
		
		// Prefills the fields from the cached user before any listener is attached.
		addemeil();
		
		logining.setOnClickListener(this);
		register.setOnClickListener(this);
		forgetpassword.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		user_login=this;
	}

	/**
	 * Copies the cached user's email into the email field, and only when rem is 1 also the saved
	 * password and a checked remember box; with no cached user nothing changes. User_register
	 * calls it too, so a new account shows up here at once.
	 */
	public void addemeil() {
		if (LoadingActivity.USERINFO != null)
		{	
			useremail.setText(LoadingActivity.USERINFO.email);
			if (LoadingActivity.USERINFO.rem == 1)
			{
				password.setText(LoadingActivity.savedPassword);
				rememberme.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		if (v == logining) 
		{
			if (!NetUtils.isNetWorking(this)) 
			{
				Toast.makeText(this, "无网络连接", 300).show();
			} 
			else if (useremail.getText().toString() == null
					|| "".equals(useremail.getText().toString())) 
			{
				Toast.makeText(this, "用户名不能为空", 300).show();
			} 
			else if (password.getText().toString() == null
					|| "".equals(password.getText().toString())) 
			{
				Toast.makeText(this, "密码不能为空", 300).show();
			} 
			else 
			{
				// The dialog stays up until the handler closes it on the reply, whatever that
				// reply is.
				newsdialog=new MyProgressDialog(this);
				newsdialog.initDialog("Loding");	
				new Thread(new Runnable() 
				{
				@Override
					public void run()
					{
						// The network call runs off the main thread; its result, which may be
						// null, travels in msg.obj with what set to 0.
						UserInfo userinfo=UserManager.getInstance(User_login.this).
						UserLogin(useremail.getText().toString(), password.getText().toString());
						Message msg=new Message();
						msg.what=0;
						msg.obj=userinfo;
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
		if (v == register) 
		{
			Intent intent = new Intent(this, User_register.class);
			startActivity(intent);
		}

		if (v == forgetpassword) 
		{
			// A fresh layout is inflated on every tap, so forgetemail always points at the field
			// of the dialog being shown.
			lay = (LinearLayout) LinearLayout.inflate(this, R.layout.forgetpassword,
					null);
			forgetemail = (EditText) lay.findViewById(R.id.forgetPawd_email);
			new AlertDialog.Builder(this).setTitle("找回密码").setView(lay)
					.setNeutralButton("确定", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{												
							usertemp = UserManager.getInstance(User_login.this)
							.ForgetPassword(forgetemail.getText().toString());
							// Status 1 means the mail was sent, and status 0 shows the server's
							// text carried in company; any other status shows nothing.
							if (usertemp.status == 1) 
							{
								Toast.makeText(User_login.this, 
								                      "发送成功请查看邮箱", 1000).show();
							} 
							else if (usertemp.status == 0) 
							{
								Toast.makeText(User_login.this,
										           usertemp.company, 1000).show();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{

						}
					}).create().show();
		}
		if(v == btn_back)
		{
			super.finish();
		}
	}
	
	
	
/**
 * Created while the activity is built on the main thread, so handleMessage runs there and may
 * touch the views.
 */
private Handler handler =new Handler()
	{
	public void handleMessage(android.os.Message msg)
		  {
		// Closed before any check, so a null result or a status of 0 still removes the dialog.
		newsdialog.closeDialog();
		if(msg.what==0)
			{
			   UserInfo	userinfo=(UserInfo)msg.obj;
					if (userinfo!=null) 
					{
						if(userinfo.getStatus() == 1)
						{
							LoadingActivity.USERINFO=userinfo;
							// A balance already stored locally for this email wins over the
							// server's value, and with no local row the server value becomes the
							// first row. For example, server 50 and local 30 leave the user with
							// 30.
							if(BaseWaCoinTable.getNetInstance(User_login.this).IsExit(LoadingActivity.USERINFO.email))
							{
						   	 	 LoadingActivity.USERINFO.balance=Integer.valueOf(BaseWaCoinTable.getNetInstance(User_login.this).select(LoadingActivity.USERINFO.email));
						   	 	 userinfo.balance=Integer.valueOf(BaseWaCoinTable.getNetInstance(User_login.this).select(LoadingActivity.USERINFO.email));
							}
							else
							{
								 BaseWaCoinTable.getNetInstance(User_login.this).save(LoadingActivity.USERINFO.email,LoadingActivity.USERINFO.balance+"");
							}						   

							// Needs MainActivity's instance to exist, since its setting view is
							// updated directly.
							MainActivity.getInstance().new_setting.UpdateUI(LoadingActivity.USERINFO.getBalance(), LoadingActivity.USERINFO.username);
							Toast.makeText(User_login.this,"登陆成功", Toast.LENGTH_SHORT).show();												
							// Only a checked box sets rem to 1 and keeps the password in pwd.data.
							// An unchecked box overwrites the file with an empty string, so an
							// older password is not refilled later.
							if (rememberme.isChecked()) 
							{
								LoadingActivity.USERINFO.rem = 1;
								LoadingActivity.savedPassword=password.getText().toString();
								FileUtils.saveSerial2Local(User_login.this, FileUtils.serializableObject (LoadingActivity.savedPassword),"pwd.data");
							}
							else
							{
								FileUtils.saveSerial2Local(User_login.this, FileUtils.serializableObject (""),"pwd.data");
							}
							// Written after rem is set, so the saved user carries the remember
							// choice that addemeil reads.
							FileUtils.saveSerial2Local(User_login.this, FileUtils.serializableObject (LoadingActivity.USERINFO),"userinfo.data");
						
							MainActivity.getInstance().setting.rush();
							finish();
						}
						else if(userinfo.getStatus()==0)
						{
							// Status 0 carries the server's error text in the company field.
							Toast.makeText(User_login.this,userinfo.getCompany(),Toast.LENGTH_SHORT).show();
						}
					}						
		}
	}
	};
}
