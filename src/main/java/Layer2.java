// Owner of value buffers (ValueBuffer).
public class Layer2 {
}
