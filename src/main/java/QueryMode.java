// How a data store query is run.
public enum QueryMode {
    Default
}
