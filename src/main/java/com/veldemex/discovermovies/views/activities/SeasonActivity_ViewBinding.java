/*
 * Fills the four @BindView fields of a SeasonActivity by finding their ids under a source view,
 * which is the window's decor view when none is given. unbind nulls those fields so the activity
 * no longer holds the views.
 */
package com.veldemex.discovermovies.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class SeasonActivity_ViewBinding implements Unbinder {
  private SeasonActivity target;

  @UiThread
  public SeasonActivity_ViewBinding(SeasonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeasonActivity_ViewBinding(SeasonActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name appears in that error.
    target.mBackdropImageView = Utils.findRequiredViewAsType(source, R.id.season_backdrop, "field 'mBackdropImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.season_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.season_empty_text, "field 'mEmptyTextView'", TextView.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.season_main_layout, "field 'mMainLayout'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeasonActivity target = this.target;
    // Unbinding works only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackdropImageView = null;
    target.mProgressBar = null;
    target.mEmptyTextView = null;
    target.mMainLayout = null;
  }
}
