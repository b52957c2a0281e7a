// A project entity: the table of its records.
public class Entity {
    protected final ColumnTable2 table;

    public Entity(ColumnTable2 table) {
        this.table = table;
    }

    public ColumnTable2 table() {
        return table;
    }
}
