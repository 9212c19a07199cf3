package com.veldemex.discovermovies.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.People.Person;
import com.veldemex.discovermovies.data.People.PersonSocialMedia;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.activities.PersonActivity;

import org.lucasr.twowayview.TwoWayView;

import java.util.ArrayList;

/**
 * Overview tab of a person, read from the host PersonActivity: name, picture, biography, the dates
 * and place that are known, links to the social profiles and the strip of profile images.
 */
public class PersonOverviewFragment extends Fragment {

    private PersonActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained like the other tabs: after rotation the view is rebuilt from the person of the
        // activity that loaded it, which the new host is about to receive from the same loader.
        setRetainInstance(true);
        activity = (PersonActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Person person = activity.person.getPerson();

        TextView nameView = ButterKnife.findById(view, R.id.person_name);
        nameView.setText(person.getName());

        ImageView pictureView = ButterKnife.findById(view, R.id.person_picture);
        if (!person.getProfilePath().equals("null")) {
            Glide.with(getContext())
                    .load(UrlUtils.buildProfileUrl(getContext(), person.getProfilePath(), UrlUtils.PROFILE_OVERVIEW))
                    .placeholder(R.drawable.placeholder_profile_loading)
                    .into(pictureView);
        } else {
            Glide.with(getContext()).load(R.drawable.placeholder_no_profile).into(pictureView);
        }

        ExpandableTextView bioView = ButterKnife.findById(view, R.id.expand_text_view);
        String bio = person.getBio();
        if (bio.isEmpty() || bio.equals("null")) {
            bioView.setText(getString(R.string.format_no_biography));
        } else {
            bioView.setText(bio);
        }

        showFact(ButterKnife.findById(view, R.id.person_birthday), R.string.format_birthday,
                person.getBirthday(), true);
        showFact(ButterKnife.findById(view, R.id.person_deathday), R.string.format_deathday,
                person.getDeathday(), true);
        showFact(ButterKnife.findById(view, R.id.person_place_of_birth), R.string.format_place_of_birth,
                person.getPlaceOfBirth(), false);

        // Ids the person has no profile for arrive as the text "null"
        PersonSocialMedia socialMedia = activity.person.getSocialMedia();
        if (socialMedia == null || socialMedia.isEmpty()) {
            ButterKnife.findById(view, R.id.person_social_container).setVisibility(View.GONE);
        } else {
            showLink(ButterKnife.findById(view, R.id.person_facebook), "https://www.facebook.com/", socialMedia.getFacebookId());
            showLink(ButterKnife.findById(view, R.id.person_instagram), "https://www.instagram.com/", socialMedia.getInstagramId());
            showLink(ButterKnife.findById(view, R.id.person_twitter), "https://twitter.com/", socialMedia.getTwitterId());
        }

        TwoWayView imagesView = ButterKnife.findById(view, R.id.person_images);
        ArrayList<String> images = activity.person.getProfiles();
        if (images.isEmpty()) {
            imagesView.setVisibility(View.GONE);
        } else {
            ViewUtils.setupImagesList(getContext(), imagesView, images, IntentUtils.PROFILE_MODE);
        }
        // The old host is let go once read.
        activity = (PersonActivity) getActivity();
    }

    /**
     * Shows a date or place in its format, or hides the view when it is unknown ("null").
     */
    private void showFact(TextView view, int format, String value, boolean isDate) {
        if (value.isEmpty() || value.equals("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getString(format, isDate ? FormatUtils.formatReleaseDate(getContext(), value) : " " + value));
        }
    }

    private void showLink(View view, String profileUrl, String id) {
        if (id.equals("null")) {
            view.setVisibility(View.GONE);
        } else {
            view.setOnClickListener(v -> IntentUtils.browserIntent(getContext(), profileUrl + id));
        }
    }
}
