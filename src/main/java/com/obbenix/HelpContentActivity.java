/*
 * Sets the help screen's text styling by giving headings the bold typeface and body text the
 * regular typeface from RefrenceWrapper. Some views are found by resource name built at runtime
 * and others by tag inside the main layout. It also writes the application version into theteam9.
 * Both the header layout and the back button finish the activity, and onclick opens a server URL
 * in an external viewer.
 */
package com.obbenix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsario.networkconnection.NetworkConnection;

import in.velsario.ExpenseManager.R;

public class HelpContentActivity extends FragmentActivity{
	
	
	/**
	 * Cached singleton used for typefaces and the version string.
	 */
	private RefrenceWrapper refrencewrapper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen_actvity);
		
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
	    // enable status bar tint
	    tintManager.setStatusBarTintEnabled(true);
	    // enable navigation bar tint
	    tintManager.setNavigationBarTintEnabled(true);
	
	    tintManager.setStatusBarTintColor(getResources().getColor(R.color.blueHeader));
		
		refrencewrapper            = RefrenceWrapper.getRefrenceWrapper(this);
		
		TextView help_header = (TextView) findViewById(R.id.helpHeader);
		
		help_header.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		
		
		TextView helpcontent_heading = (TextView) findViewById(R.id.helpcontent_heading);
		
		helpcontent_heading.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		
		// Loop index: first a character code, later a plain counter.
		int i;
		
		int id;
		int idp;
		
		 TextView temp;
		 TextView temp1;
		
		// subheadings and paragraphs suffixed 'a' to 'g'
		for(i=97;i<104;i++)
		{
			 // Builds names such as "helpcontent_subheading_a" / "helpcontent_parah_a" for i=97,
			 // up to suffix 'g' at i=103.
			 String subhead="helpcontent_subheading_"+(char)i;
			 String parah="helpcontent_parah_"+(char)i;
			 
			id=getResources().getIdentifier(subhead,"id",getPackageName());
			idp=getResources().getIdentifier(parah,"id",getPackageName());
			
			// getIdentifier returns 0 for a name with no such id, so a pair missing either view is
			// skipped as a whole.
			if(id==0 ||idp==0)
					continue;
			
			
			temp=(TextView)findViewById(id);
			temp1=(TextView)findViewById(idp);
			
			temp.setTypeface(refrencewrapper.getTypefaceBold());
			temp1.setTypeface(refrencewrapper.getTypeface());
		}
		
		// The "h" section is split around the link view, so its parts are styled one by one rather
		// than in the loop.
		temp=(TextView)findViewById(R.id.helpcontent_subheading_h);
		temp1=(TextView)findViewById(R.id.helpcontent_parah_h);
		
		temp.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		temp1.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypeface());
		
		temp=(TextView)findViewById(R.id.helpcontent_dem_link);
		temp.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		
		temp1=(TextView)findViewById(R.id.helpcontent_parah_h_continue);
		temp1.setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypeface());
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayoutHelp);
	
		// Tags "theteam0" to "theteam6": index 0 is the team heading in bold and 1 to 6 use the
		// regular face.
		for(i=0;i<7;i++)
		{
			if(i==0)
			  ((TextView)mainLayout.findViewWithTag("theteam"+i)).setTypeface(refrencewrapper.getTypefaceBold());
			else ((TextView)mainLayout.findViewWithTag("theteam"+i)).setTypeface(refrencewrapper.getTypeface());
		}
		
		((TextView) findViewById(R.id.theteam8)).setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		
		((TextView) findViewById(R.id.theteam9)).setTypeface(RefrenceWrapper.getRefrenceWrapper(this).getTypefaceBold());
		
		// Shown as "Version - " followed by the name, for example "Version - 2.1" when the version
		// is "2.1".
		String versionName= refrencewrapper.getApplicationVersion(this);
		
		((TextView)findViewById(R.id.theteam9)).setText("Version - "+versionName);
		
		
		
		LinearLayout backheadingLayout = (LinearLayout)findViewById(R.id.backheadingLayout);
		backheadingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				HelpContentActivity.this.finish();
			}
		});
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Back simply finishes the activity, with no stack to unwind.
		HelpContentActivity.this.finish();
	}
	
	public void onclick(View view)
	{
		try
		{
			// The address is passed through NetworkConnection.serverUrl before being parsed, and
			// an ACTION_VIEW intent lets whatever app handles the URL open it.
			String url=NetworkConnection.serverUrl("http://203.0.113.10/demweb/");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		catch(Exception ex)
		{
			// Any failure, such as no activity able to handle the intent, is only printed and the
			// user stays on this screen.
			ex.printStackTrace();
		}
	}

}
