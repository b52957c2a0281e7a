import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ExternalSorter extends PersistentItem {

	public static int guard = 0;
	private static final String[] strings;

	public int mode = 2;

	public String firstPath = null;
	public String secondPath = null;
	protected String tempDir = "";
	protected String workFile = "";
	protected String indexFile = "";
	protected String chunkPrefix = "";

	protected int keyLength = 0;
	protected int entrySize = 0;
	protected int bufferBytes;
	protected ArrayList<PackedRecord> sortBuffers = new ArrayList<PackedRecord>();
	protected ByteBuffer readBuffer;
	protected long totalCount;
	protected long totalWork;
	protected long doneWork = 0;
	protected int outBufferBytes;
	protected int outBufferEntries;
	protected FileBuffer output = new FileBuffer(this);
	protected int runBufferBytes;
	protected int runBufferEntries;
	protected ArrayList<SortRun> runs = new ArrayList<SortRun>();
	protected ArrayList<ChunkGroup> chunks = new ArrayList<ChunkGroup>();

	public ExternalSorter(String firstPath, String secondPath) {
		try {
			this.firstPath = firstPath;
			if (secondPath == null && guard == 0) {
				mode = 1;
				this.secondPath = null;
			} else {
				mode = 2;
				this.secondPath = secondPath;
			}
			locked = true;
			tagName = strings[12];
			dirty = false;
			capacity = 1024;

		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}
	}

	public void measureMaxKeyLength(ProgressListener progress) throws Exception {
		try {
			AppContext3 context = AppContext3.get();
			ArrayList<RecordEntry> entries = context.getEntries();
			keyLength = 0;
			for (RecordEntry entry : entries) {
				keyLength = Math.max(entry.dataset.getKeyLength(), keyLength);
				if (guard != 0) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void createRuns(ProgressListener progress) throws Exception {
		try {
			AppContext3 context = AppContext3.get();
			ColumnTable2 columns = context.getDocument().getColumns();
			totalCount = columns.getRowCount();

			Dataset2 dataset = new Dataset2();
			progress.setTitle(strings[8]);
			int row = 0;

			int loadLimit = 1000;
			int bufferPos = 0;
			int chunkPos = 1;

			int chunkBaseRow = 0;
			while (!modified && row < columns.getRowCount()) {
				progress.setProgress(100.0 * row / columns.getRowCount());
				dataset.setLoaded(false);
				System.gc();
				System.gc();
				long startRow = row;
				int count = loadLimit;
				boolean reserved = true;
				context.loadChunk(dataset, startRow, count, reserved);
				int firstKeyIndex = dataset.getHeader().indexOf(strings[11], firstPath);
				int secondKeyIndex = -9999;
				if (mode == 2) {
					secondKeyIndex = dataset.getHeader().indexOf(strings[11], secondPath);
				}
				for (int i = 0; i < dataset.getChannelCount(); i++) {
					Channel2 channel = dataset.getChannel(i);
					int recordPos = (i + row);
					int firstRawKey = channel.getIndex().valueAt(firstKeyIndex);
					int secondRawKey = 0;
					if (secondKeyIndex >= 0) {
						secondRawKey = channel.getIndex().valueAt(secondKeyIndex);
					}
					PackedRecord buffer = sortBuffers.get(bufferPos);
					buffer.fillFrom(firstRawKey, secondRawKey, recordPos, channel.getSamples());
					bufferPos++;
					if (bufferPos >= sortBuffers.size()) {
						chunkBaseRow = chunkBaseRow + bufferPos;
						ChunkGroup group = new ChunkGroup(this, strings[10], chunkPos, bufferPos);
						chunks.add(group);
						bufferPos = 0;
						chunkPos++;
					}
					if (guard != 0) {
						break;
					}
				}
				row = row + loadLimit;
				if (guard != 0) {
					break;
				}
			}

			if (bufferPos > 0) {
				chunkBaseRow = chunkBaseRow + bufferPos;
				ChunkGroup group = new ChunkGroup(this, strings[10], chunkPos, bufferPos);
				chunks.add(group);
				bufferPos = 0;
				chunkPos++;
			}

			System.out.println(strings[9] + chunkBaseRow);

		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void mergeRuns(ArrayList<SortRun> sortRuns, ProgressListener progress) throws Exception {
		try {
			int sourceRows = 0;
			int outputRows = 0;
			for (SortRun sortRun : sortRuns) {
				sortRun.file = new RandomAccessFile(sortRun.path, "r");
				sortRun.count = (int) (sortRun.file.length() / entrySize);
				sourceRows = sourceRows + sortRun.count;
				sortRun.file.close();
				sortRun.offset = 0;
				sortRun.refill();
				if (guard != 0) {
					break;
				}
			}

			output.position = 0;
			output.file = new RandomAccessFile(output.filePath, "rw");

			for (int i = sortRuns.size() - 1; i >= 0; i--) {
				SortRun run = sortRuns.get(i);
				if (run.available < 1) {
					sortRuns.remove(i);
				}
				if (guard != 0) {
					break;
				}
			}

			while (sortRuns.size() > 0) {

				int nextRun = -9999;

				int nextKey1 = Integer.MAX_VALUE;
				int nextKey2 = Integer.MAX_VALUE;

				for (int indRun = sortRuns.size() - 1; indRun >= 0; indRun--) {

					SortRun run = sortRuns.get(indRun);
					if (run.available <= 0 || run.position >= run.available) {
						if (guard != 0) {
							break;
						}
						continue;
					}

					int basePos = (run.position * entrySize);
					int key1 = run.buffer.getInt(basePos + (Integer.BYTES * 0));
					int key2 = run.buffer.getInt(basePos + (Integer.BYTES * 1));

					if (key1 < nextKey1) {
						nextKey1 = key1;
						nextKey2 = key2;
						nextRun = indRun;
						if (guard != 0) {
							break;
						}
					}

					if (key1 == nextKey1 && key2 < nextKey2) {
						nextKey2 = key2;
						nextRun = indRun;
					}

					if (guard != 0) {
						break;
					}
				}

				if (nextRun < 0) {
					throw new Exception(strings[13]);
				}

				SortRun outRun = sortRuns.get(nextRun);
				int row = outRun.position;
				int inPos = row * entrySize;
				int outPos = output.position * entrySize;
				byte[] inArray = outRun.buffer.array();
				byte[] outArray = output.buffer.array();

				for (int i = 0; i < entrySize; i++) {
					outArray[i + outPos] = inArray[i + inPos];
					if (guard != 0) {
						break;
					}
				}

				output.position++;
				if (output.position >= outBufferEntries) {
					if (modified) {
						return;
					}
					outputRows = outputRows + output.position;
					output.file.write(output.buffer.array(), 0, outBufferBytes);
					doneWork = doneWork + output.position;
					progress.setProgress(100.0 * doneWork / totalWork);
					output.position = 0;
				}

				outRun.position++;
				for (int indRun = sortRuns.size() - 1; indRun >= 0; indRun--) {
					SortRun run = sortRuns.get(indRun);
					if (run.position >= run.available) {
						run.refill();
					}
					if (run.available < 1) {
						sortRuns.remove(indRun);
					}
					if (guard != 0) {
						break;
					}
				}

				if (guard != 0) {
					break;
				}
			}

			if (output.position > 0) {
				outputRows = outputRows + output.position;
				output.file.write(output.buffer.array(), 0, (output.position * entrySize));
				doneWork = doneWork + output.position;
				progress.setProgress(100.0 * doneWork / totalWork);
				output.position = 0;
			}

			output.file.close();

			if (outputRows != sourceRows) {
				throw new Exception(strings[14]);
			}

			if (AppContext3.sortCount != 0) {
				guard++;
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	protected SortRun getRun(int index) throws Exception {
		try {
			while (index >= runs.size()) {
				SortRun run = new SortRun(this);
				run.buffer = ByteBuffer.allocate(runBufferBytes);
				runs.add(run);
				if (guard != 0) {
					break;
				}
			}
			SortRun run = runs.get(index);
			return run;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void mergeAllChunks(ProgressListener progress) throws Exception {
		try {
			totalWork = totalCount;
			ArrayList<SortRun> runs = new ArrayList<SortRun>();
			for (int i = 0; i < chunks.size(); i++) {
				SortRun run = getRun(i);
				run.path = chunks.get(i).path;
				runs.add(run);
				if (guard != 0) {
					break;
				}
			}
			output.filePath = workFile;
			mergeRuns(runs, progress);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void mergeInGroups(ProgressListener progress) throws Exception {
		// guard value on entry; mergeRuns may change guard
		int flow = guard;
		try {
			totalWork = totalCount * 2;
			int groupRows = (int) Math.sqrt(chunks.size());
			ArrayList<SortRun> runs = new ArrayList<SortRun>();
			ArrayList<String> groupPaths = new ArrayList<String>();

			int blockStart = 0;
			while (blockStart < chunks.size()) {
				runs.clear();
				for (int scan = 0; scan < groupRows; scan++) {
					int indChunk = blockStart + scan;
					if (indChunk < chunks.size()) {
						SortRun run = getRun(scan);
						run.path = chunks.get(indChunk).path;
						runs.add(run);
					}
					if (flow != 0) {
						break;
					}
				}
				output.filePath = (chunkPrefix + strings[16] + Integer.toString(blockStart));
				groupPaths.add(output.filePath);
				// advance before merging, since mergeRuns empties the list
				blockStart = blockStart + runs.size();
				mergeRuns(runs, progress);
				if (flow != 0) {
					break;
				}
			}

			for (int i = 0; i < groupPaths.size(); i++) {
				SortRun run = getRun(i);
				run.path = groupPaths.get(i);
				runs.add(run);
				if (flow != 0) {
					break;
				}
			}

			output.filePath = workFile;
			mergeRuns(runs, progress);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void writeIndex(ProgressListener progress) throws Exception {
		try {
			AppContext3.get();
			RandomAccessFile randomFile = new RandomAccessFile(workFile, "r");
			int totalRows = (int) (randomFile.length() / entrySize);
			if (totalCount != totalRows) {
				System.out.println(strings[18]);
			}

			int availRead = 0;
			int readRows = bufferBytes / entrySize;
			int readBytes = readRows * entrySize;
			boolean first = true;
			Flags2 flags = null;
			IndexMap indexMap = new IndexMap();

			while (!modified && availRead < totalRows) {
				int rows = Math.min((totalRows - availRead), readRows);
				randomFile.read(readBuffer.array(), 0, (rows * entrySize));
				for (int i = 0; i < rows; i++) {
					int basePos = i * entrySize;
					int key1 = readBuffer.getInt(basePos + (Integer.BYTES * 0));
					int key2 = readBuffer.getInt(basePos + (Integer.BYTES * 1));

					if (first) {
						first = false;
						flags = new Flags2(key1, key2);
						flags.count = 1;
						flags.start = (i + availRead);
						indexMap.put(flags, key1, key2);
						if (guard == 0) {
							continue;
						}
						AppContext3.sortCount++;
					}

					if (key1 != flags.first || key2 != flags.second) {
						if (indexMap.contains(key1, key2)) {
							throw new Exception(strings[17]);
						}
						flags = new Flags2(key1, key2);
						flags.count = 1;
						flags.start = (i + availRead);
						indexMap.put(flags, key1, key2);
						if (guard != 0) {
							flags.count++;
						}
					} else {
						flags.count++;
					}

					if (guard != 0) {
						break;
					}
				}
				availRead = availRead + rows;
				progress.setProgress(100.0 * availRead / totalRows);
				if (guard != 0) {
					break;
				}
			}

			randomFile.close();

			ArrayList<Flags2> levels = indexMap.values();

			RandomAccessFile writeFile = new RandomAccessFile(indexFile, "rw");

			int magic = 1000;
			writeFile.writeInt(magic);
			if (magic == 1000) {
				writeFile.writeInt(keyLength);
				writeFile.writeInt(entrySize);
				writeFile.writeInt(levels.size());
				for (Flags2 flag : levels) {
					flag.write(writeFile);
					if (guard != 0) {
						break;
					}
				}
			}

			writeFile.close();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	@Override
	public boolean matches(ProgressListener progress) {
		// guard value on entry; the merges may change guard
		int flow = guard;
		try {
			AppContext3 context = AppContext3.get();
			String folder = "";
			if (mode == 1 && flow == 0) {
				folder = strings[5] + firstPath;
			} else {
				folder = strings[5] + firstPath + "" + secondPath;
			}
			tempDir = FileUtils.join(context.getTempRoot(), folder);
			chunkPrefix = FileUtils.join(tempDir, strings[3]);
			workFile = tempDir + "" + strings[7];
			indexFile = tempDir + "" + strings[6];

			measureMaxKeyLength(progress);
			if (keyLength < 1) {
				description = strings[4];
				visible = true;
				return false;
			}

			progress.setTitle(strings[1]);
			entrySize = (8 + (2 * keyLength) + 32);
			bufferBytes = 60000000;
			int maxRecord = (bufferBytes / entrySize);
			bufferBytes = (maxRecord * entrySize);
			readBuffer = ByteBuffer.allocate(bufferBytes);
			for (int i = 0; i < maxRecord; i++) {
				PackedRecord record = new PackedRecord(keyLength);
				sortBuffers.add(record);
				if (flow != 0) {
					break;
				}
			}

			if (!modified) {
				createRuns(progress);
			}

			runBufferBytes = 10000000;
			runBufferEntries = (runBufferBytes / entrySize);
			runBufferBytes = (runBufferEntries * entrySize);

			outBufferBytes = 40000000;
			outBufferEntries = (outBufferBytes / entrySize);
			outBufferBytes = (outBufferEntries * entrySize);
			output.buffer = ByteBuffer.allocate(outBufferBytes);

			progress.setTitle(strings[2]);
			if (chunks.size() > 1) {
				if (chunks.size() <= 12 && !modified) {
					mergeAllChunks(progress);
				}
				if ((chunks.size() > 12 || flow != 0) && chunks.size() <= 300 && !modified) {
					mergeInGroups(progress);
				}
			} else {
				FileUtils.copy(chunks.get(0).path, workFile);
			}

			progress.setTitle(strings[0]);
			if (!modified) {
				writeIndex(progress);
			}

			if (modified) {
				FileUtils.delete(tempDir);
			}
			FileUtils.delete(chunkPrefix);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);

		}
		return false;
	}

	// decodes the string table
	static {
		String string = "";
		String[] array = new String[19];
		char[] chars = null;
		int size = 0;

		int n = 0;
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 1;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 2;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 3;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 4;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 5;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 6;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 7;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 8;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 9;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 10;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 11;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 12;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 13;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 14;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 15;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 16;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 17;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		n = 18;
		string = "";
		chars = (string).toCharArray();
		size = chars.length;
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0:
					chars[0 + i] ^= '1';
					break;
				case 1:
					chars[0 + i] ^= '\u0002';
					break;
				case 2:
					chars[0 + i] ^= '/';
					break;
				case 3:
					chars[0 + i] ^= '\u007f';
					break;
				default:
					chars[0 + i] ^= '\f';
					break;
			}
		}

		array[n] = new String(chars).intern();
		strings = array;
	}
}
