/*
 * Loads an index of clip records from three files derived from a base path, then copies the
 * matching rows plus one integer per row into a dataset. The constructor checks that all three
 * files exist, loads the descriptor through SegyFile, reads the index header and records, and keys
 * each record by its width and height in the cache. loaded becomes true only if every step
 * succeeds. loadInto looks up a record by those two dimensions and builds consecutive row indices
 * from its offset. The loader reads those rows into the target, and 4*count bytes read from the
 * data file at offset*4 fill a new integer column.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ClipStore
{

  protected String basePath;

  protected String descriptorPath;

  protected String indexPath;

  protected String dataPath;

  protected boolean loaded;

  protected SegyFile loader;

  /**
   * Reused array of row indices for loadInto, starting at 200 slots and regrown to count+100 when
   * a record needs more.
   */
  protected int[] indexBuffer;

  protected IndexMap<IndexRecord> cache;

  /**
   * Records in index-file order; the cache holds the same objects keyed by width and height.
   */
  protected ArrayList<IndexRecord> entries;

  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };


  // Reverses the XOR encoding of the string table
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 87;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 56;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  public boolean isLoaded()
  {
    return loaded;
  }


  public ClipStore(String path)
  {
    int flag = ClipGuard.flag;
    basePath = "";
    descriptorPath = "";
    indexPath = "";
    dataPath = "";
    loaded = false;
    loader = new SegyFile();
    indexBuffer = new int[200];
    cache = new IndexMap();
    entries = new ArrayList();
    // Each early return below leaves loaded false, so callers should check isLoaded before using
    // the cache.
    try {
      basePath = path;
      descriptorPath = basePath + "" + STRINGS[4];
      indexPath = basePath + "" + STRINGS[3];
      dataPath = basePath + "" + STRINGS[5];
      if (!FileUtils.exists(descriptorPath)) {
        return;
      }
      if (!FileUtils.exists(indexPath)) {
        return;
      }
      if (!FileUtils.exists(dataPath)) {
        return;
      }
      loader.load(descriptorPath);
      if (!loader.isReady()) {
        return;
      }
      RandomAccessFile reader = new RandomAccessFile(indexPath, "r");
      // The index file must start with the integer 1000, or it is rejected before any record is
      // read.
      if (reader.readInt() != 1000) {
        reader.close();
        return;
      }
      // A record count follows the header, and each IndexRecord is constructed from the stream at
      // its current position in turn.
      int count = reader.readInt();
      for (int i = 0; i < count; i++) {
        entries.add(new IndexRecord(reader));
        if (flag != 0) {
          break;
        }
      }
      if (flag != 0) {
        reader.close();
        return;
      }
      reader.close();
      for (IndexRecord record : entries) {
        cache.put(record, record.width, record.height);
      }
      loaded = true;
    }
    catch (Exception e) {
      // Any I/O or parse failure is logged, and the store stays unloaded because loaded is set
      // only as the last step.
      ErrorLogger.log(e);
    }
  }


  public void loadInto(Dataset2 target, int rows, int cols)
  {
    int flag = ClipGuard.flag;
    try {
      // An unknown size returns without touching target.
      if (!isCached(rows, cols)) {
        return;
      }
      IndexRecord entry = cache.get(rows, cols);
      try {
        if (indexBuffer.length < entry.count) {
          indexBuffer = new int[entry.count + 100];
        }
      }
      catch (Exception e) {
        throw e;
      }
      // Example: offset 50 and count 3 give row indices 50, 51, 52.
      for (int i = 0; i < entry.count; i++) {
        indexBuffer[i] = (i + entry.offset);
        if (flag != 0) {
          break;
        }
      }
      loader.readRows(target, indexBuffer, entry.count, false, true);
      // The data file holds one 4-byte integer per row, so offset*4 is the byte position of the
      // record's first value; the buffer is sized 1000 bytes beyond the 4*count bytes read.
      ByteBuffer data = Buffers.allocate(0, 1000 + 4 * entry.count);
      RandomAccessFile reader = new RandomAccessFile(dataPath, "r");
      reader.seek(entry.offset * 4);
      reader.read(data.array(), 0, 4 * entry.count);
      reader.close();
      int column = target.getSettings().addColumn(STRINGS[1], STRINGS[0], ColumnType.Int);
      // Row j receives the j-th integer read, across target.size() rows.
      for (int j = 0; j < target.size(); j++) {
        int value = data.getInt(j * 4);
        target.row(j).values().set(column, value);
        if (flag != 0) {
          break;
        }
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }


  /**
   * Lookup failures are logged and reported as not cached.
   */
  public boolean isCached(int w, int h)
  {
    try {
      return cache.contains(w, h);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    }
  }
}
