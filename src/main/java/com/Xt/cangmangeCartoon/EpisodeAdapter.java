/*
 * Binds a list of joke items to rows showing nickname, text, vote and comment counts, plus a
 * nested ListView of images fed by the inner Adapter. The comment and vote buttons run JokeManager
 * calls on new threads and post their results to myhandler, which updates labels or opens the
 * comment screen on the handler's thread. The collect and bookmark buttons act locally. The type
 * passed at construction hides or disables controls, and the shared scroll listener toggles the
 * busy flag of the image adapter created last.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Db.JokeTable;
import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.cache.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class EpisodeAdapter extends BaseAdapter
{
	/**
	 * Reassigned on every getView call, so it always refers to the image adapter of the row bound
	 * most recently, and mScrollListener acts on that one whichever row's list is scrolling.
	 */
	Adapter adapter;
	private ArrayList<JokeItem> data;
	private Context context;
	private int type;
	/**
	 * A single progress dialog for the whole adapter; a comment click opens it and myhandler
	 * closes it when the fetch result arrives.
	 */
	private MyProgressDialog dialog;
	
	public EpisodeAdapter(Context context , ArrayList<JokeItem> data,int type){
		this.context=context;
		this.data=data;
		this.type = type;
		dialog = new MyProgressDialog(context);
	}
	/**
	 * 每个对象的缓存机制
	 */
    class Item{
        Button commentBtn;
        ListView list;
        TextView episodeContent,nickName,commentCount;
        Button bad,good,bookMark,shareBtn,collectBtn;
        LinearLayout nickLayout;
        RelativeLayout commentLayout;
        LinearLayout collectLayout;
        LinearLayout shareLayout;
    }

	@Override
	public int getCount() 
	{
		return data.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the JokeItem, so callers needing the item must
		// index data directly.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Item m_item;
		// Inflation, view lookups and the one-time type setup happen only for new rows; recycled
		// rows take the holder stored in their tag.
		if(convertView == null)
        {
			convertView = LayoutInflater.from(context).inflate(R.layout.episode_item, null);
            m_item = new Item();
            m_item.nickLayout = (LinearLayout)convertView.findViewById(R.id.nick_layout);
            m_item.collectLayout = (LinearLayout)convertView.findViewById(R.id.collect_layout);
            m_item.commentLayout = (RelativeLayout)convertView.findViewById(R.id.comment_layout);
            m_item.shareLayout = (LinearLayout)convertView.findViewById(R.id.share_layout);

            m_item.episodeContent = (TextView)convertView.findViewById(R.id.episode_content);
            m_item.list =(ListView)convertView.findViewById(R.id.img_list);
            m_item.commentBtn = (Button)convertView.findViewById(R.id.comment);
            m_item.bad = (Button)convertView.findViewById(R.id.bad_);
            m_item.good = (Button)convertView.findViewById(R.id.good_);
            m_item.nickName = (TextView)convertView.findViewById(R.id.nick_name);
            m_item.bookMark = (Button)convertView.findViewById(R.id.bookmark);
            m_item.collectBtn = (Button)convertView.findViewById(R.id.collect);
            m_item.shareBtn = (Button)convertView.findViewById(R.id.share);
            m_item.commentCount = (TextView)convertView.findViewById(R.id.comment_count);
           
            // The share button is hidden for every type, and its click listener set below is
            // empty.
            m_item.shareBtn.setVisibility(View.GONE);
            
            
            // Changes the paint of the comment count view in place, so its digits render in
            // synthetic bold.
            TextPaint tp = m_item.commentCount.getPaint();
            tp.setFakeBoldText(true);
              
            // This is applied only when a row is first inflated. Recycled rows keep their earlier
            // setup, which works because type stays fixed for the adapter. Type 2's vote buttons are
            // disabled, which the click listeners set below do not undo.
            if(type == 2){
            	m_item.nickLayout.setVisibility(View.GONE);
            	m_item.bookMark.setVisibility(View.GONE);
            	m_item.bad.setEnabled(false);
            	m_item.good.setEnabled(false);
            }
            else if(type == 4){
            	m_item.bookMark.setVisibility(View.GONE);
            	m_item.collectBtn.setVisibility(View.GONE);
            }
            else if(type == 1){
            	m_item.bookMark.setVisibility(View.GONE);
            }
            
            
            // The nick bar's existing params are resized to the full screen width and to a height
            // scaled from an 800-pixel reference. That gives 46 on an 800-high screen and 73 on a
            // 1280-high one after integer division.
            ViewGroup.LayoutParams para = m_item.nickLayout.getLayoutParams();
            para.width= MainActivity.screenWidth;
            para.height= MainActivity.screenHeight * 46 / 800;
            convertView.setTag(m_item);
        }
        else
        {
            m_item = (Item)convertView.getTag();
        }
		// Everything from here runs on each bind, so a recycled row's text, image adapter and
		// listeners are all replaced to match the new position.
		m_item.nickName.setText(data.get(position).nickname);
		m_item.episodeContent.setText(data.get(position).content);
		
		// A zero or negative count leaves the label empty instead of showing 0.
		if(data.get(position).commentcount > 0){
			m_item.commentCount.setText(""+data.get(position).commentcount);
		}
		else{
			m_item.commentCount.setText("");
		}
		
		
		// Vote labels use the form of label, two spaces, then count; after a successful vote
		// myhandler rewrites the clicked button as label(count) instead.
		m_item.bad.setText("踩  " + data.get(position).badcount);
		m_item.good.setText("赞  " + data.get(position).goodcount);
		
		// Creates a fresh image adapter on every bind; a null imgurl list becomes an empty one, so
		// the nested list then shows no images.
		adapter=new Adapter(data.get(position).imgurl,data.get(position).uuid);
		m_item.list.setAdapter(adapter);
		m_item.list.setOnScrollListener(mScrollListener);
		m_item.commentBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				//进入评论页面
				dialog.initDialog("获取中...");
				// The fetch runs off the main thread. Its result is stored in the static
				// JokeManager.commentItem before the message is posted, so it is already set when
				// the handler starts the comment screen, and the clicked item travels in msg.obj.
				new Thread(new Runnable(){
					public void run() 
					{
						
						JokeManager.commentItem =  JokeManager.getInstance(context).reportJokeComment(data.get(position).uuid);
						Message msg = new Message();
						msg.obj = data.get(position);
						msg.what = 0;
						myhandler.sendMessage(msg);
					}
				}).start();
			}
		});
		
		m_item.bad.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v) 
			{
				// Voting needs USERINFO present with status 1 and a non-empty email. Without
				// USERINFO, or with any other status, the login screen opens; with an empty email
				// only a toast appears.
				if(LoadingActivity.USERINFO != null){
					if(LoadingActivity.USERINFO.status == 1){
						//先判断是否登任
						//进行上报
						v.setTag(data.get(position).badcount);
						final String baseName = LoadingActivity.USERINFO.email ; 
						if(baseName == null || baseName.equals("")){
							CustomToast.showToast(context, "请登录", 1000);
							return;
						}
						new Thread(new Runnable(){
							public void run() 
							{
								// The third argument 0 marks a dislike, while the like button
								// passes 1. Only a true result raises the local count and notifies
								// the handler; a false result sends no message and leaves the
								// button as it was.
								boolean bool = JokeManager.getInstance(context).reportUserJudge(baseName, data.get(position).uuid, 0);
								if(bool){
									data.get(position).badcount++;
									Message msg = new Message();
									msg.what = 1;
									msg.obj = v;
									myhandler.sendMessage(msg);
								}
							}
						}).start();
					}
					else{
						Intent intent = new Intent(context, User_login.class);
						context.startActivity(intent);
					}
				}
				else{
					Intent intent = new Intent(context, User_login.class);
					context.startActivity(intent);
				}
			}
		});
		
		m_item.good.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				if(LoadingActivity.USERINFO != null){
					if(LoadingActivity.USERINFO.status == 1){
						//先判断是否登任
						//进行上报
						v.setTag(data.get(position).goodcount);
						final String baseName = LoadingActivity.USERINFO.email ; 
						if(baseName == null || baseName.equals("")){
							CustomToast.showToast(context, "请登录", 1000);
							return;
						}
						new Thread(new Runnable(){
							public void run() 
							{
								boolean bool = JokeManager.getInstance(context).reportUserJudge(LoadingActivity.USERINFO.email, data.get(position).uuid, 1);
								if(bool){
									data.get(position).goodcount++;
									Message msg = new Message();
									msg.what = 2;
									msg.obj = v;
									myhandler.sendMessage(msg);
								}
							}
						}).start();
					}
					else{
						Intent intent = new Intent(context, User_login.class);
						context.startActivity(intent);
					}
				}
				else{
					Intent intent = new Intent(context, User_login.class);
					context.startActivity(intent);
				}
			}
		});
		
		//点击收藏，添加到收藏列表中
		m_item.collectBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Duplicates are found by comparing uuid across the shared collected list; a match
				// shows a toast and returns before anything is saved.
				for(JokeItem item : LoadingActivity.collectJoke){
					if(item.uuid.equals(data.get(position).uuid)){
						CustomToast.showToast(context, "该段子已经收藏过了", 1000);
						return;
					}
				}
				//如果确定没有，添加到收藏列表中
				JokeTable.getNetInstance(context).save(data.get(position));
				LoadingActivity.collectJoke.add(data.get(position));
				MainActivity.getInstance().favorite.episode.UpdateUI();
				CustomToast.showToast(context, "收藏完毕", 1000);
			}
		});
		
		//设置书签
		m_item.bookMark.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only the item's id is serialized, and it is stored under one fixed file name
				// that is the same for every row.
				FileUtils.saveSerial2Local(context, FileUtils.serializableObject(data.get(position).id), "jokeMarkId.data");
				CustomToast.showToast(context, "添加书签成功", 600);
			}
		});
		
		
		//点击分享 临时为无效内容
		m_item.shareBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			}
		});
		
		return convertView;
	}
	/**
	 * Bound to the looper of the thread that constructs the adapter, so view and activity work
	 * posted by the worker threads runs there. Code 0 opens comments, 1 rewrites the dislike label
	 * and 2 rewrites the like label.
	 */
	public Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 0){
				dialog.closeDialog();
				JokeItem item = (JokeItem)msg.obj;
				Intent intent = new Intent(context,CommentEpisodeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item",  item);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			else if(msg.what == 1){
				//改变踩数据
				Button btn = (Button)msg.obj;
				// Reads the pre-vote count tagged by the click listener rather than the already
				// incremented data field, which is why one is added.
				int count = (Integer)btn.getTag();
				btn.setText("踩(" + (count+1)+")");
				
			}
			else if(msg.what == 2){
				Button btn = (Button)msg.obj;
				int count = (Integer)btn.getTag();
				btn.setText("赞(" + (count+1)+")");
			}
		}
	};
	
	private class Adapter extends BaseAdapter
	{
		private ArrayList<String> url;
		private boolean mBusy = false;
		String JokeID;
		public Adapter(ArrayList<String> bitmapArray,String JokeID)
		{
			url=bitmapArray;
			// A null url list is replaced by an empty one, so getCount and getView need no null
			// checks.
			if(url==null)
				url=new ArrayList<String>();
			this.JokeID = JokeID;
			// mImageLoader0 is an instance field initialised to null before this constructor body
			// runs, so each image adapter builds its own ImageLoader here.
			if (mImageLoader0 == null) {
				mImageLoader0 = new ImageLoader(context);
			}
		}
		
		 public void setFlagBusy(boolean busy) {
             this.mBusy = busy;
     }
		
		public ImageLoader getImageLoader() {
            return mImageLoader0;
		}
		@Override
		public int getCount() 
		{
			return url.size();
		}
		
		public String getItem(int position)
		{
			return url.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Every image row reports the same id, 0.
			return 0;
		}
		
		class Item
		{
			TextView name;
			ImageView image;
		}
		
		private ImageLoader mImageLoader0 = null;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) 
		{
			Item m_item = null;
			if(convertView==null)
			{
				m_item = new Item();
				convertView = LayoutInflater.from(context).inflate(R.layout.img_item, null);
				m_item.image=(ImageView)convertView.findViewById(R.id.img_item_1);
				m_item.image.setBackgroundColor(Color.WHITE);
				convertView.setTag(m_item);
			}
			else
				m_item = (Item)convertView.getTag();
			
			String urlchild = url.get(position);
			// The default icon is set first, so a recycled view drops its previous image before
			// DisplayImage is asked for the new url.
			m_item.image.setImageResource(R.drawable.icon_default); 
			if (!mBusy) 
			{
					mImageLoader0.DisplayImage(urlchild, m_item.image, false);	
			}
			else 
			{
				mImageLoader0.DisplayImage(urlchild, m_item.image, false);
			} 
			return convertView;
		}

	}
	/**
	 * Builds the file path by plain string concatenation, so path must end with a separator.
	 * Returns null for a null name, a missing file, or an exception while opening or decoding.
	 */
	private Bitmap getBitmapFromFile(Context mActivity, String imageName, String path) {
	    if (imageName != null) {
	        try {
	            File file = new File(path + imageName);
	            if (file.exists()) {
	                Bitmap  bm = BitmapFactory.decodeStream(new FileInputStream(file));
	                return bm;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return null;
	}
	
	 AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() 
	 {
	        // A fling sets the busy flag, while idle and touch scroll clear it. Every state change
	        // then asks the current image adapter to rebind its rows.
	        public void onScrollStateChanged(AbsListView view, int scrollState) 
	        {
	                switch (scrollState) 
	                {
	                    // 滚动结束  
	                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
	                    	adapter.setFlagBusy(false);
	                        break;  
	                    // 开始滚动  
	                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
	                    	adapter.setFlagBusy(false);
	                        break;  
	                    // 滚动  
	                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	                    	adapter.setFlagBusy(true);
	                        break;  
	                    default:
	                        break;   
	                }
	            adapter.notifyDataSetChanged();  
	        }
	         
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	        {
	        }
	 };
}
