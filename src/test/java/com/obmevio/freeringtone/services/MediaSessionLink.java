/*
 * Robolectric shadows that connect MediaController instances to MediaSession objects created in
 * the same test, with no session service relaying between them. Three static tables are shared by
 * all shadows: sessions by token, the latest metadata by token, and every controller built.
 * Session records itself when its token is read and pushes metadata to controllers on that token;
 * Controller registers itself and takes the stored metadata when built; Controls forwards
 * transport calls to the session's dispatch methods. Because the tables are static, Session.reset
 * clears them between tests.
 */
package com.obmevio.freeringtone.services;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric has no media session service: these shadows join a MediaController to the session of
 * its token in the same process, for transport controls and metadata (media-compat carries the
 * playback state itself). Use with @Config(shadows = {Session, Controller, Controls}).
 */
public class MediaSessionLink {
    /**
     * Filled only when a session's token is read, so a controller can reach a session only after
     * that.
     */
    private static final Map<MediaSession.Token, MediaSession> sessions = new HashMap<>();
    private static final Map<MediaSession.Token, MediaMetadata> metadata = new HashMap<>();
    private static final List<MediaController> controllers = new ArrayList<>();

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession real;

        // media-compat reads the token as it builds the session
        @Implementation
        protected MediaSession.Token getSessionToken() {
            // The token is read from the private field by reflection, since calling the real
            // getSessionToken would land back in this replacement.
            MediaSession.Token token = ReflectionHelpers.getField(real, "mSessionToken");
            sessions.put(token, real);
            return token;
        }

        @Implementation
        protected void setMetadata(MediaMetadata data) {
            // Stored so a controller built later still starts with the latest metadata.
            metadata.put(real.getSessionToken(), data);
            for (MediaController controller : controllers) {
                // Only controllers on this session's token get the change.
                if (controller.getSessionToken().equals(real.getSessionToken())) {
                    ((ShadowMediaController) org.robolectric.shadow.api.Shadow.extract(controller)).executeOnMetadataChanged(data);
                }
            }
        }

        @Resetter
        public static void reset() {
            ShadowMediaSession.reset();
            sessions.clear();
            metadata.clear();
            controllers.clear();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController real;

        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            // super runs first so the base shadow is set up before this controller is registered
            // and given metadata.
            super.__constructor__(context, token);
            controllers.add(real);
            // Gets null when the session has set no metadata yet.
            setMetadata(metadata.get(token));
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls real;

        private void dispatch(String method, ClassParameter<?>... args) {
            // TransportControls is an inner class of MediaController, and this$0 holds its
            // enclosing controller.
            MediaController controller = ReflectionHelpers.getField(real, "this$0");
            ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
            // The session's dispatch methods take the caller's RemoteUserInfo first, so one for
            // this process is built and placed before the call's own arguments.
            all[0] = ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                    new MediaSessionManager.RemoteUserInfo("test", Process.myPid(), Process.myUid()));
            System.arraycopy(args, 0, all, 1, args.length);
            // With no session recorded for the token the lookup gives null and the reflective call
            // throws.
            ReflectionHelpers.callInstanceMethod(sessions.get(controller.getSessionToken()), method, all);
        }

        @Implementation
        protected void play() {
            dispatch("dispatchPlay");
        }

        @Implementation
        protected void pause() {
            dispatch("dispatchPause");
        }

        @Implementation
        protected void skipToNext() {
            dispatch("dispatchNext");
        }

        @Implementation
        protected void seekTo(long position) {
            // long.class must match the primitive parameter for the reflective method lookup to
            // succeed.
            dispatch("dispatchSeekTo", ClassParameter.from(long.class, position));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            dispatch("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
        }
    }
}
