/*
 * Shows a list of News items as rows inflated from fragment_news_row. onBindViewHolder fills in
 * the title and the formatted date, then restyles the row by whether the item was read. The
 * adapter keeps the caller's list object itself, so later changes to that list show only after the
 * adapter is notified.
 */
package ch.selnorix.medactamore.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Utility;
import ch.selnorix.medactamore.model.News;
import ch.selnorix.medactamore.ui.components.NewsViewHolder;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    private Context mContext;
    private List<News> mNews;

    public NewsAdapter(Context context, List<News> dataSet) {
        mContext = context;
        mNews = dataSet;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_news_row, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        News mWorkingNews = mNews.get(position);
        holder.mNewsTitle.setText(mWorkingNews.title);
        holder.mNewsDate.setText(Utility.convertDateToString(mWorkingNews.date, false));
        // Styling has to run on every bind because holders are recycled, and both branches set
        // background, typeface and icon alpha, so no look carries over from a previous item.
        setAppropriateStyle(mWorkingNews, holder);
    }

    @Override
    public int getItemCount() {
        // mNews must not be null, or this throws NullPointerException.
        return mNews.size();
    }

    private void setAppropriateStyle(News mWorkingNews, NewsViewHolder holder) {
        // Read items get a white background, a regular title and a half-transparent icon. Unread
        // items get the highlight colour, a bold title and a fully opaque icon.
        if (mWorkingNews.didReadNews()) {
            holder.mLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            holder.mNewsTitle.setTypeface(Typeface.DEFAULT);
            holder.mNewsIcon.setAlpha(.5f);
        } else {
            // If the person didn't read the news, highlight it!
            holder.mLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lollipop_bg_color));
            holder.mNewsTitle.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mNewsIcon.setAlpha(1f);
        }
    }
}
