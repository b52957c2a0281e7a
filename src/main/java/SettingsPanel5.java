import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Swing settings view with three titled groups. Its checkboxes, change notifications and refresh
 * all run updateControlStates, which recomputes which controls are enabled. applySettings then
 * copies every control into the shared settings object in one pass.
 */
public class SettingsPanel5 extends BoxPanel implements Viewable, ActionListener, ChangeListener3 {

  /**
   * Shared settings object: its mode is read when enabling controls, and applySettings writes
   * every field back to it.
   */
  protected AppContext2 settings;
  /**
   * Captions and initial texts are looked up by index in strings. This works because static fields
   * are initialized when the class loads, before any instance field initializer runs.
   */
  protected JCheckBox mainCheck = new JCheckBox(strings[5]);
  protected JTextField baseValue = new JTextField(strings[11]);
  protected JTextField secondValue = new JTextField("");
  protected JCheckBox modeCheck = new JCheckBox(strings[13]);
  protected JTextField thirdValue = new JTextField("");
  protected JTextField fourthValue = new JTextField(strings[10]);
  protected JCheckBox secondCheck = new JCheckBox(strings[8]);
  protected JTextField optionValue = new JTextField("");
  protected JCheckBox rangeCheck = new JCheckBox(strings[12]);
  protected JTextField rangeValue = new JTextField(strings[14]);
  protected JTextField rangeWidth = new JTextField(strings[7]);
  protected JCheckBox smoothCheck = new JCheckBox(strings[6]);
  protected JTextField smoothWidth = new JTextField(strings[15]);
  protected JTextField smoothAmount = new JTextField(strings[9]);

  public SettingsPanel5(AppContext2 settings) {
    super(Orientation.Vertical, 3, null);
    // Any exception is logged instead of propagated, so the constructor always returns a panel,
    // possibly only partly built.
    try {
      this.settings = settings;
      add(createGeneralPanel(), 0);
      add(createRangePanel(), 0);
      add(createSmoothingPanel(), 0);
      setSpacing(10);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * Both arguments are ignored; any notification just re-derives which controls are enabled.
   */
  public void onChanged(Object obj1, Object obj2) {
    try {
      updateControlStates();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  /**
   * baseValue and secondValue follow mainCheck, optionValue follows secondCheck, and thirdValue
   * and fourthValue need both modeCheck and mainCheck ticked.
   */
  protected void updateControlStates() {
    int asdf = AppContext2.level;
    try {
      // A null settings.mode throws here; the exception is caught and logged, and no control's
      // enabled state changes.
      boolean ti = settings.mode.equalsIgnoreCase(strings[16]);
      boolean sca = mainCheck.isSelected();
      baseValue.setEnabled(mainCheck.isSelected());
      secondValue.setEnabled(mainCheck.isSelected());
      optionValue.setEnabled(secondCheck.isSelected());
      thirdValue.setEnabled(modeCheck.isSelected() && mainCheck.isSelected());
      fourthValue.setEnabled(modeCheck.isSelected() && mainCheck.isSelected());
      // Unless the mode matches and mainCheck is ticked, rangeCheck is cleared and disabled,
      // though a nonzero AppContext2.level re-enables it while it stays unticked. Example: ti
      // true, sca false, level 0 gives a cleared, disabled box; level 2 gives a cleared but
      // clickable one.
      if (!ti || !sca) {
        rangeCheck.setSelected(false);
        rangeCheck.setEnabled(false);
        if (asdf != 0) {
          rangeCheck.setEnabled(true);
        }
      } else {
        rangeCheck.setEnabled(true);
      }
      // The range fields also need ti, so with a nonzero level and a mismatched mode the box can
      // be ticked while its fields stay disabled.
      rangeValue.setEnabled(ti && rangeCheck.isSelected());
      rangeWidth.setEnabled(ti && rangeCheck.isSelected());
      // Unticking mainCheck also clears smoothCheck, so the next two lines turn the smoothing
      // fields off.
      smoothCheck.setEnabled(sca);
      if (!sca) {
        smoothCheck.setSelected(false);
      }
      smoothAmount.setEnabled(smoothCheck.isSelected());
      smoothWidth.setEnabled(smoothCheck.isSelected());
      ArrayList abc = new ArrayList();
      for (int i = 0; i < abc.size(); i++) {
        float[] zxc = (float[]) abc.get(i);
        if (asdf != 0) {
          break;
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Routes every registered checkbox click through the same path as external change
      // notifications.
      onChanged(null, null);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void cancel() {
  }

  @Override
  public ChangeDispatcher getChangeDispatcher() {
    return null;
  }

  @Override
  public boolean canApply() {
    return true;
  }

  @Override
  public void applySettings() {
    // Values are written whether or not their control is enabled. In each parseBounded call, the
    // first number lies between the last two, which bound the field.
    try {
      settings.secondCheck = secondCheck.isSelected();
      // optionValue is stored without a float cast, unlike the other numeric settings.
      settings.optionValue = NumberParser.parseBounded(optionValue, 2, 2, 50);
      settings.mainCheck = mainCheck.isSelected();
      settings.baseValue = (float) NumberParser.parseBounded(baseValue, 2000.0, 200.0, 10000.0);
      settings.secondValue = (float) NumberParser.parseBounded(secondValue, 4.0, 2.0, 8.0);
      settings.modeCheck = modeCheck.isSelected();
      settings.thirdValue = (float) NumberParser.parseBounded(thirdValue, 0.0, 0.0, 50000.0);
      settings.fourthValue = (float) NumberParser.parseBounded(fourthValue, 20000.0, 0.0, 510000.0);
      settings.rangeCheck = rangeCheck.isSelected();
      // The stored width is half the parsed value, so text 300 (within 40..1000) becomes 150.
      settings.rangeWidth = 0.5f * (float) NumberParser.parseBounded(rangeWidth, 200.0, 40.0, 1000.0);
      settings.rangeValue = (float) NumberParser.parseBounded(rangeValue, 5000.0, 800.0, 10000.0);
      settings.smoothCheck = smoothCheck.isSelected();
      settings.smoothWidth = (float) NumberParser.parseBounded(smoothWidth, 100.0, 40.0, 1000.0);
      settings.smoothAmount = (float) NumberParser.parseBounded(smoothAmount, 10.0, 1.0, 99.0);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void refresh() {
    try {
      // Refreshing simply recomputes the enabled states from the current checkboxes and mode.
      updateControlStates();
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }


  /**
   * Builds the smoothing group: a red label, the checkbox and two labelled fields. Everything
   * starts disabled until updateControlStates sees mainCheck ticked. On exception it logs and
   * returns null.
   */
  protected JComponent createSmoothingPanel() {
    try {
      JLabel red = new JLabel(strings[19]);
      red.setForeground(Color.red);
      BoxPanel pan = BoxPanel.create(3, strings[6]);
      pan.add(red, 0);
      pan.add(smoothCheck, 0);
      JLabel lab = new JLabel(strings[17]);
      pan.add(lab, 0, smoothWidth, 10);
      lab = new JLabel(strings[18]);
      pan.add(lab, 0, smoothAmount, 10);
      smoothWidth.setEnabled(false);
      smoothAmount.setEnabled(false);
      // With this panel registered, ticking smoothCheck calls actionPerformed, which enables its
      // two fields.
      smoothCheck.addActionListener(this);
      smoothCheck.setEnabled(false);
      return pan;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return null;
  }

  /**
   * Builds the range group the same way. rangeCheck and its fields start disabled, and
   * updateControlStates decides later whether they open up.
   */
  protected JComponent createRangePanel() {
    try {
      JLabel red = new JLabel(strings[1]);
      red.setForeground(Color.red);
      BoxPanel pan = BoxPanel.create(3, strings[3]);
      String text = strings[0];
      pan.add(red, 0);
      JLabel lab = new JLabel(text);
      pan.add(lab, 0);
      pan.add(rangeCheck, 0);
      lab = new JLabel(strings[4]);
      pan.add(lab, 0, rangeValue, 10);
      lab = new JLabel(strings[2]);
      pan.add(lab, 0, rangeWidth, 10);
      rangeValue.setEnabled(false);
      rangeWidth.setEnabled(false);
      rangeCheck.addActionListener(this);
      rangeCheck.setEnabled(false);
      return pan;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return null;
  }

  protected JComponent createGeneralPanel() {
    try {
      // Rows are numbered from 0 by row++. Rows with a blank label put a checkbox in the field
      // column.
      BoxPanel pan = BoxPanel.create(3, strings[24]);
      JLabel lab = new JLabel(strings[26]);
      pan.add(lab, 0);
      pan.add(mainCheck, 0);
      FormLayout form = pan.createFormLayout(0, 0);
      int row = 0;
      lab = new JLabel(strings[21]);
      form.addRow(row++, lab, baseValue);
      lab = new JLabel(strings[23]);
      form.addRow(row++, lab, secondValue);
      lab = new JLabel(" ");
      form.addRow(row++, lab, modeCheck);
      lab = new JLabel(strings[22]);
      form.addRow(row++, lab, thirdValue);
      lab = new JLabel(strings[20]);
      form.addRow(row++, lab, fourthValue);
      lab = new JLabel(" ");
      form.addRow(row++, lab, secondCheck);
      lab = new JLabel(strings[25]);
      form.addRow(row++, lab, optionValue);
      // optionValue follows secondCheck from the start, while the four mainCheck-dependent fields
      // start disabled whatever the checkbox states.
      optionValue.setEnabled(secondCheck.isSelected());
      baseValue.setEnabled(false);
      secondValue.setEnabled(false);
      thirdValue.setEnabled(false);
      fourthValue.setEnabled(false);
      secondCheck.addActionListener(this);
      mainCheck.addActionListener(this);
      modeCheck.addActionListener(this);
      return pan;
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
    return null;
  }

  /**
   * Table of 27 captions, decoded once at class load. Code elsewhere picks entries by position, so
   * reordering it changes which caption each control shows.
   */
  private static final String[] strings = new String[]{
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  // each char is XORed with a key that repeats every five positions
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // Example: index 7 gives 7 % 5 = 2, which selects key 61.
      switch (index % 5) {
        case 0:
          key = 2;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 18;
          break;
      }
      // XORing twice with the same key restores the original char, so this routine inverts its own
      // output.
      chars[index] = (char) (chars[index] ^ key);
    }
    // intern returns the pooled instance, so equal captions share one String object.
    return new String(chars).intern();
  }

}
