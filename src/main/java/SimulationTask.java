/**
 * Runs a multi-pass grid estimation over the rows of the application's data table and reports
 * progress. matches builds a GridEstimator for the named layer. On each pass it loads the table in
 * batches of 1000 rows, passes each batch through processor and feeds the result to the estimator,
 * then finishes the pass. The run stops early once modified becomes true, and matches returns true
 * only when the run was not stopped and raised no exception.
 */
public class SimulationTask extends PersistentItem {
   // A worker for a data grid estimation task.
  public DataSource2 processor; // produces the estimated grid
  public String fileName;
  public String layerName;
  public int step = 1;
  public float scale = 4;
  public float offset = 0;
  public float maxValue = 1000;
  public double minDepth = 33;
  public double maxDepth = 1200;
  public double depthLimit = 7000;
  public int iterations = 5;
  public String outputPath;
  public GridEstimator estimator;
  public Config4 grid;
  public Config7 settings = new Config7();
  public String sourceName;
  
  public SimulationTask() {
    try {
      this.locked = true;
      this.tagName = SimulationTask.formats[1];
      this.dirty = false;
      this.capacity = 1024;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void resolveOutputPath() {
    try {
      // The output path is the work folder joined with a fixed subfolder name from formats and
      // then fileName.
      String tempDir = FileUtils.combine(AppContext3.getInstance().getWorkFolder(), SimulationTask.formats[2]);
      this.outputPath = FileUtils.combine(tempDir, this.fileName);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public boolean matches(ProgressListener indicator) {
    boolean guard = ControlFlags.guard;
    try {
      AppContext3 c = AppContext3.getInstance();
      Scene7 record = AppContext3.getInstance().getScene();
      SceneLayer layer = record.findLayer(this.layerName);
      this.grid = c.getGridConfig();
      Dataset2 simGrid = new Dataset2();
      float minWeight = 0;
      float maxWeight = 1200;
      int sampleCount = 100;
      this.estimator = new GridEstimator(layer, 2500, this.grid, minWeight, 4.0F, 300, 0.0F, maxWeight, this.maxDepth, this.depthLimit, sampleCount, this.step, (float)this.minDepth);
      ColumnTable2 layerTable = c.getDataStore().getTable();
      layerTable.getRowCount();
      int pass = 0;
      while (!this.modified && this.estimator.hasNextPass()) {
        ++pass;
        
        // The title shows the current pass number and the estimator's total pass count.
        String str = String.format(SimulationTask.formats[0], pass, this.estimator.getPassCount());
        indicator.setTitle(str);
        
        int num = 0;
        int step = Math.round(1000);
        // The row count is re-read for every batch, and progress is the share of rows already
        // started, so a batch starting at row 3000 of 12000 shows 25 percent.
        while (!this.modified && num < layerTable.getRowCount()) {
          double tmp = 100.0 * num / layerTable.getRowCount();
          indicator.setProgress(tmp);
          
          simGrid.clear(false);
          System.gc();
          System.gc();
          c.loadRows(simGrid, (long)num, step, true);
          // processor must be set before matches runs; a null processor throws here, and matches
          // logs the error and returns false.
          Dataset2 estGrid = this.processor.process(simGrid);
          this.estimator.addData(estGrid);
          num += step;
          if (guard) {
            break;
          }
        }
        this.estimator.finishPass();
        if (guard) {
          break;
        }
      }
      if (this.modified) {
        return false;
      }
      return true;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      return false;
    }
  }
  
  static {
    // strings are stored XOR-masked with a five-value key
    String[] encoded = { "", "", "" };
    // Each character is XORed with a position-based mask, and the results fill formats, which
    // supply the tag name, the pass title format and the output subfolder name.
    String[] s = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] c = encoded[n].toCharArray();
      for (int key = 0; key < c.length; key++) {
        int mask;
        switch (key % 5) {
          case 0: mask = 92; break;
          case 1: mask = 82; break;
          case 2: mask = 32; break;
          case 3: mask = 32; break;
          default: mask = 12; break;
        }
        c[key] = (char)(c[key] ^ mask);
      }
      s[n] = new String(c).intern();
    }
    formats = s;
  }
  
  private static final String[] formats;
}
