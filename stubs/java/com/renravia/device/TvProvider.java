// Stand-in for the device's TV provider, content://android.media.tv (TvContract): the channels, their
// logos and the preview programs that apps publish to the home screen, kept in memory; with the TV
// input service that takes the requests to show a channel. The tests and the start register both
// (TvProvider.register()); it lives outside com.renravia.stubs so that it loads in Robolectric's sandbox.
package com.renravia.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.ITvInputManager;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

public final class TvProvider extends ContentProvider {
    private final Map<Long, ContentValues> channels = new TreeMap<>();
    private final Map<Long, ContentValues> programs = new TreeMap<>();
    private long nextId = 1;

    /** Installs this provider under TvContract.AUTHORITY, and a TV input service that lists no inputs. */
    public static TvProvider register() {
        InvocationHandler inputs = (proxy, method, args) -> method.getName().equals("getTvInputList") ? new ArrayList<>()
                : method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, (ITvInputManager) Proxy.newProxyInstance(
                ITvInputManager.class.getClassLoader(), new Class<?>[] {ITvInputManager.class}, inputs));
        return Robolectric.buildContentProvider(TvProvider.class).create(TvContract.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The table a URI names: channels for channel/..., preview programs for preview_program/... */
    private Map<Long, ContentValues> table(Uri uri) {
        return uri.getPathSegments().get(0).equals("channel") ? channels : programs;
    }

    /** The rows of the URI: one by id, a channel's programs (?channel=), or all. */
    private synchronized List<Long> rows(Uri uri) {
        Map<Long, ContentValues> table = table(uri);
        List<Long> ids = new ArrayList<>();
        String channel = uri.getQueryParameter("channel");
        for (Map.Entry<Long, ContentValues> row : table.entrySet()) {
            boolean byId = uri.getPathSegments().size() > 1 && row.getKey() != ContentUris.parseId(uri);
            boolean byChannel = channel != null && !channel.equals(row.getValue().getAsString(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID));
            if (!byId && !byChannel) ids.add(row.getKey());
        }
        return ids;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        table(uri).put(id, row);
        return ContentUris.withAppendedId(table(uri) == channels ? TvContract.Channels.CONTENT_URI : TvContract.PreviewPrograms.CONTENT_URI, id);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        Map<Long, ContentValues> table = table(uri);
        List<Long> ids = rows(uri);
        String[] columns = projection;
        if (columns == null) columns = ids.isEmpty() ? new String[] {"_id"} : table.get(ids.get(0)).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (long id : ids) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = table.get(id).get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        List<Long> ids = rows(uri);
        ids.forEach(table(uri)::remove);
        return ids.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    /** A channel's logo (channel/<id>/logo), kept as a file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File logo = new File(getContext().getCacheDir(), "tv-logo-" + uri.getPathSegments().get(1) + ".png");
        try {
            logo.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
