/*
 * Builds the singleton "more" list page, whose rows are loaded on a background thread and bound to
 * the list on the thread that built the page. Each row shows a picture and a download address;
 * tapping it opens that address and sends a report through DataManager. Row pictures are first
 * taken from a per-position cache file when one exists, while AsyncImageLoader is given the remote
 * URL, the same file path and the view.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.MoreItem;
import com.Xt.cangmangeCartoon.Model.NineItem;
import com.Xt.cangmangeCartoon.util.AsyncImageLoader;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MoreList implements View.OnClickListener{
    private Context context;
    private static MoreList morelist;
    private View view;
    private ListView more_list;
    private ImageView btn_setting;
    private ImageView more_top_img;
    /**
     * The first Context passed is kept for the life of the singleton.
     */
    public static MoreList getIntentMangerMoreLayout(Context mCox) {
        if( morelist == null ) {
            morelist = new MoreList(mCox);
        }
        return morelist;
    }
    private MoreList(Context mCox){
        this.context = mCox;
        initUI();
    }

    public  View toView(){
        return view;
    }
    private void initUI(){
        view = LayoutInflater.from(context).inflate(R.layout.more_list, null);
        more_list = (ListView)view.findViewById(R.id.more_list);
        btn_setting = (ImageView)view.findViewById(R.id.btn_setting);
        more_top_img = (ImageView)view.findViewById(R.id.more_top);

        more_list.setFastScrollEnabled(false);
        more_list.setDivider(null);
        // Clears bodyFrame and shows the shared settings view in its place.
        btn_setting.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                MainActivity.getInstance().bodyFrame.removeAllViews();
                MainActivity.getInstance().bodyFrame.addView(MainActivity.getInstance().setting.toView());
            }
        });
        // the cross-promotion rows come from the server
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                final ArrayList<MoreItem> items = DataManager.getInstance(context).GetMoreData();
                handler.post(new Runnable() {
                    public void run() {
                        more_list.setAdapter(new Adapter(items));
                    }
                });
            }
        }.start();
    }



    @Override
    public void onClick(View v) {

    }
    /**
     * Opens the file, decodes it with Drawable.createFromStream and then closes the stream; a
     * missing file only prints a stack trace.
     */
    private Drawable loadImageFromLocal(String sLocalImage){
        LogUtil.Log("in loadImageFromLocal:" + sLocalImage);
        InputStream i = null;
        try {
            i = new FileInputStream(sLocalImage);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(i, "src");
        try {
            if (i != null)
                i.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }


    // 定义内容适配器.
    public class Adapter extends BaseAdapter {
        private ArrayList<MoreItem> data;
        /**
         * A null result from GetMoreData becomes an empty list, so getCount returns 0 instead of
         * throwing.
         */
        public Adapter(ArrayList<MoreItem> data) {
            this.data = data;
            if (this.data == null) {
                this.data = new ArrayList<MoreItem>();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public NineItem getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        class Item {
            ImageView img;
            TextView url;
            LinearLayout itemLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item adapterItem;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.more_item, null);
                adapterItem = new Item();
                adapterItem.img = (ImageView) convertView.findViewById(R.id.more_img);
                ViewGroup.LayoutParams para = adapterItem.img.getLayoutParams();
                // Picture height scales with screen height and width fills the screen: on
                // 720x1280, height is 1280*115/800 = 184 and width is 720.
                para.height = MainActivity.screenHeight*115/800;
                para.width = MainActivity.screenWidth*480/480;
                adapterItem.url = (TextView) convertView.findViewById(R.id.more_text);
                adapterItem.itemLayout = (LinearLayout) convertView.findViewById(R.id.more_layout);
                convertView.setTag(adapterItem);
            } else
                adapterItem = (Item) convertView.getTag();

            // 获得行插图对象，并为其指定图片资源

            adapterItem.img.setImageResource(R.drawable.navi_icon_default);

            // Recycled rows were reset to the default icon just above. The cache file is named by
            // position, e.g. row 3 uses <dir>/more/3.dm, and is shown at once when it exists.
            String sLocalImage = CommonUtil.getSuitableDir(context) + "/more/" + position + ".dm";
            if( FileUtil.FileExist(sLocalImage) ) {
                adapterItem.img.setImageDrawable(loadImageFromLocal(sLocalImage));
            }

            adapterItem.url.setText(data.get(position).downloadurl);
            // The loader gets the remote URL, the cache path and the target view together, so it
            // can fill the view once the picture arrives.
            AsyncImageLoader.getInstance().loadDrawable(data.get(position).imageurl, sLocalImage, adapterItem.img);

            // The tag holds the row's current position, and the click reads it back from the view,
            // so a recycled layout opens the right entry.
            adapterItem.itemLayout.setTag(position);
            adapterItem.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtil.openView(context, data.get((Integer) v.getTag()).downloadurl);
                    String reportContent = null;
                    // Each click also sends a ReportSurround call with null content and 0.
                    DataManager.getInstance(context).ReportSurround(reportContent, 0);
                }
            });

            return convertView;
        }
    }
}
