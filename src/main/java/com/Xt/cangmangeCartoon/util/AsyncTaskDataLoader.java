/*
 * Runs one of several data fetches, chosen by the Type string, on a background thread, with a
 * progress dialog shown from onPreExecute until the result arrives. doInBackground calls
 * DataManager, sometimes storing results in static fields of LoadingActivity and keeping keywords
 * or a prepared Intent in instance fields. onPostExecute, on the UI thread, reads those fields
 * back and then starts an activity, shows a toast or refreshes a screen that is already open.
 * Params must match the types each branch casts them to.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.CategoryDetailActivity;
import com.Xt.cangmangeCartoon.HistoryDetaiActivity;
import com.Xt.cangmangeCartoon.LoadingActivity;
import com.Xt.cangmangeCartoon.MainActivity;
import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.DetailRecord;
import com.Xt.cangmangeCartoon.Model.SearchResult;
import com.Xt.cangmangeCartoon.Model.SecondClassify;
import com.Xt.cangmangeCartoon.NewSearchActivity;
import com.Xt.cangmangeCartoon.Read.NewHorizontal.ImageDetailActivity2;
import com.Xt.cangmangeCartoon.Read.NewVertial.ImageDetailActivity;
import com.Xt.cangmangeCartoon.Read.SlidingVertial.ImageDetailActivity3;
import com.Xt.cangmangeCartoon.SearchActivity;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AsyncTaskDataLoader extends AsyncTask<Object, Integer, Object> {
	/** 定义Dialog对象 */
	private MyProgressDialog dialog;
	private Context context;
	/**
	 * Built in doInBackground only for type "a" and started from onPostExecute when the result is
	 * "0".
	 */
	private Intent intent = null;
	/**
	 * Selects the branch in both doInBackground and onPostExecute; an unrecognised value returns
	 * null and does nothing after the dialog closes.
	 */
	private String Type = "";
	/**
	 * Set in the background and read in onPostExecute: a search keyword, the logo name for "j", or
	 * the list index for "k"; keyWords2 holds the "k" screen type.
	 */
	private String keyWords ="";
	private String keyWords2 ="";
	
	public AsyncTaskDataLoader(Context context,String Type) {
		this.context = context;
		this.dialog = new MyProgressDialog(context);
		this.Type = Type;
		// Also written to the global ConstantsUtil.LOADING_TYPE, so the type of the most recently
		// created loader is visible app-wide.
		ConstantsUtil.LOADING_TYPE = Type;
	}


	// 这里对话框要在主线程创建。所以不能放在doInBackground里面
	@Override
	protected void onPreExecute()
	{
		dialog.initDialog("");

	}

	/**
	 * AsyncTask skips onPostExecute after cancellation, so the dialog has to be closed here as
	 * well.
	 */
	@Override
	protected void onCancelled()
	{
		this.dialog.closeDialog();
		System.out.println("cancel");
	}

	// 在后台线程中按类型加载数据
	@Override
	protected Object doInBackground(Object... params)
	{
		Object object = null;
		// Type "a" returns a status string: "0" when both items exist and the intent is ready, "1"
		// when either item is missing, "2" when no data came back at all.
		if(Type.equals("a")) {
			Map<String, Object> tempdata =  DataManager.getInstance(context).GetRecommendPictureData((String) params[0]);
			
			if(tempdata != null) {
				BriefItem brief_item = (BriefItem)tempdata.get("brief_item");
				DetailItem detail_item = (DetailItem) tempdata.get("detail_item");
				if(brief_item != null) {
					if(detail_item != null) {
						// READ_MODE 0 opens the vertical reader, 2 the sliding vertical one, and
						// any other value the horizontal one.
						if(ConstantsUtil.READ_MODE==0){
			 				intent = new Intent(context,ImageDetailActivity.class);
			 			}else{
			 				if(ConstantsUtil.READ_MODE==2){
			 					intent = new Intent(context,ImageDetailActivity3.class);
			 			    }else
			 			    {
				 				intent = new Intent(context,ImageDetailActivity2.class);
			 			    }
			 			}
				
		 				intent.putExtra("brief_item", brief_item);
		 				intent.putExtra("detail_item", detail_item);
		 				object = "0";
					}else {
						object = "1";
					}
				}else {
					object = "1";
				}
			}else {
				object = "2";
			}
		}
		else if(Type.equals("b")) {
			// Type "b" stores the first ascending detail page and the site list in
			// LoadingActivity's static fields and passes the BriefItem on.
			LoadingActivity.third = DataManager.getInstance(context).GetDetailData((BriefItem) params[0], 1, "asc");
			LoadingActivity.weblist = DataManager.getInstance(context).GetWebsite(String.valueOf(((BriefItem) params[0]).m_iBriefId));
			object = params[0];
		}
		else if(Type.equals("c")) {
			keyWords = (String) params[0]; 
			object = DataManager.getInstance(context).GetClassify2SearchData((String) params[0], "1");
		}
		else if(Type.equals("d")) {
			 object = DataManager.getInstance(context).getSearchHotWord();
		}
		else if(Type.equals("f")) {
			 keyWords = params[0].toString(); 
			 object = DataManager.getInstance(context).GetSearchData(params[0].toString(), "1");
		}
		else if(Type.equals("g")) {
			 keyWords = params[0].toString(); 
			 object = DataManager.getInstance(context).GetSearchData(params[0].toString(), params[1].toString());
		}
		else if(Type.equals("h")) {
			// Type "h" expects a BriefItem, a page Integer and an order String, and reloads only
			// when a detail list was already loaded; "" is returned so the result is never null.
			if(LoadingActivity.third != null){
				LoadingActivity.third = DataManager.getInstance(context).GetDetailData((BriefItem) params[0], (Integer)params[1], (String)params[2]);
			}
			object ="";
		}
		else if(Type.equals("j")) {
			 // params[0] names the resource to fetch and params[1] is kept as the logo name for
			 // the BriefItem built later.
			 keyWords = params[1].toString();
			 object = DataManager.getInstance(context).GetWebsiteResource(params[0].toString());
		}
		else if(Type.equals("k")) {
			 // Type "k" expects a DetailRecord, then an index and a screen type as strings; it
			 // loads the same data as "b", taken from the record's BriefItem.
			 keyWords = params[1].toString();
			 keyWords2 = params[2].toString();

				LoadingActivity.third = DataManager.getInstance(context).GetDetailData(((DetailRecord) params[0]).m_BriefItem, 1, "asc");
				LoadingActivity.weblist = DataManager.getInstance(context).GetWebsite(String.valueOf(((DetailRecord) params[0]).m_BriefItem.m_iBriefId));
				object = params[0];
		}
		// Types matching no branch return null here.
		return object;
	}


	// 这里是和doInBackground交换数据所在，当执行完doInBackground后，执行这里的方法，
	// 而唯一的参数就是doInBackground里面return的内容
	@Override
	protected void onPostExecute(Object result) {
		// The dialog is closed first for every type, before any activity starts.
		dialog.closeDialog();
		if(Type.equals("a")) {
			if(result.equals("0")){
				context.startActivity(intent);
			}else if(result.equals("1")){
				Toast.makeText(context, "暂时没有漫画资源，敬请期待！",
						Toast.LENGTH_LONG).show();
			}else if(result.equals("2")){
				Toast.makeText(context, "网络貌似不好！",
						Toast.LENGTH_LONG).show();
			}
		}
		else if(Type.equals("b")) {
			Intent intent = new Intent(context,
					CategoryDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("briefdate", (BriefItem)result);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		else if(Type.equals("c")) {
			// Hands the classification result to the recommend screen of the existing MainActivity
			// instance.
			MainActivity.getInstance().recommend.toChildCategory(keyWords, (SecondClassify) result);
		}
		else if(Type.equals("d")) {
			
			Intent intent = new Intent(context,
					NewSearchActivity.class);
			Bundle bundle = new Bundle();
			// The hot-word list is cast to Serializable so it can travel in the Bundle.
			bundle.putSerializable("date", (Serializable)(List)result);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		else if(Type.equals("f")) {
			Intent intent = new Intent(context,
					SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", (Serializable) result);
			bundle.putString("keyword", keyWords);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
		else if(Type.equals("g")) {
			// Type "g" updates the SearchActivity already on screen rather than opening a new one.
			SearchActivity.getIntentManger().UpdateUI((SearchResult)result);
		}
		else if(Type.equals("h")) {
			CategoryDetailActivity.getFavoriteHistoryManager().updateUIPN();
		}
		else if(Type.equals("j")) {
			// This BriefItem carries only the logo name taken from params[1].
			BriefItem brief_item = new BriefItem();
			brief_item.m_sLogoName = keyWords;
			
			Intent intent;
			
			 if(ConstantsUtil.READ_MODE==0){
				 intent = new Intent(context,ImageDetailActivity.class);
         	}else{
         		if(ConstantsUtil.READ_MODE==2){
         			intent = new Intent(context,ImageDetailActivity3.class);
         	    }else
         	    {
         	     	intent = new Intent(context,ImageDetailActivity2.class);
         	    }
         	}
			
			// The global referer flag is overwritten only by a non-empty value; otherwise the
			// previous setting stays in force.
			if(((DetailItem) result).is_referer != null && !((DetailItem) result).is_referer.equals("")) {
				ConstantsUtil.IS_NEED_REFERER = ((DetailItem) result).is_referer;
			}
			 Bundle bundle = new Bundle();
			 bundle.putString("other", "is_true");
			 bundle.putSerializable("brief_item",brief_item);
			 bundle.putSerializable("detail_item", (DetailItem) result);
			 intent.putExtras(bundle);
			 context.startActivity(intent);
		}
		else if(Type.equals("k")) {
			System.out.println("keyWords2" +keyWords2);
			// Both strings must parse as ints or Integer.valueOf throws. For example, keyWords2
			// "1" opens CategoryDetailActivity with the record's BriefItem, "0" opens
			// HistoryDetaiActivity with the record and index, and any other value opens nothing.
			int type =Integer.valueOf(keyWords2);
			int index =Integer.valueOf(keyWords);
			if(type==0){
				Intent intent = new Intent(
						context, HistoryDetaiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("favoritedate",  (Serializable) result);
				bundle.putInt("type", type);
				bundle.putInt("index", index);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else{
				if(type==1){
					Intent intent = new Intent(
							context, CategoryDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("briefdate", ((DetailRecord) result).m_BriefItem);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		}
	}

}
