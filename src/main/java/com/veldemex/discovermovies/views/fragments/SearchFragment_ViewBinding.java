/*
 * Sets the SearchFragment's view fields from its inflated layout when constructed, and nulls them
 * again in unbind. Construction must come first, and unbind can run only once per binding.
 */
package com.veldemex.discovermovies.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // Fails with an error naming the quoted field if the id is absent or the view is of another
    // type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.catalog_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.catalog_swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.catalog_text_view, "field 'mEmptyStateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding no longer holds the fragment.
    this.target = null;

    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mSwipeContainer = null;
    target.mEmptyStateTextView = null;
  }
}
