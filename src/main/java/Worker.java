// Debug level of the workers.
public class Worker {
    public static int debugLevel;
}
