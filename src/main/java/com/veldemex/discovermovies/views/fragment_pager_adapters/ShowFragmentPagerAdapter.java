/*
 * Supplies the pages of a TV show's tab pager: an overview first, then trailers, seasons and
 * similar titles, each present only if its constructor flag is set. The constructor counts the
 * pages once, and getItem and getPageTitle each map a position onto the same order (overview,
 * trailers, seasons, similar), skipping absent pages. Because both follow that order, the fragment
 * and the tab title at any position match.
 */
package com.veldemex.discovermovies.views.fragment_pager_adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.fragments.SeasonsFragment;
import com.veldemex.discovermovies.views.fragments.ShowOverviewFragment;

import java.util.ArrayList;

public class ShowFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private int mPageCount;
    private boolean mTrailers;
    private boolean mSeasons;
    private boolean mSimilar;

    public ShowFragmentPagerAdapter(Context context,
                                     FragmentManager fm,
                                     boolean trailers,
                                     boolean seasons,
                                     boolean similar) {
        super(fm);
        mContext = context;
        mTrailers = trailers;
        mSeasons = seasons;
        mSimilar = similar;

        // One for the always-present overview plus one per enabled flag, so the count runs from 1
        // to 4.
        mPageCount = 1;

        if (mTrailers) {
            ++mPageCount;
        }
        if (mSeasons) {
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
        // the show overview in default.
        switch (position) {

            case 1:
                if (mTrailers) {
                    // The show pager passes false to these helpers, where the movie pager passes
                    // true for the same pages.
                    fragment = ViewUtils.trailersFragment(false);
                    break;
                }
                else if (mSeasons) {
                    fragment = new SeasonsFragment();
                    break;
                }
                else if (mSimilar) {
                    fragment = ViewUtils.similarFragment(false);
                    break;
                }

            // Example: with seasons and similar but no trailers, position 2 fails both tests here
            // and falls into case 3, which returns the similar page, matching the title list
            // [overview, seasons, similar].
            case 2:
                if (mSeasons && mTrailers) {
                    fragment = new SeasonsFragment();
                    break;
                }
                else if (mSimilar && !mSeasons) {
                    fragment = ViewUtils.similarFragment(false);
                    break;
                }

            case 3:
                if (mSimilar) {
                    fragment = ViewUtils.similarFragment(false);
                    break;
                }

            default:
                fragment = new ShowOverviewFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Rebuilt on each call in getItem's order, so the list has getCount() entries and the
        // position indexes it directly.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getContext().getString(R.string.fragment_overview));

        if (mTrailers) {
            tabTitles.add(getContext().getString(R.string.fragment_trailers));
        }
        if (mSeasons) {
            tabTitles.add(getContext().getString(R.string.fragment_seasons));
        }
        if (mSimilar) {
            tabTitles.add(getContext().getString(R.string.fragment_similar));
        }
        return tabTitles.get(position);
    }
}
