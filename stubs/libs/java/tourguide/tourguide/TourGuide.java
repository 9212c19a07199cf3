/*
 * Stand-in for the TourGuide library, which no registry serves. playOn shows the tooltip's title
 * and description in its colours beside the target view, on the side its gravity names, and
 * cleanUp removes it again.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {
        Click
    }

    private final Activity mActivity;
    private ToolTip mToolTip;
    private TextView mToolTipView;

    private TourGuide(Activity activity) {
        mActivity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    public TourGuide with(Technique technique) {
        return this;
    }

    /**
     * This stub drops the pointer, and setOverlay below drops the overlay, while TourGuide itself
     * draws both: a pointer on the target and an overlay over the screen.
     */
    public TourGuide setPointer(Pointer pointer) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        mToolTip = toolTip;
        return this;
    }

    public TourGuide playOn(View target) {
        mToolTipView = new TextView(mActivity);
        mToolTipView.setText(mToolTip.mTitle + "\n" + mToolTip.mDescription);
        mToolTipView.setTextColor(mToolTip.mTextColor);
        mToolTipView.setBackgroundColor(mToolTip.mBackgroundColor);
        mToolTipView.setPadding(16, 16, 16, 16);
        if (mToolTip.mShadow) {
            mToolTipView.setElevation(8);
        }

        int[] location = new int[2];
        target.getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = location[1];
        if (mToolTip.mGravity == Gravity.RIGHT) {
            params.leftMargin = location[0] + target.getWidth();
        } else {
            params.leftMargin = location[0];
            params.topMargin += target.getHeight();
        }
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mToolTipView, params);
        return this;
    }

    public void cleanUp() {
        if (mToolTipView != null && mToolTipView.getParent() != null) {
            ((ViewGroup) mToolTipView.getParent()).removeView(mToolTipView);
        }
    }
}
