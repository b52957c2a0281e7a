// Run-time switches tested by the first-commit code; they start off.
public class Consts {
    public static int MODE;
}
