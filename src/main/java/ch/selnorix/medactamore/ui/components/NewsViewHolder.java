/*
 * Holds the title, date, icon and row layout views of one news row, looked up once by resource id
 * when the holder is created, so an adapter can fill them on each bind without searching the item
 * view again.
 */
package ch.selnorix.medactamore.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;

/**
 * ViewHolder for RecyclerView Adapter to managed single entries
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mLinearLayout;
    public TextView mNewsTitle;
    public TextView mNewsDate;
    public ImageView mNewsIcon;

    public NewsViewHolder(View itemView) {
        super(itemView);
        mNewsTitle = itemView.findViewById(R.id.news_title);
        mNewsDate = itemView.findViewById(R.id.news_date);
        mLinearLayout = itemView.findViewById(R.id.news_row_linear_layout);
        mNewsIcon = itemView.findViewById(R.id.news_icon);
    }
}
