/*
 * Lists reserved contacts, each row showing a title plus email and phone buttons. A button tap
 * reads the contact's email or phone list at that moment. With exactly one entry, it opens it
 * directly through Utility. Otherwise it shows a chooser dialog built from the same list, whose
 * selection opens the chosen entry. Buttons whose raw string is empty are dimmed and lose their
 * listener.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.POIReservedContact;

import java.util.List;

public class ReferencesAdapter extends RecyclerView.Adapter<ReferencesAdapter.ViewHolder> {
    private List<POIReservedContact> poiReservedList = null;
    private Context mContext;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ReferencesAdapter(List<POIReservedContact> poiReservedList, Context mContext) {
        this.poiReservedList = poiReservedList;
        // Unlike the participant adapters, the constructor does not call notifyDataSetChanged.
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ReferencesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_references, parent, false);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReferencesAdapter.ViewHolder holder, int position) {
        final POIReservedContact contact = poiReservedList.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.title.setText(contact.title);

        // Both buttons return to full opacity first, so a recycled row that was dimmed earlier
        // becomes active again when this contact has data.
        holder.imageButton_email.setAlpha(1f);
        holder.imageButton_phone.setAlpha(1f);

        // contact.email must be non-null. An empty string dims the button and clears its
        // listener, so a recycled row does not keep the previous contact's action.
        if(contact.email.length() > 0) {
            holder.imageButton_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The list is read at click time. Size 1 opens directly, while 0 or several go
                    // to the chooser. A list of 0 therefore yields a dialog with no entries.
                    if(contact.getEmailList().size()==1)
                    {
                        Utility.openMailIntent(contact.getEmailList().get(0), mContext);
                    }
                    else{
                        openPopupEmail(contact);
                    }


                }
            });
        }
        else{
            holder.imageButton_email.setOnClickListener(null);
            holder.imageButton_email.setAlpha(.5f);
        }


        // contact.phone must not be null either, and an empty phone string dims and disables the
        // button just like email.
        if(contact.phone.length() > 0) {
            holder.imageButton_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same rule applies as for email: exactly one number dials at once, any
                    // other count opens the chooser.
                    if(contact.getPhoneList().size()==1)
                    {
                        Utility.openPhoneIntent(contact.getPhoneList().get(0), mContext);
                    }
                    else{
                        openPopupPhone(contact);

                    }
                }
            });
        }
        else{
            holder.imageButton_phone.setOnClickListener(null);
            holder.imageButton_phone.setAlpha(.5f);
        }
    }

    private void openPopupEmail(POIReservedContact contact)
    {
        // mContext builds and shows the dialog, so it must be a context that can show windows,
        // such as an Activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.chooseEmail));
        // The entries are copied into an array once, when the dialog opens, and the tapped index
        // selects from that copy. With three addresses, tapping the second gives which = 1 and
        // stockArr[1].
        final String[] stockArr = contact.getEmailList().toArray(new String[contact.getEmailList().size()]);

        builder.setItems(stockArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.openMailIntent(stockArr[which], mContext);
            }
        });

        // A tap on a list item also dismisses the dialog, as AlertDialog does for setItems lists.
        builder.create().show();
    }

    private void openPopupPhone(POIReservedContact contact)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.choosePhone));
        // The phone chooser follows the email one: a fixed array, indexed by the tapped position.
        final String[] stockArr = contact.getPhoneList().toArray(new String[contact.getPhoneList().size()]);

        builder.setItems(stockArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.openPhoneIntent(stockArr[which], mContext);
            }
        });

        builder.create().show();
    }

    @Override
    public int getItemCount() {
        // poiReservedList must not be null, or this throws NullPointerException.
        return poiReservedList.size();
    }


    /// inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageButton imageButton_phone;
        public ImageButton imageButton_email;

        /**
         * The three views are looked up once by id. A missing id leaves its field null and fails
         * only on the first bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.title=itemView.findViewById(R.id.title);
            this.imageButton_phone=itemView.findViewById(R.id.imageButton_phone);
            this.imageButton_email=itemView.findViewById(R.id.imageButton_email);

        }
    }
}
