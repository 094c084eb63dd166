/*
 * Shows an update prompt built from an AppUpdateResult. Companion.intent copies the title, message
 * and URL into extras along with a blocking flag, and onCreate reads them back to fill the
 * activity_update layout. The update-now button opens the URL through AppUpdateChecker and is
 * hidden when there is no URL. The later button finishes the screen and is hidden when the prompt
 * is blocking. onBackPressed reads the same flag, so a blocking prompt cannot be backed out of.
 */
package com.renravia.hdmovo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import kotlin.text.StringsKt;

/**
 * "Update required" / "Update available" screen, launched with
 * [Companion.intent]. When `blocking=true` the back press is swallowed
 * and the "later" button is hidden; when `blocking=false` the user can
 * dismiss the screen via that button.
 */
public final class UpdateActivity extends FragmentActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public static Intent intent(Context context, AppUpdateResult result, boolean blocking) {
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.putExtra(EXTRA_TITLE, result.getTitle());
            intent.putExtra(EXTRA_MESSAGE, result.getMessage());
            intent.putExtra(EXTRA_UPDATE_URL, result.getUpdateUrl());
            intent.putExtra(EXTRA_BLOCKING, blocking);
            if (blocking) {
                // For a blocking prompt, starting in a new, cleared task removes the activities
                // already in that task, so the prompt is the only screen left.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            return intent;
        }
    }

    public static final String EXTRA_TITLE = "update_title";
    public static final String EXTRA_MESSAGE = "update_message";
    public static final String EXTRA_UPDATE_URL = "update_url";
    public static final String EXTRA_BLOCKING = "update_blocking";

    private static void onUpdateNowClick(UpdateActivity activity, String updateUrl, View view) {
        AppUpdateChecker.INSTANCE.openUpdateUrl(activity, updateUrl);
    }

    private static void onUpdateLaterClick(UpdateActivity activity, View view) {
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        // The default is true, so an intent without the flag is treated as blocking, the same
        // default onCreate uses.
        if (this.getIntent().getBooleanExtra(EXTRA_BLOCKING, true)) {
            // Swallow the back press on blocking updates.
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.Theme_HDMovo);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title == null) title = "";
        // A null or blank title falls back to the update_required string.
        if (StringsKt.isBlank(title)) title = getString(R.string.update_required);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message == null) message = "";
        String updateUrl = getIntent().getStringExtra(EXTRA_UPDATE_URL);
        boolean blocking = getIntent().getBooleanExtra(EXTRA_BLOCKING, true);

        TextView titleView = findViewById(R.id.update_title);
        titleView.setText(title);
        TextView messageView = findViewById(R.id.update_message);
        messageView.setText(message);

        View updateNow = findViewById(R.id.update_now_button);
        View later = findViewById(R.id.update_later_button);

        // With no URL the update-now button is hidden and focus moves to the later button; if the
        // prompt is also blocking, both buttons end up hidden.
        if (updateUrl == null || StringsKt.isBlank(updateUrl)) {
            updateNow.setVisibility(View.GONE);
            later.requestFocus();
        } else {
            updateNow.setOnClickListener(view -> onUpdateNowClick(this, updateUrl, view));
            updateNow.requestFocus();
        }

        if (blocking) {
            later.setVisibility(View.GONE);
        } else {
            later.setOnClickListener(view -> onUpdateLaterClick(this, view));
        }
    }
}
