/*
 * Robolectric tests of three dialog helpers. They check the window gravity and size each helper
 * sets, dismiss behavior, and what the permission dialog's buttons do. Each test builds a fresh
 * activity.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvinor.sdk.presenter.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.PermissionHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private WindowManager.LayoutParams shownAttributes() {
        // The latest dialog must already be showing before its window attributes are read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getAttributes();
    }

    @Test
    public void wrapperShowsAtItsGravity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogWrapper wrapper = DialogWrapper.create(activity, new TextView(activity));
        wrapper.show(Gravity.LEFT);
        WindowManager.LayoutParams attributes = shownAttributes();
        // Gravity LEFT must carry through, with content width and full height.
        assertEquals(Gravity.LEFT, attributes.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, attributes.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.height);
        wrapper.dismiss();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private void sideDialog(String qualifiers, int gravity, boolean byHeight) {
        // Qualifiers are set before the activity is built, so its display takes that orientation.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SideDialogHelper helper = SideDialogHelper.create(activity, new TextView(activity));
        final boolean[] dismissed = new boolean[1];
        // Records that the dismiss callback ran.
        helper.setDismissListener(() -> dismissed[0] = true);
        helper.show();
        WindowManager.LayoutParams attributes = shownAttributes();
        assertEquals(gravity, attributes.gravity);
        android.graphics.Point size = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // Portrait checks height at 8/10 of the display height; landscape checks width at 6/10 of
        // the display width, using integer division, so a width of 1000 expects 600.
        assertEquals(byHeight ? size.y * 8 / 10 : size.x * 6 / 10, byHeight ? attributes.height : attributes.width);
        helper.dismiss();
        // The main looper is idled before the check, so the dismiss callback may arrive through a
        // posted message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    @Test
    public void sideDialogDocksBottomInPortrait() {
        sideDialog("port", Gravity.BOTTOM, true);
    }

    @Test
    public void sideDialogDocksLeftInLandscape() {
        sideDialog("land", Gravity.LEFT, false);
    }

    @Test
    public void permissionDialogListsItsItemsAndAgreeAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper.showPermissionDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int content = activity.getResources().getIdentifier("permissionContentView", "id", activity.getPackageName());
        ViewGroup items = dialog.findViewById(content);
        // Four permission rows are expected, with the storage label first.
        assertEquals(4, items.getChildCount());
        assertEquals("存储空间", ((TextView) items.getChildAt(0)).getText().toString());
        // Showing the dialog alone must already store that it was shown.
        assertFalse(ShareManager.isNeedShowPermissionDialog(activity));

        dialog.findViewById(activity.getResources().getIdentifier("disagreeView", "id", activity.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
        // Disagreeing closes the dialog and requests no permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionHelper.showPermissionDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(activity.getResources().getIdentifier("agreeView", "id", activity.getPackageName())).performClick();
        // Agreeing on a second dialog must request write and then read external storage.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
