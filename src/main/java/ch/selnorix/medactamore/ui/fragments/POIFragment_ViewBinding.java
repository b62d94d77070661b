/*
 * Assigns POIFragment's bound view fields by looking up each id in the inflated root view, and
 * nulls them again on unbind; ButterKnife.bind in onCreateView is what creates it. Every typed
 * lookup is optional, so an id absent from the layout leaves its field null instead of throwing,
 * which means fragment code touching that field would then fail. layoutSearchBar is fetched with a
 * plain findViewById because its field is declared as View. An instance can be unbound only once.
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

public class POIFragment_ViewBinding implements Unbinder {
  private POIFragment target;

  /**
   * Each description string names the field and is used in the message if a found view has the
   * wrong type.
   */
  public POIFragment_ViewBinding(POIFragment target, View source) {
    this.target = target;

    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutLastUpdate = Utils.findOptionalViewAsType(source, R.id.layoutLastUpdate, "field 'layoutLastUpdate'", RelativeLayout.class);
    target.imageLastUpdate = Utils.findOptionalViewAsType(source, R.id.imageLastUpdate, "field 'imageLastUpdate'", ImageView.class);
    target.textLastUpdate = Utils.findOptionalViewAsType(source, R.id.textLastUpdate, "field 'textLastUpdate'", TextView.class);
    target.layoutSearchBar = source.findViewById(R.id.layoutSearchBar);
    target.swiperefresh = Utils.findOptionalViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.searchView = Utils.findOptionalViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.buttonSearchCancel = Utils.findOptionalViewAsType(source, R.id.buttonSearchCancel, "field 'buttonSearchCancel'", Button.class);
    target.layoutMap = Utils.findOptionalViewAsType(source, R.id.layoutMap, "field 'layoutMap'", RelativeLayout.class);
    target.layoutList = Utils.findOptionalViewAsType(source, R.id.layoutList, "field 'layoutList'", RelativeLayout.class);
    target.poiList = Utils.findOptionalViewAsType(source, R.id.poiList, "field 'poiList'", RecyclerView.class);
    target.buttonMapList = Utils.findOptionalViewAsType(source, R.id.buttonMapList, "field 'buttonMapList'", ImageButton.class);
    target.emptyData = Utils.findOptionalViewAsType(source, R.id.emptyData, "field 'emptyData'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    POIFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every reference lets the detached views be collected while the fragment instance
    // itself lives on.
    target.title = null;
    target.layoutLastUpdate = null;
    target.imageLastUpdate = null;
    target.textLastUpdate = null;
    target.layoutSearchBar = null;
    target.swiperefresh = null;
    target.searchView = null;
    target.buttonSearchCancel = null;
    target.layoutMap = null;
    target.layoutList = null;
    target.poiList = null;
    target.buttonMapList = null;
    target.emptyData = null;
  }
}
