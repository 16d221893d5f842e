/*
 * Holds one song's catalogue data. The short constructor formats durationText from the duration
 * through FormatUtils. The long constructor takes durationText as given, along with path, genre,
 * year, lyrics, folder and composer. Both route the artist and album through setters that replace
 * empty or "<unknown>" values, in any letter case, with "Unknown Artist" and "Unknown Album".
 */
package us.syvitro.model;

import android.text.TextUtils;

import us.syvitro.artwork.FormatUtils;

/**
 * A song model
 */
public final class Song
{
    private final long id;
    private String genre;
    private String title;
    private String artist;
    private String album;
    private int duration;
    private int year;
    private String path;
    private String folder;
    private String lyrics;
    private String composer;
    /**
     * Boxed, but both constructors assign it from a primitive long, so getAlbumId's unboxing
     * cannot meet null.
     */
    private Long albumId;
    private String durationText;
    private long artistId;
    private int playCount = 0;
    private boolean checked = false;
    private int position;
    private int rating = 0;

    public Song(long id, String name, String artist, String album, int duration, long albumId,
            long artistId, int playCount, int position)
    {
        super();

        this.id = id;
        setArtist(artist);
        // The title is kept as given here, while the long constructor turns null or "<unknown>"
        // into "Unknown".
        this.title = name;
        setAlbum(album);
        this.duration = duration;
        this.durationText = FormatUtils.formatDuration(duration);
        this.albumId = albumId;
        this.artistId = artistId;
        this.playCount = playCount;
        this.position = position;
    }

    public Song(long id,String name, String artist, String album, int duration,
    		long albumId, String durationText, long artistId, String path, String genre, int year, String lyrics,
            String folder, String composer, int position)
    {
    	super();
    	
    	this.id = id;
        setArtist(artist);
        this.title = name == null || name.equalsIgnoreCase("<unknown>") ? "Unknown" : name;
        setAlbum(album);
        this.duration = duration;        
        this.albumId = albumId;
    	this.durationText = durationText;
    	this.artistId = artistId;
    	this.path = path;
    	this.genre = genre;
    	this.year = year;
    	this.lyrics = lyrics;
    	this.folder = folder;
    	this.composer = composer;
    	this.position = position;   
    }

    public final void setGenre(String genre)
	{
		this.genre = genre;
	}  

    public final long getAlbumId()
    {
        return albumId;
    }    

	private void setArtist(String artist)
    {
        // TextUtils.isEmpty is true for both null and "", so equalsIgnoreCase never runs on null.
        this.artist = TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("<unknown>") ? "Unknown Artist"
                : artist;
    }

	private void setAlbum(String album)
    {
        this.album = TextUtils.isEmpty(album) || album.equalsIgnoreCase("<unknown>") ? "Unknown Album"
                : album;
    }
}
