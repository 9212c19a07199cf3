/*
 * Fills TvShowActivity's four view fields from a root view and clears them again on unbind.
 */
package com.veldemex.discovermovies.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class TvShowActivity_ViewBinding implements Unbinder {
  private TvShowActivity target;

  @UiThread
  public TvShowActivity_ViewBinding(TvShowActivity target) {
    // Looks the views up in the window's decor view, which contains the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TvShowActivity_ViewBinding(TvShowActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has another type, and names the field in the
    // message.
    target.mBackdropImageView = Utils.findRequiredViewAsType(source, R.id.detail_backdrop, "field 'mBackdropImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.detail_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.detail_empty_text, "field 'mEmptyTextView'", TextView.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.detail_main_layout, "field 'mMainLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvShowActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to these views.
    target.mBackdropImageView = null;
    target.mProgressBar = null;
    target.mEmptyTextView = null;
    target.mMainLayout = null;
  }
}
