/*
 * Feeds an expandable list of the given main categories and their subcategories, reading each
 * group and child row from the category handler by position in the main-category list. Rows carry
 * their positions as string tags: group rows the group index, child rows group@@child. Click
 * handling can therefore map a row back to its category and subcategory.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;

import in.velsario.ExpenseManager.R;

import java.util.Vector;

/* This adapter used for displaying categories in Merge Screen */
public class ExpandableCategoryAdapteronMerge extends BaseExpandableListAdapter {
	private RefrenceWrapper refrenceWrapper;
	private Activity context;
	/**
	 * Group order follows this vector; getGroup and getChild return null, so positions are the
	 * only link back to the data.
	 */
	private Vector<String> mainCategories;

	public ExpandableCategoryAdapteronMerge(Vector<String> mainCategoryies,
			Activity con) {
		this.context = con;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(con);
		mainCategories = mainCategoryies;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		Vector<String> subCategoryList = handler
				.getSubCategories(mainCategories.get(groupPosition));
		String bean = "";
		// A child position past the end of the subcategory list gets an empty label instead of an
		// index exception.
		if (childPosition < subCategoryList.size()) {
			bean = subCategoryList.get(childPosition);
		}
		View view = convertView;
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.subcategorylayout, null);
		}
		TextView childItem = (TextView) view.findViewById(R.id.textView);
		childItem.setText(bean);
		childItem.setTypeface(refrenceWrapper.getTypeface());
		// Example tag: group 2, child 0 gives "2@@0".
		view.setTag(groupPosition+"@@"+childPosition);
		return view;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		Vector<String> bean = handler.getSubCategories(mainCategories
				.get(groupPosition));
		// Vector.remove(Object) drops only the first null and the first empty string, so ["A", "",
		// "B"] counts 2. This mutates the vector the handler returned.
		bean.remove(null);
		bean.remove("");
		return (bean != null && bean.size() > 0) ? bean.size() : 0;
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
		return (mainCategories.size() > 0) ? mainCategories.size()
				: 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		CategoryHandler handler = CategoryHandler.getCategoryHandler(context);
		CategoryBean bean = handler.getBean(mainCategories.get(groupPosition));
		View view = convertView;
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.maincategorylayout, null);
		}
		TextView heading = (TextView) view.findViewById(R.id.textView);
		heading.setTypeface(refrenceWrapper.getTypeface());
		heading.setText(bean.getCategory());
		// Group rows are tagged with the bare index, such as "2".
		view.setTag(""+groupPosition);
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
