/*
 * Pages a fixed list of prebuilt Views. The pager adds a view to its container when the page is
 * instantiated and removes it when it is destroyed, and the View itself serves as the page key.
 */
package com.telvarix.kezhan.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {
    private List<View> viewLists;

    public MainViewPagerAdapter(List<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }
    @Override
    public int getCount() {
        return viewLists != null ? viewLists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the View itself as the key
        // object.
        return view == object;
    }
}
