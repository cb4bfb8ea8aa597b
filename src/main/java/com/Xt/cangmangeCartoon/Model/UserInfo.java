/*
 * Serializable bean of the user's profile and login flags. Its fields are public and also have
 * getters and setters, except password, which is private and reached only through its accessors,
 * and rem, which has no accessors.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;

/** The user who is logged in, kept in "userinfo.data". */
public class UserInfo implements Serializable {

	/**
	 * A fixed 1L lets stored copies still load after compatible field changes; changing it makes
	 * earlier saved objects unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String email = "";
	public String username = "";
	private String password = "";
	/** Also carries the server's error text. */
	public String company = "";
	public String favoritecartoon = "";
	/** 0 female, 1 male, 2 unknown. */
	public int sex = 2;
	public int age = 0;
	public int balance = 0;
	/** 1 logged in, 0 not. */
	public int status = 0;
	/** 1 when the password is remembered. */
	public int rem = 0;

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
	public String getFavoritecartoon() { return favoritecartoon; }
	public void setFavoritecartoon(String favoritecartoon) { this.favoritecartoon = favoritecartoon; }
	public int getSex() { return sex; }
	public void setSex(int sex) { this.sex = sex; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public int getBalance() { return balance; }
	public void setBalance(int balance) { this.balance = balance; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
}
