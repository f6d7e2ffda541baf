/*
 * Keeps the latest captured byte array and, on each draw, joins consecutive samples with 2 dp
 * accent-coloured lines spread across the full width, each sample's offset from 128 scaled to half
 * the view height.
 */
package com.obmevio.freeringtone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ritonbes.malayalamtone.R;

/** Draws the last waveform a Visualizer captured (unsigned 8-bit samples, 128 is silence). */
public class WaveformView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] waveform;

    public WaveformView(Context context) {
        super(context);
        paint.setColor(context.getResources().getColor(R.color.colorAccent));
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setWaveform(byte[] waveform) {
        this.waveform = waveform;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveform == null || waveform.length < 2) {
            return;
        }
        // n samples give n-1 segments; for example, 256 samples on 1020 px give a step of 4 px.
        float step = getWidth() / (float) (waveform.length - 1);
        float middle = getHeight() / 2f;
        for (int i = 1; i < waveform.length; i++) {
            // Bytes are read unsigned: 128 lands on the middle, 0 on the top edge and 255 just
            // short of the bottom.
            canvas.drawLine((i - 1) * step, middle + ((waveform[i - 1] & 0xff) - 128) * middle / 128,
                    i * step, middle + ((waveform[i] & 0xff) - 128) * middle / 128, paint);
        }
    }
}
