// Stand-in for VixSrc, https://vixsrc.to, for the titles whose catalogue playback lists "vixsrc"
// (the heights it streams): /api/movie/{tmdb} and /api/tv/{tmdb}/{s}/{e} give the embed path; the
// embed page gives the video id, a signed token with its expiry, the streams and canPlayFHD; the
// master playlist /playlist/{id} (token and the embed page as Referer required; 1080p and up only
// with h=1) lists the variants, the audio ("audio" languages) and the captions ("captions"); its
// media playlists, segments and WebVTT files lie under /playlist/{id}/.
package com.renravia.stubs;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VixSrc implements StubServer.Host {
    private static final String SITE = "https://vixsrc.to";
    /** Video id -> the path of its title (movie/{tmdb} or tv/{tmdb}/{s}/{e}), kept as embed pages give them out. */
    private final Map<String, String> videos = new ConcurrentHashMap<>();

    @Override
    public Response handle(Request request) {
        String[] path = request.segments();
        if (path[0].equals("playlist") && path.length > 1) return playlist(request, path[1], Arrays.copyOfRange(path, 2, path.length));
        if (!path[0].equals("api") && !path[0].equals("embed")) return null;
        Media.Found found = Media.find(path, 1);
        if (found == null || found.list("vixsrc").isEmpty() || found.rest().length > 0) return Response.error(404, "not found");
        if (path[0].equals("api")) return Response.json(Map.of("src", "/embed/" + found.key()));
        String id = String.valueOf(found.key().hashCode() & 0x7fffffff);
        videos.put(id, found.key());
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        String url = SITE + "/playlist/" + id + "?b=1";
        boolean fhd = found.list("vixsrc").stream().anyMatch(h -> Media.number(h) >= 1080);
        return Response.text("text/html", "<html><body><script>\n"
                + "window.video = { id: '" + id + "' };\n"
                + "window.streams = [{\"name\":\"Server 1\",\"active\":1,\"url\":\"" + url.replace("/", "\\/") + "\"}];\n"
                + "window.masterPlaylist = { params: { 'token': '" + Media.sign(id + expires) + "', 'expires': '" + expires + "', }, url: '" + url + "', };\n"
                + "window.canPlayFHD = " + fhd + ";\n</script></body></html>\n");
    }

    private Response playlist(Request request, String id, String[] rest) {
        String key = videos.get(id);
        if (key == null) return Response.error(404, "not found");
        Media.Found found = Media.find(key.split("/"), 0);
        boolean captions = rest.length > 0 && rest[rest.length - 1].endsWith(".vtt");
        if (!captions && !request.headers.getOrDefault("referer", "").startsWith(SITE + "/embed/")) return Response.error(403, "no embed page as Referer");
        if (rest.length > 0) return rest.length > 1 ? Media.serve(found, Arrays.copyOfRange(rest, 1, rest.length)) : null;
        String expires = request.params.getOrDefault("expires", "0");
        if (!Media.sign(id + expires).equals(request.params.get("token")) || Long.parseLong(expires) * 1000 < System.currentTimeMillis()) {
            return Response.error(403, "token refused");
        }
        StringBuilder master = new StringBuilder("#EXTM3U\n");
        String base = "/playlist/" + id + "/";
        for (Object language : found.list("audio")) {
            master.append(media("AUDIO", "audio", language, language.equals(found.list("audio").get(0)), base + "audio/" + language + ".m3u8"));
        }
        for (Object language : found.list("captions")) master.append(media("SUBTITLES", "subs", language, false, base + "subs/" + language + ".vtt"));
        for (Object h : found.list("vixsrc")) {
            int height = Media.number(h);
            if (height >= 1080 && !"1".equals(request.params.get("h"))) continue;
            master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 4000).append(",RESOLUTION=").append(height * 16 / 9).append('x').append(height)
                    .append(",AUDIO=\"audio\",SUBTITLES=\"subs\"\n").append(base).append("video/").append(height).append(".m3u8\n");
        }
        return Response.text("application/vnd.apple.mpegurl", master.toString());
    }

    private static String media(String type, String group, Object language, boolean isDefault, String uri) {
        String yes = isDefault ? "YES" : "NO";
        return "#EXT-X-MEDIA:TYPE=" + type + ",GROUP-ID=\"" + group + "\",NAME=\"" + Media.languageName(language.toString()) + "\",LANGUAGE=\""
                + language + "\",DEFAULT=" + yes + ",AUTOSELECT=" + yes + ",URI=\"" + uri + "\"\n";
    }
}
