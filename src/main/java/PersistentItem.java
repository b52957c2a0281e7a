/*
 * Base class for items with public display and state fields plus a Config7 property set that
 * round-trips through XML. saveXml appends one child element holding the properties under the
 * given parent. loadXml clears the properties, reads them from the child that XmlUtil.findChild
 * returns if there is one, then calls onLoaded, which subclasses can override. Both methods log
 * and rethrow failures. Only the properties are written or read here; the other fields are not
 * persisted.
 */
import java.lang.ref.WeakReference;

public abstract class PersistentItem
{
	public String tagName = STRINGS[0];
	public ItemState state = ItemState.Pending;
	public double weight = 0.0;
	public boolean visible = false;
	public String description = "";
	public String comment = "";
	public String source = "";
	public int capacity = 128;
	
	public Config7 properties = new Config7();
	
	public boolean modified = false;
	/**
	 * A weak reference, so this item does not keep its owner from being garbage-collected.
	 */
	public WeakReference<Owner> owner = null;
	
	public boolean locked = false;
	public boolean dirty = false;
	public boolean enabled = true;
	
	public Container2 parent;
	public String label = "";
	
	public boolean selected = false;
	public static int count = 0;

	private static final String[] STRINGS = { decode(""), decode("") };

	// XOR each character with a key that repeats every five positions
	private static String decode(String source)
	{
		char[] chars = source.toCharArray();
		int pos = 0;
		while(pos < chars.length){
			int key;
			switch(pos % 5){
				case 0: key = 63; break;
				case 1: key = 31; break;
				case 2: key = 68; break;
				case 3: key = 23; break;
				default: key = 75; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		return new String(chars).intern();
	}

	public abstract boolean matches(ProgressListener pl);
	
	public void saveXml(org.w3c.dom.Element elParent) throws Exception
	{
		try{
			org.w3c.dom.Document doc = elParent.getOwnerDocument();
			org.w3c.dom.Element el = doc.createElement(STRINGS[1]);
			properties.toXml(el, false, false);
			elParent.appendChild(el);
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
			throw ex0;
		}
	}
	
	public void loadXml(org.w3c.dom.Element parentEl) throws Exception
	{
		try{
			// Clearing first means a missing child leaves the properties empty rather than stale,
			// and onLoaded still runs.
			properties.clear();
			org.w3c.dom.Element el = XmlUtil.findChild(parentEl, STRINGS[1], false);
			
			try{
				if(el != null)
				{
					properties.fromXml(el);
				}
			}
			catch(Exception ex1){
				throw ex1;
			}
			
			onLoaded();
		}
		catch(Exception ex0){
			ErrorLogger.log(ex0);
			throw ex0;
		}
	}
	
	protected void onLoaded()
	{
		
	}
}
