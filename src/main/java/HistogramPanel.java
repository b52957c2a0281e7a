/*
 * Paints a histogram as blue bars over a light-gray background, with a black horizontal axis below
 * the bars that carries tick marks and value labels. paintComponent reads bins, maxBin, minValue
 * and maxValue from the Histogram in the histogram field. When showChart is false it paints only a
 * white background. The plot area is inset 100 px on the left, 30 px on the right, 20 px at the
 * top and 50 px at the bottom, and any exception raised while painting is passed to ErrorLogger.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel
{
	public HistogramPanel(Dashboard owner, Histogram histogramValue)
	{
		super();
		this.owner = owner;
		histogram = new Histogram(owner);
		showChart = true;
		this.histogram = histogramValue;
	}

	public boolean showChart;

	protected void paintBackground(Graphics g)
	{
		try
		{
			final Dimension D = getSize();
			final Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, D.width, D.height);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	@Override
	public void paintComponent(Graphics g)
	{
		final boolean DebugEnabled = DebugFlags.enabled;

		try
		{
			final Dimension D = getSize();
			final Graphics2D g2 = (Graphics2D) g;

			if (!showChart) { paintBackground(g); return; }

			g2.setColor(Color.LIGHT_GRAY);
			g2.fillRect(0, 0, D.width, D.height);

			// With no positive bin count only the gray fill is drawn, which also keeps dy below
			// from dividing by zero.
			if (histogram.maxBin <= 0) return;

			final int Xleft = 100, Xright = D.width - 30;
			final int W = Xright - Xleft;
			// Panels too small for a 20 px plot area in either direction keep just the background.
			if (W < 20) return;
			final int Ytop = 20, Ybottom = D.height - 50;
			final int H = Ybottom - Ytop;
			if (H < 20) return;
			// Example: a width of 530 gives W = 400, so 40 bins give dx = 10 px per bar; with H =
			// 160 and maxBin = 8, dy = 20 px per count, so the largest bin reaches Ytop.
			final double dx = ((double) W) / histogram.bins.length;
			final double dy = ((double) H) / histogram.maxBin;

			g2.setColor(Color.BLUE);
			for (int i = 0; i < histogram.bins.length; i++)
			{
				if (histogram.bins[i] > 0)
				{
					final int barx = Xleft + ((int)(i * dx));
					final int barh = ((int) (histogram.bins[i] * dy));
					// The width of 1 + dx covers gaps left by truncating barx, and each bar rises
					// upward from Ybottom.
					g2.fillRect(barx, Ybottom - barh, (int) (1.0 + dx), barh);
				}
				if (DebugEnabled) break;
			}

			final double amp = histogram.maxValue - histogram.minValue;
			// A near-zero value range would make sx enormous, so the axis ticks and labels are
			// skipped.
			if (amp < 0.0001) return;

			// sx and offset map a value to a pixel offset so that minValue lands at 0 and maxValue
			// at W - 1.
			double sx = (W - 1) / amp;
			double offset = 0D - sx * histogram.minValue;
			double delta = AxisTicks.step(amp, 10);
			// The first tick is minValue truncated to a multiple of delta; for example, minValue
			// 3.7 with delta 1 starts at 3.0, left of Xleft.
			double value = delta * ((int)(histogram.minValue / delta));

			g2.setFont(Fonts.label);
			final FontMetrics FM = g2.getFontMetrics();
			final int fontHeight = FM.getHeight(), hatchLength = 6;
			final int YtopHatch = Ybottom;
			final int YbottomHatch = YtopHatch + hatchLength;
			g2.setColor(Color.BLACK);
			g2.drawLine(Xleft, Ybottom, Xright, Ybottom);
			// Starts far to the left so the first label passes the spacing test.
			int prevLabelEnd = -99999;
			while (value < histogram.maxValue)
			{
				String valueString = NameValidator.format(value, amp, true);
				int x = Xleft + ((int)(offset + sx * value));
				g2.drawLine(x, YtopHatch, x, YbottomHatch);
				int labelWidth = FM.stringWidth(valueString);
				int labelX = x - labelWidth / 2;
				// A label is drawn only when its left edge clears the previous drawn label's right
				// edge by more than 12 px; its tick is drawn either way.
				if (labelX > prevLabelEnd + 2 * hatchLength)
				{
					prevLabelEnd = x + labelWidth / 2;
					g2.drawString(valueString, labelX, YbottomHatch + fontHeight);
				}
				value += delta;
				if (DebugEnabled) break;
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); return; }
	}

	final Dashboard owner;
	protected Histogram histogram;
}
