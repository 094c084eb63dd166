package com.renravia.hdmovo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class PlaybackActivity extends FragmentActivity {

    // Builds the Movie extra from an hdmovo://playback deep link when none was passed in.
    private final void ensureMovieExtraFromLauncherIntent() {
        // An existing Movie extra wins; the link is only read when the extra is missing or holds
        // some other type.
        Object movie = getIntent().getSerializableExtra("Movie");
        if (movie instanceof Movie) {
            return;
        }
        Uri data = getIntent().getData();
        if (data == null) {
            return;
        }
        // Both scheme and host must match exactly, and Objects.equals also copes with a null
        // scheme or host; any other link leaves the intent untouched and adds no extra.
        if (!Objects.equals(data.getScheme(), "hdmovo") || !Objects.equals(data.getHost(), "playback")) {
            return;
        }

        // Each optional header is copied only when its query value is present and not blank, so
        // "?referer=%20" adds no Referer.
        HashMap<String, String> headers = new HashMap<String, String>();
        String referer = data.getQueryParameter("referer");
        if (referer != null) {
            referer = StringsKt.isBlank(referer) ? null : referer;
            if (referer != null) {
                headers.put("Referer", referer);
            }
        }
        String origin = data.getQueryParameter("origin");
        if (origin != null) {
            origin = StringsKt.isBlank(origin) ? null : origin;
            if (origin != null) {
                headers.put("Origin", origin);
            }
        }
        String userAgent = data.getQueryParameter("userAgent");
        if (userAgent != null) {
            userAgent = StringsKt.isBlank(userAgent) ? null : userAgent;
            if (userAgent != null) {
                headers.put("User-Agent", userAgent);
            }
        }

        String title = data.getQueryParameter("title");
        String description = data.getQueryParameter("description");
        // backgroundImageUrl falls back to cardImageUrl when absent, so a link with only a card
        // image uses it for both.
        String background = data.getQueryParameter("backgroundImageUrl");
        if (background == null) {
            background = data.getQueryParameter("cardImageUrl");
        }
        String card = data.getQueryParameter("cardImageUrl");
        String videoUrl = data.getQueryParameter("videoUrl");
        String studio = data.getQueryParameter("studio");
        // The id is the hash of the title, else of the video URL, else 0. For title "A" the int
        // hashCode 65 is widened to id 65, so equal titles give equal ids.
        long id = title != null
                ? title.hashCode()
                : (videoUrl != null ? videoUrl.hashCode() : 0L);
        // parseBoolean gives true only for "true" in any letter case; a missing or other value
        // means not live.
        boolean isLive = Boolean.parseBoolean(data.getQueryParameter("isLiveStream"));

        // Fields the link does not supply are null, zero, false or fresh empty lists. Headers go
        // in as null rather than an empty map when no header parameter survived.
        Movie movieFromLauncher = new Movie(
                id,
                title,
                description,
                background,
                card,
                videoUrl,
                studio,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                new ArrayList<>(),
                0,
                0,
                null,
                headers.isEmpty() ? null : headers,
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                isLive,
                false,
                false,
                false,
                false,
                0,
                0,
                null,
                new ArrayList<>(),
                new ArrayList<>(),
                null,
                null,
                null);
        // Writing into getIntent() makes the extra visible to anything that later reads this
        // activity's intent, and a repeat call takes the early return above.
        getIntent().putExtra("Movie", movieFromLauncher);
    }

    // Fullscreen and keep-screen-on window flags with immersive sticky system UI.
    private final void enterFullscreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly without clearing the hide flags;
        // the LAYOUT_* flags lay content out as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the gate redirects, setup stops here, with no extra built, no fullscreen and no
        // fragment.
        if (AuthGate.INSTANCE.redirectIfSignedOut(this, false, true)) {
            return;
        }
        ensureMovieExtraFromLauncherIntent();
        enterFullscreen();

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, and replacing it again would discard that one and start a new one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(android.R.id.content, new PlaybackVideoFragment());
            transaction.commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can drop the system UI flags while another window has focus, so they are set
        // again each time focus returns.
        if (hasFocus) enterFullscreen();
    }
}
