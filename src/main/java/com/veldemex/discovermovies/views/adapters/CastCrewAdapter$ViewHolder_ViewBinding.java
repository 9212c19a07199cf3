/*
 * Connects a CastCrewAdapter.ViewHolder to the views of one inflated item. The constructor looks
 * up three required views by id and stores them in the holder's fields, and unbind clears those
 * fields so the holder no longer keeps the views.
 */
package com.veldemex.discovermovies.views.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CastCrewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CastCrewAdapter.ViewHolder target;

  @UiThread
  public CastCrewAdapter$ViewHolder_ViewBinding(CastCrewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent from source or the view is of another type,
    // and names the field in the message.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.cast_crew_profile, "field 'profileImage'", CircleImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.cast_crew_name, "field 'nameText'", TextView.class);
    target.subText = Utils.findRequiredViewAsType(source, R.id.cast_crew_sub, "field 'subText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastCrewAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.nameText = null;
    target.subText = null;
  }
}
