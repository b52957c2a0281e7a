/**
 * Builds per-cell running sums from scattered samples and turns them into a fitted line per grid
 * cell, filling cells that have too few samples from their neighbours. The constructor allocates
 * the grids through initGrids and clamps the window radius. accumulate then adds each sample,
 * given as a pair value and w, to the cells within that radius of the sample's cell. fillGaps,
 * called once the samples are in, fits a least-squares line of w against value in each cell with
 * at least 6 hits and gives unfitted cells a distance-weighted average of filled cells within 4
 * rows and columns. All arrays are sized rows by columns and shared by these steps.
 */
public class GridAccumulator extends GridBase {
   // Performs local moving window accumulation over a spatial grid.
  
  protected int maxHits;
  /**
   * Number of samples added to each cell by accumulate; fillGaps fits only cells holding 6 or
   * more.
   */
  public int[][] counts;
  public float[][] sumWeights;
  public float[][] sumSquares;
  public float[][] sumCross;
  public float[][] sumValues;
  /**
   * Per-cell weight: the hit count for fitted cells, or the summed neighbour weight for gap-filled
   * ones, which then scales that cell's influence when it feeds later gap fills.
   */
  public float[][] weights;
  public boolean[][] filled;
  /**
   * Holds the slope of the fitted line of w against value per cell, while variances holds its
   * intercept.
   */
  public float[][] estimates;
  public float[][] variances;
  protected int radius;
  
  public GridAccumulator(double minx, double miny, double maxx, double maxy, int rows, int columns, int radius) throws Exception {
    this.maxHits = 0;
    this.counts = (int[][])null;
    this.sumWeights = (float[][])null;
    this.sumSquares = (float[][])null;
    this.sumCross = (float[][])null;
    this.sumValues = (float[][])null;
    this.weights = (float[][])null;
    this.filled = (boolean[][])null;
    this.estimates = (float[][])null;
    this.variances = (float[][])null;
    this.radius = 0;
    try {
      this.initGrids(minx, miny, maxx, maxy, rows, columns);
      // The radius is clamped to 0..10 after the grids exist: 15 becomes 10 and -3 becomes 0, so
      // accumulate's window spans at most 21 cells per side.
      this.radius = radius;
      this.radius = Math.max(this.radius, 0);
      this.radius = Math.min(this.radius, 10);
    } catch (Exception ex) {
      // Failures from initGrids are logged and rethrown, so the caller never receives the object.
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  
  public void fillGaps() throws Exception {
    // Fit a line per cell with at least 6 hits, then fill the other
    // cells by interpolating from neighbouring grid estimates.
    int guard = Config4.guard;
    try {
      int filledPoints = 0;
      for (int r = 0; r < this.rows; ++r) {
        for (int c = 0; c < this.columns; ++c) {
          this.filled[r][c] = false;
          int hits = this.counts[r][c];
          // This is a standard least-squares fit with value as x and w as y. Example: six samples
          // with values 0..5 and w = 2*value + 1 give sumX 15, sumX2 55, sumY 36 and sumXY 125, so
          // denom is 105, slope 210/105 = 2 and intercept 105/105 = 1.
          if (hits >= 6) {
            ++filledPoints;
            double sumX = this.sumWeights[r][c];
            double sumX2 = this.sumSquares[r][c];
            double sumXY = this.sumCross[r][c];
            double sumY = this.sumValues[r][c];
            this.weights[r][c] = hits;
            this.filled[r][c] = true;
            double denom = hits * sumX2 - sumX * sumX;
            // A near-zero denominator, as when every value in the cell is equal, leaves the cell
            // marked filled but its estimate and variance unchanged from their prior contents.
            if (Math.abs(denom) > 1.0E-5) {
              double intercept = (sumY * sumX2 - sumX * sumXY) / denom;
              double slope = (hits * sumXY - sumX * sumY) / denom;
              this.estimates[r][c] = (float)slope;
              this.variances[r][c] = (float)intercept;
            }
          }
          if (guard != 0)
            break;
        }
        if (guard != 0)
          break;
      }
      // With no fitted cell there is nothing to spread from, so the gap-filling sweeps are skipped
      // and the unfitted cells stay unfilled.
      if (filledPoints < 1)
        return;
          
      boolean changes = true;
      // A sweep repeats only while some unfilled cell found no filled cell in its window. Cells
      // filled earlier in the same row-major sweep already serve as sources for later ones.
      while (changes) {
        changes = false;
        for (int r2 = 0; r2 < this.rows; ++r2) {
          for (int c2 = 0; c2 < this.columns; ++c2) {
            if (!this.filled[r2][c2]) {
              float weightedEstimateSum = 0;
              float weightedVarianceSum = 0;
              // Starts a hair above zero so the final divisions are never by exactly zero.
              float weightSum = 1.0E-40f;
              int r3a = this.lowerRow(r2, 4);
              int r3b = this.upperRow(r2, 4);
              int c3a = this.lowerColumn(c2, 4);
              int c3b = this.upperColumn(c2, 4);
              int validPoints = 0;
              for (int r4 = r3a; r4 <= r3b; ++r4) {
                for (int c4 = c3a; c4 <= c3b; ++c4) {
                  if (this.filled[r4][c4]) {
                    ++validPoints;
                    double dy = r2 - r4;
                    double dx = c2 - c4;
                    // This is an inverse squared-distance weight scaled by the source cell's
                    // weight: a source one row and two columns away contributes with 1/(1+1+4) =
                    // 1/6 of its weight.
                    float weight = (float)(1.0 / (1.0 + dy * dy + dx * dx));
                    weight *= this.weights[r4][c4];
                    weightedEstimateSum += weight * this.estimates[r4][c4];
                    weightedVarianceSum += weight * this.variances[r4][c4];
                    weightSum += weight;
                  }
                  if (guard != 0)
                    break;
                }
                if (guard != 0)
                  break;
              }
              if (validPoints >= 1) {
                this.filled[r2][c2] = true;
                this.weights[r2][c2] = weightSum;
                this.estimates[r2][c2] = weightedEstimateSum / weightSum;
                this.variances[r2][c2] = weightedVarianceSum / weightSum;
                if (guard != 0) {
                  changes = true;
                }
              } else {
                changes = true;
              }
            }
            if (guard != 0)
              break;
          }
          if (guard != 0)
            break;
        }
        if (guard != 0)
          return;
      }
    } catch (Exception ex3) {
      ErrorLogger.log(ex3);
      throw ex3;
    }
  }
  
  public void accumulate(double x, double y, float value, float w) throws Exception {
    int guard = Config4.guard;
    try {
      // After locate, cellRow and cellColumn give the centre of the window updated below.
      this.locate(x, y);
      int r0 = this.lowerRow(this.cellRow, this.radius);
      int r = this.upperRow(this.cellRow, this.radius);
      int c0 = this.lowerColumn(this.cellColumn, this.radius);
      int c = this.upperColumn(this.cellColumn, this.radius);
      // Each cell in the window receives the sample, so with radius 2 one point raises up to 25
      // counts; maxHits keeps the largest count seen.
      for (int r2 = r0; r2 <= r; ++r2) {
        for (int c2 = c0; c2 <= c; ++c2) {
          ++this.counts[r2][c2];
          this.maxHits = Math.max(this.maxHits, this.counts[r2][c2]);
          // These four sums feed the least-squares fit in fillGaps, with value as the x term and w
          // as the y term.
          this.sumWeights[r2][c2] += value;
          this.sumSquares[r2][c2] += value * value;
          this.sumCross[r2][c2] += value * w;
          this.sumValues[r2][c2] += w;
          if (guard != 0) {
            break;
          }
        }
        if (guard != 0) {
          return;
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  
  protected void initGrids(double minx, double miny, double maxx, double maxy, int width, int height) throws Exception {
    int guard = Config4.guard;
    try {
      this.minX = minx;
      this.minY = miny;
      this.maxX = maxx;
      this.maxY = maxy;
      this.rows = width;
      this.columns = height;
      // The product is taken in long so large dimensions cannot overflow int before the check:
      // 50000 by 50000 is 2.5e9.
      long cellCount = (long)width * height;
      sizeCheck: {
        try {
          // Grids must hold at least one and fewer than 50,000,000 cells; 10000 by 10000 fails
          // with the second message.
          if (cellCount < 1L)
            throw new Exception(GridAccumulator.messages[0]);
          if (cellCount < 50000000L)
            break sizeCheck;
          throw new Exception(GridAccumulator.messages[1]);
        }
        catch (Exception ex) {
          throw ex;
        }    
      }
      this.counts = new int[this.rows][this.columns];
      this.sumWeights = new float[this.rows][this.columns];
      this.sumSquares = new float[this.rows][this.columns];
      this.sumCross = new float[this.rows][this.columns];
      this.sumValues = new float[this.rows][this.columns];
      this.weights = new float[this.rows][this.columns];
      this.estimates = new float[this.rows][this.columns];
      this.variances = new float[this.rows][this.columns];
      this.filled = new boolean[this.rows][this.columns];
      for (int r = 0; r < this.rows; ++r) {
        for (int c = 0; c < this.columns; ++c) {
          this.filled[r][c] = false;
          this.counts[r][c] = 0;
          // Sums start at a tiny nonzero value rather than zero, while estimates and variances
          // keep Java's default 0 until fillGaps writes them.
          this.sumWeights[r][c] = 1.0E-40f;
          this.sumSquares[r][c] = 1.0E-40f;
          this.sumCross[r][c] = 1.0E-40f;
          this.weights[r][c] = 1.0E-40f;
          this.sumValues[r][c] = 1.0E-40f;
          if (guard != 0) {
            break;
          }
        }
        if (guard != 0) {
          return;
        }
      }
    } catch (Exception ex2) {
      ErrorLogger.log(ex2);
      throw ex2;
    }
  }
  
  static {
    // strings are stored XOR-masked with a five-value key
    String[] encoded = { "", "" };
    // Each character is XORed with a mask picked by its position modulo 5, and the results become
    // messages, the texts of the size exceptions in initGrids.
    String[] s = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] c = encoded[n].toCharArray();
      for (int key = 0; key < c.length; key++) {
        int mask;
        switch (key % 5) {
          case 0: mask = 20; break;
          case 1: mask = 75; break;
          case 2: mask = 23; break;
          case 3: mask = 57; break;
          default: mask = 23; break;
        }
        c[key] = (char)(c[key] ^ mask);
      }
      s[n] = new String(c).intern();
    }
    messages = s;
  }
  
  private static final String[] messages;
}
