import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;

// Trace header words: for each, its column (section, name), how it is stored in the 240-byte trace header
// (type and byte position) and scaled, and its column type; decodes a header into a row's values.
public class AttributeTable {
    /**
     * One header word; column stays -1 until applySchema assigns it a schema column.
     */
    public static class Attribute {
        public String section;
        public String name;
        public ColumnType headerType;
        public ColumnType valueType;
        public int position;
        public EdgeMode scaling;
        public int factor;
        public int column = -1;
    }

    protected final ArrayList<Attribute> attributes = new ArrayList<>();
    // The traces a file view lists with these attributes: first, how many, of how many in the file.
    public int first, count, total;
    protected final ChangeDispatcher listeners = new ChangeDispatcher();

    // Set while the import check card reads traces with these attributes.
    public boolean active;

    public ChangeDispatcher getListeners() {
        return listeners;
    }

    public boolean hasData() {
        return !attributes.isEmpty();
    }

    public boolean isReady() {
        return hasData();
    }

    public void showRange(int first, int count, int total) {
        this.first = first;
        this.count = count;
        this.total = total;
        listeners.fire(this, null);
    }

    public void initialize() {
        attributes.clear();
    }

    public void addAttribute(String section, String name, ColumnType headerType, ColumnType valueType, int position,
            EdgeMode scaling, int factor) {
        Attribute a = new Attribute();
        a.section = section;
        a.name = name;
        a.headerType = headerType;
        a.valueType = valueType;
        a.position = position;
        a.scaling = scaling;
        a.factor = factor;
        attributes.add(a);
    }

    public void define(String section, String name, ColumnType headerType, ColumnType valueType, int position,
            EdgeMode scaling, int factor) {
        addAttribute(section, name, headerType, valueType, position, scaling, factor);
    }

    // Adds an attribute written as: section,name,headerType,valueType,position,scaling,factor
    public void add(String definition) {
        // The -1 limit keeps empty trailing fields; fewer than seven fields throws, and section
        // and name are kept untrimmed.
        String[] f = definition.split(",", -1);
        addAttribute(f[0], f[1], ColumnType.valueOf(f[2].trim()), ColumnType.valueOf(f[3].trim()),
                Integer.parseInt(f[4].trim()), EdgeMode.valueOf(f[5].trim()), Integer.parseInt(f[6].trim()));
    }

    // Reads attributes from a file, one definition (as for add) a line.
    public void load(String file) throws Exception {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Blank lines are skipped; any other malformed line throws, ending the load with
                // the earlier lines already added.
                if (!line.trim().isEmpty()) {
                    add(line);
                }
            }
        }
    }

    // Gives each attribute its column in the schema, adding the columns that are missing.
    public void applySchema(Settings4 schema) {
        for (Attribute a : attributes) {
            a.column = schema.ensureColumn(a.section, a.name, a.valueType);
        }
    }

    // Reads the attributes from the trace header at offset into values (after applySchema).
    public void decodeRecord(ByteBuffer header, int offset, SampleValues values) {
        for (Attribute a : attributes) {
            // Each attribute's column comes from applySchema; before that call it is -1.
            values.set(a.column, value(header, offset, a));
        }
    }

    // The value of one attribute in the trace header at offset.
    public double value(ByteBuffer header, int offset, Attribute a) {
        // position counts from the start of one trace header, so offset picks which header in the
        // buffer is read.
        int pos = offset + a.position;
        double v;
        switch (a.headerType) {
            case Short: v = header.getShort(pos); break;
            case Float: v = header.getFloat(pos); break;
            case FloatIBM: v = SegyFile.ibmToFloat(header.getInt(pos)); break;
            case Double: v = header.getDouble(pos); break;
            // Int and any other header type read four bytes; byte order is the buffer's own
            // setting.
            default: v = header.getInt(pos); break;
        }
        // A factor of zero leaves the value unscaled instead of dividing by it.
        if (a.scaling == EdgeMode.FactorDivide && a.factor != 0) {
            v /= a.factor;
        } else if (a.scaling == EdgeMode.CoordScalar) {
            // SEG-Y coordinate scalar (trace header bytes 71-72): positive multiplies, negative divides
            short scalar = header.getShort(offset + 70);
            // Example: a stored 12345 with scalar -100 gives 123.45, with scalar 10 gives 123450;
            // a zero scalar leaves it as read.
            v = scalar > 0 ? v * scalar : scalar < 0 ? v / -scalar : v;
        }
        return v;
    }
}
