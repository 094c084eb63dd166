// Stand-in for the device's speech recognizer, which Robolectric does not run: a shadow of the
// platform's SpeechRecognizerImpl (on Robolectric's own) that answers each startListening with the
// text given to say() as the recognition result (no text: no match), and a recognition service
// listed in the package manager, so that SpeechRecognizer.isRecognitionAvailable holds. Tests and
// the start register it with @Config(shadows = SpeechStandIn.class) and call install().
package com.renravia.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizerImpl;
import static org.robolectric.Shadows.shadowOf;

@Implements(className = "android.speech.SpeechRecognizerImpl", isInAndroidSdk = false, minSdk = 35)
public class SpeechStandIn extends ShadowSpeechRecognizerImpl {
    private static String spoken;

    /** The device gets a recognizer. */
    public static void install(Context context) {
        ComponentName service = new ComponentName("com.renravia.speech", "com.renravia.speech.RecognitionService");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(context.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** What the user says next. */
    public static void say(Context context, String text) {
        install(context);
        spoken = text;
    }

    @Implementation
    @Override
    protected void startListening(Intent intent) {
        super.startListening(intent);
        String text = spoken;
        spoken = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (text == null) {
                triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            Bundle results = new Bundle();
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
            triggerOnResults(results);
        });
    }
}
