/*
 * Builds the Intents that open the app's detail, image and login screens, putting values under the
 * key constants declared here so the extras share one set of names. The put...IntoIntent methods
 * only return the Intent, so the caller must start it. browserIntent, viewImages and
 * showAuthWarningDialog start the activity or show the dialog themselves.
 */
package com.veldemex.discovermovies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.views.activities.ImagesActivity;
import com.veldemex.discovermovies.views.activities.LoginActivity;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.PersonActivity;
import com.veldemex.discovermovies.views.activities.SeasonActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

import java.util.ArrayList;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Extra keys. ID carries a movie, show or person id, depending on which screen the Intent
     * targets.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String TYPE_TV = "tv";
    public static final String TYPE_MOVIE = "movie";
    public static final String SEASON_NUMBER = "season_number";
    public static final String POSITION = "position";
    public static final String BACKDROP = "backdrop";
    public static final String RATING = "rating";
    public static final String MODE = "mode";
    public static final String IMAGES = "images";
    /**
     * MOVIE_MODE and SHOW_MODE choose the screen in putIdTitleIntoIntent. POSTER_MODE,
     * PROFILE_MODE and BACKDROP_MODE are the values sent as the MODE extra through viewImages.
     */
    public static final int MOVIE_MODE = 1;
    public static final int SHOW_MODE = 2;
    public static final int POSTER_MODE = 10;
    public static final int PROFILE_MODE = 20;
    public static final int BACKDROP_MODE = 30;

    public static Intent putPersonIntoIntent(Context context, int id) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra(IntentUtils.ID, id);
        return intent;
    }

    public static Intent putIdTitleIntoIntent(Context context, int id, String title, int mode) {
        Intent intent;
        // Every mode except MOVIE_MODE falls to TvShowActivity, unknown values included. For
        // example, passing POSTER_MODE (10) here opens TvShowActivity, not an image screen.
        switch (mode) {
            case MOVIE_MODE:
                intent = new Intent(context, MovieActivity.class);
                break;
            case SHOW_MODE:
            default:
                intent = new Intent(context, TvShowActivity.class);
        }
        intent.putExtra(IntentUtils.ID, id);
        intent.putExtra(IntentUtils.TITLE, title);
        return intent;
    }

    public static Intent putSeasonIntoIntent(Context context, int showId, int seasonNum, String backdrop) {
        Intent intent = new Intent(context, SeasonActivity.class);
        // ID holds the show's id rather than a season id. The season is identified by the separate
        // SEASON_NUMBER extra.
        intent.putExtra(IntentUtils.ID, showId);
        intent.putExtra(IntentUtils.SEASON_NUMBER, seasonNum);
        intent.putExtra(IntentUtils.BACKDROP, backdrop);
        return intent;
    }

    public static void browserIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checks that some app can handle the URL before starting it, so a device with no browser
        // gets a toast instead of an ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, context.getString(R.string.error_no_browser), Toast.LENGTH_LONG).show();
        }
    }

    public static void viewImages(Context context, ArrayList<String> images, int mode, int position, View view) {
        // The passed view plays the fade_in animation as visual feedback. The Intent then carries
        // the image list, the mode and the index of the image to show first.
        Animation fade = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        view.startAnimation(fade);
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putStringArrayListExtra(IntentUtils.IMAGES, images);
        intent.putExtra(MODE, mode);
        intent.putExtra(POSITION, position);
        context.startActivity(intent);
    }

    public static void showAuthWarningDialog(Activity activity) {
        AlertDialog.Builder adBuilder = new AlertDialog.Builder(activity);
        adBuilder.setMessage(activity.getString(R.string.dialog_auth_required));
        // The positive button only starts LoginActivity. This dialog is not kept, so nothing here
        // closes it or waits for the login result.
        adBuilder.setPositiveButton(activity.getString(R.string.dialog_login), (dialog, which) ->
                activity.startActivity(new Intent(activity, LoginActivity.class)));
        adBuilder.setNegativeButton(activity.getString(R.string.dialog_cancel), (dialog, id) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = adBuilder.create();
        alertDialog.show();
    }

}
