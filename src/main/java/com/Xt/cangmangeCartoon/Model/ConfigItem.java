/*
 * Runtime configuration with default start and end times, an install interval and a weight list;
 * Show logs the values and then each weight entry in list order.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigItem  
{
    /**
     * Start and end default to 7:30 and 23:30, each stored as a separate hour and minute.
     */
    public int m_iStartHour       = 7;//开始时间-小时
    public int m_iStartMinute     = 30;//开始时间-分钟
        
    public int m_iEndHour         = 23;//结束时间-小时
    public int m_iEndMinute       = 30;//结束时间-分钟
        
    public int m_iInstallMinuteInterval   = 120;//静默安装时间间隔
        
    public List<WeightItem> m_lWeight = new ArrayList<WeightItem>();
    
    public void Show()
    {
    	LogUtil.Log("ConfigItem:");
    	LogUtil.Log("m_iStartHour:" + m_iStartHour + ",m_iStartMinute:" + m_iStartMinute);
        LogUtil.Log("m_iEndHour:"   + m_iEndHour   + ",m_iEndMinute:" + m_iEndMinute);
        LogUtil.Log("m_iInstallMinuteInterval:" + m_iInstallMinuteInterval);
        
        for(int i = 0; i < m_lWeight.size(); i++)
        {
        	m_lWeight.get(i).Show();
        }
    }
}
