/*
 * Fills the view fields of a ParticipantsFragment from its inflated layout and clears them again.
 * The constructor looks up each id in source and assigns the view to the matching field on target.
 * unbind nulls the same fields and may be called only once per binding.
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

public class ParticipantsFragment_ViewBinding implements Unbinder {
    private ParticipantsFragment target;

    public ParticipantsFragment_ViewBinding(ParticipantsFragment target, View source) {
        this.target = target;

        // These are optional lookups, so a missing id leaves the field null. The quoted field
        // description is used in the error raised when the view has a different type.
        target.participantsList = Utils.findOptionalViewAsType(source, R.id.participantsList, "field 'participantsList'", RecyclerView.class);
        target.emptyData = Utils.findOptionalViewAsType(source, R.id.emptyData, "field 'emptyData'", RelativeLayout.class);
        target.layoutLastUpdate = Utils.findOptionalViewAsType(source, R.id.layoutLastUpdate, "field 'layoutLastUpdate'", RelativeLayout.class);
        target.imageLastUpdate = Utils.findOptionalViewAsType(source, R.id.imageLastUpdate, "field 'imageLastUpdate'", ImageView.class);
        target.textLastUpdate = Utils.findOptionalViewAsType(source, R.id.textLastUpdate, "field 'textLastUpdate'", TextView.class);
        target.swiperefresh = Utils.findOptionalViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
        // The field is a plain View, so no type check is needed, and a missing id yields null.
        target.layoutSearchBar = source.findViewById(R.id.layoutSearchBar);
        target.searchView = Utils.findOptionalViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.buttonSearchCancel = Utils.findOptionalViewAsType(source, R.id.buttonSearchCancel, "field 'buttonSearchCancel'", Button.class);
        target.searchDateIn = Utils.findOptionalViewAsType(source, R.id.searchDateIn, "field 'searchDateIn'", TextView.class);
        target.clearSearchDateIn = Utils.findOptionalViewAsType(source, R.id.clearSearchDateIn, "field 'clearSearchDateIn'", ImageButton.class);
        target.searchDateOut = Utils.findOptionalViewAsType(source, R.id.searchDateOut, "field 'searchDateOut'", TextView.class);
        target.clearSearchDateOut = Utils.findOptionalViewAsType(source, R.id.clearSearchDateOut, "field 'clearSearchDateOut'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ParticipantsFragment target = this.target;
        // target is cleared first, so a second unbind hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of a layout that is no
        // longer used.
        target.participantsList = null;
        target.emptyData = null;
        target.layoutLastUpdate = null;
        target.imageLastUpdate = null;
        target.textLastUpdate = null;
        target.swiperefresh = null;
        target.layoutSearchBar = null;
        target.searchView = null;
        target.buttonSearchCancel = null;
        target.searchDateIn = null;
        target.clearSearchDateIn = null;
        target.searchDateOut = null;
        target.clearSearchDateOut = null;
    }
}
