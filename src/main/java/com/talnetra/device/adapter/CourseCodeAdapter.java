/*
 * Pages a ViewPager through a caller-supplied list of ListViews, one page per list entry, adding
 * and removing them from the container as pages come and go.
 */
package com.talnetra.device.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

public class CourseCodeAdapter extends PagerAdapter {
    private ArrayList<ListView> list;

    public CourseCodeAdapter(ArrayList<ListView> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The ListView itself is returned as the page key. This is why isViewFromObject compares by
     * identity and destroyItem can cast the key back to a View to detach it.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView view = list.get(position);
        container.addView(view);
        return view;
    }
}
