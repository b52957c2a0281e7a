import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class ItemSelectDialog extends JDialog implements ChangeListener3, ActionListener {
 protected EditorPanel panel;
 protected JButton okButton = new JButton(strings[8]);
 protected JButton cancelButton = new JButton(strings[4]);
 protected JLabel messageLabel = new JLabel(strings[6]);

 public void onChanged(Object oldValue, Object newValue) {}

 public ItemSelectDialog() {
  try {
   getContentPane().setLayout(new BorderLayout());
   panel = new EditorPanel();
   BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);
   buttonPanel.addSpacing(10);
   buttonPanel.addComponent(cancelButton, 0);
   buttonPanel.addComponent(okButton, 0);
   buttonPanel.addSpacing(10);
   cancelButton.addActionListener(this);
   okButton.addActionListener(this);
   getContentPane().add(panel, BorderLayout.CENTER);
   getContentPane().add(buttonPanel, BorderLayout.SOUTH);
   setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
   setDefaultCloseOperation(1);
   setSize(1050, 850);
   setTitle(strings[5]);
   setLocationRelativeTo(null);
  } catch (Exception exception) {
   ErrorLogger.log(exception);
  }
 }

 public void showEditor(Dataset2 dataset, int seriesIndex) {
  try {
   AppContext3.getInstance().getPrimaryTable();
   if (!AppContext3.getInstance().getPrimaryIndex().contains(seriesIndex)) {
    JOptionPane.showMessageDialog(null, strings[0], strings[1], 0);
    return;
   }
   panel.loadPrimary(dataset, seriesIndex);
   setVisible(true);
   requestFocus();
  } catch (Exception exception) {
   ErrorLogger.log(exception);
  }
 }

 public void showViewer(Dataset2 dataset, int seriesIndex) {
  try {
   AppContext3.getInstance().getSecondaryTable();
   if (!AppContext3.getInstance().getSecondaryIndex().contains(seriesIndex)) {
    JOptionPane.showMessageDialog(null, strings[2], strings[1], 0);
    return;
   }
   panel.loadSecondary(dataset, seriesIndex);
   setVisible(true);
   requestFocus();
  } catch (Exception exception) {
   ErrorLogger.log(exception);
  }
 }

 protected DataStore getResult() {
  try {
   return AppContext3.getInstance().getDataStore();
  } catch (Exception exception) {
   ErrorLogger.log(exception);
   return null;
  }
 }

 @Override
 public void actionPerformed(ActionEvent actionEvent) {
  try {
   if (actionEvent.getSource() == cancelButton) {
    panel.cancelEdits();
    setVisible(false);
   } else if (actionEvent.getSource() != okButton) {
   } else setVisible(false);
  } catch (Exception exception) {
   ErrorLogger.log(exception);
  }
 }

 private static final String[] strings;
 // Decodes the XOR-encoded string table
 static {
  String[] ds = new String[9];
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
      switch (pos % 5) {
      case 0:
       key = '0';
       break;
      case 1:
       key = 'h';
       break;
      case 2:
       key = '\u0005';
       break;
      case 3:
       key = 't';
       break;
      default:
       key = '\u001b';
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
      target = ds;
      slot = 4;
      s = "";
      n = 3;
      continue outer;
     case 3:
      target[slot] = decoded;
      target = ds;
      slot = 5;
      s = "";
      n = 4;
      continue outer;
     case 4:
      target[slot] = decoded;
      target = ds;
      slot = 6;
      s = "";
      n = 5;
      continue outer;
     case 5:
      target[slot] = decoded;
      target = ds;
      slot = 7;
      s = "";
      n = 6;
      continue outer;
     case 6:
      target[slot] = decoded;
      target = ds;
      slot = 8;
      s = "";
      n = 7;
      continue outer;
     case 7:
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
