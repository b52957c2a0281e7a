import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws a layered cross section of the owner's surface along a line.
 */
public class LayeredSurface implements Renderable {

    /**
     * The owner.
     */
    final SurfaceData owner;

    /**
     * The layer on which the fill is drawn.
     */
    public int fillLayer;

    /**
     * The layer on which the line is drawn.
     */
    public int lineLayer;

    /**
     * The line color.
     */
    public Color lineColor;

    /**
     * True once the section data has been computed.
     */
    public boolean ready;

    /**
     * Flag indicating no data present.
     */
    public int noValue;

    /**
     * The start of the line.
     */
    public double startX;

    /**
     * The start of the line.
     */
    public double startY;

    /**
     * The end of the line.
     */
    public double endX;

    /**
     * The end of the line.
     */
    public double endY;

    /**
     * The increment of the line.
     */
    public double deltaX;

    /**
     * The increment of the line.
     */
    public double deltaY;

    /**
     * The length of the line.
     */
    public double length;

    /**
     * The start of the line in the owner coordinate frame.
     */
    public double startLocalX;

    /**
     * The end of the line in the owner coordinate frame.
     */
    public double endLocalX;

    /**
     * The start of the line in the owner coordinate frame.
     */
    public double startLocalY;

    /**
     * The end of the line in the owner coordinate frame.
     */
    public double endLocalY;

    /**
     * The number of sample points along the line.
     */
    public int sampleCount;

    /**
     * The data along the line.
     */
    public float[][] sampleValues;

    /**
     * The data along the line.
     */
    public float[][] sampleHeights;

    /**
     * The maximum data along the line.
     */
    public float[] maxValues;

    /**
     * The maximum data along the line.
     */
    public float[] maxHeights;

    /**
     * The minimum data along the line.
     */
    public float[] minValues;

    /**
     * The minimum data along the line.
     */
    public float[] minHeights;

    /**
     * The upper bound of the vertical axis.
     */
    public float upperBound;

    /**
     * The lower bound of the vertical axis.
     */
    public float lowerBound;

    /**
     * The number of layers.
     */
    public int layerCount;

    /**
     * Creates the section for the owner.
     * @param owner the owner.
     */
    public LayeredSurface(SurfaceData owner) {

        this.owner = owner;

        fillLayer = 1000;

        lineLayer = fillLayer + 1;

        lineColor = Color.BLACK;

        ready = false;

        noValue = -999;

        sampleCount = 500;

        maxValues = new float[10];
        maxHeights = new float[10];
        minValues = new float[10];
        minHeights = new float[10];
        layerCount = 0;

        try {

            sampleValues = new float[10][sampleCount];
            sampleHeights = new float[10][sampleCount];
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

    /**
     * Samples the layers along the line between two points.
     * @param x1 the first x position.
     * @param y1 the first y position.
     * @param x2 the second x position.
     * @param y2 the second y position.
     */
    public void setRange(double x1, double y1, double x2, double y2) {

        int guard = SurfaceData.guard;

        try {

            ready = false;

            layerCount = owner.model.getLayerCount();

            if (layerCount < 1) {

                return;
            }

            // the top of every layer and the floor below the last one
            if (layerCount + 2 > maxValues.length) {

                maxValues = new float[layerCount + 2];
                maxHeights = new float[layerCount + 2];
                minValues = new float[layerCount + 2];
                minHeights = new float[layerCount + 2];
                sampleValues = new float[layerCount + 2][sampleCount];
                sampleHeights = new float[layerCount + 2][sampleCount];
            }

            for (int row = 0; row <= layerCount; row++) {

                maxValues[row] = -Float.MAX_VALUE;
                minValues[row] = Float.MAX_VALUE;
                maxHeights[row] = -Float.MAX_VALUE;
                minHeights[row] = Float.MAX_VALUE;

                if (guard != 0) {

                    Workspace.guardCount++;

                    break;
                }
            }

            startX = x1;
            endX = x2;

            startY = y1;
            endY = y2;

            computeStart();
            computeEnd();

            deltaX = endLocalX - startLocalX;
            deltaY = endLocalY - startLocalY;

            length = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            deltaX /= sampleCount - 1;
            deltaY /= sampleCount - 1;

            double x = 0.0;
            double y = 0.0;

            for (int column = 0; column < sampleCount; column++) {

                x = startLocalX + deltaX * column;
                y = startLocalY + deltaY * column;

                for (int row = 0; row <= layerCount; row++) {

                    sampleValues[row][column] = owner.model.getValue(x, y, row);
                    sampleHeights[row][column] = owner.model.getHeight(x, y, row);

                    minHeights[row] = Math.min(minHeights[row], sampleHeights[row][column]);
                    maxHeights[row] = Math.max(maxHeights[row], sampleHeights[row][column]);

                    minValues[row] = Math.min(minValues[row], sampleValues[row][column]);
                    maxValues[row] = Math.max(maxValues[row], sampleValues[row][column]);

                    if (guard != 0) {

                        break;
                    }
                }

                if (guard != 0) {

                    break;
                }
            }

            float spread = maxHeights[0] - minHeights[layerCount];

            upperBound = maxHeights[0] + spread * 0.1F;
            lowerBound = minHeights[layerCount] - spread * 0.1F;

            for (int column = 0; column < sampleCount; column++) {

                sampleHeights[layerCount + 1][column] = lowerBound;

                if (guard != 0) {

                    break;
                }
            }

            ready = true;
        }
        catch (Exception error) {

            ErrorLogger.handle(error);

            ready = false;
        }
    }

    /**
     *  Computes the start point in the owner.
     */
    public void computeStart() {

        try {

            double localX = 0.0;
            double localY = 0.0;

            localX = startX - owner.model.getOriginX();

            localY = startY - owner.model.getOriginY();

            if (owner.model.isRotated()) {

                double tempX = localX * Math.cos(owner.model.getRotation()) + localY * Math.sin(owner.model.getRotation());

                double tempY = localY * Math.cos(owner.model.getRotation()) - localX * Math.sin(owner.model.getRotation());

                if (SurfaceData.guard != 0) {

                    tempX = localX;

                    tempY = localY;
                }

                localX = tempX;

                localY = tempY;
            }

            localX -= owner.model.getOffsetX();

            localY -= owner.model.getOffsetY();

            startLocalX = localX;

            startLocalY = localY;
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

    /**
     *  Computes the end point in the owner.
     */
    public void computeEnd() {

        try {

            double localX = 0.0;
            double localY = 0.0;

            localX = endX - owner.model.getOriginX();

            localY = endY - owner.model.getOriginY();

            if (owner.model.isRotated()) {

                double tempX = localX * Math.cos(owner.model.getRotation()) + localY * Math.sin(owner.model.getRotation());

                double tempY = localY * Math.cos(owner.model.getRotation()) - localX * Math.sin(owner.model.getRotation());

                if (SurfaceData.guard != 0) {

                    tempX = localX;

                    tempY = localY;
                }

                localX = tempX;

                localY = tempY;
            }

            localX -= owner.model.getOffsetX();

            localY -= owner.model.getOffsetY();

            endLocalX = localX;

            endLocalY = localY;
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

    /**
     * Tests for visibility on layer.
     * @param layer the layer.
     * @return true if visible.
     */
    @Override
    public boolean isActive(int layer) {

        return false;
    }

    /**
     * Returns the requested layer.
     * @param layer the layer index.
     * @return the layer.
     */
    @Override
    public int getLayer(int layer) {

        return 0;
    }

    /**
     * Draws the layer.
     * @param paintContext the paint context.
     * @param layer the layer to draw.
     */
    @Override
    public void paint(PaintContext paintContext, int layer) {

        int guard = SurfaceData.guard;

        try {

            if (!ready) {

                return;
            }

            if (paintContext.pass != 0) {

                return;
            }

            LayeredSurface storage = new LayeredSurface(owner);

            ColorScale colorScale = paintContext.colorScale;

            ViewTransform viewTransform = paintContext.transform;

            Graphics2D g = paintContext.graphics;

            double cx = viewTransform.getScaleX();
            double dx = viewTransform.getOffsetX();
            double cy = viewTransform.getScaleY();
            double dy = viewTransform.getOffsetY();

            if (layer == lineLayer) {

                g.setColor(lineColor);

                g.setStroke(StrokeStyles.lineStroke);

                g.drawLine((int) (startX * cx + dx), (int) (startY * cy + dy), (int) (endX * cx + dx), (int) (endY * cy + dy));

                return;
            }

            int width = 1 + (int) (cx * (length / (sampleCount - 1)));

            int x = 0;
            int y1 = 0;
            int y2 = 0;

            for (int row = 0; row <= layerCount; row++) {

                for (int column = 0; column < sampleCount; column++) {

                    x = (int) (length * column / (sampleCount - 1) * cx + dx);
                    y1 = (int) (sampleHeights[row][column] * cy + dy);
                    y2 = (int) (sampleHeights[row + 1][column] * cy + dy);

                    if (colorScale.contains(sampleValues[row][column])) {

                        g.setColor(colorScale.getColor(sampleValues[row][column]));

                        g.fillRect(x - width / 2, y1, width + 1, y2 - y1);
                    }

                    if (guard != 0) {

                        break;
                    }
                }

                if (guard != 0) {

                    break;
                }
            }

            g.setStroke(StrokeStyles.outlineStroke);

            g.setColor(Color.BLACK);

            for (int row = 0; row <= layerCount; row++) {

                for (int column = 1; column < sampleCount; column++) {

                    x = (int) (length * (column - 1) / (sampleCount - 1) * cx + dx);

                    int xFinish = (int) (length * column / (sampleCount - 1) * cx + dx);

                    int y = (int) (sampleHeights[row][column - 1] * cy + dy);

                    int yFinish = (int) (sampleHeights[row][column] * cy + dy);

                    g.drawLine(x, y, xFinish, yFinish);

                    if (guard != 0) {

                        break;
                    }
                }

                if (guard != 0) {

                    return;
                }
            }
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

    /**
     * Extends the bounds of the model to enclose the layer.
     * @param xAxis the x axis.
     * @param yAxis the y axis.
     * @param layer the layer index.
     */
    @Override
    public void applyRange(Axis xAxis, Axis yAxis, int layer) {

        try {

            if (!ready) {

                return;
            }

            if (layer == lineLayer) {

                return;
            }

            xAxis.include(0.0 - length * 0.05);

            xAxis.include(length * 1.05);

            yAxis.include(upperBound);

            yAxis.include(lowerBound);
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }

    /**
     * Extends the range of the model to enclose the layer.
     * @param axis the axis to extend.
     * @param layer the layer index.
     */
    @Override
    public void applyStatus(Axis axis, int layer) {

        int guard = SurfaceData.guard;

        try {

            if (!ready) {

                return;
            }

            if (layer == lineLayer) {

                return;
            }

            for (int row = 0; row <= layerCount; row++) {

                axis.include(minValues[row]);

                axis.include(maxValues[row]);

                if (guard != 0) {

                    break;
                }
            }
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
        }
    }
}
