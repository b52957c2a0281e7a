// Writes each channel's source-receiver offset (its offset field) into the dataset's offset column.
public class OffsetCalculator {
    // the offset column (blank, as every column name of the program)
    public static final String SECTION = "", COLUMN = "";
    private static final OffsetCalculator instance = new OffsetCalculator();

    public static OffsetCalculator getInstance() {
        return instance;
    }

    public void apply(Dataset2 dataset) {
        int col = dataset.getColumns().ensureColumn(SECTION, COLUMN, ColumnType.Double);
        for (int i = 0; i < dataset.getChannelCount(); i++) {
            Channel2 channel = dataset.getChannel(i);
            channel.getValues().set(col, channel.offset);
        }
    }
}
