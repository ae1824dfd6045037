/*
 * Feeds an expandable list of income or expense categories, with one group row per category and
 * one child row per subcategory, all read through the category handler. The constructor picks the
 * category list once from the flipper position and the budget flag. Flag value 2 also includes
 * hidden categories. Value 1 puts an extra "All" row at the top, so every position-based method
 * first shifts the group position down by one. Each row tags its clickable areas with category,
 * index and subcategory text joined by "@@" and hands them to the single click listener passed in.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

public class ExpandableCategoryAdapter extends BaseExpandableListAdapter {
	private RefrenceWrapper refrenceWrapper;
	/**
	 * 0 selects income categories and any other value expense categories; it is also appended to
	 * the more-options tags.
	 */
	private int flipperchild;
	/**
	 * 1 adds the "All" row in front of the categories and 2 includes hidden categories; other
	 * values give the plain list.
	 */
	private int overAllBudget = 0;
	private View.OnClickListener onClick;
	private Vector<String> categList = new Vector<>();
	private Activity context;
	/**
	 * Hold only the views of the row drawn most recently, because each getView call overwrites
	 * them.
	 */
	private LinearLayout categoryMoreOptionLinear,childClick,groupClick,subCategoryMoreOptionLinear;

	public ExpandableCategoryAdapter(Activity context, int flipperPos,
			View.OnClickListener onclick, int overAllBudget) {
		this.context = context;
		flipperchild = flipperPos;
		onClick = onclick;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(context);
		this.overAllBudget = overAllBudget;
		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		if (flipperchild == 0) {
			if (overAllBudget==2) {
				categList = handler.getCategoryListIncomeHiddenAlso(context);
			} else {
				categList = handler.getCategoryListIncome(context);
			}
		} else {
			if (overAllBudget==2) {
				categList = handler.getCategoryListExpenseHiddenAlso(context);

			} else {
				categList = handler.getCategoryListExpense(context);

			}
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		// Shifts past the "All" row: with the flag at 1, group 3 maps to category index 2 and
		// group 0 maps to -1.
		if (overAllBudget == 1) {
			groupPosition--;
		}
		View view = convertView;
		// Group -1 is the "All" row, which has no children; the convert view is returned
		// untouched.
		if (groupPosition > -1) {
			CategoryBean bean = handler.getBean(categList.get(groupPosition));
			Vector<String> subCategoryList = handler.getSubCategories(bean
					.getCategory());
			String subBean = subCategoryList.get(childPosition);
			if (view == null) {
				LayoutInflater infalInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = infalInflater
						.inflate(R.layout.subcategory_view_row, null);
			}
			TextView childItem = (TextView) view
					.findViewById(R.id.subCategory);
			childItem.setText(subBean);
			childItem.setTypeface(refrenceWrapper.getTypeface());
			// Hide status 0 greys out the subcategory like its hidden parent; any other status
			// uses the default text colour.
			if (bean.getHideStatus() == 0) {
				childItem.setTextColor(context.getResources().getColor(
						R.color.grey));
			} else {
				childItem.setTextColor(context.getResources().getColor(
						R.color.textColorDefault));

			}
			subCategoryMoreOptionLinear = ((LinearLayout) view
					.findViewById(R.id.subcategoryMoreOptions));
			// Tag format is category@@index@@subcategory@@flipper, where index is the shifted
			// category index, not the list position.
			subCategoryMoreOptionLinear.setTag(categList
					.get(groupPosition)+ "@@"
					+ groupPosition + "@@" + subBean+ "@@" + flipperchild);
			subCategoryMoreOptionLinear.setOnClickListener(onClick);
			childClick=((LinearLayout) view.findViewById(R.id.childClick));
			// The row body carries only category@@subcategory.
			childClick.setTag(categList
					.get(groupPosition) + "@@" + subBean);
			childClick.setOnClickListener(onClick);
			// The last subcategory closes the card with the bottom shadow and hides the divider
			// below it.
			if (childPosition == (subCategoryList.size() - 1)) {
				((LinearLayout) view.findViewById(R.id.categoryMainChildLayout))
						.setBackgroundResource(R.drawable.dropshadowbottom);
			} else {
				((LinearLayout) view.findViewById(R.id.categoryMainChildLayout))
						.setBackgroundResource(R.drawable.dropshadowleftright);
			}
			if (childPosition < (subCategoryList.size() - 1)) {
				((LinearLayout) view.findViewById(R.id.verticalLine2))
						.setVisibility(View.VISIBLE);
			} else {
				((LinearLayout) view.findViewById(R.id.verticalLine2))
						.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		if (overAllBudget == 1) {
			groupPosition--;
		}
		// The "All" row at -1 reports no children.
		if (groupPosition >= 0) {
			Vector<String> bean = handler.getSubCategories(categList
					.get(groupPosition));
			return (bean != null && bean.size() > 0) ? bean.size() : 0;
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// overAllBudget == 1 adds an "All" row in front of the categories
		return (overAllBudget == 1) ? categList.size() + 1 : categList.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		View view = convertView;
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.category_view_row, null);
		}
		TextView heading = (TextView) view.findViewById(R.id.categoryName);
		heading.setTypeface(refrenceWrapper.getTypeface());
		ImageView imageView = (ImageView) view.findViewById(R.id.categoryIcon);
		// Shifted after inflating so that the -1 check below identifies the "All" row.
		if (overAllBudget == 1) {
			groupPosition--;
		}
		categoryMoreOptionLinear = (LinearLayout) view
				.findViewById(R.id.categoryMoreOptions);
		// The "All" row uses the overall icon, clears any bitmap left by a recycled row, and hides
		// its more-options button.
		if (overAllBudget == 1 && groupPosition == -1) {
			heading.setText(context.getResources().getString(R.string.all));
			imageView.setBackgroundResource(R.drawable.overall_icon);
			imageView.setImageBitmap(null);
			categoryMoreOptionLinear.setVisibility(View.GONE);
		} else {
			CategoryBean bean = handler.getBean(categList
					.get(groupPosition));
			if (bean.getHideStatus() == 0) {
				heading.setTextColor(context.getResources().getColor(
						R.color.grey));
			} else {
				heading.setTextColor(context.getResources().getColor(
						R.color.textColorDefault));

			}
			heading.setText(bean.getCategory());
			Vector<String> chield = handler.getSubCategories(bean
					.getCategory());
			// A category with subcategories gets the top shadow that joins the child rows below
			// it.
			if (chield != null && chield.size() > 0) {
				((LinearLayout) view.findViewById(R.id.categoryMainLayout))
						.setBackgroundResource(R.drawable.dropshadowtop);
			} else {
				((LinearLayout) view.findViewById(R.id.categoryMainLayout))
						.setBackgroundResource(R.drawable.dropshadow);
			}
			// A category without its own bitmap falls back to the miscellaneous drawable as
			// background. The bitmap is cleared so a recycled icon does not show.
			if (bean.getIcon() != null) {
				imageView.setImageBitmap(bean.getIcon());
				imageView.setBackgroundColor(Color.WHITE);
			} else {// category without icon
				imageView.setImageBitmap(null);
				imageView.setBackgroundResource(R.drawable.miscellaneous_icon);
			}
			categoryMoreOptionLinear.setVisibility(View.VISIBLE);
		}
		// Tag format is name@@index@@flipper, built from the displayed text, so the "All" row
		// carries index -1. The row body carries only the name.
		categoryMoreOptionLinear.setTag(heading.getText().toString()+"@@"+groupPosition+"@@"+flipperchild);
		categoryMoreOptionLinear.setOnClickListener(onClick);
		groupClick=((LinearLayout) view.findViewById(R.id.groupClick));
		groupClick.setTag(heading.getText().toString());
		groupClick.setOnClickListener(onClick);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
}
