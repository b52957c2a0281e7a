/*
 * Holds an OrientedShape, and paint acts on it only during pass 0 and only when a shape is set. It
 * sets the graphics to the default stroke and black, reads the shape's angle, and takes its cosine
 * and sine. It calls paintVertical when the cosine is within 0.00001 of zero, or paintHorizontal
 * when the sine is. Each helper repeats the same stroke, color, transform and shape reads.
 * drawMarker draws an X, a hollow oval or a filled square around a point, and Polygon.loopFlag
 * decides whether the X and oval cases return early. Exceptions in every method are logged, not
 * thrown.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Renderer for an oriented shape on layer 0, with a marker drawing helper.
 */
public class MarkerRenderer implements Renderable {
    /**
     * When null, paint returns before touching the graphics.
     */
    public OrientedShape shape;    

    public MarkerRenderer() {
    }

    @Override
    public boolean isActive(int minx) {
        return false;
    }

    @Override
    public int getLayer(int layer) {
        return 0;
    }

    @Override
    public void paint(PaintContext context, int layer) {
        try {
            if (this.shape == null) return;

            // Draw only the primary layer
            if (context.pass != 0) return;

            ColorScale colorscale = context.colorScale;
            ViewTransform curtain = context.transform;
            Graphics2D g = context.graphics;

            curtain.getScaleX();
            curtain.getOffsetX();
            curtain.getScaleY();
            curtain.getOffsetY();

            // Set the line drawing characteristics
            g.setStroke(StrokeStyles.defaultStroke);

            // Set the line color
            g.setColor(Color.BLACK);

            curtain.getY1();
            curtain.getY2();
            Math.min(curtain.getX1(), curtain.getX2());
            Math.max(curtain.getX1(), curtain.getX2());

            // Direction vector of the shape's angle
            double normal_x;
            double normal_y;
            double normal_angle;

            this.shape.getOrigin();
            this.shape.getWidth();
            this.shape.getHeight();

            // The angle is taken in radians by Math.cos and Math.sin.
            normal_angle = this.shape.getAngle();
            normal_x = Math.cos(normal_angle);
            normal_y = Math.sin(normal_angle);
            // The tolerance absorbs rounding. For example, angle π/2 gives a cosine of about
            // 6e-17, so it counts as vertical, and angle 0 gives a sine of 0, so it counts as
            // horizontal. Angle π/4 matches neither branch, so no helper is called.
            if (Math.abs(normal_x)<0.00001) {
                this.paintVertical(context);
            } else if (Math.abs(normal_y)<0.00001) {
                this.paintHorizontal(context);
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Called from paint after the shape null check. A direct call with a null shape throws inside
     * the try block, and ErrorLogger logs it.
     */
    protected void paintVertical(PaintContext context) {
        try {
            ColorScale colorscale = context.colorScale;
            ViewTransform horz = context.transform;
            Graphics2D g = context.graphics;

            horz.getScaleX();
            horz.getOffsetX();
            horz.getScaleY();
            horz.getOffsetY();

            // Set the line drawing characteristics
            g.setStroke(StrokeStyles.defaultStroke);

            // Set the line color
            g.setColor(Color.BLACK);

            horz.getY1();
            horz.getY2();
            Math.min(horz.getX1(), horz.getX2());
            Math.max(horz.getX1(), horz.getX2());

            // Direction vector of the shape's angle
            double normal_x;
            double normal_y;
            double normal_angle;

            this.shape.getOrigin();
            this.shape.getWidth();
            this.shape.getHeight();

            normal_angle = this.shape.getAngle();
            normal_x = Math.cos(normal_angle);
            normal_y = Math.sin(normal_angle);

        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Same precondition as paintVertical: the shape must be set, or the resulting exception is
     * logged.
     */
    protected void paintHorizontal(PaintContext context) {
        try{
            ColorScale colorscale = context.colorScale;
            ViewTransform horz = context.transform;
            Graphics2D g = context.graphics;

            horz.getScaleX();
            horz.getOffsetX();
            horz.getScaleY();
            horz.getOffsetY();

            // Set the line drawing characteristics
            g.setStroke(StrokeStyles.defaultStroke);

            // Set the line color
            g.setColor(Color.BLACK);

            horz.getY1();
            horz.getY2();
            Math.min(horz.getX1(), horz.getX2());
            Math.max(horz.getX1(), horz.getX2());

            // Direction vector of the shape's angle
            double normal_x;
            double normal_y;
            double normal_angle;

            this.shape.getOrigin();
            this.shape.getWidth();
            this.shape.getHeight();

            normal_angle = this.shape.getAngle();
            normal_x = Math.cos(normal_angle);
            normal_y = Math.sin(normal_angle);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * halfSize uses integer division. For example, size 7 gives 3, so the X arms run from x-3 to
     * x+3, while the oval and square span x-3 to x+4, which is 7 pixels.
     */
    protected void drawMarker(Graphics2D g, MarkerShape shape, int x, int y, int size) {
        int v = Polygon.loopFlag;
        try {
            int halfSize = size / 2;

            if (shape == MarkerShape.X) {
                // Draw the X
                g.drawLine(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
                g.drawLine(x - halfSize, y + halfSize, x + halfSize, y - halfSize);
                // A non-zero loopFlag skips this return. The HollowOval test then fails, so an X
                // is also given the filled square.
                if (v == 0) return;
            }
            if (shape == MarkerShape.HollowOval) {
                g.drawOval(x - halfSize, y - halfSize, size, size);
                // With a non-zero loopFlag, the hollow oval is filled over by the square below.
                if (v == 0) return;
            }
            
            // Draw the square
            g.fillRect(x - halfSize, y - halfSize, size, size);

        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }


    /**
     * Range and status changes have no effect on this renderer.
     */
    @Override
    public void applyRange(Axis sel, Axis grid, int layer) {}

    @Override
    public void applyStatus(Axis grid, int index) {}
}
