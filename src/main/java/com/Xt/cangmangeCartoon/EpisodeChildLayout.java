/*
 * Shows one pull-to-refresh joke list page, where type (0, 1 or 2) picks which shared static list
 * in LoadingActivity it shows and which JokeManager request fills it. onRefresh and onLoadMore
 * save the last visible row and wait 2 seconds through mHandler. A worker thread then fetches a
 * page and posts a message. mHandler, on the UI thread, merges that page into the shared list,
 * rebuilds the adapter, scrolls back and calls onLoad to stop the list's indicators. Because the
 * lists are static fields of LoadingActivity, other screens see the same objects.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.UI.XlistView.XListView;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;

public class EpisodeChildLayout implements XListView.IXListViewListener,View.OnTouchListener{

	private Context context;
	private View episode;
	private XListView listView;
	private EpisodeAdapter adapter;
	/**
	 * type picks the data set: 0 uses freshJoke with requestNewJoke, 1 uses hotJoke with
	 * requestTopJoke, 2 uses myJoke with requestMyJoke for the logged-in email; it is also passed
	 * to EpisodeAdapter as its mode.
	 */
	private int type;
	/**
	 * Last visible row, captured when a refresh or load starts, so mHandler can scroll back to it
	 * after the adapter is replaced.
	 */
	private int position=0;
	
	public EpisodeChildLayout(Context context,int type) {
		this.context=context;
		this.type=type;
		
		initUI();
	}
	
	public View toView(){
		
		return episode;
	}
	
	private void initUI(){
		episode=LayoutInflater.from(context).inflate(R.layout.episode_child_layout, null);
		listView=(XListView)episode.findViewById(R.id.usalist);
		listView.setDividerHeight(0);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		
		// Each branch creates the shared list if absent so the adapter never wraps null; only
		// types 0, 1 and 2 create an adapter at all.
		if(type==0)
		{
			if(LoadingActivity.freshJoke==null)
			{
				LoadingActivity.freshJoke=new ArrayList<JokeItem>();
			}
			adapter=new EpisodeAdapter(context, LoadingActivity.freshJoke, 0);
		}
		else if(type==1)
		{
			if(LoadingActivity.hotJoke==null)
			{
				LoadingActivity.hotJoke=new ArrayList<JokeItem>();
			}
			adapter=new EpisodeAdapter(context, LoadingActivity.hotJoke, 1);
		}
		else if(type==2)
		{
			if(LoadingActivity.myJoke==null)
			{
				LoadingActivity.myJoke=new ArrayList<JokeItem>();
			}
			adapter=new EpisodeAdapter(context, LoadingActivity.myJoke, 2);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onRefresh() {
		position=listView.getLastVisiblePosition();
		
		// The 2-second delay is counted on the UI thread through mHandler; only after it does a
		// worker thread run the request, keeping it off the UI thread.
		mHandler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				Thread thread=new Thread()
				{
					public void run() {
						super.run();
						// The fetched page goes to mHandler, which refills the list on the UI
						// thread.
						Message msg=new Message();
						if(type==0)
						{
							// Refresh always asks for the first page (argument 0) and sends it as
							// what 1, which replaces the list's contents.
							msg.obj=JokeManager.getInstance(context).requestNewJoke(0);
						}
						else if(type==1)
						{
							msg.obj=JokeManager.getInstance(context).requestTopJoke(0);
						}
						else if(type==2)
						{
							msg.obj=JokeManager.getInstance(context).requestMyJoke(LoadingActivity.USERINFO.email, 0);
							
						}
						msg.what=1;
						mHandler.sendMessage(msg);
					};
				};
				thread.start();

			}
		}, 2000);
	};
	@Override
	public void onLoadMore() {
		
		position=listView.getLastVisiblePosition();
		mHandler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				Thread thread=new Thread()
				{
					public void run() {
						super.run();
						Message msg=new Message();
						if(type==0)
						{
							// An empty list means nothing is loaded yet: the first page is
							// assigned straight to the shared field, so msg.obj stays null and
							// mHandler only rebuilds the adapter around the new list.
							if(LoadingActivity.freshJoke.size()==0)
							{
								LoadingActivity.freshJoke=JokeManager.getInstance(context).requestNewJoke(0);
								if(LoadingActivity.freshJoke.size()==0)
								{
									msg.what=0;
								}
								else
								{
									msg.what=2;
								}
							}
							else if(LoadingActivity.freshJoke.get(LoadingActivity.freshJoke.size()-1).id==1)
							{
								msg.what=0;
							}
							else
							{
								// Example: if the last item has id 57, requestNewJoke(56) is
								// called and its page is sent as what 2; an empty page still goes
								// out as what 2.
								ArrayList<JokeItem> page=	JokeManager.getInstance(context).
										requestNewJoke(LoadingActivity.freshJoke.get(LoadingActivity.freshJoke.size()-1).id-1);
								if(LoadingActivity.freshJoke!=null)
	
								{
									msg.obj=page;
									msg.what=2;
								}
							}
						}
						else if(type==1)
						{
							if(LoadingActivity.hotJoke.size()==0)
							{
								LoadingActivity.hotJoke=JokeManager.getInstance(context).requestTopJoke(0);
								if(LoadingActivity.hotJoke.size()==0)
								{
									msg.what=0;
								}
								else
								{
									msg.what=2;
								}
								
							}
							else
							{
								// Hot jokes page by number instead of id, asking for the page
								// after JokeManager.hotPageNo; an empty page is reported as what
								// 0.
								ArrayList<JokeItem> page=	JokeManager.getInstance(context).requestTopJoke(JokeManager.hotPageNo+1);
								if(page.size()==0)
								{
									msg.what=0;
								}
								else if(LoadingActivity.hotJoke!=null)
								{
									msg.obj=page;
									msg.what=2;
								}
							}
						}
						else if(type==2)
						{
							if(LoadingActivity.myJoke.size()==0)
							{
								// Same first-load and id-based paging as type 0, for the jokes of
								// the email in LoadingActivity.USERINFO.
								LoadingActivity.myJoke=JokeManager.getInstance(context).requestMyJoke(LoadingActivity.USERINFO.email, 0);
								if(LoadingActivity.myJoke.size()==0)
								{
									msg.what=0;
								}
								else
								{
									msg.what=2;
								}
							}
							else if(LoadingActivity.myJoke.get(LoadingActivity.myJoke.size()-1).id==1)
							{
								msg.what=0;
							}
							else
							{
								ArrayList<JokeItem> page=	JokeManager.getInstance(context).
										requestMyJoke(LoadingActivity.USERINFO.email,LoadingActivity.myJoke.get(LoadingActivity.myJoke.size()-1).id-1);
								if(LoadingActivity.myJoke!=null)

								{
									msg.obj=page;
									msg.what=2;
								}
							}
						}
						// Message.what defaults to 0, so if no branch sets it the handler takes
						// the no-more path.
						mHandler.sendMessage(msg);
					};
				};
				thread.start();
				
			}
		}, 2000);
	}
	private void onLoad() {
		// Both indicators are stopped whichever action started the request, so one method serves
		// refresh and load more.
		listView.stopRefresh();
		listView.stopLoadMore();
		Time t=new Time();
		t.setToNow();
		// Time.month counts from 0, hence the +1; fields are not zero-padded, so 9:05:03 shows as
		// 9:5:3.
		String dateTime=t.year+"-"+(t.month+1)+"-"+t.monthDay+" "+t.hour+":"+t.minute+":"+t.second;
		listView.setRefreshTime(dateTime);
	}
	
	// what: 0 = nothing more to load, 1 = refreshed, 2 = more items loaded; obj holds the page
	// that the list takes here, on the UI thread
	private  Handler mHandler = new Handler()
	{
		
		public void handleMessage(android.os.Message msg) 
		{
			
			if(msg.what==0)
			{
				if(type==0)
				{
					if(LoadingActivity.freshJoke!=null)
					{
						CustomToast.showToast(context, "没有更多的了", 1000);
					}
				}
				else if(type==1)
				{
					if(LoadingActivity.hotJoke!=null)
					{
						CustomToast.showToast(context, "没有更多的了", 1000);
					}
				}
				else if(type==2)
				{
					if(LoadingActivity.myJoke!=null)
					{
						CustomToast.showToast(context, "没有更多的了", 1000);
					}
				}
			}
			else if(msg.what==1)
			{
				if(type==0)
				{
					if(LoadingActivity.freshJoke!=null)
					{
						// Clearing and refilling keeps the same list object that other readers of
						// LoadingActivity.freshJoke hold, instead of swapping the reference.
						LoadingActivity.freshJoke.clear();
						LoadingActivity.freshJoke.addAll((ArrayList<JokeItem>) msg.obj);
						adapter = new EpisodeAdapter(context, LoadingActivity.freshJoke,0);
					} 
				}
				else if(type==1)
				{
					if(LoadingActivity.hotJoke!=null)
					{
						LoadingActivity.hotJoke.clear();
						LoadingActivity.hotJoke.addAll((ArrayList<JokeItem>) msg.obj);
						adapter = new EpisodeAdapter(context, LoadingActivity.hotJoke,1);
					} 
				}
				else if(type==2)
				{
					if(LoadingActivity.myJoke!=null)
					{
						LoadingActivity.myJoke.clear();
						LoadingActivity.myJoke.addAll((ArrayList<JokeItem>) msg.obj);
						adapter = new EpisodeAdapter(context, LoadingActivity.myJoke,2);
					} 
				}
	
			} 
			else if(msg.what==2)
			{
				// what 2 appends the page; when obj is null because the first load assigned the
				// list directly, only the adapter is rebuilt.
				if(type==0)
				{
					if(msg.obj!=null)
						LoadingActivity.freshJoke.addAll((ArrayList<JokeItem>) msg.obj);
					adapter = new EpisodeAdapter(context, LoadingActivity.freshJoke,0);
				}
				else if(type==1)
				{
					if(msg.obj!=null)
						LoadingActivity.hotJoke.addAll((ArrayList<JokeItem>) msg.obj);
					adapter = new EpisodeAdapter(context, LoadingActivity.hotJoke,1);
				}
				else if(type==2)
				{
					if(msg.obj!=null)
						LoadingActivity.myJoke.addAll((ArrayList<JokeItem>) msg.obj);
					adapter = new EpisodeAdapter(context, LoadingActivity.myJoke,2);
				}
			}
			// setAdapter puts the list back at the top, so setSelection afterwards returns to the
			// row saved before the request; onLoad then stops the indicators and stamps the
			// refresh time.
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setSelection(position);
			onLoad();
		};
	};
	
	public void UpdateUI(){
		// Only type 2 gets a new adapter, binding it to whatever list LoadingActivity.myJoke now
		// references; other types re-attach their existing adapter and notify it.
		if(type == 2){
			if(LoadingActivity.myJoke==null)
			{
				LoadingActivity.myJoke=new ArrayList<JokeItem>();
			}
			adapter=new EpisodeAdapter(context, LoadingActivity.myJoke, 2);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
