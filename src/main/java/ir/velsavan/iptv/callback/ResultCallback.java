/*
 * Outcome of refreshUserData, always delivered on the main thread.
 */
package ir.velsavan.iptv.callback;

public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
