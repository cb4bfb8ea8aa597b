/*
 * Builds the "more" page once and hands out the same view each time. Five rows are stretched to
 * the full screen width; four of them open a download address from ConstantsUtil, and the fifth
 * swaps the main body frame to the settings view. All clicks go to the single onClick, which tells
 * the rows apart by identity.
 */
package com.Xt.cangmangeCartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.CustomToast;

public class MoreLayout implements View.OnClickListener{
    private Context context;
    private static MoreLayout moreLayout;
    public CategoryMain categoryMain;
    private View more;
    private LinearLayout btn1;
    private LinearLayout btn2;
    private LinearLayout btn3;
    private LinearLayout btn7;
    private LinearLayout btn8;
    /**
     * Only the Context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static MoreLayout getIntentMangerMoreLayout(Context mCox) {
        if( moreLayout == null ) {
            moreLayout = new MoreLayout(mCox);
        }
        return moreLayout;
    }
    private MoreLayout(Context mCox){
        this.context = mCox;
        initUI();
    }

    public  View toView(){
        return more;
    }
    public void initUI(){
        more = LayoutInflater.from(context).inflate(R.layout.more, null);
        btn1 = (LinearLayout)more.findViewById(R.id.btn1);
        btn2 = (LinearLayout)more.findViewById(R.id.btn2);
        btn3 = (LinearLayout)more.findViewById(R.id.btn3);
        btn7 = (LinearLayout)more.findViewById(R.id.btn7);
        btn8 = (LinearLayout)more.findViewById(R.id.btn8);
        ViewGroup.LayoutParams para1;
        ViewGroup.LayoutParams para2;
        ViewGroup.LayoutParams para3;
        ViewGroup.LayoutParams para7;
        ViewGroup.LayoutParams para8;
        para1 = btn1.getLayoutParams();
        para2 = btn2.getLayoutParams();
        para3 = btn3.getLayoutParams();
        para7 = btn7.getLayoutParams();
        para8 = btn8.getLayoutParams();
        // Row height scales with screen width, multiplying before dividing to keep integer
        // precision: a 720-pixel width gives 720*100/480 = 150.
        para1.width=MainActivity.screenWidth;
        para1.height=MainActivity.screenWidth*100/480;

        para2.width=MainActivity.screenWidth;
        para2.height=MainActivity.screenWidth*100/480;

        para3.width=MainActivity.screenWidth;
        para3.height=MainActivity.screenWidth*100/480;

        para7.width=MainActivity.screenWidth;
        para7.height=MainActivity.screenWidth*100/480;

        para8.width=MainActivity.screenWidth;
        para8.height=MainActivity.screenWidth*100/480;

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==btn1){
            // Both "0" and the empty string count as no address, and the user gets a toast with
            // 1000 as its duration instead; rows btn2, btn7 and btn8 repeat this check for their
            // own URL.
            if(!ConstantsUtil.DOWNLOADURL1.equals("0") && !ConstantsUtil.DOWNLOADURL1.equals(""))
                CommonUtil.openView(context, ConstantsUtil.DOWNLOADURL1);
            else{
                CustomToast.showToast(context, "网络不佳，没有获取到该版本！", 1000);
            }

        }
        else if(v==btn2){
            if(!ConstantsUtil.DOWNLOADURL2.equals("0") && !ConstantsUtil.DOWNLOADURL2.equals(""))
                CommonUtil.openView(context, ConstantsUtil.DOWNLOADURL2);
            else{
                CustomToast.showToast(context, "网络不佳，没有获取到该版本！", 1000);
            }
        }
        else if(v==btn3){
            // Sets CALL_BACK_TYPE to 2 and then replaces everything in bodyFrame with the settings
            // view, so settings becomes the frame's only child.
            ConstantsUtil.CALL_BACK_TYPE = 2;
            MainActivity.getInstance().bodyFrame.removeAllViews();
            MainActivity.getInstance().bodyFrame.addView(MainActivity.getInstance().setting.toView());
        }

        else if(v==btn7){
            if(!ConstantsUtil.DOWNLOADURL3.equals("0") && !ConstantsUtil.DOWNLOADURL3.equals(""))
                CommonUtil.openView(context, ConstantsUtil.DOWNLOADURL3);
            else{
                CustomToast.showToast(context, "网络不佳，没有获取到该版本！", 1000);
            }
        }
        else if(v==btn8){
            if(!ConstantsUtil.DOWNLOADURL4.equals("0") && !ConstantsUtil.DOWNLOADURL4.equals(""))
                CommonUtil.openView(context, ConstantsUtil.DOWNLOADURL4);
            else{
                CustomToast.showToast(context, "网络不佳，没有获取到该版本！", 1000);
            }
        }
    }

}
