package ch.selnorix.medactamore.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.FirebaseUtils;
import ch.selnorix.medactamore.core.FragmentNavigationManager;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.ui.MainActivity;

/**
 * Base fragment bound to MainActivity's navigation manager. Under any other host the manager stays
 * null, and every navigation and toolbar helper does nothing.
 */
public class BaseNavigationFragment extends Fragment {

    //region STATICS
    protected static final String BUNDLE_EVENT_ID = "eventId";
    //endregion

    //region PROTECTED FIELDS
    /**
     * Fragment navigation manager
     */
    protected FragmentNavigationManager mFragmentNavigationManager;
    //endregion

    //region PRIVATE FIELDS
    /**
     * My selected event
     */
    private Event mEvent;

    //endregion

    //region LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        // Manager and event are resolved only under MainActivity. Elsewhere both stay null.
        if (activity instanceof MainActivity) {
            mFragmentNavigationManager = ((MainActivity) activity).getFragmentNavigationManager();
            // Retrieve event id argument if exists
            String eventId = null;

            Bundle bundle = getArguments();
            if (bundle != null) {
                eventId = bundle.getString(BUNDLE_EVENT_ID, null);
            }
            // eventId is null when no argument was passed. The resulting mEvent decides the
            // toolbar mode in onResume.
            mEvent = Service.getInstance().getEventById(eventId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shared, so both branches set every part of it. The else branch clears the
        // title click listener so a popup set by a previous fragment does not stay attached.
        if (mEvent != null) {
            showEventToolbar();
            enableToolbarMenu(mEvent);
            setToolbarTitleImage(mEvent, R.drawable.ico_navbar_title_more);
            setToolbarTitleText(mEvent.title);
        } else {
            hideEventToolbar();
            setToolbarTitleClickListener(null);
            setToolbarTitleImage(R.drawable.ico_navbar_title_more);
            setToolbarTitleText(getString(R.string.default_value));
        }
        // Runs on every resume, with or without an event.
        showToolbar();
    }
    //endregion

    //region PUBLIC METHODS

    /**
     * Tracking Firebase screens
     *
     * @param item_screen represents the string for screen name
     */
    protected void setFragmentScreenName(final String item_screen) {
        // Tracking is skipped when detached or when the application is not App.
        if (getActivity() != null && getActivity().getApplication() instanceof App) {
            FirebaseUtils.trackCurrentScreen(getActivity(), ((App) getActivity().getApplication()).getFirebaseAnalyticsDefaultClient(),
                    item_screen, getMyEventToTrack());
        }
    }

    /**
     * Replace a fragment having a {@link FragmentNavigationManager}
     *
     * @param newFragment the new fragment
     */
    protected void replaceFragment(Fragment newFragment) {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.replaceFragment(newFragment);
        }
    }

    /**
     * Remove the current fragment
     */
    protected void removeFragment() {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.removeFragment();
        }
    }

    /**
     * Hide toolbar
     */
    protected void hideToolbar() {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.hideToolbar();
        }
    }

    /**
     * Show toolbar
     */
    protected void showToolbar() {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.showToolbar();
        }
    }

    /**
     * Set a toolbar title image locally
     *
     * @param localImageDefault local image
     */
    protected void setToolbarTitleImage(int localImageDefault) {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.setToolbarTitleImage(null, localImageDefault);
        }
    }


    /**
     * Set toolbar title text
     *
     * @param titleText the new text
     */
    protected void setToolbarTitleText(String titleText) {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.setToolbarTitleText(titleText);
        }
    }

    /**
     * Enable toolbar menu
     *
     * @param event the selected event
     */
    protected void enableToolbarMenu(final Event event) {
        if (event != null) {
            setToolbarTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    // The click can arrive after the fragment is detached, when getActivity() is
                    // null.
                    if (activity != null && activity instanceof MainActivity) {
                        final View toolbarView = activity.findViewById(R.id.toolbar);
                        ((MainActivity) activity).displayPopupWindow(toolbarView, event);
                        // Marks the arrow as open only after the popup has been requested.
                        if (mFragmentNavigationManager != null) {
                            mFragmentNavigationManager.updateArrowMenuOpen();
                        }
                    }
                }
            });
        }
    }

    /**
     * Return the selected event
     *
     * @return {@link Event}
     */
    public Event getEvent() {
        return mEvent;
    }
    //endregion

    //region PRIVATE METHODS
    /**
     * Set toolbar title OnClickListener
     *
     * @param clickListener new OnClickListener
     */
    private void setToolbarTitleClickListener(View.OnClickListener clickListener) {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.setToolbarTitleClickListener(clickListener);
        }
    }

    /**
     * Set a toolbar title image
     *
     * @param urlOrPathImageDefault image path url
     * @param localImageDefault     local res image placeholder
     */
    private void setToolbarTitleImage(String urlOrPathImageDefault, int localImageDefault) {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.setToolbarTitleImage(urlOrPathImageDefault, localImageDefault);
        }
    }

    /**
     * Set a toolbar title image using {@link Event}
     *
     * @param event          the event item
     * @param localImageText local res image placeholder
     */
    private void setToolbarTitleImage(Event event, int localImageText) {
        if (event != null) {
            // mainIcon is passed as a url or path, with localImageText as the placeholder.
            setToolbarTitleImage(event.mainIcon, localImageText);
        } else {
            setToolbarTitleImage(localImageText);
        }
    }

    /**
     * Set toolbar title text
     *
     * @param event the selected event
     */
    private void setToolbarTitleText(Event event) {
        if (event != null) {
            setToolbarTitleText(event.title);
        }
    }

    /**
     * Show event toolbar
     */
    private void showEventToolbar() {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.showEventToolbar();
        }
    }

    /**
     * Hide event toolbar
     */
    private void hideEventToolbar() {
        if (mFragmentNavigationManager != null) {
            mFragmentNavigationManager.hideEventToolbar();
        }
    }

    /**
     * Return the event id to track, if any
     *
     * @return string identifier
     */
    private String getMyEventToTrack() {
        // Returns the raw argument id, not mEvent's. An empty id, no arguments, no activity or a
        // non-App application all give null.
        return (getArguments() != null
                && getActivity() != null
                && getActivity().getApplication() instanceof App
                && !TextUtils.isEmpty(getArguments().getString(BUNDLE_EVENT_ID)))
                ? getArguments().getString(BUNDLE_EVENT_ID)
                : null;
    }

    //endregion
}
