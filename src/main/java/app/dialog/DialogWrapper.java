/*
 * Wraps a PopupDialogBase holding the caller's view and a style looked up by name, and exposes
 * only show with a gravity and dismiss. The constructor is private, so create() is the only way to
 * get an instance and it always sets the dialog field. show() stores the gravity before calling
 * Dialog.show(), because the dialog reads it in onCreate, which Dialog runs only on the first
 * show.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import app.util2.ResourceIds;

/**
 * DialogWrapper — 弹窗封装类
 *
 * 用法：
 *   DialogWrapper dialog = DialogWrapper.create(context, customView);
 *   dialog.show(Gravity.BOTTOM);
 *   dialog.dismiss();
 *
 * 内部通过 PopupDialogBase 实际构建弹窗，使用 style aiwu_sdk_myCorDialog1
 */
public class DialogWrapper
{
    // ================= 回调接口 =================

    /**
     * 弹窗关闭回调接口
     */
    public interface DismissCallback
    {
    }

    // ================= 字段 =================

    private PopupDialogBase dialog;

    // ================= 私有构造函数 =================

    private DialogWrapper()
    {
        // 内部创建，不对外暴露
    }

    // ================= 创建方法 =================

    /**
     * 创建弹窗（使用默认 style）
     *
     * @param context    宿主Context
     * @param customView 自定义内容视图
     */
    public static DialogWrapper create(Context context, View customView)
    {
        DialogWrapper wrapper = new DialogWrapper();
        // The style ID is 0 when the name is not found.
        wrapper.dialog = new PopupDialogBase(context, getWrapperStyleId(context));
        wrapper.dialog.setCustomView(customView);

        wrapper.dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
            }
        });

        return wrapper;
    }

    private static int getWrapperStyleId(Context context)
    {
        return ResourceIds.getStyleId(context, "aiwu_sdk_myCorDialog1");
    }

    // ================= 配置方法 =================

    /**
     * 显示弹窗
     *
     * @param gravity 停靠方向（Gravity.CENTER / LEFT / BOTTOM / TOP）
     *
     * 设置停靠方向 → clearFlags(FLAG_ALT_FOCUSABLE_IM) → dialog.show()
     */
    public void show(int gravity)
    {
        if (dialog == null) return;

        // Any exception from the steps below, such as showing over a finished activity, is
        // swallowed and the dialog simply does not appear.
        try
        {
            // On later calls onCreate does not run again, so a new gravity here does not
            // reposition the window.
            dialog.setGravity(gravity);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the custom view interact with the
            // soft keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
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
            // Dialog.dismiss() is a no-op when the dialog is not showing.
            dialog.dismiss();
        }
    }
}
