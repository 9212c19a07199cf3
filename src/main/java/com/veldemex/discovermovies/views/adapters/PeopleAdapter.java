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
import com.veldemex.discovermovies.data.People.People;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for person cards. Rows come from mPeople; addUniqueOnly() grows it and clear()
 * empties it.
 */
public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.ViewHolder> {

    private ArrayList<People> mPeople;
    private Context mContext;

    // Constructor
    public PeopleAdapter(Context context, ArrayList<People> people) {
        // The list is kept by reference, so clear() and addUniqueOnly() also change the caller's
        // list.
        mPeople = people;
        mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     *   Provide a reference to the views for each data item
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.catalog_person_photo)
        ImageView photoImage;
        @BindView(R.id.catalog_person_name)
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. The fields stay unset until this runs
            // after super().
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     *   Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent supplies layout params, and false leaves attaching the view to the
        // RecyclerView.
        View posterView = inflater.inflate(R.layout.person_item, parent, false);

        // Size of posters - 2 columns in the GridLayout (height = 1.4 x width)
        int width = calculateWidth();
        int height = (int) (width * 1.4);
        // Two columns less 32dp. On a 1080 px screen at density 3, width is (1080 - 96) / 2 = 492
        // px and height is 688 px.
        posterView.setMinimumWidth(width);
        posterView.setMinimumHeight(height);

        // Return a new Viewholder
        return new ViewHolder(posterView);
    }

    /**
     *   Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the element from your dataset at this position and replace
        // the contents of the views with that element
        final People person = mPeople.get(position);

        // Get the reference
        ImageView photoImage = viewHolder.photoImage;
        TextView nameText = viewHolder.nameText;

        // Object person
        nameText.setText(person.getName());

        // Glide
        if (!(person.getProfilePath().equals("null"))) {
            // A missing photo arrives as the text "null", not as an empty path. getProfilePath()
            // must not return a Java null here.
            String currentPersonProfile = UrlUtils.buildProfileUrl(
                    getContext(),
                    person.getProfilePath(),
                    UrlUtils.PROFILE_CATALOG);
            Glide.with(getContext())
                    .load(currentPersonProfile)
                    .placeholder(R.drawable.placeholder_profile_loading_catalog)
                    .into(photoImage);
        } else {
            // No photo, so a fixed drawable loads directly and needs no loading placeholder.
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_profile_catalog)
                    .into(photoImage);
        }
    }

    /**
     *  Return the size of dataset (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        return mPeople.size();
    }

    /**
     *  Clearing data from list
     */
    public void clear() {
        mPeople.clear();
        notifyDataSetChanged();
    }

    /**
     *  Method for adapter, which adds to main list only to unique results
     */
    public void addUniqueOnly(List<People> persons) {
        // check whether the list already has the current person
        boolean isDuplicate = false;
        // loop through results list and result with existing
        for (int i = 0; i < persons.size(); i++) {
            // Ids are checked against everything already listed, including people added earlier in
            // this call, so repeats inside persons are dropped too.
            for (int j = 0; j < mPeople.size(); j++) {
                if (persons.get(i).getId() == mPeople.get(j).getId()) {
                    isDuplicate = true;
                    break;
                }
            }
            if (!isDuplicate) {
                mPeople.add(persons.get(i));
            }
            // The flag is reset for each candidate. Without the reset, one match would block every
            // later person.
            isDuplicate = false;
        }
        // The notify is called once per batch, even when nothing new was added.
        notifyDataSetChanged();
    }

    /**
     *  Returns the person at the given position.
     */
    public People getItem(int position) {
        return mPeople.get(position);
    }

    // Calculate the width of the current screen (two columns)
    private int calculateWidth() {

        // Get screen's width in pixels
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        // Get 32dp in px
        float posterMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);

        // Main line: Calculate columns width
        return (int) ((displayMetrics.widthPixels - posterMargin) / 2);
    }
}
