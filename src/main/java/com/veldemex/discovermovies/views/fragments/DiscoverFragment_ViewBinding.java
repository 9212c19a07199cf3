/*
 * Connects DiscoverFragment's view fields to the inflated layout and clears them again. The
 * constructor looks up each required view by id inside the source view, casts it to the field's
 * type and keeps the fragment so that unbind can later set every field to null. A second unbind
 * call throws IllegalStateException, because the kept fragment has been cleared by then.
 */
package com.veldemex.discovermovies.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // The quoted field name labels the error raised when the view is absent or of another type.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.catalog_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.catalog_text_view, "field 'mEmptyStateTextView'", TextView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.catalog_swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mYearFrom = Utils.findRequiredViewAsType(source, R.id.catalog_year_from, "field 'mYearFrom'", Spinner.class);
    target.mYearTo = Utils.findRequiredViewAsType(source, R.id.catalog_year_to, "field 'mYearTo'", Spinner.class);
    target.mGenreSpinner = Utils.findRequiredViewAsType(source, R.id.catalog_genre_spinner, "field 'mGenreSpinner'", Spinner.class);
    target.mSortSpinner = Utils.findRequiredViewAsType(source, R.id.catalog_sort_spinner, "field 'mSortSpinner'", Spinner.class);
    target.mDiscoverPanel = Utils.findRequiredViewAsType(source, R.id.discover_panel, "field 'mDiscoverPanel'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    // Setting the fields to null lets the retained fragment let go of the destroyed view's
    // widgets.
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mEmptyStateTextView = null;
    target.mSwipeContainer = null;
    target.mYearFrom = null;
    target.mYearTo = null;
    target.mGenreSpinner = null;
    target.mSortSpinner = null;
    target.mDiscoverPanel = null;
  }
}
