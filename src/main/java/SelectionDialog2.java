/*
 * A modal dialog that lists the names from a DataStore for single selection and writes the outcome
 * to AppContext3's selection field. The constructor calls setVisible(true) on a modal dialog, so
 * it returns only after the dialog closes, and the caller can read the selection right after
 * construction. Picking a name stores it and disposes the dialog. The cancel button stores null
 * and disposes it. Closing the window disposes the dialog without changing selection, so the
 * previous value remains.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection dialog.
 * Lists names so the user can select one.
 */
public class SelectionDialog2 extends JDialog implements ActionListener,
        ListSelectionListener {
    
    
    protected DataStore source;
    protected JList list;
    protected BoxPanel buttons;
    protected JButton cancelButton;
    /**
     * Must match the list rows index for index, because valueChanged maps the selected row index
     * straight into it.
     */
    protected ArrayList<String> items;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        // Each character is XORed with a five-value repeating key
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    public SelectionDialog2(Frame parent, String title,
            DataStore locs) {
        // The true argument makes the dialog modal.
        super(parent, title, true);

        this.buttons = new BoxPanel(Orientation.Horizontal, 3, null);
        this.cancelButton = new JButton(strings[2]);
        this.list = new JList();
        
        this.items = new ArrayList<String>();
        
        try {
            this.source = locs;

            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane()
                    .add(new JScrollPane(this.list), BorderLayout.CENTER);

            this.list.addListSelectionListener(this);
            this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            this.items = locs.getNames();
            // The list shows an array snapshot of items taken at this point.
            this.list.setListData(this.items.toArray());
            this.buttons.addSpacing(12);
            this.buttons.addComponent(this.cancelButton, 0);
            this.buttons.addSpacing(12);
            this.cancelButton.addActionListener(this);
            this.getContentPane().add(this.buttons, BorderLayout.SOUTH);
            this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            // Passing null to setLocationRelativeTo centres the dialog on the screen.
            this.setSize(300, 380);
            this.setLocationRelativeTo(null);
            // Must come last. On a modal dialog this call blocks until the dialog is disposed.
            this.setVisible(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
	public void valueChanged(ListSelectionEvent arg0) {
		try {
        	int idx = this.list.getSelectedIndex();
        	// The index is -1 when nothing is selected, for example when the selection is cleared,
        	// so no name is stored.
        	if (idx < 0) return;
    		AppContext3 context = AppContext3.getInstance();
    		
    		context.selection = this.items.get(idx);
	        this.dispose();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

    @Override
	public void actionPerformed(final ActionEvent earg) {
        try {
			// Only the cancel button is registered, but checking the source keeps other senders
			// from clearing the selection.
			if (earg.getSource() == this.cancelButton) {
				AppContext3 context = AppContext3.getInstance();
				
				context.selection = null;
			    this.dispose();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
    }

   
}
