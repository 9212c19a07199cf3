/*
 * Feeds hand-written JSON to each static Parser method and checks the model it returns. The cases
 * cover the adult filter, collections with and without user ratings, account and authentication
 * answers, genres, movie and show summaries and person credits. Shared preferences link some
 * cases: parseMovies stores the total page count there, and the adult preference decides whether
 * adult entries are kept. The order of writes inside a test therefore matters.
 */
package com.veldemex.discovermovies;

import android.content.Context;
import android.preference.PreferenceManager;

import com.veldemex.discovermovies.data.CollectionsItem;
import com.veldemex.discovermovies.data.Genre;
import com.veldemex.discovermovies.data.Movies.CatalogMovie;
import com.veldemex.discovermovies.data.Movies.MovieSummary;
import com.veldemex.discovermovies.data.People.PersonDetails;
import com.veldemex.discovermovies.data.TvShows.TvShowDetails;
import com.veldemex.discovermovies.utils.Parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** JSON written with single quotes, for readability. */
    private static String json(String text) {
        // Swaps every single quote for a double quote, so a payload written this way cannot
        // contain an apostrophe in its text.
        return text.replace('\'', '"');
    }

    @Test
    public void listsSkipAdultTitlesButKeepTheOnesAfterThem() {
        String movies = json("{'total_pages':3,'results':["
                + "{'adult':true,'id':1,'title':'A','poster_path':null},"
                + "{'adult':false,'id':2,'title':'B','poster_path':'/b.png'}]}");
        // The adult first entry is dropped, leaving one, and the page total of 3 is written under
        // PAGES_COUNT_PREF_KEY.
        ArrayList<CatalogMovie> parsed = Parser.parseMovies(context, movies, true);
        assertEquals(1, parsed.size());
        assertEquals("B", parsed.get(0).getTitle());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(context).getInt(Parser.PAGES_COUNT_PREF_KEY, 0));

        String people = json("{'total_pages':1,'results':["
                + "{'adult':true,'id':1,'name':'A','profile_path':null},"
                + "{'adult':false,'id':2,'name':' B ','profile_path':null}]}");
        // The name ' B ' comes back trimmed as B.
        assertEquals("B", Parser.parsePeople(context, people).get(0).getName());

        // A bare adult object with no other fields comes first. Each parser must skip it and still
        // read the full entry after it. The same fragment is reused for search, collections and a
        // person's cast and crew.
        String adultFirst = "{'adult':true},{'adult':false,'id':2,'title':'B','poster_path':null,"
                + "'release_date':'2020-01-01','vote_count':1,'vote_average':5,'character':'C','job':'J'}";
        String list = json("{'total_pages':1,'results':[" + adultFirst + "]}");
        assertEquals("B", Parser.parseMoviesSearch(context, list).get(0).getTitle());
        assertEquals(2, Parser.parseCollections(context, list, true, false).get(0).getId());
        PersonDetails person = Parser.parsePersonSummary(context, json("{'id':1,'name':'P','profile_path':null,"
                + "'biography':'','birthday':'','deathday':'','place_of_birth':'','movie_credits':{'cast':["
                + adultFirst + "],'crew':[" + adultFirst + "]},'tv_credits':{'cast':[],'crew':[]},'external_ids':{},"
                + "'tagged_images':{'results':[]},'images':{'profiles':[]}}"));
        assertEquals("B", person.getCast().get(0).getTitle());
        assertEquals("B", person.getCrew().get(0).getTitle());

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_adult_key), true).apply();
        // With the adult preference switched on, the same payload keeps both entries.
        assertEquals(2, Parser.parseMovies(context, movies, true).size());
    }

    @Test
    public void collectionsReadTheUserRatingAndFailAsNull() {
        String rated = json("{'total_pages':1,'results':[{'adult':false,'id':7,'title':'T','poster_path':null,"
                + "'vote_count':40,'vote_average':7.5,'rating':8,'release_date':'2020-01-02'}]}");
        // The last argument decides whether the user's rating is read: true gives 8, false gives
        // -1.
        CollectionsItem item = Parser.parseCollections(context, rated, true, true).get(0);
        assertEquals(Integer.valueOf(8), item.getRating());
        assertEquals(Integer.valueOf(-1), Parser.parseCollections(context, rated, true, false).get(0).getRating());
        // Empty text gives null, and so does false as the third argument.
        assertNull(Parser.parseCollections(context, "", true, false));
        assertNull(Parser.parseCollections(context, rated, false, false));
    }

    @Test
    public void accountStateAndAccountFields() {
        // rated false gives a rating of 0; a rated object gives its value, 7.0 becoming 7.
        assertEquals(Integer.valueOf(0), Parser.parseAccountState(
                json("{'favorite':true,'watchlist':false,'rated':false}")).getRating());
        assertEquals(Integer.valueOf(7), Parser.parseAccountState(
                json("{'favorite':false,'watchlist':true,'rated':{'value':7.0}}")).getRating());
        assertEquals("GB", Parser.parseAccount(json("{'username':'u','name':'N','id':4,'include_adult':false,"
                + "'iso_639_1':'en','iso_3166_1':'GB','avatar':{'gravatar':{'hash':'h'}}}"), "s").getCountry());
        // Without the avatar object the whole account parse gives null.
        assertNull(Parser.parseAccount(json("{'username':'u','name':'N','id':4,'include_adult':false,"
                + "'iso_639_1':'en','iso_3166_1':'GB'}"), "s"));
    }

    @Test
    public void authenticationAndStatusAnswersFailSafely() {
        // A failed token request gives null and a successful one gives the token. An empty
        // validation body gives false and a failed session gives null.
        assertNull(Parser.createRequestToken(json("{'success':false}")));
        assertEquals("t", Parser.createRequestToken(json("{'success':true,'request_token':'t'}")));
        assertFalse(Parser.validateRequestToken(""));
        assertNull(Parser.createSession(json("{'success':false,'status_code':17}")));
        // The rate response gives back its status_code, and 0 when the body is not JSON.
        assertEquals(12, Parser.parseRateResponse(json("{'status_code':12}")));
        assertEquals(0, Parser.parseRateResponse("<html>"));
    }

    @Test
    public void genresStartWithAllGenres() {
        ArrayList<Genre> genres = Parser.parseGenres(context, json("{'genres':[{'id':28,'name':'action'}]}"));
        // Entry 0 is an added all-genres item with id -1, and names are capitalised, action
        // becoming Action. Empty input still gives that one-item list.
        assertEquals("All genres", genres.get(0).getName());
        assertEquals(-1, genres.get(0).getId());
        assertEquals("Action", genres.get(1).getName());
        assertEquals(1, Parser.parseGenres(context, "").size());
    }

    @Test
    public void movieSummaryKeepsYouTubeTrailersAndCountryCodes() {
        MovieSummary summary = Parser.parseMovieSummary(context, json("{'id':1,'title':'T','tagline':'','overview':'O',"
                + "'poster_path':null,'backdrop_path':null,'release_date':'2020-01-01','vote_count':1,'vote_average':5,"
                + "'budget':0,'revenue':0,'runtime':null,'genres':[{'name':'drama'},{'name':'crime'}],"
                + "'production_countries':[{'iso_3166_1':'GB'},{'iso_3166_1':'IE'}],'credits':{'cast':[],'crew':[]},"
                + "'videos':{'results':[{'site':'YouTube','key':'k','name':'Trailer'},{'site':'Vimeo','key':'v','name':'V'}]},"
                + "'reviews':{'results':[]},'similar':{'results':[{'adult':true},{'adult':false,'id':2,'title':'B',"
                + "'poster_path':null,'release_date':'','vote_count':1,'vote_average':5}]},'images':{'backdrops':[],'posters':[]}}"), null);
        // Only the YouTube video is kept, and its thumbnail URL is built from the key k. Country
        // codes are joined with spaces, and genres with commas and capitals. A null runtime reads
        // as 0.
        assertEquals(1, summary.getMovieTrailers().size());
        assertEquals("http://img.youtube.com/vi/k/0.jpg", summary.getMovieTrailers().get(0).getThumbnail());
        assertEquals("GB IE", summary.getMovieOverview().getMovieDetails().getProductionCountries());
        assertEquals("Drama, Crime", summary.getMovieOverview().getMovieDetails().getGenres());
        assertEquals(0, summary.getMovieOverview().getMovieDetails().getRuntime());
        // An empty reviews list gives false, and the similar list skips the adult entry, starting
        // at id 2.
        assertFalse(summary.hasReviews());
        assertEquals(2, summary.getSimilarMovies().get(0).getId());
    }

    /**
     * Builds a show payload in which only episode_run_time and number_of_episodes vary.
     */
    private static TvShowDetails show(String runtimes, String episodes) {
        return Parser.parseShowSummary(json("{'id':1,'name':'S','first_air_date':'2020-01-01','last_air_date':'',"
                + "'backdrop_path':null,'poster_path':null,'vote_count':1,'vote_average':5,'genres':[],"
                + "'networks':[{'name':'One'},{'name':'Two'}],'number_of_episodes':" + episodes + ","
                + "'number_of_seasons':1,'overview':'','status':'Ended','seasons':[],'episode_run_time':" + runtimes
                + ",'credits':{'cast':[],'crew':[]},'videos':{'results':[]},'similar':{'results':[]},"
                + "'images':{'backdrops':[],'posters':[]}}"), null).getShowOverview().getShowDetails();
    }

    @Test
    public void showRuntimesAndEpisodeCounts() {
        // Runtimes become min-max in ascending order whatever the input order, [47,45] giving
        // 45-47. Equal values collapse to one number, an empty list gives an empty string, and a
        // null episode count gives 0.
        assertEquals("45-47", show("[47,45]", "10").getRuntime());
        assertEquals("45", show("[45,45]", "10").getRuntime());
        assertEquals("", show("[]", "10").getRuntime());
        assertEquals(0, show("[]", "null").getNumberOfEpisodes());
        assertEquals("One, Two", show("[]", "10").getProductionNetworks());
    }

    @Test
    public void personCreditsMergeJobsAndComeNewestFirst() {
        PersonDetails person = Parser.parsePersonSummary(context, json("{'id':1,'name':'P','profile_path':null,"
                + "'biography':'','birthday':'','deathday':null,'place_of_birth':'',"
                + "'movie_credits':{'cast':[{'adult':false,'id':1,'title':'Old','character':'A','poster_path':null,'release_date':'2001-01-01'}],"
                + "'crew':[{'adult':false,'id':2,'title':'M','job':'Director','poster_path':null,'release_date':'2010-01-01'},"
                + "{'adult':false,'id':2,'title':'M','job':'Writer','poster_path':null,'release_date':'2010-01-01'}]},"
                + "'tv_credits':{'cast':[{'id':3,'name':'New','character':'B','poster_path':null,'first_air_date':'2019-01-01'}],'crew':[]},"
                + "'external_ids':{'facebook_id':null,'instagram_id':'i','twitter_id':null},"
                + "'tagged_images':{'results':[]},'images':{'profiles':[{'file_path':'/p.png'}]}}"));
        // Two crew entries for the same title id 2 merge into one, their jobs joined with " / ".
        assertEquals(1, person.getCrew().size());
        assertEquals("Director / Writer", person.getCrew().get(0).getCharacterOrJob());
        // Cast is ordered newest first across movies and TV: the show aired later than the movie,
        // so it comes first and isMovie is false.
        assertEquals("New", person.getCast().get(0).getTitle());
        assertFalse(person.getCast().get(0).isMovie());
        // A null deathday parses without trouble, while the empty birthday comes back as the text
        // null.
        assertEquals("null", person.getPerson().getBirthday());
        // Only the instagram id is set, and that is enough for a non-empty social media list.
        assertFalse(person.getSocialMedia().isEmpty());
    }
}
