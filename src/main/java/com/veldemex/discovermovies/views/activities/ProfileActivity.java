/*
 * Shows the signed-in account from cached preferences and offers logout and sync. updateViews
 * reads username, name, picture and country from shared preferences, where the literal string
 * "null" or an empty value means a field is absent. Sync runs UpdateAccountInfo, which fetches
 * fresh account details off the main thread, writes them through storeAccount and redraws the
 * views. Logout, after a confirmation dialog, overwrites the account keys with "null", resets
 * catalog mode and movie sort order, then closes every activity in the task and opens the catalog.
 */
package com.veldemex.discovermovies.views.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Account;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before updateViews; the background task also reads the session id
     * through it.
     */
    private SharedPreferences sharedPrefs;
    // The last sync started, whose progress dialog closes with the screen.
    private UpdateAccountInfo mUpdateAccountInfo;

    @BindView(R.id.profile_tmdb) TextView viewOnTmdb;
    @BindView(R.id.profile_image) CircleImageView imageView;
    @BindView(R.id.profile_username) TextView usernameView;
    @BindView(R.id.profile_name) TextView nameView;
    @BindView(R.id.profile_country) ImageView countryView;

    @OnClick(R.id.profile_logout)
    public void logoutClick() {
        showLogoutConfirmationDialog();
    }
    @OnClick(R.id.profile_cancel)
    public void cancelClick() {
        onBackPressed();
    }
    @OnClick(R.id.profile_sync)
    public void syncClick() {
        UpdateAccountInfo updateAccountInfo = new UpdateAccountInfo();
        updateAccountInfo.execute();
        // Only the most recently started task is remembered, and onDestroy reaches its dialog
        // through this field.
        mUpdateAccountInfo = updateAccountInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // Populate views with account data
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        updateViews();
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is set in onPreExecute, which runs inside execute, so it is non-null
        // here; dismissing keeps the dialog from outliving its window.
        if (mUpdateAccountInfo != null) mUpdateAccountInfo.progressDialog.dismiss();
    }

    private void updateViews() {
        // Final because the click listener below captures it.
        final String username = sharedPrefs.getString(
                getString(R.string.pref_account_username_key),
                getString(R.string.pref_account_username_default)
        );
        String name = sharedPrefs.getString(
                getString(R.string.pref_account_name_key),
                getString(R.string.pref_account_name_default)
        );
        String image = sharedPrefs.getString(
                getString(R.string.pref_account_picture_key),
                getString(R.string.pref_account_picture_default)
        );
        String country = sharedPrefs.getString(
                getString(R.string.pref_account_country_key),
                getString(R.string.pref_account_country_default)
        );
        viewOnTmdb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account page link is the fixed prefix plus the cached username.
                IntentUtils.browserIntent(ProfileActivity.this, "https://www.themoviedb.org/account/" + username);
            }
        });
        usernameView.setText(username);
        // Only the first two characters are used, lowercased, as a drawable name; e.g. "US"
        // resolves "drawable/us". getIdentifier returns 0 when no drawable has that name.
        if (!country.equals("null") && !country.isEmpty()) {
            country = country.substring(0, 2).toLowerCase();
            countryView.setImageResource(getResources().getIdentifier("drawable/" + country,
                    null,
                    getPackageName()
            ));
        }

        // "null" is the value logout writes; either it or an empty name hides the name line.
        if (name.isEmpty() || name.equals("null")) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setText(name);
            nameView.setVisibility(View.VISIBLE);
        }

        if (!image.isEmpty() && !image.equals("null")) {
            // The stored picture value becomes the path of a Gravatar avatar URL with size 500;
            // the placeholder icon shows until the image arrives.
            Glide.with(this).load("https://s.gravatar.com/avatar/" + image + "?s=500")
                    .placeholder(R.drawable.ic_account_circle_black_48dp).into(imageView);
        } else {
            // With no picture the default icon is loaded through Glide as well, so this view is
            // always filled by the same loader.
            Glide.with(this).load(R.drawable.ic_account_circle_black_48dp).into(imageView);
        }
    }

    // Warns the user whether the logout should be performed.
    private void showLogoutConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_logout_warning));
        // Only the positive button logs out; the negative one just closes the dialog.
        builder.setPositiveButton(getString(R.string.dialog_logout_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                logout();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    // Perform logout
    private void logout() {
        // Clear account data
        sharedPrefs.edit().putBoolean(getString(R.string.pref_logged_in_key), false).apply();
        // Keys are set to the string "null" rather than removed, matching the checks for "null"
        // that readers such as updateViews make.
        sharedPrefs.edit().putString(getString(R.string.pref_session_id_key), "null").apply();
        sharedPrefs.edit().putString(getString(R.string.pref_account_username_key), "null").apply();
        sharedPrefs.edit().putString(getString(R.string.pref_account_name_key), "null").apply();
        sharedPrefs.edit().putString(getString(R.string.pref_account_picture_key), "null").apply();
        sharedPrefs.edit().putString(getString(R.string.pref_account_id_key), "null").apply();
        sharedPrefs.edit().putString(getString(R.string.pref_account_country_key), "null").apply();
        // Catalog mode goes back to movies and the movie sort order to popular.
        sharedPrefs.edit().putString(getString(R.string.pref_mode_key), CatalogActivity.MODE_MOVIES).apply();
        sharedPrefs.edit().putString(getString(R.string.pref_sort_order_movies_key), CatalogActivity.SORT_ORDER_POPULAR)
                .apply();

        // Close all activities of the task and return to CatalogActivity
        finishAffinity();
        startActivity(new Intent(ProfileActivity.this, CatalogActivity.class));
    }

    /**
     * Caches the account under the preference keys that this screen and the rest of the app
     * read. Used by sync and by login.
     */
    static void storeAccount(Context context, Account account) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String sessionId = account.getSessionId();
        String username = account.getUsername();
        String name = account.getName();
        String profile = account.getProfile();
        // Boxed Integer; toString below needs it to be non-null, and the id is stored as text like
        // the other account keys.
        Integer id = account.getId();
        String country = account.getCountry();
        boolean includeAdult = account.isIncludeAdult();
        // The session id is stored too, so later syncs query with the id the account carries.
        sharedPrefs.edit().putString(
                context.getString(R.string.pref_session_id_key),
                sessionId
        ).apply();
        sharedPrefs.edit().putString(
                context.getString(R.string.pref_account_username_key),
                username
        ).apply();
        sharedPrefs.edit().putString(
                context.getString(R.string.pref_account_name_key),
                name
        ).apply();
        sharedPrefs.edit().putString(
                context.getString(R.string.pref_account_picture_key),
                profile
        ).apply();
        sharedPrefs.edit().putString(
                context.getString(R.string.pref_account_id_key),
                id.toString()
        ).apply();
        sharedPrefs.edit().putString(
                context.getString(R.string.pref_account_country_key),
                country
        ).apply();
        // The adult flag is stored as a boolean, unlike the string account keys.
        sharedPrefs.edit().putBoolean(
                context.getString(R.string.pref_adult_key),
                includeAdult
        ).apply();
    }

    /**
     * On sync, retrieves updated account session details.
     */
    private class UpdateAccountInfo extends AsyncTask<Void, Void, Account> {

        /**
         * Read from onDestroy through the activity's mUpdateAccountInfo field as well as from this
         * task.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the background work starts, and closed in
            // onPostExecute, or in onDestroy when the screen goes first.
            progressDialog = new ProgressDialog(ProfileActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.dialog_sync));
            progressDialog.show();
        }

        @Override
        protected Account doInBackground(Void... params) {
            // Stays null if any step throws a RuntimeException, which onPostExecute reports as a
            // failed sync.
            Account account = null;
            try {
                String sessionId = sharedPrefs.getString(
                        getString(R.string.pref_session_id_key),
                        getString(R.string.pref_session_id_default)
                );
                // The cached session id is turned into the account-details request URL.
                String url = UrlUtils.buildAccountDetailsUrl(sessionId);
                String response = QueryUtils.fetchData(url);

                // Parse the account details from the response
                account = Parser.parseAccount(response, sessionId);

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return account;
        }

        @Override
        protected void onPostExecute(Account account) {
            super.onPostExecute(account);
            // Closed before branching so the dialog goes away on both success and failure.
            progressDialog.dismiss();
            if (account == null) {
                Toast.makeText(ProfileActivity.this, getString(R.string.toast_failed_sync), Toast
                        .LENGTH_SHORT).show();
            } else {
                storeAccount(ProfileActivity.this, account);
                // apply() updates the in-memory preferences at once, so updateViews already reads
                // the new values. A screen left meanwhile has no views to update.
                if (!isDestroyed()) updateViews();
                Toast.makeText(ProfileActivity.this, getString(R.string.toast_success_sync), Toast
                        .LENGTH_SHORT).show();
            }
        }
    }
}
