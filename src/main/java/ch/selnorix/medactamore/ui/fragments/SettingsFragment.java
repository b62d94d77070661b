/*
 * Shows the app version, device storage figures and the time of the last data sync, and offers
 * four buttons. onCreateView fills the labels once and sends every button click to onClick.
 * onClick either runs a full download through the Service singleton behind a loading dialog, or
 * replaces this fragment with the guide, terms or saved-files screen. The last-update label is
 * read from shared preferences and read again after a successful sync.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.Date;

/**
 * Acts as the click listener for all four buttons; onClick tells them apart by view id.
 */
public class SettingsFragment extends BaseNavigationFragment implements View.OnClickListener
{

    TextView txtLastUpdate;
    TextView txtVersionValue;
    TextView txtUsedValue;
    TextView txtAvailableValue;
    TextView txtTotalValue;
    ProgressBar prgDevice;

    public static SettingsFragment newInstance()
    {
        return new SettingsFragment();
    }

    public SettingsFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);


        // The storage figures are read once per view creation, so they do not refresh while the
        // screen stays open.
        long available = Utility.getStorageInfoAvailable();
        long total = Utility.getStorageInfoTotal();
        long used = Utility.getStorageInfoUsed();

        txtVersionValue = view.findViewById(R.id.txtVersionValue);
        txtVersionValue.setText(Utility.getAppVersionDescription());

        txtAvailableValue = view.findViewById(R.id.txtAvailableValue);
        txtAvailableValue.setText(Utility.convertToSize(available));

        txtUsedValue = view.findViewById(R.id.txtUsedValue);
        txtUsedValue.setText(Utility.convertToSize(used));

        txtTotalValue = view.findViewById(R.id.txtTotalValue);
        txtTotalValue.setText(Utility.convertToSize(total));

        prgDevice = view.findViewById(R.id.prgDevice);
        // Multiplying before dividing, in long arithmetic, keeps the percentage exact up to
        // truncation: used 30000 and total 64000 give 3000000 / 64000 = 46. A total of 0 would
        // throw ArithmeticException.
        prgDevice.setProgress((int) (used * 100 / total));


        txtLastUpdate = view.findViewById(R.id.txtLastUpdateValue);
        // Shows the stored last-sync time, or N/A if none is stored.
        updateLastUpdateLabel();

        Button btnSync = view.findViewById(R.id.btnSync);
        btnSync.setOnClickListener(this);

        Button btnGuide = view.findViewById(R.id.btnGuide);
        btnGuide.setOnClickListener(this);

        Button btnTerms = view.findViewById(R.id.btnTerms);
        btnTerms.setOnClickListener(this);

        Button btnFiles = view.findViewById(R.id.btnFiles);
        btnFiles.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_SETTINGS);
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.btnSync)
        {
            // getActivity() can be null when the fragment is detached; the sync is then skipped
            // silently.
            final MainActivity activity = (MainActivity) getActivity();
            if (activity != null)
            {
                final SweetAlertDialog loadingDialog = Utility.getDefaultLoadingDialog(activity, getString(R.string.loading_loadingGenericMessage));
                loadingDialog.show();

                Service.getInstance().downloadAllData(new ServiceOperation.OnServiceOperationListener()
                {
                    @Override
                    public void OnServiceOperationComplete(boolean success, String errorMessage, Object processedResult)
                    {
                        // The dialog is dismissed on both outcomes before the result is handled.
                        loadingDialog.dismiss();
                        // On success the label is re-read from preferences; on failure the
                        // service's error message is shown in a dialog.
                        if (success)
                            updateLastUpdateLabel();
                        else
                            Utility.getDefaultMessageDialog(getActivity(), getView(), errorMessage).show();
                    }
                });
            }
        } else if (id == R.id.btnGuide)
        {
            // The guide URL is resolved by bundle type through the Service and opened in a
            // bundle-type web view.
            String guideUrl = Service.getInstance().getBundleUrlWithType(GlobalConstants.BUNDLE_GUIDE);
            replaceFragment(WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_BUNDLE, guideUrl, GlobalConstants.K_GA_BUNDLE_GUIDE));
        } else if (id == R.id.btnTerms)
        {
            // The terms URL comes from preferences with a null default, so a missing or empty
            // entry shows the error dialog instead.
            String termsUrl = App.getSharedPreferences().getString(GlobalConstants.WEB_VIEW_KEY_TOS, null);
            if (!Utility.isStringEmpty(termsUrl))
            {
                replaceFragment(WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, termsUrl, GlobalConstants.K_GA_WEBVIEW));
            } else
            {
                Utility.getDefaultMessageDialog(getActivity(), getView(), "Unable to open term of services page.").show();
            }
        } else if (id == R.id.btnFiles)
        {
            // Opens the list of locally saved files.
            replaceFragment(LocalSavedFilesFragment.newInstance());
        }
    }

    private void updateLastUpdateLabel()
    {
        // -1 marks no recorded sync; any other value is treated as epoch milliseconds and
        // formatted as a date.
        long lastUpdateValue = App.getSharedPreferences().getLong(GlobalConstants.K_SP_LAST_UPDATE, -1);
        if (lastUpdateValue != -1)
        {
            txtLastUpdate.setText(Utility.convertDateToString(new Date(lastUpdateValue), true));
        } else
        {
            txtLastUpdate.setText("N/A");
        }
    }
}
