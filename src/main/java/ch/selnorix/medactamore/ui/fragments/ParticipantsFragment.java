/*
 * Shows the participants of one event as a list that can be filtered by text and by exact check-in
 * or check-out day. onCreateView either downloads through Service and then calls loadData(true),
 * or reloads right away. loadData(true) reads the full list from Service on a background thread
 * into both data and backup. Every filter change calls loadData(false), which resets data to
 * backup and runs filter() before building a new adapter. The two filter dates are fields shared
 * by onDateSet, the clear buttons, initPicker and filter, and onCreate must set format and
 * mContext before onCreateView runs.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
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
import ch.selnorix.medactamore.model.Participant;
import ch.selnorix.medactamore.ui.adapters.ParticipantAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The fragment is the listener for both date dialogs, so onDateSet has to work out which dialog
 * produced a date. It also receives the adapter's item, detail and transfer callbacks.
 */
public class ParticipantsFragment extends BaseNavigationFragment implements ParticipantAdapter.OnItemClickListener, ParticipantAdapter.DetailClickListener, ParticipantAdapter.TransferClickListener, DatePickerDialog.OnDateSetListener {

    private View rootView;
    private LinearLayoutManager mLinearLayoutManager;
    private ParticipantAdapter adapter;
    /**
     * data is the list currently shown and is replaced by each filter() run; backup keeps the full
     * list from the last first load and is the source every filter pass starts from.
     */
    private List<Participant> data;
    private List<Participant> backup;
    private boolean isConnected;
    private String eventID;
    private SimpleDateFormat format;
    /**
     * These are the day-level filters (time zeroed in onDateSet), and null means that side is not
     * filtered. Being fields, they outlive a recreated view, and initPicker restores their labels.
     */
    private Date checkInSearched;
    private Date checkOutSearched;
    private Context mContext;

    @BindView(R.id.participantsList)
    RecyclerView participantsList;
    @BindView(R.id.emptyData)
    RelativeLayout emptyData;
    @BindView(R.id.layoutLastUpdate)
    RelativeLayout layoutLastUpdate;
    @BindView(R.id.imageLastUpdate)
    ImageView imageLastUpdate;
    @BindView(R.id.textLastUpdate)
    TextView textLastUpdate;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.layoutSearchBar)
    View layoutSearchBar;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.buttonSearchCancel)
    Button buttonSearchCancel;
    @BindView(R.id.searchDateIn)
    TextView searchDateIn;
    @BindView(R.id.clearSearchDateIn)
    ImageButton clearSearchDateIn;
    @BindView(R.id.searchDateOut)
    TextView searchDateOut;
    @BindView(R.id.clearSearchDateOut)
    ImageButton clearSearchDateOut;
    private DatePickerDialog datePickerDialogIn;
    private DatePickerDialog datePickerDialogOut;

    private SweetAlertDialog loadingDialog;

    /**
     * Stores the event id under "eventId", the key onCreate reads back.
     */
    public static ParticipantsFragment newInstance(String eventID) {
        ParticipantsFragment fragment = new ParticipantsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventID);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ParticipantsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext, isConnected, eventID and format are set only when arguments exist, so the
        // fragment must be created through newInstance.
        Bundle argument = getArguments();
        if (argument != null) {
            mContext = getContext();
            // Connectivity is sampled once here, and onCreateView uses it to choose between
            // downloading and reading stored participants.
            isConnected = Utility.isNetworkAvailable(mContext);
            eventID = argument.getString("eventId");
            format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_participants, container, false);
        // Binding must happen before initSearch and initPicker, because both touch the bound
        // views.
        ButterKnife.bind(this, rootView);
        loadingDialog = Utility.getDefaultLoadingDialog(getActivity(), getString(R.string.loading_loadingWebViewMessage));

        initSearch();
        initPicker();

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        participantsList.setLayoutManager(mLinearLayoutManager);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped immediately and loadingDialog shows progress
                // instead. When offline, a swipe does nothing.
                swiperefresh.setRefreshing(false);
                if (Utility.isNetworkAvailable(mContext)) downloadParticipants();
            }
        });
        // Starts in the empty state. The search bar and last-update row appear only once showList
        // runs for a non-empty result.
        showEmpty();
        setLastUpdate();
        // A null data means this fragment instance has not loaded yet. When the view is recreated,
        // for example on returning from the back stack, the filters are only reapplied to backup
        // without reading Service.
        if (data == null) {
            if (isConnected) {
                downloadParticipants();
            } else {
                this.loadData(true);
            }
        } else {
            this.loadData(false);
        }
        return rootView;
    }


    private void initPicker() {
        clearSearchDateIn.setVisibility(View.GONE);
        clearSearchDateOut.setVisibility(View.GONE);
        // Both dialogs open on today's date. If a filter date is already set, its dialog is
        // rebuilt on that day and its label and clear button are restored.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        datePickerDialogIn = new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialogOut = new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (checkInSearched != null) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(checkInSearched);
            datePickerDialogIn = new DatePickerDialog(mContext, this, tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH));
            searchDateIn.setText(format.format(checkInSearched));
            clearSearchDateIn.setVisibility(View.VISIBLE);
        }
        if (checkOutSearched != null) {
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(checkOutSearched);
            datePickerDialogOut = new DatePickerDialog(mContext, this, tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH));
            searchDateOut.setText(format.format(checkOutSearched));
            clearSearchDateOut.setVisibility(View.VISIBLE);
        }
        searchDateIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogIn.show();
            }
        });
        searchDateOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialogOut.show();
            }
        });
        clearSearchDateIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the date, its label and its clear button, then refilters the
                // full backup list.
                checkInSearched = null;
                searchDateIn.setText("");
                clearSearchDateIn.setVisibility(View.GONE);
                loadData(false);
            }
        });
        clearSearchDateOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOutSearched = null;
                searchDateOut.setText("");
                clearSearchDateOut.setVisibility(View.GONE);
                loadData(false);
            }
        });

    }

    private void initSearch() {
        // Keeps the search field expanded but unfocused, so the keyboard does not pop up when the
        // screen opens.
        searchView.setIconifiedByDefault(false);
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is cleared in a posted runnable so it happens after the submit event is
                // handled. Returning false leaves the default submit behaviour in place.
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.clearFocus();
                    }
                });
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each keystroke refilters the in-memory backup. Passing false means Service is
                // not read again.
                ParticipantsFragment.this.loadData(false);

                return false;
            }
        });

        searchView.setOnCloseListener(new androidx.appcompat.widget.SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                loadData(false);
                return false;
            }
        });

        buttonSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                loadData(false);
            }
        });
    }

    private void downloadParticipants() {
        // The dialog opened here is closed by loadData's onPostExecute. The callback ignores the
        // success flag and always reloads whatever Service now holds.
        loadingDialog.show();
        Service.getInstance().downloadParticipants(eventID, new ServiceOperation.OnServiceOperationListener() {
            @Override
            public void OnServiceOperationComplete(boolean success, String message, Object result) {
                // A fragment detached meanwhile only closes its loading dialog.
                if (getContext() == null) {
                    loadingDialog.dismiss();
                    return;
                }
                setLastUpdate();
                loadData(true);
            }
        });
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Hour, minute, second and millisecond are zeroed so the date can be compared with the
        // other filter date by day.
        c.set(year, month, day, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Both branches are checked by comparing picker instances, because the same listener
        // serves the check-in and check-out dialogs.
        if (datePicker.equals(datePickerDialogIn.getDatePicker())) {
            // A check-in is accepted when no check-out is set or it is not after the check-out.
            // For example, a check-in two days after the chosen check-out makes after() true, so
            // it is rejected with the dateAfter message and the filter stays unchanged.
            if (checkOutSearched == null || !c.getTime().after(checkOutSearched)) {
                checkInSearched = c.getTime();
                searchDateIn.setText(format.format(c.getTime()));
                clearSearchDateIn.setVisibility(View.VISIBLE);
                // With no check-out chosen yet, the check-out dialog is rebuilt so it opens on the
                // check-in day.
                if (checkOutSearched == null) {
                    Calendar tempCal = Calendar.getInstance();
                    tempCal.setTime(checkInSearched);
                    datePickerDialogOut = new DatePickerDialog(mContext, this, tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH), tempCal.get(Calendar.DAY_OF_MONTH));
                }
            } else {
                Utility.getDefaultMessageDialog(this.mContext, rootView.findViewById(R.id.container), getResources().getString(R.string.dateAfter)).show();
            }
        }
        if (datePicker.equals(datePickerDialogOut.getDatePicker())) {
            // This mirrors the check-in rule. The same day is accepted because after() is false
            // for equal times.
            if (checkInSearched == null || !checkInSearched.after(c.getTime())) {
                checkOutSearched = c.getTime();
                searchDateOut.setText(format.format(c.getTime()));
                clearSearchDateOut.setVisibility(View.VISIBLE);
            } else {
                Utility.getDefaultMessageDialog(this.mContext, rootView.findViewById(R.id.container), getResources().getString(R.string.dateBefore)).show();
            }
        }
        // Runs after either branch, including a rejected date, so the list is refiltered with
        // whatever dates are now set.
        loadData(false);
    }

    /**
     * Keeps a participant only when all three tests pass. Dates are compared at day level through
     * getZeroTimeDate, and a participant with no check-in or check-out fails when that filter is
     * set. The query matches case-insensitively in surname, name or keywords; for example "AN"
     * becomes "an" and matches any of them containing "an". An empty query passes everyone. The
     * result replaces data, so callers must first reset data from backup.
     */
    private void filter() {
        String filterQuery = this.searchView.getQuery().toString();
        ArrayList<Participant> filteredModelList = new ArrayList<>();
        boolean okCheckIn;
        boolean okCheckOut;
        boolean okQuery;
        for (Participant participant : data) {
            okCheckIn = (checkInSearched == null || (participant.checkIn != null && Utility.getZeroTimeDate(participant.checkIn).equals(Utility.getZeroTimeDate(checkInSearched))));
            okCheckOut = (checkOutSearched == null || (participant.checkOut != null && Utility.getZeroTimeDate(participant.checkOut).equals(Utility.getZeroTimeDate(checkOutSearched))));
            okQuery = filterQuery.length() <= 0 || participant.surname.toLowerCase().contains(filterQuery.toLowerCase()) || participant.name.toLowerCase().contains(filterQuery.toLowerCase()) || participant.keywords.toLowerCase().contains(filterQuery.toLowerCase());
            if (okCheckIn && okCheckOut && okQuery)
                filteredModelList.add(participant);
        }
        data = filteredModelList;
    }

    private void loadData(boolean isFirstLoad) {
        // The dialog is opened only for a first load that is not already showing one, as happens
        // after downloadParticipants has opened it.
        if (!loadingDialog.isShowing() && isFirstLoad) {
            loadingDialog.show();
        }
        new AsyncTask<Boolean, Void, Void>() {
            @Override
            protected Void doInBackground(Boolean... booleans) {
                // Only a first load reads Service. data and backup then refer to the same list,
                // which filter() leaves unmodified because it builds a new list.
                if (booleans[0]) {
                    data = Service.getInstance().getParticipants();
                    backup = data;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Resetting to backup before filtering makes every pass start from the full list,
                // not from the previous filtered result.
                data = backup;
                filter();
                // With no match, only the list and placeholder are toggled. The search bar and
                // last-update row keep their current visibility, so once a list has been shown the
                // user can still change a filter that matched nothing.
                if (data.size() > 0) {
                    createList();
                    showList();
                } else {
                    emptyData.setVisibility(View.VISIBLE);
                    participantsList.setVisibility(View.GONE);
                }
            }
        }.execute(isFirstLoad);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFragmentScreenName("Participants list");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setLastUpdate() {
        // The icon reflects current connectivity, not how old the stored timestamp is.
        if (Utility.isNetworkAvailable(mContext))
            imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_recent));
        else
            imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_old));
        // "participantlast" holds epoch milliseconds, and 0 means no value is stored, which shows
        // the not-available text. The quoted '-' in the pattern is a literal dash between date and
        // time.
        long lastUpdate = App.getSharedPreferences().getLong("participantlast", 0);
        if (lastUpdate != 0) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTimeInMillis(lastUpdate);
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy '-' HH:mm:ss", Locale.getDefault());
            textLastUpdate.setText(getResources().getString(R.string.last_update) + " " + dateFormat.format(calendar.getTime()));
        } else {
            textLastUpdate.setText(getResources().getString(R.string.last_update) + " " + getResources().getString(R.string.not_available));
        }
    }

    private void createList() {
        // Builds a fresh adapter over the filtered list each time, with this fragment passed as
        // all three listeners.
        adapter = new ParticipantAdapter(data, mContext, ParticipantsFragment.this, this, this);
        participantsList.setAdapter(adapter);
    }

    private void showList() {
        layoutSearchBar.setVisibility(View.VISIBLE);
        layoutLastUpdate.setVisibility(View.VISIBLE);
        emptyData.setVisibility(View.GONE);
        participantsList.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        layoutSearchBar.setVisibility(View.GONE);
        layoutLastUpdate.setVisibility(View.GONE);
        emptyData.setVisibility(View.VISIBLE);
        participantsList.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(Participant item) {

    }

    @Override
    public void onDetail(Participant item) {
        // Hides the keyboard before navigating, since the search field may still have focus.
        Utility.hideKeyboard(this.mContext, getActivity());
        replaceFragment(ParticipantDetailFragment.newInstance(item.participantId, eventID));
    }

    @Override
    public void onTransfer(Participant item) {
        // Only the "surname name" text is passed to the transfer screen.
        HashMap<String, Object> transferInfo = new HashMap<String, Object>();
        transferInfo.put("participantSurnameName", item.surname + " " + item.name);
        replaceFragment(TransferFragment.newInstance(eventID, transferInfo));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses, so it does not remain over the next
        // screen.
        Utility.hideKeyboard(this.mContext, getActivity());
    }
}
