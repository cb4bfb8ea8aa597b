/*
 * Serializable group of pictures sharing one type value; Show logs the type and then each picture
 * through PictureItem.Show, in list order.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendItem  implements Serializable
{
    private static final long serialVersionUID = -354703394771426275L;

    /* 图片类型 */
    public int m_iType;
    /* 专题和图片 */ 
    public List<PictureItem> m_lImages = new ArrayList<PictureItem>();
    
    public void Show()
    {
    	LogUtil.Log("RecommendItem:");
    	LogUtil.Log("m_iType:" + m_iType);
    	
    	// An empty list logs only the header and the type.
    	for(PictureItem pictureItem : m_lImages)
    	{
    		pictureItem.Show();
    	}
    }
}
