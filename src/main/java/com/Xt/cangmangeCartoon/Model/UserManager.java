/*
 * Sends account requests (login, registration, profile change, password change and password
 * reminder) and turns each reply into a UserInfo. Every public method follows one path: check the
 * network, take the base request XML from CommonUtil.getRequestParam, splice its fields in before
 * the closing Request tag, encrypt, post with NetUtil.RetryPost, decrypt a 200 reply body, then
 * parse it with GetUserInfoClassify. One shared instance holds the Context these helpers need.
 * With no network or no usable reply, the parser gets an empty string and returns a UserInfo with
 * nothing filled from a reply.
 */
package com.Xt.cangmangeCartoon.Model;

import android.content.Context;
import android.util.Xml;

import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserManager {

	/**
	 * Passed to the network, request-building and encryption helpers on every call.
	 */
	private Context context;
	private UserInfo user;
	private static UserManager usermanager = null;

	private UserManager(Context con) {
		this.context = con;
	}

	/**
	 * Creates the single instance lazily; the Context given on the first call is kept, and the
	 * argument of every later call is ignored.
	 */
	public static UserManager getInstance(Context cContext) {
		if (usermanager == null) {
			usermanager = new UserManager(cContext);
		}
		return usermanager;
	}

	/**
	 * 转义XML特殊字符
	 * 
	 * @param s
	 * @return
	 */
	private static String escapeXml(String s) {
		// Null is returned unchanged, so the callers' string concatenation writes the text null
		// into the element.
		if (s == null) {
			return null;
		}
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// twice; e.g. "<" becomes "&lt;", not "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * 用户登录
	 * 
	 * @param email
	 * @param pwd
	 * @return
	 */
	public UserInfo UserLogin(String email, String pwd) {
		// Stays empty unless a 200 reply with a body arrives, so every failure path still goes
		// through the parser and yields a bare UserInfo.
		String sXml = "";
		if (NetUtil.isNetAvailable(context)) {
			String sUrl = ConstantsUtil.USER_LOGIN;
			String sParam = CommonUtil.getRequestParam(context);
			// Fields are inserted by swapping the closing root tag for the fields plus that tag;
			// e.g. <Request><A>1</A></Request> becomes
			// <Request><A>1</A><Email>x</Email><Password>y</Password></Request>. String.replace
			// changes every occurrence of the tag, not only the last one.
			String sKey = "</Request>";
			String sReplace = "<Email>" + escapeXml(email) + "</Email>" + "<Password>"
					+ escapeXml(pwd) + "</Password>" + "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);
			// The request leaves as encrypted bytes, and the reply body is decrypted with the
			// matching CommonUtil helper before parsing.
			byte[] encryptByte = CommonUtil.EncryptString(sPostData);

			Map<String, Object> map = NetUtil.RetryPost(context, sUrl,
					encryptByte);// 请求返回params
			// The status value is cast to Integer and the body to ByteArrayOutputStream, so
			// RetryPost's map must hold those types under the keys status and body.
			if (map.get("status") != null
					&& ((Integer) map.get("status")).intValue() == 200
					&& map.get("body") != null) {
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map
						.get("body");
				sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
			}
		}
		return GetUserInfoClassify(sXml);
	}

	/**
	 * 用户注册
	 * 
	 * @param userinfo
	 * @return
	 */
	public UserInfo UserRegister(UserInfo userinfo) {
		String sXml = "";
		if (NetUtil.isNetAvailable(context)) {
			String sUrl = ConstantsUtil.USER_REGISTER;
			String sParam = CommonUtil.getRequestParam(context);
			String sKey = "</Request>";
			// Email and password are entity-escaped, while nickname, company and favourite cartoon
			// sit inside CDATA sections and are inserted unchanged; sex and age are written in
			// their string form.
			String sReplace = "<Email>"
					+ escapeXml(userinfo.getEmail())
					+ "</Email>"
					+ "<Nickname><![CDATA["
					+ userinfo.getUsername()
					+ "]]></Nickname>"
					+ "<Password>"
					+ escapeXml(userinfo.getPassword())
					+ "</Password>"
					+ "<Sex>"
					+ userinfo.getSex()
					+ "</Sex>"
					+ "<Age>"
					+ userinfo.getAge()
					+ "</Age>"
					+ "<Company><![CDATA["
					+ userinfo.getCompany()
					+ "]]></Company>"
					+ "<FavoriteCartoon><![CDATA["
					+ userinfo.getFavoritecartoon()
					+ "]]></FavoriteCartoon>" + "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);
			byte[] encryptByte = CommonUtil.EncryptString(sPostData);

			Map<String, Object> map = NetUtil.RetryPost(context, sUrl,
					encryptByte);// 请求返回params
			if (map.get("status") != null
					&& ((Integer) map.get("status")).intValue() == 200
					&& map.get("body") != null) {
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map
						.get("body");
				sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
			}
		}
		return GetUserInfoClassify(sXml);
	}

	/**
	 * 修该用户设置信息
	 * 
	 * @param userinfo
	 * @return
	 */
	public UserInfo ModifyUserInfo(UserInfo userinfo) {
		String sXml = "";
		if (NetUtil.isNetAvailable(context)) {
			String sUrl = ConstantsUtil.MODIFYUSERINFO;
			String sParam = CommonUtil.getRequestParam(context);
			String sKey = "</Request>";
			// Same request body as registration, without the Password element.
			String sReplace = "<Email>"
					+ escapeXml(userinfo.getEmail())
					+ "</Email>"
					+ "<Nickname><![CDATA["
					+ userinfo.getUsername()
					+ "]]></Nickname>"
					+ "<Sex>"
					+ userinfo.getSex()
					+ "</Sex>"
					+ "<Age>"
					+ userinfo.getAge()
					+ "</Age>"
					+ "<Company><![CDATA["
					+ userinfo.getCompany()
					+ "]]></Company>"
					+ "<FavoriteCartoon><![CDATA["
					+ userinfo.getFavoritecartoon() + "]]></FavoriteCartoon>"
					+ "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);
			byte[] encryptByte = CommonUtil.EncryptString(sPostData);

			Map<String, Object> map = NetUtil.RetryPost(context, sUrl,
					encryptByte);// 请求返回params
			if (map.get("status") != null
					&& ((Integer) map.get("status")).intValue() == 200
					&& map.get("body") != null) {
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map
						.get("body");
				sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
			}
		}
		return GetUserInfoClassify(sXml);
	}

	/**
	 * 修改密码
	 * 
	 * @param email
	 * @param oldpwd
	 * @param newpwd
	 * @return
	 */
	public UserInfo ModifyPassword(String email, String oldpwd, String newpwd) {
		String sXml = "";
		if (NetUtil.isNetAvailable(context)) {
			String sUrl = ConstantsUtil.MODIFYPASSWORD;
			String sParam = CommonUtil.getRequestParam(context);
			String sKey = "</Request>";
			// The old and new passwords go as separate escaped elements next to the email.
			String sReplace = "<Email>" + escapeXml(email) + "</Email>"
					+ "<Oldpassword>" + escapeXml(oldpwd) + "</Oldpassword>"
					+ "<Newpassword>" + escapeXml(newpwd) + "</Newpassword>" + "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);
			byte[] encryptByte = CommonUtil.EncryptString(sPostData);

			Map<String, Object> map = NetUtil.RetryPost(context, sUrl,
					encryptByte);// 请求返回params
			if (map.get("status") != null
					&& ((Integer) map.get("status")).intValue() == 200
					&& map.get("body") != null) {
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map
						.get("body");
				sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
			}
		}
		return GetUserInfoClassify(sXml);
	}

	/**
	 * 忘记密码
	 * 
	 * @param email
	 * @return
	 */
	public UserInfo ForgetPassword(String email) {
		String sXml = "";
		if (NetUtil.isNetAvailable(context)) {
			String sUrl = ConstantsUtil.FORGETPASSWORD;
			String sParam = CommonUtil.getRequestParam(context);
			String sKey = "</Request>";
			// Only the email is sent; the reply is parsed like the others, into a UserInfo.
			String sReplace = "<Email>" + escapeXml(email) + "</Email>" + "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);
			byte[] encryptByte = CommonUtil.EncryptString(sPostData);

			Map<String, Object> map = NetUtil.RetryPost(context, sUrl,
					encryptByte);// 请求返回params
			if (map.get("status") != null
					&& ((Integer) map.get("status")).intValue() == 200
					&& map.get("body") != null) {
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map
						.get("body");
				sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
			}
		}
		return GetUserInfoClassify(sXml);
	}

	/**
	 * 解析
	 * 
	 * @param sXml
	 * @return
	 */
	private UserInfo GetUserInfoClassify(String sXml) {
		// Logs the raw reply text, which is the empty string after any failed request.
		LogUtil.Log(sXml);
		// Elements missing from the reply leave UserInfo's own defaults in place; parser errors
		// are printed, and the object filled so far is still returned.
		UserInfo usertemp = new UserInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			String temp = null;
			String startName = null;
			// Acts only on start tags; nextText reads a recognised element's text and moves the
			// parser to its end tag, and next() then steps past it.
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					startName = parser.getName();
					// Empty Status text leaves the status untouched, unlike Sex, Age and Balance,
					// which fall back to defaults.
					if ("Status".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setStatus(new Integer(temp));
						}
					}
					if ("Email".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setEmail(temp);
						}
					}
					if ("Nickname".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setUsername(temp);
						}
					}
					if ("Sex".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setSex(new Integer(temp));
						} else {
							// Empty Sex sets 2, empty Age or Balance sets 0, and empty Company or
							// FavoriteCartoon sets the empty string.
							usertemp.setSex(2);
						}
					}
					if ("Age".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setAge(new Integer(temp));
						} else {
							usertemp.setAge(0);
						}
					}
					// Error text is stored in the company field, so a failed reply carries its
					// message there; if both elements appear, the later one wins.
					if ("Company".equals(startName)
							|| "Error".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setCompany(temp);
						} else {
							usertemp.setCompany("");
						}
					}
					if ("Balance".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setBalance(new Integer(temp));
						} else {
							usertemp.setBalance(0);
						}
					}
					if ("FavoriteCartoon".equals(startName)) {
						temp = parser.nextText().trim();
						if (temp != null && !"".equals(temp)) {
							usertemp.setFavoritecartoon(temp);
						} else {
							usertemp.setFavoritecartoon("");
						}
					}
					break;
				default:
					break;
				}
				// temp and startName are cleared after each step, so a value read for one tag
				// never carries over to the next.
				eventType = parser.next();
				temp = null;
				startName = null;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return usertemp;
	}
}
