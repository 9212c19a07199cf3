/*
 * Binds four views of a PersonActivity's detail layout (backdrop image, main layout, empty-state
 * text and loading spinner) into its fields by id, and clears those fields on unbind. The
 * one-argument constructor searches the activity's window decor view; the two-argument one
 * searches whatever view tree it is given.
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

public class PersonActivity_ViewBinding implements Unbinder {
  private PersonActivity target;

  @UiThread
  public PersonActivity_ViewBinding(PersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonActivity_ViewBinding(PersonActivity target, View source) {
    this.target = target;

    // Each id must resolve within source to a view of the stated type; the quoted field name
    // appears in the error raised when it does not.
    target.mBackdropImageView = Utils.findRequiredViewAsType(source, R.id.detail_backdrop, "field 'mBackdropImageView'", ImageView.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.detail_main_layout, "field 'mMainLayout'", LinearLayout.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.detail_empty_text, "field 'mEmptyTextView'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.detail_loading_spinner, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the activity drop its references to the views.
    target.mBackdropImageView = null;
    target.mMainLayout = null;
    target.mEmptyTextView = null;
    target.mProgressBar = null;
  }
}
