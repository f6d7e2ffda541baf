/*
 * Wraps a MaterialPlayPauseDrawable tinted with the theme's colorAccent and passes state reads and
 * writes to it, so the drawable redraws itself when the state changes.
 */
package com.obmevio.freeringtone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

import com.obmevio.freeringtone.ui.widget.materialplaypausedrawable.MaterialPlayPauseDrawable;
import com.ritonbes.malayalamtone.R;

/** A button showing a play triangle or pause bars. */
public class PlayPauseButton extends ImageButton {
    private final MaterialPlayPauseDrawable drawable;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        // With resolveRefs true, references are followed so that accent.data holds the colour
        // value itself.
        context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true);
        drawable = new MaterialPlayPauseDrawable(accent.data);
        setImageDrawable(drawable);
    }

    public MaterialPlayPauseDrawable.State getState() {
        return drawable.getPlayPauseState();
    }

    public void setState(MaterialPlayPauseDrawable.State state) {
        drawable.setPlayPauseState(state);
    }
}
