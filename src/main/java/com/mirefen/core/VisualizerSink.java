package com.mirefen.core;

import com.google.android.exoplayer2.audio.TeeAudioProcessor;

/**
 * Audio buffer sink that analyses what it is handed; the analysis depends on the sample rate.
 */
public interface VisualizerSink extends TeeAudioProcessor.AudioBufferSink {
    /**
     * Implementations rebuild their analysis for the new rate, because STFT's frame length depends
     * on it.
     */
    void regenerateSTFT(int sampleRateHz);
}
