/*
 * Keeps an ordered list of curve points, shows them as a read-only three-column Swing table, and
 * derives per-point values plus samples on an even grid. loadFromFile fills the points and calls
 * computeCoefficients, which gives each point a value derived from it and its predecessor.
 * setupGrid recomputes those values and samples the linearly interpolated y and the stepwise
 * derived value into parallel arrays; computeErrors reads those arrays, so it needs setupGrid
 * first. Failures are logged instead of thrown, and -9999 marks an absent value.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CurveTableModel extends AbstractTableModel {
    /**
     * loadFromFile keeps these in strictly increasing x, and computeCoefficients stops at the
     * first pair that breaks this.
     */
    protected ArrayList<CurvePoint> points;
    /**
     * True only after computeCoefficients completes every pair without error.
     */
    public boolean computed;
    /**
     * Set when computation or loading fails but not cleared by a later success, so read it
     * together with computed.
     */
    public String errorMessage;
    public float step;
    /**
     * Parallel arrays of one length that share a grid index: positions, interpolated y, stepwise
     * derived value and computeErrors output.
     */
    public float[] xs;
    public float[] ys;
    public float[] secondaryValues;
    public float[] errors;

    public CurveTableModel() {
        this.points = new ArrayList<CurvePoint>();
        this.computed = false;
        this.errorMessage = "";
    }

    public void setupGrid(final float start, final float spacing, final int count) {
        try {
            // Refreshes the derived values that interpolateSecondary reads below.
            this.computeCoefficients();
            // Spacing is at least 0.5, so start 100, spacing 0.2 and count 3 give 100, 100.5 and
            // 101.
            this.step = Math.max(spacing, 0.5f);
            // Reused arrays keep their old errors until computeErrors runs again.
            final boolean reallocate = this.xs == null || this.xs.length != count;
            if (reallocate) {
                this.xs = new float[count];
                this.ys = new float[count];
                this.secondaryValues = new float[count];
                this.errors = new float[count];
            }
            for (int j = 0; j < count; ++j) {
                this.xs[j] = start + this.step * j;
                this.ys[j] = (float)this.interpolate(this.xs[j]);
                this.secondaryValues[j] = (float)this.interpolateSecondary(this.xs[j]);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * With x as the position times 0.001, each error is scale·secondary / (y²·√(x² + scale²/y²)),
     * and it stays 0 when the root's argument is at most 1e-10. Example: position 1000, y 2,
     * secondary 3 and scale 1 give a sum of 1.25 and an error of 3/(4·1.118) ≈ 0.671.
     */
    public void computeErrors(final double scale) {
        try {
            for (int i = 0; i < this.xs.length; ++i) {
                this.errors[i] = 0.0f;
                final double x = 0.001 * this.xs[i];
                final double ySquared = this.ys[i] * this.ys[i];
                final double sum = x * x + scale * scale / ySquared;
                if (sum > 1.0E-10) {
                    this.errors[i] = (float)(scale * this.secondaryValues[i] / (ySquared * Math.sqrt(sum)));
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Stepwise lookup that returns the derived value of the right-hand point of the first interval
     * holding position, so a position on an interior point gets that point's value. Outside the
     * range it returns the end value, and for an empty list it returns -9999.
     */
    public double interpolateSecondary(final double position) {
        try {
            final int size = this.points.size();
            if (size < 1) {
                return -9999.0;
            }
            if (this.points.get(0).x >= position) {
                return this.points.get(0).computedValue;
            }
            if (this.points.get(size - 1).x <= position) {
                return this.points.get(size - 1).computedValue;
            }
            for (int i = 1; i < size; ++i) {
                final CurvePoint previous = this.points.get(i - 1);
                final CurvePoint next = this.points.get(i);
                if (position >= previous.x && position <= next.x) {
                    return next.computedValue;
                }
            }
            return this.points.get(size - 1).computedValue;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return -9999.0;
        }
    }

    /**
     * Piecewise linear between the two points that bracket position, clamped to the end values
     * outside the range, and -9999 for an empty list. Example: points (0, 0) and (10, 20) at
     * position 5 give slope 2 and result 10.
     */
    public double interpolate(final double position) {
        try {
            final int size = this.points.size();
            if (size < 1) {
                return -9999.0;
            }
            if (this.points.get(0).x >= position) {
                return this.points.get(0).y;
            }
            if (this.points.get(size - 1).x <= position) {
                return this.points.get(size - 1).y;
            }
            for (int i = 1; i < size; ++i) {
                final CurvePoint previous = this.points.get(i - 1);
                final CurvePoint next = this.points.get(i);
                if (position >= previous.x && position <= next.x) {
                    final double slope = (next.y - previous.y) / (next.x - previous.x);
                    return slope * position + (previous.y - slope * previous.x);
                }
            }
            return this.points.get(size - 1).y;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return -9999.0;
        }
    }

    /**
     * All values are reset to -9999 first, so when the pass stops early the failing point and
     * every point after it stay at -9999.
     */
    public void computeCoefficients() {
        try {
            for (final CurvePoint curvePoint : this.points) {
                curvePoint.computedValue = -9999.0;
            }
            this.computed = false;
            if (this.points.size() < 1) {
                this.errorMessage = CurveTableModel.strings[5];
                return;
            }
            points.get(0).computedValue = points.get(0).y;
            for (int i = 1; i < this.points.size(); ++i) {
                final CurvePoint previous = points.get(i - 1);
                final CurvePoint current = points.get(i);
                if (current.x <= previous.x) {
                    this.errorMessage = CurveTableModel.strings[6];
                    return;
                }
                // With x scaled by 0.001, each later point gets √((y²·x − y₀²·x₀)/(x − x₀)) from
                // itself and its predecessor. Example: (1000, 10) then (2000, 20) give 400·2 −
                // 100·1 = 700 over 1, a value of about 26.46.
                final double previousX = 0.001 * previous.x;
                final double currentX = 0.001 * current.x;
                final double previousY = previous.y;
                final double currentY = current.y;
                final double difference = currentY * currentY * currentX - previousY * previousY * previousX;
                // A zero or negative difference stops the pass with an error instead of storing a
                // zero or undefined root.
                if (difference <= 0.0) {
                    this.errorMessage = CurveTableModel.strings[4];
                    return;
                }
                current.computedValue = Math.sqrt(difference / (currentX - previousX));
            }
            this.computed = true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            this.errorMessage = ex.getMessage();
        }
    }

    public void saveToFile(final String fileName) {
        try {
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileName));
            for (final CurvePoint curvePoint : this.points) {
                bufferedWriter.write(Double.toString(curvePoint.x));
                bufferedWriter.write(CurveTableModel.strings[0]);
                bufferedWriter.write(Double.toString(curvePoint.y));
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public boolean isLoadable(final String fileName) {
        return false;
    }

    /**
     * The points and the flag are cleared first, so a missing file leaves an empty table. A parse
     * error is caught below, which keeps the points read so far but skips recomputing.
     */
    public void loadFromFile(final String fileName) {
        try {
            this.computed = false;
            this.points.clear();
            double lastX = -99999.0;
            if (!FileUtils.exists(fileName)) {
                this.errorMessage = CurveTableModel.strings[1];
                return;
            }
            final BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName));
            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                // x runs from five characters past the marker up to the separator, and y starts
                // four characters past the separator.
                if (line.contains(CurveTableModel.strings[3])) {
                    final int start = line.indexOf(CurveTableModel.strings[3]);
                    final int separator = line.indexOf(CurveTableModel.strings[2]);
                    final String xText = line.substring(start + 5, separator);
                    final String yText = line.substring(separator + 4);
                    final double xValue = Double.parseDouble(xText);
                    final double yValue = Double.parseDouble(yText);
                    // Points whose x is not above the last accepted x are dropped, which keeps x
                    // strictly increasing.
                    if (xValue > lastX) {
                        lastX = xValue;
                        final CurvePoint curvePoint = new CurvePoint(this);
                        curvePoint.x = xValue;
                        curvePoint.y = yValue;
                        this.points.add(curvePoint);
                    }
                }
                else {
                    // Lines with fewer than two tokens are skipped, and extra tokens are ignored.
                    final ArrayList tokens = NameValidator.tokenize(line, false);
                    if (tokens.size() < 2) {
                        continue;
                    }
                    final double xValue = Double.parseDouble((String) tokens.get(0));
                    final double yValue = Double.parseDouble((String) tokens.get(1));
                    if (xValue > lastX) {
                        lastX = xValue;
                        final CurvePoint curvePoint = new CurvePoint(this);
                        curvePoint.x = xValue;
                        curvePoint.y = yValue;
                        this.points.add(curvePoint);
                    }
                }
            }
            bufferedReader.close();
            this.computeCoefficients();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }

    @Override
    public String getColumnName(final int column) {
        try {
            if (column == 0) {
                return CurveTableModel.strings[7];
            }
            if (column == 1) {
                return CurveTableModel.strings[9];
            }
            if (column == 2) {
                return CurveTableModel.strings[10];
            }
            return CurveTableModel.strings[8];
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return CurveTableModel.strings[8];
        }
    }

    @Override
    public int getRowCount() {
        return this.points.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    /**
     * Values are rounded by adding 0.5 and truncating, so 2.5 shows 3 but -2.7 shows -2. Column 2
     * shows its value only above 1.0, so the -9999 marker shows the placeholder entry instead. A
     * row out of range falls back to entry 8.
     */
    @Override
    public Object getValueAt(final int row, final int column) {
        try {
            final CurvePoint curvePoint = this.points.get(row);
            if (column == 0) {
                return Double.toString(curvePoint.x);
            }
            if (column == 1) {
                return Integer.toString((int)(0.5 + curvePoint.y));
            }
            if (column == 2) {
                if (curvePoint.computedValue > 1.0) {
                    return Integer.toString((int)(0.5 + curvePoint.computedValue));
                }
                return CurveTableModel.strings[11];
            }
            else {
                return CurveTableModel.strings[8];
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return CurveTableModel.strings[8];
        }
    }

    // table texts are stored XOR-encoded and decoded once at class load
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[12];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            int position = 0;
            while (position < charArray.length) {
                final int keyIndex = position % 5;
                charArray[position] = (char) (charArray[position] ^ ((keyIndex == 0) ? 7 : ((keyIndex == 1) ? 58 : ((keyIndex == 2) ? 54 : ((keyIndex == 3) ? 96 : 35)))));
                ++position;
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }

    /**
     * Entry 0 separates x and y when saving, 1 is the missing-file message, 2 and 3 are the load
     * markers, 4 to 6 are computation errors, 7, 9 and 10 are headers, 8 is the fallback text, and
     * 11 is the absent-value placeholder.
     */
    private static final String[] strings;
}
