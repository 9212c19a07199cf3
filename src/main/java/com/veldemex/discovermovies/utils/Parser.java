package com.veldemex.discovermovies.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Account;
import com.veldemex.discovermovies.data.AccountState;
import com.veldemex.discovermovies.data.CollectionsItem;
import com.veldemex.discovermovies.data.Genre;
import com.veldemex.discovermovies.data.Movies.CatalogMovie;
import com.veldemex.discovermovies.data.Movies.MovieDetails;
import com.veldemex.discovermovies.data.Movies.MovieOverview;
import com.veldemex.discovermovies.data.Movies.MovieReview;
import com.veldemex.discovermovies.data.Movies.MovieSummary;
import com.veldemex.discovermovies.data.Movies.MovieTrailer;
import com.veldemex.discovermovies.data.Movies.PersonMovie;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.data.People.CastCrew;
import com.veldemex.discovermovies.data.People.People;
import com.veldemex.discovermovies.data.People.Person;
import com.veldemex.discovermovies.data.People.PersonDetails;
import com.veldemex.discovermovies.data.People.PersonSocialMedia;
import com.veldemex.discovermovies.data.TvShows.Episode;
import com.veldemex.discovermovies.data.TvShows.Season;
import com.veldemex.discovermovies.data.TvShows.TvShowDetails;
import com.veldemex.discovermovies.data.TvShows.TvShowOverview;
import com.veldemex.discovermovies.data.TvShows.TvShowSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public class for parsing JSON with information about
 * movie, tv show, person, account, etc. from TMDb
 */
public final class Parser {

    // Private/public keys for JSON parsing
    private static final String TMDB_ADULT = "adult";
    private static final String TMDB_AIR_DATE = "air_date";
    private static final String TMDB_AUTHOR = "author";
    private static final String TMDB_AVATAR = "avatar";
    private static final String TMDB_BACKDROPS = "backdrops";
    private static final String TMDB_BACKDROP_PATH = "backdrop_path";
    private static final String TMDB_BIOGRAPHY = "biography";
    private static final String TMDB_BIRTHDAY = "birthday";
    private static final String TMDB_BUDGET = "budget";
    private static final String TMDB_CAST = "cast";
    private static final String TMDB_CHARACTER = "character";
    private static final String TMDB_CONTENT = "content";
    private static final String TMDB_CREW = "crew";
    private static final String TMDB_DEATHDAY = "deathday";
    private static final String TMDB_EPISODES = "episodes";
    private static final String TMDB_EPISODE_COUNT = "episode_count";
    private static final String TMDB_EPISODE_NUMBER = "episode_number";
    private static final String TMDB_EPISODE_RUNTIME = "episode_run_time";
    private static final String TMDB_FACEBOOK = "facebook_id";
    private static final String TMDB_FAVORITE = "favorite";
    private static final String TMDB_FILE_PATH = "file_path";
    private static final String TMDB_FIRST_AIR_DATE = "first_air_date";
    private static final String TMDB_GENRES = "genres";
    private static final String TMDB_GRAVATAR = "gravatar";
    private static final String TMDB_HASH = "hash";
    private static final String TMDB_ID = "id";
    private static final String TMDB_IMAGE_TYPE = "image_type";
    private static final String TMDB_INCLUDE_ADULT = "include_adult";
    private static final String TMDB_INSTAGRAM = "instagram_id";
    private static final String TMDB_ISO_639_1 = "iso_639_1";
    private static final String TMDB_ISO_COUNTRY_CODE = "iso_3166_1";
    private static final String TMDB_JOB = "job";
    private static final String TMDB_KEY = "key";
    private static final String TMDB_LAST_AIR_DATE = "last_air_date";
    private static final String TMDB_NAME = "name";
    private static final String TMDB_NETWORKS = "networks";
    private static final String TMDB_NUMBER_OF_EPISODES = "number_of_episodes";
    private static final String TMDB_NUMBER_OF_SEASONS = "number_of_seasons";
    private static final String TMDB_OVERVIEW = "overview";
    private static final String TMDB_PLACE_OF_BIRTH = "place_of_birth";
    private static final String TMDB_POSTERS = "posters";
    private static final String TMDB_POSTER_PATH = "poster_path";
    private static final String TMDB_PRODUCTION = "production_countries";
    private static final String TMDB_PROFILES = "profiles";
    private static final String TMDB_PROFILE_PATH = "profile_path";
    private static final String TMDB_RATED = "rated";
    private static final String TMDB_RATING = "rating";
    private static final String TMDB_RELEASE_DATE = "release_date";
    private static final String TMDB_REQUEST_TOKEN = "request_token";
    private static final String TMDB_RESULTS = "results";
    private static final String TMDB_REVENUE = "revenue";
    private static final String TMDB_RUNTIME = "runtime";
    private static final String TMDB_SEASONS = "seasons";
    private static final String TMDB_SEASON_NUMBER = "season_number";
    private static final String TMDB_SESSION_ID = "session_id";
    private static final String TMDB_SITE = "site";
    private static final String TMDB_STATUS = "status";
    private static final String TMDB_STATUS_CODE = "status_code";
    private static final String TMDB_STILL_PATH = "still_path";
    private static final String TMDB_SUCCESS = "success";
    private static final String TMDB_TAGLINE = "tagline";
    private static final String TMDB_TITLE = "title";
    private static final String TMDB_TOTAL_PAGES = "total_pages";
    private static final String TMDB_TWITTER = "twitter_id";
    private static final String TMDB_USERNAME = "username";
    private static final String TMDB_VOTE_AVERAGE = "vote_average";
    private static final String TMDB_VOTE_COUNT = "vote_count";
    private static final String TMDB_WATCHLIST = "watchlist";
    private static final String URL_CREDITS = "credits";
    private static final String URL_EXTERNAL_IDS = "external_ids";
    private static final String URL_IMAGES = "images";
    private static final String URL_MOVIE_CREDITS = "movie_credits";
    private static final String URL_REVIEWS = "reviews";
    private static final String URL_SIMILAR = "similar";
    private static final String URL_TAGGED_IMAGES = "tagged_images";
    private static final String URL_TV_CREDITS = "tv_credits";
    private static final String URL_VIDEOS = "videos";

    // Public keys for using in other classes
    public static final String PAGES_COUNT_PREF_KEY = "pages_count";

    //Tag for the log messages
    private static final String TAG = Parser.class.getSimpleName();

    /**
     * Constructor
     */
    private Parser() {
    }

    /**
     * General method for parsing TMDb JSON response when requesting
     * general list of movies which includes general information about movies
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of movies
     */
    public static ArrayList<CatalogMovie> parseMovies(Context context, String jsonResponse, boolean isMovies) {

        ArrayList<CatalogMovie> movies = new ArrayList<>();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The adult preference defaults to false when never set. It is only consulted for movies,
        // since TV results are not checked for the adult flag.
        boolean includeAdult = sharedPrefs.getBoolean(context.getString(R.string.pref_adult_key), false);

        try {
            // Get "results" array from full JSON response
            JSONObject object = new JSONObject(jsonResponse);
            JSONArray results = object.getJSONArray(TMDB_RESULTS);
            // Get number of total pages
            int totalPages = object.getInt(TMDB_TOTAL_PAGES);
            // The page count is saved before any result is read, so other classes can read it
            // under PAGES_COUNT_PREF_KEY even if a later item fails. A missing "total_pages"
            // throws first and leaves the list empty. apply() updates the in-memory preferences at
            // once and writes to disk in the background.
            sharedPrefs.edit().putInt(PAGES_COUNT_PREF_KEY, totalPages).apply();

            // Parse each result
            for (int i = 0; i < results.length(); i++) {

                JSONObject currentMovie = results.getJSONObject(i);

                // Pass all adult movies if "Include adult" is false ("Include adult" don't matter for shows)
                if (isMovies && !includeAdult && currentMovie.getBoolean(TMDB_ADULT))
                    continue;

                // Extract info from JSON for particular movie/show
                String poster = currentMovie.getString(TMDB_POSTER_PATH);
                int id = currentMovie.getInt(TMDB_ID);
                String title;
                // Movies carry "title" and shows carry "name". Passing the wrong isMovies makes
                // getString throw and ends the parse.
                if (isMovies) title = currentMovie.getString(TMDB_TITLE);
                else title = currentMovie.getString(TMDB_NAME);

                // Adding into list
                movies.add(new CatalogMovie(poster, id, title));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return movies;
    }

    /**
     * General method for parsing JSON when requesting list of person
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of people
     */
    public static ArrayList<People> parsePeople(Context context, String jsonResponse) {
        ArrayList<People> people = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean includeAdult = sharedPrefs.getBoolean(context.getString(R.string.pref_adult_key), false);

        try {
            // Get "results" array from full JSON response
            JSONObject object = new JSONObject(jsonResponse);
            JSONArray results = object.getJSONArray(TMDB_RESULTS);
            // Get number of total pages
            int totalPages = object.getInt(TMDB_TOTAL_PAGES);
            // Page count shared through the same preference key as the movie lists. Each call
            // overwrites the value left by the previous list request.
            sharedPrefs.edit().putInt(PAGES_COUNT_PREF_KEY, totalPages).apply();

            // Parse each result
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentPerson = results.getJSONObject(i);

                // Pass if "Include adult" is false
                if (!includeAdult && currentPerson.getBoolean(TMDB_ADULT))
                    continue;

                int id = currentPerson.getInt(TMDB_ID);
                String profilePath = currentPerson.getString(TMDB_PROFILE_PATH);
                // Names are trimmed of surrounding whitespace before display.
                String name = currentPerson.getString(TMDB_NAME).trim();

                people.add(new People(name, id, profilePath));
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return people;
    }

    /**
     * Parsing JSON when requesting particular movie details
     *
     * @param jsonResponse - the TMDb response
     * @return Object with General information about movie
     */
    private static MovieDetails parseMovieDetails(String jsonResponse) {

        try {
            // Get general info from JSON for particular movie
            JSONObject currentMovie = new JSONObject(jsonResponse);
            String poster = currentMovie.getString(TMDB_POSTER_PATH);
            String overview = currentMovie.getString(TMDB_OVERVIEW).trim();
            String releaseDate = currentMovie.getString(TMDB_RELEASE_DATE);
            // To convert JSonArray genres to String
            String genres = extractGenresFromJson(currentMovie.getJSONArray(TMDB_GENRES));
            int id = currentMovie.getInt(TMDB_ID);
            String tagline = currentMovie.getString(TMDB_TAGLINE).trim();
            String title = currentMovie.getString(TMDB_TITLE).trim();
            String backdrop = currentMovie.getString(TMDB_BACKDROP_PATH);
            int voteCount = currentMovie.getInt(TMDB_VOTE_COUNT);
            float voteAverage = (float) currentMovie.getDouble(TMDB_VOTE_AVERAGE);
            // Budget and revenue are kept as the text getString returns, not parsed as numbers.
            String budget = currentMovie.getString(TMDB_BUDGET);
            String productionCountries = "";
            int runtime = 0;
            // A missing or null runtime makes getInt throw. Catching it locally keeps the rest of
            // the details, with runtime 0.
            try {
                // It's possible for movie to have no runtime info
                runtime = currentMovie.getInt(TMDB_RUNTIME);
            } catch (JSONException ignored) {
            }
            String revenue = currentMovie.getString(TMDB_REVENUE);
            // To get all production countries
            JSONArray prodCountriesArray = currentMovie.getJSONArray(TMDB_PRODUCTION);
            for (int i = 0; i < prodCountriesArray.length(); i++) {
                JSONObject prodCountry = prodCountriesArray.getJSONObject(i);
                // Country codes are joined by spaces, with one trailing space after the last.
                // ["US", "GB"] builds "US GB " here.
                productionCountries += (prodCountry.getString(TMDB_ISO_COUNTRY_CODE) + " ");
            }
            // Drops the trailing space left by the loop, so "US GB " becomes "US GB". No countries
            // gives "".
            productionCountries = productionCountries.trim();

            return new MovieDetails(poster, overview, releaseDate, genres, id, tagline, title,
                    backdrop, voteCount, voteAverage, budget, productionCountries, runtime, revenue);

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        // Any failure yields null rather than a partially filled object.
        return null;
    }

    /**
     * Parsing JSON when requesting movie cast
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of people from movie cast
     */
    private static ArrayList<CastCrew> parseMovieCast(String jsonResponse) {

        ArrayList<CastCrew> movieCast = new ArrayList<>();

        try {
            // Get "cast" array from full JSON response
            JSONArray cast = new JSONObject(jsonResponse).getJSONArray(TMDB_CAST);

            // Parse each actor
            for (int i = 0; i < cast.length(); i++) {
                JSONObject currentCast = cast.getJSONObject(i);
                String name = currentCast.getString(TMDB_NAME).trim();
                int id = currentCast.getInt(TMDB_ID);
                String profilePath = currentCast.getString(TMDB_PROFILE_PATH);
                String character = currentCast.getString(TMDB_CHARACTER).trim();

                // Adding in list
                movieCast.add(new CastCrew(name, id, profilePath, character));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);

        }

        return movieCast;
    }

    /**
     * Parsing JSON when requesting movie crew
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of people from movie crew
     */
    private static ArrayList<CastCrew> parseMovieCrew(String jsonResponse) {

        ArrayList<CastCrew> movieCrew = new ArrayList<>();

        try {
            // Get "crew" array from full JSON response
            JSONArray crew = new JSONObject(jsonResponse).getJSONArray(TMDB_CREW);

            // Parse each crew member
            for (int i = 0; i < crew.length(); i++) {
                JSONObject currentCrew = crew.getJSONObject(i);
                String name = currentCrew.getString(TMDB_NAME).trim();
                int id = currentCrew.getInt(TMDB_ID);
                String profilePath = currentCrew.getString(TMDB_PROFILE_PATH);
                String job = currentCrew.getString(TMDB_JOB).trim();

                // Adding in list
                movieCrew.add(new CastCrew(name, id, profilePath, job));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);

        }

        return movieCrew;
    }

    /**
     * Parsing JSON response when requesting movie videos
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of MovieTrailers (only YouTube)
     */
    private static ArrayList<MovieTrailer> parseTrailers(String jsonResponse) {

        ArrayList<MovieTrailer> movieTrailers = new ArrayList<>();

        try {
            // Get "results" array from full JSON response
            JSONArray results = new JSONObject(jsonResponse).getJSONArray(TMDB_RESULTS);

            // Parse each result (only YouTube trailers)
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentTrailer = results.getJSONObject(i);

                // Parse only YouTube trailers
                if (currentTrailer.getString(TMDB_SITE).equals("YouTube")) {
                    String key = currentTrailer.getString(TMDB_KEY);
                    String name = currentTrailer.getString(TMDB_NAME);
                    // The thumbnail URL is built from the video key alone; no image field from the
                    // response is used.
                    String thumb = "http://img.youtube.com/vi/" + key + "/0.jpg";

                    // Add into list
                    movieTrailers.add(new MovieTrailer(key, name, thumb));
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);
        }

        return movieTrailers;
    }

    /**
     * Parsing JSON when requesting movie reviews
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of MovieReviews
     */
    private static ArrayList<MovieReview> parseReviews(String jsonResponse) {

        ArrayList<MovieReview> movieReviews = new ArrayList<>();

        try {
            // Get "results" array from full JSON response
            JSONArray results = new JSONObject(jsonResponse).getJSONArray(TMDB_RESULTS);
            // Parse each review
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentReview = results.getJSONObject(i);
                String author = currentReview.getString(TMDB_AUTHOR);
                String content = currentReview.getString(TMDB_CONTENT);

                // Add in list
                movieReviews.add(new MovieReview(author, content));
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);
        }

        return movieReviews;
    }

    /**
     * Parsing JSON when requesting similar movies
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of Similar movies
     */
    private static ArrayList<SimilarMovie> parseSimilarMovies(Context context, String jsonResponse) {

        ArrayList<SimilarMovie> similarMovies = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean includeAdult = sharedPreferences.getBoolean(context.getString(R.string.pref_adult_key),
                false);

        try {
            // Get "results" array from full JSON response
            JSONArray results = new JSONObject(jsonResponse).getJSONArray(TMDB_RESULTS);
            // Parse each movie
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentMovie = results.getJSONObject(i);

                // Pass if "Include adult" is false
                if (currentMovie.getBoolean(TMDB_ADULT) && !includeAdult)
                    continue;

                String releaseDate = currentMovie.getString(TMDB_RELEASE_DATE);
                int id = currentMovie.getInt(TMDB_ID);
                String title = currentMovie.getString(TMDB_TITLE).trim();
                int voteCount = currentMovie.getInt(TMDB_VOTE_COUNT);
                float voteAverage = (float) currentMovie.getDouble(TMDB_VOTE_AVERAGE);
                String poster = currentMovie.getString(TMDB_POSTER_PATH);

                // Adding in list
                similarMovies.add(new SimilarMovie(poster, releaseDate, id, title, null,
                        voteCount, voteAverage));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return similarMovies;
    }

    /**
     * Parsing JSON when requesting particular person details
     *
     * @param jsonResponse - the TMDb response
     * @return Object with General information about person
     */
    private static Person parsePersonDetails(String jsonResponse) {
        Person person = null;
        try {
            JSONObject object = new JSONObject(jsonResponse);
            String name = object.getString(TMDB_NAME).trim();
            int id = object.getInt(TMDB_ID);
            String profilePath = object.getString(TMDB_PROFILE_PATH);
            String bio = object.getString(TMDB_BIOGRAPHY).trim();
            String birthday = object.getString(TMDB_BIRTHDAY).trim();
            String deathday = object.getString(TMDB_DEATHDAY).trim();
            String placeOfBirth = object.getString(TMDB_PLACE_OF_BIRTH).trim();

            person = new Person(name, id, profilePath, bio, birthday, deathday, placeOfBirth);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        // Stays null if any field fails. Each field is required, including birthday and deathday.
        return person;
    }

    /**
     * Parsing JSON when requesting person social media ids
     *
     * @param jsonResponse - the TMDb response
     * @return Object with person external ids
     */
    private static PersonSocialMedia parsePersonSocialMedia(String jsonResponse) {
        PersonSocialMedia personSocialMedia = null;
        try {
            JSONObject object = new JSONObject(jsonResponse);
            String facebook = object.getString(TMDB_FACEBOOK);
            String instagram = object.getString(TMDB_INSTAGRAM);
            String twitter = object.getString(TMDB_TWITTER);

            // All three ids must be present. A JSON null id is stored as the text "null" from
            // getString.
            personSocialMedia = new PersonSocialMedia(facebook, instagram, twitter);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return personSocialMedia;
    }

    /**
     * Parsing JSON when requesting person movie cast
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of person movie cast
     */
    private static ArrayList<PersonMovie> parsePersonMovieCast(Context context, String jsonResponse) {

        ArrayList<PersonMovie> personMovies = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean includeAdult = sharedPreferences.getBoolean(context.getString(R.string.pref_adult_key),
                false);

        try {
            // Get "cast" array from full JSON response
            JSONArray cast = new JSONObject(jsonResponse).getJSONArray(TMDB_CAST);
            // Parse each movie
            for (int i = 0; i < cast.length(); i++) {
                JSONObject currentCast = cast.getJSONObject(i);

                // Pass if "Include adult" is false
                if (currentCast.getBoolean(TMDB_ADULT) && !includeAdult)
                    continue;
                String poster = currentCast.getString(TMDB_POSTER_PATH);
                int id = currentCast.getInt(TMDB_ID);
                String character = currentCast.getString(TMDB_CHARACTER).trim();
                String title = currentCast.getString(TMDB_TITLE).trim();
                String releaseDate = currentCast.getString(TMDB_RELEASE_DATE);

                // Adding in list
                personMovies.add(new PersonMovie(poster, id, character, title, releaseDate, true));
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);
        }
        return personMovies;
    }

    /**
     * Parsing JSON when requesting person movie crew
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of person movie crew
     */
    private static ArrayList<PersonMovie> parsePersonMovieCrew(Context context, String jsonResponse) {

        ArrayList<PersonMovie> personMovies = new ArrayList<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean includeAdult = sharedPreferences.getBoolean(context.getString(R.string.pref_adult_key),
                false);

        try {
            // Get "crew" array from full JSON response
            JSONObject object = new JSONObject(jsonResponse);
            JSONArray crew = object.getJSONArray(TMDB_CREW);

            // Parse each movie
            for (int i = 0; i < crew.length(); i++) {
                JSONObject currentCrew = crew.getJSONObject(i);

                // Pass if "Include adult" is false
                if (currentCrew.getBoolean(TMDB_ADULT) && !includeAdult)
                    continue;
                String poster = currentCrew.getString(TMDB_POSTER_PATH);
                int id = currentCrew.getInt(TMDB_ID);
                String job = currentCrew.getString(TMDB_JOB).trim();
                String title = currentCrew.getString(TMDB_TITLE).trim();
                String releaseDate = currentCrew.getString(TMDB_RELEASE_DATE);

                PersonMovie newPm = new PersonMovie(poster, id, job, title, releaseDate, true);
                boolean isDuplicate = false;
                PersonMovie currentPm = null;
                // In case of duplicates just add new job into older person movie
                int j;
                // Finds the first earlier entry with the same title id. j keeps its index after
                // the break, and currentPm refers to that entry.
                for (j = 0; j < personMovies.size(); j++) {
                    currentPm = personMovies.get(j);
                    if (newPm.getId() == currentPm.getId()) {
                        isDuplicate = true;
                        break;
                    }
                }
                // When the same title appears again with a different job, the job is appended to
                // the earlier entry instead of adding a second row. For example, "Director" then
                // "Writer" for one id gives one entry carrying both jobs.
                if (isDuplicate && !currentPm.getCharacterOrJob().equals(newPm.getCharacterOrJob())) {
                    currentPm.addCharacterOrJob(newPm.getCharacterOrJob());
                    personMovies.remove(j);
                    personMovies.add(j, currentPm);
                } else
                    // Adding in list
                    personMovies.add(newPm);
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);
        }
        return personMovies;
    }

    /**
     * Parsing JSON when requesting person TV cast
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of person TV cast
     */
    private static ArrayList<PersonMovie> parsePersonTvCast(String jsonResponse) {

        ArrayList<PersonMovie> personTv = new ArrayList<>();

        try {
            // Get "cast" array from full JSON response
            JSONArray cast = new JSONObject(jsonResponse).getJSONArray(TMDB_CAST);

            // Parse each TV show
            for (int i = 0; i < cast.length(); i++) {
                JSONObject currentCast = cast.getJSONObject(i);

                String poster = currentCast.getString(TMDB_POSTER_PATH);
                int id = currentCast.getInt(TMDB_ID);
                String character = currentCast.getString(TMDB_CHARACTER).trim();
                String title = currentCast.getString(TMDB_NAME).trim();
                String firstAirDate = currentCast.getString(TMDB_FIRST_AIR_DATE);

                // Adding in list
                personTv.add(new PersonMovie(poster, id, character, title, firstAirDate, false));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);

        }

        return personTv;
    }

    /**
     * Parsing JSON when requesting person TV crew
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of person TV crew
     */
    private static ArrayList<PersonMovie> parsePersonTvCrew(String jsonResponse) {

        ArrayList<PersonMovie> personTv = new ArrayList<>();

        try {
            // Get "crew" array from full JSON response
            JSONArray crew = new JSONObject(jsonResponse).getJSONArray(TMDB_CREW);

            // Parse each Tv show
            for (int i = 0; i < crew.length(); i++) {
                JSONObject currentCrew = crew.getJSONObject(i);

                String poster = currentCrew.getString(TMDB_POSTER_PATH);
                int id = currentCrew.getInt(TMDB_ID);
                String job = currentCrew.getString(TMDB_JOB).trim();
                String title = currentCrew.getString(TMDB_NAME).trim();
                String firstAirDate = currentCrew.getString(TMDB_FIRST_AIR_DATE);

                PersonMovie newPtv = new PersonMovie(poster, id, job, title, firstAirDate, false);
                boolean isDuplicate = false;
                PersonMovie currentPtv = null;
                // In case of duplicates just add new job into older person Tv
                int j;
                // Finds the first earlier show with the same id. j and currentPtv point at it
                // after the break.
                for (j = 0; j < personTv.size(); j++) {
                    currentPtv = personTv.get(j);
                    if (newPtv.getId() == currentPtv.getId()) {
                        isDuplicate = true;
                        break;
                    }
                }
                // A repeated show id with a different job appends that job to the earlier entry,
                // so one show is listed once with every job the person held.
                if (isDuplicate && !currentPtv.getCharacterOrJob().equals(newPtv.getCharacterOrJob())) {
                    currentPtv.addCharacterOrJob(newPtv.getCharacterOrJob());
                    personTv.remove(j);
                    personTv.add(j, currentPtv);
                } else
                    // Adding in list
                    personTv.add(newPtv);
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (NullPointerException e) {
            Log.e(TAG, "empty JSON response", e);

        }

        return personTv;
    }

    /**
     * Parsing JSON when requesting particular tv show details
     *
     * @param jsonResponse - the TMDb response
     * @return Object with General information about tv show
     */
    private static TvShowDetails parseShowDetails(String jsonResponse) {

        try {
            JSONObject object = new JSONObject(jsonResponse);
            String firstAirDate = object.getString(TMDB_FIRST_AIR_DATE).trim();
            int id = object.getInt(TMDB_ID);
            String title = object.getString(TMDB_NAME).trim();
            String backdrop = object.getString(TMDB_BACKDROP_PATH);
            int voteCount = object.getInt(TMDB_VOTE_COUNT);
            float voteAverage = (float) object.getDouble(TMDB_VOTE_AVERAGE);
            String genre = extractGenresFromJson(object.getJSONArray(TMDB_GENRES));
            String lastAirDate = object.getString(TMDB_LAST_AIR_DATE).trim();
            String productionNetworks = extractGenresFromJson(object.getJSONArray(TMDB_NETWORKS));
            String numberOfEpisodes = object.getString(TMDB_NUMBER_OF_EPISODES);
            int numberOfSeasons = object.getInt(TMDB_NUMBER_OF_SEASONS);
            String overview = object.getString(TMDB_OVERVIEW).trim();
            String posterPath = object.getString(TMDB_POSTER_PATH);
            ArrayList<Season> seasons = extractSeasonsFromJson(object.getJSONArray(TMDB_SEASONS));
            String runtime = extractRuntime(object.getJSONArray(TMDB_EPISODE_RUNTIME));
            String status = object.getString(TMDB_STATUS);

            // Number of episodes may be missing
            int numOfEpisodes;
            // A JSON null comes back from getString as the text "null", so it is checked as a
            // string before conversion. Null or empty gives 0 episodes. Any other non-numeric text
            // makes Integer.valueOf throw a NumberFormatException, which the RuntimeException
            // handler below catches, and the method returns null.
            if (numberOfEpisodes.equals("null") || numberOfEpisodes.isEmpty())
                numOfEpisodes = 0;
            else
                numOfEpisodes = Integer.valueOf(numberOfEpisodes);

            return new TvShowDetails(firstAirDate, id, title, backdrop, voteCount, voteAverage, genre,
                    lastAirDate, runtime, status, productionNetworks, numOfEpisodes, numberOfSeasons,
                    overview, posterPath, seasons);

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);

        }

        return null;
    }

    /**
     * Parsing JSON response when requesting similar shows
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of similar shows
     */
    private static ArrayList<SimilarMovie> parseSimilarShows(String jsonResponse) {
        ArrayList<SimilarMovie> similarShows = new ArrayList<>();

        try {
            JSONArray results = new JSONObject(jsonResponse).getJSONArray(TMDB_RESULTS);

            // Parse each TV show
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentMovie = results.getJSONObject(i);

                // The first air date goes into the SimilarMovie release-date slot, so movies and
                // shows share one item type.
                String firstAirDate = currentMovie.getString(TMDB_FIRST_AIR_DATE);
                int id = currentMovie.getInt(TMDB_ID);
                String title = currentMovie.getString(TMDB_NAME).trim();
                int voteCount = currentMovie.getInt(TMDB_VOTE_COUNT);
                float voteAverage = (float) currentMovie.getDouble(TMDB_VOTE_AVERAGE);
                String poster = currentMovie.getString(TMDB_POSTER_PATH);

                // Create object and adding into list
                SimilarMovie newMovie = new SimilarMovie(poster, firstAirDate, id, title, null,
                        voteCount, voteAverage);
                similarShows.add(newMovie);
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);

        }
        return similarShows;
    }

    /**
     * Parsing JSON response when requesting person profile images
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of Strings (image path without base url)
     */
    private static ArrayList<String> parsePersonProfileImages(String jsonResponse) {
        ArrayList<String> images = new ArrayList<>();
        try {
            // Get "profiles" array from whole JSON response
            JSONArray profiles = new JSONObject(jsonResponse).getJSONArray(TMDB_PROFILES);

            for (int i = 0; i < profiles.length(); i++) {
                // Each entry contributes only its file path. The base image URL is added
                // elsewhere.
                images.add(profiles.getJSONObject(i).getString(TMDB_FILE_PATH));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "There is no images for this person", e);
        }
        return images;
    }

    /**
     * Parsing JSON response when requesting person tagget images
     *
     * @param jsonResponse - the TMDb response
     * @return String with path for particular backdrop
     */
    private static String parsePersonTaggedImages(String jsonResponse) {
        ArrayList<String> images = new ArrayList<>();
        String backdrop;

        try {
            // Get "results" array from whole JSON response
            JSONArray results = new JSONObject(jsonResponse).getJSONArray(TMDB_RESULTS);

            JSONObject image;
            for (int i = 0; i < results.length(); i++) {
                image = results.getJSONObject(i);
                // Only tagged images whose type is exactly "backdrop" are collected.
                if (image.getString(TMDB_IMAGE_TYPE).equals("backdrop"))
                    images.add(image.getString(TMDB_FILE_PATH));
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "There is no tagged images for this person", e);
        }
        // The selection runs after the try, so backdrops collected before a failure can still be
        // chosen. With none, the result is "", never null.
        backdrop = "";
        if (!images.isEmpty()) {
            Random random = new Random();
            // A random backdrop is picked on every call, so repeated parses of the same response
            // can return different paths.
            backdrop = images.get(random.nextInt(images.size()));
        }
        return backdrop;
    }

    /**
     * Parsing JSON response when requesting search results of movies
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of search results
     */
    public static ArrayList<SimilarMovie> parseMoviesSearch(Context context, String jsonResponse) {

        ArrayList<SimilarMovie> searchResult = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean includeAdult = sharedPrefs.getBoolean(context.getString(R.string.pref_adult_key), false);

        try {
            // Get "results" array from full JSON response
            JSONObject object = new JSONObject(jsonResponse);
            JSONArray results = object.getJSONArray(TMDB_RESULTS);
            // Get number of total pages
            int totalPages = object.getInt(TMDB_TOTAL_PAGES);
            // Same shared page-count key. Whichever list or search parse ran last determines the
            // stored value.
            sharedPrefs.edit().putInt(PAGES_COUNT_PREF_KEY, totalPages).apply();

            // Parse each result
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentResult = results.getJSONObject(i);

                // Pass if "Include adult" is false
                if (currentResult.getBoolean(TMDB_ADULT) && !includeAdult)
                    continue;

                // Extract info from JSON for particular movie/show
                String releaseDate = currentResult.getString(TMDB_RELEASE_DATE);
                int id = currentResult.getInt(TMDB_ID);
                String title = currentResult.getString(TMDB_TITLE).trim();
                String poster = currentResult.getString(TMDB_POSTER_PATH);
                int voteCount = currentResult.getInt(TMDB_VOTE_COUNT);
                float voteAverage = (float) currentResult.getDouble(TMDB_VOTE_AVERAGE);

                // Adding into list
                searchResult.add(new SimilarMovie(poster, releaseDate, id, title, null, voteCount, voteAverage));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return searchResult;
    }

    /**
     * Parsing JSON response when requesting search results of tv shows
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return ArrayList of search results
     */
    public static ArrayList<SimilarMovie> parseShowsSearch(Context context, String jsonResponse) {

        ArrayList<SimilarMovie> searchResult = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            // Get "results" array from full JSON response
            JSONObject object = new JSONObject(jsonResponse);
            JSONArray results = object.getJSONArray(TMDB_RESULTS);
            // Get number of total pages
            int totalPages = object.getInt(TMDB_TOTAL_PAGES);
            // Shows search also writes the shared page count, although it applies no adult filter.
            sharedPrefs.edit().putInt(PAGES_COUNT_PREF_KEY, totalPages).apply();

            // Parse each result
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentResult = results.getJSONObject(i);

                // Extract info from JSON for particular movie/show
                String releaseDate = currentResult.getString(TMDB_FIRST_AIR_DATE);
                int id = currentResult.getInt(TMDB_ID);
                String title = currentResult.getString(TMDB_NAME).trim();
                String poster = currentResult.getString(TMDB_POSTER_PATH);
                int voteCount = currentResult.getInt(TMDB_VOTE_COUNT);
                float voteAverage = (float) currentResult.getDouble(TMDB_VOTE_AVERAGE);

                // Adding into list
                searchResult.add(new SimilarMovie(poster, releaseDate, id, title, null, voteCount, voteAverage));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return searchResult;
    }

    /**
     * Parsing JSON response when requesting season details
     *
     * @param jsonResponse - the TMDb response
     * @return ArrayList of Episode objects
     */
    public static ArrayList<Episode> parseEpisodes(String jsonResponse) {
        ArrayList<Episode> episodes = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(jsonResponse).getJSONArray(TMDB_EPISODES);
            // Parse episodes from season
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentResult = results.getJSONObject(i);

                String airDate = currentResult.getString(TMDB_AIR_DATE);
                String episodeNum = currentResult.getString(TMDB_EPISODE_NUMBER);
                String name = currentResult.getString(TMDB_NAME);
                String overview = currentResult.getString(TMDB_OVERVIEW);
                String stillPath = currentResult.getString(TMDB_STILL_PATH);

                // Episode number may be missing
                int episodeNumber;
                // Same rule as for show details: a JSON null arrives as the text "null" and an
                // empty string also maps to episode 0. Non-numeric text throws inside
                // Integer.valueOf and ends the loop, leaving the episodes parsed so far.
                if (episodeNum.equals("null") || episodeNum.isEmpty())
                    episodeNumber = 0;
                else
                    episodeNumber = Integer.valueOf(episodeNum);
                // Create episode object and add into list
                Episode episode = new Episode(airDate, episodeNumber, name, overview, stillPath);
                episodes.add(episode);
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }
        return episodes;
    }

    /**
     * Parsing JSON when requesting request token
     *
     * @param jsonResponse - the TMDb response
     * @return request token (String)
     */
    public static String createRequestToken(String jsonResponse) {

        try {
            JSONObject object = new JSONObject(jsonResponse);
            // The token is returned only when "success" is true. Both a false flag and a parse
            // failure give null, so the caller cannot tell them apart.
            if (object.getBoolean(TMDB_SUCCESS))
                return object.getString(TMDB_REQUEST_TOKEN);

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return null;
    }

    /**
     * Parsing JSON when requesting to validate request token
     *
     * @param jsonResponse - the TMDb response
     * @return boolean of success
     */
    public static boolean validateRequestToken(String jsonResponse) {
        try {
            // A missing or non-boolean "success" field counts as not validated.
            return new JSONObject(jsonResponse).getBoolean(TMDB_SUCCESS);

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return false;
    }

    /**
     * Parsing JSON when requesting new session id
     *
     * @param jsonResponse - the TMDb response
     * @return session id (String)
     */
    public static String createSession(String jsonResponse) {
        try {
            JSONObject object = new JSONObject(jsonResponse);
            // The session id is read only when "success" is true. Otherwise, or on a parse
            // failure, null is returned.
            if (object.getBoolean(TMDB_SUCCESS))
                return object.getString(TMDB_SESSION_ID);

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }
        return null;
    }

    /**
     * Parsing JSON when requesting account details
     *
     * @param jsonResponse - the TMDb response
     * @return object of Account class
     */
    public static Account parseAccount(String jsonResponse, String sessionId) {
        try {
            JSONObject object = new JSONObject(jsonResponse);
            String username = object.getString(TMDB_USERNAME);
            String name = object.getString(TMDB_NAME);
            int id = object.getInt(TMDB_ID);
            boolean includeAdult = object.getBoolean(TMDB_INCLUDE_ADULT);
            // The country argument is filled from the "iso_3166_1" country code.
            String country = object.getString(TMDB_ISO_COUNTRY_CODE);
            // The profile value is the hash nested under avatar, then gravatar. A missing level
            // throws and the whole account parse returns null.
            String profile = object.getJSONObject(TMDB_AVATAR)
                    .getJSONObject(TMDB_GRAVATAR).getString(TMDB_HASH);

            // The session id is not in the response. It is passed through from the caller into the
            // Account.
            return new Account(sessionId, username, name, profile, id, country, includeAdult);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return null;
    }

    /**
     * Parses JSON when requesting user favorite/rated/watchlist movies & tv shows
     *
     * @param jsonResponse JSON response from TMDb
     * @param isMovies     true if the items are movies
     * @param isRated      true if the items carry a user rating
     * @return ArrayList of <code>CollectionsItem</code>s to display as a movie/tv show
     */
    public static ArrayList<CollectionsItem> parseCollections(Context context, String jsonResponse, boolean isMovies,
                                                              boolean isRated) {
        ArrayList<CollectionsItem> result = new ArrayList<>();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean includeAdult = sharedPrefs.getBoolean(context.getString(R.string.pref_adult_key), false);

        try {

            JSONObject object = new JSONObject(jsonResponse);
            JSONArray results = object.getJSONArray(TMDB_RESULTS);
            // Get number of total pages
            int totalPages = object.getInt(TMDB_TOTAL_PAGES);
            // Collections share the same page-count key as catalog and search results.
            sharedPrefs.edit().putInt(PAGES_COUNT_PREF_KEY, totalPages).apply();
            for (int i = 0; i < results.length(); i++) {
                JSONObject currentResult = results.getJSONObject(i);

                // Pass adult movies if "Include adult" is false
                if (isMovies && !includeAdult && currentResult.getBoolean(TMDB_ADULT))
                    continue;

                // Extract info from JSON for particular movie/show
                int id = currentResult.getInt(TMDB_ID);
                String poster = currentResult.getString(TMDB_POSTER_PATH);
                int voteCount = currentResult.getInt(TMDB_VOTE_COUNT);
                float voteAverage = (float) currentResult.getDouble(TMDB_VOTE_AVERAGE);
                // -1 marks an item with no user rating. It is only replaced when isRated is true,
                // and then a missing "rating" field fails the whole parse.
                int rating = -1;
                // A rated listing must carry "rating" on every item.
                if (isRated) rating = currentResult.getInt(TMDB_RATING);

                String release;
                // Movies use "release_date" and shows use "first_air_date". isMovies picks both
                // the date key and the title key below.
                if (isMovies) release = currentResult.getString(TMDB_RELEASE_DATE);
                else release = currentResult.getString(TMDB_FIRST_AIR_DATE);

                String title;
                if (isMovies) title = currentResult.getString(TMDB_TITLE);
                else title = currentResult.getString(TMDB_NAME);

                // Adding into list
                result.add(new CollectionsItem(id, title, poster, release, voteAverage, voteCount, rating, isMovies));
            }

        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
            // Unlike the other list parsers, this one returns null rather than an empty or partial
            // list when parsing fails, so callers must check for null. An empty list means the
            // response parsed but had no results.
            result = null;

        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
            result = null;

        }
        return result;
    }

    /**
     * Parses JSON when request methods which return status code
     * (Rate, Remove rating, Add to favorite, Add to watchlist)
     *
     * @param jsonResponse TMDb JSON response
     * @return number of status code (0 if it could not be parsed)
     */
    public static int parseRateResponse(String jsonResponse) {
        try {

            // 0 is also the value returned on failure, so a parsed status code of 0 cannot be told
            // apart from a failed parse.
            return new JSONObject(jsonResponse).getInt(TMDB_STATUS_CODE);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }

        return 0;
    }

    /**
     * Supplementary method for <code>parseMovieDetails</code> used only to parse JSON with all
     * main movie info (main info + movie details + cast + crew + videos + reviews + similar + images)
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return Object with All information about movie
     */
    public static MovieSummary parseMovieSummary(Context context, String jsonResponse, AccountState accountState) {
        // The details come from a separate parse of the same response and can be null on their own
        // while the lists below are still filled. MovieOverview receives whatever this returns.
        MovieDetails movieDetails = parseMovieDetails(jsonResponse);
        ArrayList<CastCrew> movieCast = new ArrayList<>();
        ArrayList<CastCrew> movieCrew = new ArrayList<>();
        ArrayList<MovieTrailer> movieTrailers = new ArrayList<>();
        ArrayList<MovieReview> movieReviews = new ArrayList<>();
        ArrayList<SimilarMovie> similarMovies = new ArrayList<>();
        ArrayList<String> backdrops = new ArrayList<>();
        ArrayList<String> posters = new ArrayList<>();
        // Each sub-parser catches its own errors and returns an empty list. This outer try only
        // stops at a missing section object, and it stops at the first one. If "credits" is
        // absent, for example, the videos, reviews, similar and images sections are not read
        // either. Lists not reached keep their empty defaults.
        try {
            JSONObject object = new JSONObject(jsonResponse);
            // The credits object is turned back into JSON text so the string-based cast and crew
            // parsers can read it.
            String credits = object.getJSONObject(URL_CREDITS).toString();
            movieCast = parseMovieCast(credits);
            movieCrew = parseMovieCrew(credits);
            movieTrailers = parseTrailers(object.getJSONObject(URL_VIDEOS).toString());
            movieReviews = parseReviews(object.getJSONObject(URL_REVIEWS).toString());
            // Similar movies get the Context so the adult preference can be applied. The show
            // variant takes none.
            similarMovies = parseSimilarMovies(context, object.getJSONObject(URL_SIMILAR).toString());
            String images = object.getJSONObject(URL_IMAGES).toString();
            backdrops = parseBackdrops(images);
            posters = parsePosters(images);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }
        MovieOverview movieOverview = new MovieOverview(movieDetails, movieCast, movieCrew);
        return new MovieSummary(movieOverview, movieTrailers, movieReviews, similarMovies, accountState, backdrops, posters);
    }

    /**
     * Supplementary method for <code>parseShowDetails</code> used only to parse JSON with all
     * main tv show info (main info + tv show details + cast + crew + videos + similar + images)
     *
     * @param jsonResponse - the TMDb response
     * @return Object with All information about tv show
     */
    public static TvShowSummary parseShowSummary(String jsonResponse, AccountState accountState) {
        // As with movies, the show details come from a separate parse and may be null even when
        // the cast, crew and image lists are filled.
        TvShowDetails tvShowDetails = parseShowDetails(jsonResponse);
        ArrayList<CastCrew> showCast = new ArrayList<>();
        ArrayList<CastCrew> showCrew = new ArrayList<>();
        ArrayList<MovieTrailer> showTrailers = new ArrayList<>();
        ArrayList<SimilarMovie> similarShows = new ArrayList<>();
        ArrayList<String> backdrops = new ArrayList<>();
        ArrayList<String> posters = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(jsonResponse);
            // The same credits text feeds both the cast and the crew parser.
            String credits = object.getJSONObject(URL_CREDITS).toString();
            showCast = parseMovieCast(credits);
            showCrew = parseMovieCrew(credits);
            // Shows reuse the movie trailer and cast/crew parsers, because the credits and videos
            // sections have the same layout. There is no reviews section for shows.
            showTrailers = parseTrailers(object.getJSONObject(URL_VIDEOS).toString());
            similarShows = parseSimilarShows(object.getJSONObject(URL_SIMILAR).toString());
            String images = object.getJSONObject(URL_IMAGES).toString();
            // Backdrops and posters are read from the same "images" object, one parse for each
            // array.
            backdrops = parseBackdrops(images);
            posters = parsePosters(images);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }
        TvShowOverview showOverview = new TvShowOverview(tvShowDetails, showCast, showCrew);
        return new TvShowSummary(showOverview, showTrailers, similarShows, accountState, backdrops, posters);
    }

    /**
     * Supplementary method for <code>parsePersonDetails</code> methods used only to parse JSON with all
     * main person info (main info + person details + person social media + movie cast + movie crew +
     * tv cast + tv crew + tagged_images + images)
     *
     * @param context      - Application context
     * @param jsonResponse - the TMDb response
     * @return Object with General information about person
     */
    public static PersonDetails parsePersonSummary(Context context, String jsonResponse) {
        // Person may be null here when the top-level fields fail to parse. PersonDetails receives
        // it as is.
        Person person = parsePersonDetails(jsonResponse);
        ArrayList<PersonMovie> personMovieCast = new ArrayList<>();
        ArrayList<PersonMovie> personMovieCrew = new ArrayList<>();
        ArrayList<PersonMovie> personTvCast = new ArrayList<>();
        ArrayList<PersonMovie> personTvCrew = new ArrayList<>();
        ArrayList<String> personImages = new ArrayList<>();
        // Placeholder ids use the same "null" text that getString yields for JSON null ids. It is
        // kept only when the external_ids section is never reached. Once reached, the value is
        // whatever parsePersonSocialMedia returns, which is null if that parse fails.
        PersonSocialMedia socialMedia = new PersonSocialMedia("null", "null", "null");
        String backdrop = "";
        // A missing section stops every later section in this block, in this order: movie credits,
        // TV credits, external ids, tagged images, profile images. Sub-parser failures inside a
        // section do not stop the block.
        try {
            JSONObject object = new JSONObject(jsonResponse);

            // Movie credits feed both person cast and crew parsers, and both apply the adult
            // preference.
            String movieCredits = object.getJSONObject(URL_MOVIE_CREDITS).toString();
            personMovieCast = parsePersonMovieCast(context, movieCredits);
            personMovieCrew = parsePersonMovieCrew(context, movieCredits);

            // TV credits feed both TV parsers. These parsers take no Context, so no adult filter
            // is applied to TV roles.
            String tvCredits = object.getJSONObject(URL_TV_CREDITS).toString();
            personTvCast = parsePersonTvCast(tvCredits);
            personTvCrew = parsePersonTvCrew(tvCredits);

            socialMedia = parsePersonSocialMedia(object.getJSONObject(URL_EXTERNAL_IDS).toString());
            backdrop = parsePersonTaggedImages(object.getJSONObject(URL_TAGGED_IMAGES).toString());
            personImages = parsePersonProfileImages(object.getJSONObject(URL_IMAGES).toString());
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }
        // Get here cast and crew combined from movie and tv roles
        personMovieCast.addAll(personTvCast);
        personMovieCrew.addAll(personTvCrew);
        // Sort by reverse order
        Collections.sort(personMovieCast, Collections.reverseOrder());
        Collections.sort(personMovieCrew, Collections.reverseOrder());
        return new PersonDetails(person, personMovieCast, personMovieCrew,
                socialMedia, backdrop, personImages);
    }

    /**
     * Parses user rating for particular movie/show
     *
     * @param jsonResponse JSON response from TMDb
     * @return object of <code>AccountState</code>
     */
    public static AccountState parseAccountState(String jsonResponse) {
        try {

            JSONObject object = new JSONObject(jsonResponse);
            boolean isFavorite = object.getBoolean(TMDB_FAVORITE);
            boolean isWatchlist = object.getBoolean(TMDB_WATCHLIST);
            int rating;

            // The "rated" field is either the literal false or an object holding "value".
            // getString returns the JSON text of either form, so matching "false" as text tells
            // the two apart before getJSONObject is tried. An unrated item gets rating 0.
            if (object.getString(TMDB_RATED).equals("false")) rating = 0;
            else rating = object.getJSONObject(TMDB_RATED).getInt("value");

            return new AccountState(isFavorite, rating, isWatchlist);
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "invalid format of response", e);
        }
        return null;
    }

    /**
     * Parses list of object <code>Genre</code>, starting with an "all genres" entry
     *
     * @param jsonResponse JSON response from TMDb
     * @return ArrayList of <code>Genre</code>s
     */
    public static ArrayList<Genre> parseGenres(Context context, String jsonResponse) {
        ArrayList<Genre> genres = new ArrayList<>();
        // The first entry is a synthetic "all genres" choice with id -1, so real genres start at
        // index 1. It is present even when the response fails to parse.
        genres.add(new Genre(context.getString(R.string.discover_all_genres), -1));
        try {
            JSONArray array = new JSONObject(jsonResponse).getJSONArray(TMDB_GENRES);
            for (int i = 0; i < array.length(); i++) {
                JSONObject genre = array.getJSONObject(i);
                String name = genre.getString(TMDB_NAME);
                // "action" becomes "Action". The rest of the name is left unchanged.
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                int id = genre.getInt(TMDB_ID);
                genres.add(new Genre(name, id));
            }
        } catch (JSONException e) {
            // Only JSONException is handled here. Genres parsed before the failure stay in the
            // list after the leading entry.
            e.printStackTrace();
        }
        return genres;
    }

    /**
     * Supplementary method for <code>parseMovieSummary</code> method. Parses backdrops for particular movie
     *
     * @param jsonResponse - the TMDb response
     * @return Object with information about backdrops for movie
     */
    private static ArrayList<String> parseBackdrops(String jsonResponse) {
        ArrayList<String> backdrops = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(jsonResponse).getJSONArray(TMDB_BACKDROPS);
            for (int i = 0; i < array.length(); i++) {
                // Only the file path of each backdrop is kept. If "backdrops" is missing, the list
                // is empty.
                backdrops.add(array.getJSONObject(i).getString(TMDB_FILE_PATH));
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "There is no images for this movie/show", e);
        }

        return backdrops;
    }

    /**
     * Supplementary method for <code>parseMovieSummary</code> method. Parses posters for particular movie
     *
     * @param jsonResponse - the TMDb response
     * @return Object with information about posters for movie
     */
    private static ArrayList<String> parsePosters(String jsonResponse) {
        // Poster paths are collected in the same way as backdrops.
        ArrayList<String> posters = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(jsonResponse).getJSONArray(TMDB_POSTERS);
            for (int i = 0; i < array.length(); i++) {
                posters.add(array.getJSONObject(i).getString(TMDB_FILE_PATH));
            }
        } catch (JSONException e) {
            Log.e(TAG, "problem with parsing JSON response", e);
        } catch (RuntimeException e) {
            Log.e(TAG, "There is no images for this movie/show", e);
        }

        return posters;
    }

    /**
     * Converts pure <code>JSONArray</code> to <code>String</code> separated by coma(,)
     * Used for genres and networks
     *
     * @param jsonArray JSONArray with some json objects
     * @return String with finished object name
     */
    private static String extractGenresFromJson(JSONArray jsonArray) {
        String genres = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Used for both genres and networks, because both are arrays of objects with a
                // "name" field. ["drama", "crime"] becomes "Drama, Crime", with the separator only
                // between items.
                String genre = jsonArray.getJSONObject(i).getString(TMDB_NAME);
                // Only the first character is upper-cased; the rest is kept as sent.
                genres += (genre.substring(0, 1).toUpperCase() + genre.substring(1));
                if (i < jsonArray.length() - 1) genres += ", ";
            } catch (JSONException e) {
                // Only JSONException from a single element is handled here. The loop continues
                // with the next element.
                if (i == jsonArray.length()) if (!genres.isEmpty())
                    genres = genres.substring(0, genres.length() - 2);

            }
        }
        return genres;
    }

    /**
     * @param jsonArray Array of JSON with some seasons info
     * @return ArrayList of seasons objects
     */
    private static ArrayList<Season> extractSeasonsFromJson(JSONArray jsonArray) {

        ArrayList<Season> seasons = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            // The try sits inside the loop, so one malformed season is logged and skipped while
            // the rest are still returned.
            try {
                JSONObject current = jsonArray.getJSONObject(i);
                String poster = current.getString(TMDB_POSTER_PATH);
                int id = current.getInt(TMDB_ID);
                String airDate = current.getString(TMDB_AIR_DATE);
                int episodeCount = current.getInt(TMDB_EPISODE_COUNT);
                int seasonNumber = current.getInt(TMDB_SEASON_NUMBER);
                seasons.add(new Season(poster, id, airDate, episodeCount, seasonNumber));
            } catch (JSONException e) {
                Log.e(TAG, "problem with parsing JSON response", e);
            }
        }
        return seasons;
    }

    /**
     * Converts pure <code>JSONArray</code> to <code>String</code> separated by dash(-)
     * E.g. runtime could be like "45-47" minutes
     *
     * @param jsonArray JSONArray with some json objects
     * @return String with finished object name
     */
    private static String extractRuntime(JSONArray jsonArray) {

        String runtime = "";
        // 9999 and 0 are starting points for the min and max search. For [45, 47] the result is
        // "45-47", for [45] it is "45", and for an empty array it stays "".
        int min = 9999;
        int max = 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            // Per-element try: a non-numeric entry is skipped and does not affect the min and max
            // of the others.
            try {
                int time = jsonArray.getInt(i);
                if (min > time) min = time;
                if (max < time) max = time;
            } catch (JSONException e) {
                Log.e(TAG, "problem with parsing JSON response", e);
            }
        }

        // Both bounds must have moved off their starting values. An array holding only zeros
        // leaves max at 0, so it also yields "" rather than "0".
        if ((max != 0) && (min != 9999)) {
            // When all entries are equal, a single number is shown rather than a range like
            // "45-45".
            if (max == min) runtime = String.valueOf(max);
            else runtime = min + "-" + max;
        }
        return runtime;
    }
}
