/*
 * A static page-position flag, shared by the vertical reader's classes.
 */
package com.Xt.cangmangeCartoon.Read.Vertical;

public class Util {
	/** Set by Read1 on each page: 0 first page, 1 last page, -1 any other. */
	public static int MOVEEVENT = -1;
}
