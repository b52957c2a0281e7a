/*
 * Adds a signed constant offset to the sample buffers of a dataset's channels. createComponent
 * builds the controls once: a slider for the offset and, when showTabs is set, three TabPanels
 * that each edit a settings model from Preferences2. The listener callbacks write the slider and
 * tabs back through saveSettings and then fire a change. setInput reads those same stored values,
 * runs Calculator on each enabled tab's settings and then applies the offset. The dataset given to
 * setInput is exposed as output track 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

public class MixerPanel extends ConfigurablePanel implements
       ChangeListener3, ActionListener, 
       ChangeListener4, Configurable {
   /**
    * Strings used as preference keys, labels and titles. Methods share indexes, so index 9 is the
    * level key that createComponent and setInput read and saveSettings writes.
    */
   private static final String[] STRINGS;

   // string table, XOR-decoded at class load
   static {
      String[] encoded = { "", "", "", "", "", "", "", "", "", "", "",
                           "", "", "", "", "", "", "", "", "", "", "" };
      STRINGS = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         STRINGS[n] = decode(encoded[n]);
      }
   }

   /**
    * Each character is XORed with one of five keys picked by its position modulo 5, so positions
    * 0, 5, 10 and so on use the same key. The result is interned, so equal entries share one
    * instance.
    */
   private static String decode(String s) {
      char[] cs = s.toCharArray();
      int k = 0;
      while (k < cs.length) {
         int key;
         switch (k % 5) {
            case 0:
               key = 11;
               break;
            case 1:
               key = 80;
               break;
            case 2:
               key = 35;
               break;
            case 3:
               key = 60;
               break;
            default:
               key = 57;
               break;
         }
         cs[k] = (char) (cs[k] ^ key);
         k++;
      }
      return new String(cs).intern();
   }

   /**
    * Stays null until createComponent runs, and saveSettings treats it as the sign that the slider
    * and tabs exist.
    */
   protected BoxPanel panel;
   protected ParamSlider slider;
   /**
    * Set by setInput, and hasTrack and getOutput report it as track 0.
    */
   protected Dataset2 project = null;
   protected TabPanel firstTab, secondTab, thirdTab;
   public static int counter = 0;

   /**
    * Errors are only logged, so the constructor never throws, and ready is set only if all three
    * keys were assigned.
    */
   public MixerPanel() { super();
     try { 
       sourceKey = STRINGS[12];
       targetKey = STRINGS[14];
       labelKey = STRINGS[13];
       ready = true;
     } catch (Exception e) { ErrorLogger.log(e); }
   }

   @Override
   public String getTitle() { return STRINGS[21]; }
   public void onUpdate(Object parent) { try { 
     saveSettings();
     fireChanged(this, STRINGS[0]);
   } catch(Exception e) { ErrorLogger.log(e); } }
   /**
    * Ignores every event, so these changes neither save nor notify.
    */
   public void handleEvent(ChangeEvent2 e, Object tag, Object value) {
   }
   public void onChanged(Object parent, Object tag) { try {
     saveSettings();
     fireChanged(this, STRINGS[0]);
   } catch(Exception e) { ErrorLogger.log(e); } }
   @Override
   public void actionPerformed(ActionEvent ae) { try { 
     fireChanged(this, STRINGS[0]);
   } catch(Exception e) { ErrorLogger.log(e); } }


   @Override
   public void saveSettings() { try { 
      if (panel==null) return;
      Preferences2.setDouble(STRINGS[9], slider.getValue());
      if (firstTab!=null)
      firstTab.save();
      try { if (secondTab!=null) secondTab.save(); } catch(Exception e) { throw e; }
      try { if (thirdTab!=null) thirdTab.save(); } catch(Exception e) { throw e; }
   } catch (Exception e) { ErrorLogger.log(e); } }

   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public JComponent createComponent() throws Exception { try {
      if (panel==null) {
          panel = new BoxPanel(Orientation.Vertical,0,null);
          double level = Preferences2.getDouble(STRINGS[9], 0.0);
          // The slider starts at the stored level (default 0.0) and ranges from -2000.0 to 2000.0.
          slider = new ParamSlider(this, null, STRINGS[3], 0, level, -2000.0, 2000.0);
          slider.setSigned(true);
          FontUtil.applyFontToChildren(slider, -1, null, true);
          panel.addRow(slider,0);
          if (this.showTabs) {
            panel.addGap(20);
            panel.addRow(new JLabel(STRINGS[7]), 0);
            JTabbedPane tabs = new JTabbedPane();
            // Each tab is bound to the same settings key that setInput later passes to
            // applySettings, so edits saved here change the processing.
            firstTab = new TabPanel(0,null, Preferences2.getSettings(STRINGS[8]));
            tabs.addTab(STRINGS[6], firstTab);
            secondTab = new TabPanel(0,null, Preferences2.getSettings(STRINGS[5]));
            tabs.addTab(STRINGS[2], secondTab);
            thirdTab = new TabPanel(0,null, Preferences2.getSettings(STRINGS[1]));
            tabs.addTab(STRINGS[4], thirdTab);
            panel.addRow(tabs,0);
         }
         panel.setPadding(10);
      }
   } catch(Exception e) { ErrorLogger.log(e); throw e; }
   return panel;
   }

   public boolean isActive() {
      return false;
   }

   /**
    * Returns false without running Calculator when the enabled flag is false or absent. Unset
    * parameters default to -1e20 and both function names share one default string. Any exception
    * is logged and also yields false.
    */
   protected boolean applySettings(Dataset2 ds, SettingsModel model) { try { 
     if(!model.getBoolean(STRINGS[19], false)) return false;
     String func1 = model.getString(STRINGS[18],STRINGS[15]);
     String func2 = model.getString(STRINGS[20],STRINGS[15]);
     double par1 = model.getDouble(STRINGS[16],-1e20);
     double par2 = model.getDouble(STRINGS[17],-1e20);
     Calculator.apply(ds, func1, func2, par1, par2);
   } catch(Exception e) { ErrorLogger.log(e); return false; }
   return true;
   }
   
   protected void setInput(Dataset2 ds) throws Exception {
      final int guard=counter;
      try {
         project = ds;
         boolean tab1=false, tab2=false, tab3=false;
         Calculator.prepare(ds);
         if (showTabs) { 
           tab1 = applySettings(ds, Preferences2.getSettings(STRINGS[8]));
           tab2 = applySettings(ds, Preferences2.getSettings(STRINGS[5]));
           tab3 = applySettings(ds, Preferences2.getSettings(STRINGS[1]));
         }
         // If at least one tab applied its settings, only channels marked selected get the offset;
         // otherwise every channel with samples does. For example, with level 150 and only channel
         // 1 selected under an enabled tab, channel 1 alone is shifted by +150.
         boolean any = tab1 || tab2 || tab3;
         double level = Preferences2.getDouble(STRINGS[9], 0.0);
         for(int k=0; k<ds.getChannelCount(); k++) {
            Channel2 ch = ds.getChannel(k);
            boolean ok = true;
            if (any) ok = ch.selected;
            if (ok && ch.hasSamples()) {
              SampleBuffer sb = ch.getBuffer();
              // The double level is narrowed to float to match the buffer.
              sb.addOffset((float)level);
            }
            if (guard!=0) break;
         }
      } catch(Exception e) { ErrorLogger.log(e); success=false; errorMessage = e.getMessage(); }
   }

   public int getType() { return 1; }

   /**
    * Only track 0 exists, and it counts once setInput has assigned a dataset.
    */
   public boolean hasTrack(int num) throws Exception { try {
      switch (num) {
         case 0:
            return (project!=null);
      }
   } catch(Exception e) { throw e; }
   return false;
   }

   /**
    * Track 0 gets the string at index 11, and every other number falls back to index 10.
    */
   public String getLabel(int num) throws Exception { try {
      switch (num) {
         case 0:
            return STRINGS[11];
      }
   } catch(Exception e) { throw e; }
   return STRINGS[10];
   }

   @Override
   public Dataset2 getOutput(int trk) throws Exception { try {
      switch (trk) {
         case 0:
            return project;
      }
      return null;
   } catch(Exception e) { throw e; }
   }

}
