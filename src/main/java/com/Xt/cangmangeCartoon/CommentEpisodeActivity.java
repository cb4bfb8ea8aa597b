/*
 * Shows one joke episode (text, author nickname, image list) with its comments, and lets a
 * logged-in user add a comment. Comments live in the static `JokeManager.commentItem` list. Both
 * posting paths append to it and then rebuild `TextAdapter` over it. The submit button posts the
 * edit box's text on a worker thread and lets `myhandler` refresh the list. The add button opens
 * `EpisodeEditActivity` for result code 1, and `onActivityResult` appends the returned text.
 * Images load asynchronously into a per-joke local cache.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.Joke.CommentItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeItem;
import com.Xt.cangmangeCartoon.Model.Joke.JokeManager;
import com.Xt.cangmangeCartoon.UI.ImageViewCareIME;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;

public class CommentEpisodeActivity extends Activity implements View.OnClickListener {

	private Button returnBtn;
	private Button submitBtn;
	private Button addBtn;
	private TextView nickName;
	private RelativeLayout bottomLayout;
	private ListView imgList;
	private ListView commentList;
	private EditText mEdit;
	private TextAdapter adapter2;
	JokeItem item;
	int adapterSize;
	boolean isEdit = false;
	private TextView episodeContent;
	MyProgressDialog dialog;
	ImageViewCareIME imageMark;

	/**
	 * Dispatches by identity on the three buttons wired in `onCreate`; clicks on any other view do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v == returnBtn) {
			finish();
		} else if (v == submitBtn) {
			// Posting needs a non-empty email in the global user info. Without user info or an
			// email, a login toast is shown and nothing is sent.
			final CommentItem comment = new CommentItem();
			comment.email = LoadingActivity.USERINFO == null ? null : LoadingActivity.USERINFO.email;
			if (comment.email == null || comment.email.equals("")) {
				CustomToast.showToast(this, "请登录", 1000);
			} else {
				comment.content = mEdit.getText().toString();
				comment.nickname = LoadingActivity.USERINFO.username;
				dialog.initDialog("提交中...");
				// The worker sends the comment, then appends it to the shared list, then posts an
				// empty message. The local copy is added after the call returns, whatever the
				// call's outcome.
				new Thread(new Runnable() {

					@Override
					public void run() {
						JokeManager.getInstance(CommentEpisodeActivity.this).createNewComment(comment.email, item.uuid,
								comment.content);
						Message msg = new Message();
						JokeManager.commentItem.add(comment);
						myhandler.sendMessage(msg);
					}
				}).start();
			}
		} else if (v == addBtn) {
			// Only a user with status 1 opens the editor, for request code 1. No user or any other
			// status goes to the login screen.
			if (LoadingActivity.USERINFO != null) {
				if (LoadingActivity.USERINFO.status == 1) {
					Intent intent = new Intent(this, EpisodeEditActivity.class);
					Bundle bundle = new Bundle();
					System.out.println("1" + item.uuid);
					bundle.putString("uuid", item.uuid);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(this, User_login.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(this, User_login.class);
				startActivity(intent);
			}

		}
	}

	/**
	 * Closes the progress dialog and rebuilds the comment adapter from the shared list, so any
	 * comment a worker appended becomes visible.
	 */
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.closeDialog();
			adapter2 = new TextAdapter(CommentEpisodeActivity.this, JokeManager.commentItem);
			commentList.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.comment_episode_layout);
		Intent intent = getIntent();
		// Requires a serializable `JokeItem` under "item" in the launching intent's extras.
		item = (JokeItem) intent.getExtras().getSerializable("item");

		dialog = new MyProgressDialog(this);
		returnBtn = (Button) findViewById(R.id.episode_return_btn);
		submitBtn = (Button) findViewById(R.id.submit);
		imgList = (ListView) findViewById(R.id.myepisode_list_img);
		commentList = (ListView) findViewById(R.id.myepisode_list_content);
		episodeContent = (TextView) findViewById(R.id.content);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		addBtn = (Button) findViewById(R.id.add_btn);
		mEdit = (EditText) findViewById(R.id.edit);
		nickName = (TextView) findViewById(R.id.nick_name);
		episodeContent.setText(item.content);
		Adapter adapter = new Adapter(item.imgurl, item.uuid);
		imgList.setAdapter(adapter);
		// 昵称
		nickName.setText(item.nickname);

		// The list shows the static `JokeManager.commentItem`, whatever it holds when the screen
		// opens.
		adapter2 = new TextAdapter(this, JokeManager.commentItem);
		commentList.setAdapter(adapter2);
		ViewGroup.LayoutParams para_submitBtn = submitBtn.getLayoutParams();

		// Multiplying by 0 gives 0 for any screen width, so both the width and the height in the
		// button's layout params become 0.
		para_submitBtn.width = MainActivity.screenWidth * 0 / 480;
		para_submitBtn.height = MainActivity.screenWidth * 0 / 480;

		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		imageMark = (ImageViewCareIME) findViewById(R.id.Mark_input);
	}

	/**
	 * Calls only `super`; both orientation branches are empty, and any exception is discarded.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			int orientation = this.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideInput() {
		// Acts only when some view has focus, since its window token is needed to hide the
		// keyboard.
		if (this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * Acts only on request code 1 with result code 1. It then expects a `String` extra "data" and
	 * reads the email and nickname from `LoadingActivity.USERINFO`.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据上面发送过去的请求吗来区别
		System.out.println("requestCode:" + requestCode + ".....resultCode" + resultCode);
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				String str = (String) data.getExtras().get("data");
				CommentItem comment = new CommentItem();
				comment.email = LoadingActivity.USERINFO.email;
				comment.content = str;
				comment.nickname = LoadingActivity.USERINFO.username;
				JokeManager.commentItem.add(comment);
				adapter2 = new TextAdapter(this, JokeManager.commentItem);
				commentList.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Supplies the joke's image URLs; a null list is treated as empty, so the list shows no rows.
	 */
	private class Adapter extends BaseAdapter {
		private ArrayList<String> url;
		String JokeID;

		public Adapter(ArrayList<String> bitmapArray, String JokeID) {
			url = bitmapArray;
			if (url == null) {
				url = new ArrayList<String>();
			}
			this.JokeID = JokeID;
		}

		@Override
		public int getCount() {
			return url.size();
		}

		@Override
		public String getItem(int position) {
			return url.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Item m_item;
			if (convertView == null) {
				m_item = new Item();
				convertView = LayoutInflater.from(CommentEpisodeActivity.this).inflate(R.layout.img_item, null);
				m_item.image = (ImageView) convertView.findViewById(R.id.img_item_1);
				m_item.image.setBackgroundColor(Color.WHITE);
				convertView.setTag(m_item);
			} else {
				m_item = (Item) convertView.getTag();
			}
			// A recycled row may still show another row's picture, so the placeholder is set
			// before the async load replaces it.
			m_item.image.setImageResource(R.drawable.icon_default);
			// Cache path per image, e.g. JokeID "a1" at position 2 gives `<suitable
			// dir>/Joke/a1/2.jpg`.
			String sLocalImage = CommonUtil.getSuitableDir(CommentEpisodeActivity.this) + "/" + "Joke" + "/" + JokeID
					+ "/" + position + ".jpg";
			AsyncImageLoader.getInstance().loadDrawable(url.get(position), sLocalImage, m_item.image, true);
			return convertView;
		}

		class Item {
			TextView name;
			ImageView image;
		}
	}

	/**
	 * Binds `CommentItem`s to rows over the list passed in, kept by reference, so later additions
	 * appear after `notifyDataSetChanged`.
	 */
	class TextAdapter extends BaseAdapter {

		private Context context;

		ArrayList<CommentItem> itemdata;

		public TextAdapter(Context context, ArrayList<CommentItem> itemdata) {
			this.itemdata = itemdata;
			this.context = context;
		}

		@Override

		public int getCount() {
			return itemdata.size();
		}

		@Override

		public Object getItem(int position) {
			// Returns the position itself, not the comment.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Item item;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.episode_txt_item, null);
				item = new Item();
				item.content = (TextView) convertView.findViewById(R.id.content);
				item.nick = (TextView) convertView.findViewById(R.id.nick_name);
				item.creattime = (TextView) convertView.findViewById(R.id.creat_time);
				item.icon = (ImageView) convertView.findViewById(R.id.episode_txt_item_imgicon);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			// Only the first row shows the icon; the else branch is needed because recycled rows
			// keep their earlier visibility.
			if (position == 0) {
				item.icon.setVisibility(View.VISIBLE);
			} else {
				item.icon.setVisibility(View.INVISIBLE);
			}
			item.content.setText(itemdata.get(position).content);
			item.nick.setText(itemdata.get(position).nickname);
			item.creattime.setText(itemdata.get(position).creattime);
			return convertView;
		}

		class Item {
			TextView nick;
			TextView content;
			TextView creattime;
			ImageView icon;
		}

	}
}
