/*
 * Supplies the pages of a person's tab pager: an overview first, then a characters page and a jobs
 * page, each present only if its constructor flag is set. Both extra pages are the same fragment
 * type, told apart by a boolean argument set in charactersJobs. getItem and getPageTitle follow
 * the same order (overview, characters, jobs), so each tab's title matches its fragment.
 */
package com.veldemex.discovermovies.views.fragment_pager_adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.views.fragments.CharactersJobsFragment;
import com.veldemex.discovermovies.views.fragments.PersonOverviewFragment;

import java.util.ArrayList;

public class PersonFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private int mPageCount;
    private boolean mCharacters;
    private boolean mJobs;

    public PersonFragmentPagerAdapter(Context context,
                                     FragmentManager fm,
                                     boolean characters,
                                     boolean jobs) {
        super(fm);
        mContext = context;
        mCharacters = characters;
        mJobs = jobs;

        // One page for the always-present overview, plus one per enabled flag, giving 1 to 3
        // pages.
        mPageCount = 1;

        if (mCharacters) {
            ++mPageCount;
        }
        if (mJobs) {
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

        // An unmatched case falls through to the next. For example, with jobs only, position 1
        // takes the second branch and gets the jobs page, and a position with no page of its own
        // ends at the person overview.
        switch (position) {

            case 1:
                if (mCharacters) {
                    fragment = charactersJobs(true);
                    break;
                }
                else if (mJobs) {
                    fragment = charactersJobs(false);
                    break;
                }

            // Position 2 exists only when both flags are set, and then it is the jobs page.
            case 2:
                if (mJobs && mCharacters) {
                    fragment = charactersJobs(false);
                    break;
                }

            default:
                fragment = new PersonOverviewFragment();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Built in the same order as getItem, so the list has getCount() entries and the position
        // indexes it directly.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add(getContext().getString(R.string.fragment_overview));

        if (mCharacters) {
            tabTitles.add(getContext().getString(R.string.fragment_characters));
        }
        if (mJobs) {
            tabTitles.add(getContext().getString(R.string.fragment_jobs));
        }
        return tabTitles.get(position);
    }

    /**
     * Creates the shared fragment with CAST_ARGUMENT in its arguments: true for the characters
     * page, false for the jobs page.
     */
    private CharactersJobsFragment charactersJobs(boolean isCast) {
        CharactersJobsFragment fragment = new CharactersJobsFragment();
        Bundle args = new Bundle();
        args.putBoolean(CharactersJobsFragment.CAST_ARGUMENT, isCast);
        fragment.setArguments(args);
        return fragment;
    }
}
