/*
 * Serializable record of one page of a work, linked to its brief item by m_iBriefId and to its
 * neighbours through m_sBeforeId and m_sNextId, and holding its pictures. Clone and Assign copy an
 * item, equals compares only m_iDetailId, and Show logs the scalar fields followed by each
 * picture.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailItem implements Serializable
{
    private static final long serialVersionUID = -8323313040423152704L;

    //详细信息的在详细信息数据库中的唯一索引值
    public int m_iIndexId           = 1;
    //详细信息id
    public int m_iDetailId          = -1;
    
    //简要信息id
    public int m_iBriefId           = -1;
    //前一页的id
    public String m_sBeforeId       = "";
    //下一页的id
    public String m_sNextId         = "";
    
    public String m_sTitle          = "";
    
    //动漫作品更新的信息
    public String m_sUpdateTime     = "";
    
    //漫画压缩包的下载地址
    public String m_sZipUrl;
    
    //false--未收藏，true--收藏
    public boolean m_bCollectionStatus    = false;
    
    //false--未下载成功，true--下载成功  
    public boolean m_bDownloadStatus      = false;
    
    //记录更新时间：阅读过的页面时间
    public String m_sRecordUpdateTime = "";
    
    
    /**
     * Created non-null so Assign and Show can use it without a check; its elements must stay
     * Serializable for the item to serialize.
     */
    public List<PictureItem> m_lPictures  = new ArrayList<PictureItem>();
    
    /*
     * 用于收藏 and 缓存，每张图片的压缩包总大小
     */
    public double m_size = -1;
    
    public String is_referer="";/** 该页面的ref地址*/
    
    /**
     * Returns a new item filled by Assign; it gets its own picture list, but the PictureItem
     * objects in it are shared with this one, and is_referer stays empty.
     */
    public DetailItem Clone()
    {
        DetailItem item = new DetailItem();
        
        item.Assign(this);
        
        return item;
    }
    
    /**
     * Equality rests on m_iDetailId alone, so two unfilled items, both at -1, compare equal.
     */
    public boolean equals(Object aObject)
    {
        if (aObject instanceof DetailItem)
        {
            DetailItem item = (DetailItem)aObject;
            
            return item.m_iDetailId == m_iDetailId;
        }
        
        return false;
    }
   
    public void Assign(DetailItem aItem)
    {
        // Guards self-assignment: without it, clearing m_lPictures would empty the very list about
        // to be copied back, losing every picture.
        if(this != aItem)
        {
        	m_iIndexId = aItem.m_iIndexId;
            m_iDetailId = aItem.m_iDetailId;
            m_iBriefId = aItem.m_iBriefId;
            m_sBeforeId = aItem.m_sBeforeId;
            m_sNextId = aItem.m_sNextId;
            m_sTitle = aItem.m_sTitle;
            m_sUpdateTime = aItem.m_sUpdateTime;
            m_sZipUrl = aItem.m_sZipUrl;
            
            m_bCollectionStatus = aItem.m_bCollectionStatus;
            m_bDownloadStatus = aItem.m_bDownloadStatus;
            
            m_lPictures.clear();
            m_lPictures.addAll(aItem.m_lPictures);
            
            m_sRecordUpdateTime = aItem.m_sRecordUpdateTime;
            m_size = aItem.m_size;
        }
    }
    
    public void Show()
    {
    	LogUtil.Log("DetailItem:");
    	LogUtil.Log("m_iDetailId:" + m_iDetailId);
    	LogUtil.Log("m_iBriefId:"  + m_iBriefId);
        LogUtil.Log("m_sBeforeId:" + m_sBeforeId);
        LogUtil.Log("m_sNextId:" + m_sNextId);
        LogUtil.Log("m_sTitle:"   + m_sTitle);
        // The size is read once and reused for both the logged count and the loop bound.
        int size = m_lPictures.size();
        LogUtil.Log("m_lPictures size:" + size);
        LogUtil.Log("m_sUpdateTime:" + m_sUpdateTime);
        LogUtil.Log("m_sZipUrl:" + m_sZipUrl);
        
        LogUtil.Log("m_bCollectionStatus:" + m_bCollectionStatus);
        LogUtil.Log("m_bDownloadStatus:" + m_bDownloadStatus);
        
        LogUtil.Log("m_sRecordUpdateTime:" + m_sRecordUpdateTime);
        
        for(int i = 0; i < size; i++)
        {
            m_lPictures.get(i).Show();
        }
    }
}
