// Stand-in for PRDownloader (com.downloader, not served): initialisation only, until the downloader lands.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    private static Context context;
    private static PRDownloaderConfig config;

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.context = context.getApplicationContext();
        PRDownloader.config = config;
    }
}
