/*
 * Holds process-wide presence state in static volatile fields: the current route, and whether and
 * what the app is streaming. Writes made on any thread are visible to readers on other threads,
 * and the setters normalise blank input first.
 */
package com.renravia.hdmovo;

import kotlin.text.StringsKt;

public final class TelemetryPresence {

    public static final TelemetryPresence INSTANCE = new TelemetryPresence();

    private static volatile String route = "/home";
    private static volatile boolean isStreaming;
    private static volatile String streamTitle;

    private TelemetryPresence() {
    }

    public final String getRoute() {
        return route;
    }

    public final void setRoute(String value) {
        // A blank route falls back to "/home", the same value the field starts with.
        route = StringsKt.isBlank(value) ? "/home" : value;
    }

    public final boolean isStreaming() {
        return isStreaming;
    }

    public final String getStreamTitle() {
        return streamTitle;
    }

    public final void setStreaming(String title) {
        String t = title;
        // A null or blank title clears streaming; any other title sets the flag and stores the
        // title.
        if (t != null && StringsKt.isBlank(t)) {
            t = null;
        }
        isStreaming = t != null;
        streamTitle = t;
    }
}
