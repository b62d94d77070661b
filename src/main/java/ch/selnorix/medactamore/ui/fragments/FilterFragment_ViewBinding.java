/*
 * Looks up the filter form's views in an inflated layout, stores them in a FilterFragment's
 * fields, and clears those fields again on unbind. The constructor does every lookup at once from
 * one source view. unbind nulls the same twenty-one fields and drops the held fragment, so a
 * second unbind call fails fast. Each lookup is optional: a view id missing from the layout leaves
 * its field null, so the fragment must null-check any of these fields before use.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class FilterFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from binding until unbind, and is null afterwards, which is how unbind
     * detects a repeated call.
     */
    private FilterFragment target;

    /**
     * source must be the root whose subtree contains the ids. The target's fields are written
     * directly, so they must be accessible from this package.
     */
    public FilterFragment_ViewBinding(FilterFragment target, View source) {
        this.target = target;
        // findOptionalViewAsType returns null when the id is not found and casts the view
        // otherwise. The quoted text only names the field in the exception thrown when the view
        // has another type.
        target.departureText = Utils.findOptionalViewAsType(source, R.id.departureText, "field 'departureText'", AutoCompleteTextView.class);
        target.clearDepartureText = Utils.findOptionalViewAsType(source, R.id.clearDepartureText, "field 'clearDepartureText'", ImageButton.class);
        target.departureDateFrom = Utils.findOptionalViewAsType(source, R.id.departureDateFrom, "field 'departureDateFrom'", TextView.class);
        // The date button fields are typed as TextView, so any TextView subclass found under these
        // ids is accepted.
        target.departureDateFromButton = Utils.findOptionalViewAsType(source, R.id.departureDateFromButton, "field 'departureDateFromButton'", TextView.class);
        target.clearSearchDateDepartureFrom = Utils.findOptionalViewAsType(source, R.id.clearSearchDateDepartureFrom, "field 'clearSearchDateDepartureFrom'", ImageButton.class);
        target.departureDateTo = Utils.findOptionalViewAsType(source, R.id.departureDateTo, "field 'departureDateTo'", TextView.class);
        target.departureDateToButton = Utils.findOptionalViewAsType(source, R.id.departureDateToButton, "field 'departureDateToButton'", TextView.class);
        target.clearSearchDateDepartureTo = Utils.findOptionalViewAsType(source, R.id.clearSearchDateDepartureTo, "field 'clearSearchDateDepartureTo'", ImageButton.class);
        target.arrivalText = Utils.findOptionalViewAsType(source, R.id.arrivalText, "field 'arrivalText'", AutoCompleteTextView.class);
        target.clearArrivalText = Utils.findOptionalViewAsType(source, R.id.clearArrivalText, "field 'clearArrivalText'", ImageButton.class);
        target.arrivalDateFrom = Utils.findOptionalViewAsType(source, R.id.arrivalDateFrom, "field 'arrivalDateFrom'", TextView.class);
        target.clearSearchDateArrivalFrom = Utils.findOptionalViewAsType(source, R.id.clearSearchDateArrivalFrom, "field 'clearSearchDateArrivalFrom'", ImageButton.class);
        target.arrivalDateTo = Utils.findOptionalViewAsType(source, R.id.arrivalDateTo, "field 'arrivalDateTo'", TextView.class);
        target.clearSearchDateArrivalTo = Utils.findOptionalViewAsType(source, R.id.clearSearchDateArrivalTo, "field 'clearSearchDateArrivalTo'", ImageButton.class);
        target.nameSurnameText = Utils.findOptionalViewAsType(source, R.id.nameSurnameText, "field 'nameSurnameText'", AutoCompleteTextView.class);
        target.clearNameSurnameText = Utils.findOptionalViewAsType(source, R.id.clearNameSurnameText, "field 'clearNameSurnameText'", ImageButton.class);
        target.typeSpinner = Utils.findOptionalViewAsType(source, R.id.typeSpinner, "field 'typeSpinner'", Spinner.class);
        target.checkboxPassed = Utils.findOptionalViewAsType(source, R.id.checkboxPassed, "field 'checkboxPassed'", CheckBox.class);
        target.filterButton = Utils.findOptionalViewAsType(source, R.id.filterButton, "field 'filterButton'", Button.class);
        target.resetButton = Utils.findOptionalViewAsType(source, R.id.resetButton, "field 'resetButton'", Button.class);
        target.cancelButton = Utils.findOptionalViewAsType(source, R.id.cancelButton, "field 'cancelButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // The reference is copied to a local first so the field can be cleared before the views
        // are released.
        FilterFragment target = this.target;
        // A second call to unbind throws here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field lets the view tree be collected even if the fragment outlives
        // its view. This list must match the fields set in the constructor.
        target.departureText = null;
        target.clearDepartureText = null;
        target.departureDateFrom = null;
        target.departureDateFromButton = null;
        target.clearSearchDateDepartureFrom = null;
        target.departureDateTo = null;
        target.departureDateToButton = null;
        target.clearSearchDateDepartureTo = null;
        target.arrivalText = null;
        target.clearArrivalText = null;
        target.arrivalDateFrom = null;
        target.clearSearchDateArrivalFrom = null;
        target.arrivalDateTo = null;
        target.clearSearchDateArrivalTo = null;
        target.nameSurnameText = null;
        target.clearNameSurnameText = null;
        target.typeSpinner = null;
        target.checkboxPassed = null;
        target.filterButton = null;
        target.resetButton = null;
        target.cancelButton = null;
    }
}
