/**
 * Turns a dataset's samples into DataTable rows, one row per distinct sample id. The constructor
 * adds two Int columns. process adds a table column for each setting in section STRINGS[4], then
 * gives every sample an id: it is read from a column when reuse is set; otherwise it is looked up
 * by two column values, with nextId issuing a new id for each unseen pair. When enabled is set, or
 * the optional value read into w is 1, an unseen id gets a new filled row recorded in keyMap,
 * while a seen id finds its existing row. That id, or -9999 otherwise, is written back into the
 * sample; lookup, keyMap and nextId persist across calls.
 */
public class TableProcessor {

	public DataTable table;
	public int limit = 1000;
	public int idColumn;
	public int valueColumn;

	protected IndexMap<Integer> keyMap = new IndexMap<Integer>();
	protected SampleStatistics stats
		= new SampleStatistics(1);
	protected Converter helper
		= new Converter();
	protected boolean reuse;

	protected IndexMap<Integer> lookup
		= new IndexMap<Integer>();
	protected int nextId = 1;

	protected int[] columns = new
int[60];
		protected int[] indices
			= new int[60];
		protected ColumnType[] types
= new ColumnType[60];

	public boolean enabled = false;

	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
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
				key = 31;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 90;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

		public TableProcessor(DataTable object,
boolean flag) {

			try
			{
				reuse = flag;
				table = object;


				idColumn = table.addColumn(STRINGS[3], ColumnType.Int);

				valueColumn = table.addColumn(STRINGS[4], ColumnType.Int);
				}
			
			catch(Exception e)
			{
				ErrorLogger.log(e);
			}
		}

		public void process(Dataset2 target) {

			boolean found = Config3.debug;
try
			{
				Settings4 settings
					= target.getSettings();
				int k1 = -9999;
				int k2 = -9999;

				if (reuse) {

					if (!settings.contains(STRINGS[4], STRINGS[4]))

					{

						return;

					}

				}
				else 
				{
					

					k1 = settings.indexOf(STRINGS[4], STRINGS[7]);

					k2 = settings.indexOf(STRINGS[4], STRINGS[2]);

				}


				settings.indexOf(STRINGS[5], STRINGS[6])

					;

					settings.indexOf(STRINGS[5], STRINGS[0]);

				int ir = -9999;


				if (target.getSettings().contains(STRINGS[5],
STRINGS[1])) {

					ir = target.getSettings().indexOf(STRINGS[5],
STRINGS[1]);

				}


				int ik1 = settings.ensureColumn(STRINGS[4], STRINGS[4],
ColumnType.Int);


				int id = settings.ensureColumn(STRINGS[4], STRINGS[3],
ColumnType.Int);


				int irow = settings.ensureColumn(STRINGS[5],
STRINGS[3], ColumnType.Int);

				
				
try
				{
					if (columns.length < settings.size()) {

						columns = new int[settings.size() + 10];
						indices = new int[settings.size() + 10];
						types = new ColumnType[settings.size() + 10];

				}
		}
		
		catch(Exception e)
				{
			throw e;
		}
				
					
				
				int count = 0;

				for (int i = 0; i < settings.size(); i++) {


					SettingsEntry string = settings.get(i);

try
					{
						if (string.section.equalsIgnoreCase(STRINGS[4]))
{

							indices[count] = string.index;


							types[count] = string.type;

							columns[count] = table.addColumn(string.name, string.type);

							count++;
						}
			}
			catch(Exception e)
						{
				
				throw e;
			} if (found) break;
				}


				int row;

				for (int i = 0; i < target.size(); i++) {


					SampleValues iv = target.getSample(i).getValues();


					int newId = -9999;
					int id2 = -9999;


					if (reuse) {

						id2 = iv.getInt(ik1);

					}

					if (!reuse || found) {

							int v1 = iv.getInt(k1);
							int v2 = iv.getInt(k2);


							boolean known = lookup.contains(v1, v2);

							if (known) {

								newId = (Integer) lookup.get(v1, v2);

							}
							if (!known || found)
							{
								newId = nextId;


								lookup.put(new Integer(newId), v1, v2);
								nextId++;

							}
				
				iv.set(ik1, newId);

				id2 = newId;

			}

					int w = 1;

					if (ir >= 0) {

						w = iv.getInt(ir);

					}

					
					int i2 = -9999;

					if (enabled || w == 1) {

						boolean exists = keyMap.contains(id2);

						if (!exists) 
						{

							i2 = id2;
							 
							row = table.addRow();

							for (int j = 0; j < count; j++) {
								

try
			{
								boolean integral = types[j] == ColumnType.Int || types[j] == ColumnType.Short;

								if (integral)
									{
									int v = iv.getInt(indices[j]);
									table.set(row, columns[j], v);
							}
								
								if (!integral || found)
									{
									double v = iv.getDouble(indices[j]);
									table.set(row, columns[j], v);
								}
				}
								catch(Exception e)
									{
									throw e;
								}	

									if (found) break;
								}


									table.set(row, idColumn, i2);
									table.set(row, valueColumn, id2);

									keyMap.put(new Integer(row), id2);

									limit++;
								}
									

						if (exists || found) {

							row = (Integer) keyMap.get(id2);

							i2 = table.getInt(row, idColumn);

							iv.set(irow, i2);

						}
					}
					iv.set(irow, i2);

					iv.set(id, i2);

					if (found) break;
				}
		}		
		catch(Exception e)
			{
			ErrorLogger.log(e);
		}	

	}
}
