/*
 * Links the three view fields of ParentParticipantAdapter.ViewHolder to views inside a row, and
 * clears them again. The constructor looks up each id under the source view and assigns it to the
 * holder. unbind then nulls the same fields and can succeed only once.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class ParentParticipantAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParentParticipantAdapter.ViewHolder target;

  public ParentParticipantAdapter$ViewHolder_ViewBinding(ParentParticipantAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // With the optional lookup, a missing id leaves the field null instead of failing. The quoted
    // field name is used in the error raised when the view has the wrong type.
    target.imageTypeParent = Utils.findOptionalViewAsType(source, R.id.imageTypeParent, "field 'imageTypeParent'", ImageView.class);
    target.textTypeParent = Utils.findOptionalViewAsType(source, R.id.textTypeParent, "field 'textTypeParent'", TextView.class);
    target.textParent = Utils.findOptionalViewAsType(source, R.id.textParent, "field 'textParent'", TextView.class);
  }

  @Override
  public void unbind() {
    ParentParticipantAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageTypeParent = null;
    target.textTypeParent = null;
    target.textParent = null;
  }
}
