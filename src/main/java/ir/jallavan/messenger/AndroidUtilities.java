/*
 * Helpers for sizes in pixels and for queuing work on the main thread.
 */
package ir.jallavan.messenger;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

public class AndroidUtilities {
    /**
     * Density-independent pixels to pixels, rounded up.
     */
    public static int dp(float value) {
        // Rounds up: at density 2.625, dp(10) is 26.25 pixels and returns 27.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        // Always posts, even when called from the main thread, so the runnable runs later and
        // never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
