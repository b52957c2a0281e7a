/*
 * Stores one preference string and hands it, together with a dataset, to the workspace handler of
 * the shared AppContext3. The dataset given to setInput is kept as target, and that same object is
 * what getOutput returns for index 0. The constructor fills name, description and category from
 * the static string table. isAvailable always answers false and createComponent returns null.
 */
import javax.swing.JComponent;

public class ConfigPlugin extends ConfigurablePanel {

	protected Dataset2 target = null;

	private static final String[] STRINGS;

	static {
		// Decoded once when the class loads. Indices used below: 0 is the preference key, 1 the
		// title, 2 the category, 3 the name, 4 the description, and 5 and 6 the labels.
		String[] encoded = { "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			STRINGS[n] = decode(encoded[n]);
		}
	}

	// String constants are stored XOR-ed with a key that repeats every five characters.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 105;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	public ConfigPlugin() {
		try {
			name = STRINGS[3];
			description = STRINGS[4];
			category = STRINGS[2];
			enabled = true;
			advanced = false;
		}
		
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public String getTitle() {
		return STRINGS[1];
	}

    /**
     * Writes under the same key that setInput reads back, so a value saved here is what the
     * handler receives. Failures are logged and not rethrown.
     */
    public void save(String name) {
		try {
			Preferences2.put(STRINGS[0], name);
			}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
    }

	@Override
	public void saveSettings() {
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public JComponent createComponent() throws Exception {
	
        return null;
	}

	protected void setInput(Dataset2 dataset) throws Exception {

		// Read before the try, so the counter step at the end still runs after a logged failure.
		int mode = AppFlags.mode;
try {
			target = dataset;


		// Falls back to the empty string when nothing has been saved yet.
		String s = Preferences2.get(STRINGS[0], "");
		
			AppContext3 context = AppContext3.getInstance();
			if (!context.isReady())
			{
				// target stays set, but the handler is not called. This return also skips the
				// counter increment below.
				return;
			}
			context.getWorkspace().getHandler().configure(target, s);
		}
	
		catch(Exception e) {
			// Records the failure in success and errorMessage, then continues to the counter step.
			ErrorLogger.log(e);
			success = false;
			errorMessage = e.getMessage();
		}
		if (mode != 0) {
			AppContext3.counter++;
		}
	}

	public int getLevel() {

		return 1;
	}

					/**
					 * Only index 0 can be attached, and only once setInput has set a target.
					 */
					public boolean isAttached(int i) throws Exception {
						
						try
						{
							switch(i)
							{
							case 0:
								return target != null;

							default:
										break;

							}
						}
						catch(Exception e)
						{
							throw e;
						}

						return false;
					}

					public String getLabel(int i) throws Exception {
					
						try
							{switch(i)
							{
								
							// Every index other than 0 shares the label at index 5.
							case 0:
								return STRINGS[6];

							default:
									return STRINGS[5];

							}}catch(Exception e)
							{
								throw e;
							}
					}


				@Override
				public Dataset2 getOutput(int i) throws Exception {
					
						try
						{switch(i)
						{
							
						case 0:
							return target;

						default:
							return null;

						}}catch(Exception e)
						{
							throw e;
						}
				}

	
}
