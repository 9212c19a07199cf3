/*
 * Supplies the pages of a movie's tab pager: an overview first, then trailers, reviews and similar
 * titles, each present only if its constructor flag is set. The constructor counts the pages once,
 * and getItem and getPageTitle each map a position onto the same order (overview, trailers,
 * reviews, similar), skipping absent pages. Because both follow that order, the fragment and the
 * tab title at any position match.
 */
package com.veldemex.discovermovies.views.fragment_pager_adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.fragments.MovieOverviewFragment;
import com.veldemex.discovermovies.views.fragments.ReviewsFragment;

import java.util.ArrayList;

public class MovieFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private int mPageCount;
    private boolean mTrailers;
    private boolean mReviews;
    private boolean mSimilar;

    public MovieFragmentPagerAdapter(Context context,
                                     FragmentManager fm,
                                     boolean trailers,
                                     boolean reviews,
                                     boolean similar) {
        super(fm);
        mContext = context;
        mTrailers = trailers;
        mReviews = reviews;
        mSimilar = similar;

        // Starts at one for the overview page, which is always present; each enabled flag adds
        // one, so the count runs from 1 to 4.
        mPageCount = 1;

        if (mTrailers) {
            ++mPageCount;
        }
        if (mReviews) {
            ++mPageCount;
        }
        if (mSimilar) {
            ++mPageCount;
        }
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // When no branch of a case matches, control falls through to the next case, so a page
        // missing from its usual slot is found in a later one; anything still unmatched ends at
        // the overview in default.
        switch (position) {

            case 1:
                if (mTrailers) {
                    // The movie pager passes true to these helpers, where the show pager passes
                    // false for the same pages.
                    fragment = ViewUtils.trailersFragment(true);
                    break;
                }
                else if (mReviews) {
                    fragment = new ReviewsFragment();
                    break;
                }
                else if (mSimilar) {
                    fragment = ViewUtils.similarFragment(true);
                    break;
                }

            // Example: with reviews and similar but no trailers, position 2 fails both tests here
            // and falls into case 3, which returns the similar page, matching the title list
            // [overview, reviews, similar].
            case 2:
                if (mReviews && mTrailers) {
                    fragment = new ReviewsFragment();
                    break;
                }
                else if (mSimilar && !mReviews) {
                    fragment = ViewUtils.similarFragment(true);
                    break;
                }

            case 3:
                if (mSimilar) {
                    fragment = ViewUtils.similarFragment(true);
                    break;
                }

            default:
                fragment = new MovieOverviewFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are rebuilt on each call in the order getItem uses, so the list has exactly
        // getCount() entries and the position indexes it directly.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getContext().getString(R.string.fragment_overview));

        if (mTrailers) {
            tabTitles.add(getContext().getString(R.string.fragment_trailers));
        }
        if (mReviews) {
            tabTitles.add(getContext().getString(R.string.fragment_reviews));
        }
        if (mSimilar) {
            tabTitles.add(getContext().getString(R.string.fragment_similar));
        }
        return tabTitles.get(position);
    }
}
