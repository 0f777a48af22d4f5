package com.mirefen.core;

import java.util.Arrays;

/**
 * Short-time Fourier transform of 16-bit PCM: samples are gathered into frames of about 1/40 s
 * (a power of two), each frame is Hann-windowed and transformed, and the amplitude spectrum of the
 * latest full frame is kept in dB relative to full scale.
 */
public class STFT {
    /**
     * The floor of the spectrum, so silence stays a finite value.
     */
    public static final double MIN_DB = -120;

    private final double[] mWindow;
    private final double[] mFrame;
    private final double[] mSpectrumAmpDB;
    private final double mWindowGain;
    private int mFilled;

    public STFT(int sampleRateHz) {
        // The frame length is the largest power of two not above rate / 40, and at least 2. For
        // example, 44100 Hz gives 1102, so 1024 samples; 16000 Hz gives 400, so 256.
        int size = Integer.highestOneBit(Math.max(sampleRateHz / 40, 2));
        mWindow = new double[size];
        double sum = 0;
        for (int i = 0; i < size; i++) {
            // This is a periodic Hann window: 0 at i = 0 and a peak of 1 at i = size / 2.
            mWindow[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / size);
            sum += mWindow[i];
        }
        // A full-scale sine peaks at sum / 2 in its bin, which then reads 0 dB.
        mWindowGain = sum / 2;
        mFrame = new double[size];
        // Only bins below Nyquist are kept; for a real input the upper half mirrors them.
        mSpectrumAmpDB = new double[size / 2];
        // The spectrum reads MIN_DB everywhere until the first full frame is transformed.
        Arrays.fill(mSpectrumAmpDB, MIN_DB);
    }

    public void feedData(short[] samples) {
        for (short sample : samples) {
            // Scales samples to [-1, 1). A partial frame carries over to the next call.
            mFrame[mFilled++] = sample / 32768.0;
            if (mFilled == mFrame.length) {
                transform();
                // Frames do not overlap: the next frame starts only after a full frame has been
                // transformed.
                mFilled = 0;
            }
        }
    }

    public double[] getSpectrumAmpDB() {
        // Returns the live array, which each transform overwrites in place.
        return mSpectrumAmpDB;
    }

    private void transform() {
        int n = mFrame.length;
        // Fresh buffers are made for each frame. im starts at zero because the input is real.
        double[] re = new double[n];
        double[] im = new double[n];
        // Bit-reversed copy of the windowed frame, then iterative radix-2 butterflies.
        for (int i = 0, j = 0; i < n; i++) {
            re[j] = mFrame[i] * mWindow[i];
            int bit = n >> 1;
            // Adds one to j in bit-reversed order: it clears the leading ones, then sets the first
            // zero.
            while (bit > 0 && (j & bit) != 0) {
                j ^= bit;
                bit >>= 1;
            }
            j |= bit;
        }
        for (int len = 2; len <= n; len <<= 1) {
            double angle = -2 * Math.PI / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    // The negative angle gives the forward transform's twiddle factor,
                    // e^(-2πik/len).
                    double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
                    int a = start + k, b = a + len / 2;
                    double tr = re[b] * wr - im[b] * wi, ti = re[b] * wi + im[b] * wr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                }
            }
        }
        for (int k = 0; k < mSpectrumAmpDB.length; k++) {
            double amp = Math.hypot(re[k], im[k]) / mWindowGain;
            // Silence gives amp 0 and a log of -Infinity, which max clamps to MIN_DB.
            mSpectrumAmpDB[k] = Math.max(MIN_DB, 20 * Math.log10(amp));
        }
    }
}
