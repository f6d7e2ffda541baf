package app.util;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import java.util.Collections;
import java.util.Comparator;

public class PaletteHelper {

    /**
     * Create a palette from source Bitmap
     * @param source the source Bitmap
     * @return the generated palette, or null if source is null
     */
    public static Palette createPalette(Bitmap source) {
        // A null bitmap yields null, which getSwatchColor then maps to defColor.
        if (source == null) return null;
        return Palette.from(source).generate();
    }

    /**
     * Get the most available color from the source palette
     * @param source The palette
     * @return the most available color
     */
    public static int getSwatchColor(Palette source, int defColor) {
        // Accessors are tried in a fixed order and the first non-null one supplies the colour.
        // Only when all of them are null is the most populous entry of getSwatches() used, and
        // defColor when getSwatches() is empty.
        int color = defColor;
        if (source == null) return color;
        if (source.getVibrantSwatch() != null) {
            color = source.getVibrantSwatch().getRgb();
        } else if (source.getMutedSwatch() != null) {
            color = source.getMutedSwatch().getRgb();
        } else if (source.getDarkVibrantSwatch() != null) {
            color = source.getDarkVibrantSwatch().getRgb();
        } else if (source.getDarkMutedSwatch() != null) {
            color = source.getDarkMutedSwatch().getRgb();
        } else if (source.getLightVibrantSwatch() != null) {
            color = source.getLightVibrantSwatch().getRgb();
        } else if (source.getLightMutedSwatch() != null) {
            color = source.getLightMutedSwatch().getRgb();
        } else if (!source.getSwatches().isEmpty()) {
            color = Collections.max(source.getSwatches(), SwatchComparator.getInstance()).getRgb();
        } else {
            return color;
        }

        return color;
    }

    private static class SwatchComparator implements Comparator<Palette.Swatch> {
        private static SwatchComparator instance;

        static SwatchComparator getInstance() {
            if (instance == null) instance = new SwatchComparator();
            return instance;
        }

        @Override
        public int compare(Palette.Swatch first, Palette.Swatch second) {
            // Orders by population ascending, so Collections.max picks the most populous swatch.
            return first.getPopulation() - second.getPopulation();
        }
    }

}
