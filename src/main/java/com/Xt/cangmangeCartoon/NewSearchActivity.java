/*
 * Shows a search screen with a keyword box and up to 20 hot words taken from the list passed in
 * the "date" intent extra. The hot words appear twice: in a grid, and as centred rows of randomly
 * coloured words that can be tapped. Typed words and row words start an AsyncTaskDataLoader. Grid
 * words fetch a SearchResult on a worker thread and hand it to the handler, which opens
 * SearchActivity on the main thread. The btn_hyz button draws a new random 20 through getdata and
 * rebuilds both views. date keeps the full list and show_date the visible subset.
 */
package com.Xt.cangmangeCartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class NewSearchActivity extends Activity implements OnClickListener
{
	private LinearLayout layout_hot;
	/**
	 * The full hot word list from the intent; replaced in onCreate, so this initial empty list is
	 * discarded.
	 */
	private List<String> date = new ArrayList<String>();
	/**
	 * The visible subset, at most 20 words; when date has 20 or fewer it is the same list object
	 * as date.
	 */
	private List<String> show_date = new ArrayList<String>();
	private ImageView btn_back;
	private EditText edittext_keyword;
	private Button btn_search;
	private Context context;
	private GridView gridview_hot;
	private GridViewAdapter adapter;
	private MyProgressDialog newsdialog;
	private int[] color =
		{ R.color.text_color_1, R.color.text_color_2, R.color.text_color_3,
				R.color.text_color_4, R.color.text_color_5, R.color.text_color_6,
				R.color.text_color_7 };
	/**
	 * Row words take one of these seven colours at random; each rebuild rolls the colours again.
	 */
	private int[] colors = new int[]
		{ Color.rgb(143, 219, 57), Color.rgb(80, 197, 197),
				Color.rgb(125, 135, 251), Color.rgb(153, 102, 204),
				Color.rgb(219, 104, 170), Color.rgb(232, 141, 40),
				Color.rgb(253, 189, 4) };
	private Button btn_hyz;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newsearch_layout);

		context = this;
		btn_back = (ImageView) findViewById(R.id.newsearch_return);
		edittext_keyword = (EditText) this
				.findViewById(R.id.newsearch_input_edit);
		btn_search = (Button) this.findViewById(R.id.newsearch_serch_btn);

		gridview_hot = (GridView) this
				.findViewById(R.id.newsearchlayout_gridview);
		btn_hyz = (Button) this.findViewById(R.id.newsearchlayout_btn_hyz);
		layout_hot = (LinearLayout) this.findViewById(R.id.linear_hot);
		// The caller must put a serializable List<String> under "date"; the size check below
		// dereferences it without a null test.
		date =(List<String>)getIntent().getSerializableExtra("date");
		if (date.size() <= 20)
		{
			show_date = date;
		}
		else
		{
			for (int i = 0; i < 20; i++)
			{
				show_date.add(date.get(i));
			}
		}

		// The grid and the rows below are both fed from show_date, so they list the same words.
		adapter = new GridViewAdapter(show_date);
		gridview_hot.setAdapter(adapter);

		// Lay the hot words out in rows of at most 18 characters
		for (int i = 0; i < show_date.size();)
		{
			// Each outer pass starts a new centred horizontal row; the inner loop fills it until
			// the next word would not fit.
			LinearLayout layout_row = new LinearLayout(context);
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layout_row.setLayoutParams(para);
			layout_row.setOrientation(LinearLayout.HORIZONTAL);
			layout_row.setGravity(Gravity.CENTER);
			layout_hot.addView(layout_row);
			int length = 1;
			while (i < show_date.size())
			{
				// Each word costs its length plus one separator, on top of a starting 1. Example:
				// lengths 4, 5, 6 give 6, 12, 19; at 19 the row is full, and the third word
				// starts the next row because i is not advanced. A word too long for any row
				// takes a row of its own.
				length += (show_date.get(i).length() + 1);
				if (length > 18 && layout_row.getChildCount() > 0)
				{
					break;
				}
				final String key_word = show_date.get(i);
				TextView textview = new TextView(context);
				// Width 0 with weight equal to the word's length gives each word a share of the
				// row proportional to its characters: words of 2 and 4 characters get one third
				// and two thirds.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT,
						key_word.length());
				textview.setPadding(0, 12, 0, 4);
				textview.setLayoutParams(params);
				textview.setGravity(Gravity.CENTER);
				textview.setText(key_word);
				textview.setSingleLine(true);
				textview.setTextSize(17f);
				// Math.random()*100 truncates to 0..99, and % 7 maps that to an index 0..6; for
				// example 0.53 gives 53, then 4, so colors[4].
				textview.setTextColor (colors[(int)(Math.random()*100)%7]);
				textview.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Each tap builds a new loader and stores it in the shared
						// ConstantsUtil.task before running it with the tapped word.
						ConstantsUtil.task = new AsyncTaskDataLoader(context, "f");
						ConstantsUtil.task.execute(key_word);
					}
				});
				layout_row.addView(textview);
				i++;
			}
		}
		btn_search.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_hyz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btn_search)
		{
			// Empty input shows a toast instead of searching.
			if (edittext_keyword.getText().toString() != null
					&& !edittext_keyword.getText().toString().equals(""))
			{
				// 进行搜索
				ConstantsUtil.task = new AsyncTaskDataLoader(context, "f");
				ConstantsUtil.task.execute(edittext_keyword.getText());
			}
			else
			{
				CustomToast.showToast(context, "内容不能为空！", 1000);
			}
		}
		if (v == btn_back)
		{
			finish();
		}
		if (v == btn_hyz)
		{
			// With 20 or fewer words the same words return and only their colours change; with
			// more, getdata draws a fresh random 20.
			if (date.size() <= 20)
			{
				show_date = date;
			}
			else
			{
				// Clears the old subset list before show_date points at the new one.
				show_date.clear();
				show_date = getdata(date);
			}
			adapter = new GridViewAdapter(show_date);
			gridview_hot.setAdapter(adapter);
			// Old rows must be removed first, or the new rows would be appended below them.
			layout_hot.removeAllViews();
			// Rebuilds the rows with the same 18-character packing rule used in onCreate.
			for (int i = 0; i < show_date.size();)
			{
				LinearLayout layout_row = new LinearLayout(context);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				layout_row.setLayoutParams(para);
				layout_row.setOrientation(LinearLayout.HORIZONTAL);
				layout_row.setGravity(Gravity.CENTER);
				layout_hot.addView(layout_row);
				int length = 1;
				while (i < show_date.size())
				{
					length += (show_date.get(i).length() + 1);
					if (length > 18 && layout_row.getChildCount() > 0)
					{
						break;
					}
					final String key_word = show_date.get(i);
					TextView textview = new TextView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT,
							key_word.length());
					textview.setPadding(0, 12, 0, 4);
					textview.setLayoutParams(params);
					textview.setGravity(Gravity.CENTER);
					textview.setText(key_word);
					textview.setSingleLine(true);
					textview.setTextSize(17f);
					textview.setTextColor (colors[(int)(Math.random()*100)%7]);
					textview.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							ConstantsUtil.task = new AsyncTaskDataLoader(context, "f");
							ConstantsUtil.task.execute(key_word);
						}
					});
					layout_row.addView(textview);
					i++;
				}
			}
		}
	}

	private class GridViewAdapter extends BaseAdapter
	{
		private List<String> list;

		public GridViewAdapter(List<String> date)
		{
			this.list = date;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Builds a new TextView on every call, and does not use convertView.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			TextView textview = new TextView(context);
			textview.setGravity(Gravity.CENTER);
			textview.setText(list.get(position));
			textview.setSingleLine(true);
			textview.setTextSize(17f);
			textview.setTextColor(0xff0000ff);
			textview.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The search runs on a worker thread; the result reaches the UI only through
					// the handler message with what = 3.
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							SearchResult data = DataManager.getInstance(context)
									.GetSearchData(list.get(position), "1");
							// word is written before sendMessage, so the handler reads this tap's
							// keyword.
							word = list.get(position);
							Message msg = new Message();
							msg.what = 3;
							msg.obj = data;
							handler.sendMessage(msg);
						}
					}).start();
				}
			});
			return textview;
		}

	}
	/**
	 * Keyword of the last grid tap, sent as the "keyword" extra when the result screen opens.
	 */
	private String word;
	// Picks 20 distinct random entries
	private List<String> getdata(List<String> date)
	{
		List<String> temp = new ArrayList<>();
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			// Index from a random 0..999 taken modulo the size: 0.4567 gives 456, and with 30
			// words 456 % 30 = 6. The caller uses this only when there are more than 20 words.
			int location = (int) (Math.random() * 1000) % date.size();
			String str = date.get(location);
			// Repeated picks are skipped, so the loop keeps drawing until 20 different strings are
			// gathered.
			if (!temp.contains(str))
			{
				temp.add(str);
				if (temp.size() == 20)
				{
					return temp;
				}
			}
		}
		// Reached only if Integer.MAX_VALUE draws never yield 20 different strings.
		return null;
	}
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * start activities and replace adapters.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 1:
					Toast.makeText(context, "网络不可用无法查找", Toast.LENGTH_SHORT)
							.show();

					break;
				case 2:
					System.out.println("chang");
					// Puts the whole date list into the grid, not the 20-word subset.
					adapter =new GridViewAdapter(date);
					gridview_hot.setAdapter(adapter);
					break;
				case 3:
					// a grid word's results open the result screen
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("data", (SearchResult) msg.obj);
					intent.putExtra("keyword", word);
					context.startActivity(intent);
					break;

				default:
					break;
			}
		}
	};
}
