/*
 * Copies a row's source-column value into its target column when the count, filter, level and
 * threshold tests pass and each enabled rule's reading lies within its range. addRule adds the
 * rules, and the first applyRules call resolves them once into one of several reading modes, each
 * with an order index. Later calls reuse that resolution because finished stays true. The
 * constructor looks up the source and target column indexes and types once.
 */
import java.util.ArrayList;

public class RuleSet extends ReportTask {
   // Maintains rules used to transfer values
   // between columns.
  
  protected boolean checkCount;
  protected int requiredCount;
  protected boolean checkMinimum;
  protected int sourceIndex;
  protected int targetIndex;
  protected float minLevel;
  protected float minDelta;
  protected ArrayList<SeriesOptions> rules;
  protected ColumnType sourceType;
  protected ColumnType targetType;
  public boolean finished; // whether rule lookups have been resolved
  
  public void clearRules() {
    this.rules.clear();
  }
  
  /**
   * The type argument goes into rule.name, which applyRules matches against keys, and name goes
   * into rule.label, which applyRules uses for the index lookup.
   */
  public void addRule(String type, String name, double minValue, double maxValue) {
    try {
      SeriesOptions rule = new SeriesOptions(this);
      rule.label = name;
      rule.name = type;
      rule.minimum = minValue;
      rule.maximum = maxValue;
      this.rules.add(rule);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  public RuleSet(ColumnTable2 table, String source, String target, boolean checkCount, int requiredCount, boolean 
                 checkMinimum, float minLevel, float minDelta) {
    this.requiredCount = 0;
    this.rules = new ArrayList<SeriesOptions>();
    this.finished = false;
    try {
      this.minDelta = minDelta;
      this.checkCount = checkCount;
      this.requiredCount = requiredCount;
      this.checkMinimum = checkMinimum;
      // If a column lookup throws, the error is logged and the remaining fields keep their
      // defaults.
      this.targetIndex = table.getColumnIndex(target);
      this.sourceIndex = table.getColumnIndex(source);
      this.minLevel = minLevel;
      this.targetType = table.getColumnType(this.targetIndex);
      this.sourceType = table.getColumnType(this.sourceIndex);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
  
  @Override
  public void reset() throws Exception {
  }
  
  @Override
  public void applyRules() throws Exception {
    int guard = ReportTask.guard;
    try {
      // Resolution runs only once, so rules added after the first call are not resolved by later
      // calls.
      if (!this.finished) {
        try {
          for (SeriesOptions rule : this.rules) {
            rule.enabled = false;
            typeCheck: {
              // For the keys[2] type, a label equal to keys[1] makes the rule read lastValue, and
              // any other label makes it read the table column whose index the label names.
              if (!RuleSet.keys[2].equalsIgnoreCase(rule.name)) {
                break typeCheck;
              }
              if (RuleSet.keys[1].equalsIgnoreCase(rule.label)) {
                rule.enabled = true;
                rule.hidden = true;
                rule.order = -9999;
                if (guard == 0) {
                  break typeCheck;
                }
              }
              rule.enabled = true;
              rule.locked = true;
              rule.order = this.table.getColumnIndex(rule.label);
            }
            if (RuleSet.keys[0].equalsIgnoreCase(rule.name)) {
              rule.enabled = true;
              rule.selected = true;
              rule.order = this.indicators.indexOf(rule.label);
            }
            if (RuleSet.keys[3].equalsIgnoreCase(rule.name)) {
              rule.enabled = true;
              rule.visible = true;
              rule.order = Frame2.indexOf(rule.label);
            }
            if (guard != 0) {
              break;
            }
          }
        }
        catch (Exception ex) {
          // lookup errors end rule resolution and are ignored
        }
      }
      // This is set even if resolution stopped on an exception, so rules after the failing one are
      // never resolved.
      this.finished = true;
      if (this.checkCount) {
        if (this.count < 1)
          return;
        // With checkCount, count must be at least 1 and, when requiredCount is 1 or more, exactly
        // equal to it.
        if (this.requiredCount >= 1 && this.count != this.requiredCount)
          return;
      }
      boolean flag = true;
      if (this.firstFilter && !this.firstFilterPassed) {
        flag = false;
      }
      if (this.secondFilter && !this.secondFilterPassed)
        flag = false;
      if (this.thirdFilter && !this.thirdFilterPassed)
        flag = false;
      if (!flag) {
        return;
      }
      // Both readings stay -9999 for column types other than Float and Int, and an Int column's
      // value is widened to float.
      float levelVal = -9999;
      sourceRead: {
        if (this.sourceType == ColumnType.Float) {
          levelVal = this.table.getFloat(this.row, this.sourceIndex);
          if (guard == 0) {
            break sourceRead;
          }
        }
        if (this.sourceType == ColumnType.Int)
          levelVal = this.table.getInt(this.row, this.sourceIndex);
      }
      float changeRateVal = -9999;
      targetRead: {
        if (this.targetType == ColumnType.Float) {
          changeRateVal = this.table.getFloat(this.row, this.targetIndex);
          if (guard == 0) {
            break targetRead;
          }
        }
        if (this.targetType == ColumnType.Int)
          changeRateVal = this.table.getInt(this.row, this.targetIndex);
      }
      if (levelVal < this.minLevel)
        return;
      boolean accepted = false;
      thresholdCheck: {
        // Either checkMinimum passes the row outright or the target value must be below minDelta:
        // with minDelta 0.5, a target of 0.3 passes and 0.7 stops here.
        if (this.checkMinimum) {
          accepted = true;
          if (guard == 0) {
            break thresholdCheck;
          }
        }
        if (changeRateVal < this.minDelta)
          accepted = true;
      }
      if (!accepted)
        return;
      // Each enabled rule reads one value by its mode, and that value must lie within
      // minimum..maximum inclusive; a rule with range 20..80 reading 85 ends the call without
      // writing.
      for (SeriesOptions rule : this.rules) {
        if (rule.enabled) {
          double behVal = -99999;
          if (rule.hidden)
            behVal = this.lastValue;
          if (rule.locked)
            behVal = this.table.getFloat((long)this.barIndex, rule.order);
          if (rule.selected)
            behVal = this.indicators.getValue(this.barIndex, rule.order);
          if (rule.visible)
            behVal = Frame2.getValue(this.frameIndex, rule.order);
          if (behVal < rule.minimum)
            return;
          if (behVal > rule.maximum)
            return;
        }
        if (guard != 0) {
          break;
        }
      }
      // The level value is written to the target column, and an Int target truncates it, so 12.7
      // is stored as 12.
      if (this.targetType == ColumnType.Float) {
        this.table.setFloat(this.row, this.targetIndex, levelVal);
        if (guard == 0) {
          return;
        }
      }
      if (this.targetType == ColumnType.Int)
        this.table.setInt(this.row, this.targetIndex, (int)levelVal);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  
  static {
    // strings are stored XOR-masked with a five-value key
    String[] encoded = { "", "", "", "" };
    // Each character is XORed with a mask picked by its position modulo 5, and the results become
    // keys, which are compared case-insensitively with rule names and labels.
    String[] s = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] c = encoded[n].toCharArray();
      for (int key = 0; key < c.length; key++) {
        int mask;
        switch (key % 5) {
          case 0: mask = 9; break;
          case 1: mask = 71; break;
          case 2: mask = 32; break;
          case 3: mask = 44; break;
          default: mask = 28; break;
        }
        c[key] = (char)(c[key] ^ mask);
      }
      s[n] = new String(c).intern();
    }
    keys = s;
  }
  
  private static final String[] keys;
}
