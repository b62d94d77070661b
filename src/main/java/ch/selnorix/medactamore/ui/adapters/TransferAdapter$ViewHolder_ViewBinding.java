/*
 * Connects the fields of TransferAdapter.ViewHolder to the views of a row and later disconnects
 * them, following Butter Knife's Unbinder contract. The constructor looks up each id in the source
 * view and stores the typed view in the holder field of the same name. unbind drops the holder
 * reference and sets every field back to null. Each lookup uses findOptionalViewAsType, so an id
 * missing from the layout leaves its field null instead of failing, which matches the @Nullable
 * fields. unbind may run only once per binding, and a second call throws IllegalStateException.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class TransferAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TransferAdapter.ViewHolder target;

  /**
   * The target is kept so that unbind can clear the same holder later.
   */
  public TransferAdapter$ViewHolder_ViewBinding(TransferAdapter.ViewHolder target, View source) {
    this.target = target;
    // The quoted description names the field in the error raised when the view found under the id
    // is not of the requested class.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.labelDate = Utils.findOptionalViewAsType(source, R.id.labelDate, "field 'labelDate'", TextView.class);
    target.labelFrom = Utils.findOptionalViewAsType(source, R.id.labelFrom, "field 'labelFrom'", TextView.class);
    target.labelTime = Utils.findOptionalViewAsType(source, R.id.labelTime, "field 'labelTime'", TextView.class);
    target.labelTo = Utils.findOptionalViewAsType(source, R.id.labelTo, "field 'labelTo'", TextView.class);
    target.labelNPax = Utils.findOptionalViewAsType(source, R.id.labelNPax, "field 'labelNPax'", TextView.class);
    target.type = Utils.findOptionalViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findOptionalViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.from = Utils.findOptionalViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.to = Utils.findOptionalViewAsType(source, R.id.to, "field 'to'", TextView.class);
    target.nPax = Utils.findOptionalViewAsType(source, R.id.nPax, "field 'nPax'", TextView.class);
    target.arrow = Utils.findOptionalViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and this.target is nulled before the fields are cleared, so
    // any later call fails the null check above.
    TransferAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    // Each field is cleared so the holder no longer references the row's views.
    target.container = null;
    target.image = null;
    target.labelDate = null;
    target.labelFrom = null;
    target.labelTime = null;
    target.labelTo = null;
    target.labelNPax = null;
    target.type = null;
    target.date = null;
    target.time = null;
    target.from = null;
    target.to = null;
    target.nPax = null;
    target.arrow = null;
  }
}
