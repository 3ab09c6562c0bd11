/*
 * Reads the stored User anew on each call, so results follow the latest setUser. ApplicationLoader
 * must have set its context first.
 */
package org.appp.messenger.voip.ui;

import ir.jallavan.messenger.ApplicationLoader;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.messenger.User;

/**
 * The accounts signed in on this device: the user that the app has stored.
 */
public class UserConfig {
    public static int getActivatedAccountsCount() {
        return signedInUser() == null ? 0 : 1;
    }

    public static boolean isThisPhoneLoggedOnBefore(String phone) {
        User user = signedInUser();
        // Exact string match; when a user is stored, a null phone throws.
        return user != null && phone.equals(user.phone);
    }

    private static User signedInUser() {
        return new AppPreferences(ApplicationLoader.applicationContext).getUser();
    }
}
