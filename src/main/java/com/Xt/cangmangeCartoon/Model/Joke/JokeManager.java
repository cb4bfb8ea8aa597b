/*
 * Talks to a joke server by posting XML requests and reading XML or plain-text replies. Each
 * request method takes the base request from CommonUtil.getRequestParam and adds its own elements
 * by replacing the closing </Request> tag. It sends the result through NetUtil.RetryPost. It then
 * either parses the body into JokeItem or CommentItem lists with a pull parser, or checks the body
 * for the word "success". A non-200 status or missing body gives an empty list or false. SaveImage
 * uploads image bytes as a multipart form and returns the server's raw text, separately from the
 * XML requests; createNewJoke takes image names as <Image> elements.
 */
package com.Xt.cangmangeCartoon.Model.Joke;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Xml;

import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JokeManager {
	private static  JokeManager uniqueInstance=null;//创建单实例对象
	public static ArrayList<CommentItem> commentItem=new ArrayList<CommentItem>();//评论队列
	public static int hotPageNo=0;
	
	private Context m_cContext=null;
	/**
	 * Synchronized so that two threads cannot each build an instance. Only the first call's
	 * Context is stored; later calls ignore their argument and get the same object.
	 */
	public static synchronized JokeManager getInstance(Context context)
	{
		if(uniqueInstance==null)
			uniqueInstance=new JokeManager(context);
		return uniqueInstance;
	}

	private JokeManager(Context context) {
		this.m_cContext=context;
	}
	//转义XML文本中的特殊字符
	private static String escapeXml(String s) {
		// String.valueOf turns null into the text "null" instead of throwing. The & is replaced
		// first so the entities added afterwards are not escaped again, e.g. "a<b&c" becomes
		// "a&lt;b&amp;c".
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	//请求最新笑话
	public ArrayList<JokeItem> requestNewJoke(int id)
	{
		ArrayList<JokeItem> new_joke_list=new ArrayList<JokeItem>();
		String sUrl = ConstantsUtil.REQUEST_NEW_JOKE;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		// With id 25 the request gains <StartId>25</StartId> just before its end tag. An id of 0
		// sends the base request unchanged, with no start id. String.replace rewrites every
		// occurrence of the key, and a base request without it gets no extra element.
		String sReplace="<StartId>"+id+"</StartId></Request>";
		if(id==0)
			sReplace="</Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		// getBytes uses the platform default charset, and the body is decoded with that same
		// default by toString below.
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		System.out.println("map" + map.get("status"));
		// The null check must come before the Integer cast, because unboxing a missing status
		// would throw NullPointerException.
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				String sXml = outStream.toString();			
				new_joke_list=parseNewJokeResponse(sXml);
				
	        }
		}
		return new_joke_list;
	}
	//解析新图队列
	private ArrayList<JokeItem> parseNewJokeResponse(String sXml) {
		ArrayList<JokeItem> joke_list=new ArrayList<JokeItem>();
		// One item is filled as tags arrive and is moved into the list at each </Joke> end tag.
		// Tags are matched by name wherever they sit, so a matching element outside any Joke goes
		// into the next item.
		JokeItem joke_temp =new JokeItem();
		try {
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType=parser.getEventType();
			while(XmlPullParser.END_DOCUMENT!=eventType){
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startName=parser.getName();
					if("Joke".equals(startName)){
							
					}
					else if("Id".equals(startName)){
						// Non-numeric text in Id or a count throws NumberFormatException. That
						// exception is not among those caught below, so it reaches the caller.
						joke_temp.id=Integer.valueOf(parser.nextText());
					}
					else if("Uuid".equals(startName)){
						joke_temp.uuid=parser.nextText();
					}
					else if("Content".equals(startName)){
						joke_temp.content=parser.nextText();
					}
					else if ("Email".equals(startName)) 
					{
						joke_temp.email=parser.nextText();
					}
					else if ("Nickname".equals(startName)) 
					{
						joke_temp.nickname=parser.nextText();
					}
					else if ("GoodCount".equals(startName)) 
					{
						joke_temp.goodcount=Integer.valueOf(parser.nextText());
					}
					else if ("BadCount".equals(startName)) 
					{
						joke_temp.badcount=Integer.valueOf(parser.nextText());
					}
					else if("CommentCount".equals(startName)){
						joke_temp.commentcount=Integer.valueOf(parser.nextText());
					}
					else if ("Url".equals(startName)) 
					{
						// Each Url element is appended, so a joke with several images keeps them
						// in document order.
						joke_temp.imgurl.add(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endName=parser.getName();
					if("Joke".equals(endName)){
						joke_list.add(joke_temp);
						joke_temp=new JokeItem();
					}
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error ends the loop, and the jokes completed before it are still returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return joke_list;
	}
	
	//请求热门笑话
	public ArrayList<JokeItem> requestTopJoke(int pageNo)
	{
		ArrayList<JokeItem> hot_joke_list=new ArrayList<JokeItem>();
		String sUrl = ConstantsUtil.REQUEST_TOP_JOKE;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		// pageNo 0 sends no PageNo element, matching the first-page handling of hotPageNo further
		// down.
		String sReplace="<PageNo>"+pageNo+"</PageNo></Request>";
		if(pageNo==0)
			sReplace="</Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				String sXml = outStream.toString();			
				hot_joke_list=parseTopJokeResponse(sXml);
				
	        }
		}
		// hotPageNo is the last page that returned jokes (pageNo 0 asks for the first page, 1), and
		// load more asks for the one after it. An empty or failed page leaves it as it was.
		if(hot_joke_list.size()>0)
			hotPageNo=Math.max(pageNo,1);
		return hot_joke_list;
	}
	//解析热门笑话队列
	private ArrayList<JokeItem> parseTopJokeResponse(String sXml) {
		ArrayList<JokeItem> joke_list=new ArrayList<JokeItem>();
		// Same walk as parseNewJokeResponse, except that Id is never read, so items keep
		// JokeItem's default id.
		JokeItem joke_temp =new JokeItem();
		try {
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType=parser.getEventType();
			while(XmlPullParser.END_DOCUMENT!=eventType){
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startName=parser.getName();
					if("Joke".equals(startName)){
							
					}
					else if("Uuid".equals(startName)){
						joke_temp.uuid=parser.nextText();
					}
					else if("Content".equals(startName)){
						joke_temp.content=parser.nextText();
					}
					else if ("Email".equals(startName)) 
					{
						joke_temp.email=parser.nextText();
					}
					else if ("Nickname".equals(startName)) 
					{
						joke_temp.nickname=parser.nextText();
					}
					else if ("GoodCount".equals(startName)) 
					{
						joke_temp.goodcount=Integer.valueOf(parser.nextText());
					}
					else if ("BadCount".equals(startName)) 
					{
						joke_temp.badcount=Integer.valueOf(parser.nextText());
					}
					else if("CommentCount".equals(startName)){
						joke_temp.commentcount=Integer.valueOf(parser.nextText());
					}
					else if ("Url".equals(startName)) 
					{
						joke_temp.imgurl.add(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endName=parser.getName();
					if("Joke".equals(endName)){
						joke_list.add(joke_temp);
						joke_temp=new JokeItem();
					}
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return joke_list;
	}
	//新建笑话评论
	public boolean createNewComment(String email,String uuid,String content)
	{
		String sUrl = ConstantsUtil.CREATE_NEW_COMMENT;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		// 内容中的"]]>"需拆开，避免提前结束CDATA
		String sReplace="<Email>"+escapeXml(email)+"</Email><JokeUuid>"+escapeXml(uuid)+
						"</JokeUuid><Content><![CDATA["+String.valueOf(content).replace("]]>", "]]]]><![CDATA[>")+
						"]]></Content></Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				// Any body containing the substring "success" counts as accepted; the XML is not
				// parsed here.
				if(outStream.toString().contains("success")){
					return true;	
				}
				else
					return false;
	        }
		}
		return false;
	}
	
	//更新笑话好评或差评
	public boolean reportUserJudge(String email,String uuid,int type)
	{
		String sUrl = ConstantsUtil.REPORT_USER_JUDGE;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		// type is sent as a bare integer inside <Type>; no values are checked on this side.
		String sReplace="<Email>"+escapeXml(email)+"</Email><JokeUuid>"+escapeXml(uuid)+"</JokeUuid><Type>"+type+"</Type></Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				if(outStream.toString().contains("success")){
					return true;	
				}
				else
					return false;
	        }
		}
		return false;
	}
	
	//获取笑话的评论列表
	public ArrayList<CommentItem> reportJokeComment(String uuid)
	{
		// Returns a new list each call; the static commentItem field is not filled by this method.
		ArrayList<CommentItem> comment_list=new ArrayList<CommentItem>();
		String sUrl = ConstantsUtil.REPORT_JOKE_COMMENT;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		String sReplace="<Uuid>"+escapeXml(uuid)+"</Uuid></Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				String sXml = outStream.toString();			
				comment_list=parseJokeCommentResponse(sXml);
				
	        }
		}
		return comment_list;
	}
	//解析获取到的评论队列
	private ArrayList<CommentItem> parseJokeCommentResponse(String sXml) {
		ArrayList<CommentItem> list_temp=new ArrayList<CommentItem>();
		// Uses the same accumulate-then-push pattern as the joke parsers, closing each item on
		// </Comment>.
		CommentItem item_temp=new CommentItem();
		try {
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType=parser.getEventType();
			while(XmlPullParser.END_DOCUMENT!=eventType){
				switch(eventType){
				case XmlPullParser.START_TAG:
					String startName=parser.getName();
					if("Comment".equals(startName)){
						
					}
					else if("Email".equals(startName)){
						item_temp.email=parser.nextText();
					}
					else if ("Nickname".equals(startName)) 
					{
						item_temp.nickname=parser.nextText();
					}
					else if ("Content".equals(startName)) 
					{
						item_temp.content=parser.nextText();
					}
					else if ("CreateTime".equals(startName)) 
					{
						item_temp.creattime=parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					String endName=parser.getName();
					if("Comment".equals(endName)){
						list_temp.add(item_temp);
						item_temp=new CommentItem();
					}
					break;
				}
				eventType=parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list_temp;
	}
	
	//上传笑话图片，返回图片相关信息（文件名等）//SaveFileByResult
	public String SaveImage(InputStream fis)
	{
		HttpURLConnection httpurlconnection = null;
		String end = "\r\n";
		String twoHyphens = "--";
		// 边界
		String boundary = "******";
		String url="http://upload.example/separate-download/SaveFileByResult.do?src=dmreader/joke";
		String result = "";
		BufferedReader reader = null;
		try {
			httpurlconnection = (HttpURLConnection) new URL(url).openConnection();
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setRequestMethod("POST");
			httpurlconnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			httpurlconnection.setConnectTimeout(30 * 1000);
			httpurlconnection.setReadTimeout(30 * 1000);

			DataOutputStream dos = new DataOutputStream(httpurlconnection.getOutputStream());
			// 第一次分割符
			dos.writeBytes(twoHyphens + boundary + end);
			// 具体参数
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"dz.png\"" + end);
			dos.writeBytes(end);

			int num = 0;
			byte[] fileByte = new byte[8 * 1024];

			// Copies the caller's stream in 8 KB chunks until read returns -1, so the image is
			// never held whole in memory here.
			while ((num = fis.read(fileByte)) != -1) {
				dos.write(fileByte, 0, num);
			}
			// The caller's stream is closed only when the copy finishes. If an exception is thrown
			// before this, the stream stays open.
			fis.close();
			dos.writeBytes(end);

			// 第二次分割符
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
        	
			dos.close();

			StringBuffer strBuf = new StringBuffer();
			// Each response line is re-joined with "\n", so a non-empty result ends in a newline.
			reader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				strBuf.append(line).append("\n");
			}

			reader.close();
			// result is set only after the whole reply is read, so any exception leaves the method
			// returning the empty string.
			result = strBuf.toString();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (httpurlconnection != null) {
				// Runs on success and failure alike, after the reader is closed.
				httpurlconnection.disconnect();
			}
		}
		return result;
	}
	
	//新建笑话
	public boolean createNewJoke(String email,String content,ArrayList<String> imgname)
	{
		String sUrl = ConstantsUtil.CREATE_NEW_JOKE;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		// 内容中的"]]>"需拆开，避免提前结束CDATA
		String sReplace="<Email>"+escapeXml(email)+"</Email><Content><![CDATA["+String.valueOf(content).replace("]]>", "]]]]><![CDATA[>")+"]]></Content>";
		String sImgList="";
		// sort starts at 1: for ["a.png","b.png"] this builds <Image sort="1">a.png</Image><Image
		// sort="2">b.png</Image>. An empty list adds no Image elements.
		for(int i=0;i<imgname.size();i++)
		{
			sImgList=sImgList+"<Image sort=\""+(i+1)+"\">"+escapeXml(imgname.get(i))+"</Image>";
		}
		// The closing </Request> is added only after the images, because sReplace above ends at
		// </Content>.
		sReplace=sReplace+sImgList+"</Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				if(outStream.toString().contains("success")){
					return true;	
				}
				else
					return false;
	        }
		}
		return false;
	}
	
	//BitMaptoStream
		public static InputStream BitMaptoStream(Bitmap bmp){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();   
		// PNG is lossless, so the quality value of 100 has no effect. The whole encoded image sits
		// in memory, and toByteArray makes one more copy of it.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);   
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	//用户自己笑话列表
	public ArrayList<JokeItem> requestMyJoke(String email,int id)
	{
		ArrayList<JokeItem> new_joke_list=new ArrayList<JokeItem>();
		String sUrl = ConstantsUtil.REQUEST_MY_JOKE;
		String sParam = CommonUtil.getRequestParam(m_cContext);
		String sKey="</Request>";
		// The email is sent on every page, and StartId is added only for a non-zero id, as in
		// requestNewJoke.
		String sReplace="<Email>"+escapeXml(email)+"</Email><StartId>"+id+"</StartId></Request>";
		if(id==0)
			sReplace="<Email>"+escapeXml(email)+"</Email></Request>";
		String sPostData = sParam.replace(sKey, sReplace);
		Map<String, Object> map=NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
		if(map.get("status") != null && (Integer)map.get("status") == 200){
			if(map.get("body") != null){
				ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
				String sXml = outStream.toString();			
				// Reuses the new-joke parser, so this reply is read by the same layout, including
				// Id.
				new_joke_list=parseNewJokeResponse(sXml);
				
	        }
		}
		return new_joke_list;
	}
}
