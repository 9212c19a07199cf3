package com.veldemex.discovermovies.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;

/**
 * A short introduction shown on the first start, closed by its one button.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ButterKnife.findById(this, R.id.intro_done).setOnClickListener(v -> finish());
    }
}
