// One slot of a ThreeSlots: holds a value.
public class Slot {
    public Object value;
}
