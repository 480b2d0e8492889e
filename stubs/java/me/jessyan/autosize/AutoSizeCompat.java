// Stand-in for AndroidAutoSize's AutoSizeCompat (not served here): scales density so the screen is 360dp wide.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private static final float DESIGN_WIDTH_DP = 360f;

    private AutoSizeCompat() {}

    // Idempotent: derived from the pixel width and the font scale only, never from the current density.
    @SuppressWarnings("deprecation") // scaledDensity still backs sp conversion without a non-linear font scale
    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm.widthPixels <= 0) return;
        float density = dm.widthPixels / DESIGN_WIDTH_DP;
        dm.density = density;
        dm.densityDpi = Math.round(density * DisplayMetrics.DENSITY_DEFAULT);
        dm.scaledDensity = density * resources.getConfiguration().fontScale;
    }
}
