/*
 * Builds the profile screen from one layout and fills the person line from the app's shared
 * preferences. All three buttons send their clicks to this fragment, and the click handler tells
 * them apart by view id. Logout clears the user preferences through Service and hands control to
 * MainActivity. Either other button reads a URL from shared preferences and pushes an external
 * WebViewFragment, or shows a message dialog when no URL is stored.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

/**
 * Shows the person stored at login, opens the update-profile and privacy pages, and logs out.
 */
public class ProfileFragment extends BaseNavigationFragment implements View.OnClickListener {

    /**
     * Takes no arguments, because everything the screen shows is read from shared preferences when
     * the view is built.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay.
     */
    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        TextView txtPersonValue = view.findViewById(R.id.txtPersonValue);
        // Read each time the view is created, so a person stored later shows the next time the
        // view is built; a missing entry shows as empty text.
        txtPersonValue.setText(App.getSharedPreferences().getString(GlobalConstants.K_SP_PERSON, ""));

        Button btnUpdateProfile = view.findViewById(R.id.btnUpdateProfile);
        btnUpdateProfile.setOnClickListener(this);

        Button btnPrivacy = view.findViewById(R.id.btnPrivacy);
        btnPrivacy.setOnClickListener(this);

        Button btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once at creation, so the screen name is set again
        // whenever the fragment returns to the front.
        setFragmentScreenName(GlobalConstants.K_GA_PROFILE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLogout) {
            // The same reset the app does on an invalid session, then home with the guest drawer
            // and a full refresh of the guest data.
            Service.getInstance().resetUserSharedPreferences();
            ((MainActivity) getActivity()).returnToHomeAndForceUpdates();
        } else {
            // Any id other than logout and update profile reads the privacy key. For example, a
            // tap on btnPrivacy picks WEB_VIEW_KEY_PRIVACY. The null default means a missing key
            // falls into the dialog branch below.
            String url = App.getSharedPreferences().getString(id == R.id.btnUpdateProfile ? GlobalConstants.WEB_VIEW_KEY_UPDATE_PROFILE : GlobalConstants.WEB_VIEW_KEY_PRIVACY, null);
            // Only a URL that passes the emptiness check is opened in the web view.
            if (!Utility.isStringEmpty(url)) {
                replaceFragment(WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, url, GlobalConstants.K_GA_WEBVIEW));
            } else {
                // Shown in place of navigation, so the profile screen stays current when the
                // stored link is absent.
                Utility.getDefaultMessageDialog(getActivity(), getView(), getString(R.string.profile_invalid_link)).show();
            }
        }
    }
}
