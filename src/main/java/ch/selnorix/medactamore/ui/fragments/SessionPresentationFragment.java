/*
 * Shows the details of one presentation: time, title, HTML detail text collapsed behind a
 * read-more button, a list of speakers, and buttons for an attached document, for favourites and
 * for sharing. onCreate reads the presentation id from the arguments, and onCreateView looks the
 * Presentation up through the Service singleton and fills every view from it, so the id must
 * resolve to a presentation. Button taps go through the single onClick to the manageButton
 * helpers, and tapping a speaker or opening the document replaces this fragment with a faculty or
 * media fragment. The favourite state is cached in a field that is kept in step with Service and
 * with the button icon.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.blogc.android.views.ExpandableTextView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Storage;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.Favourite;
import ch.selnorix.medactamore.model.Presentation;
import ch.selnorix.medactamore.model.Speaker;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.adapters.SessionPresentationSpeakersAdapter;
import ch.selnorix.medactamore.ui.base.BaseMaterialFragment;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.MeasuredHeightWebView;
import ch.selnorix.medactamore.ui.components.RecyclerViewClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SessionPresentationFragment
        extends BaseNavigationFragment
        implements
        View.OnClickListener,
        MeasuredHeightWebView.WebViewContentHeight {

    //**********************************************************************************************
    // Private Constants
    //**********************************************************************************************

    private static final String TAG = SessionPresentationFragment.class.getSimpleName();

    /**
     * Line budget of the collapsed detail text: if the laid-out text needs this many lines or
     * fewer, the read-more button is hidden.
     */
    private static final int MIN_NUMBER_OF_LINES = 4;

    //**********************************************************************************************
    // Private Variables
    //**********************************************************************************************

    boolean mPresentationDetailTextExpanded=false;

    /**
     * Argument key shared by both factories and by onCreate.
     */
    private static final String BUNDLE_SESSION_PRESENTATION_ID = "bundleSessionPresentationId";

    private TextView          mTimeAndDate;
    private TextView          mPresentationTitle;
    private ImageButton       mButtonVideo;
    private ImageButton       mButtonFavorite;
    private ImageButton       mButtonShare;
    private Button            mButtonReadMore;
    private RecyclerView      mRecyclerViewSpeakers;
    /**
     * Mirrors Service.isFavourite for the current presentation; it is set in onCreateView and
     * flipped by manageButtonFavorite.
     */
    boolean                    mSessionPresentationIsFavorite =false;


    private String mIncomingPresentationId;
    private String mEventId;
    private Context mContext;
    private MainActivity mActivity;

    /**
     * Because the flag is static, it is shared by every instance of the fragment rather than held
     * by each one.
     */
    private static boolean mComingFromMyFavorites;

    private LinearLayoutManager mLinearLayoutManager;
    private SessionPresentationSpeakersAdapter mAdapter;

    /**
     * Positions in this list match the adapter positions, so the speaker click listener can index
     * it directly.
     */
    private List<Speaker> mSessionPresentationSpeakersList;
    private Presentation mCurrentPresentation;
    private LinearLayout mLinearLayoutButton;
    private LinearLayout llContainer;
    /**
     * updateContentHeight and updateLayout return without doing anything while this field or
     * llContainer is null.
     */
    private MeasuredHeightWebView mPresentationDetail;

    //**********************************************************************************************
    // Constructors
    //**********************************************************************************************

    public static SessionPresentationFragment newInstance(String sessionPresentationId,String eventId) {
        // Stores both ids as arguments so that they survive re-creation of the fragment.
        SessionPresentationFragment fragment = new SessionPresentationFragment();
        Bundle                      args     = new Bundle();
        args.putString(BUNDLE_SESSION_PRESENTATION_ID, sessionPresentationId);
        args.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the presentation id is stored; the event id used for speaker navigation still comes
     * from getEvent in onCreateView.
     */
    public static SessionPresentationFragment newInstanceFromMyFavorites(String sessionPresentationId) {
        SessionPresentationFragment fragment = new SessionPresentationFragment();
        mComingFromMyFavorites=true;
        Bundle                      args     = new Bundle();
        args.putString(BUNDLE_SESSION_PRESENTATION_ID, sessionPresentationId);
        fragment.setArguments(args);
        return fragment;
    }


    //**********************************************************************************************
    // Lifecycle Events
    //**********************************************************************************************
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            // A missing key yields "" rather than null, and that empty id is then passed to
            // getPresentationById.
            mIncomingPresentationId = args.getString(BUNDLE_SESSION_PRESENTATION_ID, "");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_session_presentation, container, false);

        mTimeAndDate          = view.findViewById(R.id.textView_timeAndDate);
        mPresentationTitle    = view.findViewById(R.id.textView_presentationTitle);
        mButtonVideo          = view.findViewById(R.id.imageButton_session_video);
        mButtonFavorite       = view.findViewById(R.id.imageButton_session_favorite);
        mButtonShare          = view.findViewById(R.id.imageButton_session_share);
        mButtonReadMore       = view.findViewById(R.id.button_session_readMore);
        mRecyclerViewSpeakers = view.findViewById(R.id.recyclerView_sessionPresentationSpeakers);
        mLinearLayoutButton   = view.findViewById(R.id.fragmentSessionPresentation_buttonContainer);
        expandableTextView  =  view.findViewById(R.id.expandableTextView);

        mActivity = (MainActivity) getActivity();
        mContext  = getContext();

        // The rest of this method dereferences the result without a null check, so an id that
        // matches no presentation makes the view setup fail.
        mCurrentPresentation = Service.getInstance().getPresentationById(mIncomingPresentationId);
        mSessionPresentationSpeakersList = new ArrayList<>();



        Event event = getEvent();
        // The event id is taken from the base class's current event rather than from the
        // arguments, and stays null when there is no event; it is passed on to FacultyFragment.
        mEventId = null;
        if (event!=null)
           mEventId=event.eventId;


        // This replaces the empty list created above, so the adapter receives the presentation's
        // own speaker list.
        mSessionPresentationSpeakersList = mCurrentPresentation.getSpeakers();

        mButtonFavorite.setOnClickListener(this);
        mButtonShare.setOnClickListener(this);


        // The document button only works when contactFormUrl is set; otherwise it is dimmed to
        // half opacity and cannot be clicked, and no listener is attached.
        if (Utility.isStringEmpty(mCurrentPresentation.contactFormUrl)){
            mButtonVideo.setAlpha(0.5f);
            mButtonVideo.setEnabled(false);
            mButtonVideo.setClickable(false);
        }
        else {
            mButtonVideo.setEnabled(true);
            mButtonVideo.setOnClickListener(this);

            // The selected state marks a document that is already stored locally under the
            // document file type.
            if (Service.getInstance().fileExistsInFileSystem(Storage.FILE_TYPE_DOCUMENT, mCurrentPresentation.contactFormUrl))
                mButtonVideo.setSelected(true);
        }


        mTimeAndDate.setText(mCurrentPresentation.timeInterval);
        mPresentationTitle.setText(mCurrentPresentation.title);

        String html = mCurrentPresentation.detail;

        // Html.fromHtml turns the detail markup into styled text before it is shown.
        expandableTextView.setText(Html.fromHtml(html));

        // The line count is only known after layout, so the check waits for the first pre-draw;
        // the listener removes itself so it runs once, and returning true lets that draw go ahead.
        // For example, 3 lines hides the button, while 6 lines leaves it visible.
        expandableTextView
                .getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                expandableTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                                if (expandableTextView.getLineCount() <= MIN_NUMBER_OF_LINES) {
                                    mButtonReadMore.setVisibility(View.GONE);
                                }
                                return true;
                            }
                        });

        mButtonReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The label is chosen from the state before toggling: an expanded text is about to
                // collapse, so it shows read_more, and a collapsed one shows close_read_more.
                mButtonReadMore.setText(expandableTextView.isExpanded() ? R.string.read_more : R.string.close_read_more);
                expandableTextView.toggle();
            }
        });

        // Set up RecyclerView
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new SessionPresentationSpeakersAdapter(mContext, mSessionPresentationSpeakersList);
        mRecyclerViewSpeakers.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewSpeakers.setAdapter(mAdapter);

        // A tap maps the row position to a speaker and opens that speaker's faculty page for the
        // current event; long presses are ignored.
        mRecyclerViewSpeakers.addOnItemTouchListener(new RecyclerViewClickListener(mContext, mRecyclerViewSpeakers, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FacultyFragment fragment = FacultyFragment.newInstance(mSessionPresentationSpeakersList.get(position).speakerId, mEventId);
                replaceFragment(fragment);
            }

            @Override
            public void onItemPressed(View view, int position) {

            }
        }));
        // The initial icon reflects the stored favourite state; manageButtonFavorite swaps it on
        // every later toggle.
        mSessionPresentationIsFavorite = Service.getInstance().isFavourite(mCurrentPresentation.presentationId);

        if (!mSessionPresentationIsFavorite)
            mButtonFavorite.setImageResource(R.drawable.button_grigio_save_favorite);
        else
            mButtonFavorite.setImageResource(R.drawable.button_grigio_save_favorite_on);

        return view;

    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onResume() {

        super.onResume();

        // With a loaded presentation the name becomes the constant followed by ": " and the title;
        // otherwise the constant alone is used.
        setFragmentScreenName(mCurrentPresentation != null ? GlobalConstants.K_GA_PRESENTATION + ": " + mCurrentPresentation.title : GlobalConstants.K_GA_PRESENTATION);

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only Space children get new params, with zero width and a weight taken from resources,
        // so the spacers split the free width anew for the new configuration; the buttons keep
        // their own params.
        if (mLinearLayoutButton != null) {
            // Reapply the configuration-dependent weight to the spacers between buttons
            int spaceBetween = getResources().getInteger(R.integer.fragment_faculty_space_weight);
            for (int i = 0; i < mLinearLayoutButton.getChildCount(); i++) {
                View child = mLinearLayoutButton.getChildAt(i);
                if (child instanceof Space) {
                    child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, spaceBetween));
                }
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    public void onDetach() {

        super.onDetach();

    }


    @Override
    public void onClick(View v) {
        // All three buttons share this listener, so the view id decides the action; the document
        // button is only registered when a URL exists.
        switch (v.getId()) {
            case R.id.imageButton_session_video:
                manageButtonVideo();
                break;
            case R.id.imageButton_session_favorite:
                manageButtonFavorite();
                break;
            case R.id.imageButton_session_share:
                manageButtonShare();
                break;
        }
    }

    private void manageButtonVideo(){

        // The item is delivered through a callback, which can run after the fragment has left its
        // activity; isAdded guards against getContext and getView returning null at that point.
        Service.getInstance().getItem(mCurrentPresentation.contactFormUrl, getContext(), new ServiceOperation.OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String errorMessage, Object object) {
                if (!isAdded()) return;
                if(success){
                    // On success the result's string form is treated as a local file path, and
                    // FileProvider turns it into a content URI under the app's authority for
                    // MediaFragment.
                    File file = new File(object.toString());
                    Uri contentUri = FileProvider.getUriForFile(getContext(), GlobalConstants.PROVIDER_AUTHORITY, file);
                    MediaFragment fragment = MediaFragment.newInstance(object.toString(),contentUri, BaseMaterialFragment.Type.PRESENTATION);
                    replaceFragment(fragment);
                } else{
                    Utility.getDefaultMessageDialog(getContext(), getView(), errorMessage).show();
                }
            }
        });

    }

    /**
     * Service, the icon and the cached flag are changed together in each branch, so the three
     * agree after every tap.
     */
    private void manageButtonFavorite() {
        if (mSessionPresentationIsFavorite) {
            Service.getInstance().removeFromFavourite(mCurrentPresentation.presentationId);
            mButtonFavorite.setImageResource(R.drawable.button_grigio_save_favorite);
            mSessionPresentationIsFavorite = false;
        } else {
            Service.getInstance().addToFavourite(Favourite.FAVOURITE_TYPE_PRESENTATION, mCurrentPresentation.presentationId);
            mButtonFavorite.setImageResource(R.drawable.button_grigio_save_favorite_on);
            mSessionPresentationIsFavorite = true;
        }

    }
    private void manageButtonShare() {
        // The share text is built from the title currently shown, not re-read from the
        // presentation.
        String shareText = "M.O.R.E. - Session: " + mPresentationTitle.getText().toString();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        mActivity.startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    private void manageButtonMail(){
        // Opens contactFormUrl in an external-type WebViewFragment, tagged with the presentation
        // id.
        BaseNavigationFragment fragment = WebViewFragment.newInstance(WebViewFragment.WEBVIEW_TYPE_EXTERNAL, mCurrentPresentation.contactFormUrl, GlobalConstants.K_GA_WEBVIEW,null,null, mCurrentPresentation.presentationId, null);
        replaceFragment(fragment);
    }

    /**
     * Expanded gives a fixed height: the dp constant times the screen density, so a constant of
     * 200 at density 2.0 gives 400 px. Collapsed wraps the content; a null view is ignored.
     */
    private void changeWebviewLayout (WebView view){

        if (view != null){
            LinearLayout.LayoutParams params;

            if (mPresentationDetailTextExpanded) {
                int             height  = (int) (GlobalConstants.WEBVIEW_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            }
            else
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


            view.setLayoutParams(params);

        }

    }

    /**
     * Assigned in onCreateView and read by the pre-draw listener and the read-more toggle.
     */
    ExpandableTextView expandableTextView;

    /**
     * Called with the measured height of the web content. It schedules updateLayout on the main
     * looper and then decides the read-more button from the heights: content taller than its
     * container shows the button, content under 50 px hides the container and the button, and
     * anything else shows the button only when expanded. For example, with a container of 300,
     * content of 400 shows it, 30 hides both, and 200 while collapsed hides the button.
     */
    @Override
    public void updateContentHeight(final float height) {
        Log.d(TAG,"updateContentHeight()");
        if (mPresentationDetail == null || mButtonReadMore == null || llContainer == null || mContext == null) {
            return;
        }
        int webviewHeight = (int) height;
        // The container height is read now, before the posted updateLayout changes any params, so
        // the comparison uses the current layout.
        int layoutHeight = llContainer.getHeight();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                updateLayout();
            }
        });

        Log.d("DAV", "Fuori: " + layoutHeight + " Dentro: " + webviewHeight);
        Log.d("DAV", "" + mPresentationDetailTextExpanded);

        if (webviewHeight > layoutHeight) {
            mButtonReadMore.setVisibility(View.VISIBLE);
            return;
        }
        if (webviewHeight < 50) {
            llContainer.setVisibility(View.GONE);
            mButtonReadMore.setVisibility(View.GONE);
            return;
        }
        if (!mPresentationDetailTextExpanded) {
            mButtonReadMore.setVisibility(View.GONE);
            return;
        }
        mButtonReadMore.setVisibility(View.VISIBLE);
    }


    private void updateLayout() {
        // The container always wraps its content, while the detail view gets the fixed height when
        // collapsed and wraps when expanded. The params are changed in place rather than replaced.
        int height = (int) (GlobalConstants.WEBVIEW_HEIGHT_DP * mContext.getResources().getDisplayMetrics().density);
        if (llContainer == null || mPresentationDetail == null) {
            return;
        }
        llContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (!mPresentationDetailTextExpanded) {
            mPresentationDetail.getLayoutParams().height = height;
        } else {
            mPresentationDetail.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }
}
