/*
 * Supplies the eight pages of a swipeable intro on the login screen. Page 0 is a text page whose
 * layout is chosen by screen density, and every label on it gets the shared typeface. Pages 1 to 7
 * share a single layout and differ only in the image they show. Each page view is returned as its
 * own key object, which is what lets isViewFromObject compare by identity.
 */
package com.obbenix.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.constants.DeviceTextConstants;

import in.velsario.ExpenseManager.R;

public class PageSwipeLoginScreen extends PagerAdapter {

    Activity activity;

    RefrenceWrapper refrenceWrapper;

    /**
     * Keeps the activity so it can build views and check the density, and fetches the shared
     * typeface holder once.
     */
    public PageSwipeLoginScreen(Activity ac) {
        activity = ac;
        refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ac);
    }

    // number of Views
    @Override
    public int getCount() {
        // Fixed at eight, which must match the branches below, where page 0 is text and pages 1 to
        // 7 each set one image.
        return 8;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout view = new LinearLayout(activity);
        // Used only on page 0, to decide whether the medium-density variant of the text layout is
        // inflated.
        DeviceTextConstants dc = DeviceTextConstants.getInstance(activity);

        if (position == 0) {

            // Medium-density screens get a separate layout, and both variants must contain the
            // five text views styled below.
            if (dc.getLayoutDensityMedium(activity))
                view = (LinearLayout) inflater
                        .inflate(R.layout.obbenix_viewoneone, null);
            else
                view = (LinearLayout) inflater
                        .inflate(R.layout.obbenix_viewone, null);

            ((TextView) view.findViewById(R.id.textView1)).setTypeface(refrenceWrapper.getTypeface());

            ((TextView) view.findViewById(R.id.textView2)).setTypeface(refrenceWrapper.getTypeface());

            ((TextView) view.findViewById(R.id.textView3)).setTypeface(refrenceWrapper.getTypeface());

            ((TextView) view.findViewById(R.id.textView4)).setTypeface(refrenceWrapper.getTypeface());

            ((TextView) view.findViewById(R.id.textView5)).setTypeface(refrenceWrapper.getTypeface());

        } else {
            // Pages 1 to 7 reuse one layout, which must contain an image view with this id.
            view = (LinearLayout) inflater.inflate(
                    R.layout.obbenix_viewtwo, null);
        }
        if (position != 0) {
            ImageView img = (ImageView) view.findViewById(R.id.imageview);
            // Each page number maps to one feature image, for example position 3 shows the budget
            // image.
            if (position == 1) {
                img.setImageResource(R.drawable.transaction);
            } else if (position == 2)
                img.setImageResource(R.drawable.warranty);
            else if (position == 3) {
                img.setImageResource(R.drawable.budget);
            } else if (position == 4)
                img.setImageResource(R.drawable.multipleaccount);
            else if (position == 5)
                img.setImageResource(R.drawable.viewhistory);
            else if (position == 6)
                img.setImageResource(R.drawable.setreminder);
            else if (position == 7)
                img.setImageResource(R.drawable.transfer);
        }

        // The page must be added to the container here, because the pager only tracks the key
        // object returned and does not add the view itself.
        collection.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Undoes the add in instantiateItem, and the cast holds because every page is a
        // LinearLayout.
        collection.removeView((LinearLayout) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity, which matches because instantiateItem returns the page view itself
        // as the key.
        return view == ((object));
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {

    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means there is no saved pager state, so pages are always rebuilt from
        // their position.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup arg0) {

    }

}
