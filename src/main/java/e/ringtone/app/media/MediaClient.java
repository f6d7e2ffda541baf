/*
 * Keeps a media browser connection to one service and hands a controller to listeners once
 * connected. connect() builds the browser once and starts the asynchronous connection;
 * ConnectionCallback.onConnected then creates the controller from the session token, attaches each
 * stored callback and calls the onConnected hook. disconnect() clears the controller and browser
 * but keeps the callback list, so the same object can connect again and the callbacks are
 * reattached. subscribe relies on a connected browser, so it belongs after onConnected.
 */
package e.ringtone.app.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a MediaBrowserCompat to a media browser service. Callbacks registered before connect()
 * are kept and attached to the controller on every connect.
 */
public class MediaClient {
    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * Registered callbacks in order; the list is never cleared, so disconnect only detaches them
     * from the controller.
     */
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    /**
     * Non-null from connect() until disconnect(); its presence is what stops connect() from
     * opening a second connection.
     */
    private MediaBrowserCompat mediaBrowser;
    /**
     * Set only in ConnectionCallback.onConnected; null means not connected yet, which
     * registerCallback uses to defer attaching.
     */
    private MediaControllerCompat mediaController;

    public MediaClient(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void connect() {
        // A second connect() while the browser exists, even while it is still connecting, does
        // nothing.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass), new ConnectionCallback(), null);
            mediaBrowser.connect();
        }
    }

    public void disconnect() {
        if (mediaController != null) {
            // Unregistering before dropping the controller stops the old session from calling
            // these callbacks.
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        callbacks.add(callback);
        // Before connection the callback only waits in the list, and onConnected attaches it
        // later.
        if (mediaController != null) {
            attach(callback);
        }
    }

    // Each subscription makes the service load the root's children (the queue) again.
    public void subscribe(MediaBrowserCompat.SubscriptionCallback callback) {
        mediaBrowser.subscribe(mediaBrowser.getRoot(), callback);
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    // Null until connected.
    public MediaControllerCompat.TransportControls getTransportControls() {
        return mediaController == null ? null : mediaController.getTransportControls();
    }

    /**
     * Hook for subclasses, called after the stored callbacks have been attached and given the
     * current state.
     */
    protected void onConnected(MediaControllerCompat mediaController) {
    }

    // The current state and metadata are handed over at once, so a new callback starts in step.
    private void attach(MediaControllerCompat.Callback callback) {
        mediaController.registerCallback(callback);
        callback.onMetadataChanged(mediaController.getMetadata());
        callback.onPlaybackStateChanged(mediaController.getPlaybackState());
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // The session token is only available once the browser reports a connection, which is
            // why the controller is built here.
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            for (MediaControllerCompat.Callback callback : callbacks) {
                attach(callback);
            }
            MediaClient.this.onConnected(mediaController);
        }
    }
}
