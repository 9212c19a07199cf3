/*
 * Builds a swipeable pager from the IMAGES string list in the launching intent. The pager asks for
 * each page as it needs it; a new ImageView is then created and filled by Glide from a URL that
 * buildImageUrl makes from the image path and the MODE extra. destroyItem removes the view again
 * when the pager drops the page. The pager opens at the POSITION extra, or at 0 when that extra is
 * absent.
 */
package com.veldemex.discovermovies.views.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Full screen images to swipe through: posters, profile images or backdrops as the MODE extra
 * says, opened at the POSITION extra.
 */
public class ImagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        // The launching intent must carry the IMAGES list, because getCount and instantiateItem
        // read it directly.
        final ArrayList<String> images = getIntent().getStringArrayListExtra(IntentUtils.IMAGES);
        // Without a MODE extra, the images are treated as posters.
        final int mode = getIntent().getIntExtra(IntentUtils.MODE, IntentUtils.POSTER_MODE);

        ViewPager pager = ButterKnife.findById(this, R.id.images_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returned for it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view for each page; the pager keeps only pages near the current one and
                // hands the rest to destroyItem.
                ImageView imageView = new ImageView(ImagesActivity.this);
                Glide.with(ImagesActivity.this)
                        .load(buildImageUrl(images.get(position), mode))
                        .placeholder(R.drawable.placeholder_poster_loading)
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, so the position is checked against the adapter's count; a
        // position past the end lands on the last image.
        pager.setCurrentItem(getIntent().getIntExtra(IntentUtils.POSITION, 0));
    }

    /**
     * Picks the URL builder for the mode, always at viewer size; any mode other than PROFILE_MODE
     * or BACKDROP_MODE gives a poster URL.
     */
    private String buildImageUrl(String path, int mode) {
        switch (mode) {
            case IntentUtils.PROFILE_MODE:
                return UrlUtils.buildProfileUrl(this, path, UrlUtils.IMAGE_VIEWER);
            case IntentUtils.BACKDROP_MODE:
                return UrlUtils.buildBackdropUrl(this, path, UrlUtils.IMAGE_VIEWER);
            default:
                return UrlUtils.buildPosterUrl(this, path, UrlUtils.IMAGE_VIEWER);
        }
    }
}
