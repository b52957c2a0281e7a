// Writes zero into one column of every row of the current table, reporting progress.
public class ResultGenerator extends PersistentItem {
	// Encoded string table, decoded once at class load.
	private static final String[] strings;

	static {
		// Two slots: the first finished string goes to index 0 and the next to index 1, and then
		// the array is published.
		String[] parts = new String[2];
		String[] current = parts;
		int idx = 0;
		String buf = "";
		int state = -1;

		outer:
		while (true) {
			int prev = state;
			char[] chars = buf.toCharArray();
			int len = chars.length;
			int pos = 0;
			int end = len;
			char[] chars1 = chars;
			int flag = (end == 1) ? 0 : 1;

			while (true) {
				if (flag == 0) {
					char[] chars2 = chars1;
					int start = pos;
					while (true) {
						char ch = chars2[start];
						int key;
						// Same five-position cycle as elsewhere, with a different key sequence.
						switch (pos % 5) {
							case 0: key = 65; break;
							case 1: key = 74; break;
							case 2: key = 10; break;
							case 3: key = 79; break;
							default: key = 87; break;
						}
						chars2[start] = (char) (ch ^ key);
						pos++;
						if ((end = end) != 0) break;
						chars2 = chars1;
						start = end;
					}
					flag = 1;
					continue;
				}
				if ((end = end) <= pos) {
					String str = new String(chars1).intern();
					int tmp = end;
					switch (prev) {
						case 0: current[idx] = str; strings = parts; break outer;
						default: current[idx] = str; current = parts; idx = 1; buf = ""; state = 0; continue outer;
					}
				}
				flag = 0;
			}
		}
	}

	public ResultGenerator() {
		super();
		// Sets the item's tag from the decoded table and starts it clean with a capacity of 512.
		locked = true;
		tagName = strings[0];
		dirty = false;
		capacity = 512;
	}

	@Override
	protected void onLoaded() {
		// No-op.
	}

	@Override
	public boolean matches(ProgressListener listener) {
		boolean cs_once = TaskFlags.debugEnabled;

		try {
			// Acquire table from context.
			ColumnTable2 table = AppContext3.getInstance().getWorkspace().getTable();

			long rowCount = table.rowCount();
			// The target column is looked up by name in the workspace table.
			int resultColumn = table.columnIndex(strings[1]);

			long row = 0L;
			while (row < rowCount) {
				// Write zero to each row in column.
				table.setValue(row, resultColumn, 0);

				// Report progress every 100K rows.
				if (row % 100000L == 0L) {
					// Example: 250000 rows report 0, 40 and 80 percent; 100 is never reported
					// inside the loop. With zero rows the loop is skipped, so there is no
					// division.
					listener.setProgress(100.0 * row / rowCount);
				}
				++row;
				// With the debug flag set, only the first row is written.
				if (cs_once) {
					break;
				}
			}

			// Finalize table computation.
			table.finish();
			// finish is called only when every write succeeded; any exception skips it.
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			// A failure stores the exception message and makes the item visible.
			description = e.getMessage();
			visible = true;
			return false;
		}
	}
}
