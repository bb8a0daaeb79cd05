package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norvinor.sdk.presenter.NormalUtil;

import app.util2.ResourceIds;

/**
 * SideDialogHelper — 侧边弹窗帮助类
 *
 * 用法：
 *   // 使用默认 style 创建侧边弹窗
 *   SideDialogHelper dialog = SideDialogHelper.create(activity, customView);
 *   dialog.setDismissListener(callback);
 *   dialog.show();
 *
 *   // 使用自定义 style 创建侧边弹窗
 *   SideDialogHelper dialog = SideDialogHelper.createWithStyle(activity, customView, styleName);
 *
 * 自动判断屏幕方向：
 *   竖屏 → Gravity.BOTTOM（底部弹出，高度为窗口高度的80%）
 *   横屏 → Gravity.LEFT  （左侧弹出，宽度为窗口宽度的60%）
 */
public class SideDialogHelper
{
    // ================= 停靠方向常量 =================

    /** 横屏时使用的方向：左侧弹出 */
    public static int gravityLeft = Gravity.LEFT;

    /** 竖屏时使用的方向：底部弹出 */
    public static int gravityBottom = Gravity.BOTTOM;

    // ================= 回调接口 =================

    /**
     * 弹窗关闭回调
     */
    public interface DismissListener
    {
        /**
         * Called from the dialog's OnDismissListener each time the dialog is dismissed.
         */
        void onDismiss();
    }

    // ================= 字段 =================

    /**
     * 弹窗实例
     */
    private ClosableDialog dialog;

    /**
     * May be null. It is read at dismiss time, so it can be set at any point after creation.
     */
    private DismissListener dismissListener;

    // ================= 构造方法 =================

    /** private 构造方法，通过静态 create 方法创建 */
    private SideDialogHelper()
    {
    }

    // ================= 配置方法 =================

    /**
     * 设置弹窗关闭回调，弹窗消失时调用
     */
    public void setDismissListener(DismissListener listener)
    {
        this.dismissListener = listener;
    }

    /**
     * 设置是否可以通过触摸屏幕外部关闭（暂未生效）
     */
    public void setCancelableOnTouch(boolean cancelable)
    {
    }

    /**
     * 设置宽度，可以传入 px 或 dp
     *
     * @param width 宽度数值
     * @param isDp  是否为 dp 值，false 为 px 值
     */
    public void setWidth(int width, boolean isDp)
    {
        // dp is converted by truncation, not rounding. For example, 7dp at density 1.5 is 10.5,
        // which becomes 10.
        if (isDp)
        {
            width = dpToPx(dialog.getContext(), width);
            dialog.setCustomWidth(width);
        }
        else
        {
            dialog.setCustomWidth(width);
        }
    }

    // ================= 显示 / 关闭 =================

    /**
     * 显示弹窗
     *
     * 自动判断屏幕方向，传入对应停靠方向：
     *   竖屏 → gravityBottom（底部），高度80%
     *   横屏 → gravityLeft（左侧），宽度60%
     */
    public void show()
    {
        // Returns without doing anything if no dialog was created.
        if (dialog == null) return;

        Activity activity = dialog.getActivity();
        int gravity;

        // Any orientation other than portrait, including undefined, uses the left-docked layout.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            gravity = gravityBottom;
        }
        else
        {
            gravity = gravityLeft;
        }

        // Multiplying before dividing keeps integer precision. A window height of 2000 gives 1600,
        // and a width of 1080 gives 648.
        try
        {
            // 根据停靠方向设置宽高，-1 表示使用默认值
            if (gravity == gravityBottom)
            {
                // 底部弹出：高度使用80%窗口高度
                dialog.setCustomHeight(NormalUtil.getWindowsHeight(activity) * 8 / 10);
                // Resetting to -1 lets bottom gravity fall back to match_parent width.
                dialog.setCustomWidth(-1);
            }
            else
            {
                // 左侧弹出：宽度使用60%窗口宽度
                dialog.setCustomWidth(NormalUtil.getWindowsWidth(activity) * 6 / 10);
                // Resetting to -1 lets left gravity fall back to match_parent height.
                dialog.setCustomHeight(-1);
            }

            dialog.setGravity(gravity);
            // Clearing this lets a focusable window work with the input method, so fields in the
            // content view can open the keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Exceptions from show are swallowed. If the activity's window is gone, the dialog
            // simply does not appear.
            dialog.show();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    // ================= 工厂方法 =================

    /**
     * 创建侧边弹窗（使用默认 style aiwu_sdk_myCorDialog1）
     *
     * @param activity    宿主Activity
     * @param contentView 自定义内容视图
     * @return 新建的 SideDialogHelper
     */
    public static SideDialogHelper create(Activity activity, View contentView)
    {
        SideDialogHelper helper = new SideDialogHelper();
        // The default style is resolved by name. An unknown name gives theme 0, which selects the
        // context's default dialog theme.
        helper.dialog = new ClosableDialog(activity,
                ResourceIds.getStyleId(activity, "aiwu_sdk_myCorDialog1"));
        helper.dialog.setCustomView(contentView);
        // The listener is bound once at creation. It forwards to whichever DismissListener is set
        // at the time of dismissal.
        helper.bindDismissListener();
        return helper;
    }

    /**
     * 创建侧边弹窗（指定 style 资源名）
     *
     * @param activity    宿主Activity
     * @param contentView 自定义内容视图
     * @param styleName   style 资源名
     * @return 新建的 SideDialogHelper
     */
    public static SideDialogHelper createWithStyle(Activity activity, View contentView, String styleName)
    {
        SideDialogHelper helper = new SideDialogHelper();
        helper.dialog = new ClosableDialog(activity,
                ResourceIds.getStyleId(activity, styleName));
        helper.dialog.setCustomView(contentView);
        helper.bindDismissListener();
        return helper;
    }

    // ================= 内部方法 =================

    /**
     * 绑定 dismiss 回调到 dialog 上
     */
    private void bindDismissListener()
    {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                if (dismissListener != null)
                {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    // ================= 静态工具 =================

    /**
     * 将 dp 值转换为 px，供 setWidth 使用
     */
    private static int dpToPx(Context context, int dp)
    {
        // A null context yields 0, which resolveWidth treats as an explicit zero width.
        if (context == null) return 0;
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero instead of rounding.
        return (int) (dp * density);
    }
}
