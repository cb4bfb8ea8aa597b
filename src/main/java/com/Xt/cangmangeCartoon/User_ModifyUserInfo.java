/*
 * Edits the user's name, sex, age, company and favorite, prefilled from LoadingActivity.USERINFO.
 * Submitting builds a new UserInfo, sends it through UserManager.ModifyUserInfo on a background
 * thread, and posts the result to a Handler on the main thread. On status 1 the result replaces
 * USERINFO, is saved to userinfo.data and is shown on the User_Information screen, and this screen
 * closes. On status 0 the returned company text is shown as the message.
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

public class User_ModifyUserInfo extends Activity implements View.OnClickListener {

	public Button btn_back, btn_submid;
	public EditText username, age, company, favoritecartoon;
	public RadioGroup sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_modifyuserinfo);
		btn_back = (Button) findViewById(R.id.btn_user_modifyuserinfo_back);
		btn_submid = (Button) findViewById(R.id.user_modifyuserinfo_submid);
		username = (EditText) findViewById(R.id.user_modifyuserinfo_name);
		sex = (RadioGroup) findViewById(R.id.user_modifyuserinfo_sex);
		age = (EditText) findViewById(R.id.user_modifyuserinfo_age);
		company = (EditText) findViewById(R.id.user_modifyuserinfo_company);
		favoritecartoon = (EditText) findViewById(R.id.user_modifyuserinfo_favoritecartoon);
		showUserInfo(LoadingActivity.USERINFO);
		btn_back.setOnClickListener(this);
		btn_submid.setOnClickListener(this);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Sex follows the checked button's label: "男" gives 1 and "女" gives 0.
				RadioButton rb = (RadioButton) findViewById(checkedId);
				if (rb.getText().equals("男")) {
					selectedSex = 1;
				}
				if (rb.getText().equals("女")) {
					selectedSex = 0;
				}
			}
		});
	}

	private MyProgressDialog newsdialog;

	@Override
	public void onClick(View v) {
		if (v == btn_back)
			super.finish();
		if (v == btn_submid) {
			submid();
		}
	}

	/**
	 * Not editable here; it is taken from the loaded record in showUserInfo and copied unchanged
	 * into the new record.
	 */
	private String email;

	private void submid() {
		if (username.getText().toString() == null
				|| "".equals(username.getText().toString())) {
			Toast.makeText(this, "昵称不能为空", 500).show();
			return;
		}
		final UserInfo newuser = new UserInfo();
		newuser.setUsername(username.getText().toString());
		newuser.setSex(selectedSex);
		newuser.setEmail(email);

		// An age that is no number of up to three digits is left out, as one out of range is.
		if (age.getText().toString().matches("\\d{1,3}")) {
			int ageValue = new Integer(age.getText().toString());
			// For example "25" is kept, "150" passes the pattern but fails the range, and "0" is
			// dropped as well.
			if (ageValue > 0 && ageValue < 120)
				newuser.setAge(ageValue);
		}
		newuser.setCompany(company.getText().toString());
		newuser.setFavoritecartoon(favoritecartoon.getText().toString());
		// The dialog opens before the thread starts, and the handler closes it on any message.
		newsdialog = new MyProgressDialog(this);
		newsdialog.initDialog("Loding");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserInfo userinfo = UserManager.getInstance(
						User_ModifyUserInfo.this).ModifyUserInfo(newuser);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = userinfo;
				// The call runs off the main thread, and the Handler brings the result back to the
				// main thread, where views and toasts can be touched.
				handler.sendMessage(msg);
			}
		}).start();
	}

	public int selectedSex;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on that
	 * thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			newsdialog.closeDialog();
			if (msg.what == 0) {
				UserInfo userinfo = (UserInfo) msg.obj;
				// A null result, or a status other than 0 or 1, closes the dialog and does nothing
				// else.
				if (userinfo != null) {
					if (userinfo.getStatus() == 1) {
						Toast.makeText(User_ModifyUserInfo.this, "更改成功", 1000)
								.show();
						LoadingActivity.USERINFO = userinfo;
						// 在手机存储序列化信息，
						FileUtils.saveSerial2Local(
								User_ModifyUserInfo.this,
								FileUtils.serializableObject(userinfo),
								"userinfo.data");
						// Relies on User_Information having been created first; it is the screen
						// that opens this one, so its static instance is set.
						User_Information.getuser_information().showUserInfo(
								LoadingActivity.USERINFO);
						finish();
					} else if (userinfo.getStatus() == 0) {
						Toast.makeText(User_ModifyUserInfo.this,
								userinfo.getCompany(), 1000).show();
					}
				}
			}

		}
	};

	public void showUserInfo(UserInfo user) {
		username.setText(user.username);
		this.email = user.email;
		// When the stored sex is 2, no button is checked and selectedSex keeps its value, which is
		// 0 on a new activity.
		if (user.sex != 2) {
			if (user.sex == 1) {
				sex.check(R.id.user_modifyuserinfo_male);
				selectedSex = 1;
			}
			if (user.sex == 0) {
				sex.check(R.id.user_modifyuserinfo_female);
				selectedSex = 0;
			}
		}
		if (user.age != 0)
			age.setText(user.age + "");
		if (user.company != null)
			company.setText(user.company);
		if (user.favoritecartoon != null)
			favoritecartoon.setText(user.favoritecartoon);

	}

}
