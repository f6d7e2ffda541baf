/*
 * Immutable snapshot of a paged song load: status, the song list, the current page and the total
 * page count. Only withData sets a list and real paging values. withStatus, idle and error carry
 * no songs and report page 1 of 1.
 */
package app.state;

import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

public class SongsState {
    public final LoadStatus status;
    public final List<Song> songs;
    public final int page;
    public final int pageCount;

    private SongsState(LoadStatus status, List<Song> data, int page, int pageCount) {
        this.status = status;
        this.songs = data;
        this.page = page;
        this.pageCount = pageCount;
    }

    public static SongsState withStatus(LoadStatus status) {
        return new SongsState(status, null, 1, 1);
    }

    public static SongsState idle() {
        return new SongsState(LoadStatus.IDLE, null, 1, 1);
    }

    public static SongsState withData(LoadStatus status, List<Song> data, int page, int pageCount) {
        return new SongsState(status, data, page, pageCount);
    }

    public static SongsState error() {
        return new SongsState(LoadStatus.ERROR, null, 1, 1);
    }
}
