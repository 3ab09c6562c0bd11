/*
 * Sets the static context in onCreate; before that it is null. The field is volatile, so other
 * threads see the value once it is written.
 */
package ir.jallavan.messenger;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that are called without one.
 */
public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }
}
