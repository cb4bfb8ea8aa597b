/*
 * Builds one block of a scrolling list of game promotions from a TemplateItem, picking a layout by
 * the item's numeric type and filling it with that template's GameItem entries. The constructor
 * calls initUI, which inflates one of nine layouts into gamelist2, and toView then hands that root
 * to the caller. Type 0 uses a looping gallery with dot indicators, and the other types wire each
 * image slot through adapterViewSwitcher2, which loads two images per slot and sets a click
 * listener. Every click opens a progress dialog and goes through a worker thread and the shared
 * handler, which closes the dialog and starts SurroundGameDetialActivity with the chosen game's
 * id.
 */
package com.Xt.cangmangeCartoon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.Xt.cangmangeCartoon.Ad.Model.TemplateItem;
import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.UI.WawaGallery;
import com.Xt.cangmangeCartoon.UI.WawaGalleryAdapter;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns exactly one inflated block, and its fields are overwritten by whichever init
 * method initUI selects, so the same instance is not meant to be re-initialised with another type.
 */
public class SurroundGameAdapter_new {


	
	private ViewSwitcher vswitcher1;
	private ViewSwitcher vswitcher2;
	private ViewSwitcher vswitcher3;
	private ViewSwitcher vswitcher4;
	
	private RelativeLayout relativelayout1;
	private RelativeLayout relativelayout2;
	private RelativeLayout relativelayout3;
	private RelativeLayout relativelayout4;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private LinearLayout gamelist2;
	private LinearLayout point_container;
	private ImageView imageview;
	private ImageView[] pointImageViews;
	/**
	 * Cache directory for downloaded images, resolved once in the constructor before initUI runs,
	 * because every local file name built in adapterViewSwitcher2 and adapterViewSwitcher is
	 * prefixed with it.
	 */
	private String m_sLocalImageDir = null;
	private int flag = 0;
	private MainActivity context;
	private TemplateItem gameitem;
	/**
	 * Base for the view ids given to the gallery or switchers: the gallery takes count itself and
	 * the switchers take count+1 up to count+4, so callers must space count values apart to keep
	 * ids distinct across blocks.
	 */
	private int count;
	private List<ImageView> listimg = new ArrayList<ImageView>();
	/**
	 * Created on each click and kept here so the handler can close the most recent one when the
	 * detail screen is launched.
	 */
	private MyProgressDialog newsdialog;
	/**
	 * Created with the no-argument Handler constructor, so it posts to the looper of the thread
	 * that builds the adapter, which lets worker threads send message 9 and have the activity
	 * started on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(context, "暂时没有漫画资源，敬请期待！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(context, "网络貌似不好！", Toast.LENGTH_LONG).show();
				break;
			case 9:
	
				// A click always creates the dialog before its thread sends message 9; the null
				// check only guards a message 9 that arrives without any click.
				if (newsdialog != null)
					newsdialog.closeDialog();
				Intent intent = new Intent(context, SurroundGameDetialActivity.class);
				GameItem item = (GameItem) msg.obj;
				// The numeric id is passed as a String extra, for example id 42 becomes "42", so
				// the detail activity must read it with getStringExtra.
				intent.putExtra("id", item.id + "");
				context.startActivity(intent);
				break;
			}
		}

	};
	private WawaGallery gallery;
	/**
	 * Captured once when the instance is created; all layout sizes scale a 480x800 design to these
	 * values, multiplying before dividing so integer division loses as little as possible.
	 */
	private int widths=MainActivity.screenWidth;
	private int heights=MainActivity.screenHeight;
	/**
	 * initUI runs inside the constructor, so m_sLocalImageDir and the other fields must be
	 * assigned before it.
	 */
	public SurroundGameAdapter_new(MainActivity context, TemplateItem aItem, int count) {
		this.context = context;
		this.count = count;
		gameitem = aItem;
		m_sLocalImageDir = CommonUtil.getSuitableAdDir(context);
		initUI();
	}
	
	/**
	 * Returns the root built by initUI; for a type with no matching case nothing is inflated and
	 * this returns null.
	 */
	public View toView() {
		return gamelist2;
	}
	
	public void initUI() {
		// The type arrives as a string; a non-numeric value makes parseInt throw
		// NumberFormatException from the constructor.
		int type = Integer.parseInt(gameitem.m_sType);

		switch (type) {
		case 0:
			initzero();
			break;
		case 1:
			initOne();
			break;
		case 2:
			initTwo();
			break;
		case 3:
			initThree();
			break;
		case 4:
			initFour();
			break;
		case 5:
			initFive();
			break;
		case 6:
			initSix();
			break;
		case 7:
			initSeven();
			break;
		case 8:
			initEight();
			break;
		// Unknown types leave gamelist2 unset, so toView returns null for them.
		default:
			break;
		}
	}

	

	void initzero() {
		// Type 0: a horizontally looping gallery over all games in the template, with one dot per
		// game that follows the selection.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_0, null);
		
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_0_0);
		gallery = (WawaGallery) gamelist2.findViewById(R.id.game_img_0);
		point_container = (LinearLayout) gamelist2.findViewById(R.id.game_line);
		
		// The adapter gets the whole game list, while positions below are mapped back into it with
		// modulo, so the gallery presents more positions than there are games.
		WawaGalleryAdapter adapter = new WawaGalleryAdapter(context,gameitem.m_lGameItem);
		
		// Uses count itself, unlike the switcher layouts, which start at count+1.
		gallery.setId(count);
		gallery.startAutoSlide();
		gallery.cancelAutoSlide();
		gallery.setAdapter(adapter);
		// Starts near the middle of the int range on a multiple of the list size, so the first
		// game shows and the user can scroll far in both directions; with 4 games, 1073741823 -
		// 1073741823 % 4 = 1073741820, and 1073741820 % 4 = 0.
		gallery.setSelection(Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2
				%gameitem.m_lGameItem.size());
		
		ViewGroup.LayoutParams para1;
		para1 = relativelayout1.getLayoutParams();
		// On a 720x1280 screen this gives 720*472/480 = 708 wide and 1280*264/800 = 422 high, the
		// fraction being dropped by integer division.
		para1.width = widths*472/480;
		para1.height = heights*264/800;
		// One dot per game, rebuilt from scratch each time, which is why the container is cleared
		// before the new dots are added.
		pointImageViews = new ImageView[gameitem.m_lGameItem.size()];
		
		point_container.removeAllViews();
		for (int i = 0; i < gameitem.m_lGameItem.size(); i++) {
			pointImageViews[i] = new ImageView(context);
			pointImageViews[i].setBackgroundResource(R.drawable.point_normal);
			point_container.addView(pointImageViews[i]);
		}
		// Highlights the first dot to match the starting selection set above, which maps to index
		// 0.
		if(pointImageViews[0]!=null){
			pointImageViews[0].setBackgroundResource(R.drawable.point_selected);
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The gallery position is reduced modulo the list size, so position 1073741821
				// with 4 games lights dot 1 and resets all the others.
				for(int i = 0;i < gameitem.m_lGameItem.size();i++) {
					
					if(position%gameitem.m_lGameItem.size() == i){
						pointImageViews[i].setBackgroundResource(R.drawable.point_selected);

					}else{
						pointImageViews[i].setBackgroundResource(R.drawable.point_normal);
					}
					
				}
					
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The dialog is shown on the UI thread before the worker thread starts, so it is
				// visible until the handler's case 9 closes it.
				newsdialog = new MyProgressDialog(context);
				newsdialog.initDialog(CommonUtil.GetTips());
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 9;
						// Same modulo mapping as the dot indicator, turning the large gallery
						// position back into a list index; position is final so the thread can
						// read it.
						msg.obj = gameitem.m_lGameItem.get(position%gameitem.m_lGameItem.size());
						handler.sendMessage(msg);
					}
				}).start();

			}

		});
	}
	
	void initOne() {
		// Type 1: a single full-width slot for the first game, sized like the type 0 gallery.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_1, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_1_1);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_1_1);

		// Placeholder type 0 falls through DefaultImage to icon_default; the layout params are
		// read from the switcher itself here, not from a surrounding RelativeLayout.
		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 0);
		vswitcher1.setId(count + 1);
		vswitcher1.setDisplayedChild(0);
		ViewGroup.LayoutParams para1;
		para1 = vswitcher1.getLayoutParams();
		para1.width = widths*472/480;
		para1.height = heights*264/800;
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		// Alpha 130 of 255 makes the near-black caption background about half opaque, letting the
		// image show through behind the text.
		textview1.getBackground().setAlpha(130);
	}

	void initTwo() {
		// Type 2: two full-width slots stacked, each half the type 1 height (132 of 800 against
		// 264), for games 0 and 1.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_2, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_2_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_2_2);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_2_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_2_2);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_2_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_2_2);

		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 3);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 3);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para1.width = widths*472/480;
		para1.height = heights*132/800;
		para2.width = widths*472/480;
		para2.height = heights*132/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));

		
		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
	}

	void initThree() {
		// Type 3: two half-width slots side by side at the full type 1 height, using placeholder
		// type 1; the template must hold at least two games.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_3, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_3_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_3_2);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_3_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_3_2);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_3_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_3_2);

		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 1);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 1);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para1.width = widths*234/480;
		para1.height = heights*263/800;
		para2.width = widths*234/480;
		para2.height = heights*263/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));

		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
	}

	void initFour() {
		// Type 4: one full-width slot on top for game 0 and two half-width slots for games 1 and
		// 2, all at the short height; needs at least three games.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_4, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_4_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_4_2);
		vswitcher3 = (ViewSwitcher) gamelist2.findViewById(R.id.game_4_3);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_4_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_4_2);
		textview3 = (TextView) gamelist2.findViewById(R.id.game_description_4_3);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_4_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_4_2);
		relativelayout3 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_4_3);
		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 3);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 2);
		vswitcher3 = adapterViewSwitcher2(vswitcher3, gameitem.m_lGameItem.get(2), 2);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher3.setId(count + 3);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		vswitcher3.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2, para3;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para3 = relativelayout3.getLayoutParams();
		para1.width = widths*472/480;
		para1.height = heights*132/800;
		para2.width = widths*234/480;
		para2.height = heights*132/800;
		para3.width = widths*234/480;
		para3.height = heights*132/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview3.setText(gameitem.m_lGameItem.get(2).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));
		textview3.setBackgroundColor(Color.rgb(8, 8, 8));

		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
		textview3.getBackground().setAlpha(130);
	}

	void initFive() {
		// Type 5: the mirror of type 4, with two half-width slots for games 0 and 1 and a
		// full-width slot for game 2.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_5, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_5_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_5_2);
		vswitcher3 = (ViewSwitcher) gamelist2.findViewById(R.id.game_5_3);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_5_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_5_2);
		textview3 = (TextView) gamelist2.findViewById(R.id.game_description_5_3);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_5_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_5_2);
		relativelayout3 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_5_3);
		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 2);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 2);
		vswitcher3 = adapterViewSwitcher2(vswitcher3, gameitem.m_lGameItem.get(2), 3);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher3.setId(count + 3);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		vswitcher3.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2, para3;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para3 = relativelayout3.getLayoutParams();
		para1.width = widths*234/480;
		para1.height = heights*132/800;
		para2.width = widths*234/480;
		para2.height = heights*132/800;
		para3.width = widths*472/480;
		para3.height = heights*132/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview3.setText(gameitem.m_lGameItem.get(2).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));
		textview3.setBackgroundColor(Color.rgb(8, 8, 8));

		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
		textview3.getBackground().setAlpha(130);
	}

	void initSix() {
		// Type 6 inflates the game_7 layout and ids, with a tall half-width slot for game 0 (268
		// of 800) next to two short ones.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_7, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_7_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_7_2);
		vswitcher3 = (ViewSwitcher) gamelist2.findViewById(R.id.game_7_3);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_7_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_7_2);
		textview3 = (TextView) gamelist2.findViewById(R.id.game_description_7_3);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_7_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_7_2);
		relativelayout3 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_7_3);
		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 1);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 2);
		vswitcher3 = adapterViewSwitcher2(vswitcher3, gameitem.m_lGameItem.get(2), 2);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher3.setId(count + 3);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		vswitcher3.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2, para3;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para3 = relativelayout3.getLayoutParams();
		para1.width = widths*234/480;
		para1.height = heights*268/800;
		para2.width = widths*234/480;
		para2.height = heights*132/800;
		para3.width = widths*234/480;
		para3.height = heights*132/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview3.setText(gameitem.m_lGameItem.get(2).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));
		textview3.setBackgroundColor(Color.rgb(8, 8, 8));

		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
		textview3.getBackground().setAlpha(130);
	}

	void initSeven() {
		// Type 7 inflates the game_6 layout and ids, with two short half-width slots and a tall
		// half-width slot for game 2.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_6, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_6_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_6_2);
		vswitcher3 = (ViewSwitcher) gamelist2.findViewById(R.id.game_6_3);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_6_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_6_2);
		textview3 = (TextView) gamelist2.findViewById(R.id.game_description_6_3);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_6_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_6_2);
		relativelayout3 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_6_3);
		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 2);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 2);
		vswitcher3 = adapterViewSwitcher2(vswitcher3, gameitem.m_lGameItem.get(2), 1);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher3.setId(count + 3);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		vswitcher3.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2, para3;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para3 = relativelayout3.getLayoutParams();
		para1.width = widths*234/480;
		para1.height = heights*132/800;
		para2.width = widths*234/480;
		para2.height = heights*132/800;
		para3.width = widths*234/480;
		para3.height = heights*268/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview3.setText(gameitem.m_lGameItem.get(2).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));
		textview3.setBackgroundColor(Color.rgb(8, 8, 8));

		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
		textview3.getBackground().setAlpha(130);
	}

	void initEight() {
		// Type 8: a grid of four equal half-width short slots, one per game 0 to 3; needs at least
		// four games.
		gamelist2 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.game_8, null);
		vswitcher1 = (ViewSwitcher) gamelist2.findViewById(R.id.game_8_1);
		vswitcher2 = (ViewSwitcher) gamelist2.findViewById(R.id.game_8_2);
		vswitcher3 = (ViewSwitcher) gamelist2.findViewById(R.id.game_8_3);
		vswitcher4 = (ViewSwitcher) gamelist2.findViewById(R.id.game_8_4);
		textview1 = (TextView) gamelist2.findViewById(R.id.game_description_8_1);
		textview2 = (TextView) gamelist2.findViewById(R.id.game_description_8_2);
		textview3 = (TextView) gamelist2.findViewById(R.id.game_description_8_3);
		textview4 = (TextView) gamelist2.findViewById(R.id.game_description_8_4);
		relativelayout1 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_8_1);
		relativelayout2 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_8_2);
		relativelayout3 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_8_3);
		relativelayout4 = (RelativeLayout) gamelist2.findViewById(R.id.game_rela_8_4);
		vswitcher1 = adapterViewSwitcher2(vswitcher1, gameitem.m_lGameItem.get(0), 2);
		vswitcher2 = adapterViewSwitcher2(vswitcher2, gameitem.m_lGameItem.get(1), 2);
		vswitcher3 = adapterViewSwitcher2(vswitcher3, gameitem.m_lGameItem.get(2), 2);
		vswitcher4 = adapterViewSwitcher2(vswitcher4, gameitem.m_lGameItem.get(3), 2);
		vswitcher1.setId(count + 1);
		vswitcher2.setId(count + 2);
		vswitcher3.setId(count + 3);
		vswitcher4.setId(count + 4);
		vswitcher1.setDisplayedChild(0);
		vswitcher2.setDisplayedChild(0);
		vswitcher3.setDisplayedChild(0);
		vswitcher4.setDisplayedChild(0);
		ViewGroup.LayoutParams para1, para2, para3, para4;
		para1 = relativelayout1.getLayoutParams();
		para2 = relativelayout2.getLayoutParams();
		para3 = relativelayout3.getLayoutParams();
		para4 = relativelayout4.getLayoutParams();
		para1.width = widths*234/480;
		para1.height = heights*132/800;
		para2.width = widths*234/480;
		para2.height = heights*132/800;
		para3.width = widths*234/480;
		para3.height = heights*132/800;
		para4.width = widths*234/480;
		para4.height = heights*132/800;
		textview1.setText(gameitem.m_lGameItem.get(0).description);
		textview2.setText(gameitem.m_lGameItem.get(1).description);
		textview3.setText(gameitem.m_lGameItem.get(2).description);
		textview4.setText(gameitem.m_lGameItem.get(3).description);
		textview1.setBackgroundColor(Color.rgb(8, 8, 8));
		textview2.setBackgroundColor(Color.rgb(8, 8, 8));
		textview3.setBackgroundColor(Color.rgb(8, 8, 8));
		textview4.setBackgroundColor(Color.rgb(8, 8, 8));

		textview1.getBackground().setAlpha(130);
		textview2.getBackground().setAlpha(130);
		textview3.getBackground().setAlpha(130);
		textview4.getBackground().setAlpha(130);
	}

	/**
	 * Logs the path, opens it as a file and decodes a Drawable from the stream, using "src" as the
	 * source name; a missing file only prints the stack trace before decoding.
	 */
	private Drawable loadImageFromLocal(String sLocalImage) {
		LogUtil.Log("in loadImageFromLocal:" + sLocalImage);
		InputStream i = null;

		try {
			i = new FileInputStream(sLocalImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Drawable d = Drawable.createFromStream(i, "src");
		return d;
	}

	// types 1..3 pick a sized placeholder, anything else the default icon
	private int DefaultImage(int type) {
		int resId = R.drawable.icon_default;

		if (type == 1) {
			resId = R.drawable.icon_x_1;
		} else if (type == 2) {
			resId = R.drawable.icon_x_2;
		} else if (type == 3) {
			resId = R.drawable.icon_x_3;
		}
		return resId;
	}

	/**
	 * Fills a two-image switcher for one game: both images get a placeholder first, then
	 * AsyncImageLoader fetches each URL into a per-game cache path, and the switcher gets slide
	 * animations and a click that opens the game's detail.
	 */
	public ViewSwitcher adapterViewSwitcher2(ViewSwitcher vs, final GameItem item, int iDefaultType) {
		// The switcher's children are found by tag, so each slot in every game_N layout must carry
		// the tags game_img1 and game_img2.
		final ImageView game_img1 = (ImageView) vs.findViewWithTag("game_img1");
		final ImageView game_img2 = (ImageView) vs.findViewWithTag("game_img2");
		
		// The placeholder is set before the asynchronous load so the slot never shows empty while
		// the download runs.
		game_img1.setImageResource(DefaultImage(iDefaultType));

		String img_1 = item.imageUrl1.substring(item.imageUrl1.lastIndexOf("/") + 1);

		// An empty name or one without an extension starts no load, leaving the first image on its
		// placeholder.
		if ("".equals(img_1) || !img_1.contains(".")) {

		} else {
			img_1 = img_1.substring(0, img_1.lastIndexOf("."));
			String sLocalImageName = m_sLocalImageDir + "/game_" + item.id + "/image_" + img_1;
			AsyncImageLoader.getInstance().loadDrawable(item.imageUrl1, sLocalImageName, game_img1);
		}

		game_img2.setImageResource(DefaultImage(iDefaultType));

		String img_2 = item.imageUrl2.substring(item.imageUrl2.lastIndexOf("/") + 1);

		if ("".equals(img_2) || !img_2.contains(".")) {
			// no usable second image: show the first one instead
			String sLocalImageName = m_sLocalImageDir + "/game_" + item.id + "/image_" + img_1;
			AsyncImageLoader.getInstance().loadDrawable(item.imageUrl1, sLocalImageName, game_img2);
		} else {
			img_2 = img_2.substring(0, img_2.lastIndexOf("."));
			String sLocalImageName = m_sLocalImageDir + "/game_" + item.id + "/image_" + img_2;
			AsyncImageLoader.getInstance().loadDrawable(item.imageUrl2, sLocalImageName, game_img2);
		}
		

		
		// Sets the slide animations used whenever the displayed child changes; the init methods
		// only set child 0.
		vs.setInAnimation(context, R.anim.translate_in_fromright_anim);
		vs.setOutAnimation(context, R.anim.translate_out_fromright_anim);
		
		
		// The click captures this game item, so each slot opens its own game regardless of where
		// the switcher sits in the layout.
		vs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newsdialog = new MyProgressDialog(context);
				newsdialog.initDialog(CommonUtil.GetTips());
				
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = item;
						handler.sendMessage(msg);
					}
				}).start();
			}

		});

		return vs;
	}

	/**
	 * Fills a single-panel game card found by tags: main image and icon loaded asynchronously,
	 * title, star rating and content text, with the download button removed and a click that opens
	 * the detail.
	 */
	public ViewSwitcher adapterViewSwitcher(ViewSwitcher vs, final GameItem item, int iDefaultType) {
		final ImageView game_icon = (ImageView) vs.findViewWithTag("game_icon");
		TextView game_tittle = (TextView) vs.findViewWithTag("game_tittle");
		RatingBar game_star = (RatingBar) vs.findViewWithTag("game_start");
		TextView game_content = (TextView) vs.findViewWithTag("game_content");
		final ImageView game_img = (ImageView) vs.findViewWithTag("game_img");
		ImageButton game_download = (ImageButton) vs.findViewWithTag("game_download");
		
		game_img.setImageResource(DefaultImage(iDefaultType));
		
        String sLocalImageName = m_sLocalImageDir + "/game_"+item.id+"/image_"+item.imageUrl1.substring(item.imageUrl1.lastIndexOf("/"),item.imageUrl1.lastIndexOf("."))+".dm";

        AsyncImageLoader.getInstance().loadDrawable(item.imageUrl1, sLocalImageName, game_img);
		
        // Type 4 has no case in DefaultImage, so the icon starts on icon_default.
        game_icon.setImageResource(DefaultImage(4));

        String sLocalIconName = m_sLocalImageDir + "/game_"+item.id+"/icon"+item.iconUrl.substring(item.iconUrl.lastIndexOf("/"),item.iconUrl.lastIndexOf("."))+".dm";

        AsyncImageLoader.getInstance().loadDrawable(item.iconUrl, sLocalIconName, game_icon);

		game_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		// The icon is scaled from 68x68 in the 480x800 design, with margins of 6, 6, 8 and 6
		// pixels.
		RelativeLayout.LayoutParams para1 = new RelativeLayout.LayoutParams(widths*68/480, heights*68/800);
		para1.setMargins(6, 6, 8, 6);
		game_icon.setLayoutParams(para1);

		RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The title's left margin is the icon's left margin 6 plus its right margin 8 plus the
        // icon width, so the title starts just past the icon.
        para2.setMargins(14+widths*68/480, 6, 0, 12);
		game_tittle.setLayoutParams(para2);
		game_tittle.setTextSize(19);
		game_tittle.setSingleLine(true);
		game_tittle.setTextColor(Color.rgb(241, 241, 241));
		game_tittle.setText(item.title);

		ViewGroup.LayoutParams para3 = game_star.getLayoutParams();
		para3.height = heights*16/800;
		// The stored star value is halved, so a 10-point score fills 5 stars and a value of 7
		// shows 3.5.
		game_star.setRating(item.star / 2.0F);
		game_star.setIsIndicator(true);

		game_content.setText("内容简介:" + item.content);
		game_content.setLineSpacing((float) 1.0, (float) 1.1);
		game_content.setTextColor(Color.rgb(209, 209, 209));
		game_content.setTextSize(13);
		game_content.setScrollContainer(true);
		game_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		
		// Types 0 and 1 allow seven lines of description and types 2 and 3 two; other types keep
		// the layout's line setting.
		if (iDefaultType == 1 | iDefaultType == 0) {
			game_content.setLines(7);
		} else if (iDefaultType == 3 | iDefaultType == 2) {
			game_content.setLines(2);
		}

		// The download button is removed from the card, so the whole switcher's click is the only
		// action left.
		vs.removeView(game_download);
		vs.setBackgroundResource(R.drawable.game_background);
		vs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				newsdialog = new MyProgressDialog(context);
				newsdialog.initDialog(CommonUtil.GetTips());
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 9;
						msg.obj = item;
						handler.sendMessage(msg);
					}
				}).start();
			}

		});

		return vs;
	}

}
