import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.List;

// One sorted chunk of an external sort: the sorter's first `count` records, ordered by their two keys
// (stable, so equal keys keep their order), written packed to the chunk's own file.
public class ChunkGroup {
    public String path;
    public int count;
    final ExternalSorter owner;

    public ChunkGroup(ExternalSorter owner, String name, int index, int count) throws Exception {
        this.owner = owner;
        this.count = count;
        path = owner.chunkPrefix + name + index;
        List<PackedRecord> records = owner.sortBuffers.subList(0, count);
        records.sort(Comparator.<PackedRecord>comparingInt(r -> r.groupId).thenComparingInt(r -> r.channelId));
        ByteBuffer buffer = ByteBuffer.allocate(count * owner.entrySize);
        for (int i = 0; i < count; i++) {
            records.get(i).writeTo(buffer, i * owner.entrySize);
        }
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.setLength(0);
            file.write(buffer.array(), 0, buffer.capacity());
        }
    }
}
