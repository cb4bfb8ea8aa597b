/*
 * Serializable summary of one book, with fields filled partly from the site and partly from local
 * storage. Clone builds a fresh item and fills it through Assign, equals compares only m_iBriefId,
 * and Show writes each copied field to the log.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;

/*
 * 书的简要信息
 */

public class BriefItem implements Serializable
{
    /**
     * Fixed version id for Java serialization; changing it makes previously stored instances fail
     * to deserialize.
     */
    private static final long serialVersionUID = -5197087001904075115L;

    /* -------------下面字段从网站获得--------------------------- */ 
    public int m_iBriefId;
    public String m_sTitle;
    public String m_sContent;
    
    public String m_sLogoName;
    public String m_sLogoUrl;
    
    public String m_sUpdateTime;//网页的更新时间
    /* ------------下面字段从本地读取----------------------------- */ 
    /* 索引id */
    public int m_iIndexId = 1;
    public String m_sRecordUpdateTime = "";//记录更新时间

    
    public String m_sPopular;/* 最热门的动漫作品 */ 
    public String m_sSearch;/* 搜索动漫作品 */ 
    public String m_sWacoin;/*需要阅读的瓦币*/
    
    /**
     * Returns a new item carrying only what Assign copies, so the copy keeps m_iIndexId at its
     * default 1 and m_sWacoin at null.
     */
    public BriefItem Clone()
    {
        BriefItem item = new BriefItem();
        
        item.Assign(this);
        
        return item;
    }
    
    /**
     * Two items with the same m_iBriefId are equal even when titles or times differ; null or any
     * other type gives false.
     */
    public boolean equals(Object aObject)
    {
        if (aObject instanceof BriefItem)
        {
            BriefItem item = (BriefItem)aObject;
            
            return item.m_iBriefId == m_iBriefId;
        }
        
        return false;
    }
   
    /**
     * Copies nine fields from aItem, which must not be null; m_iIndexId and m_sWacoin on this item
     * are left unchanged.
     */
    public void Assign(BriefItem aItem)
    {
        m_iBriefId = aItem.m_iBriefId;
        m_sTitle = aItem.m_sTitle;
        m_sContent = aItem.m_sContent;
        m_sLogoName = aItem.m_sLogoName;
        m_sLogoUrl = aItem.m_sLogoUrl;
        m_sUpdateTime = aItem.m_sUpdateTime;
        m_sRecordUpdateTime = aItem.m_sRecordUpdateTime;
        m_sPopular = aItem.m_sPopular;
        m_sSearch = aItem.m_sSearch;
    }
    
    public void Show()
    {
        LogUtil.Log("BriefItem:");
        LogUtil.Log("m_iBriefId:" + m_iBriefId);
        LogUtil.Log("m_sTitle:" + m_sTitle);
        LogUtil.Log("m_sContent:" + m_sContent);
        LogUtil.Log("m_sLogoName:" + m_sLogoName);
        LogUtil.Log("m_sLogoUrl:" + m_sLogoUrl);
        LogUtil.Log("m_sUpdateTime:" + m_sUpdateTime);
        LogUtil.Log("m_sRecordUpdateTime:" + m_sRecordUpdateTime);
        LogUtil.Log("m_sPopular:" +  m_sPopular);
        LogUtil.Log("m_sSearch:" +   m_sSearch);
    }
}
