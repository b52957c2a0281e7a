/**
 * Holds the state of a readout and turns it into a display string. Several keys are taken at
 * construction from the decoded labels table, and the constructor reads depth and session from
 * AppContext3 through loadSettings. describe starts from key and compares it case-insensitively
 * with each of those keys, replacing or extending the text with the format argument, suffixes,
 * point coordinates or a single value, each followed by a label chosen from its limit mode. Errors
 * go to ErrorLogger.
 */
public class ReadoutLabel 
  {
    public int depth = 1;
    public Polygon session;
    public ReadoutState state = ReadoutState.Nothing;
    public String label = "";
    public int count = 0;
    public boolean enabled = false;
    public boolean visible = false;
    public boolean locked = false;
    public String text = "";

    // Texts
    public String key = "";
    /**
     * These keys use indexes 11 to 17 of labels; the static table is built when the class
     * initializes, before any instance field reads it.
     */
    public String headerKey = ReadoutLabel.getText(15);
    public String yKey = ReadoutLabel.getText(13);
    public String zKey = ReadoutLabel.getText(14);
    public String pointKey = ReadoutLabel.getText(17);
    public String switchKey = ReadoutLabel.getText(11);
    public String formatKey = ReadoutLabel.getText(16);
    public String suffixKey = ReadoutLabel.getText(12);
    public String argument = "";
    
    public boolean sticky = true;
    public double rangeMin = 0;
    public double offset = 0.0;
    public double valueX = 0;
    public double valueY = 0;
    public LimitMode stateX = LimitMode.NotUsed;
    public double valueZ = 0;
    public LimitMode stateZ = LimitMode.NotUsed;
    public double valueM = 0;
    public LimitMode stateM = LimitMode.NotUsed;
    public boolean ready = false;
    public String note;

    private static String getText(int i)
      {
        return ReadoutLabel.labels[i];
      }

    public ReadoutLabel() 
      {
        try
          {
            loadSettings();
          }
        catch (Exception ex) 
          { ErrorLogger.handle(ex);
          }
      }

    // Loads settings
    public void loadSettings()
      {
      	try
          {
            AppContext3 context = AppContext3.getInstance();
            // If reading depth throws, session is not assigned and keeps its previous value.
            depth = AppContext3.getPreferences().getDisplay().getDepth();
            session = context.getPolygon();
          }
        catch (Exception ex) 
          { ErrorLogger.handle(ex);
          }
      }

    // Encoded texts, decoded with a repeating XOR key
    private static final String[] labels = loadStrings(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });

  	private static String[] loadStrings(String[] encoded)
  	  {
  	    String[] pS = new String[encoded.length];
  	    for (int s = 0; s < encoded.length; s++)
  	      {
  	        char[] a = encoded[s].toCharArray();
  	        for (int q = 0; q < a.length; q++)
  	          switch (q % 5)
  	            {
  	              case 0: a[q] = (char)(a[q]^55); break;
  	              case 1: a[q] = (char)(a[q]^44); break;
  	              case 2: a[q] = (char)(a[q]^26); break;
  	              case 3: a[q] = (char)(a[q]^75); break;
  	              default: a[q] = (char)(a[q]^91); break;
  	            }
  	        pS[s] = new String(a).intern();
  	      }
  	    return pS;
  	  }

    // Returns describing string
    public String describe() 
      {
    	try 
    	  {
    	    String result = key;
  	    	// A formatKey match replaces the whole text with labels[10] formatted with argument;
  	    	// the later checks are independent and append to the result.
  	    	if (key.equalsIgnoreCase(formatKey)) result = String.format(labels[10], argument); 
  	    	if (key.equalsIgnoreCase(suffixKey)) result += labels[7];
  	    	if (key.equalsIgnoreCase(switchKey))
  	    	  { if (sticky) result += labels[9];
                // When sticky is true and Config.flag is nonzero, both labels[9] and labels[2] are
                // appended.
                if (!sticky || Config.flag != 0) result += labels[2];
              }
  	    	if (key.equalsIgnoreCase(pointKey)) 
  	    	  {
  	    	  	result += labels[8] + Double.toString(valueX) + labels[4] + Double.toString(valueY);
  	    	  	// A NotUsed mode appends nothing after the coordinates.
  	    	  	if (stateX == LimitMode.Inside) result += labels[1];
                if (stateX == LimitMode.Outside) result += labels[3];
  	    	  }
  	    	if (key.equalsIgnoreCase(zKey)) 
  	    	  {
  	    	  	// This branch reports valueM and stateM, while the yKey branch below reports
  	    	  	// valueZ and stateZ.
  	    	  	result += labels[6] + Double.toString(valueM);
                if (stateM == LimitMode.Inside) result += labels[1];
                if (stateM == LimitMode.Outside) result += labels[3];
  	    	  }
  	    	if (key.equalsIgnoreCase(yKey)) 
  	    	  {
  	    	  	result += labels[0] + Double.toString(valueZ);
                if (stateZ == LimitMode.Inside) result += labels[1];
                if (stateZ == LimitMode.Outside) result += labels[3];
  	    	  }
  	    	return result;
  	      }
  	    catch (Exception ex) 
  	      { ErrorLogger.handle(ex);
  	      }
  	  	// Reached only after an exception inside describe.
  	  	return labels[5];
      }
  }
