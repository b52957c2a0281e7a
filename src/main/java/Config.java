import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

// The layered model of a profile. Row 0 is the surface, rows 1..n the layers (groups). A row holds
// {switch, first offset, first slope, second offset, second slope, from, to}: a layer that is switched on
// turns two inputs into two results and takes the channels whose offset lies in [from, to).
// Kept in a text file, one row of numbers per line.
public class Config {
    public static int guard;
    public static int flag;
    public static int verbose;
    protected static final int ROW = 7;

    public double firstResult;
    public double secondResult;
    public String errorMessage = "";
    protected final ArrayList<double[]> rows = new ArrayList<>();
    protected final ArrayList<ChangeListener3> listeners = new ArrayList<>();
    protected MessageBuilder messageBuilder;

    // a bare name (the calibrator's model) is a file of the open project's folder
    protected static File resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(AppContext3.getInstance().getFolder(), path);
    }

    public void load(String path) throws Exception {
        rows.clear();
        if (!resolve(path).isFile()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(resolve(path)))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] parts = line.trim().split("\\s+");
                if (parts[0].isEmpty()) {
                    continue;
                }
                double[] row = new double[ROW];
                for (int k = 0; k < Math.min(ROW, parts.length); k++) {
                    row[k] = Double.parseDouble(parts[k]);
                }
                rows.add(row);
            }
        }
    }

    public void save(String path) throws Exception {
        try (PrintWriter out = new PrintWriter(new FileWriter(resolve(path)))) {
            for (double[] row : rows) {
                StringBuilder line = new StringBuilder();
                for (double v : row) {
                    line.append(line.length() > 0 ? " " : "").append(v);
                }
                out.println(line);
            }
        }
    }

    public void importFrom(String path) throws Exception {
        load(path);
        for (ChangeListener3 listener : listeners) {
            listener.onChanged(this, null);
        }
    }

    public void addListener(ChangeListener3 listener) {
        listeners.add(listener);
    }

    public void setMessageBuilder(MessageBuilder messageBuilder) {
        this.messageBuilder = messageBuilder;
    }

    public int getRowCount() {
        return rows.size();
    }

    // Number of layers.
    public int getCount() {
        return Math.max(0, rows.size() - 1);
    }

    public boolean isEnabled(int group) {
        return group >= 1 && group < rows.size() && rows.get(group)[0] != 0;
    }

    public boolean isRowValid(int row) {
        for (double v : rows.get(row)) {
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                return false;
            }
        }
        return rows.get(row)[5] <= rows.get(row)[6];
    }

    // The layers' offset ranges follow one another; otherwise errorMessage names the first layer out of order.
    public boolean isConsistent() {
        errorMessage = "";
        for (int r = 2; r < rows.size(); r++) {
            if (rows.get(r)[5] < rows.get(r - 1)[6]) {
                errorMessage = Integer.toString(r);
                return false;
            }
        }
        return true;
    }

    // Computes firstResult and secondResult of a layer; false where the layer is missing or switched off.
    public boolean evaluate(int group, double first, double second) {
        if (!isEnabled(group)) {
            return false;
        }
        double[] row = rows.get(group);
        firstResult = row[1] + row[2] * first;
        secondResult = row[3] + row[4] * second;
        return true;
    }

    // Writes into the given column of each channel the layer its offset falls in (0: none).
    public void applyTo(Dataset2 dataset, String column) {
        int col = dataset.getColumns().add("", column, ColumnType.Int);
        for (int i = 0; i < dataset.getChannelCount(); i++) {
            Channel2 channel = dataset.getChannel(i);
            int group = 0;
            for (int r = 1; r < rows.size() && group == 0; r++) {
                double offset = Math.abs(channel.offset);
                if (isEnabled(r) && offset >= rows.get(r)[5] && offset < rows.get(r)[6]) {
                    group = r;
                }
            }
            channel.getValues().set(col, group);
        }
    }
}
