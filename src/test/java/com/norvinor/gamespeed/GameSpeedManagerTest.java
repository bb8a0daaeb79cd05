/*
 * Tests the speed manager and its helpers on the JVM, where the native hook libraries cannot load.
 * The engine adapters are checked two ways: against classes on the test classpath, whose static
 * scripts lists record each script string an adapter sends, and against an empty class loader that
 * has none of those classes. The file-listing helper is checked on a temporary directory, and
 * debug logging is checked through Robolectric's captured log.
 */
package com.norvinor.gamespeed;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.norvinor.gamespeed.engine.CocosCreator;
import com.norvinor.gamespeed.engine.LayaAir;
import com.norvinor.gamespeed.util.LibFileUtil;
import com.norvinor.gamespeed.util.LogUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import layaair.game.browser.ConchJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameSpeedManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initFailsCleanlyWhereTheHookLibrariesCannotLoad() {
        GameSpeedManager manager = GameSpeedManager.getInstance();
        // Without loadable native libraries, init returns false and leaves the manager inactive.
        assertFalse(manager.init(RuntimeEnvironment.getApplication()));
        assertFalse(manager.isActivating());
    }

    @Test
    public void speedIsClampedAndKeptAndReleaseWaitsForInit() {
        GameSpeedManager manager = GameSpeedManager.getInstance();
        // A speed of zero is clamped up to 0.1.
        manager.setGameSpeed(0f);
        assertEquals(0.1f, manager.getGameSpeed(), 0f);
        manager.setGameSpeed(3f);
        // release without a successful init keeps the speed as set. The speed is then put back to
        // 1 because the manager is a singleton shared with other tests.
        manager.release();
        assertEquals(3f, manager.getGameSpeed(), 0f);
        manager.setGameSpeed(1f);
    }

    @Test
    public void enginesAreFoundAndGetTheScaleScripts() throws Exception {
        // Clears scripts recorded by earlier tests so that the contains and count checks below see
        // only this test's scripts.
        CocosJavascriptJavaBridge.scripts.clear();
        ConchJNI.scripts.clear();
        ClassLoader loader = getClass().getClassLoader();
        CocosCreator cocos = new CocosCreator(loader);
        assertTrue(cocos.checkIsThisGameEngine());
        cocos.setSpeed(2.0f);
        // The adapter posts its work to the game thread. The test submits an empty task there and
        // blocks on its result before reading the scripts.
        CocosHelper.gameThread.submit(() -> { }).get();
        assertTrue(CocosJavascriptJavaBridge.scripts.contains("try {customGameTimeScale = 2.0;} catch (error) {}"));
        // Besides the scale script, exactly one script touching orgCalculateDeltaTime is sent.
        assertEquals(1, CocosJavascriptJavaBridge.scripts.stream().filter(s -> s.contains("orgCalculateDeltaTime")).count());

        LayaAir laya = new LayaAir(loader);
        assertTrue(laya.checkIsThisGameEngine());
        laya.setSpeed(2.0f);
        // This adapter's script is checked straight after setSpeed, with no wait on another
        // thread.
        assertTrue(ConchJNI.scripts.contains("try {Laya.timer.scale = 2.0;} catch (error) {}"));
    }

    @Test
    public void noEngineIsFoundWithoutTheirClasses() {
        // A loader with no URLs and a null parent cannot see the engine classes.
        ClassLoader empty = new URLClassLoader(new URL[0], null);
        assertFalse(new CocosCreator(empty).checkIsThisGameEngine());
        assertFalse(new LayaAir(empty).checkIsThisGameEngine());
    }

    @Test
    public void libraryFilesAreListedByExtension() throws Exception {
        File dir = folder.newFolder("lib");
        new File(dir, "a.so").createNewFile();
        new File(dir, "b.txt").createNewFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/c.so").createNewFile();
        assertEquals(2, LibFileUtil.listFilesInDirWithFilter(dir, f -> LibFileUtil.getFileExtension(f).equals("so"), true).size());
        assertEquals(1, LibFileUtil.listFilesInDirWithFilter(dir, f -> LibFileUtil.getFileExtension(f).equals("so"), false).size());
        // A missing directory gives an empty list rather than an error.
        assertTrue(LibFileUtil.listFilesInDirWithFilter(new File(dir, "missing"), f -> true, true).isEmpty());
        // The dot in a directory name does not count, so a.b/c has no extension.
        assertEquals("", LibFileUtil.getFileExtension("a.b/c"));
    }

    @Test
    public void logsOnlyInDebugMode() {
        GameSpeedManager.setDebug(true);
        LogUtil.d("on");
        GameSpeedManager.setDebug(false);
        LogUtil.d("off");
        // Only the message logged in debug mode shows up under a tag starting with
        // GameSpeedNative:.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.tag.startsWith("GameSpeedNative:")).count());
    }
}
