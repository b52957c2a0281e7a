/**
 * Builds two summary tables from a layered model (elevation bounds per layer and velocity range
 * per layer) and rewrites a value column in the model's two data tables with times from vertical
 * paths through the layers. Each path segment adds 1000 × distance / velocity. process() runs the
 * main pass: it sets the STRINGS[6] column by boundaryType, writes a per-row time, sets the
 * STRINGS[10] column by depthMode, and adds a level correction. It can then remove the pooled mean
 * or shift to a tie column. loadColumns caches column indices in fields and loadRow reads one row
 * through them, so loadColumns must run on a table before loadRow is used on it. Per-layer arrays
 * hold 20 entries.
 */
public class SoilProfile {
    /**
     * The model is stored before the two fill calls because both read it. An exception is logged
     * and swallowed, so the object can be left with only some columns or rows in place.
     */
    public SoilProfile(Dataset model) {
        try {
            this.model = model;
            this.inputTable.addColumn(STRINGS[0], ColumnType.Text);
            this.inputTable.addColumn(STRINGS[4], ColumnType.Double);
            this.inputTable.addColumn(STRINGS[1], ColumnType.Double);
            this.outputTable.addColumn(STRINGS[5], ColumnType.Text);
            this.outputTable.addColumn(STRINGS[2], ColumnType.Double);
            this.outputTable.addColumn(STRINGS[3], ColumnType.Double);
            this.fillInputTable();
            this.fillOutputTable();
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return;
        }
    }

    public Dataset getModel() {
        return this.model;
    }

    /**
     * Clears outputTable and adds one row per layer, in model order, holding the layer name and
     * the minimum and maximum of its velocity range. Failures are logged and not rethrown, so rows
     * added before the failure remain.
     */
    public void fillOutputTable() {
        int flag = Dataset.flag;
        try {
            int layerCount = this.model.getLayerCount();
            int nameColumn = this.outputTable.getColumnIndex(STRINGS[5]);
            int minColumn = this.outputTable.getColumnIndex(STRINGS[2]);
            int maxColumn = this.outputTable.getColumnIndex(STRINGS[3]);
            this.outputTable.clearRows(true);
            int layerIndex = 0;

            do {
                if (layerIndex >= layerCount) {
                    return;
                }

                int row = this.outputTable.addRow();
                Layer layer = this.model.getLayer(layerIndex);
                String name = layer.getName();
                this.outputTable.setValue(row, nameColumn, name);
                Axis velocity = layer.getProperty(ColumnKind.Velocity).getRange();

                // A layer whose velocity range is not valid still gets a row, but with only its
                // name set and the two range cells left unset.
                if (velocity.isValid()) {
                    this.outputTable.setValue(row, minColumn, velocity.getMin());
                    this.outputTable.setValue(row, maxColumn, velocity.getMax());
                }

                ++layerIndex;
            } while (flag == 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Clears inputTable and writes a surface row followed by rows for layers 0 to layerCount − 2,
     * each with the name and elevation range. With layerCount 3 the indices run −1, 0, 1, giving
     * surface, layer 0 and layer 1; the deepest layer has no row.
     */
    public void fillInputTable() {
        int flag = Dataset.flag;
        try {
            int layerCount = this.model.getLayerCount();
            int nameColumn = this.inputTable.getColumnIndex(STRINGS[0]);
            int minColumn = this.inputTable.getColumnIndex(STRINGS[4]);
            int maxColumn = this.inputTable.getColumnIndex(STRINGS[1]);
            this.inputTable.clearRows(true);
            // Index -1 stands for the surface row ahead of the layers.
            int layerIndex = -1;

            do {
                // With layerCount 0 the test −1 >= −1 holds at once and the table stays empty,
                // without even a surface row. With layerCount 1 only the surface row is written.
                if (layerIndex >= layerCount - 1) {
                    return;
                }

                int row = this.inputTable.addRow();
                Axis elevation;
                if (layerIndex == -1) {
                    // The surface row takes its name from STRINGS[15] and its range from the
                    // model's surface axis, not from a layer property.
                    this.inputTable.setValue(row, nameColumn, STRINGS[15]);
                    elevation = this.model.getSurfaceAxis();
                } else {
                    Layer layer = this.model.getLayer(layerIndex);
                    String name = layer.getName();
                    this.inputTable.setValue(row, nameColumn, name);
                    elevation = layer.getProperty(ColumnKind.Elevation).getRange();
                }

                this.inputTable.setValue(row, minColumn, elevation.getMin());
                this.inputTable.setValue(row, maxColumn, elevation.getMax());
                ++layerIndex;
            } while (flag == 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Caches this table's column indices in fields for loadRow. Entry i of elevationColumns points
     * at the top of layer i. Layer 0 uses the STRINGS[8] column, and each later layer uses the
     * elevation column of the layer above it. velocityColumns[i] is layer i's velocity column.
     * More than 20 layers overruns the arrays, and the exception is logged and rethrown.
     */
    protected void loadColumns(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            int layerCount = this.model.getLayerCount();

            this.valueColumn = table.getColumnIndex(this.columnName);
            this.elevationColumn = table.getColumnIndex(STRINGS[6]);
            this.levelColumn = table.getColumnIndex(STRINGS[10]);
            // −9999 marks an optional column as absent; loadRow reads an offset only when the
            // index is zero or more.
            this.topColumn = -9999;
            if (table.hasColumn(STRINGS[9])) {
                this.topColumn = table.getColumnIndex(STRINGS[9]);
            }

            this.topColumn = -9999;
            if (table.hasColumn(STRINGS[9])) {
                this.topColumn = table.getColumnIndex(STRINGS[9]);
            }

            // The bottom offset column is optional in the same way, with the same −9999 marker.
            this.bottomColumn = -9999;
            if (table.hasColumn(STRINGS[11])) {
                this.bottomColumn = table.getColumnIndex(STRINGS[11]);
            }

            int layerIndex = 0;
            while (layerIndex < layerCount) {
                String elevationName;
                if (layerIndex == 0) {
                    elevationName = STRINGS[8];
                    if (flag != 0) {
                        elevationName = this.model.getColumnName(layerIndex - 1, ColumnKind.Elevation);
                    }
                } else {
                    elevationName = this.model.getColumnName(layerIndex - 1, ColumnKind.Elevation);
                }

                String velocityName = this.model.getColumnName(layerIndex, ColumnKind.Velocity);
                this.elevationColumns[layerIndex] = table.getColumnIndex(elevationName);
                this.velocityColumns[layerIndex] = table.getColumnIndex(velocityName);
                ++layerIndex;
                if (flag != 0) {
                    break;
                }
            }

            // In the two anisotropic modes only the first layer's velocity column is replaced, and
            // only if the matching column exists. Otherwise layer 0 keeps its normal velocity
            // column.
            if (this.anisotropy == AnisotropyMode.AnisotropicFast) {
                if (table.hasColumn(STRINGS[7])) {
                    this.velocityColumns[0] = table.getColumnIndex(STRINGS[7]);
                }
            }

            if (this.anisotropy == AnisotropyMode.AnisotropicSlow) {
                if (table.hasColumn(STRINGS[12])) {
                    this.velocityColumns[0] = table.getColumnIndex(STRINGS[12]);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Reads one row through the indices cached by loadColumns: layer tops and velocities, the
     * elevation (STRINGS[6]) and level (STRINGS[10]) values, and the top and bottom offsets. It
     * then sets currentLevel, which is the start point used by computeLayerValue and
     * computeBalance.
     */
    protected void loadRow(DataTable table, int row) throws Exception {
        int flag = Dataset.flag;
        try {
            int layerCount = this.model.getLayerCount();
            int layerIndex = 0;

            while (layerIndex < layerCount) {
                this.elevations[layerIndex] = table.getDouble(row, this.elevationColumns[layerIndex]);
                this.velocities[layerIndex] = table.getDouble(row, this.velocityColumns[layerIndex]);
                ++layerIndex;
                if (flag != 0) {
                    break;
                }
            }

            this.elevationValue = table.getDouble(row, this.elevationColumn);
            this.levelValue = table.getDouble(row, this.levelColumn);
            this.upperOffset = 0.0;
            if (this.topColumn >= 0) {
                this.upperOffset = table.getDouble(row, this.topColumn);
            }

            // Missing or negative offsets become 0; for example a stored −3 is read as 0.
            this.upperOffset = Math.max(this.upperOffset, 0.0);
            this.lowerOffset = 0.0;
            if (this.bottomColumn >= 0) {
                this.lowerOffset = table.getDouble(row, this.bottomColumn);
            }

            this.lowerOffset = Math.max(this.lowerOffset, 0.0);
            this.upperOffset = 0.0;
            if (this.topColumn >= 0) {
                this.upperOffset = table.getDouble(row, this.topColumn);
            }

            this.upperOffset = Math.max(this.upperOffset, 0.0);
            // The path starts below the surface top by the bottom offset. A surface of 120 with
            // lowerOffset 5 gives currentLevel 115.
            this.currentLevel = this.elevations[0] - this.lowerOffset;
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Returns the layer whose interval contains level, with elevations holding descending layer
     * tops. Levels at or above the second top give 0, and levels at or below the deepest top give
     * the last layer. Otherwise the first top at or below level gives the layer above it. With
     * tops [100, 80, 50, 20] and level 60: 60 is below 80 and 60 ≥ 50 at index 2, so the result is
     * 1, the layer between 80 and 50.
     */
    protected int findLayerIndex(double level) throws Exception {
        int flag = Dataset.flag;
        try {
            int layerCount = this.model.getLayerCount();
            int lastLayer = layerCount - 1;
            if (level >= this.elevations[1]) {
                return 0;
            }

            if (level <= this.elevations[lastLayer]) {
                return lastLayer;
            }

            int layerIndex = 1;
            do {
                if (layerIndex >= layerCount) {
                    return lastLayer;
                }
                if (level >= this.elevations[layerIndex]) {
                    return layerIndex - 1;
                }
                ++layerIndex;
            } while (flag == 0);
            return lastLayer;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Returns the negated time from currentLevel down to level. The time sums an optional top
     * segment, each layer passed on the way down, and the stretch below the deepest top. With tops
     * [100, 80, 50], velocities [500, 1000, 2000], currentLevel 100, no upper offset and level 40:
     * 1000×20/500 = 40, 1000×30/1000 = 30 and 1000×10/2000 = 5, so the result is −75.
     */
    protected float computeLayerValue(double level) throws Exception {
        int flag = Dataset.flag;
        try {
            int lastLayer = this.model.getLayerCount() - 1;
            // A start at or below the deepest top uses only the deepest velocity, and the result
            // is not negated.
            if (this.currentLevel <= this.elevations[lastLayer]) {
                return (float) (1000.0 * (level - this.currentLevel) / this.velocities[lastLayer]);
            }
            double position = this.currentLevel;
            float upperTime = 0.0F;
            // Only an upper offset of at least 1 adds a top segment; 0.5 is ignored. That segment
            // uses velocityScale, read from the application context in process, rather than a
            // layer velocity.
            if (this.upperOffset >= 1.0) {
                double top = this.elevations[0] - this.upperOffset;
                if (position > top) {
                    upperTime = (float) (1000.0 * (position - top) / this.velocityScale);
                    position = top;
                }
            }
            int layerIndex = 1;
            double layerTime = 0.0;
            while (layerIndex <= lastLayer) {
                // A boundary is charged only while the path is still above it. Layer i − 1's
                // velocity covers the distance down to top i, and the path then moves to that top.
                if (position > this.elevations[layerIndex]) {
                    layerTime += 1000.0 * (position - this.elevations[layerIndex]) / this.velocities[layerIndex - 1];
                    position = this.elevations[layerIndex];
                }
                ++layerIndex;
                if (flag != 0) {
                    break;
                }
            }
            return -(float) (upperTime + layerTime + 1000.0 * (this.elevations[lastLayer] - level) / this.velocities[lastLayer]);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Returns the time between currentLevel and level, using findLayerIndex for both ends. With an
     * upper offset of 1 or more, currentLevel is first moved to elevations[0] − upperOffset, and
     * that change stays in the field. A downward path returns the negated sum of the upper term, a
     * partial start layer, whole middle layers and a partial end layer. An upward path returns a
     * positive sum.
     */
    protected float computeBalance(double level) throws Exception {
        int flag = Dataset.flag;
        try {
            float upperTime = 0.0F;
            if (this.upperOffset >= 1.0) {
                double top = this.elevations[0] - this.upperOffset;
                // From above that top, the gap uses velocityScale. From at or below it, the term
                // uses the first layer's velocity and comes out zero or negative.
                if (this.currentLevel > top) {
                    upperTime = (float) (1000.0 * (this.currentLevel - top) / this.velocityScale);
                    if (flag != 0) {
                        upperTime = (float) (1000.0 * (this.currentLevel - top) / this.velocities[0]);
                    }
                } else {
                    upperTime = (float) (1000.0 * (this.currentLevel - top) / this.velocities[0]);
                }
                this.currentLevel = top;
            }
            // Layers are looked up after currentLevel may have moved, so the start layer reflects
            // the adjusted start.
            int startLayer = this.findLayerIndex(this.currentLevel);
            int endLayer = this.findLayerIndex(level);
            if (startLayer == endLayer) {
                // Both ends in one layer need only one velocity. The sign follows whether level is
                // above or below the start.
                return (float) (1000.0 * (level - this.currentLevel) / this.velocities[endLayer]);
            }
            // Downward path. With tops [100, 80, 50, 20], velocities [500, 1000, 2000, 4000],
            // start 90 and level 30, the layers are 0 and 2. The end part is 1000×20/2000 = 10,
            // the start part 1000×10/500 = 20 and the middle part 1000×30/1000 = 30, so the result
            // is −60.
            if (startLayer <= endLayer) {
                float endTime = (float) (1000.0 * (this.elevations[endLayer] - level) / this.velocities[endLayer]);
                float startTime = (float) (1000.0 * (this.currentLevel - this.elevations[startLayer + 1]) / this.velocities[startLayer]);
                float middleTime = 0.0F;
                int layerIndex = startLayer + 1;
                do {
                    if (layerIndex >= endLayer) {
                        break;
                    }
                    middleTime += (float) (1000.0 * (this.elevations[layerIndex] - this.elevations[layerIndex + 1]) / this.velocities[layerIndex]);
                    ++layerIndex;
                } while (flag == 0);
                return -(middleTime + startTime + endTime + upperTime);
            }
            // Upward path (end layer above start layer). The partial and whole layer terms are
            // added with a positive sign, and upperTime is not part of this sum.
            float startTime = (float) (1000.0 * (this.elevations[startLayer] - this.currentLevel) / this.velocities[startLayer]);
            float endTime = (float) (1000.0 * (level - this.elevations[endLayer + 1]) / this.velocities[endLayer]);
            float middleTime = 0.0F;
            int layerIndex = endLayer + 1;
            do {
                if (layerIndex >= startLayer) {
                    break;
                }
                middleTime += (float) (1000.0 * (this.elevations[layerIndex] - this.elevations[layerIndex + 1]) / this.velocities[layerIndex]);
                ++layerIndex;
            } while (flag == 0);
            return middleTime + startTime + endTime;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Order matters here. Value columns are created before any loadColumns call looks them up,
     * STRINGS[6] is filled before times are computed from it, and levels are set before
     * computeAverages reads them. The first labeled block picks one elevation rule and leaves
     * through its break, so later branches and the constant fixedElevation are skipped. The second
     * block does the same for the level rule.
     */
    public void process() throws Exception {
        int flag = Dataset.flag;
        try {
            AppContext3 context = AppContext3.getInstance();
            elevation:
            {
                this.velocityScale = context.getVelocityScale();
                // Both columns are set to a placeholder across the model before any rule refills
                // them.
                this.model.setColumn(STRINGS[10], -999999.0);
                this.model.setColumn(STRINGS[6], -999999.0);
                // Adds the columnName column, zeroed, to each table; loadColumns needs this column
                // to exist.
                this.initializeValues(this.model.getFirstTable());
                this.initializeValues(this.model.getSecondTable());
                if (this.boundaryType == BoundaryType.FixedDepth) {
                    // FixedDepth: elevation is the first layer-surface column minus fixedDepth.
                    this.applyDepthOffset(this.model.getFirstTable());
                    this.applyDepthOffset(this.model.getSecondTable());
                    if (flag == 0) {
                        break elevation;
                    }
                    AppContext3.counter++;
                }

                if (this.boundaryType == BoundaryType.Surface) {
                    this.applySurfaceLimits();
                    if (flag == 0) {
                        break elevation;
                    }
                }

                // LayerSurface without a limit copies the chosen layer-surface column as is; with
                // a limit, the limited and offset form is used.
                if (this.boundaryType == BoundaryType.LayerSurface) {
                    if (!this.hasLayerLimit) {
                        this.copyDepthColumn(this.model.getFirstTable());
                        this.copyDepthColumn(this.model.getSecondTable());
                        if (flag == 0) {
                            break elevation;
                        }
                    }
                    this.applyFixedDepthLimits();
                    if (flag == 0) {
                        break elevation;
                    }
                }

                this.model.setColumn(STRINGS[6], this.fixedElevation);
            }

            level:
            {
                this.model.getNotifier().columnChanged(this.model.getSecondTable(), STRINGS[6]);
                this.model.getNotifier().columnChanged(this.model.getFirstTable(), STRINGS[6]);
                // Each row's value becomes the negated layered time from its start to its
                // STRINGS[6] elevation, overwriting the zeros.
                this.fillLevelsFromElevation(this.model.getSecondTable());
                this.fillLevelsFromElevation(this.model.getFirstTable());
                this.weightedSum = 0.0;
                // A tiny positive starting weight makes the mean 0/1e−40 = 0 when no rows are
                // counted, instead of dividing by zero.
                this.weightTotal = 1.0E-40;
                if (this.depthMode == DepthType.FixedElevation) {
                    this.fillLevels(this.model.getFirstTable());
                    this.fillLevels(this.model.getSecondTable());
                    if (flag == 0) {
                        break level;
                    }
                }

                this.fillOffsetLevels(this.model.getFirstTable());
                this.fillOffsetLevels(this.model.getSecondTable());
                // The level cap is applied only when depthThreshold is above 3, so the default of
                // 0 leaves levels uncapped.
                if (this.depthThreshold > 3.0) {
                    this.model.limitColumn(STRINGS[10], -99999999.0, this.depthThreshold, LimitMode.NotUsed);
                }
            }

            this.model.getNotifier().columnChanged(this.model.getSecondTable(), STRINGS[10]);
            this.model.getNotifier().columnChanged(this.model.getFirstTable(), STRINGS[10]);
            // Sums are shared across both tables, so the mean covers every included row of both.
            this.computeAverages(this.model.getFirstTable());
            this.computeAverages(this.model.getSecondTable());
            this.mean = this.weightedSum / this.weightTotal;
            if (this.meanMode == MeanMode.ZeroMean) {
                this.subtractMean(this.model.getFirstTable());
                this.subtractMean(this.model.getSecondTable());
            }

            // TieToAnother runs only if the second table has the tie column. The shift is that
            // column's model average minus the mean: 12.5 − 10 moves every value by +2.5 in both
            // tables.
            if (this.meanMode == MeanMode.TieToAnother && this.model.getSecondTable().hasColumn(this.tieLayer)) {
                double shift = this.model.averageColumn(this.tieLayer, -1.0E20, 1.0E20) - this.mean;
                this.shiftValues(this.model.getSecondTable(), (float) shift);
                this.shiftValues(this.model.getFirstTable(), (float) shift);
            }

            this.model.getNotifier().columnChanged(this.model.getFirstTable(), this.columnName);
            this.model.getNotifier().columnChanged(this.model.getSecondTable(), this.columnName);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Sets every row's STRINGS[10] level to fixedLevel; loadColumns is called only to find the
     * level column.
     */
    public void fillLevels(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                table.setValue(row, this.levelColumn, this.fixedLevel);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Sets each row's level to its first-layer top minus levelOffset; a top of 120 with offset 15
     * gives 105.
     */
    public void fillOffsetLevels(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                this.loadRow(table, row);
                this.levelValue = table.getDouble(row, this.elevationColumns[0]) - this.levelOffset;
                table.setValue(row, this.levelColumn, this.levelValue);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Adds 1000 × (level − elevation) / unitScale to each row's value and writes it back. It also
     * adds the corrected value to the shared mean sums unless the row's STRINGS[14] flag is true.
     * Level 105, elevation 95 and unitScale 1000 add 10. A unitScale of 0 makes the correction
     * infinite or NaN.
     */
    public void computeAverages(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            float maximum = -1000000.0F;
            float minimum = 1000000.0F;
            int count = 0;
            int excludeColumn = table.getColumnIndex(STRINGS[14]);
            int row = 0;
            while (row < table.getRowCount()) {
                this.loadRow(table, row);
                double correction = 1000.0 * (this.levelValue - this.elevationValue) / this.unitScale;
                float value = table.getFloat(row, this.valueColumn) + (float) correction;
                // Excluded rows are still corrected and written; they only stay out of the mean.
                if (!table.getBoolean(row, excludeColumn)) {
                    this.weightedSum += (double) value;
                    this.weightTotal += 1.0;
                }
                table.setValue(row, this.valueColumn, value);
                ++row;
                if (flag != 0) {
                    break;
                }
            }
            String summary = String.format(STRINGS[13], Float.valueOf(minimum), Float.valueOf(maximum), Integer.valueOf(count));
            System.out.println(summary);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Adds the same float shift to every row's value column; loadColumns supplies the column
     * index.
     */
    public void shiftValues(DataTable table, float shift) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                float shifted = table.getFloat(row, this.valueColumn) + shift;
                table.setValue(row, this.valueColumn, shifted);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * The mean is cast to float before subtracting, so rows are centred in float precision.
     */
    public void subtractMean(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                float centered = table.getFloat(row, this.valueColumn) - (float) this.mean;
                table.setValue(row, this.valueColumn, centered);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Copies the layer-surface column picked by layerIndex into STRINGS[6] on the application
     * context's two tables. It then limits the model column with an upper bound of at least 1 (a
     * max of 0.5 becomes 1.0) and offsets it by −surfaceMinElevation.
     */
    public void applyFixedDepthLimits() throws Exception {
        try {
            AppContext3 context = AppContext3.getInstance();
            this.copyDepthColumn(context.getFirstTable());
            this.copyDepthColumn(context.getSecondTable());
            double maximum = Math.max(this.surfaceMaxElevation, 1.0);
            this.model.limitColumn(STRINGS[6], -99999999.0, maximum, LimitMode.NotUsed);
            double minimum = this.surfaceMinElevation;
            this.model.offsetColumn(STRINGS[6], -minimum);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Same sequence as applyFixedDepthLimits, but the source is the STRINGS[8] column and the
     * bounds come from surfaceTopLimit and surfaceBottomLimit. With the defaults the bound is 2000
     * and the offset is −1000.
     */
    public void applySurfaceLimits() throws Exception {
        try {
            AppContext3 context = AppContext3.getInstance();
            this.copyElevation(context.getFirstTable());
            this.copyElevation(context.getSecondTable());
            double maximum = Math.max(this.surfaceTopLimit, 1.0);
            this.model.limitColumn(STRINGS[6], -99999999.0, maximum, LimitMode.NotUsed);
            double bottom = this.surfaceBottomLimit;
            this.model.offsetColumn(STRINGS[6], -bottom);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Copies the STRINGS[8] column, also layer 0's top in loadColumns, into STRINGS[6] row by row
     * within one table.
     */
    public void copyElevation(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            int targetColumn = table.getColumnIndex(STRINGS[6]);
            int sourceColumn = table.getColumnIndex(STRINGS[8]);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                table.setValue(row, targetColumn, table.getDouble(row, sourceColumn));
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public void copyDepthColumn(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            int targetColumn = table.getColumnIndex(STRINGS[6]);
            // The source column is named from the layerIndex field, not from a loop variable, so
            // every row copies the same layer surface.
            int sourceColumn = table.getColumnIndex(LabelNames.layerSurface(this.layerIndex));
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                table.setValue(row, targetColumn, table.getDouble(row, sourceColumn));
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * loadRow must run before computeLayerValue for each row, because the time is measured from
     * the currentLevel and offsets that loadRow sets.
     */
    public void fillLevelsFromElevation(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                this.loadRow(table, row);
                float value = this.computeLayerValue(this.elevationValue);
                table.setValue(row, this.valueColumn, value);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Writes the first layer-surface value minus fixedDepth into STRINGS[6]; a surface of 250 with
     * fixedDepth 30 gives 220.
     */
    public void applyDepthOffset(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            this.loadColumns(table);
            int targetColumn = table.getColumnIndex(STRINGS[6]);
            int sourceColumn = table.getColumnIndex(LabelNames.layerSurface(0));
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                table.setValue(row, targetColumn, table.getDouble(row, sourceColumn) - this.fixedDepth);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    /**
     * Adds the columnName float column and zeroes every row, using the index returned by
     * addColumn.
     */
    protected void initializeValues(DataTable table) throws Exception {
        int flag = Dataset.flag;
        try {
            int column = table.addColumn(this.columnName, ColumnType.Float);
            int row = 0;
            do {
                if (row >= table.getRowCount()) {
                    return;
                }
                table.setValue(row, column, 0.0F);
                ++row;
            } while (flag == 0);
            return;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    private static final String[] STRINGS;
    /**
     * Name of the value column that process creates in both tables and rewrites.
     */
    public String columnName = "";
    public AnisotropyMode anisotropy = AnisotropyMode.Normal;
    public DataTable inputTable = new DataTable();
    public DataTable outputTable = new DataTable();
    public BoundaryType boundaryType = BoundaryType.FixedElevation;
    public double fixedElevation = 0.0;
    public double fixedDepth = 0.0;
    public int layerIndex = 0;
    public boolean hasLayerLimit = false;
    public double surfaceMaxElevation = 2000.0;
    public double surfaceMinElevation = 0.0;
    public double surfaceTopLimit = 2000.0;
    public double surfaceBottomLimit = 1000.0;
    public DepthType depthMode = DepthType.FixedElevation;
    public double fixedLevel = 0.0;
    public double levelOffset = 0.0;
    public double depthThreshold = 0.0;
    public double unitScale = 1000.0;
    public MeanMode meanMode = MeanMode.None;
    public String tieLayer = "";
    public double weightedSum = 0.0;
    /**
     * Reset by process before use; it only counts rows together with weightedSum.
     */
    public double weightTotal = 1.0E-20;
    public double mean = 0.0;
    /**
     * Room for at most 20 layers; loadColumns and loadRow index these by layer.
     */
    protected int[] elevationColumns = new int[20];
    protected int[] velocityColumns = new int[20];
    protected int bottomColumn;
    protected int topColumn;
    protected int valueColumn;
    protected int elevationColumn;
    protected int levelColumn;
    protected double[] elevations = new double[20];
    protected double[] velocities = new double[20];
    protected double lowerOffset;
    protected double upperOffset;
    /**
     * Read from the application context at the start of process and used for the top segment above
     * the upper offset.
     */
    protected double velocityScale;
    /**
     * Start point of the vertical path. loadRow sets it per row, and computeBalance may move it to
     * the offset top.
     */
    protected double currentLevel;
    protected double elevationValue;
    protected double levelValue;
    protected int unusedCountA;
    protected int unusedCountB;
    Dataset model;

    // Strings are stored XOR-encoded and decoded once when the class loads.
    static {
        // Holds 26 entries, matching the decoded array and the highest STRINGS index used, 25.
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[26];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The value combined with each character depends on its position modulo 5, so the
                // pattern repeats every five characters.
                switch (position % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 4;
                        break;
                    default:
                        key = 26;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning means equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Renders the elevation rule as text. Fixed elevation and fixed depth show their number. Layer
     * surface shows the layer index, plus the max and min elevations as floats when limited.
     * Surface shows its two limits. Any other type shows only the description, and an exception
     * yields STRINGS[17].
     */
    public String describeElevation() {
        try {
            String description = this.boundaryType.Description;
            if (this.boundaryType == BoundaryType.FixedElevation) {
                return description + STRINGS[20] + Double.toString(this.fixedElevation);
            }
            if (this.boundaryType == BoundaryType.FixedDepth) {
                return description + STRINGS[20] + Double.toString(this.fixedDepth);
            }
            if (this.boundaryType == BoundaryType.LayerSurface) {
                if (this.hasLayerLimit) {
                    return String.format(STRINGS[16], this.boundaryType.Description, Integer.valueOf(this.layerIndex), Float.valueOf((float) this.surfaceMaxElevation), Float.valueOf((float) this.surfaceMinElevation));
                }
                return String.format(STRINGS[19], this.boundaryType.Description, Integer.valueOf(this.layerIndex));
            }
            if (this.boundaryType != BoundaryType.Surface) {
                return description;
            }
            return String.format(STRINGS[18], this.boundaryType.Description, Float.valueOf((float) this.surfaceTopLimit), Float.valueOf((float) this.surfaceBottomLimit));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return STRINGS[17];
        }
    }

    /**
     * Formats unitScale as a float into STRINGS[22]; an exception yields STRINGS[21].
     */
    public String describeUnitScale() {
        try {
            return String.format(STRINGS[22], Float.valueOf((float) this.unitScale));
        } catch (Exception e) {
            ErrorLogger.log(e);
            return STRINGS[21];
        }
    }

    /**
     * Fixed elevation shows fixedLevel. Fixed depth shows levelOffset, and shows the threshold
     * only when it is 5 or more. Other modes show only the description, and an exception yields
     * STRINGS[25].
     */
    public String describeDepth() {
        try {
            String description = this.depthMode.Description;
            if (this.depthMode == DepthType.FixedElevation) {
                return description + STRINGS[20] + Double.toString(this.fixedLevel);
            }
            if (this.depthMode != DepthType.FixedDepth) {
                return description;
            }
            if (this.depthThreshold < 5.0) {
                return description + STRINGS[20] + Double.toString(this.levelOffset) + STRINGS[23];
            }
            return description + STRINGS[20] + Double.toString(this.levelOffset) + STRINGS[24] + Double.toString(this.depthThreshold);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return STRINGS[25];
        }
    }

}
