/*
 * ViewPager adapter over a list of prebuilt page views: each position returns the same View
 * object, which is added to the container on demand and removed when the pager drops it.
 */
package com.lanrato.h5gamessdk.floatview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 悬浮菜单分页适配器：每页一个已创建好的 View。
 */
public class FloatViewPageAdapter extends PagerAdapter {

    private final ArrayList<View> pages;

    public FloatViewPageAdapter(ArrayList<View> pages) {
        this.pages = pages == null ? new ArrayList<View>() : pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page View itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
