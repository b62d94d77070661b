/*
 * RecyclerView adapter for a list of contacts. Each row shows the contact's type icon and
 * capitalized type, company and full name. Mail and phone buttons are live only when the contact
 * has an address or number. With one entry the button opens the mail or phone intent directly;
 * with several it first shows a chooser dialog. A tap on the row itself goes to the
 * OnItemClickListener passed in.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Contact;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private List<Contact> contactList = null;
    private Context mContext;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Contact item);
    }

    public ContactAdapter(List<Contact> contactList, Context context, OnItemClickListener listener) {
        this.contactList = contactList;
        this.mContext = context;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Contact contact = contactList.get(position);

        holder.imageType.setImageBitmap(Utility.getContactImage(contact, mContext));
        // Capitalizes the first letter: "doctor" becomes "Doctor". type must be non-null and
        // non-empty, or substring throws.
        String capString = contact.type.substring(0, 1).toUpperCase() + contact.type.substring(1);
        holder.textType.setText(capString);
        holder.textSociety.setText(contact.company);
        holder.textNameSurname.setText(contact.name + " " + contact.surname);

        // Holders are reused, so alpha is reset before a contact without email or phone may dim a
        // button again.
        holder.imageButton_mail.setAlpha(1.0f);
        holder.imageButton_phone.setAlpha(1.0f);

        // email must be non-null. The button reacts only when the string is non-empty;
        // getEmailList then decides between a direct intent and the chooser.
        if (contact.email.length()>0) {
            holder.imageButton_mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(contact.getEmailList().size() == 1){
                        Utility.openMailIntent(contact.getEmailList().get(0), mContext);
                    }else{
                        openPopupEmail(contact);
                    }
                }
            });
        } else {
            // Clearing the listener stops a reused holder from acting for a previous contact, and
            // 0.5 alpha shows the button as disabled.
            holder.imageButton_mail.setOnClickListener(null);
            holder.imageButton_mail.setAlpha(0.5f);
        }

        if (contact.phone.length()>0) {
            holder.imageButton_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(contact.getPhoneList().size() == 1){
                        Utility.openPhoneIntent(contact.getPhoneList().get(0), mContext);
                    }else{
                        openPopupPhone(contact);
                    }
                }
            });
        } else {
            holder.imageButton_phone.setOnClickListener(null);
            holder.imageButton_phone.setAlpha(0.5f);
        }


        // Sets the row click handler on every bind, replacing the one from the holder's last
        // contact.
        holder.bind(contact, listener);
    }

    private void openPopupEmail(final Contact contact){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.chooseEmail));
        // The dialog's which index points into this same array, so the chosen entry is the address
        // that was shown.
        final String[] stockArr = contact.getEmailList().toArray(new String[contact.getEmailList().size()]);
        builder.setItems(stockArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.openMailIntent(stockArr[which], mContext);
            }
        });
        builder.create().show();
    }
    private void openPopupPhone(final Contact contact){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.choosePhone));
        // Same pattern as the email chooser, with phone numbers and the phone intent.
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
        return contactList.size();
    }

    /**
     * ButterKnife fills the annotated fields from the row view when the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        LinearLayout container;

        @BindView(R.id.imageType)
        ImageView imageType;

        @BindView(R.id.textType)
        TextView textType;

        @BindView(R.id.textSociety)
        TextView textSociety;

        @BindView(R.id.textNameSurname)
        TextView textNameSurname;

        @BindView(R.id.imageButton_phone)
        ImageButton imageButton_phone;

        @BindView(R.id.imageButton_mail)
        ImageButton imageButton_mail;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }

        public void bind(final Contact item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }



}
