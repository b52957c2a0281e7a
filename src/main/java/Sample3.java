// A sample position of a profile with the number of picks made on it.
public class Sample3 {
    public int position;
    public int pickCount;

    public int getPickCount() {
        return pickCount;
    }
}
