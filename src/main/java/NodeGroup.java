/*
 * Holds an optional header and a growable list of index ranges for the source panel that creates
 * it.
 */
import java.util.ArrayList;

/**
 * Associates a header with a list of entries.
 */
public class NodeGroup
{
   public SegyFile header;
   public ArrayList<IndexRange> entries;
   /**
    * Set once in the constructor and never reassigned.
    */
   final SourcePanel owner;

   protected NodeGroup(SourcePanel owner)
   {
      super();

      boolean debug = ModeSequencePlugin.debug;

      this.owner = owner;

      // The header stays null until a caller assigns it; the entries list starts empty.
      this.header = null;
      this.entries = new ArrayList<IndexRange>();

      if (AppContext3.testMode != 0) ModeSequencePlugin.debug = !debug;
   }
}
