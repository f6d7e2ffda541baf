/*
 * A Glide target for palette bitmaps that turns each load result into a single color for its
 * subclass through setColor. A successful load passes on the palette swatch color, and a failure
 * passes on the theme's default footer color, which also serves as the fallback when picking a
 * swatch.
 */
package com.obmevio.freeringtone.data.helper.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteBitmap;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteTarget;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.kabouzeid.appthemehelper.util.ATHUtil;

import app.util.PaletteHelper;

public abstract class ColorTintTarget extends PaletteTarget {
    public ColorTintTarget(ImageView view) {
        super(view);
    }

    protected int getDefaultFooterColor() {
        // The color is resolved from the view's current theme on every call, so it follows theme
        // changes.
        return ATHUtil.resolveColor(getView().getContext(), R.attr.defaultFooterColor);
    }

    @Override
    public void onResourceReady(PaletteBitmap resource, GlideAnimation<? super PaletteBitmap> glideAnimation) {
        // The super call runs first, so the image is shown before the color is applied.
        super.onResourceReady(resource, glideAnimation);
        setColor(PaletteHelper.getSwatchColor(resource.getPalette(), getDefaultFooterColor()));
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        super.onLoadFailed(e, drawable);
        setColor(getDefaultFooterColor());
    }


    abstract public void setColor(int color);

}
