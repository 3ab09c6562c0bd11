/*
 * Wraps a Retrofit client for four messenger endpoints. Each public call sends the auth token read
 * at construction. deliver turns a non-OK envelope into an error and moves results to the main
 * thread. The request observables are cold: nothing is sent until a caller subscribes, and each
 * subscription sends the request again. refreshUserData subscribes itself and reports through a
 * ResultCallback.
 */
package ir.velsavan.iptv.apiMessanger;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ir.velsavan.iptv.AppConfig;
import ir.velsavan.iptv.callback.ResultCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.RequestObserver;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberInput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberOutput;
import ir.velsavan.iptv.model.messenger.User;
import ir.velsavan.iptv.model.messenger.VerifyChangePhoneNumberInput;
import ir.velsavan.iptv.model.messenger.VerifyChangePhoneNumberOutput;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Client of the messenger API: each call posts its input as JSON to AppConfig.messengerApiAddress
 * and answers on the main thread. An answer whose status is not OK ends in ApiException; a
 * network failure ends in its own exception.
 */
public class MessengerApi {
    /**
     * Retrofit builds this from the annotations. Each path is resolved against the base URL, the
     * auth argument goes in the auth header, and Gson writes the body. A null token leaves the
     * header out.
     */
    interface Service {
        @POST("requestChangePhoneNumber")
        Observable<MessangerOutput<RequestChangePhoneNumberOutput>> requestChangePhoneNumber(@Header("auth") String auth, @Body RequestChangePhoneNumberInput input);

        @POST("sendCode")
        Observable<MessangerOutput<SendCodeOutput>> sendCode(@Header("auth") String auth, @Body SendCodeInput input);

        @POST("verifyChangePhoneNumber")
        Observable<MessangerOutput<VerifyChangePhoneNumberOutput>> verifyChangePhoneNumber(@Header("auth") String auth, @Body VerifyChangePhoneNumberInput input);

        @POST("getUser")
        Observable<MessangerOutput<User>> getUser(@Header("auth") String auth);
    }

    /**
     * The signed-in user's token, null when no user is stored.
     */
    public final String authToken;
    /**
     * One HTTP client, with its connections and threads, for all the clients that the screens create.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    private final AppPreferences preferences;
    private final Service service;

    public MessengerApi(Context context) {
        preferences = new AppPreferences(context);
        User user = preferences.getUser();
        // Read once: a user stored later, even by refreshUserData, leaves this token unchanged.
        authToken = user == null ? null : user.auth;
        // Retrofit throws if the base URL does not end in a slash. It reads AppConfig here, so a
        // later change reaches only clients built afterwards. The IO scheduler runs each call off
        // the main thread once subscribed.
        service = new Retrofit.Builder()
                .baseUrl(AppConfig.messengerApiAddress)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(Service.class);
    }

    public Observable<MessangerOutput<RequestChangePhoneNumberOutput>> requestChangePhoneNumber(RequestChangePhoneNumberInput input) {
        return deliver(service.requestChangePhoneNumber(authToken, input));
    }

    public Observable<MessangerOutput<SendCodeOutput>> sendCode(SendCodeInput input) {
        return deliver(service.sendCode(authToken, input));
    }

    public Observable<MessangerOutput<VerifyChangePhoneNumberOutput>> verifyChangePhoneNumber(VerifyChangePhoneNumberInput input) {
        return deliver(service.verifyChangePhoneNumber(authToken, input));
    }

    /**
     * Asks the server for the signed-in user and stores it before calling onSuccess.
     */
    public void refreshUserData(boolean force, ResultCallback callback) {
        deliver(service.getUser(authToken)).subscribe(new RequestObserver<MessangerOutput<User>>() {
            @Override
            public void onNext(MessangerOutput<User> output) {
                // Runs on the main thread after deliver's OK check. The stored user replaces any
                // earlier one, and MessengerApi instances built afterwards send its token.
                preferences.setUser(output.data);
                callback.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // Both ApiException and transport errors arrive here. RequestObserver logs them,
                // then they are reported without detail.
                super.onError(e);
                callback.onFailure();
            }

            // Nothing to do: onSuccess was already called from onNext.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The check runs on the IO thread before observeOn, so values and errors, ApiException
     * included, reach subscribers on the main thread.
     */
    private static <T> Observable<MessangerOutput<T>> deliver(Observable<MessangerOutput<T>> request) {
        return request.map(output -> {
            // Only the envelope's status is checked. An OK envelope whose data holds
            // SendCodeOutput.Status.InvalidPassKey still reaches onNext. A null status is not OK
            // and raises ApiException(null).
            if (!"OK".equals(output.status))
                throw new ApiException(output.status);
            return output;
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
