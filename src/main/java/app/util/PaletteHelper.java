package app.util;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Comparator;

public class PaletteHelper {

    /**
     * Create a palette from source Bitmap
     * @param source the source Bitmap
     * @return the generated palette, or null if source is null
     */
    public static c.q.a.b createPalette(Bitmap source) {
        // A null bitmap yields null, which getSwatchColor then maps to defColor.
        if (source == null) return null;
        c.q.a.b palette = c.q.a.b.a(source).a();
        return palette;
    }

    /**
     * Get the most available color from the source palette
     * @param source The palette
     * @return the most available color
     */
    public static int getSwatchColor(c.q.a.b source, int defColor) {
        // Accessors are tried in a fixed order and the first non-null one supplies the colour.
        // Only when all of them are null is the entry of g() with the largest c() used, and
        // defColor when g() is empty.
        int color = defColor;
        if (source == null) return color;
        if (source.h() != null) {
            color = source.h().d();
        } else if (source.f() != null) {
            color = source.f().d();
        } else if (source.c() != null) {
            color = source.c().d();
        } else if (source.b() != null) {
            color = source.b().d();
        } else if (source.e() != null) {
            color = source.e().d();
        } else if (source.d() != null) {
            color = source.d().d();
        } else if (!source.g().isEmpty()) {
            color = Collections.max(source.g(), SwatchComparator.getInstance()).d();
        } else {
            return color;
        }

        return color;
    }

    private static class SwatchComparator implements Comparator<c.q.a.b.e_2> {
        private static SwatchComparator instance;

        static SwatchComparator getInstance() {
            if (instance == null) instance = new SwatchComparator();
            return instance;
        }

        @Override
        public int compare(c.q.a.b.e_2 first, c.q.a.b.e_2 second) {
            // Orders by c() ascending, so Collections.max picks the entry with the largest c().
            return first.c() - second.c();
        }
    }

}
