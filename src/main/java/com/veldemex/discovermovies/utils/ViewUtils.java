/*
 * Helpers that fill in and wire up views on the detail and list screens. They load backdrop images
 * with Glide depending on network type, choose grid column counts, format ratings and user scores,
 * and build fragments with a movie/TV flag in their arguments. They also attach click handlers to
 * cast/crew and image lists that start new screens through IntentUtils. Every method is static and
 * keeps no state, and the constructor is private so the class is never instantiated.
 */
package com.veldemex.discovermovies.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.adapters.CastCrewAdapter;
import com.veldemex.discovermovies.views.adapters.ImagesAdapter;
import com.veldemex.discovermovies.views.fragments.SimilarMoviesFragment;
import com.veldemex.discovermovies.views.fragments.TrailersFragment;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

/**
 * Helper methods for setting up a variety of views
 */
public final class ViewUtils {

    private ViewUtils() {

    }

    /**
     * A literal "null" text or an empty string hides the image view. Otherwise the backdrop is
     * loaded into it, subject to the network check below. Once the image is ready, the background
     * of the surrounding layout is cleared.
     */
    public static void setBackdrop(final Context context, String backdrop, final ImageView imageView, final View layout) {

        if (backdrop.equals("null") || backdrop.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else {

            // The preference defaults to false when unset, so the WiFi check runs unless the user
            // has turned this setting on.
            boolean onlyLoadWifi = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pref_backdrop_wifi_key), false);

            // without the preference set, backdrops are loaded over WiFi only
            if (!onlyLoadWifi) {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // With no active network or a non-WiFi one, the method returns without starting a
                // load. The image view stays visible but empty, and the layout background is left
                // unchanged.
                if (activeNetwork == null || activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                    return;
                }
            }

            String backdropUrl = UrlUtils.buildBackdropUrl(context, backdrop, UrlUtils.BACKDROP_DETAILS);

            Glide.with(context)
                    .load(backdropUrl)
                    .dontTransform()
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's own handling of the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The layout's background is removed only after a successful load, so
                            // it stays in place while loading and after a failure. Returning false
                            // lets Glide still set the drawable on the image view.
                            layout.setBackgroundDrawable(null);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * Search results use a single column; every other list uses two.
     */
    public static GridLayoutManager initGridLayoutManager(Context context, boolean isSearch) {
        return isSearch
                ? new GridLayoutManager(context, 1)
                : new GridLayoutManager(context, 2);
    }

    /**
     * A rating of exactly 0 is treated as "not rated", and the vote count view is hidden. Any
     * other value is shown through the rating format string, with the vote count after a leading
     * space.
     */
    public static void setRatingText(Context context, float rating, int votes, TextView ratingText, TextView voteCountText) {
        if (rating != 0) {
            ratingText.setText(context.getString(R.string.format_rating, String.valueOf(rating)));
            voteCountText.setText(" " + votes);
        } else {
            voteCountText.setVisibility(View.GONE);
            ratingText.setText(context.getString(R.string.format_not_rated));
        }
    }

    /**
     * Shows cast/crew in the list and opens the person screen for the tapped item using its id.
     * For fewer than three items the list is shrunk to 70dp per row.
     */
    public static void setupRecyclerView(final Context context, RecyclerView recyclerView, final CastCrewAdapter adapter) {
        recyclerView.setScrollBarFadeDuration(0);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        RecyclerViewItemClickSupport.addTo(recyclerView).setOnItemClickListener(new RecyclerViewItemClickSupport.OnItemClickListener() {
            @Override
            /** Launch a new intent based on what item in the view was clicked */
            public void onItemClicked(RecyclerView recyclerView, int i, View v) {
                context.startActivity(IntentUtils.putPersonIntoIntent(context, adapter.getItem(i).getId()));
            }
        });

        // With zero items neither branch runs and the height is left as laid out; three or more
        // items also keep the layout height.
        if (adapter.getItemCount() < 3) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // 70dp converted for this screen; for example, at density 2.0 this is 140px, so two
            // items give a 280px-high list.
            int textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, metrics);
            if (adapter.getItemCount() == 2) {
                layoutParams.height = textHeight * 2;
                recyclerView.setLayoutParams(layoutParams);
            } else if (adapter.getItemCount() == 1) {
                layoutParams.height = textHeight;
                recyclerView.setLayoutParams(layoutParams);
            }

        }
    }

    /**
     * Builds a trailers fragment whose arguments carry only the movie/TV flag.
     */
    public static TrailersFragment trailersFragment(boolean isMovie) {
        TrailersFragment frag = new TrailersFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TrailersFragment.MOVIE_ARGUMENT, isMovie);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Builds a similar-titles fragment the same way, with the flag under its own argument key.
     */
    public static SimilarMoviesFragment similarFragment(boolean isMovie) {
        SimilarMoviesFragment frag = new SimilarMoviesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SimilarMoviesFragment.MOVIE_ARGUMENT, isMovie);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Scores of 0 or less hide the view. Scores from 1 to 4 get a red background, 5 to 6
     * blue-grey, and 7 or more the primary colour; for example, 6 is blue-grey and 7 is primary.
     * The view is made visible again whenever a positive score is shown.
     */
    public static void setUserScore(Context context, Integer score, TextView text) {
        if (score <= 0) {
            text.setVisibility(View.GONE);
        } else {

            if (score > 0 && score <= 4) {
                text.setBackgroundColor(context.getResources().getColor(R.color.colorRatingRed));
            } else if (score >= 5 && score <= 6) {
                text.setBackgroundColor(context.getResources().getColor(R.color.md_blue_grey_500));
            } else {
                text.setBackgroundColor(context.getResources().getColor(R.color.colorTmdbPrimary));
            }

            text.setText(score.toString());
            text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter and the click handler share the same list and mode. A tap opens the image viewer
     * at the tapped position, passing the tapped view along.
     */
    public static void setupImagesList(final Context context, TwoWayView twoWayView, final ArrayList<String> images, final int mode) {

        ImagesAdapter adapter = new ImagesAdapter(context, images, mode);
        twoWayView.setAdapter(adapter);
        twoWayView.setNestedScrollingEnabled(true);

        twoWayView.setItemMargin(dpToPx(context, 8));
        twoWayView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View v, int itemPosition, long l) {
                IntentUtils.viewImages(context, images, mode, itemPosition, v);
            }
        });

    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 8dp at
     * density 1.33 gives 10.64 + 0.5 = 11.14, which becomes 11.
     */
    private static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5);
    }
}
