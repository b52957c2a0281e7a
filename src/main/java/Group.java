import java.util.ArrayList;

// Rows of a source table that share a group key, with the matched frame row.
public class Group {
    public final int key;
    public final ArrayList<Integer> rows = new ArrayList<>();
    public int matchedRow = -1;

    public Group(int key) {
        this.key = key;
    }
}
