package us.syvitro.model;

/**
 * An album model: id, artist, name, song counts and the album art address.
 */
public final class AlbumRef extends ModelBase
{
    private final long id;
    private String artist;
    private String albumName;
    private int songCount;
    private int songCountForArtist;
    private String albumArt;

    public AlbumRef(long id)
    {
        super();

        this.id = id;
    }

    public final long getId()
    {
        return id;
    }

    public final void setArtist(String artist)
    {
        this.artist = artist;
    }

    public final void setAlbumName(String albumName)
    {
        this.albumName = albumName;
    }

    public final void setSongCount(int songCount)
    {
        this.songCount = songCount;
    }

    public final void setSongCountForArtist(int songCountForArtist)
    {
        this.songCountForArtist = songCountForArtist;
    }

    public final void setAlbumArt(String albumArt)
    {
        this.albumArt = albumArt;
    }
}
