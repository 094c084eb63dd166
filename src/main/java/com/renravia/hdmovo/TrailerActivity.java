/*
 * Shows a trailer full screen. onCreate reads and trims the URL extra, and closes with a toast
 * when it is empty. Otherwise it builds a black FrameLayout holding a WebView set up for
 * autoplaying media. A YouTube URL is wrapped in an iframe page whose indent is trimmed before it
 * is loaded with a youtube-nocookie base URL, while any other URL loads directly. The WebView is
 * kept in a field so the pause, resume and destroy callbacks can pass the lifecycle on to it, and
 * Back or Escape finishes the activity.
 */
package com.renravia.hdmovo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * Full-screen trailer player. The trailer URL arrives via [EXTRA_URL].
 * YouTube links are shown in an iframe that points at the embed URL from
 * {@link TrailerUrls}, loaded with a {@code youtube-nocookie.com} base URL;
 * any other URL is loaded directly in the WebView.
 */
public final class TrailerActivity extends FragmentActivity {

    /**
     * Intent extra key for the trailer URL; a missing, empty or whitespace-only value makes
     * onCreate show a toast and close.
     */
    public static final String EXTRA_URL = "trailer_url";
    public static final String EXTRA_TITLE = "trailer_title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Trimming first makes a whitespace-only extra count as empty, and null becomes an empty
        // string next, so one length check covers both cases.
        if (url != null) url = StringsKt.trim(url).toString();
        if (url == null) url = "";
        if (url.length() == 0) {
            Toast.makeText(this, "Trailer unavailable", Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate by itself; the return that follows keeps the WebView
            // from being built for an activity that is already closing.
            finish();
            return;
        }

        android.widget.FrameLayout root = new android.widget.FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        WebView webView = new WebView(this);
        webView.setBackgroundColor(Color.BLACK);
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Lets the embedded player start without a tap, which the iframe's autoplay permission and
        // focus script depend on.
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Overview mode together with the wide viewport fits the page to the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // Desktop Chrome user agent.
        settings.setUserAgentString(
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Safari/537.36");
        webView.setWebChromeClient(new android.webkit.WebChromeClient());
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, android.webkit.WebResourceRequest request) {
                // Keep playback inside the WebView; never spawn a browser.
                return false;
            }
        });

        if (TrailerUrls.INSTANCE.isYouTube(url)) {
            String embed = TrailerUrls.INSTANCE.youtubeEmbedUrl(url);
            String videoId = TrailerUrls.INSTANCE.youtubeVideoId(url);
            // An empty id lets the history URL passed to loadDataWithBaseURL be chosen by a simple
            // length check.
            if (videoId == null) videoId = "";
            // Builds the player page with the embed URL as the iframe src; the CSS makes the
            // borderless iframe fill the whole viewport.
            String html = String.join("", "\n                    <!DOCTYPE html>\n                    <html>\n                    <head>\n                      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n                      <style>\n                        html, body {\n                          margin: 0; padding: 0; background: #000;\n                          width: 100%; height: 100%; overflow: hidden;\n                        }\n                        iframe {\n                          position: absolute; top: 0; left: 0;\n                          width: 100%; height: 100%; border: 0;\n                        }\n                      </style>\n                    </head>\n                    <body>\n                      <iframe\n                        id=\"player\"\n                        src=\"",
                    embed,
                    "\"\n                        title=\"Trailer\"\n                        allow=\"accelerometer; autoplay; clipboard-write; encrypted-media; gyroscope; picture-in-picture; fullscreen\"\n                        allowfullscreen\n                        referrerpolicy=\"strict-origin-when-cross-origin\"></iframe>\n                      <script>\n                        // Nudge autoplay on TV WebViews that ignore the query flag.\n                        document.getElementById('player')?.focus();\n                      </script>\n                    </body>\n                    </html>\n                ");

            // Trim the indent: drop a blank first and last line and remove the
            // smallest leading whitespace shared by the non-blank lines.
            List<String> lines = StringsKt.lines(html);
            // Only non-blank lines count towards the shared indent, so empty lines, which have
            // zero width, cannot force it down to zero.
            ArrayList<String> nonBlankLines = new ArrayList<>();
            for (String line : lines) {
                if (!StringsKt.isBlank(line)) {
                    nonBlankLines.add(line);
                }
            }
            ArrayList<Integer> indents = new ArrayList<>(nonBlankLines.size());
            for (String text : nonBlankLines) {
                int indent = 0;
                // Counts leading whitespace characters; for example, 20 spaces followed by <html>
                // gives 20.
                while (indent < text.length() && CharsKt.isWhitespace(text.charAt(indent))) {
                    indent++;
                }
                indents.add(Integer.valueOf(indent));
            }
            // Stays null only if every line is blank, and in that case no indent is removed.
            Integer minIndent = null;
            for (Integer indent : indents) {
                if (minIndent == null || minIndent.compareTo(indent) > 0) {
                    minIndent = indent;
                }
            }
            int commonIndent = minIndent != null ? minIndent.intValue() : 0;
            int lastIndex = lines.size() - 1;
            ArrayList<String> keptLines = new ArrayList<>();
            int index = 0;
            for (String text : lines) {
                // Keeps every middle line, but the first or last line only if it is non-blank;
                // here the first line is just the leading newline and the last holds only spaces,
                // so both are dropped. drop removes commonIndent characters, or the whole line if
                // it is shorter. For example, with commonIndent 20, a line with 22 leading spaces
                // keeps 2.
                if (index != 0 && index != lastIndex || !StringsKt.isBlank(text)) {
                    keptLines.add(StringsKt.drop(text, commonIndent));
                }
                index++;
            }
            // The capacity is the original length, which the trimmed text cannot exceed.
            StringBuilder builder = new StringBuilder(html.length());
            builder.append(String.join("\n", keptLines));

            // The nocookie origin serves as the base URL, so the page is treated as coming from
            // that https origin. The last argument is the history URL: the watch URL when an id
            // was found, otherwise null.
            webView.loadDataWithBaseURL("https://www.youtube-nocookie.com", builder.toString(), "text/html", "utf-8", videoId.length() > 0 ? TrailerUrls.INSTANCE.youtubeWatchUrl(videoId) : null);
        } else {
            // Any other URL is loaded directly.
            webView.loadUrl(url);
        }

        // Set only after loading starts; an early finish leaves it null, which is why the
        // lifecycle callbacks check it.
        this.webView = webView;
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(webView, lp);
    }

    private WebView webView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Escape close the player.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // Returning true marks the key as consumed, so the superclass never handles Back or
            // Escape.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses the WebView before the activity pauses, so media stops while the screen is
        // hidden.
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Stops loading and blanks the page before destroy so playback and network work end;
            // the field is cleared afterwards so later callbacks skip the destroyed view.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {}
    }
}
