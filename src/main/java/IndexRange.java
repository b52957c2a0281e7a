/**
 * Holds a first/last index pair and a first/last key pair for an owning SourcePanel. The
 * constructor sets all four values to -9999 and, when ModeSequencePlugin.debug is true, increments
 * AppContext3.debugCounter.
 */
public class IndexRange {

    //-------------------------------------------
    // Public variables

    public int firstIndex;
    public int lastIndex;
    
    public int firstKey;
    public int lastKey;

    //-------------------------------------------
    // Object constructor method

    final SourcePanel owner;
    protected IndexRange(SourcePanel owner){
        boolean recording = ModeSequencePlugin.debug;

        this.owner = owner;
        firstIndex = -9999;
        lastIndex  = -9999;
        firstKey   = -9999;
        lastKey    = -9999;
        if (recording == true){
            AppContext3.debugCounter++;
        }
    }

    //-------------------------------------------
}
