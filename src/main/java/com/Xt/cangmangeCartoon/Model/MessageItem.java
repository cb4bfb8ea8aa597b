/*
 * Plain holder whose three text fields start empty rather than null.
 */
package com.Xt.cangmangeCartoon.Model;

/** An update of a followed comic, as the push request returns it. */
public class MessageItem {
	public String id = "";
	public String name = "";
	public String lastNo = "";
}
