// Replaces OnDownloadListener of PRDownloader (not served here). Both calls come on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
