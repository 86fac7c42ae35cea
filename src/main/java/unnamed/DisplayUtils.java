package unnamed;

import android.content.Context;

public class DisplayUtils {

    /**
     * px to sp with the context's font scale, for TextView.setTextSize(float).
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
