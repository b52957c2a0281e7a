/**
 * Loads integer parameters and four per-band level arrays from a dataset's settings, with -9999
 * marking a missing value. load reads each scalar through readValue from one of three sections and
 * resets every level slot to -9999. It then fills slots 1 through the configured band count from
 * two sections and two key forms per band. readValue returns -9999 when a section/key pair is
 * absent and 0 when the lookup throws.
 */
public class TrackParams
{

  public int gainMin;

  public int gainMax;

  public int panMin;

  public int panMax;

  public int attack;

  public int release;

  public int ratio;

  public int threshold;

  public int knee;

  public int makeup;

  public int lookahead;

  public int lastLevel;

  public int[] levelsA;

  public int[] levelsB;

  public int[] levelsC;

  public int[] levelsD;

  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""), decode("")
  };


  // Reverses the XOR encoding of the string table
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 58;
          break;
        default:
          key = 96;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  public TrackParams()
  {
    int flag = ParamsGuard.flag;
    // Ten slots each; load never fills slot 0 from settings because bands are numbered from 1.
    levelsA = new int[10];
    levelsB = new int[10];
    levelsC = new int[10];
    levelsD = new int[10];
    if (flag != 0) {
      AppContext3.guardCounter += 1;
    }
  }


  public void load(Dataset2 machine)
    throws Exception
  {
    int flag = ParamsGuard.flag;
    try {
      // -9999 marks lastLevel as not yet set.
      lastLevel = -9999;
      Settings4 state = machine.getSettings();
      lookahead = readValue(state, STRINGS[3], STRINGS[4]);
      gainMin = readValue(state, STRINGS[0], STRINGS[7]);
      gainMax = readValue(state, STRINGS[0], STRINGS[2]);
      panMin = readValue(state, STRINGS[0], STRINGS[9]);
      panMax = readValue(state, STRINGS[0], STRINGS[6]);
      attack = readValue(state, STRINGS[0], STRINGS[1]);
      release = readValue(state, STRINGS[8], STRINGS[7]);
      ratio = readValue(state, STRINGS[8], STRINGS[2]);
      threshold = readValue(state, STRINGS[8], STRINGS[9]);
      knee = readValue(state, STRINGS[3], STRINGS[5]);
      makeup = readValue(state, STRINGS[3], STRINGS[10]);
      // The application context must be initialized before its config supplies the band count.
      AppContext3.ensureInitialized();
      int bandCount = AppContext3.getInstance().getConfig().getCount();
      for (int b = 0; b < levelsB.length; b++) {
        levelsA[b] = -9999;
        levelsB[b] = -9999;
        levelsC[b] = -9999;
        levelsD[b] = -9999;
        if (flag != 0) {
          break;
        }
      }
      // Each band b fills one slot in each of the four arrays, using LabelNames' two keys for b in
      // both sections.
      for (int b = 1; b <= bandCount; b++) {
        levelsA[b] = readValue(state, STRINGS[0], LabelNames.primaryKey(b));
        levelsB[b] = readValue(state, STRINGS[0], LabelNames.secondaryKey(b));
        levelsC[b] = readValue(state, STRINGS[8], LabelNames.primaryKey(b));
        levelsD[b] = readValue(state, STRINGS[8], LabelNames.secondaryKey(b));
        if (flag != 0) {
          break;
        }
      }
    }
    catch (Exception e) {
      // Failures are logged rather than rethrown, so fields read before the failure keep their new
      // values.
      ErrorLogger.log(e);
    }
  }


  public int readValue(Settings4 store, String section, String key)
  {
    try {
      // Checking presence first keeps a missing key (-9999) distinct from a failed read (0).
      if (!store.contains(section, key)) {
        return -9999;
      }
      return store.getInt(section, key);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
      return 0;
    }
  }
}
