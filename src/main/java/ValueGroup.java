import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;

// The SEG-Y import job: makes a project from SEG-Y files: the project's folder with a copy of each file and
// its database, whose trace table holds one row of trace header words for each trace imported.
public class ValueGroup extends PersistentItem {
    // Parameter keys (folder, project name, format, comment, header words, files), blank like the program's texts.
    protected static final String[] KEYS = {"", "", "", "", "", ""};
    // Standard SEG-Y trace header words (byte offset, 4 or 2 bytes) put in a new attribute table.
    protected static final int[] WORDS = {0, 4, 8, 12, 16, 20, 24, 36, 40, 44, 48, 52, 56, 60, 64, 72, 76, 80, 84,
        180, 184, 188, 192};
    /**
     * Two-byte words are read as Short and stored as Int.
     */
    protected static final int[] SHORT_WORDS = {28, 114, 116};

    public HashMap<String, Object> parameters = new HashMap<>();
    public AttributeTable attributeTable;
    public int startTrace = 0;
    /**
     * The last trace to read, inclusive; readHeaders clamps it to the file's last trace.
     */
    public int endTrace = Integer.MAX_VALUE;
    public boolean thresholdEnabled;
    public int threshold;
    public double sampleRate;
    /**
     * Byte offsets of the key header words, which are imported even when the word table lacks
     * them.
     */
    public int cdpHeader = 20, offsetHeader = 36, lineHeader = 8;
    public DataTable cdpLookup, flexLookup, lineLookup, offsetLookup;
    public boolean gridEnabled, extentEnabled;
    // each imported file, labelled by its path, with the index of its first row in the trace table
    public final ArrayList<IndexedLabel> fileStarts = new ArrayList<>();
    public double gridWidth, gridHeight, extentWidth, extentHeight;

    // Defines the standard trace header words, each a column named after its byte position (1-based).
    public static void defineHeaderWords(AttributeTable table) {
        for (int p : WORDS) {
            // integer words; the coordinates, scaled by the coordinate scalar, may have fractions
            boolean scaled = p >= 72 && p <= 84 || p == 180 || p == 184;
            table.addAttribute("", String.valueOf(p + 1), ColumnType.Int, scaled ? ColumnType.Float : ColumnType.Int, p,
                    scaled ? EdgeMode.CoordScalar : EdgeMode.None, 1);
        }
        for (int p : SHORT_WORDS) {
            table.addAttribute("", String.valueOf(p + 1), ColumnType.Short, ColumnType.Int, p, EdgeMode.None, 1);
        }
    }

    // The first free project name numbered after the file: the name the single-file import uses too.
    public static String nextProjectName(String file) {
        String prefix = NameValidator.sanitize(new File(file).getName());
        int index = 1;
        // Counts up from 1 until no project folder of that name exists: with prefix1 taken, the
        // name is prefix2.
        while (FileUtils.exists(AppContext3.getProjectDirectory() + prefix + index)) {
            index++;
        }
        return prefix + index;
    }

    protected Object parameter(int key, Class<?> kind) {
        // A value of the wrong type counts as missing and gives null.
        Object value = parameters.get(KEYS[key]);
        return kind.isInstance(value) ? value : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean matches(ProgressListener pl) {
        try {
            ArrayList<String> files = (ArrayList<String>) parameter(5, ArrayList.class);
            if (files == null || files.isEmpty()) {
                return false;
            }
            String folder = (String) parameter(0, String.class);
            String name = (String) parameter(1, String.class);
            // A missing folder or name falls back to the project directory and the next free
            // numbered name.
            if (folder == null) {
                folder = AppContext3.getProjectDirectory();
            }
            if (name == null) {
                name = nextProjectName(files.get(0));
            }
            tagName = name;
            source = folder;
            pl.setTitle(name);
            AttributeTable words = attributeTable;
            // A header-word table given as a parameter wins over the field.
            if (parameter(4, AttributeTable.class) != null) {
                words = (AttributeTable) parameter(4, AttributeTable.class);
            }
            // With no table, or one without data, the standard header words are used.
            if (words == null || !words.hasData()) {
                words = new AttributeTable();
                defineHeaderWords(words);
            }
            // the key words are always imported
            for (int p : new int[] {lineHeader, cdpHeader, offsetHeader}) {
                if (words.attributes.stream().noneMatch(a -> a.position == p)) {
                    words.addAttribute("", String.valueOf(p + 1), ColumnType.Int, ColumnType.Int, p, EdgeMode.None, 1);
                }
            }
            // A separator is added only when the folder lacks one: folder "/p" and name "a" give
            // "/p/a/".
            String projectFolder = folder + (folder.endsWith(File.separator) ? "" : File.separator) + name + File.separator;
            new File(projectFolder).mkdirs();
            DataTable traces = new DataTable();
            for (AttributeTable.Attribute a : words.attributes) {
                traces.addColumn(a.name, a.valueType);
            }
            // The threshold caps the rows of all files together, not of each file.
            int limit = thresholdEnabled ? threshold : Integer.MAX_VALUE;
            // Once modified is set, no further file is started and the import returns false.
            for (int f = 0; f < files.size() && !modified; f++) {
                String file = files.get(f);
                pl.setStatus(file);
                SegyFile track = new SegyFile();
                track.open(file);
                // One unreadable file ends the whole import, with its path as the description;
                // files already copied stay.
                if (!track.isValid()) {
                    description = file;
                    return false;
                }
                // Recorded before the file's rows are read, so the index is that of its first row.
                fileStarts.add(new IndexedLabel(this, traces.getRowCount(), file));
                readHeaders(track, words, traces, limit, pl, f, files.size());
                Files.copy(Paths.get(file), Paths.get(projectFolder + new File(file).getName()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            // The database is written only after every file has been read and copied.
            DataStore store = new DataStore("jdbc:h2:" + projectFolder + name);
            store.save(traces, AppContext3.TABLES[0]);
            for (DataTable lookup : new DataTable[] {cdpLookup, flexLookup, lineLookup, offsetLookup}) {
                if (lookup != null) {
                    store.save(lookup, lookup.getName());
                }
            }
            store.close();
            description = traces.getRowCount() + "";
            pl.finish();
            return !modified;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // An exception without a message gives the text "null".
            description = String.valueOf(e.getMessage());
            return false;
        }
    }

    // Adds a row of header words for each trace in [startTrace, endTrace] of the file, up to limit rows in all.
    protected void readHeaders(SegyFile track, AttributeTable words, DataTable traces, int limit,
            ProgressListener pl, int fileIndex, int fileCount) throws Exception {
        int length = track.getRecordLength();
        // Clamped to the file's last trace, since endTrace defaults to Integer.MAX_VALUE.
        int last = Math.min(track.getTraceCount() - 1, endTrace);
        // The header's byte order follows the file's format; one buffer is reused for every trace.
        ByteBuffer header = ByteBuffer.allocate(240).order(track.getFormat().byteOrder);
        try (RandomAccessFile in = new RandomAccessFile(track.getPath(), "r")) {
            for (int t = Math.max(0, startTrace); t <= last && traces.getRowCount() < limit && !modified; t++) {
                // Skips the 3600-byte SEG-Y file header (3200 text and 400 binary bytes); the long
                // cast keeps large offsets from overflowing.
                in.seek(3600 + (long) t * length);
                in.readFully(header.array());
                int row = traces.addRow();
                for (int c = 0; c < words.attributes.size(); c++) {
                    AttributeTable.Attribute a = words.attributes.get(c);
                    // the sample interval (header word 117) typed in the wizard replaces the file's
                    traces.setValue(row, c, a.position == 116 && sampleRate > 0 ? sampleRate : words.value(header, 0, a));
                }
                completeRow(traces, row);
                // File index 1 of 2, trace 500 of 1000: 100 × (1 + 501/1000) / 2 ≈ 75.05 %.
                if (t % 500 == 0) {
                    pl.setProgress(100.0 * (fileIndex + (t + 1.0) / (last + 1)) / fileCount);
                }
            }
        }
    }

    // Lets a kind of import work out values of a row from the others.
    protected void completeRow(DataTable traces, int row) {
    }
}
