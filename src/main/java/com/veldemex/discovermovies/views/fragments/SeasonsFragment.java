/*
 * Lists the seasons of the show held by the host TvShowActivity and opens a season's details when
 * one is tapped. onCreate copies the show id, backdrop and season list from the activity once,
 * since the instance is retained. onViewCreated then attaches the retained adapter to the list
 * view of each new view.
 */
package com.veldemex.discovermovies.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.TvShowActivity;
import com.veldemex.discovermovies.views.adapters.SeasonAdapter;

public class SeasonsFragment extends Fragment {

    //Fields
    private Unbinder mUnbinder;
    private SeasonAdapter mAdapter;
    private int mShowId;
    private String mShowBackdrop;

    //Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // The host must be a TvShowActivity whose show is already loaded, or this cast and chain
        // fail.
        TvShowActivity activity = (TvShowActivity) getActivity();
        mShowId = activity.show.getShowOverview().getShowDetails().getId();
        mShowBackdrop = activity.show.getShowOverview().getShowDetails().getBackdrop();
        // The application context, since the retained adapter outlives each activity.
        mAdapter = new SeasonAdapter(getContext().getApplicationContext(), activity.show.getShowOverview().getShowDetails().getSeasons());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The list is looked up from each new view and not bound as a field, so it never outlives
        // its view.
        ListView seasonsListView = ButterKnife.findById(view, R.id.detail_fragment_list_view);
        seasonsListView.setAdapter(mAdapter);
        seasonsListView.setOnItemClickListener((parent, view1, position, id) -> openSeasonDetails(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    //Helpers

    private void openSeasonDetails(int position) {
        // The season number comes from the tapped adapter item, and the show id and backdrop come
        // from the values copied in onCreate.
        int seasonNum = mAdapter.getItem(position).getSeasonNumber();
        startActivity(IntentUtils.putSeasonIntoIntent(getContext(), mShowId, seasonNum, mShowBackdrop));
    }

}
