import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;

// Base of the report jobs: scans the rows of a table and calls the job's hooks for each row. A job is a request
// of the cache (its monitor lists the job while it runs and can stop it); the rows it kept are its result.
public class ReportTask implements ResultListener {
    public static int mode;
    public static int stopOnFirst;
    public static int guard;

    // A column a row is checked against.
    public static class Column {
        public String name = "";
        public boolean checked;
    }

    // A result row kept by a job: the record, its row and the threshold it met.
    public static class Result {
        public final Object record;
        public final int row;
        public final float threshold;

        Result(Object record, int row, float threshold) {
            this.record = record;
            this.row = row;
            this.threshold = threshold;
        }
    }

    public static class Results extends ArrayList<Result> {
        public void add(Object record, int row, float threshold) {
            add(new Result(record, row, threshold));
        }
    }

    // Running estimate of the values met so far at each site: count, mean and spread (their sample standard deviation,
    // unbounded below two values) before the last update.
    public static class Estimate {
        public int count;
        public double estimate;
        public boolean firstFlag;
        public boolean secondFlag;
        protected double spread;
        protected final HashMap<Integer, double[]> sites = new HashMap<>();

        public void update(double value, double weight, int site) {
            double[] s = sites.computeIfAbsent(site, k -> new double[3]);
            count = (int) s[0];
            estimate = count > 0 ? s[1] / s[0] : 0;
            spread = count > 1 ? Math.sqrt(Math.max(0, (s[2] - s[1] * estimate) / (count - 1))) : Double.POSITIVE_INFINITY;
            s[0]++;
            s[1] += value;
            s[2] += value * value;
        }

        public double tolerance() {
            return 3 * spread;
        }
    }

    protected ProgressListener2 progressListener;
    protected ColumnTable2 table;
    protected DataTable indicators;
    protected DataTable frame;
    protected DataTable auxFrame;
    protected DataTable sourceTable;
    protected DataTable targetTable;
    protected DataTable in;
    protected ChangeEvent2 changeEvent;
    protected Dataset project;
    protected AppContext3 context;
    protected Estimate model = new Estimate();
    protected ArrayList<Column> columns = new ArrayList<>();
    protected Results results = new Results();
    protected Object record;
    protected long row;
    protected long sample;
    protected int currentRow;
    protected int barIndex;
    protected int frameIndex;
    protected int frameRow;
    protected int limit;
    protected int count;
    protected int limitCount;
    protected int site;
    protected int timeColumn = -1;
    protected int indexA;
    protected int indexB;
    protected int frameX;
    protected int frameY;
    protected int auxX;
    protected int auxY;
    protected int sourceX;
    protected int sourceY;
    protected int targetX;
    protected int targetY;
    protected boolean masked;
    protected boolean hidden;
    protected boolean requireFirst;
    protected boolean firstFound;
    protected boolean requireSecond;
    protected boolean secondFound;
    protected boolean requireThird;
    protected boolean thirdFound;
    protected boolean firstFilter;
    protected boolean firstFilterPassed;
    protected boolean secondFilter;
    protected boolean secondFilterPassed;
    protected boolean thirdFilter;
    protected boolean thirdFilterPassed;
    protected double time;
    protected double distance;
    protected double mean;
    protected double lastValue;
    protected double currentValue;
    protected double currentX;
    protected double currentY;
    protected double originX;
    protected double clipX;
    protected double clipY;
    protected double startX;
    protected double startY;
    protected double endX;
    protected double endY;

    public void setup() throws Exception {
    }

    public void begin() throws Exception {
    }

    public void reset() throws Exception {
    }

    public void processRecord() throws Exception {
    }

    public void apply() throws Exception {
    }

    public void applyRules() throws Exception {
    }

    public void validate() throws Exception {
    }

    public void accumulateSample() throws Exception {
    }

    public void processPoint() throws Exception {
    }

    public void writeLine() throws Exception {
    }

    public void finishSample() throws Exception {
    }

    public void writeResults() throws Exception {
    }

    public void finish() throws Exception {
    }

    public void recomputeTables() throws Exception {
    }

    // A trace header word of the scanned row (its column is named after the word's byte position), 0 if missing.
    protected double word(ColumnTable2 source, int position, long r) {
        int col = source.columnIndex(String.valueOf(position));
        return col < 0 ? 0 : source.getValue(r, col);
    }

    // The column of a header word in a table of the project, or the given column where the table has none.
    protected static int column(DataTable t, int position, int otherwise) {
        int col = t.getColumnIndex(String.valueOf(position));
        return col < 0 ? otherwise : col;
    }

    // Runs the job over every row of source, reporting progress; stops where the thread is interrupted.
    public void scan(ColumnTable2 source, ProgressListener2 progress) throws Exception {
        table = source;
        ChangeEvent2.setTable(source);
        progressListener = progress;
        // the project's tables: the scanned rows, the frame (shot) and auxiliary (receiver) tables, x and y in their
        // header-word columns (source 73/77, receiver 81/85), in columns 0 and 1 where a table has none
        context = AppContext3.getInstance();
        in = indicators = source;
        frame = sourceTable = context.getPrimaryTable();
        auxFrame = targetTable = context.getSecondaryTable();
        frameX = sourceX = column(frame, 73, 0);
        frameY = sourceY = column(frame, 77, 1);
        auxX = targetX = column(auxFrame, 81, 0);
        auxY = targetY = column(auxFrame, 85, 1);
        project = new Dataset();
        setup();
        begin();
        long rows = source.getRowCount();
        for (long r = 0; r < rows; r++) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            row = r;
            record = r;
            sample = r;
            currentRow = barIndex = frameIndex = frameRow = limit = (int) r;
            // source and receiver position, their midpoint and distance
            startX = word(source, 73, r);
            startY = word(source, 77, r);
            endX = word(source, 81, r);
            endY = word(source, 85, r);
            currentX = clipX = (startX + endX) / 2;
            currentY = clipY = (startY + endY) / 2;
            currentValue = originX = distance = Math.hypot(endX - startX, endY - startY);
            // the row's site (its shot, by field record number) and its time (the value in the job's column)
            site = (int) word(source, 9, r);
            time = timeColumn < 0 ? 0 : source.getValue(r, timeColumn);
            reset();
            processRecord();
            apply();
            applyRules();
            validate();
            accumulateSample();
            processPoint();
            writeLine();
            finishSample();
            if (progress != null) {
                progress.setProgress(100.0 * r / rows);
            }
            if (stopOnFirst != 0) {
                break;
            }
        }
        writeResults();
        finish();
        recomputeTables();
    }

    // The request: the scan of the job's table (the document's table when it has none), whose progress the
    // cache entry shows as well as the job's dialog; the rows the job kept (row, threshold) are the entry's result.
    @Override
    public void onResult(CellValue cell, Config7 target) {
        ProgressListener2 dialog = progressListener;
        try {
            scan(table != null ? table : AppContext3.getInstance().getDocument().getTable(), value -> {
                cell.update(value, null);
                if (dialog != null) {
                    dialog.setProgress(value);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Result r : results) {
            target.set(String.valueOf(r.row), String.valueOf(r.threshold));
        }
    }

    // Runs the job within the call, as a request of the cache on the pool, while the Swing thread goes on
    // painting the dialog and the monitor.
    public void submit(ThreadPool3 pool, ProgressDialog2 dialog) {
        progressListener = dialog;
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        pool.execute(() -> {
            try {
                CacheManager.getInstance().runRequest(this);
            } finally {
                loop.exit();
            }
        });
        loop.enter();
    }
}
