package com.renravia.hdmovo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CloseHelpers;
import unnamed.CommonUtils;
import unnamed.EmptyItems;
import unnamed.JsonArrayNode;
import unnamed.JsonNode;
import unnamed.JsonObjectNode;
import unnamed.JsonParsing;
import unnamed.ListHelpers;
import unnamed.SharedHelpers;
import unnamed.StringExtensions;
import unnamed.StringPrefixes;
import unnamed.TextCharsets;
import unnamed.ValuePair;

/** BBNaija live items from thememetv.xyz admin section_detail. */
public final class TheMemeTvClient {

    private static final String TAG = "TheMemeTvClient";
    private static final String API_URL =
            "https://thememetv.xyz/admin_panel/public/api/section_detail";
    private static final int LIVE_SECTION_ID = 15;
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 15_000;
    private static final String USER_AGENT =
            "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36";
    private static final String LEAGUE = "BBNaija";

    public static final TheMemeTvClient INSTANCE = new TheMemeTvClient();

    private TheMemeTvClient() {
    }

    public final List<LiveMatchResponse> fetchBbnaijaMatches() {
        EmptyItems empty = EmptyItems.INSTANCE;
        try {
            String form = buildFormBody(
                    new ValuePair("section_id", String.valueOf(LIVE_SECTION_ID)),
                    new ValuePair("user_id", "0"),
                    new ValuePair("page_no", "1"));
            URL url = new URL(API_URL);
            URLConnection conn = url.openConnection();
            conn.getClass();
            HttpURLConnection connection = (HttpURLConnection) conn;
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            OutputStream os = connection.getOutputStream();
            try {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                body.getClass();
                os.write(body);
            } catch (Throwable t) {
                CloseHelpers.closeFinally(os, t);
                throw t;
            }
            CloseHelpers.closeFinally(os, null);

            int code = connection.getResponseCode();
            String body;
            if (code < 200 || code >= 300) {
                InputStream err = connection.getErrorStream();
                if (err != null) {
                    InputStreamReader isr = new InputStreamReader(err, TextCharsets.UTF_8);
                    BufferedReader br = new BufferedReader(isr, 8192);
                    try {
                        body = CommonUtils.readText(br);
                    } catch (Throwable t) {
                        CloseHelpers.closeFinally(br, t);
                        throw t;
                    }
                    br.close();
                } else {
                    body = null;
                }
                body = body != null ? body : "";
                connection.disconnect();
                Log.w(TAG, "TheMemeTv HTTP " + code + " body=" + StringExtensions.take(120, body));
                return empty;
            }

            InputStream stream = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(stream, TextCharsets.UTF_8);
            BufferedReader br = new BufferedReader(isr, 8192);
            try {
                body = CommonUtils.readText(br);
            } catch (Throwable t) {
                CloseHelpers.closeFinally(br, t);
                throw t;
            }
            br.close();
            connection.disconnect();

            Iterable<JsonObjectNode> items = parseSectionItems(body);
            ArrayList<LiveMatchResponse> matches = new ArrayList<>();
            for (JsonObjectNode item : items) {
                LiveMatchResponse match = INSTANCE.itemToMatch(item);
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

    private final List<JsonObjectNode> parseSectionItems(String json) {
        JsonObjectNode root = JsonParsing.parse(json).asObject();
        JsonNode resultEl = root.get("result");
        EmptyItems empty = EmptyItems.INSTANCE;
        if (resultEl == null) {
            return empty;
        }

        Iterable<JsonNode> rows = null;
        if (resultEl instanceof JsonArrayNode) {
            rows = resultEl.asArray();
        } else if (resultEl instanceof JsonObjectNode) {
            JsonObjectNode wrap = resultEl.asObject();
            rows = wrap.getArray("data");
        }

        if (rows == null) {
            return empty;
        }

        ArrayList<JsonObjectNode> objects = new ArrayList<JsonObjectNode>();
        for (JsonNode row : rows) {
            row.getClass();
            boolean isObject = row instanceof JsonObjectNode;
            JsonObjectNode object = isObject ? row.asObject() : null;
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    private final LiveMatchResponse itemToMatch(JsonObjectNode item) {
        JsonNode nameEl = item.get("name");
        String nameStr = nameEl != null ? nameEl.asString() : null;
        String name = nameStr != null ? nameStr : "";
        if (!isBbnaijaItem(name)) {
            return null;
        }

        JsonNode typeEl = item.get("video_upload_type");
        String typeStr = typeEl != null ? typeEl.asString() : null;
        String videoUploadType = typeStr != null ? typeStr : "";
        String streamUrl = pickStreamUrl(item);
        boolean hlsOk = videoUploadType.equals("live_stream_url") || StringExtensions.contains(streamUrl, ".m3u8", true);
        if (!hlsOk || StringExtensions.isBlank(streamUrl)) {
            return null;
        }

        JsonNode idEl = item.get("id");
        String idRaw = idEl != null ? idEl.asString() : null;
        if (idRaw == null) {
            // Numeric ids are read as int when no string form is available.
            JsonNode idNumberEl = item.get("id");
            if (idNumberEl == null) {
                return null;
            }
            idRaw = String.valueOf(idNumberEl.asInt());
        }
        String title = cleanTitle(name);
        JsonNode landEl = item.get("landscape");
        String figureArt = landEl != null ? landEl.asString() : null;
        if (figureArt == null || StringExtensions.isBlank(figureArt)) {
            JsonNode thumbEl = item.get("thumbnail");
            figureArt = thumbEl != null ? thumbEl.asString() : null;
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

    private final boolean isBbnaijaItem(String name) {
        Pattern pattern = Pattern.compile(
                "big\\s*brother|bbnaija|bb\\s*naija",
                2 | 64);
        pattern.getClass();
        name.getClass();
        Matcher matcher = pattern.matcher(name);
        return matcher.find();
    }

    // First of the quality keys whose trimmed value starts with "http", else "".
    private final String pickStreamUrl(JsonObjectNode item) {
        for (Object key : ListHelpers.listOf(new String[]{"video_1080", "video_720", "video_480", "video_320"})) {
            JsonNode v = item.get((String) key);
            String t = v != null ? v.asString() : null;
            String raw =
                    t != null ? StringExtensions.trim(t).toString() : null;
            String s = raw != null ? raw : "";
            if (StringPrefixes.startsWith(s, "http", false)) {
                return s;
            }
        }
        return "";
    }

    private final String cleanTitle(String raw) {
        Pattern pattern = Pattern.compile("^[\\W_\ud83d\udd34\ud83d\udfe2\ud83d\udfe1]+");
        pattern.getClass();
        raw.getClass();
        Matcher matcher = pattern.matcher(raw);
        String cleaned = matcher.replaceAll("");
        cleaned.getClass();
        String t = StringExtensions.trim(cleaned).toString();
        String result = StringExtensions.isBlank(t) ? StringExtensions.trim(raw).toString() : t;
        if (StringExtensions.isBlank(result)) {
            result = "BBNaija Live";
        }
        return result;
    }

    private final String buildFormBody(ValuePair... pairs) throws IOException {
        pairs.getClass();
        StringBuilder sb = new StringBuilder();
        ((Appendable) sb).append((CharSequence) "");
        int index = 0;
        for (ValuePair pair : pairs) {
            index++;
            if (index > 1) {
                ((Appendable) sb).append((CharSequence) "&");
            }
            ((Appendable) sb).append(TheMemeTvClient.encodeFormPair(pair));
        }
        ((Appendable) sb).append((CharSequence) "");
        return sb.toString();
    }

    private static final CharSequence encodeFormPair(ValuePair pair) throws UnsupportedEncodingException {
        pair.getClass();
        String key = (String) pair.first;
        String value = (String) pair.second;
        TheMemeTvClient client = INSTANCE;
        String encodedKey = client.encode(key);
        String encodedValue = client.encode(value);
        return SharedHelpers.concatTriple(encodedKey, "=", encodedValue);
    }

    private final String encode(String value) throws UnsupportedEncodingException {
        String encoded = URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        encoded.getClass();
        return encoded;
    }
}
