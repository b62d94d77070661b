/*
 * Links the thirteen view fields of ParticipantAdapter.ViewHolder to views inside a participant
 * row, and clears them again. The constructor does every lookup once under the source view and
 * stores the holder. unbind nulls the same fields and works only once, because it clears the
 * stored target first.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class ParticipantAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParticipantAdapter.ViewHolder target;

  public ParticipantAdapter$ViewHolder_ViewBinding(ParticipantAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each optional lookup leaves its field null when the id is absent from the layout. A view of
    // the wrong class fails, and the quoted field name goes into the error message.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // verticalState is typed as a plain View, so this uses findViewById directly with no cast. A
    // missing id still gives null.
    target.verticalState = source.findViewById(R.id.verticalState);
    target.imageType = Utils.findOptionalViewAsType(source, R.id.imageType, "field 'imageType'", ImageView.class);
    target.textType = Utils.findOptionalViewAsType(source, R.id.textType, "field 'textType'", TextView.class);
    target.textStatus = Utils.findOptionalViewAsType(source, R.id.textStatus, "field 'textStatus'", TextView.class);
    target.textName = Utils.findOptionalViewAsType(source, R.id.textName, "field 'textName'", TextView.class);
    target.imageButton_phone = Utils.findOptionalViewAsType(source, R.id.imageButton_phone, "field 'imageButton_phone'", ImageButton.class);
    target.button_detail = Utils.findOptionalViewAsType(source, R.id.button_detail, "field 'button_detail'", Button.class);
    target.button_transfer = Utils.findOptionalViewAsType(source, R.id.button_transfer, "field 'button_transfer'", Button.class);
    target.textBranch = Utils.findOptionalViewAsType(source, R.id.textBranch, "field 'textBranch'", TextView.class);
    target.textHotel = Utils.findOptionalViewAsType(source, R.id.textHotel, "field 'textHotel'", TextView.class);
    target.textCheckIn = Utils.findOptionalViewAsType(source, R.id.textCheckIn, "field 'textCheckIn'", TextView.class);
    target.textCheckOut = Utils.findOptionalViewAsType(source, R.id.textCheckOut, "field 'textCheckOut'", TextView.class);
  }

  @Override
  public void unbind() {
    ParticipantAdapter.ViewHolder target = this.target;
    // A second unbind call finds the target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A field added to the holder needs a line
    // in both places.
    target.container = null;
    target.verticalState = null;
    target.imageType = null;
    target.textType = null;
    target.textStatus = null;
    target.textName = null;
    target.imageButton_phone = null;
    target.button_detail = null;
    target.button_transfer = null;
    target.textBranch = null;
    target.textHotel = null;
    target.textCheckIn = null;
    target.textCheckOut = null;
  }
}
