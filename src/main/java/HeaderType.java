// Which header a trace view labels its traces by.
public enum HeaderType {
    TraceHeader
}
