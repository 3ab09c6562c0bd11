/*
 * newIntent only builds an explicit intent for this screen; the caller starts it and adds any
 * flags it needs.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The sign-in screen, opened when the server asks for a pass key; its sign-in work is not part
 * of this app's code.
 */
public class LoginActivity extends Activity {
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }
}
