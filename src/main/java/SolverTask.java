/**
 * Collects points from records into a Config4 solver and then writes the solver's values as a new
 * Double column into two frames. The constructor resolves the input column and clears the solver,
 * processRecord adds a point for each qualifying record, and writeResults samples the solver at
 * every row of frame and auxFrame and stores both under the output name.
 */
public class SolverTask extends ReportTask {
    protected Config4 solver;
    protected String layerName;
    protected int index;
    protected double threshold;

    /**
     * An input column missing from the table gives index -999, which makes processRecord ignore
     * every record.
     */
    public SolverTask(ColumnTable2 table, String inputField, String outputField, double thresholdVal, double timeSeconds, Config4 solverObj) throws Exception {
        try {
            if (table.hasColumn(inputField)) {
                index = table.indexOf(inputField);
                if (ReportTask.guard != 0)
                    index = -999;
            } else
                index = -999;

            layerName = outputField;
            solver = solverObj;
            solver.clear();
            threshold = thresholdVal;
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void writeResults() throws Exception {
        int flag = ReportTask.guard;
        try {
            solver.setMode(3);

            int col;

            col = frame.addColumn(layerName, ColumnType.Double);

            // Each row's coordinates come from columns frameX and frameY; the solver's float
            // result is widened to double.
            for (int i = 0; i < frame.rowCount(); i++) {
                double x = frame.getDouble(i, frameX);
                double y = frame.getDouble(i, frameY);

                float value = solver.valueAt(x, y);
                frame.setDouble(i, col, value);
                if (flag != 0) break;
            }

            project.layers().store(frame, layerName);

            col = auxFrame.addColumn(layerName, ColumnType.Double);

            for (int i = 0; i < auxFrame.rowCount(); i++) {
                double x = auxFrame.getDouble(i, auxX);
                double y = auxFrame.getDouble(i, auxY);

                float value = solver.valueAt(x, y);
                auxFrame.setDouble(i, col, value);
                if (flag != 0) break;
            }

            project.layers().store(auxFrame, layerName);
            project.refresh();

        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void processRecord() throws Exception {
        try {
            if (index < 0) return;
            float value = 0f;
            value = changeEvent.getFloat(currentRow, index);
            try {
                // Records whose column value is below 7 or whose currentValue exceeds threshold
                // add nothing; otherwise currentValue 14 over a value of 7 adds a point of 2000
                // with weight 1.
                if (value < 7f || currentValue > threshold) return;
            } catch (Exception e) {
                throw e;
            }
            value = (1000f * (float)(currentValue / value));
            solver.addPoint(currentX, currentY, value, 1f);
        } catch (Exception e) {
            ErrorLogger.log(e);
            throw e;
        }
    }
}
