/*
 * Copies view references from an inflated layout into ContactsFragment's bound fields and clears
 * them again on unbind. Each typed lookup is optional, so a view missing from the layout leaves
 * its field null rather than failing the binding; the search bar container is read with a plain
 * findViewById since it is kept as a plain View. ContactsFragment reaches this class through
 * ButterKnife.bind in onCreateView.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class ContactsFragment_ViewBinding implements Unbinder {
  private ContactsFragment target;

  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    target.orderButton = Utils.findOptionalViewAsType(source, R.id.orderButton, "field 'orderButton'", ImageButton.class);
    target.layoutLastUpdate = Utils.findOptionalViewAsType(source, R.id.layoutLastUpdate, "field 'layoutLastUpdate'", RelativeLayout.class);
    target.imageLastUpdate = Utils.findOptionalViewAsType(source, R.id.imageLastUpdate, "field 'imageLastUpdate'", ImageView.class);
    target.textLastUpdate = Utils.findOptionalViewAsType(source, R.id.textLastUpdate, "field 'textLastUpdate'", TextView.class);
    target.swiperefresh = Utils.findOptionalViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.layoutSearchBar = source.findViewById(R.id.layoutSearchBar);
    target.searchView = Utils.findOptionalViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.buttonSearchCancel = Utils.findOptionalViewAsType(source, R.id.buttonSearchCancel, "field 'buttonSearchCancel'", Button.class);
    target.emptyData = Utils.findOptionalViewAsType(source, R.id.emptyData, "field 'emptyData'", RelativeLayout.class);
    target.contactsList = Utils.findOptionalViewAsType(source, R.id.contactsList, "field 'contactsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactsFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing; target is cleared first so any
    // later call sees the bindings as already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment drop its references to the old view hierarchy.
    target.orderButton = null;
    target.layoutLastUpdate = null;
    target.imageLastUpdate = null;
    target.textLastUpdate = null;
    target.swiperefresh = null;
    target.layoutSearchBar = null;
    target.searchView = null;
    target.buttonSearchCancel = null;
    target.emptyData = null;
    target.contactsList = null;
  }
}
