// Stand-in for the telemetry API, https://api.tvtelemetry.example (/telemetry/pageview, /ping,
// /heartbeat), and for Google Analytics' https://www.google-analytics.com/g/collect: each hit is
// checked for the fields the receiver needs, then recorded.
package com.renravia.stubs;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Telemetry implements StubServer.Host {
    private static final Map<String, List<String>> REQUIRED = Map.of(
            "/telemetry/pageview", List.of("device_id", "platform", "route", "app_version"),
            "/telemetry/ping", List.of("device_id", "platform", "event", "app_version"),
            "/telemetry/heartbeat", List.of("device_id", "platform", "app_version", "route", "is_streaming"),
            "/g/collect", List.of("v", "tid", "cid", "en"));

    private final List<Request> hits = Collections.synchronizedList(new ArrayList<>());

    /** The accepted hits whose path is this one, oldest first. */
    public List<Request> hits(String path) {
        List<Request> found = new ArrayList<>();
        synchronized (hits) {
            for (Request hit : hits) if (hit.path.equals(path)) found.add(hit);
        }
        return found;
    }

    @Override
    public Response handle(Request request) {
        List<String> required = REQUIRED.get(request.path);
        if (required == null) return null;
        Map<String, ?> fields = request.path.equals("/g/collect") ? request.params : request.json();
        for (String field : required) {
            if (fields.get(field) == null) return Response.error(422, field + " is required");
        }
        hits.add(request);
        return request.path.equals("/g/collect") ? new Response(204, "text/plain", new byte[0]) : Response.json(Map.of("ok", true));
    }
}
