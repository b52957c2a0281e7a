/*
 * Modal dialog that exports chosen columns to a delimited text file: three lists offer names from
 * the data store and the catalog's column names, and the export button writes one header line and
 * then one line per catalog row. open() fills the lists, resets progress and shows the dialog,
 * which blocks the caller until the dialog is disposed or hidden; the caller can then read
 * finished. Each catalog row carries two key columns that converters map to row indices in the
 * primary and secondary tables, so each output line joins values from all three sources. Progress
 * is pushed to the bar while writing, and exceptions inside each method are caught and logged
 * rather than thrown.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * Of the progress and change callbacks, only setProgress has a body; actionPerformed handles this
 * dialog's own two buttons.
 */
public class ExportDialog2 extends JDialog implements ActionListener, ItemListener, ProgressListener2, ChangeListener3 {
  /**
   * Button labels come from the strings table, which the static initializer fills when the class
   * loads, before any instance field initializer runs.
   */
  protected JButton exportButton = new JButton(strings[9]);
  protected JButton cancelButton = new JButton(strings[16]);
  /**
   * Supplies the output file path that exportCsv reads through getPath().
   */
  protected DataBinding dataBinding;
  protected JList leftList = new JList();
  protected JList middleList = new JList();
  protected JList rightList = new JList();
  protected JProgressBar progressBar = new JProgressBar();
  /**
   * Set false by open() and true only after exportCsv has closed the file, so it stays false after
   * cancel, close or a failed export.
   */
  public boolean finished = false;
  /**
   * Backing name lists for the three JLists, set to the same objects whose arrays become the list
   * data, so an index selected in a list is also an index into its list here.
   */
  protected ArrayList<String> leftItems;
  protected ArrayList<String> middleItems;
  protected ArrayList<String> rightItems;
  /**
   * Filled by the static block below at class load; slots are read by index throughout the class.
   */
  private static final String[] strings;

  public ExportDialog2() {
    try {
      this.getContentPane().setLayout(new BorderLayout());
      BoxPanel outerPanel = new BoxPanel(Orientation.Vertical, 3, null);
      this.dataBinding = new DataBinding(false, false, 0, strings[14], null);
      this.dataBinding.editable = false;
      outerPanel.addComponent(this.dataBinding, 0);
      // Three form rows, each pairing a label with one scrolled list: left, middle, then right.
      FormLayout formLayout = outerPanel.addForm(3, null, 10);
      formLayout.place(new JLabel(strings[8]), 0, 0, 0.0, 5.0);
      formLayout.place(new JScrollPane(this.leftList), 1, 0, 10.0, 5.0);
      formLayout.place(new JLabel(strings[13]), 0, 1, 0.0, 5.0);
      formLayout.place(new JScrollPane(this.middleList), 1, 1, 10.0, 5.0);
      formLayout.place(new JLabel(strings[15]), 0, 2, 0.0, 5.0);
      formLayout.place(new JScrollPane(this.rightList), 1, 2, 10.0, 5.0);
      // A maximum of 1000 gives tenths of a percent, because setProgress multiplies a 0 to 99.99
      // percent value by 10.
      this.progressBar.setMaximum(1000);
      outerPanel.addComponent(this.progressBar, 0);
      BoxPanel boxPanel = new BoxPanel(Orientation.Horizontal, 3, null);
      boxPanel.addComponent(this.exportButton, 0);
      boxPanel.addComponent(this.cancelButton, 0);
      this.exportButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      boxPanel.addSpacing(10);
      this.getContentPane().add(outerPanel, BorderLayout.CENTER);
      this.getContentPane().add(boxPanel, BorderLayout.SOUTH);
      this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      // 1 is WindowConstants.HIDE_ON_CLOSE, so the close box hides the dialog without disposing
      // it, and open() can show it again.
      this.setDefaultCloseOperation(1);
      this.pack();
      // Adds 50 pixels of width and 400 of height to the packed size.
      this.setSize(this.getSize().width + 50, this.getSize().height + 400);
      this.setTitle(strings[12]);
      this.setLocationRelativeTo(null);
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  /**
   * Refreshes all three lists on each open(): the right list gets the catalog's column names, the
   * other two get names the data store returns for two different keys. If a step throws, the lists
   * after it keep their previous contents and item fields.
   */
  protected void loadLists() {
    try {
      this.rightItems = AppContext3.getInstance().getModel().getCatalog().getColumnNames();
      this.rightList.setListData(this.rightItems.toArray());
      this.leftItems = this.getResultStore().getNames(strings[1]);
      this.leftList.setListData(this.leftItems.toArray());
      this.middleItems = this.getResultStore().getNames(strings[0]);
      this.middleList.setListData(this.middleItems.toArray());
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  /**
   * Returns the shared data store, or null after logging if the lookup throws; loadLists then
   * throws at its getNames call and logs again.
   */
  protected DataStore getResultStore() {
    try {
      return AppContext3.getInstance().getDataStore();
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
      return null;
    }
  }

  @Override
  public void itemStateChanged(ItemEvent itemEvent) {
  }

  public void onChanged(Object oldValue, Object newValue) {
  }

  /**
   * Because the dialog is application-modal, setVisible(true) blocks, so requestFocus runs and
   * open() returns only after the user exports, cancels or closes the dialog.
   */
  public void open() {
    try {
      this.finished = false;
      this.loadLists();
      this.progressBar.setValue(0);
      this.setVisible(true);
      this.requestFocus();
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  public void onStatus(String statusText) {
  }

  @Override
  public void setProgress(double progress) {
    try {
      // Clamps before scaling so the bar never shows full: 42.5 becomes 425, -3 becomes 0, and 120
      // becomes 99.99 and then 999.
      progress = Math.min(Math.max(progress, 0.0), 99.99);
      this.progressBar.setValue((int)(progress * 10.0));
      // Paints at once because exportCsv runs inside actionPerformed on the event thread, where a
      // queued repaint would wait until the export ends; only a 500 by 30 pixel area from the
      // bar's origin is repainted.
      this.progressBar.paintImmediately(0, 0, 500, 30);
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
    }
  }

  /**
   * Turns the list's selected indices into ConfigEntry objects, resolving each name to a column
   * index and its info in the given table. The selected index is applied to ids, so ids must be
   * the list's backing data in the same order. Returns an empty list when nothing is selected and
   * null after logging if a lookup throws; a null then makes exportCsv's loops throw into its own
   * handler.
   */
  @SuppressWarnings("unchecked")
  public ArrayList<ConfigEntry> collectSelected(ArrayList<String> ids, JList<String> listBox, ColumnTable2 table) {
    boolean verbose = CodeInputPanel.verbose;
    try {
      ArrayList result = new ArrayList();
      int[] selectedIndices = listBox.getSelectedIndices();
      if (selectedIndices == null) {
        return result;
      }
      int i = 0;
      do {
        if (i >= selectedIndices.length) return result;
        ConfigEntry configEntry = new ConfigEntry(this);
        configEntry.name = ids.get(selectedIndices[i]);
        configEntry.index = table.getColumnIndex(configEntry.name);
        configEntry.info = table.getColumnInfo(configEntry.index);
        result.add(configEntry);
        ++i;
      } while (!verbose);
      return result;
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
      return null;
    }
  }

  /**
   * Same collection as the ColumnTable2 overload, resolving names against a DataTable; exportCsv
   * uses it for the primary and secondary tables.
   */
  @SuppressWarnings("unchecked")
  public ArrayList<ConfigEntry> collectSelected(ArrayList<String> items, JList<String> listBox, DataTable table) {
    boolean verbose = CodeInputPanel.verbose;
    try {
      ArrayList configEntries = new ArrayList();
      int[] selectedIndices = listBox.getSelectedIndices();
      if (selectedIndices == null) {
        return configEntries;
      }
      int i = 0;
      do {
        if (i >= selectedIndices.length) {
          return configEntries;
        }
        ConfigEntry configEntry = new ConfigEntry(this);
        configEntry.name = items.get(selectedIndices[i]);
        configEntry.index = table.getColumnIndex(configEntry.name);
        configEntry.info = table.getColumnInfo(configEntry.index);
        configEntries.add(configEntry);
        ++i;
      } while (!verbose);
      return configEntries;
    }
    catch (Exception exception) {
      ErrorLogger.log(exception);
      return null;
    }
  }

  // Writes a header line and one line per catalog row with the selected columns
  @SuppressWarnings("unchecked")
  protected void exportCsv() {
    boolean verbose = CodeInputPanel.verbose;
    try {
      AppContext3 context = AppContext3.getInstance();
      ColumnTable2 catalog = context.getModel().getCatalog();
      // These two catalog columns hold the keys that link each catalog row to one primary and one
      // secondary table row.
      int leftKeyColumn = catalog.getColumnIndex(strings[6]);
      int rightKeyColumn = catalog.getColumnIndex(strings[7]);
      DataTable left = context.getPrimaryTable();
      DataTable right = context.getSecondaryTable();
      // Each converter maps a catalog key value to a row index in its matching table.
      Converter converterLeft = context.getPrimaryIndex();
      Converter converterMiddle = context.getSecondaryIndex();
      // Middle selections resolve against the secondary table and right ones against the catalog
      // itself.
      ArrayList leftColumns = this.collectSelected(this.leftItems, this.leftList, left);
      ArrayList middleColumns = this.collectSelected(this.middleItems, this.middleList, right);
      ArrayList catalogColumns = this.collectSelected(this.rightItems, this.rightList, catalog);
      String path = this.dataBinding.getPath();
      // FileWriter creates or overwrites the file at this path, using the platform default
      // encoding.
      BufferedWriter writer = new BufferedWriter(new FileWriter(path));
      // Shared across all three header groups, so the separator strings[4] goes only between
      // names, never before the first; each group prefixes its names differently (strings[5],
      // strings[3], strings[2]).
      boolean colWritten = false;
      for (ConfigEntry col : (ArrayList<ConfigEntry>) leftColumns) {
        if (colWritten) {
          writer.write(strings[4]);
        }
        writer.write(strings[5] + col.name);
        colWritten = true;
        if (verbose) {
          break;
        }
      }
      for (ConfigEntry col : (ArrayList<ConfigEntry>) middleColumns) {
        if (colWritten) {
          writer.write(strings[4]);
        }
        writer.write(strings[3] + col.name);
        colWritten = true;
        if (verbose) {
          break;
        }
      }
      for (ConfigEntry col : (ArrayList<ConfigEntry>) catalogColumns) {
        if (colWritten) {
          writer.write(strings[4]);
        }
        writer.write(strings[2] + col.name);
        colWritten = true;
        if (verbose) {
          break;
        }
      }
      writer.newLine();
      int idxLeft = 0;
      // Row count is read again on each pass; each catalog row yields exactly one output line.
      while (idxLeft < catalog.getRowCount()) {
        // Primary values come from row keyLeft, secondary values from row keyRight, and catalog
        // values from the catalog row index itself.
        int keyLeft = converterLeft.lookup(catalog.getValue(idxLeft, leftKeyColumn));
        int keyRight = converterMiddle.lookup(catalog.getValue(idxLeft, rightKeyColumn));
        // Reset for every line, so with one column per group a line reads a, separator, b,
        // separator, c.
        boolean rowWritten = false;
        for (ConfigEntry col : (ArrayList<ConfigEntry>) leftColumns) {
          if (rowWritten) {
            writer.write(strings[4]);
          }
          writer.write(left.getText(keyLeft, col.index));
          rowWritten = true;
          if (verbose) {
            break;
          }
        }
        for (ConfigEntry col : (ArrayList<ConfigEntry>) middleColumns) {
          if (rowWritten) {
            writer.write(strings[4]);
          }
          writer.write(right.getText(keyRight, col.index));
          rowWritten = true;
          if (verbose) {
            break;
          }
        }
        for (ConfigEntry col : (ArrayList<ConfigEntry>) catalogColumns) {
          if (rowWritten) {
            writer.write(strings[4]);
          }
          writer.write(catalog.getText(idxLeft, col.index));
          rowWritten = true;
          if (verbose) {
            break;
          }
        }
        // Reports at rows 0, 10000, 20000 and so on; with 25000 rows the bar shows 0, 40 and 80
        // percent and never reaches 100 from here.
        if (idxLeft % 10000 == 0) {
          this.setProgress(100.0 * idxLeft / catalog.getRowCount());
        }
        writer.newLine();
        ++idxLeft;
        if (verbose) {
          break;
        }
      }
      // Closing flushes the buffer; only after that does the dialog mark success and dispose
      // itself, which lets open() return.
      writer.close();
      this.finished = true;
      this.dispose();
    }
    catch (Exception exception) {
      // On this path finished stays false and the dialog stays visible.
      ErrorLogger.log(exception);
    }
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    try {
      // Export runs synchronously, so the event thread is busy until it finishes; on success
      // exportCsv disposes the dialog itself.
      if (actionEvent.getSource() == this.exportButton) {
        this.exportCsv();
        return;
      }
      // Events from any other source are ignored.
      if (actionEvent.getSource() != this.cancelButton) {
        return;
      }
      this.dispose();
    }
    catch (Exception exception) {
      // Restores the default cursor before logging.
      this.setCursor(Cursor.getDefaultCursor());
      ErrorLogger.log(exception);
    }
  }

  // Decodes the XOR-encoded string table
  static {
    // Seventeen slots, filled in order by the state machine below.
    String[] stringArray = new String[17];
    String[] target = stringArray;
    int slot = 0;
    String string = "";
    // Starting at -1 reaches the default case first, which stores slot 0; each numbered case k
    // then stores slot k + 1 and moves on to slot k + 2 and step k + 1, until case 15 stores slot
    // 16 and leaves the loop.
    int n = -1;
    outer:
    while (true) {
      int step = n;
      char[] chars = string.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      boolean checkEnd;
      // A one-char text starts in the XOR branch; longer texts first pass the end check and then
      // alternate between XOR-ing one char and checking again; an empty text passes the end check
      // at once.
      if (length == 1) {
        checkEnd = false;
      } else {
        checkEnd = true;
      }
      while (true) {
        if (!checkEnd) {
          char[] buffer = chars;
          int index = pos;
          while (true) {
            char c = buffer[index];
            char key;
            // The key repeats every five characters: positions 0 and 5 share the first key,
            // positions 1 and 6 the second, and so on.
            switch (pos % 5) {
              case 0: {
                key = 'u';
                break;
              }
              case 1: {
                key = '0';
                break;
              }
              case 2: {
                key = 'q';
                break;
              }
              case 3: {
                key = '\u0019';
                break;
              }
              default: {
                key = 'o';
              }
            }
            buffer[index] = (char)(c ^ key);
            pos++;
            if (end != 0) {
              break;
            }
            buffer = chars;
            index = end;
          }
          checkEnd = true;
          continue;
        }
        // Once every char has been XOR-ed, the text is interned and stored in the current slot.
        if (end <= pos) {
          String decoded = new String(chars).intern();
          switch (step) {
            case 0: {
              target[slot] = decoded;
              target = stringArray;
              slot = 2;
              string = "";
              n = 1;
              continue outer;
            }
            case 1: {
              target[slot] = decoded;
              target = stringArray;
              slot = 3;
              string = "";
              n = 2;
              continue outer;
            }
            case 2: {
              target[slot] = decoded;
              target = stringArray;
              slot = 4;
              string = "";
              n = 3;
              continue outer;
            }
            case 3: {
              target[slot] = decoded;
              target = stringArray;
              slot = 5;
              string = "";
              n = 4;
              continue outer;
            }
            case 4: {
              target[slot] = decoded;
              target = stringArray;
              slot = 6;
              string = "";
              n = 5;
              continue outer;
            }
            case 5: {
              target[slot] = decoded;
              target = stringArray;
              slot = 7;
              string = "";
              n = 6;
              continue outer;
            }
            case 6: {
              target[slot] = decoded;
              target = stringArray;
              slot = 8;
              string = "";
              n = 7;
              continue outer;
            }
            case 7: {
              target[slot] = decoded;
              target = stringArray;
              slot = 9;
              string = "";
              n = 8;
              continue outer;
            }
            case 8: {
              target[slot] = decoded;
              target = stringArray;
              slot = 10;
              string = "";
              n = 9;
              continue outer;
            }
            case 9: {
              target[slot] = decoded;
              target = stringArray;
              slot = 11;
              string = "";
              n = 10;
              continue outer;
            }
            case 10: {
              target[slot] = decoded;
              target = stringArray;
              slot = 12;
              string = "";
              n = 11;
              continue outer;
            }
            case 11: {
              target[slot] = decoded;
              target = stringArray;
              slot = 13;
              string = "";
              n = 12;
              continue outer;
            }
            case 12: {
              target[slot] = decoded;
              target = stringArray;
              slot = 14;
              string = "";
              n = 13;
              continue outer;
            }
            case 13: {
              target[slot] = decoded;
              target = stringArray;
              slot = 15;
              string = "";
              n = 14;
              continue outer;
            }
            case 14: {
              target[slot] = decoded;
              target = stringArray;
              slot = 16;
              string = "";
              n = 15;
              continue outer;
            }
            case 15: {
              target[slot] = decoded;
              break outer;
            }
            default: {
              target[slot] = decoded;
              target = stringArray;
              slot = 1;
              string = "";
              n = 0;
              continue outer;
            }
          }
        }
        checkEnd = false;
      }
    }
    strings = stringArray;
  }
}
