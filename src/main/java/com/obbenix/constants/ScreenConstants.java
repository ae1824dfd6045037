/*
 * Supplies screen-dependent pixel sizes and margins for layouts. The shared instance is created
 * once from an Activity's default display metrics and caches the raw width and height plus a small
 * bitmap size. The other methods test the configuration's screen-size bucket on every call and
 * return a per-bucket value, in most cases passed through Converter.pxTodpConvert. The first
 * getInstance call must receive an Activity, because the constructor casts its Context to
 * Activity.
 */
package com.obbenix.constants;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenConstants{
	
	/**
	 * Filled only by the constructor; screenWidth and screenHeight are the display's pixel width
	 * and height at the moment the shared instance was built.
	 */
	public int screenWidth, screenHeight, cacheBitmapWidth, cacheBitmapHeight;
	private static ScreenConstants instance=null;
	/**
	 * Throws ClassCastException if the first caller passes a Context that is not an Activity,
	 * since the window manager is reached through Activity.
	 */
	private ScreenConstants(Context activity){

		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity)activity).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		screenWidth=outMetrics.widthPixels;
		screenHeight=outMetrics.heightPixels;

		// Both cache dimensions are 5% of the screen width truncated to int, so the cache bitmap
		// is square; for example, a 1080-pixel width gives 54 by 54.
		cacheBitmapWidth=(int)(screenWidth*0.05f);
		cacheBitmapHeight=(int)(screenWidth*0.05f);

	}
	
	/**
	 * Lazy singleton: only the first Context is used, so the values stay those of the first
	 * display measured, even on a later call with another Activity.
	 */
	public static ScreenConstants getInstance(Context activity){
		if(instance==null){
			instance=new ScreenConstants(activity);
	    }
		return instance;
	}
	
	/**
	 * Returns a negative margin whose size grows with the bucket: a fifth, a quarter, a third or a
	 * half of the width, each minus another 50. For example, a normal screen 1080 pixels wide
	 * gives -(1080/4)-50 = -320; the division is integer, so a 1078 width gives -(269)-50 = -319.
	 */
	public int getViewPagerMargin(Context activity){
		int screenWidth=ScreenConstants.getInstance(activity).screenWidth;
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){	 
			mMargin= -(screenWidth/3)-50;				   			   
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {	    
			mMargin= -(screenWidth/4)-50;
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){  	
			mMargin= -(screenWidth/5)-50;							   		
		}else{//xlarge	    	 
			mMargin= -(screenWidth/2)-50;			 
		} 		   
		return mMargin;
	}


	/**
	 * Returns Converter.pxTodpConvert of 40, 60, 80 or 100 for small, normal, large and the
	 * remaining buckets respectively.
	 */
	public int editDeletePopupWidthMargin(Context activity){
		int screenWidth=ScreenConstants.getInstance(activity).screenWidth;
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
			mMargin= Converter.pxTodpConvert(activity, 80);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
			mMargin= Converter.pxTodpConvert(activity, 60);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
			mMargin= Converter.pxTodpConvert(activity, 40);
		}else{//xlarge
			mMargin= Converter.pxTodpConvert(activity, 100);
		}
		return mMargin;
	}

	/**
	 * Same bucket test, with inputs of 50 for small, 100 for both normal and large, and 150
	 * otherwise.
	 */
	public int editDeleteMergePopupWidthMargin(Context activity){
		int screenWidth=ScreenConstants.getInstance(activity).screenWidth;
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
			mMargin= Converter.pxTodpConvert(activity, 100);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
			mMargin= Converter.pxTodpConvert(activity, 100);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
			mMargin= Converter.pxTodpConvert(activity, 50);
		}else{//xlarge
			mMargin= Converter.pxTodpConvert(activity, 150);
		}
		return mMargin;
	}

	/**
	 * Unlike the width variant, normal screens get 150 here, which is more than large at 100.
	 */
	public int editDeleteMergePopupHeightMargin(Context activity){
		int screenWidth=ScreenConstants.getInstance(activity).screenWidth;
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
			mMargin= Converter.pxTodpConvert(activity, 100);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
			mMargin= Converter.pxTodpConvert(activity, 150);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
			mMargin= Converter.pxTodpConvert(activity, 50);
		}else{//xlarge
			mMargin= Converter.pxTodpConvert(activity, 150);
		}
		return mMargin;
	}


	/**
	 * Raw inputs grow 50, 100, 120, 150 from small through the fallback bucket before conversion.
	 */
	public int getImageHeight(Context activity){
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){	 
			mMargin= Converter.pxTodpConvert(activity, 120);				   			   
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {	    
			mMargin= Converter.pxTodpConvert(activity, 100);
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){  	
			mMargin= Converter.pxTodpConvert(activity, 50);			
		}else{//xlarge	    	 
			mMargin= Converter.pxTodpConvert(activity, 150);	
		}
		return mMargin;
	}

	/**
	 * Small and normal share the input 40; large uses 50 and the fallback 60.
	 */
	public int getAppDirectoryImageWidthHeight(Context activity){
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout &  
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){	 
			mMargin= Converter.pxTodpConvert(activity, 50);				   			   
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {	    
			mMargin= Converter.pxTodpConvert(activity, 40);
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){  	
			mMargin= Converter.pxTodpConvert(activity, 40);			
		}else{//xlarge	    	 
			mMargin= Converter.pxTodpConvert(activity, 60);			 
		} 
		return mMargin;
	}
	
	
	/**
	 * Normal screens start from 30 and then switch on the exact display density: 1.5 gives 40, 2
	 * gives 60 and 3 gives 80, while any other density, such as 1.0 or 2.625, keeps 30.
	 */
	public int getPlusButtonSize(Context activity){
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){	 
			mMargin= Converter.pxTodpConvert(activity, 70);				   			   
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {	    
			mMargin= Converter.pxTodpConvert(activity, 30);
			float density=activity.getResources().getDisplayMetrics().density;
    		if(density==1.5){
    			mMargin= Converter.pxTodpConvert(activity, 40);
    		}else if(density==2){
    			mMargin= Converter.pxTodpConvert(activity, 60);
    		}else if(density==3){
    			mMargin= Converter.pxTodpConvert(activity, 80);
    		}
		}else if(((activity.getResources().getConfiguration().screenLayout & 
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){  	
			mMargin= Converter.pxTodpConvert(activity, 20);			
		}else{//xlarge	    	 
			mMargin= Converter.pxTodpConvert(activity, 80);			 
		} 
		return mMargin;
	}

	/**
	 * Larger counterpart of getPlusButtonSize, with inputs 30, 40, 90 and 100 by bucket; on normal
	 * screens densities 1.5, 2 and 3 override with 50, 100 and 120. Density is read through the
	 * Activity's base context.
	 */
	public int getPlusButtonSizeBigger(Activity activity){
		int mMargin=0;
		if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
			mMargin= Converter.pxTodpConvert(activity, 90);
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
			mMargin= Converter.pxTodpConvert(activity, 40);
			float density=activity.getBaseContext().getResources().getDisplayMetrics().density;
			if(density==1.5){
				mMargin= Converter.pxTodpConvert(activity, 50);
			}else if(density==2){
				mMargin= Converter.pxTodpConvert(activity, 100);
			}else if(density==3){
				mMargin= Converter.pxTodpConvert(activity, 120);
			}
		}else if(((activity.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
			mMargin= Converter.pxTodpConvert(activity, 30);
		}else{//xlarge
			mMargin= Converter.pxTodpConvert(activity, 100);
		}
		return mMargin;
	}



    /**
     * Small screens get 50, which is more than normal at 45; large gets 70 and the fallback 90.
     */
    public int getCircularBitmapSize(Activity activity){
        int mMargin=0;
        if(((activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)){
            mMargin= Converter.pxTodpConvert(activity, 70);
        }else if(((activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
            mMargin= Converter.pxTodpConvert(activity, 45);
        }else if(((activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)){
            mMargin= Converter.pxTodpConvert(activity, 50);
        }else{//xlarge
            mMargin= Converter.pxTodpConvert(activity, 90);
        }
        return mMargin;
    }
}
