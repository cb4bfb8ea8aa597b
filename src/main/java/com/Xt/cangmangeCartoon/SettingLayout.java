/*
 * Builds the settings page a single time as a singleton and sizes every row to the screen width.
 * Row taps go to feedback, brightness, the update check, app sharing, about, downloads,
 * reading-mode dialogs, and the login or profile screens. The image quality choice lives in the
 * static ConstantsUtil.RESOLUTION and is written to resolution.data on every change. The update
 * check sends its HTTP request on a worker thread and passes the result to mHandler, which closes
 * the progress dialog and either offers a download or shows a toast. Because the view is never
 * rebuilt, rush must be called again whenever the login state changes so that the user line stays
 * current.
 */
package com.Xt.cangmangeCartoon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.mozillaonline.providers.downloads.ui.DownloadList;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.NetUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;

public class SettingLayout implements View.OnClickListener {
    private MainActivity context;
    private View setting;
    private LinearLayout btu_user_status;
    private LinearLayout btn1;
    private LinearLayout btn2;
    private LinearLayout btn3;
    private LinearLayout btn4;
    private LinearLayout btn5;
    private LinearLayout btn6;
    private LinearLayout btn7;
    private LinearLayout btn8;
    private LinearLayout btn9;

    private Button returnBtn;
    /**
     * Holds the raw response of the last update check; it is written on the worker thread and
     * later passed to CommonUtil.openView when the user confirms.
     */
    private String isUpdate = "";
    private MyProgressDialog newsdialog;
    private ImageView videoLine;
    private boolean isVideoVisible = false;
    private boolean status = true;
    private BrightnessManager brightnessManager; // 亮度管理器
    private TextView usershow;

    /**
     * The first MainActivity passed to getSettingManager is kept for the rest of the process;
     * later calls ignore their argument and return the same instance.
     */
    private static SettingLayout settingSelf;

    private SettingLayout(MainActivity context) {
	this.context = context;
	initUI();
    }

    public static SettingLayout getSettingManager(MainActivity cts) {
	if (settingSelf == null) {
	    settingSelf = new SettingLayout(cts);
	}
	return settingSelf;
    }

    public View toView() {
	return setting;
    }

    @SuppressWarnings("deprecation")
    public void initUI() {
	// Inflated with no parent, so the caller must attach the view returned by toView.
	setting = LayoutInflater.from(context).inflate(R.layout.settings, null);
	btu_user_status = (LinearLayout) setting.findViewById(R.id.btn_user);
	btn1 = (LinearLayout) setting.findViewById(R.id.btn1);
	btn2 = (LinearLayout) setting.findViewById(R.id.btn2);
	btn3 = (LinearLayout) setting.findViewById(R.id.btn3);
	btn4 = (LinearLayout) setting.findViewById(R.id.btn4);
	btn5 = (LinearLayout) setting.findViewById(R.id.btn5);
	btn6 = (LinearLayout) setting.findViewById(R.id.btn6);
	btn7 = (LinearLayout) setting.findViewById(R.id.btn7);
	btn8 = (LinearLayout) setting.findViewById(R.id.btn8);
	btn9 = (LinearLayout) setting.findViewById(R.id.btn9);
	returnBtn = (Button) setting.findViewById(R.id.return_btn);
	videoLine = (ImageView) setting.findViewById(R.id.video_line);

	videoLine = (ImageView) setting.findViewById(R.id.video_line);
	usershow = (TextView) setting.findViewById(R.id.btu_user_status);

	returnBtn.setOnClickListener(this);

	ViewGroup.LayoutParams para1, para2, para3, para4, para5, para6, para7, para8, para9, para10;
	para1 = btn1.getLayoutParams();
	para2 = btn2.getLayoutParams();
	para3 = btn3.getLayoutParams();
	para4 = btn4.getLayoutParams();
	para5 = btn5.getLayoutParams();
	para6 = btn6.getLayoutParams();
	para7 = btn7.getLayoutParams();
	para8 = btn8.getLayoutParams();
	para9 = btn9.getLayoutParams();
	para10 = btu_user_status.getLayoutParams();

	para1.width = MainActivity.screenWidth;
	// Each row is 100/480 of the screen width tall; a 720 px screen gives 150 px rows.
	para1.height = MainActivity.screenWidth * 100 / 480;

	para2.width = MainActivity.screenWidth;
	para2.height = MainActivity.screenWidth * 100 / 480;

	para3.width = MainActivity.screenWidth;
	para3.height = MainActivity.screenWidth * 100 / 480;

	para4.width = MainActivity.screenWidth;
	para4.height = MainActivity.screenWidth * 100 / 480;

	para5.width = MainActivity.screenWidth;
	para5.height = MainActivity.screenWidth * 100 / 480;

	para6.width = MainActivity.screenWidth;
	para6.height = MainActivity.screenWidth * 100 / 480;

	para7.width = MainActivity.screenWidth;
	para7.height = MainActivity.screenWidth * 100 / 480;

	para8.width = MainActivity.screenWidth;
	para8.height = MainActivity.screenWidth * 100 / 480;

	para9.width = MainActivity.screenWidth;
	para9.height = MainActivity.screenWidth * 100 / 480;

	para10.width = MainActivity.screenWidth;
	para10.height = MainActivity.screenWidth * 100 / 480;

	btn1.setOnClickListener(this);
	btn2.setOnClickListener(this);
	btn3.setOnClickListener(this);
	btn4.setOnClickListener(this);
	btn5.setOnClickListener(this);
	btn6.setOnClickListener(this);
	btn7.setOnClickListener(this);
	btn9.setOnClickListener(this);
	btu_user_status.setOnClickListener(this);
	brightnessManager = new BrightnessManager(context);
	// 获取图片质量的选择组
	RadioGroup group = (RadioGroup) setting.findViewById(R.id.radioGroup);
	// radio3, radio2 and radio1 map to the minimum, middle and maximum resolutions; if RESOLUTION
	// matches none of them, no button starts checked.
	if (ConstantsUtil.RESOLUTION == ConstantsUtil.MIN_RESOLUTION) {
	    group.check(R.id.radio3);
	} else if (ConstantsUtil.RESOLUTION == ConstantsUtil.MID_RESOLUTION) {
	    group.check(R.id.radio2);
	} else if (ConstantsUtil.RESOLUTION == ConstantsUtil.MAX_RESOLUTION) {
	    group.check(R.id.radio1);
	}
	group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) setting.findViewById(radioButtonId);
		// The choice is matched by button label text, so renaming the labels in the layout would
		// stop the setting from changing or being saved.
		if (rb.getText().equals("高清")) {
		    ConstantsUtil.RESOLUTION = ConstantsUtil.MAX_RESOLUTION;

		    FileUtils.saveSerial2Local(context, ConstantsUtil.RESOLUTION, "resolution.data");
		} else if (rb.getText().equals("一般")) {
		    ConstantsUtil.RESOLUTION = ConstantsUtil.MID_RESOLUTION;

		    FileUtils.saveSerial2Local(context, ConstantsUtil.RESOLUTION, "resolution.data");
		} else if (rb.getText().equals("流畅")) {
		    ConstantsUtil.RESOLUTION = ConstantsUtil.MIN_RESOLUTION;

		    FileUtils.saveSerial2Local(context, ConstantsUtil.RESOLUTION, "resolution.data");
		}

	    }
	});
	// Fills in the user line from the login state at build time.
	rush();

    }

    @Override
    public void onClick(View v) {
	// Rows are told apart by object identity against the stored views, so each button must be one
	// of the fields assigned in initUI.
	if (v == btn1) {
	    // Feedback needs a non-null user with status 1; a status-1 user with a null username gets
	    // neither the screen nor a toast.
	    if (LoadingActivity.USERINFO != null) {
		if (LoadingActivity.USERINFO.status == 1) {
		    if (LoadingActivity.USERINFO.getUsername() != null) {
			Intent intent = new Intent(context, FeekBackActivity.class);
			context.startActivity(intent);
		    }
		} else {
		    Toast.makeText(context, "请先登录才可以提交建议", Toast.LENGTH_LONG).show();
		}
	    } else {
		Toast.makeText(context, "请先登录才可以提交建议", Toast.LENGTH_LONG).show();
	    }
	} else if (v == btn2) {
	    brightnessManager.setBrightness();
	} else if (v == btn3) {
	    upDataApp();
	} else if (v == btn4) {
	    appShare();
	} else if (v == btn5) {
	    Intent theActivity = new Intent(context, about.class);
	    context.startActivity(theActivity);
	} else if (v == btn6) {
	    Intent intent = new Intent();
	    intent.setClass(context, DownloadList.class);
	    context.startActivity(intent);
	} else if (v == btn7) {
	    h_vChange();
	} else if (v == btn9) {
	    Intent intent = new Intent(context, ReadModeDialog.class);
	    // The type string is the flag ReadModeDialog receives: "3" here and "2" in h_vChange.
	    intent.setType("3");
	    context.startActivity(intent);
	} else if (v == btu_user_status) {
	    if (LoadingActivity.USERINFO == null) {
		Intent intent = new Intent(context, User_login.class);
		context.startActivity(intent);

	    } else if (LoadingActivity.USERINFO.getStatus() == 0) {
		Intent intent = new Intent(context, User_login.class);
		context.startActivity(intent);
	    } else if (LoadingActivity.USERINFO.getStatus() == 1) {
		Intent intent = new Intent(context, User_Information.class);
		context.startActivity(intent);
	    }
	}
    }

    // 横竖屏的切换功能
    private void h_vChange() {
	// Opens the same dialog as btn9 but passes "2" as the type.
	Intent intent = new Intent(context, ReadModeDialog.class);
	intent.setType("2");
	context.startActivity(intent);

    }

    private void appShare() {
	// Scans every installed package outside /system/app/ and shares the APK file of each one whose
	// label matches; if none matches, nothing happens.
	List<PackageInfo> appListInfo = context.getPackageManager().getInstalledPackages(0);
	Iterator<PackageInfo> iterator = appListInfo.iterator();
	while (iterator.hasNext()) {
	    PackageInfo p = iterator.next();
	    if (!p.applicationInfo.sourceDir.startsWith("/system/app/")) {
		String appName = context.getPackageManager().getApplicationLabel(p.applicationInfo).toString();
		String sourceDir = p.applicationInfo.sourceDir;
		if (appName.equals("藏漫阁") && sourceDir != null) {
		    File f = new File(sourceDir);
		    Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_SEND);
		    intent.setType("*/*");
		    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
		    context.startActivity(intent);
		}
	    }
	}
    }

    private void upDataApp() {
	// The progress dialog opens before the worker starts and is closed only in mHandler, so every
	// path on the worker must post a message.
	newsdialog = new MyProgressDialog(context);
	newsdialog.initDialog(CommonUtil.GetTips());
	new Thread(new Runnable() {
	    @Override
	    public void run() {

		isUpdate = updateVersion(context, "http://update.example/dmreader/interfaces/RequestUpdate.do?version=",
			ConstantsUtil.VERSION);
		// An empty response (which also covers any network failure) or "0" means no update; any
		// other body is treated as the download target.
		if (!isUpdate.equals("0") && !isUpdate.equals("")) {
		    Message msg = new Message();
		    msg.what = 0;
		    msg.obj = "";
		    mHandler.sendMessage(msg);
		} else {
		    Message msg = new Message();
		    msg.what = 1;
		    msg.obj = "";
		    mHandler.sendMessage(msg);
		}
	    }
	}).start();
    }

    /**
     * A Handler built with no Looper argument binds to the thread that constructs this object, and
     * messages from the update worker run there.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    newsdialog.closeDialog();

	    if (msg.what == 0) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("确定下载更新吗？")
				.setPositiveButton("确定", 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Opens the response body captured in isUpdate.
								CommonUtil.openView(context, isUpdate);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	    } else {
		CustomToast.showToast(context, "当前为最新版本", 1000);
	    }
	}
    };

    // 获取版本信息
    private String updateVersion(Context c, String vpath, String version) {
	// The request URL is vpath with the version string appended, and both the connect and read
	// timeouts are set to 20 seconds.
	try {
	    NetUtils netUtils = new NetUtils(c);
	    String v = vpath + version;
	    HttpURLConnection connection = netUtils.openConnection(v);
	    connection.setConnectTimeout(20000);
	    connection.setReadTimeout(20000);
	    InputStream is = netUtils.getInStream();

	    StringBuffer sb = new StringBuffer();
	    // Reads the body in 1024-byte chunks and decodes each chunk separately with the platform
	    // default charset.
	    byte[] buffer = new byte[1024];
	    int len;
	    while ((len = is.read(buffer)) != -1) {
		sb.append(new String(buffer, 0, len));
	    }
	    netUtils.close();
	    return sb.toString();

	} catch (Exception e) {
	    // Any failure, including a null stream or a timeout, ends with an empty string, which the
	    // caller treats as no update.
	    e.printStackTrace();
	}
	return "";

    }

    /**
     * 获取用户登陆之后的界面
     */
    public void rush() {
	// Shows the username only for a non-null user with status 1; any other status or no user shows
	// the login prompt.
	if (LoadingActivity.USERINFO != null) {
	    if (LoadingActivity.USERINFO.status == 1) {
		if (LoadingActivity.USERINFO.getUsername() != null) {
		    usershow.setText(LoadingActivity.USERINFO.getUsername());
		}
	    } else {
		usershow.setText("请登录");
	    }
	} else {
	    usershow.setText("请登录");
	}
    }
}
