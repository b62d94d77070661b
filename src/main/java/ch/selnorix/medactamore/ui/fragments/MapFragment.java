/*
 * Shows an event's points of interest on a Google map, with a sliding bottom panel that lists
 * them. Once the map is ready, the event's parent POIs are drawn as cluster markers. Clicking one
 * clears the map, draws its children, fills the list and fits the camera to them; zooming out to
 * level 7 or below brings the parents back. The two marker lookup maps, the opened-parent fields
 * and the marker click listener are shared state that each redraw clears or replaces together with
 * the map. Choosing a list row centres its marker, and clicking a marker's info window opens that
 * POI's detail screen.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Event;
import ch.selnorix.medactamore.model.POI;
import ch.selnorix.medactamore.ui.adapters.LocationsAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapFragment extends BaseNavigationFragment implements OnMapReadyCallback, LocationsAdapter.LocationsAdapterListener {

    private static final String ON_MAP_READY_CALLBACK = "OnMapReady_Callback";
    /**
     * Zoom threshold: when a camera move reports this level or less, the opened parent's children
     * are replaced by the parent markers again.
     */
    private static final float MINIMUM_GOOGLE_MAPS_ZOOM = 7f;
    /**
     * Zoom used when the camera focuses on a set that holds a single POI.
     */
    private static final float STANDARD_GOOGLE_MAPS_ZOOM = 8.5f;


    private SupportMapFragment mMapFragment;
    private GoogleMap mGoogleMap;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    private SlidingUpPanelLayout mSlidingPaneLayout;
    private LinearLayout mBottomSheetLayout;

    //Parent Main POI state of click
    private boolean mParentPOIAlreadyOpened = false;

    //The parent POI previously opened
    private POI mLastParentPOIOpened = null;

    //Previously shown original Parent POIs
    private List<POI> mParentPOIs;

    //Current event
    private Event mCurrentEvent;

    /**
     * Maps a marker id to the POI it was drawn for. Parent clicks and info-window clicks look POIs
     * up here, so it is cleared every time the map is cleared.
     */
    private HashMap<String, POI> eventMarkerMap = new HashMap<String, POI>();
    /**
     * Maps a POI id to its marker and is filled only for child markers. List row clicks use it to
     * open that marker's info window.
     */
    private HashMap<Long, Marker> mapMarkers = new HashMap<Long, Marker>();


    /* POI TYPES */
    public static final String POI_TYPE_GENERIC = "generic";
    /**
     * These strings are matched against poi.type to choose a child marker icon; any other value
     * falls through to the default icon.
     */
    public static final String POI_TYPE_CONGRESS = "congress";
    public static final String POI_TYPE_HOTEL = "hotel";
    public static final String POI_TYPE_MAIN_LOCATION = "mainLocation";
    public static final String POI_TYPE_SECONDARY_LOCATION = "secondaryLocation";

    public MapFragment() {
    }

    /**
     * The event id travels in the fragment arguments, so it is still there when the system
     * recreates the fragment.
     */
    public static MapFragment newInstance(String eventId) {
        MapFragment fragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EVENT_ID, eventId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs only when the activity handles the configuration change itself. It resizes the bottom
     * sheet the same way onViewCreated does: landscape uses the landscape height, and every other
     * orientation value uses the portrait height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;

        switch (orientation) {
            default:
                SlidingUpPanelLayout.LayoutParams portraitParams = (SlidingUpPanelLayout.LayoutParams) mBottomSheetLayout.getLayoutParams();
                //Changes the height to the specified *pixels*
                portraitParams.height = (int) getResources().getDimension(R.dimen.bottom_sheet_height_portrait);
                mBottomSheetLayout.setLayoutParams(portraitParams);
                mBottomSheetLayout.requestLayout();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                SlidingUpPanelLayout.LayoutParams landscapeParams = (SlidingUpPanelLayout.LayoutParams) mBottomSheetLayout.getLayoutParams();
                //Changes the height to the specified *pixels*
                landscapeParams.height = (int) getResources().getDimension(R.dimen.bottom_sheet_height_landscape);
                mBottomSheetLayout.setLayoutParams(landscapeParams);
                mBottomSheetLayout.requestLayout();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onMapReady reads mCurrentEvent, so it is set before the map is requested below.
        mCurrentEvent = getEvent();

        //Parent POI is clicked
        mParentPOIAlreadyOpened = false;

        // The map is a child fragment declared in this layout. getMapAsync later calls onMapReady;
        // if the child fragment is absent, no markers are ever drawn.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_googleMaps);
        if(mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //The panel layout
        mBottomSheetLayout = view.findViewById(R.id.bottomSheetLayout);

        getEvent().getMainSections();

        // A transparent fade colour keeps the map fully visible while the panel is expanded.
        mSlidingPaneLayout = view.findViewById(R.id.sliding_layout);
        mSlidingPaneLayout.setCoveredFadeColor(Color.TRANSPARENT);


        View locationView = view.findViewById(R.id.tvLocationView);

        // Sizes the bottom sheet for the current orientation. The same switch in
        // onConfigurationChanged keeps the size right after a rotation handled in place.
        int orientation = getResources().getConfiguration().orientation;

        switch (orientation) {
            default:
                SlidingUpPanelLayout.LayoutParams portraitParams = (SlidingUpPanelLayout.LayoutParams) mBottomSheetLayout.getLayoutParams();
                //Changes the height to the specified *pixels*
                portraitParams.height = (int) getResources().getDimension(R.dimen.bottom_sheet_height_portrait);
                mBottomSheetLayout.setLayoutParams(portraitParams);
                mBottomSheetLayout.requestLayout();
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                SlidingUpPanelLayout.LayoutParams landscapeParams = (SlidingUpPanelLayout.LayoutParams) mBottomSheetLayout.getLayoutParams();
                //Changes the height to the specified *pixels*
                landscapeParams.height = (int) getResources().getDimension(R.dimen.bottom_sheet_height_landscape);
                mBottomSheetLayout.setLayoutParams(landscapeParams);
                mBottomSheetLayout.requestLayout();
                break;
        }

        // Only locationView starts a drag of the panel, so touches on the list below it scroll the
        // list instead of moving the panel.
        mSlidingPaneLayout.setDragView(locationView);

        mRecyclerView = view.findViewById(R.id.recyclerView_ListPoi);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName(GlobalConstants.K_GA_MAP);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in a field for OnLocationPOIClicked, which moves the camera only once the map
        // exists.
        mGoogleMap = googleMap;

        //We must show the main folders if exist
        mParentPOIs = mCurrentEvent.getEventParentPOIs();

        // Three cases. If a parent was left open, its children are redrawn without animation and
        // the zoom listener is installed again. If the event has parents, they are drawn and
        // framed. Otherwise every POI of the event is drawn as a child, and no zoom listener is
        // set because there is no parent level to return to.
        if (mLastParentPOIOpened != null) {
            //When we rotate the device we need to open last one opened

            List<POI> pois = mCurrentEvent.getChildrenPOIs(mLastParentPOIOpened.poiId);
            showChildrenPOIs(googleMap, pois, true);

            setZoomLevelListener(mGoogleMap);

        } else if (mParentPOIs != null && mParentPOIs.size() != 0) {

            //We have root folders
            showParentPOIs(googleMap, mParentPOIs);

            //Zoom to the center
            setMapBounds(googleMap, mParentPOIs,true);

        } else {
            //The event has no root folders, so all its POIs are shown directly
            mParentPOIs = mCurrentEvent.getPOIs();
            showChildrenPOIs(googleMap, mParentPOIs,true);
        }

        // The info window of any marker opens the detail screen of the POI behind it, found
        // through eventMarkerMap.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                final POI selectedPoi = eventMarkerMap.get(marker.getId());

                // Open the POI detail through a handler
                Handler handler = new Handler();
                // Posting the runnable makes the fragment replacement run in a later message on
                // this thread's looper, after the map's click callback has returned.
                final Runnable selected = new Runnable() {
                    @Override
                    public void run() {

                        MapDetailFragment fragment = MapDetailFragment.newInstance(selectedPoi.poiId, mCurrentEvent.eventId, false);
                        replaceFragment(fragment);

                    }
                };
                handler.post(selected);
            }
        });

        //Position our current location
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // setMyLocationEnabled needs the location permission, so the my-location layer is
            // turned on only when fine location is already granted; the permission is not
            // requested here.
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Removes the child map fragment; commit schedules the removal rather than performing it at
     * once.
     */
    public void removeMapFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_googleMaps);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Parent markers all use the cluster icon and are recorded only in eventMarkerMap, not in
     * mapMarkers. The parent click listener is installed last and replaces the child listener set
     * by showChildrenPOIs.
     */
    private void showParentPOIs(GoogleMap googleMap, List<POI> pois) {
        //Show first root folders in the map
        if (pois != null && pois.size() > 0) {
            for (POI poi : pois
                    ) {
                LatLng coordinates = new LatLng(poi.latitude, poi.longitude);
                Marker marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_cluster)));
                eventMarkerMap.put(marker.getId(), poi);
            }
        }

        setParentPOIsClickListener(googleMap);
    }

    /**
     * Shows the given POIs both as rows in the bottom list and as markers, then frames them;
     * firstCall true jumps the camera and false animates it. Markers are added to whatever is
     * already on the map, so callers that replace a level clear the map and both lookup maps
     * first.
     */
    private void showChildrenPOIs(GoogleMap googleMap, List<POI> pois, boolean firstCall) {
        LocationsAdapter locationsAdapter = new LocationsAdapter(pois);
        locationsAdapter.setLocationsAdapterListener(this);
        // The list's click callback is this fragment's OnLocationPOIClicked, which finds markers
        // in mapMarkers as filled below.
        mRecyclerView.setAdapter(locationsAdapter);
        Marker marker;

        if (pois != null && pois.size() > 0) {
            for (POI poi : pois
                    ) {
                LatLng coordinates = new LatLng(poi.latitude, poi.longitude);

                // Generic POIs use a downloaded icon when mapIconUrl is set, a bundled drawable
                // when mapIconImage is set, and the default icon otherwise. The other types each
                // have a fixed icon.
                switch (poi.type) {
                    case POI_TYPE_GENERIC:

                        if(poi.mapIconUrl!=null&&!poi.mapIconUrl.isEmpty()){

                            // The bitmap is fetched from Service by the file name taken from the
                            // icon URL.
                            Bitmap icon = Service.getInstance().getBitmapWithFileName(Utility.getFileNameFromUrl(poi.mapIconUrl));
                            marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromBitmap(icon)));
                            mapMarkers.put(poi.getId(),marker);

                        }else if(poi.mapIconImage!=null&&!poi.mapIconImage.isEmpty()){

                            //The icon is a bundled drawable named after the POI icon image
                            String drawableName = "poi_" + poi.mapIconImage;

                            Context context = getActivity().getApplicationContext();
                            // For example, mapIconImage "x" looks up drawable "poi_x".
                            // getIdentifier returns 0 when no drawable of that name exists; such a
                            // POI gets the generic icon.
                            int resourceId = context.getResources().getIdentifier(drawableName , "drawable", context.getPackageName());
                            if (resourceId == 0) {
                                resourceId = R.drawable.ico_map_mypoi_selnorix;
                            }

                            marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(resourceId)));
                            mapMarkers.put(poi.getId(),marker);


                        } else {

                            marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_selnorix)));
                            mapMarkers.put(poi.getId(),marker);
                        }

                        break;

                    case POI_TYPE_CONGRESS:

                        marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_congress)));
                        mapMarkers.put(poi.getId(),marker);

                        break;

                    case POI_TYPE_HOTEL:

                        marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_hotel)));
                        mapMarkers.put(poi.getId(),marker);

                        break;

                    case POI_TYPE_MAIN_LOCATION:
                        marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_selnorix)));
                        mapMarkers.put(poi.getId(),marker);

                        break;

                    case POI_TYPE_SECONDARY_LOCATION:

                        marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_other)));
                        mapMarkers.put(poi.getId(),marker);

                        break;

                    default:
                        marker = googleMap.addMarker(new MarkerOptions().title(poi.title).position(coordinates).icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_mypoi_selnorix)));
                        mapMarkers.put(poi.getId(),marker);

                        break;

                }

                // Each child drawn is recorded in eventMarkerMap, and by the switch above in
                // mapMarkers too, so both info-window clicks and list clicks can find it.
                eventMarkerMap.put(marker.getId(), poi);
            }
        }

        // With an empty list, setMapBounds finds no positions and leaves the camera where it is.
        setMapBounds(googleMap, pois, firstCall);

        // Returning false keeps the map's default marker click handling, which shows the info
        // window and centres the marker. It also replaces the parent listener, so clicking a child
        // opens no further level.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

    }


    /**
     * Frames the POIs with padding of one tenth of the screen width; for example, a 1080 px wide
     * display gives 108 px. firstCall true moves the camera at once, otherwise it animates.
     */
    private void setMapBounds(GoogleMap googleMap, List<POI> pois, boolean firstCall) {

        List<LatLng> poiPositions = getPOIsPositions(pois);

        if (poiPositions != null && poiPositions.size() > 0) {
            //Create the builder to collect all the latLng objects
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            for (LatLng latlng : poiPositions) {
                boundsBuilder.include(latlng);
            }

            //Create the bounds from latlngBuilder to set into map camera.
            LatLngBounds bounds = boundsBuilder.build();

            //Create the camera with bounds and padding to set into map

            final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    bounds, (int) (0.1 * getDeviceWidth()));


            //this is a single POI not a List of POIs so we need to focus (center the POI and set the zoom) to it directly
            if (pois.size() == 1) {

                // A bounds box around a single point has no extent, so the lone POI is centred at
                // STANDARD_GOOGLE_MAPS_ZOOM (8.5) instead.
                POI poi = pois.get(0);

                LatLng coordinates = new LatLng(poi.latitude, poi.longitude);

                if (firstCall) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, STANDARD_GOOGLE_MAPS_ZOOM));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, STANDARD_GOOGLE_MAPS_ZOOM));
                }

            } else {
                //this is a list of POIs not just a single POI, so we need the bounds that include every POI
                if (firstCall) {
                    googleMap.moveCamera(cameraUpdate);
                } else {
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        }
    }

    /**
     * Returns one LatLng per POI, in list order; an empty list gives an empty result.
     */
    private List<LatLng> getPOIsPositions(List<POI> pois) {
        List<LatLng> poiPositions = new ArrayList<>();

        for (POI poi : pois
                ) {
            poiPositions.add(new LatLng(poi.latitude, poi.longitude));
        }

        return poiPositions;
    }

    /**
     * Set the click listener that opens the children POIs of a clicked parent POI
     *
     * @param googleMap
     */
    private void setParentPOIsClickListener(final GoogleMap googleMap) {

        // Returning true consumes the click, so the map's default handling (info window and
        // centring) is skipped for parent markers. The flag stops a second parent from being
        // opened while one is open.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                if (!mParentPOIAlreadyOpened) {

                    POI poi = eventMarkerMap.get(marker.getId());
                    List<POI> pois = mCurrentEvent.getChildrenPOIs(poi.poiId);

                    // A parent with no children leaves the parent markers in place and the flag
                    // unset.
                    if (pois != null && pois.size() > 0) {
                        // The map and both lookup maps are cleared together, so no stale marker id
                        // can lead back to a parent-level POI.
                        googleMap.clear();
                        eventMarkerMap.clear();
                        mapMarkers.clear();
                        showChildrenPOIs(googleMap, pois, false);

                        //Restore the parent POIs when zooming out again
                        setZoomLevelListener(googleMap);

                        // Remembering the parent lets onMapReady reopen its children when the map
                        // is created again.
                        mParentPOIAlreadyOpened = true;
                        mLastParentPOIOpened = poi;
                    }
                }

                return true;
            }
        });
    }

    /**
     * Runs on every camera move. At zoom 7 or less it forgets the opened parent; if parents exist,
     * it redraws them, which reinstalls the parent click listener, and empties the children list
     * whose markers are gone.
     */
    private void setZoomLevelListener(final GoogleMap googleMap) {
        //When the zoom drops to the minimum level, restore the parent POIs
        googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Example: children are framed around zoom 8.5, and the user pinches out until the
                // camera reports 7.0; both fields are reset and the parents are redrawn. The
                // listener stays installed, so each further move at or below 7 clears the map and
                // redraws the parents again.
                if (googleMap.getCameraPosition().zoom <= MINIMUM_GOOGLE_MAPS_ZOOM) {

                    mParentPOIAlreadyOpened = false;
                    mLastParentPOIOpened = null;

                    if (mParentPOIs != null && mParentPOIs.size() > 0) {
                        googleMap.clear();
                        eventMarkerMap.clear();
                        mapMarkers.clear();
                        showParentPOIs(googleMap, mParentPOIs);
                        // Clearing the adapter empties the bottom list, because its POIs no longer
                        // have markers.
                        mRecyclerView.setAdapter(null);
                    }
                }
            }
        });
    }

    /**
     * Returns the pixel width of the default display, used only to compute the bounds padding.
     */
    private int getDeviceWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Collapses the panel so the map shows, opens the info window of the POI's marker, and
     * animates the camera to centre that POI.
     */
    @Override
    public void OnLocationPOIClicked(POI poi) {
        mSlidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        // Rows and markers are built from the same list in showChildrenPOIs, so a POI that is
        // listed has an entry here.
        Marker marker = mapMarkers.get(poi.getId());
        marker.showInfoWindow();

        List<POI> list = new ArrayList<>();
        list.add(poi);
        if (mGoogleMap != null) {

            List<LatLng> poiPositions = getPOIsPositions(list);

            if (poiPositions != null && poiPositions.size() > 0) {
                //Create the builder to collect all the latLng objects
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                for (LatLng latlng : poiPositions) {
                    boundsBuilder.include(latlng);
                }

                //Create the bounds from latlngBuilder to set into map camera.
                LatLngBounds bounds = boundsBuilder.build();

                //Create the camera with bounds and padding to set into map

                final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                        bounds, (int) (0.1 * getDeviceWidth()));


                //this is a single POI not a List of POIs so we need to focus (center the POI and set the zoom) to it directly
                POI locatedPOI = list.get(0);

                LatLng coordinates = new LatLng(locatedPOI.latitude, locatedPOI.longitude);
                // Zoom 14 is closer than the 8.5 used for framing, which brings the chosen POI
                // into focus.
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 14f));
            }

        }
    }
}
