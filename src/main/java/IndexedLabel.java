/**
 * Pairs a public integer index and text label with the ValueGroup given as its fixed owner.
 */
public class IndexedLabel {
    
// Interface
    
    public IndexedLabel(ValueGroup owner, int i, String l) {
        this.owner = owner;
        index = 0;
        label = "";
        index = i;
        label = l;
    }
    
// Declarations
    
    final ValueGroup owner;
    public int index;
    public String label;
}
