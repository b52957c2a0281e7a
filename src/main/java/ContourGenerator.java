/**
 * Loads five grids at the configured scale, scans two of them for a value range, and derives from
 * that range how many levels each grid cell gets. It then walks the rows of the y grid and builds
 * one Dataset2 per row, with one channel per column. Each channel holds the cell's coordinates,
 * its surface values and a per-level array chosen by comparing each level's depth with those
 * surfaces. ContourWriter receives the datasets: its attribute table is defined and begin is
 * called before the row loop writes any dataset. The grids, range, level count and scratch arrays
 * live in fields shared across the steps of matches.
 */
public class ContourGenerator extends PersistentItem
{
	/**
	 * scaleX and scaleY are passed unchanged to every loadGrid call, so all five grids are loaded
	 * at the same scale.
	 */
	protected double scaleY = 100d;
	protected double scaleX = 100d;
	protected int levelCount = 100;
	/**
	 * Divides the value range to give the level count, is subtracted once per level from each
	 * cell's data value, and also divides contourLimit to give stride.
	 */
	protected float levelSpacing = 10f;
	/**
	 * Written into any level whose depth reaches or passes the cell's top surface value.
	 */
	protected double fillValue = 10000.0d;
	/**
	 * minContour and maxContour are only ever widened by matches and never reset there, so a
	 * second call keeps the extremes found by earlier calls.
	 */
	protected double minContour = Double.MAX_VALUE;
	protected double maxContour = Double.MIN_VALUE;
	/**
	 * Divided by levelSpacing to give stride; a value below 1 also clears valid.
	 */
	protected double contourLimit = 200.0d;
	protected boolean valid = true;
	protected int stride = 1;
	/**
	 * levels is scratch space refilled for every column; levelCopy receives its contents before
	 * being passed to the channel samples. Both are allocated once per call with levelCount
	 * entries.
	 */
	protected float[] levels;
	protected float[] levelCopy;
	/**
	 * Each Config4 grid is paired with the float[row][col] array returned by its getValues, and
	 * the loops read the arrays directly.
	 */
	protected Config4 dataGrid;
	protected float[][] dataValues;
	protected Config4 xGrid;
	protected float[][] xValues;
	protected Config4 yGrid;
	protected float[][] yValues;
	protected Config4 zGrid;
	protected float[][] zValues;
	protected Config4 wGrid;
	protected float[][] wValues;
	/**
	 * Filled once by the static initializer with 12 entries; index 0 is the tag name, 1 the output
	 * file suffix, 2 the data grid name, 9 the attribute group, and 3 to 8, 10 and 11 the
	 * attribute names.
	 */
	private static final String[] lookupStrings;

    static {
        // Fills the lookup table one entry at a time, XOR-decoding each entry
        String[] strings = new String[12];
        // target, index, value and cycle carry the state of one outer pass: the array to write
        // into, the slot to fill, the text being transformed and which slot comes next.
        String[] target = strings;
        int index = 0;
        String value = "";
        // Starting at -1 sends the first pass to the default branch, which fills slot 0; cycles 0
        // to 9 then fill slots 1 to 10, and cycle 10 fills slot 11 and publishes the array, giving
        // 12 passes in all.
        int cycle = -1;
        outer:
        for (;;) {
            int cycleCapture = cycle;
            char[] chars = value.toCharArray();
            int length = chars.length;
            int index2 = 0;
            int count = length;
            char[] characters = chars;
            // The middle loop alternates between checking whether every character is done and
            // transforming one more character; for a one-character value it transforms before the
            // first check.
            boolean more = length != 1;
            for (;;) {
                if (!more) {
                    char[] inner = characters;
                    int scan = index2;
                    for (;;) {
                        char current = inner[scan];
                        int key;
                        // The character's position modulo 5 selects one of five keys, so positions
                        // 0 and 5 use the same key.
                        switch (index2 % 5) {
                            case 0:
                                key = 4;
                                break;
                            case 1:
                                key = 20;
                                break;
                            case 2:
                                key = 126;
                                break;
                            case 3:
                                key = 86;
                                break;
                            default:
                                key = 8;
                                break;
                        }
                        inner[scan] = (char)(current ^ key);
                        index2++;
                        // Leaves the inner loop after a single character whenever the value is
                        // non-empty, so each character is handled exactly once before the
                        // completion check runs again.
                        if (count != 0) {
                            break;
                        }
                        inner = characters;
                        scan = count;
                    }
                    more = true;
                    continue;
                }
                // Once index2 reaches the length, the transformed characters are interned and
                // stored in the current slot, and the switch sets up the next slot with a fresh
                // value.
                if (count <= index2) {
                    value = new String(characters).intern();
                    switch (cycleCapture) {
                        case 0:
                            target[index] = value;
                            target = strings;
                            index = 2;
                            value = "";
                            cycle = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = strings;
                            index = 3;
                            value = "";
                            cycle = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = strings;
                            index = 4;
                            value = "";
                            cycle = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = strings;
                            index = 5;
                            value = "";
                            cycle = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = strings;
                            index = 6;
                            value = "";
                            cycle = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = strings;
                            index = 7;
                            value = "";
                            cycle = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = strings;
                            index = 8;
                            value = "";
                            cycle = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = strings;
                            index = 9;
                            value = "";
                            cycle = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = strings;
                            index = 10;
                            value = "";
                            cycle = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = strings;
                            index = 11;
                            value = "";
                            cycle = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            lookupStrings = strings;
                            break outer;
                        default:
                            target[index] = value;
                            target = strings;
                            index = 1;
                            value = "";
                            cycle = 0;
                            continue outer;
                    }
                }
                more = false;
            }
        }
    }

    /**
     * Sets inherited fields: the item is locked and not dirty, its tag name comes from the first
     * lookup entry, and its capacity is 512.
     */
    public ContourGenerator()
	{
		this.locked = true;
		this.tagName = lookupStrings[0];
		this.dirty = false;
		this.capacity = 512;
	}

	/**
	 * Nothing needs to happen after loading; all work is done in matches.
	 */
	@Override
	protected void onLoaded() {}

	@Override
	public boolean matches(ProgressListener listener)
	{
		// The abort flag is read once at entry, so a change to Flags3.abort during the run is not
		// seen. When it is set, every loop stops after its first pass and the method returns true
		// after writing the first row's dataset.
		boolean stop = Flags3.abort;

		try
		{
			AppContext3 context = AppContext3.getInstance();
			int level;
			Dataset2 dataset;
			Channel2 channel;
			ContourWriter writer;
			// The model is updated before any grid is loaded so the grids reflect its current
			// state.
			context.getSession().getModel().update();
			this.dataGrid = Checks.loadGrid(this.scaleX, this.scaleY, lookupStrings[2], false);
			this.dataValues = this.dataGrid.getValues();
			// All loops below take their row and column counts from the y grid, so the data, x, z
			// and w grids must have at least as many rows and columns or the array reads fail.
			this.xGrid = Checks.loadGrid(this.scaleX, this.scaleY, LabelNames.surfaceName(0), false);
			this.xValues = this.xGrid.getValues();
			this.yGrid = Checks.loadGrid(this.scaleX, this.scaleY, LabelNames.surfaceName(1), false);
			this.yValues = this.yGrid.getValues();
			this.zGrid = Checks.loadGrid(this.scaleX, this.scaleY, LabelNames.propertyName(0), false);
			this.zValues = this.zGrid.getValues();
			this.wGrid = Checks.loadGrid(this.scaleX, this.scaleY, LabelNames.propertyName(1), false);
			this.wValues = this.wGrid.getValues();
			level = 0;

			// minContour tracks the smallest y grid value and maxContour the largest data grid
			// value over every cell.
			while (level < this.yGrid.getRowCount())
			{
				int col = 0;
				while (col < this.yGrid.getColumnCount())
				{
					float yValue = this.yValues[level][col];
					float dataValue = this.dataValues[level][col];
					this.minContour = Math.min(this.minContour, (double)yValue);
					this.maxContour = Math.max(this.maxContour, (double)dataValue);
					if (stop) break;
					col++;
				}

				if (stop) break;
				level++;
			}

			try
			{
				// Example: minContour 0, maxContour 95 and levelSpacing 10 give 9.5, which
				// truncates to 9, so levelCount is 14; the 5 extra levels are always added.
				this.levelCount = 5 + (int)((this.maxContour - this.minContour) / this.levelSpacing);
				// Example: contourLimit 200 and levelSpacing 10 give stride 20; a limit smaller
				// than the spacing truncates to 0, which the next line raises to 1.
				this.stride = (int)(this.contourLimit / this.levelSpacing);
				this.stride = Math.max(1, this.stride);
				if (this.contourLimit < 1.0d)
				{
					this.valid = false;
				}
			}
			catch (Exception err)
			{
				// Rethrowing hands the error to the outer catch, which logs it and returns false.
				throw err;
			}

			// Allocated only after levelCount is known, because every cell writes that many
			// levels.
			this.levels = new float[this.levelCount];
			this.levelCopy = new float[this.levelCount];
			writer = new ContourWriter();
			// The output file is the context output path followed by lookup entry 1.
			writer.path = context.getOutputPath() + "" + lookupStrings[1];
			writer.spacing = this.levelSpacing;
			writer.count = this.levelCount;
			writer.attributes = new AttributeTable();
			// Eight Int attributes are defined under the same group, each at its own value between
			// 200 and 228 in steps of 4; entry 7 takes 228 although it is defined fifth.
			writer.attributes.define(lookupStrings[9], lookupStrings[3], ColumnType.Int, ColumnType.Int, 200, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[5], ColumnType.Int, ColumnType.Int, 204, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[11], ColumnType.Int, ColumnType.Int, 208, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[4], ColumnType.Int, ColumnType.Int, 212, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[7], ColumnType.Int, ColumnType.Int, 228, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[6], ColumnType.Int, ColumnType.Int, 216, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[10], ColumnType.Int, ColumnType.Int, 220, EdgeMode.None, 1);
			writer.attributes.define(lookupStrings[9], lookupStrings[8], ColumnType.Int, ColumnType.Int, 224, EdgeMode.None, 1);
			// begin must run after the attribute table is defined and before the first write.
			writer.begin();
			int row = 0;

			while (row < this.yGrid.getRowCount())
			{
				// A new dataset per row keeps each row's channels separate; the schema indexes are
				// looked up with the same group and name pairs defined on the writer.
				dataset = new Dataset2();
				int xIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[3], ColumnType.Int);
				int yIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[5], ColumnType.Int);
				int rowIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[11], ColumnType.Int);
				int colIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[4], ColumnType.Int);
				int xValueIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[6], ColumnType.Int);
				int yValueIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[10], ColumnType.Int);
				int zIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[8], ColumnType.Int);
				int wIndex = dataset.getSchema().indexOf(lookupStrings[9], lookupStrings[7], ColumnType.Int);
				int col = 0;

				while (col < this.yGrid.getColumnCount())
				{
					// Coordinates come from the y grid; the surface values come from four
					// different grids whose local names do not match their sources, so follow the
					// array each one reads.
					double x = this.yGrid.getX(row, col);
					double y = this.yGrid.getY(row, col);
					double xv = (double)this.yValues[row][col];
					double yv = (double)this.zValues[row][col];
					double zv = (double)this.wValues[row][col];
					double topV = (double)this.xValues[row][col];
					double dataValue = (double)this.dataValues[row][col];
					level = 0;

					while (level < this.levelCount)
					{
						// Each level sits one spacing deeper than the last; with dataValue 100 and
						// spacing 10, level 3 is at 70.
						double contour = dataValue - (double)((float)level * this.levelSpacing);
						// At or above the top surface the level gets the fill value
						if (contour >= topV)
						{
							this.levels[level] = (float)this.fillValue;
							if (stop)
							{
								this.levels[level] = (float)yv;
							}
						}
						else
						{
							this.levels[level] = (float)yv;
						}

						// Applied after the top-surface test, so zv overrides either earlier
						// choice. Example with topV 80 and xv 40: depth 90 gets fillValue, depth
						// 70 gets yv and depth 30 gets zv. If xv is above topV, a level can meet
						// both tests and ends up with zv.
						if (contour < xv)
						{
							this.levels[level] = (float)zv;
						}

						if (stop) break;
						level++;
					}

					int copyIndex = 0;

					// Every level is copied, so levelCopy matches levels exactly when the samples
					// are set.
					while (copyIndex < this.levelCount)
					{
						this.levelCopy[copyIndex] = this.levels[copyIndex];
						if (stop) break;
						copyIndex++;
					}

					// Each column becomes one channel, storing its row, column, coordinates, three
					// surface values and data value under the indexes found above.
					channel = dataset.addChannel();
					channel.getAttributes().set(xValueIndex, topV);
					channel.getAttributes().set(yValueIndex, xv);
					channel.getAttributes().set(zIndex, yv);
					channel.getAttributes().set(rowIndex, row);
					channel.getAttributes().set(colIndex, col);
					channel.getAttributes().set(xIndex, x);
					channel.getAttributes().set(yIndex, y);
					channel.getAttributes().set(wIndex, (double)dataValue);
					// The sample count passed is levelCount, matching the length of levelCopy.
					channel.getSamples().set(this.levelCopy, this.levelCount);
					if (stop) break;
					col++;
				}

				// Written once per row, after all of that row's columns have been added.
				writer.write(dataset, false);
				if (stop) return true;
				row++;
			}

			return true;
		}

		catch (Exception err)
		{
			// On any failure the error is logged, its message becomes the item description, the
			// item is made visible, and false is returned instead of throwing.
			ErrorLogger.log(err);
			this.description = err.getMessage();
			this.visible = true;
			return false;
		}
	}
}
