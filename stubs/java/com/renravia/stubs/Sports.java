// Stand-in for the live sports sources: SportyTV's API (sporty.com: events carousel and by-date
// lists, the 24/7 stream and each event's video, signed), ScoreSwiss (api.scoreswiss.com/matches),
// TheMemeTV's section_detail form post (thememetv.xyz), the FAWA relay (api.stream-relay.example/
// stream, which fetches the upstream with the given headers), the stream CDN (cdn.live.example: live
// HLS playlists and segments; it checks each match's Referer and Cookie, or SportyTV's signature)
// and the backend's live list (api.streamapp.example/live, routed here by Backend). All computed
// from "live_matches" in stubs/catalogue.json, whose start times are minutes from when the server
// started, so some are live; their card art is drawn by the TMDB stand-in's image host.
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.obj;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Sports implements StubServer.Host {
    private static final String CDN = "https://cdn.live.example";
    private static final String ART = "https://image.tmdb.org/t/p/w780";
    private static final String SPORTY_API = "/api/media/v3/sporty-tv/";
    private static final String KEY_PAIR_ID = "K2LIVESTUB";
    private static final int SEGMENT_SECONDS = 6;
    /**
     * Match times are offsets from when this class loads, so the same catalogue gives a new
     * schedule on every restart rather than fixed clock times.
     */
    private static final long STARTED = System.currentTimeMillis();

    private static List<Map<String, Object>> matches() {
        return Catalogue.list(Catalogue.data(), "live_matches");
    }

    private Map<String, Object> match(String id) {
        for (Map<String, Object> m : matches()) if (m.get("id").equals(id)) return m;
        return null;
    }

    private static long start(Map<String, Object> m) {
        Object minutes = m.get("starts_in_minutes");
        return minutes == null ? STARTED : STARTED + ((Number) minutes).longValue() * 60_000L;
    }

    private static boolean ended(Map<String, Object> m) {
        Object minutes = m.getOrDefault("minutes", 120L);
        return !m.containsKey("channel") && System.currentTimeMillis() >= start(m) + ((Number) minutes).longValue() * 60_000L;
    }

    private static boolean live(Map<String, Object> m) {
        return !ended(m) && System.currentTimeMillis() >= start(m);
    }

    private static String streamUrl(Map<String, Object> m) {
        return CDN + "/hls/" + m.get("id") + "/index.m3u8";
    }

    @Override
    public Response handle(Request request) throws Exception {
        switch (request.host) {
            case "sporty.com":
                return sporty(request);
            case "api.scoreswiss.com":
                return request.path.equals("/matches") ? Response.json(rows(m -> "scoreswiss".equals(m.get("source")))) : null;
            case "thememetv.xyz":
                return request.path.equals("/admin_panel/public/api/section_detail") ? theMemeTv(request) : null;
            case "api.stream-relay.example":
                return request.path.equals("/stream") ? relay(request) : null;
            default:
                return cdn(request);
        }
    }

    /** The backend's list: every sports match (one with a league) that has not ended. */
    Response liveList() {
        return Response.json(rows(m -> m.containsKey("league") && !m.containsKey("channel")));
    }

    /** SportyTV's answers, in its {bizCode, data} wrapper. */
    private Response sporty(Request request) {
        if (!request.path.startsWith(SPORTY_API)) return null;
        String route = request.path.substring(SPORTY_API.length());
        Object data;
        if (route.equals("events/carousel")) {
            data = events(m -> !ended(m));
        } else if (route.equals("events/by-date")) {
            ZoneId zone = ZoneOffset.of(request.params.get("userTimeZone"));
            String date = request.params.getOrDefault("date", "");
            data = events(m -> DateTimeFormatter.ISO_LOCAL_DATE.format(Instant.ofEpochMilli(start(m)).atZone(zone)).equals(date));
        } else if (route.equals("stream")) {
            data = playback(match("channel247"), "streamUrl");
        } else if (route.startsWith("video/")) {
            Map<String, Object> m = match(route.substring(6));
            data = m == null || m.containsKey("channel") || !"sporty".equals(m.get("source")) ? null : playback(m, "data");
        } else {
            return null;
        }
        return Response.json(data == null ? obj("bizCode", 10404, "message", "Not found") : obj("bizCode", 10000, "data", data));
    }

    private List<Map<String, Object>> events(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> m : matches()) {
            if (!"sporty".equals(m.get("source")) || m.containsKey("channel") || !which.test(m)) continue;
            events.add(obj("id", m.get("id"), "title", m.get("title"), "liveStreamStatus", ended(m) ? "ENDED" : live(m) ? "LIVE" : "SCHEDULED",
                    "liveStreamStartTime", start(m), "thumbnails", Map.of("web", ART + m.get("art"))));
        }
        return events;
    }

    /** A live match's stream, signed for an hour; a match not live has no URL. */
    private Map<String, Object> playback(Map<String, Object> m, String urlKey) {
        if (!live(m)) return obj();
        // The Policy is the base64url of "id|expiry in milliseconds" and the Signature a short
        // string hash from Media.sign, unlike CloudFront's signed URLs, where the policy is a JSON
        // statement and the signature is made with the key pair's private key.
        String policy = Base64.getUrlEncoder().withoutPadding().encodeToString(
                (m.get("id") + "|" + (System.currentTimeMillis() + 3_600_000L)).getBytes(StandardCharsets.UTF_8));
        return obj("signedQueryParams", Map.of("Policy", policy, "Signature", Media.sign(policy), "Key-Pair-Id", KEY_PAIR_ID),
                urlKey, urlKey.equals("data") ? Map.of("url", streamUrl(m)) : streamUrl(m));
    }

    /** True when these Policy/Signature/Key-Pair-Id values sign this match and have not expired. */
    private static boolean signed(String id, Map<String, String> values) {
        String policy = values.get("Policy");
        // Only the one fixed Key-Pair-Id passes, and the Signature need only equal Media.sign of
        // the Policy, so no key takes part in the check.
        if (policy == null || !KEY_PAIR_ID.equals(values.get("Key-Pair-Id")) || !Media.sign(policy).equals(values.get("Signature"))) return false;
        String[] parts = new String(Base64.getUrlDecoder().decode(policy), StandardCharsets.UTF_8).split("\\|");
        return parts[0].equals(id) && Long.parseLong(parts[1]) > System.currentTimeMillis();
    }

    /** Matches in the shape of ScoreSwiss's list and the backend's (absent values left out). */
    private List<Map<String, Object>> rows(Predicate<Map<String, Object>> which) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : matches()) {
            if (ended(m) || !which.test(m)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            boolean sporty = "sporty".equals(m.get("source"));
            row.put("id", (sporty ? "sportytv-" : "thememetv".equals(m.get("source")) ? "bbnaija-" : "") + m.get("id"));
            row.put("title", m.get("title").toString().replaceFirst("^\\W+", ""));
            row.put("time", live(m) ? "Live" : DateTimeFormatter.ofPattern("HH:mm").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(start(m))));
            row.put("scheduled_time", Instant.ofEpochMilli(start(m)).toString());
            row.put("league", m.get("league"));
            row.put("thumbnail", ART + m.get("art"));
            if (sporty) row.put("stream_url", "https://api.streamapp.example/live/sportytv/play/" + row.get("id"));
            else if (live(m)) row.put("stream_url", streamUrl(m));
            for (String key : new String[] {"referrer", "origin", "user_agent", "cookie"}) {
                if (m.containsKey(key)) row.put(key, m.get(key));
            }
            rows.add(row);
        }
        return rows;
    }

    /** TheMemeTV's section_detail: section 15 holds its live items, ten a page. */
    private Response theMemeTv(Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : matches()) {
            if (request.intParam("section_id", 0) != 15 || !"thememetv".equals(m.get("source")) || ended(m)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", m.get("id"));
            item.put("name", m.get("title"));
            item.put("video_upload_type", live(m) ? "live_stream_url" : "server_video");
            if (live(m)) item.put("video_720", streamUrl(m));
            item.put("landscape", ART + m.get("art"));
            items.add(item);
        }
        return Response.json(Map.of("status", 200, "result", Map.of("data", Catalogue.page(items, request.intParam("page_no", 1), 10))));
    }

    /** The relay: fetches `url` with the given referer, origin and user agent; a playlist's URIs go through it too. */
    private Response relay(Request request) throws Exception {
        String url = request.params.get("url");
        HttpURLConnection upstream = (HttpURLConnection) URI.create(url).toURL().openConnection();
        String[][] headers = {{"referer", "Referer"}, {"origin", "Origin"}, {"user_agent", "User-Agent"}};
        for (String[] h : headers) if (request.params.containsKey(h[0])) upstream.setRequestProperty(h[1], request.params.get(h[0]));
        if (upstream.getResponseCode() != 200) return Response.error(502, "upstream answered " + upstream.getResponseCode());
        byte[] body = upstream.getInputStream().readAllBytes();
        String type = String.valueOf(upstream.getContentType());
        if (!type.contains("mpegurl")) return new Response(200, type, body);
        StringBuilder playlist = new StringBuilder();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) {
                StringBuilder via = new StringBuilder("https://api.stream-relay.example/stream?url=")
                        .append(URLEncoder.encode(URI.create(url).resolve(line).toString(), StandardCharsets.UTF_8));
                for (String[] h : headers) {
                    if (request.params.containsKey(h[0])) via.append('&').append(h[0]).append('=').append(URLEncoder.encode(request.params.get(h[0]), StandardCharsets.UTF_8));
                }
                line = via.toString();
            }
            playlist.append(line).append('\n');
        }
        return Response.text(type, playlist.toString());
    }

    /** The CDN: a live match's playlist and segments, for a request that may have them. */
    private Response cdn(Request request) {
        String[] path = request.segments();
        Map<String, Object> m = path.length == 3 && path[0].equals("hls") ? match(path[1]) : null;
        if (m == null) return null;
        if (!live(m)) return Response.error(404, "This match is not live");
        if (!allowed(m, request)) return Response.error(403, "Forbidden");
        // The window starts at the number of whole six-second segments since the start: 125000 ms
        // in gives 125 s, then 20, so the playlist lists 20.ts to 22.ts with no end tag.
        long first = (System.currentTimeMillis() - start(m)) / 1000 / SEGMENT_SECONDS;
        if (path[2].equals("index.m3u8")) return Media.playlist(first, 3, SEGMENT_SECONDS, "", "");
        // Any digits-only .ts name gets the same fixed body with no picture or sound, even a
        // number outside the listed window.
        return path[2].matches("\\d+\\.ts") ? Media.segment() : null;
    }

    /** SportyTV's streams need its signature (query or CloudFront cookies); the others the match's Referer and Cookie. */
    private static boolean allowed(Map<String, Object> m, Request request) {
        if ("sporty".equals(m.get("source"))) {
            Map<String, String> cookies = new LinkedHashMap<>();
            for (String c : request.headers.getOrDefault("cookie", "").split(";\\s*")) {
                if (c.startsWith("CloudFront-")) cookies.put(c.substring(11, c.indexOf('=')), c.substring(c.indexOf('=') + 1));
            }
            return signed(m.get("id").toString(), request.params) || signed(m.get("id").toString(), cookies);
        }
        return (Catalogue.str(m, "referrer") == null || Catalogue.str(m, "referrer").equals(request.headers.get("referer")))
                && (Catalogue.str(m, "cookie") == null || Catalogue.str(m, "cookie").equals(request.headers.get("cookie")));
    }
}
