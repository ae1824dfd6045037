/*
 * Keeps an in-memory, ordered map of payment-mode beans keyed by mode name, loaded from the
 * "Paymentmode" table through a lazily created shared instance. Construction runs init, which
 * reads all rows and, when the table is empty and the login-done preference is false, seeds
 * default modes and reads again. updatePaymentModeList reloads the rows, reorders them by a
 * sequence saved in preferences for the main token id, then rebuilds the map. The list getters
 * walk the map in insertion order, so that order is what callers see; destroyInstance drops the
 * shared instance so the next getter call reloads from the database.
 */
package com.obbenix.ds;

import android.content.Context;

import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AppDb;
import com.obbenix.db.PaymentModeTable;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

public class PaymentModeHandler {
	
	/**
	 * Set by getPaymentModeHandler on its first call and reset to null by destroyInstance; the
	 * public constructor does not assign it.
	 */
	private static PaymentModeHandler instance=null;	
	/**
	 * Insertion order is load order; putting a name already present replaces its bean but keeps
	 * its original position.
	 */
	private LinkedHashMap<String, PaymentModeBean> paymentModeNameWiseList =new LinkedHashMap<String, PaymentModeBean>();

	
	
	
	public PaymentModeHandler(Context activity){
		init(activity);
	}
	
	
	
	
	public static PaymentModeHandler getPaymentModeHandler(Context activity){
		if(instance == null){
			instance = new PaymentModeHandler(activity);
		}
		return instance;
	}
	
	
	private void init(Context ctx) {

		PaymentModeTable paymentModeTable=(PaymentModeTable)AppDb.getInstance(ctx).getTableObject("Paymentmode"); 
		
		Vector<PaymentModeBean> expval=new Vector<PaymentModeBean>();
			
		expval=paymentModeTable.getAllValues(ctx);	
			
		if(expval!=null){	
			// Defaults are seeded only for an empty table before login has completed; after login
			// an empty table stays empty.
			if(expval.size()<=0){
				
				if(!AppSharedPreferences.getInstance(ctx).getBooleanValue(AppSharedPreferences.LOGIN_DONE, false)) {
					paymentModeTable.addDefaultPaymentModes(ctx);
					expval=paymentModeTable.getAllValues(ctx);	
				}
			}
		}
		
		initialisePaymentModeNameWiseList(expval);
	}	

	
	public Vector<PaymentModeBean> getPaymentModeBeans() {
		Vector<String> paymentList = getAllPaymentMode();
		Vector<PaymentModeBean> beanList = new Vector<PaymentModeBean>();
		
		for(int i=0; i< paymentList.size(); i++) {
			beanList.add(getBean(paymentList.get(i)));
		}
		return beanList;
	}

	
	public Vector<PaymentModeBean> getPaymentModeBeansHiddenAlso() {
		Vector<String> paymentList = getAllPaymentModeHiddenAlso();
		Vector<PaymentModeBean> beanList = new Vector<PaymentModeBean>();
		
		for(int i=0; i< paymentList.size(); i++) {
			beanList.add(getBean(paymentList.get(i)));
		}
		return beanList;
	}
	
	
	public PaymentModeBean getBean(String paymentMode) {
		// Returns null for a name not in the map; this lookup is exact and case-sensitive, unlike
		// the case-insensitive match in updatePaymentModeList.
		return paymentModeNameWiseList.get(paymentMode);
	}
	
	
	
	public Vector<String> getAllPaymentMode(){
		Vector<String> paymentModeList =new Vector<String>();
		Set<String> keys=paymentModeNameWiseList.keySet();
		Iterator itr=keys.iterator();
		
		PaymentModeBean bean=null;
		String paymentMode="";
		while(itr.hasNext()){
			paymentMode=(String)itr.next();
			bean =paymentModeNameWiseList.get(paymentMode);
			// Only beans with hide status 0 are listed; getAllPaymentModeHiddenAlso lists every
			// key.
			if(bean!=null && bean.getHideStatus() == 0){
				paymentModeList.add(paymentMode);
			}
			
		}
		
		return paymentModeList;
		
	}
	
	
	public Vector<String> getAllPaymentModeHiddenAlso(){
		Vector<String> paymentModeList =new Vector<String>();
		Set<String> keys=paymentModeNameWiseList.keySet();
		Iterator itr=keys.iterator();
		
		PaymentModeBean bean=null;
		String paymentMode="";
		while(itr.hasNext()){
			paymentMode=(String)itr.next();
			bean =paymentModeNameWiseList.get(paymentMode);
			if(bean!=null){
				paymentModeList.add(paymentMode);
			}
			
		}
		
		return paymentModeList;
		
	}
	
	
	  public PaymentModeBean getPaymentModeBean(String paymentMode){
			
			PaymentModeBean bean=paymentModeNameWiseList.get(paymentMode);
			return bean;	
		}
	  
	  
	  
	  private void initialisePaymentModeNameWiseList(Vector<PaymentModeBean> paymentModeList){
				// Clearing first means a rebuild does not keep modes that are absent from the new
				// list.
				paymentModeNameWiseList.clear();
			
				PaymentModeBean bean=null;
				
				for(int i=0;i<paymentModeList.size();i++){	
					bean=new PaymentModeBean();
					bean=paymentModeList.get(i);
					paymentModeNameWiseList.put(bean.getpaymentMode(), bean);
				}

		}
	  
	  
	  
	  public void updatePaymentModeList(Context ctx){
		  AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
		  Vector<PaymentModeBean> expval=new Vector<PaymentModeBean>();
		  Vector<PaymentModeBean> modeNew=new Vector<PaymentModeBean>();
			
		  PaymentModeTable paymentModeTable=(PaymentModeTable)AppDb.getInstance(ctx).getTableObject("Paymentmode"); 
		  Vector<PaymentModeBean> mode=paymentModeTable.getAllValues(ctx);
		  modeNew.addAll(mode);
		 
		  String storedSequence;
		  
		  Vector<String> storedSequenceVector = new Vector<String>();
		  RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		  
		  // user-defined ordering of payment modes, stored per main token id
		  storedSequence = pref.getStringValue("selected_main_paymentmode_sequence@@@@"+refrenceWrapper.getMainTokenId(ctx), "");
		  // An empty preference leaves the table order unchanged; for example "Cash@@@@Card"
		  // splits into [Cash, Card].
		  if(!storedSequence.equals("")) {
			if(storedSequence.contains("@@@@")) {
				String[] vector=storedSequence.split("@@@@");
				for(int i=0; i<vector.length; i++) {
					storedSequenceVector.add(vector[i]);
				}
			} else {
				storedSequenceVector.add(storedSequence);
			}
		  }
		  
		  // Example: table order [Bank, Card, Cash] with sequence [Cash, Card]. Cash moves from
		  // index 2 to 0, giving [Cash, Bank, Card] and pos 1. Card then moves from index 2 to 1,
		  // giving [Cash, Card, Bank] and pos 2.
		  int pos = 0;
		  for(int i=0; i<storedSequenceVector.size(); i++) {
			  for(int j=0; j<mode.size(); j++) {
				  if((storedSequenceVector.get(i)).equalsIgnoreCase(mode.get(j).getpaymentMode())) {
					  PaymentModeBean bean = mode.get(j);
					  // Each matched mode goes to the next free position; names with no mode
					  // are skipped and a mode already placed keeps its first position.
					  if(modeNew.indexOf(bean) >= pos) {
						  modeNew.remove(bean);
						  modeNew.add(pos++,bean);
					  }
				  }
			  }
		  }
		  
		  // Unlike init, this path never seeds default modes.
		  initialisePaymentModeNameWiseList(modeNew);
	  }
	  
	  
	/**
	 * Only clears the static reference; this object's map is left as it is.
	 */
	public void destroyInstance() {
		if(instance != null) {
			instance = null;
		}
	}
	
	
}
