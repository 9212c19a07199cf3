/*
 * Binds ProfileActivity's views and click handlers by resource id, and clears them again. The
 * constructor looks up each required view in the given root, failing with a message naming the
 * field or method if a view is missing or of the wrong type, and keeps the three clickable views
 * so unbind can detach their listeners. unbind nulls the activity's view fields and listeners and
 * may run only once per binding.
 */
package com.veldemex.discovermovies.views.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View view2131755187;
  private View view2131755180;
  private View view2131755181;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // With no root given, lookup starts from the activity window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    target.viewOnTmdb = Utils.findRequiredViewAsType(source, R.id.profile_tmdb, "field 'viewOnTmdb'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'imageView'", CircleImageView.class);
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.profile_username, "field 'usernameView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'nameView'", TextView.class);
    target.countryView = Utils.findRequiredViewAsType(source, R.id.profile_country, "field 'countryView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.profile_logout, "method 'logoutClick'");
    view2131755187 = view;
    // DebouncingOnClickListener filters near-simultaneous clicks before calling doClick, so one
    // tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_cancel, "method 'cancelClick'");
    view2131755180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_sync, "method 'syncClick'");
    view2131755181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // target is nulled just below, so a second unbind throws instead of running again on cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewOnTmdb = null;
    target.imageView = null;
    target.usernameView = null;
    target.nameView = null;
    target.countryView = null;

    // Removing each listener drops its reference to the activity before the view reference itself
    // is cleared.
    view2131755187.setOnClickListener(null);
    view2131755187 = null;
    view2131755180.setOnClickListener(null);
    view2131755180 = null;
    view2131755181.setOnClickListener(null);
    view2131755181 = null;
  }
}
