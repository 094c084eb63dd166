// Stand-in data: the one catalogue that every catalogue-like stand-in serves, read from
// stubs/catalogue.json: "titles" (movies and series: TMDB id, type, title, date, country code,
// genre names, runtime, vote, popularity, overview, tagline, art paths, logos, trailers, cast,
// seasons with episode counts and how many have aired), "tmdb_genres" (TMDB's genre ids by type)
// and "live_matches" (the live sources' matches, see Sports). What else a server calls a title is
// derived here: a backend's subjectId and detailPath, episode stills, the country's name. A
// stand-in reads only the fields it needs, so others can add their own per title (playback
// sources, for example) or beside "titles".
package com.renravia.stubs;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class Catalogue {
    private static Map<String, Object> data;

    private Catalogue() {
    }

    public static synchronized Map<String, Object> data() {
        if (data == null) data = Json.parseObject(StubServer.read("catalogue.json"));
        return data;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> titles() {
        return (List<Map<String, Object>>) data().get("titles");
    }

    /** Every title, most popular first. */
    public static List<Map<String, Object>> popular() {
        List<Map<String, Object>> list = new ArrayList<>(titles());
        list.sort(Comparator.comparingDouble((Map<String, Object> t) -> num(t, "popularity")).reversed());
        return list;
    }

    /** The titles of one type, most popular first. */
    public static List<Map<String, Object>> ofType(boolean tv) {
        return popular().stream().filter(t -> isTv(t) == tv).collect(Collectors.toList());
    }

    public static Map<String, Object> find(boolean tv, long id) {
        return titles().stream().filter(t -> isTv(t) == tv && id(t) == id).findFirst().orElse(null);
    }

    /** The title a backend knows by this subjectId or detailPath. */
    public static Map<String, Object> bySubject(String key) {
        return titles().stream().filter(t -> subjectId(t).equals(key) || detailPath(t).equals(key)).findFirst().orElse(null);
    }

    public static boolean isTv(Map<String, Object> t) {
        return "tv".equals(t.get("type"));
    }

    public static long id(Map<String, Object> t) {
        return ((Number) t.get("id")).longValue();
    }

    public static String str(Map<String, Object> t, String key) {
        Object v = t.get(key);
        return v == null ? null : v.toString();
    }

    public static double num(Map<String, Object> t, String key) {
        Object v = t.get(key);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> list(Map<String, Object> t, String key) {
        Object v = t.get(key);
        return v == null ? List.of() : (List<T>) v;
    }

    public static String year(Map<String, Object> t) {
        return str(t, "date").substring(0, 4);
    }

    public static String countryName(Map<String, Object> t) {
        return new Locale("", str(t, "country")).getDisplayCountry(Locale.ENGLISH);
    }

    /** A backend's id: 1 (movie) or 2 (series), then the TMDB id in nine digits, e.g. 1000438631. */
    public static String subjectId(Map<String, Object> t) {
        return (isTv(t) ? "2" : "1") + String.format("%09d", id(t));
    }

    /** A backend's page path: the title's words, then the TMDB id, e.g. dune-part-two-693134. */
    public static String detailPath(Map<String, Object> t) {
        return fold(str(t, "title")).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "") + "-" + id(t);
    }

    /** The seasons with their numbers, episode counts and aired counts (all aired when not given). */
    public static List<Map<String, Object>> seasons(Map<String, Object> t) {
        return list(t, "seasons");
    }

    public static int episodes(Map<String, Object> season, boolean aired) {
        return (int) num(season, aired && season.get("aired") != null ? "aired" : "episodes");
    }

    /** An aired episode's still: the poster's path with the season and episode, e.g. /severance-s2e3.png. */
    public static String stillPath(Map<String, Object> t, int season, int episode) {
        return str(t, "poster").replace(".png", "-s" + season + "e" + episode + ".png");
    }

    /** Every image path the catalogue names, with its kind (poster, backdrop, logo, still). */
    public static Map<String, String> imagePaths() {
        Map<String, String> paths = new LinkedHashMap<>();
        for (Map<String, Object> t : titles()) {
            if (t.get("poster") != null) paths.put(str(t, "poster"), "poster");
            if (t.get("backdrop") != null) paths.put(str(t, "backdrop"), "backdrop");
            for (Map<String, Object> logo : Catalogue.<Map<String, Object>>list(t, "logos")) paths.put(str(logo, "path"), "logo");
            for (Map<String, Object> s : seasons(t)) {
                int n = (int) num(s, "number");
                for (int e = 1; e <= episodes(s, true); e++) paths.put(stillPath(t, n, e), "still");
            }
        }
        for (Map<String, Object> m : Catalogue.<Map<String, Object>>list(data(), "live_matches")) paths.put(str(m, "art"), "backdrop");
        return paths;
    }

    /** Whether the text holds the query, ignoring case and accents ("amelie" finds "Amélie"). */
    public static boolean matches(String text, String query) {
        return text != null && fold(text).contains(fold(query.trim()));
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** One page (from 1) of the list. */
    public static <T> List<T> page(List<T> list, int page, int perPage) {
        int from = Math.min(list.size(), (page - 1) * perPage);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + perPage)));
    }

    /** A JSON object from keys and values, nulls allowed. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
