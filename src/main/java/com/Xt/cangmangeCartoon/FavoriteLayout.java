/*
 * Builds the favourites screen once per process and swaps what its body shows. getFavoriteManager
 * creates the single instance. That instance loads the collect, history and episode views in
 * initPage, then inflates the layout and wires the buttons in initUI; later calls return the same
 * object. The two header tabs swap the body between the collect view and the episode view, tracked
 * by layoutID. goToHistory and goToCollect also set ConstantsUtil.CALL_BACK_TYPE, the back button
 * and the tab strip. The search button starts an AsyncTaskDataLoader kept in ConstantsUtil.
 */
package com.Xt.cangmangeCartoon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.AsyncTaskDataLoader;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

public class FavoriteLayout implements View.OnClickListener {

    /**
     * The MainActivity given on first creation; it stays in use for every later call because the
     * instance is held in a static field.
     */
    private MainActivity context;
    private  View favorite;
    private static FavoriteLayout favoriteSelf;
    public ImageView collectBtn;        //收藏按钮
    public ImageView historyBtn;        //历史记录按钮
    private  ImageView line1;
    private  ImageView line2;
    private  Button searchBtn;
    private  EditText inputEdit;
    private  MyProgressDialog newsdialog;
    public MyFavorityCollect collectLayout;
    public MyHistoryCollect historyLayout;
    public EpisodeCollectLayout episode;
    private Button btn_back ;
    /**	顶部bar*/
    public LinearLayout top;
    /**	中部*/
    public LinearLayout bodyLayout;
    /**	顶部收藏和历史记录layout**/
    public LinearLayout taplayout;
    /**
     * layoutID为0时，当前是收藏
     * layoutID为1时，当前是历史记录
     */
    private int layoutID;

    /**
     * initPage must run before initUI, since initUI adds collectLayout's view to the body and
     * would otherwise find the field null.
     */
    private FavoriteLayout(MainActivity context){
        this.context = context;
        initPage();
        initUI();
    }

    /**
     * Lazily creates the single instance on the first call; mCox only matters then, and the
     * argument of any later call is ignored.
     */
    public static FavoriteLayout getFavoriteManager(MainActivity mCox) {
        if(favoriteSelf==null){
            favoriteSelf = new FavoriteLayout(mCox);
        }
        return favoriteSelf;
    }
    /** 收藏页面视图 **/
    public View toView() {
        return favorite;
    }

    /**
     * Sets layoutID to 0 so the collect tab counts as selected, matching the pressed image that
     * initUI sets.
     */
    public void initPage(){
        layoutID = 0;
        collectLayout = MyFavorityCollect.getFavoriteCollectManager(context);
        historyLayout = MyHistoryCollect.getFavoriteHistoryManager(context);
        // The second header tab shows this view, not historyLayout.
        episode=new EpisodeCollectLayout(context, 0);
    }

    public void initUI() {

        favorite = LayoutInflater.from(context).inflate(R.layout.favorite, null);

        top =(LinearLayout) favorite.findViewById(R.id.favorite_top);
        bodyLayout = (LinearLayout) favorite.findViewById(R.id.favorite_body);
        collectBtn = (ImageView) favorite.findViewById(R.id.collect_btn);
        historyBtn = (ImageView) favorite.findViewById(R.id.history_btn);
        inputEdit=(EditText) favorite.findViewById(R.id.input_edit);
        searchBtn=(Button) favorite.findViewById(R.id.serch_btn);

        line1 = (ImageView) favorite.findViewById(R.id.linebtn1);
        line2 = (ImageView) favorite.findViewById(R.id.linebtn2);
        btn_back=(Button)favorite.findViewById(R.id.favorite_back);
        taplayout=(LinearLayout)favorite.findViewById(R.id.header_tab);

        ViewGroup.LayoutParams para_btn_collectBtn=collectBtn.getLayoutParams();
        ViewGroup.LayoutParams para_btn_historyBtn=historyBtn.getLayoutParams();
        // Scales the tab height from an 800-pixel design height: with screenHeight 1280,
        // 1280*45/800 gives 72. Multiplying before dividing leaves integer truncation to the last
        // step.
        para_btn_collectBtn.height= MainActivity.screenHeight*45/800;
        para_btn_historyBtn.height= MainActivity.screenHeight*45/800;

        // Starts in the collect state: pressed collect image, its underline visible and the
        // collect view in the body.
        collectBtn.setBackgroundResource(R.drawable.collect_cartoon_pressed);
        line1.setVisibility(View.VISIBLE);

        bodyLayout.addView(collectLayout.toView());

        collectBtn.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    public  void upDateUI(){
        MyFavorityCollect.getFavoriteCollectManager(context).upDateUI();
        MyHistoryCollect.getFavoriteHistoryManager(context).upDateUI();
    }


    @Override
    public void onClick(View v) {

        if (collectBtn==v) {

            // Skips rebuilding when the collect tab is already selected, so a repeat tap does not
            // restart the underline animation.
            if (layoutID!=0) {
                bodyLayout.removeAllViews();
                bodyLayout.addView(collectLayout.toView());
                collectBtn.setBackgroundResource(R.drawable.collect_cartoon_pressed);
                historyBtn.setBackgroundResource(R.drawable.collect_duanzi_normal);

                line1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_fromleft_anim));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);


                layoutID = 0;
            }

        } else if (historyBtn==v) {
            // Swaps in the episode view and moves the underline from line1 to line2 with slide
            // animations. layoutID becomes 1, so repeat taps do nothing.
            if (layoutID!=1) {
                bodyLayout.removeAllViews();
                bodyLayout.addView(episode.toView());
                collectBtn.setBackgroundResource(R.drawable.collect_cartoon_normal);
                historyBtn.setBackgroundResource(R.drawable.collect_duanzi_pressed);
                line1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out_fromright_anim));
                line2.setAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_fromleft_anim));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                layoutID = 1;
            }
        }else if(btn_back==v){
            // The back button is only made visible by goToHistory, and this returns to the collect
            // layout.
            goToCollect();
        }else if(searchBtn==v){
            // An empty box is refused; a word opens its first page of results in SearchActivity.
            if(!inputEdit.getText().toString().equals("")){
                // The loader is stored in a static field of ConstantsUtil, so each new search
                // replaces the reference to the earlier task.
                ConstantsUtil.task = new AsyncTaskDataLoader(context, "f");
                ConstantsUtil.task.execute(inputEdit.getText().toString());
            }else{
                CustomToast.showToast(context, "内容不能为空！", 1000);
            }
        }

    }

    /**
     * 从WelcolPage或详细页跳转到历史记录界面
     * */
    public void goToHistory(){
        // Marks the history entry with CALL_BACK_TYPE 3, shows the back button and hides the tab
        // strip, so the list is shown without tabs. layoutID and the tab images are left
        // untouched.
        ConstantsUtil.CALL_BACK_TYPE=3;
        btn_back.setVisibility(View.VISIBLE);
        top.setBackgroundResource(R.drawable.history_top_bg);
        bodyLayout.removeAllViews();
        bodyLayout.addView(historyLayout.toView());
        taplayout.setVisibility(View.GONE);
        // postInvalidate queues a redraw and may be called from outside the UI thread.
        favorite.postInvalidate();
    }
    /**
     * 从WelcolPage或详细页跳转到收藏界面
     * */
    public void goToCollect(){
        // Undoes goToHistory with CALL_BACK_TYPE 0. It does not reset layoutID or the tab images.
        // If the episode tab was last selected, the collect view shows while layoutID is still 1,
        // and a tap on the collect tab rebuilds it again.
        ConstantsUtil.CALL_BACK_TYPE=0;
        btn_back.setVisibility(View.GONE);
        top.setBackgroundResource(R.drawable.collect_top_bg);
        bodyLayout.removeAllViews();
        bodyLayout.addView(collectLayout.toView());
        taplayout.setVisibility(View.VISIBLE);
        favorite.postInvalidate();
    }


}
