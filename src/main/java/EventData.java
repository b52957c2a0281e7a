// What a StringEventListener is told with an event: its source and value.
public class EventData {
    public Object source;
    public Object value;
}
