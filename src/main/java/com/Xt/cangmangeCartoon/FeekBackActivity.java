/*
 * Shows a feedback form with an email field and a message field, checks the input, and sends it to
 * the server off the UI thread. onClick validates in a fixed order, opens a progress dialog and
 * starts a thread that calls DataManager.ReportFeedback. The result comes back to mHandler as a
 * message with what 1; the handler closes the dialog and shows a success or failure toast. The
 * email field is prefilled from LoadingActivity.USERINFO when a logged-in user name is available.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.StringUtils;

public class FeekBackActivity extends Activity implements View.OnClickListener {


    private TextView submit;

    private TextView back;

    private RatingBar bar;

    private String str_email;

    private String str_content;

    /**
     * Server reply for the last submit, written by the worker thread and passed to mHandler as
     * msg.obj; only a reply equal to "success" counts as sent.
     */
    private String flag;

    /**
     * Created for each submit and closed by mHandler when the reply arrives.
     */
    private MyProgressDialog pd;

    private EditText content;

    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feedbackcontent);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty email, blank message after
        // trimming, special characters, then length. The length check uses the untrimmed text, so
        // 199 characters pass and 200 are refused.
        if (v == submit) {

            str_email = email.getText().toString();
            str_content = content.getText().toString();

            if (str_email==null||"".equals(str_email)) {
                Toast.makeText(this, "邮箱不能为空", 1000).show();
            }
            else if (content.getText().toString().trim().length() == 0) {
                CustomToast.showToast(FeekBackActivity.this, "评论不能为空", 1000);
            }else if(StringUtils.checkSpecialStr(content.getText().toString().trim())){
                CustomToast.showToast(FeekBackActivity.this, "请检查是否有非法字符！", 1000);
            }else if(str_content.length()>=200){
                CustomToast.showToast(FeekBackActivity.this, "请检查是否输入内容或内容长度是否大于200！", 1000);
            } else {

                pd = new MyProgressDialog(this);
                pd.initDialog("提交中...");

                // The network call runs on a plain thread. Its result is handed to mHandler
                // because the dialog and toasts must be handled on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        flag = DataManager.getInstance(FeekBackActivity.this)
                                .ReportFeedback(str_email, str_content);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = flag;
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }
        } else if (v == back) {
            this.finish();
        }

    }


    public void init() {
        content = (EditText) this.findViewById(R.id.feedback_content);
        submit = (TextView) this.findViewById(R.id.sumbitoffeedback);
        back = (TextView) findViewById(R.id.backoffeedback);
        email=(EditText) findViewById(R.id.feedback_email);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
        findViewById(R.id.top_layout).setBackgroundResource(R.drawable.top_null_bg);
        // Prefills the email only for a user whose status is 1 and whose user name is set;
        // otherwise the field keeps what the layout gives it.
        if(LoadingActivity.USERINFO!=null
                &&LoadingActivity.USERINFO.status==1
                &&LoadingActivity.USERINFO.getUsername()!=null
        ){
            email.setText(LoadingActivity.USERINFO.getUsername());
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                int orientation = this.getResources().getConfiguration().orientation;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Created as a field during construction on the UI thread, so handleMessage runs there. Only
     * what 1 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    pd.closeDialog();
                    if (msg.obj.toString().equals("success")) {
                        CustomToast.showToast(FeekBackActivity.this, "反馈成功！", 1000);
                    } else {
                        CustomToast.showToast(FeekBackActivity.this, "提交失败请重试", 1000);
                    }
                    break;
            }
        }
    };

}
