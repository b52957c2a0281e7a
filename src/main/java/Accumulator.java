/** Accumulates a sum and a weight for one row/column cell as samples arrive. */
public class Accumulator {
    public double sum;
    public double weight;
    public double minValue;

    public int row;
    public int column;
    final Request owner;

    public Accumulator(Request owner, int row, int col) {
        int flag = Request.guard;
        this.owner = owner;
        sum = 0.0;
        weight = 1e-20;
        minValue = 0.0;
        this.row = row;
        this.column = col;
        if (SharedState.guard != 0) {
            flag++;
            Request.guard = flag;
        }
    }

    public void addSample(float value) {
        sum += value;
        weight += 1.0;
    }
}
