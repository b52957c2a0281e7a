import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class TransformButtonOption extends ConfigurablePanel
      implements Configurable, ActionListener, ChangeListener3, 
      ChangeListener4
{
   protected Dataset2 nodes = null;

   protected float[] values = null;

   protected BoxPanel panel;

   protected JButton button;

   protected int selectedIndex = -9999;

   /**
    * Default constructor.
    */
   public TransformButtonOption()
   {
      try
      {
         super.visible = true;

         this.title = strings[5];

         this.name = strings[6];

         super.key = strings[4];

         super.hasPanel = true;

         super.enabled = true;
      }
      catch (Exception exception)
      {
         ErrorLogger.log(exception);
      }
   }

   /**
    * Handles a change event; does nothing.
    */
   public void handleEvent(ChangeEvent2 event, Object origin, Object parameter)
   {
   }

   /**
    * Handles an update notification; does nothing.
    */
   public void onChanged(Object origin, Object parameter)
   {
   }

   /**
    * Returns a string describing the option
    */
   @Override
   public String getTitle()
   {
      return strings[7];
   }

   /**
    * Handle button actions.
    */
   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         register(this, strings[17]);
      }
      /* handle exception */
      catch (Exception exception)
      {
         ErrorLogger.log(exception);
      }
   }

   public void onUpdate(Object parameter)
   {
   }

   /**
    * Nothing to save for this option.
    */
   @Override
   public void saveSettings()
   {
      try
      {
         if (panel != null) return;
      }
      /* handle exception */
      catch (Exception exception)
      {
         // log exception
         ErrorLogger.log(exception);
      }
   }

   /**
    * Returns true if this option can be used
    */
   @Override
   public boolean isAvailable()
   {
      return true;
   }

   /**
    * Returns the options panel, creating it on first use
    */
   @Override
   public JComponent createComponent() throws Exception
   {
      try
      {
         if (panel == null)
         {
            panel = new BoxPanel(Orientation.Vertical, 0, null);

            String caption = strings[0];

            JLabel label = new JLabel(caption);

            panel.add(label, 0);

            panel.addSpace(15);

            button = panel.addButton(strings[1], this, 0);

            panel.addGap(10);

            Dispatcher dispatcher = Dispatcher.instance();

            dispatcher.register(this);
         }
      }
      /* handle exception */
      catch (Exception exception)
      {
         ErrorLogger.log(exception);

         throw exception;
      }

      return panel;
   }

   /**
    * Shifts the buffer of each channel by the offset of the point set
    * fitted to the channel's key values.
    * 
    * @param nodes
    *           result matrix to process
    */
   protected void setInput(Dataset2 nodes) throws Exception
   {
      SurfaceGeometry geom;
      SampleBuffer buffer;
      Channel2 channel;
      PointSet input;
      double r;
      double t;
      double d;
      double R;
      double T;
      double D;
      double W;
      double step;
      int[] mid;
      int rKey;
      int tKey;
      int dKey;
      int extraKey;
      int RKey;
      int TKey;
      int DKey;
      boolean reentrant = Toggles.reentrant;

      try
      {
         this.nodes = nodes;

         if (nodes.count() < 1) return;

         if (!AppContext3.get().isActive()) return;

         // fail if no surface is available
         geom = AppContext3.get().getSurface();

         if (geom == null)
         {
            errorMessage = strings[16];

            success = false;

            return;
         }

         if (geom.size() < 1)
         {
            errorMessage = strings[15];

            success = false;

            return;
         }

         // look up column indexes
         rKey = nodes.query().getInt(strings[11], strings[14]);
         tKey = nodes.query().getInt(strings[11], strings[8]);
         dKey = nodes.query().getInt(strings[11], strings[12]);
         extraKey = -9999;
         if (nodes.query().has(strings[11], strings[13]))
         {
            extraKey = nodes.query().getInt(strings[11], strings[13]);
         }

         RKey = nodes.query().getInt(strings[9], strings[14]);
         TKey = nodes.query().getInt(strings[9], strings[8]);
         DKey = nodes.query().getInt(strings[9], strings[12]);

         // look up a column for each level
         mid = new int[(short) 10];

         for (int j = 0; j < geom.size(); j++)
         {
            mid[j] = nodes.query().lookup(strings[10], LabelNames.name(j), 
                  ColumnType.Double);

            if (reentrant)
            {
               // only process the first level
               break;
            }
         }

         // step size, larger in fast mode
         step = 10.0;

         if (AppContext3.get().isFast()) step = 30.0;

         // process each channel of the result matrix
         input = geom.pointSet();
         for (int i = 0; i < nodes.count(); i++)
         {
            channel = nodes.getChannel(i);

            // read the key values of this channel
            r = channel.info().sample(rKey);
            t = channel.info().sample(tKey);
            d = channel.info().sample(dKey);
            d = 0.0;

            if (extraKey >= 0)
            {
               D = channel.info().sample(extraKey);
            }

            R = channel.info().sample(RKey);
            T = channel.info().sample(TKey);
            W = channel.info().sample(DKey);

            // fit the point set to this channel's values
            geom.fit(input, r, t, R, T, step);

            // clear point set
            input.clear();

            // shift the buffer by the point set's offset
            buffer = channel.getBuffer();
            buffer.shift(-input.offset);

            if (reentrant)
            {
               // only process the first channel
               break;
            }
         }
      }
      /* handle exception */
      catch (Exception exception)
      {
         ErrorLogger.log(exception);

         success = false;

         errorMessage = exception.getMessage();
      }

      if (AppContext3.testMode == 0) return;

      Toggles.reentrant = !reentrant;
   }

   /**
    * Returns the type of option.
    */
   public int getType()
   {
      return 1;
   }

   /**
    * bool hasNodes(i)
    * 
    * Returns true if the configurable has nodes at the given index.
    */
   public boolean hasNodes(int index) throws Exception
   {
      try
      {
         switch (index)
         {
         case 0:
         {
            return nodes != null;

         }
         default:
         {
            // do nothing
         }
         }
      }
      /* handle exception */
      catch (Exception exception)
      {
         throw exception;
      }

      return false;
   }

   /**
    * str getLabel(i)
    * 
    * Return the label associated with a node set by the configurable.
    */
   public String getLabel(int index) throws Exception
   {
      try
      {
         switch (index)
         {
         case 0:
         {
            return strings[2];

         }
         default:
         {
            // do nothing
         }
         }
      }
      /* handle exception */
      catch (Exception exception)
      {
         throw exception;
      }

      return strings[3];
   }

   /**
    * Dataset2 getNodes(i)
    * 
    * Return the zero-based indexed nodes set by the configurable
    * or null if there are no nodes at the given zero-based index.
    */
   @Override
   public Dataset2 getOutput(int index) throws Exception
   {
      try
      {
         switch (index)
         {
         case 0:
         {
            return nodes;
         }
         default:
         {
            break;
         }
         }
      }
      /* handle exception */
      catch (Exception exception)
      {
         throw exception;
      }

      return null;
   }

   /************************** CONSTANT DEFINITIONS **************************/

   private static final String[] strings = new String[18];
   static
   {
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      strings[3] = decode("");
      strings[4] = decode("");
      strings[5] = decode("");
      strings[6] = decode("");
      strings[7] = decode("");
      strings[8] = decode("");
      strings[9] = decode("");
      strings[10] = decode("");
      strings[11] = decode("");
      strings[12] = decode("");
      strings[13] = decode("");
      strings[14] = decode("");
      strings[15] = decode("");
      strings[16] = decode("");
      strings[17] = decode("");
   }

   /**
    * Decodes a string by XOR-ing each character with a key that repeats
    * every five characters. The first character is always decoded.
    */
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      int index = 0;

      while (index < chars.length)
      {
         int key;

         switch (index % 5)
         {
         case 0:
            key = 27;
            break;
         case 1:
            key = 17;
            break;
         case 2:
            key = 76;
            break;
         case 3:
            key = 39;
            break;
         default:
            key = 58;
            break;
         }

         chars[index] = (char) (chars[index] ^ key);
         index++;
      }

      return new String(chars).intern();
   }

}
