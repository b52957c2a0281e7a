// Writes each channel's reduction shift, the time its offset takes at the project's velocity (ms), into the shift column.
public class ShiftCalculator {
    // the shift column (blank, as every column name of the program)
    public static final String SECTION = "", COLUMN = "";
    private static final ShiftCalculator instance = new ShiftCalculator();

    public static ShiftCalculator getInstance() {
        return instance;
    }

    public void apply(Dataset2 dataset) {
        double velocity = AppContext3.getInstance().getVelocityScale();
        int col = dataset.getColumns().ensureColumn(SECTION, COLUMN, ColumnType.Double);
        for (int i = 0; i < dataset.getChannelCount(); i++) {
            Channel2 channel = dataset.getChannel(i);
            channel.getValues().set(col, velocity > 0 ? 1000.0 * Math.abs(channel.offset) / velocity : 0.0);
        }
    }
}
