// Numeric helpers for chart axes.
public class MathUtil {

    // The smallest 1, 2 or 5 times a power of ten that divides the range into at most maxTicks steps.
    public static double getTickStep(double range, int maxTicks) {
        if (!(range > 0) || Double.isInfinite(range) || maxTicks < 1) return 1.0;
        double raw = range / maxTicks;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        for (double m : new double[] {1, 2, 5, 10})
            if (m * power >= raw) return m * power;
        return 10 * power;
    }

    public static double gridStep(double range, int maxTicks) { return getTickStep(range, maxTicks); }
}
