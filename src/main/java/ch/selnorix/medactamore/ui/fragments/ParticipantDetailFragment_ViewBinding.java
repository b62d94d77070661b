/*
 * Generated ButterKnife binding for ParticipantDetailFragment. The constructor looks up each
 * annotated view by its resource ID in the inflated layout and stores it in the fragment's field,
 * and unbind sets every one of those fields back to null. ButterKnife.bind in onCreateView creates
 * this object, so the fields hold views only after that call.
 */
package ch.selnorix.medactamore.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class ParticipantDetailFragment_ViewBinding implements Unbinder {
  private ParticipantDetailFragment target;

  /**
   * Runs once per bind and assigns every field, so a view absent from this layout replaces any
   * earlier value with null.
   */
  public ParticipantDetailFragment_ViewBinding(ParticipantDetailFragment target, View source) {
    this.target = target;

    // Optional lookups return null for an ID missing from the layout instead of failing; the
    // quoted field name only labels the error raised when a found view has the wrong type.
    target.imageType = Utils.findOptionalViewAsType(source, R.id.imageType, "field 'imageType'", ImageView.class);
    target.textType = Utils.findOptionalViewAsType(source, R.id.textType, "field 'textType'", TextView.class);
    target.textStatus = Utils.findOptionalViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    target.textName = Utils.findOptionalViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.imageButton_phone = Utils.findOptionalViewAsType(source, R.id.imageButton_phone, "field 'imageButton_phone'", ImageButton.class);
    target.button_transfer = Utils.findOptionalViewAsType(source, R.id.button_transfer, "field 'button_transfer'", Button.class);
    target.textPhone = Utils.findOptionalViewAsType(source, R.id.textPhone, "field 'textPhone'", TextView.class);
    target.textBranch = Utils.findOptionalViewAsType(source, R.id.textBranch, "field 'textBranch'", TextView.class);
    target.textHotel = Utils.findOptionalViewAsType(source, R.id.textHotel, "field 'textHotel'", TextView.class);
    target.textHotelDetail = Utils.findOptionalViewAsType(source, R.id.textHotelDetail, "field 'textHotelDetail'", TextView.class);
    target.textDateIn = Utils.findOptionalViewAsType(source, R.id.textDateIn, "field 'textDateIn'", TextView.class);
    target.textHourIn = Utils.findOptionalViewAsType(source, R.id.textHourIn, "field 'textHourIn'", TextView.class);
    target.textDateOut = Utils.findOptionalViewAsType(source, R.id.textDateOut, "field 'textDateOut'", TextView.class);
    target.textHourOut = Utils.findOptionalViewAsType(source, R.id.textHourOut, "field 'textHourOut'", TextView.class);
    target.parentParticipantList = Utils.findOptionalViewAsType(source, R.id.parentParticipantList, "field 'parentParticipantList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ParticipantDetailFragment target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as spent before the fields are released.
    this.target = null;

    target.imageType = null;
    target.textType = null;
    target.textStatus = null;
    target.textName = null;
    target.imageButton_phone = null;
    target.button_transfer = null;
    target.textPhone = null;
    target.textBranch = null;
    target.textHotel = null;
    target.textHotelDetail = null;
    target.textDateIn = null;
    target.textHourIn = null;
    target.textDateOut = null;
    target.textHourOut = null;
    target.parentParticipantList = null;
  }
}
