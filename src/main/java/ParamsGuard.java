// Run-time switches tested by the first-commit code; they start off.
public class ParamsGuard {
    public static int flag;
}
