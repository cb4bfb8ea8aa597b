/*
 * Holds one HttpURLConnection per instance for streamed reads, connecting either directly or
 * through a fixed HTTP proxy depending on the network type. openConnection stores the connection
 * in a field, and getInputStream, getInStream and readInputStream read from that field, so
 * openConnection must run first. close releases the stream and the connection afterwards. The
 * static checks need no instance.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class NetUtils {

	/**
	 * Every openConnection call replaces this, and a call that throws leaves the previous value in
	 * place.
	 */
	private HttpURLConnection con = null;
	private int nettype = 0;
	private InputStream inputStream = null;
	private Context context = null;

	public NetUtils(Context context) {
		this.context = context;
	}

	public static boolean isNetWorking(Context context) {
		boolean state = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo anInfo = cm.getActiveNetworkInfo();
		if (anInfo != null)
			state = anInfo.isAvailable();
		return state;
	}

	public static int getNettype(Context context) {
		int type = 0;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo anInfo = cm.getActiveNetworkInfo();
		NetworkInfo mMobNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobNetInfo != null && anInfo != null) {
			if (anInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				if ("cmwap".equals(mMobNetInfo.getExtraInfo())) {
					type = 1;
				}
			}
		}
		return type;
	}

	/**
	 * Calls connect() right away, so an unreachable host fails here rather than at the later read;
	 * a nettype of 1 routes through the fixed proxy on port 80.
	 */
	public HttpURLConnection openConnection(String path) {
		if (path == null || "".equals(path.trim()))
			return null;
		try {
			URL url = new URL(path);
			nettype = getNettype(context);
			if (nettype == 0) {
				con = (HttpURLConnection) url.openConnection();
			} else if (nettype == 1) {
				SocketAddress proxyAddress = new InetSocketAddress("10.0.0.172",
						80);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
				con = (HttpURLConnection) url.openConnection(proxy);
			}
			con.setConnectTimeout(25 * 1000);
			con.setReadTimeout(25 * 1000);
			con.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return con;
	}


	/**
	 * "length" is -1 when the server sends no length and 0 when there is no connection; "stream"
	 * may be null.
	 */
	public HashMap<String, Object> getInputStream() {
		HashMap<String, Object> mMap = new HashMap<String, Object>();
		int length = 0;
		try {
			if (con != null) {
				inputStream = con.getInputStream();
				length = con.getContentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMap.put("length", length);
		mMap.put("stream", inputStream);
		return mMap;
	}

	public InputStream getInStream() {

		try {
			if (con != null) {
				inputStream = con.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

	public ArrayList<String> readInputStream(String link) {
		
		ArrayList<String> res_data = new ArrayList<String> ();
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			this.openConnection(link);
			InputStream is = this.getInStream();
			byte[] buf = new byte[2048];
			int count = 0;
			while ((count = is.read(buf)) >= 0) {
				os.write(buf, 0, count);
			}
			String content = os.toString();
			// The first pass decodes with the platform default charset only to find the name: for
			// charset=utf-8" the substring from fromIndex + 8, past the eight characters of
			// "charset=", up to the quote gives "utf-8".
			int fromIndex = content.indexOf("charset=");
			String charset = content.substring(fromIndex + 8,
					content.indexOf("\"", fromIndex));
			
			
			// Index 0 holds the text decoded again with the found charset; index 1 holds the
			// charset name.
			res_data.add(new String(os.toByteArray(), charset));
			res_data.add(charset);
			
			return res_data;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Needed after readInputStream too, which closes nothing itself; the fields keep their old
	 * references after this.
	 */
	public void close() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (con != null) {
				con.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
