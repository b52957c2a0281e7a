import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A modal dialog offers the names from the data set manager's store and loads the one chosen. open
 * clears confirmed, refills the combo box and shows the dialog; because the dialog is
 * application-modal, setVisible blocks until it is closed. OK loads the selected name under a wait
 * cursor, then sets confirmed and disposes. Cancel only disposes, which leaves confirmed false.
 * Callers read confirmed after open returns to learn whether a load happened.
 */
public class SelectionDialog extends JDialog implements  ActionListener {
	protected JButton okButton = new JButton(strings[2]);
	protected JButton cancelButton = new JButton(strings[6]);
	protected ItemComboBox nameField = new ItemComboBox();

	/**
	 * Public, so callers can check the outcome after the modal dialog closes.
	 */
	public boolean confirmed = false;

	public SelectionDialog(){
	   super();
	   try {
	  	getContentPane().setLayout(new BorderLayout());
	  	
	  	BoxPanel mainPanel = new BoxPanel(Orientation.Vertical,3, null);
	  	FormLayout formLay = mainPanel.addForm(3,0);
	  	
	  	formLay.addRow(0,new JLabel(strings[4]),nameField);
	  	nameField.selectItem(strings[5]);
	  	
	  	mainPanel.addGap(10);
	    
	  	BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal,3, null);
	  	buttonPanel.addComponent(okButton,0);
	  	buttonPanel.addComponent(cancelButton,0);
	  	
	  	okButton.addActionListener(this);
	  	cancelButton.addActionListener(this);

        buttonPanel.addGap(10); 	
	  	
	  	getContentPane().add(mainPanel, BorderLayout.CENTER);
	  	getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	  	setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
	  	setDefaultCloseOperation(HIDE_ON_CLOSE);
	    pack();
	    // The packed width is widened by 100 pixels.
	    setSize(getSize().width+100, getSize().height);
	    setTitle(strings[0]);
        setLocationRelativeTo(null);
	    } catch (Exception e) {  ErrorLogger.log(e); }
	}

	
	public void open (){
	   try {
	      // Reset on every open, so a stale true from an earlier use is not reported.
	      confirmed = false;
		  AppContext3 context = AppContext3.getInstance();
		  
		  // The names are re-read each time, so the list reflects the store's current contents.
		  ArrayList names = context.getDataSetManager().getStore().getNames();
		  nameField.setItems(names);
		  
	      setVisible(true);
	      requestFocus();
	      } catch (Exception e){  ErrorLogger.log(e);}
	 }
	
	protected boolean canConfirm(){
		return true;
	}
	
	public void actionPerformed(ActionEvent e){
	   try {
	 	if (e.getSource() == okButton){
	 		AppContext3 context = AppContext3.getInstance();
	 		context.getDataSetManager().getStore();
	 		String name = nameField.getSelectedValue();
	 		// The wait cursor covers the load. The catch block restores the default cursor if the
	 		// load throws, and confirmed then stays false.
	 		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	 		context.getDataSetManager().load(name, false);
	 		this.setCursor(Cursor.getDefaultCursor());
	 		confirmed = true;
	 		this.dispose();
	 		}
	 	if (e.getSource() == cancelButton){
	 		this.dispose();
	 		}
	   	} catch (Exception ex) { this.setCursor(Cursor.getDefaultCursor()); ErrorLogger.log(ex);}
	}
	
	private static final String[] strings;
	
	  static {
	    // Decoded once when the class loads, before the field initializers above use the table.
	    String[] encoded = { "", "", "", "", "", "", "" };
	    String[] strs = new String[encoded.length];
	    for (int index = 0; index < encoded.length; index++) {
	      strs[index] = decode(encoded[index]);
	    }
	    strings = strs;
	  }

	  /** Reverses the XOR encoding of the string table, with a key that repeats every five characters */
	  private static String decode(String text) {
	    char[] chars = text.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	      int key;
	      // Index 6, for example, uses 6 % 5 = 1 and is XORed with 87. These keys differ from
	      // those used by the other dialogs.
	      switch (i % 5) {
	        case 0: key = 20; break;
	        case 1: key = 87; break;
	        case 2: key = 105; break;
	        case 3: key = 127; break;
	        default: key = 44; break;
	      }
	      chars[i] = (char) (chars[i] ^ key);
	    }
	    // Interning makes equal decoded strings share one instance.
	    return new String(chars).intern();
	  }
}
