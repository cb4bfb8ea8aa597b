/*
 * Small string checks and conversions for URLs, size labels and byte-limited text.
 */
package com.Xt.cangmangeCartoon.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	static Pattern sAddressPattern = Pattern
			.compile("(?:(http|HTTP|https|HTTPS|file|FILE)\\:\\/\\/)?(?:([-A-Za-z0-9$_.+!*'(),;?&=]+(?:\\:[-A-Za-z0-9$_.+!*'(),;?&=]+)?)@)?([-A-Za-z0-9%_]+(?:\\.[-A-Za-z0-9%_]+)*|\\[[0-9a-fA-F:\\.]+\\])?(?:\\:([0-9]+))?(\\/?.*)?");
	
	/**
	 * As a regex this matches only the two marks together in this order, not either one alone.
	 */
	static String specialRegx = "。，";
	
	public static boolean checkSpecialStr(String string) {
		
		Pattern p = Pattern.compile(specialRegx);
		Matcher m = p.matcher(string);
		return m.find();
	}
	
	public static boolean checkuserid(String string) {
		
		// Matches any character from U+4E00 to U+9FA5.
		Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]");
		Matcher m = p.matcher(string);
		return m.find();
	}
	
	public static boolean isDownLoadURL(String url) {
		if (isUrl(url) && url.endsWith(".apk"))
			return true;
		else
			return false;
	}

	public static String checkUrl(String url) {
		if (!url.startsWith("file://") && !isUrl(url))
			url = "http://" + url;
		return url;
	}

	public static boolean isUrl(String url) {
		return (url == null) ? false : (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
	}

	public static boolean isImageUrl(String url) {
		return (url == null) ? false : (url.toLowerCase().startsWith("http://") && !url
				.endsWith("/"));
	}

	public static boolean checkSame(String old, String newURL) {
		if (old.endsWith("/"))
			old = old.substring(0, old.length() - 1);
		if (newURL.endsWith("/"))
			newURL = newURL.substring(0, newURL.length() - 1);
		if (old.equals("http://"
				+ (newURL.startsWith("http://") ? newURL.substring(7) : newURL)))
			return true;
		else
			return false;
	}

	/**
	 * Rounds to two decimals: 1000000 bytes is 0.9536743, times 100 rounds to 95, giving "0.95M".
	 */
	public static String byte2Million(int bt) {
		float p = 100f;
		p = (float) Math
				.round((Float.valueOf(bt) / 1024 / 1024) * p) / p;
		return p + "M";
	}

	/**
	 * Drops characters from the end until the GBK bytes fit in i; a Chinese character takes two,
	 * so "ab中文" with i = 4 returns "ab中".
	 */
	public static String spilStrLen(String text, int i) {

		try {
			int itemLen = text.getBytes("GBK").length;
			while (itemLen > i) {
				text = text.substring(0, text.length() - 1);
				itemLen = text.getBytes("GBK").length;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

}
