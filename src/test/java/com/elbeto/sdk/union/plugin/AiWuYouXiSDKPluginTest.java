/*
 * Drives the plugin's login, role report, pay and logout flows against the servers that Host
 * starts, recording each listener callback as a string in events. setUp registers all three
 * listeners before onUSDKInit and onCreate. tearDown destroys the plugin before stopping the
 * servers. Callbacks arrive asynchronously, so tests poll with Host.waitFor and then read events
 * by position in arrival order. Payment runs through the order check activity the plugin starts:
 * the test builds it from the captured intent, clicks its pay button and hands its result back
 * through onActivityResult.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.content.Intent;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.norvinor.sdk.activity.MonthlyCardOrderCheckActivity;
import com.norvinor.sdk.presenter.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SdkServer;
import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AiWuYouXiSDKPluginTest {
    /**
     * Written from callback threads and read by the test thread, hence a copy-on-write list.
     * Entries are in the order the callbacks fired.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private SdkServer server;
    private Activity game;
    private AiWuYouXiSDKPlugin plugin;

    @Before
    public void setUp() throws Exception {
        server = Host.startServers();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new AiWuYouXiSDKPlugin(game);
        plugin.setOnSdkLoginListener(new AbsSDKPlugin.OnSdkLoginListener() {
            public void onLoginSuccess(UserInfo userInfo) {
                events.add("login:" + userInfo.getUserId());
            }

            public void onLoginFailed(String msg) {
                events.add("loginFailed:" + msg);
            }
        });
        plugin.setOnSdkPayListener(new AbsSDKPlugin.OnSdkPayListener() {
            public void onPaySuccess() {
                events.add("paid");
            }

            public void onPayFailed(String msg) {
                events.add("payFailed:" + msg);
            }
        });
        plugin.setOnSdkLogoutListener(bundle -> events.add("logout"));
        plugin.onUSDKInit();
        plugin.onCreate(game);
    }

    @After
    public void tearDown() {
        plugin.onDestroy(game);
        Host.stopServers();
    }

    private void login() {
        plugin.login(game);
        // Login finishes asynchronously, so this waits until a login callback, success or failure,
        // has been recorded.
        Host.waitFor(() -> !events.isEmpty());
    }

    @Test
    public void loginReportPayLogout() {
        login();
        String userId = ShareManager.getUserId(game);
        assertEquals("login:" + userId, events.get(0));
        // The server maps each token it issued to a user ID, so the saved token must map back to
        // the saved user.
        assertEquals(server.tokens.get(ShareManager.getToken(game)), userId);

        plugin.onReportRoleInfo(new RoleInfo("levelUp", "s1", "一区", "r9", "剑客", "30", "999"));
        // The role report is sent asynchronously, and the server stores it under the role ID.
        Host.waitFor(() -> server.roles.containsKey("r9"));
        assertEquals("30", server.roles.get("r9").get("RoleLevel"));

        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"money\":\"6.00\",\"attach\":\"cp-1\"}");
        payInfo.setProductName("60元宝");
        plugin.pay(game, payInfo);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Money in the pay data is a decimal string, and the intent carries it in hundredths, so
        // "6.00" becomes 600. The server ID is the one from the role reported above.
        assertEquals(600, started.intent.getIntExtra("extra_money", 0));
        assertEquals("s1", started.intent.getStringExtra("extra_server_id"));
        MonthlyCardOrderCheckActivity check = Robolectric.buildActivity(MonthlyCardOrderCheckActivity.class, started.intent).setup().get();
        // The server still holds the new order as unpaid, so the check activity returns a result
        // that the plugin turns into a pay failure carrying the server's message.
        check.findViewById(check.getResources().getIdentifier("btn_pay", "id", check.getPackageName())).performClick();
        Host.waitFor(() -> shadowOf(check).getResultIntent() != null);
        plugin.onActivityResult(game, started.requestCode, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        Host.waitFor(() -> events.size() > 1);
        assertEquals("payFailed:支付失败 error:订单未支付", events.get(1));
        // The latest request is the order creation. It carries role and server names from the role
        // report and the attach value as Extra.
        Map<String, String> order = server.requests.get(server.requests.size() - 1);
        assertTrue(order.get("Path").endsWith("/Order.aspx"));
        assertEquals("剑客", order.get("RoleName"));
        assertEquals("一区", order.get("ServerName"));
        assertEquals("0", order.get("GoodsId"));
        assertEquals("cp-1", order.get("Extra"));

        plugin.logout(game);
        // Logout fires its callback at once and clears the saved token.
        assertEquals("logout", events.get(2));
        assertEquals("", ShareManager.getToken(game));
    }

    @Test
    public void aRecreatedGameDoesNotLogInAgain() throws Exception {
        login();
        // Running onCreate again on the same game must not send a second login request. The sleep
        // below leaves time for any such request to arrive before counting.
        plugin.onCreate(game);
        Host.waitFor(() -> true);
        Thread.sleep(300);
        assertEquals(1, server.requests.stream().filter(request -> request.get("Path").endsWith("/Login.aspx")).count());
    }

    @Test
    public void paidOrderReachesTheGame() {
        PayInfo payInfo = new PayInfo();
        payInfo.setServerPayData("{\"money\":\"1\"}");
        plugin.pay(game, payInfo);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        MonthlyCardOrderCheckActivity check = Robolectric.buildActivity(MonthlyCardOrderCheckActivity.class, started.intent).setup().get();
        int pay = check.getResources().getIdentifier("btn_pay", "id", check.getPackageName());
        check.findViewById(pay).performClick();
        Host.waitFor(() -> shadowOf(check).getResultIntent() != null);
        // The first click leaves the order unpaid. Once the server marks it paid, the second click
        // lets the check activity finish.
        server.markPaid(server.lastOrderId);
        check.findViewById(pay).performClick();
        Host.waitFor(check::isFinishing);
        // The data intent is null, so the plugin reports success from the result code alone.
        plugin.onActivityResult(game, started.requestCode, shadowOf(check).getResultCode(), null);
        Host.waitFor(() -> !events.isEmpty());
        assertEquals("paid", events.get(0));
    }

    @Test
    public void payFailsOnEmptyDataOrBadMoney() {
        // No server pay data fails with a fixed message, and an empty money string also fails.
        // Neither case starts the order check activity.
        plugin.pay(game, new PayInfo());
        PayInfo badMoney = new PayInfo();
        badMoney.setServerPayData("{\"money\":\"\"}");
        plugin.pay(game, badMoney);
        Host.waitFor(() -> events.size() == 2);
        assertEquals("payFailed:server pay data is null", events.get(0));
        assertTrue(events.get(1).startsWith("payFailed:"));
        assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void aRefusedLoginFails() {
        // A wrong app key in the manifest metadata makes the server refuse the login, and its
        // message is passed to onLoginFailed.
        Host.metaData().putString("AIWU_APP_KEY", "not-the-game-key");
        login();
        assertEquals("loginFailed:签名错误", events.get(0));
    }

    @Test
    public void badTokenFailsLogin() {
        // With no known tokens and the verify server stopped, login ends with the plugin's generic
        // failure message.
        server.tokens.clear();
        Host.verifyServer.stop();
        login();
        assertEquals("loginFailed:登录失败.", events.get(0));
    }
}
