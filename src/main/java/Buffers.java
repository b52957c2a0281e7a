import java.nio.ByteBuffer;

// Byte buffers for file blocks (heap buffers, so callers can use array()); every call gets a new
// buffer, whatever the slot, so no two users ever share one.
public class Buffers {
    public static ByteBuffer allocate(int slot, int size) {
        return ByteBuffer.allocate(size);
    }
}
