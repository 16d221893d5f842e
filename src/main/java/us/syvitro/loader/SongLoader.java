/*
 * Loads songs that were added to the device's MediaStore in the last 28 days, newest first, and
 * turns each row into a Song. queryRecentSongs builds the filter and opens the cursor, and
 * loadInBackground reads each row and then closes the cursor. The loadInBackground override
 * replaces the base class path to loadData, so loadData only forwards to it. The list is returned
 * as an Object because the raw base type is used.
 */
package us.syvitro.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.artwork.MediaLookup;
import us.syvitro.model.Song;

public final class SongLoader extends AsyncDataLoader
{
    public static Cursor queryRecentSongs(final Context context)
    {
            // Only songs added during the last 28 days
            final StringBuilder selection = new StringBuilder();
            selection.append("is_music=1");
            selection.append(" AND title != ''");
            selection.append(" AND " + MediaStore.Audio.AudioColumns.DATE_ADDED + ">");
            // DATE_ADDED is stored in seconds, hence dividing the milliseconds by 1000; 2419200 is
            // 28 × 86400 seconds.
            selection.append(System.currentTimeMillis() / 1000L - 2419200L);

            // The projection order fixes the indexes read below: 0 id, 1 title, 2 artist, 3 album,
            // 4 duration. The two id columns are looked up by name instead.
            final Cursor cursor = MediaLookup.queryMedia(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST_ID}, selection.toString(), null,
                    MediaStore.Audio.Media.DATE_ADDED + " DESC");
                    
            return cursor;
	}
	
    @Override
    public final Object loadInBackground()
    {
        Cursor c = queryRecentSongs(getContext());
        // Filled here and handed over whole; deliverResult stores it in data.
        final List<Song> songs = new ArrayList<Song>();

        // A null cursor or one with no rows skips the loop, leaving the list empty.
        if (c != null && c.moveToFirst())
        {
            do
            {
                final long id = c.getLong(0);
                final String title = c.getString(1);
                final String artist = c.getString(2);
                final String album = c.getString(3);
                final int duration = c.getInt(4);
                final long albumid = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                final long artistid = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));

                // Play count starts at 0, and position is the row's cursor index, so it follows
                // the date-descending order.
                Song song = new Song(id, title, artist, album, duration, albumid, artistid, 0, c.getPosition());
                song.setGenre(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumid)
                        .toString());
                songs.add(song);
            }
            while (c.moveToNext());
        }

        if (c != null)
        {
            c.close();
        }

        // When the cursor is null or empty, the list is empty.
        return songs;
    }

    public SongLoader(final Context context)
    {
        super(context);
    }

    @Override
    public final Object loadData()
    {
        // This calls this class's loadInBackground override, not the base one, so the two methods
        // don't call each other in a loop.
        return loadInBackground();
    }
}
