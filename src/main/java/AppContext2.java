import java.util.ArrayList;

// The options of one SEG-Y import, filled in by the cards of the import wizard and read by the import task.
public class AppContext2 {
    public static int level;
    public static int breakFlag;

    // project
    public String projectName;
    public String format = "";
    public String comment = "";
    public ArrayList<String> files = new ArrayList<>();
    // trace header words to import and the card that picks them
    public AttributeTable session = new AttributeTable();
    public HeaderPanel attributeSelector;
    public String mode = "";
    // traces
    public int startTrace = 0;
    public int endTrace = Integer.MAX_VALUE;
    public boolean thresholdEnabled;
    public int threshold = 22222;
    public double sampleRate;
    // key header words (byte offset in the trace header) and their lookup tables
    public int cdpHeader = 20;
    public int offsetHeader = 36;
    public int lineHeader = 8;
    public DataTable cdpLookup, flexLookup, lineLookup, offsetLookup;
    // how many key and lookup cards were made: their order gives each its key (CDP, flex/line, line)
    public int keyCards, lookupCards;
    public boolean gridEnabled;
    public double gridWidth = 100, gridHeight = 100;
    public boolean extentEnabled;
    public double extentWidth = 1111, extentHeight = 1111;
    // processing settings (SettingsPanel5)
    public boolean mainCheck, secondCheck, modeCheck, rangeCheck, smoothCheck;
    public int optionValue = 2;
    public float baseValue = 2000, secondValue = 4, thirdValue, fourthValue = 20000;
    public float rangeWidth = 100, rangeValue = 5000, smoothWidth = 100, smoothAmount = 10;

    public AppContext2() {
        ValueGroup.defineHeaderWords(session);
    }
}
