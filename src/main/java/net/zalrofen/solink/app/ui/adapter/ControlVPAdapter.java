/*
 * Serves a fixed list of ready-made views to a ViewPager, using each view itself as the page
 * object. setViewList swaps the list and asks the pager to re-check every page.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager given as ready views, one page per view in list order.
 */
public class ControlVPAdapter extends PagerAdapter {
    private List<View> viewList = new ArrayList<>();

    public void setViewList(List<View> viewList) {
        this.viewList = viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = viewList.indexOf(object);
        // Views still in the new list keep their index; any others return POSITION_NONE, so after
        // setViewList the pager removes them.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, so identity is the test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewList.get(position);
        // The view must have no parent yet, because addView throws for a child that is already
        // attached elsewhere.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
