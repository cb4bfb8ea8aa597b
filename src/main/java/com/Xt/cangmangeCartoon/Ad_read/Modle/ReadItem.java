/*
 * Holds one listed app's id, title, icon, download address, package name and size as strings, each
 * defaulting to empty.
 */
package com.Xt.cangmangeCartoon.Ad_read.Modle;

import java.io.Serializable;

public class ReadItem implements Serializable {

	private static final long serialVersionUID = -876828638148162225L;
	public String id = "";//	应用ID
	public String title = "";//	应用名称
	public String imageurl = "";//	应用图标
	public String downloadurl = "";// 下到URL
	public String packagename = "";//	应用包名
	public String packagesize = "";// package size 

}
