/*
 * Builds the control panel for a background worker of type Owner: a table bound to the worker's
 * table model, a form of five status labels plus a progress bar, and start and stop buttons that
 * forward to startWork and stopWork. refreshStatus pulls state from the worker's Channel and
 * copies it into these components, and it is the only method here that changes the display after
 * construction. While the worker is alive it mirrors channel texts and progress; once the worker
 * has finished it clears the display a single time, guarded by the finished field.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class WorkerProgressPanel extends BoxPanel implements ActionListener {
   private static final String[] strings;

   static {
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
      String[] table = new String[9];

      for(int entry = 0; entry < encoded.length; ++entry) {
         char[] chars = encoded[entry].toCharArray();
         int index = 0;

         // XOR with a five-byte key; the first character is always decoded
         while(index < chars.length) {
            int key;
            switch(index % 5) {
            case 0:
               key = 101;
               break;
            case 1:
               key = 47;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 91;
               break;
            default:
               key = 86;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
         }

         table[entry] = (new String(chars)).intern();
      }

      strings = table;
   }

   protected Owner worker;
   protected ScrollableTablePane table = new ScrollableTablePane();
   protected JProgressBar progressBar = new JProgressBar();
   protected JLabel firstLabel = new JLabel("", 0);
   protected JLabel secondLabel = new JLabel("", 0);
   protected JLabel thirdLabel = new JLabel("", 0);
   protected JLabel fourthLabel = new JLabel("", 0);
   protected JLabel fifthLabel = new JLabel("", 0);
   protected JButton startButton;
   protected JButton stopButton;
   /**
    * Set once the post-finish reset has run and never cleared, so that reset happens at most once
    * per panel.
    */
   protected boolean finished;

   public WorkerProgressPanel(Owner worker) {
      super(Orientation.Vertical, 3, null);
      this.startButton = new JButton(strings[7]);
      this.stopButton = new JButton(strings[4]);
      this.finished = false;

      try {
         this.worker = worker;
         this.add(this.table, 10);
         // The table shows the worker's own model, so fireTableDataChanged on that model in
         // refreshStatus repaints this view.
         this.table.getTable().setModel(worker.getTableModel());
         // Auto-resize off keeps each column at least at the minimum widths set next instead of
         // squeezing them into the viewport; the column indices come from the worker.
         this.table.getTable().setAutoResizeMode(0);
         this.table.getTable().getColumnModel().getColumn(worker.nameColumn).setMinWidth(180);
         this.table.getTable().getColumnModel().getColumn(worker.pathColumn).setMinWidth(180);
         this.table.getTable().getColumnModel().getColumn(worker.typeColumn).setMinWidth(130);
         this.table.getTable().getColumnModel().getColumn(worker.sizeColumn).setMinWidth(80);
         this.firstLabel.setBorder(BorderFactory.createRaisedBevelBorder());
         this.firstLabel.setForeground(Color.blue);
         this.progressBar.setMinimum(0);
         // A range of 0 to 1000 gives steps of a tenth for progress values from 0 to 100, as
         // refreshStatus scales them.
         this.progressBar.setMaximum(1000);
         this.progressBar.setStringPainted(true);
         FormLayout form = this.newFormLayout(3, null, 0);
         // Each row puts a caption in column 0 and its value component in column 1, and row
         // advances after every pair.
         int row = 0;
         form.addLabel(strings[6], row, 0, 3, 4);
         form.add(this.firstLabel, row, 1, 1.0D, 10.0D);
         ++row;
         form.addLabel(strings[3], row, 0, 3, 4);
         form.add(this.secondLabel, row, 1, 1.0D, 10.0D);
         ++row;
         form.addLabel(strings[3], row, 0, 3, 4);
         form.add(this.thirdLabel, row, 1, 1.0D, 10.0D);
         ++row;
         form.addLabel(strings[8], row, 0, 3, 4);
         form.add(this.fourthLabel, row, 1, 1.0D, 10.0D);
         ++row;
         form.addLabel(strings[2], row, 0, 3, 4);
         form.add(this.fifthLabel, row, 1, 1.0D, 10.0D);
         ++row;
         form.addLabel(strings[5], row, 0, 3, 4);
         form.add(this.progressBar, row, 1, 1.0D, 10.0D);
         ++row;
         FontUtil.applyFontToChildren(form, 2, null, true);
         this.startButton.addActionListener(this);
         this.stopButton.addActionListener(this);
         BoxPanel buttons = this.newBoxPanel(Orientation.Horizontal, 3, null, 0);
         buttons.add(this.startButton, 0);
         buttons.add(this.stopButton, 0);
         buttons.setSpacing(10);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   /**
    * Forwards button clicks to the worker; events from any other source do nothing.
    */
   public void actionPerformed(ActionEvent event) {
      try {
         if (event.getSource() == this.startButton) {
            this.worker.startWork();
            return;
         }

         if (event.getSource() != this.stopButton) {
            return;
         }

         this.worker.stopWork();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void refreshStatus() {
      try {
         Channel channel = this.worker.getChannel();
         this.startButton.setEnabled(this.worker.isAlive());
         this.stopButton.setEnabled(this.worker.isAlive());
         // The refresh flag is cleared right after firing, so each request repaints the table
         // once.
         if (channel.needsRefresh()) {
            this.worker.getTableModel().fireTableDataChanged();
            channel.setNeedsRefresh(false);
         }

         if (this.worker.isAlive()) {
            // Slots 0, 2 and 3 are copied only when set, so a label keeps its last text while its
            // slot is unset; the status and detail labels below are overwritten on every call.
            if (channel.isSet(0)) {
               this.firstLabel.setText(channel.getText(0));
            }

            if (channel.isSet(2)) {
               this.secondLabel.setText(channel.getText(2));
            }

            if (channel.isSet(3)) {
               this.thirdLabel.setText(channel.getText(3));
            }

            this.fourthLabel.setText(channel.getStatusText());
            this.fifthLabel.setText(channel.getDetailText());
            if (channel.hasProgress()) {
               // Progress 45.67 gives 456, shown as "45.6"; -3 clamps to 0, and 120 clamps to
               // 1000, shown as "100.0".
               int progress = (int)(10.0D * channel.getProgress());
               int value = Math.min(Math.max(progress, 0), 1000);
               this.progressBar.setValue(value);
               this.progressBar.setString(Double.toString((double)value / 10.0D) + "");
            }

            return;
         }

         // reset the display once after the worker has finished
         if (this.worker.isFinished() && !this.finished) {
            this.finished = true;
            Thread.State state = this.worker.getState();
            // Prints the worker's final Thread.State name to standard output after a prefix from
            // the string table.
            System.out.println(strings[1] + state.name());
            this.progressBar.setValue(0);
            this.secondLabel.setText("");
            this.thirdLabel.setText("");
            this.fourthLabel.setText("");
            // Puts a text from the string table into the first label, then refreshes the table
            // once more.
            this.firstLabel.setText(strings[0]);
            this.worker.getTableModel().fireTableDataChanged();
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
