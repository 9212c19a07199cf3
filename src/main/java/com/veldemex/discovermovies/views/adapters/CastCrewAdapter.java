/*
 * Shows a list of CastCrew people in a RecyclerView, each as a round profile image, a name and a
 * character or job line. The adapter keeps the caller's list and reads it in getItemCount,
 * onBindViewHolder and getItem. clear and addAll change that list in place and then tell the view
 * to redraw. addAll merges by id, so a person who appears again gets the new role added to the
 * existing entry instead of a second row.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.People.CastCrew;
import com.veldemex.discovermovies.utils.UrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CastCrewAdapter extends RecyclerView.Adapter<CastCrewAdapter.ViewHolder> {
    private Context mContext;

    /**
     * Backing list shared with the caller, so every change made here goes straight into it;
     * positions index into it.
     */
    private ArrayList<CastCrew> mCastCrew;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cast_crew_profile) CircleImageView profileImage;
        @BindView(R.id.cast_crew_name) TextView nameText;
        @BindView(R.id.cast_crew_sub) TextView subText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    public CastCrewAdapter(Context context, ArrayList<CastCrew> castCrew) {
        mCastCrew = castCrew;
        mContext = context;
    }

    private Context getContext() {
        return mContext;
    }

    @Override
    public CastCrewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.cast_crew_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        CastCrew castCrew = mCastCrew.get(position);
        String profile = castCrew.getProfilePath();
        String name = castCrew.getName();
        String sub = castCrew.getCharacterOrJob();

        CircleImageView profileImageView = viewHolder.profileImage;
        TextView nameTextView = viewHolder.nameText;
        TextView subTextView = viewHolder.subText;

        // The image side is the screen width minus 12 dp, split five ways. At widthPixels 1080 and
        // density 3.0, 12 dp is 36 px and size is (1080 - 36) / 5 = 208 px, requested for both
        // width and height.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, displayMetrics);

        // five profile images across the screen width
        int size = (int) ((displayMetrics.widthPixels - px) / 5);

        // The literal text "null" marks a person with no profile path. Such rows load the local
        // no-profile drawable instead of building a URL.
        if (!profile.equals("null")) {
            String currentPersonProfile = UrlUtils.buildProfileUrl(getContext(), profile, UrlUtils.PROFILE_CAST_CREW);
            Glide.with(getContext())
                    .load(currentPersonProfile)
                    .placeholder(R.drawable.placeholder_profile_loading)
                    .override(size, size)
                    .centerCrop()
                    .dontAnimate()
                    .into(profileImageView);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_profile)
                    .placeholder(R.drawable.placeholder_profile_loading)
                    .override(size, size)
                    .centerCrop()
                    .dontAnimate()
                    .into(profileImageView);
        }

        nameTextView.setText(name);
        // An empty role or the text "null" blanks the line, so a recycled holder does not keep an
        // earlier person's role.
        if (sub.equals("null") || sub.isEmpty()) {
            subTextView.setText("");
        } else {
            subTextView.setText(sub);
        }
    }

    @Override
    public int getItemCount() {
        return mCastCrew.size();
    }

    /**
     * Empties the shared list itself, so the caller's reference is emptied too.
     */
    public void clear() {
        mCastCrew.clear();
        notifyDataSetChanged();
    }

    /**
     * For each new entry, a linear search over the current list looks for the same id, so merging
     * n entries into m can cost up to n times m comparisons. A match merges the role into the
     * existing object, and no match appends the entry. Two entries with the same id in one call
     * are merged as well, because the first is already appended when the second is checked.
     */
    public void addAll(ArrayList<CastCrew> newCastCrew) {
        // sameId and j carry the search result out of the inner loop; sameId is reset after each
        // entry.
        boolean sameId = false;
        int j = 0;

        for (int i = 0; i < newCastCrew.size(); i++) {
            CastCrew newCc = newCastCrew.get(i);
            CastCrew oldCc = null;
            for (j = 0; j < mCastCrew.size(); j++) {
                oldCc = mCastCrew.get(j);
                if (newCc.getId() == oldCc.getId()) {
                    sameId = true;
                    break;
                }
            }

            // oldCc is only read when a match was found.
            if (sameId) {
                // same person, add to old CastCrew instance, which skips a job it already lists
                oldCc.addCharacterOrJob(newCc.getCharacterOrJob());

                // Putting oldCc back at the same index j keeps the list's order and size
                // unchanged.
                mCastCrew.remove(j);
                mCastCrew.add(j, oldCc);

            } else {
                // append the new CastCrew
                mCastCrew.add(newCastCrew.get(i));
            }


            sameId = false;
        }

        // Only an empty input skips the refresh.
        if (!newCastCrew.isEmpty()){
            notifyDataSetChanged();
        }
    }

    public CastCrew getItem(int position) {
        return mCastCrew.get(position);
    }
}
