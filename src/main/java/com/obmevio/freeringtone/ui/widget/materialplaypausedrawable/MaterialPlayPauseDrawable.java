/*
 * Holds a PLAY or PAUSE state and rebuilds one reused Path on every draw, either a right-pointing
 * triangle or two bars, filling a centred square half the size of the bounds' shorter side.
 * Changing the state, alpha or colour filter invalidates the drawable so its host draws it again.
 */
package com.obmevio.freeringtone.ui.widget.materialplaypausedrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws a play triangle (PLAY) or two pause bars (PAUSE) in the middle of its bounds. */
public class MaterialPlayPauseDrawable extends Drawable {

    public enum State {
        PLAY, PAUSE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private State state = State.PLAY;

    public MaterialPlayPauseDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public State getPlayPauseState() {
        return state;
    }

    public void setPlayPauseState(State state) {
        // Setting the same state again causes no redraw.
        if (this.state != state) {
            this.state = state;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // For example, 96×64 bounds give a 32 px square from (32,16) to (64,48).
        float size = Math.min(bounds.width(), bounds.height()) / 2f;
        float left = bounds.exactCenterX() - size / 2;
        float top = bounds.exactCenterY() - size / 2;
        path.reset();
        if (state == State.PLAY) {
            path.moveTo(left, top);
            // The apex sits at the middle of the square's right edge.
            path.lineTo(left + size, top + size / 2);
            path.lineTo(left, top + size);
            path.close();
        } else {
            // Each bar and the gap between them take a third of the square's width.
            float bar = size / 3;
            path.addRect(left, top, left + bar, top + size, Path.Direction.CW);
            path.addRect(left + 2 * bar, top, left + size, top + size, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Anti-aliased edges leave partly transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
