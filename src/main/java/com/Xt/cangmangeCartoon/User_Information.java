/*
 * Shows the logged-in user's details from LoadingActivity.USERINFO and handles logout, opening the
 * edit screen, and a panel for changing the password. onCreate stores this instance in a static
 * field so the edit screen can push updated details back through showUserInfo. Logout and password
 * change write their results to local files with FileUtils. Back and logout ask MainActivity's
 * settings screen to refresh before this screen closes.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Model.UserInfo;
import com.Xt.cangmangeCartoon.Model.UserManager;
import com.Xt.cangmangeCartoon.util.FileUtils;

public class User_Information extends Activity implements View.OnClickListener {

	public Button btn_back;
	/**
	 * Set on every onCreate and never cleared here, so it points at the most recently created
	 * instance.
	 */
	public static User_Information user_information;

	public static User_Information getuser_information() {
		return user_information;
	}

	public TextView username, email, sex, balance, age, company,
			favoritecartoon;
	public Button user_logout, user_changeinfo,user_modifypssword;
	public EditText oldpwd,newpwd;
	public LinearLayout lay;
	public Button modifypassword_submit,modifypassword_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.user_information);
		btn_back = (Button) findViewById(R.id.btn_user_information_back);
		username = (TextView) findViewById(R.id.user_info_name);
		email = (TextView) findViewById(R.id.user_info_email);
		sex = (TextView) findViewById(R.id.user_info_sex);
		age = (TextView) findViewById(R.id.user_info_age);
		company = (TextView) findViewById(R.id.user_info_company);
		balance = (TextView) findViewById(R.id.user_info_balance);
		favoritecartoon = (TextView) findViewById(R.id.user_info_favoritecartoon);
		
		username = (TextView) findViewById(R.id.user_info_name);
		
		username = (TextView) findViewById(R.id.user_info_name);
		user_logout = (Button) findViewById(R.id.user_info_logout);
		user_changeinfo = (Button) findViewById(R.id.user_info_changeinfo);
		user_modifypssword = (Button) findViewById(R.id.user_info_modifypssword);
		oldpwd = (EditText) findViewById(R.id.modifypassword_oldpassword);
		newpwd = (EditText) findViewById(R.id.modifypassword_newpassword);
		lay = (LinearLayout) findViewById(R.id.modifypassword);
		modifypassword_submit = (Button) findViewById(R.id.modifypassword_submit);
		modifypassword_back = (Button) findViewById(R.id.modifypassword_back);
		// Must be set before the edit screen reports back, since User_ModifyUserInfo calls
		// showUserInfo through this field.
		user_information = this;
		
		showUserInfo(LoadingActivity.USERINFO);
		btn_back.setOnClickListener(this);
		user_logout.setOnClickListener(this);
		user_modifypssword.setOnClickListener(this);
		user_changeinfo.setOnClickListener(this);
		modifypassword_submit.setOnClickListener(this);
		modifypassword_back.setOnClickListener(this);
	}

	public void showUserInfo(UserInfo user) {
		username.setText(user.username);
		email.setText(user.email);
		// Sex 1 shows "男" and 0 shows "女"; 2 or any other value leaves the field as the layout set
		// it.
		if (user.sex != 2) {
			if (user.sex == 1)
				sex.setText("男");
			if (user.sex == 0)
				sex.setText("女");
		}
		// An age of 0 and a null company or favorite are left as the layout set them; balance is
		// always written.
		if (user.age != 0)
			age.setText(user.age + "");
		if (user.company != null)
			company.setText(user.company);
		balance.setText(user.balance+"");
		if (user.favoritecartoon != null)
			favoritecartoon.setText(user.favoritecartoon);
	}

	@Override
	public void onClick(View v) {
		// Each button has its own if and is compared by identity, so one click matches at most one
		// branch.
		if (v == btn_back){
			MainActivity.getInstance().setting.rush();
			super.finish();
		}
		
		if (v==user_logout) {
			// Logout only sets status to 0 and re-saves the whole record to userinfo.data; the
			// other fields stay as they were.
			LoadingActivity.USERINFO.status=0;
			FileUtils.saveSerial2Local(this,
					FileUtils.serializableObject(LoadingActivity.USERINFO),
					"userinfo.data");
			MainActivity.getInstance().setting.rush();
			MainActivity.getInstance().new_setting.UpdateUI2();
			finish();
		}
		if (v==user_changeinfo) {
			Intent intent=new Intent(this,User_ModifyUserInfo.class);
			startActivity(intent);
		}
		
		if (v==user_modifypssword){
			// The password button toggles the panel between GONE and VISIBLE; an INVISIBLE panel
			// is left as it is.
			if(lay.getVisibility()==View.GONE){
				lay.setVisibility(View.VISIBLE);
			}else if(lay.getVisibility()==View.VISIBLE){
				lay.setVisibility(View.GONE);
			}
		}
		
		if(v==modifypassword_back){
			if(lay.getVisibility()==View.VISIBLE){
				lay.setVisibility(View.GONE);
			}
		}
		
		if(v==modifypassword_submit){
			// The account email is read from the shown text, so it is whatever showUserInfo last
			// wrote there.
			String emailtemp = email.getText().toString();
			String oldpwdtemp = oldpwd.getText().toString();
			String newpwdtemp = newpwd.getText().toString();
			if(oldpwdtemp==null||"".equals(oldpwdtemp)){
				Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(newpwdtemp==null||"".equals(newpwdtemp)){
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// ModifyPassword runs on the UI thread here. In both branches the message shown is the
			// result's company field; any status other than 0 counts as success, which saves the
			// new password to pwd.data and hides the panel.
			UserInfo usertemp = UserManager.getInstance(this).ModifyPassword(emailtemp, oldpwdtemp, newpwdtemp);
			if(usertemp.status==0)
			Toast.makeText(this, usertemp.company, Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(this,  usertemp.company, Toast.LENGTH_SHORT).show();
				FileUtils.saveSerial2Local(this,
						FileUtils.serializableObject(newpwdtemp),
						"pwd.data");
				lay.setVisibility(View.GONE);
				}
			
		}
	}

}
