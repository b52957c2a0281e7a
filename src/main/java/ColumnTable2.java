// A large table addressed by long row numbers (the document's trace table); copies and selects rows out.
public class ColumnTable2 extends DataTable {
    /**
     * The long row is narrowed to int, as rows are stored by int index.
     */
    public double getValue(long row, int col) {
        return getDouble((int) row, col);
    }

    public float getFloat(long row, int col) {
        return getFloat((int) row, col);
    }

    public int getInt(long row, int col) {
        return getInt((int) row, col);
    }

    public void setValue(long row, int col, double value) {
        setDouble((int) row, col, value);
    }

    public void setInt(long row, int col, int value) {
        setInt((int) row, col, value);
    }

    public void setFloat(long row, int col, float value) {
        // Floats are stored as doubles, like every number in the table.
        setDouble((int) row, col, value);
    }

    public String getCellText(int row, int col) {
        return getString(row, col);
    }

    // the rows are held in memory: nothing to write back
    public void refresh() {
    }

    public void finish() {
    }

    // Appends count rows of this table from row offset on to target, adding this table's columns there when it has none.
    public void copyRows(DataTable target, long offset, int count) {
        // Columns are added only to an empty target; otherwise values go to target columns by
        // position, up to the smaller column count.
        if (target.getColumnCount() == 0) {
            for (int c = 0; c < names.size(); c++) {
                target.addColumn(names.get(c), types.get(c));
            }
        }
        // Copying stops at this table's last row, so a count running past it copies fewer rows.
        for (long r = offset; r < Math.min(rows, offset + count); r++) {
            int row = target.addRow();
            for (int c = 0; c < Math.min(names.size(), target.getColumnCount()); c++) {
                // Text columns are copied as text so they are not parsed into numbers.
                if (data.get(c) instanceof String[]) {
                    target.setValue(row, c, getString((int) r, c));
                } else {
                    target.setDouble(row, c, getDouble((int) r, c));
                }
            }
        }
    }

    // Loads the given rows into a dataset, one channel per row named by its id (first column) with this table's
    // columns as its values and its trace's samples.
    public void selectRows(Dataset2 target, IntArray selection, int count) {
        target.clear(false);
        int[] cols = new int[names.size()];
        for (int c = 0; c < cols.length; c++) {
            // cols[c] is the dataset column for this table's column c.
            cols[c] = target.getColumns().ensureColumn(title, names.get(c), types.get(c));
        }
        java.util.ArrayList<SegyFile> files = new java.util.ArrayList<>();
        // Every trace file is opened once, before the rows, and reused for all channels.
        for (String path : SequenceView.projectTraceFiles()) {
            files.add(new SegyFile());
            files.get(files.size() - 1).open(path);
        }
        for (int n = 0; n < count; n++) {
            // Only the first count entries of the selection are read.
            int row = (int) selection.get(n);
            Channel2 channel = target.addChannel();
            channel.name = Integer.toString(getInt(row, 0));
            for (int c = 0; c < cols.length; c++) {
                channel.values().set(cols[c], getDouble(row, c));
            }
            readSamples(files, row, channel);
        }
    }

    // The samples of a row's trace: the traces of the project's SEG-Y files, file after file, are the rows.
    protected static void readSamples(java.util.ArrayList<SegyFile> files, long row, Channel2 channel) {
        try {
            Dataset2 trace = new Dataset2();
            for (SegyFile file : files) {
                // Example: with files of 100 and 50 traces, row 120 is trace 20 of the second
                // file.
                if (row < file.getTraceCount()) {
                    file.read(trace, new int[] {(int) row}, 1, false, true);
                    break;
                }
                row -= file.getTraceCount();
            }
            // A row past all files reads nothing and leaves the channel without samples; a read
            // error is logged and affects only that row.
            if (trace.count() > 0) {
                SampleBuffer s = trace.getChannel(0).getSamples();
                channel.getSamples().setSamples(s.data, s.length);
                channel.getSamples().setInterval(s.interval);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
