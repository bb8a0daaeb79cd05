/*
 * Pages through a list of views built by the caller, using each page view itself as the pager's
 * key.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.util2.ResourceIds;

import java.util.List;

public class AiwuSdkPagerAdapter extends PagerAdapter {
    private List<View> viewList;
    private Activity mActivity;

    public AiwuSdkPagerAdapter(Activity activity,List<View> viewList) {
        this.mActivity=activity;
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so viewList needs at least two views or the get call in
        // instantiateItem fails.
        return 2;
    }

    //滑动切换的时候销毁当前的组件
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A View can have only one parent, so it must leave the container here before the same
        // view can be added again.
        container.removeView((View) object);
    }

    //这个方法用来实例化页卡
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page=viewList.get(position);
        page.findViewById(ResourceIds.getViewId(mActivity,"tv_empty"));
        container.addView(viewList.get(position));

        return page;
    }

    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
