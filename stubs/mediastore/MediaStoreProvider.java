// Stands in for the device's media store (authority "media"): the files of external storage in
// SQLite, with the columns the app's queries read.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * content://media/external/file lists every indexed file; content://media/external/images/media
 * is a view over the same table holding the image/* rows. Selection, arguments and sort order go
 * to SQLite as given, so a sort order ending in "limit N offset M" pages the rows.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int FILES = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only these two uris match; the platform provider also serves per-row uris such as
        // external/images/media/<id> and the audio and video tables, and all of these throw
        // IllegalArgumentException here.
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/file", FILES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No file name: the database lives in memory as long as this provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only the columns the app reads; the platform's files table has many more, and a
                // projection naming any other column fails here.
                db.execSQL("CREATE TABLE files ("
                        + FileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + FileColumns.DATA + " TEXT, "
                        + FileColumns.DISPLAY_NAME + " TEXT, "
                        + FileColumns.TITLE + " TEXT, "
                        + FileColumns.MIME_TYPE + " TEXT, "
                        + FileColumns.SIZE + " INTEGER, "
                        + FileColumns.DATE_ADDED + " INTEGER, "
                        + FileColumns.DATE_MODIFIED + " INTEGER, "
                        + FileColumns.BUCKET_ID + " INTEGER, "
                        + FileColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                        + MediaStore.Images.ImageColumns.PICASA_ID + " TEXT)");
                db.execSQL("CREATE VIEW images AS SELECT * FROM files WHERE "
                        + FileColumns.MIME_TYPE + " LIKE 'image/%'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Rows go to the files table whichever of the two uris is given; the images uri shows them
     * when their mime type is image/*.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("files", null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        // The platform provider answers with the MIME type of the uri's rows, such as
        // vnd.android.cursor.dir/image; this stub gives null.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The platform provider deletes the matching rows; here every call throws.
        throw new UnsupportedOperationException("the app does not delete from the media store");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The platform provider updates rows; here every call throws.
        throw new UnsupportedOperationException("the app does not update the media store");
    }

    private static String table(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case IMAGES:
                return "images";
            case FILES:
                return "files";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * Indexes a file as the media scanner would: path, name, title (name without extension), MIME
     * type from the extension, size, dates in seconds, and the parent folder as its bucket (id =
     * hash of the lower-cased folder path, as the platform computes it). Returns the row's uri.
     */
    public static Uri scan(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        File parent = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put(FileColumns.DATA, file.getAbsolutePath());
        values.put(FileColumns.DISPLAY_NAME, name);
        values.put(FileColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
        values.put(FileColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        values.put(FileColumns.SIZE, file.length());
        values.put(FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(FileColumns.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put(FileColumns.BUCKET_DISPLAY_NAME, parent.getName());
        return context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }
}
