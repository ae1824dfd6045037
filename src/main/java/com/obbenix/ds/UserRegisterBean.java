/*
 * Holds one registered user's profile as a serializable bean: name, date of birth, e-mail,
 * address, password, a Bitmap in b, a token id, the two int status values hidestatus and
 * savelocationStatus, and the updation_date and server_updation_date timestamps, each with a
 * getter and setter.
 */
package com.obbenix.ds;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.sql.Timestamp;

public class UserRegisterBean  implements  Serializable{

	/**
	 * Fixed version id that Java serialization checks when a stored bean is read back.
	 */
	private static final long 		serialVersionUID = 1L;
	private Timestamp updation_date;
    private Timestamp server_updation_date;
	/**
	 * Kept as a String; this class neither parses nor validates it.
	 */
	private String 					dob;
	private String 					emailAddress;
	private String 					userName;
	private Bitmap 					b;
	private String                  tokenId;
	private int                      hidestatus;
	private String                    address;
	private int                      savelocationStatus;
	private String                   password;
	
	
	
	/**
	 * Sets both status ints to 0, which Java already does for int fields; every String, the Bitmap
	 * and both timestamps stay null until set, so their getters can return null.
	 */
	public UserRegisterBean(){
		hidestatus=0;
		savelocationStatus=0;
	}
	
	
	
	public String getDob() {
		return dob;
	}
	public void setDob(String dob) {
		this.dob = dob;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getUserName() {
		return userName;
	}
	/**
	 * The parameter is called name but it sets userName.
	 */
	public void setUserName(String name) {
		this.userName = name;
	}
	public Bitmap getB() {
		return b;
	}
	public void setB(Bitmap b) {
		this.b = b;
	}



	public String getTokenId() {
		return tokenId;
	}



	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}



	public int getHidestatus() {
		return hidestatus;
	}



	public void setHidestatus(int hidestatus) {
		this.hidestatus = hidestatus;
	}



	public String getAddress() {
		return address;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	public int getSavelocationStatus() {
		return savelocationStatus;
	}



	public void setSavelocationStatus(int savelocationStatus) {
		this.savelocationStatus = savelocationStatus;
	}



	public String getPassword() {
		return password;
	}



	public void setPassword(String password) {
		this.password = password;
	}



	public Timestamp getUpdation_date() {
		return updation_date;
	}



	public void setUpdation_date(Timestamp updation_date) {
		this.updation_date = updation_date;
	}



	public Timestamp getServer_updation_date() {
		return server_updation_date;
	}



	public void setServer_updation_date(Timestamp server_updation_date) {
		this.server_updation_date = server_updation_date;
	}
	
	
	
}
