// The marine 2D import job: as the SEG-Y import, and where a trace has no receiver position it is put at the
// source position plus the offset along the line (streamer geometry).
public class Marine2DTask extends ValueGroup {
    @Override
    protected void completeRow(DataTable traces, int row) {
        int offset = traces.getColumnIndex(String.valueOf(37));
        int sourceX = traces.getColumnIndex(String.valueOf(73));
        int receiverX = traces.getColumnIndex(String.valueOf(81));
        if (offset >= 0 && sourceX >= 0 && receiverX >= 0 && traces.getDouble(row, receiverX) == 0) {
            traces.setValue(row, receiverX, traces.getDouble(row, sourceX) + traces.getDouble(row, offset));
        }
    }
}
