/*
 * Receives FFT magnitudes together with their sample rate and channel count.
 */
package net.zalrofen.solink.app.ui.view;

public interface FFTListener {
    void onFFTReady(int sampleRateInHz, int channelCount, float[] magnitudes);
}
