/*
 * A Glide target that puts the bitmap of a PaletteBitmap into an ImageView.
 */
package com.obmevio.freeringtone.data.helper.image.palette;

import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/** Shows a loaded {@link PaletteBitmap} in an ImageView. */
public class PaletteTarget extends ImageViewTarget<PaletteBitmap> {
    public PaletteTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(PaletteBitmap resource) {
        // Only the bitmap is shown; the palette is not used by this target.
        view.setImageBitmap(resource.getBitmap());
    }
}
