/*
 * Builds Song and AlbumRef lists from Android MediaStore content queries and from a "favourites"
 * table in a local SQLite database. The public entry points getSongsById, getSongsByGenre and
 * getSongsByFolder either route to querySongs or read the favourites table directly, and
 * getAlbumsByArtist reads albums. Every content query goes through queryMedia and safeQuery, which
 * turn failures into null; callers then return shared empty lists. Filters and sort orders come
 * from PreferenceHelper. Each reader closes its cursor once the rows are copied, so callers only
 * ever hold plain lists.
 */
package us.syvitro.artwork;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.AppResources;
import us.syvitro.database.FavoritesDatabase;
import us.syvitro.loader.SongLoader;
import us.syvitro.model.AlbumRef;
import us.syvitro.model.Song;

public final class MediaLookup
{
	// Pre-allocated empty collections
	private static final long[] EMPTY_LONGS = new long[0];
	/**
	 * Returned for every empty or failed read; one instance is shared, so anything a caller added
	 * to it would show up in every later empty result.
	 */
	private static final List<Song> EMPTY_SONGS = new ArrayList<>(0);
	private static final List<AlbumRef> EMPTY_ALBUMS = new ArrayList<>(0);
	private static final List<Object> EMPTY_OBJECTS = new ArrayList<>(0);
	private static final List<Object> EMPTY_ITEMS = new ArrayList<>(0);
	private static final List<Object> EMPTY_ENTRIES = new ArrayList<>(0);

	// =========================================================================
	// Media store queries
	// =========================================================================

	/** Reads the songs of the cursor returned by SongLoader. */
	private static List<Song> getAllSongs(Context context) {
		// Columns 0 to 4 are read by position below, so the loader's projection must list id,
		// title, artist, album and duration in that order.
		Cursor cursor = SongLoader.queryRecentSongs(context);
		if (cursor == null) {
			return EMPTY_SONGS;
		}

		// Pre-sized from the row count, since every row becomes one Song.
		List<Song> songs = new ArrayList<>(cursor.getCount());

		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(0);
				String title = cursor.getString(1);
				String artistName = cursor.getString(2);
				String albumName = cursor.getString(3);
				int duration = cursor.getInt(4);
				// album_id and artist_id are looked up by name, so their place in the projection
				// does not matter.
				long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
				long artistId = cursor.getLong(cursor.getColumnIndex("artist_id"));
				// The row index in the cursor is kept as the song's position in the list.
				int position = cursor.getPosition();

				// Play count is 0 here; only the -1 branch of getSongsById reads the stored
				// playcount.
				Song song = new Song(id, title, artistName, albumName, duration, albumId, artistId, 0, position);
				song.setGenre(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString());
				songs.add(song);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return songs;
	}

	/** Returns the user-rated favourites. */
	private static List<Song> getRatedFavourites(Context context) {
		// Rows have rating > 0, highest rating first; column 0 is the songid aliased as _id.
		Cursor cursor = queryRatedFavourites(context);
		if (cursor != null) {
			List<Song> songs = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					String title = cursor.getString(cursor.getColumnIndex("songname"));
					String artistName = cursor.getString(cursor.getColumnIndex("artistname"));
					String albumName = cursor.getString(cursor.getColumnIndex("albumname"));
					int duration = cursor.getInt(cursor.getColumnIndex("duration"));
					long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
					long artistId = cursor.getLong(cursor.getColumnIndex("artist_id"));
					int position = cursor.getPosition();

					Song song = new Song(id, title, artistName, albumName, duration, albumId, artistId, 0, position);
					song.setGenre(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString());
					songs.add(song);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return songs;
		}
		return EMPTY_SONGS;
	}

	/** Returns recently played songs. */
	private static List<Song> getRecentlyPlayed(Context context) {
		// Rows have timeplayed > 0, newest first, so songs never played are left out.
		Cursor cursor = queryRecentlyPlayed(context);
		if (cursor != null) {
			List<Song> songs = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					String title = cursor.getString(cursor.getColumnIndex("songname"));
					String artistName = cursor.getString(cursor.getColumnIndex("artistname"));
					String albumName = cursor.getString(cursor.getColumnIndex("albumname"));
					int duration = cursor.getInt(cursor.getColumnIndex("duration"));
					long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
					long artistId = cursor.getLong(cursor.getColumnIndex("artist_id"));
					int position = cursor.getPosition();

					Song song = new Song(id, title, artistName, albumName, duration, albumId, artistId, 0, position);
					song.setGenre(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString());
					songs.add(song);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return songs;
		}
		return EMPTY_SONGS;
	}

	/** Returns most frequently played songs by playcount DESC. */
	private static List<Song> getMostPlayed(Context context) {
		// Every favourites row, highest playcount first, with no filter.
		Cursor cursor = queryMostPlayed(context);
		if (cursor != null) {
			List<Song> songs = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(0);
					String title = cursor.getString(cursor.getColumnIndex("songname"));
					String artistName = cursor.getString(cursor.getColumnIndex("artistname"));
					String albumName = cursor.getString(cursor.getColumnIndex("albumname"));
					int duration = cursor.getInt(cursor.getColumnIndex("duration"));
					long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
					long artistId = cursor.getLong(cursor.getColumnIndex("artist_id"));
					int position = cursor.getPosition();

					Song song = new Song(id, title, artistName, albumName, duration, albumId, artistId, 0, position);
					song.setGenre(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString());
					songs.add(song);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return songs;
		}
		return EMPTY_SONGS;
	}

	// =========================================================================
	// Song lists
	// =========================================================================

	/**
	 * Returns the songs of the given playlist id; the negative ids -1 to -5
	 * select the favourites, all songs, most played, recently played and rated lists.
	 */
	public static List<Song> getSongsById(Context context, Long id) {
		// A null id gives the shared empty list rather than running any query.
		if (id == null) return EMPTY_SONGS;

		// The -1 list reads columns with getColumnIndexOrThrow, so a missing column throws
		// IllegalArgumentException instead of yielding index -1.
		if (id == -1L) {
			// Favourites, ordered by playcount DESC.
			Cursor cursor = queryFavourites(context);
			if (cursor != null) {
				List<Song> retList = new ArrayList<Song>();
				if (cursor.moveToFirst()) {
					do {
						long songid = cursor.getLong(cursor.getColumnIndexOrThrow("songid"));
						String songname = cursor.getString(cursor.getColumnIndexOrThrow("songname"));
						String artistname = cursor.getString(cursor.getColumnIndexOrThrow("artistname"));
						String albumname = cursor.getString(cursor.getColumnIndexOrThrow("albumname"));
						int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
						long album_id = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
						long artist_id = cursor.getLong(cursor.getColumnIndexOrThrow("artist_id"));
						// Only this branch keeps the stored play count in the Song.
						int count = cursor.getInt(cursor.getColumnIndexOrThrow("playcount"));

						Song item = new Song(songid, songname, artistname, albumname, duration, album_id, artist_id, count, cursor.getPosition());
						item.setGenre(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album_id).toString());
						retList.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();
				return retList;
			}
			return EMPTY_SONGS;
		}

		// -2 all songs, -3 most played, -4 recently played, -5 rated.
		if (id == -2L) return getAllSongs(context);
		if (id == -3L) return getMostPlayed(context);
		if (id == -4L) return getRecentlyPlayed(context);
		if (id == -5L) return getRatedFavourites(context);

		// Any other id, including 0 or negatives such as -6, is taken as a MediaStore playlist id.
		return querySongs(context, id, null, null);
	}

	/** Returns the songs of a genre. */
	public static List<Song> getSongsByGenre(Context context, Long id) {
		return querySongs(context, null, id, null);
	}

	/** Returns the songs of a folder path. */
	public static List<Song> getSongsByFolder(Context context, String path) {
		return querySongs(context, null, null, path);
	}

	/** Core song query honoring playlist/genre/folder and settings. */
	private static List<Song> querySongs(Context context, Long playlistId, Long genreId, String folderPath) {
		// Projection for the plain media and genre queries; the playlist query adds audio_id.
		final String[] cursor_cols = new String[]{"_id", "_display_name", "duration", "artist", "title", "track", "_data", "date_added", "year", "album", "album_id", "_size", "mime_type", "artist_id"};
		PreferenceHelper.getInstance(context);
		// A null result is replaced by "" so the contains test in the row loop never meets null.
		String ignoredItems = PreferenceHelper.getIgnoreAll(context);
		if (ignoredItems == null) {
			ignoredItems = "";
		}
		// where is built in stages; null means no clause yet, and each later step either starts it
		// or appends with " AND ".
		String where = "";
		String whereVal[] = null;
		String sortBy = "title_key";
		Cursor cursor;
		List<Song> retList;

		// Hide short songs
		if (PreferenceHelper.getInstance(context).getBoolean("hide_short_tracks", false)) {
			where += "duration>= 45000";
		} else {
			where = null;
		}

		// The user's sort order, later overridden for folders, playlists and genres.
		sortBy = PreferenceHelper.getInstance(context).getString("song_sort_order", "title_key");

		// exclude
		PreferenceHelper.getInstance(context);
		// Holds the excluded path patterns, with folderPath + "%" appended last when a folder is
		// given, or null when nothing is excluded.
		whereVal = PreferenceHelper.getExcludedSelection(context, folderPath);

		// Directory logic
		if (whereVal != null) {
			// Builds one placeholder per pattern so the count matches whereVal; for ["/a%", "/b%",
			// "/m%"] with a folder this gives "_data NOT LIKE ?  AND _data NOT LIKE ?  AND _data
			// LIKE ? ", the last one being the folder prefix.
			StringBuilder selection = new StringBuilder();
			for (int i = 0; i < whereVal.length; i++) {
				// Only the last argument is the folder pattern, because getExcludedSelection
				// appends it at the end.
				if (folderPath != null && i == whereVal.length - 1) {
					selection.append("_data LIKE ? ");
				} else {
					selection.append("_data NOT LIKE ? ");
				}
				if (i < whereVal.length - 1)
					selection.append(" AND ");
			}

			if (where == null) {
				where = selection.toString();
			} else {
				where += " AND " + selection.toString();
			}
		} else {
			// With no exclusions, the folder still needs its own prefix pattern, e.g. "/m" becomes
			// "/m%".
			if (folderPath != null) {
				whereVal = new String[]{folderPath + "%"};
				if (where != null) {
					where += " AND _data LIKE ? ";
				} else {
					where = "_data LIKE ? ";
				}
				// Folder listings use the album song order (track, then title by default).
				sortBy = PreferenceHelper.getInstance(context).getAlbumSongSortOrder();
			}
		}

		final Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

		// Playlist or genre override

		if (playlistId != null) {
			// Playlists sort by the stored playlist order, default play_order; genres by the album
			// song order.
			sortBy = PreferenceHelper.getInstance(context).getString("playlist_song_sort_order", "play_order");
		} else {
			if (genreId != null) {
				sortBy = PreferenceHelper.getInstance(context).getAlbumSongSortOrder();
			}
		}

		// filter non-music
		if (!PreferenceHelper.getInstance(context).getBoolean("show_all_audio", false)) {
			// Unless all audio is shown, only rows flagged is_music=1 are kept.
			if (where != null) {
				where += " AND is_music=1";
			} else {
				where = "is_music=1";
			}
		}

		// run query according to provided params

		if (playlistId != null) {
			// Playlist member rows come from the members uri of that playlist, sorted by the
			// playlist sort order.
			cursor = queryMedia(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), new String[]{"_id", "audio_id", "_display_name", "duration", "artist", "title", "track", "_data", "date_added", "year", "album", "album_id", "_size", "mime_type", "artist_id"}, null, null, sortBy);
		} else {
			if (genreId != null) {
				cursor = queryMedia(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId), cursor_cols, null, null, sortBy);
			} else {
				// Only this plain media query receives where and whereVal; the playlist and genre
				// queries pass a null selection.
				cursor = queryMedia(context, uri, cursor_cols, where, whereVal, sortBy);
			}
		}

		// safeQuery returns null on any failure, which ends here as the shared empty list.
		if (cursor == null) {
			return EMPTY_SONGS;
		}

		int idIndex;
		// In a playlist members cursor _id is the membership row, while audio_id is the song's own
		// id, so the Song is built from audio_id there.
		if (playlistId != null) {
			idIndex = cursor.getColumnIndex("audio_id");
		} else {
			idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
		}
		final int idx_artist = cursor.getColumnIndex("artist");
		final int idx_title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		final int idx_track = cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);
		final int idx_duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		final int idx_display = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
		final int idx_data = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		final int idx_album = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		final int idx_albumartid = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
		final int idx_mime = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
		final int idx_size = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
		final int idx_artist_id = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID);
		// Column indexes are resolved once before the loop instead of per row.
		retList = new ArrayList<Song>(cursor.getCount());

		// A fresh cursor starts before the first row, so moveToNext visits every row, including
		// the first.
		while (cursor.moveToNext()) {
			String data = CursorUtils.getStringOrEmpty(cursor, idx_data);
			// A substring test against the whole stored ignore string, so a path found anywhere in
			// it is skipped.
			if (data != null && ignoredItems.contains(data)) {
				continue;
			}

			// LIKE "/m%" also matches subfolders and siblings such as "/music"; this keeps only
			// files directly in the folder.
			if (folderPath != null && data != null) {
				// For folder "/m" and display name "a.mp3" the path must equal "/m/a.mp3",
				// ignoring case, so "/m/sub/b.mp3" is dropped.
				if (!data.equalsIgnoreCase(folderPath + File.separatorChar + cursor.getString(idx_display))) {
					continue;
				}
			}
			// The position is the cursor row index, which still counts skipped rows, so positions
			// in the list can have gaps.
			Song song = new Song(CursorUtils.getLongOrZero(cursor, idIndex), cursor.getString(idx_title), cursor.getString(idx_artist), cursor.getString(idx_album), cursor.getInt(idx_duration), cursor.getLong(idx_albumartid), FormatUtils.formatDuration(cursor.getInt(idx_duration)), cursor.getLong(idx_artist_id), data, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(idx_albumartid)).toString(), CursorUtils.getIntOrZero(cursor, idx_track), cursor.getString(idx_display), cursor.getString(idx_mime), cursor.getString(idx_size), cursor.getPosition());
			retList.add(song);
		}
		cursor.close();
		return retList;
	}

	/**
	 * Returns the id at the end of a content uri string.
	 *
	 * @param base content uri
	 * @return id
	 */
	public static String parseContentId(String base) {
		// ContentUris.parseId reads the last path segment as a number, e.g. ".../audio/media/17"
		// gives "17"; a non-numeric last segment throws NumberFormatException.
		long id = ContentUris.parseId(Uri.parse(base));
		return "" + id;
	}

	/**
	 * Queries albums by artist.
	 *
	 * @param context  the context
	 * @param artistId the artist ID
	 * @return the albums by artist, or null for a missing or negative id
	 */
	public static List<AlbumRef> getAlbumsByArtist(Context context, Long artistId) {
		// Null or negative ids return null, unlike a failed query, which returns the shared empty
		// album list.
		if (artistId == null || artistId < 0) {
			return null;
		}
		// Sort order for albums, default album_key.
		String sortOrder = PreferenceHelper.getInstance(context).getString("album_sort_order", "album_key");
		Cursor cursor;
		List<AlbumRef> retList;
		String where = null;
		String whereVal[] = null;
		if (artistId != null) {
			whereVal = new String[]{artistId.toString()};
			where = "artist_id = ?";
		}

		final String[] cursor_cols = new String[]{"_id", "artist", "album", "numsongs"};

		final String[] artist_album_cols = new String[]{"_id", "artist", "album", "numsongs", "minyear", "numsongs_by_artist"};

		// run query according to given params
		if (artistId != null) {
			// The per-artist albums uri also provides numsongs_by_artist, the album's song count
			// for this artist only.
			cursor = queryMedia(context, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), artist_album_cols, null, null, sortOrder);
		} else {
			cursor = queryMedia(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, cursor_cols, where, whereVal, sortOrder);
		}

		if (cursor == null) {
			return EMPTY_ALBUMS;
		}

		// Indexes are resolved by column name, so missing columns yield -1 and are left to the
		// CursorUtils helpers.
		final int albumid_idx = cursor.getColumnIndex(BaseColumns._ID);
		final int artist_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		final int albumname_idx = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
		int numsongs_idx = cursor.getColumnIndex("numsongs");
		int numsongs_by_artist_idx = 0;
		if (artistId != null) {
			numsongs_by_artist_idx = cursor.getColumnIndex("numsongs_by_artist");
		}

		retList = new ArrayList<AlbumRef>(cursor.getCount());

		while (cursor.moveToNext()) {
			String artistName = CursorUtils.getStringOrEmpty(cursor, artist_idx);
			// The MediaStore placeholder "<unknown>", in any case, and a null artist both become
			// "Unknown Artist".
			if (artistName == null || artistName.equalsIgnoreCase("<unknown>")) {
				artistName = "Unknown Artist";
			}
			AlbumRef album = new AlbumRef(CursorUtils.getLongOrZero(cursor, albumid_idx));
			album.setArtist(artistName);

			album.setAlbumName(CursorUtils.getStringOrEmpty(cursor, albumname_idx));
			album.setSongCount(CursorUtils.getIntOrZero(cursor, numsongs_idx));
			if (artistId != null) {
				album.setSongCountForArtist(CursorUtils.getIntOrZero(cursor, numsongs_by_artist_idx));
			}
			// Album art uri built from the album id, e.g. id 7 gives ".../audio/albumart/7".
			album.setAlbumArt(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album.getId()).toString());
			retList.add(album);
		}
		cursor.close();
		return retList;
	}

	/**
	 * Get the cursor for a certain media query.
	 */
	public static Cursor queryMedia(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every content query in this class goes through here, so all of them share the error
		// handling of safeQuery.
		return safeQuery(context, context.getContentResolver(), uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Query wrapper that returns null on errors and shows a toast when
	 * the storage permission is missing.
	 */
	private static Cursor safeQuery(final Context context, ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Returns the resolver's cursor, which may itself be null; every exception ends in null
		// instead.
		try {
			return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (SQLException e) {
			// Do nothing
		} catch (SecurityException e) {
			// A Toast needs a Looper thread, and the query may run off the main thread, so the
			// message is posted to the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public final void run() {
					// Shown only when the permission is missing; SQL and other errors return null
					// with no message.
					ToastHelper.show(context, AppResources.Strings.permissionMessage);
				}
			});
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * Queries the favourites ordered by playcount DESC.
	 */
	private static Cursor queryFavourites(Context context) {

		// Each favourites query opens the readable database and returns null, after logging, on
		// any exception.
		try {
			SQLiteDatabase db = FavoritesDatabase.getInstance(context).getReadableDatabase();
			// Only rows with is_favourite = "1", highest playcount first; "songid as _id" puts the
			// song id in column 0.
			Cursor cursor = db.query("favourites", new String[]{"songid as _id", "songid", "songname", "path", "albumname", "artistname", "playcount", "duration", "album_id", "is_favourite", "artist_id", "rating"}, "is_favourite = ?", new String[]{"1"}, null, null, "playcount"
				+ " DESC");
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries the user-rated favourites.
	 */
	private static Cursor queryRatedFavourites(Context context) {
		try {
			SQLiteDatabase db = FavoritesDatabase.getInstance(context).getReadableDatabase();
			// Rows with rating > 0, highest rating first; the last argument is a null row limit.
			Cursor cursor = db.query("favourites", new String[]{"songid as _id", "songid", "songname", "albumname", "artistname", "playcount", "duration", "album_id", "is_favourite", "artist_id", "path", "rating"}, "rating" + " > ?", new String[]{"0"}, null, null, "rating"
				+ " DESC", null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries most played songs by playcount DESC.
	 */
	private static Cursor queryMostPlayed(Context context) {
		try {
			SQLiteDatabase db = FavoritesDatabase.getInstance(context).getReadableDatabase();
			// No selection, so every favourites row is returned, highest playcount first.
			Cursor cursor = db.query("favourites", new String[]{"songid as _id", "songid", "songname", "albumname", "artistname", "playcount", "duration", "album_id", "is_favourite", "artist_id", "path"}, null, null, null, null, "playcount" + " DESC", null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries recently played songs ordered by timeplayed DESC.
	 */
	private static Cursor queryRecentlyPlayed(Context context) {
		try {
			SQLiteDatabase db = FavoritesDatabase.getInstance(context).getReadableDatabase();
			// timeplayed > 0 leaves out songs never played; newest play first.
			Cursor cursor = db.query("favourites", new String[]{"songid as _id", "songid", "songname", "albumname", "artistname", "playcount", "duration", "album_id", "is_favourite", "artist_id", "path", "timeplayed"}, "timeplayed" + " > ?", new String[]{"0"}, null, null, "timeplayed"
				+ " DESC", null);
			return cursor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
