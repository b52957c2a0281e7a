import javax.swing.JTextField;

// Reads numbers typed into text fields: bad input gives the default, the value is kept in [min, max];
// where the value used differs from the text, the field is set to it.
public class NumberParser {

    public static double parse(JTextField field, double def, double min, double max) {
        double typed;
        try {
            typed = Double.parseDouble(field.getText().trim());
        } catch (Exception e) {
            typed = Double.NaN;
        }
        double value = Math.max(min, Math.min(max, Double.isNaN(typed) ? def : typed));
        if (value != typed) field.setText(String.valueOf(value));
        return value;
    }

    public static int parse(JTextField field, int def, int min, int max) {
        Integer typed;
        try {
            typed = Integer.valueOf(field.getText().trim());
        } catch (Exception e) {
            typed = null;
        }
        int value = Math.max(min, Math.min(max, typed == null ? def : typed));
        if (typed == null || value != typed) field.setText(String.valueOf(value));
        return value;
    }

    public static double parseDouble(JTextField f, double def, double min, double max) { return parse(f, def, min, max); }
    public static double readDouble(JTextField f, double def, double min, double max) { return parse(f, def, min, max); }
    public static double parseClamped(JTextField f, double def, double min, double max) { return parse(f, def, min, max); }
    public static double parseBounded(JTextField f, double def, double min, double max) { return parse(f, def, min, max); }
    public static double parseField(JTextField f, double def, double min, double max) { return parse(f, def, min, max); }
    public static int parseInt(JTextField f, int def, int min, int max) { return parse(f, def, min, max); }
    public static int readInt(JTextField f, int def, int min, int max) { return parse(f, def, min, max); }
    public static int parseBounded(JTextField f, int def, int min, int max) { return parse(f, def, min, max); }
    public static int parseField(JTextField f, int def, int min, int max) { return parse(f, def, min, max); }

    // A number kept in [min, max]; the default where it is not a number.
    public static double clamp(double value, double def, double min, double max) {
        return Math.max(min, Math.min(max, Double.isNaN(value) ? def : value));
    }
}
