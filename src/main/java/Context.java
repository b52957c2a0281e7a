// What a ProfileDialog edits: the picks or the traces.
public enum Context {
    Traces, Picks
}
