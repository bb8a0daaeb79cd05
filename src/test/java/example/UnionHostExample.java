/*
 * Counts each line printed for the game in results, and waits on that count for callbacks that
 * arrive on the main looper. The two splash lines plus the login answer make 3, and the pay answer
 * makes 4. Each stage waits on a visible effect before the next one starts, such as the privacy
 * dialog, a role stored by the server or a result intent. The activity started for the payment is
 * built by hand from the recorded intent, and its result is handed back through onActivityResult,
 * as an activity stack would.
 */
package example;

import android.app.Activity;

import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.AiWuYouXiSDKPlugin;
import com.elbeto.sdk.union.plugin.ChannelSplashActivity;
import com.elbeto.sdk.union.plugin.ChannelSplashPlugin;
import com.norvinor.sdk.activity.MonthlyCardOrderCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import standin.SdkServer;
import testhost.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The union host's part, and no more: it starts the server stand-ins, shows the splash, creates the
 * game activity and the plug-in, then inits, logs in, reports a role, pays (unpaid) and logs out,
 * printing what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionHostExample {
    /**
     * Read by waitFor's conditions as the number of lines printed so far.
     */
    private final AtomicInteger results = new AtomicInteger();

    private void print(String line) {
        System.out.println("[game] " + line);
        results.incrementAndGet();
    }

    @Test
    public void run() throws Exception {
        SdkServer server = Host.startServers();
        // Names the activity the splash should start once it is done.
        Host.metaData().putString("UNION_GAME_ACTIVITY", Activity.class.getName());
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        new ChannelSplashPlugin(launcher).showSplash(launcher);
        // The splash activity is built from the intent that showSplash started.
        ActivityController<ChannelSplashActivity> splash = Robolectric.buildActivity(ChannelSplashActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        print("splash: privacy dialog shown, agreeing");
        // Clicks the dialog's agreeView, looked up by resource name.
        ShadowDialog.getLatestDialog().findViewById(launcher.getResources().getIdentifier("agreeView", "id", launcher.getPackageName())).performClick();
        splash.pause();
        print("splash finished, next: " + shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AiWuYouXiSDKPlugin plugin = new AiWuYouXiSDKPlugin(game);
        plugin.setOnSdkLoginListener(new AbsSDKPlugin.OnSdkLoginListener() {
            public void onLoginSuccess(UserInfo userInfo) {
                print("login success, user " + userInfo.getUserId());
            }

            public void onLoginFailed(String msg) {
                print("login failed: " + msg);
            }
        });
        plugin.setOnSdkPayListener(new AbsSDKPlugin.OnSdkPayListener() {
            public void onPaySuccess() {
                print("pay success");
            }

            public void onPayFailed(String msg) {
                print("pay failed: " + msg);
            }
        });
        plugin.setOnSdkLogoutListener(bundle -> print("logout"));
        plugin.onUSDKInit();
        plugin.onCreate(game);

        plugin.login(game);
        // 3 = the two splash lines above plus the login result line.
        Host.waitFor(() -> results.get() == 3);

        plugin.onReportRoleInfo(new RoleInfo("enterServer", "s1", "一区", "r9", "剑客", "30", "999"));
        // The role report travels to the server, which keeps roles by role id.
        Host.waitFor(() -> server.roles.containsKey("r9"));
        System.out.println("[server] role stored: " + server.roles.get("r9"));

        PayInfo payInfo = new PayInfo();
        // The order JSON as a game server would make it; money is a decimal string.
        payInfo.setServerPayData("{\"money\":\"6.00\",\"attach\":\"cp-order-1\"}");
        payInfo.setProductName("60元宝");
        plugin.pay(game, payInfo);
        // pay started an activity for a result; its intent and request code are taken from the
        // shadow.
        ShadowActivity.IntentForResult order = shadowOf(game).getNextStartedActivityForResult();
        MonthlyCardOrderCheckActivity check = Robolectric.buildActivity(MonthlyCardOrderCheckActivity.class, order.intent).setup().get();
        check.findViewById(check.getResources().getIdentifier("btn_pay", "id", check.getPackageName())).performClick();
        // The result intent appears once the order post to the server has been answered.
        Host.waitFor(() -> shadowOf(check).getResultIntent() != null);
        System.out.println("[server] order posted: " + server.requests.get(server.requests.size() - 1));
        check.finish();
        // Hands the check activity's result back after it finishes.
        plugin.onActivityResult(game, order.requestCode, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // 4 = the pay success or failure line.
        Host.waitFor(() -> results.get() == 4);

        plugin.logout(game);
        // The listener prints exit when the plug-in lets the game exit.
        plugin.exit(game, null, () -> print("exit"));
        plugin.onDestroy(game);
        Host.stopServers();
    }
}
