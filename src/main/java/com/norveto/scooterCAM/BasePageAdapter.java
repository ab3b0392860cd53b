/*
 * Feeds a ViewPager from a fixed list of views: instantiating a page adds the view at that
 * position to the container, destroying it removes that view, and the view itself is the page key,
 * matched by identity. Each view must have no other parent when it is added.
 */
package com.norveto.scooterCAM;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of page views.
 */
public class BasePageAdapter extends PagerAdapter {
    private final List<View> mViews;

    public BasePageAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
