/*
 * Hosts the app's single screen: a toolbar, a navigation drawer and a fragment container. The
 * screen's content is swapped only through FragmentNavigationManager. Drawer choices, action
 * extras carried by the launching intent and rows of the event popup menu all lead to
 * changeAppSection or manageAppNavigationActions, which build the matching fragment. On each
 * resume it does one of three things: handles pending intent actions once, forces a full data
 * reload, or lets Service download content if needed. It then rebuilds the drawer menu from the
 * login state and, for guests, from a location check done asynchronously by AsyncKmlParser.
 */
package ch.selnorix.medactamore.ui;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.FragmentNavigationManager;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.gcm.GCMManager;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.MenuSection;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.AsyncKmlParser;
import ch.selnorix.medactamore.ui.components.ImageDownloader;
import ch.selnorix.medactamore.ui.components.LocationManager;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;
import ch.selnorix.medactamore.ui.fragments.ContactsFragment;
import ch.selnorix.medactamore.ui.fragments.EPosterFragment;
import ch.selnorix.medactamore.ui.fragments.EducationalMaterialFragment;
import ch.selnorix.medactamore.ui.fragments.FacultyListFragment;
import ch.selnorix.medactamore.ui.fragments.FavouriteFragment;
import ch.selnorix.medactamore.ui.fragments.HomeEventFragment;
import ch.selnorix.medactamore.ui.fragments.LoginFragment;
import ch.selnorix.medactamore.ui.fragments.MapDetailFragment;
import ch.selnorix.medactamore.ui.fragments.MapFragment;
import ch.selnorix.medactamore.ui.fragments.MediaFragment;
import ch.selnorix.medactamore.ui.fragments.MyEventsFragment;
import ch.selnorix.medactamore.ui.fragments.NewsFragment;
import ch.selnorix.medactamore.ui.fragments.PDFViewerFragment;
import ch.selnorix.medactamore.ui.fragments.POIFragment;
import ch.selnorix.medactamore.ui.fragments.ParticipantsFragment;
import ch.selnorix.medactamore.ui.fragments.ProfileFragment;
import ch.selnorix.medactamore.ui.fragments.ReservedAreaFragment;
import ch.selnorix.medactamore.ui.fragments.SessionsFragment;
import ch.selnorix.medactamore.ui.fragments.SettingsFragment;
import ch.selnorix.medactamore.ui.fragments.TransferFragment;
import ch.selnorix.medactamore.ui.fragments.TravelAccomodationFragment;
import ch.selnorix.medactamore.ui.fragments.WebViewFragment;
import ch.selnorix.medactamore.ui.fragments.WhatsOnFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the drawer's item listener and as the callback that receives the AsyncKmlParser
 * result through completeOperation.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AsyncKmlParser.OnKmlParsingComplete {

    private static final String TAG = "MainActivity";

    private FragmentNavigationManager mFragmentNavigationManager;

    /**
     * Set the first time onResume sees launch extras. getIntent() returns the same intent on every
     * resume, so without this flag the same action would reopen its screen after every pause.
     */
    private boolean mConsumedIntent = false;

    private AsyncKmlParser mAsyncKmlParser;

    /**
     * Holds the popup most recently built by displayPopupWindow. closePopupWindow reads it, so it
     * is null until the first popup is shown.
     */
    private PopupWindow popup;

    private NavigationView navigationView;

    private GCMManager gcmManager;

    /**
     * Kept in a field, as is the location error dialog below, so that onPause can dismiss
     * whichever one is still showing.
     */
    private SweetAlertDialog loginAlertDialog;

    private SweetAlertDialog locationErrorDialog;

    /*****************************************
     *               LIFECYCLE
     *****************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Created before setSupportActionBar and before any navigation. Every fragment change in
        // this class goes through this manager, which owns the container id and the toolbar.
        mFragmentNavigationManager = new FragmentNavigationManager(this, R.id.fragmentContainer, toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The menu is cleared before inflating because inflateMenu adds items to what is already
        // there. Without the clear, every rebuild would duplicate the entries.
        navigationView.getMenu().clear();
        if (Service.getInstance().isUserLogged()) {
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        } else {
            navigationView.inflateMenu(R.menu.activity_main_drawer_guest);
        }


        // Remove title from the toolbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Disable the hamburger icon on the toolbar
        toggle.setDrawerIndicatorEnabled(false);

        // Puts the welcome bundle on screen first. onResume may replace it straight away when the
        // intent carries an action or a full reload is allowed.
        changeAppSection(R.id.section_welcome);

        // Start GCM Service
        gcmManager = new GCMManager(this);
        gcmManager.startGCMService();

        // Check permissions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permission requests only exist from API 23, so older devices skip the check.
            checkSystemPermissions();
        }

        // Create notification channels
        Utility.createNotificationsChannel(this);
    }


    /**
     * Only delegates to the superclass; no state of its own is saved or restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onPause() {
        // Both dialogs are null until their show method has run once, hence the null checks before
        // isShowing.
        super.onPause();

        // Close eventually the alert dialog
        if(loginAlertDialog != null && loginAlertDialog.isShowing()){
            loginAlertDialog.dismiss();
        }

        // Close eventually the location error dialog
        if(locationErrorDialog != null && locationErrorDialog.isShowing()){
            locationErrorDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Perform first some controls to start GCM actions
        Bundle bundle = getIntent().getExtras();
        // The action path and the reload paths are exclusive. When fresh extras are present,
        // neither canDownloadAllData nor the content download is checked on this resume.
        if (bundle != null && !mConsumedIntent) {
            mConsumedIntent = true;

            //Manage GCM actions if the intent as all needed params
            String actionType = bundle.getString("actionType");
            String actionTarget = bundle.getString("actionTarget");
            String actionTargetSpecificId = bundle.getString("actionTargetSpecificId");

            // All three extras must be present. If any is missing the extras are ignored, yet the
            // flag stays set, so they are never looked at again.
            if (actionType != null && actionTarget != null && actionTargetSpecificId != null) {
                manageAppNavigationActions(actionType, actionTarget, actionTargetSpecificId, null);
            }
        }
        // Otherwise reload all data if allowed
        else if(Service.getInstance().canDownloadAllData()) {
            // Clears the stack back to welcome and downloads everything; see
            // returnToHomeAndForceUpdates.
            returnToHomeAndForceUpdates();
        }
        else {
            // Lighter path: Service decides whether a content download is needed.
            Service.getInstance().startAppContentDownloadIfNeeded();
        }

        // Check user position to update ui
        checkUserPosition();
    }

    @Override
    public void onBackPressed() {

        // Close the drawer, otherwise go back in the fragment stack or close the activity on the last fragment
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Order matters: an open drawer closes first. With two or more fragments the top one is
        // removed, and with exactly one the activity finishes. Only an empty manager falls through
        // to the default back handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mFragmentNavigationManager.getNumberOfFragmentInTheBackStack() > 1) {
            mFragmentNavigationManager.removeFragment();
        } else if(mFragmentNavigationManager.getNumberOfFragmentInTheBackStack() == 1){
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No options menu items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings({"StatementWithEmptyBody", "ConstantConditions"})
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed before navigating. Every drawer item id is passed to
        // changeAppSection, and ids it does not list leave the screen as it is.
        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        changeAppSection(id);

        return true;
    }



    /*****************************************
     *            CUSTOM METHODS
     *****************************************/

    public void returnToHomeAndForceUpdates() {

        // Runs on the UI thread, so callers on a background thread can use this method too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeAppSection(R.id.section_welcome);

                // Check user position to update ui
                checkUserPosition();

                // The same dialog instance is captured by the listener and dismissed in both the
                // success and the failure outcome.
                SweetAlertDialog loadingDialog = Utility.getDefaultLoadingDialog(MainActivity.this, MainActivity.this.getString(R.string.loading_loadingGenericMessage));
                loadingDialog.show();

                // Download all data
                Service.getInstance().downloadAllData(new ServiceOperation.OnServiceOperationListener() {
                    @Override
                    public void OnServiceOperationComplete(boolean result, String errorDescription, Object obj) {
                        loadingDialog.dismiss();

                        if(result) {
                            // If the user has to update the profile, load that page
                            if (App.getSharedPreferences().getBoolean("needToUpdateProfile", false)) {
                                // The flag is cleared with a synchronous commit before navigating,
                                // so the profile page opens at most once even if the URL turns out
                                // empty.
                                App.getSharedPreferences().edit().putBoolean("needToUpdateProfile", false).commit();

                                String updateProfileWebViewUrl = App.getSharedPreferences().getString("updateProfileWebViewUrl", null);
                                if (!Utility.isStringEmpty(updateProfileWebViewUrl)) {
                                    // The profile page is pushed on top of the welcome fragment
                                    // that was set at the start of run().
                                    WebViewFragment fragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, updateProfileWebViewUrl, "Webview");
                                    mFragmentNavigationManager.replaceFragment(fragment);
                                }
                            }
                        }
                        else {
                            // A failed download shows the error text from Service over the
                            // fragment container instead of navigating.
                            Utility.getDefaultMessageDialog(MainActivity.this, MainActivity.this.findViewById(R.id.fragmentContainer), errorDescription).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Dispatches on actionType, ignoring case; an unknown type does nothing. referenceObjectId is
     * forwarded as the event id to internal views and web views.
     */
    public void manageAppNavigationActions(String actionType, String actionTarget, String actionTargetSpecificId, String referenceObjectId) {
        if (actionType.equalsIgnoreCase("INTERNAL_VIEW")) {
            manageInternalViewActionType(actionTarget, actionTargetSpecificId, referenceObjectId);
        } else if (actionType.equalsIgnoreCase("WEBVIEW_EXTERNAL")) {
            WebViewFragment fragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, actionTarget, "Webview", referenceObjectId, null, null, null);
            mFragmentNavigationManager.replaceFragment(fragment);
        } else if (actionType.equalsIgnoreCase("WEBVIEW_WITH_HTML")) {
            // Here actionTarget is raw HTML, which Service wraps before it is loaded in the
            // embedded web view.
            WebViewFragment fragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EMBEDDED, Service.getInstance().getFormattedHtml(actionTarget), "Webview", referenceObjectId, null, null, null);
            mFragmentNavigationManager.replaceFragment(fragment);
        } else if (actionType.equalsIgnoreCase("PDF")) {
            // Fetches the item asynchronously. On success obj.toString() is used as a local file
            // path; on failure nothing is shown.
            Service.getInstance().getItem(actionTarget, MainActivity.this, new ServiceOperation.OnServiceOperationListener() {
                @Override
                public void OnServiceOperationComplete(boolean result, String errorDescription, Object obj) {
                    if (result) {
                        PDFViewerFragment fragment = PDFViewerFragment.newInstance(obj.toString(), BaseMaterialFragment.Type.OTHER);
                        mFragmentNavigationManager.replaceFragment(fragment);
                    }
                }
            });
        } else if (actionType.equalsIgnoreCase("VIDEO")) {
            Service.getInstance().getItem(actionTarget, MainActivity.this, new ServiceOperation.OnServiceOperationListener() {
                @Override
                public void OnServiceOperationComplete(boolean result, String errorDescription, Object obj) {
                    if (result) {
                        File file = new File(obj.toString());
                        // FileProvider turns the local file into a content URI. The authority
                        // string must match the provider declared in the app manifest, or
                        // getUriForFile throws.
                        Uri videoURI = FileProvider.getUriForFile(MainActivity.this, "ch.selnorix.medactamore.fileprovider", file);

                        MediaFragment fragment = MediaFragment.newInstance(obj.toString(), videoURI, BaseMaterialFragment.Type.OTHER);
                        mFragmentNavigationManager.replaceFragment(fragment);
                    }
                }
            });
        } else if (actionType.equalsIgnoreCase("WEBVIEW_BUNDLE")) {
            // Here actionTarget names the bundle, as the drawer's sections do.
            mFragmentNavigationManager.replaceFragment(getInternalBundleFragment(actionTarget, "Webview"));
        }
    }

    /**
     * The third parameter receives the caller's reference object id and is used as the event id by
     * event-scoped targets.
     */
    private void manageInternalViewActionType(String actionTarget, String actionTargetSpecific, String eventId) {
        Log.d("DAV", "Target: " + actionTarget + " TargetID:" + actionTargetSpecific + " RefID:" + eventId);

        // Targets are matched ignoring case; a target not listed below does nothing.
        if (actionTarget.equalsIgnoreCase("contact")) {

            changeAppSection(R.id.section_contact_us);

        } else if (actionTarget.equalsIgnoreCase("whatson")) {

            if (!Utility.isStringEmpty(eventId)) {
                Event myEvent = Service.getInstance().getEventById(eventId);

                if (myEvent != null) {
                    BaseNavigationFragment fragment;
                    // An event whose macro area list is empty (size 0) opens its sessions
                    // directly; an event with one or more areas opens the area overview. An
                    // unknown or empty event id shows nothing.
                    if (myEvent.getMacroAreas().size() == 0)
                        fragment = SessionsFragment.newInstance(null, eventId);
                    else
                        fragment = WhatsOnFragment.newInstance(eventId);

                    mFragmentNavigationManager.replaceFragment(fragment);
                }
            }

        } else if (actionTarget.equalsIgnoreCase("speakers")) {

            // Unlike the other event-scoped targets, this one does not check eventId before
            // building the fragment.
            FacultyListFragment fragment = FacultyListFragment.newInstanceAllSpeakers(eventId);
            mFragmentNavigationManager.replaceFragment(fragment);

        } else if (actionTarget.equalsIgnoreCase("news")) {

            changeAppSection(R.id.section_news);

        } else if (actionTarget.equalsIgnoreCase("login")) {

            changeAppSection(R.id.section_login);

        } else if (actionTarget.equalsIgnoreCase("map")) {

            if (!Utility.isStringEmpty(eventId)) {
                MapFragment fragment = MapFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if (actionTarget.equalsIgnoreCase("poidetail")) {
            // The event id is taken from the fragment on screen, not from eventId. If that
            // fragment is not a BaseNavigationFragment or has no event, null is passed.
            Fragment currentFragment = mFragmentNavigationManager.getCurrentFragment();

            if (!Utility.isStringEmpty(actionTargetSpecific)) {
                String eventIdToPass = null;
                if (currentFragment instanceof BaseNavigationFragment) {
                    Event event = ((BaseNavigationFragment) currentFragment).getEvent();
                    if (event != null) eventIdToPass = event.eventId;
                }
                MapDetailFragment fragment = MapDetailFragment.newInstance(actionTargetSpecific, eventIdToPass, false);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        /* --------- These below bring back to a main app section ---- */
        else if (actionTarget.equalsIgnoreCase("welcome")) {
            // These targets go through changeAppSection, so they also clear the fragment stack.
            changeAppSection(R.id.section_welcome);
        } else if (actionTarget.equalsIgnoreCase("aboutus")) {
            changeAppSection(R.id.section_about_us);
        } else if (actionTarget.equalsIgnoreCase("edumat")) {
            changeAppSection(R.id.section_edu);
        } else if (actionTarget.equalsIgnoreCase("products")) {
            changeAppSection(R.id.section_products);
        } else if (actionTarget.equalsIgnoreCase("links")) {
            changeAppSection(R.id.section_links);
        }
        /* -------------------------------- */
        else if (actionTarget.equalsIgnoreCase("event")) {
            // The events list is placed first; the event's home page follows only when
            // actionTargetSpecific names an event that Service knows.
            MyEventsFragment fragment = MyEventsFragment.newInstance();
            mFragmentNavigationManager.replaceFragment(fragment);

            if(!Utility.isStringEmpty(actionTargetSpecific)) {
                // Check if the event exists
                if (Service.getInstance().eventExistsById(actionTargetSpecific)) {
                    HomeEventFragment eventFragment = HomeEventFragment.newInstance(actionTargetSpecific);
                    mFragmentNavigationManager.replaceFragment(eventFragment);
                }
            }
        }
        else if(actionTarget.equalsIgnoreCase("eposter")) {
            // This target and the ones after it share one rule: with an empty event id they do
            // nothing.
            if (!Utility.isStringEmpty(eventId)) {
                EPosterFragment fragment = EPosterFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if(actionTarget.equalsIgnoreCase("travelandaccomodation")) {
            if (!Utility.isStringEmpty(eventId)) {
                TravelAccomodationFragment fragment = TravelAccomodationFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if(actionTarget.equalsIgnoreCase("reservedarea")) {
            if (!Utility.isStringEmpty(eventId)) {
                ReservedAreaFragment fragment = ReservedAreaFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if(actionTarget.equalsIgnoreCase("pois")) {
            if (!Utility.isStringEmpty(eventId)) {
                POIFragment fragment = POIFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if(actionTarget.equalsIgnoreCase("participants")) {
            if (!Utility.isStringEmpty(eventId)) {
                ParticipantsFragment fragment = ParticipantsFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if(actionTarget.equalsIgnoreCase("transfer")) {
            if (!Utility.isStringEmpty(eventId)) {
                // Opens with an empty map as its second argument.
                TransferFragment fragment = TransferFragment.newInstance(eventId, new HashMap<>());
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
        else if(actionTarget.equalsIgnoreCase("contacts")) {
            if (!Utility.isStringEmpty(eventId)) {
                ContactsFragment fragment = ContactsFragment.newInstance(eventId);
                mFragmentNavigationManager.replaceFragment(fragment);
            }
        }
    }

    public void showLoginAlertDialog() {
        // Each call builds a new dialog, and the field then points to the latest one.
        loginAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // Not cancelable, so back or an outside tap cannot close it. The user must choose login or
        // home.
        loginAlertDialog.setCancelable(false);
        loginAlertDialog.setTitleText(getString(R.string.products_login_title))
                .setContentText(getString(R.string.products_login_content))
                .setConfirmText(getString(R.string.products_login_positive_button))
                .setCancelText(getString(R.string.products_login_negative_button))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        // Navigate to Login section
                        changeAppSection(R.id.section_login);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        // Navigate to Home section
                        changeAppSection(R.id.section_welcome);
                    }
                });
        loginAlertDialog.show();
    }

    public void showLocationErrorDialog(String message){
        // As with the login dialog, each call builds a new instance. Confirming dismisses it and
        // returns to welcome.
        locationErrorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        locationErrorDialog.setTitleText(getString(R.string.products_gps_title))
                .setContentText(message)
                .setConfirmText(getString(R.string.products_gps_positive_button))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        // Navigate to Home section
                        changeAppSection(R.id.section_welcome);
                    }
                });
        locationErrorDialog.show();
    }

    /**
     * Maps a section id to a root fragment. Bundle-backed sections become web views pointing at a
     * Service bundle, and the others use their own fragments.
     */
    public void changeAppSection(int section_id) {
        BaseNavigationFragment fragment = null;

        switch (section_id) {
            case R.id.section_welcome:
                // The welcome bundle depends on the login state: for example, a logged user gets
                // "welcome_logged" and a guest gets "welcome".
                String bundle = Service.getInstance().isUserLogged() ? "welcome_logged" : "welcome";
                fragment = getInternalBundleFragment(bundle, "Welcome");
                break;
            case R.id.section_profile:
                fragment = ProfileFragment.newInstance();
                break;
            case R.id.section_about_us:
                fragment = getInternalBundleFragment("aboutus", "About us");
                break;
            case R.id.section_edu:
                fragment = EducationalMaterialFragment.newInstance();
                break;
            case R.id.section_products:
                fragment = getInternalBundleFragment("products", "Products");
                break;
            case R.id.section_links:
                fragment = getInternalBundleFragment("links", "Links");
                break;
            case R.id.section_contact_us:
                fragment = getInternalBundleFragment("contacts", "Contact Us");
                break;
            case R.id.section_news:
                fragment = NewsFragment.newInstance();
                break;
            case R.id.section_settings:
                fragment = SettingsFragment.newInstance();
                break;
            case R.id.section_login:
                fragment = LoginFragment.newInstance();
                break;
            case R.id.section_favourite:
                fragment = FavouriteFragment.newInstance();
                break;
            case R.id.section_myevents:
                fragment = MyEventsFragment.newInstance();
                break;
        }

        // An id not listed in the switch leaves fragment null, and the current screen stays
        // untouched.
        if (fragment != null) {
            // The stack is emptied first, so the section becomes the only entry and a back press
            // from it finishes the activity.
            mFragmentNavigationManager.removeAllFragments();
            mFragmentNavigationManager.replaceFragment(fragment);
        }

    }

    /**
     * Called from checkUserPosition only after it has seen a logged user; the inner check repeats
     * that test before inflating.
     */
    private void updateUIUserLogged() {
        navigationView.getMenu().clear();
        if(Service.getInstance().isUserLogged()) {
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        }
    }

    /**
     * Chooses between the two guest menus. The value passed is true when there is no recent
     * location or when the location check reports French territory.
     */
    private void updateUINotLoggedUser(boolean isUserInFrench){
        navigationView.getMenu().clear();
        if(isUserInFrench) {
            navigationView.inflateMenu(R.menu.activity_main_drawer_guest_french);
        }
        else {
            navigationView.inflateMenu(R.menu.activity_main_drawer_guest);
        }
    }


    /**
     * Gives fragments access to the same navigation manager that this activity uses.
     */
    public FragmentNavigationManager getFragmentNavigationManager() {
        return mFragmentNavigationManager;
    }

    /**
     * Return the web view fragment for the specific appBundle bundle and the target section of the app
     *
     * @param bundleName Main app section id
     */
    public WebViewFragment getInternalBundleFragment(String bundleName, String googleAnalyticsDescription) {
        // Service resolves the bundle name to a URL. The description string is passed on as the
        // fragment's third argument and plays no part in choosing the URL.
        String bundle_url = Service.getInstance().getBundleUrlWithType(bundleName);

        Log.d(TAG, "Current Bundle Path = " + bundle_url);
        return WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_BUNDLE, bundle_url, googleAnalyticsDescription);
    }

    /**
     * Builds a new popup listing the event's menu sections and shows it below the top edge. It
     * returns the inflated layout, and each call replaces the popup field.
     */
    public View displayPopupWindow(View anchorView, final Event event) {
        popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.popup_content, null);

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView_menu);

        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.transparent_background));

        // Creating the different buttons
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The same list is captured by the click listener and by the adapter, so a tapped position
        // indexes the row that was bound.
        final List<MenuSection> menuSectionList = event.getMenuSections();

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(this, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MenuSection menuSection = menuSectionList.get(position);
                Log.d("DAV", "Menusection: " + menuSection);
                // Taps on disabled sections are ignored and leave the popup open. An enabled
                // section runs its action and then closes the popup.
                if(menuSection.isEnabled()) {
                    manageAppNavigationActions(menuSection.actionType, menuSection.actionTarget, menuSection.actionTargetSpecificId, menuSection.eventId);

                    closePopupWindow();
                }
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));

        // The application context is used for colours and image loading, so the adapter holds no
        // reference to this activity for them.
        final Context context = getApplicationContext();
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View convertView = MainActivity.this.getLayoutInflater().inflate(R.layout.menu_section_row, viewGroup, false);
                return new MenuSectionViewHolder(convertView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                MenuSection menuSection = menuSectionList.get(position);
                MenuSectionViewHolder menuViewHolder = (MenuSectionViewHolder) viewHolder;

                menuViewHolder.tvTitle.setText(menuSection.title);
                // Only a value of 1 gets the dark title and the "on" icon; any other value gets
                // light gray and the "off" icon. The drawable argument is the fallback image for
                // the download.
                if (menuSection.enabled == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        menuViewHolder.tvTitle.setTextColor(context.getColor(R.color.dark_gray));
                    } else {
                        menuViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                    }
                    ImageDownloader.loadImage(context, menuViewHolder.ivIcon, menuSection.icon_on, Utility.getFileNameFromUrl(menuSection.icon_on), R.drawable.ico_myevents_type_congressmedacta_on);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        menuViewHolder.tvTitle.setTextColor(context.getColor(R.color.light_gray));
                    } else {
                        menuViewHolder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
                    }
                    ImageDownloader.loadImage(context, menuViewHolder.ivIcon, menuSection.icon_off, Utility.getFileNameFromUrl(menuSection.icon_off), R.drawable.ico_myevents_type_congressmedacta_off);
                }
            }

            @Override
            public int getItemCount() {
                return menuSectionList.size();
            }
        });

        // Show anchored to the view
        popup.showAtLocation(anchorView, Gravity.TOP, 0, anchorView.getHeight());
        // However the popup closes, whether by a tap outside or by closePopupWindow, the manager
        // is told to reset its arrow indicator.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFragmentNavigationManager != null) {
                    mFragmentNavigationManager.updateArrowMenuClose();
                }
            }
        });

        // Returned so that callers can reach the popup's views.
        return layout;
    }

    /**
     * Caches the title and icon views of a menu_section_row so that binding does not repeat the
     * lookups.
     */
    static class MenuSectionViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView ivIcon;

        public MenuSectionViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.menu_title);
            ivIcon = itemView.findViewById(R.id.menu_icon);
        }
    }

    /*******************************************************
     *                OTHER METHODS - KML
     ********************************************************/

    private void checkUserPosition(){
        // Chooses the drawer menu. Logged users get the full menu, and guests get the French menu
        // unless a recent location is checked by the parser.
        Log.d(TAG, "checkUserPosition()");

        // If a user is not logged check if it is in french country or not
        if(!Service.getInstance().isUserLogged()) {
            Log.d(TAG, "Current user is not logged");

            // Last location and its timestamp as held by LocationManager; either may be null.
            Location currentLocation = LocationManager.getLocationManagerInstance().getCurrentLocation();
            Date currentLocationDate = LocationManager.getLocationManagerInstance().getCurrentLocationDate();

            // If the location is null or the date is not set use the French UI
            if(currentLocation != null && currentLocationDate != null) {
                // If the date is older than 4h use the French UI also
                Date today = new Date();
                // A fix counts as recent when its age in milliseconds is below MAX_HOURS_INTERVAL
                // hours. For example, an interval of 2 gives a limit of 7,200,000 ms, so a fix 3
                // hours old falls to the French menu.
                if(today.getTime() - currentLocationDate.getTime() < TimeUnit.HOURS.toMillis(LocationManager.MAX_HOURS_INTERVAL)) {
                    // A new parser is made for every check. Its answer arrives later in
                    // completeOperation, and until then the guest menu from onCreate stays on
                    // screen.
                    mAsyncKmlParser = new AsyncKmlParser(this, this);
                    mAsyncKmlParser.execute(currentLocation);
                }
                else {
                    Log.d(TAG, "Current location not valid anymore");
                    updateUINotLoggedUser(true);
                }
            }
            else {
                Log.d(TAG, "Current location or date not valid");
                updateUINotLoggedUser(true);
            }
        }
        else {
            Log.d(TAG, "Current user is logged");
            updateUIUserLogged();
        }
    }

    @Override
    public void completeOperation(Boolean result) {
        // Receives the parser's verdict on whether the position lies in French territory and
        // rebuilds the guest menu from it.
        Log.d(TAG, "completeOperation()");
        Log.d(TAG, "Is user in French territory? " + result);

        updateUINotLoggedUser(result);
    }

    /*****************************************
     *                POPUP
     *****************************************/

    public void closePopupWindow(){
        // Call only after displayPopupWindow has created a popup; the isShowing check makes
        // repeated calls harmless.
        if(popup.isShowing()) {
            popup.dismiss();
        }
    }

    /*****************************************
     *             DEXTER METHODS
     *****************************************/

    private void checkSystemPermissions() {
        // Asks for fine location at start. The grant and denial callbacks only log, and asking
        // again when a rationale is due brings the system dialog back.
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .withListener(new PermissionListener() {
                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    Log.d(TAG, "Dexter permission GRANTED");
                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    Log.d(TAG, "Dexter permission DENIED");
                }

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                    // Always keep asking
                    token.continuePermissionRequest();
                }
        }).check();
    }
}
