/*
 * Builds the episode screen once and hands out a single shared instance whose inflated view holds
 * a header, a two-tab strip and a body container. The body shows one of three EpisodeChildLayout
 * views: the new list, the hot list, or a personal list. viewId records the active tab (0 new, 1
 * hot) and isMyEpsode records personal mode, and every click handler reads both to decide which
 * child to swap in. The collect button either opens AddEpisodeActivity or reloads fresh jokes on a
 * worker thread. The worker hands back to mhandler, which rebuilds and shows the new-list tab.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.FileUtils;

import java.util.ArrayList;

public class EpisodeLayout {
	
	private Context context;
	private RelativeLayout topLayout;
	private Button newlist_btn;
	private Button hotlist_btn;
	private ImageView imgLine1;
	private ImageView imgLine2;
	private LinearLayout bodyLayout;
	private View episode;
	public EpisodeChildLayout newLayout;
	public EpisodeChildLayout hotLayout;
	public EpisodeChildLayout myEpisode;
	private Button MyEpisode;
	private Button Episoding;
	private LinearLayout tabView;
	private MyProgressDialog dialog;
	/**
	 * Stays 0 until a stored id is read, and keeps its last value when the file is absent.
	 */
	private int mid;//从 jokeMarkId.data 读取的标记 id
	boolean isMyEpsode = false;
	/**
	 * 0 means the new tab is active, 1 the hot tab; personal mode leaves it untouched so the tab
	 * can be restored afterwards.
	 */
	int viewId = 0;
	private ArrayList<JokeItem> hotJoke_list = new ArrayList<JokeItem>();
	private static EpisodeLayout mepisodelayout;
	/**
	 * The first call creates the instance with its context; every later call returns that same
	 * instance and ignores the argument passed.
	 */
	public static EpisodeLayout getSurroundManager(MainActivity context) {
		if(mepisodelayout == null) {
			mepisodelayout = new EpisodeLayout(context);
			return mepisodelayout;
		} else {
			return mepisodelayout;
		}
	}
	
	
public View toView()
{
	return episode;
}
private EpisodeLayout(Context context){
	this.context = context;
	newLayout = new EpisodeChildLayout(this.context,0);
	hotLayout = new EpisodeChildLayout(this.context,1);
	myEpisode = new EpisodeChildLayout(this.context,2);
	initUI();
}
private void initUI(){
	episode = LayoutInflater.from(context).inflate(R.layout.episode_layout, null);
	newlist_btn = (Button)episode.findViewById(R.id.episode_newlist_btn);
	hotlist_btn = (Button)episode.findViewById(R.id.episode_hotlist_btn);
	imgLine1 = (ImageView)episode.findViewById(R.id.episode_linebtn1);
	imgLine2 = (ImageView)episode.findViewById(R.id.episode_linebtn2);
	bodyLayout = (LinearLayout)episode.findViewById(R.id.episode_content);
	MyEpisode = (Button)episode.findViewById(R.id.episode_return_btn);
	Episoding = (Button)episode.findViewById(R.id.episode_collect_btn);
	tabView = (LinearLayout)episode.findViewById(R.id.episode_header_tab);
	topLayout = (RelativeLayout)episode.findViewById(R.id.top_bg);

	imgLine1.setVisibility(View.VISIBLE);
	imgLine2.setVisibility(View.GONE);
	tabView.setVisibility(View.VISIBLE);
	ViewGroup.LayoutParams para_newlistBtn = newlist_btn.getLayoutParams();
	ViewGroup.LayoutParams para_hotlistBtn = hotlist_btn.getLayoutParams();
	newlist_btn.setBackgroundResource(R.drawable.tab_fresh_pressed);
	hotlist_btn.setBackgroundResource(R.drawable.tab_hot_btn);
	// Tab height scales with screen height at 45 per 800 pixels, e.g. a 1280-pixel screen gives
	// (1280*45)/800 = 72 pixels.
	para_newlistBtn.height = ( (MainActivity.screenHeight * 45) / 800 );
	para_hotlistBtn.height = ( (MainActivity.screenHeight * 45) / 800 );

	bodyLayout.addView(newLayout.toView());
	MyEpisode.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Personal mode is only toggled for a stored user whose status is 1; a null user or
			// any other status opens User_login instead.
			if(LoadingActivity.USERINFO!=null){
				if(LoadingActivity.USERINFO.status==1){
					if(isMyEpsode){
						bodyLayout.removeAllViews();
						tabView.setVisibility(View.VISIBLE);
						// Leaving personal mode restores whichever tab viewId last recorded rather
						// than always the new list.
						if(viewId == 0) {
							bodyLayout.addView(newLayout.toView());
						} else {
							bodyLayout.addView(hotLayout.toView());
						}
						topLayout.setBackgroundResource(R.drawable.episode_top);
						MyEpisode.setBackgroundResource(R.drawable.my_episode_press);
						Episoding.setBackgroundResource(R.drawable.go_bookmark_press);
						isMyEpsode = false;
					}else{
						bodyLayout.removeAllViews();
						tabView.setVisibility(View.GONE);
						bodyLayout.addView(myEpisode.toView());
						MyEpisode.setBackgroundResource(R.drawable.return_btn_press);
						Episoding.setBackgroundResource(R.drawable.episoding_press);
						topLayout.setBackgroundResource(R.drawable.top_myepiosde);
						isMyEpsode = true;
					}
				}else{
					Intent intent = new Intent(context, User_login.class);
					context.startActivity(intent);
				}
			}else{
				Intent intent = new Intent(context, User_login.class);
				context.startActivity(intent);
			}
		}
	});
	Episoding.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(isMyEpsode){
				Intent intent = new Intent(context, AddEpisodeActivity.class);
				context.startActivity(intent);
			}else{
				dialog = new MyProgressDialog(context);
				dialog.initDialog("");
				// The marker id is deserialized from a local file before the request; without the
				// file, mid keeps its previous value.
				byte[] bytesUSERINFO = (byte[])FileUtils.readSerial2Local(context,"jokeMarkId.data");
				if(bytesUSERINFO != null) {
					mid = (Integer)FileUtils.unSerializableObject(bytesUSERINFO);
				}
				// The request runs off the UI thread and stores its result in
				// LoadingActivity.freshJoke; message 1 then lets mhandler update the views on the
				// handler's thread.
				new Thread(new Runnable(){
					@Override
					public void run() {
						LoadingActivity.freshJoke = JokeManager.getInstance(context).requestNewJoke(mid);
						Message msg = new Message();
						msg.what = 1;
						mhandler.sendMessage(msg);
					}
				}).start();
			}
		}
	});
	newlist_btn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Acts only when the hot tab is showing, so tapping the already active tab does
			// nothing.
			if(viewId == 1)
			{
				bodyLayout.removeAllViews();
				bodyLayout.addView(newLayout.toView());
				imgLine1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_fromleft_anim));
				newlist_btn.setBackgroundResource(R.drawable.tab_fresh_pressed);
				hotlist_btn.setBackgroundResource(R.drawable.tab_hot_btn);
				imgLine1.setVisibility(View.VISIBLE);
				imgLine2.setVisibility(View.GONE);
				viewId = 0;
			}

		}
	});
	hotlist_btn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(viewId == 0) {
				bodyLayout.removeAllViews();
				imgLine1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_fromright_anim));
				imgLine2.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_fromleft_anim));
				imgLine1.setVisibility(View.GONE);
				imgLine2.setVisibility(View.VISIBLE);
				newlist_btn.setBackgroundResource(R.drawable.tab_fresh_btn);
				hotlist_btn.setBackgroundResource(R.drawable.tab_hot_pressed);
				bodyLayout.addView(hotLayout.toView());
				viewId = 1;
			}
		}
	});
}
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this instance, and view changes in handleMessage run there.
	 */
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.closeDialog();
				// A new child layout replaces the old one so the body shows a view built after the
				// request finished. The screen then returns to the new tab even if the hot tab was
				// active.
				newLayout = new EpisodeChildLayout(context,0);
				bodyLayout.removeAllViews();
				bodyLayout.addView(newLayout.toView());
				newlist_btn.setBackgroundResource(R.drawable.tab_fresh_pressed);
				hotlist_btn.setBackgroundResource(R.drawable.tab_hot_btn);
				imgLine1.setVisibility(View.VISIBLE);
				imgLine2.setVisibility(View.GONE);
				viewId = 0;
				break;

			default:
				break;
			}
		}
		
	};

}
