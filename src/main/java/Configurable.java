// Something whose settings controls (sliders, fields) tell it when a value was set.
public interface Configurable {
    default void onUpdate(Object source) {
    }
}
