/*
 * Resolves resource IDs by plain name and type within the context's own package using
 * Resources.getIdentifier, which returns 0 when nothing matches. Callers pass names without a type
 * prefix, and the type is fixed by each method.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

/**
 * <pre>
 * 项目中使用的utils
 * </pre>
 */
public class ResourceIds {

    public static int getAnimId(Context context, String resName) {
        Resources resources = context.getResources();
        return resources.getIdentifier(resName, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String resName) {
        Resources resources = context.getResources();

        return resources.getIdentifier(resName, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String resName) {
        Resources resources = context.getResources();

        return resources.getIdentifier(resName, "drawable", context.getPackageName());
    }

    public static int getViewId(Context context, String resName) {
        Resources resources = context.getResources();

        return resources.getIdentifier(resName, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String resName) {
        Resources resources = context.getResources();

        return resources.getIdentifier(resName, "layout", context.getPackageName());
    }

    public static int getStyleId(Context context, String resName) {
        Resources resources = context.getResources();

        // The dialog classes use this for their themes and window animations; a 0 result means no
        // such style exists in the package.
        return resources.getIdentifier(resName, "style", context.getPackageName());
    }
}
