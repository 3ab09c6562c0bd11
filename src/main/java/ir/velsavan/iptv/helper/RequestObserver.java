/*
 * Adds logging to Rx's DisposableObserver: onError logs the throwable under the RequestObserver
 * tag, and onNext and onComplete are left to subclasses.
 */
package ir.velsavan.iptv.helper;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Logs every failed request; subclasses add their own handling and call super.onError.
 */
public abstract class RequestObserver<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable e) {
        Log.w("RequestObserver", "request failed", e);
    }
}
