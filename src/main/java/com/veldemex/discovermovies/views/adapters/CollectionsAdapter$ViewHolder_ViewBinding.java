/*
 * Connects a CollectionsAdapter.ViewHolder to one result item. The constructor looks up six
 * required views (the poster image plus the title, release, vote average, vote count and rating
 * text) and stores them in the holder's fields. unbind clears each field and the stored target so
 * the holder drops its view references.
 */
package com.veldemex.discovermovies.views.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class CollectionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CollectionsAdapter.ViewHolder target;

  @UiThread
  public CollectionsAdapter$ViewHolder_ViewBinding(CollectionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup throws straight away if its id is absent from source or holds another view
    // type, and names the field in the error.
    target.poster = Utils.findRequiredViewAsType(source, R.id.result_poster, "field 'poster'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'title'", TextView.class);
    target.release = Utils.findRequiredViewAsType(source, R.id.result_release, "field 'release'", TextView.class);
    target.voteAverage = Utils.findRequiredViewAsType(source, R.id.result_vote_average, "field 'voteAverage'", TextView.class);
    target.voteCount = Utils.findRequiredViewAsType(source, R.id.result_vote_count, "field 'voteCount'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.result_rating, "field 'rating'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionsAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws, as the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.title = null;
    target.release = null;
    target.voteAverage = null;
    target.voteCount = null;
    target.rating = null;
  }
}
