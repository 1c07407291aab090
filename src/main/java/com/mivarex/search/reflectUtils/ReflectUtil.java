package com.mivarex.search.reflectUtils;

import android.os.Build;
import android.view.WindowManager;

public class ReflectUtil {

    /** The blur radius, in pixels, that a ratio of 1 gives. */
    private static final int MAX_BLUR_RADIUS = 100;

    /**
     * Blurs what is behind the window by ratio (0 to 1) of the largest radius. Only platforms with
     * window blur (API 31 and later) blur; older ones are left as they are.
     */
    public static void setWindowBlur(WindowManager.LayoutParams lp, Float ratio) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            lp.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            lp.setBlurBehindRadius(Math.round(ratio * MAX_BLUR_RADIUS));
        }
    }
}
