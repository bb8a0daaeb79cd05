/*
 * Shows a two-column table of name and value pairs from ValueNameDomain, one TableRow per entry.
 * getView reuses a recycled row when it gets one and looks up the row's views by name on each
 * call. It also resets the row margins to a 1dp top gap and rounds the bottom corners only on the
 * last row.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvinor.sdk.model.ValueNameDomain;
import com.norvinor.sdk.presenter.NormalUtil;

import app.util2.ResourceIds;

import java.util.List;

public class AiwuSdkTableAdapter extends BaseAdapter {

    private final List<ValueNameDomain> data;
    private final Activity mActivity;
    private final LayoutInflater inflater;

    public AiwuSdkTableAdapter(Activity activity, List<ValueNameDomain> valueNameDomainList) {
        mActivity=activity;
        inflater = LayoutInflater.from(activity);
        data=valueNameDomainList;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.getLayoutId(mActivity,"aiwu_sdk_item_table"), null);
        }

        TableRow tableRowView = convertView.findViewById(ResourceIds.getViewId(mActivity,"tr_vipRow"));
        //给tableRowView设置margin
        ViewGroup.MarginLayoutParams layoutParams= (ViewGroup.MarginLayoutParams) tableRowView.getLayoutParams();
        layoutParams.leftMargin=0;
        layoutParams.rightMargin=0;
        // The 1dp top margin leaves a small gap above each row, the first row included.
        layoutParams.topMargin= NormalUtil.dp2px(mActivity,1.0F);
        layoutParams.bottomMargin=0;
        //别忘记设置
        tableRowView.setLayoutParams(layoutParams);


        TextView vipLevelView = convertView.findViewById(ResourceIds.getViewId(mActivity,"tv_vipLevel"));
        vipLevelView.setText(data.get(position).getName());

        TextView vipPriceView = convertView.findViewById(ResourceIds.getViewId(mActivity,"tv_vipPrice"));
        vipPriceView.setText(data.get(position).getValue());

        // With five entries only position 4 gets the corner backgrounds. The other rows are reset
        // to plain white because a recycled last-row view may be shown at another position.
        if(position!=getCount()-1){
            vipLevelView.setBackgroundColor(Color.WHITE);
            vipPriceView.setBackgroundColor(Color.WHITE);
        }else {
            vipLevelView.setBackgroundResource(ResourceIds.getDrawableId(mActivity,"aiwu_sdk_background_white_bottom_left_10"));
            vipPriceView.setBackgroundResource(ResourceIds.getDrawableId(mActivity,"aiwu_sdk_background_white_bottom_right_10"));
        }
        return convertView;
    }
}
