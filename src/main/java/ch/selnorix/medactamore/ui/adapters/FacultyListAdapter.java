/*
 * Lists speakers in one of two row styles, chosen once through the constructor flag: full rows
 * with photo, name and qualification, or favourite rows with the name only. getItemViewType
 * returns the same type for every position from that flag, onCreateViewHolder inflates the layout
 * for that type, and onBindViewHolder chooses which fields to fill by the holder's class.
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

/**
 * Adapter della lista degli speaker.
 */
public class FacultyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<Speaker> mSpeakersList;
    /**
     * Fixed for the adapter's lifetime, so every row in one adapter uses the same layout.
     */
    boolean mComingFromMyFavorite;

    public FacultyListAdapter(Context context, List<Speaker> speakersList, boolean fromMyFavorites) {
        mContext = context;
        mSpeakersList = speakersList;
        mComingFromMyFavorite = fromMyFavorites;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the full speaker row and type 1 the favourite row; getItemViewType only
        // ever returns these two values.
        switch (viewType) {
            case 0:
                return new FacultySpeakerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_faculty_list_row, parent, false));
            case 1:
                return new FacultySpeakerMyFavoriteHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_favorites_speakers_row, parent, false));

            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: with the flag true every row is type 1, otherwise every row is
        // type 0.
        if (mComingFromMyFavorite) {
            return 1;
        } else {

            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The else branch casts to the favourite holder, relying on onCreateViewHolder creating
        // only these two holder kinds.
        if (holder instanceof FacultySpeakerViewHolder) {

            FacultySpeakerViewHolder viewHolder = (FacultySpeakerViewHolder) holder;
            Speaker currentSpeaker = mSpeakersList.get(position);

            String speakerName = currentSpeaker.person;
            String speakerQualification = currentSpeaker.qualification;

            String speakerImageUrl = currentSpeaker.speakerImageUrl;
            // The file name derived from the URL is passed to ImageDownloader together with the
            // URL and a speaker placeholder drawable.
            String fileName = Utility.getFileNameFromUrl(speakerImageUrl);

            ImageDownloader.loadImage(mContext, viewHolder.mSpeakerPhoto, speakerImageUrl, fileName, R.drawable.ico_speakers_placeholder);
            viewHolder.mSpeakerName.setText(speakerName);
            viewHolder.mSpeakerQualification.setText(speakerQualification);


        } else {

            FacultySpeakerMyFavoriteHolder viewHolder = (FacultySpeakerMyFavoriteHolder) holder;
            Speaker currentSpeaker = mSpeakersList.get(position);
            // Favourite rows show only the person's name; qualification and photo are not bound.
            viewHolder.mSpeakerName.setText(currentSpeaker.person);

        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder and get is
        // never reached.
        return mSpeakersList != null ? mSpeakersList.size() : 0;
    }

    public class FacultySpeakerViewHolder extends RecyclerView.ViewHolder {

        ImageView mSpeakerPhoto;
        TextView mSpeakerName;
        TextView mSpeakerQualification;

        public FacultySpeakerViewHolder(View itemView) {
            super(itemView);
            mSpeakerPhoto = itemView.findViewById(R.id.circleImageView_speakerPhoto);
            mSpeakerName = itemView.findViewById(R.id.textView_speakerName);
            mSpeakerQualification = itemView.findViewById(R.id.textView_speakerQualification);
        }
    }


    public class FacultySpeakerMyFavoriteHolder extends RecyclerView.ViewHolder {
        TextView mSpeakerName;

        public FacultySpeakerMyFavoriteHolder(View itemView) {
            super(itemView);

            mSpeakerName = itemView.findViewById(R.id.textView_favoriteSpeakerName);

        }
    }
}
