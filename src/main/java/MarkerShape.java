import java.awt.Graphics2D;

// Marker symbols for chart points.
public enum MarkerShape {
    FilledSquare, FilledOval, HollowOval, Plus, X;

    // draws the symbol size pixels wide centred on x, y
    public void draw(Graphics2D g, int x, int y, int size) {
        int h = size / 2;
        switch (this) {
            case FilledSquare: g.fillRect(x - h, y - h, size, size); break;
            case FilledOval: g.fillOval(x - h, y - h, size, size); break;
            case HollowOval: g.drawOval(x - h, y - h, size, size); break;
            case Plus: g.drawLine(x - h, y, x + h, y); g.drawLine(x, y - h, x, y + h); break;
            default: g.drawLine(x - h, y - h, x + h, y + h); g.drawLine(x - h, y + h, x + h, y - h);
        }
    }
}
