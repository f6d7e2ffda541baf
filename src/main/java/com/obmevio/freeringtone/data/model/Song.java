/*
 * The app's song record serves three roles: a Room entity, a Parcelable, and an embedded value
 * inside FavoriteSong. Room fills it through the full constructor, and the Parcel constructor
 * reads the fields back in the order writeToParcel wrote them. Server songs keep their play URL in
 * path, which is why download names and local checks go through DownloadModel.fileName and
 * ApiConfig.RINGTONE_DIR.
 */
package com.obmevio.freeringtone.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;

import app.util.ApiConfig;

/**
 * One song: a local file from the media store or a server song (its path is the play url). The
 * row id belongs to the queue table; itemId is the song's own key.
 */
@Entity(tableName = "songs")
public class Song implements Parcelable {
    /**
     * Room generates the row id when an inserted song has id 0, so the same song gets a new id
     * each time it joins the queue.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    private int trackNumber;
    private int year;
    private long duration;
    private String path;
    private long dateModified;
    private int albumId;
    private String albumName;
    private int artistId;
    private String artistName;
    /**
     * itemId is the key the queue, favourites and playback reports use to match songs; the row id
     * cannot do this because it changes on every insert.
     */
    private String itemId;
    private String imageUrl;
    private long playCount;
    private long loveCount;
    /**
     * local decides whether isDownloaded checks path itself or the download copy.
     */
    private boolean local;
    private boolean likeDisabled;
    private String shareUrl;

    public Song(long id, String title, int trackNumber, int year, long duration, String path, long dateModified,
                int albumId, String albumName, int artistId, String artistName, String itemId, String imageUrl,
                long playCount, long loveCount, boolean local, boolean likeDisabled, String shareUrl) {
        this.id = id;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.path = path;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.playCount = playCount;
        this.loveCount = loveCount;
        this.local = local;
        this.likeDisabled = likeDisabled;
        this.shareUrl = shareUrl;
    }

    /**
     * Ignored by Room so that Room picks the full constructor.
     */
    @Ignore
    protected Song(Parcel in) {
        // The reads must follow the order of writeToParcel exactly; if a field is added to one and
        // not the other, every field after it is read in the wrong slot.
        this(in.readLong(), in.readString(), in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readLong(),
                in.readInt(), in.readString(), in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readLong(), in.readLong(), in.readByte() != 0, in.readByte() != 0, in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(trackNumber);
        dest.writeInt(year);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeLong(dateModified);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeInt(artistId);
        dest.writeString(artistName);
        dest.writeString(itemId);
        dest.writeString(imageUrl);
        dest.writeLong(playCount);
        dest.writeLong(loveCount);
        // Booleans travel as bytes, 1 for true and 0 for false, and the Parcel constructor turns
        // any non-zero byte back into true.
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeByte((byte) (likeDisabled ? 1 : 0));
        dest.writeString(shareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public int getTrackNumber() { return trackNumber; }
    public int getYear() { return year; }
    public long getDuration() { return duration; }
    public String getPath() { return path; }
    public long getDateModified() { return dateModified; }
    public int getAlbumId() { return albumId; }
    public String getAlbumName() { return albumName; }
    public int getArtistId() { return artistId; }
    public String getArtistName() { return artistName; }
    /**
     * Returns the same field as getArtistName.
     */
    public String getArtist() { return artistName; }
    public String getItemId() { return itemId; }
    public String getImageUrl() { return imageUrl; }
    /**
     * Returns the same field as getImageUrl.
     */
    public String getArtworkUrl() { return imageUrl; }
    public long getPlayCount() { return playCount; }
    public long getLoveCount() { return loveCount; }
    public boolean isLocal() { return local; }
    public boolean isLikeDisabled() { return likeDisabled; }
    /**
     * A null share URL comes back as an empty string, so callers never get null from this getter.
     */
    public String getShareUrl() { return shareUrl == null ? "" : shareUrl; }

    public String getDescription() {
        // The description is simply the artist name.
        return artistName;
    }

    /** The file a download of this song is saved as, under the ringtone directory. */
    public File getDownloadFile() {
        // Example: path ".../tones/bell.wav?x=1" with title "Bell" gives RINGTONE_DIR/Bell.wav,
        // because the query is dropped before the extension is taken.
        return new File(ApiConfig.RINGTONE_DIR, DownloadModel.fileName(path, title));
    }

    /** A local file, or a server song whose download is already in the ringtone directory. */
    public boolean isDownloaded() {
        // Both branches touch the file system, so this getter does disk I/O on whatever thread
        // calls it.
        return (local && new File(path).exists()) || (!local && getDownloadFile().exists());
    }
}
