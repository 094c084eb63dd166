// Stand-in for androidx.tvprovider's PreviewChannelHelper (not served by the registry): publishes
// preview channels, their logos and programs to the TV provider through the platform's TvContract.
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;
import java.io.IOException;
import java.io.OutputStream;

public class PreviewChannelHelper {
    private static final String TAG = "PreviewChannelHelper";
    private final Context context;

    public PreviewChannelHelper(Context context) {
        this.context = context;
    }

    /**
     * Inserts the channel with its logo and asks the system to show it on the home screen; -1 when
     * the app may no longer write to the TV provider.
     */
    public long publishDefaultChannel(PreviewChannel channel) throws IOException {
        long channelId = -1L;
        try {
            Uri channelUri = context.getContentResolver().insert(TvContract.Channels.CONTENT_URI, channel.toContentValues());
            // A null or empty result URI is thrown as an exception to the caller.
            if (channelUri == null || channelUri.equals(Uri.EMPTY)) {
                throw new NullPointerException("Channel insertion failed");
            }
            long insertedId = ContentUris.parseId(channelUri);
            // If the logo step fails, the just-inserted channel row is deleted, so no half-created
            // channel remains.
            if (!addChannelLogo(insertedId, channel.logo)) {
                context.getContentResolver().delete(TvContract.buildChannelUri(insertedId), null, null);
                throw new IOException("Failed to add logo, so channel (ID=" + insertedId + ") was not created");
            }
            channelId = insertedId;
        } catch (SecurityException e) {
            Log.e(TAG, "Your app's ability to insert data into the TvProvider may have been revoked.", e);
        }
        // Without this request a preview channel is not browsable.
        TvContract.requestChannelBrowsable(context, channelId);
        return channelId;
    }

    // Stores the channel's logo; false when there is none or it cannot be written.
    private boolean addChannelLogo(long channelId, Bitmap logo) {
        if (logo == null) return false;
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            return out != null && logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.i(TAG, "Failed to add logo to the channel", e);
            return false;
        }
    }

    /** Inserts the program; its id, or -1 when the provider gave none. */
    public long publishPreviewProgram(PreviewProgram program) {
        Uri uri = context.getContentResolver().insert(TvContract.PreviewPrograms.CONTENT_URI, program.toContentValues());
        return uri == null ? -1L : ContentUris.parseId(uri);
    }
}
