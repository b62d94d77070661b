/*
 * Tests the event map and POI detail screens opened through
 * MainActivity.manageAppNavigationActions. The static helpers get the GoogleMap from the map
 * fragment's child SupportMapFragment and look markers up by title, so the checks compare sorted
 * title lists rather than marker order. The tests walk from parent markers to children and the POI
 * list, then zoom back out and change section under a map. They also check the POI detail's page,
 * banner and call, mail and navigate buttons, including reserved POIs whose contacts each carry
 * their own buttons.
 */
package ch.selnorix.medactamore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.POI;
import ch.selnorix.medactamore.model.POIReservedContact;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.MapDetailFragment;
import ch.selnorix.medactamore.ui.fragments.MapFragment;
import ch.selnorix.medactamore.ui.fragments.NewsFragment;
import ch.selnorix.medactamore.ui.fragments.POIFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The event map (target "map") and the POI detail, plain and reserved. */
public class MapTest extends AppTestBase {

    /**
     * getMapAsync may hand the map over later through the callback. The reference is polled until
     * a map exists and already has markers, so callers never see an empty map.
     */
    static GoogleMap map(Fragment fragment) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fragment_googleMaps)).getMapAsync(map::set);
        waitFor(() -> map.get() != null && !map.get().getMarkers().isEmpty());
        return map.get();
    }

    /**
     * Sorted so comparisons do not depend on the order the markers were added.
     */
    static List<String> titles(GoogleMap map) {
        return map.getMarkers().stream().map(Marker::getTitle).sorted().collect(Collectors.toList());
    }

    static Marker marker(GoogleMap map, String title) {
        // Exact title match; findFirst().get() throws when no marker has that title, failing the
        // test.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
    }

    private MapFragment openMap(MainActivity activity) {
        // The event ev1 goes in the last argument; the id argument is null.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "map", null, "ev1");
        waitFor(() -> current(activity) instanceof MapFragment);
        return (MapFragment) current(activity);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Map: parents first; a parent without children changes nothing; a parent shows its children and fills the list; a list row and its info window open the detail. */
    @Test
    public void mapOpensParentChildrenAndTheirDetail() {
        MainActivity activity = launch();
        MapFragment fragment = openMap(activity);
        GoogleMap map = map(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView_ListPoi);
        assertEquals(List.of("Congress Centre", "Hotel Bellevue"), titles(map));
        // Before any parent is chosen the POI list has no adapter at all.
        assertNull(list.getAdapter());
        // Hotel Bellevue has no children, so clicking it leaves the same two parent markers.
        map.performMarkerClick(marker(map, "Hotel Bellevue"));
        assertEquals(List.of("Congress Centre", "Hotel Bellevue"), titles(map));

        // Clicking a parent with children replaces the markers by its three children and gives the
        // list one row per child.
        map.performMarkerClick(marker(map, "Congress Centre"));
        assertEquals(List.of("Hall A", "Info point", "Restaurant Aare"), titles(map));
        assertEquals(3, list.getAdapter().getItemCount());
        map.performMarkerClick(marker(map, "Hall A"));
        // Clicking a child marker shows its own info window.
        assertTrue(marker(map, "Hall A").isInfoWindowShown());

        // Row 1 belongs to Restaurant Aare. Clicking it shows that marker's info window and moves
        // the camera to zoom 14.
        row(list, 1).performClick();
        Marker restaurant = marker(map, "Restaurant Aare");
        assertTrue(restaurant.isInfoWindowShown());
        assertEquals(14f, map.getCameraPosition().zoom, 0.01f);
        // Clicking the info window is what opens the detail screen for that POI.
        map.performInfoWindowClick(restaurant);
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        assertEquals("Restaurant Aare", text(current(activity), R.id.fragmentMapDetail_title));
    }

    /** Zooming out brings the parents back and leaves no list row whose marker is gone. */
    @Test
    public void zoomingOutRestoresParentsAndEmptiesTheList() {
        MainActivity activity = launch();
        MapFragment fragment = openMap(activity);
        GoogleMap map = map(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView_ListPoi);
        map.performMarkerClick(marker(map, "Congress Centre"));
        idle();

        // Zoom 5 lies well below the 14 used for a child, which brings the parents back.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.9, 7.4), 5));
        idle();
        assertEquals(List.of("Congress Centre", "Hotel Bellevue"), titles(map));
        // Child count, not adapter count, is checked, so no row is left on screen for a marker
        // that is gone.
        assertEquals(0, list.getChildCount());
        // The parent still works after zooming out: clicking it shows its three children again.
        map.performMarkerClick(marker(map, "Congress Centre"));
        assertEquals(3, map.getMarkers().size());
    }

    /** A section that clears the stack under a map screen leaves no map callback behind. */
    @Test
    public void clearingTheStackUnderAMapLeavesNoMapCallback() {
        MainActivity activity = launch();
        // map() is called only to wait until the map is ready with markers before moving on.
        map(openMap(activity));
        activity.manageAppNavigationActions("INTERNAL_VIEW", "poidetail", "poi-ev1-hall", null);
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        // The section change from the detail replaces the whole stack, map included; reaching
        // NewsFragment without an exception is the check.
        activity.changeAppSection(R.id.section_news);
        idle();
        assertTrue(current(activity) instanceof NewsFragment);
    }

    /** POI detail: title, HTML detail (whole, with its colour code and percentage) and downloaded banner; call and mail dimmed without data, navigate; then call and mail with data. */
    @Test
    public void poiDetailShowsPageAndActions() {
        MainActivity activity = launch();
        POI hall = Service.getInstance().getPOIById("poi-ev1-hall");
        // The HTML contains '#' and '%' characters, and the page loaded into the WebView must
        // contain this string unchanged.
        hall.detail = "<p style=\"color:#5d5d5d\">Plenary hall, ground floor, 100% step-free.</p>";
        hall.save();
        activity.manageAppNavigationActions("INTERNAL_VIEW", "poidetail", "poi-ev1-hall", null);
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        Fragment detail = current(activity);
        View view = detail.getView();
        assertEquals("Hall A", text(detail, R.id.fragmentMapDetail_title));
        assertTrue(shadowOf((WebView) view.findViewById(R.id.fragmentMapDetail_description)).getLastLoadDataWithBaseURL().data.contains(hall.detail));
        ImageView banner = view.findViewById(R.id.fragmentMapDetail_imgHeader);
        // The banner arrives by download, so the test waits until its bitmap is 320 pixels wide.
        waitFor(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 320);
        View call = view.findViewById(R.id.imageButton_phone), mail = view.findViewById(R.id.imageButton_email);
        // With no phone or email data both buttons are drawn at half opacity and have no click
        // listener at all.
        assertEquals(0.5f, call.getAlpha(), 0);
        assertEquals(0.5f, mail.getAlpha(), 0);
        assertFalse(call.hasOnClickListeners() || mail.hasOnClickListeners());
        view.findViewById(R.id.imageButton_navigate).performClick();
        // Navigate starts a google.navigation intent with latitude and longitude written to six
        // decimals.
        assertEquals("google.navigation:q=46.948100,7.447500", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.manageAppNavigationActions("INTERNAL_VIEW", "poidetail", "poi-ev1-venue", null);
        // Waits for a different fragment instance, since the current one is already a
        // MapDetailFragment.
        waitFor(() -> current(activity) != detail);
        view = current(activity).getView();
        view.findViewById(R.id.imageButton_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+41 31 000 00 00", dial.getDataString());
        view.findViewById(R.id.imageButton_email).performClick();
        // The mail button starts a chooser, and the wrapped intent under EXTRA_INTENT carries the
        // recipient address.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@congress.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /** Reserved POI detail: its contacts, with a chooser for several addresses; a recycled row's dimmed buttons do nothing. */
    @Test
    public void reservedPoiDetailListsContacts() {
        MainActivity activity = launch();
        // The POI list for event ev1 with an empty id; its adapter is set only after loading.
        activity.manageAppNavigationActions("INTERNAL_VIEW", "pois", "", "ev1");
        waitFor(() -> current(activity) instanceof POIFragment && ((RecyclerView) current(activity).getView().findViewById(R.id.poiList)).getAdapter() != null);
        RecyclerView pois = current(activity).getView().findViewById(R.id.poiList);
        // buttonMapList is clicked before the list rows are used; row 2 then opens the reserved
        // POI University Hospital.
        current(activity).getView().findViewById(R.id.buttonMapList).performClick();
        row(pois, 2).performClick();
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        View view = current(activity).getView();
        assertEquals("University Hospital", text(current(activity), R.id.fragmentMapDetail_title));
        assertTrue(shadowOf((WebView) view.findViewById(R.id.fragmentMapDetail_description)).getLastLoadDataWithBaseURL().data.contains("<p>Operating theatre 3.</p>"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.contactsArea).getVisibility());
        RecyclerView contacts = view.findViewById(R.id.referencesList);
        row(contacts, 0).findViewById(R.id.imageButton_email).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("nurses@hospital.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        row(contacts, 0).findViewById(R.id.imageButton_phone).performClick();
        assertEquals("tel:+41 31 000 10 03", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        waitFor(() -> current(activity) instanceof POIFragment);
        // The Night desk contact's phone is cleared in storage before another POI is opened.
        POIReservedContact night = POIReservedContact.find(POIReservedContact.class, "title = ?", "Night desk").get(0);
        night.phone = "";
        night.save();
        row((RecyclerView) current(activity).getView().findViewById(R.id.poiList), 1).performClick();
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        contacts = current(activity).getView().findViewById(R.id.referencesList);
        RecyclerView.ViewHolder reception = contacts.findViewHolderForAdapterPosition(0);
        // Binding the first holder at position 1 simulates recycling. The row must take on that
        // contact's missing mail and phone, dimmed at half opacity. Clicking them must not act
        // through the first contact's data.
        contacts.getAdapter().bindViewHolder(reception, 1);
        View mail = reception.itemView.findViewById(R.id.imageButton_email);
        View phone = reception.itemView.findViewById(R.id.imageButton_phone);
        assertEquals(0.5f, mail.getAlpha(), 0);
        assertEquals(0.5f, phone.getAlpha(), 0);
        mail.performClick();
        phone.performClick();
        // No started activity proves that neither dimmed button acted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
