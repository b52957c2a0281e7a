/*
 * Drop-down with three text choices whose selected position maps to a LimitMode.
 */
import javax.swing.JComboBox;

public class ModeSelector
extends JComboBox<String> {

 final ViewContext context;

 private static final String strings[];

 public ModeSelector(ViewContext context) {

  super();

  this.context = context;

  this.addItem(strings[0]);

  this.addItem(strings[1]);

  this.addItem(strings[2]);

    }

 /**
  * Uses the selected index as an ordinal into LimitMode.values(), so item order must match the
  * declaration order; index -1, with nothing selected, would throw.
  */
 public LimitMode selectedMode() {

  LimitMode[] modes = LimitMode.values();

  int ndx = this.getSelectedIndex();

   return modes[ndx];

 }

 // Reverses the XOR scrambling of one entry of the string table.
 private static String decode(String text) {
  char[] chars = text.toCharArray();
  int len = chars.length;
  int ki = 0;
  while (ki < len) {
   chars[ki] = (char)(chars[ki] ^ (ki % 5 != 0 ? (ki % 5 != 1 ? (ki % 5 != 2 ? (ki % 5 != 3 ? 'm' : 0x71) : 0x1B) : 0x21) : 0x73));
   ki++;
  }
  return new String(chars).intern();
 }

 static {
 // Three labels, one per item added in the constructor.
 final String __s[] = { "", "", "" };
 final String decoded[] = new String[__s.length];
 for (int i = 0; i < __s.length; i++)
  decoded[i] = decode(__s[i]);
 strings = decoded;
 }
}
