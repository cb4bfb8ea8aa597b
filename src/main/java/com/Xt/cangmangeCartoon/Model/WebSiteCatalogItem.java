/*
 * Serializable holder for a catalog entry's id, name and page count, all strings starting as null;
 * show prints them.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;

public class WebSiteCatalogItem implements Serializable {

	private static final long serialVersionUID = 7182852015982801916L;

	public String m_id;

	public String m_name;

	public String m_pageCount;

	public void show() {
		System.out.println("m_id------" + m_id);
		System.out.println("m_name------" + m_name);
		System.out.println("m_pageCount------" + m_pageCount);
	}
}
