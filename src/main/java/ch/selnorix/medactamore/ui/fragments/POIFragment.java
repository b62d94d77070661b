/*
 * Shows the reserved points of interest of one event either as map markers or as a list, with live
 * text search and pull-to-refresh. The event id comes in through newInstance's arguments.
 * onCreateView binds the views and asks for the map asynchronously, and onMapReady triggers the
 * first load. loadData is the central path: it restores the full list from backup, filters it by
 * the search query, then rebuilds the markers and the list adapter. selectedPoi and zoomSelected
 * remember the last tapped item, so a rebuilt map reopens its info window at the saved zoom;
 * tapping an info window or a list row replaces this screen with a detail fragment.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.POIReserved;
import ch.selnorix.medactamore.ui.adapters.POIReservedAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class POIFragment extends BaseNavigationFragment implements OnMapReadyCallback, POIReservedAdapter.OnItemClickListener {

    private Context mContext;
    private boolean isConnected;
    private View rootView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * backup is the full list from the latest Service read, and data is the filtered subset
     * currently shown; filter replaces data but never backup.
     */
    private List<POIReserved> data, backup;
    private POIReserved selectedPoi;
    private String eventID;
    private SweetAlertDialog loadingDialog;
    /**
     * Tells loadData which view to restore. The constructor sets it false, and onCreate sets it
     * true whenever arguments are present.
     */
    private boolean isMapShowing;
    private GoogleMap mMap;
    private SupportMapFragment mMapFragment;
    private static final float STANDARD_GOOGLE_MAPS_ZOOM = 8.5f;
    /**
     * Camera zoom used when re-centering on selectedPoi: the current zoom after a marker tap, 12
     * after a list tap, and 0 after cancelling the search.
     */
    private float zoomSelected;
    /**
     * Keyed by Marker.getId() so that a tapped marker resolves back to its item; rebuilt together
     * with mapMarkers on every createMarkers.
     */
    private HashMap<String, POIReserved> eventMarkerMap= new HashMap<>();
    /**
     * Keyed by the item's getId() so that createMarkers can find the marker of selectedPoi after
     * rebuilding.
     */
    private HashMap<Long, Marker> mapMarkers = new HashMap<>();
    private POIReservedAdapter adapter;

    @BindView(R.id.title) TextView title;
    @BindView(R.id.layoutLastUpdate) RelativeLayout layoutLastUpdate;
    @BindView(R.id.imageLastUpdate) ImageView imageLastUpdate;
    @BindView(R.id.textLastUpdate) TextView textLastUpdate;
    @BindView(R.id.layoutSearchBar) View layoutSearchBar;
    @BindView(R.id.swiperefresh) SwipeRefreshLayout swiperefresh;
    @BindView(R.id.searchView) SearchView searchView;
    @BindView(R.id.buttonSearchCancel) Button buttonSearchCancel;
    @BindView(R.id.layoutMap) RelativeLayout layoutMap;
    @BindView(R.id.layoutList) RelativeLayout layoutList;
    @BindView(R.id.poiList) RecyclerView poiList;
    @BindView(R.id.buttonMapList) ImageButton buttonMapList;
    @BindView(R.id.emptyData) RelativeLayout emptyData;

    public POIFragment() {
        isMapShowing = false;
    }

    /**
     * The "eventId" key must match the one onCreate reads back.
     */
    public static POIFragment newInstance(String eventId) {
        POIFragment fragment = new POIFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DAV", "onCreate");

        Bundle args = getArguments();

        // Connectivity is sampled only once here; onMapReady uses it to decide between downloading
        // and showing whatever Service already holds.
        if (args != null) {
            mContext = getContext();
            isConnected = Utility.isNetworkAvailable(mContext);
            eventID = args.getString("eventId");
            isMapShowing=true;
            data= null;
            zoomSelected = 0f;
            selectedPoi = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_poi, container, false);
        ButterKnife.bind(this, rootView);
        loadingDialog = Utility.getDefaultLoadingDialog(getActivity(), getString(R.string.loading_loadingWebViewMessage));
        // Nothing is loaded until the map callback arrives, because the first loadData call
        // happens in onMapReady.
        mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_googleMaps);
        if(mMapFragment != null)
            mMapFragment.getMapAsync(POIFragment.this);
        initSearch();
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is cleared at once because downloadPois shows its own
                        // loading dialog; when offline, the swipe does nothing.
                        swiperefresh.setRefreshing(false);
                        if(Utility.isNetworkAvailable(mContext))
                            downloadPois();
                    }
                }
        );
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        poiList.setLayoutManager(mLinearLayoutManager);

        buttonMapList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode flips by current visibility, and loadData then re-applies it through
                // isMapShowing, or shows the empty state if the filter leaves nothing.
                if (layoutMap.getVisibility()==View.VISIBLE)
                    showList();
                else
                    showMap();
                loadData(false);
            }
        });
        // Everything except the empty message stays hidden until a load produces at least one
        // item.
        showEmpty();
        setLastUpdate();
        return rootView;
    }

    /**
     * Every text change reruns loadData, so filtering is live; submitting only drops focus, posted
     * so it runs after the submit handling returns.
     */
    private void initSearch() {
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.clearFocus();
                    }
                });
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                loadData(false);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                loadData(false);
                return false;
            }
        });

        buttonSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing selectedPoi as well lets the rebuilt map fit all markers instead of
                // zooming back to the last item.
                searchView.setQuery("", false);
                searchView.clearFocus();
                selectedPoi = null;
                zoomSelected=0;
                loadData(false);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("DAV", "onMapReady");
        mMap = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Returning false keeps the map's default marker behaviour of centering and opening the
        // info window; the listener only records the item and zoom for later rebuilds.
        mMap.setOnMarkerClickListener(
                new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        zoomSelected = mMap.getCameraPosition().zoom;
                        selectedPoi = eventMarkerMap.get(marker.getId());
                        return false;
                    }
                });
        mMap.setOnInfoWindowClickListener(
                new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        zoomSelected = mMap.getCameraPosition().zoom;
                        selectedPoi = eventMarkerMap.get(marker.getId());
                        // The replacement is posted so it runs after this map callback has
                        // returned.
                        new Handler().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        MapDetailFragment mapDetailFragment = MapDetailFragment.newInstance(selectedPoi.poiId, eventID, true);
                                        replaceFragment(mapDetailFragment);
                                    }
                                }
                        );
                    }
                });
        // data is still null only before the first load of this instance. When the view is
        // recreated, for example on coming back from the detail screen, it is re-rendered from
        // backup without any network call.
        if (data==null){
            if (isConnected)
                downloadPois();
            else {
                loadData(true);
            }
        }
        else
            loadData(false);
    }

    /**
     * The icon reflects current connectivity, not the age of the stored data.
     */
    private void setLastUpdate() {
        if (Utility.isNetworkAvailable(mContext))
            imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_recent));
        else
            imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_old));

        // "poilast" holds milliseconds since the epoch; 0 means no time was ever stored, and the
        // text then shows the not-available string.
        long lastTime = App.getSharedPreferences().getLong("poilast", 0);
        if (lastTime!=0){
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            cal.setTimeInMillis(lastTime);
            // Day/month/year, a literal dash, then 24-hour hours:minutes:seconds in the device
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy '-' HH:mm:ss", Locale.getDefault());
            textLastUpdate.setText(getResources().getString(R.string.last_update)+" "+sdf.format(cal.getTime()));
        }
        else
            textLastUpdate.setText(getResources().getString(R.string.last_update)+" "+getResources().getString(R.string.not_available));
    }

    /**
     * Shows a blocking dialog for the duration of the request; the callback below ends it and
     * reloads.
     */
    private void downloadPois() {
        loadingDialog.show();
        Service.getInstance().downloadPoi(eventID, new ServiceOperation.OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String errorMessage, Object processedResult) {
                // The list is reloaded from Service whatever the outcome; success and errorMessage
                // are not read. A fragment detached meanwhile only closes its loading dialog.
                loadingDialog.dismiss();
                if (getContext() == null) return;
                setLastUpdate();
                loadData(true);
            }
        });
    }

    /**
     * Keeps the items whose title or type contains the query, ignoring case; an empty query keeps
     * all of them. For example, the query "HOS" matches type "hospital". The caller must ensure
     * that data is non-null.
     */
    private void filter() {
        List<POIReserved> filteredData = new ArrayList<>();
        for(POIReserved d : data){
            boolean add = true;
            String query = searchView.getQuery().toString();
            if(query.length() > 0) {
                add = d.title.toLowerCase().contains(query.toLowerCase()) || d.type.toLowerCase().contains(query.toLowerCase());
            }
            if(add)
                filteredData.add(d);
        }
        data = filteredData;
    }

    /**
     * With fromServer true, the list Service currently holds becomes the new backup; with false,
     * only the filter and the views are refreshed.
     */
    private void loadData(boolean fromServer) {
        //create data
        if (fromServer){
            data = Service.getInstance().getPOISReserved();
            backup = data;
        }
        // Each call starts from backup so that successive queries do not narrow each other. Before
        // the first load there is nothing to show; that load applies the query.
        data = backup;
        if (data == null) return;
        filter();
        //populate views inside the fragment
        if (data.size()>0){
            if (isMapShowing)
                showMap();
            else
                showList();
            createMarkers(data);
            createList(data);
        }
        else {
            poiList.setAdapter(null);
            mMap.clear();
            emptyData.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);
        }


    }

    /**
     * Clears the map and both lookup maps before adding markers, so no stale marker id can resolve
     * to an item. The icon is chosen by type: "hotel" gets location1, "hospital" gets location2,
     * any other type gets location3.
     */
    private void createMarkers(List<POIReserved> pois) {
        eventMarkerMap=new HashMap<>();
        mapMarkers = new HashMap<>();
        mMap.clear();
        for (POIReserved d : pois) {
            Marker m;
            LatLng ll = new LatLng(d.latitude, d.longitude);
            switch (d.type) {
                case "hotel":
                    m = mMap.addMarker(new MarkerOptions()
                            .title(d.title)
                            .position(ll)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_location1_poi))
                    );
                    mapMarkers.put(d.getId(),m);
                    break;
                case "hospital":
                    m = mMap.addMarker(new MarkerOptions()
                            .title(d.title)
                            .position(ll)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_location2_poi))
                    );
                    mapMarkers.put(d.getId(),m);
                    break;
                default:
                    m = mMap.addMarker(new MarkerOptions()
                            .title(d.title)
                            .position(ll)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_location3_poi))
                    );
                   mapMarkers.put(d.getId(),m);

                    break;
            }
            eventMarkerMap.put(m.getId(),d);
        }
        // First fits the camera to all markers; the block below then overrides this if the
        // selected item survived the filter.
        setMapBounds(mMap, pois, true);
        if(selectedPoi != null) {
            // If selectedPoi was filtered out, no marker is found and the bounds view is kept.
            Marker selectedMarker = mapMarkers.get(selectedPoi.getId());
            if(selectedMarker != null) {
                selectedMarker.showInfoWindow();
                LatLng selectedCoord = new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedCoord, zoomSelected));
            }
        }
    }

    /**
     * Does nothing when there are no positions. The only call in this class passes firstCall true,
     * so the camera moves without animation.
     */
    private void setMapBounds(GoogleMap googleMap, List<POIReserved> pois, boolean firstCall) {
        List<LatLng> locations = Utility.getPOIsPositions(pois);
        if (locations != null && locations.size() > 0) {


            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng ll : locations) {
                builder.include(ll);
            }
            LatLngBounds bounds = builder.build();

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // For example, a 1080 px wide screen gives 162 px of padding. The bounds are fitted
            // against the full screen size, not the map view's size.
            int padding = (int) (width * 0.15); // offset from edges of the map 15% of screen width

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);

            // A single item would give point-sized bounds, so the camera is instead centered on it
            // at the fixed zoom of 8.5.
            if(pois.size() == 1) {
                POIReserved poi = pois.get(0);
                LatLng ll = new LatLng(poi.latitude, poi.longitude);
                if(firstCall) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, STANDARD_GOOGLE_MAPS_ZOOM));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, STANDARD_GOOGLE_MAPS_ZOOM));
                }
            } else {
                if(firstCall) {
                    googleMap.moveCamera(cu);
                } else {
                    googleMap.animateCamera(cu);
                }
            }
        }
    }

    /**
     * A new adapter is created on every load, with this fragment receiving its row clicks.
     */
    private void createList(final List<POIReserved> pois) {

        adapter = new POIReservedAdapter(pois,mContext,POIFragment.this);
        poiList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(POIReserved poi) {
        // The fixed zoom is applied only if the map is rebuilt later and this item still passes
        // the filter.
        zoomSelected=12f;
        selectedPoi = poi;
        MapDetailFragment mapDetailFragment = MapDetailFragment.newInstance(poi.poiId,eventID,true);
        replaceFragment(mapDetailFragment);
    }


    @Override
    public void onResume() {
        super.onResume();
        if(mMapFragment != null)
            mMapFragment.onResume();

        // Reports this screen's name through the base navigation fragment.
        setFragmentScreenName("POI list");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard left open by the search field before the screen goes away.
        Utility.hideKeyboard(mContext, getActivity());
        if(mMapFragment != null)
            mMapFragment.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mMapFragment != null) {
            // Removes the child map fragment synchronously, even if state has already been saved.
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_googleMaps);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * The toggle button shows the list icon, the view it will switch to.
     */
    private void showMap(){
        isMapShowing=true;
        layoutLastUpdate.setVisibility(View.VISIBLE);
        layoutSearchBar.setVisibility(View.VISIBLE);
        layoutMap.setVisibility(View.VISIBLE);
        layoutList.setVisibility(View.GONE);
        emptyData.setVisibility(View.GONE);
        buttonMapList.setVisibility(View.VISIBLE);
        buttonMapList.setImageDrawable(getResources().getDrawable(R.drawable.ico_list_poi));
    }

    private void showList(){
        isMapShowing=false;
        layoutLastUpdate.setVisibility(View.VISIBLE);
        layoutSearchBar.setVisibility(View.VISIBLE);
        layoutList.setVisibility(View.VISIBLE);
        layoutMap.setVisibility(View.GONE);
        emptyData.setVisibility(View.GONE);
        buttonMapList.setVisibility(View.VISIBLE);
        buttonMapList.setImageDrawable(getResources().getDrawable(R.drawable.ico_map_poi));
    }

    /**
     * Also hides the search bar and the toggle button. It is called only from onCreateView, before
     * any data has been shown.
     */
    private void showEmpty(){
        layoutLastUpdate.setVisibility(View.GONE);
        layoutSearchBar.setVisibility(View.GONE);
        emptyData.setVisibility(View.VISIBLE);
        layoutList.setVisibility(View.GONE);
        layoutMap.setVisibility(View.GONE);
        buttonMapList.setVisibility(View.GONE);
    }
}
