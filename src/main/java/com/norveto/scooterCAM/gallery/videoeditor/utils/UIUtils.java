/*
 * Screen width and dp-to-pixel rounding from the system display metrics, needing no Context: 10 dp
 * at density 2.75 gives 28 px.
 */
package com.norveto.scooterCAM.gallery.videoeditor.utils;

import android.content.res.Resources;

public class UIUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dp2Px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
