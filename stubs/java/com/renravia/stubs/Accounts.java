// Stand-in for the account API, https://api.streamhub.example: sign-up, sign-in, token refresh and
// sign-out, each user's watch history, My List and profile, kept in memory; and /app-config, read
// from stubs/app-config.json.
package com.renravia.stubs;

import static com.renravia.stubs.Catalogue.obj;

import com.renravia.stubs.StubServer.Request;
import com.renravia.stubs.StubServer.Response;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts implements StubServer.Host {
    static final long ACCESS_TTL_MS = 60 * 60 * 1000L;
    static final long REFRESH_TTL_MS = 30L * 24 * 60 * 60 * 1000L;

    /** A signed-up user and the lists kept for them. */
    static final class User {
        final String id = UUID.randomUUID().toString();
        final String email;
        final String password;
        final Map<String, Object> profile;
        final Map<String, Map<String, Object>> history = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> watchList = new LinkedHashMap<>();

        User(String email, String password, String username) {
            this.email = email;
            this.password = password;
            this.profile = obj("username", username, "email", email, "avatar_url", null, "ai_usage", 0L);
        }
    }

    private static final class Token {
        final User user;
        final long expiresAt;

        Token(User user, long ttl) {
            this.user = user;
            this.expiresAt = System.currentTimeMillis() + ttl;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    private volatile Map<String, Object> appConfig;

    /** The settings that /app-config serves, as read from stubs/app-config.json. */
    public synchronized Map<String, Object> appConfig() {
        if (appConfig == null) appConfig = Json.parseObject(StubServer.read("app-config.json"));
        return appConfig;
    }

    /** The user that a Bearer token of this request belongs to, or null. */
    User user(Request request) {
        String auth = request.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Bearer ")) return null;
        Token token = accessTokens.get(auth.substring(7).trim());
        return token == null || token.expiresAt < System.currentTimeMillis() ? null : token.user;
    }

    @Override
    public Response handle(Request request) {
        String[] path = request.segments();
        switch (path[0]) {
            case "app-config":
                return Response.json(appConfig());
            case "auth":
                return auth(request, path.length > 1 ? path[1] : "");
            case "library":
            case "profiles":
                User user = user(request);
                if (user == null) return Response.error(401, "Not authenticated");
                return path[0].equals("profiles") ? profile(request, user) : library(request, path, user);
            default:
                return null;
        }
    }

    private Response auth(Request request, String action) {
        Map<String, Object> body = request.json();
        String email = String.valueOf(body.getOrDefault("email", "")).trim().toLowerCase();
        String password = String.valueOf(body.getOrDefault("password", ""));
        switch (action) {
            case "signup": {
                if (email.isEmpty() || !email.contains("@")) return Response.error(400, "A valid email is required");
                if (password.length() < 6) return Response.error(400, "Password should be at least 6 characters");
                if (users.containsKey(email)) return Response.error(400, "User already registered");
                Object username = body.get("username");
                User user = new User(email, password, username == null ? email.substring(0, email.indexOf('@')) : username.toString());
                users.put(email, user);
                return Response.json(session(user));
            }
            case "login": {
                User user = users.get(email);
                if (user == null || !user.password.equals(password)) return Response.error(400, "Invalid login credentials");
                return Response.json(session(user));
            }
            case "refresh": {
                Token token = refreshTokens.remove(String.valueOf(body.get("refresh_token")));
                if (token == null) return Response.error(401, "Invalid refresh token");
                if (token.expiresAt < System.currentTimeMillis()) return Response.error(401, "Refresh token expired");
                return Response.json(session(token.user));
            }
            case "logout": {
                String auth = request.headers.getOrDefault("authorization", "");
                Token token = auth.startsWith("Bearer ") ? accessTokens.remove(auth.substring(7).trim()) : null;
                if (token != null) refreshTokens.values().removeIf(t -> t.user == token.user);
                return Response.json(Map.of());
            }
            default:
                return null;
        }
    }

    private Map<String, Object> session(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(user, ACCESS_TTL_MS));
        refreshTokens.put(refresh, new Token(user, REFRESH_TTL_MS));
        return obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", ACCESS_TTL_MS / 1000,
                "user", Map.of("id", user.id, "email", user.email));
    }

    private Response library(Request request, String[] path, User user) {
        if (path.length < 2) return null;
        Map<String, Map<String, Object>> rows;
        if (path[1].equals("watch-history")) rows = user.history;
        else if (path[1].equals("watch-list")) rows = user.watchList;
        else return null;
        synchronized (rows) {
            switch (request.method) {
                case "GET": {
                    List<Map<String, Object>> list = new ArrayList<>(rows.values());
                    list.sort(Comparator.comparing((Map<String, Object> row) -> row.get("updated_at").toString()).reversed());
                    int limit = request.intParam("limit", list.size());
                    return Response.json(list.subList(0, Math.min(limit, list.size())));
                }
                case "POST": {
                    Map<String, Object> row = request.json();
                    Object mediaId = row.get("media_id");
                    String now = Instant.now().toString();
                    row.put("updated_at", now);
                    if (rows == user.history) row.put("last_watched_at", now);
                    else row.putIfAbsent("created_at", now);
                    rows.remove(mediaId.toString());
                    rows.put(mediaId.toString(), row);
                    return Response.json(row);
                }
                case "DELETE":
                    return rows.remove(path[2]) == null ? Response.error(404, "Not found") : Response.json(Map.of());
                default:
                    return null;
            }
        }
    }

    private Response profile(Request request, User user) {
        if (request.method.equals("PATCH")) {
            for (Map.Entry<String, Object> e : request.json().entrySet()) {
                if (user.profile.containsKey(e.getKey()) && !e.getKey().equals("email")) user.profile.put(e.getKey(), e.getValue());
            }
        }
        return Response.json(user.profile);
    }
}
