/*
 * Draws a background grid over a view. On the first paint pass it reads the view transform and
 * picks a step for each enabled axis from the visible span. It then draws evenly spaced lines from
 * just below the visible minimum up to the visible maximum, mapping each value to pixels with the
 * transform's scale and offset. Horizontal lines can carry value labels at either edge, while
 * vertical lines have none. The public fields are read on every paint, so a change shows on the
 * next repaint, and any exception raised while painting is logged rather than passed on.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class GridPainter implements Renderable {
    public boolean drawHorizontal = true;
    public boolean drawVertical = false;
    public double baseSpacing = 50;
    public double scale = 100;

    public Color horizontalColor = Color.LIGHT_GRAY;
    public Color verticalColor = Color.LIGHT_GRAY;
    public boolean showLeftLabels = false;
    public boolean showRightLabels = false;

    @Override public void applyRange(Axis xAxis, Axis yAxis, int requestId) {
    }

    @Override public void applyStatus(Axis seriesAxis, int requestId) {
    }

    @Override public void paint(PaintContext paintContext, int requestId) {
        try {
            // Any pass other than 0 returns at once, so the grid is drawn in only one pass.
            if (paintContext.pass != 0) return;


            ColorScale paintConfig = paintContext.colorScale;
            ViewTransform transformParams = paintContext.transform;
            Graphics2D graphics = paintContext.graphics;


            graphics.setStroke(StrokeStyles.basicStroke);

            double pixelPerMsX = transformParams.getScaleX();
            double originX = transformParams.getOffsetX();
            double pixelPerMsY = transformParams.getScaleY();
            double originY = transformParams.getOffsetY();

            graphics.setFont(Fonts.defaultFont);
            // Metrics are taken after setFont, so the stringWidth calls below measure labels in
            // the default font.
            FontMetrics fm = graphics.getFontMetrics();
            fm.getHeight();

            if (drawHorizontal) {
                graphics.setColor(horizontalColor);
                double timeRange = transformParams.getSpanY();
                // The step comes from the visible vertical span, so zooming in gives a finer
                // spacing.
                double stepMs = MathUtil.gridStep(timeRange, 10);
                // The start is one step below the truncated multiple of the step, so the first
                // line lies at or below the visible minimum. For example, with minY 123 and step
                // 50 the cast gives 2, minus one is 1, and the start is 50. With minY -123 the
                // cast truncates toward zero to -2, minus one is -3, and the start is -150.
                double startTime = ((int)(transformParams.getMinY() / stepMs) - 1) * stepMs;

                // Horizontal lines across the full width, with optional value labels at the left and right edge
                while (startTime < transformParams.getMaxY()) {
                    // The value is mapped to a pixel as value times scale plus offset, then
                    // truncated. For example, a value of 50 with scale 2 and offset 10 lands on
                    // row 110.
                    int yPixel = (int)((startTime * pixelPerMsY) + originY);

                    // The label is formatted from both the value and the whole span, so its
                    // precision can follow the zoom level.
                    String label = NameValidator.formatValue(startTime, timeRange, true);
                    try {
                        // The colour is set again on every line because drawing a label switches
                        // the graphics to black.
                        graphics.setColor(horizontalColor);
                        graphics.drawLine(0, yPixel, transformParams.getWidth(), yPixel);
                        if (showLeftLabels) {
                            graphics.setColor(Color.BLACK);
                            // Left labels start 3 pixels in, with the baseline 4 pixels below the
                            // line so the text sits roughly centred on it.
                            graphics.drawString(label, 3, yPixel + 4);
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }

                    try {
                        if (showRightLabels) {
                            graphics.setColor(Color.BLACK);
                            // Right labels end 3 pixels from the edge. For example, with width 800
                            // and a label 30 pixels wide, x is 767.
                            graphics.drawString(label, transformParams.getWidth() - fm.stringWidth(label) - 3, yPixel + 4);
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }

                    // The value advances by repeated addition of the step, so each line stays a
                    // whole number of steps from the start.
                    startTime += stepMs;
                    // A non-zero flag on Polygon ends the loop early, leaving the rest of the
                    // lines undrawn.
                    if (Polygon.loopFlag != 0) {
                        break;
                    }
                }
            }

            if (drawVertical) {
                graphics.setColor(verticalColor);
                double channelRange = transformParams.getSpanX();
                double stepCh = MathUtil.gridStep(channelRange, 10);
                // The same rule as the horizontal start applies, so the first vertical line is at
                // or left of the visible minimum.
                double startCh = ((int)(transformParams.getMinX() / stepCh) - 1) * stepCh;

                // Vertical lines across the full height, without labels
                while (startCh < transformParams.getMaxX()) {
                    // The x pixel is value times scale plus offset, truncated to an int.
                    int xPixel = (int)((startCh * pixelPerMsX) + originX);

                    graphics.setColor(verticalColor);
                    graphics.drawLine(xPixel, 0, xPixel, transformParams.getHeight());

                    startCh += stepCh;
                    if (Polygon.loopFlag != 0) {
                        break;
                    }
                }
            }


        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }



    @Override public boolean isActive(int tickIndex) {
        // Reports the grid as inactive for every tick index.
        return false;
    }

    @Override public int getLayer(int tickIndex) {
        return 0;
    }
}
