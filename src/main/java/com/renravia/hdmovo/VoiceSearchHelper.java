/*
 * Runs one voice query through the platform SpeechRecognizer for a host fragment and reports the
 * transcript and the listening and idle transitions through three callbacks. start() checks
 * RECORD_AUDIO and either begins listening or shows an explanation dialog whose allow button fires
 * the permission launcher registered in the constructor; a denial leads to a dialog that can open
 * the app's settings page. The listening, starting and speechRecognizer fields are the shared
 * state, and stopRecognizer clears listening and releases the recognizer before any recognition
 * outcome is reported. Most paths that end a session finish with onIdle, so the host can reset its
 * UI.
 */
package com.renravia.hdmovo;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Audio-only voice search via Android's built-in speech recognition.
 *
 * <p>Usage: create instance with host fragment + callbacks, then call
 * {@link #start()} from a voice-search click. {@link #stop()} releases
 * resources.
 */
public final class VoiceSearchHelper {

    /**
     * Log tag for the warnings written when the recognizer is missing, fails or reports an error.
     */
    private static final String TAG = "VoiceSearch";

    public static final Companion Companion = new Companion();

    @NonNull
    private final Fragment host;
    /**
     * Resolved through host.getString each time a recognition intent is built, so the host must be
     * attached at that point.
     */
    @StringRes
    private final int promptRes;
    /**
     * Receives the non-empty transcript that the normalizer picked; it is called only from
     * onResults, just before onIdle.
     */
    @NonNull
    private final Function1<String, Unit> onTranscript;
    /**
     * Fired after a recognizer is created and stored, before its listener is attached and
     * listening starts.
     */
    @NonNull
    private final Function0<Unit> onListening;
    /**
     * Fired when a session ends or is abandoned: a dismiss button, an error, an empty result, a
     * success, or stop(), which calls it even when nothing was running.
     */
    @NonNull
    private final Function0<Unit> onIdle;

    /**
     * Non-null only between a successful create in listenWithSpeechRecognizer and the next
     * stopRecognizer, which nulls it before cancelling and destroying.
     */
    @Nullable
    private SpeechRecognizer speechRecognizer;
    /**
     * True from a successful recognizer creation until stopRecognizer; start() returns at once
     * while it is set.
     */
    private boolean listening;
    /** Guards against overlapping starts for a short time after {@link #start()}. */
    private boolean starting;
    /**
     * Registered once in the constructor; each result goes to onPermissionResult.
     */
    @NonNull
    private final ActivityResultLauncher<String> permissionLauncher;

    /**
     * Construct this while the host is being created, such as a field initializer or onCreate,
     * because Fragment.registerForActivityResult throws once the fragment is past its created
     * state.
     */
    public VoiceSearchHelper(
            @NonNull final Fragment host,
            @StringRes final int promptRes,
            @NonNull final Function1<String, Unit> onTranscript,
            @NonNull final Function0<Unit> onListening,
            @NonNull final Function0<Unit> onIdle) {
        this.host = host;
        this.promptRes = promptRes;
        this.onTranscript = onTranscript;
        this.onListening = onListening;
        this.onIdle = onIdle;
        this.permissionLauncher = host.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> onPermissionResult(granted));
    }

    // Bits 8 and 16 of the mask replace onListening and onIdle with no-ops.
    public VoiceSearchHelper(
            Fragment host,
            int promptRes,
            Function1<String, Unit> onTranscript,
            Function0<Unit> onListening,
            Function0<Unit> onIdle,
            int defaultsMask,
            DefaultConstructorMarker marker) {
        // Each flagged slot gets a fresh lambda that returns Unit.INSTANCE; for example mask 0x18
        // replaces both callbacks, while mask 8 keeps the caller's onIdle.
        this(host, promptRes, onTranscript,
                (defaultsMask & 8) != 0 ? () -> Unit.INSTANCE : onListening,
                (defaultsMask & 0x10) != 0 ? () -> Unit.INSTANCE : onIdle);
    }

    /**
     * Starts voice recognition, asking for the microphone permission first if needed.
     * Skips if already starting or listening.
     */
    public void start() {
        // Drops repeated taps that come within 500 ms of a start or while a recognizer is live.
        if (!host.isAdded() || starting || listening) {
            return;
        }
        starting = true;
        View fragmentView = host.getView();
        if (fragmentView != null) {
            // A task posted on the host view clears the guard 500 ms later.
            fragmentView.postDelayed(() -> {
                starting = false;
            }, 500);
        }
        Context context = host.getContext();
        if (context == null) {
            return;
        }
        // A granted permission goes straight to listening. Otherwise the explanation dialog shows
        // first.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            listenWithSpeechRecognizer();
        } else {
            explainAndRequestMic();
        }
    }

    /**
     * Releases any recognizer and clears listening, then reports idle even if no session was
     * active; starting is left to its posted reset.
     */
    public void stop() {
        stopRecognizer();
        onIdle.invoke();
    }

    // ------------------------------------------------------------------
    // Permission
    // ------------------------------------------------------------------

    private void onPermissionResult(final boolean granted) {
        // Launcher callback: a grant goes straight to listening and a denial goes to the settings
        // dialog.
        if (granted) {
            listenWithSpeechRecognizer();
        } else {
            showSettingsFallback();
        }
    }

    private void explainAndRequestMic() {
        final FragmentActivity activity = host.getActivity();
        if (activity == null) {
            return;
        }
        // True when the rationale check returns false, which the platform does before any request
        // and after a permanent denial; the tap handler compares it with a second reading.
        final boolean systemPromptMightShow = !ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.RECORD_AUDIO);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.search_voice_permission_title)
                .setMessage(R.string.search_voice_permission_message)
                .setNegativeButton(R.string.dismiss_error, (dialog, which) -> onIdle.invoke())
                .setPositiveButton(R.string.search_voice_permission_allow, (dialog, which) -> {
                    // Goes to settings only when the rationale check was true at open and is false at tap. Every
                    // other combination launches the request.
                    if (!systemPromptMightShow
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
                        showSettingsFallback();
                    } else {
                        // The system prompt's outcome comes back through the launcher to
                        // onPermissionResult.
                        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                    }
                })
                .show();
    }

    /**
     * Reached after a denial or a permission error from the recognizer; both buttons end with
     * onIdle, and opening settings reports idle at once instead of waiting for the user to come
     * back.
     */
    private void showSettingsFallback() {
        final FragmentActivity activity = host.getActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.search_voice_permission_title)
                .setMessage(R.string.search_voice_permission_settings)
                .setNegativeButton(R.string.dismiss_error, (dialog, which) -> onIdle.invoke())
                .setPositiveButton(R.string.search_voice_open_settings, (dialog, which) -> {
                    // Points at this app's own details page in system settings through a
                    // package-scheme URI.
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // startActivity throws ActivityNotFoundException when nothing handles the
                    // intent; the toast covers that, and onIdle still runs afterwards.
                    try {
                        activity.startActivity(intent);
                    } catch (final Exception ignored) {
                        Toast.makeText(activity, R.string.search_voice_unavailable, Toast.LENGTH_LONG)
                                .show();
                    }
                    onIdle.invoke();
                })
                .show();
    }

    // ------------------------------------------------------------------
    // Speech recognizer
    // ------------------------------------------------------------------

    private void listenWithSpeechRecognizer() {
        // Called from start() when the permission is already held and from the permission callback
        // after a grant; with no context it returns without touching state or callbacks.
        final Context context = host.getContext();
        if (context == null) {
            return;
        }
        // Releases any earlier recognizer first, so speechRecognizer holds at most one.
        stopRecognizer();
        // With no recognition service on the device, the user is told and the helper goes idle
        // without creating anything.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Log.w(TAG, "SpeechRecognizer unavailable");
            Toast.makeText(context, R.string.search_voice_unavailable, Toast.LENGTH_LONG).show();
            onIdle.invoke();
            return;
        }
        SpeechRecognizer recognizer;
        // A throwing create is turned into null so both failures share the one toast-and-idle path
        // below.
        try {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        } catch (final Exception e) {
            Log.w(TAG, "createSpeechRecognizer failed", e);
            recognizer = null;
        }
        if (recognizer == null) {
            Toast.makeText(context, R.string.search_voice_unavailable, Toast.LENGTH_LONG).show();
            onIdle.invoke();
            return;
        }
        // State is set and onListening fired before startListening; if that call throws, the catch
        // below undoes it through stopRecognizer and onIdle.
        speechRecognizer = recognizer;
        listening = true;
        onListening.invoke();

        // Only onError and onResults act; the other callbacks do nothing.
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                // Mic is on; UI already in onListening state.
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int error) {
                // Each error first releases the recognizer and then maps its code to a toast; for
                // example ERROR_NO_MATCH shows search_voice_failed, while ERROR_NETWORK falls to
                // the default and shows search_voice_unavailable.
                Log.w(TAG, "SpeechRecognizer error=" + error);
                stopRecognizer();
                final int msg;
                switch (error) {
                    case SpeechRecognizer.ERROR_NO_MATCH:
                    case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    case SpeechRecognizer.ERROR_CLIENT:
                        msg = R.string.search_voice_failed;
                        break;
                    case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                        msg = R.string.search_voice_permission_settings;
                        break;
                    default:
                        msg = R.string.search_voice_unavailable;
                        break;
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                // A permission error opens the settings dialog instead of going idle at once; that
                // dialog's buttons call onIdle later.
                if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                    showSettingsFallback();
                } else {
                    onIdle.invoke();
                }
            }

            @Override
            public void onResults(Bundle results) {
                // The recognizer is released before the results are read, so listening is already
                // false when the callbacks run.
                stopRecognizer();
                // A null bundle passes a null list to pick; spoken.length() is called without a
                // null check, so pick must return non-null, and an empty string is treated as a
                // failed recognition.
                final String spoken = VoiceQueryNormalizer.INSTANCE.pick(
                        results != null
                                ? results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                                : null);
                if (spoken.length() == 0) {
                    Toast.makeText(context, R.string.search_voice_failed, Toast.LENGTH_SHORT).show();
                    onIdle.invoke();
                    return;
                }
                // The transcript goes out before onIdle, so the host has the text before its
                // idle-state handling runs.
                onTranscript.invoke(spoken);
                onIdle.invoke();
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

        try {
            // If startListening throws, the catch releases the recognizer and clears the listening
            // state set above, then reports idle.
            recognizer.startListening(recognizeIntent());
        } catch (final Exception e) {
            Log.w(TAG, "startListening failed", e);
            stopRecognizer();
            Toast.makeText(context, R.string.search_voice_unavailable, Toast.LENGTH_SHORT).show();
            onIdle.invoke();
        }
    }

    @NonNull
    private Intent recognizeIntent() {
        // Builds a free-form request in the device locale that asks for final results only,
        // without partial ones.
        final Context context = host.getContext();
        // A missing context yields an empty package, which the isBlank check below keeps out of
        // the intent.
        String callingPackage = context != null ? context.getPackageName() : null;
        if (callingPackage == null) {
            callingPackage = "";
        }
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // host.getString needs an attached host; this is reached only after the caller found a
        // non-null context.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, host.getString(promptRes));
        // Sends a BCP 47 tag, for example "en-US" for Locale.US.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        // Asks for up to five candidates, which go to pick in onResults.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        if (!StringsKt.isBlank(callingPackage)) {
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, callingPackage);
        }
        return intent;
    }

    /**
     * Can be called repeatedly: it clears listening even with no recognizer, and it nulls the
     * field before cancel and destroy, so a nested call from a callback finds null and returns.
     */
    private void stopRecognizer() {
        listening = false;
        final SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer == null) {
            return;
        }
        speechRecognizer = null;
        // Cancel and destroy are wrapped separately, so a throwing cancel still lets destroy run.
        try {
            recognizer.cancel();
        } catch (final Exception ignored) {
            // Ignore
        }
        try {
            recognizer.destroy();
        } catch (final Exception ignored) {
            // Ignore
        }
    }

    /**
     * Has only a private constructor and no members, so the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
