/*
 * Fetches the live match list with one blocking GET to the matches endpoint and decodes the JSON
 * into LiveMatchResponse objects with the shared Gson. Only matches with a non-blank stream URL
 * are kept. A non-2xx status, any caught exception or a JSON null is logged and becomes an empty
 * list, so no Exception reaches the caller. The network I/O runs on the caller's thread.
 */
package com.renravia.hdmovo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

/**
 * A stateless singleton reached through INSTANCE; each call opens its own connection.
 */
public final class ScoreSwissClient {

    private static final String BASE_URL = "https://api.scoreswiss.com";
    private static final String TAG = "ScoreSwissClient";
    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 15_000;

    public static final ScoreSwissClient INSTANCE = new ScoreSwissClient();

    private ScoreSwissClient() {
    }

    /**
     * Returns either the shared immutable empty list or a new filtered list, so callers must copy
     * the result before modifying it.
     */
    public final List<LiveMatchResponse> fetchMatches() {
        List<LiveMatchResponse> empty = Collections.emptyList();
        try {
            URL url = new URL(BASE_URL + "/matches");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();

            int code = connection.getResponseCode();

            String body;
            // Any status outside 200–299 counts as failure; the error body, when the server sends
            // one, is read only for the log line.
            if (code < 200 || code >= 300) {
                InputStream err = connection.getErrorStream();
                if (err != null) {
                    InputStreamReader isr = new InputStreamReader(err, StandardCharsets.UTF_8);
                    BufferedReader br = new BufferedReader(isr, 8192);
                    try {
                        body = TextStreamsKt.readText(br);
                    } catch (Throwable t) {
                        // closeFinally closes the reader while keeping the original throwable,
                        // which is then rethrown to the outer catch.
                        CloseableKt.closeFinally(br, t);
                        throw t;
                    }
                    br.close();
                } else {
                    body = null;
                }
                body = body != null ? body : "";
                connection.disconnect();
                // Only the first 120 characters of the error body are logged.
                Log.w(TAG, "ScoreSwiss HTTP " + code + " body=" + StringsKt.take(body, 120));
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

            // Gson returns null for a literal "null" or an empty body; that case maps to the empty
            // list below.
            List<LiveMatchResponse> parsed = ApiJson.INSTANCE.getGson().fromJson(body, new LiveMatchListType());
            if (parsed == null) {
                parsed = empty;
            } else {
                List<LiveMatchResponse> withStreams = new ArrayList<LiveMatchResponse>();
                for (LiveMatchResponse match : parsed) {
                    String streamUrl = match.getStreamUrl();
                    // Entries with a null, empty or whitespace-only stream URL are dropped; three
                    // matches where one has streamUrl " " yield a list of two.
                    if (streamUrl != null && !StringsKt.isBlank(streamUrl)) {
                        withStreams.add(match);
                    }
                }
                parsed = withStreams;
            }
            Log.i(TAG, "ScoreSwiss matches=" + parsed.size());
            return parsed;
        } catch (Exception exception) {
            Log.w(TAG, "ScoreSwiss fetch failed", exception);
            return empty;
        }
    }
}
