/*
 * Shows a static full-screen page with a fixed introductory paragraph, a phone label indented in
 * proportion to screen width, and a return button that closes the page. All setup happens in
 * onCreate, which needs the company_detial layout to provide the phone, content and return_btn
 * views.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CompanyDetialActivity extends Activity{
	private TextView phone;
	private TextView content;
	String Content = "星原传媒始于2003年，是中国大陆最早从事手机动漫的规模企业，是文化部、工信部动漫产业发展重点扶持对象，是文化部和财政部认证的国家级动漫企业，是中国最大的手机动漫公司。星原传媒受众广泛，动漫品牌受众超过10亿人，网络用户访问流量累计超过30亿次，手机用户访问流量累计超过8亿次，深受互联网用户和移动互联网用户的认可与支持。藏漫阁是星原传媒开发的一款手机动漫阅读应用，致力于成为安卓系统下最好的手机漫画阅读软件，我们拥有海量正版动漫资源，数百种动漫形象和上万种动漫书，将最趣味、最恶搞、最内涵、最爆笑的动漫汇聚一堂！海报、列表、内容、高清视觉呈现，高速舒适的手机阅览模式，支持在线观看、下载、升级等功能，随时随地和朋友们分享动漫乐趣！";
	
	
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The no-title feature has to be requested before setContentView, because Android rejects
		 // window feature requests once content has been set.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	     setContentView(R.layout.company_detial);
	     
	     phone = (TextView)findViewById(R.id.phone);
	     content = (TextView)findViewById(R.id.content);
	     content.setText("\r\r\r\r  " + Content);
	     
	     
	     LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     // The left margin is one twenty-eighth of the width recorded by MainActivity, so a
	     // 720-pixel-wide screen gives 25 pixels after integer division. These new WRAP_CONTENT
	     // params replace whatever params the layout gave the phone view.
	     lp.setMargins(MainActivity.screenWidth / 28, 0, 0, 0);
	     phone.setLayoutParams(lp);
	     
	     Button btn = (Button)findViewById(R.id.return_btn);
	     btn.setOnClickListener(new View.OnClickListener()
		  {
			@Override
			public void onClick(View v)
			{
				finish();
			}
	     });

	 }
	 
	 /**
	  * 屏幕发生改变的回调
	  */
	 public void onConfigurationChanged(Configuration newConfig) {
		 // Any Exception raised while handling the configuration change is caught and dropped
		 // here, so it does not leave this method.
		 try{
			 super.onConfigurationChanged(newConfig);
			 if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)  {
	        	 int i = this.getResources().getConfiguration().orientation;
	         }
		 }
		 catch (Exception e) {
         }

	 }
	
    
}
