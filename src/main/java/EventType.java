// The kind of trace event to pick: a peak, a trough, or none.
public enum EventType {
    Peak, Trough, NoEvent
}
