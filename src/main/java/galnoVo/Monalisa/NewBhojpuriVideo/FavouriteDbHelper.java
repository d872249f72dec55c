/*
 * Keeps favourite videos in a local SQLite table, one row per insert, holding the server's song id
 * and the fields needed to show the video again. Rows are added and removed by song id. A lookup
 * by song id tells whether a video is a favourite. All rows are read back in insertion order into
 * VideoInfo objects that are marked as favourites. The schema is at version 1, and any upgrade
 * drops the table together with its rows.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourite videos, one row each, keyed by the server's song id.
 */
public class FavouriteDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "favourites.db";
    private static final String TABLE = "favourite";

    public FavouriteDbHelper(Context context) {
        // Version 1. Raising this number runs onUpgrade, which discards every stored favourite.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id records insertion order. songId has no unique constraint, so adding
        // the same video twice stores two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, songId TEXT, title TEXT,"
                + " path TEXT, image TEXT, description TEXT, short_desc TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addFavourite(VideoInfo video) {
        ContentValues values = new ContentValues();
        values.put("songId", video.songId);
        values.put("title", video.title);
        values.put("path", video.path);
        values.put("image", video.image);
        values.put("description", video.description);
        values.put("short_desc", video.short_desc);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void removeFavourite(String songId) {
        // Deletes every row with this song id, so any duplicate rows go in the same call.
        getWritableDatabase().delete(TABLE, "songId = ?", new String[]{songId});
    }

    /**
     * The stored row's id, or "" when the video is not a favourite.
     */
    public String getFavouriteId(String songId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "songId = ?",
                new String[]{songId}, null, null, null);
        try {
            // Only the first match is read. A missing favourite gives an empty string, not null,
            // so callers test with isEmpty.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public void loadFavourites(ArrayList<VideoInfo> list) {
        // Ordered by id, so the list follows the order in which favourites were added. Rows are
        // appended to the given list, which is not cleared here.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                VideoInfo video = new VideoInfo();
                video.songId = cursor.getString(cursor.getColumnIndexOrThrow("songId"));
                video.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                video.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                video.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                video.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                video.short_desc = cursor.getString(cursor.getColumnIndexOrThrow("short_desc"));
                // A row is a favourite just by being stored, so the flag is set to "1" here rather
                // than read from a column.
                video.isFavourite = "1";
                list.add(video);
            }
        } finally {
            cursor.close();
        }
    }
}
