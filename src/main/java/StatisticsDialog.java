/*
 * Presents a modal dialog that removes the mean of one chosen column from two data tables. The
 * constructor lays out a column list, a settings form and Calculate and Cancel buttons, then fills
 * the list from the data store. Calculate sums the column's unflagged values over the
 * application's first and second tables into shared fields and divides once for a single mean. It
 * then subtracts that mean from the same rows of both tables, writes both tables back to the store
 * keyed by the column name, refreshes the application and closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class StatisticsDialog extends JDialog implements    ChangeListener3,
                                                            ActionListener
{
    /**
     * Application context, fetched once in the constructor and used later for the two tables and
     * the final refresh.
     */
    protected AppContext3       app;
    protected JButton           cancelButton = new JButton( strings[9]);
    protected JButton           calculateButton = new JButton( strings[6]);
    protected ItemComboBox      listPanel = new ItemComboBox();
    protected JTextField        nameField = new JTextField( strings[1]);
    protected JTextField        valueField = new JTextField( strings[8]);
    protected JLabel            statusLabel = new JLabel( strings[2]);
    
    // count starts just above zero so the average never divides by zero
    protected double total = 0, average = 0, count = 1e-40;                                        

    public StatisticsDialog()
    {
        try
        {
            this.app = AppContext3.getInstance();

            this.getContentPane().setLayout( new BorderLayout());

            BoxPanel      useBox = new BoxPanel( Orientation.Vertical, 3, null);
            BoxPanel      listBox = useBox.addBox( Orientation.Vertical, 3, strings[7], 0);
            listBox.addItem( this.listPanel, 0);
            listBox.addItem( this.statusLabel, 0);
            // The selection is read only when Calculate runs, through getSelectedValue.
            this.listPanel.getListeners().addListener( this);
            this.listPanel.selectItem( strings[4]);
            BoxPanel      settingsBox = useBox.addBox( Orientation.Vertical, 3, strings[5], 0);
            String          description = strings[12];
            JLabel          descriptionLabel = new JLabel( description);
            settingsBox.addItem( descriptionLabel, 0);
            FormLayout settingsGrid = settingsBox.addGrid( 3, 0);
            settingsGrid.addRow( 0, new JLabel( strings[10]), this.nameField);
            settingsGrid.addRow( 1, new JLabel( strings[0]), this.valueField);

            BoxPanel      buttonBox = new BoxPanel( Orientation.Horizontal, 3, null);

            buttonBox.addGap( 10);
            buttonBox.addItem( this.calculateButton, 0);
            buttonBox.addItem( this.cancelButton, 0);
            buttonBox.addGap( 10);

            this.calculateButton.addActionListener( this);
            this.cancelButton.addActionListener( this);
            this.getContentPane().add( useBox, BorderLayout.CENTER);
            this.getContentPane().add( buttonBox, BorderLayout.SOUTH);
            this.setModalityType( ModalityType.APPLICATION_MODAL);
            this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE);
            this.pack();
            // populateList catches and logs its own failures, so the dialog is still shown when
            // the store cannot supply column names.
            this.populateList();
            this.setTitle( strings[6]);
            this.setLocationRelativeTo( null);
            this.setVisible( true);
            this.requestFocus();
        } // try
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    } // constructor
    
    /**
     * The list is enabled only when a header list comes back; the branch that runs asks the store
     * for the column names shared by the two sources named by table entries 15 and 14.
     */
    protected void populateList()
    {
        try
        {
            boolean          xyz = true;
            boolean          w = true;
            ArrayList<String> availableHeaders = null;
            if (xyz && !w)
                availableHeaders = this.getStore().getColumnNames(strings[14]);
            if (!xyz && w)
                availableHeaders = this.getStore().getColumnNames(strings[15]);
            if (xyz && w)
                availableHeaders = this.getStore().getSharedColumnNames(strings[15], strings[14]);
            this.listPanel.setEnabled(availableHeaders != null);
            if (availableHeaders != null)
                this.listPanel.setItems(availableHeaders);
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }
    
    public void onChanged( Object oldValue, Object newValue)
    {
    }
    
    /**
     * Adds each value of the selected column whose row is not flagged in the column named by table
     * entry 13, and counts those rows; a table without the selected column adds nothing.
     */
    protected void sumValues( DataTable table)
    {
        try
        {
            String      listHeader = this.listPanel.getSelectedValue();
            int         d_index;
            int         e_index;
            
            if( !table.hasColumn( listHeader))
                return;
            d_index = table.getColumnIndex( listHeader);
            e_index = table.getColumnIndex( strings[13]);
            
            for(int i = 0; i < table.getRowCount(); i++)
            {
                  // Flagged rows are left out of both total and count, so they do not affect the
                  // mean.
                  if( !table.getFlag(i, e_index))
                {
                    total += table.getDouble( i, d_index);
                    count++;
                }
            }
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }
    
    /**
     * Subtracts the current average from the selected column in each unflagged row, using the same
     * flag column as sumValues so that exactly the summed rows are shifted.
     */
    protected void subtractAverage( DataTable table)
    {
        try
        {
            String      listHeader = this.listPanel.getSelectedValue();
            int         d_index;
            int         newIndex;
            
            if( !table.hasColumn( listHeader))
                return;

            d_index = table.getColumnIndex( listHeader);
            newIndex = table.getColumnIndex( strings[13]);
            
            for(int i = 0; i < table.getRowCount(); i++)
                if( !table.getFlag(i, newIndex))
                    table.setDouble( i, d_index, table.getDouble( i, d_index) - average);
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }    
    
    /**
     * Both tables must be summed before the single division and shifted after it; the sums
     * accumulate in fields, so both tables share one mean. For example, unflagged values 1 and 3
     * in the first table and 5 in the second give total 9, count about 3 and mean 3, leaving -2, 0
     * and 2. If every row is flagged, the mean is 0 and no value changes.
     */
    protected void computeAverages()
    {
        try
        {
            sumValues(this.app.getFirstTable());
            sumValues(this.app.getSecondTable());
            
            average = total/count;
            
            subtractAverage(this.app.getFirstTable());
            subtractAverage(this.app.getSecondTable());

            String key = listPanel.getSelectedValue();
            // Both shifted tables are pushed back to the store under the selected column name
            // before the refresh.
            this.getStore().update(this.app.getFirstTable(), key);
            this.getStore().update(this.app.getSecondTable(), key);
            
            this.app.refresh();
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
        // Kept in its own try so that the default cursor is restored even when the calculation
        // above has failed and been logged.
        try
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        catch(Exception e)
        {ErrorLogger.log( e);}
    }
    
    /**
     * Returns null after logging when the context cannot supply a store; callers then fail inside
     * their own try blocks and log that too.
     */
    protected DataStore getStore()
    {
        try
        {
            return AppContext3.getInstance().getDataStore();
        } // try
        catch( Exception exception)
        {
            // log any exceptions
            ErrorLogger.log( exception);
            
            return null;
        } // catch
    } // getStore 
    
    /**
     * Calculate runs the whole computation on the event thread before disposing, so the dialog
     * stays open until the tables are updated.
     */
    public void actionPerformed( ActionEvent event)
    {
        try
        {
            if( event.getSource() == this.calculateButton)
            {
                this.computeAverages();
                this.dispose();
                return;
            }
            else if( event.getSource() == this.cancelButton)
            {
                this.dispose();
                return;
            }
        }
        catch( Exception exception)
        { ErrorLogger.log( exception);}
    }
 
    /**
     * Holds the sixteen decoded texts, filled once by the static initializer below.
     */
    private static final String[] strings;
    // decodes the XOR-masked string table
    static{
    // Sixteen slots: the default case fills slot 0, and cases 0 to 14 fill slots 1 to 15, with
    // case 14 ending the loop.
    final String[] s = new String[16];
    String k="";
    int c=0;
    int v=-1;
    decode:
    for(;;){
    char[] a=k.toCharArray();
    for(int j=0;j<a.length;j++){
        int q;
        // The mask repeats every five characters; character 12 uses 12 % 5 = 2 and so the key
        // 0x7b.
        switch (j%5) {
            case 0:  q = 0x2d; break;
            case 1:  q = 0x3d; break;
            case 2:  q = 0x7b; break;
            case 3:  q = 0x39; break;
            default: q = 0x74; break;
        }
        a[j]^=(char)q;
    }
    k=new String(a).intern();
    switch(v){
    case 0:s[c++]=k;v=1;k="";continue;
    case 1:s[c++]=k;v=2;k="";continue;
    case 2:s[c++]=k;v=3;k="";continue;
    case 3:s[c++]=k;v=4;k="";continue;
    case 4:s[c++]=k;v=5;k="";continue;
    case 5:s[c++]=k;v=6;k="";continue;
    case 6:s[c++]=k;v=7;k="";continue;
    case 7:s[c++]=k;v=8;k="";continue;
    case 8:s[c++]=k;v=9;k="";continue;
    case 9:s[c++]=k;v=10;k="";continue;
    case 10:s[c++]=k;v=11;k="";continue;
    case 11:s[c++]=k;v=12;k="";continue;
    case 12:s[c++]=k;v=13;k="";continue;
    case 13:s[c++]=k;v=14;k="";continue;
    case 14:s[c++]=k;break decode;
    default:s[c++]=k;v=0;k="";continue;
    }
    }
    strings=s;
    }
}
