/*
 * Shows user center shortcuts in a ViewPager, four per page, each as a tile with an icon and a
 * name. getCount rounds the entry count up to whole pages, instantiateItem inflates a page and
 * calls initView for its four tiles, and initView maps each tile to entry position*4+i, hiding
 * tiles past the end of the list. A tapped tile reports its entry's name to the
 * OnItemClickListener, so callers tell modules apart by that name.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.sdk.model.UserCenterOperationEntity;

import app.util2.ResourceIds;

import java.util.List;

public class AiwuSdkUserCenterOperationAdapter extends PagerAdapter {
    private Activity mActivity;
    private LayoutInflater layoutInflater;
    private List<UserCenterOperationEntity> list;
    //点击回调
    private OnItemClickListener onItemClickListener;

    public AiwuSdkUserCenterOperationAdapter(Activity activity, List<UserCenterOperationEntity> list) {
        this.mActivity = activity;
        this.list = list;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Maps a known module name to its icon. Any other name leaves resId at 0, and
     * setBackgroundResource with 0 removes the background.
     */
    private int getDrawableId(String type){
        int resId=0;
        switch (type){
            case "开服":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_open_server");
                break;
            case "活动":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_menu_notice");
                break;
            case "代金券":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_voucher");
                break;
            case "加速":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_user_speedup");
                break;
            case "客服":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_customer");
                break;
            case "礼包":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_user_gift");
                break;
            case "返利":
                resId=ResourceIds.getDrawableId(mActivity,"aiwu_sdk_rebate");
                break;
        }
        return resId;
    }

    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Rounds up: 9 entries give 9/4+1 = 3 pages, 8 entries give exactly 2, and an empty list
        // gives 0.
        if (list.size() % 4 == 0) {
            return list.size() / 4;
        } else {

            return (list.size() / 4) + 1;
        }

    }

    /**
     * The page layout must hold at least four LinearLayout tiles, each with an ImageView as its
     * first child and a TextView as its second. On the third page (position 2) of 9 entries, tile
     * 0 maps to entry 8 and is shown, while tiles 1 to 3 map to entries 9 to 11 and are hidden.
     */
    public void initView(LinearLayout view, int position, int i) {
        LinearLayout itemView = (LinearLayout) view.getChildAt(i);
        int realPos=position*4+i;
        if(realPos>=list.size()) {
            itemView.setVisibility(View.GONE);
        }else {
            // An exception here, such as a null name reaching the switch, is printed and skips the
            // rest of the binding. The tile then stays visible with its listener but gets no new
            // icon or title.
            try {
                final UserCenterOperationEntity bean = list.get(realPos);
                itemView.setVisibility(View.VISIBLE);
                // bean is captured separately for each tile, so each tile reports its own entry's
                // name.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(bean.getName());
                        }
                    }
                });
                ImageView iconView = (ImageView) itemView.getChildAt(0);
                TextView titleView = (TextView) itemView.getChildAt(1);

                iconView.setBackgroundResource(getDrawableId(bean.getName()));

                titleView.setText(bean.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(ResourceIds.getLayoutId(mActivity,"aiwu_sdk_item_center_operation"), null);
        initView(view, position, 0);
        initView(view, position, 1);
        initView(view, position, 2);
        initView(view, position, 3);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnItemClickListener {
        void onClick(String moduleName);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
