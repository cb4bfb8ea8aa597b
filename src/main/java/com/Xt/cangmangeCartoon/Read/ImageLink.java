/*
 * Pairs a picture with the detail item it belongs to so both can be serialized together.
 * equals(String) overloads Object.equals and compares only the picture URL.
 */
package com.Xt.cangmangeCartoon.Read;

import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.Model.PictureItem;

import java.io.Serializable;

public class ImageLink  implements Serializable{
	private static final long serialVersionUID = 2194358527626986793L;
	public PictureItem m_pic;
	public DetailItem m_DetailItem;
	public ImageLink(DetailItem detailItem,PictureItem img){
		m_pic=img;
		m_DetailItem=detailItem;
	}
	public boolean equals(String url){
		return m_pic.m_sUrl.equals(url);
	}
}
