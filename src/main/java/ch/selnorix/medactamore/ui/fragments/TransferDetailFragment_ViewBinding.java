/*
 * Fills a TransferDetailFragment's view fields from a source view and later clears them. The
 * constructor looks up the seven views by id and stores them on the target. unbind() must be
 * called at most once, after construction.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class TransferDetailFragment_ViewBinding implements Unbinder {
  private TransferDetailFragment target;

  public TransferDetailFragment_ViewBinding(TransferDetailFragment target, View source) {
    this.target = target;

    // Optional lookups: a layout without one of these ids leaves that field null instead of
    // failing, and each found view is cast to the given class.
    target.type = Utils.findOptionalViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.time = Utils.findOptionalViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.from = Utils.findOptionalViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.to = Utils.findOptionalViewAsType(source, R.id.to, "field 'to'", TextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.passengersList = Utils.findOptionalViewAsType(source, R.id.passengersList, "field 'passengersList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransferDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this reference first is what makes a second unbind call throw at the check above.
    this.target = null;

    // Nulling every bound field keeps the fragment from holding its views after unbinding.
    target.type = null;
    target.time = null;
    target.date = null;
    target.from = null;
    target.to = null;
    target.description = null;
    target.passengersList = null;
  }
}
