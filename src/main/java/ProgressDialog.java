/*
 * Shows a modal progress window that starts the work held in an Owner model and watches it until
 * it finishes. The constructor lays out a WorkerProgressPanel above a disabled close button, gives
 * the task registry to the model and starts a one-second Swing timer. Each timer tick and each
 * close-button click arrive in actionPerformed. The second tick launches the model, later ticks
 * refresh the panel while the model is alive, and the first tick that finds it finished refreshes
 * once more, stops the timer and disposes the window.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener
{
    /**
     * Fires every 1000 ms with this dialog as listener, so each tick arrives in actionPerformed
     * and is told apart from button clicks by its source.
     */
    protected javax.swing.Timer   timer = new javax.swing.Timer( 1000, this);
    /**
     * Set to true just before model.launch() runs on the second tick; once it is true, later ticks
     * only poll the model and never launch it again.
     */
    protected boolean   cancelled = false;
    /**
     * Counts timer ticks; tick 1 is skipped, so the launch happens on tick 2, about two seconds
     * after the timer starts.
     */
    protected int       ticks = 0;
    protected WorkerProgressPanel progressPanel;
    protected JButton   closeButton = new JButton( strings[2]);
    
    protected Owner model;

    public static boolean verbose = false;
    

    public ProgressDialog( TaskRegistry registryIn)
    {
        try
        {
            this.getContentPane().setLayout( new BorderLayout());
            this.model = new Owner();

            this.progressPanel = new WorkerProgressPanel( model);
            this.getContentPane().add( this.progressPanel, BorderLayout.CENTER);
            BoxPanel buttonBox = new BoxPanel( Orientation.Horizontal, 3, null);
            buttonBox.addGap( 10);
            buttonBox.addItem( closeButton, 0);
            buttonBox.addGap( 10);

            this.closeButton.setEnabled( false);
            this.closeButton.addActionListener( this);
            this.getContentPane().add( buttonBox, BorderLayout.SOUTH);

            // A null registry falls back to the application-wide registry from AppContext3, which
            // both the model and the size calculation below then use.
            if( registryIn==null)
                registryIn=AppContext3.getInstance().getTaskRegistry();

            this.model.setRegistry( registryIn);
            // The timer must start before setVisible, because showing an application-modal dialog
            // blocks this constructor until the dialog is disposed; ticks are still delivered
            // while it waits.
            this.timer.start();
            // Height grows by 14 pixels per registered task on a base of 450, so 10 tasks give a
            // 700 by 590 dialog.
            this.setSize( 700, 450+14*registryIn.getTaskCount());
            this.setLocationRelativeTo( null);
            this.setTitle( strings[0]+AppContext3.getInstance().getDocumentTitle());
            this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE);
            this.setModalityType( ModalityType.APPLICATION_MODAL);
            this.setVisible( true);
            this.requestFocus();
        } // try
        catch( Exception e)
        {
            // Any setup failure is logged and the dialog is left as far as it got; a failure
            // before setVisible means it is never shown.
            ErrorLogger.log( e);
        } // catch
    } // constructor
    
    /**
     * Same setup as the first constructor, except that the caller's title is appended to table
     * entry 0 instead of the document title.
     */
    public ProgressDialog( TaskRegistry registryIn, String title)
    {
        try
        {
            this.getContentPane().setLayout( new BorderLayout());
            this.model = new Owner();

            this.progressPanel = new WorkerProgressPanel( model);
            this.getContentPane().add( this.progressPanel, BorderLayout.CENTER);
            BoxPanel buttonBox = new BoxPanel( Orientation.Horizontal, 3, null);
            buttonBox.addGap( 10);
            buttonBox.addItem( closeButton, 0);
            buttonBox.addGap( 10);

            this.closeButton.setEnabled( false);
            this.closeButton.addActionListener( this);
            this.getContentPane().add( buttonBox, BorderLayout.SOUTH);

            if( registryIn==null)
                registryIn=AppContext3.getInstance().getTaskRegistry();

            this.model.setRegistry( registryIn);
            this.timer.start();
            this.setSize( 700, 450+14*registryIn.getTaskCount());
            this.setLocationRelativeTo( null);
            this.setTitle( strings[0]+title);
            this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE);
            this.setModalityType( ModalityType.APPLICATION_MODAL);
            this.setVisible( true);
            this.requestFocus();
        } // try
        catch( Exception e)
        {
            ErrorLogger.log( e);
        } // catch
    } // constructor

    /**
     * A tick that finds the model launched but neither alive nor finished passes every branch and
     * does nothing, so polling simply continues until isFinished reports true.
     */
    public void actionPerformed( ActionEvent event)
    {
        try
        {
            // if the timer generated the event ...
            if( event.getSource() == this.timer)
            {
                // increment the tick count
                this.ticks++;
                
                // if not past the first tick ...
                if( this.ticks <= 1)
                {
                    // do nothing
                    return;
                } // if
                // if the model has not been launched yet ...
                if( !this.cancelled)
                {
                    // print a status message
                    System.out.println( strings[5]);
                    
                    // raise the flag
                    this.cancelled = true;
                    
                    // launch the model
                    this.model.launch();
                    
                    // Returning here leaves the first status poll for the next tick, one full
                    // interval after the launch.
                    return;
                } // if
                // if the model is still running ...
                else if( this.model.isAlive())
                {
                    // update the progress panel
                    this.progressPanel.refreshStatus();
                    
                    // wait for the next tick
                    return;
                } // if
                // if the model has finished ...
                else if( this.model.isFinished())
                {
                    // print a status message
                    System.out.println( strings[4]);
                    
                    // refresh the status information
                    this.progressPanel.refreshStatus();
                    
                    // stop the timer
                    this.timer.stop();
                    
                    // enable the close button
                    this.closeButton.setEnabled( true);
                    
                    // dispose of the dialog
                    this.dispose();
                    
                    // return from the method
                    return;
                } // else
            } // if
            // if the close button was pushed ...
            else if( event.getSource() == this.closeButton)
            {
                // dispose of the dialog
                this.dispose();
            } // else if
        } // try
        catch( Exception e)
        {
            // Exceptions are logged per event and the timer keeps running, so the next tick goes
            // through the same checks again.
            ErrorLogger.log( e);
        } // catch
    } // actionPerformed
    
    /**
     * Holds the six decoded texts, filled once by the static initializer below.
     */
    private static final String[] strings;
    // decodes the XOR-masked string table
    static{
    // Six slots: the default case fills slot 0 on the first pass, and cases 0 to 4 fill slots 1 to
    // 5, with case 4 leaving the loop.
    final String[] s = new String[6];
    String k="";
    int c=0;
    int v=-1;
    decode:
    for(;;){
    char[] a=k.toCharArray();
    for(int j=0;j<a.length;j++){
        int q;
        // The mask repeats every five characters; character 7, for example, uses 7 % 5 = 2 and is
        // XORed with 0x32.
        switch (j%5) {
            case 0:  q = 0x3b; break;
            case 1:  q = 0x23; break;
            case 2:  q = 0x32; break;
            case 3:  q = 0x7c; break;
            default: q = 0x7e; break;
        }
        a[j]^=(char)q;
    }
    k=new String(a).intern();
    // v is the state: -1 before the first text, then 0 to 4, each case storing the current text,
    // clearing k and moving to the next state.
    switch(v){
    case 0:s[c++]=k;v=1;k="";continue;
    case 1:s[c++]=k;v=2;k="";continue;
    case 2:s[c++]=k;v=3;k="";continue;
    case 3:s[c++]=k;v=4;k="";continue;
    case 4:s[c++]=k;break decode;
    default:s[c++]=k;v=0;k="";continue;
    }
    }
    strings=s;
    }
}
