/*
 * Covers the month-card add-on package screens: the package list with its vouchers, buying a
 * package through the order check activity, and the paged purchase record list. setUp loads
 * MONTH_CARD into the server that Host starts and initialises the SDK with a plain game activity
 * before any screen is built. Screens load data asynchronously, so each test polls with
 * Host.waitFor and then inspects views found by resource name. Server state (records, paid orders,
 * a stopped server) and the app key in manifest metadata are changed mid-test to steer which
 * branch a screen takes.
 */
package com.norvinor.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.adapter.AiwuSdkMonthCardAddPackageListAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.presenter.ShareManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthlyCardAddPackageTest {
    /**
     * Package 1 costs 900, has no purchases left, and holds vouchers of 2×500 and 1×300. Package 2
     * costs 1800, has 3 left, and holds 3×1000 vouchers with MinPay 10000. Amounts are in
     * hundredths, so 1800 shows as 18.
     */
    private static final String MONTH_CARD = "{\"Code\":0,\"Explain\":\"\",\"BackImg\":\"\",\"VoucherMoney\":0,\"MinMoney\":0,"
            + "\"Icon\":\"\",\"Icon2\":\"\",\"EndVipDate\":\"\",\"SurplusDate\":0,\"List\":[],\"AddedData\":["
            + "{\"Id\":1,\"Money\":900,\"Title\":\"小包\",\"Tip\":\"\",\"SurplusBuyNum\":0,"
            + "\"VoucherData\":[{\"Num\":2,\"Money\":500,\"MinPay\":1000},{\"Num\":1,\"Money\":300,\"MinPay\":0}]},"
            + "{\"Id\":2,\"Money\":1800,\"Title\":\"大包\",\"Tip\":\"超值\",\"SurplusBuyNum\":3,"
            + "\"VoucherData\":[{\"Num\":3,\"Money\":1000,\"MinPay\":10000}]}]}";
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = Host.startServers();
        server.setMonthCardData(MONTH_CARD);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AiwuSDK.init(game);
    }

    @After
    public void tearDown() {
        Host.stopServers();
    }

    private View find(View parent, String id) {
        return parent.findViewById(parent.getResources().getIdentifier(id, "id", game.getPackageName()));
    }

    private String text(View parent, String id) {
        return ((TextView) find(parent, id)).getText().toString();
    }

    private AiwuSdkMonthCardAddPackageListAdapter openPackages(MonthlyCardAddPackageBuyActivity activity) {
        ListView listView = (ListView) find(activity.getWindow().getDecorView(), "listView");
        // The list gets its adapter only once the month card data has arrived.
        Host.waitFor(() -> listView.getAdapter() != null);
        return (AiwuSdkMonthCardAddPackageListAdapter) listView.getAdapter();
    }

    @Test
    public void packagesShowSoldOutLastWithTheirSavings() {
        MonthlyCardAddPackageBuyActivity activity = Robolectric.buildActivity(MonthlyCardAddPackageBuyActivity.class).setup().get();
        AiwuSdkMonthCardAddPackageListAdapter adapter = openPackages(activity);
        ViewGroup parent = new ListView(activity);
        // Position 0 is package 2, because packages with purchases left come before sold-out ones.
        View big = adapter.getView(0, null, parent);
        assertEquals("大包", text(big, "titleView"));
        // The three vouchers of 10.00 add up to 30.00, the origin price shown. Against the 18.00
        // price, that saves 12.0.
        assertEquals("省12.0元", text(big, "saveMoneyView"));
        assertEquals("￥30.0", text(big, "originMoneyView"));
        // A voucher row shows MinPay 10000 and Money 1000 as 100 and 10.
        assertEquals("满100元减10元", text(((ViewGroup) find(big, "listVoucher")).getChildAt(0), "tv_hint"));

        View small = adapter.getView(1, null, parent);
        // The small package's vouchers total 2×5 + 1×3 = 13.
        assertEquals("包内包含13元代金券", text(small, "hintView"));
        assertEquals(View.GONE, find(small, "buyView").getVisibility());
        // Reusing the sold-out row for position 0 must set both buttons' visibility again, not
        // keep the old state.
        View recycled = adapter.getView(0, small, parent);
        assertEquals(View.VISIBLE, find(recycled, "buyView").getVisibility());
        assertEquals(View.GONE, find(recycled, "notbuyView").getVisibility());
    }

    @Test
    public void buyNeedsATokenThenPaysThroughTheOrderCheck() {
        MonthlyCardAddPackageBuyActivity activity = Robolectric.buildActivity(MonthlyCardAddPackageBuyActivity.class).setup().get();
        AiwuSdkMonthCardAddPackageListAdapter adapter = openPackages(activity);
        View row = adapter.getView(0, null, new ListView(activity));
        // No user is logged in yet, so the click only shows a toast and starts nothing.
        find(row, "buyView").performClick();
        assertEquals("登录状态失效，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShareManager.setLoginUser(game, "U7", "token-7");
        find(row, "buyView").performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The row is package 2, so its price 1800 and its title go into the intent.
        assertEquals(1800, started.intent.getIntExtra("extra_money", 0));
        assertEquals("大包", started.intent.getStringExtra("extra_ordername"));

        MonthlyCardOrderCheckActivity check = Robolectric.buildActivity(MonthlyCardOrderCheckActivity.class, started.intent).setup().get();
        // The check screen shows 1800 as 18.
        assertEquals("￥18", text(check.getWindow().getDecorView(), "moneyView"));
        find(check.getWindow().getDecorView(), "btn_pay").performClick();
        // The server holds the order as unpaid, so the check screen shows the server's message as
        // a toast.
        Host.waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", server.requests.get(server.requests.size() - 1).get("TypeId"));

        server.markPaid(server.lastOrderId);
        find(check.getWindow().getDecorView(), "btn_pay").performClick();
        Host.waitFor(check::isFinishing);
        // The check result is delivered to the buy screen by hand; the buy screen then finishes
        // and shows a success toast.
        shadowOf(activity).receiveResult(started.intent, shadowOf(check).getResultCode(), null);
        assertTrue(activity.isFinishing());
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("购买成功"));
    }

    private JSONArray records(int count) throws Exception {
        JSONArray records = new JSONArray();
        for (int i = 0; i < count; i++) {
            records.put(new JSONObject().put("GoodsName", "包" + i).put("Money", 1800).put("PayType", "微信")
                    .put("OrderId", "O" + i).put("PayOrderId", "P" + i).put("PostDate", "2024/1/5 8:00:00"));
        }
        return records;
    }

    @Test
    public void recordsPageOnAtTheEndOfAFullPage() throws Exception {
        // Twelve records with a page size of 10. The first load lists 10 records plus one further
        // item, 11 in all.
        server.setRecords(records(12), 10);
        MonthlyCardAddPackageBuyRecordActivity activity = Robolectric.buildActivity(MonthlyCardAddPackageBuyRecordActivity.class).setup().get();
        ListView listView = (ListView) find(activity.getWindow().getDecorView(), "listView");
        Host.waitFor(() -> listView.getCount() == 11);
        View first = listView.getAdapter().getView(0, null, listView);
        // Money 1800 shows as 18.00, and the slashed date is padded and reformatted with dashes.
        assertEquals("18.00", text(first, "moneyView"));
        assertEquals("2024-01-05 08:00:00", text(first, "payTimeView"));
        // A wrong key makes the page 2 load fail. Scrolling to the last row triggers that load,
        // and the screen shows its empty-records toast.
        Host.metaData().putString("AIWU_APP_KEY", "not-the-game-key");
        listView.setSelection(9);
        Host.waitFor(() -> "暂无购买记录".equals(ShadowToast.getTextOfLatestToast()));
        Host.metaData().putString("AIWU_APP_KEY", Host.APP_KEY);
        // Scrolling away and back triggers the load again, now with the right key, adding the
        // remaining 2 records for 13 items.
        listView.setSelection(0);
        listView.setSelection(9);
        Host.waitFor(() -> listView.getCount() == 13);
        assertEquals("2", server.requests.get(server.requests.size() - 1).get("Page"));
    }

    @Test
    public void noRecordsShowTheEmptyViewAndAnErrorIsToasted() {
        MonthlyCardAddPackageBuyRecordActivity activity = Robolectric.buildActivity(MonthlyCardAddPackageBuyRecordActivity.class).setup().get();
        // With no records set on the server, the empty view replaces the list.
        Host.waitFor(() -> find(activity.getWindow().getDecorView(), "emptyView").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(activity.getWindow().getDecorView(), "listView").getVisibility());

        // With the server stopped, a new record screen fails to load and shows a network error
        // toast.
        server.stop();
        Robolectric.buildActivity(MonthlyCardAddPackageBuyRecordActivity.class).setup();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("网络异常"));
    }
}
