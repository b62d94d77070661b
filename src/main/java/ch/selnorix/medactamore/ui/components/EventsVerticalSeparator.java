/*
 * Draws a divider drawable under every visible RecyclerView child, spanning the list's width
 * between its left and right padding.
 */
package ch.selnorix.medactamore.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.selnorix.medactamore.R;

public class EventsVerticalSeparator extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public EventsVerticalSeparator(Context context) {

        mDivider = ContextCompat.getDrawable(context, R.drawable.events_separator);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Horizontal separators only
        int childCount = parent.getChildCount();
        // Every attached child gets a divider, the last one included.
        for(int i=0; i<childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
