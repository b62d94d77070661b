/*
 * Stand-in for com.poliveira.parallaxrecyclerview.ParallaxRecyclerAdapter (android-parallax-recyclerview),
 * which no registry here serves. Written from HomeEventFragment's calls only: the list constructor, the three
 * *Impl callbacks, setParallaxHeader and setOnParallaxScroll. The header sits at adapter position 0 and slides
 * at half the scroll speed inside a clipping frame; list item i sits at adapter position i + 1.
 */
package com.poliveira.parallaxrecyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_HEADER = 2;

    public interface OnParallaxScroll {
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    private View mHeader;
    private FrameLayout mHeaderFrame;
    private OnParallaxScroll mParallaxScroll;

    /** The items are counted and bound through the *Impl callbacks, which read the caller's list. */
    public ParallaxRecyclerAdapter(List<T> data) {
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup, ParallaxRecyclerAdapter<T> adapter, int i);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public void setParallaxHeader(View header, RecyclerView view) {
        mHeader = header;
        // The frame clips the header while it slides down behind the rows that follow it.
        mHeaderFrame = new FrameLayout(header.getContext());
        mHeaderFrame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderFrame.addView(header);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                translateHeader();
            }
        });
        notifyDataSetChanged();
    }

    public void setOnParallaxScroll(OnParallaxScroll parallaxScroll) {
        mParallaxScroll = parallaxScroll;
    }

    private void translateHeader() {
        if (mHeaderFrame.getParent() == null) {
            return; // scrolled out of the list
        }
        float offset = -mHeaderFrame.getTop();
        mHeader.setTranslationY(offset / 2);
        if (mParallaxScroll != null && mHeader.getHeight() > 0) {
            mParallaxScroll.onParallaxScroll(Math.min(1, offset / mHeader.getHeight()), offset, mHeader);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mHeader != null && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(mHeaderFrame) { };
            // The one header frame must never be handed out twice from the recycled pool.
            holder.setIsRecyclable(false);
            return holder;
        }
        return onCreateViewHolderImpl(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            onBindViewHolderImpl(holder, this, mHeader != null ? position - 1 : position);
        }
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + (mHeader != null ? 1 : 0);
    }
}
