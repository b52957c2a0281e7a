/*
 * Shows the items of an EntryList as a titled, scrollable JList and reports selection changes
 * through a ChangeDispatcher. setEntries rebuilds the list model from the entry list's display
 * texts and can carry the old index over, while selectIndex, selectByKey and selectByValue select
 * from code. The ignoreSelection flag is shared by these methods and valueChanged: it is raised
 * around code-driven selection so valueChanged stays silent, and the search methods fire the
 * dispatcher themselves, giving one notification per call. The flag starts raised, so clicks are
 * not reported until selectIndex or setEntries has completed once.
 */
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class EntryListPanel extends BoxPanel implements ListSelectionListener {
   /**
    * Two-entry table built once in the static initializer; entry 1 is the initial title text and
    * entry 0 goes to the BoxPanel constructor.
    */
   private static final String[] strings;

   static {
      String[] encoded = new String[]{"", ""};
      String[] table = new String[2];

      for(int entry = 0; entry < encoded.length; ++entry) {
         char[] chars = encoded[entry].toCharArray();
         int index = 0;

         // XOR with a five-byte key; the first character is always decoded
         while(index < chars.length) {
            int key;
            switch(index % 5) {
            case 0:
               key = 71;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 124;
               break;
            case 3:
               key = 58;
               break;
            default:
               key = 62;
            }

            chars[index] = (char)(chars[index] ^ key);
            ++index;
         }

         table[entry] = (new String(chars)).intern();
      }

      strings = table;
   }

   protected JLabel titleLabel = new JLabel(strings[1], 0);
   protected JList<String> list = new JList();
   protected boolean ignoreSelection = true;
   protected ChangeDispatcher selectionDispatcher = new ChangeDispatcher();
   /**
    * Searched by selectByKey and selectByValue; it is null until setEntries runs, and a search
    * before then throws inside the try and is only logged.
    */
   protected EntryList entries;

   public ChangeDispatcher getSelectionDispatcher() {
      return this.selectionDispatcher;
   }

   public EntryListPanel() {
      super(Orientation.Vertical, 3, strings[0]);

      try {
         this.add(this.titleLabel, 0);
         this.add(new JScrollPane(this.list), 100);
         this.list.addListSelectionListener(this);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void selectIndex(int index) {
      try {
         // Indices out of range, including -1 and any index on an empty model, leave the selection
         // unchanged.
         if (index < 0 || index >= this.list.getModel().getSize()) {
            return;
         }

         // suppress the listener while selecting programmatically
         this.ignoreSelection = true;
         this.list.setSelectedIndex(index);
         this.ignoreSelection = false;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public int getSelectedIndex() {
      try {
         // An empty model reports 0 rather than -1, while a filled list with nothing selected
         // returns -1, so a result of 0 does not prove a valid item.
         if (this.list.getModel().getSize() < 1) {
            return 0;
         }

         return this.list.getSelectedIndex();
      } catch (Exception e) {
         ErrorLogger.log(e);
         return 0;
      }
   }

   public void valueChanged(ListSelectionEvent event) {
      try {
         if (this.ignoreSelection) {
            return;
         }

         // Skips intermediate events while a drag is still adjusting, so listeners see only the
         // settled selection.
         if (event.getValueIsAdjusting()) {
            return;
         }

         this.selectionDispatcher.fire(this, null);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void selectByKey(int key) {
      int debug = ConverterApp.DEBUG;

      try {
         int index = 0;

         // Linear scan from the first item that continues while the captured DEBUG value is zero;
         // the bound check comes first, so an empty list returns without selecting or firing.
         do {
            if (index >= this.entries.items.size()) {
               return;
            }

            if (ItemComboBox.matchesKey(((ListEntry)this.entries.items.get(index)).key, key)) {
               this.selectIndex(index);
               // selectIndex kept valueChanged silent, so this explicit fire is the single
               // notification, and only the first matching entry is ever selected.
               this.selectionDispatcher.fire(this, null);
               return;
            }

            ++index;
         } while(debug == 0);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void selectByValue(int value) {
      int debug = ConverterApp.DEBUG;

      try {
         int index = 0;

         do {
            if (index >= this.entries.items.size()) {
               return;
            }

            if (ItemComboBox.matchesValue(((ListEntry)this.entries.items.get(index)).key, value)) {
               this.selectIndex(index);
               this.selectionDispatcher.fire(this, null);
               return;
            }

            ++index;
         } while(debug == 0);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void setEntries(EntryList entries, boolean keepSelection) {
      int debug = ConverterApp.DEBUG;

      try {
         this.entries = entries;
         this.ignoreSelection = true;
         // Sentinel below any real index meaning nothing to restore; it remains when keepSelection
         // is false or the old list was empty.
         int selected = -9999;
         if (keepSelection) {
            try {
               if (this.list.getModel().getSize() >= 1) {
                  selected = this.list.getSelectedIndex();
               }
            } catch (Exception e) {
               throw e;
            }
         }

         this.titleLabel.setText(entries.title);
         DefaultListModel model = new DefaultListModel();
         int index = 0;

         while(index < entries.items.size()) {
            // Model positions match entries.items positions, which lets the search methods pass an
            // items index straight to selectIndex.
            model.addElement(entries.getDisplayText(index));
            ++index;
            if (debug != 0) {
               break;
            }
         }

         try {
            this.list.setModel(model);
            // The old index is restored only if it still fits: index 4 with a new list of 3 items
            // leaves nothing selected, while index 2 is reselected without notifying listeners
            // because ignoreSelection is still raised.
            if (selected >= 0) {
               if (selected < this.list.getModel().getSize()) {
                  this.list.setSelectedIndex(selected);
               }
            }
         } catch (Exception e) {
            throw e;
         }

         // Lowered only on success; if an exception reaches the outer catch, the flag stays raised
         // and later user selections are not reported.
         this.ignoreSelection = false;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }
}
