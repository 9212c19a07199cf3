/*
 * Binds CatalogFragment's four annotated view fields to views found by id in the inflated layout,
 * and clears them again on unbind. CatalogFragment receives this object from ButterKnife.bind in
 * onCreateView and calls unbind in onDestroyView, so the fields hold views only while the fragment
 * has a view.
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

public class CatalogFragment_ViewBinding implements Unbinder {
  private CatalogFragment target;

  @UiThread
  public CatalogFragment_ViewBinding(CatalogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type, so a layout lacking
    // any of these ids fails at bind time rather than later.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.catalog_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.catalog_swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
    target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.catalog_text_view, "field 'mEmptyStateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy, which
    // matters because the fragment is retained.
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mSwipeContainer = null;
    target.mEmptyStateTextView = null;
  }
}
