// Replaces PRDownloaderConfig of PRDownloader (not served here).
package com.downloader;

public class PRDownloaderConfig {

    private PRDownloaderConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The database lets the real library resume downloads after a restart; this stand-in
         * keeps none, so the flag changes nothing.
         */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig();
        }
    }
}
