/*
 * Lists open server entries as rows showing a name and a server date, both as the entity gives
 * them. getView inflates a row only when no view is recycled, caches its two TextViews in a
 * ViewHolder stored as the view's tag, and reads them back from the tag on reuse. The list starts
 * empty and is replaced only through setOpenServerList.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvinor.sdk.model.AiwuSdkOpenServerEntity;

import app.util2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AiwuSdkOpenServerAdapter extends BaseAdapter {
    private List<AiwuSdkOpenServerEntity> data = new ArrayList<>();

    private Activity mActivity;
    private LayoutInflater layoutInflater;


    public AiwuSdkOpenServerAdapter(Activity activity) {
        this.mActivity = activity;

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(ResourceIds.getLayoutId(mActivity, "aiwu_sdk_item_open_server"), null);

            viewHolder.nameView = convertView.findViewById(ResourceIds.getViewId(mActivity, "nameView"));
            viewHolder.timeView = convertView.findViewById(ResourceIds.getViewId(mActivity, "timeView"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AiwuSdkOpenServerEntity bean = data.get(position);
        viewHolder.nameView.setText(bean.getServerName());
        viewHolder.timeView.setText(bean.getServerDate());

        return convertView;
    }

    /**
     * A null list is ignored, so the previous rows stay and no refresh happens. Otherwise the
     * adapter keeps a reference to the given list and does not copy it.
     */
    public void setOpenServerList(List<AiwuSdkOpenServerEntity> beans) {
        if (beans != null) {
            this.data = beans;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's views so that findViewById runs once per inflated row and not on every bind.
     */
    static class ViewHolder {
        TextView nameView, timeView;
    }
}
