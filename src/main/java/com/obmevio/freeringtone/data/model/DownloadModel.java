package com.obmevio.freeringtone.data.model;

import java.io.Serializable;

/** A download for MusicService: the url, the song's title and what to set it as (-1 none, 0 ringtone, 1 alarm, 2 notification). */
public class DownloadModel implements Serializable {
    private final String url;
    private final String title;
    private final int index;

    public DownloadModel(String url, String title, int index) {
        this.url = url;
        this.title = title;
        this.index = index;
    }

    public String getUrl() { return url; }
    public String getTitle() { return title; }
    public int getIndex() { return index; }

    /** The title with the url's extension, e.g. "Bell" and ".../a/bell.wav" give "Bell.wav". */
    public static String fileName(String url, String title) {
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : ".mp3";
        return title.replaceAll("[\\\\/:*?\"<>|]", "_") + ext;
    }

    public String getFileName() {
        return fileName(url, title);
    }
}
