import java.util.ArrayList;
import java.util.Locale;

// Checks names typed by the user, formats numbers for display and splits text lines into fields.
public class NameValidator {

    // Letters, digits and '_' (and ' ' where spaces are allowed, '-' where dashes are);
    // where letterFirst is set the name starts with a letter.
    public static boolean isValidName(String name, boolean letterFirst, boolean allowSpaces, boolean allowDashes) {
        if (name == null || name.isEmpty()) return false;
        if (letterFirst && !Character.isLetter(name.charAt(0))) return false;
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '_') continue;
            if (c == ' ' && allowSpaces) continue;
            if (c == '-' && allowDashes) continue;
            return false;
        }
        return true;
    }

    public static boolean isValidName(String name, boolean letterFirst, boolean allowSpaces) {
        return isValidName(name, letterFirst, allowSpaces, false);
    }

    public static boolean isValid(String name, boolean letterFirst, boolean allowSpaces) {
        return isValidName(name, letterFirst, allowSpaces, false);
    }

    // Reserved words of the project database cannot name a column or table.
    public static boolean isForbidden(String name) {
        return org.h2.util.ParserUtil.isKeyword(name, true);
    }

    public static boolean isAllowedName(String name) {
        return !isForbidden(name);
    }

    public static String normalize(String text) {
        return text.trim();
    }

    // Trimmed; with joinWords the runs of blanks inside become '_'.
    public static String normalize(String text, boolean joinWords) {
        return joinWords ? text.trim().replaceAll("\\s+", "_") : text.trim();
    }

    // The path with the extension added where it does not end with it.
    public static String normalize(String path, String extension) {
        return path.toLowerCase().endsWith(extension.toLowerCase()) ? path : path + extension;
    }

    // Keeps only letters, digits, '_' and '-'.
    public static String sanitize(String name) {
        return name.trim().replaceAll("[^\\p{L}\\p{N}_-]", "");
    }

    public static String format(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    // A value label on an axis spanning range: decimals enough for the range; with trim no trailing zeros.
    public static String format(double value, double range, boolean trim) {
        int decimals = range > 0 ? Math.max(0, 1 - (int) Math.floor(Math.log10(range))) : 0;
        String s = format(value, decimals);
        if (trim && s.indexOf('.') >= 0) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s.equals("-0") ? "0" : s;
    }

    public static String formatValue(double value, double range, boolean trim) {
        return format(value, range, trim);
    }

    // Fields between separators, trimmed; empty fields are kept.
    public static ArrayList<String> split(String line, char separator) {
        ArrayList<String> fields = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= line.length(); i++) {
            if (i == line.length() || line.charAt(i) == separator) {
                fields.add(line.substring(start, i).trim());
                start = i + 1;
            }
        }
        return fields;
    }

    // Words separated by blanks, tabs, commas or semicolons; with keepEmpty the empty fields between separators too.
    public static ArrayList<String> tokenize(String line, boolean keepEmpty) {
        ArrayList<String> tokens = new ArrayList<>();
        for (String s : line.trim().split("[\\s,;]" + (keepEmpty ? "" : "+"), -1))
            if (keepEmpty || !s.isEmpty()) tokens.add(s);
        return tokens;
    }

    public static ArrayList<String> split(String line) {
        return tokenize(line, false);
    }

    // Column names of a comma separated header line; with unquote the quotes around names are removed.
    public static ArrayList<String> splitHeader(String line, boolean unquote) {
        ArrayList<String> names = split(line, ',');
        if (unquote)
            for (int i = 0; i < names.size(); i++) {
                String s = names.get(i);
                if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) names.set(i, s.substring(1, s.length() - 1));
            }
        return names;
    }
}
