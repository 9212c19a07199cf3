package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.Account;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

/**
 * Logs in through a fixed sequence: new request token, validate it with the credentials, create a
 * session, then fetch the account. Each step needs the previous result, and any failed step
 * returns null.
 */
public class AccountLoader extends AsyncTaskLoader<Account> {

    private String username;
    private String password;
    private boolean started;

    public AccountLoader(Context context, String login, String pass) {
        super(context);
        this.username = login;
        this.password = pass;
    }

    @Override
    protected void onStartLoading() {
        // Loads on the first start only, so coming back to the screen sends the login requests
        // no more; the next tap restarts the loader.
        if (!started) {
            started = true;
            forceLoad();
        }
    }

    @Override
    public Account loadInBackground() {

        // Build the request url and get the data:
        String url = UrlUtils.buildAuthenticationUrl(UrlUtils.URL_TOKEN_NEW, null, null, null);
        String tokenJSON = QueryUtils.fetchData(url);
        String requestToken = Parser.createRequestToken(tokenJSON);

        if (requestToken != null) {

            //log in using the request token:
            url = UrlUtils.buildAuthenticationUrl(UrlUtils.URL_TOKEN_VALIDATE, requestToken, username, password);
            String validateTokenJSON = QueryUtils.fetchData(url);
            // Validation must use the same request token that the session is later created from.
            boolean validated = Parser.validateRequestToken(validateTokenJSON);

            if (validated) {
                // if token is validated then get the session Id:
                url = UrlUtils.buildAuthenticationUrl(UrlUtils.URL_SESSION_NEW, requestToken, null, null);
                String sessionIdJSON = QueryUtils.fetchData(url);
                String sessionId = Parser.createSession(sessionIdJSON);

                if (sessionId != null) {
                    // get the account details with the session Id:
                    url = UrlUtils.buildAccountDetailsUrl(sessionId);
                    String accountInfo = QueryUtils.fetchData(url);
                    // The session id is passed along so the returned Account carries it.
                    return Parser.parseAccount(accountInfo, sessionId);
                } else return null;
            } else return null;
        } else return null;
    }
}
