/*
 * Serializable holder for one joke: id, uuid, text, author email and nickname, a list of image
 * URLs, and counts of good votes, bad votes and comments. Every field has a non-null starting
 * value, and show prints each field to standard output.
 */
package com.Xt.cangmangeCartoon.Model.Joke;

import java.io.Serializable;
import java.util.ArrayList;

public class JokeItem implements Serializable {

	private static final long serialVersionUID = -6138108190101008534L;

	public int id = 0;

	public String uuid = "";

	public String content = "";
	
	public String email = "";

	public String nickname = "";

	public ArrayList<String> imgurl = new ArrayList<String>();
	
	public int goodcount = 0;
	
	public int badcount = 0;
	
	public int commentcount = 0;

	public void show() {
		System.out.println("id----" + id);
		System.out.println("uuid----" + uuid);
		System.out.println("content----" + content);
		System.out.println("email----" + email);
		System.out.println("nickname----" + nickname);
		System.out.println("goodcount----" + goodcount);
		System.out.println("badcount----" + badcount);
		System.out.println("commentcount----" + commentcount);
		// imgurl is public and can be reassigned to null, so the check keeps show from failing;
		// each image prints with its list index, e.g. imgUrl0.
		if(imgurl!=null){
			for(int i=0;i<imgurl.size();i++){
				System.out.println("imgUrl"+i+"----" + imgurl.get(i));
			}
		}
	}

}
