// Spectral analysis of one trace (sample interval in ms): its amplitude spectrum, and a spectrogram of Hann-windowed
// frames of frameCount samples every frameStep samples, both at the bins of the trace's spectrum padded to twice its length.
public class Analyzer {
    protected float[] samples;
    protected float start;
    protected float interval = 1;
    protected int step = 1;
    protected float[] spectrum;
    protected float[][] spectrogram;
    protected float maxAmplitude;

    public void setData(float[] samples, float start, float interval) {
        this.samples = samples.clone();
        this.start = start;
        this.interval = interval;
        spectrum = null;
        spectrogram = null;
    }

    // Scales the samples to a largest magnitude of 1.
    public void normalize() {
        float max = 0;
        for (float v : samples) max = Math.max(max, Math.abs(v));
        if (max > 0) {
            for (int i = 0; i < samples.length; i++) samples[i] /= max;
        }
    }

    // Computes spectrum and spectrogram; normalized scales each frame to a largest amplitude of 1.
    public void configure(float frameCount, float frameStep, boolean normalized) {
        int n = samples.length, length = Math.max(2, (int) frameCount);
        step = Math.max(1, (int) frameStep);
        int frames = (int) (0.5 + (double) n / step) + 1;
        spectrum = new float[n];
        spectrogram = new float[n][frames];
        float[] window = new float[length];
        for (int i = 0; i < length; i++) window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / (length - 1)));
        maxAmplitude = 0;
        for (int k = 0; k < n; k++) {
            double w = -Math.PI * k / n;
            spectrum[k] = (float) (amplitude(0, n, null, w) / n);
            for (int f = 0; f < frames; f++) {
                spectrogram[k][f] = (float) (amplitude(f * step - length / 2, length, window, w) / length);
            }
        }
        for (int f = 0; f < frames; f++) {
            float max = 0;
            for (int k = 0; k < n; k++) max = Math.max(max, spectrogram[k][f]);
            if (normalized && max > 0) {
                for (int k = 0; k < n; k++) spectrogram[k][f] /= max;
                max = 1;
            }
            maxAmplitude = Math.max(maxAmplitude, max);
        }
    }

    // |sum of window(i) * x(first + i) * exp(i * w * i)| over the samples inside the trace.
    protected double amplitude(int first, int count, float[] window, double w) {
        double re = 0, im = 0, c = Math.cos(w), s = Math.sin(w), pr = 1, pi = 0;
        for (int i = 0; i < count; i++) {
            int j = first + i;
            if (j >= 0 && j < samples.length) {
                double v = window == null ? samples[j] : window[i] * samples[j];
                re += v * pr;
                im += v * pi;
            }
            double t = pr * c - pi * s;
            pi = pr * s + pi * c;
            pr = t;
        }
        return Math.sqrt(re * re + im * im);
    }

    public boolean hasData() {
        return spectrogram != null;
    }

    public float[][] getSpectrogram() {
        return spectrogram;
    }

    public float[] getSpectrum() {
        return spectrum;
    }

    public float getMaxAmplitude() {
        return maxAmplitude;
    }

    // Hz between bins.
    public float getFrequencyStep() {
        return 500f / (samples.length * interval);
    }

    // ms between frames.
    public double getTimeStep() {
        return step * interval;
    }
}
