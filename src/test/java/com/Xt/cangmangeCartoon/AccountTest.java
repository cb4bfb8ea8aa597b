/*
 * One Robolectric test walks the account flow in order, and each step depends on the state the one
 * before it left. It reaches each screen by clicking, then builds the activity from the intent
 * that App.waitForStart captures. It uses App.settle so that background requests can reach the
 * local ContentServer and post their results back. Outcomes are read from toasts, views,
 * LoadingActivity.USERINFO and direct UserManager logins.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.UserManager;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account from the settings: register, log in (a wrong password first), the forgotten
 * password, the profile, a new password and a new nickname, logging out, feedback, and the
 * coin card with its history.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Replaces a field's text by id; if the id is not in that activity, the call throws
	 * NullPointerException.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void account() throws Exception {
		MainActivity main = App.main();
		// The settings view is read from main.setting after btn5 shows that tab.
		main.findViewById(R.id.btn5).performClick();
		View settings = main.setting.toView();
		settings.findViewById(R.id.btn1).performClick();
		// Logged out, the feedback button only shows a toast asking the user to log in, and opens
		// no screen.
		assertEquals("请先登录才可以提交建议", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.btn_user).performClick();
		// Built from the intent the click started, in the parcelled form Android would deliver.
		User_login login = Robolectric.buildActivity(User_login.class, App.waitForStart()).setup().get();
		login.findViewById(R.id.user_login_logining).performClick();
		// Checked with no settle, so the empty name is refused on the spot, before any request.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

		// register a new user, who starts with no coins
		login.findViewById(R.id.user_login_register).performClick();
		// The register screen comes from the intent the register button started.
		User_register register = Robolectric.buildActivity(User_register.class, App.waitForStart()).setup().get();
		type(register, R.id.user_register_name, "新人");
		type(register, R.id.user_register_email, "new@example.com");
		type(register, R.id.user_register_password, "pw1");
		type(register, R.id.user_register_password2, "pw2");
		register.findViewById(R.id.user_register_submid).performClick();
		// A password mismatch is also refused without a request.
		assertEquals("两次密码不相符", ShadowToast.getTextOfLatestToast());
		type(register, R.id.user_register_password2, "pw1");
		// an age past any number is left out, as one out of range is
		type(register, R.id.user_register_age, "12345678901");
		register.findViewById(R.id.user_register_female).performClick();
		register.findViewById(R.id.user_register_submid).performClick();
		// One second lets the registration request run and its result post back.
		App.settle(1000);
		assertTrue(register.isFinishing());
		// The new user has balance 0, and clicking the female button is expected to store sex 0.
		assertEquals(0, LoadingActivity.USERINFO.getBalance());
		assertEquals(0, LoadingActivity.USERINFO.getSex());

		// a wrong password gets the server's word; the right one logs in
		type(login, R.id.user_login_email, "new@example.com");
		// Reuses the login activity built earlier.
		type(login, R.id.user_login_password, "wrong");
		login.findViewById(R.id.user_login_logining).performClick();
		App.settle(1000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_login_password, "pw1");
		login.findViewById(R.id.user_login_logining).performClick();
		App.settle(1000);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		// After login, the settings status label shows the nickname.
		assertEquals("新人", ((TextView) settings.findViewById(R.id.btu_user_status)).getText().toString());

		// the forgotten password
		login.findViewById(R.id.user_login_forgetpassword).performClick();
		// The dialog is taken as the latest AlertDialog shown.
		AlertDialog forget = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) forget.findViewById(R.id.forgetPawd_email)).setText("nobody@example.com");
		// Submitted through the neutral button; the unregistered address brings the server's
		// refusal.
		forget.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		App.settle(100);
		assertEquals("该邮箱尚未注册", ShadowToast.getTextOfLatestToast());

		// the profile: a new password, a new nickname, then logging out
		settings.findViewById(R.id.btn_user).performClick();
		// Logged in, btn_user now opens the profile instead of the login screen.
		User_Information info = Robolectric.buildActivity(User_Information.class, App.waitForStart()).setup().get();
		assertEquals("new@example.com", ((TextView) info.findViewById(R.id.user_info_email)).getText().toString());
		info.findViewById(R.id.user_info_modifypssword).performClick();
		type(info, R.id.modifypassword_oldpassword, "pw1");
		type(info, R.id.modifypassword_newpassword, "pw9");
		info.findViewById(R.id.modifypassword_submit).performClick();
		// Checked by direct UserManager logins with no settle, so the change must be done when the
		// click returns: status 1 with the new password, 0 with the old.
		assertEquals(1, UserManager.getInstance(main).UserLogin("new@example.com", "pw9").getStatus());
		assertEquals(0, UserManager.getInstance(main).UserLogin("new@example.com", "pw1").getStatus());
		info.findViewById(R.id.user_info_changeinfo).performClick();
		User_ModifyUserInfo modify = Robolectric.buildActivity(User_ModifyUserInfo.class, App.waitForStart()).setup().get();
		type(modify, R.id.user_modifyuserinfo_name, "老人");
		// The same out-of-range age as at registration, this time on the edit screen.
		type(modify, R.id.user_modifyuserinfo_age, "12345678901");
		modify.findViewById(R.id.user_modifyuserinfo_submid).performClick();
		App.settle(1000);
		// The nickname is read back from a fresh login, which returns the stored user.
		assertEquals("老人", UserManager.getInstance(main).UserLogin("new@example.com", "pw9").getUsername());

		// feedback, logged in
		settings.findViewById(R.id.btn1).performClick();
		// Logged in, the same button now opens the feedback screen.
		FeekBackActivity feedback = Robolectric.buildActivity(FeekBackActivity.class, App.waitForStart()).setup().get();
		type(feedback, R.id.feedback_content, "很好看");
		feedback.findViewById(R.id.sumbitoffeedback).performClick();
		App.settle(1000);
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		// The server's latest report must carry the feedback text.
		assertTrue(App.server.reports.get(App.server.reports.size() - 1).contains("很好看"));

		// the coin card adds its coins, and the history lists the purchase
		ConstantsUtil.SETTING_DEBUG = true;
		// With the flag set, leaving and re-entering the settings tab brings up new_setting, which
		// holds the coin entries.
		main.findViewById(R.id.btn1).performClick();
		main.findViewById(R.id.btn5).performClick();
		main.new_setting.toView().findViewById(R.id.btn11).performClick();
		// A real tap through App.tap, which fails if the card's control is hidden or covered; the
		// balance goes from 0 to 100.
		App.tap(main.card.toView().findViewById(R.id.btn32));
		assertEquals(100, LoadingActivity.USERINFO.getBalance());
		main.new_setting.toView().findViewById(R.id.btn12).performClick();
		CoinDetial coins = Robolectric.buildActivity(CoinDetial.class, App.waitForStart()).setup().get();
		// One row in the coin history: the purchase just made.
		assertEquals(1, ((ListView) coins.findViewById(R.id.coin_list)).getAdapter().getCount());

		// logging out
		info.findViewById(R.id.user_info_logout).performClick();
		// Logging out through the profile activity built earlier resets USERINFO's status to 0.
		assertEquals(0, LoadingActivity.USERINFO.getStatus());
	}
}
