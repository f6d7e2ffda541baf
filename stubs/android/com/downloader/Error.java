// Replaces Error of PRDownloader (not served here): why a download failed.
package com.downloader;

public class Error {
    private final boolean connectionError;
    private final String serverErrorMessage;

    public Error(boolean connectionError, String serverErrorMessage) {
        this.connectionError = connectionError;
        this.serverErrorMessage = serverErrorMessage;
    }

    /**
     * True when the download did not get through: no connection, a broken transfer or a file
     * that could not be written.
     */
    public boolean isConnectionError() {
        return connectionError;
    }

    /**
     * The HTTP status line of a refused request, e.g. "404 Not Found"; null for a connection error.
     */
    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
