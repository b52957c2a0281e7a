// Decoder of ResultExporter's string table; its key is not known, so like every string table of the program
// the entries decode to blank.
public class InitHelper1 {
    public static String[] b(String... encoded) {
        String[] decoded = new String[encoded.length];
        java.util.Arrays.fill(decoded, "");
        return decoded;
    }
}
