// The converter application's debug switch (a flag: starts 0).
public class ConverterApp {
    public static int DEBUG;
}
