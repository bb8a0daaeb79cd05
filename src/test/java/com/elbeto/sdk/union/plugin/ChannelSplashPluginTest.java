/*
 * Checks the splash flow that shows a privacy dialog and then hands off to the game activity named
 * by the UNION_GAME_ACTIVITY metadata. showSplash asks the plugin to start ChannelSplashActivity
 * from a plain launcher activity, then builds that activity from the captured intent, because
 * Robolectric only records started activities. Agreeing stores consent in ShareManager, so a
 * second splash finishes without a dialog. Refusing keeps the splash open and starts nothing. With
 * the server stopped, the dialog still appears.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.norvinor.sdk.presenter.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelSplashPluginTest {
    private Activity launcher;

    @Before
    public void setUp() throws Exception {
        Host.startServers();
        // Set before any splash is shown; it names the activity started once the user agrees.
        Host.metaData().putString("UNION_GAME_ACTIVITY", "com.example.game.GameActivity");
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Host.stopServers();
    }

    private ActivityController<ChannelSplashActivity> showSplash() {
        new ChannelSplashPlugin(launcher).showSplash(launcher);
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ChannelSplashActivity.class.getName(), splash.getComponent().getClassName());
        return Robolectric.buildActivity(ChannelSplashActivity.class, splash).setup();
    }

    private Dialog waitForPrivacyDialog() {
        // The dialog appears only after asynchronous work, so this polls until the latest dialog
        // is showing.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String id) {
        // Dialog views are looked up by resource name in the launcher's package.
        dialog.findViewById(launcher.getResources().getIdentifier(id, "id", launcher.getPackageName())).performClick();
    }

    @Test
    public void agreeStartsTheGameAndTheNextRunSkipsTheDialog() {
        ActivityController<ChannelSplashActivity> splash = showSplash();
        click(waitForPrivacyDialog(), "agreeView");
        assertTrue(splash.get().isFinishing());
        splash.pause();
        assertEquals("com.example.game.GameActivity", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores consent, so the dialog is no longer needed on later runs.
        assertFalse(ShareManager.isNeedShowPermissionDialog(launcher));

        // Clears recorded dialogs so that the null check below sees only the second run.
        ShadowDialog.reset();
        ActivityController<ChannelSplashActivity> second = showSplash();
        Host.waitFor(() -> second.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refuseLeavesTheSplashOpen() {
        ActivityController<ChannelSplashActivity> splash = showSplash();
        Dialog dialog = waitForPrivacyDialog();
        click(dialog, "disagreeView");
        Host.waitFor(() -> !dialog.isShowing());
        assertFalse(splash.get().isFinishing());
        splash.pause();
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void unreachableServerStillShowsTheDialogAfterInitFails() {
        // With the server stopped, init fails, yet the dialog must still be shown.
        Host.server.stop();
        showSplash();
        waitForPrivacyDialog();
    }
}
