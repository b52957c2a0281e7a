/*
 * A modal dialog for building a new named dataset. It creates a dataset with two starting layers,
 * Free and Base, and shows them in an editable table with a type drop-down column and a check-box
 * column; the name is taken from a text field above the table. On OK, the name and then every row
 * are validated, an amount is stored, the name is set and result becomes true, while Cancel sets
 * result to false. Callers construct the dialog, call open(), which blocks while the modal dialog
 * is showing, and then read getResult and getInputText.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

public class RowEditorDialog
   extends JDialog
   
   implements ActionListener, ChangeListener3
{
   JTable table;
   /**
    * Created here rather than supplied by the caller; the table edits its rows and OK assigns its
    * amount and name.
    */
   Dataset store;
   ItemTableModel2 model;
   JButton okButton;
   JButton cancelButton;
   JTextField inputField;
   
   BoxPanel inputPanel;
   BoxPanel buttonPanel;
   
   /**
    * Stays false unless OK passes every check, so closing the window or pressing Cancel both leave
    * it false.
    */
   Boolean result = false;
   
   public RowEditorDialog()
   {
      try
      {
         this.getContentPane().setLayout(new BorderLayout());
         
         setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         // Closing the window only hides the dialog, while OK and Cancel dispose it.
         setDefaultCloseOperation(HIDE_ON_CLOSE);
         setSize(850,600);
         setLocationRelativeTo(null);
         setTitle(s[8]);
         
         store = Dataset.create();
         
         // Two initial rows, Free first and then Base, and each layer is given the dataset that
         // holds it.
         store.addLayer(new Layer(ColumnType2.Free, store));
         store.addLayer(new Layer(ColumnType2.Base, store));
         
         model = new ItemTableModel2(store);
         table = new JTable(model);
         
         TableColumn comboColumn = table.getColumnModel().getColumn(1);
         
         // The drop-down lists every ColumnType2 value in declaration order and edits table column
         // 1.
         JComboBox cbColumnType = new JComboBox();
         ColumnType2[] styles = ColumnType2.values();
         for (int i=0; i<styles.length; i++)
         {
            cbColumnType.addItem(styles[i]);
         }
         comboColumn.setCellEditor(new DefaultCellEditor(cbColumnType));

         // set custom cell renderers
         table.getColumn(ItemTableModel2.CHECK_COLUMN).setCellRenderer(new BooleanCellRenderer());
         // The check column gets its own renderer and its own check-box editor.
         table.getColumn(ItemTableModel2.CHECK_COLUMN).setCellEditor(new CellEditor(new JCheckBox()));
         
         // adjust column widths
         table.getColumnModel().getColumn(0).setPreferredWidth(30);
         table.getColumnModel().getColumn(1).setPreferredWidth(20);
         table.getColumnModel().getColumn(2).setPreferredWidth(20);
         table.getColumnModel().getColumn(3).setPreferredWidth(20);
         table.getColumnModel().getColumn(4).setPreferredWidth(20);
         table.getColumnModel().getColumn(5).setPreferredWidth(20);
         // Column 6 gets ten times the preferred width of the narrow columns.
         table.getColumnModel().getColumn(6).setPreferredWidth(200);
         
         JScrollPane p = new JScrollPane(table);
         getContentPane().add(p, BorderLayout.CENTER);
         
         buttonPanel = new BoxPanel(Orientation.Horizontal, 3,null);
         // Both buttons report to this dialog, and actionPerformed tells them apart by comparing
         // the event source with these fields.
         okButton = buttonPanel.addButton(s[5], this, 3);
         cancelButton = buttonPanel.addButton(s[1], this, 3);
         
         
         inputPanel = new BoxPanel(Orientation.Horizontal, 3,null);
         inputPanel.addLabel(s[7], 0, 3);
         // This field is what validateInput, the OK handler and getInputText read.
         inputField = inputPanel.addTextField(s[6], this, 3);

         getContentPane().add(buttonPanel, BorderLayout.SOUTH);
         getContentPane().add(inputPanel, BorderLayout.NORTH);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   public double getAmount()
   {
      return 0;
   }

   public void open()
   {
      try
      {
         setVisible(true);
         requestFocus();
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   /**
    * Meaningful only after open() has returned.
    */
   public Boolean getResult()
   {
      return result;
   }
   
   /**
    * Runs its checks in order and stops at the first failure, showing that check's message:
    * missing text, fewer than 3 characters, invalid by the name rules, forbidden name, and a name
    * that already exists. For example, "ab" fails the length check before the name rules are
    * applied. An exception is logged and counts as a failure.
    */
   Boolean validateInput()
   {
      try
      {
         String name = inputField.getText();
         
         // make sure user has entered text
         if (name == null)
         {
            JOptionPane.showMessageDialog(null, s[12], "", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         
         if (name.length() < 3)
         {
            JOptionPane.showMessageDialog(null, s[12], "", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         
         // make sure layer name is valid
         if (!NameValidator.isValidName(name, true, false))
         {
           JOptionPane.showMessageDialog(null, s[11], "", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         
         // make sure layer name is valid
         if (NameValidator.isForbidden(name))
         {
            JOptionPane.showMessageDialog(null, s[13], "", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         
         // make sure layer name is unique
         if (Dataset.nameExists(name))
         {
           JOptionPane.showMessageDialog(null, s[10], "", JOptionPane.ERROR_MESSAGE);
           return false;
         }
          
         return true;
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
         return false;
      }
   }
   
   public String getInputText()
   {
      return inputField.getText();
   }
   
   /**
    * Checks every row without stopping early, so rse ends up holding the last invalid index; if
    * rows 0 and 2 are invalid, the message ends with 3, because the number is 1-based.
    */
   Boolean validateRows()
   {
      try
      {
         int i;
         int count = store.size();
         
         Boolean valid = true;
         int rse = -1;
         
         for (i=0; i<count; i++)
         {
            Layer rs = store.getRow(i);
            if (rs.isValid())
               continue;
            else
            {
               valid = false;
               rse = i;
            }
         }
         
         if (!valid)
         {
           String msg = s[9] + Integer.toString(rse + 1);
            
           JOptionPane.showMessageDialog(null, msg, "", JOptionPane.ERROR_MESSAGE);
            return false;
         }
          
         return true;
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
         return false;
      }
   }
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         // 'ok' button?
         if (event.getSource() == okButton)
         {
            // Read before validation, and validateInput reads the same field, so both see the same
            // text.
            String name = inputField.getText();
            if (!validateInput())
               return;
            
            if (!validateRows())
               return;
            
            // validate
            try
            {
               // A failure here shows the exception text and leaves the dialog open, without
               // changing the name or the result.
               double sum = getAmount();
               
               store.setAmount(sum);
            }
            catch (Exception ex)
            {
               JOptionPane.showMessageDialog(null,s[0] + ex.getMessage(),"",JOptionPane.ERROR_MESSAGE);
               return;
            }
            
            // The name is applied only after all checks and the amount have succeeded.
            store.setName(name);
            
            result = true;
            // Disposing ends the blocking setVisible call in open(), which lets the caller read
            // the result.
            this.dispose();
         }
         
         // 'Cancel' button?
         if (event.getSource() == cancelButton)
         {
            result = false;
            this.dispose();
         }

         
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }


   @Override
   public void onChanged(Object o,
                      Object priorData)
   {
   }

   /*
   -----------------------------------------------------------------------
   -----------------------------------------------------------------------
   static
   */
   // strings are stored masked with a repeating five-value XOR key
   private static String[] decode(String[] values)
   {
      // Uses the same scheme as ProgressDialog2 with a different five-value key.
      String[] result = new String[values.length];
      for (int n = 0; n < values.length; n++)
      {
         char[] chars = values[n].toCharArray();
         for (int k = 0; k < chars.length; k++)
         {
            int mask;
            switch (k % 5)
            {
               case 0:
                  mask = 66;
                  break;
               case 1:
                  mask = 21;
                  break;
               case 2:
                  mask = 92;
                  break;
               case 3:
                  mask = 89;
                  break;
               default:
                  mask = 20;
                  break;
            }
            chars[k] = (char)(chars[k] ^ mask);
         }
         result[n] = new String(chars).intern();
      }
      return result;
   }

   /**
    * Fourteen entries, holding the title, button and label text, and the error-message prefixes
    * used by the validators and the OK handler.
    */
   private static final String s[] = decode(new String[] {
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      ""});
}
