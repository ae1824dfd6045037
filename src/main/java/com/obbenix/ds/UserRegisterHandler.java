/*
 * Caches users of the "UserInfo" table behind a lazily created shared instance. Construction runs
 * init, which looks up each token ID the table reports as not hidden, fetches its bean and stores
 * it in userProfile keyed by token, in the returned order. userList is separate: only addUser
 * fills it and clearLists empties it, and getUsers and getUserTokenIDs read from it, not from
 * userProfile. After the first construction the static getter also calls initialiseVectors.
 */
package com.obbenix.ds;

import android.content.Context;

import com.obbenix.db.AppDb;
import com.obbenix.db.UserProfileRegisterTable;

import java.util.LinkedHashMap;
import java.util.Vector;

public class UserRegisterHandler {
	
	
	private static 	UserRegisterHandler 	instance=null;	
	/**
	 * Keyed by token ID; getUser, removeUser and totalTokensId_Count use only this map.
	 */
	private 		LinkedHashMap<String, UserRegisterBean> userProfile  = new LinkedHashMap<String, UserRegisterBean>();
	  /**
	   * Kept in addUser call order, and duplicates are kept.
	   */
	  private 		Vector<UserRegisterBean> 		userList = new Vector<UserRegisterBean>();

	public UserRegisterHandler(Context activity){
		init(activity);
	}
	
	
	/**
	 * Lazy singleton with no locking; initialiseVectors runs only when the instance is first
	 * created. The instance is read once, so a destroyInstance on another thread (a sync writing
	 * accounts) cannot make this return null.
	 */
	public static UserRegisterHandler  getUserRegisterHandler(Context activity){
		UserRegisterHandler handler = instance;
		if(handler == null){
			handler = instance = new UserRegisterHandler(activity);
			initialiseVectors(activity);
		}
		return handler;
	}
	
	
	public void addUser(UserRegisterBean user) {
		  userList.add(user);
	  }
	
	  /**
	   * Returns the live list, so changes made by the caller affect the handler.
	   */
	  public Vector<UserRegisterBean> getAllUserBean() {
		  return userList;
	  }
	  
	  public Vector<String> getUsers() {
		  
		  Vector<String> names=new Vector<String>();
		  
		  for(int i=0;i<userList.size();i++) {
			  names.add(userList.get(i).getUserName());
		  }
		  return names;
	  }
	  
	  public Vector<String> getUserTokenIDs() {
		  
		  Vector<String> ids=new Vector<String>();
		  
		  for(int i=0;i<userList.size();i++) {
			  ids.add(userList.get(i).getTokenId());
		  }
		  return ids;
	  }
	  
	  public UserRegisterBean getUser(String tokenID) {
			return userProfile.get(tokenID);
		}
	
	  /**
	   * Removes from userProfile only, so a bean for the same user stays in userList. Returns null
	   * when the token is absent.
	   */
	  public UserRegisterBean removeUser(String tokenID) {
			return userProfile.remove(tokenID);
		}
	  
	  
	  
	private void init(Context ctx) {
		
		UserProfileRegisterTable userTable=(UserProfileRegisterTable)AppDb.getInstance(ctx).getTableObject("UserInfo"); 
		Vector<String> tokenIDs = userTable.getAllTokenIDNotHidden(ctx);
		
		// A null ID list leaves userProfile as it was; a non-null one replaces its contents.
		if(tokenIDs !=null){
			
			if(userProfile !=null) userProfile.clear();
			UserRegisterBean bean;
			for(int i=0;i<tokenIDs.size();i++){
				bean = userTable.getUserBean(tokenIDs.get(i), ctx);
				userProfile.put(tokenIDs.get(i), bean);
			}

		}
	}
	  
	
	
	  private static void initialiseVectors(Context ctx) {
		  UserProfileRegisterTable userTable=(UserProfileRegisterTable)AppDb.getInstance(ctx).getTableObject("UserInfo"); 
			
		  // The return value of this table call is not used here.
		  userTable.getAllUsers(ctx);
	  }
	  
	  
	  public void clearLists() {
		  if(userList!=null)	userList.clear();
	  }
	  
	  
	  
	  public int totalTokensId_Count(){
			if(userProfile!=null){
				return userProfile.size();
			}else {
				return 1;
			}
		}
	  
	  public void destroyInstance() {
			if(instance != null) {
				instance = null;
			}
		}
	  
}
