/*
 * Converts dp to whole pixels using the context's display density.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * <pre>
 * 项目中使用的utils
 * </pre>
 */
public class DensityUtil {

    /**
     * 将dp转换成px
     */
    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, so 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }



    /**
     * 获取当前手机的屏幕密度
     */
    private static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }
}
