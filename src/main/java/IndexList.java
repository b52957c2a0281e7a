/*
 * Holds a growable list of integer indices, a cursor starting at zero and a total count, plus the
 * Config3 instance passed in.
 */
import java.util.ArrayList;

public class IndexList {
    public ArrayList<Integer> indices;
    public int cursor;
    public int count;
    final Config3 owner;

    public IndexList(Config3 configInstance, int fullCount) {
        boolean flag = Config3.guard;
        owner = configInstance;
        indices = new ArrayList<>();
        cursor = 0;
        count = fullCount;
        if (flag) {
            SharedState.guard++;
        }
    }
}
