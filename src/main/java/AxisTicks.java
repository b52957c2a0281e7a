// Tick spacing and tick labels for an axis.
public class AxisTicks {
    // a step of 1, 2 or 5 times a power of ten giving about count ticks over range
    public static double step(double range, int count) {
        double raw = Math.abs(range) / Math.max(1, count);
        if (raw == 0) return 1.0;
        if (Double.isInfinite(raw) || Double.isNaN(raw)) return raw;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / power;
        return (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * power;
    }

    // value with as many decimals as the step needs
    public static String format(double value, double step) {
        int decimals = (int) Math.max(0, Math.ceil(-Math.log10(step) - 1e-9));
        return String.format("%." + Math.min(decimals, 10) + "f", value);
    }
}
