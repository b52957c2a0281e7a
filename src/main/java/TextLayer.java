// Text layer of a trace view; follows the dataset the view shows.
public class TextLayer {
    protected Dataset2 context;

    public void setContext(Dataset2 data) {
        context = data;
    }

    public void attach(Dataset2 data) {
        setContext(data);
    }
}
