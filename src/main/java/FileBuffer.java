import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * A wrapper around a file and a memory buffer.
 */
public class FileBuffer {
	public String filePath;
	public RandomAccessFile file;
	public int position;
	public ByteBuffer buffer;
	public int size;
	final ExternalSorter owner;
	
	protected FileBuffer(ExternalSorter owner) {
		this.owner = owner;
	}
}
