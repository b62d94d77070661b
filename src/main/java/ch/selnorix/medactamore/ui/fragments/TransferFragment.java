/*
 * Shows the transfers of one event as a filterable list sorted by departure date, read from the
 * Service store, or downloaded first when the device is online. Data moves from the download or
 * the store into backup. loadData then copies backup into data, builds the filter dialog's pick
 * lists once, applies filter and order, and hands the result to a new TransferAdapter. The shared
 * filters map holds both the user's criteria and those pick lists, and the filter dialog replaces
 * it whole when it reports back. Tapping a row opens that transfer's detail screen.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import ch.selnorix.medactamore.model.Transfer;
import ch.selnorix.medactamore.ui.adapters.TransferAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TransferFragment extends BaseNavigationFragment implements TransferAdapter.OnItemClickListener {

    @BindView(R.id.emptyData)
    RelativeLayout emptyData;
    @BindView(R.id.transferList)
    RecyclerView transferList;
    @BindView(R.id.layoutLastUpdate)
    RelativeLayout layoutLastUpdate;
    @BindView(R.id.imageLastUpdate)
    ImageView imageLastUpdate;
    @BindView(R.id.textLastUpdate)
    TextView textLastUpdate;
    @BindView(R.id.filterButton)
    ImageButton filterButton;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;

    private View rootView;
    private Context mContext;
    /**
     * Transfers on screen: the result of filter and order applied to backup, replaced by a new
     * list on each load.
     */
    private List<Transfer> data;
    /**
     * Full transfer list as last read from the store; each load starts from it, so a new filter
     * never narrows an already filtered list.
     */
    private List<Transfer> backup;

    private TransferAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Criteria under keys such as departure, arrival, type, participantSurnameName,
     * departureDateFrom, departureDateTo and passed, plus the arrivalList, departureList and
     * participantList pick lists that generateList adds.
     */
    private HashMap<String, Object> filters = new HashMap<>();
    private String eventID;
    /**
     * Set when no participant name was passed in, so the filter dialog opens by itself once, after
     * the first non-empty list is shown.
     */
    private boolean openFiltersOnFirstList = false;

    private SweetAlertDialog loadingDialog = null;

    /**
     * Connectivity sampled once in onCreate; it only decides whether a first view creation
     * downloads or reads the store.
     */
    private Boolean isConnected;

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName("Transfer list");
    }

    /**
     * The filters map travels as a Serializable argument, and onCreate reads it back under the
     * same keys.
     */
    public static TransferFragment newInstance(String eventID, HashMap<String, Object> filters) {
        TransferFragment fragment = new TransferFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventID);
        args.putSerializable("filters", filters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mContext = getContext();
            // mContext and isConnected are set only when arguments are present.
            isConnected = Utility.isNetworkAvailable(mContext);
            eventID = bundle.getString("eventId");
            filters = (HashMap<String, Object>) bundle.getSerializable("filters");

            // Each new instance starts with transfers that have already arrived hidden, whatever
            // the caller passed.
            filters.put("passed", false);

            if (filters.get("participantSurnameName") == null) {
                openFiltersOnFirstList = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transfer, container, false);

        ButterKnife.bind(this, rootView);

        loadingDialog = Utility.getDefaultLoadingDialog(getActivity(), getString(R.string.loading_loadingWebViewMessage));

        initFilter();
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        transferList.setLayoutManager(mLinearLayoutManager);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once because downloadTransfer shows the loading dialog
                // instead; offline, a swipe does nothing.
                swiperefresh.setRefreshing(false);
                if (Utility.isNetworkAvailable(mContext))
                    downloadTransfer();
            }
        });
        // The empty placeholder stays until loadData has a result, and the last update row stays
        // hidden until then.
        showEmpty();
        setLastUpdate();

        // data is still set when the view is created again on the same instance, so the list is
        // rebuilt from backup without reading the store. Only a first creation downloads, or reads
        // the cache when offline.
        if (data == null) {
            if (isConnected)
                downloadTransfer();
            else
                loadData(true);
        } else {
            loadData(false);
        }
        return rootView;
    }

    private void checkFilterIcon() {
        // Any active criterion shows the full icon. passed is read as a Boolean, which onCreate
        // stores as false.
        if (filters.get("departure") == null && filters.get("departureDateFrom") == null && filters.get("departureDateTo") == null
                && filters.get("arrival") == null && filters.get("participantSurnameName") == null
                && filters.get("type") == null && (Boolean) filters.get("passed") == false) {
            filterButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_filter_empty));
        } else {
            filterButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_filter_full));
        }
    }

    public void tempDisableButton(final View button) {
        // Disabled for one second, so a quick double tap cannot open two filter dialogs.
        button.setEnabled(false);
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.setEnabled(true);
            }
        }, 1000);
    }

    private void initFilter() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempDisableButton(filterButton);
                showFilters();
            }
        });
    }

    private void showFilters() {

        FilterFragment filterDialog = FilterFragment.newInstance(filters, new FilterFragment.FilterListener() {
            @Override
            public void onFilter(HashMap<String, Object> filters) {
                // The dialog's map replaces the shared one whole, and loadData(false) filters
                // backup again without reading the store.
                TransferFragment.this.filters = filters;
                loadData(false);
            }
        });

        // Showing a dialog after the fragment manager has saved its state throws
        // IllegalStateException, so the dialog is skipped then.
        if (getParentFragmentManager() != null && getParentFragmentManager().isStateSaved())
            return;
        filterDialog.show(getParentFragmentManager(), "fragment_alert");
    }

    private void setLastUpdate() {
        // The icon shows current connectivity, not how old the stored timestamp is.
        if (Utility.isNetworkAvailable(mContext)) {
            imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_recent));
        } else {
            imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_old));
        }

        // Millisecond timestamp under transferlast. 0 means no value is stored and shows the not
        // available text. Otherwise the pattern prints day, month and year, a literal dash, then a
        // 24-hour time.
        long timestampLast = App.getSharedPreferences().getLong("transferlast", 0);
        if (timestampLast != 0) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(timestampLast);
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy '-' HH:mm:ss", Locale.getDefault());
            textLastUpdate.setText(getResources().getString(R.string.last_update) + " " + dateFormat.format(calendar.getTime()));
        } else
            textLastUpdate.setText(getResources().getString(R.string.last_update) + " " + getResources().getString(R.string.not_available));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void downloadTransfer() {

        // The dialog stays open through the download. loadData(true) finds it already showing and
        // leaves it, and its onPostExecute dismisses it.
        loadingDialog.show();

        // The result is ignored. The cache is read either way, so a failed download still shows
        // the last stored transfers. A fragment detached meanwhile only closes its loading dialog.
        Service.getInstance().downloadTransfer(eventID, new ServiceOperation.OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, final String error, final Object processedResult) {
                if (getContext() == null) {
                    loadingDialog.dismiss();
                    return;
                }
                setLastUpdate();
                loadData(true);
            }
        });
    }

    private void loadData(final boolean first) {
        checkFilterIcon();
        // Only a store read shows the dialog; refiltering backup runs without it.
        if (!loadingDialog.isShowing() && first)
            loadingDialog.show();
        new AsyncTask<Boolean, Void, Void>() {
            @Override
            protected Void doInBackground(Boolean... booleans) {
                // The store is read off the main thread. data and backup then refer to the same
                // list, which stays unsorted because filter builds a new list and order sorts only
                // that copy.
                if (booleans[0]) {
                    data = Service.getInstance().getTransfer();
                    backup = data;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Dismissed before the context check, so a detached fragment does not leave the
                // dialog on screen.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (getContext() == null)
                    return;

                data = backup;
                // Pick lists are built once per filters map, from the unfiltered transfers, so the
                // dialog offers every value the store holds. A map returned by the dialog without
                // them gets them rebuilt.
                if (filters.get("arrivalList") == null && filters.get("departureList") == null
                        && filters.get("participantList") == null)
                    generateList();

                // filter must run first: it returns a new list, and order then sorts only that
                // list in place.
                filter();
                order();
                if (data.size() > 0) {
                    createList();
                    showList();
                    // Cleared after use, so later reloads do not reopen the dialog.
                    if (openFiltersOnFirstList) {
                        showFilters();
                        openFiltersOnFirstList = false;
                    }
                } else {
                    emptyData.setVisibility(View.VISIBLE);
                    transferList.setVisibility(View.GONE);
                }
            }
        }.execute(first);
    }

    /**
     * Collects distinct departures, arrivals and participant names in first-seen order; for
     * departures X, Y, X the list is X, Y. contains makes each check linear in the list size.
     */
    private void generateList() {
        List<String> departureList = new ArrayList<>();
        List<String> arrivalList = new ArrayList<>();
        List<String> participantList = new ArrayList<>();

        for (Transfer t : data) {
            if (!departureList.contains(t.departure))
                departureList.add(t.departure);

            if (!arrivalList.contains(t.arrival))
                arrivalList.add(t.arrival);

            for (String participant : t.getParticipants()) {
                if (!participantList.contains(participant))
                    participantList.add(participant);
            }
        }

        filters.put("arrivalList", arrivalList);
        filters.put("departureList", departureList);
        filters.put("participantList", participantList);
    }

    private void filter() {
        // A criterion below counts as met when its key is absent or, for text keys, its value is
        // empty. A transfer is kept only when all seven are met.
        List<Transfer> filteredData = new ArrayList<>();

        for (Transfer content : data) {

            boolean departure = true;
            if (filters.get("departure") != null && !TextUtils.isEmpty(filters.get("departure").toString())) {
                String departureString = filters.get("departure").toString();

                // Exact match ignoring case: a departure filter of abc keeps ABC but not ABC 2. A
                // null departure never matches.
                if (departureString.equalsIgnoreCase(content.departure)) {
                    departure = true;
                } else {
                    departure = false;
                }
            }

            boolean departureDateFrom = true;
            // Both date bounds are inclusive. When a bound is set, a transfer without a departure
            // date is left out.
            if (filters.get("departureDateFrom") != null) {
                Date departureDateFromDate = (Date) filters.get("departureDateFrom");

                if (content.departureDateFormat != null && (content.departureDateFormat.after(departureDateFromDate) || content.departureDateFormat.equals(departureDateFromDate))) {
                    departureDateFrom = true;
                } else {
                    departureDateFrom = false;
                }
            }

            boolean departureDateTo = true;
            if (filters.get("departureDateTo") != null) {
                Date departureDateToDate = (Date) filters.get("departureDateTo");

                if (content.departureDateFormat != null && (content.departureDateFormat.before(departureDateToDate) || content.departureDateFormat.equals(departureDateToDate))) {
                    departureDateTo = true;
                } else {
                    departureDateTo = false;
                }
            }

            boolean arrival = true;
            if (filters.get("arrival") != null && !TextUtils.isEmpty(filters.get("arrival").toString())) {
                String arrivalString = filters.get("arrival").toString();

                // Same exact, case-insensitive match as departure, applied to the arrival place.
                if (arrivalString.equalsIgnoreCase(content.arrival)) {
                    arrival = true;
                } else {
                    arrival = false;
                }
            }

            boolean participant = true;
            if (filters.get("participantSurnameName") != null && !TextUtils.isEmpty(filters.get("participantSurnameName").toString())) {
                String participantString = filters.get("participantSurnameName").toString();
                // Substring match ignoring case against each participant: a filter of bc keeps a
                // transfer with a participant string ABCD.
                participant = false;
                for (String s : content.getParticipants()) {
                    if (s.toLowerCase().contains(participantString.toLowerCase()))
                        participant = true;
                }
            }

            boolean type = true;
            if (filters.get("type") != null && !TextUtils.isEmpty(filters.get("type").toString())) {
                String typeString = filters.get("type").toString();

                // Exact match ignoring case, like departure and arrival.
                if (content.meansOfTransport.equalsIgnoreCase(typeString)) {
                    type = true;
                } else {
                    type = false;
                }
            }

            // Transfers already arrived are hidden unless the "passed" filter is on
            boolean passed = true;

            // The current time is taken per transfer when filtering runs, and a transfer with no
            // arrival date is kept. With passed off, a transfer that arrived an hour ago is
            // dropped.
            if ((Boolean) filters.get("passed") == false && content.arrivalDateFormat != null
                    && content.arrivalDateFormat.before(new Date())) {
                passed = false;
            }

            if (departure && departureDateFrom && departureDateTo && arrival && participant && type && passed) {
                filteredData.add(content);
            }
        }
        data = filteredData;
    }

    private void order() {
        // Ascending by departure date. Transfers with no date come first, where the store lists them.
        Collections.sort(data, new Comparator<Transfer>() {

            @Override
            public int compare(Transfer left, Transfer right) {
                if (left.departureDateFormat != null && right.departureDateFormat != null) {
                    return left.departureDateFormat.compareTo(right.departureDateFormat);
                } else {
                    // When only one date is set, Boolean.compare(false, true) gives -1, so the
                    // undated transfer sorts first; two undated ones compare as 0.
                    return Boolean.compare(left.departureDateFormat != null, right.departureDateFormat != null);
                }
            }
        });
    }

    private void createList() {
        // A new adapter is built on each load around the filtered list, and this fragment receives
        // the row clicks.
        adapter = new TransferAdapter(data, mContext, TransferFragment.this);
        transferList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen is left.
        Utility.hideKeyboard(mContext, getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void showList() {
        layoutLastUpdate.setVisibility(View.VISIBLE);
        emptyData.setVisibility(View.GONE);
        transferList.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        layoutLastUpdate.setVisibility(View.GONE);
        emptyData.setVisibility(View.VISIBLE);
        transferList.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(Transfer item) {
        // Passes the transfer ID and this screen's event ID to the detail screen.
        replaceFragment(TransferDetailFragment.newInstance(item.transferID, eventID));
    }
}
