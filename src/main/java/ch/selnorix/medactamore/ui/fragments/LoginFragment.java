/*
 * Signs a user in with the typed user name and password, then sends them to the terms-of-service
 * web page or back home, depending on a flag that is read from shared preferences after login. The
 * sign-in button, the forgot-password link and the register link all go to one click handler. The
 * sign-in button starts an asynchronous service call behind a loading dialog, and the callback
 * reads user type, id and country code from shared preferences for analytics. The two links open
 * external web views whose URLs also come from shared preferences.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.FirebaseUtils;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds no login state of its own: the two fields are filled only inside a successful login
 * callback.
 */
public class LoginFragment extends BaseNavigationFragment implements View.OnClickListener {
    private EditText mTxtUserName;
    private EditText mTxtPassword;
    private SharedPreferences mSharedPreferences;
    private App mApplication;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up in onViewCreated rather than here, so this only inflates the layout
        // without attaching it.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These fields are read only when sign-in is clicked, so the text is taken at click time,
        // not at view creation.
        mTxtUserName = view.findViewById(R.id.txtUsername);
        mTxtPassword = view.findViewById(R.id.txtPassword);

        Button btnLogin = view.findViewById(R.id.btnSignIn);
        btnLogin.setOnClickListener(this);

        TextView txtForgotPassword = view.findViewById(R.id.fragmentLogin_tvForgotPassword);
        txtForgotPassword.setOnClickListener(this);

        TextView txtRegister = view.findViewById(R.id.fragmentLogin_tvRegister);
        txtRegister.setOnClickListener(this);

        setToolbarTitleImage(R.drawable.ico_navbar_title_more);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_SIGN_IN);
    }

    @Override
    public void onDestroy() {
        // Asks the service to re-check terms-of-service validity each time this fragment is
        // destroyed, whether or not login succeeded.
        Service.getInstance().checkTosValidity();
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, and does nothing if the
     * fragment is detached or no view has focus.
     */
    private void closeKeyboard(){
        Activity activity = getActivity();
        if(activity != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View v = activity.getCurrentFocus();
            if(v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSignIn:
                closeKeyboard();

                // The dialog is final so the asynchronous callback can dismiss it, which happens
                // first on success and on failure alike.
                final SweetAlertDialog loadingDialog = Utility.getDefaultLoadingDialog(getActivity(), getString(R.string.alert_loginInProgress));
                loadingDialog.show();

                Service.getInstance().login(mTxtUserName.getText().toString(), mTxtPassword.getText().toString(),
                        new ServiceOperation.OnServiceOperationListener() {
                            @Override
                            public void OnServiceOperationComplete(boolean operationCompleteSuccessfully, String errorMessage, Object operationResult) {
                                loadingDialog.dismiss();
                                // The result may arrive after the fragment has left its activity,
                                // so a null activity skips all UI work, though the dialog is still
                                // dismissed.
                                MainActivity activity = (MainActivity) getActivity();
                                if (activity != null) {
                                    if (operationCompleteSuccessfully) {

                                        mApplication = (App) activity.getApplication();
                                        mSharedPreferences = App.getSharedPreferences();
                                        String userType = mSharedPreferences.getString(GlobalConstants.K_SP_USER_TYPE, null);
                                        String id = mSharedPreferences.getString(GlobalConstants.K_SP_ID, null);
                                        String countryCode = mSharedPreferences.getString(GlobalConstants.K_SP_COUNTRY_CODE, null);
                                        // The LOGIN event is tracked on every success, while user
                                        // properties are set below only when id, country code and
                                        // user type are all non-empty.
                                        FirebaseUtils.trackEvent(mApplication.getFirebaseAnalyticsDefaultClient(), FirebaseAnalytics.Event.LOGIN, null);
                                        if(!Utility.isStringEmpty(id) && !Utility.isStringEmpty(countryCode) && !Utility.isStringEmpty(userType)){
                                            FirebaseUtils.updateUserInfo(((App)getActivity().getApplication()).getFirebaseAnalyticsDefaultClient(), id, countryCode, userType);
                                        }

                                        // The flag defaults to false, so a missing preference
                                        // takes the user straight home.
                                        if (App.getSharedPreferences().getBoolean(GlobalConstants.K_SP_NEED_TO_ACCEPT_TOS, false)) {
                                            //True if the application HAS to show the TOS and get user permissions in order to continue
                                            String termsOfServiceWebViewUrl = App.getSharedPreferences().getString(GlobalConstants.WEB_VIEW_KEY_TOS, null);
                                            // An empty or absent URL shows an error message
                                            // instead, and the user stays on the login screen.
                                            if (!Utility.isStringEmpty(termsOfServiceWebViewUrl)) {
                                                WebViewFragment fragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, termsOfServiceWebViewUrl, GlobalConstants.K_GA_WEBVIEW);
                                                replaceFragment(fragment);
                                            } else {
                                                Utility.getDefaultMessageDialog(getActivity(), getView(), "Unable to open term of services page.").show();
                                            }
                                        } else {
                                            activity.returnToHomeAndForceUpdates();
                                        }
                                    } else {
                                        // The service's error message is shown as given, and the
                                        // fields keep their text for another try.
                                        Utility.getDefaultMessageDialog(getActivity(), getView(), errorMessage).show();
                                    }
                                }
                            }
                        });
                break;
            // Both links share one branch that picks its preference key by view id, so adding a
            // link means adding a case here and a key below.
            case R.id.fragmentLogin_tvForgotPassword:
            case R.id.fragmentLogin_tvRegister:
                String url;
                if (v.getId() == R.id.fragmentLogin_tvForgotPassword) {
                    url = App.getSharedPreferences().getString(GlobalConstants.WEB_VIEW_KEY_FORGOT_PASSWORD, null);
                } else {
                    url = App.getSharedPreferences().getString(GlobalConstants.WEB_VIEW_KEY_REGISTER, null);
                }
                // Null or empty URLs show "Invalid Link" rather than opening a blank web view.
                if (!Utility.isStringEmpty(url)) {
                    replaceFragment(WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, url, GlobalConstants.K_GA_WEBVIEW));
                } else {
                    Utility.getDefaultMessageDialog(getActivity(), getView(), "Invalid Link").show();
                }
                break;
            default:
                break;

        }
    }
}
