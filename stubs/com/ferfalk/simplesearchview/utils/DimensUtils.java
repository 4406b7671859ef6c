// Stand-in for the search view library, which no registry serves.
package com.ferfalk.simplesearchview.utils;

import android.content.Context;

public class DimensUtils {

    public static int convertDpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
