/*
 * Keeps one shared SQLite helper for the database file favorites.db at schema version 7. The
 * database has one favourites table with one row per song, holding its ids, names, play count,
 * duration, path, a favourite flag, last-played time and rating. getInstance builds the helper
 * lazily under a class lock, and any upgrade drops the table and rebuilds it empty.
 */
package us.syvitro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLiteOpenHelper for handling favorites queries
 */
public final class FavoritesDatabase extends SQLiteOpenHelper
{
	/**
	 * Built from the application context, so this static reference never holds on to an activity.
	 */
	private static FavoritesDatabase instance = null;


    private FavoritesDatabase(final Context context)
    {
        super(context, "favorites.db", null, 7);
    }

    public final static FavoritesDatabase getInstance(final Context context)
    {
        // The lock stops two first-time callers on different threads from each creating a helper.
        synchronized (FavoritesDatabase.class)
        {
            if (instance == null)
            {
                instance = new FavoritesDatabase(context.getApplicationContext());
            }
        }
        return instance;
    }    

    @Override
    public final void onCreate(final SQLiteDatabase db)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("favourites");
        builder.append(" (");
        builder.append("songid" + " LONG NOT NULL,");
        builder.append("songname" + " TEXT NOT NULL,");
        builder.append("albumname" + " TEXT NOT NULL,");
        builder.append("artistname" + " TEXT NOT NULL,");
        builder.append("playcount" + " LONG NOT NULL,");
        builder.append("duration" + " LONG NOT NULL,");
        builder.append("path" + " TEXT NOT NULL,");
        builder.append("album_id" + " LONG NOT NULL, ");
        builder.append("artist_id" + " LONG NOT NULL, ");
        // Only is_favourite and rating have defaults (0); every other column is NOT NULL, so each
        // insert must supply all of them.
        builder.append("is_favourite" + " INTEGER DEFAULT 0, ");
        builder.append("timeplayed" + " LONG NOT NULL, ");
        builder.append("rating" + " INTEGER DEFAULT 0");
        
        builder.append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
    {
        // Every saved row is lost on a version increase, because the table is recreated rather
        // than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + "favourites");
        onCreate(db);
    }
}
