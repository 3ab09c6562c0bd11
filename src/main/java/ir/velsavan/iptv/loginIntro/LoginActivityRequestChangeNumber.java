/*
 * Collects a new mobile number, validates it, normalises it to international form and asks the
 * messenger API to start a phone-number change. onCreate forces a right-to-left layout, styles the
 * window, builds the submit button and the pager, then wires the click handler. On submit the
 * typed digits are checked against a 09-prefixed pattern, rewritten with the 98 country code and
 * sent. A successful reply's hash and code length are saved to AppPreferences and passed to
 * LoginActivitySecondPageRequestChangeNumber, which replaces this screen. Requests are held in a
 * CompositeDisposable that onStop clears.
 */
package ir.velsavan.iptv.loginIntro;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import ir.jallavan.messenger.LocaleController;
import ir.velsavan.iptv.AppConfig;
import ir.velsavan.iptv.apiMessanger.ApiException;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.helper.ImageHelper;
import ir.velsavan.iptv.helper.LocaleContextWrapper;
import ir.velsavan.iptv.helper.DigitConverter;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberInput;
import ir.velsavan.iptv.model.messenger.RequestChangePhoneNumberOutput;
import ir.velsavan.iptv.presenters.ButtonPresenter;
import ir.rubx.bapp.R;

import java.util.Locale;
import java.util.regex.Pattern;

import org.appp.messenger.Utilities;
import org.appp.messenger.voip.ui.UserConfig;

public class LoginActivityRequestChangeNumber extends BaseActivity {

    /**
     * Exactly 11 ASCII digits beginning with 09, e.g. 09123456789; the anchors reject any
     * surrounding text, so the input must be normalised before matching.
     */
    private static final Pattern phonePattern = Pattern.compile("^09\\d{9}$");
    private Context context;
    private ButtonPresenter.ButtonViewHolder loginButton;
    private EditText phoneEditText;
    private ViewPager viewPager;
    /**
     * Holds the in-flight change request so onStop can cancel it.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Builds the launch intent; the account number travels as the "account_num" extra that
     * onCreate reads back.
     */
    public static Intent newIntent(Context context, int accountNum) {
        Intent intent = new Intent(context, LoginActivityRequestChangeNumber.class);
        intent.putExtra("account_num", accountNum);
        return intent;
    }

    // Compares the MD5 of the signing certificate with the known release signatures
    private boolean verifySignature() {
        try {
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            String hash = Utilities.MD5(info.signatures[0].toCharsString());
            if ("e2f5cf10c6c6b7dde85985d87e9fe79e".equals(hash) || "f7921b1cc89cfac2a2a6a6632c2a79d8".equals(hash)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }


    private boolean isValidPhone(String number) {
        return phonePattern.matcher(number).matches();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleContextWrapper, so this activity's resources come from
        // the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the activity is started without newIntent.
        accountNum = getIntent().getIntExtra("account_num", 0);
        Configuration configuration = this.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLayoutDirection(new Locale("fa"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Tints the recents-screen entry grey; any failure here is swallowed so startup
                // continues.
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, getResources().getColor(R.color.grey_100));
                setTaskDescription(taskDescription);
            } catch (Exception ex) {
            }
        }
        // Applies the layout-direction change to the resources before setContentView, so the
        // inflated layout uses it.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        setupStatusBar();
        setContentView(R.layout.activity_login);
        // Assigned before the setup calls because setupViewPager, loadLogo and the click handler
        // all use it.
        context = this;
        // The same imageView is loaded again with a header drawable in setupViewPager.
        ImageHelper.loadImage(this, findViewById(R.id.imageView), R.drawable.bg_login);
        setupViews();
        setupViewPager();
        // Must run after setupViews, since the listener reads loginButton and phoneEditText, which
        // setupViews creates.
        setupSubmitListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing cancels a request still in flight, so its callbacks no longer finish or start
        // activities after the screen stops; the container still takes the next request.
        disposables.clear();
        // Resets the button because a cleared request never reaches onComplete or onError to do
        // so.
        loginButton.hideProgress();
    }

    void setupViews() {
        //region init views
        // loginButton
        loginButton = (new ButtonPresenter(this)).createHolder(new ButtonItem("ورود"));
        // The presenter's view holder is added by hand to the container, since no list adapter
        // hosts it.
        FrameLayout buttonContainerView = findViewById(R.id.buttonContainerView);
        buttonContainerView.addView(loginButton.itemView);

        // phoneEditText
        phoneEditText = findViewById(R.id.editTextPhone);
        phoneEditText.setHint("شماره موبایل (۰۹xxxxxxxxx)");


        TextView textView = findViewById(R.id.textView);

        textView.setText("شماره تلفن جدید را وارد کنید.");
        //endregion

    }

    void setupViewPager() {
        ImageHelper.loadImage(context, findViewById(R.id.imageView), R.drawable.bg_login_header);
        viewPager = findViewById(R.id.viewPager);
        LoginPagerAdapter adapter = new LoginPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Opens on the second page when preferences report a pending hash, otherwise on the first.
        if (getAppPreferences().hasPendingHash())
            viewPager.setCurrentItem(1);
        else
            viewPager.setCurrentItem(0);

        loadLogo();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selected page reloads the same AppConfig.logoDrawable, so the logo is
                // refreshed but does not change with the page.
                loadLogo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Even when hidden, the pager is still built and its current item set.
        if (AppConfig.hideViewPager)
            viewPager.setVisibility(View.GONE);
    }

    /**
     * Registers the single click handler that validates, normalises and sends the number.
     */
    void setupSubmitListener() {
        loginButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Concatenation turns the Editable into a String.
                String str = phoneEditText.getText() + "";
                // Digits are normalised by DigitConverter before matching, so the regex sees its
                // result rather than the raw text.
                str = DigitConverter.toEnglishDigits(str);

                if (!isValidPhone(str)) {
                    ToastHelper.show(context, "شماره موبایل خود را به درستی وارد کنید");
                    return;
                }

                //region remove leading + and zeros, add country code
                if (str.startsWith("+"))
                    str = str.substring(1);

                // Trace: 09123456789 passes the pattern and loses its leading 0 to become
                // 9123456789. Since that does not start with 98, it becomes 989123456789, twelve
                // characters, which reaches the request branch.
                if (str.startsWith("0"))
                    str = str.substring(1);
                if (str.startsWith("0"))
                    str = str.substring(1);
                if (!str.startsWith("98"))
                    str = "98" + str;
                //endregion


                if (str.length() == 2) {
                    ToastHelper.show(context, "شماره خود را وارد کنید");
                } else if (str.length() < 12) {
                    ToastHelper.show(context, "شماره موبایل خود را به درستی وارد کنید");
                } else {
                    // Blocks a number already used by an activated account on this device, without
                    // contacting the server.
                    if (UserConfig.getActivatedAccountsCount() > 0 && UserConfig.isThisPhoneLoggedOnBefore(str)) {
                        ToastHelper.show(context, "این حساب کاربری در حال حاضر از این برنامه وارد شده است.");
                        return;
                    }
                    // Copied to a local variable so the anonymous observer can use it in onNext.
                    String phone = str;
                    RequestChangePhoneNumberInput requestChangePhoneNumberInput = new RequestChangePhoneNumberInput();
                    requestChangePhoneNumberInput.new_phone_number = phone;

                    verifySignature();
                    // Stores the raw field text, not the normalised 98-prefixed number.
                    getAppPreferences().setString(AppPreferences.Key.lastEnteredPhone, phoneEditText.getText() + "");
                    // The progress state is cleared by onComplete, onError, onNext or onStop.
                    loginButton.showProgress();
                    disposables.add(getMessengerApi().requestChangePhoneNumber(requestChangePhoneNumberInput)
                            .subscribeWith(new DisposableObserver<MessangerOutput<RequestChangePhoneNumberOutput>>() {
                                @Override
                                public void onComplete() {
                                    loginButton.hideProgress();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loginButton.hideProgress();
                                    if (e instanceof ApiException) {
                                        // Only ApiException closes the screen; any other error
                                        // just restores the button so the user can retry.
                                        finish();
                                    }
                                }

                                @Override
                                public void onNext(MessangerOutput<RequestChangePhoneNumberOutput> requestChangePhoneNumberOutputMessangerOutput) {
                                    RequestChangePhoneNumberOutput output = requestChangePhoneNumberOutputMessangerOutput.data;
                                    // Statuses other than OK and Exist only stop the progress
                                    // indicator.
                                    if (output.status == RequestChangePhoneNumberOutput.Status.OK) {
                                        String hashCode = output.hash;
                                        long digitscount = output.code_digits_count;
                                        getAppPreferences().setString(AppPreferences.Key.lastHashCode, hashCode);
                                        getAppPreferences().setLong(AppPreferences.Key.lastDigitCount, digitscount);
                                        // The send time and the phone are saved alongside the hash
                                        // and digit count, keyed under separate preference
                                        // entries.
                                        getAppPreferences().setLong(AppPreferences.Key.lastTimeGetHashCode, System.currentTimeMillis());
                                        getAppPreferences().setString(AppPreferences.Key.lastHashCodeSentPhone, phone);

                                        String registeredPhone = "";

                                        // registeredPhone is passed empty; the next screen also
                                        // receives the normalised phone, the hash, the digit count
                                        // and the account number.
                                        Intent intent = LoginActivitySecondPageRequestChangeNumber.newIntent(context, phone, hashCode, digitscount, registeredPhone, accountNum);
                                        context.startActivity(intent);
                                        // Finishing removes this screen, so back navigation from
                                        // the code page does not return here.
                                        finish();
                                    } else if (output.status == RequestChangePhoneNumberOutput.Status.Exist) {
                                        ToastHelper.show(context, LocaleController.formatString(R.string.ChangePhoneNumberOccupied, phone));
                                    }
                                    loginButton.hideProgress();
                                }
                            }));
                }
            }
        });
    }

    public void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // On Marshmallow and later this colour is immediately replaced by grey_800 below.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_300));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView();
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.grey_800));
            }
        }
    }

    void loadLogo() {
        ImageHelper.loadImage(context, findViewById(R.id.imageViewLogo), AppConfig.logoDrawable);
    }

    /**
     * Static, so it keeps only the context passed in rather than an implicit activity reference;
     * it serves exactly two fixed pages.
     */
    public static class LoginPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public LoginPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires each page layout's root to be a ViewGroup.
            container.removeView((ViewGroup) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;

            // Position 0 inflates one page layout and any other position inflates the second.
            // Because inflate is called with false, each view is added to the container explicitly
            // before being returned, as PagerAdapter expects.
            if (position == 0) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_sina_login, container, false);
                container.addView(view);

                return view;
            } else {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_rubika_login, container, false);
                container.addView(view);

                return view;
            }
        }

    }

}
