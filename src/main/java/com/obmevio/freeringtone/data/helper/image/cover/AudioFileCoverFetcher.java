/*
 * Gives Glide the picture stored in an audio file's tag. jaudiotagger reads the file at the
 * model's path, the first artwork's bytes come back as an in-memory stream, and the path serves as
 * the cache id.
 */
package com.obmevio.freeringtone.data.helper.image.cover;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** Reads the picture embedded in the file's tag; a file without one fails the load. */
public class AudioFileCoverFetcher implements DataFetcher<InputStream> {
    private final AudioFileCover model;

    public AudioFileCoverFetcher(AudioFileCover model) {
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // A file jaudiotagger can't read throws here, and Glide counts that as a failed load, just
        // as it does for a missing picture.
        Tag tag = AudioFileIO.read(new File(model.path)).getTag();
        Artwork artwork = tag == null ? null : tag.getFirstArtwork();
        if (artwork == null) {
            // A file that has no tag and a tag that has no artwork both end up here, so Glide
            // falls back to the request's error image.
            throw new FileNotFoundException("no embedded picture in " + model.path);
        }
        // The whole picture is copied into memory, so this stream holds no open file.
        return new ByteArrayInputStream(artwork.getBinaryData());
    }

    /**
     * There is nothing to close, because the stream reads only from a byte array.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public String getId() {
        // Glide keys its cache on this id, so two requests for the same path share one cached
        // cover.
        return model.path;
    }

    @Override
    public void cancel() {
    }
}
