/*
 * Binds voucher rows for a payment screen, showing each item in one of three containers: an
 * unusable row, a usable row when the charge reaches the voucher's minimum pay, or a
 * below-threshold row. Callers set the selected voucher and the charge amount as adapter state,
 * and getItemView reads both on every bind, so rows already drawn keep old values until they are
 * bound again. Amounts are integers in hundredths and are turned into text by formatMoneyString.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.model.VoucherEntity;

import app.util2.ResourceIds;

import java.util.List;

public class AiwuSdkVoucherUseListAdapter extends AiwuSimpleBaseAdapter<VoucherEntity> {
    /**
     * Null means nothing is selected; the selection is matched to rows by id, not by object
     * identity.
     */
    private VoucherEntity selectedVoucherEntity = null;
    /**
     * Defaults to 0 until setChargeMoney is called, so a voucher with a positive minimum pay shows
     * as below threshold.
     */
    private int chargeMoney;
    public AiwuSdkVoucherUseListAdapter(Context context, List<VoucherEntity> data) {
        super(context, data);

    }

    public void setVoucherList(List<VoucherEntity> voucherList) {
        // A null list is ignored and the current rows stay.
        if (voucherList != null)
            replaceAll(voucherList);
    }

    public void setSelectedVoucherEntity(VoucherEntity voucherEntity) {
        selectedVoucherEntity = voucherEntity;
    }

    /**
     * Keeps two decimals only when there is a fractional part: 1250 gives "12.50", 1200 gives
     * "12".
     */
    private String formatMoneyString(int moneyInt) {
        String money;
        if (moneyInt % 100 != 0) {
            money = String.format("%.2f", moneyInt / 100.0);
        } else {
            money = String.format("%.0f", moneyInt / 100.0);
        }

        return money;
    }

    @Override
    public int getItemResource() {
        // The layout is looked up by resource name at run time rather than through a compiled R
        // id.
        return ResourceIds.getLayoutId(context,"aiwu_sdk_item_use_voucher");
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        VoucherEntity voucherEntity = data.get(position);

        // After binding, exactly one of these three containers is visible; every branch below sets
        // all three.
        RelativeLayout hasMoney = (RelativeLayout) holder.getView(ResourceIds.getViewId(context,"needShadow1"));
        RelativeLayout hasNoMoney = (RelativeLayout) holder.getView(ResourceIds.getViewId(context,"needShadow2"));
        RelativeLayout noUse = (RelativeLayout) holder.getView(ResourceIds.getViewId(context,"needShadow3"));
        View selectedView = holder.getView(ResourceIds.getViewId(context,"iv_selected"));
        TextView surplusView = (TextView) holder.getView(ResourceIds.getViewId(context,"tv_surplus"));
        // Hidden first because a recycled row may still show it from an earlier split voucher.
        surplusView.setVisibility(View.GONE);

        // With no selection the check mark and the background of hasMoney are both reset.
        if (selectedVoucherEntity != null) {
            // Only the matching row gets the check mark and the selected background; all other
            // rows are reset, since views are reused.
            if (selectedVoucherEntity.getId() == voucherEntity.getId()) {
                selectedView.setVisibility(View.VISIBLE);
                hasMoney.setBackgroundResource(ResourceIds.getDrawableId(context, "aiwu_sdk_background_voucher_selected"));
            } else {
                selectedView.setVisibility(View.GONE);
                hasMoney.setBackgroundResource(ResourceIds.getDrawableId(context, "aiwu_sdk_background_voucher"));
            }
        } else {
            selectedView.setVisibility(View.GONE);
            hasMoney.setBackgroundResource(ResourceIds.getDrawableId(context, "aiwu_sdk_background_voucher"));
        }

        if (voucherEntity.isNoUse()) {
            //无可用代金券
            noUse.setVisibility(View.VISIBLE);
            hasMoney.setVisibility(View.GONE);
            hasNoMoney.setVisibility(View.GONE);
        } else {
            //有可用代金券
            noUse.setVisibility(View.GONE);
            //代金券采用使用范围--以总支付金额为依据
            if (chargeMoney >= voucherEntity.getMinPay()) {
                // These entity texts are the defaults, replaced below only for split vouchers with
                // a valid charge.
                String voucherHintString = voucherEntity.getVoucherHintString();
                String voucherMoneyString = voucherEntity.getVoucherMoneyString();
               if(voucherEntity.getSupportSplit()) {
                   //代金券可拆分：本次抵扣取剩余额与支付金额中的较小者，
                   //支付金额有效（> 0 且不为 Integer.MAX_VALUE）时才显示本次抵扣
                   int useMoney = voucherEntity.getSurplusMoney();
                   // Surplus 500 with charge 300 gives useMoney 300, shown as "3"; surplus 500
                   // with charge 800 gives 500, shown as "5".
                   if (useMoney >= chargeMoney)
                       useMoney = chargeMoney;
                   else
                       useMoney = voucherEntity.getSurplusMoney();

                   surplusView.setVisibility(View.VISIBLE);
                   // With a charge of 0 or Integer.MAX_VALUE the entity's own hint and amount are
                   // kept, but the surplus line is still shown.
                   if(chargeMoney >0 && chargeMoney != Integer.MAX_VALUE){
                       voucherHintString = "本次抵扣";
                       voucherMoneyString = formatMoneyString(useMoney);
                   }
                   surplusView.setText("(剩余:"+voucherEntity.getVoucherSurplusMoneyString()+"元可用)");
               }
                // These are set after the split override so the override takes effect.
                holder.setText(ResourceIds.getViewId(context,"tv_voucher_hint"), voucherHintString);
                holder.setText(ResourceIds.getViewId(context,"tv_voucher_money"), voucherMoneyString);
                hasNoMoney.setVisibility(View.GONE);
                hasMoney.setVisibility(View.VISIBLE);
                holder.setText(ResourceIds.getViewId(context,"tv_voucher_name"), voucherEntity.getVoucherNameString());
                // Either the plain time text or the two surplus-time views are filled, and the
                // others are cleared so recycled rows show no stale text. getSurplusTime must not
                // return null here.
                if (voucherEntity.getSurplusTime().isEmpty()) {
                    holder.setText(ResourceIds.getViewId(context,"tv_voucher_time"), voucherEntity.getVoucherTimeStringForUseVoucherAdapter());
                    holder.setText(ResourceIds.getViewId(context, "surplusTimeView"), "");
                    holder.setText(ResourceIds.getViewId(context, "surplusTimeView1"), "");
                } else {
                    holder.setText(ResourceIds.getViewId(context, "tv_voucher_time"), "");
                    holder.setText(ResourceIds.getViewId(context, "surplusTimeView"), voucherEntity.getSurplusTime());
                    holder.setText(ResourceIds.getViewId(context, "surplusTimeView1"), voucherEntity.getSurplusTime());
                }
            } else {
                //支付金额未达使用门槛
                hasNoMoney.setVisibility(View.VISIBLE);
                hasMoney.setVisibility(View.GONE);
                // The below-threshold row uses the "_1" views and always shows the entity's own
                // amount, with no split deduction.
                holder.setText(ResourceIds.getViewId(context,"tv_voucher_money_1"), voucherEntity.getVoucherMoneyString());
                holder.setText(ResourceIds.getViewId(context,"tv_voucher_hint_1"),  voucherEntity.getVoucherHintString());
                holder.setText(ResourceIds.getViewId(context,"tv_voucher_name_1"), voucherEntity.getVoucherNameString());
                if (voucherEntity.getSurplusTime().isEmpty()) {
                    holder.setText(ResourceIds.getViewId(context,"tv_voucher_time_1"), voucherEntity.getVoucherTimeStringForUseVoucherAdapter());
                    holder.setText(ResourceIds.getViewId(context,"surplusTimeView"), "");
                    holder.setText(ResourceIds.getViewId(context,"surplusTimeView1"), "");
                } else {
                    holder.setText(ResourceIds.getViewId(context,"tv_voucher_time_1"), "");
                    holder.setText(ResourceIds.getViewId(context,"surplusTimeView"), voucherEntity.getSurplusTime());
                    holder.setText(ResourceIds.getViewId(context,"surplusTimeView1"), voucherEntity.getSurplusTime());
                }
            }
        }

        //显示限定使用的游戏名称
        TextView usedTipTextView = (TextView) holder.getView(ResourceIds.getViewId(context,"game_name_hint"));
        TextView usedTipTextView1 = (TextView) holder.getView(ResourceIds.getViewId(context,"game_name_hint_1"));
        // A game id of 0 marks a general voucher; both hint views are written because either
        // container may be the visible one.
        if (voucherEntity.getGameId() != 0) {
            String tip = "仅限" + voucherEntity.getGameName() + "使用";
            usedTipTextView.setText(tip);
            usedTipTextView1.setText(tip);
        } else {
            //通用
            usedTipTextView.setText("");
            usedTipTextView1.setText("");
        }
        // Returns the view passed in; this method only fills it.
        return convertView;
    }

    /**
     * Does not redraw the list by itself; rows pick up the new amount only when bound again.
     */
    public void setChargeMoney(int chargeMoney) {
           this.chargeMoney = chargeMoney;
    }

}
