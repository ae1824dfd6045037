/*
 * Picks colour components for the current theme once, from the THEME integer in
 * AppSharedPreferences, and keeps them in a lazily created shared instance whose public fields
 * callers read.
 */
package com.obbenix.constants;

import android.app.Activity;

import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

public class ThemeColorConstantsandComponents{

	private static ThemeColorConstantsandComponents instance=null;
	
	public int rComponent=0, gComponent, bComponent, mainScreenSignMeColor=0, backgroupTextSelectorColor=0;

	
	private ThemeColorConstantsandComponents(Activity activity){
		AppSharedPreferences appShare=AppSharedPreferences.getInstance(activity);
		// Theme 0 is the only branch that also sets mainScreenSignMeColor, from the blueHeader
		// colour resource; theme 1 and every other value set just the three components and leave
		// that colour at 0.
		if(appShare.getIntValue(AppSharedPreferences.THEME, 0)==0){
			blueThemeComponentsandColor(activity);
		}else if(appShare.getIntValue(AppSharedPreferences.THEME, 0)==1){
			blueThemeComponentsandColor();
		}else{
			otherThemeComponentsandColor();
		}
	}
	
	public static ThemeColorConstantsandComponents getInstance(Activity activity){
		if(instance==null){
			instance=new ThemeColorConstantsandComponents(activity);
	    }
		return instance;
	}
	
	private void blueThemeComponentsandColor(Activity ac){
		
		rComponent=2;
		gComponent=110;
		bComponent=148;
		mainScreenSignMeColor=ac.getResources().getColor(R.color.blueHeader);
		
    }
	
	private void blueThemeComponentsandColor(){
		
		rComponent=200;
		gComponent=100;
		bComponent=12;
	
    }
	
	private void otherThemeComponentsandColor(){
		
		rComponent=12;
		gComponent=12;
		bComponent=12;
		
	}
	
}
