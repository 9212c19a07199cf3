/*
 * Takes a user name and password, shows a progress dialog and runs an AccountLoader on them
 * through the support LoaderManager. When the loader finishes, the dialog is dismissed. A null
 * account shows a failure toast and leaves the screen open for another try. An account is instead
 * stored through ProfileActivity.storeAccount, the logged-in preference is set to true and the
 * activity finishes. The sign-up link opens the registration page in the browser.
 */
package com.veldemex.discovermovies.views.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Account;
import com.veldemex.discovermovies.loaders.AccountLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

/**
 * Logs in with a TMDb user name and password. On success the account is cached as sync caches it,
 * the user counts as logged in and the screen closes.
 */
public class LoginActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Account> {

    /**
     * Identifies this screen's one loader in the activity's LoaderManager.
     */
    private static final int ACCOUNT_LOADER_ID = 7;

    private EditText mUsernameView;
    private EditText mPasswordView;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mUsernameView = ButterKnife.findById(this, R.id.login_username);
        mPasswordView = ButterKnife.findById(this, R.id.login_password);
        ButterKnife.findById(this, R.id.login_button).setOnClickListener(v -> login());
        ButterKnife.findById(this, R.id.login_sign_up).setOnClickListener(v ->
                IntentUtils.browserIntent(this, UrlUtils.REGISTER_URL));
    }

    private void login() {
        // A new dialog is made on each tap, and the field then points at it; onLoadFinished
        // dismisses the one the field holds.
        mProgressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.dialog_login_progress));
        mProgressDialog.show();
        // restartLoader, so each tap logs in with the credentials typed at that moment
        getSupportLoaderManager().restartLoader(ACCOUNT_LOADER_ID, null, this);
    }

    @Override
    public Loader<Account> onCreateLoader(int id, Bundle args) {
        // The user name is trimmed of surrounding spaces, but the password is passed as typed, so
        // leading or trailing spaces in it are kept.
        return new AccountLoader(this, mUsernameView.getText().toString().trim(),
                mPasswordView.getText().toString());
    }

    @Override
    public void onLoadFinished(Loader<Account> loader, Account account) {
        // Dismissed before either outcome is handled, so the dialog never stays up after an
        // attempt ends.
        mProgressDialog.dismiss();
        if (account == null) {
            Toast.makeText(this, getString(R.string.toast_login_failed), Toast.LENGTH_SHORT).show();
        } else {
            ProfileActivity.storeAccount(this, account);
            // Reached only with a non-null account; the flag under pref_logged_in_key goes into
            // the default SharedPreferences, and apply writes it asynchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.pref_logged_in_key), true).apply();
            finish();
        }
    }

    @Override
    public void onLoaderReset(Loader<Account> loader) {
    }
}
