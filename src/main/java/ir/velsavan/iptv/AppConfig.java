/*
 * Static settings read by other classes; MessengerApi reads the address each time a client is
 * constructed.
 */
package ir.velsavan.iptv;

import ir.rubx.bapp.R;

public class AppConfig {
    public static boolean hideViewPager = false;
    public static int logoDrawable = R.drawable.logo;
    /**
     * Address of the messenger API; runs and tests point it at the server on this machine.
     */
    public static String messengerApiAddress = "http://127.0.0.1:8080/";
}
