/*
 * Pulls live items from a remote section_detail API. It POSTs a form asking for page 1 of the
 * configured section, reads the JSON reply, and turns each row into a LiveMatchResponse. Rows pass
 * through parseSectionItems, then itemToMatch, which keeps only items whose name matches a fixed
 * pattern and that carry an HLS-style stream URL picked in quality order, cleaning the title on
 * the way. Every failure is logged and returns an empty list. buildFormBody, encodeFormPair and
 * encode together build the URL-encoded request body.
 */
package com.renravia.hdmovo;

import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

/** BBNaija live items from thememetv.xyz admin section_detail. */
public final class TheMemeTvClient {

    private static final String TAG = "TheMemeTvClient";
    private static final String API_URL =
            "https://thememetv.xyz/admin_panel/public/api/section_detail";
    /**
     * Sent as section_id in the request form.
     */
    private static final int LIVE_SECTION_ID = 15;
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 15_000;
    private static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36";
    private static final String LEAGUE = "BBNaija";

    public static final TheMemeTvClient INSTANCE = new TheMemeTvClient();

    private TheMemeTvClient() {
    }

    /**
     * This is a blocking network call. On any failure or non-2xx status it returns the shared
     * immutable empty list; otherwise it returns a new list of the kept rows, which may be empty.
     */
    public final List<LiveMatchResponse> fetchBbnaijaMatches() {
        List<LiveMatchResponse> empty = Collections.emptyList();
        try {
            // Produces "section_id=15&user_id=0&page_no=1", with pairs kept in argument order.
            String form = buildFormBody(
                    new Pair("section_id", String.valueOf(LIVE_SECTION_ID)),
                    new Pair("user_id", "0"),
                    new Pair("page_no", "1"));
            URL url = new URL(API_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream, or the request body cannot be
            // written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = connection.getOutputStream();
            try {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                os.write(body);
            } catch (Throwable t) {
                CloseableKt.closeFinally(os, t);
                throw t;
            }
            // A null cause simply closes the stream, so the body is complete and closed before the
            // response code is read.
            CloseableKt.closeFinally(os, null);

            int code = connection.getResponseCode();
            String body;
            // As on the success path, only 200–299 counts as success; the error body is read only
            // so up to 120 characters can be logged.
            if (code < 200 || code >= 300) {
                InputStream err = connection.getErrorStream();
                if (err != null) {
                    InputStreamReader isr = new InputStreamReader(err, StandardCharsets.UTF_8);
                    BufferedReader br = new BufferedReader(isr, 8192);
                    try {
                        body = TextStreamsKt.readText(br);
                    } catch (Throwable t) {
                        CloseableKt.closeFinally(br, t);
                        throw t;
                    }
                    br.close();
                } else {
                    body = null;
                }
                body = body != null ? body : "";
                connection.disconnect();
                Log.w(TAG, "TheMemeTv HTTP " + code + " body=" + StringsKt.take(body, 120));
                return empty;
            }

            InputStream stream = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(stream, StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr, 8192);
            try {
                body = TextStreamsKt.readText(br);
            } catch (Throwable t) {
                CloseableKt.closeFinally(br, t);
                throw t;
            }
            br.close();
            connection.disconnect();

            // A malformed body or a non-object root throws here and is caught below, giving an
            // empty list.
            Iterable<JsonObject> items = parseSectionItems(body);
            ArrayList<LiveMatchResponse> matches = new ArrayList<>();
            for (JsonObject item : items) {
                LiveMatchResponse match = INSTANCE.itemToMatch(item);
                // itemToMatch returns null for rows it rejects, and those are skipped.
                if (match != null) {
                    matches.add(match);
                }
            }
            Log.i(TAG, "BBNaija matches=" + matches.size());
            return matches;
        } catch (Exception exception) {
            Log.w(TAG, "TheMemeTv fetch failed", exception);
            return empty;
        }
    }

    /**
     * Accepts either "result": [ ... ] or "result": { "data": [ ... ] }. A missing result, a
     * missing data array or any other result type gives an empty list, and array elements that are
     * not objects are dropped.
     */
    private final List<JsonObject> parseSectionItems(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonElement resultEl = root.get("result");
        List<JsonObject> empty = Collections.emptyList();
        if (resultEl == null) {
            return empty;
        }

        Iterable<JsonElement> rows = null;
        if (resultEl instanceof JsonArray) {
            rows = resultEl.getAsJsonArray();
        } else if (resultEl instanceof JsonObject) {
            JsonObject wrap = resultEl.getAsJsonObject();
            // getAsJsonArray returns null when "data" is absent, and the null check below turns
            // that into an empty list.
            rows = wrap.getAsJsonArray("data");
        }

        if (rows == null) {
            return empty;
        }

        ArrayList<JsonObject> objects = new ArrayList<JsonObject>();
        for (JsonElement row : rows) {
            boolean isObject = row instanceof JsonObject;
            JsonObject object = isObject ? row.getAsJsonObject() : null;
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * Returns null to drop a row when the name does not match, when no usable stream URL exists,
     * or when there is no id.
     */
    private final LiveMatchResponse itemToMatch(JsonObject item) {
        JsonElement nameEl = item.get("name");
        String nameStr = nameEl != null ? nameEl.getAsString() : null;
        String name = nameStr != null ? nameStr : "";
        if (!isBbnaijaItem(name)) {
            return null;
        }

        JsonElement typeEl = item.get("video_upload_type");
        String typeStr = typeEl != null ? typeEl.getAsString() : null;
        String videoUploadType = typeStr != null ? typeStr : "";
        String streamUrl = pickStreamUrl(item);
        // A row is accepted when the upload type is exactly "live_stream_url" or the URL contains
        // ".m3u8" in any letter case. The blank check still matters, because the type alone can
        // pass with an empty URL.
        boolean hlsOk = videoUploadType.equals("live_stream_url") || StringsKt.contains(streamUrl, ".m3u8", true);
        if (!hlsOk || StringsKt.isBlank(streamUrl)) {
            return null;
        }

        JsonElement idEl = item.get("id");
        String idRaw = idEl != null ? idEl.getAsString() : null;
        // The id is kept as text so string and numeric ids both end up behind the fixed prefix; id
        // 42 gives the prefix followed by "42".
        if (idRaw == null) {
            // Numeric ids are read as int when no string form is available.
            JsonElement idNumberEl = item.get("id");
            if (idNumberEl == null) {
                return null;
            }
            idRaw = String.valueOf(idNumberEl.getAsInt());
        }
        String title = cleanTitle(name);
        JsonElement landEl = item.get("landscape");
        String figureArt = landEl != null ? landEl.getAsString() : null;
        // Artwork prefers landscape and falls back to thumbnail when landscape is missing or
        // blank; the thumbnail may itself be null.
        if (figureArt == null || StringsKt.isBlank(figureArt)) {
            JsonElement thumbEl = item.get("thumbnail");
            figureArt = thumbEl != null ? thumbEl.getAsString() : null;
        }

        return new LiveMatchResponse(
                "bbnaija-" + idRaw,
                title,
                "Live",
                "Live",
                LEAGUE,
                figureArt,
                streamUrl,
                "",
                "",
                USER_AGENT,
                null);
    }

    /**
     * Searches the whole name without regard to letter case and allows optional whitespace inside
     * the phrases, so "Big  Brother Live" and "bb naija" both match. The pattern is compiled on
     * each call.
     */
    private final boolean isBbnaijaItem(String name) {
        Pattern pattern = Pattern.compile(
                "big\\s*brother|bbnaija|bb\\s*naija",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(name);
        return matcher.find();
    }

    // First of the quality keys whose trimmed value starts with "http", else "".
    private final String pickStreamUrl(JsonObject item) {
        // Keys run from highest to lowest quality, so a row with both video_1080 and video_720
        // URLs uses the 1080 one.
        for (String key : CollectionsKt.listOf(new String[]{"video_1080", "video_720", "video_480", "video_320"})) {
            JsonElement v = item.get(key);
            String t = v != null ? v.getAsString() : null;
            String raw =
                    t != null ? StringsKt.trim(t).toString() : null;
            String s = raw != null ? raw : "";
            if (StringsKt.startsWith(s, "http", false)) {
                return s;
            }
        }
        return "";
    }

    /**
     * Strips leading non-word characters, underscores and the listed extra characters, then trims,
     * so "## Live Show" becomes "Live Show". If that leaves nothing, the trimmed original is kept,
     * and a fully blank result becomes the fixed default title.
     */
    private final String cleanTitle(String raw) {
        // The pattern is anchored, so only the leading run is removed and symbols later in the
        // name stay.
        Pattern pattern = Pattern.compile("^[\\W_\ud83d\udd34\ud83d\udfe2\ud83d\udfe1]+");
        Matcher matcher = pattern.matcher(raw);
        String cleaned = matcher.replaceAll("");
        String t = StringsKt.trim(cleaned).toString();
        String result = StringsKt.isBlank(t) ? StringsKt.trim(raw).toString() : t;
        if (StringsKt.isBlank(result)) {
            result = "BBNaija Live";
        }
        return result;
    }

    /**
     * Joins encoded pairs with "&" placed before every pair after the first, so one pair gives
     * "a=1" and no pairs give "".
     */
    private final String buildFormBody(Pair... pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Pair pair : pairs) {
            index++;
            if (index > 1) {
                sb.append("&");
            }
            sb.append(TheMemeTvClient.encodeFormPair(pair));
        }
        return sb.toString();
    }

    /**
     * Both key and value are cast to String, so each Pair must hold strings.
     */
    private static final CharSequence encodeFormPair(Pair pair) throws UnsupportedEncodingException {
        String key = (String) pair.first;
        String value = (String) pair.second;
        TheMemeTvClient client = INSTANCE;
        String encodedKey = client.encode(key);
        String encodedValue = client.encode(value);
        return encodedKey + "=" + encodedValue;
    }

    /**
     * Uses UTF-8 form encoding: a space becomes "+" and "&" becomes "%26", so a value cannot split
     * the body into extra fields.
     */
    private final String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
    }
}
