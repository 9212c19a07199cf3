/*
 * Fills CollectionsFragment's four view fields from a root view and sets them back to null on
 * unbind. The constructor must run before the fields are used, and unbind may run only once per
 * binding.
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

public class CollectionsFragment_ViewBinding implements Unbinder {
	private CollectionsFragment target;
	
	@UiThread
	public CollectionsFragment_ViewBinding(CollectionsFragment target, View source) {
		this.target = target;
		
		// Each lookup throws if the ID is missing or the view is of another type, and the quoted
		// text names the field in that message.
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.catalog_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.catalog_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
		target.mSwipeContainer = Utils.findRequiredViewAsType(source, R.id.catalog_swipe_container, "field 'mSwipeContainer'", SwipeRefreshLayout.class);
		target.mEmptyStateTextView = Utils.findRequiredViewAsType(source, R.id.catalog_text_view, "field 'mEmptyStateTextView'", TextView.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		CollectionsFragment target = this.target;
		// Because target is set to null just below, a second unbind throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.mProgressBar = null;
		target.mRecyclerView = null;
		target.mSwipeContainer = null;
		target.mEmptyStateTextView = null;
	}
}
