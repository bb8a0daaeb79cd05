/*
 * Builds a docked dialog that wraps a caller-supplied view inside an inflated parent layout with a
 * tap-to-close strip. Callers store the content view, gravity and optional size through the
 * protected setters before the first show(). Dialog runs onCreate on that first show. It wraps the
 * view, uses the top strip in portrait or the right strip otherwise, then sizes, places and
 * animates the window from the stored fields. Resource IDs are looked up by name through
 * ResourceIds, and getIdentifier yields 0 for an unknown name.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.util2.ResourceIds;

/**
 * ClosableDialog — 带关闭区域的弹窗基类
 *
 * 自定义内容放入 aiwu_sdk_layout_dialog_parent 中，
 * 竖屏时点击上方区域关闭，横屏时点击右侧区域关闭
 */
public class ClosableDialog extends Dialog
{
    // ================= 字段 =================

    /**
     * 自定义内容视图
     */
    private View contentView;

    /**
     * 宿主Activity（用于加载布局和 ResourceIds 解析）
     */
    private Activity activity;

    /**
     * 窗口停靠方向，默认 BOTTOM：底部弹出
     */
    private int gravity = Gravity.BOTTOM;

    /**
     * 自定义宽度/高度
     * 小于0 表示使用该方向的默认值
     */
    private int customWidth = -1;
    /**
     * Values >= 0 are used as pixel sizes. Any negative value, including the -1 start value, keeps
     * the default that applyLayoutParams picks for the gravity.
     */
    private int customHeight = -1;

    // ================= 构造函数 =================

    /** 默认布局 aiwu_sdk_layout_dialog_default 的资源 ID */
    private static int layoutId = 0;

    /**
     * 主构造函数
     *
     * @param activity   宿主Activity
     * @param themeResId style资源ID
     */
    public ClosableDialog(Activity activity, int themeResId)
    {
        super(activity, themeResId);
        // Kept for inflation, the orientation check and the resource lookups in onCreate and
        // applyAnimation.
        this.activity = activity;

        // The field is static, so each new dialog overwrites the value seen by all instances. It
        // is 0 when the layout name is not found.
        layoutId = ResourceIds.getLayoutId(activity, "aiwu_sdk_layout_dialog_default");
    }

    // ================= 配置方法 =================

    /**
     * 设置自定义内容视图
     *
     * 内容视图会被放入 aiwu_sdk_layout_dialog_parent 的 contentView 容器中，
     * 而不是直接 setContentView(contentView)
     */
    protected void setCustomView(View view)
    {
        // Only stored here; it is read in onCreate, so it must be set before the first show().
        // With null, no content view is set at all.
        this.contentView = view;
    }

    /**
     * 设置窗口停靠方向
     */
    protected void setGravity(int gravity)
    {
        // Read in onCreate by both applyWindowAttributes and applyAnimation, so it must be set
        // before the first show().
        this.gravity = gravity;
    }

    /** 获取宿主Activity，供外部调用者判断屏幕方向等 */
    public Activity getActivity()
    {
        return activity;
    }

    /** 设置自定义宽度 */
    protected void setCustomWidth(int width)
    {
        this.customWidth = width;
    }

    /** 设置自定义高度 */
    protected void setCustomHeight(int height)
    {
        this.customHeight = height;
    }

    /** 隐藏状态栏 */
    private void hideStatusBar()
    {
        // Below KITKAT the fullscreen flag is not set and the status bar stays visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // ================= 生命周期 =================

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // 隐藏状态栏
        hideStatusBar();
        // Must precede setContentView in inflateContent, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Content first, then window attributes; both depend on fields the caller set before
        // show().
        inflateContent();
        applyWindowAttributes();

        // Both the back key and a touch outside the window cancel the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 加载布局并填充内容视图
     *
     * 仅在有自定义 contentView 时：
     *   1. inflate aiwu_sdk_layout_dialog_parent
     *   2. 把 contentView 塞进 contentView 容器
     *   3. setContentView 到 dialog
     */
    private void inflateContent()
    {
        // Without a custom view nothing is inflated, but the window attributes are still applied.
        if (contentView != null)
        {
            // Inflated with a null root and attached to the dialog later through setContentView.
            View parentView = ((LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(ResourceIds.getLayoutId(activity, "aiwu_sdk_layout_dialog_parent"), null);

            // The parent layout must provide a LinearLayout with this id and views named upView
            // and rightView, or the calls below fail on null.
            LinearLayout contentContainer = parentView.findViewById(
                    ResourceIds.getViewId(activity, "contentView"));
            View vwTop = parentView.findViewById(
                    ResourceIds.getViewId(activity, "upView"));
            View vwRight = parentView.findViewById(
                    ResourceIds.getViewId(activity, "rightView"));

            // 把自定义内容塞进父布局
            contentContainer.addView(contentView);
            // Set after the custom view is added, so the whole wrapper becomes the dialog content.
            setContentView(parentView);

            // 竖屏：显示上方关闭区域，横屏：显示右侧关闭区域
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // Portrait: the top strip closes the dialog, and the right strip is GONE so it
                // takes no space.
                vwTop.setVisibility(View.VISIBLE);
                vwTop.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // dismiss() rather than cancel(), so a cancel listener is not notified; a
                        // dismiss listener still is.
                        dismiss();
                    }
                });
                vwRight.setVisibility(View.GONE);
            }
            else
            {
                // Every non-portrait orientation value lands here: the right strip closes the
                // dialog and the top strip is removed.
                vwTop.setVisibility(View.GONE);
                vwRight.setVisibility(View.VISIBLE);
                vwRight.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * 设置窗口属性（不设置背景）
     */
    private void applyWindowAttributes()
    {
        Window window = getWindow();
        // No window, so no gravity, size or animation is applied.
        if (window == null) return;

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = gravity;

        // Sizing before animation; both read the same gravity field.
        applyLayoutParams(window, attrs);
        applyAnimation(window);
    }

    /**
     * 根据停靠方向设置窗口尺寸
     *
     * 和 PopupDialogBase.applyLayoutParams 逻辑相同
     */
    private void applyLayoutParams(Window window, WindowManager.LayoutParams attrs)
    {
        attrs.gravity = gravity;

        // The switch matches exact values only. Example: LEFT with customWidth 600 gives width 600
        // and height MATCH_PARENT. LEFT|TOP is none of the cases and falls to default.
        switch (gravity)
        {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                // 横向弹出：宽wrap_content，高match_parent
                attrs.width = resolveWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                attrs.height = resolveHeight(WindowManager.LayoutParams.MATCH_PARENT);
                break;

            case Gravity.TOP:
            case Gravity.BOTTOM:
                // 竖向弹出：宽match_parent，高wrap_content
                attrs.width = resolveWidth(WindowManager.LayoutParams.MATCH_PARENT);
                attrs.height = resolveHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                break;

            // CENTER and any combined gravity value get wrap_content in both directions unless a
            // custom size is set.
            default:
                attrs.width = resolveWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                attrs.height = resolveHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                break;
        }

        // Pushes the changed params back so the window picks them up.
        window.setAttributes(attrs);
    }

    /**
     * 解析宽度
     * <0  → 使用传入的默认值
     * >=0 → 使用自定义宽度
     */
    private int resolveWidth(int defaultWidth)
    {
        // Zero counts as a custom width; only negatives fall back. MATCH_PARENT and WRAP_CONTENT
        // are themselves negative, so passing them as a custom width just means "use the default".
        return (customWidth >= 0) ? customWidth : defaultWidth;
    }

    /** 解析高度，同宽度逻辑 */
    private int resolveHeight(int defaultHeight)
    {
        return (customHeight >= 0) ? customHeight : defaultHeight;
    }

    /**
     * 设置出场动画（仅 BOTTOM 和 LEFT）
     */
    private void applyAnimation(Window window)
    {
        // Only BOTTOM and LEFT set an animation; other gravities keep whatever the theme gives.
        switch (gravity)
        {
            case Gravity.BOTTOM:
                if (activity != null)
                {
                    window.setWindowAnimations(
                            ResourceIds.getStyleId(activity, "aiwu_sdk_BottomDialogAnimation"));
                }
                break;
            case Gravity.LEFT:
                if (activity != null)
                {
                    window.setWindowAnimations(
                            ResourceIds.getStyleId(activity, "aiwu_sdk_LeftDialogAnimation"));
                }
                break;
        }
    }
}
