package com.obmevio.freeringtone.data.helper.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteBitmap;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteTarget;

import e.c.a.u.g.c_2;
import app.util.PaletteHelper;

public abstract class ColorTintTarget extends PaletteTarget {
    public ColorTintTarget(ImageView view) {
        super(view);
    }

    protected int getDefaultFooterColor() {
        return com.kabouzeid.appthemehelper.util.ATHUtil.resolveColor(getView().getContext(), R.attr.defaultFooterColor);
    }

    @Override
    public void a(PaletteBitmap resource, c_2<? super PaletteBitmap> glideAnimation) {
        super.a(resource, glideAnimation);
        setColor(PaletteHelper.getColor(resource.getPalette(), getDefaultFooterColor()));
    }

    @Override
    public void a(Exception e, Drawable drawable) {
        super.a(e, drawable);
        final int defaultFooterColor = getDefaultFooterColor();
        setColor(defaultFooterColor);
    }


    abstract public void setColor(int color);

}
