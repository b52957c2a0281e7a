// The selected row of a dataset: its index, in the line (secondary) table or in the point table.
public class Pos {
    public boolean inSecondary;
    public int index = -1;
}
