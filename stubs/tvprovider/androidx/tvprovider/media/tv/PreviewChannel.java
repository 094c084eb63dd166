// Stand-in for androidx.tvprovider's PreviewChannel (not served by the registry): a preview channel's
// columns of the platform's TvContract.Channels and its logo, with the members the app calls.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Holds a preview channel's columns in ContentValues, built through Builder or read from a cursor
 * row; unlike androidx.tvprovider, Columns.PROJECTION lists only the id and internal provider id,
 * and most of the library's getters and setters are absent.
 */
public final class PreviewChannel {
    /** The columns a channel is read with: those that the app reads of it. */
    public interface Columns {
        String[] PROJECTION = {TvContract.Channels._ID, TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID};
    }

    final ContentValues values;
    final Bitmap logo;

    private PreviewChannel(ContentValues values, Bitmap logo) {
        this.values = values;
        this.logo = logo;
    }

    public static PreviewChannel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new PreviewChannel(values, null);
    }

    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    public String getInternalProviderId() {
        return values.getAsString(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();
        private Bitmap logo;

        public Builder setDisplayName(CharSequence name) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, name == null ? null : name.toString());
            return this;
        }

        /** A null description leaves the column out rather than storing null. */
        public Builder setDescription(CharSequence description) {
            if (description == null) values.remove(TvContract.Channels.COLUMN_DESCRIPTION);
            else values.put(TvContract.Channels.COLUMN_DESCRIPTION, description.toString());
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Builder setAppLinkIntent(Intent intent) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
                    Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)).toString());
            return this;
        }

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public PreviewChannel build() {
            values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
            if (TextUtils.isEmpty(values.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME))) {
                throw new IllegalStateException("Need channel name. Use method setDisplayName(String) to set it.");
            }
            if (TextUtils.isEmpty(values.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI))) {
                throw new IllegalStateException(
                        "Need app link intent uri for channel. Use method setAppLinkIntent or setAppLinkIntentUri to set it.");
            }
            return new PreviewChannel(values, logo);
        }
    }
}
