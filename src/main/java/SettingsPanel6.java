/*
 * Bundles one group of settings controls for its owner frame: an enable check box, a two-choice
 * mode combo, a session selector and min and max text fields. The numeric getters parse the fields
 * on each call, and getSelectedMode turns the combo position back into its text, so the panel
 * stores no parsed values.
 */
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel6 {
 public JCheckBox enabledCheck;
 public JComboBox<String> modeCombo;
 public ItemComboBox configStore;
 public JTextField minField;
 public JTextField maxField;
 final ProjectFrame owner;
 
 public SettingsPanel6(ProjectFrame ownerRef) {
  owner = ownerRef;
  enabledCheck = new JCheckBox(strings[2]);
  modeCombo = new JComboBox<>();
  configStore = new ItemComboBox();
  minField = new JTextField("");
  maxField = new JTextField(strings[3]);
  // Items are added in reverse table order, so index 0 shows strings[1]; getSelectedMode depends
  // on this order.
  modeCombo.addItem(strings[1]);
  modeCombo.addItem(strings[0]);
  modeCombo.setSelectedIndex(0);
 }

 public double getMinValue() {
  return NumberParser.parse(minField, 0.0, -1.e30, 1.e30);
 }

 public double getMaxValue() {
  return NumberParser.parse(maxField, 0.0, -1.e30, 1.e30);
 }

 /**
  * Returns null after logging if the selector throws.
  */
 public String readSession() {
  try {
   return configStore.getSelectedValue();
  } catch (Exception ex) {
   ErrorLogger.log(ex);
   return null;
  }
 }

 public String getSelectedMode() {
  // Any other index, including -1 when nothing is selected, maps to strings[0].
  if (modeCombo.getSelectedIndex() == 0) return strings[1];
  else return strings[0];
 }

 private static final String[] strings;
 // Decodes the XOR-encoded string table
 static {
  // Four slots: the default case fills slot 0, cases 0 to 2 fill slots 1 to 3, and case 2 ends the
  // loop.
  String[] ds = new String[4];
  String[] target = ds;
  int slot = 0;
  String s = "";
  int n = -1;
  outer:
  while (true) {
   int step = n;
   char[] cs = s.toCharArray();
   int length = cs.length;
   int pos = 0;
   int end = length;
   boolean checkEnd;
   if (length == 1) checkEnd = false;
   else checkEnd = true;
   for (;;) {
    if (!checkEnd) {
     char[] buffer = cs;
     int index = pos;
     for (;;) {
      char c = buffer[index];
      char key;
      // The key is chosen by character position, pos % 5.
      switch (pos % 5) {
      case 0:
       key = 'M';
       break;
      case 1:
       key = '=';
       break;
      case 2:
       key = '4';
       break;
      case 3:
       key = '\u007f';
       break;
      default:
       key = 'z';
       break;
      }
      buffer[index] = (char) (c ^ key);
      pos++;
      if (end != 0) break;
      buffer = cs;
      index = end;
     }
     checkEnd = true;
     continue;
    }
    if (end <= pos) {
     String decoded = new String(cs).intern();
     switch (step) {
     case 0:
      target[slot] = decoded;
      target = ds;
      slot = 2;
      s = "";
      n = 1;
      continue outer;
     case 1:
      target[slot] = decoded;
      target = ds;
      slot = 3;
      s = "";
      n = 2;
      continue outer;
     case 2:
      target[slot] = decoded;
      break outer;
     default:
      target[slot] = decoded;
      target = ds;
      slot = 1;
      s = "";
      n = 0;
      continue outer;
     }
    }
    checkEnd = false;
   }
  }
  strings = ds;
 }
}
