/*
 * Exercises small helpers of the app and SDK under Robolectric, with each test building its inputs
 * and checking return values directly. The helpers cover device ID recovery with and without
 * storage permission, encrypted auth data on disk, BBCode to HTML, age from an ID number,
 * key-listener filtering, Base64 bitmaps, a string encoder, entity parsing, shell execution, debug
 * logging, a pay-listener holder and window parameters. Singletons such as the debug flag and the
 * pay-listener holder are put back to a neutral state at the end of the tests that change them.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.log.AiwuLog;
import com.norvinor.sdk.model.AiwuSdkOpenServerEntity;
import com.norvinor.sdk.model.LoveIconEntity;

import net.jalvovia.StringEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.floatwindow.WindowParams;
import app.shell.ShellExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * The same Application that shadowOf(app) later grants storage permissions on, so those grants
     * affect every recovery that follows in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets the holder's ID and then runs recovery, so the result shows only what recovery finds
     * persisted. Two calls in a row tell whether the ID outlives a reset.
     */
    private String recoveredId() {
        DeviceUuidHolder holder = DeviceUuidHolder.getInstance(app);
        holder.resetDeviceUuid();
        holder.recoverDeviceUuid(app);
        return holder.getDeviceUuid();
    }

    @Test
    public void deviceIdSurvivesOnlyWithStoragePermission() {
        String fresh = recoveredId();
        // Without storage permission, two recoveries give different IDs, so nothing survives the
        // reset.
        assertNotEquals(fresh, recoveredId());
        // Once both storage permissions are granted, the recovered ID must stay the same across
        // resets.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String kept = recoveredId();
        assertEquals(kept, recoveredId());
    }

    @Test
    public void authDataReadsBackDecrypted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writing needs external storage permission. The payload is encrypted with the key that
        // readAuthData gets later.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AuthDataFile.writeAuthData(activity, StringCipher.encrypt("{\"Token\":\"t\"}", "pass"));
        assertTrue(AuthDataFile.hasAuthDataFile());
        assertEquals("{\"Token\":\"t\"}", AuthDataFile.readAuthData("pass"));
        // A wrong key yields an empty string rather than an exception. Reading after the file is
        // deleted does the same.
        assertEquals("", AuthDataFile.readAuthData("wrong"));
        assertTrue(AuthDataFile.deleteAuthDataFile());
        assertFalse(AuthDataFile.hasAuthDataFile());
        assertEquals("", AuthDataFile.readAuthData("pass"));
    }

    @Test
    public void bbcodeBecomesHtml() {
        // Tags match regardless of case, so [B] is closed by [/b]. The newline becomes <br/>, and
        // [url=...] becomes a link with a _blank target.
        assertEquals("<b>x</b><br/><a href='http://a' target=_blank>l</a>",
                BbcodeConverter.convertBbcodeToHtml("[B]x[/b]\n[url=http://a]l[/url]"));
    }

    @Test
    public void ageComesFromTheIdNumberAndEmptyGivesZero() {
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // The ID holds the birth date 20001231, a birthday at the very end of the year, so the
        // expected age takes one year off the year difference.
        assertEquals(year - 2000 - 1, DateUtil.calculateAgeFromIdNumber("110101200012311234"));
        assertEquals(0, DateUtil.calculateAgeFromIdNumber(""));
        // A ten-character ID is too short to hold a full birth date and gives 0, like the empty
        // string.
        assertEquals(0, DateUtil.calculateAgeFromIdNumber("1101012000"));
        // All-zero bounds still count as in range.
        assertTrue(DateUtil.isCurrentTimeInRange(0, 0, 0, 0));
    }

    @Test
    public void textAndKeyListenersFilter() {
        assertTrue(TextUtil.isBlank(" \t\r\n"));
        assertTrue(TextUtil.isBlank(null));
        assertFalse(TextUtil.isBlank(" a"));
        SpannableString empty = new SpannableString("");
        // Each listener is called as an InputFilter over the whole source 0..3 with an empty
        // destination. The digits listener drops 'a', and the alphanumeric one drops '@'.
        assertEquals("12", KeyListeners.createDigitsKeyListener().filter("1a2", 0, 3, empty, 0, 0).toString());
        assertEquals("ab", KeyListeners.createAlphanumericKeyListener().filter("a@b", 0, 3, empty, 0, 0).toString());
        // A null result from an InputFilter means the source is kept unchanged, so the symbol
        // listener lets '@' through.
        assertNull(KeyListeners.createSymbolKeyListener().filter("a@b", 0, 3, empty, 0, 0));
    }

    @Test
    public void bitmapEncodesAsBase64() {
        String encoded = BitmapEncoder.encodeBitmapToBase64(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Only checks that the output decodes as Base64 to a nonempty payload, not which image
        // format it holds.
        assertTrue(Base64.decode(encoded, Base64.DEFAULT).length > 0);
        assertNull(BitmapEncoder.encodeBitmapToBase64(null));
    }

    @Test
    public void encoderChecksItsArguments() {
        assertArrayEquals(new byte[]{'a'}, StringEncoder.encode("a", "UTF-8"));
        // An unknown charset name still yields the single byte for 'a'. A null string or an empty
        // charset name is rejected with IllegalArgumentException.
        assertArrayEquals(new byte[]{'a'}, StringEncoder.encode("a", "no-such-charset"));
        assertThrows(IllegalArgumentException.class, () -> StringEncoder.encode(null, "UTF-8"));
        assertThrows(IllegalArgumentException.class, () -> StringEncoder.encode("a", ""));
    }

    @Test
    public void entitiesParseAndRewrite() throws Exception {
        LoveIconEntity entity = LoveIconEntity.parseEntity(new JSONObject("{\"RMB\":10,\"Money\":100,\"GiveMoney\":10}"));
        // With RMB and GiveMoney both 10 against Money 100, the discount comes out as 0.1. With
        // only Money present, it is 0.
        assertEquals(0.1f, entity.getDiscount(), 0.0001f);
        assertEquals(0f, LoveIconEntity.parseEntity(new JSONObject("{\"Money\":100}")).getDiscount(), 0f);
        // A non-numeric Money makes parsing throw rather than fall back to a default.
        assertThrows(JSONException.class, () -> LoveIconEntity.parseEntity(new JSONObject("{\"Money\":\"x\"}")));
        // Month, day and hour are padded to two digits and slashes become dashes. Input that is
        // not a date still has its slashes swapped for dashes.
        assertEquals("2020-01-05 08:00:00", new AiwuSdkOpenServerEntity().getRegTime("2020/1/5 8:00:00"));
        assertEquals("not-a-date", new AiwuSdkOpenServerEntity().getRegTime("not/a/date"));
    }

    @Test(timeout = 20000)
    public void shellRunsACommand() {
        assertEquals("hi\n", ShellExecutor.getInstance().runShell("echo hi"));
        // Checks that all 100000 characters of a large output come back. The timeout stops the
        // test if the shell call hangs.
        assertEquals(100000, ShellExecutor.getInstance().runShell("yes | head -c 100000").length());
    }

    @Test
    public void sdkLogsAtDebugLevelOnlyInDebugMode() {
        AiwuSDK.setSDKDebug(true);
        AiwuLog.logD("tag", "on");
        AiwuSDK.setSDKDebug(false);
        AiwuLog.logD("tag", "off");
        // Only the message logged while debug mode was on reaches the log, and at DEBUG level.
        // Debug is left off for the tests that follow.
        assertEquals(1, ShadowLog.getLogsForTag("tag").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("tag").get(0).type);
    }

    @Test
    public void payListenerHolderKeepsTheLastNonNullListener() {
        PayListener listener = new PayListener() {
            public void PayWarning(String msg) {
            }

            public void PaySuccess(String msg) {
            }

            public void PayFailure(String msg) {
            }
        };
        PayListenerHolder.getInstance().setPayListener(listener);
        // Setting null is ignored, so the earlier listener stays. Only clearPayListener empties
        // the shared holder.
        PayListenerHolder.getInstance().setPayListener(null);
        assertSame(listener, PayListenerHolder.getInstance().getPayListener());
        PayListenerHolder.getInstance().clearPayListener();
        assertNull(PayListenerHolder.getInstance().getPayListener());
    }

    @Test
    public void windowParamsFollowTheContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An Activity context gives an in-app window type. The Application context needs the
        // overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, WindowParams.createDefaultParams(activity).type);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowParams.createDefaultParams(app).type);
        // Passing true leaves FLAG_NOT_FOCUSABLE unset, so the overlay can take focus.
        assertEquals(0, WindowParams.createOverlayParams(activity, true).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertEquals(0, WindowParams.createTouchCatcherParams(activity).width);
    }
}
