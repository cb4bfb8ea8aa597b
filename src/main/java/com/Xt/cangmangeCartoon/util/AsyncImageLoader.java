/*
 * Loads images into ImageViews off the main thread through one shared loader instance. Each
 * request records the URL the view last asked for and uses a cached drawable at once if there is
 * one. Otherwise it starts a thread that reads the local file, or downloads the URL and saves it
 * to that file. The thread caches the result by URL and posts it to a Handler made on the calling
 * thread. That Handler shows the image only if the view still maps to the same URL, so a reused
 * view shows its latest request.
 */
package com.Xt.cangmangeCartoon.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class AsyncImageLoader {
	private static AsyncImageLoader uniqueInstance = null;
	
	/**
	 * Last URL requested per view; weak keys let a view that is no longer referenced elsewhere
	 * drop out of the map.
	 */
	private Map<ImageView, String> m_ImageViews = null;

	/**
	 * Drawables keyed by URL string; with weak keys an entry can disappear once nothing else holds
	 * that string, so a later request may load the image again.
	 */
	private Map<String, Drawable> imageCache =  null;

	private AsyncImageLoader() {
		imageCache = Collections.synchronizedMap(new WeakHashMap<String, Drawable>());
		m_ImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	}
	
	/**
	 * Created on the first call and shared by every caller afterwards.
	 */
	public static AsyncImageLoader getInstance(){
		if(uniqueInstance==null){
			uniqueInstance=new AsyncImageLoader();
		}
		return uniqueInstance;
	}
	
	
	/**
	 * Empties both maps; a thread still running can refill the cache, but its posted result is not
	 * shown because the view no longer maps to a URL.
	 */
	public void Clear()
	{
		imageCache.clear();
		m_ImageViews.clear();
	}
	
	public void loadDrawable(final String imageUrl,final  String sLocalImage, final ImageView view) {
		// A null or empty local path ends the request before the view is recorded, so the view
		// keeps whatever it shows.
		if(sLocalImage == null)
			return;
		if(sLocalImage.equals(""))
			return;
		// A Handler made with no Looper argument binds to the calling thread, so this must run on
		// a thread with a Looper, normally the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				 
				 // 只有当该视图仍对应此地址时才设置图片
				 String sOld = m_ImageViews.get((ImageView)view);
				 if( sOld != null && sOld.equals(imageUrl) && msg.obj != null )
				 {
					 ((ImageView)view).setImageDrawable((Drawable) msg.obj);
					 LogUtil.Log("m_ImageViews sLocalImage:"+sLocalImage);
				  }
				
			}
		};
		
		// Recorded before the cache check, so any earlier pending load for this view fails the URL
		// test when it arrives.
		m_ImageViews.put((ImageView)view, imageUrl);
		LogUtil.Log("imageCache size:"+imageCache.size());
		LogUtil.Log("m_ImageViews size:"+m_ImageViews.size());
		LogUtil.Log("m_ImageViews put:"+sLocalImage);
		if (imageCache.containsKey(imageUrl)) {
			((ImageView)view).setImageDrawable(imageCache.get(imageUrl));
			LogUtil.Log("view set:"+sLocalImage);
		}
		else
		{
			new Thread() {
				public void run() {
					Drawable drawable = null;
					// The local copy wins over the network; a downloaded image is written to
					// sLocalImage so the next cache miss reads it from disk.
					if( FileUtil.FileExist(sLocalImage) ) {
						drawable = loadImageFromLocal(sLocalImage);
					}
					else {
						drawable = loadImageFromUrl(imageUrl);
						if( drawable != null ) {
							CommonUtil.SaveBitmap(((BitmapDrawable)drawable).getBitmap(), sLocalImage);
						}
					}
					// When both sources fail nothing is cached or posted and the view is left
					// unchanged.
					if (drawable != null) {
						imageCache.put(imageUrl, drawable);
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				}
			}.start();
			
			 
		}
	}
	
	/**
	 * Both the cache hit and the posted result go through convertDrawable2BitmapSimple and
	 * CommonUtil.changeScreen, so only BitmapDrawable results can be shown here.
	 */
	public void loadDrawable(final String imageUrl,final  String sLocalImage, final ImageView view,final  boolean asBitmap) {
		if(sLocalImage == null)
			return;
		if(sLocalImage.equals(""))
			return;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				 
				 String sOld = m_ImageViews.get((ImageView)view);
				 if( sOld != null && sOld.equals(imageUrl) && msg.obj != null )
				 {
					 ((ImageView)view).setImageBitmap(CommonUtil.changeScreen(convertDrawable2BitmapSimple((Drawable) msg.obj)));
					 LogUtil.Log("m_ImageViews sLocalImage:"+sLocalImage);
				  }
				
			}
		};
		
		m_ImageViews.put((ImageView)view, imageUrl);
		LogUtil.Log("imageCache size:"+imageCache.size());
		LogUtil.Log("m_ImageViews size:"+m_ImageViews.size());
		LogUtil.Log("m_ImageViews put:"+sLocalImage);
		if (imageCache.containsKey(imageUrl)) {
			((ImageView)view).setImageBitmap(CommonUtil.changeScreen(convertDrawable2BitmapSimple(imageCache.get(imageUrl))));
			LogUtil.Log("view set:"+sLocalImage);
		}
		else
		{
			new Thread() {
				public void run() {
					Drawable drawable = null;
					if( FileUtil.FileExist(sLocalImage) ) {
						drawable = loadImageFromLocal(sLocalImage);
					}
					else {
						drawable = loadImageFromUrl(imageUrl);
						if( drawable != null ) {
							CommonUtil.SaveBitmap(((BitmapDrawable)drawable).getBitmap(), sLocalImage);
						}
					}
					if (drawable != null) {
						imageCache.put(imageUrl, drawable);
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				}
			}.start();
		}
	}

	/**
	 * Errors while opening the URL are printed and not rethrown; the stream is closed after
	 * decoding whenever one was opened.
	 */
	private  Drawable loadImageFromUrl(String url) {
		LogUtil.Log("in loadImageFromUrl:"+url);
		InputStream in = null;
		try {
			URL urlObj = new URL(url);
			in = (InputStream) urlObj.getContent(); 
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(in, "src");
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
	private  Drawable loadImageFromLocal(String sLocalImage) {
		LogUtil.Log("in loadImageFromLocal:"+sLocalImage);
		InputStream in = null;
		try {
			
			in = new FileInputStream(sLocalImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(in, "src");
		try {
			if (in != null)
				in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	 /**
	  * Casts without checking, so any drawable that is not a BitmapDrawable raises
	  * ClassCastException.
	  */
	 public  Bitmap convertDrawable2BitmapSimple(Drawable drawable) {  
	        BitmapDrawable bd = (BitmapDrawable) drawable;  
	        Bitmap bitmap = bd.getBitmap();  
	        return bitmap;  
	    }  

}
