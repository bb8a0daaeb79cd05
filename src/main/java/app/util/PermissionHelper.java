/*
 * Handles the storage permission flow. showPermissionDialog records that the explanation was
 * shown, builds a non-cancelable dialog from a named layout listing what each permission is for,
 * and on agree asks the system for both storage permissions. hasWriteStoragePermission and
 * hasReadStoragePermission are the checks that the file utilities run before touching external
 * storage, and shouldShowPermissionDialog defers to ShareManager for whether the dialog is due.
 * Layout, style and view ids are looked up by name at runtime through ResourceIds.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.PermissionEntity;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;

import app.util2.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Write and read access to external storage are requested together in a single call.
     */
    public static final String[] permissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };

    /**
     * 用于在需要权限授权的页面，请求读写sd卡权限
     *
     * @param activity 需要请求的页面
     */
    public static void requestStoragePermissions(Activity activity) {
        // The result arrives asynchronously in the activity's onRequestPermissionsResult with this
        // request code, so the activity must handle that code.
        ActivityCompat.requestPermissions(activity, permissions, Constant.AIWU_REQUEST_PERMISSION_CODE);
    }

    /**
     * 展示权限说明弹框。
     *
     * @param activity 需要请求的页面
     */
    public static void showPermissionDialog(final Activity activity) {
        // Marks the dialog as shown before it is built, so it counts as shown even if the user
        // then disagrees.
        ShareManager.setHadShowPrivacyDialog(activity);
        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(ResourceIds.getLayoutId(activity, "aiwu_sdk_dialog_permission"), null);
        final AlertDialog dialog = new AlertDialog.Builder(activity, ResourceIds.getStyleId(activity, "aiwu_sdk_myCorDialog")).create(); // 创建对话框
        LinearLayout permissionContentLinearLayout = view.findViewById(ResourceIds.getViewId(activity, "permissionContentView"));
        addPermissionItems(activity, permissionContentLinearLayout);
        // Neither back nor an outside tap closes the dialog; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        view.findViewById(ResourceIds.getViewId(activity, "disagreeView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree only closes the dialog and requests nothing.
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceIds.getViewId(activity, "agreeView")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionHelper.requestStoragePermissions(activity);
            }
        });
        // Window settings follow show(): the inflated view replaces the dialog's content on the
        // window, and the size applied last overrides the default.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER); // 将window设置到屏幕中央位置
        WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取到window的属性参数
        // Portrait uses a square of screen width minus 30dp, so a 1080px width with 30dp
        // converting to 90px gives 990x990; landscape uses the screen height as the width and that
        // height minus 30dp as the height.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = NormalUtil.getWindowsWidth(activity) - NormalUtil.dp2px(activity, 30);
            layoutParams.height = NormalUtil.getWindowsWidth(activity) - NormalUtil.dp2px(activity, 30);
        } else {
            layoutParams.width = NormalUtil.getWindowsHeight(activity);
            layoutParams.height = NormalUtil.getWindowsHeight(activity) - NormalUtil.dp2px(activity, 30);
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(view);
        window.setAttributes(layoutParams);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 允许弹框内弹出输入法
    }

    /**
     * 是否需要展示权限介绍弹框。
     *
     * @param activity activity对象
     * @return true:=需要展示权限介绍弹框，false-不需要展示权限介绍弹框。
     */
    public static boolean shouldShowPermissionDialog(Activity activity) {
        return ShareManager.isNeedShowPermissionDialog(activity);
    }

    /**
     * SDK是否已经获取到存储权限。
     *
     * @param context activity对象
     * @return true:=已获得权限。false-未获得存储权限。
     */
    public static boolean hasWriteStoragePermission(Context context) {
        // Compares with PERMISSION_GRANTED, so a denied permission and a never-asked permission
        // both return false.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * SDK是否已经获取到存储权限。
     *
     * @param context activity对象
     * @return true:=已获得权限。false-未获得存储权限。
     */
    public static boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 添加权限申请目的条目
     *
     * @param activity 上下文
     * @param linear   添加权限条目的 父view
     */
    private static void addPermissionItems(Activity activity, LinearLayout linear) {
        // Two fixed entries; their list order is the display order.
        List<PermissionEntity> list = new ArrayList<>();
        PermissionEntity storage = new PermissionEntity("存储空间", "保障游戏更新及第三方账号登录(如免密、微信、QQ等账号登录)功能正常使用");
        PermissionEntity deviceId = new PermissionEntity("设备识别", "保障软件使用安全顺畅，协助识别用户更好地解决用户问题");
        list.add(storage);
        list.add(deviceId);
        // Cleared first, so repeated calls replace the items rather than append to them.
        linear.removeAllViews();
        int smallPadding = NormalUtil.dp2px(activity, 10);
        int bigPadding = NormalUtil.dp2px(activity, 20);
        for (int i = 0; i < list.size(); i++) {
            PermissionEntity entity = list.get(i);
            TextView titleView = createTitleView(activity, entity.getName());
            LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only titles after the first get the 20dp gap; each explanation sits 10dp below its
            // title.
            if (i != 0) {
                lpTitle.topMargin = bigPadding;
            }
            linear.addView(titleView, lpTitle);

            TextView explainView = createExplainView(activity, entity.getExplain());
            LinearLayout.LayoutParams lpExplain = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpExplain.topMargin = smallPadding;

            linear.addView(explainView, lpExplain);
        }
    }

    /**
     * 创建添加标题view
     */
    private static TextView createTitleView(Activity activity, String title) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.parseColor("#333333"));
        // The size is given in pixels converted from 12dp, so the user's font scale setting does
        // not enlarge it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NormalUtil.dp2px(activity,12));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Fake bold thickens the stroke through the Paint without needing a bold typeface.
        textView.getPaint().setFakeBoldText(true);
        textView.setText(title);
        return textView;
    }

    /**
     * 创建内容解释说明view
     */
    private static TextView createExplainView(Activity activity, String explain) {
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NormalUtil.dp2px(activity,12));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(explain);
        return textView;
    }
}
