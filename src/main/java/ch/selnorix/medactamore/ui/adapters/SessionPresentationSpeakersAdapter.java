/*
 * Lists speakers in a RecyclerView, one row per speaker with photo, name and qualification.
 * onCreateViewHolder inflates a row and caches its three views in the holder. onBindViewHolder
 * takes the speaker at the position, derives a file name from the photo URL through
 * Utility.getFileNameFromUrl, and hands context, target view, URL, that name and a placeholder
 * drawable to ImageDownloader.loadImage. It then fills the two text views. The item count comes
 * from the list, or is zero when none was given.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.Speaker;
import ch.selnorix.medactamore.ui.components.ImageDownloader;

import java.util.List;

public class SessionPresentationSpeakersAdapter extends RecyclerView.Adapter<SessionPresentationSpeakersAdapter.SessionPresentationSpeakersViewHolder> {
    Context mContext;
    List<Speaker> mSpeakersList;

    public SessionPresentationSpeakersAdapter(Context mContext, List<Speaker> list) {
        this.mContext = mContext;
        this.mSpeakersList = list;
    }

    @Override
    public SessionPresentationSpeakersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View v = layoutInflater.inflate(R.layout.fragment_session_presentation_list_row, parent, false);
        return new SessionPresentationSpeakersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SessionPresentationSpeakersViewHolder holder, int position) {

        // Holders are recycled, so every bind starts a fresh image load and resets both texts for
        // the speaker now at this position.
        final Speaker speaker = mSpeakersList.get(position);
        // The file name is derived from the same URL that is passed next, so both arguments always
        // describe one image.
        final String imageName = Utility.getFileNameFromUrl(speaker.speakerImageUrl);
        ImageDownloader.loadImage(mContext, holder.mSpeakerPhoto, speaker.speakerImageUrl, imageName, R.drawable.ico_speakers_placeholder);
        holder.mSpeakerName.setText(speaker.person);
        holder.mSpeakerQualification.setText(speaker.qualification);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        if (mSpeakersList != null) {
            return mSpeakersList.size();
        }
        return 0;
    }

    public class SessionPresentationSpeakersViewHolder extends RecyclerView.ViewHolder {
        /**
         * Package-private, filled once in the constructor and read on every bind.
         */
        ImageView mSpeakerPhoto;
        TextView mSpeakerName, mSpeakerQualification;

        public SessionPresentationSpeakersViewHolder(View itemView) {
            super(itemView);
            mSpeakerPhoto = itemView.findViewById(R.id.circleImageView_presentationSpeakerPhoto);
            mSpeakerName = itemView.findViewById(R.id.textView_presentationSpeakerName);
            mSpeakerQualification = itemView.findViewById(R.id.textView_presentationSpeakerQualification);

        }
    }
}
