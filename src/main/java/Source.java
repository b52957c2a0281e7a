// A source of records and the length of its keys.
public class Source {
    protected final int keyLength;

    public Source(int keyLength) {
        this.keyLength = keyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }
}
