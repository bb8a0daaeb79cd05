/*
 * Runs the SDK's floating ball inside a Robolectric game activity with the local servers. setUp
 * starts them, gives the login answer its menu settings, creates and logs in the plug-in, and
 * waits until the ball is added to the window manager. The ball is found among the window
 * manager's views by its class, and the open menu as the first LinearLayout there, so a null menu
 * means it is closed. Taps and drags are sent as raw MotionEvents. Menu entries are read and
 * clicked on pages built again from the pager's adapter.
 */
package com.norvinor.sdk.floatBall;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.sdk.union.plugin.AiWuYouXiSDKPlugin;
import com.norvinor.gamespeed.GameSpeedManager;
import com.norvinor.sdk.activity.MonthlyCardAddPackageBuyActivity;
import com.norvinor.sdk.floatBall.floatball.FloatBall;
import com.norvinor.sdk.floatBall.floatball.StatusBarView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private Activity game;
    private AiWuYouXiSDKPlugin plugin;

    @Before
    public void setUp() throws Exception {
        // With these settings the tests expect a three-entry menu, and a speed of 2 when the speed
        // entry is clicked.
        Host.startServers().setLoginSettings(new JSONObject("{\"IsGift\":1,\"IsVoucher\":1,\"IsStrategy\":0,\"SpeedUp\":2,\"HasNotice\":0}"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new AiWuYouXiSDKPlugin(game);
        plugin.onCreate(game);
        plugin.login(game);
        // Login adds the ball asynchronously, so the tests start only once it is attached.
        Host.waitFor(() -> find(FloatBall.class) != null);
    }

    @After
    public void tearDown() {
        // For the test that destroys the plug-in itself, this is a second onDestroy.
        plugin.onDestroy(game);
        Host.stopServers();
    }

    private <T extends View> T find(Class<T> type) {
        // Robolectric's window manager shadow lists the views added to it; the first view of the
        // type wins, and null is returned if there is none.
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getSystemService(Activity.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private void touch(View view, int action, int x, int y, long time) {
        // Down time is 0 for every event; the event time gives each step its place in the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    private List<String> openMenu() {
        // A down and then an up at the same point 50 ms later is a tap on the ball, which opens
        // the menu.
        touch(find(FloatBall.class), MotionEvent.ACTION_DOWN, 5, 5, 0);
        touch(find(FloatBall.class), MotionEvent.ACTION_UP, 5, 5, 50);
        // The menu's first child is its pager.
        ViewPager pager = (ViewPager) find(LinearLayout.class).getChildAt(0);
        // Page 0 is built afresh into a throwaway container; slots hidden for lack of an entry are
        // skipped.
        LinearLayout page = (LinearLayout) pager.getAdapter().instantiateItem(new FrameLayout(game), 0);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
                entries.add(((TextView) ((ViewGroup) page.getChildAt(i)).getChildAt(1)).getText().toString());
            }
        }
        return entries;
    }

    private void clickEntry(int index) {
        // Builds page 0 again and clicks one slot by its position among all slots, hidden ones
        // included.
        ViewPager pager = (ViewPager) find(LinearLayout.class).getChildAt(0);
        ((ViewGroup) pager.getAdapter().instantiateItem(new FrameLayout(game), 0)).getChildAt(index).performClick();
    }

    @Test
    public void aClickOpensTheMenuOfTheLoginAnswer() {
        assertEquals(List.of("礼包", "代金券", "加速"), openMenu());
        // Index 1 is the second entry; the test expects it to close the menu and start
        // MonthlyCardAddPackageBuyActivity.
        clickEntry(1);
        assertNull(find(LinearLayout.class));
        assertEquals(MonthlyCardAddPackageBuyActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        openMenu();
        // Index 2 is the speed entry; the speed becomes the SpeedUp value of 2 from the settings,
        // and a toast is shown.
        clickEntry(2);
        assertEquals(2f, GameSpeedManager.getInstance().getGameSpeed(), 0f);
        assertEquals("当前游戏暂不支持加速", ShadowToast.getTextOfLatestToast());
        // GameSpeedManager is a shared instance, so its speed is set back to 1 for the other
        // tests.
        GameSpeedManager.getInstance().setGameSpeed(1f);
    }

    @Test
    public void pauseRemovesTheBallResumeBringsItBackDestroyRemovesIt() {
        plugin.onPause(game);
        assertNull(find(FloatBall.class));
        plugin.onResume(game);
        assertNotNull(find(FloatBall.class));
        assertEquals(List.of("礼包", "代金券", "加速"), openMenu());
        plugin.onDestroy(game);
        assertNull(find(FloatBall.class));
        assertNull(find(LinearLayout.class));
    }

    @Test
    public void aScreenTurnClosesTheOpenMenu() {
        openMenu();
        // +land turns the emulated screen; the change is then delivered by hand to the status bar
        // view.
        RuntimeEnvironment.setQualifiers("+land");
        find(StatusBarView.class).dispatchConfigurationChanged(game.getResources().getConfiguration());
        assertNull(find(LinearLayout.class));
        assertNotNull(find(FloatBall.class));
    }

    @Test
    public void aDragEndsAtAScreenSide() {
        FloatBall ball = find(FloatBall.class);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int before = params.x;
        long start = SystemClock.uptimeMillis();
        touch(ball, MotionEvent.ACTION_DOWN, 100, 300, start);
        // The move is 60 px right of the down point (160 - 100), and the ball follows it one for
        // one.
        touch(ball, MotionEvent.ACTION_MOVE, 160, 340, start + 500);
        assertEquals(before + 60, params.x);
        touch(ball, MotionEvent.ACTION_UP, 160, 340, start + 1000);
        // An always-true condition only runs the main looper's tasks that are already due, without
        // moving its clock.
        Host.waitFor(() -> true);
        int screenWidth = game.getResources().getDisplayMetrics().widthPixels;
        // After the release the ball sits flush against the left or the right edge.
        assertTrue(params.x == 0 || params.x == screenWidth - params.width);
    }
}
