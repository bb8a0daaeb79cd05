/*
 * Shows either a caller-supplied view or a layout resource, docked by gravity with a matching
 * window background, size and animation. The constructor and protected setters only store
 * settings. All of them take effect in onCreate on the first show, in this order: hide the status
 * bar, request no title, set content, then apply background, size and animation. Sizes follow the
 * same per-gravity defaults as ClosableDialog, with customWidth and customHeight, both -1 here,
 * taking over when non-negative.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util2.ResourceIds;

/**
 * PopupDialogBase — 弹出对话框基类
 *
 * 按停靠方向设置窗口尺寸、背景和动画：
 *   gravity = Gravity.LEFT / RIGHT   → 宽 wrap_content，高 match_parent
 *   gravity = Gravity.TOP / BOTTOM   → 宽 match_parent，高 wrap_content（默认 BOTTOM）
 *   其他方向                          → 宽高均为 wrap_content
 */
public class PopupDialogBase extends Dialog
{
    // ================= 背景 =================
    // useDefaultBackground 为 true 时根据 gravity 选背景：
    //   3(靠左)  → aiwu_sdk_background_left
    //   17(居中) → aiwu_sdk_background_center
    //   其他     → aiwu_sdk_background_bottom
    // false → 使用 aiwu_sdk_background_normal

    /** 自定义内容视图（优先级高于布局资源） */
    private View contentView;

    /** 自定义布局资源 ID，<= 0 时使用 defaultLayoutId */
    private int customLayoutId = -1;

    /** 是否根据停靠方向选择背景 */
    private boolean useDefaultBackground;

    /** 弹窗停靠方向 */
    private int gravity = Gravity.BOTTOM;

    /** 自定义宽高，< 0 表示使用该方向下的默认尺寸 */
    private int customWidth = -1;
    private int customHeight = -1;

    /**
     * Used for the resource lookups below, each of which is skipped when it is null.
     */
    private Context context;

    /** 默认布局 aiwu_sdk_layout_dialog_default 的 ID，查找失败为0 */
    private static int defaultLayoutId = 0;

    public PopupDialogBase(Context context, int themeResId)
    {
        super(context, themeResId);
        this.context = context;
        // True means the background is chosen from the gravity in applyBackground.
        this.useDefaultBackground = true;
        this.gravity = Gravity.BOTTOM;
        this.customWidth = -1;
        this.customHeight = -1;
        // Static, so every construction overwrites the shared value; 0 when the name is not found.
        defaultLayoutId = ResourceIds.getLayoutId(context, "aiwu_sdk_layout_dialog_default");
    }

    /**
     * 生命周期：onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before super.onCreate so the fullscreen flag is on the window before content is
        // set.
        hideStatusBar();
        // Must come before setContentView in inflateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Content before attributes, so the window is sized after it has content.
        inflateContent();
        applyWindowAttributes();

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 解析布局ID
     * customLayoutId > 0 时返回自定义布局ID，否则返回默认布局ID
     */
    private int resolveLayoutId()
    {
        // With customLayoutId still at -1, this always returns defaultLayoutId.
        return (customLayoutId > 0) ? customLayoutId : defaultLayoutId;
    }

    /**
     * 设置自定义内容视图（优先于布局资源）
     */
    protected void setCustomView(View view)
    {
        // Takes precedence over any layout ID in inflateContent; it must be set before the first
        // show().
        this.contentView = view;
    }

    /**
     * 设置弹窗停靠方向
     */
    protected void setGravity(int gravity)
    {
        // Read only in onCreate, so it must be set before the first show().
        this.gravity = gravity;
    }

    /**
     * 隐藏状态栏（全屏）
     */
    private void hideStatusBar()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 加载内容视图
     */
    private void inflateContent()
    {
        // The custom view becomes the whole content directly, with no close strips as in
        // ClosableDialog.
        if (contentView != null)
        {
            setContentView(contentView);
        }
        else
        {
            setContentView(resolveLayoutId());
        }
        // 尺寸由 applyLayoutParams 在 window attributes 中设置
    }

    /**
     * 设置窗口属性：位置、背景、大小、动画
     */
    private void applyWindowAttributes()
    {
        Window window = getWindow();
        // No window, so background, size and animation all keep theme values.
        if (window == null) return;

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.gravity = gravity;

        // Background, then size, then animation, all keyed on the same gravity.
        applyBackground(window);
        applyLayoutParams(window, attrs);
        applyAnimation(window);
    }

    /**
     * 根据停靠方向设置背景drawable
     */
    private void applyBackground(Window window)
    {
        // When false, one neutral background is used for every gravity.
        if (!useDefaultBackground)
        {
            if (context != null)
            {
                window.setBackgroundDrawableResource(
                        ResourceIds.getDrawableId(context, "aiwu_sdk_background_normal"));
            }
            return;
        }

        // Exact match only. LEFT (3) and CENTER (17) get their own drawables. RIGHT, TOP, BOTTOM
        // and any combined value such as LEFT|TOP get the bottom drawable.
        switch (gravity)
        {
            case Gravity.LEFT:
                if (context != null)
                {
                    window.setBackgroundDrawableResource(
                            ResourceIds.getDrawableId(context, "aiwu_sdk_background_left"));
                }
                break;
            case Gravity.CENTER:
                if (context != null)
                {
                    window.setBackgroundDrawableResource(
                            ResourceIds.getDrawableId(context, "aiwu_sdk_background_center"));
                }
                break;
            default:
                if (context != null)
                {
                    window.setBackgroundDrawableResource(
                            ResourceIds.getDrawableId(context, "aiwu_sdk_background_bottom"));
                }
                break;
        }
    }

    /**
     * 设置窗口尺寸参数
     *
     * 各方向默认尺寸：
     *   LEFT/RIGHT → width=wrap_content, height=match_parent
     *   TOP/BOTTOM → width=match_parent, height=wrap_content
     *   其他       → width=wrap_content, height=wrap_content
     */
    private void applyLayoutParams(Window window, WindowManager.LayoutParams attrs)
    {
        // Same sizing rules as ClosableDialog.applyLayoutParams. Example: BOTTOM with both custom
        // sizes at -1 gives width MATCH_PARENT and height WRAP_CONTENT.
        attrs.gravity = gravity;

        switch (gravity)
        {
            case Gravity.LEFT:
            case Gravity.RIGHT:
                attrs.width = resolveWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                attrs.height = resolveHeight(WindowManager.LayoutParams.MATCH_PARENT);
                break;

            case Gravity.TOP:
            case Gravity.BOTTOM:
                attrs.width = resolveWidth(WindowManager.LayoutParams.MATCH_PARENT);
                attrs.height = resolveHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                break;

            // CENTER and combined gravity values wrap content in both directions.
            default:
                attrs.width = resolveWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                attrs.height = resolveHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                break;
        }

        window.setAttributes(attrs);
    }

    /**
     * 解析窗口宽度
     *
     * customWidth >= 0 → 使用自定义宽度
     * customWidth < 0  → 使用传入的默认宽度
     */
    private int resolveWidth(int defaultWidth)
    {
        // Only negatives fall back, so MATCH_PARENT or WRAP_CONTENT given as a custom width act
        // like "unset".
        return (customWidth >= 0) ? customWidth : defaultWidth;
    }

    /**
     * 解析窗口高度，同宽度逻辑
     */
    private int resolveHeight(int defaultHeight)
    {
        return (customHeight >= 0) ? customHeight : defaultHeight;
    }

    /**
     * 设置显示/隐藏动画
     * LEFT → 左侧展开动画（aiwu_sdk_LeftDialogAnimation）
     */
    private void applyAnimation(Window window)
    {
        // Only LEFT gets an animation here; BOTTOM keeps the theme's, unlike ClosableDialog.
        if (gravity == Gravity.LEFT && context != null)
        {
            window.setWindowAnimations(
                    ResourceIds.getStyleId(context, "aiwu_sdk_LeftDialogAnimation"));
        }
    }
}
