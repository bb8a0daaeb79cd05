/*
 * Sets up the SDK's environment for every test. startServers launches the local SdkServer and a
 * verify server tied to it, then writes their URLs, the app key, game id 77 and the channel into
 * the app's meta-data, where the SDK and the union plug-in read them. Tests call stopServers when
 * done. They drive the main looper through waitFor while HTTP work runs on other threads.
 */
package testhost;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SdkServer;
import standin.UnionVerifyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a game gives the SDK (its manifest meta-data), pointed at the server stand-ins.
 */
public final class Host {
    /**
     * The same key signs requests on both sides.
     */
    public static final String APP_KEY = "game-app-key";
    public static SdkServer server;
    public static UnionVerifyServer verifyServer;

    public static SdkServer startServers() throws Exception {
        server = new SdkServer(APP_KEY);
        verifyServer = new UnionVerifyServer(server);
        Bundle metaData = metaData();
        metaData.putString("AIWU_SERVER_URL", server.getUrl());
        metaData.putString("AIWU_APP_KEY", APP_KEY);
        metaData.putInt("AIWU_GAME_ID", 77);
        metaData.putString("AIWU_CHANNEL", "union");
        metaData.putString("UNION_VERIFY_URL", verifyServer.getUrl() + "verify");
        return server;
    }

    public static void stopServers() {
        server.stop();
        verifyServer.stop();
    }

    public static Bundle metaData() {
        // The package manager's own mutable record, so values put here are seen by later
        // getApplicationInfo calls.
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }

    /**
     * Runs the main looper, its clock 100 ms on at each turn, until the condition holds; fails
     * after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn moves the looper clock 100 ms so that delayed posts come due, then sleeps
            // 10 ms of real time for other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what is due right after the condition first holds; when the condition is already
        // true, this is the only looper work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
