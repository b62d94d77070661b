/*
 * Lists the contacts of one event with a text filter, an A-Z / Z-A toggle by company and
 * pull-to-refresh. Contacts come from the Service singleton, either right after downloadContacts
 * finishes or from what it already holds when the device was offline at creation. loadData is the
 * single path that rebuilds the list: it resets data to the unfiltered backup, sorts it by company
 * in the current order, filters it by the search text and then shows either the list or the empty
 * panel. Every search edit, order toggle and download ends in that call. The last update line
 * reads a stored timestamp and picks its icon from current connectivity.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import ch.selnorix.medactamore.model.Contact;
import ch.selnorix.medactamore.ui.adapters.ContactAdapter;
import ch.selnorix.medactamore.ui.base.BaseNavigationFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ContactsFragment extends BaseNavigationFragment implements ContactAdapter.OnItemClickListener {

  @BindView(R.id.buttonSearchCancel)
  Button buttonSearchCancel;
  @BindView(R.id.searchView)
  SearchView searchView;
  @BindView(R.id.orderButton)
  ImageButton orderButton;
  @BindView(R.id.layoutLastUpdate)
  RelativeLayout layoutLastUpdate;
  @BindView(R.id.contactsList)
  RecyclerView contactsList;
  @BindView(R.id.swiperefresh)
  SwipeRefreshLayout swiperefresh;
  @BindView(R.id.emptyData)
  RelativeLayout emptyData;
  @BindView(R.id.imageLastUpdate)
  ImageView imageLastUpdate;
  @BindView(R.id.textLastUpdate)
  TextView textLastUpdate;
  @BindView(R.id.layoutSearchBar)
  View layoutSearchBar;

  private String eventID;
  /**
   * Either "ASC" or "DESC", compared ignoring case; it survives view recreation because it lives
   * on the fragment, not the view.
   */
  private String order;
  /**
   * Connectivity as measured once in onCreate; it only decides whether the first view downloads or
   * uses the contacts Service already holds.
   */
  private boolean isConnected;
  private SweetAlertDialog loadingDialog;
  private LinearLayoutManager mLinearLayoutManager;

  private ContactAdapter adapter;

  /**
   * The list shown on screen: after loadData it is a filtered list built by filter, not the backup
   * itself.
   */
  private List<Contact> data;
  /**
   * Unfiltered contacts as last read from Service; each loadData call restarts from here so a
   * shorter query can bring back rows a longer one removed.
   */
  private List<Contact> backup;

  private Context mContext;

  private View rootView;


  public ContactsFragment() {
    // Required empty public constructor
  }

  public static ContactsFragment newInstance(String eventID) {
    ContactsFragment fragment = new ContactsFragment();
    Bundle args = new Bundle();
    args.putString("eventId", eventID);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // Context, connectivity, event id and starting order are only set when arguments exist, as
      // newInstance provides.
      mContext = getContext();
      isConnected = Utility.isNetworkAvailable(mContext);
      eventID = args.getString("eventId");
      order = "ASC";
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
    mContext = getContext();
    ButterKnife.bind(this, rootView);

    loadingDialog = Utility.getDefaultLoadingDialog(getActivity(), getString(R.string.loading_loadingWebViewMessage));

    initSearch();
    initOrderButton();

    mLinearLayoutManager = new LinearLayoutManager(getContext());
    mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    contactsList.setLayoutManager(mLinearLayoutManager);

    // The swipe spinner is stopped at once because the loading dialog shown by downloadContacts
    // takes its place; offline, a pull does nothing.
    swiperefresh.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            swiperefresh.setRefreshing(false);

            if (Utility.isNetworkAvailable(mContext)) {
              downloadContacts();
            }
          }
        }
    );

    // Hides the search bar and update line until loadData finds at least one contact; showList
    // turns them back on.
    showEmpty();

    setLastUpdate();

    // data survives when only the view is recreated, so then the held list is re-sorted and
    // re-filtered with no download.
    if (data == null) {
      if (isConnected) {
        downloadContacts();
      } else {
        loadData(true);
      }
    } else {
      loadData(false);
    }

    return rootView;
  }

  private void initOrderButton(){
    // The icon follows the order kept from an earlier view so the button matches the list.
    if(order.equalsIgnoreCase("ASC")){
      orderButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_order_az));
    }else{
      orderButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_order_za));
    }

    orderButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(order.equalsIgnoreCase("ASC")){
          // Switch to Z-A
          order = "DESC";
          orderButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_order_za));
        }else{
          // Switch to A-Z
          order = "ASC";
          orderButton.setImageDrawable(getResources().getDrawable(R.drawable.ico_order_az));
        }
        // Re-sorts from the backup and reapplies the current query.
        loadData(false);
      }
    });
  }

  private void initSearch(){
    // Keeps the field expanded without the search icon, then drops focus so the keyboard does not
    // open with the screen.
    searchView.setIconifiedByDefault(false);
    searchView.onActionViewExpanded();
    searchView.clearFocus();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Posted so the focus is cleared after the SearchView has handled the submit; returning
        // false leaves the default submit handling in place.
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
        // Filtering happens on each keystroke, so submit only has to hide the keyboard.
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
        // Passing false avoids a submit; the list is then rebuilt without a query.
        searchView.setQuery("", false);
        searchView.clearFocus();
        loadData(false);
      }
    });

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  private void downloadContacts() {
    loadingDialog.show();
    Service.getInstance().downloadContacts(eventID, new ServiceOperation.OnServiceOperationListener() {
      @Override
      public void OnServiceOperationComplete(boolean success, String message, Object result) {
        // This runs whether or not the download succeeded, and then shows whatever Service now
        // holds. A fragment detached meanwhile only closes its loading dialog.
        loadingDialog.dismiss();
        if (getContext() == null) return;
        setLastUpdate();
        loadData(true);
      }
    });
  }

  private void filter() {
    // An empty query keeps every contact; otherwise a contact stays if its surname, name or
    // company contains the text ignoring case, so "ann" keeps a contact named "Anna".
    String text = searchView.getQuery().toString();
    ArrayList<Contact> filtered = new ArrayList<>();

    for (Contact item : data) {
      boolean addItem = true;
      if (text.length() > 0 &&
          !item.surname.toLowerCase().contains(text.toLowerCase()) &&
          !item.name.toLowerCase().contains(text.toLowerCase()) &&
          !item.company.toLowerCase().contains(text.toLowerCase())
          ) {
        addItem = false;
      }
      if (addItem) filtered.add(item);
    }

    // Replaces data with the new list; backup is left whole.
    data = filtered;

  }

  private void loadData(boolean fromServer) {
    if (fromServer) {
      // The Service list becomes the new backup only on this path; a call with fromServer false
      // reuses the one read last.
      data = Service.getInstance().getContacts();
      this.backup = data;
    }

    data = this.backup;

    // Sorts the backup list in place by company with String.compareTo, which is case-sensitive:
    // ASC puts "Zeta" before "alpha" because uppercase letters sort first.
    Collections.sort(data, new Comparator<Contact>() {
      @Override
      public int compare(Contact l, Contact r) {
        if (order.equalsIgnoreCase("ASC")) return l.company.compareTo(r.company);
        else return r.company.compareTo(l.company);
      }
    });

    filter();

    // The empty branch leaves the search bar visible, so a query that matches nothing can still be
    // cleared.
    if (data.size() > 0) {
      createList();
      showList();
    } else {
      emptyData.setVisibility(View.VISIBLE);
      contactsList.setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setFragmentScreenName("Contact list");
  }

  @Override
  public void onPause(){
    super.onPause();

    Utility.hideKeyboard(mContext, getActivity());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onItemClick(Contact item) {
  }

  private void setLastUpdate() {
    // The icon reflects whether a network is available now, not how old the stored time is.
    if (Utility.isNetworkAvailable(mContext)) {
      imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_recent));
    } else {
      imageLastUpdate.setImageDrawable(getResources().getDrawable(R.drawable.ico_last_update_old));
    }
    // A stored value of 0 means no time was saved and is shown as not available; otherwise it is
    // formatted as day/month/year, a literal dash, then 24-hour time with seconds.
    long time = App.getSharedPreferences().getLong("contactlast", 0);
    if (time != 0) {
      Calendar cal = Calendar.getInstance(Locale.getDefault());
      cal.setTimeInMillis(time);
      DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy '-' HH:mm:ss", Locale.getDefault());
      textLastUpdate.setText(getResources().getString(R.string.last_update) + " " + dateFormat.format(cal.getTime()));
    } else {
      textLastUpdate.setText(getResources().getString(R.string.last_update) + " " + getResources().getString(R.string.not_available));
    }
  }

  private void createList() {
    // A new adapter is built on every reload, bound to the filtered list.
    adapter = new ContactAdapter(data, mContext, this);
    contactsList.setAdapter(adapter);
  }

  private void showList() {
    layoutSearchBar.setVisibility(View.VISIBLE);
    layoutLastUpdate.setVisibility(View.VISIBLE);
    emptyData.setVisibility(View.GONE);
    contactsList.setVisibility(View.VISIBLE);
  }

  private void showEmpty() {
    layoutSearchBar.setVisibility(View.GONE);
    layoutLastUpdate.setVisibility(View.GONE);
    emptyData.setVisibility(View.VISIBLE);
    contactsList.setVisibility(View.GONE);
  }

}
