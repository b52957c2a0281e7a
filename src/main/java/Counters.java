// Shared counters.
public class Counters {
    public static int total;
    public static int passes;
}
