/*
 * Shows free heap memory in a label refreshed every five seconds by a Swing Timer that the
 * constructor starts. The constructor adds a row of bevelled labels, of which only the first is
 * written by actionPerformed, colored red below 50 MB and blue otherwise.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

public class MemoryMonitorPanel extends BoxPanel implements ActionListener {
   private static final String format;

   static {
      char[] chars = "".toCharArray();
      int index = 0;

      // XOR with a five-byte key; the first character is always decoded
      while(index < chars.length) {
         int key;
         switch(index % 5) {
         case 0:
            key = 12;
            break;
         case 1:
            key = 74;
            break;
         case 2:
            key = 9;
            break;
         case 3:
            key = 108;
            break;
         default:
            key = 49;
         }

         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      format = (new String(chars)).intern();
   }

   protected Timer timer;
   protected ArrayList<JLabel> memoryLabels;

   public MemoryMonitorPanel(int count) {
      super(Orientation.Horizontal, 0, null);
      // A Swing Timer fires on the event dispatch thread every 5000 ms with this panel as
      // listener, so the label updates need no hand-off to that thread.
      this.timer = new Timer(5000, this);
      this.memoryLabels = new ArrayList();
      int guard = GuardFlags.guard;

      try {
         int index = 0;

         while(index < count) {
            JLabel label = new JLabel();
            label.setBorder(BorderFactory.createRaisedBevelBorder());
            this.add(label, 8);
            this.memoryLabels.add(label);
            ++index;
            if (guard != 0) {
               break;
            }
         }

         this.timer.start();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void actionPerformed(ActionEvent event) {
      try {
         if (event.getSource() == this.timer) {
            System.currentTimeMillis();
            // Requests a collection first so the reading reflects reclaimed garbage rather than
            // the heap's momentary state.
            System.gc();
            System.currentTimeMillis();
            // freeMemory counts unused bytes in the current heap only, divided by a decimal
            // million: 73,400,000 bytes shows as 73.
            long freeMegabytes = Runtime.getRuntime().freeMemory() / 1000000L;
            String text = String.format(format, Long.valueOf(freeMegabytes));
            // With a count of 0 there is no label, so get(0) throws into the catch below, which
            // only logs.
            this.memoryLabels.get(0).setText(text);
            // highlight when free memory runs low
            if (freeMegabytes < 50L) {
               this.memoryLabels.get(0).setForeground(Color.red);
               if (GuardFlags.guard == 0) {
                  return;
               }
            }

            this.memoryLabels.get(0).setForeground(Color.blue);
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
