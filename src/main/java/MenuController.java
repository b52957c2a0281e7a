/*
 * Builds one Swing menu whose items all route to a single action handler, which dispatches on the
 * clicked item to utility jobs. The main job copies a 3600-byte file header into three output
 * files, then streams fixed-length traces in blocks and sorts each trace into one output by a
 * 16-bit code at offset 206. Other jobs round-trip sample values through a 4-byte IBM float
 * encoding, export query results per index from a shared data store, and scan a directory for
 * matching files. Long loops test the shared static stopFlag so they can end early. Each entry
 * point logs its own exceptions instead of throwing them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MenuController
implements ActionListener {

 /**
  * Top menu added to the bar given to the constructor; every created item hangs from it.
  */
 protected JMenu rootMenu;

 /**
  * Each item is compared by identity in actionPerformed to pick the job to run.
  */
 protected JMenuItem toggleItem, errorItem, testItem, convertItem, openItem, runItem, scanItem, refreshItem, inputItem, launchItem;

 protected JMenuItem extraItem;

 protected JMenu helpMenu;

 /**
  * Shared across instances; a nonzero value makes the loops in processFile, scanDirectory and
  * updateRecords stop early.
  */
 public static int stopFlag;

 /**
  * Menu labels, prompts, file prefixes and query fragments, filled once by the static initializer.
  */
 private static final String strings[];

 public MenuController(JMenuBar menu) {

  this.extraItem = null;

  this.helpMenu = new JMenu(strings[15]);

  rootMenu = new JMenu(strings[17]);

  try {

   menu.add(rootMenu);

   // Items appear in the menu in the order of these calls; each one is also stored so
   // actionPerformed can recognise it.
   this.inputItem = createItem(rootMenu, strings[13]);

   this.toggleItem = createItem(rootMenu, strings[14]);

   this.refreshItem = createItem(rootMenu, strings[16]);

   this.errorItem = createItem(rootMenu, strings[8]);

   this.testItem = createItem(rootMenu, strings[12]);

   this.runItem = createItem(rootMenu, strings[9]);

   this.scanItem = createItem(rootMenu, strings[19]);

   this.convertItem = createItem(rootMenu, strings[18]);

   this.extraItem = createItem(rootMenu, strings[11]);

   this.launchItem = createItem(rootMenu, strings[10]);

}
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

}

     /**
      * Registers this controller as the item's listener, so every click arrives at
      * actionPerformed; if building the item fails, the failure is logged and null is returned.
      */
     protected JMenuItem createItem(JMenu parent, String label) {

  try {

   JMenuItem item = new JMenuItem(label);

      parent.add(item);

   item.addActionListener((ActionListener)this);

      return item;

  }
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

   return null;

    }

     protected void raiseError()
  throws Exception {

   // The exception is caught right here, so it is logged and never reaches the caller despite the
   // throws clause.
   try {

  throw new Exception(strings[20]);

 }
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

    }

 public void runTask() {

  try {

   new VelocityScanGather();

  }
  catch(Exception ex) {
		ErrorLogger.log(ex);
		}

   return;

  }

 // Splits the traces of a file into three output files by the 16-bit value at offset 206 of each trace header.
 protected void processFile(File src) {

  // A copy of stopFlag taken on entry; the loops below test this copy.
  int status = MenuController.stopFlag;

  try {

   SegyFile load = new SegyFile();

   load.open(src.getAbsolutePath());

   if ( load.isValid() == false)
    return;

   System.out.println(src.getAbsolutePath());

   SegyBinaryHeaderModel binary = load.getBinaryHeader();

   int runLen = binary.traceLength;

   // The first 3600 bytes are the file header; traces start right after it.
   int head = 3600;

   int record = load.getTraceCount();

   // Byte offset, inside each trace, of the 16-bit code that picks the output file.
   int testMem = 206;

   String prefix = strings[22];

   String prefix2 = strings[25];

   String prefix3 = strings[24];

   String outName = prefix + "" + src.getName();

   String outName2 = prefix2 + "" + src.getName();

   String outName3 = prefix3 + "" + src.getName();

   ByteBuffer type1 = Buffers.allocate(0, head);

   RandomAccessFile input = new RandomAccessFile(src.getAbsolutePath(), "r");

   long initmem = input.length();

   long tot = (initmem - head) / runLen;

   // Traces read per block; the buffer below holds byteCount * runLen bytes, so runLen serves as
   // the byte length of one trace.
   int byteCount = 5000;

   // Mode rw creates each output if missing and does not truncate an existing one.
   RandomAccessFile output1 = new RandomAccessFile(outName, "rw");

   RandomAccessFile output2 = new RandomAccessFile(outName2, "rw");

   RandomAccessFile output3 = new RandomAccessFile(outName3, "rw");

   // The same header bytes are copied unchanged to the start of all three outputs.
   input.read(type1.array(), 0, head);

   output1.write(type1.array(), 0, head);

   output2.write(type1.array(), 0, head);

      output3.write(type1.array(), 0, head);

   ByteBuffer curMem = (ByteBuffer)Buffers.allocate(0, byteCount * runLen);

   // Uses the byte order from the binary header so getShort reads the code as the file stores it.
   curMem.order(binary.byteOrder);

   int section = 0;

      while (section < record) {

   // Last trace index of this block, clamped to the final trace. With record = 12000 the blocks
   // are 0-4999, 5000-9999 and 10000-11999, the last with shift = 2000.
   int bias = section + byteCount - 1;

      if (bias >= record)
       bias = record - 1;

   int shift = bias - section + 1;

   int depth = shift * runLen;

      // The long cast keeps the offset from overflowing int on large files.
      input.seek(head + (long) section * runLen);

   input.read(curMem.array(), 0, depth);

      // Three separate passes write the block's traces grouped by code: 518 to the first output,
      // 520 to the third, 519 to the second; traces with any other code go nowhere.
      for (int trace = 0; trace < shift; ++trace) {

    int cuts = trace * runLen;

    short Cloud = curMem.getShort(cuts + testMem);

     if (518 == Cloud)
      output1.write(curMem.array(), cuts, runLen);

    if (status != 0)
     break;

           }

      for (int trace = 0; trace < shift; ++trace) {

    int cuts = trace * runLen;

    short var = curMem.getShort(cuts + testMem);

     if (520 == var)
      output3.write(curMem.array(), cuts, runLen);

    if (status != 0)
     break;

           }

      for (int trace = 0; trace < shift; ++trace) {

    int cuts = trace * runLen;

    short flushTest = curMem.getShort(cuts + testMem);

     if (519 == flushTest)
          output2.write(curMem.array(), cuts, runLen);

    if (status != 0)
     break;

            }

   // The next block starts just after the last trace handled.
   section = bias + 1;

      if (status != 0)
    break;

 }

   input.close();

      output1.close();

   output2.close();

   output3.close();

  }
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

    }

   /**
    * Only direct children are examined; each one whose absolute path ends with the table suffix
    * goes to processFile, one at a time.
    */
   protected void scanDirectory(String path) {

  int status = MenuController.stopFlag;

     try {

   File dirHandle = new File(path);

   if (!dirHandle.isDirectory())
    return;

   File[] list = dirHandle.listFiles();

      for (File check : list) {

         String extension = check.getAbsolutePath();

    if (extension.endsWith(strings[7]))
      processFile(check);

    if (status != 0)
     break;

 }

 }
  catch(Exception ex) {
   	ErrorLogger.log(ex);
   	}

    }

   protected void scanRootDirectory() {

  try {

   scanDirectory(strings[21]);

 }
  catch(Exception ex) {
  	ErrorLogger.log(ex);
  	}

    }

     // Encodes a value as a 4-byte IBM hexadecimal float, decodes it again and prints both values.
     protected void writeFloat(float value, byte[] data) {

   try {

   byte b0, b1, b2, b3;

   int sign = 0;

      float input = value;

       if (input < 0) {

        input = -input;

     sign = 1;

    }

   // Base-16 exponent with bias 64: floor(log2(x)/4) + 1 + 64. Adding 64 before the cast keeps the
   // value positive, so truncation acts as floor; x = 1.0 gives 65.
   int exp = (int)(Math.log(input) / Math.log(2) / 4 + 1. + 64);

      // Fraction in [1/16, 1); for x = 1.0 it is 1/16 = 0.0625.
      double coeffdbl = input / Math.pow(16, exp - 64);

   // Scales the fraction to 24 bits: 0.0625 * 0x1000000 = 0x100000, which the next steps split
   // into bytes 0x00, 0x00 and 0x10 from lowest to highest.
   int coeffsigned = (int)(coeffdbl * 0x1000000);

   int mask = 0x000000ff;

   int coeff_a_int = (coeffsigned & mask);

   coeffsigned = coeffsigned / 256;

      int coeff_b_int = (coeffsigned & mask);

   coeffsigned = coeffsigned / 256;

   int coeff_c_int = (coeffsigned & mask);

   coeffsigned = exp;

      // The sign takes the top bit of the exponent byte, so -1.0 gives 0xC1 where 1.0 gives 0x41.
      if (sign != 0)
    coeffsigned += 0x80;

   int sign_expon_int = coeffsigned;

   b3 = (byte)toSignedByte(coeff_a_int);

   b2 = (byte)toSignedByte(coeff_b_int);

   b1 = (byte)toSignedByte(coeff_c_int);

   b0 = (byte)toSignedByte(sign_expon_int);

   // Big-endian layout: exponent byte first, then the fraction from most to least significant, so
   // 1.0 becomes 41 10 00 00.
   data[3] = b3;

   data[2] = b2;

   data[1] = b1;

   data[0] = b0;

   // data holds one 4-byte value here, so output has length 1 and output[0] is the decoded result
   // printed below.
   float[] output = new float[data.length / 4];

   FloatCodec.decode(data, output);

   float test = output[0];

      double testdbl = coeffdbl * Math.pow(16, exp - 64);

   System.out.println(String.format(strings[6], input, test));

  }
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

       }

     /**
      * Maps 0..255 to the signed byte range: 65 stays 65, 200 becomes -(256 - 200) = -56.
      */
     protected int toSignedByte(int value) {

   try {

   return (value < 128) ? ((byte) value) : (-(byte)(256 - value));

  }
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

   return 0;

    }

   /**
    * Each call overwrites the same 4-byte buffer and prints its own result, covering powers of ten
    * of both signs.
    */
   protected void runFloatTests() {

   try {

   int maxLen = 1;

   float[] output = new float[maxLen];

   float[] source = new float[output.length];

   byte[] data = new byte[4 * output.length];

   writeFloat(0.00001F, data);

   writeFloat(0.0001F, data);

   writeFloat(0.001F, data);

   writeFloat(0.01F, data);

   writeFloat(0.1F, data);

   writeFloat(1.0F, data);

   writeFloat(10F, data);

   writeFloat(100F, data);

   writeFloat(1000.0F, data);

   writeFloat(10000.0F, data);

   writeFloat(1e5f, data);

   writeFloat(1e7f, data);

   writeFloat(-0.00001F, data);

   writeFloat(-0.0001F, data);

   writeFloat(-0.001F, data);

   writeFloat(-0.01F, data);

   writeFloat(-0.1F, data);

   writeFloat(-1.0F, data);

   writeFloat(-10F, data);

   writeFloat(-100F, data);

   writeFloat(-1000.0F, data);

   writeFloat(-10000.0F, data);

   writeFloat(-1e5f, data);

   writeFloat(-1e7f, data);

    }
  catch(Exception ex) {
    	ErrorLogger.log(ex);
    	}

    }

    protected void updateRecords(String lane, String chunk) {

  // Copy of stopFlag taken on entry and tested after each query.
  int status = MenuController.stopFlag;

     try {

        AppContext3 rec = AppContext3.getInstance();

     if (rec.isReady() == false)
   return;

   String path = rec.getOutputDirectory();

      DataStore load = rec.getDataStore();

    // Runs one query per index from 10 through 989; the query text joins lane, chunk and the index
    // with fragments from the table.
    for (int s = 10; s < 990; ++s) {

   DataTable rowCol = load.query(chunk, strings[29]
    + lane + strings[27] + chunk + strings[30] + Integer.toString(s)
    + strings[31], LabelNames.names);

   // Only non-empty results are saved, each to its own file in the output directory named from
   // chunk and the index.
   if (rowCol.getRowCount() > 0)
    rowCol.saveTo(path + "" + strings[28] + chunk + "" + Integer.toString(s) + strings[26]);

      if (status != 0)
     break;

 }

 }
 catch(Exception ex) {
   	ErrorLogger.log(ex);
   	}

    }

    protected void onExtraAction() {
    }

    /**
     * Dispatches by identity of the event source against the stored items; a source matching no
     * item is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

  try {

      AppContext3 rec = AppContext3.getInstance();

   if (e.getSource() == this.launchItem) {

    ResetHelper.reset();

    }
   else if (e.getSource() == this.extraItem) {

    onExtraAction();

   }
      else if (e.getSource() == this.inputItem) {

 // Requires a ready context; a cancelled dialog returns null, and both that and an empty entry end
 // here.
 if (rec.isReady() == false)
   return;

   String prefill = JOptionPane.showInputDialog(
    null, strings[1], strings[3], JOptionPane.PLAIN_MESSAGE);

   if (prefill == null)
    return;

      if (prefill.length() < 1)
    return;

   // The same entered lane is exported for two different chunks, one after the other.
   updateRecords(prefill, strings[2]);

   updateRecords(prefill, strings[4]);

   }
      else if (e.getSource() == this.toggleItem) {

   // Flips the shared option and relabels the item to match the new state.
   rec.optionEnabled = !rec.optionEnabled;

      if (rec.optionEnabled == true)
     toggleItem.setText(strings[0]);
    else
     toggleItem.setText(strings[5]);

  }
   else if (e.getSource() == this.refreshItem) {

    Group3.show();

  }

   else if (e.getSource() == this.convertItem) {

    runFloatTests();

  }

   else if (e.getSource() == this.runItem) {

    runTask();

  }

   else if (e.getSource() == this.scanItem) {

    scanRootDirectory();

  }

   else if (e.getSource() == this.errorItem) {

    raiseError();

  }
   else if (e.getSource() == this.openItem) {

    new GliImportDialog();

  }
 }
  catch(Exception ex) {
   	ErrorLogger.log(ex);
   	}

    }

 // Reverses the XOR scrambling of one entry of the string table.
 private static String decode(String text) {
  char[] chars = text.toCharArray();
  int len = chars.length;
  int ki = 0;
  while (ki < len) {
   // The key depends only on the index mod 5, so running the same loop twice returns the starting
   // text.
   chars[ki] = (char)(chars[ki] ^ (ki % 5 != 0 ? (ki % 5 != 1 ? (ki % 5 != 2 ? (ki % 5 != 3 ? 'K' : 0x06) : 0x67) : 0x5C) : 0x71));
   ki++;
  }
  return new String(chars).intern();
 }

     static {
 // Runs once at class load, so the table is filled before any constructor reads labels from it;
 // the highest index used is 31, the last of 32 entries.
 final String __s[] = {
  "", "", "", "", "", "", "", "",
  "", "", "", "", "", "", "", "",
  "", "", "", "", "", "", "", "",
  "", "", "", "", "", "", "", ""
 };
 final String decoded[] = new String[__s.length];
 for (int i = 0; i < __s.length; i++)
  decoded[i] = decode(__s[i]);
 strings = decoded;
 }
}
