/*
 * Pairs a brief item with a detail item, and can travel both as a Java Serializable and as an
 * Android Parcelable, where each part is written with writeSerializable and read back in the same
 * order.
 */
package com.Xt.cangmangeCartoon.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;

public class ResultItem implements Serializable,Parcelable
{
    private static final long serialVersionUID = 6998659739309972130L;
    
    public BriefItem  m_BriefItem   ;
    public DetailItem m_DetailItem;
    
    /**
     * Both parts start as fresh objects, so Show can call into them without null checks.
     */
    public ResultItem()
    {
        m_BriefItem  = new BriefItem();
        m_DetailItem = new DetailItem();
    }
    
    public void Show()
    {
        LogUtil.Log("ResultItem-----:");
        m_BriefItem.Show();
        m_DetailItem.Show();
    }

    public static final Parcelable.Creator<ResultItem>   CREATOR = new Parcelable.Creator<ResultItem>() 
    {
        @Override
        public ResultItem createFromParcel(Parcel source) 
        {//必须有
            return new ResultItem(source);
        }
        //必须有
        @Override
        public ResultItem[] newArray(int size) 
        {
            return new ResultItem[size];
        }
    };
    
    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeSerializable(m_BriefItem);
        dest.writeSerializable(m_DetailItem);
    }
    
    /**
     * Reads must mirror writeToParcel, brief first and then detail; swapping either side would
     * cast a DetailItem to BriefItem and throw.
     */
    public ResultItem(Parcel source)//parcelable对象的构造函数，序列化和反序列化时的顺序不可以乱。
    {
        m_BriefItem = (BriefItem) source.readSerializable();
        m_DetailItem= (DetailItem)source.readSerializable();
    }

    @Override
    public int hashCode() {
        
        return 0;
    }
}
