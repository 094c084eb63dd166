// Stand-in for the Shegu API, on the hosts that /app-config names (shegu_api_base,
// shegu_subtitles_base), for the titles whose catalogue playback lists "shegu" (stream heights) and
// "captions" (languages). A title is movie/{tmdb} or tv/{tmdb}/{s}/{e}: {api}/streams/{title} lists its
// streams, {subs}/captions/{title} its captions; the playlists, segments and WebVTT files lie under
// those paths. Every request but a caption file's must come from shegu_site_origin (its Referer; the
// JDK's HttpURLConnection, the host's, sends no Origin header).
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.obj;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Shegu implements StubServer.Host {
    @Override
    public Response handle(Request request) {
        Map<String, Object> config = StubServer.ACCOUNTS.appConfig();
        String origin = String.valueOf(config.get("shegu_site_origin"));
        boolean api = request.host.equals(URI.create(String.valueOf(config.get("shegu_api_base"))).getHost());
        String[] path = request.segments();
        if (!path[0].equals(api ? "streams" : "captions")) return null;
        Media.Found found = Media.find(path, 1);
        if (found == null || found.list("shegu").isEmpty()) return Response.error(404, "not found");
        boolean captionFile = found.rest().length > 0 && !Media.isStream(found.rest());
        if (!captionFile && !(origin + "/").equals(request.headers.get("referer"))) return Response.error(403, "not from " + origin);
        if (found.rest().length > 0) return Media.serve(found, found.rest());
        String base = "https://" + request.host + "/" + path[0] + "/" + found.key() + "/";
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object value : found.list(api ? "shegu" : "captions")) {
            if (api) {
                int height = Media.number(value);
                items.add(obj("url", base + height + ".m3u8", "quality", height >= 2160 ? "4K" : height + "p", "size", Media.size(found, height),
                        "is_m3u8", true));
            } else {
                items.add(obj("url", base + value + ".vtt", "language", value, "languageName", Media.languageName(value.toString())));
            }
        }
        return Response.json(Map.of(path[0], items));
    }
}
