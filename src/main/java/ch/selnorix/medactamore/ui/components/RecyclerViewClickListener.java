/*
 * Feeds every touch event RecyclerView offers to intercept into a GestureDetector. Taps are
 * recognised when the detector returns true, and long presses through its callback. Each is mapped
 * to the row view under the touch point and that view's adapter position.
 */
package ch.selnorix.medactamore.ui.components;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row (onItemClick) and a long press (onItemPressed) with the row's view and
 * adapter position, headers included. It never consumes the touch, so the row's own buttons
 * still get their clicks.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemPressed(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerViewClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the up event that ends a tap, which is
                // the signal onInterceptTouchEvent waits for.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses come from the detector's own timer, not from an intercepted event,
                // so the row is looked up here from the press point. A press over empty space
                // reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onItemPressed(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The row is found for the same event the detector sees. getChildAdapterPosition can give
        // RecyclerView.NO_POSITION (-1) for a row being removed or laid out.
        if (mGestureDetector.onTouchEvent(e) && child != null) {
            mListener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves every event to the RecyclerView, so scrolling goes on.
        // onTouchEvent below is therefore never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
