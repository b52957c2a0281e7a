// Options shared by the modules of a flow while it runs.
public class SourceOptions {
    public boolean active;
}
