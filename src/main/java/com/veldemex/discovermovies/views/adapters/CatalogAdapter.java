/*
 * Shows CatalogMovie items as a grid of posters sized to fill two columns of the screen.
 * onCreateViewHolder sets each item's minimum size from calculateWidth. onBindViewHolder loads the
 * poster, or, when there is none, a placeholder with the title shown over it. The backing list
 * comes from the caller; clear and addUniqueOnly change it in place and refresh the whole view.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.CatalogMovie;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.ViewHolder>  {
    /**
     * Each instance keeps the list passed to its constructor.
     */
    private ArrayList<CatalogMovie> mMovies;

    private Context mContext;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.grid_image_poster) ImageView posterImage;
        @BindView(R.id.grid_text_title) TextView titleText;
        @BindView(R.id.grid_text_rating) TextView ratingText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CatalogAdapter(Context context, ArrayList<CatalogMovie> movies) {
        mMovies = movies;
        mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public CatalogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View contactView = inflater.inflate(R.layout.poster_item, parent, false);

        // Height is 1.5 times the width, a 2:3 poster shape: a width of 492 px gives a height of
        // 738 px.
        int width = calculateWidth();
        int height = (int) (width * 1.5);

        contactView.setMinimumWidth(width);
        contactView.setMinimumHeight(height);

        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(CatalogAdapter.ViewHolder viewHolder, int position) {
        CatalogMovie movie = mMovies.get(position);
        ImageView posterImage = viewHolder.posterImage;
        TextView titleText = viewHolder.titleText;

        // Rows whose poster is the text "null" show the no-poster drawable and reveal the title.
        // The other branch hides the title again, which matters because holders are reused.
        if (!movie.getPoster().equals("null")) {
            String currentMoviePoster = UrlUtils.buildPosterUrl(getContext(), movie.getPoster(), UrlUtils.POSTER_CATALOG);
            Glide.with(getContext())
                    .load(currentMoviePoster)
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .into(posterImage);

            titleText.setVisibility(View.GONE);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_poster)
                    .into(posterImage);

            titleText.setText(movie.getTitle());
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mMovies.size();
    }

    public void clear() {
        mMovies.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends only movies whose id is not yet in the list, keeping input order. A later movie in
     * newMovies with the same id as an earlier one is dropped, since the first is already
     * appended. notifyDataSetChanged runs even when nothing was added.
     */
    public void addUniqueOnly(List<CatalogMovie> newMovies) {
        boolean sameId = false;

        for (int i = 0; i < newMovies.size(); i++) {
            for (int j = 0; j < mMovies.size(); j++) {
                if (newMovies.get(i).getId() == mMovies.get(j).getId()) {
                    sameId = true;
                    break;
                }
            }

            if (!sameId) {
                mMovies.add(newMovies.get(i));
            }
            // Reset so the next movie starts its search unmatched.
            sameId = false;
        }

        notifyDataSetChanged();
    }

    public CatalogMovie getItem(int position) {
        return mMovies.get(position);
    }

    private int calculateWidth() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // 32 dp is taken off the width before halving. At 1080 px wide and density 3.0, 32 dp is
        // 96 px and each column is (1080 - 96) / 2 = 492 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, displayMetrics);

        return (int) ((displayMetrics.widthPixels - px) / 2);
    }
}
