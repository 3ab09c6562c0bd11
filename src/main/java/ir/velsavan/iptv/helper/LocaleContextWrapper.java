/*
 * Copies the base configuration, so the original stays unchanged. Returns a new context whose
 * resources resolve for the fa locale and its layout direction.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen's base context the Persian locale that the screens lay out for.
 */
public class LocaleContextWrapper {
    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(new Locale("fa"));
        return base.createConfigurationContext(configuration);
    }
}
