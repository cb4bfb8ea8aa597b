/*
 * Builds a recharge panel with eight tier buttons and a return button, all sized from
 * MainActivity.screenWidth, and turns a tier tap into a local balance credit. onClick maps the
 * tapped button to the shared index field i and then calls order. order reads i to pick the amount
 * and the labels, adds the amount to LoadingActivity.USERINFO.balance, and saves the new balance
 * and a timestamped CoinDetialItem through the table singletons. It then refreshes the settings
 * view and swaps it into MainActivity's bodyFrame. The constructor inflates and wires everything
 * once, so toView only restyles the header and returns the same view.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.BaseWaCoinTable;
import com.Xt.cangmangeCartoon.Db.TableCoinDetial;
import com.Xt.cangmangeCartoon.Model.CoinDetialItem;

public class CardLayout implements View.OnClickListener{
	
	public static final String AppId = "12rz";
	public static final String ChannelId = "00000000";
	
	private Context context;
	private View view;
	private TextView phone;
	private Button LoginButton,returnBtn,topBtn,btn11,btn12,btn21,btn22,btn31,btn32,btns2,btns1;
	public RelativeLayout  card_top;
	private LinearLayout body11,body21,body12,body22,body32,body31,bodys1,bodys2 ;
	
	/**
	 * Inflation happens only here, so every later toView call returns this same view tree and any
	 * state set on its buttons carries over between visits.
	 */
	public CardLayout(Context context){
		this.context=context;
		initUI();
	} 

	/**
	 * Resets the header background on every call, then returns the view inflated in the
	 * constructor.
	 */
	public View toView()
	{
		card_top.setBackgroundResource(R.drawable.card_top);
		return view;
	}
	
	public void initUI()
	{
		 
		// Because the root is null, the root's own layout attributes are ignored here; the
		// container it is later added to decides its params.
		view=LayoutInflater.from(context).inflate(R.layout.card_layout, null);
		returnBtn=(Button) view.findViewById(R.id.return_btn);
		card_top = (RelativeLayout)view.findViewById(R.id.card_top);
	    
		body11 = (LinearLayout)view.findViewById(R.id.body11);
		body12 = (LinearLayout)view.findViewById(R.id.body12);
		body21 = (LinearLayout)view.findViewById(R.id.body21);
		body22 = (LinearLayout)view.findViewById(R.id.body22);
		body32 = (LinearLayout)view.findViewById(R.id.body32);
		body31 = (LinearLayout)view.findViewById(R.id.body31);
		bodys1 = (LinearLayout)view.findViewById(R.id.bodys1);
		bodys2 = (LinearLayout)view.findViewById(R.id.bodys2);
		btn11=(Button) view.findViewById(R.id.btn11);
		btn12=(Button) view.findViewById(R.id.btn12);
		btn21=(Button) view.findViewById(R.id.btn21);
		btn22=(Button) view.findViewById(R.id.btn22);
		btn32=(Button) view.findViewById(R.id.btn32);
		btn31=(Button) view.findViewById(R.id.btn31);
		btns1=(Button) view.findViewById(R.id.btns1);
		btns2=(Button) view.findViewById(R.id.btns2);
		
		phone = (TextView)view.findViewById(R.id.phone);
		// Gives the phone label a wrap-content LinearLayout params whose left margin is a 28th of
		// the screen width, for example 20 px on a 560 px wide screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(MainActivity.screenWidth/28, 0, 0, 0);
		phone.setLayoutParams(lp);
		// Each of the eight body columns gets half the screen width, so two fit per row. The
		// params objects are edited in place without setLayoutParams, and the change applies when
		// the views are first laid out, because this runs before the tree is attached.
		ViewGroup.LayoutParams para11 = body11.getLayoutParams();
		para11.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams para12 = body12.getLayoutParams();
		para12.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams para21 = body21.getLayoutParams();
		para21.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams para22 = body22.getLayoutParams();
		para22.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams para32 = body32.getLayoutParams();
		para32.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams para31 = body31.getLayoutParams();
		para31.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams paras1 = bodys1.getLayoutParams();
		paras1.width= MainActivity.screenWidth/2;
		ViewGroup.LayoutParams paras2 = bodys2.getLayoutParams();
		paras2.width= MainActivity.screenWidth/2;
		
		// Buttons are 3/7 of the screen wide and a quarter of it tall, which fits inside a
		// half-width column. With 720 px the width is 720*3/7 = 308 (the multiply comes before the
		// integer division) and the height is 180, inside a 360 px column.
		ViewGroup.LayoutParams parabtn11 = btn11.getLayoutParams();
		parabtn11.width= MainActivity.screenWidth*3/7;
		parabtn11.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtn12 = btn12.getLayoutParams();
		parabtn12.width= MainActivity.screenWidth*3/7;
		parabtn12.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtn21 = btn21.getLayoutParams();
		parabtn21.width= MainActivity.screenWidth*3/7;
		parabtn21.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtn22 = btn22.getLayoutParams();
		parabtn22.width= MainActivity.screenWidth*3/7;
		parabtn22.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtn32 = btn32.getLayoutParams();
		parabtn32.width= MainActivity.screenWidth*3/7;
		parabtn32.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtn31 = btn31.getLayoutParams();
		parabtn31.width= MainActivity.screenWidth*3/7;
		parabtn31.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtns1 = btns1.getLayoutParams();
		parabtns1.width= MainActivity.screenWidth*3/7;
		parabtns1.height = MainActivity.screenWidth/4;
		ViewGroup.LayoutParams parabtns2 = btns2.getLayoutParams();
		parabtns2.width= MainActivity.screenWidth*3/7;
		parabtns2.height = MainActivity.screenWidth/4;
		
		
		// All nine buttons share this one listener, and onClick tells them apart by reference.
		returnBtn.setOnClickListener(this);
		btn11.setOnClickListener(this);
		btn12.setOnClickListener(this);
		btn21.setOnClickListener(this);
		btn22.setOnClickListener(this);
		btn32.setOnClickListener(this);
		btn31.setOnClickListener(this);
		btns1.setOnClickListener(this);
		btns2.setOnClickListener(this);
	}
	 
	 @Override
	public void onClick(View v) {
			// Returns early whenever Utils.isFastDoubleClick() is true, and then neither a credit
			// nor a screen change happens.
			if (Utils.isFastDoubleClick()) return;
			if(v==returnBtn)
			{
				// bodyFrame is cleared first because new_setting.toView() may return a view that
				// is already its child, and adding a view that still has a parent throws.
				MainActivity.getInstance().bodyFrame.removeAllViews();
				MainActivity.getInstance().bodyFrame.addView(MainActivity.getInstance().new_setting.toView());
			}else if(v==btn11)
			{
				System.out.println("wawa---2000");
				// i must be set before order runs, because order reads this field, not a
				// parameter, to choose the tier; here 5 selects the 2000 credit.
				i = 5;
				order("800000000068","2000");
			}else if(v==btn12)
			{
				System.out.println("wawa---1000");
				i = 4;
				order("800000000067","1000");
			}else if(v==btn21)
			{
				System.out.println("wawa---800");
				i = 3;
				order("800000000066","800");
			}else if(v==btn22)
			{
				System.out.println("wawa---500");
				i = 2;
				order("800000000065","600");
			}else if(v==btn31)
			{	
				System.out.println("wawa---200");
				i = 1;
				order("800000000064","400");
			}else if(v==btn32)
			{
				System.out.println("wawa---100");
				i =0;
				order("800000000063","200");
			}else if (v==btns1) {
				System.out.println("wawa---5");
				i = 6;
				order("500000016007","10");
				
			}else if (v==btns2) {
				System.out.println("wawa---50");
				i = 7;
				order("500000016008","100");
			}
		
	 }
	 
	
	 String price="";
	 /**
	  * Tier index shared by onClick and order. It keeps the last tapped tier and starts at 0,
	  * which is the 100 credit.
	  */
	 int i=0;
	 
		// 按所选档位 i 增加余额、记录充值明细，并返回设置界面
		public void order(String mPaycode,String price) {
			// The branch below fills in the item's price and count labels. An i outside 0 to 7
			// leaves the balance unchanged but still saves an item that has only its time set.
			CoinDetialItem item=new CoinDetialItem();
			// Each branch reads getBalance() and writes the balance field directly. For example, i
			// = 3 with a balance of 120 sets the balance to 920 and gives the item the 8 and 800
			// labels.
			if(i==0){
				LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 100;
				item.price = "2元";
				item.num="100漫券";
			}
			else if(i==1){
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 200;
					item.price = "4元";
					item.num = "200漫券";
			}else if (i==2) {
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 500;
					item.price="6元";
					item.num="500漫券";
			}else if (i==3) {
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 800;
					item.price="8元";
					item.num="800漫券";
			}else if (i==4) {
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 1000;
					item.price="10元";
					item.num="1000漫券";
			}else if (i==5) {
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 2000;
					item.price="20元";
					item.num="2000漫券";
			}else if (i==6) {
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 5;
					item.price="0.1元";
					item.num="5漫券";
			}else if (i==7) {
					LoadingActivity.USERINFO.balance = LoadingActivity.USERINFO.getBalance() + 50;
					item.price="1元";
					item.num="50漫券";
			}
			
			
			// The balance is stored as its decimal string, keyed by the user's email. The settings
			// screen is then redrawn with the new number and the username.
			BaseWaCoinTable.getNetInstance(context).save(LoadingActivity.USERINFO.email, LoadingActivity.USERINFO.balance+"");
			MainActivity.getInstance().new_setting.UpdateUI(LoadingActivity.USERINFO.balance, LoadingActivity.USERINFO.username);
			
			// Builds a timestamp without zero padding. Time counts months from zero, so 1 is
			// added, and 9:05:03 comes out as 9:5:3.
			Time t=new Time();
			t.setToNow(); 
			
			item.time=t.year+"-"+(t.month+1)+"-"+t.monthDay+" "+t.hour+":"+t.minute+":"+t.second;
			TableCoinDetial.getNetInstance(context).save(item);
			// Same swap as the return button, so a finished credit lands back on the settings
			// screen.
			MainActivity.getInstance().bodyFrame.removeAllViews();
			MainActivity.getInstance().bodyFrame.addView(MainActivity.getInstance().new_setting.toView());
		}
}
