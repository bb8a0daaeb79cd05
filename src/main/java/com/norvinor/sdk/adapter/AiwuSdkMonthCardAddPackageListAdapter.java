/*
 * Lists purchasable add-on packages, one row per MonthlyCardAddPackageEntity, showing its title, a
 * hint, its vouchers and either a price block or a sold-out block. Taps are forwarded to an
 * OnItemChildClickListener: the record link on the first row calls onRecordClick, and the price
 * block calls onBuyClick with that row's entity. Rows are reused, so each branch in getItemView
 * sets both the shown and the hidden state of its views, and the voucher container is cleared
 * before it is refilled.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.model.MonthlyCardAddPackageEntity;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.presenter.NormalUtil;

import app.util2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AiwuSdkMonthCardAddPackageListAdapter extends AiwuSimpleBaseAdapter<MonthlyCardAddPackageEntity> {

    private OnItemChildClickListener onItemChildClickListener;

    public AiwuSdkMonthCardAddPackageListAdapter(Context context, List data) {
        super(context, data);
    }

    // 将代金券按每页最多4个分组
    private List<List<VoucherEntity>> getVoucherData(List<VoucherEntity> vouchers) {
        // pageCount rounds up: for 10 vouchers it is 10/4+1 = 3, and the loop takes 4, then 4,
        // then 2. Each page is copied into a new ArrayList because vouchers is rebound to the
        // remaining subList on every pass. With four or fewer vouchers, an empty list included,
        // the single page is the passed list itself and not a copy.
        List<List<VoucherEntity>> pages = new ArrayList<>();
        if (vouchers.size() > 4) {
            int pageCount = vouchers.size() % 4 == 0 ? vouchers.size() / 4 : vouchers.size() / 4 + 1;
            for (int page = 0; page < pageCount; page++) {
                int end = Math.min(vouchers.size(), 4);
                List<VoucherEntity> pageItems = new ArrayList<>(vouchers.subList(0, end));
                vouchers = vouchers.subList(end, vouchers.size());
                pages.add(pageItems);
            }
        } else {
            pages.add(vouchers);
        }
        return pages;
    }

    @Override
    public int getItemResource() {

        return ResourceIds.getLayoutId(context, "aiwu_sdk_item_month_card_add_package_parent");
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final MonthlyCardAddPackageEntity bean = data.get(position);
        // 原价
        int originMoney = bean.getOriginMoney();
        TextView titleView = (TextView) holder.getView(ResourceIds.getViewId(context, "titleView"));
        titleView.setText(bean.getTitle());

        TextView hintView = (TextView) holder.getView(ResourceIds.getViewId(context, "hintView"));
        // getTip must not be null here, and an empty tip falls back to a text built from the
        // original price.
        if (bean.getTip().isEmpty()) {
            hintView.setText("包内包含" + NormalUtil.fen2yuan(originMoney) + "元代金券");
        } else {
            hintView.setText(bean.getTip());
        }

        // Only the first row carries the purchase record link. The other rows hide it explicitly,
        // because a recycled view from row 0 would still show it.
        if (position == 0) {
            holder.getView(ResourceIds.getViewId(context, "buyRecordView")).setVisibility(View.VISIBLE);
            holder.getView(ResourceIds.getViewId(context, "buyRecordView")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onRecordClick();
                    }
                }
            });
        } else {
            holder.getView(ResourceIds.getViewId(context, "buyRecordView")).setVisibility(View.GONE);
        }

        LinearLayout listView = (LinearLayout) holder.getView(ResourceIds.getViewId(context, "listVoucher"));
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The container is cleared first because a recycled row still holds the voucher cards of
        // the entity it showed before. One card is then inflated for each voucher, with no paging.
        listView.removeAllViews();
        for (VoucherEntity voucher : bean.getVoucherData()) {
            View view = layoutInflater.inflate(ResourceIds.getLayoutId(context, "aiwu_sdk_item_month_card_add_package_content"), null);
            TextView moneyView = view.findViewById(ResourceIds.getViewId(context, "tv_money"));
            TextView countView = view.findViewById(ResourceIds.getViewId(context, "tv_count"));
            TextView voucherHintView = view.findViewById(ResourceIds.getViewId(context, "tv_hint"));
            moneyView.setText(NormalUtil.fen2yuan(voucher.getMoney()));
            countView.setText(voucher.getNum() + "");
            voucherHintView.setText("满" + NormalUtil.fen2yuan(voucher.getMinPay()) + "元减" + NormalUtil.fen2yuan(voucher.getMoney()) + "元");
            listView.addView(view);
        }


        RelativeLayout notBuyView = (RelativeLayout) holder.getView(ResourceIds.getViewId(context, "notbuyView"));
        RelativeLayout buyView = (RelativeLayout) holder.getView(ResourceIds.getViewId(context, "buyView"));
        // 可购买
        if (bean.getSurplusBuyNum() > 0) {
            TextView moneyView = (TextView) holder.getView(ResourceIds.getViewId(context, "moneyView"));
            moneyView.setText(NormalUtil.fen2yuanWithDigit(bean.getMoney(), 1));
            TextView originMoneyView = (TextView) holder.getView(ResourceIds.getViewId(context, "originMoneyView"));
            originMoneyView.setText("￥" + NormalUtil.fen2yuanWithDigit(originMoney, 1));
            //加中间删除线
            originMoneyView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            TextView saveMoneyView = (TextView) holder.getView(ResourceIds.getViewId(context, "saveMoneyView"));
            saveMoneyView.setText("省" + NormalUtil.fen2yuanWithDigit(originMoney - bean.getMoney(), 1) + "元");
            notBuyView.setVisibility(View.GONE);
            buyView.setVisibility(View.VISIBLE);
        } else {
            // 已达限购
            buyView.setVisibility(View.GONE);
            notBuyView.setVisibility(View.VISIBLE);
        }
        // The listener is set on every bind so the closure always holds the current row's bean,
        // and while buyView is GONE it receives no taps.
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onBuyClick(bean);
                }
            }
        });


        return convertView;
    }


    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Callbacks for taps inside a row. The adapter checks for null before each call, so if no
     * listener is set the taps are simply dropped.
     */
    public interface OnItemChildClickListener {
        void onBuyClick(MonthlyCardAddPackageEntity bean);

        void onRecordClick();
    }


}
