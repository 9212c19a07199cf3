/*
 * Attaches a click handler to every row view as it joins the RecyclerView and forwards each tap to
 * one listener, together with that row's adapter position. addTo wires the attach listener at
 * once. setOnItemClickListener may come later or replace the listener, because each tap reads the
 * current one; it returns this for chaining.
 */
package com.veldemex.discovermovies.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the rows of a RecyclerView with the adapter position of the tapped row.
 */
public class RecyclerViewItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private RecyclerViewItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Every row that appears gets the click listener, recycled rows included.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on each attach rather than once, because recycled views are attached again;
                // setting it again replaces the earlier click listener on that view.
                view.setOnClickListener(v -> {
                    // Taps that arrive before a listener is set are ignored.
                    if (mOnItemClickListener != null) {
                        // Read at tap time, so a row that moved since it was bound reports its
                        // current position; it can be RecyclerView.NO_POSITION (-1) while adapter
                        // changes are pending.
                        int position = mRecyclerView.getChildViewHolder(v).getAdapterPosition();
                        mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call registers another attach listener on the same RecyclerView; with two, the later
     * click listener replaces the earlier one on each row.
     */
    public static RecyclerViewItemClickSupport addTo(RecyclerView recyclerView) {
        return new RecyclerViewItemClickSupport(recyclerView);
    }

    public RecyclerViewItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
