/*
 * Stores settings in the private preference file app_preferences, keyed by the names of Key's
 * constants, and keeps the signed-in User as JSON. Renaming a constant orphans its stored value.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.velsavan.iptv.model.messenger.User;

public class AppPreferences {
    /**
     * How long a hash from the server stays usable.
     */
    public static final long HASH_LIFETIME_MILLIS = 2 * 60 * 1000;

    public enum Key {
        lastEnteredPhone, lastHashCode, lastDigitCount, lastTimeGetHashCode, lastHashCodeSentPhone, phone, user
    }

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public void setString(Key key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a get right
        // after sees the new value.
        preferences.edit().putString(key.name(), value).apply();
    }

    public String getString(Key key) {
        return preferences.getString(key.name(), null);
    }

    public void setLong(Key key, long value) {
        preferences.edit().putLong(key.name(), value).apply();
    }

    public long getLong(Key key) {
        return preferences.getLong(key.name(), 0);
    }

    public boolean hasPendingHash() {
        String hash = getString(Key.lastHashCode);
        // No stored time reads as 0, which makes the elapsed time huge, so the hash counts as
        // expired. A hash stored at time t stays pending until t + 119999.
        return hash != null && !hash.isEmpty()
                && System.currentTimeMillis() - getLong(Key.lastTimeGetHashCode) < HASH_LIFETIME_MILLIS;
    }

    public void setUser(User user) {
        setString(Key.user, new Gson().toJson(user));
    }

    public User getUser() {
        // Gson returns null for a null string, so no stored user gives null.
        return new Gson().fromJson(getString(Key.user), User.class);
    }
}
