/*
 * Base class for the number-change screen tests. Before each test it starts a messenger server on
 * a port the system picks, points AppConfig.messengerApiAddress at it, and gives subclasses the
 * application and an AppPreferences over it. It also gives a package signature to the app. The
 * server answers on its own thread, so subclasses wait for results with await, which alternates
 * main-looper idling and short sleeps. The type and clickButton helpers act on views by id.
 */
package ir.velsavan.iptv.loginIntro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import ir.rubx.bapp.R;
import ir.velsavan.iptv.AppConfig;
import ir.velsavan.iptv.helper.AppPreferences;
import messengerstub.MessengerServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the number-change screens against the messenger API stand-in on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MessengerScreenTest {
    protected MessengerServer server;
    protected Application app;
    protected AppPreferences preferences;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which port() reads back for the address
        // below.
        server = new MessengerServer(0);
        AppConfig.messengerApiAddress = "http://127.0.0.1:" + server.port() + "/";
        app = RuntimeEnvironment.getApplication();
        preferences = new AppPreferences(app);
        // A device's package carries a signing certificate, which the first screen reads.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0102")};
    }

    @After
    public void stopServer() {
        // Stopping the server releases the port, but AppConfig.messengerApiAddress keeps pointing
        // at it until the next test sets it again.
        server.stop();
    }

    /** Lets the main thread run until the condition holds, while the request goes to the server. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep give roughly five seconds of wall time before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void clickButton(Activity activity) {
        // The button sits two FrameLayouts deep: the container's first child, then that child's
        // first child, which receives the click.
        FrameLayout itemView = (FrameLayout) ((FrameLayout) activity.findViewById(R.id.buttonContainerView)).getChildAt(0);
        itemView.getChildAt(0).performClick();
    }
}
