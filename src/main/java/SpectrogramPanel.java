/*
 * Turns the first channel of a Dataset2 into a spectrogram view: refresh copies that channel's
 * sample buffer into an array and hands it to the Analyzer, and paintComponent draws from the
 * analyzer's results. Each paint lays out a horizontal axis strip at the top, a strip below it
 * that plots one spectrogram row when the cursor is shown, a colour grid of the whole spectrogram,
 * a ruler at the left edge and, between ruler and grid, a bar plotting the spectrum. setSource and
 * refresh lead to repaints, and mouseMoved records the cursor and repaints; the layout fields and
 * the rendered flag are written by paintComponent and read by mouseMoved, so the mouse has no
 * effect before a complete paint.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class SpectrogramPanel extends JPanel implements MouseMotionListener, MouseListener {

    /**
     * The ruler draws the vertical scale left of the grid; axisRenderer draws the horizontal axis
     * above the top strip.
     */
    protected YRuler transformer = new YRuler();
    protected AxisRenderer axisRenderer = new AxisRenderer();

    protected BufferedImage amplitudeImage = null;
    protected BufferedImage spectrogramImage = null;
    protected BufferedImage spectrumImage = null;

    protected Analyzer analyzer = new Analyzer();
    protected Dataset2 source;
    protected float[] samples = new float[2];
    /**
     * Handed to the analyzer on each refresh, so changing them shows only after refresh runs
     * again.
     */
    public float frameCount = 120;
    public float frameStep = 16;
    public boolean normalized = true;
    protected boolean dataReady = false;
    protected ColorScale colorMap;
    /**
     * Cleared at the start of every paint and set only when a paint finishes, which gates
     * mouseMoved.
     */
    protected boolean rendered = false;

    protected int lastIndex;

    /**
     * Layout in panel pixels, recomputed on every paint and read by mouseMoved.
     */
    protected int plotX, plotWidth;
    protected int plotY, plotHeight;
    protected int topHeight, axisTopY;
    protected int barWidth, barX, axisHeight;
    /**
     * Data ranges for both axes with the scale and offset that map them to pixels as value * scale
     * + offset.
     */
    protected double minValue, maxValue, valueScale, valueOffset;
    protected double minFrequency, maxFrequency, frequencyScale, frequencyOffset;

    protected boolean enabled = false;
    protected boolean showCursor = false;
    /**
     * Cursor position relative to the grid's top-left corner.
     */
    protected int cursorX, cursorY;

    private static final String AXIS_SOURCE = decode("");

    // strings are stored XOR-masked with a five-step key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    public Analyzer getAnalyzer() {
        return analyzer;
    }

    public SpectrogramPanel() {
        try {
            axisRenderer.load(AXIS_SOURCE);
            int colorResolution = 100;
            colorMap = new ColorScale(colorResolution);
            int max = colorMap.size();
            // If size() reports 100, step is 33 and the colour anchors sit at 0, 33, 66 and 99,
            // running black, green, yellow, red.
            int step = max / 3;
            colorMap.setColor(0, Color.black);
            colorMap.setColor(step, Color.green);
            colorMap.setColor(2 * step, Color.yellow);
            colorMap.setColor(colorResolution - 1, Color.red);
            colorMap.setRange(0, step);
            colorMap.setRange(step, 2 * step);
            colorMap.setRange(2 * step, colorResolution - 1);
            // The panel listens to its own mouse events to drive the cursor overlay.
            addMouseMotionListener(this);
            addMouseListener(this);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Only channel 0 is analysed. With no source, no channels or fewer than 10 samples, the
     * previous analysis stays in the analyzer and no repaint is requested.
     */
    public void refresh() {
        try {
            dataReady = false;
            if(source == null) return;
            if (source.getChannelCount() < 1) return;
            Channel2 channel = source.getChannel(0);
            SampleBuffer buffer = channel.getBuffer();
            if (buffer.getLength() < 10) return;
            // The array is reused while the length stays the same; its initial length of 2 can
            // never match an accepted buffer, so the first read allocates.
            if (samples.length != buffer.getLength()) {
                samples = new float[buffer.getLength()];
            }
            buffer.read(samples);
            analyzer.setData(samples, buffer.getStart(), buffer.getIncrement());
            // Samples are set and normalized before the current frame settings are applied.
            analyzer.normalize();
            analyzer.configure(frameCount, frameStep, normalized);
            dataReady = true;
            repaint();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Passing null only clears dataReady; the analyzer keeps its old results and paint still shows
     * them.
     */
    public void setSource(Dataset2 source) {
        try {
            this.source = source;
            refresh();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Copied once at the start of each paint, so setting it mid-paint only affects the next paint;
     * when set, each drawing loop stops after its first pass.
     */
    public static boolean abortRequested = false;

    @Override
    public void paintComponent(Graphics sourceGraphics) {
        boolean abort = abortRequested;
        try {
              rendered = false;
              if (!analyzer.hasData()) return;

              Dimension size = this.getSize();
              Graphics2D g = (Graphics2D) sourceGraphics;

              try {
                barX = 60; // additional space for numeric labels
                axisHeight = 50; // space used for frequency axis
                barWidth = 80; // width of amplitude spectrum
                topHeight = 100;

                // For an 800 x 600 panel: plotX = 140, plotWidth = 660, plotY = 150 and plotHeight
                // = 450; the top strip spans y 50 to 150 under the 50-pixel axis strip.
                axisTopY = axisHeight;
                plotX = barX + barWidth;
                plotWidth = size.width - plotX;
                plotY = topHeight + axisHeight;
                plotHeight = size.height - plotY;

                // Below 20 pixels either way nothing is drawn and rendered stays false.
                if (plotHeight < 20 || plotWidth < 20) {
                    return;
                }
              } catch (Exception ex) {
                  throw ex;
              }
              

              float[][] spectrogram = analyzer.getSpectrogram();
              
              // For example, a frequency step of 5 gives duration 0.01 and 100 samples; with a
              // time step of 2 that rounds to 50 columns.
              float duration = 0.002f * analyzer.getFrequencyStep();
              float timeAxisSamples = 1 / duration;
              double timeStep = analyzer.getTimeStep();
              int timeAxisFrames = (int) (0.5 + timeAxisSamples / timeStep);

              // Starting half a step early centres each column on its index: with the numbers
              // above the range is -1 to 99, scale 660 / 100 = 6.6 and offset 6.6, so column 0 is
              // centred at x 6.6.
              minFrequency = 0 - 0.5 * timeStep;
              maxFrequency = minFrequency + timeStep * timeAxisFrames;
              frequencyScale = plotWidth / (maxFrequency - minFrequency);
              frequencyOffset = 0 - minFrequency * frequencyScale;

              double freqStep = analyzer.getFrequencyStep();
              try {
                // The vertical range gets the same half-step shift: with freqStep 10 and 45 bins
                // it spans -5 to 445, giving valueScale 450 / 450 = 1 and valueOffset 5.
                minValue = 0 - 0.5 * freqStep;
                maxValue = minValue + freqStep * analyzer.getSpectrum().length;
                valueScale = plotHeight / (maxValue - minValue);
                valueOffset = 0 - minValue * valueScale;

                // Cached images are created on first use and replaced only when the layout size
                // changes.
                if (spectrumImage == null) {
                    spectrumImage
                            = new BufferedImage(plotWidth, topHeight, BufferedImage.TYPE_INT_ARGB);
                }
              } catch (Exception ex) {
                  throw ex;
              }

              try {
                  if (spectrumImage.getWidth() != plotWidth
                    || spectrumImage.getHeight() != topHeight) {
                    spectrumImage
                            = new BufferedImage(plotWidth, topHeight, BufferedImage.TYPE_INT_ARGB);
                }
              } catch (Exception ex) {
                  throw ex;
              }

              Graphics2D imageGraphics = spectrumImage.createGraphics();
              imageGraphics.setColor(Color.LIGHT_GRAY);
              imageGraphics.fillRect(0, 0, plotWidth, topHeight);

              int x;
              int y;

              if (showCursor) {
                  int yIndex
                          = (int)(0.5 + (cursorY - valueOffset) / valueScale / freqStep);
                  yIndex = Math.max(0, yIndex);

                  // The clamp keeps positions below the grid on the last row.
                  yIndex = Math.min(spectrogram.length - 1, yIndex);

                  float maxAmp = analyzer.getMaxAmplitude();
                  // Scaled so the largest amplitude reaches the top of the strip and zero sits on
                  // its bottom edge.
                  double scale = (double) topHeight / maxAmp;

                  imageGraphics.setColor(Color.DARK_GRAY);
                  // Dark-grey segments join consecutive columns of the chosen row; red dots then
                  // mark each column.
                  for (int i = 1; i < timeAxisFrames; i++) {
                      int y1 = topHeight - (int) (spectrogram[yIndex][i - 1] * scale);
                      int y2 = topHeight - (int) (spectrogram[yIndex][i] * scale);
                      x = (int) ((i - 1) * timeStep * frequencyScale + frequencyOffset);
                      int x2 = (int) (i * timeStep * frequencyScale + frequencyOffset);
                      imageGraphics.drawLine(x, y1, x2, y2);
                      if (abort) {
                          break;
                      }
                  }

                  imageGraphics.setColor(Color.RED);
                  for (int i = 0; i < timeAxisFrames; i++) {
                      y = topHeight - (int) (spectrogram[yIndex][i] * scale);
                      x = (int) (i * timeStep * frequencyScale + frequencyOffset);
                      imageGraphics.fillOval(x - 2, y - 2, 5, 5);
                      if (abort) {
                          break;
                      }
                  }
              }

              // Drawn on every paint; without a cursor the strip is plain light grey.
              g.drawImage(spectrumImage, plotX, axisTopY, null);

              BufferedImage axisImage
                      = axisRenderer.render(plotWidth, axisHeight, minFrequency, maxFrequency);
              g.drawImage(axisImage, plotX, 0, null);

              axisImage
                      = transformer.render(barX, plotHeight, minValue, maxValue);
              g.drawImage(axisImage, 0, plotY, null);

              if (spectrogramImage == null) {
                  spectrogramImage
                          = new BufferedImage(plotWidth, plotHeight, BufferedImage.TYPE_INT_ARGB);
              }

              try {
                  if (spectrogramImage.getWidth() != plotWidth
                        || spectrogramImage.getHeight() != plotHeight) {
                      spectrogramImage
                              = new BufferedImage(plotWidth, plotHeight, BufferedImage.TYPE_INT_ARGB);
                  }
              } catch (Exception ex) {
                  throw ex;
              }

              float maxAmp = analyzer.getMaxAmplitude();
              // The floor keeps the colour range from collapsing to zero width when the analysis
              // is all zeros.
              maxAmp = Math.max(0.00001f, maxAmp);
              colorMap.setValueRange(0, maxAmp + 0.000001f);

              double yStep = (double) plotHeight / analyzer.getSpectrum().length;
              // Cells are one pixel larger than the truncated step so rounding leaves no gaps: 450
              // / 45 gives 10, so cells are 11 pixels tall and overlap by one.
              int h = 1 + (int) yStep;
              double xStep = (double) plotWidth / timeAxisFrames;
              int w = 1 + (int) xStep;

              imageGraphics = spectrogramImage.createGraphics();
              // Rows run down the grid and columns across, each cell coloured by its amplitude.
              for (int j = 0; j < spectrogram.length; j++) {
                  y = (int) (j * yStep);
                  for (int i = 0; i < timeAxisFrames; i++) {
                      x = (int) (i * xStep);
                      imageGraphics.setColor(colorMap.getColor(spectrogram[j][i]));
                      imageGraphics.fillRect(x, y, w, h);
                      if (abort) {
                          break;
                      }
                  }
                  if (abort) {
                      break;
                  }
              }

              g.drawImage(spectrogramImage, plotX, plotY, null);

              if (amplitudeImage == null) {
                  amplitudeImage
                          = new BufferedImage(barWidth, plotHeight, BufferedImage.TYPE_INT_ARGB);
              }

              try {
                  if (amplitudeImage.getWidth() != barWidth
                          || amplitudeImage.getHeight() != plotHeight) {
                      amplitudeImage
                              = new BufferedImage(barWidth, plotHeight, BufferedImage.TYPE_INT_ARGB);
                  }
              } catch (Exception ex) {
                  throw ex;
              }

              float[] f = analyzer.getSpectrum();
              maxAmp = 0.000001f;
              // Largest magnitude in the spectrum, floored so the scale below never divides by
              // zero.
              for (int i = 0; i < f.length; i++) {
                  maxAmp = Math.max(maxAmp, Math.abs(f[i]));
                  if (abort) {
                      break;
                  }
              }

              // Values are drawn from the bar's centre line, and the largest magnitude reaches an
              // edge: with barWidth 80 and a value equal to maxAmp, x = 40 + 40 = 80.
              float scale = (float) (0.5 * barWidth / maxAmp);
              int x2;

              imageGraphics = amplitudeImage.createGraphics();
              imageGraphics.setColor(Color.white);
              imageGraphics.fillRect(0, 0, barWidth, plotHeight);

              imageGraphics.setColor(Color.black);
              // One vertex per spectrum bin, spaced yStep apart so the bar lines up with the grid
              // rows.
              for (int i = 1; i < f.length; i++) {
                  x = barWidth / 2 + (int) (f[i - 1] * scale);
                  y = (int) ((i - 1) * yStep);
                  x2 = barWidth / 2 + (int) (f[i] * scale);
                  int y2 = (int) (i * yStep);
                  imageGraphics.drawLine(x, y, x2, y2);
                  if (abort) {
                      break;
                  }
              }

              g.drawImage(amplitudeImage, barX, plotY, null);
              // Reached only when every step completed; an early return or exception leaves it
              // false.
              rendered = true;

        } catch (Exception ex) {

              ErrorLogger.log(ex);

        }
    }

    // implementation of MouseMotionListener interface
    @Override
    public void mouseDragged(MouseEvent evt) {
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        try {
            // Cleared first, so a position outside the grid hides the cursor at the next repaint,
            // which this early return does not request.
            showCursor = false;
            if(!rendered)return;
            int x = evt.getX();
            int y = evt.getY();

            // Only the left and top edges are checked; a y beyond the bottom is clamped to the
            // last row during paint.
            if (x < plotX) {
                return;
            }
            if (y < plotY){
                return;
            }

            cursorX = x - plotX;
            cursorY = y - plotY;
            showCursor = true;
            repaint();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        try {
            // Takes keyboard focus whenever the mouse enters the panel.
            requestFocus();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent ev) {
    }

    @Override
    public void mouseReleased(MouseEvent ev) {
    }
}
