/*
 * Shows the app's version name, read from the package manager when the screen is created, in the
 * about layout.
 */
package com.veldemex.discovermovies.views.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;

/**
 * The app's name and version, and where its data comes from.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        String version;
        try {
            // Reads this app's own package info; if the package cannot be found, the unknown
            // string is used instead, so the text always has a value.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = getString(R.string.format_unknown);
        }
        TextView versionView = ButterKnife.findById(this, R.id.about_version);
        // The version is passed as the one format argument of about_version.
        versionView.setText(getString(R.string.about_version, version));
    }
}
