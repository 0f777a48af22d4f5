/*
 * Stand-in for the audio visualizer library's BaseVisualizer, which no registry serves here:
 * a View that keeps the bytes handed to setRawAudioBytes for its subclass to draw.
 */
package com.gauravk.audiovisualizer.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseVisualizer extends View {
    protected volatile byte[] mRawAudioBytes;

    public BaseVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called from any thread; the view redraws on its own.
     */
    public void setRawAudioBytes(byte[] bytes) {
        mRawAudioBytes = bytes;
        postInvalidate();
    }
}
