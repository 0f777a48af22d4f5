package com.mirefen.core.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.gauravk.audiovisualizer.base.BaseVisualizer;
import com.mirefen.core.R;
import com.mirefen.core.STFT;

/**
 * Vertical bars over the spectrum bytes (dB, from STFT.MIN_DB up to 0) handed in from the audio
 * thread; each bar shows the loudest value of its share of the bins.
 */
public class BarVisualizer extends BaseVisualizer {
    private static final int BAR_COUNT = 32;

    private final Paint mPaint = new Paint();

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.main_theme_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The field is read once into a local, because the audio thread may replace it between the
        // checks and the loop.
        byte[] bytes = mRawAudioBytes;
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // With fewer bins than BAR_COUNT, each bar gets one bin, so no bar has an empty range.
        int bars = Math.min(BAR_COUNT, bytes.length);
        float barWidth = (float) getWidth() / bars;
        for (int i = 0; i < bars; i++) {
            // Starting at the floor keeps a bar from reading below MIN_DB.
            int loudest = (int) STFT.MIN_DB;
            // Bar i covers bins [i·L / bars, (i+1)·L / bars). For example, 128 bins over 32 bars
            // gives 4 bins per bar, and the ranges tile with no gaps.
            for (int j = i * bytes.length / bars; j < (i + 1) * bytes.length / bars; j++) {
                loudest = Math.max(loudest, bytes[j]);
            }
            // Maps MIN_DB..0 onto 0..1; for example, -30 dB gives 0.75. Values above 0 dB are
            // capped at a full bar.
            float level = Math.min(1f, (float) (loudest - STFT.MIN_DB) / (float) -STFT.MIN_DB);
            // A one-pixel inset on each side leaves a gap between bars. Bars grow up from the
            // bottom.
            canvas.drawRect(i * barWidth + 1, getHeight() * (1 - level), (i + 1) * barWidth - 1, getHeight(), mPaint);
        }
    }
}
