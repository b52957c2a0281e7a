/*
 * A modal progress dialog that, once shown, waits three ticks of a 100 ms timer and then hands its
 * report task to the thread pool of the application's process queue, with itself as the progress
 * listener, and closes. Because an application-modal dialog's setVisible call blocks until the
 * dialog is disposed, the constructor does not return until that submission has happened.
 * setProgress maps a percentage onto the bar's 0–1000 scale and setMessage updates the text line,
 * and both repaint at once. Exceptions are logged rather than propagated, and console text comes
 * from a masked table decoded when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ProgressDialog2
   extends JDialog
   implements ActionListener, ProgressListener2
{
   /**
    * Its range is set to 0–1000 in the constructor so that tenths of a percent can be shown.
    */
   protected JProgressBar progressBar = new JProgressBar();
   protected JTextField messageField = new JTextField("");
   
   /**
    * Submitted at most once, from the timer handler after the third tick.
    */
   protected ReportTask task;
   /**
    * Set before the task is submitted; the else branch in actionPerformed relies on it to close
    * the dialog without submitting a second time.
    */
   protected boolean submitted = false;
   /**
    * Fires every 100 ms with this dialog as its listener; actionPerformed ignores events from any
    * other source.
    */
   protected Timer timer = new Timer(100, this);
   protected int ticks = 0;
   
   /*
   -------------------------------------------------------------------
   */
   /**
    * Constructs a modal dialog with a message field and a progress bar.
    */
   public ProgressDialog2(ReportTask t,String title)
   {
      try
      {
         task = t;
         
         getContentPane().setLayout(new BorderLayout());
         
         BoxPanel contentPanel = new BoxPanel(Orientation.Vertical, 
                                            3,
                                            null);
         
         contentPanel.addComponent(messageField, 0);
         contentPanel.addComponent(progressBar, 0);
         
         progressBar.setMinimum(0);
         progressBar.setMaximum(1000);
         this.getContentPane().add(contentPanel, BorderLayout.CENTER);
         
         
         // The timer must start before setVisible, because the modal setVisible call does not
         // return while the dialog is open; if it were started afterwards, no tick would run and
         // the dialog would never close itself.
         timer.start();
         
         setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
         
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         pack();
         
         // Adds 300 pixels to the packed width so that longer messages fit in the text field.
         this.setSize(this.getSize().width + 300,this.getSize().height);
         setTitle(title);
         setLocationRelativeTo(null);
         
         setVisible(true);
         requestFocus();  
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }

   @Override
   public void setProgress(double value)
   {
      // Example: 42.57 becomes 425 on the bar, 150 is capped to 99.99 and shows as 999, and -3
      // shows as 0, so the bar never reaches its maximum of 1000.
      try
      {
         // keep the value between 0 and 99.99
         double val = Math.min(Math.max(value,0),99.99);
         
         // multiply by 10 to include in 0-1000 range of progressBar
         progressBar.setValue((int)(val * 10.0));
         // Repaints a fixed 500×30 area right away instead of waiting for a queued repaint.
         progressBar.paintImmediately(0, 0, 500, 30);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   public void setMessage(String text)
   {
      try
      {
         messageField.setText(text);
         // Repaints at once, in the same way as setProgress.
         messageField.paintImmediately(0, 0, 500, 30);
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
     
   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         // only responding to the timer
         if (e.getSource() != timer)
            return;
         
         // Logs the current tick count after a prefix from the decoded table.
         System.out.println(s[1] + ticks);
         ticks++;
         
         // wait a few timer ticks before submitting the task
         if (ticks >= 3)
         {
            // After three ticks, about 300 ms, the timer is stopped and dropped; any event still
            // queued from it then fails the source check and returns early.
            timer.stop();
            timer = null;
            
            if (!submitted)
            {
               try
               {
                  submitted = true;
                  
                  // use the process queue
                  ProcessQueue3 pq = AppContext3.getInstance().getProcessQueue();
                  ThreadPool3 tp = pq.getThreadPool();
                  // Passes this dialog as the ProgressListener2, so the task reports through
                  // setProgress.
                  task.submit(tp, this);
                  
                  
                  System.out.println(s[0]);
                  dispose();  
               }
               catch (Exception ex)
               {
                  // Rethrown so that the outer catch logs it.
                  throw ex;
               }
            }
            else 
            {
               try
               {
                  System.out.println(s[2]);
                  dispose();
               }
               catch (Exception ex)
               {
                  throw ex; 
               }  
            }
         }
      }
      catch (Exception ex)
      {
         ErrorLogger.log(ex);
      }
   }
   
   /*
   -----------------------------------------------------------------------
   -----------------------------------------------------------------------
   static
   */
   // strings are stored masked with a repeating five-value XOR key
   private static String[] decode(String[] values)
   {
      // The key restarts at position 0 for each string; every result goes into its own slot and is
      // interned.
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
                  mask = 94;
                  break;
               case 1:
                  mask = 78;
                  break;
               case 2:
                  mask = 74;
                  break;
               case 3:
                  mask = 48;
                  break;
               default:
                  mask = 109;
                  break;
            }
            chars[k] = (char)(chars[k] ^ mask);
         }
         result[n] = new String(chars).intern();
      }
      return result;
   }

   /**
    * Decoded once when the class loads; entries 0 to 2 serve as console prefixes.
    */
   private static final String s[] = decode(new String[] {
      "",
      "",
      "",
      ""});
   
}
