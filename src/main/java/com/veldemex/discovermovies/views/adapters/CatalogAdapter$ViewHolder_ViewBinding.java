/*
 * Connects a CatalogAdapter.ViewHolder to one poster grid item. The constructor finds the poster
 * image, title and rating views by id and stores them in the holder, and unbind nulls those fields
 * and the target.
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

public class CatalogAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CatalogAdapter.ViewHolder target;

  @UiThread
  public CatalogAdapter$ViewHolder_ViewBinding(CatalogAdapter.ViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class throws at once, with the field name in the message.
    target.posterImage = Utils.findRequiredViewAsType(source, R.id.grid_image_poster, "field 'posterImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.grid_text_title, "field 'titleText'", TextView.class);
    target.ratingText = Utils.findRequiredViewAsType(source, R.id.grid_text_rating, "field 'ratingText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.posterImage = null;
    target.titleText = null;
    target.ratingText = null;
  }
}
