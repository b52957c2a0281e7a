// Shared counter flag, starts at 0.
public class SharedState {
    public static int guard;
}
