/*
 * Shows a row with a label, a step-size text field and a run button above a map view. Pressing the
 * button evaluates the Sampler at every point of the application's grid configuration, as a
 * velocity or as a value depending on the mode. Each result is written into the grid's value
 * array, and then the map is rebuilt from that grid plus two layers.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class VelocityFieldPanel extends BoxPanel implements ActionListener 
{
    /**
     * The horizontal row is added first and the map view second with weight 10; the map is
     * initialized here, before any run draws on it. Errors are logged, leaving a partly built
     * panel.
     */
    public VelocityFieldPanel(Sampler m, FieldMode mode)
    {
        super(Orientation.Vertical, 0, null);

        try
        {
            this.model = m;
            this.mode = mode;

            BoxPanel bp = addBoxPanel(Orientation.Horizontal, 3, null, 0);

            JLabel label = new JLabel(strings[1]);
            bp.addComponent(label, 0);

            stepField.setMinimumSize(new Dimension(200, 20));
            stepField.setPreferredSize(new Dimension(200, 20));
            bp.addComponent(stepField, 0);

            // The panel listens to its own button, so a press calls actionPerformed.
            runButton = bp.addButton(strings[2], this, 0);

            bp.addSpacing(10);

            addComponent(mapView, 10);
            this.mapView.getMap().initialize();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Returns null instead of throwing when the data store can't be obtained.
     */
    protected DataStore getView()
    {
        try
        {
            return(AppContext3.getInstance().getDataStore());
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            return(null);
        }
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        boolean verbose;
        float[][] field;
        double size;
        double llx, lly;
        float res;
        Config4 config;

        // In verbose mode only the grid's first cell is computed, and both sampler calls run
        // there.
        verbose = CodeInputPanel.verbose;

        try
        {
            size = NumberParser.parse(stepField, 1000.0, 1.0, 30000.0);

            config = AppContext3.getInstance().getGridConfig();
            // Results are written into the array returned by getValues, indexed [row][column].
            field = config.getValues();

            for (int iy=0; iy<config.getRowCount(); iy++)
            {
                for (int ix=0; ix<config.getColumnCount(); ix++)
                {
                    llx = config.getX(iy, ix);
                    lly = config.getY(iy, ix);

                    // Velocity mode stores the velocityAt result; any other mode stores valueAt.
                    // With verbose set, both run and the valueAt result overwrites the first.
                    if (mode == FieldMode.Velocity)
                    {
                        res = model.velocityAt(llx, lly, (float)size);
                        field[iy][ix] = res;
                    }
                    if (mode != FieldMode.Velocity || verbose)
                    {
                        res = model.valueAt(llx, lly, (float)size, true);
                        field[iy][ix] = res;
                    }

                    // This inner break and the outer one stop the scan after cell [0][0].
                    if (verbose) break;
                }

                if (verbose) break;
            }

            // update the map panel
            mapView.getMap().clear();
            // The map is cleared first, then the grid and two layers are added, the basemap layer
            // is made active and the view is refreshed.
            mapView.getMap().addGrid(config, -9999);
            mapView.getMap().addLayer(Checks.find(strings[4]), -9999);
            mapView.getMap().addLayer(Checks.find(strings[3]), -9999);
            mapView.getMap().getLayers().setActive(LayerKind.Basemap);
            mapView.getMap().refresh();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    protected Sampler model = new Sampler();

    protected FieldMode mode = FieldMode.Velocity;

    protected ChartPanel mapView = new ChartPanel(false);

    /**
     * Initialized from the string table, which the static initializer fills before any instance
     * field is set.
     */
    protected JTextField stepField = new JTextField(strings[0]);

    protected JButton runButton;

    private static final String[] strings;

    static
    {
        // Builds the five-entry string table: each pass XORs tempAx with a key repeating every
        // five positions, interns the result and stores it; j = -1 fills index 0, cases 0 to 2
        // fill 1 to 3, and case 3 fills 4 and ends the loop.
        String[] tmpS = new String[5];
        int stringx = 0;
        char[] aXorChars;
        int currentChar, dataLength, xorChar;
        String temp;
        String tempAx = "";
        int j = -1;

        while (true)
          {
            temp = tempAx;
            aXorChars = temp.toCharArray();
            dataLength = aXorChars.length;
            for (currentChar = 0; dataLength > currentChar; currentChar++)
              {
                switch (currentChar % 5)
                  {
                   case 0:
                     xorChar = 100;
                     break;
                   case 1:
                     xorChar = 61;
                     break;
                   case 2:
                     xorChar = 48;
                     break;
                   case 3:
                     xorChar = 48;
                     break;
                   default:
                     xorChar = 109;
                     break;
                  }
                aXorChars[currentChar] = (char)(aXorChars[currentChar] ^ xorChar);
              }

            temp = new String(aXorChars);
            temp = temp.intern();
            switch (j)
              {
               case 0:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =1;
                 continue;
   
               case 1:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =2;
                 continue;
   
               case 2:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =3;
                 continue;

               case 3:
                 tmpS[stringx] = temp;
                 break;

               default:
                 tmpS[stringx] = temp;
                 stringx++;
                 tempAx = "";
                 j =0;
                 continue;
              }
            break;
          }

        strings = tmpS;
    }
    
    } // end of VelocityFieldPanel class

//
// end of VelocityFieldPanel.java
//
