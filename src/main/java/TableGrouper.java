/**
 * Does all of its work in the constructor, which pairs rows of the frame table with rows of the
 * source table by a (value, key, second key) triple. The key column is required in both tables.
 * The second key and value columns are used only when the frame has them, and then the source must
 * have its own counterpart. A first pass over the frame remembers the first row for each triple
 * and copies every later duplicate into the output table. A second pass puts each source row into
 * a Group chosen by its group column and links it to the frame row for its triple. isBuilt,
 * getErrorMessage and the other getters read the results afterward.
 */
public class TableGrouper
{
    /**
     * Set to true only when both passes finish without a failed column check or an exception.
     */
    protected boolean built;
    protected String errorMessage;
    protected DataTable frame;
    protected DataTable sourceTable;
    protected DataTable outputTable;
    /**
     * The six column fields use -9999 for "not used"; the loops test for >= 0 and substitute 0 for
     * that part of the triple.
     */
    protected int valueColumn;
    protected int keyColumn;
    protected int secondKeyColumn;
    protected int targetValueColumn;
    protected int targetKeyColumn;
    protected int targetSecondKeyColumn;
    /**
     * Maps each (value, key, second key) triple to the frame row where it first appeared.
     */
    protected IndexMap<Integer> indexByKey;
    /**
     * One Group per distinct value in the source's group column, including groups none of whose
     * rows matched.
     */
    protected IndexMap<Group> groupsByKey;
    /**
     * Translates label ids stored in the frame into the text written to the output table.
     */
    protected IndexMap<String> valueStrings;
    
    private static final String[] names;
    // decodes the XOR-encoded string table
    static {
        // The loop fills all 18 slots in order: the first pass (state -1) takes the default branch
        // for slot 0, each case k then fills slot k + 1, and case 16 fills slot 17 and stops.
        final String[] local = new String[18];
        int i = 0;
        String s = "";
        String intern;
        int state = -1;
        decode:
        while (true) {
            final int current = state;
            final char[] charArray = s.toCharArray();
            for (int length = charArray.length, j = 0; j < length; ++j) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 106;
                        break;
                }
                charArray[j] = (char) (charArray[j] ^ key);
            }
            intern = new String(charArray).intern();
            switch (current) {
                default: {
                    local[i] = intern;
                    i = 1;
                    s = "";
                    state = 0;
                    continue;
                }
                case 0: {
                    local[i] = intern;
                    i = 2;
                    s = "";
                    state = 1;
                    continue;
                }
                case 1: {
                    local[i] = intern;
                    i = 3;
                    s = "";
                    state = 2;
                    continue;
                }
                case 2: {
                    local[i] = intern;
                    i = 4;
                    s = "";
                    state = 3;
                    continue;
                }
                case 3: {
                    local[i] = intern;
                    i = 5;
                    s = "";
                    state = 4;
                    continue;
                }
                case 4: {
                    local[i] = intern;
                    i = 6;
                    s = "";
                    state = 5;
                    continue;
                }
                case 5: {
                    local[i] = intern;
                    i = 7;
                    s = "";
                    state = 6;
                    continue;
                }
                case 6: {
                    local[i] = intern;
                    i = 8;
                    s = "";
                    state = 7;
                    continue;
                }
                case 7: {
                    local[i] = intern;
                    i = 9;
                    s = "";
                    state = 8;
                    continue;
                }
                case 8: {
                    local[i] = intern;
                    i = 10;
                    s = "";
                    state = 9;
                    continue;
                }
                case 9: {
                    local[i] = intern;
                    i = 11;
                    s = "";
                    state = 10;
                    continue;
                }
                case 10: {
                    local[i] = intern;
                    i = 12;
                    s = "";
                    state = 11;
                    continue;
                }
                case 11: {
                    local[i] = intern;
                    i = 13;
                    s = "";
                    state = 12;
                    continue;
                }
                case 12: {
                    local[i] = intern;
                    i = 14;
                    s = "";
                    state = 13;
                    continue;
                }
                case 13: {
                    local[i] = intern;
                    i = 15;
                    s = "";
                    state = 14;
                    continue;
                }
                case 14: {
                    local[i] = intern;
                    i = 16;
                    s = "";
                    state = 15;
                    continue;
                }
                case 15: {
                    local[i] = intern;
                    i = 17;
                    s = "";
                    state = 16;
                    continue;
                }
                case 16: {
                    local[i] = intern;
                    break decode;
                }
            }
        }
        names = local;
    }
    
    public boolean isBuilt() {
        return this.built;
    }
    
    /**
     * Keeps its initial value when no column check failed; an exception also leaves it untouched,
     * so read it together with isBuilt.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    /**
     * After a failed column check the table exists with its seven columns but no rows.
     */
    public DataTable getOutputTable() {
        return this.outputTable;
    }
    
    /**
     * Never null, because the map is created before the try block.
     */
    public IndexMap<Group> getGroupsByKey() {
        return this.groupsByKey;
    }
    
    public TableGrouper(final DataTable frame, final DataTable sourceTable, final IndexMap<String> valueStrings) {
        // Read once, so a change during construction is not seen; when set, each pass stops after
        // its first row.
        final boolean halt = Config3.halt;
        this.built = false;
        this.errorMessage = "";
        this.valueColumn = -9999;
        this.keyColumn = -9999;
        this.secondKeyColumn = -9999;
        this.targetValueColumn = -9999;
        this.targetKeyColumn = -9999;
        this.targetSecondKeyColumn = -9999;
        // Created outside the try so the maps exist even when construction fails.
        this.indexByKey = new IndexMap<Integer>();
        this.groupsByKey = new IndexMap<Group>();
        try {
            this.valueStrings = valueStrings;
            this.frame = frame;
            this.sourceTable = sourceTable;
            this.outputTable = new DataTable();
            this.outputTable.setName(TableGrouper.names[1]);
            // addColumn returns each column's position, which is kept for the setValue calls
            // below.
            final int outValue = this.outputTable.addColumn(TableGrouper.names[10], ColumnType.Int);
            final int outKey = this.outputTable.addColumn(TableGrouper.names[3], ColumnType.Int);
            final int outSecondKey = this.outputTable.addColumn(TableGrouper.names[6], ColumnType.Int);
            final int outLabel = this.outputTable.addColumn(TableGrouper.names[0], ColumnType.Text);
            final int outNumber = this.outputTable.addColumn(TableGrouper.names[9], ColumnType.Int);
            final int outFirstLabel = this.outputTable.addColumn(TableGrouper.names[8], ColumnType.Text);
            final int outFirstNumber = this.outputTable.addColumn(TableGrouper.names[15], ColumnType.Int);
            // Each missing-column check sets a message and returns with built still false and both
            // passes skipped.
            if (!this.frame.hasColumn(TableGrouper.names[3])) {
                this.errorMessage = TableGrouper.names[7];
                return;
            }
            if (!this.sourceTable.hasColumn(TableGrouper.names[12])) {
                this.errorMessage = TableGrouper.names[5];
                return;
            }
            this.keyColumn = this.frame.columnIndex(TableGrouper.names[3]);
            this.targetKeyColumn = this.sourceTable.columnIndex(TableGrouper.names[12]);
            this.secondKeyColumn = -9999;
            this.targetSecondKeyColumn = -9999;
            // When the frame has no second-key column, every triple uses 0 there; for example, all
            // frame rows with key 5 and no value column share the triple (0, 5, 0).
            if (this.frame.hasColumn(TableGrouper.names[6])) {
                if (!this.sourceTable.hasColumn(TableGrouper.names[11])) {
                    this.errorMessage = TableGrouper.names[17];
                    return;
                }
                this.secondKeyColumn = this.frame.columnIndex(TableGrouper.names[6]);
                this.targetSecondKeyColumn = this.sourceTable.columnIndex(TableGrouper.names[11]);
            }
            this.valueColumn = -9999;
            this.targetValueColumn = -9999;
            if (this.frame.hasColumn(TableGrouper.names[10])) {
                if (!this.sourceTable.hasColumn(TableGrouper.names[14])) {
                    this.errorMessage = TableGrouper.names[13];
                    return;
                }
                this.valueColumn = this.frame.columnIndex(TableGrouper.names[10]);
                this.targetValueColumn = this.sourceTable.columnIndex(TableGrouper.names[14]);
            }
            // These two columns are looked up without a hasColumn check, unlike the key columns
            // above.
            final int numberColumn = this.frame.columnIndex(TableGrouper.names[4]);
            final int labelColumn = this.frame.columnIndex(TableGrouper.names[2]);
            // rows whose key triple was already seen are written to the output table with the first row's data
            for (int row = 0; row < this.frame.rowCount(); ++row) {
                int value = 0;
                final int key = this.frame.getInt(row, this.keyColumn);
                int secondKey = 0;
                if (this.secondKeyColumn >= 0) {
                    secondKey = this.frame.getInt(row, this.secondKeyColumn);
                }
                if (this.valueColumn >= 0) {
                    value = this.frame.getInt(row, this.valueColumn);
                }
                // The put and get calls must use the same argument order (value, key, second key)
                // as this test.
                if (this.indexByKey.contains(value, key, secondKey)) {
                    // A triple seen three times, say in rows 2, 7 and 9, yields two output rows
                    // for rows 7 and 9, both carrying row 2's label and number; the first
                    // occurrence is only indexed, never written.
                    final int firstRow = this.indexByKey.get(value, key, secondKey);
                    final int firstLabelId = this.frame.getInt(firstRow, labelColumn);
                    final int firstNumber = this.frame.getInt(firstRow, numberColumn);
                    // Labels are stored as ids in the frame and resolved to text through
                    // valueStrings.
                    final String firstLabel = this.valueStrings.get(firstLabelId);
                    final int labelId = this.frame.getInt(row, labelColumn);
                    final int number = this.frame.getInt(row, numberColumn);
                    final String label = this.valueStrings.get(labelId);
                    final int newRow = this.outputTable.addRow();
                    this.outputTable.setValue(newRow, outValue, value);
                    this.outputTable.setValue(newRow, outKey, key);
                    this.outputTable.setValue(newRow, outSecondKey, secondKey);
                    this.outputTable.setValue(newRow, outLabel, label);
                    this.outputTable.setValue(newRow, outNumber, number);
                    this.outputTable.setValue(newRow, outFirstLabel, firstLabel);
                    this.outputTable.setValue(newRow, outFirstNumber, firstNumber);
                }
                else {
                    this.indexByKey.put(new Integer(row), value, key, secondKey);
                }
                if (halt) {
                    break;
                }
            }
            // Counts source rows whose triple matched no frame row; such rows join no group.
            int outsideItemsFound = 0;
            final int groupColumn = this.sourceTable.columnIndex(TableGrouper.names[16]);
            for (int row = 0; row < this.sourceTable.rowCount(); ++row) {
                final int groupKey = this.sourceTable.getInt(row, groupColumn);
                // The group is created before the match test, so a group whose rows all miss still
                // appears in groupsByKey with no rows.
                if (!this.groupsByKey.contains(groupKey)) {
                    final Group created = new Group(groupKey);
                    this.groupsByKey.put(created, groupKey);
                }
                int value = 0;
                final int key = this.sourceTable.getInt(row, this.targetKeyColumn);
                int secondKey = 0;
                if (this.targetSecondKeyColumn >= 0) {
                    secondKey = this.sourceTable.getInt(row, this.targetSecondKeyColumn);
                }
                if (this.targetValueColumn >= 0) {
                    value = this.sourceTable.getInt(row, this.targetValueColumn);
                }
                if (this.indexByKey.contains(value, key, secondKey)) {
                    final Group group = this.groupsByKey.get(groupKey);
                    group.rows.add(row);
                    // Overwritten on each match, so it ends up holding the frame row of the
                    // group's last matched source row; for example, matches to frame rows 2 then 8
                    // leave 8.
                    group.matchedRow = this.indexByKey.get(value, key, secondKey);
                }
                else {
                    ++outsideItemsFound;
                }
                if (halt) {
                    break;
                }
            }
            // Reached also when halt cut both passes short after one row each.
            this.built = true;
        }
        catch (Exception ex) {
            // The exception is logged and not rethrown, so built stays false and the output table
            // and groups may be only partly filled.
            ErrorLogger.log(ex);
        }
    }
}
