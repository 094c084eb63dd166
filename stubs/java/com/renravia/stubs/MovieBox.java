// Stand-in for MovieBox's play answer on the backend host api.movieapp.example: /play?tmdb={id}&tv=
// {bool}, ?subjectId= or ?detailPath= (with se and ep for an episode) lists the downloads of a title
// whose catalogue playback lists "moviebox" (heights: resolution, size, HLS, the headers to play it
// with) and its "captions". A title marked "sign_in" needs a MovieBox account, which no request here
// carries: it answers 401, the sign-in block. The downloads lie under /play/{title}/: a playlist or
// segment needs the download's Cookie and the CDN Referer that /app-config names (cdn_referer; the
// JDK's HttpURLConnection, the host's, sends no Origin header).
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.obj;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MovieBox implements StubServer.Host {
    @Override
    public Response handle(Request request) {
        String[] path = request.segments();
        if (!path[0].equals("play")) return null;
        Media.Found found = Media.find(path.length > 1 ? path : query(request), 1);
        if (found == null || found.list("moviebox").isEmpty()) return Response.error(404, "not found");
        String cookie = "mb_play=" + Media.sign(found.key());
        if (found.rest().length > 0) {
            boolean cdn = StubServer.ACCOUNTS.appConfig().get("cdn_referer").equals(request.headers.get("referer"));
            if (Media.isStream(found.rest()) && !(cdn && cookie.equals(request.headers.get("cookie")))) return Response.error(403, "Forbidden");
            return Media.serve(found, found.rest());
        }
        if (Boolean.TRUE.equals(found.playback().get("sign_in"))) return Response.error(401, "Sign in to MovieBox to watch " + found.title().get("title"));
        String base = "https://" + request.host + "/play/" + found.key() + "/";
        List<Map<String, Object>> downloads = new ArrayList<>();
        for (Object h : found.list("moviebox")) {
            int height = Media.number(h);
            downloads.add(obj("url", base + height + ".m3u8", "resolution", String.valueOf(height), "size", Media.size(found, height),
                    "is_m3u8", true, "format", "HLS", "headers", Map.of("Cookie", cookie)));
        }
        List<Map<String, Object>> captions = new ArrayList<>();
        for (Object language : found.list("captions")) {
            captions.add(Map.of("url", base + language + ".vtt", "lan", language, "lanName", Media.languageName(language.toString())));
        }
        return Response.json(Map.of("downloads", downloads, "captions", captions));
    }

    /** The title path that the query names: movie/{tmdb}, tv/{tmdb}/{se}/{ep} or subject/{subjectId or detailPath}[/{se}/{ep}]. */
    private static String[] query(Request request) {
        Map<String, String> q = request.params;
        String episode = q.containsKey("se") ? "/" + q.get("se") + "/" + q.get("ep") : "";
        String title = q.containsKey("tmdb") ? ("true".equals(q.get("tv")) ? "tv/" : "movie/") + q.get("tmdb")
                : "subject/" + q.getOrDefault("subjectId", q.getOrDefault("detailPath", ""));
        return ("play/" + title + episode).split("/");
    }
}
