/*
 * Spins the view through 360° every 20 seconds with an endless linear ObjectAnimator made on the
 * first resume. Pause and resume keep the current angle, and detaching drops the animator so a
 * later resume starts a new one from 0°.
 */
package com.obmevio.freeringtone.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/** The player's cover art, turning like a disc while the song plays. */
public class AlbumCoverView extends ImageView {
    private ObjectAnimator rotation;

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resumeAnimation() {
        if (rotation == null) {
            rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            rotation.setDuration(20000);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.start();
        } else if (rotation.isPaused()) {
            rotation.resume();
        }
    }

    public void pauseAnimation() {
        if (rotation != null) {
            // Pausing holds the current angle instead of snapping back to 0.
            rotation.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // an endless animator would keep the view alive
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
    }
}
