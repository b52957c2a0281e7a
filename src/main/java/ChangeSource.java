// What sends changes to a ChangeListener2.
public interface ChangeSource {
}
