/*
 * Base for single-layout list adapters: subclasses name the row layout and fill each row through a
 * ViewHolder that caches child views by id. getView inflates a row only when no recycled view is
 * given; otherwise it reuses the holder stored in that view's tag.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over data rows of one layout; null data counts as empty.
 */
public abstract class AiwuSimpleBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public AiwuSimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // Null becomes an empty list, so data is never null unless a subclass assigns it.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set above, which assumes every row came from
            // getItemResource.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public void replaceAll(List<T> list) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; a
        // null list throws.
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * Looks the id up in the row once and serves later calls from the cache.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
