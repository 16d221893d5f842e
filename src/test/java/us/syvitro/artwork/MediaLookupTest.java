package us.syvitro.artwork;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.database.FavoritesDatabase;
import us.syvitro.loader.SongLoader;
import us.syvitro.model.AlbumRef;
import us.syvitro.model.Song;

import static org.junit.Assert.assertEquals;

/** MediaLookup's song, album and favourites lists over the songs the media store holds. */
@RunWith(RobolectricTestRunner.class)
public class MediaLookupTest {

    private Context context;

    @Before
    public void fillMediaStore() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The songs are told apart by their album ids, the one field a Song shows.
        song(1, "/music/Alpha.mp3", 11, 1, 2, 200000, 1, 1);
        song(2, "/music/sub/Beta.mp3", 12, 1, 1, 180000, 60, 1);
        song(3, "/music/Ring.ogg", 13, 2, 1, 5000, 1, 0);
        song(4, "/music/Chime.mp3", 14, 2, 1, 30000, 2, 1);
    }

    @Test
    public void folderAndRecentSongsAreFilteredAsAsked() {
        // Only music directly inside the folder, by track number.
        assertEquals("[14, 11]", albumIds(MediaLookup.getSongsByFolder(context, "/music")));
        PreferenceHelper.getInstance(context).putBoolean("hide_short_tracks", true);
        try {
            assertEquals("[11]", albumIds(MediaLookup.getSongsByFolder(context, "/music")));
        } finally {
            PreferenceHelper.getInstance(context).putBoolean("hide_short_tracks", false);
        }
        context.getSharedPreferences("ignore", 0).edit().putString("excluded", "/old/music/Alpha%,/music/Alpha%,").commit();
        assertEquals("[14]", albumIds(MediaLookup.getSongsByFolder(context, "/music")));
        // Taking one path off the list leaves a longer path that ends the same way.
        PreferenceHelper.removeExcluded("/music/Alpha%", context);
        assertEquals("[/old/music/Alpha]", String.valueOf(PreferenceHelper.getExcludedItems(context)));
        assertEquals("[11, 14]", albumIds(MediaLookup.getSongsByFolder(context, "/music")));
        context.getSharedPreferences("ignore", 0).edit().putString("ignoreall", "11,1,").commit();
        PreferenceHelper.removeIgnored("1", context);
        assertEquals("[11]", String.valueOf(PreferenceHelper.getIgnoredItems(context)));
        // The recently added music (SongLoader's 28 days), newest first.
        assertEquals("[11, 14]", albumIds(MediaLookup.getSongsById(context, -2L)));
        assertEquals("[11, 14]", albumIds((List<Song>) new SongLoader(context).loadInBackground()));
    }

    @Test
    public void playlistGenreAndArtistQueries() {
        member("playlists", 5, 2, 0);
        member("playlists", 5, 1, 1);
        member("genres", 7, 1, 0);
        member("genres", 7, 4, 0);

        assertEquals("[12, 11]", albumIds(MediaLookup.getSongsById(context, 5L)));
        assertEquals("[14, 11]", albumIds(MediaLookup.getSongsByGenre(context, 7L)));
        List<Long> albums = new ArrayList<>();
        for (AlbumRef album : MediaLookup.getAlbumsByArtist(context, 1L)) albums.add(album.getId());
        assertEquals("[11, 12]", albums.toString());
    }

    @Test
    public void favouritesDatabaseStoresAndListsFavourites() {
        SQLiteDatabase db = FavoritesDatabase.getInstance(context).getWritableDatabase();
        db.delete("favourites", null, null);
        // Newer media stores hand out album ids beyond the int range.
        db.insert("favourites", null, favourite(1, 4294967307L, 1, 3, 100, 0));
        db.insert("favourites", null, favourite(2, 12, 0, 5, 200, 4));

        assertEquals("[4294967307]", albumIds(MediaLookup.getSongsById(context, -1L)));
        assertEquals("[12, 4294967307]", albumIds(MediaLookup.getSongsById(context, -3L)));
        assertEquals("[12, 4294967307]", albumIds(MediaLookup.getSongsById(context, -4L)));
        assertEquals("[12]", albumIds(MediaLookup.getSongsById(context, -5L)));
    }

    private static String albumIds(List<Song> songs) {
        List<Long> ids = new ArrayList<>();
        for (Song song : songs) ids.add(song.getAlbumId());
        return ids.toString();
    }

    private void song(long id, String path, int albumId, int artistId, int track, int duration, int daysAgo, int isMusic) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String title = name.substring(0, name.indexOf('.'));
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", title);
        values.put("title_key", title.toLowerCase());
        values.put("album", "Album " + albumId);
        values.put("album_id", albumId);
        values.put("artist", "Artist " + artistId);
        values.put("artist_id", artistId);
        values.put("track", track);
        values.put("duration", duration);
        values.put("year", 2000);
        values.put("date_added", System.currentTimeMillis() / 1000 - daysAgo * 86400L);
        values.put("_size", 1000);
        values.put("mime_type", "audio/mpeg");
        values.put("is_music", isMusic);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void member(String kind, long listId, long audioId, int order) {
        ContentValues values = new ContentValues();
        values.put("audio_id", audioId);
        values.put("play_order", order);
        context.getContentResolver().insert(Uri.parse("content://media/external/audio/" + kind + "/" + listId + "/members"), values);
    }

    private static ContentValues favourite(long songId, long albumId, int isFavourite, int playCount, long timePlayed, int rating) {
        ContentValues values = new ContentValues();
        values.put("songid", songId);
        values.put("songname", "Song " + songId);
        values.put("albumname", "Album " + albumId);
        values.put("artistname", "Artist");
        values.put("playcount", playCount);
        values.put("duration", 200000);
        values.put("path", "/music/" + songId + ".mp3");
        values.put("album_id", albumId);
        values.put("artist_id", 1);
        values.put("is_favourite", isFavourite);
        values.put("timeplayed", timePlayed);
        values.put("rating", rating);
        return values;
    }

    /**
     * Robolectric has no media provider: this one keeps audio rows and playlist or genre members in
     * memory and answers the audio, members and artist-albums addresses with the columns they have
     * (any other address, such as MediaStore.Files, reads the audio rows, media_type included).
     */
    public static class MediaProvider extends ContentProvider {
        private static final String COLUMNS = "title, title_key, artist, artist_id, album, album_id, duration, track, year, "
                + "_data, _display_name, date_added, _size, mime_type, is_music, media_type";
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, " + COLUMNS + ")");
            db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, list TEXT, audio_id INTEGER, play_order INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            String table = "audio";
            if (path.size() == 5 && path.get(4).equals("members")) {
                String id = path.get(2).equals("playlists") ? "m._id" : "a._id";
                table = "(SELECT " + id + " AS _id, audio_id, play_order, " + COLUMNS + " FROM members m JOIN audio a ON a._id = m.audio_id"
                        + " WHERE list = '" + path.get(2) + Long.parseLong(path.get(3)) + "')";
            } else if (path.size() == 5 && path.get(4).equals("albums")) {
                table = "(SELECT album_id AS _id, artist, album, album AS album_key, COUNT(*) AS numsongs, MIN(year) AS minyear,"
                        + " COUNT(*) AS numsongs_by_artist FROM audio WHERE artist_id = " + Long.parseLong(path.get(3)) + " GROUP BY album_id)";
            }
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<String> path = uri.getPathSegments();
            String table = "audio";
            if (path.size() == 5 && path.get(4).equals("members")) {
                values.put("list", path.get(2) + Long.parseLong(path.get(3)));
                table = "members";
            }
            return ContentUris.withAppendedId(uri, db.insert(table, null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
