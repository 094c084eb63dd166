// Stand-in support for the playback stand-ins (VixSrc, Shegu, MovieBox): finds a title and its
// "playback" fields in the shared catalogue (Catalogue, stubs/catalogue.json), and serves the media
// those providers point at: HLS media playlists of one-minute segments, the segments (MPEG-TS
// with a metadata stream and no picture or sound: decoding is the device's), WebVTT captions, and
// the signatures the providers check. The live streams (Sports) use its playlists, segments and
// signatures too.
package com.renravia.stubs;

import com.renravia.stubs.StubServer.Response;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Media {
    /** A title found from a path: its catalogue entry, its playback fields, its key and the path's rest. */
    record Found(Map<String, Object> title, Map<String, Object> playback, String key, String[] rest) {
        List<Object> list(String name) {
            return Catalogue.list(playback, name);
        }
    }

    private Media() {
    }

    /**
     * The title that path[from..] names: movie/{tmdb}, tv/{tmdb}/{season}/{episode} or
     * subject/{subjectId or detailPath}[/{season}/{episode}]; null when the catalogue lacks it or
     * that aired episode. Its key is movie/{tmdb} or tv/{tmdb}/{season}/{episode} however it was named.
     */
    @SuppressWarnings("unchecked")
    static Found find(String[] path, int from) {
        if (path.length < from + 2) return null;
        String kind = path[from];
        Map<String, Object> t = kind.equals("subject") ? Catalogue.bySubject(path[from + 1])
                : path[from + 1].matches("\\d{1,9}") ? Catalogue.find(kind.equals("tv"), Long.parseLong(path[from + 1])) : null;
        if (t == null || !kind.equals("subject") && !kind.equals(t.get("type"))) return null;
        boolean tv = Catalogue.isTv(t);
        int end = from + (tv ? 4 : 2);
        if (path.length < end) return null;
        String episode = tv ? episode(t, path[from + 2], path[from + 3]) : "";
        if (episode == null) return null;
        Map<String, Object> playback = (Map<String, Object>) t.getOrDefault("playback", Map.of());
        return new Found(t, playback, t.get("type") + "/" + Catalogue.id(t) + episode, Arrays.copyOfRange(path, end, path.length));
    }

    /** "/{season}/{episode}" of an aired episode, or null. */
    private static String episode(Map<String, Object> t, String season, String episode) {
        if (!season.matches("\\d{1,3}") || !episode.matches("\\d{1,3}")) return null;
        int s = Integer.parseInt(season);
        int e = Integer.parseInt(episode);
        for (Map<String, Object> entry : Catalogue.seasons(t)) {
            if (Catalogue.num(entry, "number") == s && e >= 1 && e <= Catalogue.episodes(entry, true)) return "/" + s + "/" + e;
        }
        return null;
    }

    static int number(Object value) {
        return value == null ? 0 : ((Number) value).intValue();
    }

    /** The runtime in minutes (one when the catalogue gives none). */
    static int minutes(Found found) {
        return Math.max(1, number(found.title.get("runtime")));
    }

    /** The size in bytes of a stream of this height for the title's runtime (4 kbit/s per line). */
    static long size(Found found, int height) {
        return minutes(found) * 60L * height * 4000L / 8;
    }

    static String languageName(String code) {
        return Locale.forLanguageTag(code).getDisplayLanguage(Locale.ENGLISH);
    }

    static String sign(String text) {
        return Integer.toHexString(("stand-in:" + text).hashCode());
    }

    /**
     * An HLS media playlist of [count] segments of [seconds] from number [first], named {prefix}{n}.ts,
     * then [end] (#EXT-X-ENDLIST for a whole title, nothing for a live window).
     */
    static Response playlist(long first, long count, int seconds, String prefix, String end) {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long n = first; n < first + count; n++) {
            playlist.append("#EXTINF:").append(seconds).append(".0,\n").append(prefix).append(n).append(".ts\n");
        }
        return Response.text("application/vnd.apple.mpegurl", playlist.append(end).toString());
    }

    /**
     * An MPEG-TS segment: a PAT and a PMT that name one timed-metadata (ID3) stream and no picture or
     * sound, so that a player prepares it and plays on its own clock; decoding is the device's.
     */
    static Response segment() {
        byte[] pat = {0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00, 0x00, 0x01, (byte) 0xF0, 0x00};
        byte[] pmt = {0x02, (byte) 0xB0, 0x12, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x00,
                0x15, (byte) 0xE1, 0x01, (byte) 0xF0, 0x00};
        byte[] out = new byte[188 * 2];
        Arrays.fill(out, (byte) 0xFF);
        packet(out, 0, 0x0000, pat);
        packet(out, 188, 0x1000, pmt);
        return new Response(200, "video/mp2t", out);
    }

    /** One TS packet at [at] that starts a section on [pid], with the section's CRC-32/MPEG-2. */
    private static void packet(byte[] out, int at, int pid, byte[] section) {
        out[at] = 0x47;
        out[at + 1] = (byte) (0x40 | pid >> 8);
        out[at + 2] = (byte) pid;
        out[at + 3] = 0x10;
        out[at + 4] = 0x00;
        System.arraycopy(section, 0, out, at + 5, section.length);
        int crc = 0xFFFFFFFF;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) out[at + 5 + section.length + i] = (byte) (crc >>> (24 - 8 * i));
    }

    /** Whether the rest of a path names a playlist or a segment, which providers serve only with their headers. */
    static boolean isStream(String[] rest) {
        String file = rest[rest.length - 1];
        return file.endsWith(".m3u8") || file.endsWith(".ts");
    }

    /** A media file under a title: {name}.m3u8 (a playlist), {name}/{n}.ts (its segment n) or {lang}.vtt (captions). */
    static Response serve(Found found, String[] rest) {
        String file = rest[rest.length - 1];
        if (rest.length == 2 && file.endsWith(".ts")) return segment();
        if (rest.length != 1) return null;
        if (file.endsWith(".vtt")) {
            String language = languageName(file.substring(0, file.length() - 4));
            return Response.text("text/vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:05.000\n" + found.title.get("title") + " (" + language + ")\n");
        }
        if (!file.endsWith(".m3u8")) return null;
        return playlist(0, minutes(found), 60, file.substring(0, file.length() - 5) + "/", "#EXT-X-ENDLIST\n");
    }
}
