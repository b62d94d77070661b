/*
 * Connects a ContactAdapter.ViewHolder to the views of its row layout and later releases them. The
 * constructor looks up each view by ID and assigns it to the matching holder field. unbind
 * detaches the holder and nulls those fields again.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ch.selnorix.medactamore.R;

public class ContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolder target;

  @UiThread
  public ContactAdapter$ViewHolder_ViewBinding(ContactAdapter.ViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the view ID is absent instead of failing. The text
    // argument names the field in error messages, such as a view of the wrong type.
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.imageType = Utils.findOptionalViewAsType(source, R.id.imageType, "field 'imageType'", ImageView.class);
    target.textType = Utils.findOptionalViewAsType(source, R.id.textType, "field 'textType'", TextView.class);
    target.textSociety = Utils.findOptionalViewAsType(source, R.id.textSociety, "field 'textSociety'", TextView.class);
    target.textNameSurname = Utils.findOptionalViewAsType(source, R.id.textNameSurname, "field 'textNameSurname'", TextView.class);
    target.imageButton_phone = Utils.findOptionalViewAsType(source, R.id.imageButton_phone, "field 'imageButton_phone'", ImageButton.class);
    target.imageButton_mail = Utils.findOptionalViewAsType(source, R.id.imageButton_mail, "field 'imageButton_mail'", ImageButton.class);
  }

  /**
   * Can be called only once: target is cleared first, so a second call throws
   * IllegalStateException. Nulling the fields drops the holder's references to the views.
   */
  @CallSuper
  @Override
  public void unbind() {
    ContactAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.imageType = null;
    target.textType = null;
    target.textSociety = null;
    target.textNameSurname = null;
    target.imageButton_phone = null;
    target.imageButton_mail = null;
  }
}
