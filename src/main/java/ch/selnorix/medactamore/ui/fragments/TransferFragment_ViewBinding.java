/*
 * Connects TransferFragment's annotated view fields to the views of its inflated layout, and
 * clears them again. ButterKnife.bind(this, rootView) in onCreateView constructs this class, which
 * looks each view up by ID inside source and casts it to the field's type. unbind sets the same
 * seven fields back to null.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class TransferFragment_ViewBinding implements Unbinder {
  private TransferFragment target;

  public TransferFragment_ViewBinding(TransferFragment target, View source) {
    this.target = target;

    // Optional lookups: an ID missing from the layout leaves its field null rather than failing
    // the bind.
    target.emptyData = Utils.findOptionalViewAsType(source, R.id.emptyData, "field 'emptyData'", RelativeLayout.class);
    target.transferList = Utils.findOptionalViewAsType(source, R.id.transferList, "field 'transferList'", RecyclerView.class);
    target.layoutLastUpdate = Utils.findOptionalViewAsType(source, R.id.layoutLastUpdate, "field 'layoutLastUpdate'", RelativeLayout.class);
    target.imageLastUpdate = Utils.findOptionalViewAsType(source, R.id.imageLastUpdate, "field 'imageLastUpdate'", ImageView.class);
    target.textLastUpdate = Utils.findOptionalViewAsType(source, R.id.textLastUpdate, "field 'textLastUpdate'", TextView.class);
    target.filterButton = Utils.findOptionalViewAsType(source, R.id.filterButton, "field 'filterButton'", ImageButton.class);
    target.swiperefresh = Utils.findOptionalViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TransferFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyData = null;
    target.transferList = null;
    target.layoutLastUpdate = null;
    target.imageLastUpdate = null;
    target.textLastUpdate = null;
    target.filterButton = null;
    target.swiperefresh = null;
  }
}
