/*
 * Drives the number-change entry screen under Robolectric against the local messenger server that
 * MessengerScreenTest starts, typing a phone number and pressing the screen's button. One test
 * follows a valid number to the second screen and checks the extras and preferences it leaves
 * behind. The other tries a short number, a number another user holds, and the signed-in user's
 * own number, and checks each refusal toast and that only the taken number reaches the server.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import ir.rubx.bapp.R;
import ir.velsavan.iptv.helper.AppPreferences.Key;
import ir.velsavan.iptv.model.messenger.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityRequestChangeNumberTest extends MessengerScreenTest {
    /**
     * Builds the screen for account 2 and runs it through setup, so it is created, started and
     * resumed before the test types into it.
     */
    private LoginActivityRequestChangeNumber start() {
        return Robolectric.buildActivity(LoginActivityRequestChangeNumber.class,
                LoginActivityRequestChangeNumber.newIntent(app, 2)).setup().get();
    }

    @Test
    public void persianDigitNumberGetsAHashAndOpensTheSecondScreen() throws Exception {
        // The screen goes to the background and comes back before the number is sent.
        LoginActivityRequestChangeNumber activity = Robolectric.buildActivity(LoginActivityRequestChangeNumber.class,
                LoginActivityRequestChangeNumber.newIntent(app, 2)).setup().pause().stop().restart().start().resume().get();
        // The number is typed in Persian digits; the extra "arg" must carry it as 989123456789,
        // with the leading 0 replaced by 98, while Key.lastEnteredPhone keeps the typed form.
        type(activity, R.id.editTextPhone, "۰۹۱۲۳۴۵۶۷۸۹");
        clickButton(activity);
        // The request goes over HTTP to the server, so await keeps idling the main looper until
        // the screen finishes itself.
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivitySecondPageRequestChangeNumber.class.getName(), next.getComponent().getClassName());
        String hash = next.getStringExtra("arg2");
        // This passes only if the hash handed on is one the server stored a code under.
        assertNotNull(server.codeFor(hash));
        assertEquals("989123456789", next.getStringExtra("arg"));
        // 5 is the code digit count the server returns with every code, saved here and in
        // Key.lastDigitCount.
        assertEquals(5L, next.getLongExtra("arg3", 0));
        assertEquals("", next.getStringExtra("arg4"));
        // arg5 carries the account number 2 that was given to newIntent.
        assertEquals(2, next.getIntExtra("arg5", 0));
        assertEquals("۰۹۱۲۳۴۵۶۷۸۹", preferences.getString(Key.lastEnteredPhone));
        assertEquals(hash, preferences.getString(Key.lastHashCode));
        assertEquals(5L, preferences.getLong(Key.lastDigitCount));
        assertEquals("989123456789", preferences.getString(Key.lastHashCodeSentPhone));
        assertTrue(preferences.hasPendingHash());
    }

    @Test
    public void badTakenAndSignedInNumbersAreRefused() throws Exception {
        // A stored hash with a current timestamp is what the test expects to put the pager on page
        // 1 instead of page 0.
        preferences.setString(Key.lastHashCode, "pending");
        preferences.setLong(Key.lastTimeGetHashCode, System.currentTimeMillis());
        LoginActivityRequestChangeNumber activity = start();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        type(activity, R.id.editTextPhone, "0912345");
        clickButton(activity);
        // Seven digits fail the screen's own check, so nothing is sent and the request count stays
        // 0.
        assertEquals("شماره موبایل خود را به درستی وارد کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests);

        // The server answers status Exist for a number held by a user other than the caller, and
        // this user has no pass key.
        server.addUser("989121111111", null);
        type(activity, R.id.editTextPhone, "09121111111");
        clickButton(activity);
        // The expected toast is built from the resource with the full 98-prefixed number, the form
        // the server was asked about.
        String occupied = app.getString(R.string.ChangePhoneNumberOccupied, "989121111111");
        await(() -> occupied.equals(ShadowToast.getTextOfLatestToast()));

        User signedIn = new User();
        signedIn.phone = "989122222222";
        preferences.setUser(signedIn);
        type(activity, R.id.editTextPhone, "09122222222");
        clickButton(activity);
        // The signed-in user's own number is refused on the device without a request.
        assertEquals("این حساب کاربری در حال حاضر از این برنامه وارد شده است.", ShadowToast.getTextOfLatestToast());
        // Only the taken-number request reached the server, and no refusal started another screen.
        assertEquals(1, server.requests);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
