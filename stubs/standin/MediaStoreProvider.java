// Stand-in for Android's media store provider (authority "media"): the audio table MusicLibraryManage
// queries, in an in-memory SQLite database, indexed by file path and notifying as the system's
// scanner does (Robolectric's own fake provider does neither).
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The media store's audio rows: content://media/external/audio/media
 * ({@code MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) and .../media/&lt;id&gt;, columns
 * {@code _id} (INTEGER PRIMARY KEY AUTOINCREMENT), {@code _data} (TEXT, the file path),
 * {@code is_music} (INTEGER) and {@code _size} (INTEGER, bytes). Queries run with their
 * projection, selection, arguments and sort order as given (a row uri adds {@code _id=<id>}).
 * insert returns content://media/external/audio/media/&lt;id&gt; and notifies that uri, as the
 * system scanner does; delete and update notify the uri they were given.
 * <p>
 * Not in the app's manifest: the tests and the start register it with Robolectric's
 * ShadowContentResolver under "media" (Robolectric's fake provider turned off by the property
 * robolectric.installFakeMediaProvider=false). Each instance starts with an empty table.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "audio";

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/audio/media", AUDIO);
        MATCHER.addURI("media", "external/audio/media/#", AUDIO_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " is_music INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return MediaStore.Audio.Media.CONTENT_TYPE;
            case AUDIO_ID:
                return MediaStore.Audio.Media.ENTRY_CONTENT_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != AUDIO) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        long id = db.insert(TABLE, null, values);
        Uri rowUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(TABLE, values, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
                return selection;
            case AUDIO_ID:
                String byId = "_id=" + ContentUris.parseId(uri);
                return selection == null || selection.isEmpty() ? byId : byId + " and (" + selection + ")";
            default:
                throw new IllegalArgumentException("Unknown uri: " + uri);
        }
    }
}
