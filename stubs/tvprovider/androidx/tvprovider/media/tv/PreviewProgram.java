// Stand-in for androidx.tvprovider's PreviewProgram (not served by the registry): a preview program's
// columns of the platform's TvContract.PreviewPrograms, with the setters the app calls.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract.PreviewPrograms;
import android.net.Uri;

/**
 * Collects preview-program columns from TvContract.PreviewPrograms in the builder's ContentValues.
 * build() and toContentValues() each return a new copy, so later setter calls do not change a
 * built program, and editing a returned copy does not change the program.
 */
public final class PreviewProgram {
    private final ContentValues values;

    private PreviewProgram(ContentValues values) {
        this.values = values;
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setChannelId(long channelId) {
            values.put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            values.put(PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_POSTER_ART_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setIntentUri(Uri uri) {
            values.put(PreviewPrograms.COLUMN_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setInternalProviderId(String id) {
            values.put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id);
            return this;
        }

        public Builder setWeight(int weight) {
            values.put(PreviewPrograms.COLUMN_WEIGHT, weight);
            return this;
        }

        public Builder setDurationMillis(int millis) {
            values.put(PreviewPrograms.COLUMN_DURATION_MILLIS, millis);
            return this;
        }

        public Builder setReleaseDate(String date) {
            values.put(PreviewPrograms.COLUMN_RELEASE_DATE, date);
            return this;
        }

        public Builder setGenre(String genre) {
            values.put("genre", genre);
            return this;
        }

        public Builder setReviewRating(String rating) {
            values.put(PreviewPrograms.COLUMN_REVIEW_RATING, rating);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }
    }
}
