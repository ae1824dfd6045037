/*
 * Shows one row per currency entry, with its country name, currency code, symbol and a flag image
 * fetched asynchronously. currencyListSorted and countryNamesSorted are read at the same position,
 * so they must stay in the same order, and countryNamesSorted must be at least as long as
 * currencyListSorted. Rows are recycled through a CurrencyViewHolder tag. Each getView shows the
 * progress bar, hides the flag and asks BitmapCacher to load the image; the shared
 * onBitmapSetListener later swaps the progress bar for the image or a fallback icon.
 */
package com.obbenix.adapters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.viewholders.CurrencyViewHolder;

import in.velsario.ExpenseManager.R;

/**
 * This class display currency values.
 * 
 */
public class CurrencyListView extends BaseAdapter {

	private LayoutInflater inflater;
	private FragmentActivity baseActiviy;
	private CurrencyViewHolder viewHolder;
	private AssetManager am;
	private Bitmap bitmap;
	/*Array holding values of currency with code and symbols*/
	private String[] currencyListSorted;
	/*Array holding country names*/
	private String[] countryNamesSorted;
	/*Array holding english country names*/
	private String[] englishcountryNamesSorted;
	private RefrenceWrapper refWrapper ;
	
	public CurrencyListView(FragmentActivity baseActivity,String[] currencyListSorted,String[] countryNamesSorted,String[] englishcountryNamesSorted,RefrenceWrapper ref)
	{
		this.inflater = baseActivity.getLayoutInflater();
		this.baseActiviy = baseActivity;
		this.currencyListSorted = currencyListSorted;
		this.countryNamesSorted = countryNamesSorted;
		this.refWrapper = ref;
		this.englishcountryNamesSorted=englishcountryNamesSorted;
	}
	
	@Override
	public int getCount() {
		return currencyListSorted.length>=0?currencyListSorted.length:0;

	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		viewHolder = null;
		
		LinearLayout view;
		if(convertView!=null)
		{
			view = (LinearLayout) convertView;
			viewHolder = (CurrencyViewHolder) view.getTag();
		}else
		{
			view = (LinearLayout) inflater.inflate(R.layout.currency_list_view, null);
			viewHolder = new CurrencyViewHolder();
			viewHolder.currencyFlag = (ImageView) view.findViewById(R.id.currency_flag);
			viewHolder.countryName = (TextView) view.findViewById(R.id.currency_country);
			viewHolder.currencySymbol = (TextView) view.findViewById(R.id.currency_symbol);
			viewHolder.currencyCode = (TextView) view.findViewById(R.id.currency_code);
			viewHolder.flagLayout = (RelativeLayout) view.findViewById(R.id.currency_flag_layout);
			viewHolder.preogBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			view.setTag(viewHolder);
		}
		
		// Gives the flag area a semi-transparent black background, set again on every bind.
		viewHolder.flagLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
		
		/*Flag image file is named after the country without spaces*/
		String imageName=countryNamesSorted[pos].replace(" ", "");
		imageName=imageName+".png";
		
		
		// The progress bar is shown and the flag hidden until the listener runs, so a recycled row
		// does not keep showing the previous country's flag.
		viewHolder.preogBar.setVisibility(View.VISIBLE);
		viewHolder.currencyFlag.setVisibility(View.GONE);
		// The cacher is a shared instance, and its listener is set again on each bind, so every
		// row reports to the same onBitmapSetListener.
		BitmapCacher bitCac=BitmapCacher.getInstance(baseActiviy, -1, -1);
		bitCac.setListener(onBitmapSetListener);
		bitCac.displayImage("http://flags.example:8080/dem/flags/"+imageName, viewHolder.currencyFlag);
		
		// Each entry must hold a code and a symbol separated by a hyphen: "USD - $" becomes USD
		// and $ after trimming. An entry without a hyphen makes the read of index 1 throw.
		String[] nameAndSymbol = ((String)currencyListSorted[pos]).split("-");
		for (int i = 0; i < nameAndSymbol.length; i++) {
			nameAndSymbol[i] = nameAndSymbol[i].trim();
		}
		
		viewHolder.countryName.setText(countryNamesSorted[pos]);
		viewHolder.countryName.setTypeface(refWrapper.getTypeface());
		viewHolder.currencySymbol.setText(nameAndSymbol[1]);
		viewHolder.currencyCode.setText(nameAndSymbol[0]);
		viewHolder.currencyCode.setTypeface(refWrapper.getTypeface());
		
		return view;
	}
	/**
	 * Expects the image view's parent to be a RelativeLayout whose child at index 1 is the
	 * progress bar; a null bitmap shows the unload icon instead. The image is made visible
	 * whenever a parent exists, even if child 1 is not a progress bar.
	 */
	OnBitmapSetListener onBitmapSetListener=new OnBitmapSetListener() {
		
		@Override
		public void onBitmapLoaded(View view, Bitmap bitmap) {

			RelativeLayout parent=(RelativeLayout) view.getParent();
			if (parent!=null) {
				if (parent.getChildAt(1) instanceof ProgressBar) {
					
					ProgressBar prog=(ProgressBar) parent.getChildAt(1);
					if (bitmap!=null) {
						prog.setVisibility(View.GONE);
						ImageView im=(ImageView) view;
						im.setImageBitmap(bitmap);					
					}else {
						prog.setVisibility(View.GONE);
						ImageView im=(ImageView) view;
						im.setImageResource(R.drawable.unload_icon);
					}
					
				}
				
				ImageView im=(ImageView) view;
				im.setVisibility(View.VISIBLE);
			}
			
		}
	};
}
