import java.awt.Color;

// Colours for values: size colour bins spread over a value range, values outside take the end colours.
// Counts the values it colours per bin (a histogram of what was painted).
public class ColorScale {
    protected final Color[] colors;
    protected final int[] counts;
    protected double min = 0.0, max = 1.0;

    // blue at the low end, green in the middle, red at the high end
    public ColorScale(int size) {
        colors = new Color[Math.max(2, size)];
        counts = new int[colors.length];
        int mid = colors.length / 2, last = colors.length - 1;
        setColor(0, Color.BLUE);
        setColor(mid, Color.GREEN);
        setColor(last, Color.RED);
        setRange(0, mid);
        setRange(mid, last);
    }

    public int size() { return colors.length; }
    public int getBinCount() { return colors.length; }

    public void setColor(int bin, Color color) {
        colors[bin] = color;
    }

    // blends the colours of bins from and to over the bins between them
    public void setRange(int from, int to) {
        Color a = colors[from], b = colors[to];
        for (int i = from + 1; i < to; i++) {
            double f = (double) (i - from) / (to - from);
            colors[i] = new Color((int) (a.getRed() + f * (b.getRed() - a.getRed())),
                    (int) (a.getGreen() + f * (b.getGreen() - a.getGreen())),
                    (int) (a.getBlue() + f * (b.getBlue() - a.getBlue())),
                    (int) (a.getAlpha() + f * (b.getAlpha() - a.getAlpha())));
        }
    }

    public void setValueRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double getMin() { return min; }
    public double getMax() { return max; }

    public boolean contains(double value) {
        return value >= min && value <= max;
    }

    public int binOf(double value) {
        int bin = (int) ((value - min) / (max - min) * colors.length);
        return Math.max(0, Math.min(colors.length - 1, bin));
    }

    public Color getColor(double value) {
        int bin = binOf(value);
        counts[bin]++;
        return colors[bin];
    }

    public Color colorFor(double value) { return getColor(value); }

    // colour of a bin
    public Color getColor(int bin) { return colors[bin]; }

    public int getCount(int bin) { return counts[bin]; }

    public int getTotal() {
        int total = 0;
        for (int c : counts) total += c;
        return total;
    }

    public void clearCounts() {
        java.util.Arrays.fill(counts, 0);
    }
}
