/*
 * Drives the SDK's list and pager adapters in Robolectric. Each test builds model objects by hand
 * and reads back what a row or page shows, reaching views by resource name through find and text.
 * For lists, getView is called with no view to reuse and a bare ListView as parent. For pager
 * adapters, a page is requested through instantiateItem on a throwaway FrameLayout. Voucher
 * amounts are set in units a hundred times smaller than the view text shows, so 1000 is shown as
 * 10.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.model.AiwuSdkOpenServerEntity;
import com.norvinor.sdk.model.UserCenterOperationEntity;
import com.norvinor.sdk.model.ValueNameDomain;
import com.norvinor.sdk.model.VoucherEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private Activity activity;
    private ViewGroup parent;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, giving the adapters a
        // themed context and a package to resolve ids in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Serves only as the parent argument of getView; rows are never added to it.
        parent = new ListView(activity);
    }

    /**
     * Looks the id up by its name in the activity's package, so the test holds no reference to the
     * generated R class.
     */
    private View find(View view, String id) {
        return view.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /**
     * Throws ClassCastException if the named view is not a TextView, and NullPointerException if
     * it is absent.
     */
    private String text(View view, String id) {
        return ((TextView) find(view, id)).getText().toString();
    }

    @Test
    public void openServersShowTheirDatesRewritten() {
        AiwuSdkOpenServerEntity entity = new AiwuSdkOpenServerEntity();
        entity.setServerName("一区");
        // Expects the slashed, unpadded date to come back with dashes and two-digit fields:
        // 2020/1/5 8:00:00 becomes 2020-01-05 08:00:00.
        entity.setServerDate("2020/1/5 8:00:00");
        AiwuSdkOpenServerAdapter adapter = new AiwuSdkOpenServerAdapter(activity);
        adapter.setOpenServerList(Arrays.asList(entity));
        View row = adapter.getView(0, null, parent);
        assertEquals("一区", text(row, "nameView"));
        assertEquals("2020-01-05 08:00:00", text(row, "timeView"));
    }

    @Test
    public void onlyTheLastTableRowIsRounded() {
        // With two rows, row 0 is an ordinary row and row 1 is the last one.
        AiwuSdkTableAdapter adapter = new AiwuSdkTableAdapter(activity, Arrays.asList(new ValueNameDomain("VIP1", "10元"), new ValueNameDomain("VIP2", "20元")));
        View first = adapter.getView(0, null, parent);
        View last = adapter.getView(1, null, parent);
        assertEquals("10元", text(first, "tv_vipPrice"));
        // The first row keeps a plain colour background, while the last row must get some other
        // drawable, and not none.
        assertTrue(find(first, "tv_vipLevel").getBackground() instanceof ColorDrawable);
        assertFalse(find(last, "tv_vipLevel").getBackground() instanceof ColorDrawable);
        assertNotNull(find(last, "tv_vipLevel").getBackground());
        // The top margin is read from the row layout itself, found through its own id.
        assertTrue(((ViewGroup.MarginLayoutParams) find(first, "tr_vipRow").getLayoutParams()).topMargin > 0);
    }

    @Test
    public void menuEntriesArePagedFourAPage() {
        List<UserCenterOperationEntity> entries = new ArrayList<>();
        // Five names at four a page give two pages, with the fifth name alone on page 1.
        for (String name : new String[]{"开服", "活动", "代金券", "加速", "礼包"}) {
            entries.add(new UserCenterOperationEntity(name));
        }
        AiwuSdkUserCenterOperationAdapter adapter = new AiwuSdkUserCenterOperationAdapter(activity, entries);
        final String[] clicked = new String[1];
        // The listener gets the entry name, written into an array so the lambda can change it.
        adapter.setOnItemClickListener(name -> clicked[0] = name);
        assertEquals(2, adapter.getCount());
        LinearLayout page = (LinearLayout) adapter.instantiateItem(new FrameLayout(activity), 1);
        // Each slot is a group whose child 0 is the icon and child 1 the label.
        ViewGroup slot = (ViewGroup) page.getChildAt(0);
        assertEquals("礼包", ((TextView) slot.getChildAt(1)).getText().toString());
        assertNotNull(slot.getChildAt(0).getBackground());
        // The second slot of the last page has no entry and is hidden, not removed.
        assertEquals(View.GONE, page.getChildAt(1).getVisibility());
        slot.performClick();
        assertEquals("礼包", clicked[0]);
    }

    /**
     * Builds a named voucher; money and minPay are in the small units that the views show divided
     * by 100.
     */
    private VoucherEntity voucher(int money, int minPay, boolean noUse) {
        VoucherEntity voucher = new VoucherEntity();
        voucher.setMoney(money);
        voucher.setMinPay(minPay);
        voucher.setNoUse(noUse);
        voucher.setName("通用券");
        return voucher;
    }

    @Test
    public void vouchersShowTheirThreeStatesForACharge() {
        // A split voucher worth 500 with all 500 left, tied to game 3.
        VoucherEntity split = voucher(500, 0, false);
        split.setSupportSplit(true);
        split.setSurplusMoney(500);
        split.setGameId(3);
        split.setGameName("仙侠");
        AiwuSdkVoucherUseListAdapter adapter = new AiwuSdkVoucherUseListAdapter(activity, null);
        adapter.setVoucherList(Arrays.asList(voucher(0, 0, true), split, voucher(1000, 5000, false)));
        // A charge of 300 sets up the three cases. The noUse voucher is greyed by needShadow3. The
        // split voucher deducts 3 (300 / 100) and shows 5 left (500 / 100). The third voucher
        // needs 5000, above the charge, so it is shaded by needShadow2 and shows its threshold of
        // 50 and its value of 10.
        adapter.setChargeMoney(300);

        assertEquals(View.VISIBLE, find(adapter.getView(0, null, parent), "needShadow3").getVisibility());
        View usable = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, find(usable, "needShadow1").getVisibility());
        assertEquals("本次抵扣", text(usable, "tv_voucher_hint"));
        assertEquals("3", text(usable, "tv_voucher_money"));
        assertEquals("(剩余:5元可用)", text(usable, "tv_surplus"));
        assertEquals("仅限仙侠使用", text(usable, "game_name_hint"));
        View below = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, find(below, "needShadow2").getVisibility());
        assertEquals("满50元可用", text(below, "tv_voucher_hint_1"));
        assertEquals("10", text(below, "tv_voucher_money_1"));
    }

    @Test
    public void voucherPagesShowOneToFourCells() {
        // Three vouchers fill a two-by-two page except for one cell.
        List<VoucherEntity> three = Arrays.asList(voucher(1000, 10000, false), voucher(500, 0, false), voucher(200, 0, false));
        AiwuSdkMonthCardAddPackageContentAdapter adapter = new AiwuSdkMonthCardAddPackageContentAdapter(activity, Arrays.asList(three));
        LinearLayout page = (LinearLayout) adapter.instantiateItem(new FrameLayout(activity), 0);
        ViewGroup firstRow = (ViewGroup) page.getChildAt(0);
        ViewGroup secondRow = (ViewGroup) page.getChildAt(1);
        assertEquals(View.GONE, secondRow.getChildAt(1).getVisibility());
        // The 1000 / 10000 voucher reads as a threshold of 100 with 10 off.
        assertEquals("满100元减10元", text(firstRow.getChildAt(0), "tv_hint"));
        // Row 1, cell 0 holds the third voucher, 200, shown as 2.
        assertEquals("2", text(secondRow.getChildAt(0), "tv_money"));
    }

    @Test
    public void pagerShowsItsTwoViews() {
        List<View> views = Arrays.asList(new View(activity), new View(activity));
        FrameLayout container = new FrameLayout(activity);
        AiwuSdkPagerAdapter adapter = new AiwuSdkPagerAdapter(activity, views);
        // The object instantiateItem returns must match the view at the same position.
        assertTrue(adapter.isViewFromObject(views.get(1), adapter.instantiateItem(container, 1)));
        // Destroying the item removes the view that instantiateItem added, leaving the container
        // empty.
        adapter.destroyItem(container, 1, views.get(1));
        assertEquals(0, container.getChildCount());
    }
}
