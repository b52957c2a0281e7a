/*
 * Holds points, each made of two int coordinates plus a float value and weight, relative to a
 * double origin, and reads and writes them in a binary format. Points live in four parallel
 * arrays. A DataTable serves only as staging until load copies its rows into those arrays and
 * drops it. A file starts with a marker int and a version. Version 1000 reads points row by row
 * through the table. Version 1001 bulk-reads them straight into the arrays and is the only version
 * save writes.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class PointStore {
	public double originX, originY;
	public int size, cellSize, cellCount;

	protected int xColumn, yColumn, valueColumn, weightColumn;
	/**
	 * The file constructor relies on this initializer for its table. Both load and the 1001 reader
	 * set it to null, after which the arrays are the only copy.
	 */
	protected DataTable table = new DataTable();

	// strings are stored XOR-encoded with a five-value key
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "" };
		int[] key = { 31, 12, 64, 111, 11 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				chars[pos] ^= key[pos % 5];
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	/**
	 * Index i in all four arrays describes one point, and each array holds size entries.
	 */
	public int [] xs, ys;
	public float [] values, weights;
	final PointContext owner;


	/**
	 * Create an in-memory point store
	 */
	public PointStore(PointContext owner, double originX, double originY) {
		this.owner = owner;
		size = 0;
		try {
			table = new DataTable();
			this.originX = originX;
			this.originY = originY;
			// The returned column indices are kept so load can fetch each field by column.
			xColumn = table.addColumn(STRINGS[0], ColumnType.Int);
			yColumn = table.addColumn(STRINGS[5], ColumnType.Int);
			valueColumn = table.addColumn(STRINGS[1], ColumnType.Float);
			weightColumn = table.addColumn(STRINGS[3], ColumnType.Float);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Create a point store
	 * @param file the File I/O
	 * @throws Exception the exception
	 */
	public PointStore(PointContext owner, RandomAccessFile file) throws Exception {
		this.owner = owner;
		size = 0;
		try {
			int header = file.readInt();
			// Any file that does not start with the expected marker is rejected before anything
			// else is read.
			if (header != 876332) {
				throw new Exception(STRINGS[2]);
			}

			int version = file.readInt();
			xColumn = table.addColumn(STRINGS[0], ColumnType.Int);
			yColumn = table.addColumn(STRINGS[5], ColumnType.Int);
			valueColumn = table.addColumn(STRINGS[1], ColumnType.Float);
			weightColumn = table.addColumn(STRINGS[3], ColumnType.Float);
			if (version == 1000) {
			originX = file.readDouble();
			originY = file.readDouble();

			size = file.readInt();
			// Each point takes 16 bytes, so the count must fit in the bytes left; for example, 160
			// bytes allow at most 10 points. Negative or oversized counts are refused before
			// anything is allocated.
			if (size < 0 || size > (file.length() - file.getFilePointer()) / 16) {
				throw new Exception("Invalid point count: " + size);
			}

			for (int i = 0; i < size; i++) {
				int row = table.addRow();
				table.setValue(row, xColumn, file.readInt());
				table.setValue(row, yColumn, file.readInt());
				table.setValue(row, valueColumn, file.readFloat());
				table.setValue(row, weightColumn, file.readFloat());
			}

			// Copies the staged rows into the arrays and frees the table.
			load();

		} else if (version == 1001) {
			// The table is dropped because this version fills the arrays directly.
			table = null;
			originX = file.readDouble();
			originY = file.readDouble();
			size = file.readInt();
			if (size < 0 || size > (file.length() - file.getFilePointer()) / 16) {
				throw new Exception("Invalid point count: " + size);
			}
			xs = new int [size];
			ys = new int [size];
			values = new float [size];
			weights = new float [size];

			int bytes = 16 * size;
			ByteBuffer buffer = Buffers.allocate(0, bytes);
			file.read(buffer.array(), 0, bytes);

			// Fields are read in the order x, y, value, weight, which matches the order save
			// writes.
			for (int i = 0; i < size; i++) {
				xs[i] = buffer.getInt();
				ys[i] = buffer.getInt();
				values[i] = buffer.getFloat();
				weights[i] = buffer.getFloat();
				
			}

		} else {
			throw new Exception(STRINGS[4]);
		}

		} catch (Exception ex) {
			// The exception is logged and then rethrown so the caller knows the store was not
			// built.
			ErrorLogger.log(ex);
			throw ex;
		}
		
	}


	/**
	 * Load the data from the table into the arrays
	 */
	public void load() {
		try {
			if (table == null) {
				return;
			}

			// The size is reset from the table, replacing any count read earlier.
			size = table.rowCount();
			if (size < 0) {
				return;
			}

			xs = new int [size];
			ys = new int [size];
			values = new float [size];
			weights = new float [size];

			// copy the table columns into the arrays

			for (int i = 0; i < size; i++) {
				xs[i] = table.getInt(i, xColumn);
				ys[i] = table.getInt(i, yColumn);
				values[i] = table.getFloat(i, valueColumn);
				weights[i] = table.getFloat(i, weightColumn);
			}

			// Once the table is cleared, later calls to load return at once.
			table = null;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Save the points to a file
	 * @param file the File I/O
	 */
	public void save(RandomAccessFile file) {

		try {

			// An empty store writes nothing, not even the marker.
			if (size < 1) {
				return;
			}

			int version = 1001;

			file.writeInt(876332);
			file.writeInt(version);

			if (version == 1001) {
				file.writeDouble(originX);
				file.writeDouble(originY);

				int bytes = 16 * size;
				ByteBuffer buffer = Buffers.allocate(0, bytes);

				// The layout is marker, version, origin x and y as doubles, the count, then one
				// 16-byte record per point.
				file.writeInt(size);

				for (int i = 0; i < size; i++) {
					buffer.putInt(xs[i]);
					buffer.putInt(ys[i]);
					buffer.putFloat(values[i]);
					buffer.putFloat(weights[i]);
				}

				file.write(buffer.array(), 0, bytes);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}


	
	
	

}
