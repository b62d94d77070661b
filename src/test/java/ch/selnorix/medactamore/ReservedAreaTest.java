/*
 * Robolectric tests drive the reserved area of MainActivity for event "ev1": each test launches
 * the activity, navigates with manageAppNavigationActions, waits for the expected fragment and
 * checks its views, the Sugar records, shared preferences and the stub server's request log.
 * Helpers open a menu row and wait for the loading dialog to close, read the text column of
 * RecyclerView rows, fire a pull-to-refresh through reflection, and drive the date and time
 * pickers and the transfer filter dialog. The activity field is shared state: launch, open or a
 * recreate sets it, and filterDialog reads its fragment manager, so it must be set before that
 * helper runs.
 */
package ch.selnorix.medactamore;

import static ch.selnorix.medactamore.MapTest.map;
import static ch.selnorix.medactamore.MapTest.marker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.NetworkingOperation;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.model.POIReserved;
import ch.selnorix.medactamore.model.Participant;
import ch.selnorix.medactamore.model.Transfer;
import ch.selnorix.medactamore.ui.MainActivity;
import ch.selnorix.medactamore.ui.fragments.ContactsFragment;
import ch.selnorix.medactamore.ui.fragments.MapDetailFragment;
import ch.selnorix.medactamore.ui.fragments.POIFragment;
import ch.selnorix.medactamore.ui.fragments.ParticipantDetailFragment;
import ch.selnorix.medactamore.ui.fragments.ParticipantsFragment;
import ch.selnorix.medactamore.ui.fragments.ReservedAreaFragment;
import ch.selnorix.medactamore.ui.fragments.TransferDetailFragment;
import ch.selnorix.medactamore.ui.fragments.TransferFragment;

import com.google.android.gms.maps.GoogleMap;
import com.orm.SugarRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The reserved area (target "reservedarea") and its screens: reserved POIs, participants, transfers and contacts. */
public class ReservedAreaTest extends AppTestBase {

    /**
     * Set by open, launch or a recreate; after controller.recreate() it must be reassigned from
     * controller.get(), or later lookups would search the destroyed activity's fragment manager.
     */
    private MainActivity activity;

    /**
     * Launches the activity, navigates to the reserved area of "ev1", clicks the menu row with the
     * given ID and returns the screen that replaces the menu. The second wait also requires the
     * latest dialog to be closed, so the new screen's loading dialog has gone before the caller
     * asserts on its contents.
     */
    private Fragment open(int row) {
        activity = launch();
        activity.manageAppNavigationActions("INTERNAL_VIEW", "reservedarea", null, "ev1");
        waitFor(() -> current(activity) instanceof ReservedAreaFragment);
        current(activity).getView().findViewById(row).performClick();
        waitFor(() -> !(current(activity) instanceof ReservedAreaFragment) && !ShadowDialog.getLatestDialog().isShowing());
        return current(activity);
    }

    /**
     * The cast to T is unchecked, so a view of the wrong type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    private static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The texts of view id in every row shown, in order; none when the list is hidden. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Visibility and adapter are checked on every pass, so a hidden list or one without an
        // adapter gives an empty list instead of failing; row comes from the base class.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * indexOf returns the position of the first row whose text matches exactly, and -1 when no row
     * has that text.
     */
    private static View rowWith(RecyclerView list, int id, String text) {
        return row(list, texts(list, id).indexOf(text));
    }

    /**
     * SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh on
     * it runs the screen's refresh as a swipe would, without needing a touch gesture. A renamed
     * field makes getDeclaredField throw NoSuchFieldException.
     */
    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Counts logged requests whose URL ends in "/" plus the endpoint; tests read it before and
     * after an action, so for example a first value of 5 and an expected 5 + 1 means exactly one
     * new request.
     */
    private static long requests(String endpoint) {
        return STUB.requests().stream().filter(r -> r.endsWith("/" + endpoint)).count();
    }

    /**
     * The Robolectric shadow reports the resource ID the drawable was created from, which lets
     * icon checks compare against R.drawable constants.
     */
    private static int resId(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Clicks OK on the date picker the field opens, at a moment whose milliseconds lie in [from, from + 200) unless from < 0. */
    private static void pickDate(View field, Calendar day, int from) throws InterruptedException {
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog.updateDate expects,
        // so the month passes through unchanged.
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        while (from >= 0 && (System.currentTimeMillis() % 1000 < from || System.currentTimeMillis() % 1000 >= from + 200)) Thread.sleep(1);
        // The loop above sleeps until the current time's milliseconds fall in [from, from + 200);
        // from 700, for example, waits until a moment between x.700 and x.899. A negative from
        // skips the wait.
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's callbacks, such as filtering or a validation
        // message, have happened before the caller checks.
        idle();
    }

    /**
     * Picks October of 2025 on the given day, then the time; Calendar.set leaves the time of day
     * as it is, but only year, month and day reach the picker. OK on the date opens a time picker,
     * which is awaited before use. For example, day 16, hour 7 and minute 15 make the field read
     * "16/10/2025 07:15".
     */
    private static void pickDateTime(View field, int day, int hour, int minute) throws InterruptedException {
        Calendar date = Calendar.getInstance();
        date.set(2025, Calendar.OCTOBER, day);
        pickDate(field, date, -1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Advances the main looper's clock by one second so tasks posted with a delay run first, then
     * clicks the screen's filter button. It returns the fragment tagged "fragment_alert", or null
     * when none is attached, and uses the activity field.
     */
    private DialogFragment filterDialog(TransferFragment transfers) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(transfers, R.id.filterButton).performClick();
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
    }

    /**
     * The dialog has its own view with the filterButton ID; it is looked up in the dialog, not the
     * screen. The wait compares the arrival column of the list in order.
     */
    private static void filter(DialogFragment dialog, RecyclerView list, List<String> arrivals) {
        view(dialog, R.id.filterButton).performClick();
        waitFor(() -> texts(list, R.id.to).equals(arrivals));
    }

    /** Reserved POIs: downloaded on opening, on the map and in the list, searched, last update shown; an info window opens the reserved detail. */
    @Test
    public void reservedPoisOnMapAndListWithSearch() {
        // Read before opening, so the next check counts only the download that opening the screen
        // triggers.
        long requests = requests("poi");
        POIFragment pois = (POIFragment) open(R.id.rowPois);
        GoogleMap map = map(pois);
        assertEquals(List.of("Congress Centre", "Hotel Bellevue", "University Hospital"), MapTest.titles(map));
        assertEquals(requests + 1, requests("poi"));
        // Forty lowercase hex digits is the length of a SHA-1 digest in hex; the stored hash is
        // what a later refresh sends.
        assertTrue(App.getSharedPreferences().getString("poihash", "").matches("[0-9a-f]{40}"));
        assertTrue(((TextView) view(pois, R.id.textLastUpdate)).getText().toString().matches("Last update: \\d\\d/\\d\\d/\\d{4} - .*"));
        // Right after a download the last-update icon is the recent one;
        // offlineReservedPoisAreTheStoredOnes checks the old one.
        assertEquals(R.drawable.ico_last_update_recent, resId(view(pois, R.id.imageLastUpdate)));

        ImageView toggle = view(pois, R.id.buttonMapList);
        // In list mode the map layout is gone and the toggle shows the map icon, the way back to
        // the map.
        toggle.performClick();
        assertEquals(View.GONE, view(pois, R.id.layoutMap).getVisibility());
        assertEquals(R.drawable.ico_map_poi, resId(toggle));
        RecyclerView list = view(pois, R.id.poiList);
        assertEquals(List.of("Congress Centre", "Hotel Bellevue", "University Hospital"), texts(list, R.id.textPoiReservedTitle));
        SearchView search = view(pois, R.id.searchView);
        // Passing false only filters and does not submit; the upper-case query still matching
        // shows the search ignores case.
        search.setQuery("BELLE", false);
        assertEquals(List.of("Hotel Bellevue"), texts(list, R.id.textPoiReservedTitle));
        search.setQuery("nowhere", false);
        // A query matching nothing shows the empty-data view.
        assertEquals(View.VISIBLE, view(pois, R.id.emptyData).getVisibility());
        view(pois, R.id.buttonSearchCancel).performClick();
        // Cancelling the search restores all three stored POIs.
        assertEquals(3, texts(list, R.id.textPoiReservedTitle).size());
        toggle.performClick();
        assertEquals(View.VISIBLE, view(pois, R.id.layoutMap).getVisibility());

        // The marker is clicked before its info window, so its window is open when the info-window
        // click is delivered.
        map.performMarkerClick(marker(map, "Hotel Bellevue"));
        map.performInfoWindowClick(marker(map, "Hotel Bellevue"));
        waitFor(() -> current(activity) instanceof MapDetailFragment);
        assertEquals("Hotel Bellevue", ((TextView) view(current(activity), R.id.fragmentMapDetail_title)).getText().toString());
    }

    /** Refresh sends the stored hash: an unchanged set is kept as stored, a new hash rewrites it. */
    @Test
    public void refreshRewritesReservedPoisOnlyOnNewHash() throws Exception {
        long requests = requests("poi");
        POIFragment pois = (POIFragment) open(R.id.rowPois);
        map(pois);
        view(pois, R.id.buttonMapList).performClick();
        RecyclerView list = view(pois, R.id.poiList);
        // Removes one POI from the local store only, so the server still has three while two
        // remain stored.
        SugarRecord.deleteAll(POIReserved.class, "POI_ID = ?", "rp3");

        // The first refresh sends the unchanged stored hash, and the list keeps the two stored
        // POIs instead of reloading the full set.
        refresh(view(pois, R.id.swiperefresh));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A hash that does not match makes the next refresh rewrite the store, bringing back the
        // third POI.
        App.getSharedPreferences().edit().putString("poihash", "stale").commit();
        refresh(view(pois, R.id.swiperefresh));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Three requests: one from opening the screen and one for each refresh.
        assertEquals(requests + 3, requests("poi"));
    }

    /** Offline, the reserved POIs are the stored ones, with the old-update icon and no request. */
    @Test
    public void offlineReservedPoisAreTheStoredOnes() {
        activity = launch();
        // Downloads the POIs while online so there are stored records to show offline.
        await(l -> Service.getInstance().downloadPoi("ev1", l));
        long requests = requests("poi");
        // The ConnectivityManager shadow reports no active default network, so the screen shows
        // stored data without downloading.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.manageAppNavigationActions("INTERNAL_VIEW", "pois", "", "ev1");
        waitFor(() -> current(activity) instanceof POIFragment);
        GoogleMap map = map(current(activity));
        assertEquals(3, map.getMarkers().size());
        assertEquals(requests, requests("poi"));
        // Without a fresh download the last-update icon is the old one.
        assertEquals(R.drawable.ico_last_update_old, resId(view(current(activity), R.id.imageLastUpdate)));
    }

    /** Participants: search by surname, name or keywords; the detail with its parents; a recycled row's dimmed phone does nothing; the transfer button opens that name's transfers. */
    @Test
    public void participantsSearchDetailAndTransfers() {
        ParticipantsFragment participants = (ParticipantsFragment) open(R.id.rowParticipants);
        RecyclerView list = view(participants, R.id.participantsList);
        // Waits for all three participants before searching, since the list fills after the
        // download.
        waitFor(() -> texts(list, R.id.textName).size() == 3);
        SearchView search = view(participants, R.id.searchView);
        // The query matches no shown name, so it matches on keywords; the next query in upper case
        // matches a surname.
        search.setQuery("partner", false);
        waitFor(() -> texts(list, R.id.textName).equals(List.of("Bianchi Sara")));
        search.setQuery("FREI", false);
        waitFor(() -> texts(list, R.id.textName).equals(List.of("Frei Tom")));
        view(participants, R.id.buttonSearchCancel).performClick();
        waitFor(() -> texts(list, R.id.textName).size() == 3);

        // Binds the holder of one participant's row to another participant's position, as
        // RecyclerView does when recycling, to check that the rebound row's phone is dimmed and a
        // click starts no activity.
        RecyclerView.ViewHolder luca = list.getChildViewHolder(rowWith(list, R.id.textName, "Bianchi Luca"));
        list.getAdapter().bindViewHolder(luca, texts(list, R.id.textName).indexOf("Bianchi Sara"));
        View phone = luca.itemView.findViewById(R.id.imageButton_phone);
        assertEquals(0.5f, phone.getAlpha(), 0);
        phone.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Rebinding every row puts each holder back on its own position, so later lookups by name
        // find matching rows.
        list.getAdapter().notifyDataSetChanged();

        rowWith(list, R.id.textName, "Bianchi Sara").findViewById(R.id.button_detail).performClick();
        waitFor(() -> current(activity) instanceof ParticipantDetailFragment);
        Fragment detail = current(activity);
        assertEquals("Bianchi Sara", ((TextView) view(detail, R.id.textName)).getText().toString());
        assertEquals("Hotel Bellevue", ((TextView) view(detail, R.id.textHotel)).getText().toString());
        // The detail lists the participant's parents by name in their own RecyclerView.
        assertEquals(List.of("Bianchi Luca"), texts(view(detail, R.id.parentParticipantList), R.id.textParent));
        activity.onBackPressed();
        waitFor(() -> current(activity) instanceof ParticipantsFragment);

        // After going back the screen's view is rebuilt, so the list is fetched again instead of
        // reusing the old reference.
        RecyclerView rows = view(current(activity), R.id.participantsList);
        waitFor(() -> texts(rows, R.id.textName).size() == 3);
        // The transfer button opens the transfer screen; the wait includes the dialog so loading
        // has finished before the filter is opened.
        rowWith(rows, R.id.textName, "Frei Tom").findViewById(R.id.button_transfer).performClick();
        waitFor(() -> current(activity) instanceof TransferFragment && !ShadowDialog.getLatestDialog().isShowing());
        TransferFragment transfers = (TransferFragment) current(activity);
        DialogFragment dialog = filterDialog(transfers);
        // The dialog's name field is filled with the participant whose transfers were opened.
        assertEquals("Frei Tom", ((TextView) view(dialog, R.id.nameSurnameText)).getText().toString());
        // Toggling the passed checkbox brings in transfers that are otherwise left out;
        // transferFilterSortAndDetail shows the list empty before it.
        view(dialog, R.id.checkboxPassed).performClick();
        filter(dialog, view(transfers, R.id.transferList), List.of("Bern Station"));
    }

    /** Check-in and check-out filters: by day, the same day for both accepted, a reversed range refused, each clearable. */
    @Test
    public void participantDateFilters() throws Exception {
        ParticipantsFragment participants = (ParticipantsFragment) open(R.id.rowParticipants);
        RecyclerView list = view(participants, R.id.participantsList);
        waitFor(() -> texts(list, R.id.textName).size() == 3);
        Calendar tomIn = Calendar.getInstance(), before = Calendar.getInstance(), after = Calendar.getInstance();
        // Check-in of participant pa3; the other two calendars lie one day before and one day
        // after it.
        tomIn.setTime(Service.getInstance().getParticipantByID("pa3").checkIn);
        before.setTime(tomIn.getTime());
        before.add(Calendar.DAY_OF_MONTH, -1);
        after.setTime(tomIn.getTime());
        after.add(Calendar.DAY_OF_MONTH, 1);
        TextView in = view(participants, R.id.searchDateIn), out = view(participants, R.id.searchDateOut);

        // Picking a check-in keeps only participants checked in on that day; the millisecond
        // windows 700 and 100 keep each pick's timing fixed within its second.
        pickDate(in, tomIn, 700);
        waitFor(() -> texts(list, R.id.textName).equals(List.of("Frei Tom")));
        // A check-out before the check-in is refused with the dateBefore message and the field
        // stays empty.
        pickDate(out, before, 100);
        assertNotNull(find(activity.getWindow().getDecorView(), activity.getString(R.string.dateBefore)));
        assertEquals("", out.getText().toString());
        // Check-out on the check-in day is accepted and shown as dd/MM/yyyy; the list then
        // empties.
        pickDate(out, tomIn, 100);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(tomIn.getTime()), out.getText().toString());
        waitFor(() -> texts(list, R.id.textName).isEmpty());
        // A check-in after the chosen check-out is refused with the dateAfter message.
        pickDate(in, after, 700);
        assertNotNull(find(activity.getWindow().getDecorView(), activity.getString(R.string.dateAfter)));

        // Clearing the check-out hides its clear button and leaves only the check-in filter.
        view(participants, R.id.clearSearchDateOut).performClick();
        assertEquals(View.GONE, view(participants, R.id.clearSearchDateOut).getVisibility());
        waitFor(() -> texts(list, R.id.textName).equals(List.of("Frei Tom")));
        // With both dates cleared all three participants show again.
        view(participants, R.id.clearSearchDateIn).performClick();
        waitFor(() -> texts(list, R.id.textName).size() == 3);
    }

    /** Transfers: the filter dialog's suggestions, types, passed, departure and type, the date range with its validation; sorted rows; the detail with its passengers. */
    @Test
    public void transferFilterSortAndDetail() throws Exception {
        TransferFragment transfers = (TransferFragment) open(R.id.rowTransfer);
        RecyclerView list = view(transfers, R.id.transferList);
        // Before any filter the list shows the empty-data view and the filter icon is the empty
        // one.
        assertEquals(View.VISIBLE, view(transfers, R.id.emptyData).getVisibility());
        assertEquals(R.drawable.ico_filter_empty, resId(view(transfers, R.id.filterButton)));

        DialogFragment dialog = filterDialog(transfers);
        // Departure and arrival suggestions come from the stored transfers; the name field's third
        // suggestion is checked by position.
        assertEquals(2, ((AutoCompleteTextView) view(dialog, R.id.departureText)).getAdapter().getCount());
        assertEquals(3, ((AutoCompleteTextView) view(dialog, R.id.arrivalText)).getAdapter().getCount());
        assertEquals("Frei Tom", ((AutoCompleteTextView) view(dialog, R.id.nameSurnameText)).getAdapter().getItem(2));
        Spinner types = view(dialog, R.id.typeSpinner);
        // Four spinner entries, the first being "ALL TYPES"; index 0 later means no type filter.
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("ALL TYPES", types.getAdapter().getItem(0));
        view(dialog, R.id.checkboxPassed).performClick();
        // With passed transfers included, three rows show in the order given; the filter icon then
        // turns full.
        filter(dialog, list, List.of("Hotel Bellevue", "University Hospital", "Bern Station"));
        assertEquals(R.drawable.ico_filter_full, resId(view(transfers, R.id.filterButton)));

        // A lower-case departure still selects the matching transfers, so departure matching
        // ignores case.
        dialog = filterDialog(transfers);
        ((TextView) view(dialog, R.id.departureText)).setText("hotel bellevue");
        ((Spinner) view(dialog, R.id.typeSpinner)).setSelection(3);
        // Idling lets the spinner's selection callback run before the filter is applied.
        idle();
        filter(dialog, list, List.of("Bern Station"));

        dialog = filterDialog(transfers);
        ((Spinner) view(dialog, R.id.typeSpinner)).setSelection(0);
        // From 16/10/2025 07:15; a "to" of 07:00 the same day lies before it, so the dialog shows
        // invalidDate and clears the field.
        pickDateTime(view(dialog, R.id.departureDateFrom), 16, 7, 15);
        assertEquals("16/10/2025 07:15", ((TextView) view(dialog, R.id.departureDateFrom)).getText().toString());
        pickDateTime(view(dialog, R.id.departureDateTo), 16, 7, 0);
        assertNotNull(find(dialog.getDialog().getWindow().getDecorView(), activity.getString(R.string.invalidDate)));
        assertEquals("", ((TextView) view(dialog, R.id.departureDateTo)).getText().toString());
        // A "to" equal to "from" is accepted, so the range is inclusive and keeps the 07:15
        // transfer only.
        pickDateTime(view(dialog, R.id.departureDateTo), 16, 7, 15);
        assertEquals("16/10/2025 07:15", ((TextView) view(dialog, R.id.departureDateTo)).getText().toString());
        filter(dialog, list, List.of("University Hospital"));

        // The detail shows the date as dd-MM-yyyy, unlike the filter fields' dd/MM/yyyy, and lists
        // the passengers by name.
        row(list, 0).performClick();
        waitFor(() -> current(activity) instanceof TransferDetailFragment);
        Fragment detail = current(activity);
        assertEquals("CAR", ((TextView) view(detail, R.id.type)).getText().toString());
        assertEquals("16-10-2025 07:15", ((TextView) view(detail, R.id.date)).getText() + " " + ((TextView) view(detail, R.id.time)).getText());
        assertEquals("Private car to the live surgery.", ((TextView) view(detail, R.id.description)).getText().toString());
        assertEquals(List.of("Bianchi Luca"), texts(view(detail, R.id.passengersList), R.id.textTransferParticipantName));
    }

    /** Transfers: a participant's are found among the comma-joined IDs; a response whose means of transport are null keeps the stored ones. */
    @Test
    public void transfersOfAParticipantAndAResponseWithNullMeansOfTransport() throws Exception {
        open(R.id.rowTransfer);
        List<Integer> ids = new ArrayList<>();
        // Participant pa2 is found in transfers 1 and 3, in that order, from the stored
        // participant IDs.
        for (Transfer transfer : Service.getInstance().getTransferWithParticipantID("pa2")) ids.add(transfer.transferID);
        assertEquals(List.of(1, 3), ids);

        // Read before the response is handled so it can be compared after.
        String means = App.getSharedPreferences().getString("meansOfTransports", null);
        // The handler is called directly with a successful payload whose meansOfTransports is JSON
        // null, without a network round trip.
        new NetworkingOperation(null, activity).getJSONHttpResponseHandlerWithHash()
                .onSuccess(200, null, new JSONObject("{\"code\":0,\"message\":\"\",\"hash\":\"h\",\"data\":[],\"meansOfTransports\":null}"));
        assertEquals("[\"BUS\",\"CAR\",\"TRAIN\"]", means);
        // The stored means of transport are unchanged by the null value.
        assertEquals(means, App.getSharedPreferences().getString("meansOfTransports", null));
    }

    /** A transfer without a departure date is listed, and left out once a departure date bound is set. */
    @Test
    public void transferWithoutDepartureDate() throws Exception {
        activity = launch();
        // Downloads the transfers first so the dated ones are stored before the undated one is
        // added.
        await(l -> Service.getInstance().downloadTransfer("ev1", l));
        Transfer undated = new Transfer();
        undated.transferID = 4;
        undated.departure = "Hotel Bellevue";
        undated.arrival = "Congress Centre";
        undated.meansOfTransport = "BUS";
        undated.participants = "Frei Tom";
        // Transfer 4 has no departure date and is saved to the local store only.
        undated.save();
        activity.manageAppNavigationActions("INTERNAL_VIEW", "transfer", "", "ev1");
        // Opening the transfer screen this way shows the filter dialog by itself, so the wait is
        // for the dialog's tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);
        RecyclerView list = view(current(activity), R.id.transferList);
        // Before any filter only the undated transfer is listed.
        assertEquals(List.of("Congress Centre"), texts(list, R.id.to));

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        view(dialog, R.id.checkboxPassed).performClick();
        // With passed transfers included and a lower departure bound set, the undated transfer
        // drops out and the two dated ones from 07:15 remain.
        pickDateTime(view(dialog, R.id.departureDateFrom), 16, 7, 15);
        filter(dialog, list, List.of("University Hospital", "Bern Station"));
    }

    /** A participant or a transfer that is no longer stored opens an empty detail. */
    @Test
    public void detailsOfRecordsNoLongerStored() {
        ParticipantsFragment participants = (ParticipantsFragment) open(R.id.rowParticipants);
        RecyclerView rows = view(participants, R.id.participantsList);
        waitFor(() -> texts(rows, R.id.textName).size() == 3);
        // Participant pa2 is deleted after its row is shown, so the detail button opens a record
        // that is gone and shows an empty name.
        SugarRecord.deleteAll(Participant.class, "PARTICIPANT_ID = ?", "pa2");
        rowWith(rows, R.id.textName, "Bianchi Sara").findViewById(R.id.button_detail).performClick();
        waitFor(() -> current(activity) instanceof ParticipantDetailFragment);
        assertEquals("", ((TextView) view(current(activity), R.id.textName)).getText().toString());

        activity.manageAppNavigationActions("INTERNAL_VIEW", "transfer", "", "ev1");
        waitFor(() -> current(activity) instanceof TransferFragment && !ShadowDialog.getLatestDialog().isShowing());
        TransferFragment transfers = (TransferFragment) current(activity);
        RecyclerView list = view(transfers, R.id.transferList);
        DialogFragment dialog = filterDialog(transfers);
        view(dialog, R.id.checkboxPassed).performClick();
        filter(dialog, list, List.of("Hotel Bellevue", "University Hospital", "Bern Station"));
        // Transfer 2 is deleted after the list is filtered; the detail opened from row 1 then
        // shows an empty type.
        SugarRecord.deleteAll(Transfer.class, "TRANSFER_ID = ?", "2");
        row(list, 1).performClick();
        waitFor(() -> current(activity) instanceof TransferDetailFragment);
        assertEquals("", ((TextView) view(current(activity), R.id.type)).getText().toString());
    }

    /** A screen recreated while its refresh runs closes its loading dialog when the download ends; a filter dialog restored without its list closes. */
    @Test
    public void recreatedWhileLoadingOrFiltering() throws Exception {
        activity = launch();
        // For each of the four screens a refresh is started, the activity is recreated
        // mid-download, and the old loading dialog must still close when the download ends.
        for (String target : List.of("pois", "participants", "transfer", "contacts")) {
            activity.manageAppNavigationActions("INTERNAL_VIEW", target, "", "ev1");
            // The POI screen is given its map first, since its view waits on the map.
            if (target.equals("pois")) map(current(activity));
            // Waits for the opening load to finish so the dialog taken below is the refresh's.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            refresh(view(current(activity), R.id.swiperefresh));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            controller.recreate();
            activity = controller.get();
            // The dialog reference belongs to the destroyed activity; it closing shows the
            // finished download still reaches it.
            waitFor(() -> !loading.isShowing());
        }

        activity.manageAppNavigationActions("INTERNAL_VIEW", "transfer", "", "ev1");
        waitFor(() -> current(activity) instanceof TransferFragment && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(filterDialog((TransferFragment) current(activity)));
        controller.recreate();
        activity = controller.get();
        idle();
        // After recreation the restored filter dialog has no list to filter and closes, so no
        // fragment with its tag remains.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_alert"));
    }

    /** Contacts: sorted by company A–Z and Z–A, searched; call with a chooser for several numbers, mail, and a dimmed phone without numbers. */
    @Test
    public void contactsSortSearchCallAndMail() {
        ContactsFragment contacts = (ContactsFragment) open(R.id.rowContacts);
        RecyclerView list = view(contacts, R.id.contactsList);
        // Contacts are sorted by company A–Z at first; the order button reverses that and shows
        // the Z–A icon.
        assertEquals(List.of("Congress Services", "Hotel Bellevue", "Organising Committee"), texts(list, R.id.textSociety));
        ImageView order = view(contacts, R.id.orderButton);
        order.performClick();
        assertEquals(List.of("Organising Committee", "Hotel Bellevue", "Congress Services"), texts(list, R.id.textSociety));
        assertEquals(R.drawable.ico_order_za, resId(order));
        SearchView search = view(contacts, R.id.searchView);
        // A surname query and a company query each narrow the list to one contact.
        search.setQuery("moser", false);
        assertEquals(List.of("Eva Moser"), texts(list, R.id.textNameSurname));
        search.setQuery("committee", false);
        assertEquals(List.of("Paul Meier"), texts(list, R.id.textNameSurname));
        View phone = row(list, 0).findViewById(R.id.imageButton_phone);
        // That contact's phone is dimmed and has no click listener, since it has no number.
        assertEquals(0.5f, phone.getAlpha(), 0);
        assertFalse(phone.hasOnClickListeners());
        view(contacts, R.id.buttonSearchCancel).performClick();

        rowWith(list, R.id.textNameSurname, "Nina Graf").findViewById(R.id.imageButton_phone).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // A contact with several numbers opens a chooser; item 1 dials the second number as a tel:
        // URI.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("tel:+41 79 000 00 21", shadowOf(activity).getNextStartedActivity().getDataString());
        rowWith(list, R.id.textNameSurname, "Eva Moser").findViewById(R.id.imageButton_mail).performClick();
        // Mail starts a chooser whose EXTRA_INTENT holds the send intent; the recipient is the
        // first entry of its EXTRA_EMAIL array.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("eva.moser@bellevue.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
