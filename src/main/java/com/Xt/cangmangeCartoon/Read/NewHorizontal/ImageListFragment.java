/*
 * Shows a comic chapter as a vertically scrolling list of screen-wide pictures, with a status bar
 * for title, page and clock and a menu of reader buttons. The constructor turns the chapter's
 * pictures into ImageLink entries in imgLink, a list the adapter shares. onCreate must run before
 * onCreateView, because it reads the screen size that the adapter and the button sizes depend on.
 * Reaching either end of the list, or pressing next or previous, calls updateUI or updateUI2,
 * which add the chapter that ReadNetCartoon threads started by getPNPage have put in n_DetailItem
 * or p_DetailItem. The changing and flPage flags allow one chapter change at a time. When
 * ConstantsUtil.isOther equals "is_true", history updates, neighbour loading and most menu actions
 * are skipped.
 */
package com.Xt.cangmangeCartoon.Read.NewHorizontal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.BrightnessManager;
import com.Xt.cangmangeCartoon.Cache.ImageCache;
import com.Xt.cangmangeCartoon.Cache.ImageFetcher;
import com.Xt.cangmangeCartoon.CategoryDetailActivity;
import com.Xt.cangmangeCartoon.Jump_Activity;
import com.Xt.cangmangeCartoon.LoadingActivity;
import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.R;
import com.Xt.cangmangeCartoon.Read.ImageLink;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.UI.ScaleListView;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageListFragment extends Fragment implements AdapterView.OnItemClickListener ,View.OnClickListener{
    private static final String TAG = "ImageGridFragment";
    private ImageAdapter mAdapter;
    /**
     * Pages of every chapter now in the list, in reading order; the same list object is handed to
     * each ImageAdapter, so adding to it and calling notifyDataSetChanged is how new chapters
     * appear.
     */
    private ArrayList<ImageLink> imgLink;
    private BriefItem m_BriefItem;
    /**
     * The chapter last loaded into the list; updateUI and updateUI2 replace it, and setFirstState,
     * getPNPage's fallback ids and the collect and jump buttons read it.
     */
    private DetailItem m_DetailItem;
    /**
     * Screen size in pixels, set in onCreate and static, so shared by every instance; the
     * adapter's row height and all button sizes are derived from them.
     */
    private static int width,height;
    // Thumbnail size handed to the ImageFetcher
    private int mImageThumbSize;

    // Default spacing (pixels) between each thumbnail
    private int mImageThumbSpacing;

    // Loads the images into the list asynchronously
    private ImageFetcher mImageFetcher;

    /**
     * Evaluated once, when the class is initialised, with whatever MainActivity.getInstance()
     * returns at that moment.
     */
    private static final String IMAGE_CACHE_DIR = CommonUtil.getSuitableDir(MainActivity.getInstance());

    private ScaleListView mListView;
    private LinearLayout top_menu_layout,state_layout;
    private Button returnBtn,changeHV,nBtn,pBtn,listBtn,jumpBtn,downloadBtn,collectBtn,brightnessBtn;
    /**
     * flPage is set by every edge load and button press and cleared only when onScroll sees a
     * middle position, so one edge cannot load several chapters in a row; it starts true so early
     * scroll callbacks at position 0 do not prepend a chapter.
     */
    private boolean  flPage,display;
    /**
     * Pages are numbered from 1 through m_pic.m_iId, which onScroll reads as the page number;
     * firstNo is the 1-based page to open at, and oldNo starts at 1 so the page-1 status text is
     * not rewritten until the page changes.
     */
    public ImageListFragment(BriefItem briefItem, DetailItem detailItem, int firstNo) {
        m_BriefItem = briefItem;
        m_DetailItem = detailItem;
        this.firstNo = firstNo;
        imgLink = new ArrayList<ImageLink>();
        for(int j = 0;j < m_DetailItem.m_lPictures.size();j++)
        {
            ImageLink linkTemp = new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(j));
            linkTemp.m_pic.m_iId = j+1;
            imgLink.add(linkTemp);
        }
        oldNo = 1;

    }
    /**
     * True when the next or previous button starts the change, so the list is replaced and shown
     * from its first page; false on the scroll path, where the chapter is added to the existing
     * list.
     */
    private boolean isBtn=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_cContext=getActivity();
        brightnessManager=new BrightnessManager(getActivity());
        // Outside the "is_true" mode the chapter is written to history and neighbour fetching
        // starts at once, giving the threads time to finish before the reader reaches an edge.
        if(!ConstantsUtil.isOther.equals("is_true")) {
            DataManager.getInstance(getActivity()).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            MainActivity.getInstance().favorite.upDateUI();
            getPNPage();
        }
        // Tell the fragment that we want to have an Options Menu
        setHasOptionsMenu(true);
        // Read the screen size
        DisplayMetrics metrics = new DisplayMetrics();
        // Must come before the ImageAdapter is built, since the adapter's row height divides by
        // height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels ;
        width = metrics.widthPixels;
        mImageThumbSize = ConstantsUtil.RESOLUTION;
        mImageThumbSpacing = 1;
        mAdapter = new ImageAdapter(getActivity(),imgLink);
        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(getActivity(), 0.25f); // Set memory cache to 25% of app memory
        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.h_read_bg);
        mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        // Starts with no change running and edge loading disarmed; see onScroll.
        display = false;
        changing = false;
        flPage = true;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and locate the main ListView
        View v = inflater.inflate(R.layout.image_list_fragment2, container, false);
        mListView = (ScaleListView) v.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(listScrollListener);

        top_menu_layout = (LinearLayout) v.findViewById(R.id.top_menu_layout);
        state_layout=(LinearLayout)v.findViewById(R.id.state_layout);

        collectBtn=(Button) v.findViewById(R.id.tran_collect_btn);
        downloadBtn=(Button) v.findViewById(R.id.tran_download_btn);
        returnBtn=(Button) v.findViewById(R.id.tran_return_btn);
        stateView=(TextView)v.findViewById(R.id.state_text);


        nBtn = (Button)v.findViewById(R.id.tran_n);
        pBtn = (Button)v.findViewById(R.id.tran_p);
        changeHV = (Button)v.findViewById(R.id.tran_h_v);
        listBtn = (Button)v.findViewById(R.id.golist);
        jumpBtn = (Button)v.findViewById(R.id.jump);
        brightnessBtn=(Button)v.findViewById(R.id.brighness_manager);



        collectBtn.setOnClickListener(this);
        returnBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        top_menu_layout.setOnClickListener(this);
        state_layout.setOnClickListener(this);
        nBtn.setOnClickListener(this);
        pBtn.setOnClickListener(this);
        changeHV.setOnClickListener(this);
        listBtn.setOnClickListener(this);
        jumpBtn.setOnClickListener(this);
        brightnessBtn.setOnClickListener(this);

        ViewGroup.LayoutParams para1;
        para1 = collectBtn.getLayoutParams();
        ViewGroup.LayoutParams para2;
        para2 = downloadBtn.getLayoutParams();
        ViewGroup.LayoutParams para3;
        para3 = returnBtn.getLayoutParams();
        ViewGroup.LayoutParams para4;
        para4 = nBtn.getLayoutParams();
        ViewGroup.LayoutParams para5;
        para5 = pBtn.getLayoutParams();
        ViewGroup.LayoutParams para6;
        para6 = changeHV.getLayoutParams();
        ViewGroup.LayoutParams para7;
        para7 = listBtn.getLayoutParams();
        ViewGroup.LayoutParams para8;
        para8 = jumpBtn.getLayoutParams();
        ViewGroup.LayoutParams para9;
        para9 = brightnessBtn.getLayoutParams();
        // Buttons scale from an 800-pixel-wide reference: on a 720-pixel screen the small buttons
        // become 144 by 57 (57.6 truncated) and the large ones 180 by 75.
        para1.width  = width*160/800;
        para1.height=  width*64/800;
        para2.width  = width*160/800;
        para2.height=  width*64/800;
        para3.width  = width*160/800;
        para3.height=  width*64/800;
        para4.width  = width*160/800;
        para4.height=  width*64/800;
        para5.width  = width*160/800;
        para5.height=  width*64/800;
        para6.width  = width*200/800;
        para6.height=  width*84/800;
        para7.width  = width*200/800;
        para7.height =  width*84/800;
        para8.width  = width*200/800;
        para8.height=  width*84/800;
        para9.width=width*200/800;
        para9.height=width*84/800;

        // The disabled artwork matches onClick, which ignores these six buttons in the "is_true"
        // mode.
        if(ConstantsUtil.isOther.equals("is_true")) {
            downloadBtn.setBackgroundResource(R.drawable.tran_download_btn2_disable);
            collectBtn.setBackgroundResource(R.drawable.tran_collect_btn2_disable);
            changeHV.setBackgroundResource(R.drawable.tran_h_v2_disable);
            pBtn.setBackgroundResource(R.drawable.tran_p2_disable);
            nBtn.setBackgroundResource(R.drawable.tran_n2_disable);
            listBtn.setBackgroundResource(R.drawable.tran_golist2_disable);
        }
        // Runs after stateView and mListView are found, since setFirstState writes to one or
        // scrolls the other.
        setFirstState();

        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Lets image loads run again after onPause told them to exit early, and redraws the rows
        // so their images are requested again.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();

    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops pending loads early and writes the cache out while the fragment is not visible.
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cache that onCreate registered with addImageCache.
        mImageFetcher.closeCache();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }

    /**
     * Background loader whose work depends on type: 0 fills and records the current chapter, 1
     * resolves chapter m_sDetailId into n_DetailItem (isNext 0) or p_DetailItem (any other
     * isNext). Fields must be set before start, as getPNPage does; the result is read later, when
     * updateUI or updateUI2 runs on the UI thread.
     */
    class ReadNetCartoon extends Thread{

        public String m_sErrMsg = "";
        public  int type = 0;
        public  int isNext;
        public  String m_sDetailId = "";

        @Override
        public void run() {

            getdata();

        }
        // 从网络读取动漫
        private void getdata() {
            // Pictures are fetched only when the chapter has none, and the size is checked again
            // after the fetch to tell a failed fetch from success.
            if(type == 0)
            {
                if(m_DetailItem.m_lPictures.size() == 0)
                    DataManager.getInstance(getActivity()).GetPictureData(m_DetailItem);

                if(m_DetailItem.m_lPictures.size() == 0)
                    m_sErrMsg = "网络错误，未找到动漫！";
                else
                    DataManager.getInstance(getActivity()).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            }
            else
            {
                // 检测是否存在于收藏和历史
                String sDetailId = m_sDetailId;

                List<DetailRecord> lCollection =  DataManager.getInstance(getActivity()).GetCollection();
                List<DetailRecord> lHistory =  DataManager.getInstance(getActivity()).GetHistory();

                DetailItem itemColleciton = DataManager.getInstance(getActivity()).FindDetailItem(lCollection,sDetailId);
                DetailItem itemHistory = DataManager.getInstance(getActivity()).FindDetailItem(lHistory, sDetailId);


                // A chapter already in the collection or the history is reused without a network
                // call; otherwise GetRecommendPictureData fetches it, and a null map leaves the
                // target field as it was.
                if(itemColleciton == null && itemHistory == null)
                {
                    Map<String, Object> map = DataManager.getInstance(getActivity()).GetRecommendPictureData(sDetailId);

                    if (map != null) {
                        if(isNext == 0)
                            n_DetailItem = (DetailItem) map.get("detail_item");
                        else
                            p_DetailItem = (DetailItem) map.get("detail_item");
                    }
                }
                else
                {
                    if(itemColleciton != null)
                    {
                        if(isNext == 0)
                            n_DetailItem = itemColleciton;
                        else
                            p_DetailItem = itemColleciton;
                    }

                    // Checked after the collection, so when the chapter is in both lists the
                    // history copy wins.
                    if(itemHistory != null)
                    {
                        if(isNext == 0)
                            n_DetailItem = itemHistory;
                        else
                            p_DetailItem = itemHistory;
                    }
                }
            }
        }
    }

    // 向前、向后翻页切换动漫 参数
    private DetailItem n_DetailItem;
    private DetailItem p_DetailItem;

    // 控制自动向前、向后加载标识
    private boolean changing;

    private String title;
    /**
     * firstNo is the 1-based page to open at, pageNo the 1-based page number of the top visible
     * row, oldNo the last pageNo written to the status bar, and currentPage the top row's index in
     * imgLink.
     */
    private int firstNo,pageNo,oldNo,currentPage;
    private String pageSize;
    private TextView stateView;
    private int count=0;
    private Context m_cContext=null;
    /**
     * Drives both the status bar and chapter loading from the top visible row.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Empty lists are ignored because imgLink.get(firstVisibleItem) needs an entry; with
            // mNumColumns at 0, a list position is also an imgLink index.
            if(totalItemCount>0){
                currentPage = firstVisibleItem;
                pageNo = imgLink.get(firstVisibleItem).m_pic.m_iId;
                // The text is rebuilt only when the page number changes; page and total are padded
                // to two digits, so page 3 of a 25-page chapter titled T reads "   T    03/25    "
                // followed by the time.
                if(pageNo!=oldNo)
                {
                    oldNo = pageNo;
                    title = "   "+imgLink.get(firstVisibleItem).m_DetailItem.m_sTitle+"    ";
                    if(imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures.size()<10)pageSize="/0"+
                            imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures.size()+"    ";
                    else pageSize="/"+imgLink.get(firstVisibleItem).m_DetailItem.m_lPictures.size()+"    ";

                    if(pageNo<10){
                        stateView.setText(title+"0" + pageNo+pageSize+getTime());
                    }else{
                        stateView.setText(title+pageNo+pageSize+getTime());
                    }

                }

                // The end test comes before the top test, so a list that fits on one screen takes
                // this branch whenever both hold.
                if(firstVisibleItem+visibleItemCount>=totalItemCount)
                {
                    // Needs the normal mode, no change already running and flPage cleared by an
                    // earlier middle position; setting both flags first blocks further edge loads
                    // until the list is scrolled back into the middle.
                    if(!ConstantsUtil.isOther.equals("is_true") &&  !changing && !flPage) {
                        flPage = true;
                        changing = true;
                        isBtn = false;
                        MainActivity.getInstance().favorite.upDateUI();
                        updateUI();
                    }


                }
                else if(firstVisibleItem == 0)
                {
                    if(!ConstantsUtil.isOther.equals("is_true") && !changing && !flPage) {
                        flPage = true;
                        changing = true;
                        isBtn = false;
                        MainActivity.getInstance().favorite.upDateUI();
                        updateUI2();
                    }
                }
                else{

                    // Any middle position re-arms edge loading.
                    flPage = false;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Image work pauses while flinging, so rows that pass quickly do not start loads.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                mImageFetcher.setPauseWork(true);
            else
                mImageFetcher.setPauseWork(false);
        }
    };
    private BrightnessManager brightnessManager;
    private void getPNPage(){

        // A thread that finds nothing leaves n_DetailItem or p_DetailItem holding its old value,
        // which is why updateUI and updateUI2 compare ids before using them.
        if(m_DetailItem != null)
        {
            DataManager.getInstance(getActivity()).UpdateHistoryRecord(m_BriefItem, m_DetailItem);

            // Two independent threads are used, one for the m_sNextId of the list's last chapter
            // and one for the m_sBeforeId of its first (m_DetailItem's while the list is empty).
            // They may finish in either order.
            ReadNetCartoon action = new ReadNetCartoon();
            action.type = 1;
            action.isNext = 0;
            action.m_sDetailId = imgLink.isEmpty() ? m_DetailItem.m_sNextId : imgLink.get(imgLink.size() - 1).m_DetailItem.m_sNextId;
            action.start();

            action = new ReadNetCartoon();
            action.type = 1;
            action.isNext = 1;
            action.m_sDetailId = imgLink.isEmpty() ? m_DetailItem.m_sBeforeId : imgLink.get(0).m_DetailItem.m_sBeforeId;

            action.start();


        }
    }

    /**
     * Created with no Looper, so it runs on the thread that builds the fragment. It reads the
     * "msg" string; when present, the == test against "" picks updateUI, and any other text is
     * shown as a toast and the activity is finished.
     */
    Handler Handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String errmsg = msg.getData().getString("msg");
            MainActivity.getInstance().favorite.upDateUI();
            LogUtil.Log("in handl1 handleMessage");
            if (errmsg != null) {
                if (errmsg == "") {
                    updateUI();
                }
                else
                {
                    Toast.makeText(getActivity(),
                            errmsg, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        }
    };
    /**
     * Same as Handler1 but for the previous chapter: it calls updateUI2, and on an error text it
     * only shows the text without finishing the activity.
     */
    Handler Handler3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String errmsg = msg.getData().getString("msg");
            MainActivity.getInstance().favorite.upDateUI();
            if (errmsg != null) {
                if (errmsg == "") {
                    updateUI2();
                }
                else
                {
                    Toast.makeText(getActivity(),
                            errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    public void updateUI(){
        // The next chapter comes from a ReadNetCartoon thread started by getPNPage. If that thread
        // has not finished, n_DetailItem still holds whatever it held before, possibly null or a
        // chapter that does not follow the list's last one, and the check below ends the call
        // with changing cleared and the reader on its chapter.
        if(n_DetailItem == null || n_DetailItem.m_lPictures.size() == 0 || !imgLink.isEmpty()
                && !String.valueOf(n_DetailItem.m_iDetailId).equals(imgLink.get(imgLink.size() - 1).m_DetailItem.m_sNextId))
        {
            changing = false;
            return;
        }
        // From here m_DetailItem is the appended chapter, which setFirstState and the collect and
        // jump buttons read.
        m_DetailItem = n_DetailItem;

        imgLink.size();

        // Clearing comes after the guard, which already compared against the old list's last
        // chapter; setFirstState then shows the new chapter's title and count with page 01, since
        // firstNo is 1 after its first call.
        if(isBtn){
            imgLink.clear();
            setFirstState();

        }
        // Appended pages follow the existing ones in the chapter's own order.
        for(int i = 0;i < m_DetailItem.m_lPictures.size();i++)
        {
            imgLink.add(new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i)));
        }
        // This starts fetching the neighbours of the list's new ends, so the following edge or
        // button press has data.
        getPNPage();
        mAdapter.notifyDataSetChanged();
        // Only a button press resets the position; on the scroll path the list grows below the
        // reader and the view stays where it was.
        if(isBtn)
            mListView.setSelection(0);
        // Cleared last, so no other change can start before the list and the adapter agree.
        changing = false;
    }
    public void updateUI2(){

        // Mirrors updateUI's guard: p_DetailItem must have pictures and match the m_sBeforeId of
        // the list's first chapter, or the call ends with changing cleared.
        if(p_DetailItem == null  || p_DetailItem.m_lPictures.size() == 0 || !imgLink.isEmpty()
                && !String.valueOf(p_DetailItem.m_iDetailId).equals(imgLink.get(0).m_DetailItem.m_sBeforeId))
        {
            changing = false;
            return;
        }
        m_DetailItem = p_DetailItem;

        if(isBtn){
            imgLink.clear();
        }
        // Prepend the previous chapter's pictures
        for(int i = 0;i < m_DetailItem.m_lPictures.size();i++)
        {
            ImageLink linkTemp = new ImageLink(m_DetailItem,m_DetailItem.m_lPictures.get(i));
            // Inserting at i rather than at 0 keeps the chapter's pages in order ahead of the
            // existing entries.
            imgLink.add(i,linkTemp);
        }
        getPNPage();

        mAdapter.notifyDataSetChanged();
        // On the scroll path every existing entry moved down by the number of inserted pages.
        // Selecting that index keeps the same page on screen; with 20 inserted pages, old position
        // 0 is now 20. A button shows the chapter from its first page.
        if(!isBtn)
            mListView.setSelection(m_DetailItem.m_lPictures.size());
        else
            mListView.setSelection(0);
        changing = false;

        // Runs on both paths, so the status bar shows the prepended chapter's title and count with
        // page 01 until onScroll sees a page number other than oldNo.
        setFirstState();
    }
    public void ChangePage(boolean type)
    {
        Intent intent;

        // true opens ImageDetailActivity and false opens ImageDetailActivity3, both at the top
        // page's chapter and its pageNo.
        if(type)
            intent = new Intent(getActivity(),ImageDetailActivity.class);
        else
            intent = new Intent(getActivity(),ImageDetailActivity3.class);

        intent.putExtra("brief_item",m_BriefItem);
        // currentPage indexes imgLink, so the chapter passed is the one on screen, which after
        // scrolling across chapters can differ from m_DetailItem.
        intent.putExtra("detail_item",imgLink.get(currentPage).m_DetailItem);
        intent.putExtra("set_page",pageNo);
        startActivity(intent);
        // This reader is finished, so the new activity replaces it.
        getActivity().finish();
    }
    /**
     * Builds title and pageSize from m_DetailItem in the same format onScroll uses. With firstNo 1
     * it writes page 01 directly; otherwise it selects position firstNo - 1 (page 5 is position
     * 4), leaves the text to onScroll, and sets firstNo to 1 so later calls take the first branch.
     */
    private void setFirstState() {
        title = "   "+m_DetailItem.m_sTitle+"    ";
        if(m_DetailItem.m_lPictures.size()<10)pageSize="/0"+
                m_DetailItem.m_lPictures.size()+"    ";
        else pageSize="/"+m_DetailItem.m_lPictures.size()+"    ";

        if(firstNo == 1)
            stateView.setText(title+"01"+pageSize+getTime());
        else
        {
            mListView.setSelection(firstNo - 1);
            firstNo = 1;
        }

    }
    /**
     * The hour is not padded but the minutes are: 9:05 gives "9:05  " and 14:30 gives "14:30  ",
     * with two trailing spaces.
     */
    private String getTime(){
        Time t=new Time();
        t.setToNow();
        if(t.minute<10)return t.hour+":"+"0"+t.minute+"  ";
        return t.hour+":"+t.minute+"  ";

    }

    /**
     * The adapter that backs the ListView. The first mNumColumns positions are empty views
     * with the height of the ActionBar; the rest show the pictures.
     */
    private class ImageAdapter extends BaseAdapter {

        private final Context mContext;
        private int mItemHeight = 0;
        /**
         * Stays 0 in this class, so there are no spacer rows and list positions equal imgLink
         * indices.
         */
        private int mNumColumns = 0;
        private int mActionBarHeight = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;
        /**
         * The same list object as the fragment's imgLink, so the fragment's additions show up here
         * after notifyDataSetChanged.
         */
        private ArrayList<ImageLink> imgLink;
        public ImageAdapter(Context context,ArrayList<ImageLink> imgLink) {
            super();
            mContext = context;
            // Every picture row is screen-wide and width*width/height tall, which is 405 pixels on
            // a 720 by 1280 screen; width and height must already be set by onCreate.
            mImageViewLayoutParams = new AbsListView.LayoutParams(width,
                    width*width/height);
            // Calculate ActionBar height
            TypedValue tv = new TypedValue();
            this.imgLink = imgLink;
            // mActionBarHeight stays 0 when the theme has no action bar size.
            if (context.getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, context.getResources().getDisplayMetrics());
            }
        }

        @Override
        public int getCount() {
            // Size + number of columns for top empty row
            return imgLink.size() + mNumColumns;
        }

        @Override
        public Object getItem(int position) {
            return position < mNumColumns ?
                    null : imgLink.get(position - mNumColumns);
        }

        @Override
        public long getItemId(int position) {
            return position < mNumColumns ? 0 : position - mNumColumns;
        }

        @Override
        public int getViewTypeCount() {
            // Two types of views, the normal ImageView and the top row of empty views
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position < mNumColumns) ? 1 : 0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // First check if this is the top row
            if (position < mNumColumns) {
                if (convertView == null) {
                    convertView = new View(mContext);
                }
                // Set empty view with height of ActionBar
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mActionBarHeight));
                return convertView;
            }


            // Now handle the main ImageView thumbnails
            View v;
            if (convertView == null) { // if it's not recycled, instantiate and initialize
                v = new ImageView(mContext);
                ((ImageView) v).setScaleType(ImageView.ScaleType.FIT_XY);
                v.setLayoutParams(mImageViewLayoutParams);
            } else { // Otherwise re-use the converted view
                v = convertView;
            }

            // Reset the layout params when the height differs from mItemHeight
            if (v.getLayoutParams().height != mItemHeight) {
                v.setLayoutParams(mImageViewLayoutParams);
            }

            // Finally load the image asynchronously into the ImageView, this also takes care of
            // setting a placeholder image while the background thread runs
            mImageFetcher.loadImage(imgLink.get(position - mNumColumns), (ImageView) v);

            return v;
        }
    }
    @Override
    public void onClick(View v) {
        if(v==returnBtn)
            getActivity().finish();
        else if(v==downloadBtn){
            if(!ConstantsUtil.isOther.equals("is_true")) {
                // The chapter of the top visible page is downloaded, which is not always
                // m_DetailItem.
                MainActivity.getInstance().startDownload(m_BriefItem, (imgLink.get(currentPage)).m_DetailItem);
                CustomToast.showToast(getActivity(), "已加入下载列表", 1000);
            }
        }else if(v==collectBtn){
            if(!ConstantsUtil.isOther.equals("is_true")) {
                // The status flag goes on m_DetailItem, while the collection record is written for
                // the chapter of the top visible page.
                m_DetailItem.m_bCollectionStatus = true;
                DataManager.getInstance(getActivity()).UpdateCollectionRecord(m_BriefItem, (imgLink.get(currentPage)).m_DetailItem);
                MainActivity.getInstance().favorite.collectLayout.upDateUI();
                CustomToast.showToast(getActivity(), "已加入收藏", 1000);
            }
        }else if(v==top_menu_layout) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            display = false;
        }else if(v==state_layout) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            display = false;
        }else if(v==changeHV){
            if(!ConstantsUtil.isOther.equals("is_true")) {

                Intent intent = new Intent(getActivity(), ReadModeDialog.class);

                intent.setType("1");
                // Started through the fragment with request code 10, while the jump and list
                // screens go through the activity with code 1.
                startActivityForResult(intent, 10);
            }
        } else if(v==nBtn){
            // The same guard as the edge loads except for flPage; isBtn true makes updateUI
            // replace the list with the next chapter and show its first page.
            if(!ConstantsUtil.isOther.equals("is_true") && !changing) {
                flPage = true;
                changing = true;
                isBtn = true;
                MainActivity.getInstance().favorite.upDateUI();
                updateUI();
            }
        } else if(v==pBtn){
            // Like the next button, but updateUI2 replaces the list with the previous chapter and
            // selects its first page.
            if(!ConstantsUtil.isOther.equals("is_true") && !changing) {
                flPage = true;
                changing = true;
                isBtn = true;
                MainActivity.getInstance().favorite.upDateUI();
                updateUI2();
            }
        }
        else if(v==jumpBtn){
            state_layout.setVisibility(View.GONE);
            top_menu_layout.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), Jump_Activity.class);
            // The total comes from the chapter of the top visible page and nowpage is that page's
            // 1-based number, while detail_item is m_DetailItem.
            int totalpage = (imgLink.get(currentPage)).m_DetailItem.m_lPictures.size();
            int nowpage = pageNo;
            Bundle bundle=new Bundle();
            bundle.putSerializable("brief_item",m_BriefItem);
            bundle.putSerializable("detail_item", m_DetailItem);
            bundle.putInt("totalpage", totalpage);
            bundle.putInt("nowpage",nowpage);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 1);
        }
        else if(v==listBtn){
            if(!ConstantsUtil.isOther.equals("is_true")) {
                top_menu_layout.setVisibility(View.GONE);
                state_layout.setVisibility(View.GONE);
                newsdialog = new MyProgressDialog(
                        getActivity());
                newsdialog.initDialog(CommonUtil.GetTips());

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Runs off the UI thread; the result goes into LoadingActivity.third, then
                        // Handler2 is messaged, which closes newsdialog.
                        LoadingActivity.third = DataManager.getInstance(getActivity()).GetDetailData(m_BriefItem, 1, "asc");
                        Message msg = new Message();
                        msg.what = 0;

                        msg.obj =m_BriefItem;

                        Handler2.sendMessage(msg);
                    }

                }).start();

            }
        }else if(v==brightnessBtn){
                top_menu_layout.setVisibility(View.GONE);
                state_layout.setVisibility(View.GONE);
                brightnessManager.setBrightness();
        }

    }

    public void SetJumpViewData(int showpage){
        System.out.println("page:" + showpage);
        // showpage is a 0-based page of the top page's chapter, counted from that chapter's first
        // position in the list.
        int first = currentPage;
        // Walks back to the first row of the top page's chapter by comparing chapter objects by
        // reference; with a 20-page chapter before a 15-page one and the top row at 27, first
        // becomes 20 and showpage 4 selects 24.
        while (first > 0 && imgLink.get(first - 1).m_DetailItem == imgLink.get(currentPage).m_DetailItem)
            first--;
        // A fresh adapter over the same list is set before selecting, so the selection applies to
        // the rebuilt list.
        mAdapter = new ImageAdapter(getActivity(),imgLink);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetInvalidated();
        mListView.setSelection(first + showpage);
    }

    /**
     * Both bars are always hidden and shown together, here and in onClick; display is left
     * unchanged.
     */
    public void DemissMenu(){
        top_menu_layout.setVisibility(View.GONE);
        state_layout.setVisibility(View.GONE);
    }

    public void ShowMenu(){
        top_menu_layout.setVisibility(View.VISIBLE);
        state_layout.setVisibility(View.VISIBLE);
    }


    private MyProgressDialog newsdialog;

    /**
     * Runs on the thread that built the fragment; it closes the dialog opened by the list button
     * and opens the category screen for m_BriefItem through the activity with request code 1.
     */
    Handler Handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            newsdialog.closeDialog();

            Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("briefdate", m_BriefItem);
            intent.putExtras(bundle);

            getActivity().startActivityForResult(intent, 1);

        }

    };
}
