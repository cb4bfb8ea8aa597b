/*
 * Serializable holder for one comment's email, nickname, content and creation time, each starting
 * as an empty string; show prints the first three.
 */
package com.Xt.cangmangeCartoon.Model.Joke;

import java.io.Serializable;

public class CommentItem implements Serializable {

	private static final long serialVersionUID = 2971278254548980353L;

	public String email = "";

	public String nickname = "";

	public String content = "";
	
	public String creattime = "";

	public void show() {
		System.out.println("email----" + email);
		System.out.println("nickname----" + nickname);
		System.out.println("content----" + content);
	}
	
}
