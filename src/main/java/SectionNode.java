/*
 * Labelled node holding BinaryRecord children, bound to the Config2 passed at construction.
 */
import java.util.ArrayList;

public class SectionNode {

 public String label;

 public ArrayList<BinaryRecord> children;

 final Config2 owner;

    protected SectionNode(Config2 source) {

   this.owner = source;

   this.label = "";

   this.children = new ArrayList<BinaryRecord>();

    }

}
