/*
 * Drives the second step of changing the account's phone number: it shows the number from the
 * first step, asks the server to send an SMS code, and checks the code the user types or the one
 * read from an incoming SMS. The phone number, code hash, code length and pass key come in as
 * extras from newIntent and are read in onCreate, which then calls sendCode. sendCode either
 * requests a new code or reuses the given hash, and in both cases ends in setupCodeInput.
 * setupCodeInput wires the submit button to the verify call and starts the resend countdown. A
 * successful verify stores the user and opens MainActivity, clearing the task.
 */
package ir.velsavan.iptv.loginIntro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.disposables.CompositeDisposable;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.AppConfig;
import ir.velsavan.iptv.activity.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiException;
import ir.velsavan.iptv.callback.ResultCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.DigitConverter;
import ir.velsavan.iptv.helper.ImageHelper;
import ir.velsavan.iptv.helper.LocaleContextWrapper;
import ir.velsavan.iptv.helper.RequestObserver;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.messenger.VerifyChangePhoneNumberInput;
import ir.velsavan.iptv.model.messenger.VerifyChangePhoneNumberOutput;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.rubx.bapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class LoginActivitySecondPageRequestChangeNumber extends BaseActivity {
    private View progressBar;
    private String passKey;
    private FrameLayout buttonContainer;
    private String phoneNumber;
    /**
     * Starts empty rather than null because sendCode and the submit handler call length() and
     * isEmpty() on it; an empty hash means no code has been sent yet.
     */
    private String phoneCodeHash = "";
    private ArrayList<String> digits = new ArrayList<>();
    /**
     * The value 7 is overwritten in onCreate by the intent extra (0 if missing) and again by each
     * successful sendCode reply, so it only holds until onCreate runs.
     */
    long codeLength = 7;
    EditText phoneEdit;
    EditText codeEdit;
    ButtonPresenter.ButtonViewHolder buttonHolder;
    /**
     * Holds every request subscription so onDestroy can dispose them, which keeps late replies
     * from touching views of a finished activity.
     */
    CompositeDisposable disposables = new CompositeDisposable();


    private Context context;
    TextView timerView;
    /**
     * Attached to codeEdit by setupCodeInput; only afterTextChanged does any work.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submit automatically once the full code has been entered
            if (codeEdit.length() == codeLength && codeLength > 0) {
                buttonHolder.button.callOnClick();

            }

        }
    };
    /**
     * Counts 60 seconds in one-second ticks while resend is disabled; setupCodeInput restarts it
     * after every code request.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies to millisUntilFinished before the division, so 59990 ms becomes 59.
            // The number is shown in Persian digits inside parentheses.
            String text = (int) millisUntilFinished / 1000 + "";
            timerView.setText("(" + DigitConverter.toPersianDigits(text) + ")");
        }

        @Override
        public void onFinish() {
            // At the end of the countdown, resend is enabled and changes from the disabled
            // grey_500 shade to grey_700.
            resendView.setTextColor(getResources().getColor(R.color.grey_700));
            resendView.setEnabled(true);
            timerView.setText("");
        }
    };
    TextView resendView;
    TextView editView;
    SmsReceiver smsReceiver = new SmsReceiver();

    /**
     * Packs the arguments under the keys arg to arg5 that onCreate reads back. codeLength is
     * stored as a long so that getLongExtra finds it; an extra of another type would come back as
     * the default 0.
     */
    public static Intent newIntent(Context context, String phoneNumber, String phoneCodeHash, long codeLength, String passKey, int changeType) {
        Intent intent = new Intent(context, LoginActivitySecondPageRequestChangeNumber.class);
        intent.putExtra("arg", phoneNumber);
        intent.putExtra("arg2", phoneCodeHash);
        intent.putExtra("arg3", codeLength);
        intent.putExtra("arg4", passKey);
        intent.putExtra("arg5", changeType);
        return intent;
    }

    /**
     * Keeps only the ASCII digits of the message and takes the first codeLength of them. For
     * example, "code: 12345678" with codeLength 7 gives "1234567". If there are fewer digits than
     * codeLength, substring throws, the catch swallows the exception and the field is left
     * unchanged. Setting the text runs textWatcher, which submits the code.
     */
    private void fillCodeFromSms(String text) {
        try {
            String code = text.replaceAll("[^0-9]", "");
            code = code.substring(0, (int) codeLength);
            if (code.length() == codeLength) {
                final String finalCode = code;
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        codeEdit.setText(finalCode);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the SMS Retriever broadcast registered in onCreate. Only a SUCCESS status is
     * handled, so other statuses such as a timeout are ignored. The message is converted to
     * English digits first because fillCodeFromSms keeps only the characters 0 to 9.
     */
    public class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        fillCodeFromSms(DigitConverter.toEnglishDigits(message));

                        break;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that resources resolve with the locale LocaleContextWrapper
        // picks before any view is created.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back goes to the first step with the same changeType, not to whatever screen is below in
        // the back stack.
        startActivity(LoginActivityRequestChangeNumber.newIntent(context, changeType));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // changeType is read first so that the back and edit handlers have it even if later setup
        // fails.
        changeType=getIntent().getIntExtra("arg5", 0);
        Configuration conf = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Forces right-to-left layout by setting the Persian locale as the layout direction;
            // the change takes effect through updateConfiguration below.
            conf.setLayoutDirection(new Locale("fa"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Colours this activity's entry in the recent-apps list. Any exception is ignored
                // because this is cosmetic.
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDescription);
            } catch (Exception e) {
            }
        }
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        applyStatusBarColors();
        phoneNumber = getIntent().getStringExtra("arg");
        phoneCodeHash = getIntent().getStringExtra("arg2");
        // The extra may be absent, and later code calls methods on this string, so null is mapped
        // to the empty "not sent yet" state.
        if (phoneCodeHash == null){
            phoneCodeHash = "";
        }
        codeLength = getIntent().getLongExtra("arg3", 0);
        passKey = getIntent().getStringExtra("arg4");
        setContentView(R.layout.activity_login_second_page);
        context = this;
        ImageHelper.loadImage(this, findViewById(R.id.imageView), R.drawable.bg_login_header);
        ImageHelper.loadImage(context, findViewById(R.id.imageViewLogo), AppConfig.logoDrawable);
        bindViews();
        phoneEdit.setText(phoneNumber);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(LoginActivityRequestChangeNumber.newIntent(context, changeType));
                finish();
            }
        });

        // The button must exist before sendCode runs, because sendCode calls showProgress on it
        // and setupCodeInput replaces its click listener.
        buttonHolder = (new ButtonPresenter(context)).createHolder((new ButtonItem("ورود")));
        buttonHolder.button.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        buttonContainer.addView(buttonHolder.itemView);
        // With force false, no request is sent when a hash came in through the intent; the code
        // input is set up directly instead.
        sendCode(false);
        boolean gmsInstalled = true;
        try {
            GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
            int resultCode = availability.isGooglePlayServicesAvailable(this);

            // Only these three results count as Play services being absent. Any other code,
            // including one that only asks for an update, still tries to start the retriever. An
            // exception from the check also leaves the flag true.
            if (resultCode == ConnectionResult.SERVICE_INVALID || resultCode == ConnectionResult.SERVICE_MISSING || resultCode == ConnectionResult.SERVICE_DISABLED) {
                gmsInstalled = false;
            }
        } catch (Exception e) {
        }

        if (gmsInstalled) {
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Successfully started retriever, expect broadcast intent
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failed to start retriever
                }
            });
            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is registered only when the retriever was started, which is why
            // onDestroy wraps the unregister call.
            registerReceiver(this.smsReceiver, intentFilter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and disposing requests keeps callbacks from changing views after the
        // activity is gone.
        timer.cancel();
        disposables.dispose();
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException.
            // That happens when Play services were reported missing, and the catch absorbs it.
            unregisterReceiver(smsReceiver);
        } catch (Exception e) {
        }

    }

    void bindViews() {
        timerView = findViewById(R.id.timer);
        resendView = findViewById(R.id.textViewResend);
        // Resend stays hidden until a code has actually been requested; setupCodeInput makes it
        // visible.
        resendView.setVisibility(View.INVISIBLE);
        buttonContainer = findViewById(R.id.buttonContainerView);
        phoneEdit = findViewById(R.id.editTextPhone);
        codeEdit = findViewById(R.id.editTextCode);
        progressBar = findViewById(R.id.progressBar);
        editView = findViewById(R.id.textViewEdit);
        progressBar.setVisibility(View.INVISIBLE);
    }

    void setupCodeInput() {
        // Removing before adding keeps a single watcher when setupCodeInput runs again after a
        // resend. Otherwise one completed code would trigger several submits.
        codeEdit.removeTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        if (codeLength > 0) {
            // Caps typing at the expected length. With no known length, all filters are cleared so
            // that input is not limited.
            codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) codeLength)});
        } else {
            codeEdit.setFilters(new InputFilter[0]);
        }
        StringBuilder hint = new StringBuilder(" ");
        // Builds one underscore slot per digit: codeLength 4 gives " _ _ _ _ ".
        for (int i = 0; i < codeLength; i++) {
            hint.append("_ ");
        }

        codeEdit.setHint(hint.toString());

        resendView.setVisibility(View.VISIBLE);
        // Once a code is on its way, the number can no longer be edited here; the edit link
        // returns to the first step instead.
        phoneEdit.setEnabled(false);
        phoneEdit.setFocusable(false);
        resendView.setTextColor(getResources().getColor(R.color.grey_500));

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode(true);
            }
        });
        // Resend starts disabled and is enabled only by the timer's onFinish, so at most one
        // request per minute can come from this view.
        resendView.setEnabled(false);
        timer.start();

        buttonHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty hash means no code request succeeded, so the user is asked to tap
                // resend instead of sending a verify call that cannot match.
                if (phoneCodeHash.isEmpty()) {
                    ToastHelper.show(context, "لطفا روی ارسال مجدد کد فعال سازی بزنید");
                    return;
                } else if (codeEdit.length() == 0) {
                    ToastHelper.show(context, "لطفا کد فعال سازی را وارد کنید");
                    return;
                }
                VerifyChangePhoneNumberInput verifyPhoneNumberInput = new VerifyChangePhoneNumberInput();
                // Persian digits typed on the keyboard are converted to ASCII before the code is
                // sent.
                verifyPhoneNumberInput.code = DigitConverter.toEnglishDigits(codeEdit.getText() + "");
                verifyPhoneNumberInput.hash = phoneCodeHash;
                buttonHolder.showProgress();
                disposables.add(getMessengerApi().verifyChangePhoneNumber(verifyPhoneNumberInput)
                        .subscribeWith(new RequestObserver<MessangerOutput<VerifyChangePhoneNumberOutput>>() {
                            @Override
                            public void onError(Throwable e) {
                                // ApiException gets the server-error message and every other
                                // throwable gets the connection-error message; in both cases the
                                // button becomes usable again.
                                if (e instanceof ApiException) {
                                    ToastHelper.show(context, "خطا در اتصال به سرور");
                                } else {
                                    ToastHelper.show(context, "خطا در اتصال به اینترنت");
                                }
                                buttonHolder.hideProgress();

                                super.onError(e);
                            }

                            @Override
                            public void onNext(MessangerOutput<VerifyChangePhoneNumberOutput> value) {
                                if (value.data != null) {
                                    VerifyChangePhoneNumberOutput output = value.data;
                                    // Success needs both the IsValid status and a user object. An
                                    // IsValid reply without a user falls through to the final
                                    // else, which only hides the progress.
                                    if (output.status == VerifyChangePhoneNumberOutput.Status.IsValid && output.user != null ) {
                                        getAppPreferences().setString(AppPreferences.Key.phone, phoneNumber);
                                        if (output.user != null) {
                                            getAppPreferences().setUser(output.user);
                                        }
                                        // MainActivity is opened whether the refresh succeeds or
                                        // fails. finishAffinity clears the login screens so that
                                        // back cannot return to them.
                                        getMessengerApi().refreshUserData(true, new ResultCallback() {
                                            @Override
                                            public void onSuccess() {
                                                finishAffinity();
                                                startActivity(new Intent(context, MainActivity.class));
                                            }

                                            @Override
                                            public void onFailure() {
                                                finishAffinity();
                                                startActivity(new Intent(context, MainActivity.class));
                                            }
                                        });
                                    } else if (output.status == VerifyChangePhoneNumberOutput.Status.NotValid) {
                                        // The NotValid, Expired and Used statuses each show their
                                        // own message and re-enable the button. Expired and Used
                                        // also tell the user to request a new code.
                                        ToastHelper.show(context, " کد فعال سازی اشتباه است");
                                        buttonHolder.hideProgress();
                                    } else if (output.status == VerifyChangePhoneNumberOutput.Status.Expired) {
                                        ToastHelper.show(context, " کد فعال سازی منقضی شده است. روی ارسال مجدد کد فعال سازی بزنید");
                                        buttonHolder.hideProgress();
                                    } else if (output.status == VerifyChangePhoneNumberOutput.Status.Used) {
                                        ToastHelper.show(context, " کد فعال سازی قبلا استفاده شده است. روی ارسال مجدد کد فعال سازی بزنید");
                                        buttonHolder.hideProgress();
                                    } else {
                                        buttonHolder.hideProgress();
                                    }
                                } else {
                                    buttonHolder.hideProgress();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        });
    }

    /**
     * Sends a request when no hash is held yet or when force is set by the resend link. Otherwise
     * it only prepares the input for the hash it already has.
     */
    void sendCode(boolean force) {
        if (phoneCodeHash.length() == 0 || force) {
            // When the messenger API already has a non-empty auth token, nothing is requested and
            // setupCodeInput is not called, so the button keeps the listener it was created with.
            if (getMessengerApi().authToken != null && !getMessengerApi().authToken.isEmpty()) {
                return;
            }
            SendCodeInput input = new SendCodeInput();
            input.phone_number = phoneNumber;
            input.send_type = SendCodeInput.SendType.SMS;
            if (passKey != null && !passKey.isEmpty()) {
                // The pass key is sent only when one was passed in; otherwise the field keeps its
                // default.
                input.pass_key = passKey;
            }
            buttonHolder.showProgress();
            disposables.add(getMessengerApi().sendCode(input)
                    .subscribeWith(new RequestObserver<MessangerOutput<SendCodeOutput>>() {
                        @Override
                        public void onComplete() {
                            // Progress is hidden on complete and on error. The OK branch in onNext
                            // does not hide it itself.
                            buttonHolder.hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            buttonHolder.hideProgress();
                            super.onError(e);
                        }

                        @Override
                        public void onNext(MessangerOutput<SendCodeOutput> value) {
                            SendCodeOutput output = value.data;
                            if (output.status == SendCodeOutput.Status.OK) {
                                // The new hash and digit count replace the current ones, so a
                                // resend can change the expected code length. setupCodeInput then
                                // rebuilds the filter and hint to match.
                                phoneCodeHash = output.phone_code_hash;
                                codeLength = output.code_digits_count;
                                getAppPreferences().setString(AppPreferences.Key.lastHashCode, phoneCodeHash);
                                // The hash, the time it was received, the number it was sent to
                                // and the digit count are saved together so that they can be
                                // matched up later.
                                getAppPreferences().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                                getAppPreferences().setString(AppPreferences.Key.lastHashCodeSentPhone, phoneNumber);
                                getAppPreferences().setLong(AppPreferences.Key.lastDigitCount, codeLength);
                                progressBar.setVisibility(View.INVISIBLE);
                                setupCodeInput();
                            } else if (output.status == SendCodeOutput.Status.SendPassKey || output.status == SendCodeOutput.Status.InvalidPassKey) {
                                if (getMessengerApi().authToken != null && !getMessengerApi().authToken.isEmpty()) {
                                    return;
                                }
                                startActivity(LoginActivity.newIntent(context));
                                finish();
                            }
                        }
                    }));
        } else {
            setupCodeInput();
        }
    }

    public void applyStatusBarColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Setting the status bar colour takes effect only when the translucent flag is cleared
            // and the window draws the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView();
                // From API 23, the grey_800 colour replaces the grey_300 set just above.
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_800));
            }
        }
    }

}
