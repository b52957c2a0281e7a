// The program's column and key label tables. Like every text table of the program they are blank:
// the label of every index is "" and the lists hold no labels.
public class LabelNames {
    public static final String[] ALL = {};
    public static final String[] DEFAULT = {};
    public static final String[] DEFAULT_LABELS = {};
    public static final String[] strings = {};
    public static final String[] labels = {};
    public static final String[] names = {};

    private static final String LABEL = "";

    // The label of entry i of a blank label table.
    public static String get(int i) { return LABEL; }

    public static String getLabel(int i) { return get(i); }
    public static String labelFor(int i) { return get(i); }
    public static String alternateLabelFor(int i) { return get(i); }
    public static String extendedLabelFor(int i) { return get(i); }
    public static String name(int i) { return get(i); }
    public static String getUnit(int i) { return get(i); }
    public static String getWeight(int i) { return get(i); }
    public static String primaryKey(int i) { return get(i); }
    public static String secondaryKey(int i) { return get(i); }
    public static String propertyName(int i) { return get(i); }
    public static String surfaceName(int i) { return get(i); }
    public static String layerSurface(int i) { return get(i); }
    public static String boundaryColumn(int i) { return get(i); }
    public static String extraColumn(int i) { return get(i); }
    public static String firstClearedColumn(int i) { return get(i); }
    public static String secondClearedColumn(int i) { return get(i); }
    public static String firstOffsetColumn(int i) { return get(i); }
    public static String secondOffsetColumn(int i) { return get(i); }
    public static String firstResultColumn(int i) { return get(i); }
    public static String secondResultColumn(int i) { return get(i); }

    // Scale of the origin unit named: every unit of the blank unit table is at scale 1.
    public static double getScale(String unit) { return 1.0; }
}
