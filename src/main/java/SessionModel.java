/**
 * Window model built on MainWindow with mode 1, holding three Dataset2 collections and a
 * PageCache. The constructor sets the orientation and axes according to AppContext3's
 * vertical-layout setting, labels both axes from the static table, then marks itself ready and
 * takes its sample count from the SessionConfig.
 */
public class SessionModel extends MainWindow
{
	private static final String[] axisLabels;

	public Dataset2 dataset = new Dataset2();
	public Dataset2 pendingLoads = new Dataset2();
	public Dataset2 loadedPages = new Dataset2();
	public PageCache cache = new PageCache();
	final SessionConfig config;
	/**
	 * The static block runs when the class is initialised, so the table is already filled when
	 * this field initialiser runs.
	 */
	public String title = SessionModel.axisLabels[1];
	public int mode = 1;

	public SessionModel(SessionConfig config)
	{
		super(1);
		this.config = config;
		try
		{
			boolean vertical = AppContext3.getInstance().isVerticalLayout();
			if(vertical)
			{
				// Vertical layout uses orientation 0 with axes (0, 1); the horizontal branch uses
				// orientation 1 with axes (0, 0).
				orientation = 0;
				setAxes(0, 1);
				setAxisLabels(0, 0, axisLabels[0], axisLabels[1]);
			}
			// The horizontal setup also runs after the vertical one while the debug flag is set.
			if(!vertical || SessionConfig.debug)
			{
				orientation = 1;
				setAxes(0, 0);
				setAxisLabels(0, 0, axisLabels[0], axisLabels[1]);
			}
			// An exception in the axis setup skips these flags and setSampleCount; the error is
			// only logged.
			ready = true;
			busy = false;
			setSampleCount(config.sampleCount);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// Decodes the obfuscated string table.
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			while(pos < chars.length)
			{
				int key;
				switch(pos % 5)
				{
				case 0:
					key = 55;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 37;
					break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		axisLabels = decoded;
	}
}
