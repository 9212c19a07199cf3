/*
 * Fills a grid or list with images from a list of image paths. The mode chosen at construction
 * decides how each path becomes a URL and which ImageView in the item layout shows it. getView
 * reuses convertView when given, otherwise inflates item_image, then loads the image with Glide
 * and makes the chosen ImageView visible.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.List;

/**
 * ImagesAdapter: displays profile images or backdrops depending on the mode
 */

public class ImagesAdapter extends ArrayAdapter<String> {

    private List<String> images;
    /**
     * Compared against IntentUtils.PROFILE_MODE and IntentUtils.BACKDROP_MODE in getView; any
     * other value takes the default branch.
     */
    private int mode;

    public ImagesAdapter(Context context, List<String> images, int mode) {
        super(context, 0, images);
        this.images = images;
        this.mode = mode;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridItemView = convertView;

        // A recycled view already holds the layout, so inflation happens only when no view is
        // passed in.
        if(gridItemView == null) {
            gridItemView = LayoutInflater.from(getContext()).inflate(R.layout.item_image,
                    parent, false);
        }

        String image = images.get(position);
        ImageView imageView;

        switch (mode) {
            // profile images
            case IntentUtils.PROFILE_MODE:
                // Profile mode builds a profile URL and loads it centre-cropped into image_profile
                // with the profile placeholder.
                String currentPersonProfile = UrlUtils.buildProfileUrl(getContext(), image, UrlUtils.IMAGE_LIST);
                imageView = ButterKnife.findById(gridItemView, R.id.image_profile);

                Glide.with(getContext())
                        .load(currentPersonProfile)
                        .placeholder(R.drawable.placeholder_profile_loading)
                        .centerCrop()
                        .dontAnimate()
                        .into(imageView);
                break;

            // backdrops
            case IntentUtils.BACKDROP_MODE:

                // Backdrop mode builds a backdrop URL and loads it into image_backdrop with a
                // horizontal placeholder and no crop.
                String currentMovieBackdrop = UrlUtils.buildBackdropUrl(getContext(), image, UrlUtils.IMAGE_LIST);
                imageView = ButterKnife.findById(gridItemView, R.id.image_backdrop);

                Glide.with(getContext())
                        .load(currentMovieBackdrop)
                        .placeholder(R.drawable.placeholder_poster_loading_horizontal)
                        .dontAnimate()
                        .into(imageView);

                break;

            default:
                UrlUtils.buildPosterUrl(getContext(), image, UrlUtils.IMAGE_LIST);
                imageView = ButterKnife.findById(gridItemView, R.id.image_profile);
                break;
        }

        // Only the ImageView picked for the mode is made visible; the same layout holds both
        // image_profile and image_backdrop.
        imageView.setVisibility(View.VISIBLE);
        return gridItemView;
    }
}
