// Stand-in for TMDB's API v3, https://api.themoviedb.org/3 (trending, popular, top rated, discover
// by genre, movie and TV details with credits, images and videos, seasons,
// recommendations, multi search), and for its image host https://image.tmdb.org/t/p/<size><path>,
// which draws a small plain image for each path that the catalogue names. Answers are computed from
// stubs/catalogue.json; the api_key is not checked. Pages hold 10 results (TMDB's hold 20),
// so that the small catalogue has more than one.
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.num;
import static com.renravia.stubs.Catalogue.obj;
import static com.renravia.stubs.Catalogue.str;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Sorts, filters and pages the catalogue's titles into TMDB-shaped lists, details and seasons, and
 * draws image-host paths as plain PNGs; every list answer goes through results(), which reports
 * page, results, total_pages and total_results.
 */
public final class Tmdb implements StubServer.Host {
    static final int PAGE_SIZE = 10;

    @Override
    public Response handle(Request r) throws Exception {
        if (r.host.equals("image.tmdb.org")) return image(r);
        String[] p = r.segments();
        if (p.length < 3 || !p[0].equals("3")) return null;
        int page = Math.max(1, r.intParam("page", 1));
        boolean tv = p[2].equals("tv") || p[1].equals("tv");
        switch (p[1]) {
            case "trending":
                // TMDB's trending path also names a time window, day or week; this stub ignores
                // that segment and always sorts by date, newest first.
                return results(sorted(tv, "date"), page);
            case "discover":
                return results(discover(r, tv), page);
            case "search":
                return p[2].equals("multi") ? search(r.params.getOrDefault("query", ""), page) : null;
            case "movie":
            case "tv":
                if (p[2].equals("popular")) return results(sorted(tv, "popularity"), page);
                if (p[2].equals("top_rated")) return results(sorted(tv, "vote"), page);
                Map<String, Object> t = p[2].matches("\\d+") ? Catalogue.find(tv, Long.parseLong(p[2])) : null;
                if (t == null) break;
                if (p.length == 3) return Response.json(details(t, r));
                if (p[3].equals("recommendations")) return results(recommendations(t), page);
                if (p[3].equals("season") && p.length == 5) return season(t, Integer.parseInt(p[4]));
                break;
            default:
                return null;
        }
        return notFound();
    }

    private static Response notFound() {
        return Response.json(404, obj("success", false, "status_code", 34, "status_message", "The resource you requested could not be found."));
    }

    private static List<Map<String, Object>> sorted(boolean tv, String key) {
        Comparator<Map<String, Object>> order = key.equals("date")
                ? Comparator.comparing((Map<String, Object> t) -> str(t, "date")) : Comparator.comparingDouble((Map<String, Object> t) -> num(t, key));
        List<Map<String, Object>> list = Catalogue.ofType(tv);
        list.sort(order.reversed());
        return list;
    }

    /** The titles that hold every genre id of with_genres. */
    private static List<Map<String, Object>> discover(Request r, boolean tv) {
        List<Map<String, Object>> list = Catalogue.ofType(tv);
        String genres = r.params.get("with_genres");
        // Only the comma form, where a title must hold every listed genre, is handled; TMDB also
        // takes a pipe-joined list meaning any of them, which here stays one token that no id
        // matches, so such a request gives an empty list.
        if (genres != null) list.removeIf(t -> !genreIds(t).stream().map(String::valueOf).collect(Collectors.toSet()).containsAll(Arrays.asList(genres.split(","))));
        return list;
    }

    /** Titles of the same type that share a genre, the most shared first. */
    private static List<Map<String, Object>> recommendations(Map<String, Object> title) {
        List<String> genres = Catalogue.list(title, "genres");
        List<Map<String, Object>> list = Catalogue.ofType(Catalogue.isTv(title));
        list.removeIf(t -> t == title || shared(t, genres) == 0);
        list.sort(Comparator.comparingLong((Map<String, Object> t) -> shared(t, genres)).reversed());
        return list;
    }

    private static long shared(Map<String, Object> t, List<String> genres) {
        return Catalogue.<String>list(t, "genres").stream().filter(genres::contains).count();
    }

    private static Response search(String query, int page) {
        List<Map<String, Object>> hits = new ArrayList<>();
        if (query.isBlank()) return results(hits, page);
        List<Map<String, Object>> titles = Catalogue.popular();
        for (Map<String, Object> t : titles) if (Catalogue.matches(str(t, "title"), query)) hits.add(t);
        titles.stream().flatMap(t -> Catalogue.<List<String>>list(t, "cast").stream()).map(c -> c.get(0)).distinct()
                .filter(name -> Catalogue.matches(name, query))
                .forEach(name -> hits.add(obj("media_type", "person", "id", (long) Math.abs(name.hashCode()), "name", name)));
        return results(hits, page);
    }

    /** One page of list items, as TMDB pages them. */
    private static Response results(List<Map<String, Object>> titles, int page) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> t : Catalogue.page(titles, page, PAGE_SIZE)) items.add(t.containsKey("media_type") ? t : item(t));
        return Response.json(obj("page", page, "results", items, "total_pages", Math.max(1, (titles.size() + PAGE_SIZE - 1) / PAGE_SIZE),
                "total_results", titles.size()));
    }

    private static Map<String, Object> item(Map<String, Object> t) {
        boolean tv = Catalogue.isTv(t);
        Map<String, Object> item = obj("id", Catalogue.id(t), "media_type", tv ? "tv" : "movie", tv ? "name" : "title", str(t, "title"),
                "overview", str(t, "overview"), "poster_path", t.get("poster"), "backdrop_path", t.get("backdrop"),
                tv ? "first_air_date" : "release_date", str(t, "date"), "genre_ids", genreIds(t),
                "vote_average", t.get("vote"), "popularity", t.get("popularity"));
        if (tv) item.put("origin_country", List.of(str(t, "country")));
        return item;
    }

    private static List<Long> genreIds(Map<String, Object> t) {
        Map<String, Object> table = genreTable(t);
        List<Long> ids = new ArrayList<>();
        for (String name : Catalogue.<String>list(t, "genres")) {
            table.forEach((id, n) -> { if (n.equals(name)) ids.add(Long.parseLong(id)); });
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> genreTable(Map<String, Object> t) {
        return (Map<String, Object>) ((Map<String, Object>) Catalogue.data().get("tmdb_genres")).get(str(t, "type"));
    }

    /** /movie/{id} or /tv/{id}, with credits, videos and the logos in include_image_language (the app appends all three). */
    private static Map<String, Object> details(Map<String, Object> t, Request r) {
        Map<String, Object> d = item(t);
        d.remove("genre_ids");
        d.remove("media_type");
        List<Object> genres = new ArrayList<>();
        List<Long> ids = genreIds(t);
        for (int i = 0; i < ids.size(); i++) genres.add(obj("id", ids.get(i), "name", Catalogue.list(t, "genres").get(i)));
        d.put("genres", genres);
        d.put("tagline", t.get("tagline"));
        if (Catalogue.isTv(t)) {
            List<Object> seasons = new ArrayList<>();
            for (Map<String, Object> s : Catalogue.seasons(t)) {
                long n = (long) num(s, "number");
                seasons.add(obj("season_number", n, "name", n == 0 ? "Specials" : "Season " + n, "episode_count", Catalogue.episodes(s, false)));
            }
            d.put("seasons", seasons);
        } else {
            d.put("runtime", t.get("runtime"));
        }
        List<Object> cast = new ArrayList<>();
        for (List<String> c : Catalogue.<List<String>>list(t, "cast")) cast.add(obj("name", c.get(0), "character", c.get(1), "order", cast.size()));
        d.put("credits", obj("cast", cast));
        List<Object> videos = new ArrayList<>();
        for (Map<String, Object> v : Catalogue.<Map<String, Object>>list(t, "videos")) {
            videos.add(obj("site", "YouTube", "key", v.get("key"), "type", v.get("type"), "official", v.get("official")));
        }
        d.put("videos", obj("results", videos));
        Set<String> wanted = Set.of(r.params.get("include_image_language").split(","));
        List<Object> logos = new ArrayList<>();
        for (Map<String, Object> logo : Catalogue.<Map<String, Object>>list(t, "logos")) {
            if (!wanted.contains(String.valueOf(logo.get("lang")))) continue;
            logos.add(obj("file_path", logo.get("path"), "iso_639_1", logo.get("lang"), "vote_average", logo.get("vote")));
        }
        d.put("images", obj("logos", logos));
        return d;
    }

    /** /tv/{id}/season/{n}: episodes not yet aired have no still and no overview. */
    private static Response season(Map<String, Object> t, int number) {
        for (Map<String, Object> s : Catalogue.seasons(t)) {
            if (num(s, "number") != number) continue;
            List<Object> episodes = new ArrayList<>();
            for (int e = 1; e <= Catalogue.episodes(s, false); e++) {
                boolean aired = e <= Catalogue.episodes(s, true);
                episodes.add(obj("episode_number", e, "season_number", number, "name", "Episode " + e,
                        "overview", aired ? str(t, "title") + ", season " + number + ", episode " + e + "." : "",
                        "still_path", aired ? Catalogue.stillPath(t, number, e) : null));
            }
            return Response.json(obj("id", Catalogue.id(t) * 100 + number, "season_number", number, "episodes", episodes));
        }
        return notFound();
    }

    /** A plain image, one colour for each path, in the shape of its kind. */
    private static Response image(Request r) throws Exception {
        String[] p = r.path.split("/", 5);
        // The size segment is checked only for its form; every size gives the same small image,
        // whose dimensions depend only on the kind.
        if (p.length < 5 || !p[1].equals("t") || !p[2].equals("p") || !p[3].matches("w\\d+|h\\d+|original")) return null;
        String path = "/" + p[4];
        String kind = Catalogue.imagePaths().get(path);
        if (kind == null) return Response.error(404, "no image " + path);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.6f);
        int w = kind.equals("poster") ? 40 : 64;
        int h = kind.equals("poster") ? 60 : kind.equals("logo") ? 24 : 36;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }
}
