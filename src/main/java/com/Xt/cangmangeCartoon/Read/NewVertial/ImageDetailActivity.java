/*
 * Shows one comic chapter as a ViewPager of image fragments, one per picture, and lets the reader
 * move between pages, chapters and reading modes. onCreate reads the brief and detail items from
 * the intent extras and builds the ImageLink list that the pager adapter reads by position. Unless
 * ConstantsUtil.isOther is "is_true", it also records history and calls getPNPage, whose
 * ReadNetCartoon threads fill n_DetailItem and p_DetailItem with the neighbouring chapters.
 * ChangePage(int, boolean) then rotates those fields through updateUI or updateUI2 and rebuilds
 * the adapter, with the changing flag as a guard. Results from the jump and reading-mode screens
 * come back through onActivityResult, which either moves the pager or hands the chapter to another
 * reader activity.
 */
package com.Xt.cangmangeCartoon.Read.NewVertial;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.ReadModeDialog;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reader activity that also acts as the click listener for every menu button, telling them apart
 * by identity comparison in onClick.
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Computed once, when the class is loaded, from MainActivity.getInstance(), so a MainActivity
     * instance has to exist before this class is first used.
     */
    private static final String IMAGE_CACHE_DIR = CommonUtil.getSuitableDir(MainActivity.getInstance());
    public static final String EXTRA_IMAGE = CommonUtil.getSuitableDir(MainActivity.getInstance());
    private BrightnessManager brightnessManager;
    private BriefItem m_BriefItem;
    private DetailItem m_DetailItem;
    private Button jumpBtn;

    private Button collectBtn;
    private Button downloadBtn;
    private Button returnBtn;
    private Button listBtn;
    private Button nBtn;
    private Button pBtn;
    private Button changeHV;
    private Button brightnessBtn;
    private ImageFetcher mImageFetcher;
    private LinearLayout top_menu_layout;
    private LinearLayout state_layout;
    /**
     * Set in onResume and cleared in onDestroy, so getIntener returns null before the first resume
     * and after destruction.
     */
    private static ImageDetailActivity instance;
    private int pageNo;
    private TextView stateView;
    private ViewPager mPager;
    private ImagePagerAdapter mAdapter;
    private ArrayList<ImageLink> imgLink;
    private MyProgressDialog newsdialog;
    private int currentPage;
    /**
     * Neighbouring chapters filled in by the ReadNetCartoon worker threads; each stays null until
     * its thread finds a record or the network returns a map.
     */
    private DetailItem n_DetailItem;
    private DetailItem p_DetailItem;
    /**
     * Cleared by the first neighbour-loading thread to get past its record lookups; while still
     * true, a request for the previous chapter shows a "still loading" toast.
     */
    private boolean isFirst = true;
    /**
     * Page number from the "set_page" extra, where 0 means "start at the first page";
     * setFirstState resets it to 1 once it has been used.
     */
    int firstNo = 1;
    /**
     * Set only after a chapter change triggered by sliding, so that the next onPageSelected can
     * pull the pager back to the edge page of the new chapter.
     */
    private boolean isChange = false;
    /**
     * Cached pieces of the status line; onPageSelected and setFirstState rebuild them from
     * whichever chapter owns the shown page.
     */
    private String title;
    private String pageSize;

    private int disPlayNo;
    private BriefItem n_BriefItem;
    private BriefItem p_BriefItem;

    public static ImageDetailActivity getIntener() {
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The BrightnessManager is created again on each resume and dropped in onDestroy, so the
        // brightness button only works between those two points.
        instance = this;
        brightnessManager = new BrightnessManager(this);
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        // Lets pending image work stop early and writes the cache out while the activity is
        // hidden; onResume clears the early-exit flag again.
        super.onPause();
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    protected void onDestroy() {
        // The image cache is closed only here, so the fetcher must not be used after destruction.
        super.onDestroy();
        instance = null;
        brightnessManager = null;
         mImageFetcher.closeCache();
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                int orientation = this.getResources().getConfiguration().orientation;
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets the global reading-mode flag to this reader's mode before anything else runs.
        ConstantsUtil.READING_MODE = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        changing = false;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Requires both "brief_item" and "detail_item" extras; "other" may be missing, in which
        // case isOther becomes an empty string so the later equals checks cannot hit null.
        m_BriefItem = (BriefItem) bundle.getSerializable("brief_item");
        m_DetailItem = (DetailItem) bundle.getSerializable("detail_item");
        ConstantsUtil.isOther = (String) bundle.getSerializable("other");
        if (ConstantsUtil.isOther == null) {
            ConstantsUtil.isOther = "";
        }
        // set_page is 1-based. A missing or zero value starts reading at page 1.
        firstNo = bundle.getInt("set_page");
        if (firstNo != 0) {
            pageNo = firstNo;
        } else {
            pageNo = 1;
        }
        // When the chapter arrives without its picture list, the list is fetched here
        // synchronously inside onCreate, before the ImageLink list is built from it.
        if (m_DetailItem.m_lPictures.size() == 0 && !ConstantsUtil.isOther.equals("is_true")) {
            DataManager.getInstance(ImageDetailActivity.this).GetPictureData(m_DetailItem);
        }
        // Only regular chapters get a history entry, a favourites refresh and neighbour
        // preloading. In "is_true" mode, n_DetailItem and p_DetailItem stay null.
        if (!ConstantsUtil.isOther.equals("is_true")) {
            DataManager.getInstance(this).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            MainActivity.getInstance().favorite.upDateUI();
            getPNPage();
        }
        // One ImageLink per picture, in list order, so pager position p shows picture p and page
        // number p + 1.
        imgLink = new ArrayList<ImageLink>();
        for (int i = 0; i < m_DetailItem.m_lPictures.size(); i++) {
            imgLink.add(new ImageLink(m_DetailItem, m_DetailItem.m_lPictures.get(i)));
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        // The fetcher is sized from the global resolution setting; the measured screen height and
        // width are not passed to it.
        int longst = ConstantsUtil.RESOLUTION;
        System.out.println("竖屏清晰度：" + longst);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // Gives the in-memory part of the image cache a quarter of the memory budget; the disk
        // cache lives in IMAGE_CACHE_DIR.
        cacheParams.setMemCacheSizePercent(this, 0.25f);
        mImageFetcher = new ImageFetcher(this, longst);
        mImageFetcher.addImageCache(this.getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(false);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgLink.size());
        mPager = (ViewPager) findViewById(R.id.pager);
        top_menu_layout = (LinearLayout) findViewById(R.id.top_menu_layout);
        state_layout = (LinearLayout) findViewById(R.id.state_layout);

        collectBtn = (Button) findViewById(R.id.tran_collect_btn);
        downloadBtn = (Button) findViewById(R.id.tran_download_btn);
        returnBtn = (Button) findViewById(R.id.tran_return_btn);
        stateView = (TextView) findViewById(R.id.state_text);
        nBtn = (Button) findViewById(R.id.tran_n);
        pBtn = (Button) findViewById(R.id.tran_p);
        changeHV = (Button) findViewById(R.id.tran_h_v);
        listBtn = (Button) findViewById(R.id.golist);
        jumpBtn = (Button) findViewById(R.id.jump);
        brightnessBtn = (Button) findViewById(R.id.brighness_manager);

        // Scales the buttons from MainActivity.screenWidth: the first five get a fifth of the
        // width and a 64/480 height, the last four a quarter and 90/480. For example, with a 720
        // px screen these are 144×96 and 180×135.
        ViewGroup.LayoutParams lp = collectBtn.getLayoutParams();
        ViewGroup.LayoutParams lp2 = downloadBtn.getLayoutParams();
        ViewGroup.LayoutParams lp3 = returnBtn.getLayoutParams();
        ViewGroup.LayoutParams lp4 = nBtn.getLayoutParams();
        ViewGroup.LayoutParams lp5 = pBtn.getLayoutParams();
        ViewGroup.LayoutParams lp6 = changeHV.getLayoutParams();
        ViewGroup.LayoutParams lp7 = jumpBtn.getLayoutParams();
        ViewGroup.LayoutParams lp8 = listBtn.getLayoutParams();
        ViewGroup.LayoutParams lp9 = brightnessBtn.getLayoutParams();
        lp.width = MainActivity.screenWidth / 5;
        lp.height = MainActivity.screenWidth * 64 / 480;
        lp2.width = MainActivity.screenWidth / 5;
        lp2.height = MainActivity.screenWidth * 64 / 480;
        lp3.width = MainActivity.screenWidth / 5;
        lp3.height = MainActivity.screenWidth * 64 / 480;
        lp4.width = MainActivity.screenWidth / 5;
        lp4.height = MainActivity.screenWidth * 64 / 480;
        lp5.width = MainActivity.screenWidth / 5;
        lp5.height = MainActivity.screenWidth * 64 / 480;
        lp6.width = MainActivity.screenWidth / 4;
        lp6.height = MainActivity.screenWidth * 90 / 480;
        lp7.width = MainActivity.screenWidth / 4;
        lp7.height = MainActivity.screenWidth * 90 / 480;
        lp8.width = MainActivity.screenWidth / 4;
        lp8.height = MainActivity.screenWidth * 90 / 480;
        lp9.width = MainActivity.screenWidth / 4;
        lp9.height = MainActivity.screenWidth * 90 / 480;
        collectBtn.setOnClickListener(this);
        returnBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        nBtn.setOnClickListener(this);
        pBtn.setOnClickListener(this);
        changeHV.setOnClickListener(this);
        jumpBtn.setOnClickListener(this);
        listBtn.setOnClickListener(this);
        brightnessBtn.setOnClickListener(this);

        // In "is_true" mode, six buttons get disabled-looking backgrounds, and their click
        // branches also do nothing; jump, return and brightness keep working.
        if (ConstantsUtil.isOther.equals("is_true")) {
            downloadBtn.setBackgroundResource(R.drawable.tran_download_btn_disable);
            collectBtn.setBackgroundResource(R.drawable.tran_collect_btn_disable);
            changeHV.setBackgroundResource(R.drawable.tran_h_v_disable);
            pBtn.setBackgroundResource(R.drawable.tran_p_disable);
            nBtn.setBackgroundResource(R.drawable.tran_n_disable);
            listBtn.setBackgroundResource(R.drawable.tran_golist_disable);
        }
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(80);
        // Keeps two fragments on each side alive, so nearby pages are already loaded when the
        // reader swipes.
        mPager.setOffscreenPageLimit(2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs before the page-change listener is attached, so the initial setCurrentItem does not
        // reach onPageSelected and the status text has to be written here.
        setFirstState();
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                System.out.println("PageSelected:" + position);
                // Positions are 0-based, while pageNo and the status line are 1-based: position 4
                // in an 8-picture chapter shows "05/08" followed by the time.
                pageNo = position + 1;
                disPlayNo = imgLink.get(position).m_pic.m_iId;
                title = "   " + imgLink.get(position).m_DetailItem.m_sTitle + "    ";
                // Pads single-digit totals with a leading zero, so 8 becomes "/08" but 12 stays
                // "/12".
                if (imgLink.get(position).m_DetailItem.m_lPictures.size() < 10) {
                    pageSize = "/0" + imgLink.get(position).m_DetailItem.m_lPictures.size() + "    ";
                } else {
                    pageSize = "/" + imgLink.get(position).m_DetailItem.m_lPictures.size() + "    ";
                }
                if (pageNo < 10) {
                    stateView.setText(title + "0" + pageNo + pageSize + getTime());
                } else {
                    stateView.setText(title + pageNo + pageSize + getTime());
                }
                // The flag is cleared first, so only the first selection after a slide-triggered
                // chapter change can snap. Landing on page 2 goes back to the first item, and
                // landing on the second-to-last page goes forward to the last.
                if (isChange) {
                    isChange = false;
                    if (pageNo == 2) {
                        mPager.setCurrentItem(0);
                    } else if (pageNo == imgLink.size() - 1) {
                        mPager.setCurrentItem(imgLink.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Hides the top menu and the status bar together; ShowMenu shows both again.
     */
    public void DemissMenu() {
        top_menu_layout.setVisibility(View.GONE);
        state_layout.setVisibility(View.GONE);
    };

    public void ShowMenu() {
        top_menu_layout.setVisibility(View.VISIBLE);
        state_layout.setVisibility(View.VISIBLE);
    };

    /**
     * The page count is fixed when the adapter is built, while getItem reads imgLink live. Any
     * code that refills imgLink must therefore also install a new adapter, as updateUI and
     * updateUI2 do.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(imgLink.get(position));
        }
    }

    /**
     * Starts two background threads for the current chapter's neighbours: isNext 0 with m_sNextId
     * fills n_DetailItem, and isNext 1 with m_sBeforeId fills p_DetailItem. The results arrive
     * later, and until then updateUI and updateUI2 return without changing anything.
     */
    private void getPNPage() {
        if (m_DetailItem != null) {
            if (!ConstantsUtil.isOther.equals("is_true")) {
                DataManager.getInstance(ImageDetailActivity.this).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            }
            ReadNetCartoon action = new ReadNetCartoon();
            action.type = 1;
            action.isNext = 0;
            action.m_sDetailId = m_DetailItem.m_sNextId;
            action.start();
            ReadNetCartoon action1 = new ReadNetCartoon();
            action1.type = 1;
            action1.isNext = 1;
            action1.m_sDetailId = m_DetailItem.m_sBeforeId;
            action1.start();
        }
    }

    /**
     * Returns the hour and minute with two trailing spaces for the status line.
     */
    private String getTime() {
        String nowTime = "";
        Time t = new Time();
        t.setToNow();
        int hour = t.hour;
        int minute = t.minute;
        // Only the minute is zero-padded: 9:05 gives "9:05  " and 14:30 gives "14:30  ".
        nowTime = minute < 10 ? hour + ":" + "0" + minute + "  " : hour + ":" + minute + "  ";
        return nowTime;
    }

    /**
     * Places the pager on the starting page and writes the first status line using the same
     * padding rules as onPageSelected.
     */
    private void setFirstState() {
        title = "   " + m_DetailItem.m_sTitle + "    ";
        if (m_DetailItem.m_lPictures.size() < 10) {
            pageSize = "/0" + m_DetailItem.m_lPictures.size() + "    ";
        } else {
            pageSize = "/" + m_DetailItem.m_lPictures.size() + "    ";
        }
        // For example, set_page 12 moves to item 11 and shows "12" followed by the padded total.
        if (firstNo == 0) {
            stateView.setText(title + "01" + pageSize + getTime());
            mPager.setCurrentItem(0);
        } else {
            mPager.setCurrentItem(firstNo - 1);
            if (firstNo < 10) {
                stateView.setText(title + "0" + firstNo + pageSize + getTime());
            } else {
                stateView.setText(title + firstNo + pageSize + getTime());
            }
            // Consumed here, so later code never sees the starting page again.
            firstNo = 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Several branches hide the menu and status bar before acting, so the overlay is already
        // gone when the reader returns to the pages.
        if (v == returnBtn) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            finish();
        } else if (v == collectBtn) {
            if (!ConstantsUtil.isOther.equals("is_true")) {
                // The collection record is written on a worker thread. HandlerBtn then updates the
                // favourites UI on the main thread, because the Handler was created there.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_DetailItem.m_bCollectionStatus = true;
                        DataManager.getInstance(ImageDetailActivity.this).UpdateCollectionRecord(m_BriefItem, m_DetailItem);
                        Message msg = new Message();
                        msg.what = 0;
                        HandlerBtn.sendMessage(msg);
                    }
                });
                thread.start();
            }
        } else if (v == downloadBtn) {
            if (!ConstantsUtil.isOther.equals("is_true")) {
                MainActivity.getInstance().startDownload(m_BriefItem, m_DetailItem);
                // HandlerBtn only handles what 0, so this what 1 message is ignored by its switch.
                Message msg = new Message();
                msg.what = 1;
                HandlerBtn.sendMessage(msg);
            }
        } else if (v == changeHV) {
            if (!ConstantsUtil.isOther.equals("is_true")) {
                // Opens the reading-mode dialog. Its answer is read from the result code (10 or
                // 11) in onActivityResult, not from request code 10.
                Intent intent = new Intent(this, ReadModeDialog.class);
                intent.setType("1");
                startActivityForResult(intent, 10);
            }
        } else if (v == nBtn) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            // Only changes chapter when a neighbour id exists, and passes isBtn true so the new
            // chapter opens on its first page.
            if (m_DetailItem != null && m_DetailItem.m_sNextId != null && !m_DetailItem.m_sNextId.equals("")) {
                ChangePage(1, true);
            }
        } else if (v == pBtn) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            if (m_DetailItem != null && m_DetailItem.m_sBeforeId != null && !m_DetailItem.m_sBeforeId.equals("")) {
                ChangePage(0, true);
            }
        } else if (v == jumpBtn) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            // Passes the total and current page to Jump_Activity; a RESULT_OK reply carrying
            // "set_page" is handled in onActivityResult.
            Intent intent = new Intent(this, Jump_Activity.class);
            int totalpage = m_DetailItem.m_lPictures.size();
            int nowpage = pageNo;
            Bundle bundle = new Bundle();
            bundle.putSerializable("brief_item", m_BriefItem);
            bundle.putSerializable("detail_item", m_DetailItem);
            bundle.putInt("totalpage", totalpage);
            bundle.putInt("nowpage", nowpage);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else if (v == listBtn) {
            if (!ConstantsUtil.isOther.equals("is_true")) {
                top_menu_layout.setVisibility(View.GONE);
                state_layout.setVisibility(View.GONE);
                newsdialog = new MyProgressDialog(this);
                newsdialog.initDialog(CommonUtil.GetTips());
                // Fetches the first page of the chapter list in ascending order into
                // LoadingActivity.third on a worker thread. Handler2 then opens the list screen
                // and finishes this reader.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingActivity.third = DataManager.getInstance(ImageDetailActivity.this).GetDetailData(m_BriefItem, 1, "asc");
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = m_BriefItem;
                        Handler2.sendMessage(msg);
                    }
                });
                thread.start();
            }
        } else if (v == brightnessBtn) {
            top_menu_layout.setVisibility(View.GONE);
            state_layout.setVisibility(View.GONE);
            brightnessManager.setBrightness();
        }
    }

    /**
     * Hands the current chapter and page to another reader activity and finishes this one: true
     * opens ImageDetailActivity3, false opens ImageDetailActivity2.
     */
    public void ChangePage(boolean type1) {
        top_menu_layout.setVisibility(View.GONE);
        state_layout.setVisibility(View.GONE);
        if (type1) {
            Intent intent = new Intent(this, ImageDetailActivity3.class);
            intent.putExtra("brief_item", m_BriefItem);
            intent.putExtra("detail_item", m_DetailItem);
            intent.putExtra("set_page", pageNo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ImageDetailActivity2.class);
            intent.putExtra("brief_item", m_BriefItem);
            intent.putExtra("detail_item", m_DetailItem);
            intent.putExtra("set_page", pageNo);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Changes chapter by sliding past an edge, always with isBtn false: first false on page 1 goes
     * to the previous chapter, and first true on the last page goes to the next one.
     */
    public void SlideView(boolean first) {
        if (!first && pageNo == 1) {
            ChangePage(0, false);
        } else if (first && pageNo == imgLink.size()) {
            ChangePage(1, false);
        }
    }

    private boolean changing;

    /**
     * type 1 moves to the next chapter through updateUI, and type 0 to the previous one through
     * updateUI2. Nothing happens in "is_true" mode, and the favourites UI is refreshed before the
     * changing check.
     */
    public void ChangePage(int type, boolean isBtn) {
        if (!ConstantsUtil.isOther.equals("is_true")) {
            MainActivity.getInstance().favorite.upDateUI();
            if (changing) {
                CustomToast.showToast(ImageDetailActivity.this, "换集不要过于频繁！", 1000);
            } else {
                changing = true;
                if (type == 1) {
                    updateUI(isBtn);
                }
                if (type == 0) {
                    if (isFirst) {
                        CustomToast.showToast(ImageDetailActivity.this, "资源获取中...请稍后重试！", 1000);
                    }
                    updateUI2(isBtn);
                }
            }
        }
    }
    public void updateUI(boolean isBtn) {
        // Rotates chapters: current becomes previous, preloaded next becomes current, then
        // getPNPage reloads both neighbours of the new current. If the next chapter hasn't arrived
        // or has no pictures, this returns with the pager and the current chapter untouched and
        // changing cleared.
        if (n_DetailItem == null || n_DetailItem.m_lPictures.size() == 0) {
            changing = false;
            return;
        }
        p_DetailItem = m_DetailItem;
        m_DetailItem = n_DetailItem;
        getPNPage();
        imgLink.clear();
        for (int i = 0; i < m_DetailItem.m_lPictures.size(); i++) {
            imgLink.add(new ImageLink(m_DetailItem, m_DetailItem.m_lPictures.get(i)));
        }
        // A new adapter is needed because the old one's page count belongs to the previous
        // chapter.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgLink.size());
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(0);
        // This status format has no padding and no zero-padded total, for example "Title 01/8
        // 14:07"; the next onPageSelected switches back to the padded format.
        stateView.setText(m_DetailItem.m_sTitle + " " + "01" + "/" + m_DetailItem.m_lPictures.size() + " " + getTime());
        if (!isBtn) {
            isChange = true;
        }
        changing = false;
    }

    /**
     * Mirror of updateUI toward the previous chapter: current becomes next, p_DetailItem becomes
     * current, and both neighbours are reloaded. An empty or missing previous chapter leaves
     * everything unchanged.
     */
    public void updateUI2(boolean isBtn) {
        if (p_DetailItem == null || p_DetailItem.m_lPictures.size() == 0) {
            changing = false;
            return;
        }
        n_DetailItem = m_DetailItem;
        m_DetailItem = p_DetailItem;
        getPNPage();
        imgLink.clear();
        for (int i = 0; i < m_DetailItem.m_lPictures.size(); i++) {
            imgLink.add(new ImageLink(m_DetailItem, m_DetailItem.m_lPictures.get(i)));
        }
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgLink.size());
        mPager.setAdapter(mAdapter);
        // A button opens the previous chapter on its first page. A slide opens it on the last page
        // so reading continues backwards; for example, 12 pictures put the pager on item 11.
        if (isBtn) {
            mPager.setCurrentItem(0);
            stateView.setText(m_DetailItem.m_sTitle + " " + "01" + "/" + m_DetailItem.m_lPictures.size() + " " + getTime());
        } else {
            mPager.setCurrentItem(m_DetailItem.m_lPictures.size() - 1);
            isChange = true;
        }
        changing = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("");
        // Dispatches on the result code: RESULT_OK means a page jump that needs "set_page" in the
        // data, while 10 and 11 switch to another reader activity.
        switch (resultCode) {
        case RESULT_OK:
            mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgLink.size());
            mPager.setAdapter(mAdapter);
            // The pager is first moved to a page other than the target and then to the target, so
            // the second move is a real page change. For example, with 20 pages and set_page 20 it
            // goes to 17 and then 19; with set_page 5 it goes to 19 and then 4.
            if (imgLink.size() == data.getIntExtra("set_page", 1)) {
                mPager.setCurrentItem(imgLink.size() - 3);
                mPager.setCurrentItem(data.getIntExtra("set_page", 1) - 1);
            } else {
                mPager.setCurrentItem(imgLink.size() - 1);
                mPager.setCurrentItem(data.getIntExtra("set_page", 1) - 1);
            }
            break;
        case 10:
            ChangePage(false);
            break;
        case 11:
            ChangePage(true);
            break;
        }
    }

    /**
     * Worker thread for loading chapters. Type 1, the only type getPNPage uses, resolves
     * m_sDetailId into n_DetailItem or p_DetailItem according to isNext.
     */
    class ReadNetCartoon extends Thread {
        public String m_sErrMsg = "";
        public int type = 0;
        public int isNext;
        public String m_sDetailId = "";

        @Override
        public void run() {
            getdata();
        }

        private void getdata() {
            // Type 0 loads the current chapter's pictures if they are missing and records history.
            // If the list is still empty, only m_sErrMsg is set.
            if (type == 0) {
                if (m_DetailItem.m_lPictures.size() == 0) {
                    DataManager.getInstance(ImageDetailActivity.this).GetPictureData(m_DetailItem);
                }
                if (m_DetailItem.m_lPictures.size() == 0) {
                    m_sErrMsg = "网络错误，未找到动漫！";
                    return;
                }
                DataManager.getInstance(ImageDetailActivity.this).UpdateHistoryRecord(m_BriefItem, m_DetailItem);
            }
            else {
                // Collection and history records are searched first; if the id is in both, the
                // history copy wins because it is assigned last.
                String sDetailId = this.m_sDetailId;
                List<DetailRecord> lCollection = DataManager.getInstance(ImageDetailActivity.this).GetCollection();
                List<DetailRecord> lHistory = DataManager.getInstance(ImageDetailActivity.this).GetHistory();
                DetailItem itemColleciton = DataManager.getInstance(ImageDetailActivity.this).FindDetailItem(lCollection, sDetailId);
                DetailItem itemHistory = DataManager.getInstance(ImageDetailActivity.this).FindDetailItem(lHistory, sDetailId);
                if (isFirst) {
                    isFirst = false;
                }
                // Falls back to the network only when neither record list has the id. A null map
                // leaves the neighbour field unchanged.
                if (itemColleciton == null && itemHistory == null) {
                    Map<String, Object> map = DataManager.getInstance(ImageDetailActivity.this).GetRecommendPictureData(sDetailId);
                    if (map != null) {
                        if (isNext == 0) {
                            n_DetailItem = (DetailItem) map.get("detail_item");
                        } else {
                            p_DetailItem = (DetailItem) map.get("detail_item");
                        }
                    }
                } else {
                    if (itemColleciton != null) {
                        if (isNext == 0) {
                            n_DetailItem = itemColleciton;
                        } else {
                            p_DetailItem = itemColleciton;
                        }
                    }
                    if (itemHistory != null) {
                        if (isNext == 0) {
                            n_DetailItem = itemHistory;
                        } else {
                            p_DetailItem = itemHistory;
                        }
                    }
                    return;
                }

            }
        }
    }

    /**
     * Created on the main thread, so this runs there after the chapter list has loaded: it closes
     * the progress dialog, opens the list screen with flag 1 and the current page, and finishes
     * this reader.
     */
    Handler Handler2 = new Handler() {
        public void handleMessage(Message msg) {
            newsdialog.closeDialog();
            Intent intent = new Intent(ImageDetailActivity.this, CategoryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("briefdate", m_BriefItem);
            bundle.putSerializable("detail_item", m_DetailItem);
            bundle.putInt("flag", 1);
            bundle.putInt("nowpage", pageNo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
            finish();
        };
    };
    Handler HandlerBtn = new Handler() {
        public void handleMessage(Message msg) {
            // Only what 0, from the collect button, is handled: it refreshes the collection
            // layout, shows a toast and hides the overlay.
            switch (msg.what) {
            case 0:
                MainActivity.getInstance().favorite.collectLayout.upDateUI();
                CustomToast.showToast(ImageDetailActivity.this, "已加入收藏", 1000);
                top_menu_layout.setVisibility(View.GONE);
                state_layout.setVisibility(View.GONE);
                break;

            }
        }
    };
}
