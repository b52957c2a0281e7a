/*
 * Clips each channel's samples to plus or minus a multiple of that channel's mean absolute
 * amplitude. createComponent builds one slider for the multiple, with a range of 1.0 to 10.0 and a
 * default of 3.0. saveSettings stores the slider value under the key at index 0, and setInput
 * reads it back from there. Each channel is read into a shared float array, clipped and written
 * back. The dataset from the last setInput is output track 0.
 */
import javax.swing.JComponent;

public class NormalizerPanel extends ConfigurablePanel implements Configurable {
   private static final String[] STRINGS;

   // string table, XOR-decoded at class load
   static {
      String[] encoded = { "", "", "", "", "", "", "", "" };
      STRINGS = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         STRINGS[n] = decode(encoded[n]);
      }
   }

   private static String decode(String s) {
      char[] cs = s.toCharArray();
      int k = 0;
      while (k < cs.length) {
         int key;
         switch (k % 5) {
            case 0:
               key = 12;
               break;
            case 1:
               key = 59;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 48;
               break;
            default:
               key = 44;
               break;
         }
         cs[k] = (char) (cs[k] ^ key);
         k++;
      }
      return new String(cs).intern();
   }

   protected PanelState state = new PanelState();
   protected BoxPanel panel;
   protected ParamSlider slider;
   protected Dataset2 project = null;
   /**
    * Scratch buffer reused across channels and calls, and reallocated only when a buffer's length
    * differs.
    */
   protected float[] samples = null;

   public NormalizerPanel() { super();
     try {
      sourceKey = STRINGS[4];
      targetKey = STRINGS[2];
      labelKey = STRINGS[3];
      ready = true;
     } catch(Exception e) { ErrorLogger.log(e); }
   }

   @Override
   public String getTitle() { return STRINGS[7]; }

   /**
    * Clamps the stored multiple to at least 1.0, so 0.4 is stored as 1.0.
    */
   public void setLevel(double value) {
      try {
         double val = Math.max(1.0, value);
         Preferences2.setDouble(STRINGS[0], val);
      } catch(Exception e) { ErrorLogger.log(e); }
   }

   /**
    * Persists the slider value before notifying, so listeners that then run setInput see the new
    * level.
    */
   public void onUpdate(Object obj) {
      try {
         saveSettings();
         fireChanged(this, STRINGS[1]);
      } catch (Exception e) { ErrorLogger.log(e); }
   }

   @Override
   public void saveSettings() { try {
      if (panel==null) return;
      Preferences2.setDouble(STRINGS[0], slider.getValue());
   } catch (Exception e) { ErrorLogger.log(e); } }

   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public JComponent createComponent() throws Exception { try {
      if (panel==null) {
          panel = new BoxPanel(Orientation.Vertical,0,null);
          double level = Preferences2.getDouble(STRINGS[0], 3.0);
          slider = new ParamSlider(this, null, STRINGS[0], 0, level, 1.0, 10.0);
          slider.setSigned(false);
          FontUtil.applyFontToChildren(slider, -1, null, true);
          panel.addRow(slider,0);
          panel.setPadding(10);
      }
   } catch(Exception e) { ErrorLogger.log(e); throw e; }
   return panel;
   }

   protected void setInput(Dataset2 ds) throws Exception {
      final boolean running=AppState.running;
      try {
         project = ds;
         double level = Preferences2.getDouble(STRINGS[0], 3.0);
         for(int k=0; k<ds.getChannelCount(); k++) {
            Channel2 ch = ds.getChannel(k);
            if (ch.hasSamples()) {
               SampleBuffer sb = ch.getBuffer();
               // These two checks make the array exactly the buffer's length before getSamples
               // fills it.
               try { if (this.samples==null) this.samples = new float[sb.getLength()]; } catch(Exception e) { throw e; }
               try { if (this.samples.length!=sb.getLength()) this.samples = new float[sb.getLength()]; } catch(Exception e) { throw e; }
               sb.getSamples(this.samples);
               double sum=0;
               for(int j=0; j<samples.length; j++) {
                  sum += Math.abs(samples[j]);
                  if (running) break;
               }
               // The 0.01 keeps the division defined for an empty buffer. For example, samples
               // 0.5, -1.0, 0.2, -0.3 sum to 2.0, giving a mean of 2.0/4.01≈0.499. At level 3 the
               // limits are ±1.496, so nothing is clipped. At level 1 the limits are ±0.499, so
               // 0.5 becomes 0.499 and -1.0 becomes -0.499.
               sum /= (0.01+samples.length);
               final double maxLevel = level * sum;
               final double minLevel = 0.0 - level * sum;
               for(int j=0; j<samples.length; j++) {
                  try { if (samples[j] > (float)maxLevel) samples[j] = (float)maxLevel; } catch(Exception e) { throw e; }
                  try { if (samples[j] < (float)minLevel) samples[j] = (float)minLevel; } catch(Exception e) { throw e; }
                  if (running) break;
               }
               // Writes the whole clipped array back to the channel's buffer.
               sb.setSamples(samples, samples.length);
            }
            if (running) break;
         }
      } catch(Exception e) { ErrorLogger.log(e); success=false; errorMessage = e.getMessage(); }
      if (AppContext3.busy!=0) AppState.running=!running;
   }

   public int getType() { return 1; }

   /**
    * Only track 0 exists, and it is reported once setInput has run.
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
    * Track 0 gets index 6, and any other number falls back to index 5.
    */
   public String getLabel(int num) throws Exception { try {
      switch (num) {
         case 0:
            return STRINGS[6];
      }
   } catch(Exception e) { throw e; }
   return STRINGS[5];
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
