package com.obbenix.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Autocomplete field whose suggestions are already filtered by
 * CustomAutoCompleteTextChangedListener, which gives it a new adapter holding just the matching
 * contacts on each change. The field therefore shows its adapter as it is and does no filtering
 * of its own.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		// Only the layout-inflation constructor exists, so this view is created from XML.
		super(context, attrs);
	}

	/** Filters with an empty text, which keeps every row of the adapter. */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		// The typed text is not passed on, so the adapter does not narrow the already filtered
		// contacts a second time.
		super.performFiltering("", keyCode);
	}
}
