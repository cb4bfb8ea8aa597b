/*
 * Plain holder of an index id with a name and URL; Show logs the three fields on separate lines.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

public class IndexItem 
{
    public int m_iIndexId;
    
    public String m_sName;
    public String m_sUrl;
    
    public void Show()
    {
    	LogUtil.Log("IndexItem:");
    	LogUtil.Log("m_iIndexId:" + m_iIndexId);
    	LogUtil.Log("m_sName:"    + m_sName);
    	LogUtil.Log("m_sUrl:"     + m_sUrl);
    }
}
