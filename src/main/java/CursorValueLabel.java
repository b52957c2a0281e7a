/**
 * Label text for a series, showing its values at the current cursor position.
 */
public class CursorValueLabel {
    /**
     * Read once in the constructor from the series, so a null series makes the constructor throw
     * NullPointerException.
     */
    ColumnKind label;
    Feature series;
    Dataset model;
    /**
     * Built once at class load. Entries 0 to 3 are pieces of the label text, and entry 4 is
     * returned when toString fails.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        strings = decoded;
    }

    /**
     * The key used for each character depends only on its position modulo 5. The result is
     * interned, so equal results share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Each character is XORed with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public CursorValueLabel(Feature series,
    		                                      Dataset document) {
        this.model = document;
        this.series = series;
        this.label = series.getColumnKind();
    }

    public Feature getSeries() {
        return this.series;
    }

    @Override
    public String toString() {
        try {
            CursorPosition pos = this.model.getCursorPosition();
            int c = -1;

            // Row mode is tried first. An in-range row index returns the row form, and only an
            // out-of-range index can fall through to the column check.
            if (pos.byRow) {
                c = this.model.getRowCount();
                // Valid indices run from 0 to count-1. For example, with 10 rows, index 10 or -1
                // skips this branch.
                if ((pos.index >= 0) && (pos.index < c)) {
                    double x = this.series.getRowValue(pos.index);
                    int y = this.series.getRowNumber(pos.index);
                    return this.label.toString() + strings[0]
                    		+ String.format(strings[1], Double.valueOf(x))
                    		+ strings[2]
                    		+ Integer.toString(y);
                }
                // When Dataset.flag is 0, an out-of-range row index gives the bare label. Any
                // other value falls through, and the same index is then tested against the column
                // count.
                if (Dataset.flag == 0) {
                    return this.label.toString();
                }
            }
            c = this.model.getColumnCount();
            // Same bounds rule as the row case. This branch differs only in reading column values
            // and in using strings[3] between the value and its number.
            if ((pos.index >= 0) && (pos.index < c)) {
                double x = this.series.getColumnValue(pos.index);
                int y = this.series.getColumnNumber(pos.index);
                return this.label.toString() + strings[0]
                		+ String.format(strings[1], Double.valueOf(x))
                		+ strings[3]
                		+ Integer.toString(y);
            }
            // Reached when no in-range index exists, so the label is shown without any value.
            return this.label.toString();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // failure
        return strings[4];
    }

    
}
