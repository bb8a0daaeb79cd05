/*
 * Pages groups of vouchers for a ViewPager: each element of the outer list is one page, and each
 * page shows up to four vouchers in a two-by-two grid. instantiateItem inflates a fresh page
 * layout, initChildView picks the grid slots and hides the unused ones, and initContentView
 * inflates one voucher card into each shown slot. The page view itself is the key returned to the
 * pager, which is why isViewFromObject compares by identity and destroyItem removes that same
 * object.
 */
package com.norvinor.sdk.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.presenter.NormalUtil;

import app.util2.ResourceIds;

import java.util.List;

public class AiwuSdkMonthCardAddPackageContentAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<List<VoucherEntity>> list;

    public AiwuSdkMonthCardAddPackageContentAdapter(Context context, List<List<VoucherEntity>> list) {
        this.mContext = context;
        this.list = list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each page takes the pager's full width.
     */
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();

    }

    /**
     * The page layout must have two LinearLayout rows with two RelativeLayout slots each, numbered
     * row by row, so content1 and content2 form the top row. For a group of three, slots 1 to 3
     * become visible and slot 4 becomes GONE. A group of zero or more than four vouchers matches
     * no branch, so no cards are added and the slots keep the visibility set in the layout.
     */
    private void initChildView(LinearLayout view, int position) {
        List<VoucherEntity> voucherEntities = list.get(position);
        RelativeLayout content1 = (RelativeLayout) ((LinearLayout) view.getChildAt(0)).getChildAt(0);
        RelativeLayout content2 = (RelativeLayout) ((LinearLayout) view.getChildAt(0)).getChildAt(1);
        RelativeLayout content3 = (RelativeLayout) ((LinearLayout) view.getChildAt(1)).getChildAt(0);
        RelativeLayout content4 = (RelativeLayout) ((LinearLayout) view.getChildAt(1)).getChildAt(1);
        if (voucherEntities.size() == 1) {
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            initContentView(content1, voucherEntities.get(0));
        }
        if (voucherEntities.size() == 2) {
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.VISIBLE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            initContentView(content1, voucherEntities.get(0));
            initContentView(content2, voucherEntities.get(1));
        }
        if (voucherEntities.size() == 3) {
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.VISIBLE);
            content3.setVisibility(View.VISIBLE);
            content4.setVisibility(View.GONE);
            initContentView(content1, voucherEntities.get(0));
            initContentView(content2, voucherEntities.get(1));
            initContentView(content3, voucherEntities.get(2));
        }
        if (voucherEntities.size() == 4) {
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.VISIBLE);
            content3.setVisibility(View.VISIBLE);
            content4.setVisibility(View.VISIBLE);
            initContentView(content1, voucherEntities.get(0));
            initContentView(content2, voucherEntities.get(1));
            initContentView(content3, voucherEntities.get(2));
            initContentView(content4, voucherEntities.get(3));
        }
    }

    /**
     * Builds one voucher card and adds it to the slot, and the slot is empty beforehand because
     * every page is freshly inflated. The hint states a minimum spend and a discount, taken from
     * getMinPay and getMoney and both passed through NormalUtil.fen2yuan.
     */
    private void initContentView(RelativeLayout relativeLayout, VoucherEntity bean) {
        RelativeLayout view = (RelativeLayout) layoutInflater.inflate(ResourceIds.getLayoutId(mContext, "aiwu_sdk_item_month_card_add_package_content"), null);
        TextView moneyView = view.findViewById(ResourceIds.getViewId(mContext, "tv_money"));
        moneyView.setText(NormalUtil.fen2yuan(bean.getMoney()));
        TextView countView = view.findViewById(ResourceIds.getViewId(mContext, "tv_count"));
        countView.setText(bean.getNum() + "");
        TextView hintView = view.findViewById(ResourceIds.getViewId(mContext, "tv_hint"));
        hintView.setText("满" + NormalUtil.fen2yuan(bean.getMinPay()) + "元减" + NormalUtil.fen2yuan(bean.getMoney()) + "元");

        relativeLayout.addView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with a null parent and added to the container by hand, so the pager
        // attaches it here and detaches it in destroyItem.
        LinearLayout view = (LinearLayout) layoutInflater.inflate(ResourceIds.getLayoutId(mContext, "aiwu_sdk_item_month_card_add_package_child"), null);
        initChildView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
