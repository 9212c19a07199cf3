/*
 * TMDb stand-in: a small local server in place of TMDb's web API (v3) and its image host
 * (image.tmdb.org), for running and testing the app here, where neither can be reached. It
 * answers the requests the app builds from the invented data in tmdb-data.json, computing each
 * answer from that data and the request, and keeps logins, ratings, favorites and watchlists in
 * memory. Image requests reach it as plain-http proxy requests and get the placeholder PNGs in
 * images/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local TMDb server. {@link #start()} binds 127.0.0.1 on a free port with fresh state, and
 * {@link #pointJvmHere()} points the app's API client and Glide's image requests at it.
 */
public final class TmdbStandIn {
    /**
     * Ten results a page here, where TMDb's list, search and discover answers carry twenty. With
     * 23 matches, total_pages is 3 here but 2 on TMDb.
     */
    private static final int PAGE_SIZE = 10;
    /** Days back from today that a movie still counts as now playing. */
    private static final int NOW_PLAYING_DAYS = 42;
    private static final String[] KINDS = {"movie", "tv"};
    private static final String[] MARK_LISTS = {"favorite", "watchlist"};

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tmdb-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private final SecureRandom random = new SecureRandom();
    private final JSONObject data;
    private final JSONObject account;
    /** Titles by kind ("movie" or "tv") and id, and people by id, in data order. */
    private final Map<String, Map<Integer, JSONObject>> titles = new HashMap<>();
    private final Map<Integer, JSONObject> people;
    /** The account's favorite and watchlist ids by "list/kind", oldest first. */
    private final Map<String, List<Integer>> marks = new HashMap<>();
    /** The account's ratings by kind, oldest first. */
    private final Map<String, Map<Integer, Double>> ratings = new HashMap<>();
    /** Request tokens issued, each mapped to whether a login validated it. */
    private final Map<String, Boolean> tokens = new HashMap<>();
    private final Set<String> sessions = new HashSet<>();

    private TmdbStandIn() throws IOException {
        try {
            data = new JSONObject(new String(read(resource("tmdb-data.json")), StandardCharsets.UTF_8));
            titles.put("movie", index(data.getJSONArray("movies")));
            titles.put("tv", index(data.getJSONArray("shows")));
            people = index(data.getJSONArray("people"));
            account = data.getJSONObject("account");
            for (String kind : KINDS) {
                for (String list : MARK_LISTS) {
                    JSONArray ids = account.getJSONObject(list).getJSONArray(kind);
                    List<Integer> marked = new ArrayList<>();
                    for (int i = 0; i < ids.length(); i++) marked.add(ids.getInt(i));
                    marks.put(list + "/" + kind, marked);
                }
                JSONArray rated = account.getJSONObject("rated").getJSONArray(kind);
                Map<Integer, Double> values = new LinkedHashMap<>();
                for (int i = 0; i < rated.length(); i++) {
                    values.put(rated.getJSONArray(i).getInt(0), rated.getJSONArray(i).getDouble(1));
                }
                ratings.put(kind, values);
            }
        } catch (JSONException e) {
            throw new IOException("Unreadable stand-in data", e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a stand-in on 127.0.0.1 and a free port, with the data file's initial state. */
    public static TmdbStandIn start() throws IOException {
        TmdbStandIn standIn = new TmdbStandIn();
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * Points this JVM here: tmdb.api.url for the app's API client, and the http proxy for Glide's
     * plain-http image requests.
     */
    public void pointJvmHere() {
        System.setProperty("tmdb.api.url", apiUrl());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/t/p/") && isHost(uri.getHost(), "image.tmdb.org") && method.equals("GET")
                    && (body = image(path)) != null) {
                type = "image/png";
            } else if (path.startsWith("/3/") && isHost(uri.getHost(), "api.themoviedb.org")) {
                String request = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject answer;
                synchronized (this) {
                    answer = api(method, path.substring(3), query(uri.getRawQuery()), request);
                }
                if (answer.optInt("status_code") == 1) status = 201;
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                throw notFound();
            }
        } catch (Fail fail) {
            status = fail.http;
            body = failure(fail.code, fail.getMessage());
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = failure(11, "Internal error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Whether a request for host (null in an origin-form request) is one for this server. */
    private static boolean isHost(String host, String servedHost) {
        return host == null || host.equals(servedHost) || host.equals("127.0.0.1") || host.equals("localhost");
    }

    private static byte[] image(String path) throws IOException {
        String[] parts = path.substring("/t/p/".length()).split("/");
        // Only the file name picks the picture. The size segment just has to be non-empty, so
        // every size gets the same PNG, while image.tmdb.org scales the image to the size named. A
        // name that is not letters, digits, underscores or dashes ending in .png gives null and so
        // a 404.
        if (parts.length != 2 || parts[0].isEmpty() || !parts[1].matches("[A-Za-z0-9_-]+\\.png")) return null;
        InputStream in = resource("images/" + parts[1]);
        return in == null ? null : read(in);
    }

    private JSONObject api(String method, String path, Map<String, String> q, String body) throws JSONException {
        // Only the presence of api_key is checked, so any value passes here; TMDb answers an
        // unknown key with this same 401 and status code 7.
        if (!q.containsKey("api_key")) throw new Fail(401, 7, "Invalid API key: You must be granted a valid key.");
        String[] p = path.split("/");
        List<Integer> ids = new ArrayList<>();
        StringBuilder route = new StringBuilder(method).append(' ');
        for (String segment : p) {
            boolean id = segment.matches("\\d{1,9}");
            if (id) ids.add(Integer.valueOf(segment));
            route.append(id ? "#" : segment).append('/');
        }
        route.setLength(route.length() - 1);
        switch (route.toString()) {
            case "GET movie/popular":
            case "GET movie/top_rated":
            case "GET movie/upcoming":
            case "GET movie/now_playing":
            case "GET tv/popular":
            case "GET tv/top_rated":
            case "GET tv/on_the_air":
            case "GET tv/airing_today":
                return page(catalog(p[0], p[1], param(q, "region")), q);
            case "GET movie/#":
                return movie(title("movie", ids.get(0)), appended(q));
            case "GET tv/#":
                return show(title("tv", ids.get(0)), appended(q));
            case "GET tv/#/season/#":
                return season(title("tv", ids.get(0)), ids.get(1));
            case "GET person/popular":
                return page(search("person", null, false), q);
            case "GET person/#":
                return person(person(ids.get(0)), appended(q));
            case "GET search/movie":
            case "GET search/tv":
            case "GET search/person": {
                String query = param(q, "query");
                return page(query == null ? new ArrayList<JSONObject>()
                        : search(p[1], query, "true".equals(q.get("include_adult"))), q);
            }
            case "GET discover/movie":
            case "GET discover/tv":
                return page(discover(p[1], q), q);
            case "GET genre/movie/list":
            case "GET genre/tv/list":
                return new JSONObject().put("genres", data.getJSONArray(p[1] + "_genres"));
            case "GET authentication/token/new":
            case "GET authentication/token/validate_with_login":
            case "GET authentication/session/new":
                return authenticate(p[1] + "/" + p[2], q);
            case "GET account":
                session(q);
                return new JSONObject().put("id", account.getInt("id"))
                        .put("username", account.getString("username")).put("name", account.getString("name"))
                        .put("include_adult", account.getBoolean("include_adult"))
                        .put("iso_639_1", account.getString("iso_639_1")).put("iso_3166_1", account.getString("iso_3166_1"))
                        .put("avatar", new JSONObject().put("gravatar",
                                new JSONObject().put("hash", account.getString("gravatar_hash"))));
            case "GET movie/#/account_states":
            case "GET tv/#/account_states":
                session(q);
                return accountStates(p[0], title(p[0], ids.get(0)).getInt("id"));
            case "POST movie/#/rating":
            case "POST tv/#/rating":
            case "DELETE movie/#/rating":
            case "DELETE tv/#/rating":
                session(q);
                return rate(p[0], title(p[0], ids.get(0)).getInt("id"), method.equals("DELETE") ? null : json(body));
            case "POST account/#/favorite":
            case "POST account/#/watchlist":
                session(q);
                return mark(p[2], json(body));
            case "GET account/#/favorite/movies":
            case "GET account/#/favorite/tv":
            case "GET account/#/watchlist/movies":
            case "GET account/#/watchlist/tv":
            case "GET account/#/rated/movies":
            case "GET account/#/rated/tv":
                session(q);
                return page(accountList(p[2], p[3].equals("movies") ? "movie" : "tv",
                        "created_at.asc".equals(q.get("sort_by"))), q);
            default:
                throw notFound();
        }
    }

    // Lists

    private List<JSONObject> catalog(String kind, String list, String region) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject title : titles.get(kind).values()) {
            int start = start(title);
            boolean keep;
            switch (list) {
                case "upcoming":
                    keep = start > 0 && inRegion(title, region);
                    break;
                case "now_playing":
                    keep = start <= 0 && start >= -NOW_PLAYING_DAYS && inRegion(title, region);
                    break;
                case "on_the_air":
                    keep = airs(title, 0, 7);
                    break;
                case "airing_today":
                    keep = airs(title, 0, 0);
                    break;
                default:
                    keep = true;
            }
            if (keep && !title.optBoolean("adult")) found.add(title);
        }
        if (list.equals("top_rated")) sort(found, "vote_average", true);
        else if (list.equals("upcoming")) sort(found, "date", false);
        else if (list.equals("now_playing")) sort(found, "date", true);
        else sort(found, "popularity", true);
        return items(kind, found);
    }

    /** Titles (movie, tv) or people whose name holds the query, most popular first; all people for a null query. */
    private List<JSONObject> search(String kind, String query, boolean includeAdult) throws JSONException {
        Collection<JSONObject> pool = kind.equals("person") ? people.values() : titles.get(kind).values();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : pool) {
            String name = entry.has("title") ? entry.getString("title") : entry.getString("name");
            if ((query == null || name.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT)))
                    && (includeAdult || !entry.optBoolean("adult"))) {
                found.add(entry);
            }
        }
        sort(found, "popularity", true);
        return items(kind, found);
    }

    private List<JSONObject> discover(String kind, Map<String, String> q) throws JSONException {
        boolean movies = kind.equals("movie");
        String from = param(q, movies ? "primary_release_date.gte" : "first_air_date.gte");
        String to = param(q, movies ? "primary_release_date.lte" : "first_air_date.lte");
        String genres = param(q, "with_genres");
        String minVotes = param(q, "vote_count.gte");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject title : titles.get(kind).values()) {
            String date = date(start(title));
            if (title.optBoolean("adult") && !"true".equals(q.get("include_adult"))
                    || from != null && date.compareTo(from) < 0 || to != null && date.compareTo(to) > 0
                    || minVotes != null && title.getDouble("vote_count") < Double.parseDouble(minVotes)
                    || genres != null && !hasGenres(title, genres)) {
                continue;
            }
            found.add(title);
        }
        String[] sortBy = (q.containsKey("sort_by") ? q.get("sort_by") : "popularity.desc").split("\\.");
        sort(found, sortBy[0], !(sortBy.length > 1 && sortBy[1].equals("asc")));
        return items(kind, found);
    }

    /** with_genres: ids separated by "," must all match, ids separated by "|" need any one. */
    private static boolean hasGenres(JSONObject title, String genres) {
        for (String group : genres.split(",")) {
            boolean any = false;
            for (String id : group.split("\\|")) any |= contains(title.optJSONArray("genres"), id.trim());
            if (!any) return false;
        }
        return true;
    }

    private List<JSONObject> similar(String kind, JSONObject title) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject other : titles.get(kind).values()) {
            boolean sharesGenre = false;
            JSONArray genres = other.getJSONArray("genres");
            for (int i = 0; i < genres.length(); i++) {
                sharesGenre |= contains(title.getJSONArray("genres"), genres.getString(i));
            }
            if (other != title && sharesGenre && (title.optBoolean("adult") || !other.optBoolean("adult"))) found.add(other);
        }
        sort(found, "popularity", true);
        return items(kind, found);
    }

    // Details

    private JSONObject movie(JSONObject movie, Set<String> parts) throws JSONException {
        int id = movie.getInt("id");
        JSONObject answer = item("movie", movie);
        copy(movie, answer, "budget", "revenue", "runtime", "tagline");
        answer.put("genres", genres(movie, "movie_genres"))
                .put("production_countries", countries(movie))
                .put("status", start(movie) > 0 ? "Post Production" : "Released");
        if (parts.contains("credits")) answer.put("credits", credits(movie));
        if (parts.contains("videos")) answer.put("videos", videos(movie));
        if (parts.contains("reviews")) answer.put("reviews", page(list(movie.getJSONArray("reviews")), 1).put("id", id));
        if (parts.contains("similar")) answer.put("similar", page(similar("movie", movie), 1));
        if (parts.contains("images")) answer.put("images", images(movie));
        return answer;
    }

    private JSONObject show(JSONObject show, Set<String> parts) throws JSONException {
        String status = show.getString("status");
        JSONObject answer = item("tv", show);
        JSONArray networks = new JSONArray();
        for (int i = 0; i < show.getJSONArray("networks").length(); i++) {
            networks.put(new JSONObject().put("name", show.getJSONArray("networks").getString(i)));
        }
        JSONArray seasons = new JSONArray();
        int episodes = 0;
        Integer lastAired = null;
        for (int i = 0; i < show.getJSONArray("seasons").length(); i++) {
            JSONObject season = show.getJSONArray("seasons").getJSONObject(i);
            seasons.put(seasonSummary(season));
            episodes += season.getJSONArray("episodes").length();
            for (JSONObject episode : list(season.getJSONArray("episodes"))) {
                int air = episode.getInt("air");
                if (air <= 0 && (lastAired == null || air > lastAired)) lastAired = air;
            }
        }
        answer.put("genres", genres(show, "tv_genres")).put("networks", networks)
                .put("production_countries", countries(show))
                .put("episode_run_time", show.getJSONArray("episode_run_time"))
                .put("status", status).put("in_production", !status.equals("Ended") && !status.equals("Canceled"))
                .put("last_air_date", lastAired == null ? JSONObject.NULL : date(lastAired))
                .put("number_of_episodes", episodes).put("number_of_seasons", seasons.length()).put("seasons", seasons);
        if (parts.contains("credits")) answer.put("credits", credits(show));
        if (parts.contains("videos")) answer.put("videos", videos(show));
        // A show gets no reviews part here even when append_to_response asks for it, unlike TMDb's
        // show details, which append reviews as they do for movies.
        if (parts.contains("similar")) answer.put("similar", page(similar("tv", show), 1));
        if (parts.contains("images")) answer.put("images", images(show));
        return answer;
    }

    private static JSONObject seasonSummary(JSONObject season) throws JSONException {
        JSONArray episodes = season.getJSONArray("episodes");
        return new JSONObject().put("id", season.getInt("id")).put("season_number", season.getInt("number"))
                .put("name", "Season " + season.getInt("number")).put("overview", "")
                .put("air_date", date(episodes.getJSONObject(0).getInt("air")))
                .put("episode_count", episodes.length()).put("poster_path", season.opt("poster"));
    }

    private JSONObject season(JSONObject show, int number) throws JSONException {
        for (JSONObject season : list(show.getJSONArray("seasons"))) {
            if (season.getInt("number") != number) continue;
            JSONArray episodes = new JSONArray();
            List<JSONObject> aired = list(season.getJSONArray("episodes"));
            for (int i = 0; i < aired.size(); i++) {
                JSONObject episode = aired.get(i);
                episodes.put(new JSONObject().put("id", season.getInt("id") * 100 + i + 1)
                        .put("show_id", show.getInt("id")).put("season_number", number).put("episode_number", i + 1)
                        .put("name", episode.getString("name")).put("overview", episode.getString("overview"))
                        .put("air_date", date(episode.getInt("air"))).put("still_path", episode.opt("still")));
            }
            return seasonSummary(season).put("episodes", episodes);
        }
        throw notFound();
    }

    private JSONObject person(JSONObject person, Set<String> parts) throws JSONException {
        int id = person.getInt("id");
        JSONObject answer = item("person", person);
        copy(person, answer, "biography", "birthday", "deathday", "place_of_birth");
        // also_known_as is always empty here, and imdb_id below is always null, while TMDb fills
        // both from its records where it has them.
        answer.put("also_known_as", new JSONArray());
        if (parts.contains("movie_credits")) answer.put("movie_credits", personCredits(id, "movie"));
        if (parts.contains("tv_credits")) answer.put("tv_credits", personCredits(id, "tv"));
        if (parts.contains("external_ids")) {
            JSONObject known = person.getJSONObject("external_ids");
            JSONObject ids = new JSONObject().put("id", id).put("imdb_id", JSONObject.NULL);
            for (String key : new String[] {"facebook_id", "instagram_id", "twitter_id"}) {
                ids.put(key, known.has(key) ? known.get(key) : JSONObject.NULL);
            }
            answer.put("external_ids", ids);
        }
        if (parts.contains("tagged_images")) {
            List<JSONObject> tagged = new ArrayList<>();
            for (String kind : KINDS) {
                for (JSONObject title : titles.get(kind).values()) {
                    if (title.optBoolean("adult") || !credited(title, id)) continue;
                    for (JSONObject image : list(files(title.getJSONArray("backdrops"), 120, 68))) {
                        tagged.add(image.put("image_type", "backdrop").put("media_type", kind));
                    }
                    for (JSONObject image : list(files(title.getJSONArray("posters"), 60, 90))) {
                        tagged.add(image.put("image_type", "poster").put("media_type", kind));
                    }
                }
            }
            answer.put("tagged_images", page(tagged, 1).put("id", id));
        }
        if (parts.contains("images")) {
            answer.put("images", new JSONObject().put("id", id)
                    .put("profiles", files(person.getJSONArray("profiles"), 60, 60)));
        }
        return answer;
    }

    /** The cast and crew of a title, with names and pictures from the people. */
    private JSONObject credits(JSONObject title) throws JSONException {
        JSONObject answer = new JSONObject().put("id", title.getInt("id"));
        for (String part : new String[] {"cast", "crew"}) {
            JSONArray credits = title.getJSONArray(part);
            JSONArray named = new JSONArray();
            for (int i = 0; i < credits.length(); i++) {
                JSONObject credit = item("person", person(credits.getJSONArray(i).getInt(0)));
                credit.put(part.equals("cast") ? "character" : "job", credits.getJSONArray(i).getString(1));
                named.put(part.equals("cast") ? credit.put("order", i) : credit);
            }
            answer.put(part, named);
        }
        return answer;
    }

    /** A person's credits of one kind, gathered from the titles. */
    private JSONObject personCredits(int id, String kind) throws JSONException {
        JSONObject answer = new JSONObject().put("id", id);
        for (String part : new String[] {"cast", "crew"}) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject title : titles.get(kind).values()) {
                JSONArray credits = title.getJSONArray(part);
                for (int i = 0; i < credits.length(); i++) {
                    if (credits.getJSONArray(i).getInt(0) != id) continue;
                    found.add(item(kind, title).put(part.equals("cast") ? "character" : "job",
                            credits.getJSONArray(i).getString(1)));
                }
            }
            answer.put(part, new JSONArray(found));
        }
        return answer;
    }

    private static boolean credited(JSONObject title, int id) throws JSONException {
        for (String part : new String[] {"cast", "crew"}) {
            JSONArray credits = title.getJSONArray(part);
            for (int i = 0; i < credits.length(); i++) if (credits.getJSONArray(i).getInt(0) == id) return true;
        }
        return false;
    }

    private static JSONObject videos(JSONObject title) throws JSONException {
        return new JSONObject().put("id", title.getInt("id")).put("results", title.getJSONArray("videos"));
    }

    private static JSONObject images(JSONObject title) throws JSONException {
        return new JSONObject().put("id", title.getInt("id"))
                .put("backdrops", files(title.getJSONArray("backdrops"), 120, 68))
                .put("posters", files(title.getJSONArray("posters"), 60, 90));
    }

    private static JSONArray files(JSONArray paths, int width, int height) throws JSONException {
        JSONArray files = new JSONArray();
        for (int i = 0; i < paths.length(); i++) {
            files.put(new JSONObject().put("file_path", paths.getString(i)).put("width", width)
                    .put("height", height).put("aspect_ratio", (double) width / height));
        }
        return files;
    }

    private JSONArray genres(JSONObject title, String allGenres) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject genre : list(data.getJSONArray(allGenres))) {
            if (contains(title.getJSONArray("genres"), genre.getString("id"))) answer.put(genre);
        }
        return answer;
    }

    private JSONArray countries(JSONObject title) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray codes = title.getJSONArray("countries");
        for (int i = 0; i < codes.length(); i++) {
            answer.put(new JSONObject().put("iso_3166_1", codes.getString(i))
                    .put("name", data.getJSONObject("countries").getString(codes.getString(i))));
        }
        return answer;
    }

    /** A movie, show or person in the shape of list and search results. */
    private JSONObject item(String kind, JSONObject entry) throws JSONException {
        JSONObject answer = new JSONObject();
        if (kind.equals("person")) {
            copy(entry, answer, "id", "name", "popularity");
            return answer.put("adult", false).put("profile_path", first(entry, "profiles"));
        }
        copy(entry, answer, "id", "overview", "popularity", "vote_average", "vote_count");
        answer.put("poster_path", first(entry, "posters")).put("backdrop_path", first(entry, "backdrops"))
                .put("genre_ids", entry.getJSONArray("genres")).put("original_language", "en");
        if (kind.equals("movie")) {
            return answer.put("adult", entry.getBoolean("adult")).put("title", entry.getString("title"))
                    .put("original_title", entry.getString("title")).put("release_date", date(start(entry)))
                    .put("video", false);
        }
        return answer.put("name", entry.getString("name")).put("original_name", entry.getString("name"))
                .put("first_air_date", date(start(entry))).put("origin_country", entry.getJSONArray("countries"));
    }

    private List<JSONObject> items(String kind, List<JSONObject> entries) throws JSONException {
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject entry : entries) answer.add(item(kind, entry));
        return answer;
    }

    // Login and account

    private JSONObject authenticate(String step, Map<String, String> q) throws JSONException {
        String token = q.get("request_token");
        // The expiry is only reported here: a token stays usable until a session is made from it,
        // while TMDb refuses a request token once its 60 minutes have passed.
        String expiresAt = ZonedDateTime.now(ZoneOffset.UTC).plusHours(1)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + " UTC";
        switch (step) {
            case "token/new":
                token = hex();
                tokens.put(token, false);
                return new JSONObject().put("success", true).put("expires_at", expiresAt).put("request_token", token);
            case "token/validate_with_login":
                if (token == null || !tokens.containsKey(token)) {
                    throw new Fail(401, 33, "Invalid request token: The request token is either expired or invalid.");
                }
                if (!account.getString("username").equals(q.get("username"))
                        || !account.getString("password").equals(q.get("password"))) {
                    throw new Fail(401, 30, "Invalid username and/or password: You did not provide a valid login.");
                }
                tokens.put(token, true);
                return new JSONObject().put("success", true).put("expires_at", expiresAt).put("request_token", token);
            default:
                if (token == null || !Boolean.TRUE.equals(tokens.get(token))) throw new Fail(401, 17, "Session denied.");
                tokens.remove(token);
                String session = hex();
                sessions.add(session);
                return new JSONObject().put("success", true).put("session_id", session);
        }
    }

    private void session(Map<String, String> q) {
        if (!sessions.contains(q.get("session_id"))) {
            throw new Fail(401, 3, "Authentication failed: You do not have permissions to access the service.");
        }
    }

    private JSONObject accountStates(String kind, int id) throws JSONException {
        Double rating = ratings.get(kind).get(id);
        return new JSONObject().put("id", id)
                .put("favorite", marks.get("favorite/" + kind).contains(id))
                .put("rated", rating == null ? (Object) false : new JSONObject().put("value", rating))
                .put("watchlist", marks.get("watchlist/" + kind).contains(id));
    }

    /** Rates a title, or removes its rating when request is null (DELETE). */
    private JSONObject rate(String kind, int id, JSONObject request) throws JSONException {
        if (request == null) {
            ratings.get(kind).remove(id);
            return status(13, "The item/record was deleted successfully.");
        }
        double value = request.optDouble("value", Double.NaN);
        if (!(value >= 0.5 && value <= 10)) {
            throw new Fail(400, 18, "Value invalid: Values must be between 0.5 and 10.0.");
        }
        return ratings.get(kind).put(id, value) == null ? status(1, "Success.")
                : status(12, "The item/record was updated successfully.");
    }

    /** Adds a title to, or removes it from, the favorite or watchlist list. */
    private JSONObject mark(String list, JSONObject request) throws JSONException {
        String kind = request.optString("media_type");
        Object add = request.opt(list);
        if (!titles.containsKey(kind) || !request.has("media_id") || !(add instanceof Boolean)) {
            throw new Fail(400, 5, "Invalid parameters: Your request parameters are incorrect.");
        }
        int id = title(kind, request.getInt("media_id")).getInt("id");
        List<Integer> marked = marks.get(list + "/" + kind);
        if (!(Boolean) add) {
            marked.remove(Integer.valueOf(id));
            return status(13, "The item/record was deleted successfully.");
        }
        if (marked.contains(id)) return status(12, "The item/record was updated successfully.");
        marked.add(id);
        return status(1, "Success.");
    }

    private List<JSONObject> accountList(String list, String kind, boolean oldestFirst) throws JSONException {
        Map<Integer, Double> rated = ratings.get(kind);
        List<Integer> ids = new ArrayList<>(list.equals("rated") ? rated.keySet() : marks.get(list + "/" + kind));
        if (!oldestFirst) Collections.reverse(ids);
        List<JSONObject> answer = new ArrayList<>();
        for (int id : ids) {
            JSONObject item = item(kind, title(kind, id));
            answer.add(list.equals("rated") ? item.put("rating", rated.get(id)) : item);
        }
        return answer;
    }

    // Helpers

    private JSONObject title(String kind, int id) {
        JSONObject title = titles.get(kind).get(id);
        if (title == null) throw notFound();
        return title;
    }

    private JSONObject person(int id) {
        JSONObject person = people.get(id);
        if (person == null) throw notFound();
        return person;
    }

    /** Day offset from today of a movie's release or of a show's first episode. */
    private static int start(JSONObject title) {
        if (title.has("release_offset")) return title.optInt("release_offset");
        return title.optJSONArray("seasons").optJSONObject(0).optJSONArray("episodes").optJSONObject(0).optInt("air");
    }

    /** Whether a show has an episode airing between the two day offsets, both included. */
    private static boolean airs(JSONObject show, int from, int to) {
        JSONArray seasons = show.optJSONArray("seasons");
        for (int i = 0; seasons != null && i < seasons.length(); i++) {
            JSONArray episodes = seasons.optJSONObject(i).optJSONArray("episodes");
            for (int j = 0; j < episodes.length(); j++) {
                int air = episodes.optJSONObject(j).optInt("air");
                if (air >= from && air <= to) return true;
            }
        }
        return false;
    }

    private static boolean inRegion(JSONObject movie, String region) {
        return region == null || contains(movie.optJSONArray("regions"), region.toUpperCase(Locale.ROOT));
    }

    private static String date(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Sorts titles by a data field, or by release / first air date when the field ends in "date". */
    private static void sort(List<JSONObject> entries, String field, boolean descending) {
        Comparator<JSONObject> order = Comparator.comparingDouble(
                entry -> field.endsWith("date") ? start(entry) : entry.optDouble(field, 0));
        Collections.sort(entries, descending ? order.reversed() : order);
    }

    private static JSONObject page(List<JSONObject> results, Map<String, String> q) throws JSONException {
        int page;
        try {
            page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1 || page > 500) {
            throw new Fail(400, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
        }
        return page(results, page);
    }

    private static JSONObject page(List<JSONObject> results, int page) throws JSONException {
        int from = Math.min(results.size(), (page - 1) * PAGE_SIZE);
        return new JSONObject().put("page", page)
                .put("results", new JSONArray(results.subList(from, Math.min(results.size(), from + PAGE_SIZE))))
                .put("total_pages", Math.max(1, (results.size() + PAGE_SIZE - 1) / PAGE_SIZE))
                .put("total_results", results.size());
    }

    private static Set<String> appended(Map<String, String> q) {
        String parts = param(q, "append_to_response");
        return new HashSet<>(Arrays.asList(parts == null ? new String[0] : parts.split(",")));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            q.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return q;
    }

    /** A query parameter, or null when missing or empty. */
    private static String param(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body.isEmpty() ? "{}" : body);
        } catch (JSONException e) {
            throw new Fail(400, 5, "Invalid parameters: Your request parameters are incorrect.");
        }
    }

    private static JSONObject status(int code, String message) throws JSONException {
        return new JSONObject().put("success", true).put("status_code", code).put("status_message", message);
    }

    private static byte[] failure(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("status_code", code);
        answer.put("status_message", message);
        return new JSONObject(answer).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Fail notFound() {
        return new Fail(404, 34, "The resource you requested could not be found.");
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
        for (String key : keys) to.put(key, from.get(key));
    }

    private static Object first(JSONObject entry, String key) {
        JSONArray values = entry.optJSONArray(key);
        return values == null || values.length() == 0 ? JSONObject.NULL : values.opt(0);
    }

    private static boolean contains(JSONArray values, String value) {
        for (int i = 0; values != null && i < values.length(); i++) {
            if (String.valueOf(values.opt(i)).equals(value)) return true;
        }
        return false;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static Map<Integer, JSONObject> index(JSONArray entries) throws JSONException {
        Map<Integer, JSONObject> index = new LinkedHashMap<>();
        for (JSONObject entry : list(entries)) index.put(entry.getInt("id"), entry);
        return index;
    }

    /** A fresh 40-digit hex token or session id. */
    private String hex() {
        return String.format("%040x", new BigInteger(160, random));
    }

    private static InputStream resource(String name) {
        return TmdbStandIn.class.getResourceAsStream("/standin/" + name);
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) throw new IOException("Missing stand-in resource");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** An error answer: HTTP status plus TMDb's status_code and message. */
    private static final class Fail extends RuntimeException {
        final int http;
        final int code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }
}
