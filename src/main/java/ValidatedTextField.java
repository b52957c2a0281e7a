/*
 * Pairs a label, a text field and a button in one layout row, and colors the field's background by
 * whether its text passes FileUtils.isValidPath. Every document edit recolors the field and then
 * fires a change through the dispatcher, with this object as source, to the listener registered at
 * construction. The button asks FileChooser for a path and, if one is returned, writes it into the
 * field, which triggers the same edit handling. Each method catches any exception and logs it
 * through ErrorLogger rather than letting it propagate.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ValidatedTextField implements DocumentListener, ActionListener
{
  protected ChangeDispatcher dispatcher;
  public JTextField textField;
  public JLabel label;
  public JButton button;
  /**
   * When false, updateBackground paints the field white whatever its text.
   */
  public boolean enabled;
  protected Color invalidColor;
  final MergeDialog context;
  private static final String buttonText = decode("");

  // Reverses the XOR encoding applied to string literals in this class
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key repeats every five characters, so index 7 uses the same key as index 2.
      switch (i % 5)
      {
        case 0:
          key = 10;
          break;
        case 1:
          key = 12;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public ValidatedTextField(MergeDialog p_context, FormLayout p_layout, int p_row, String p_label, ChangeListener3 p_listener)
  {
    context = p_context;
    dispatcher = new ChangeDispatcher();
    textField = new JTextField();
    label = new JLabel();
    button = new JButton(buttonText);
    enabled = true;
    invalidColor = new Color(0xff,0xc8,0xc8);
    
    try
    {
      label.setText(p_label);
    
      // Places label, field and button in the given row before any listener is attached.
      p_layout.addRow(p_row,label,textField,button,0,10,0);
 
      textField.getDocument().addDocumentListener(this);
      button.addActionListener(this);
      
      dispatcher.addListener(p_listener);
    
      // Colors the field once at construction, because the document listener only reacts to later
      // edits.
      updateBackground();
    }
    catch (Exception ex)
    {
      // A failure here is logged and the remaining wiring steps are skipped.
      ErrorLogger.log(ex);
    }
   
  }

  public ChangeDispatcher getDispatcher()
  {
    return dispatcher;
  }

  public boolean isValid()
  {
    try
    {
      return FileUtils.isValidPath(textField.getText());
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
    // Reached only after an exception, so a failed check counts as invalid.
    return false;
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if ((e.getSource() == button))
      {
        String path = FileChooser.choosePath();
        
        try
        {
          // A null path leaves the text untouched; otherwise setText fires the document listeners,
          // which recolor and notify.
          if (path != null)
            textField.setText(path);
        }
        finally
        {
        }
      }
    } // end try
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  protected void updateBackground()
  {
    try
    {
      if (enabled)
      {
        if (!isValid())
        {
          textField.setBackground(invalidColor);
        }
        else
        {
          textField.setBackground(Color.white);
        }
      }
      else
      {
        textField.setBackground(Color.white);
      }    
    } // end try
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void insertUpdate(DocumentEvent e)
  {
    try
    {
      updateBackground();
      // The field is recolored before listeners are notified.
      dispatcher.fireChange(this,null);
    } // end try
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }    
  }

  public void removeUpdate(DocumentEvent e)
  {
    try
    {
      updateBackground();
      dispatcher.fireChange(this,null);
    } // end try
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }    
  }

  public void changedUpdate(DocumentEvent e)
  {
    try
    {
      // Attribute changes are handled the same way as insertions and removals.
      updateBackground();
      dispatcher.fireChange(this,null);
    } // end try
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }    
  }
}
