/*
 * Paints a bar chart of integer bin counts on a base-10 logarithmic vertical axis. A 90-pixel left
 * margin holds the axis labels, and a 40-pixel strip below holds the bin numbers and a caption.
 * Each paint records every bin's centre x in xPositions and sets painted only when drawing
 * finishes. mouseMoved then snaps the pointer to the nearest recorded centre, stores it in
 * selectedIndex and fires updater so listeners can read the selection.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel3 extends JPanel implements MouseMotionListener {
    public ArrayRecord dataSet = null;
    /**
     * Stays false until a paint completes, so mouseMoved never uses centres from an empty or
     * failed paint.
     */
    public boolean painted = false;

    /**
     * Resized during paint to one entry per bin. The initial size matters only before the first
     * completed paint, when mouseMoved returns early anyway.
     */
    public int[] xPositions = new int[100];

    public Color background;
    public ChangeDispatcher updater = new ChangeDispatcher();
    public int selectedIndex = 0;
    final PickHistogramWidget widget;

    public HistogramPanel3(PickHistogramWidget widget) {
        super();

        int loopCount = Config2.counter;
        this.widget = widget;
        this.addMouseMotionListener(this);

        if (AppContext3.flags != 0) {
            loopCount++;
            Config2.counter = loopCount;
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Searches linearly for the nearest centre. With centres 100, 130 and 160 and pointer x 138,
     * the distances are 38, 8 and 22, so selectedIndex becomes 1. Listeners are notified on every
     * move, even when the index is unchanged.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        final int loopCount = Config2.counter;

        try {
            if(!painted) {
                return;
            }

            selectedIndex = 0;
            int diff = 100000;

            for(int i=0; i< xPositions.length ; i++) {
                if(Math.abs(e.getX()-xPositions[i]) < diff) {
                    diff =  Math.abs(e.getX()-xPositions[i]);
                    selectedIndex = i;
                }

                if(loopCount != 0) {
                    break;
                }
            }

            updater.fire(this,null);
        }
        catch(Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Resets painted first, so any early return or logged exception leaves mouse selection
     * inactive.
     */
    @Override
    public void paintComponent(Graphics graphics) {
        final int loopCount = Config2.counter;

        try {
            painted = false;

            Dimension size = getSize();

            Graphics2D g2 = (Graphics2D) graphics;
            g2.setColor(background);
            g2.fillRect(0, 0, size.width, size.height);

            // Nothing to plot
            if (dataSet == null) {
                return;
            }

            int labelMaxHeight = 40;
            int mprectWidth   = 90;

            // Bins share the width right of the margin, at least 5 px each. For example, width 690
            // and 20 bins give 30 px, a 27 px bar and 3 px of gap. The bar width is forced odd so
            // it spans flat pixels on each side of the centre. An empty values array divides by
            // zero, and the exception is logged.
            int binWidth = Math.max((size.width - mprectWidth) / dataSet.values.length, 5);
            int width = binWidth - 3;
            try {
                // Make bin width odd,
                if (((width % 2) == 0)) {
                    width++;
                }
            }
            catch(Exception ex) {
                throw ex;
            }

            int flat = width / 2;

            int gap = binWidth - width;

            int maximum = dataSet.maxValue();
            // precision becomes the smallest power of ten not below the maximum, with a floor of
            // 10. A maximum of 250 gives 1000, while a maximum of 10 stays 10.
            int precision = 10;
            while (maximum > precision) {
                precision *= 10;

                if(loopCount != 0) {
                    break;
                }
            }
            int rangeTop = size.height - labelMaxHeight;
            int plotBottom = rangeTop - 7;
            // draft is negative pixels per decade, placing a count of 1 at plotBottom and a count
            // equal to precision at y 7. With height 300 and precision 1000, plotBottom is 253 and
            // draft is -82, so a count of 10 sits at y 171.
            double draft = (7 - plotBottom)/Math.log10((double)precision);

            double dy = plotBottom;

            int height = g2.getFontMetrics().getHeight();

            for (int yIndex = 1; yIndex <= precision; yIndex *= 10) {
                double v = yIndex;

                int y = (int) (dy + draft * Math.log10(v));

                g2.setColor(Color.LIGHT_GRAY);
                g2.drawLine( mprectWidth, y, size.width, y);

                String txt = Integer.toString(yIndex);
                int width2 = g2.getFontMetrics().stringWidth(txt);

                g2.setColor(Color.black);
                g2.drawString(txt, mprectWidth - width2 - 3, y + 4);

                if(loopCount != 0) {
                    break;
                }
            }

            try {
                g2.setColor(Color.LIGHT_GRAY);
                g2.drawLine( mprectWidth, 0, mprectWidth, rangeTop);
                g2.drawLine( mprectWidth, rangeTop, size.width, rangeTop);

                if (xPositions.length != dataSet.values.length)
                    xPositions = new int[dataSet.values.length];
            } catch (Exception ex) {
                throw ex;
            }

            int xIndex = mprectWidth + 1 + binWidth / 2;
            int labelPos = -9999;

            for (int ix = 0; ix < dataSet.values.length; ++ix) {
                xPositions[ix] = xIndex;

                // Plot the bin
                if (dataSet.values[ix] >= 1) {
                    int val = (int) (dy + draft * Math.log10((double)dataSet.values[ix]));

                    g2.setColor(Color.BLUE);

                    for (int i = -flat; i <= flat; ++i)
                    {
                        g2.drawLine( xIndex + i, rangeTop, xIndex + i, val);

                        if(loopCount != 0) {
                            break;
                        }
                    }

                }

                // Bin numbers are 1-based and centred under the bar. A label is skipped unless it
                // starts past the previous label's end plus 12 px, which thins the labels when
                // bins are narrow.
                String text = Integer.toString(ix + 1);
                int xLength = g2.getFontMetrics().stringWidth(text);
                int labelStart = xIndex - + xLength / 2;
                if (labelStart > labelPos) {
                    g2.setColor(Color.black);
                    g2.drawString(text, labelStart, rangeTop + 2 + height);
                    labelPos = labelStart + xLength + 12;
                }

                xIndex += binWidth;

                if(loopCount != 0) {
                    break;
                }
            }

            g2.setColor(Color.black);
            // The caption starts at mid-width rather than being centred there.
            g2.drawString(title, size.width / 2, size.height-3);

            painted = true;

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private static final String title = decode("");

    // Strings are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with the mask for its index modulo 5 and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 118;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
