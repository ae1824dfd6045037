/*
 * Maps the device's screen-size bucket to one main size value, which is computed once in a lazily
 * created shared instance and then read from screenMainSizes; getLayoutDensityMedium is a separate
 * check that rereads the configuration on every call.
 */
package com.obbenix.constants;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceTextConstants{

	/**
	 * Built by the first getInstance call; later calls return it unchanged and ignore their
	 * Context, so screenMainSizes reflects the first configuration seen.
	 */
	private static DeviceTextConstants instance=null;
	
	public int screenMainSizes=0;
	
	private DeviceTextConstants(Context activity){
		
		if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {	 
				normalDeviceSizes();			  			   
        }else if(((activity.getResources().getConfiguration().screenLayout & 
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)) {	    
        		smallDeviceSizes();
        }else if(((activity.getResources().getConfiguration().screenLayout & 
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){  	
        	       largeDeviceSizes();
			   		
        }else{//xlarge
    	    	 xlargeDeviceSizes();
        } 		
	}
	
	public static DeviceTextConstants getInstance(Context activity){
		if(instance==null){
			instance=new DeviceTextConstants(activity);
	    }
		return instance;
	}
	
	public boolean getLayoutDensityMedium(Context activity){		
	return (((activity.getResources().getConfiguration().screenLayout & 
			Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) && 
				 (activity.getResources().getDisplayMetrics().density<=1)) ;
	}
	
	private void smallDeviceSizes(){
		screenMainSizes=12;
	}
	
	private void normalDeviceSizes(){
		screenMainSizes=14;
	}
	
	private void largeDeviceSizes(){
		screenMainSizes=18;
	}
	
	private void xlargeDeviceSizes(){
		screenMainSizes=25;
	}
	
}
