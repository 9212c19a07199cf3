/*
 * Binds the two annotated views of ShowOverviewFragment: the constructor finds each by id in the
 * inflated view, failing if one is missing or of another type, and unbind nulls both fields and
 * its own target reference.
 */
package com.veldemex.discovermovies.views.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldemex.discovermovies.R;

public class ShowOverviewFragment_ViewBinding implements Unbinder {
    private ShowOverviewFragment target;

    @UiThread
    public ShowOverviewFragment_ViewBinding(ShowOverviewFragment target, View source) {
        this.target = target;

        target.mUserScoreView = Utils.findRequiredViewAsType(source, R.id.detail_text_user_score, "field 'mUserScoreView'", TextView.class);
        target.mRatingContainer = Utils.findRequiredViewAsType(source, R.id.detail_rating_container, "field 'mRatingContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShowOverviewFragment target = this.target;
        // Because the target is cleared on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserScoreView = null;
        target.mRatingContainer = null;
    }
}
