package com.bravaza.music.atls.utils.base;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to px conversion.
 */
public class DensityUtil {
    /** Screen width and height in px, filled by getScreenDispaly. */
    public static int SCREEN_WIDTH;
    /**
     * Both stay 0 until getScreenDispaly has run.
     */
    public static int SCREEN_HEIGHT;

    public static void getScreenDispaly(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
