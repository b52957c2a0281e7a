/*
 * Holds a list of Sample items with a value range and offers deep copying, id relabelling, id
 * lookup and sorting. copy reproduces only the bounds and copies of the items, leaving count,
 * maxId and extraItems at their defaults in the clone. Each method logs exceptions instead of
 * throwing them.
 */
import java.util.ArrayList;
import java.util.Collections;

public class Group2 {
  
  public ArrayList<Sample> items;
  public int count;
  public double lowerBound;
  public double upperBound;
  public int maxId;
  public ArrayList<Sample> extraItems;
  
  public Group2() {
    this.items = new ArrayList<Sample>();
    this.extraItems = new ArrayList<Sample>();
  }
  
  public Group2 copy() {
    int guard = Config.guard;
    try {
      Group2 clone = new Group2();
      clone.lowerBound = this.lowerBound;
      clone.upperBound = this.upperBound;
      for (Sample item : this.items) {
        clone.items.add(item.copy());
        if (guard != 0) {
          break;
        }
      }
      return clone;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
      // A failed copy yields null, so callers must check the result.
      return null;
    }
  }
  
  /**
   * Merges one id into another: items already carrying target are removed first, then source items
   * take the target id. Example: ids [1,2,2,3] with source 2 and target 3 become [1,3,3].
   */
  public void relabelItems(int source, int target) {
    int guard = Config.guard;
    try {
      if (source == target)
        return;
      if (source < 1 || target < 1) {
        return;
      }
      try {
        // Walking backwards keeps the remaining indices valid while items are removed.
        for (int i = this.items.size() - 1; i >= 0; --i) {
          Sample item = this.items.get(i);
          if (item.id == target) {
            this.items.remove(i);
          }
          if (guard != 0) {
            break;
          }
        }
      }
      catch (Exception ex) {
        throw ex;
      }
      for (Sample item : this.items) {
        try {
          if (item.id == source) {
            item.id = target;
          }
        }
        catch (Exception ex2) {
          throw ex2;
        }
        if (guard != 0) {
          break;
        }
      }
    } catch (Exception ex3) {
      ErrorLogger.log(ex3);
    }
  }
  
  public boolean containsItemId(int id) {
    int guard = Config.guard;
    try {
      for (Sample item : this.items) {
        if (item.id == id) {
          return true;
        }
        if (guard != 0) {
          break;
        }
      }
      return false;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return false;
  }
  
  public void sortItems() {
    try {
      if (this.items.size() < 2)
        return;
      Collections.sort(this.items, new ValueComparator2());
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }
}
