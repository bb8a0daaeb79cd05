/*
 * Shows purchase records of add-on packages as list rows, each filled from one
 * AddPackageBuyRecordEntity with a title, an amount, a pay type, both order ids and a pay time.
 * Row views come from the holder that AiwuSimpleBaseAdapter passes to getItemView, and ResourceIds
 * resolves their ids by name at run time. addData appends to the held list and setData replaces
 * it, and both refresh the list.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvinor.sdk.model.AddPackageBuyRecordEntity;
import com.norvinor.sdk.presenter.NormalUtil;

import app.util2.ResourceIds;

import java.util.List;

public class AiwuSdkAddPackageBuyRecordListAdapter extends AiwuSimpleBaseAdapter<AddPackageBuyRecordEntity> {
    private int chargeMoney;


    public AiwuSdkAddPackageBuyRecordListAdapter(Context context, List data) {
        super(context, data);

    }

    /**
     * Appends to whatever list the adapter holds at that moment, so after setData the caller's own
     * list grows as well.
     */
    public void addData(List data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemResource() {

        return ResourceIds.getLayoutId(context, "aiwu_sdk_item_month_card_add_package_buy_record");
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final AddPackageBuyRecordEntity bean = data.get(position);
        TextView titleView = (TextView) holder.getView(ResourceIds.getViewId(context, "titleView"));
        titleView.setText(bean.getTitle());

        TextView moneyView = (TextView) holder.getView(ResourceIds.getViewId(context, "moneyView"));
        moneyView.setText(NormalUtil.fen2yuanWithDigit((int) bean.getMoney(), 2));

        TextView payTypeView = (TextView) holder.getView(ResourceIds.getViewId(context, "payTypeView"));
        payTypeView.setText(bean.getPayType());

        TextView orderIdView = (TextView) holder.getView(ResourceIds.getViewId(context, "orderIdView"));
        orderIdView.setText(bean.getOrderId());

        TextView payOrderIdView = (TextView) holder.getView(ResourceIds.getViewId(context, "payOrderIdView"));
        payOrderIdView.setText(bean.getPayOrderId());

        TextView payTimeView = (TextView) holder.getView(ResourceIds.getViewId(context, "payTimeView"));
        // The date string from the server is reformatted by NormalUtil before display instead of
        // being shown as sent.
        String time= NormalUtil.getFullTimeForServerDate(bean.getPostDate());
        payTimeView.setText(time);

        return convertView;
    }


    public void setChargeMoney(int money) {
        this.chargeMoney = money;
    }


    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
