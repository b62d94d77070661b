/*
 * A modal dialog that collects list filters into one String-keyed map: departure and arrival text,
 * a participant name, a transport type, a departure date-time range and a passed flag. The map
 * comes in through the arguments bundle, fills the views in onCreateView, and is handed back whole
 * to FilterListener.onFilter when Filter is pressed or a reset is confirmed. Date-time and type
 * choices are written into the map as soon as they are made, through onDateSet's time pickers and
 * the spinner listener. The text fields and the checkbox are copied in only when Filter is
 * pressed. The text-field suggestions come from list entries in the same map, and the type choices
 * from a JSON array in shared preferences.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.App;
import ch.selnorix.medactamore.core.GlobalConstants;
import ch.selnorix.medactamore.core.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the callback for all four date picker dialogs, so onDateSet tells them apart by
 * comparing the DatePicker instance it is given.
 */
public class FilterFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

  @BindView(R.id.departureText) AutoCompleteTextView departureText;
  @BindView(R.id.clearDepartureText) ImageButton clearDepartureText;
  @BindView(R.id.departureDateFrom) TextView departureDateFrom;
  @BindView(R.id.departureDateTo) TextView departureDateTo;
  @BindView(R.id.clearSearchDateDepartureFrom) ImageButton clearSearchDateDepartureFrom;
  @BindView(R.id.clearSearchDateDepartureTo) ImageButton clearSearchDateDepartureTo;

  @BindView(R.id.departureDateFromButton) TextView departureDateFromButton;
  @BindView(R.id.departureDateToButton) TextView departureDateToButton;

  @BindView(R.id.arrivalText) AutoCompleteTextView arrivalText;
  @BindView(R.id.clearArrivalText) ImageButton clearArrivalText;
  @BindView(R.id.arrivalDateFrom) TextView arrivalDateFrom;
  @BindView(R.id.arrivalDateTo) TextView arrivalDateTo;
  @BindView(R.id.clearSearchDateArrivalFrom) ImageButton clearSearchDateArrivalFrom;
  @BindView(R.id.clearSearchDateArrivalTo) ImageButton clearSearchDateArrivalTo;

  @BindView(R.id.nameSurnameText) AutoCompleteTextView nameSurnameText;
  @BindView(R.id.clearNameSurnameText) ImageButton clearNameSurnameText;
  @BindView(R.id.typeSpinner) Spinner typeSpinner;
  @BindView(R.id.checkboxPassed) CheckBox checkboxPassed;

  @BindView(R.id.filterButton) Button filterButton;
  @BindView(R.id.resetButton) Button resetButton;
  @BindView(R.id.cancelButton) ImageButton cancelButton;

  /**
   * Kept so that date-range error messages can be anchored to the container view inside this
   * layout.
   */
  private View rootView;
  private Context mContext;
  /**
   * Receives the filters map on Filter and on a confirmed Reset; the Cancel button closes the
   * dialog without calling it.
   */
  private FilterListener listener;

  private ArrayList<String> departureList = new ArrayList<>();
  private ArrayList<String> arrivalList = new ArrayList<>();
  /**
   * Keys in use: departure, arrival and participantSurnameName hold text; departureDateFrom and
   * departureDateTo hold Dates; passed holds a Boolean; type holds a String; departureList,
   * arrivalList and participantList hold ArrayList<String> suggestions.
   */
  private HashMap<String, Object> filters = new HashMap<>();

  private String participantID;

  private DatePickerDialog datePickerDialogDepartureFrom;
  private DatePickerDialog datePickerDialogDepartureTo;
  private DatePickerDialog datePickerDialogArrivalFrom;
  private DatePickerDialog datePickerDialogArrivalTo;
  /**
   * Created in onCreate in GlobalConstants.timeZone, so labels and the picked calendars use one
   * zone; initPicker depends on it, so onCreate must run first.
   */
  private SimpleDateFormat format;

  private Date departureDate, arrivalDate;
  private boolean isConnected;

  @Override
  public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(GlobalConstants.timeZone);
    // Milliseconds are zeroed so that picking the same minute twice gives equal Dates, which
    // matters for the before and after checks.
    calendar.set(Calendar.MILLISECOND, 0);
    if (view.equals(datePickerDialogDepartureFrom.getDatePicker())) {
      // The time picker opens 100 ms later on the current thread's looper rather than inside this
      // callback. Nothing is stored until a time is set, so leaving the time picker keeps the
      // previous value.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          // The time picker starts at 00:00 in 24-hour view.
          TimePickerDialog timePickDep = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
              // DatePicker months are zero-based like Calendar.MONTH, so they pass straight
              // through. Seconds are zeroed to match the minute-level format. For example, 5 March
              // at 14:30 shows as "05/03/yyyy 14:30".
              calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);

              // From must not be later than an existing To, and an equal instant passes because
              // after() is strict. Example: with To at 10/03 09:00, picking From as 10/03 09:30
              // shows the invalidDate message and stores nothing.
              if (filters.get("departureDateTo") != null &&
                      calendar.getTime().after((Date)filters.get("departureDateTo"))) {
                Utility.getDefaultMessageDialog(mContext, rootView.findViewById(R.id.container), getResources().getString(R.string.invalidDate)).show();
              }
              else {
                filters.put("departureDateFrom", calendar.getTime());
                departureDateFrom.setText(format.format(calendar.getTime()));
                clearSearchDateDepartureFrom.setVisibility(View.VISIBLE);

                // When no upper bound is set yet, the To dialog is rebuilt to open on the chosen
                // From day, so the next To pick starts there instead of today.
                if (filters.get("departureDateTo") == null) {
                  datePickerDialogDepartureTo =
                          new DatePickerDialog(mContext, FilterFragment.this,
                                  calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                }
              }
            }
          }, 0, 0, true);
          timePickDep.show();
        }
      }, 100);
    }

    // A separate check from the From branch; each dialog owns its own DatePicker, so at most one
    // of the two branches runs.
    if (view.equals(datePickerDialogDepartureTo.getDatePicker())) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          TimePickerDialog timePickDepTo = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
              calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);

              // The mirror of the From check: a To earlier than an existing From is refused, and
              // an equal instant is accepted. Unlike the From branch, storing a To never re-seeds
              // the From dialog.
              if (filters.get("departureDateFrom") != null &&
                      calendar.getTime().before((Date)filters.get("departureDateFrom"))) {
                Utility.getDefaultMessageDialog(mContext, rootView.findViewById(R.id.container), getResources().getString(R.string.invalidDate)).show();
              }
              else {
                filters.put("departureDateTo", calendar.getTime());
                departureDateTo.setText(format.format(calendar.getTime()));
                clearSearchDateDepartureTo.setVisibility(View.VISIBLE);
              }
            }
          }, 0, 0, true);
          timePickDepTo.show();
        }
      }, 100);
    }
  }

  /**
   * Filters travel in the arguments bundle, so the map must stay Serializable. The listener is
   * held in a field only, not in the bundle, so a restored dialog closes in onCreate.
   */
  public static FilterFragment newInstance(HashMap<String, Object> filters, FilterListener listener) {
    FilterFragment fragment = new FilterFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable("filters", filters);
    fragment.setArguments(bundle);
    fragment.listener = listener;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Everything below reads from the bundle set by newInstance, and the views built later depend
    // on the context and the format set here.
    Bundle args = getArguments();
    if (args != null) {
      mContext = getContext();
      isConnected = Utility.isNetworkAvailable(mContext);
      // Replaces the empty initial map. From here on the dialog edits this map in place, and this
      // same object is later passed to onFilter.
      filters = (HashMap<String, Object>) args.getSerializable("filters");
      // Day, month and year with 24-hour time to the minute, which matches the values the pickers
      // produce.
      format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
      format.setTimeZone(GlobalConstants.timeZone);
    }
    // The listener is not kept over a recreation, so a dialog restored without it closes.
    if (listener == null) dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_filter, container, false);

    // requestWindowFeature has to be called before the dialog's content is set, and DialogFragment
    // sets that content only after onCreateView returns.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Not cancelable, so the back key and taps outside do not close the dialog; only the buttons
    // below call dismiss.
    setCancelable(false);

    // Every view access below must come after this binding, because the @BindView fields are null
    // until it runs.
    ButterKnife.bind(this, rootView);

    // The clear buttons start hidden. The watchers below show each one while its field has text,
    // and the setText calls that prefill the fields fire those watchers too.
    clearDepartureText.setVisibility(View.GONE);
    clearDepartureText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        departureText.setText("");
      }
    });

    clearArrivalText.setVisibility(View.GONE);
    clearArrivalText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        arrivalText.setText("");
      }
    });

    clearNameSurnameText.setVisibility(View.GONE);
    clearNameSurnameText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        nameSurnameText.setText("");
      }
    });

    departureText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          clearDepartureText.setVisibility(View.VISIBLE);
        }
        else {
          clearDepartureText.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });

    arrivalText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          clearArrivalText.setVisibility(View.VISIBLE);
        }
        else {
          clearArrivalText.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });

    nameSurnameText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
          clearNameSurnameText.setVisibility(View.VISIBLE);
        }
        else {
          clearNameSurnameText.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {}
    });

    // Suggestion lists are optional map entries; when one is absent, that field has no
    // autocomplete.
    if (filters.get("departureList") != null) {
      String[] fromCitiesArray = ((ArrayList<String>)filters.get("departureList")).toArray(new String[0]);
      ArrayAdapter<String> fromCitiesAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, fromCitiesArray);
      departureText.setAdapter(fromCitiesAdapter);
    }

    // The stored value is shown through toString, so the field shows the text form of whatever
    // object the entry holds.
    if (filters.get("departure") != null) {
      departureText.setText(filters.get("departure").toString());
      clearDepartureText.setVisibility(View.VISIBLE);
    }

    if (filters.get("arrivalList") != null) {
      String[] toCitiesArray = ((ArrayList<String>)filters.get("arrivalList")).toArray(new String[0]);
      ArrayAdapter<String> toCitiesAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, toCitiesArray);
      arrivalText.setAdapter(toCitiesAdapter);
    }

    if (filters.get("arrival") != null) {
      arrivalText.setText(filters.get("arrival").toString());
      clearArrivalText.setVisibility(View.VISIBLE);
    }

    // Prepare picker for date.
    initPicker();

    // Picking a suggestion hides the soft keyboard, using the window token of the tapped row.
    if (filters.get("participantList") != null) {
      String[] surnameNameArray = ((ArrayList<String>)filters.get("participantList")).toArray(new String[0]);
      ArrayAdapter<String> participantsAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, surnameNameArray);
      nameSurnameText.setAdapter(participantsAdapter);

      nameSurnameText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          InputMethodManager inputManager = (InputMethodManager) mContext
                  .getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
      });
    }

    if (filters.get("participantSurnameName") != null) {
      nameSurnameText.setText(filters.get("participantSurnameName").toString());
      clearNameSurnameText.setVisibility(View.VISIBLE);
    }

    // Prepare type spinner data.
    initSpinner();

    // Unboxed through a cast, so a present entry must be a Boolean.
    if (filters.get("passed") != null) {
      checkboxPassed.setChecked((boolean)filters.get("passed"));
    }

    // Only the three text fields and the checkbox are read here, because the dates and type were
    // written into the map when picked. Empty text removes the key, so a blank field means no
    // filter rather than an empty-string filter.
    filterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.isEmpty(departureText.getText().toString())) {
          filters.remove("departure");
        }
        else {
          filters.put("departure", departureText.getText().toString());
        }

        if (TextUtils.isEmpty(arrivalText.getText().toString())) {
          filters.remove("arrival");
        }
        else {
          filters.put("arrival", arrivalText.getText().toString());
        }

        if (TextUtils.isEmpty(nameSurnameText.getText().toString())) {
          filters.remove("participantSurnameName");
        }
        else {
          filters.put("participantSurnameName", nameSurnameText.getText().toString());
        }

        // passed is always written, so after any Filter press the key holds true or false.
        if (!checkboxPassed.isChecked()) {
          filters.put("passed", false);
        }
        else {
          filters.put("passed", true);
        }

        // Notify listener to search or filter.
        listener.onFilter(filters);
        dismiss();
      }
    });

    // Clears every user-set criterion but keeps the three suggestion lists, so a reopened dialog
    // still offers them. passed is set to false rather than removed, the same as Filter does.
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.reset_button));
        builder.setMessage(getResources().getString(R.string.reset_confirmation));
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            filters.remove("departure");
            filters.remove("departureDateFrom");
            filters.remove("departureDateTo");
            filters.remove("arrival");
            filters.put("passed", false);
            filters.remove("participantSurnameName");
            filters.remove("type");

            // Only the checkbox is reset on screen; the dialog is dismissed right after, so the
            // other views keep their contents.
            checkboxPassed.setChecked(false);

            // Notify listener to reset.
            listener.onFilter(filters);
            dismiss();
          }
        });
        // A null listener means the negative button just closes the confirmation, leaving this
        // dialog and the map unchanged.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    });

    // Closes without notifying the listener; any dates or type already picked remain in the map.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return rootView;
  }

  /**
   * An absent preference gives an empty string, which JSONArray rejects. The catch then leaves the
   * spinner without an adapter, so no type can be chosen.
   */
  private void initSpinner() {
    // Retrieve mean of transport list from SharedPreferences.
    String typesString = App.getSharedPreferences().getString("meansOfTransports", "");
    try {
      // Create a JSON array from mean of transport String.
      JSONArray array = new JSONArray(typesString);

      // Insert the "all types" entry at start of list.
      List<String> types = new ArrayList<>();
      // Position 0 is the all-types label, upper-cased in the default locale. Selecting it removes
      // the type key instead of storing the label.
      types.add(mContext.getResources().getString(R.string.allType).toUpperCase());
      for (int i = 0; i < array.length(); i++) {
        types.add(array.getString(i));
      }

      // Convert list to array.
      final String[] spinnerArray = types.toArray(new String[types.size()]);

      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext,
              android.R.layout.simple_spinner_item, spinnerArray);
      arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      typeSpinner.setAdapter(arrayAdapter);
      typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // Positions match spinnerArray because the adapter is built from it. Example:
          // preferences ["BUS","TRAIN"] give [all-types label, BUS, TRAIN], and selecting position
          // 2 stores "TRAIN".
          if (position == 0)
            filters.remove("type");
          else
            filters.put("type", spinnerArray[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      });

      // Remove left padding of spinner.
      typeSpinner.setPadding(0, typeSpinner.getPaddingTop(), typeSpinner.getPaddingRight(), typeSpinner.getPaddingBottom());

      // A linear, case-insensitive search for the stored type. Example: a stored "train" stops at
      // index 2 of the array above, and that row is selected.
      if (filters.get("type") != null) {
        // Find the position of the data retrieve and display it.
        int position = 0;
        for (String type : spinnerArray) {
          if (type.equalsIgnoreCase(filters.get("type").toString())) {
            break;
          }
          position++;
        }
        typeSpinner.setSelection(position);
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * All four clear buttons start hidden, and all four dialogs first open on today's date. Only the
   * departure pair then gets stored values, click handlers and clear handlers.
   */
  private void initPicker() {
    clearSearchDateDepartureFrom.setVisibility(View.GONE);
    clearSearchDateDepartureTo.setVisibility(View.GONE);
    clearSearchDateArrivalFrom.setVisibility(View.GONE);
    clearSearchDateArrivalTo.setVisibility(View.GONE);

    // Setting the zone after getInstance makes the year, month and day fields read in
    // GlobalConstants.timeZone instead of the device zone.
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    calendar.setTimeZone(GlobalConstants.timeZone);
    datePickerDialogDepartureFrom = new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    datePickerDialogDepartureTo = new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    datePickerDialogArrivalFrom = new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    datePickerDialogArrivalTo = new DatePickerDialog(mContext, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    // Check "Date From" and set label text as required.
    if (filters.get("departureDateFrom") != null) {
      // The stored Date is read in the app zone, so the dialog opens on the same calendar day the
      // label shows.
      Calendar dateFromCalendar = Calendar.getInstance();
      dateFromCalendar.setTime((Date) filters.get("departureDateFrom"));
      dateFromCalendar.setTimeZone(GlobalConstants.timeZone);
      datePickerDialogDepartureFrom = new DatePickerDialog(mContext, this, dateFromCalendar.get(Calendar.YEAR), dateFromCalendar.get(Calendar.MONTH), dateFromCalendar.get(Calendar.DAY_OF_MONTH));
      departureDateFrom.setText(format.format((Date) filters.get("departureDateFrom")));
      clearSearchDateDepartureFrom.setVisibility(View.VISIBLE);
    }

    departureDateFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        datePickerDialogDepartureFrom.show();
      }
    });

    // Trigger the same text field onClick event.
    departureDateFromButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        datePickerDialogDepartureFrom.show();
      }
    });

    // Clearing From removes only that key; the To dialog keeps the day it was last seeded with.
    clearSearchDateDepartureFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        filters.remove("departureDateFrom");
        departureDateFrom.setText("");
        clearSearchDateDepartureFrom.setVisibility(View.GONE);
      }
    });

    // Check "Date To" and set label text as required.
    if (filters.get("departureDateTo") != null) {
      Calendar dateToCalendar = Calendar.getInstance();
      dateToCalendar.setTime((Date) filters.get("departureDateTo"));
      dateToCalendar.setTimeZone(GlobalConstants.timeZone);
      datePickerDialogDepartureTo = new DatePickerDialog(mContext, this, dateToCalendar.get(Calendar.YEAR), dateToCalendar.get(Calendar.MONTH), dateToCalendar.get(Calendar.DAY_OF_MONTH));
      departureDateTo.setText(format.format((Date) filters.get("departureDateTo")));
      clearSearchDateDepartureTo.setVisibility(View.VISIBLE);
    }

    departureDateTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        datePickerDialogDepartureTo.show();
      }
    });

    // Trigger the same text field onClick event.
    departureDateToButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        datePickerDialogDepartureTo.show();
      }
    });

    // Once To is cleared, the key is absent, so the next From pick re-seeds the To dialog again in
    // onDateSet.
    clearSearchDateDepartureTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        filters.remove("departureDateTo");
        departureDateTo.setText("");
        clearSearchDateDepartureTo.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();

    Utility.hideKeyboard(mContext, getActivity());
  }

  /**
   * One callback serves both Filter and a confirmed Reset. The caller receives this dialog's map,
   * with the list entries still in it.
   */
  public interface FilterListener {
    void onFilter(HashMap<String, Object> filters);
  }
}
