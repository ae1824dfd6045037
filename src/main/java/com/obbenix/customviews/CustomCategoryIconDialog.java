/*
 * A picker dialog lets the user choose one of twenty category options and writes the choice back
 * into two views the caller passes in. The constructor keeps the caller's ImageView and TextView.
 * onCreate inflates the icon layout and makes this same object the click listener for every
 * option. onClick matches the tapped view's id to a localized label and a drawable, writes both
 * into the caller's views, then cancels the dialog, so the caller sees the result only through its
 * own views.
 */
package com.obbenix.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.velsario.ExpenseManager.R;

public class CustomCategoryIconDialog extends Dialog implements View.OnClickListener {

	/**
	 * Caller-owned view that receives the chosen drawable as its background; this dialog never
	 * creates or inflates it.
	 */
	private ImageView icon;
	/**
	 * Caller-owned view that receives the chosen category's localized label.
	 */
	private TextView name;
	/**
	 * Kept so onClick can resolve localized strings from resources.
	 */
	private Context ctx;

	public CustomCategoryIconDialog(Context ctx, ImageView icon, TextView name) {
		super(ctx, R.style.Theme_CustomDialog);
		this.icon = icon;
		this.name = name;
		this.ctx=ctx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window's default background so only the inflated layout's own drawing is
		// visible.
		getWindow().setBackgroundDrawable(null);
		// Each option is a LinearLayout in this layout and all of them share one listener, so
		// adding an option needs a line below and a matching branch in onClick.
		setContentView(R.layout.category_icons_popup);
		((LinearLayout) findViewById(R.id.iconAuto)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconBooks)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconClothing))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconElectonics))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconEntertainment))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconFood)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconGifts)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconMedical)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconPaybill)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconpersonalCare)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconTravel)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconGrocery)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconTax)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconannuity)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.iconHouse)).setOnClickListener(this);
	    ((LinearLayout) findViewById(R.id.iconMediclam)).setOnClickListener(this);
	    ((LinearLayout) findViewById(R.id.iconProvident)).setOnClickListener(this);
	    ((LinearLayout) findViewById(R.id.iconRent)).setOnClickListener(this);
	    ((LinearLayout) findViewById(R.id.iconSalary)).setOnClickListener(this);
	    ((LinearLayout) findViewById(R.id.iconWages)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id picks the branch; an id with no branch leaves both views untouched but still runs
		// the two closing steps at the end.
		int id = v.getId();
		if (R.id.iconAuto == id) {
			name.setText(ctx.getResources().getString(R.string.Auto));
			// The drawable goes on the background, not the image source; the bitmap is cleared
			// below so nothing draws over it.
			icon.setBackgroundResource(R.drawable.transport_icon);
		} else if (R.id.iconBooks == id) {
			name.setText(ctx.getResources().getString(R.string.BooksStationary));
			icon.setBackgroundResource(R.drawable.books_icon);
		} else if (R.id.iconClothing == id) {
			name.setText(ctx.getResources().getString(R.string.Clothing));
			icon.setBackgroundResource(R.drawable.clothing_icon);
		} else if (R.id.iconElectonics == id) {
			name.setText(ctx.getResources().getString(R.string.Electronics));
			icon.setBackgroundResource(R.drawable.electronics_icon);
		} else if (R.id.iconEntertainment == id) {
			name.setText(ctx.getResources().getString(R.string.Entertainment));
			icon.setBackgroundResource(R.drawable.entertainment_icon);
		} else if (R.id.iconFood == id) {
			name.setText(ctx.getResources().getString(R.string.Food));
			icon.setBackgroundResource(R.drawable.food_icon);
		} else if (R.id.iconGifts == id) {
			name.setText(ctx.getResources().getString(R.string.Gifts));
			icon.setBackgroundResource(R.drawable.gift_icon);
		}
		else if (R.id.iconMedical == id) {
			name.setText(ctx.getResources().getString(R.string.Medical));
			icon.setBackgroundResource(R.drawable.medical_icon);
		}
		else if (R.id.iconPaybill == id) {
			name.setText(ctx.getResources().getString(R.string.BillPayments));
			icon.setBackgroundResource(R.drawable.billpayment_icon);
		}
		else if (R.id.iconpersonalCare == id) {
			name.setText(ctx.getResources().getString(R.string.PersonalCare));
			icon.setBackgroundResource(R.drawable.personal_care_icon);
		}
		
		else if (R.id.iconTravel == id) {
			name.setText(ctx.getResources().getString(R.string.Travel));
			icon.setBackgroundResource(R.drawable.travel_icon);
		}
		else if (R.id.iconGrocery == id) {
			name.setText(ctx.getResources().getString(R.string.Groceries));
			icon.setBackgroundResource(R.drawable.grocery_icon);
		}
		
		
		else if (R.id.iconannuity == id) {
			name.setText(ctx.getResources().getString(R.string.Annuityorpension));
			icon.setBackgroundResource(R.drawable.annuityorpension_icon);
		}
		
		else if (R.id.iconHouse == id) {
			name.setText(ctx.getResources().getString(R.string.Houseproperty));
			icon.setBackgroundResource(R.drawable.houseproperty_icon);
		}
		
		else if (R.id.iconMediclam == id) {
			name.setText(ctx.getResources().getString(R.string.Mediclaim));
			icon.setBackgroundResource(R.drawable.mediclaim_icon);
		}
		else if (R.id.iconProvident == id) {
			name.setText(ctx.getResources().getString(R.string.ProvidentFund));
			icon.setBackgroundResource(R.drawable.providentfund_icon);
		}
		
		else if (R.id.iconRent == id) {
			name.setText(ctx.getResources().getString(R.string.Rent));
			icon.setBackgroundResource(R.drawable.rent_icon);
		}
		else if (R.id.iconSalary == id) {
			name.setText(ctx.getResources().getString(R.string.Salary));
			icon.setBackgroundResource(R.drawable.salary_icon);
		}
		else if (R.id.iconTax == id) {
			name.setText(ctx.getResources().getString(R.string.Tax));
			icon.setBackgroundResource(R.drawable.tax_icon);
		}
		else if (R.id.iconWages == id) {
			name.setText(ctx.getResources().getString(R.string.Wages));
			icon.setBackgroundResource(R.drawable.wages_icon);
		}

		// Clears any foreground image so the background drawable set above is what shows.
		icon.setImageBitmap(null);
		// cancel rather than dismiss, so a cancel listener the caller registered also runs before
		// the dialog closes.
		cancel();
	}
}
