/*
 * Runs the code-entry screen of the number change against the local messenger server. Most tests
 * first ask the server for a code directly, as the entry screen would, and start the screen with
 * that hash so that server.codeFor can supply the right code. The tests cover automatic submission
 * of a full code, the countdown, wrong codes, resending, a stopped server, the pass-key path, the
 * back and edit exits, and an SMS filling the field. Anything asynchronous is waited for with
 * await or by advancing the main looper's clock.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import ir.rubx.bapp.R;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.helper.AppPreferences.Key;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivitySecondPageRequestChangeNumberTest extends MessengerScreenTest {
    private static final String PHONE = "989123456789";

    /** Asks the stand-in for a code, as the first screen does, and returns its hash. */
    private String requestHash() {
        JsonObject input = new JsonObject();
        input.addProperty("new_phone_number", PHONE);
        // call is invoked directly, without HTTP, and still counts as a request; the hash sits
        // under data.hash in the reply envelope.
        return (String) ((Map<?, ?>) server.call("requestChangePhoneNumber", input, null).get("data")).get("hash");
    }

    private ActivityController<LoginActivitySecondPageRequestChangeNumber> start(String hash) {
        // The extras mirror what the entry screen sends: phone, hash, digit count 5, an empty
        // fourth value and account 2.
        return Robolectric.buildActivity(LoginActivitySecondPageRequestChangeNumber.class,
                LoginActivitySecondPageRequestChangeNumber.newIntent(app, PHONE, hash, 5, "", 2)).setup();
    }

    /**
     * Gives the class name of the next activity the screen started; it throws NullPointerException
     * if none was started.
     */
    private static String startedClass(LoginActivitySecondPageRequestChangeNumber activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fullCodeSubmitsByItselfAndOpensTheServicesPage() throws Exception {
        String hash = requestHash();
        LoginActivitySecondPageRequestChangeNumber activity = start(hash).get();
        // No button press follows, so the test expects a full-length code to be submitted by the
        // screen itself.
        type(activity, R.id.editTextCode, server.codeFor(hash));
        await(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), startedClass(activity));
        assertEquals(PHONE, preferences.getString(Key.phone));
        assertEquals(PHONE, preferences.getUser().phone);
    }

    @Test
    public void codeInputCountdownErrorsResendAndNetworkFailure() throws Exception {
        String hash = requestHash();
        LoginActivitySecondPageRequestChangeNumber activity = start(hash).get();
        EditText code = activity.findViewById(R.id.editTextCode);
        TextView resend = activity.findViewById(R.id.textViewResend);
        // The hint shows one underscore per expected digit, five here.
        assertEquals(" _ _ _ _ _ ", code.getHint().toString());
        assertFalse(activity.findViewById(R.id.editTextPhone).isEnabled());
        // After two seconds of main-looper time the countdown reads 57 in Persian digits, and
        // resend stays disabled while it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("(۵۷)", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
        assertFalse(resend.isEnabled());

        clickButton(activity);
        // Pressing the button with an empty field only shows this toast.
        assertEquals("لطفا کد فعال سازی را وارد کنید", ShadowToast.getTextOfLatestToast());

        String sent = server.codeFor(hash);
        // Changing just the first digit gives a wrong code of the same length: 10432 becomes
        // 20432, and 70432 becomes 10432.
        code.setText((sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        // The expected toast text starts with a space and must match exactly.
        await(() -> " کد فعال سازی اشتباه است".equals(ShadowToast.getTextOfLatestToast()));

        // Sixty more seconds end the countdown, which enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // The test waits for a stored hash, then requires it to differ from the first one, which
        // shows that a fresh code was requested with the same digit count.
        await(() -> preferences.getString(Key.lastHashCode) != null);
        assertNotEquals(hash, preferences.getString(Key.lastHashCode));
        assertNotNull(server.codeFor(preferences.getString(Key.lastHashCode)));
        assertEquals(5L, preferences.getLong(Key.lastDigitCount));

        // With the server stopped, submitting the resent code must fail with the connection-error
        // toast.
        server.stop();
        code.setText(server.codeFor(preferences.getString(Key.lastHashCode)));
        await(() -> "خطا در اتصال به اینترنت".equals(ShadowToast.getTextOfLatestToast()));
        // A failed resend gives the button back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        resend.performClick();
        await(activity.buttonHolder.button::isEnabled);
    }

    @Test
    public void passKeyOpensSignInAndBackOrEditReturnToTheFirstScreen() throws Exception {
        // This user holds the number and has a pass key, so the server's sendCode answers
        // SendPassKey when no pass key is given; the screen is started with an empty hash and is
        // expected to end by opening LoginActivity.
        server.addUser(PHONE, "secret");
        LoginActivitySecondPageRequestChangeNumber activity = start("").get();
        await(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedClass(activity));

        LoginActivitySecondPageRequestChangeNumber back = start(requestHash()).get();
        // Back returns to the entry screen and passes on the account number as account_num.
        back.onBackPressed();
        Intent first = shadowOf(back).getNextStartedActivity();
        assertEquals(LoginActivityRequestChangeNumber.class.getName(), first.getComponent().getClassName());
        assertEquals(2, first.getIntExtra("account_num", 0));

        ActivityController<LoginActivitySecondPageRequestChangeNumber> edit = start(requestHash());
        // The edit link leads back the same way with the same account number.
        edit.get().findViewById(R.id.textViewEdit).performClick();
        assertEquals(2, shadowOf(edit.get()).getNextStartedActivity().getIntExtra("account_num", 0));
        // No receiver was registered without Play services: closing the screen is safe.
        edit.destroy();
    }

    @Test
    public void smsWithTheCodeFillsTheField() {
        LoginActivitySecondPageRequestChangeNumber activity = start(requestHash()).get();
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "کد تایید شما: ۱۲۳۴۵");
        // The receiver is called directly with a successful retrieval status, and idle lets any
        // update it posts reach the field.
        activity.smsReceiver.onReceive(activity, sms);
        shadowOf(Looper.getMainLooper()).idle();
        // The code arrives in Persian digits inside the message text and must land in the field as
        // the ASCII digits 12345.
        assertEquals("12345", ((EditText) activity.findViewById(R.id.editTextCode)).getText().toString());
    }
}
