/*
 * Dialog that lets the user give a movie or TV show a whole-number rating. Title, previous rating,
 * id and type come from the fragment arguments. A RatingBar drives a numeric counter. When the
 * user confirms a changed rating, a RatedItem is handed to the hosting activity, which must be a
 * MovieActivity or TvShowActivity matching the type. The bar's value is saved across recreation.
 */
package com.veldemex.discovermovies.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.RatedItem;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

public class RatingDialog extends DialogFragment {

    private static final String KEY_SAVE_RATING_BAR_VALUE = "KEY_SAVE_RATING_BAR_VALUE";

    /**
     * Assigned in onCreateDialog and read later by the positive button and onSaveInstanceState, so
     * those only work after the dialog has been created.
     */
    private RatingBar mRatingBar;

    public static RatingDialog newInstance() {
        return new RatingDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_rating, null);
        mRatingBar = ButterKnife.findById(view, R.id.rating_bar);
        // The saved value is restored before the change listener is attached, so this call does
        // not update the counter.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SAVE_RATING_BAR_VALUE)) {
            mRatingBar.setRating(savedInstanceState.getFloat(KEY_SAVE_RATING_BAR_VALUE));
        }
        final TextView ratingNumber = ButterKnife.findById(view, R.id.rating_number);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The counter shows only the integer part, so 7.5 is shown as "7".
                ratingNumber.setText(String.valueOf((int) rating));
            }
        });

        // Update the counter while the user drags across the rating bar
        mRatingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    ratingNumber.setText(String.valueOf((int) mRatingBar.getRating()));
                }
                // Returning false leaves the touch unconsumed, so the RatingBar still handles the
                // drag itself.
                return false;
            }
        });

        final String title = getArguments().getString(IntentUtils.TITLE, getString(R.string.format_unknown));
        // A missing previous rating defaults to 0, and the title falls back to an "unknown" text.
        final int rating = getArguments().getInt(IntentUtils.RATING, 0);

        ratingNumber.setText(String.valueOf(rating));
        // Only ratings from 1 to 10 are applied to the bar; 0 leaves the bar as it is, while the
        // counter still shows "0".
        if (rating >= 1 && rating <= 10) {
            mRatingBar.setRating(rating);
        }

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setPositiveButton(getString(R.string.action_rate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The float is truncated, so 9.5 becomes 9 before it is compared and
                        // stored.
                        int userRating = (int) mRatingBar.getRating();
                        // An unchanged rating skips saving; for example, a previous 7 with the bar
                        // still at 7 only closes the dialog.
                        if (rating != userRating) {
                            if (userRating >= 0 && userRating <= 10) {

                                int id = getArguments().getInt(IntentUtils.ID);
                                // The type defaults to movie when absent. The host activity is
                                // cast to the class for that type, so it must be that activity.
                                String type = getArguments().getString(IntentUtils.TYPE, IntentUtils.TYPE_MOVIE);

                                RatedItem ratedItem = new RatedItem(id, title, userRating);

                                // A type that matches neither case saves nothing, and the dialog
                                // is still dismissed below.
                                switch (type) {
                                    case IntentUtils.TYPE_MOVIE:
                                        ((MovieActivity) getActivity()).rateMovie(ratedItem);
                                        break;

                                    case IntentUtils.TYPE_TV:
                                        ((TvShowActivity) getActivity()).rateShow(ratedItem);
                                        break;

                                }
                            }
                        }

                        dialogInterface.dismiss();
                    }
                });
        alertDialogBuilder
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        return alertDialogBuilder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved as a float so that a fractional bar value is restored exactly by onCreateDialog.
        outState.putFloat(KEY_SAVE_RATING_BAR_VALUE, mRatingBar.getRating());
        super.onSaveInstanceState(outState);
    }
}
