/*
 * Streams one sorted run file through a fixed buffer in windows of whole entries, so a merge can
 * compare run heads without loading whole runs. The caller sets path, count and buffer and zeroes
 * offset, then calls refill each time position reaches available; available below one means the
 * run is used up.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SortRun {

	public String path;
	public RandomAccessFile file;
	public int count;
	public ByteBuffer buffer;
	public int available;
	public int position;
	public int offset;
	final ExternalSorter owner;
	private static final String mode;

	protected SortRun(ExternalSorter owner) {
		this.owner = owner;
	}

	public void refill() {
		try {
			position = 0;
			// Takes the entries left, capped by the owner's per-run limit: with count 25 and limit
			// 10, refills give 10, 10, 5, then 0.
			available = (count - offset);
			available = Math.min(available, owner.runBufferEntries);
			if (available < 1) {
				return;
			}
			file = new RandomAccessFile(path, "r");
			// Offset counts entries, so the byte position is offset times entrySize.
			file.seek(offset * owner.entrySize);
			int bytes = (available * owner.entrySize);
			file.read(buffer.array(), 0, bytes);
			file.close();
			offset = offset + available;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// A failed read yields an empty window, which the merge takes as this run's end.
			available = 0;
		}
	}

	static {
		String string = "";
		char[] chars = (string).toCharArray();
		int size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '_';
					break;
				case 1:
					chars[0 + i] ^= '\u0012';
					break;
				case 2:
					chars[0 + i] ^= ')';
					break;
				case 3:
					chars[0 + i] ^= 'M';
					break;
				default:
					chars[0 + i] ^= 'o';
					break;
			}
		}

		mode = new String(chars).intern();
	}
}
