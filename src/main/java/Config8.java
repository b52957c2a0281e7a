// Display mode of a value pair; Description is the key its values are kept under.
public enum Config8 {
    Shot;

    public static int mode;
    public static int counter;
    public final String Description = name();
}
