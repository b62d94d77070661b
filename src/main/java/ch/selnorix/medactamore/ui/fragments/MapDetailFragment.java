/*
 * Shows the detail page of one map point, which is either a regular POI or a reserved POI chosen
 * by a boolean argument. Arguments set in newInstance are read in onCreate, which fetches the
 * matching object from the service. onCreateView fills title, HTML description, banner image and
 * action buttons from that one object. The same isReserved flag decides which object onResume,
 * onClick and the analytics screen name use. Reserved points can also show a list of contacts.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.POI;
import ch.selnorix.medactamore.model.POIReserved;
import ch.selnorix.medactamore.ui.adapters.ReferencesAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;
import ch.selnorix.medactamore.ui.components.ImageDownloader;

public class MapDetailFragment extends BaseNavigationFragment implements  View.OnClickListener{

    private static final String BUNDLE_POI_ID = "poiId";
    private static final String BUNDLE_RESERVED = "isReserved";
    private POI mPOI;
    private POIReserved mReservedPOI;
    private ImageView mImgHeader;
    private LinearLayout mLinearLayoutButton;
    /**
     * Chooses between the two models. Exactly one of mPOI and mReservedPOI is looked up in
     * onCreate, and every later method checks this flag together with the matching field.
     */
    private boolean isReserved;

    /**
     * eventId is stored but not read back in this class.
     */
    public static MapDetailFragment newInstance(String poiId, String eventId, boolean isReserved) {
        MapDetailFragment fragment = new MapDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EVENT_ID, eventId);
        bundle.putString(BUNDLE_POI_ID, poiId);
        bundle.putBoolean(BUNDLE_RESERVED, isReserved);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String poiId = getArguments().getString(BUNDLE_POI_ID, null);
        this.isReserved = getArguments().getBoolean(BUNDLE_RESERVED, false);
        // A non-null id with isReserved false loads a regular POI. Every other case, including a
        // null id, takes the reserved lookup.
        if(poiId != null && !isReserved){
            mPOI = Service.getInstance().getPOIById(poiId);
        }else {
            mReservedPOI = Service.getInstance().getPOIReservedById(poiId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_map_detail, container, false);
        // If the lookup returned null, neither init runs and the inflated layout is returned
        // unfilled.
        if(mReservedPOI != null && isReserved) {
           initWithReservedPoi(fragmentView);
        }
        if(mPOI != null && !isReserved) {
            initWithPoi(fragmentView);
        }

        return fragmentView;
    }

    private void initWithPoi(View fragmentView){
        TextView txtTitle = fragmentView.findViewById(R.id.fragmentMapDetail_title);
        txtTitle.setText(mPOI.title);

        WebView txtDescription = fragmentView.findViewById(R.id.fragmentMapDetail_description);
        // Wraps the detail HTML in a minimal page with an inline style for font, size and grey
        // text. The base URL is null, so relative links in the detail have nothing to resolve
        // against.
        txtDescription.loadDataWithBaseURL(null, "<html><style>body{font-family:'sans-serif-light'; font-size:14px; color:rgb(93,93,93);}</style>" +
                        mPOI.detail + "</html>", "text/html", "utf-8",
                null);


        mImgHeader = fragmentView.findViewById(R.id.fragmentMapDetail_imgHeader);
        // The file name derived from the banner URL is passed along with it, and the placeholder
        // drawable is given for when no image is loaded.
        ImageDownloader.loadImage(getActivity(), mImgHeader, mPOI.bannerImageUrl, Utility.getFileNameFromUrl(mPOI.bannerImageUrl), R.drawable.img_sezione_home_evento_placeholder);

        ImageButton buttonCall   = fragmentView.findViewById(R.id.imageButton_phone);
        ImageButton buttonSendMail = fragmentView.findViewById(R.id.imageButton_email);
        ImageButton buttonNavigate = fragmentView.findViewById(R.id.imageButton_navigate);

        // The listener is attached only when a phone number exists, so onClick gets phone clicks
        // only for points with one. Alpha 0.5 marks the button as inactive.
        if(!Utility.isStringEmpty(mPOI.phone)) {
            buttonCall.setOnClickListener(this);
            buttonCall.setAlpha(1f);
        } else {
            buttonCall.setAlpha(0.5f);
        }

        if(!Utility.isStringEmpty(mPOI.email)) {
            buttonSendMail.setOnClickListener(this);
            buttonSendMail.setAlpha(1f);
        } else {
            buttonSendMail.setAlpha(0.5f);
        }

        // Navigation is always enabled because every point has coordinates.
        buttonNavigate.setOnClickListener(this);
        buttonNavigate.setAlpha(1f);
    }

    private void initWithReservedPoi(View fragmentView){

        TextView txtTitle = fragmentView.findViewById(R.id.fragmentMapDetail_title);
        txtTitle.setText(mReservedPOI.title);

        WebView txtDescription = fragmentView.findViewById(R.id.fragmentMapDetail_description);
        txtDescription.loadDataWithBaseURL(null, "<html><style>body{font-family:'sans-serif-light'; font-size:14px; color:rgb(93,93,93);}</style>" +
                        mReservedPOI.detail + "</html>", "text/html", "utf-8",
                null);

        mImgHeader = fragmentView.findViewById(R.id.fragmentMapDetail_imgHeader);
        ImageDownloader.loadImage(getActivity(), mImgHeader, mReservedPOI.bannerImageUrl, Utility.getFileNameFromUrl(mReservedPOI.bannerImageUrl), R.drawable.img_sezione_home_evento_placeholder);

        ImageButton buttonCall   = fragmentView.findViewById(R.id.imageButton_phone);
        ImageButton buttonSendMail = fragmentView.findViewById(R.id.imageButton_email);
        ImageButton buttonNavigate = fragmentView.findViewById(R.id.imageButton_navigate);

        if(!Utility.isStringEmpty(mReservedPOI.phone)) {
            buttonCall.setOnClickListener(this);
            buttonCall.setAlpha(1f);
        } else {
            buttonCall.setAlpha(0.5f);
        }

        if(!Utility.isStringEmpty(mReservedPOI.email)) {
            buttonSendMail.setOnClickListener(this);
            buttonSendMail.setAlpha(1f);
        } else {
            buttonSendMail.setAlpha(0.5f);
        }

        buttonNavigate.setOnClickListener(this);
        buttonNavigate.setAlpha(1f);
        // The contacts section is set up only when there is at least one contact.
        if(mReservedPOI.getContacts().size()>0){
            initReferencesList(fragmentView);
        }
    }

    private void initReferencesList(View fragmentView){

        RecyclerView recyclerView = fragmentView.findViewById(R.id.referencesList);
        // Nested scrolling is turned off so the list scrolls with its parent container instead of
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
        ReferencesAdapter adapter= new ReferencesAdapter(mReservedPOI.getContacts(),getContext());
        RecyclerView.LayoutManager layoutManager= new LinearLayoutManager(getContext());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        LinearLayout areaReferences = fragmentView.findViewById(R.id.contactsArea);
        // The contacts area is made visible only here, so reserved points without contacts and
        // regular points never switch it on.
        areaReferences.setVisibility(View.VISIBLE);


    }
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onConfigurationChanged can resize the spacers later; it stays null until the
        // view exists, which that method checks.
        mLinearLayoutButton = view.findViewById(R.id.fragmentMapDetail_buttonContainer);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mLinearLayoutButton != null) {
            // The weight comes from an integer resource, so it can differ between configurations
            // such as orientation. Each Space child gets width 0, matching height and that weight,
            // so the buttons are spaced evenly again.
            int weight = getResources().getInteger(R.integer.fragment_faculty_space_weight);
            for(int i = 0; i < mLinearLayoutButton.getChildCount(); i++) {
                View child = mLinearLayoutButton.getChildAt(i);
                if(child instanceof Space) {
                    child.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is appended to the base name. For a point titled "Pharmacy", the screen name
        // becomes the constant followed by ": Pharmacy". With no loaded point, the base name is
        // used alone.
        String screenName = GlobalConstants.K_GA_MAP_DETAIL;
        if(mPOI != null && !isReserved){
            screenName += ": "+mPOI.title;
        } else if (mReservedPOI != null && isReserved){
            screenName += ": " + mReservedPOI.title;
        }

        setFragmentScreenName(screenName);

    }

    @Override
    public void onClick(View v) {
        // A detached fragment ignores clicks, because the intents below need an activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            String phoneNumber;
            double latitude , longitude;
            switch (v.getId()){
                case R.id.imageButton_phone:
                    // The flag-plus-null checks pick the same model as onCreateView, so a click
                    // always uses the object whose data is on screen.
                    if(mPOI != null && !isReserved) {
                        phoneNumber = mPOI.phone;
                        Utility.openPhoneIntent(phoneNumber, activity);
                    } else if (mReservedPOI != null && isReserved){
                        phoneNumber = mReservedPOI.phone;
                        Utility.openPhoneIntent(phoneNumber, activity);
                    }
                    break;

                case R.id.imageButton_navigate:
                    if(mPOI != null && !isReserved) {
                        latitude = mPOI.latitude;
                        longitude = mPOI.longitude;
                        Utility.openMapIntent(latitude, longitude, activity);
                    } else if (mReservedPOI != null && isReserved){
                        latitude = mReservedPOI.latitude;
                        longitude = mReservedPOI.longitude;
                        Utility.openMapIntent(latitude, longitude, activity);
                    }
                    break;
                case R.id.imageButton_email:
                    if(mPOI != null && !isReserved) {
                        String mail = mPOI.email;
                        Utility.openMailIntent(mail, activity);
                    } else if (mReservedPOI != null && isReserved){
                        String mail = mReservedPOI.email;
                        Utility.openMailIntent(mail, activity);
                    }
                    break;

            }
        }

    }
}
