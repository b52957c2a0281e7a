import java.awt.Color;
import java.util.ArrayList;

// The sample positions of a profile (pixel columns); as a chart layer it marks each position, red where picked.
public class SampleList implements Renderable {
    protected final ArrayList<Sample3> samples = new ArrayList<>();

    public void add(Sample3 sample) {
        samples.add(sample);
    }

    public int getCount() {
        return samples.size();
    }

    public Sample3 getSample(int index) {
        return samples.get(index);
    }

    // Number of samples that have picks.
    public int getPickedCount() {
        int n = 0;
        for (Sample3 s : samples) {
            if (s.getPickCount() > 0) {
                n++;
            }
        }
        return n;
    }

    @Override
    public boolean isActive(int id) {
        return false;
    }

    @Override
    public void paint(PaintContext context, int id) {
        int height = context.graphics.getClipBounds() == null ? 0 : context.graphics.getClipBounds().height;
        for (Sample3 s : samples) {
            context.graphics.setColor(s.getPickCount() > 0 ? Color.RED : Color.GRAY);
            context.graphics.drawLine(s.position, 0, s.position, height);
        }
    }

    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int id) {
    }
}
