/*
 * Formats a string resource through the application context, so that context's locale applies.
 */
package ir.jallavan.messenger;

public class LocaleController {
    public static String formatString(int resId, Object... args) {
        return ApplicationLoader.applicationContext.getString(resId, args);
    }
}
