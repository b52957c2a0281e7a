import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel4 extends JPanel {

    // Fields
    final HistogramHost owner;                   // Points to the parent component

    // Variables
    protected ColorScale data;
    public boolean linearScale = true;

    // Constructor
    public HistogramPanel4(HistogramHost owner) {
        super();
        this.owner = owner;
    }

    public void refresh() {
        try {
            repaint();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setData(ColorScale data) {
        this.data = data;
        repaint();
    }

    protected void paintLogScale(Graphics g) {
        boolean single = ViewTransform.singlePass;

        try {
            // Logarithmic scale is used
            Dimension clientSize = getSize();
            Graphics2D g2 = (Graphics2D)g;

            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, clientSize.width, clientSize.height);

            // Check we have data to show
            if (data == null) return;

            int numberTotal = data.getTotal();
            int numberCount = data.getBinCount();
            if (numberTotal <= 0) return;

            // Prepare client rectangle
            int leftEdge = 80;                      // Text width
            int rightEdge = clientSize.width-15;
            int chartWidth = rightEdge - leftEdge;    // Chart width

            if (chartWidth < 20) return;

            int topEdge = 10;                       // Extra space
            int bottomEdge = clientSize.height - 30;// Text height
            int origin = bottomEdge - 10;
            int height = origin - topEdge;          // Chart height

            if (height < 20) return;

            double scaleX = (double)chartWidth / numberCount;

            // Get the number of zeroes
            final int start = 1;
            int decades = 10;
            while (decades < numberTotal) {
                decades *= 10;
                if (single) break;
            }

            // Calculate the vertical zoom factor
            double scaleY = height / (Math.log10(start) - Math.log10(decades));
            double offsetY = origin - scaleY * Math.log10(start);

            g2.setColor(Color.BLUE);
            for (int i = 0; i < numberCount; i++) {
                int number = data.getCount(i);

                if (number >= start) {
                    g2.setColor(data.getColor(i));
                    int x0 = leftEdge + (int)(i * scaleX);
                    int y = (int)(offsetY + Math.log10(number) * scaleY);

                    g2.fillRect(x0, y, (int)(1.0 + scaleX), bottomEdge - y);
                }
                if (single) break;
            }

            // Labels for X Axis
            double valueMin = data.getMin();
            double valueMax = data.getMax();
            double valueRange = valueMax - valueMin;
            if (valueRange < 0.0001) return;

            // Setup the font for labels
            g2.setFont(Fonts.labelFont);
            int textHeight = g2.getFontMetrics().getHeight();

            // Vertical axis
            // Draw an axis and tick marks
            g2.setColor(Color.BLACK);

            // Draw y axis labels
            for (double amount = start; amount <= decades; amount *= 10) {
                int y = (int)(offsetY + Math.log10(amount) * scaleY);
                g2.drawLine(leftEdge, y, rightEdge, y);

                String text = NameValidator.formatValue(amount, valueRange, true);
                g2.drawString(text, leftEdge - g2.getFontMetrics().stringWidth(text) - 3, y + textHeight/2);
                if (single) break;
            }

            // Horizontal axis
            double chartScale = (chartWidth - 1) / valueRange;
            double chartOffset = 0.0 - chartScale * valueMin;

            // Compute the first x value which falls on a tick
            double tickStep = MathUtil.getTickStep(valueRange, 10);
            double tickValue = ((int)(valueMin / tickStep)) * tickStep;

            int axisY = bottomEdge;
            int tickEnd = axisY + 6;
            g2.drawLine(leftEdge, bottomEdge, rightEdge, bottomEdge);

            // Level of previous text
            int textX = - 99999;

            // Draw x axis labels
            while (tickValue < valueMax) {
                String text = NameValidator.formatValue(tickValue, valueRange, true);
                int x = leftEdge + (int)(tickValue * chartScale + chartOffset);

                // Draw a tick on the horizontal axis
                g2.drawLine(x, axisY, x, tickEnd);

                // Get the length of the label string for formatting purposes
                int stringWidth = g2.getFontMetrics().stringWidth(text);

                // Center the title below the horizontal tick on the value axis
                int stringX = x - (stringWidth / 2);

                // Only draw the label if it does not overlap with the previous label
                final int maxIntersection = 12;
                if (stringX > textX + maxIntersection) {
                    textX = x + stringWidth / 2;
                    g2.drawString(text, stringX, tickEnd + textHeight);
                }

                tickValue += tickStep;
                if (single) break;
            }

        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        boolean single = ViewTransform.singlePass;

        try {
            Dimension clientSize = getSize();
            Graphics2D g2 = (Graphics2D)g;

            if (!linearScale) {
                // Logarithmic scale is used
                paintLogScale(g);
                return;
            }

            g2.setColor(Color.WHITE);
            g2.fillRect(0, 0, clientSize.width, clientSize.height);

            // Check we have data to show
            if (data == null) return;

            int numberTotal = data.getTotal();
            int numberCount = data.getBinCount();
            if (numberTotal <= 0) return;

            // Prepare client rectangle
            int leftEdge = 80;                      // Text width
            int rightEdge = clientSize.width-15;
            int chartWidth = rightEdge - leftEdge;    // Chart width

            if (chartWidth < 20) return;

            int topEdge = 10;                       // Extra space
            int bottomEdge = clientSize.height - 30;// Text height
            int height = bottomEdge - topEdge;        // Chart height

            if (height < 20) return;

            int origin = bottomEdge;
            double scaleX = (double)chartWidth / numberCount;
            double scaleY = ((double)height / numberTotal);

            g2.setColor(Color.BLUE);
            for (int i = 0; i < numberCount; i++) {
                int number = data.getCount(i);

                if (number > 0) {
                    g2.setColor(data.getColor(i));
                    int x0 = leftEdge + (int)(i * scaleX);
                    int h = (int)(number * scaleY);

                    g2.fillRect(x0, origin - h, (int)(1.0 + scaleX), h);
                }
                if (single) break;
            }

            // Labels for X Axis
            double valueMin = data.getMin();
            double valueMax = data.getMax();
            double valueRange = valueMax - valueMin;
            if (valueRange < 0.0001) return;

            // Labels for Y Axis
            double valueStep = MathUtil.getTickStep(numberTotal, 10);

            double value = valueStep;

            // Setup the font for labels
            g2.setFont(Fonts.labelFont);
            int textHeight = g2.getFontMetrics().getHeight();

            // Vertical axis
            // Draw an axis and tick marks
            g2.setColor(Color.BLACK);

            // Draw y axis labels
            while (value < numberTotal) {
                int y = (int)(origin - value * scaleY);
                g2.drawLine(leftEdge, y, rightEdge, y);

                String text = NameValidator.formatValue(value, valueRange, true);
                g2.drawString(text, leftEdge - g2.getFontMetrics().stringWidth(text) - 3, y + textHeight/2);

                value += valueStep;
                if (single) break;
            }

            // Horizontal axis

            double chartScale = (chartWidth - 1) / valueRange;
            double chartOffset = 0.0 - chartScale * valueMin;

            // Compute the first x value which falls on a tick
            double tickStep = MathUtil.getTickStep(valueRange, 10);
            double tickValue = ((int)(valueMin / tickStep)) * tickStep;

            int axisY = bottomEdge;
            int tickEnd = axisY + 6;
            g2.drawLine(leftEdge, bottomEdge, rightEdge, bottomEdge);

            // Level of previous text
            int textX = - 99999;

            // Draw x axis labels
            while (tickValue < valueMax) {
                String text = NameValidator.formatValue(tickValue, valueRange, true);
                int x = leftEdge + (int)(tickValue * chartScale + chartOffset);

                // Draw a tick on the horizontal axis
                g2.drawLine(x, axisY, x, tickEnd);

                // Get the length of the label string for formatting purposes
                int stringWidth = g2.getFontMetrics().stringWidth(text);

                // Center the title below the horizontal tick on the value axis
                int stringX = x - (stringWidth / 2);

                // Only draw the label if it does not overlap with the previous label
                final int maxIntersection = 12;
                if (stringX > textX + maxIntersection) {
                    textX = x + stringWidth / 2;
                    g2.drawString(text, stringX, tickEnd + textHeight);
                }

                tickValue += tickStep;
                if (single) break;
            }

        } catch(Exception e) {
            ErrorLogger.log(e);
        }
    }
}
