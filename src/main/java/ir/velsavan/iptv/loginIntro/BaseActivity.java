/*
 * Base screen that hands out fresh helper objects. Each AppPreferences reads the same
 * app_preferences file, so all instances share stored values.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;

import ir.velsavan.iptv.apiMessanger.MessengerApi;
import ir.velsavan.iptv.helper.AppPreferences;

public class BaseActivity extends Activity {
    protected int accountNum;
    protected int changeType;

    public AppPreferences getAppPreferences() {
        return new AppPreferences(this);
    }

    /**
     * A new client each time, so that it carries the auth token of the user stored last.
     */
    public MessengerApi getMessengerApi() {
        return new MessengerApi(this);
    }
}
