/*
 * Looks up the photo and name views of one people list item by id and stores them in the holder's
 * fields, and later clears them again. The constructor must run before unbind, and unbind may run
 * only once: a second call finds the target already null and throws.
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

public class PeopleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PeopleAdapter.ViewHolder target;

  @UiThread
  public PeopleAdapter$ViewHolder_ViewBinding(PeopleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails if the id is absent or the view is not an ImageView; the quoted field name is what
    // appears in that error.
    target.photoImage = Utils.findRequiredViewAsType(source, R.id.catalog_person_photo, "field 'photoImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.catalog_person_name, "field 'nameText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoImage = null;
    target.nameText = null;
  }
}
