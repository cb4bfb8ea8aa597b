/*
 * Serializable holder for a website's m_id, m_name, m_wburl and m_last_updata strings, all
 * starting as null; show prints each.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;

public class WebsiteItem implements Serializable {

	private static final long serialVersionUID = 5534361356088411789L;

	public String m_id;

	public String m_name;

	public String m_wburl;

	public String m_last_updata;

	public void show() {
		System.out.println("m_id----" + m_id);
		System.out.println("m_name----" + m_name);
		System.out.println("m_wburl----" + m_wburl);
		System.out.println("m_last_updata----" + m_last_updata);
	}
}
