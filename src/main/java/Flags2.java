import java.io.IOException;
import java.io.RandomAccessFile;

// Index entry of the external sort: a key pair, the first row holding it and the number of rows.
public class Flags2 {

    public int first;
    public int second;
    public int start;
    public int count;

    public Flags2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public void write(RandomAccessFile file) throws IOException {
        file.writeInt(first);
        file.writeInt(second);
        file.writeInt(start);
        file.writeInt(count);
    }
}
