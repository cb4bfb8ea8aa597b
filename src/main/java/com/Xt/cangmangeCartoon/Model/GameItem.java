/*
 * Serializable description of one game, holding image links, download and version text, and a list
 * of extra image URLs for the detail view; Show writes every field and then each URL to the log.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameItem implements Serializable
{
	private static final long serialVersionUID = -8240826096717028301L;
    
    /**
     * id and star default to -1 and every string to empty, so fields left unset print as -1 or
     * blank rather than null.
     */
    public int    id          = -1;
    
    //使用图片
    public String title       = "";
    public String content     = "";
    public String iconUrl     = "";
    public String imageUrl1   = "";
    public String imageUrl2   = "";
    public String m_sImageType= "";//图片类型
    
    //文字
    public String fileUrl     = "";
    public String name        = "";
    public String size        = "";
    public int    star        = -1;
    public String version     = "";
    public String language    = "";
    public String m_sCompany  = "";
    public String description = "";
    public String cost        = "";
    
    //用于游戏详细条目
    public List<String> m_lImageUrls = new ArrayList<String>();
    
    public void Show()
    {
    	LogUtil.Log("id:" + id);
    	LogUtil.Log("title:" + title);
    	LogUtil.Log("description:" + description);
    	LogUtil.Log("content:" + content);
    	LogUtil.Log("iconUrl:" + iconUrl);
    	LogUtil.Log("imageUrl1:" + imageUrl1);
    	LogUtil.Log("imageUrl2:" + imageUrl2);
    	LogUtil.Log("m_sImageType:" + m_sImageType);
    	LogUtil.Log("fileUrl:" + fileUrl);
    	LogUtil.Log("name:" + name);
    	LogUtil.Log("size:"  + size);
    	LogUtil.Log("star:"  + star);
    	LogUtil.Log("version:" + version);
    	LogUtil.Log("language:" + language);
    	LogUtil.Log("m_sCompany:" + m_sCompany);
    	// Logged under the label Cost, with a capital C unlike the field name.
    	LogUtil.Log("Cost:"  + cost);
    	
    	// The list size is logged first, then one line per URL in list order, so an empty list
    	// yields only the count line.
    	LogUtil.Log("m_lImageUrls size:" + m_lImageUrls.size());
    	
    	for(int i = 0; i < m_lImageUrls.size(); i++)
    	{
    		LogUtil.Log(m_lImageUrls.get(i));
    	}
    }
}
