import java.awt.GridLayout;
import javax.swing.JPanel;

// Pick widget with two panels: the traces of a SEG-Y file to pick from and the traces picked. A left click in the first
// panel moves the trace nearest the pointer to the second, a middle click in the second moves it back; a polygon can
// be drawn on the second (left clicks, double click closes it).
public class BasicPickWidget_MultiplePanel extends JPanel implements ChangeListener3 {
    protected final MultiplePanelState state = new MultiplePanelState(this);
    protected final Chart sourceChart = new Chart();
    protected final Chart targetChart = new Chart();

    public BasicPickWidget_MultiplePanel() {
        super(new GridLayout(1, 2));
        add(sourceChart);
        add(targetChart);
        sourceChart.addLayer(state.sourceList, 0);
        targetChart.addLayer(state.targetList, 0);
        sourceChart.addTool(state.sourceTree);
        sourceChart.addTool(state.sourceFilter);
        sourceChart.addTool(state.sourceToolbar);
        sourceChart.addTool(state.sourcePanel);
        targetChart.addTool(state.targetToolbar);
        targetChart.addTool(state.targetPanel);
        state.sourceToolbar.addListener(this);
        state.targetToolbar.addListener(this);
        state.sourceList.channels.addAll(FrameData.load(FileChooser.choose(null)).channels);
        sourceChart.fit();
    }

    @Override
    public void onChanged(Object sender, Object data) {
        MousePressListener press = (MousePressListener) sender;
        Dataset2 from = sender == state.sourceToolbar ? state.sourceList : state.targetList;
        Dataset2 to = sender == state.sourceToolbar ? state.targetList : state.sourceList;
        state.selectedIndex = nearest(from, press.dataX, press.dataY);
        if (state.selectedIndex < 0) return;
        move(from, state.selectedIndex, to);
        sourceChart.fit();
        targetChart.fit();
    }

    // The channel whose sample at time x is nearest y (-1: none).
    protected int nearest(Dataset2 data, double x, double y) {
        int best = -1;
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < data.getChannelCount(); i++) {
            SampleBuffer s = data.getChannel(i).getSamples();
            int k = (int) Math.round((x - s.start) / s.interval);
            if (k < 0 || k >= s.length) continue;
            double d = Math.abs(s.data[k] - y);
            if (d < distance) {
                distance = d;
                best = i;
            }
        }
        return best;
    }

    protected void move(Dataset2 from, int index, Dataset2 to) {
        Channel2 channel = from.channels.remove(index);
        to.channels.add(channel);
    }
}
