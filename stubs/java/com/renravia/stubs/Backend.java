// Stand-in for the catalogue backends the app falls back to without TMDB:
// https://api.movies.example/details (a title by TMDB id, subjectId or detailPath),
// https://api.movieapp.example/filter (a page of movies or series by genre, country and year),
// https://api.streamapp.example/search and /suggest (keyword search and suggestions; /subscriptions/me
// there is billing's, see Billing, and /live the live matches, see Sports), and
// https://api.catalog.example/popular (the most popular titles, series named with their latest
// season), and the AI assistant https://api.movies.example/assistant/chat (for a signed-in user, a
// reply recommending the titles that a word of the message names, by title, genre or tagline).
// Answers are computed from stubs/catalogue.json.
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.num;
import static com.renravia.stubs.Catalogue.obj;
import static com.renravia.stubs.Catalogue.str;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Answers each request by its host and path from the shared catalogue, and returns null for any
 * other host or path. Details finds one title by TMDB id, or else by subjectId or detailPath, and
 * adds its trailer, art, seasons and cast. Filter and search narrow the titles to a list that
 * pageOf cuts into one page: filter keeps one type, most popular first, and search lists movies,
 * then series. Suggest and popular give short lists, and chat needs a signed-in user. Billing and
 * Sports answer the subscription and live paths.
 */
public final class Backend implements StubServer.Host {
    private static final String IMAGES = "https://image.tmdb.org/t/p/";

    @Override
    public Response handle(Request r) {
        switch (r.host + r.path) {
            case "api.movies.example/details":
                return details(r);
            case "api.movieapp.example/filter":
                return filter(r);
            case "api.streamapp.example/search":
                return pageOf(matching(r.params.getOrDefault("keyword", "")), r);
            case "api.streamapp.example/suggest":
                return suggest(r);
            case "api.streamapp.example/subscriptions/me":
                return Billing.subscription(r);
            case "api.streamapp.example/live":
                return StubServer.SPORTS.liveList();
            case "api.catalog.example/popular":
                return popular();
            case "api.movies.example/assistant/chat":
                return chat(r);
            default:
                return null;
        }
    }

    /** A title as the backends list it (a "subject"). */
    static Map<String, Object> subject(Map<String, Object> t) {
        Object seconds = t.get("runtime") == null ? null : (long) num(t, "runtime") * 60;
        return obj("subjectId", Catalogue.subjectId(t), "tmdbId", Catalogue.id(t), "subjectType", Catalogue.isTv(t) ? 2 : 1,
                "title", str(t, "title"), "description", str(t, "overview"), "cover", image("w500", t.get("poster")),
                "genre", Catalogue.list(t, "genres"), "detailPath", Catalogue.detailPath(t), "releaseDate", str(t, "date"),
                "duration", seconds, "durationSeconds", seconds, "imdbRate", t.get("vote"), "imdbRatingValue", t.get("vote"),
                "countryName", Catalogue.countryName(t));
    }

    private static Map<String, Object> image(String size, Object path) {
        return path == null ? null : obj("url", IMAGES + size + path);
    }

    private static Response details(Request r) {
        String tmdb = r.params.get("tmdb");
        Map<String, Object> t = tmdb != null && tmdb.matches("\\d+")
                ? Catalogue.find("true".equals(r.params.get("tv")), Long.parseLong(tmdb))
                : Catalogue.bySubject(r.params.getOrDefault("subjectId", r.params.getOrDefault("detailPath", "")));
        if (t == null) return Response.error(404, "Not found");
        Map<String, Object> subject = subject(t);
        List<Map<String, Object>> videos = Catalogue.list(t, "videos");
        Map<String, Object> trailer = videos.stream().filter(v -> "Trailer".equals(v.get("type"))).findFirst().orElse(videos.isEmpty() ? null : videos.get(0));
        subject.put("trailer", trailer == null ? null : obj("videoAddress", obj("url", "https://www.youtube.com/watch?v=" + trailer.get("key"))));
        subject.put("backdrop", image("w780", t.get("backdrop")));
        subject.put("logo", Catalogue.<Map<String, Object>>list(t, "logos").stream().map(l -> str(l, "path"))
                .filter(p -> !p.endsWith(".svg")).findFirst().map(p -> image("original", p)).orElse(null));
        subject.put("tagline", t.get("tagline"));
        List<Object> seasons = new ArrayList<>();
        for (Map<String, Object> s : Catalogue.seasons(t)) {
            if (num(s, "number") > 0) seasons.add(obj("se", (long) num(s, "number"), "maxEp", Catalogue.episodes(s, false)));
        }
        List<Object> stars = new ArrayList<>();
        for (List<String> c : Catalogue.<List<String>>list(t, "cast")) stars.add(obj("staffId", String.valueOf(Math.abs(c.get(0).hashCode())), "name", c.get(0), "character", c.get(1)));
        Map<String, Object> metadata = obj("description", str(t, "overview"), "image", subject.get("cover") == null ? null : IMAGES + "w500" + t.get("poster"), "title", str(t, "title"));
        return Response.json(obj("resData", obj("subject", subject, "metadata", metadata,
                "resource", Catalogue.isTv(t) ? obj("seasons", seasons) : null, "stars", stars)));
    }

    /** channel_id 1 lists movies, any other series; genre, country (name) and year narrow the list. */
    private static Response filter(Request r) {
        List<Map<String, Object>> list = Catalogue.ofType(r.intParam("channel_id", 1) != 1);
        String genre = r.params.get("genre");
        if (genre != null) list.removeIf(t -> Catalogue.<String>list(t, "genres").stream().noneMatch(g -> hasGenre(g, genre)));
        String country = r.params.get("country");
        if (country != null) list.removeIf(t -> !Catalogue.countryName(t).equalsIgnoreCase(country));
        String year = r.params.get("year");
        if (year != null) list.removeIf(t -> !Catalogue.year(t).equals(year));
        return pageOf(list, r);
    }

    /** "Action" is one of "Action & Adventure". */
    private static boolean hasGenre(String genre, String wanted) {
        return Arrays.stream(genre.split(" & ")).anyMatch(g -> g.equalsIgnoreCase(wanted)) || genre.equalsIgnoreCase(wanted);
    }

    private static List<Map<String, Object>> matching(String keyword) {
        List<Map<String, Object>> hits = new ArrayList<>();
        if (keyword.isBlank()) return hits;
        for (boolean tv : new boolean[] {false, true}) {
            for (Map<String, Object> t : Catalogue.ofType(tv)) if (Catalogue.matches(str(t, "title"), keyword)) hits.add(t);
        }
        return hits;
    }

    private static Response pageOf(List<Map<String, Object>> titles, Request r) {
        int page = Math.max(1, r.intParam("page", 1));
        int perPage = Math.max(1, r.intParam("per_page", 24));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : Catalogue.page(titles, page, perPage)) items.add(subject(t));
        boolean more = page * perPage < titles.size();
        return Response.json(obj("pager", obj("hasMore", more, "nextPage", more ? page + 1 : page, "page", page, "perPage", perPage,
                "totalCount", titles.size()), "items", items));
    }

    private static Response suggest(Request r) {
        String keyword = r.params.getOrDefault("keyword", "");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : Catalogue.page(matching(keyword), 1, Math.max(1, r.intParam("per_page", 10)))) {
            items.add(obj("type", Catalogue.isTv(t) ? 2 : 1, "word", str(t, "title")));
        }
        return Response.json(obj("items", items, "keyword", keyword, "ops", ""));
    }

    private static Response popular() {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : Catalogue.page(Catalogue.popular(), 1, 10)) {
            List<Map<String, Object>> seasons = Catalogue.seasons(t);
            String suffix = seasons.isEmpty() ? "" : " Season " + (long) num(seasons.get(seasons.size() - 1), "number");
            items.add(obj("title", str(t, "title") + suffix));
        }
        return Response.json(items);
    }

    /** Up to five titles that a word of four letters or more names (in the title, genres or tagline), by title first. */
    private static Response chat(Request r) {
        if (StubServer.ACCOUNTS.user(r) == null) return Response.error(401, "Not authenticated");
        String message = String.valueOf(r.json().getOrDefault("message", ""));
        List<String> words = Arrays.stream(message.split("[^\\p{L}\\p{N}]+")).filter(w -> w.length() > 3).collect(Collectors.toList());
        List<Object> byTitle = new ArrayList<>();
        List<Object> byGenre = new ArrayList<>();
        for (Map<String, Object> t : Catalogue.titles()) {
            String genres = String.join(", ", Catalogue.<String>list(t, "genres"));
            String about = genres + " " + Objects.toString(t.get("tagline"), "");
            boolean named = words.stream().anyMatch(w -> Catalogue.matches(str(t, "title"), w));
            if (named || words.stream().anyMatch(w -> Catalogue.matches(about, w))) (named ? byTitle : byGenre).add(obj("title", str(t, "title"), "reason", genres));
        }
        byTitle.addAll(byGenre);
        List<Object> picks = Catalogue.page(byTitle, 1, 5);
        return Response.json(obj("reply", picks.isEmpty() ? "Nothing in the catalogue matches that." : "Here is what I found for \"" + message + "\".",
                "recommendations", picks, "unlocked", false));
    }
}
