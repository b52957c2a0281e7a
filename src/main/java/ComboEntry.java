/*
 * Bundles a string combo box with its label key, integer index and the ButtonPanel passed in as
 * owner, all set once at construction.
 */
import javax.swing.JComboBox;

public class ComboEntry{
  public JComboBox<String>     combo;
  public String       label;
  public int          index;
  final ButtonPanel owner;

  public ComboEntry( ButtonPanel panel, String iconKey, JComboBox<String> comboBoxIn, int idIn){
    owner=panel;

    label=iconKey;
    index=idIn;
    combo=comboBoxIn;
  }
}
