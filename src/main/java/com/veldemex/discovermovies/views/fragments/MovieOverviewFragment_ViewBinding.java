/*
 * Fills the fragment's user score and rating container fields from the inflated view by id when
 * constructed, then sets both back to null in unbind; the field names passed along are used only
 * in error messages.
 */
package com.veldemex.discovermovies.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class MovieOverviewFragment_ViewBinding implements Unbinder {
  private MovieOverviewFragment target;

  @UiThread
  public MovieOverviewFragment_ViewBinding(MovieOverviewFragment target, View source) {
    this.target = target;

    target.mUserScoreView = Utils.findRequiredViewAsType(source, R.id.detail_text_user_score, "field 'mUserScoreView'", TextView.class);
    target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.detail_rating_container, "field 'mRatingContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieOverviewFragment target = this.target;
    // Clearing target below makes a second unbind call fail here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once nulled, the fragment no longer holds the old views.
    target.mUserScoreView = null;
    target.mRatingContainer = null;
  }
}
